package com.brarivan.glt.bean;

/**
 * One member of a chat room as sent to the server (memberList of createChatRoomInfo and
 * addChatRoomMember). ofUserId is the member's chat login name.
 */
public class BeanChatRoomMember {

    private String id;
    private String chatRoomId;
    private String userId;
    private String ofUserId;
    private String userName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOfUserId() {
        return ofUserId;
    }

    public void setOfUserId(String ofUserId) {
        this.ofUserId = ofUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
