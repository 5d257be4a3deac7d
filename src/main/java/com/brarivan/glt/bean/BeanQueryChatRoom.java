package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of findChatRoom: the details of one room. The server sends them as a list under flag.
 */
public class BeanQueryChatRoom {

    private List<FlagBean> flag;

    public List<FlagBean> getFlag() {
        return flag;
    }

    public void setFlag(List<FlagBean> flag) {
        this.flag = flag;
    }

    /**
     * One room. status is the user's do-not-disturb flag (1 on); by3 is 1 for a project room;
     * by4 is the room notice and by5 the address of the room's form page.
     */
    public static class FlagBean {
        private String id;
        private String name;
        private String createId;
        private String createName;
        private int status;
        private String userCount;
        private int by3;
        private String by4;
        private String by5;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateId() {
            return createId;
        }

        public void setCreateId(String createId) {
            this.createId = createId;
        }

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUserCount() {
            return userCount;
        }

        public void setUserCount(String userCount) {
            this.userCount = userCount;
        }

        public int getBy3() {
            return by3;
        }

        public void setBy3(int by3) {
            this.by3 = by3;
        }

        public String getBy4() {
            return by4;
        }

        public void setBy4(String by4) {
            this.by4 = by4;
        }

        public String getBy5() {
            return by5;
        }

        public void setBy5(String by5) {
            this.by5 = by5;
        }
    }
}
