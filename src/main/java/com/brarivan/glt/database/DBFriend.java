/*
 * Maps an ActiveAndroid table of friend rows in which every row belongs to one logged-in user
 * through logUserId. Most static helpers look up the current user id from PersonCenter on each
 * call and add it to their where clause, so one account's operations only reach that account's
 * rows. The cynum column counts how often a friend is used: the upDateChangyong methods raise it,
 * and queryDBFriendList2 and queryChangyongList return friends sorted by it in descending order.
 */
package com.brarivan.glt.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 得到好友列表，本地创建一个表保持
 */
@Table(name = "DBFriend")
public class DBFriend extends Model implements Serializable {


    @Column(name = "userid")
    public String userid;
    @Column(name = "name")
    public String name;
    @Column(name = "jid")
    public String jid;
    @Column(name = "headurl")
    public String headurl;
    @Column(name = "youxiang")
    public String youxiang;
    @Column(name = "phone")
    public String phone;

    @Column(name = "status")
    public int status;
    @Column(name = "userTag")
    public int userTag;
    /**
     * Raised by upDateChangyong and used as the descending sort key for the frequent-friends list.
     */
    @Column(name = "cynum")
    public int cynum; // 常用好友功能添加的 计数

    @Column(name = "logUserId")
    public String logUserId;  //登录用户的ID

    /**
     * 将当前好友保存到本地数据库
     */
    public void saveToSql(String LoginId, String userId) {
        // The query uses the userId argument as logUserId. Both branches end in save(), so this
        // row is saved whatever the query returns.
        List<DBFriend> list = queryDBFriendList(userId);
        if (list.size() > 0) {
            for (int i = 0; i < list.size() && !list.get(i).userid.equals(LoginId); i++) {
            }
            save();//这一步会将user存入本地
        } else {
            save();//这一步会将user存入本地
        }
    }

    public static List<DBFriend> queryDBFriendList2(String logUserId) {
        List<DBFriend> list = new ArrayList<>();
        try {
            // This is the same query as queryDBFriendList but ordered by cynum descending. On any
            // exception the empty list is returned, never null.
            list = new Select().from(DBFriend.class).where("logUserId = ?", logUserId).orderBy("cynum desc").execute();
            return list;
        } catch (Exception e) {
        }
        return list;
    }


    public static List<DBFriend> queryDBFriendList(String logUserId) {
        List<DBFriend> list = new ArrayList<>();
        try {
            list = new Select().from(DBFriend.class).where("logUserId = ?", logUserId).execute();
            return list;
        } catch (Exception e) {
        }
        return list;
    }

    // 常用好友计数加一
    public static void upDateChangyong(String jid) {
        try {
            List<DBFriend> beans = new Select().from(DBFriend.class).where("logUserId = ? and jid = ?", PersonCenter.getInstance(UtilContext.getContext()).getUserId(), jid).execute();

            if (beans.size() > 0) {
                // Reads the count from the first matching row and writes count + 1 to every row
                // with this jid for the current user, e.g. a count of 4 becomes 5.
                new Update(DBFriend.class).set("cynum = ?", beans.get(0).cynum + 1).where("jid = ? and logUserId = ?", jid, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 常用好友计数设为 cynum + 1
    public static void upDateChangyong(String jid, int cynum) {
        // This overload ignores the stored count and writes the caller's value plus one, e.g.
        // passing 7 stores 8. The update runs once for each listed row whose jid matches.
        List<DBFriend> beans = queryDBFriendList(PersonCenter.getInstance(UtilContext.getContext()).getUserId());

        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).jid.equals(jid)) {
                new Update(DBFriend.class).set("cynum = ?", cynum + 1).where("jid = ? and logUserId = ?", jid, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).execute();
            }
        }
    }


    // 查询常用好友列表，按计数降序
    public static List<DBFriend> queryChangyongList() {
        List<DBFriend> list = new ArrayList<>();
        try {
            // The result is already sorted by cynum; an empty list is returned when the user has
            // no friends.
            list = queryDBFriendList2(PersonCenter.getInstance(UtilContext.getContext()).getUserId());
            if (list.size() > 0) {
                return list;
            }
        } catch (Exception e) {
        }
        return list;
    }

    // 删除好友
    public static void deleteFriend(String jid) {
        // The delete is limited to the current user's rows, so the same jid stored under another
        // account stays.
        new Delete().from(DBFriend.class).where("jid = ?  and logUserId = ?", jid, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).execute();
    }

    // 查询有没有这个好友
    public static DBFriend selectFriend(String userId) {
        // Filters on the userid column rather than jid, and returns null when no row matches.
        return new Select().from(DBFriend.class).where("userid = ? and logUserId = ?", userId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
    }

    // 查询好友的名字
    public static String selectFriendName(String jid) {
        DBFriend friend = new Select().from(DBFriend.class).where("jid = ? and logUserId = ?", jid, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
        if (friend == null) {
            return null;
        }
        return friend.name;
    }

    // 删除该用户的好友表
    public static void deleteTable(String logUserId) {
        // Rows are deleted only when the query finds any, and a failing delete is ignored.
        List<DBFriend> list = queryDBFriendList(logUserId);
        if (list.size() > 0) {
            try {
                new Delete().from(DBFriend.class).where("logUserId = ?", logUserId).execute();

            } catch (Exception e) {
            }
        }
    }

    //通过获取好友的头像
    public static String queryheadepic(String chatUserId) {
        String headerpic = null;
        // A null or empty id skips the query and yields null.
        if (!StringUtils.isEmpty(chatUserId)) {
            DBFriend friend = new Select().from(DBFriend.class).where("jid = ? and logUserId = ?", chatUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
            if (friend != null) {
                headerpic = friend.headurl;
            }
        }
        return headerpic;
    }

    public static boolean isNotFriend(String aUserId) {
        // Compares the argument against the jid column, and returns true only when the current
        // user has no row with it.
        List<DBFriend> friends = new Select().from(DBFriend.class).where("jid = ? and logUserId = ?", aUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).execute();
        return friends.size() == 0;
    }
}
