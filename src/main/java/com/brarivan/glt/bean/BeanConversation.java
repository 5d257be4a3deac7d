/*
 * Plain holder for one conversation-list row, filled through setters and read back unchanged; no
 * method derives or checks anything. Which target fields matter depends on chatType: chatTo for a
 * single chat, roomId and roomName for a room.
 */
package com.brarivan.glt.bean;

import java.util.Date;

/**
 * One row of a conversation list. chatType is 0 for a single chat (chatTo is the partner's chat
 * login name), 1 for a room (roomId, roomName) and any other value for a business entry, which is
 * then a BeanConversationBiz.
 */
public class BeanConversation {

    /**
     * Meaningful for single chats (chatType 0); for a room row the room fields name the target
     * instead.
     */
    private String chatTo;
    private String chatToAvatar;
    /**
     * Defaults to 0, so a row built without setChatType reads as a single chat.
     */
    private int chatType;
    /**
     * getDate returns the stored Date object itself, so a caller that changes it changes this row;
     * it stays null if never set.
     */
    private Date date;
    private String lastChatContent;
    /**
     * Defaults to 0 and is not range-checked, so any value set is returned as given.
     */
    private int messageUnRead;
    private String msgType;
    private String nickName;
    /**
     * Used together with roomName when chatType is 1.
     */
    private String roomId;
    private String roomName;

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getChatToAvatar() {
        return chatToAvatar;
    }

    public void setChatToAvatar(String chatToAvatar) {
        this.chatToAvatar = chatToAvatar;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLastChatContent() {
        return lastChatContent;
    }

    public void setLastChatContent(String lastChatContent) {
        this.lastChatContent = lastChatContent;
    }

    public int getMessageUnRead() {
        return messageUnRead;
    }

    public void setMessageUnRead(int messageUnRead) {
        this.messageUnRead = messageUnRead;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
