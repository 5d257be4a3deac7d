package com.brarivan.glt.bean;

/**
 * Login reply envelope: code "0000" means the call worked, token is the session token and result
 * is the login payload kept as JSON text (parsed into BeanLogin.SubBeanLoin).
 */
public class BeanNewOA {

    private String code;
    private String token;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
