/*
 * Plain data holder pairing an integer message type, a message-detail object and an app
 * identifier, each reached through a getter and setter pair. The four public constants share one
 * value, so comparing msgType against them cannot tell the kinds apart.
 */
package com.brarivan.glt.reciever;

public class APNSPushBaseModel {

    public static final int TYPEOFMESSAGE = 10001;		//消息类型-消息
    public static final int TYPEOFNOTIFY = 10001; 		//消息类型-通知
    public static final int TYPEOFERROR = 10001; 		//消息类型-错误消息
    public static final int TYPEOFPUSHSUCCESS = 10001;	//消息类型-推送成功返回消息

    private int msgType;								//消息类型
    private APNSPushMsgModel msgDetail;					//消息内容
    private String appID;								//APPID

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
