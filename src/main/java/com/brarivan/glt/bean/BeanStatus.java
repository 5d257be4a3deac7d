package com.brarivan.glt.bean;

/**
 * Reply of getPhoneCode and the account calls: status 1 on success. exitisUser (spelled as the
 * server sends it) is "1" when the phone already belongs to a user.
 */
public class BeanStatus {

    private int status;
    private String exitisUser;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExitisUser() {
        return exitisUser;
    }

    public void setExitisUser(String exitisUser) {
        this.exitisUser = exitisUser;
    }
}
