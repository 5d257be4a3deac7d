package com.brarivan.glt.bean;

/**
 * Reply envelope of the multipart file upload: the standard envelope of BeanOa plus a code.
 */
public class BeanresFile extends BeanOa {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
