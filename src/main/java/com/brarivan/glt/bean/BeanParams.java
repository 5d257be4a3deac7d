/*
 * Plain outgoing holder for one push request. Each field is set by the caller and read back
 * unchanged, with no defaults, checks or derived values, so every unset field stays null.
 */
package com.brarivan.glt.bean;

/**
 * One entry of the senderList of messagePushSet: asks the server to push a notice about a chat
 * message. extendObj is JSON text with the forced-push options.
 */
public class BeanParams {

    private String userId;
    private String title;
    /**
     * type and openType are free text; nothing here restricts them to known values.
     */
    private String type;
    private String content;
    private String openType;
    private String roomId;
    private String userName;
    /**
     * The sender fields are set apart from userId and userName; nothing here makes them agree or
     * requires either pair.
     */
    private String sendUserId;
    private String sendUserName;
    /**
     * Held as a String, not an object, so the caller must serialise the options to JSON before
     * setting it, and a reader must parse it back.
     */
    private String extendObj;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getExtendObj() {
        return extendObj;
    }

    public void setExtendObj(String extendObj) {
        this.extendObj = extendObj;
    }
}
