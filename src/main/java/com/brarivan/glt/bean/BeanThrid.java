package com.brarivan.glt.bean;

import java.io.Serializable;

/**
 * A WeChat or QQ user as the share/login service reports it: uid (the openId used to log in),
 * unionid (the QQ code), name, gender and iconurl. Serializable, as it is handed to the binding
 * screen as an extra.
 */
public class BeanThrid implements Serializable {

    private String uid;
    private String unionid;
    private String name;
    private String gender;
    private String iconurl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}
