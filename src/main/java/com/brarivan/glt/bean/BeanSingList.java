/*
 * Holds one grouping of rows: three strings (day, month and DAY) and a list of SignDayListBean
 * records. Each record carries user, project, date, address, coordinate, picture, type and count
 * values named SIGN_IN_* and similar. BeanCommon.BeansignInList keeps a list of these, and both
 * this class and its nested record implement Serializable.
 */
package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

public class BeanSingList implements Serializable {

    private String day;
    private String month;
    /**
     * DAY is a separate field from day because Java names are case-sensitive. getDay reads day and
     * getDAY reads DAY, and setting one leaves the other untouched.
     */
    private String DAY;

    public String getDAY() {
        return DAY;
    }

    public void setDAY(String DAY) {
        this.DAY = DAY;
    }

    /**
     * Serializing this object also writes the list, so the List instance and its elements must be
     * serializable. getSignDayList returns this same reference, which is null until set.
     */
    private List<SignDayListBean> signDayList;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<SignDayListBean> getSignDayList() {
        return signDayList;
    }

    public void setSignDayList(List<SignDayListBean> signDayList) {
        this.signDayList = signDayList;
    }

    /**
     * Every field except SIGN_IN_TIMES is a String, so LAT and LON must be parsed before any
     * arithmetic. Compared as text, "10.1" sorts before "9.5".
     */
    public static class SignDayListBean implements Serializable {

        private String USER_ID;
        private String USER_NAME;
        private String PROJECT_ID;
        private String SIGN_ID;
        private String SIGN_IN_DATE;
        private String SIGN_IN_ADDRESS;
        private String SIGN_IN_DETAIL_ADDRESS;
        private String SIGN_IN_BZ;
        private String LAT;
        private String LON;
        private String SIGN_IN_PIC;
        private String SIGN_IN_PICNAME;
        private String SIGN_IN_TYPE;
        /**
         * The only numeric field here, reading 0 until set.
         */
        private int SIGN_IN_TIMES;
        /**
         * SIGNTIME and SIGN_IN_DATE are both stored as text, with no parsing in this class.
         */
        private String SIGNTIME;

        public String getSIGN_ID() {
            return SIGN_ID;
        }

        public void setSIGN_ID(String SIGN_ID) {
            this.SIGN_ID = SIGN_ID;
        }

        public String getUSER_ID() {
            return USER_ID;
        }

        public void setUSER_ID(String USER_ID) {
            this.USER_ID = USER_ID;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public void setUSER_NAME(String USER_NAME) {
            this.USER_NAME = USER_NAME;
        }

        public String getPROJECT_ID() {
            return PROJECT_ID;
        }

        public void setPROJECT_ID(String PROJECT_ID) {
            this.PROJECT_ID = PROJECT_ID;
        }

        public String getSIGN_IN_DATE() {
            return SIGN_IN_DATE;
        }

        public void setSIGN_IN_DATE(String SIGN_IN_DATE) {
            this.SIGN_IN_DATE = SIGN_IN_DATE;
        }

        public String getSIGN_IN_ADDRESS() {
            return SIGN_IN_ADDRESS;
        }

        public void setSIGN_IN_ADDRESS(String SIGN_IN_ADDRESS) {
            this.SIGN_IN_ADDRESS = SIGN_IN_ADDRESS;
        }

        public String getSIGN_IN_DETAIL_ADDRESS() {
            return SIGN_IN_DETAIL_ADDRESS;
        }

        public void setSIGN_IN_DETAIL_ADDRESS(String SIGN_IN_DETAIL_ADDRESS) {
            this.SIGN_IN_DETAIL_ADDRESS = SIGN_IN_DETAIL_ADDRESS;
        }

        public String getSIGN_IN_BZ() {
            return SIGN_IN_BZ;
        }

        public void setSIGN_IN_BZ(String SIGN_IN_BZ) {
            this.SIGN_IN_BZ = SIGN_IN_BZ;
        }

        public String getLAT() {
            return LAT;
        }

        public void setLAT(String LAT) {
            this.LAT = LAT;
        }

        public String getLON() {
            return LON;
        }

        public void setLON(String LON) {
            this.LON = LON;
        }

        public String getSIGN_IN_PIC() {
            return SIGN_IN_PIC;
        }

        public void setSIGN_IN_PIC(String SIGN_IN_PIC) {
            this.SIGN_IN_PIC = SIGN_IN_PIC;
        }

        public String getSIGN_IN_PICNAME() {
            return SIGN_IN_PICNAME;
        }

        public void setSIGN_IN_PICNAME(String SIGN_IN_PICNAME) {
            this.SIGN_IN_PICNAME = SIGN_IN_PICNAME;
        }

        public String getSIGN_IN_TYPE() {
            return SIGN_IN_TYPE;
        }

        public void setSIGN_IN_TYPE(String SIGN_IN_TYPE) {
            this.SIGN_IN_TYPE = SIGN_IN_TYPE;
        }

        public int getSIGN_IN_TIMES() {
            return SIGN_IN_TIMES;
        }

        public void setSIGN_IN_TIMES(int SIGN_IN_TIMES) {
            this.SIGN_IN_TIMES = SIGN_IN_TIMES;
        }

        public String getSIGNTIME() {
            return SIGNTIME;
        }

        public void setSIGNTIME(String SIGNTIME) {
            this.SIGNTIME = SIGNTIME;
        }
    }


}
