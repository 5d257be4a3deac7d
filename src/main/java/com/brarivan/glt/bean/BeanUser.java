package com.brarivan.glt.bean;

/**
 * A room member shown by nickname only.
 */
public class BeanUser {

    private String usernick;

    public String getUsernick() {
        return usernick;
    }

    public void setUsernick(String usernick) {
        this.usernick = usernick;
    }
}
