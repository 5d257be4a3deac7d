package com.brarivan.glt.bean;

/**
 * Reply of modifyNotifyConfig: status 1 when the push settings were saved.
 */
public class BeanPush {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
