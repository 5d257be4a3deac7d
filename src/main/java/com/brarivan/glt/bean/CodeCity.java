package com.brarivan.glt.bean;

import java.util.List;

/**
 * The area-code table read from assets/cities.json: {"RECORDS":[{"p_name","c_name","cou_name",
 * "c_code"},...]}. A record names a province, a city or a county (the lower names left empty)
 * and c_code is the code of the area it names. type is not in the file: it is set when a record
 * is looked up, "1" when the province name matched, "2" the city, "3" the county.
 */
public class CodeCity {

    private List<RECORDSBean> RECORDS;

    public List<RECORDSBean> getRECORDS() {
        return RECORDS;
    }

    public void setRECORDS(List<RECORDSBean> RECORDS) {
        this.RECORDS = RECORDS;
    }

    public static class RECORDSBean {

        private String p_name;
        private String c_name;
        private String cou_name;
        private String c_code;
        private String type;

        public String getP_name() {
            return p_name;
        }

        public void setP_name(String p_name) {
            this.p_name = p_name;
        }

        public String getC_name() {
            return c_name;
        }

        public void setC_name(String c_name) {
            this.c_name = c_name;
        }

        public String getCou_name() {
            return cou_name;
        }

        public void setCou_name(String cou_name) {
            this.cou_name = cou_name;
        }

        public String getC_code() {
            return c_code;
        }

        public void setC_code(String c_code) {
            this.c_code = c_code;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
