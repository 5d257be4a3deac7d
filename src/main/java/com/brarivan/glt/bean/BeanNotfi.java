package com.brarivan.glt.bean;

import java.io.Serializable;

/**
 * Push settings of the user (getNotifyConfig). receiveStatus is 1 when pushes are received and 0
 * when they are switched off. Serializable, as it is handed to the settings screen as an extra.
 */
public class BeanNotfi implements Serializable {

    private int receiveStatus;

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }
}
