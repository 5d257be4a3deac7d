package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of findUserList: the users found.
 */
public class BeanPeopleInfo {

    private List<BeanUserList> userList;

    public List<BeanUserList> getUserList() {
        return userList;
    }

    public void setUserList(List<BeanUserList> userList) {
        this.userList = userList;
    }

    /**
     * One user. userTag is the relation to the requester: "0" not a friend, "1" friend or self,
     * "2" they asked me (applyId is their request), "3" I asked them. loginId is the chat login
     * name. Serializable, as it is handed to the contact screen as an extra.
     */
    public static class BeanUserList implements Serializable {
        private String userId;
        private String userName;
        private String userHeadPic;
        private String userTag;
        private String loginId;
        private String sex;
        private String phone;
        private String email;
        private String applyId;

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

        public String getUserTag() {
            return userTag;
        }

        public void setUserTag(String userTag) {
            this.userTag = userTag;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getApplyId() {
            return applyId;
        }

        public void setApplyId(String applyId) {
            this.applyId = applyId;
        }
    }
}
