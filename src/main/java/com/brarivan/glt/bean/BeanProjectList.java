package com.brarivan.glt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of projectSignList: the people who signed in on a project.
 */
public class BeanProjectList {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One person. The keys are upper case as the server sends them. Serializable, as it is
     * handed to the sign-in record screen as an extra.
     */
    public static class ListBean implements Serializable {
        private String USERID;
        private String USERNAME;
        private String HEADPIC;
        private String POSITION;

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public String getUSERNAME() {
            return USERNAME;
        }

        public void setUSERNAME(String USERNAME) {
            this.USERNAME = USERNAME;
        }

        public String getHEADPIC() {
            return HEADPIC;
        }

        public void setHEADPIC(String HEADPIC) {
            this.HEADPIC = HEADPIC;
        }

        public String getPOSITION() {
            return POSITION;
        }

        public void setPOSITION(String POSITION) {
            this.POSITION = POSITION;
        }
    }
}
