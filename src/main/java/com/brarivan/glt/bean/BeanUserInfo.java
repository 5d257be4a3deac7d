/*
 * Holds the signed-in user's profile as a plain bean of text fields and accessors, with no logic
 * of its own. Each field name doubles as the JSON key it is read from and cached under, so
 * renaming a field or accessor changes the key it maps to.
 */
package com.brarivan.glt.bean;

/**
 * The user's profile (findUserInfo), cached as JSON by PersonCenter. adress is spelled as the
 * server sends it; tjm is the user's invitation code; integral the points.
 */
public class BeanUserInfo {

    private String userName;
    private String realName;
    private String headPic;
    /**
     * The points are kept as text, so any arithmetic on them must parse the value first; a missing
     * key leaves it null.
     */
    private String integral;
    /**
     * qqCode and openId hold the QQ and WeChat ids the account is bound with; each stays null when
     * the reply omits its key.
     */
    private String qqCode;
    private String openId;
    private String tjm;
    private String sex;
    private String adress;
    private String mobile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getQqCode() {
        return qqCode;
    }

    public void setQqCode(String qqCode) {
        this.qqCode = qqCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTjm() {
        return tjm;
    }

    public void setTjm(String tjm) {
        this.tjm = tjm;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
