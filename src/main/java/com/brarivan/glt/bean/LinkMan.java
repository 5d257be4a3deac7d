/*
 * Describes one contact entry: identity, name, phone, position, department, photo and company
 * fields, plus an open map for extra named values. Fields are read through getters and setters,
 * though several are also public. ExceptUser filters a contact list in place by id, and toString
 * prints a subset of the fields. Being Serializable, the whole object can be passed between
 * components, provided every value placed in the extra map is itself serializable.
 */
package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkMan implements Serializable {
    /**
     * bmid and BMID are two separate fields, because Java names are case-sensitive, and each has
     * its own getter and setter.
     */
    public String bmid;
    public String FNUM;
    /**
     * 联系人ID
     */
    private String IID;
    public String BMID;


    /**
     * 联系人名称
     */
    private String CNAME;
    /**
     * 联系人类型
     */
    private Integer LINKTYPE;

    /**
     * 电话
     */
    private String TEL;

    private String USERHEADPIC;


    /**
     * 职位
     */
    private String ZW;

    /**
     * 邮箱
     */
    private String EMAIL;

    private String OFID;

    public String OMID;

    /**
     * 部门
     */
    private String BM;
    /**
     * Starts as an empty HashMap, so setAdditionalProperty never meets null; putting a name a
     * second time overwrites the earlier value.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * status, isGruop and userTag are public and also have accessors; both routes read the same
     * field.
     */
    public int status;

    /**
     * 性别
     */
    private String sex;
    /**
     * 地址
     */
    private String url;
    private String addressUserId;

    private String company_url_base;
    public int isGruop;
    /**
     * 用户标签
     */
    public int userTag;

    /**
     * 是否选中
     */
    private boolean isSelected;

    /**
     * 检索词
     */
    private String sortLetters = "";
    /**
     * Like sortLetters, pinyin starts as an empty string, so sorting or comparing code gets ""
     * rather than null when it is unset.
     */
    private String pinyin = "";

    private String company_crmGlobalCode;

    public String getCLIENTNAME() {
        return CLIENTNAME;
    }

    public void setCLIENTNAME(String CLIENTNAME) {
        this.CLIENTNAME = CLIENTNAME;
    }

    private String CLIENTNAME;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCompany_crmGlobalCode() {
        return company_crmGlobalCode;
    }

    public void setCompany_crmGlobalCode(String company_crmGlobalCode) {
        this.company_crmGlobalCode = company_crmGlobalCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsGruop() {
        return isGruop;
    }

    public void setIsGruop(int isGruop) {
        this.isGruop = isGruop;
    }

    public int getUserTag() {
        return userTag;
    }

    public void setUserTag(int userTag) {
        this.userTag = userTag;
    }

    public String getBmid() {
        return bmid;
    }

    public void setBmid(String bmid) {
        this.bmid = bmid;
    }

    public String getAddressUserId() {
        return addressUserId;
    }

    public void setAddressUserId(String addressUserId) {
        this.addressUserId = addressUserId;
    }

    public String getCompany_url_base() {
        return company_url_base;
    }

    public void setCompany_url_base(String company_url_base) {
        this.company_url_base = company_url_base;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUSERHEADPIC() {
        return USERHEADPIC;
    }

    public void setUSERHEADPIC(String USERHEADPIC) {
        this.USERHEADPIC = USERHEADPIC;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     *
     * 获取部门
     *
     * @return
     */
    public String getBM() {
        return BM;
    }

    public void setBM(String bM) {
        this.BM = bM;
    }



    /**
     *
     * 获取联系人ID
     *
     * @return
     */
    public String getIID() {
        return IID;
    }

    public void setIID(String iID) {
        this.IID = iID;
    }


    /**
     *
     * 获取联系人名称
     *
     * @return
     */
    public String getCNAME() {
        return CNAME;
    }

    public void setCNAME(String cNAME) {
        this.CNAME = cNAME;
    }


    /**
     * LINKTYPE is an Integer, so this can return null, and unboxing that into an int throws
     * NullPointerException.
     */
    public Integer getLINKTYPE() {
        return LINKTYPE;
    }

    public void setLINKTYPE(Integer lINKTYPE) {
        this.LINKTYPE = lINKTYPE;
    }

    /**
     *
     * 获取电话
     *
     * @return
     */
    public String getTEL() {
        return TEL;
    }

    public void setTEL(String tEL) {
        this.TEL = tEL;
    }


    /**
     *
     * 职位
     *
     * @return
     */
    public String getZW() {
        return ZW;
    }

    public void setZW(String zW) {
        this.ZW = zW;
    }

    /**
     *
     * 获取邮箱
     *
     * @return
     */
    public String getEMAIL() {
        return EMAIL;

    }

    public void setEMAIL(String eMAIL) {
        this.EMAIL = eMAIL;
    }

    public String getOFID() {
        return OFID;
    }

    public void setOFID(String oFID) {
        this.OFID = oFID;
    }


    /**
     * Returns the live map, not a copy, so changes made through it alter this contact.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Prints only IID, CNAME, LINKTYPE, TEL, ZW, EMAIL and the extra map; every other field is
     * left out, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "LinkMan{" +
                "IID='" + IID + '\'' +

                ", CNAME='" + CNAME + '\'' +
                ", LINKTYPE=" + LINKTYPE +
                ", TEL='" + TEL + '\'' +
                ", ZW='" + ZW + '\'' +
                ", EMAIL='" + EMAIL + '\'' +
                ", additionalProperties=" + additionalProperties +
                '}';
    }

    //踢除当前用户
    public static List<LinkMan> ExceptUser(List<LinkMan> linkList, String userid) {
        // Removes the first contact whose IID equals userid from the given list itself, then
        // returns that same list. Breaking right after remove stops the for-each iterator from
        // advancing over the modified list, which could otherwise throw
        // ConcurrentModificationException. With ids "1", "2", "3" and userid "2", the list becomes
        // "1", "3"; with no match it is returned unchanged.
        for (LinkMan m : linkList) {
            if (m.getIID().equals(userid)) {
                linkList.remove(m);
                break;
            }
        }

        return linkList;
    }

    public String getBMID() {
        return BMID;
    }

    public void setBMID(String BMID) {
        this.BMID = BMID;
    }
}
