package com.tortevio.vjsppushservice.model;

import java.io.Serializable;

/**
 * Content of a push message (APNSPushBaseModel.msgDetail): title, text, badge number and an
 * extension with a link and free extra data.
 */
public class APNSPushMsgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String msgTitle;
    private String msgContext;
    private int msgNum;
    private MsgExtend msgExtend;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    /** Never null, so callers can read its fields at once. */
    public MsgExtend getMsgExtend() {
        if (msgExtend == null) {
            msgExtend = new MsgExtend();
        }
        return msgExtend;
    }

    public void setMsgExtend(MsgExtend msgExtend) {
        this.msgExtend = msgExtend;
    }

    /**
     * Extension of a push message: a link to open and extra data as JSON text (an object sent
     * there arrives here as its JSON).
     */
    public static class MsgExtend implements Serializable {

        private static final long serialVersionUID = 1L;

        private String messageUrl;
        public String extendObj;

        public String getMessageUrl() {
            return messageUrl;
        }

        public void setMessageUrl(String messageUrl) {
            this.messageUrl = messageUrl;
        }
    }
}
