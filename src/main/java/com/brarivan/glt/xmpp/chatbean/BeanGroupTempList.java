/*
 * Holds a room id together with a date, both public and set by the constructor.
 */
package com.brarivan.glt.xmpp.chatbean;

import java.util.Date;

/**
 * 临时群组类
 */
public class BeanGroupTempList {
    public String roomId;
    public Date date;

    public BeanGroupTempList(String roomId, Date date) {
        this.roomId = roomId;
        this.date = date;
    }
}
