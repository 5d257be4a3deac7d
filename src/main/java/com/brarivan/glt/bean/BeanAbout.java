/*
 * Holds seven string values (id, email, versionNo, logoPic, serviceTel, websiteUrl and wxPic),
 * each private with a getter and setter pair. The accessors store and return the value unchanged,
 * with no checks or formatting. Any field never set reads as null.
 */
package com.brarivan.glt.bean;

public class BeanAbout {
    private String id;
    private String email;
    private String versionNo;
    private String logoPic;
    private String serviceTel;
    private String websiteUrl;
    private String wxPic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    public String getServiceTel() {
        return serviceTel;
    }

    public void setServiceTel(String serviceTel) {
        this.serviceTel = serviceTel;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getWxPic() {
        return wxPic;
    }

    public void setWxPic(String wxPic) {
        this.wxPic = wxPic;
    }
}
