package com.brarivan.glt.bean;

/**
 * Reply of checkDeviceUserBand: status 1 when this device is the one bound to the user, 0 when it
 * is not.
 */
public class BeanCheckDevice {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
