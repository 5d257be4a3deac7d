package com.brarivan.glt.bean;

import java.util.List;

/**
 * Reply of getMyFriends: the user's friends.
 */
public class BeanMyGoodFriend {

    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * One friend. loginId is the friend's chat login name; userTag is the relation code as a
     * number (it is stored in DBFriend.userTag and LinkMan.userTag, both ints).
     */
    public static class UserListBean {
        private String userId;
        private String userName;
        private String userHeadPic;
        private String loginId;
        private int userTag;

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

        public String getUserHeadPic() {
            return userHeadPic;
        }

        public void setUserHeadPic(String userHeadPic) {
            this.userHeadPic = userHeadPic;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public int getUserTag() {
            return userTag;
        }

        public void setUserTag(int userTag) {
            this.userTag = userTag;
        }
    }
}
