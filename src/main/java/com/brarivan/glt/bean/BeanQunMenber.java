package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of findChatRoomMember: the members of a room. Serializable, as it is handed between the
 * member screens as an extra.
 */
public class BeanQunMenber implements Serializable {

    private List<BeanMemberList> list;

    public List<BeanMemberList> getList() {
        return list;
    }

    public void setList(List<BeanMemberList> list) {
        this.list = list;
    }

    /**
     * One member. by2 is the member's chat login name.
     */
    public static class BeanMemberList implements Serializable {
        private String userId;
        private String userName;
        private String headPic;
        private String roomId;
        private String by2;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getBy2() {
            return by2;
        }

        public void setBy2(String by2) {
            this.by2 = by2;
        }
    }
}
