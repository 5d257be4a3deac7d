package com.brarivan.glt.bean;

/**
 * Standard reply envelope: result 1 means success, token is an optional new session token and
 * data is the payload kept as JSON text for the caller to parse further.
 */
public class BeanOa {

    private int result;
    private String token;
    private String data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
