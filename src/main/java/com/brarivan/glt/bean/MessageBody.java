package com.brarivan.glt.bean;

/**
 * Payload of a UDP state report: the login name, the message id and its state.
 */
public class MessageBody {

    private String loginName;
    private String msgID;
    private int state;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
