/*
 * Serializable push message envelope holding an app id, a numeric message type and a detail model,
 * exposed through plain getters and setters that do no validation.
 */
package com.tortevio.vjsppushservice.model;

import java.io.Serializable;

/**
 * VJSPPush 基础推送消息体
 */
public class APNSPushBaseModel implements Serializable {

    public static final int TYPEOFNOTIFY = 10001;
    public static final int TYPEOFMESSAGE = 10001;
    public static final int TYPEOFPUSHSUCCESS = 10001;
    public static final int TYPEOFERROR = 10001;
    /**
     * Fixed serialization version; the stored form must stay compatible with it when fields
     * change.
     */
    private static final long serialVersionUID = 1L;

    private String appID;
    private int msgType;
    private APNSPushMsgModel msgDetail;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public APNSPushMsgModel getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(APNSPushMsgModel msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
