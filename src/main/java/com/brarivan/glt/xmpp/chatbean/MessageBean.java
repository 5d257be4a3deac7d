/*
 * Mutable holder for one chat message; every field is public and stays null until set.
 */
package com.brarivan.glt.xmpp.chatbean;

import com.brarivan.glt.bean.BeanXmpp;
import com.brarivan.glt.bean.chat.BeanContent;

import java.io.File;

/**
 * 聊天消息类
 */
public class MessageBean {
    public String from; // 发送者
    public String to;   // 接收者
    public File file;
    public BeanContent beanContent;
    public String voiceLength;
    public BeanXmpp xmpp;

    public MessageBean() {
    }
}
