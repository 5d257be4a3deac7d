package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of checkUserList: which phone-book numbers belong to users. Serializable, as it is
 * handed to the phone-book screen as an extra.
 */
public class BeanPhoneCheck implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One number. status is 0 when nobody uses it, 1 for a user who is not a friend and 2 for a
     * friend; inUserId is that user's id.
     */
    public static class ListBean implements Serializable {
        private String phone;
        private String inUserId;
        private String realname;
        private String headpic;
        private int status;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getInUserId() {
            return inUserId;
        }

        public void setInUserId(String inUserId) {
            this.inUserId = inUserId;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
