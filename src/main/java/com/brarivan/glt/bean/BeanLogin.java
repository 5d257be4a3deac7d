/*
 * Holds string fields with getter and setter pairs, plus a static nested SubBeanLoin carrying
 * per-user values: names, a picture, an id, a token, a message, an int flag, an int timeout and
 * the int fields wxBand and qqBand. The outer object and SubBeanLoin share no state, so each is
 * filled separately. The accessors store and return values as given, with no checks.
 */
package com.brarivan.glt.bean;

public class BeanLogin {

    private String flag;
    /**
     * Named like a getter, so its accessors are getGetLVipAndLogin and setGetLVipAndLogin.
     */
    private String getLVipAndLogin;
    private String userLogin;

    public String getForgetPassword() {
        return forgetPassword;
    }

    public void setForgetPassword(String forgetPassword) {
        this.forgetPassword = forgetPassword;
    }

    /**
     * Declared after its accessors, as are the fields below it. A field's position in the class
     * has no effect on access.
     */
    private String forgetPassword;

    public String getForgetPassSendCode() {
        return forgetPassSendCode;
    }

    public void setForgetPassSendCode(String forgetPassSendCode) {
        this.forgetPassSendCode = forgetPassSendCode;
    }

    private String forgetPassSendCode;

    public String getUserRegist() {
        return userRegist;
    }

    public void setUserRegist(String userRegist) {
        this.userRegist = userRegist;
    }

    private String userRegist;

    public String getSendMobMessageCode() {
        return sendMobMessageCode;
    }

    public void setSendMobMessageCode(String sendMobMessageCode) {
        this.sendMobMessageCode = sendMobMessageCode;
    }

    private String sendMobMessageCode;

    public String getGetLVipAndLogin() {
        return getLVipAndLogin;
    }

    public void setGetLVipAndLogin(String getLVipAndLogin) {
        this.getLVipAndLogin = getLVipAndLogin;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }



    /**
     * Static nested, so it can be built without a BeanLogin instance.
     */
    public static class SubBeanLoin {

        private String headpic;
        private String userName;
        /**
         * An int here, while the outer flag is a String. The two are separate fields with no
         * conversion between them.
         */
        private int flag;
        private String msg;
        private String userId;
        /**
         * An int with no unit fixed by this class, reading 0 until set.
         */
        private int loadTimeOut;
        /**
         * Held as a plain String and returned unchanged by getUserToken.
         */
        private String userToken;
        private String loginName;
        /**
         * Kept as unparsed text, since no date handling happens in this class.
         */
        private String offineTime;
        private String ofPath;
        private String realName;
        /**
         * wxBand and qqBand are ints that read 0 until set, so an unset value matches a stored
         * zero.
         */
        private int wxBand;
        private int qqBand;

        public int getWxBand() {
            return wxBand;
        }

        public void setWxBand(int wxBand) {
            this.wxBand = wxBand;
        }

        public int getQqBand() {
            return qqBand;
        }

        public void setQqBand(int qqBand) {
            this.qqBand = qqBand;
        }

        public int getLoadTimeOut() {
            return loadTimeOut;
        }

        public void setLoadTimeOut(int loadTimeOut) {
            this.loadTimeOut = loadTimeOut;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getOffineTime() {
            return offineTime;
        }

        public void setOffineTime(String offineTime) {
            this.offineTime = offineTime;
        }

        public String getOfPath() {
            return ofPath;
        }

        public void setOfPath(String ofPath) {
            this.ofPath = ofPath;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }


}
