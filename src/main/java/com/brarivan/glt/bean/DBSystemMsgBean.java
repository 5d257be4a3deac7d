/*
 * Stores notices in an ActiveAndroid table, one row per notice, and reads them back as lists for a
 * given user id. Saving goes through saveToSql, which scans the user's rows for a matching msgId
 * before writing. The list queries filter on the type column and sort by date with the newest
 * first, and the unread counters tally rows whose readFlag is 0. The query helpers catch any
 * exception and return an empty list or zero, while upDateReadFlag lets database errors propagate.
 */
package com.brarivan.glt.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通告相关
 *
 */
@Table(name = "DBSystemMsgBean")
public class DBSystemMsgBean extends Model implements Serializable{
    @Column(name = "userId")
    public String userId;

    @Column(name = "msgId")
    public String msgId;

    @Column(name = "sendTime")
    public String sendTime;

    @Column(name = "content")
    public String content;

    /**
     * Every counter in this class treats 0 as unread; upDateReadFlag writes whatever value it is
     * given.
     */
    @Column(name = "readFlag")
    public int readFlag;

    @Column(name = "title")
    public String title;
    @Column(name = "appName")
    public String appName;
    @Column
    public String by1;
    @Column
    public String by2;
    @Column
    public String contentUrl;
    @Column
    public Date date;
    @Column
    public int type; // 类型 1系统通知 2群公告

    public DBSystemMsgBean() {
        super();
    }

    /**
     * Skips saving when any stored row for userId has a msgId equal to Id; the check uses the Id
     * argument, not this object's msgId field, and the rows are reloaded on each call. For
     * example, with stored msgIds "a" and "b", an Id of "b" returns without writing, while an Id
     * of "c", or a user with no rows, reaches save().
     */
    public void saveToSql(String Id, String userId) {
        // 防止消息重复，防止重复存入数据库
        List<DBSystemMsgBean> messages = new ArrayList<>();
        messages = queryAll(userId);
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgId.equals(Id)) {
                    return;
                }
            }
            save();
        } else {
            save();
        }

    }

    /**
     * Returns the user's type 2 rows with the newest date first; any query exception yields an
     * empty list.
     */
    public static List<DBSystemMsgBean> queryAllGonggaoList(String userId) {
        List<DBSystemMsgBean> messages = new ArrayList<>();
        try {
            messages = new Select().from(DBSystemMsgBean.class).where("userId = ?", userId).where("type = ?", 2)
                    .orderBy("date desc").execute();
        } catch (Exception e) {
            return messages;
        }
        return messages;
    }

    public static List<DBSystemMsgBean> queryAll(String userId) {
        List<DBSystemMsgBean> rtn = new ArrayList<>();
        try {
            rtn = new Select().from(DBSystemMsgBean.class).where("userId = ?", userId).execute();
        } catch (Exception e) {
            return rtn;
        }
        return rtn;
    }

    public static List<DBSystemMsgBean> queryAllXitongList(String userId) {
        List<DBSystemMsgBean> messages = new ArrayList<>();
        try {
            messages = new Select().from(DBSystemMsgBean.class).where("userId = ?", userId).where("type = ?", 1).orderBy("date desc").execute();
        } catch (Exception e) {
            return messages;
        }
        return messages;
    }

    /**
     * Sets readFlag on every row matching both userId and msgId; there is no try/catch, so
     * exceptions reach the caller.
     */
    public static void upDateReadFlag(int readFlag, String userId, String msgId) {
        new Update(DBSystemMsgBean.class).set("readFlag = ?", readFlag).where("userId = ? and msgId = ?", userId, msgId).execute();
    }

    /**
     * Reads the current user's id from PersonCenter, then counts that user's type 2 rows with
     * readFlag 0; flags 0, 1, 0 give 2.
     */
    public static int queryGongaoUnread() {
        int unread = 0;
        List<DBSystemMsgBean> msg = new ArrayList<>();
        msg = queryAllGonggaoList(PersonCenter.getInstance(UtilContext.getContext()).getUserId());
        if (msg.size() != 0) {
            for (int i = 0; i < msg.size(); i++) {
                if (msg.get(i).readFlag == 0) {
                    unread = unread + 1;
                }
            }
        }
        return unread;
    }


    /**
     * Works like queryGongaoUnread but over type 1 rows.
     */
    public static int queryXitongUnread() {
        int unread = 0;
        List<DBSystemMsgBean> msg = new ArrayList<>();
        msg = queryAllXitongList(PersonCenter.getInstance(UtilContext.getContext()).
                getUserId());
        if (msg.size() != 0) {
            for (int i = 0; i < msg.size(); i++) {
                if (msg.get(i).readFlag == 0) {
                    unread = unread + 1;
                }

            }
        }
        return unread;
    }

    /**
     * 系统消息未读
     */
    public static int queryXiTongweidu(String userId) {
        // Counts the user's rows with readFlag 0 across every type, since the query has no type
        // filter; on an exception it returns 0.
        int unread = 0;
        try {
            unread = new Select().from(DBSystemMsgBean.class).where("userId = ? and readFlag = ?", userId, 0).execute().size();
        } catch (Exception e) {
            return unread;
        }
        return unread;
    }
}
