package com.brarivan.glt.database;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.UtilDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation list: one row per conversation of the signed-in user (selfUserId is the
 * user's chat login name). chatType 0 is a single chat keyed by targetUserId (the partner's chat
 * login name), 1 a room keyed by roomId, 2 a business entry (e.g. system messages) keyed by
 * targetUserId = its business type. description and msgType are the last message's text and
 * type; singleTime its time, time the same as display text. isExit is 1 once the user has left
 * or been removed from the room; miandarao holds the roomId while the room is muted and "" when
 * not; groupAdmin is set while an unseen @all is pending and atSingle holds the members named by
 * an unseen @ (both cleared when the room is read); members the room's member login names,
 * comma-joined.
 */
@Table(name = "DBChatListItem")
public class DBChatListItem extends Model {

    public static final int CHAT_TYPE_SINGLE = 0;
    public static final int CHAT_TYPE_ROOM = 1;
    public static final int CHAT_TYPE_BIZ = 2;

    @Column(name = "selfUserId")
    public String selfUserId;
    /**
     * The signed-in user's backend id.
     */
    @Column(name = "userId")
    public String userId;
    @Column(name = "chatType")
    public int chatType;
    @Column(name = "targetUserId")
    public String targetUserId;
    @Column(name = "roomId")
    public String roomId;
    /**
     * The partner's nickname or the room name.
     */
    @Column(name = "name")
    public String name;
    /**
     * Stored as the callers pass it ("1").
     */
    @Column(name = "nameType")
    public String nameType;
    @Column(name = "headerUrl")
    public String headerUrl;
    @Column(name = "description")
    public String description;
    @Column(name = "msgType")
    public String msgType;
    @Column(name = "singleTime")
    public Date singleTime;
    @Column(name = "time")
    public String time;
    @Column(name = "unReadCount")
    public long unReadCount;
    /**
     * 0 when not pinned; pinned rows carry a growing number, so the latest pin sorts first.
     */
    @Column(name = "isTop")
    public int isTop;
    @Column(name = "miandarao")
    public String miandarao;
    @Column(name = "isExit")
    public int isExit;
    @Column(name = "groupAdmin")
    public String groupAdmin;
    @Column(name = "atSingle")
    public String atSingle;
    @Column(name = "members")
    public String members;

    private static String self() {
        String self = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
        return self == null ? "" : self;
    }

    private static DBChatListItem newItem(int chatType) {
        DBChatListItem item = new DBChatListItem();
        item.selfUserId = self();
        item.userId = PersonCenter.getInstance(UtilContext.getContext()).getUserId();
        item.chatType = chatType;
        item.singleTime = new Date();
        item.time = UtilDate.longToDates(item.singleTime.getTime());
        return item;
    }

    /**
     * The row of a single chat (or business entry when chatType is 2), created unsaved when
     * missing and create is true; otherwise null when missing.
     */
    private static DBChatListItem targetItem(String targetUserId, int chatType, boolean create) {
        if (TextUtils.isEmpty(targetUserId)) {
            return null;
        }
        DBChatListItem item = new Select().from(DBChatListItem.class)
                .where("selfUserId = ? and chatType = ? and targetUserId = ?", self(), chatType, targetUserId)
                .executeSingle();
        if (item == null && create) {
            item = newItem(chatType);
            item.targetUserId = targetUserId;
        }
        return item;
    }

    /**
     * The row of a room, created unsaved when missing and create is true; otherwise null when
     * missing.
     */
    private static DBChatListItem roomItem(String roomId, boolean create) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        DBChatListItem item = new Select().from(DBChatListItem.class)
                .where("selfUserId = ? and chatType = ? and roomId = ?", self(), CHAT_TYPE_ROOM, roomId)
                .executeSingle();
        if (item == null && create) {
            item = newItem(CHAT_TYPE_ROOM);
            item.roomId = roomId;
        }
        return item;
    }

    private static void updateSingle(String set, Object value, String targetUserId) {
        if (TextUtils.isEmpty(targetUserId)) {
            return;
        }
        new Update(DBChatListItem.class).set(set, value)
                .where("selfUserId = ? and chatType = ? and targetUserId = ?", self(), CHAT_TYPE_SINGLE, targetUserId)
                .execute();
    }

    private static void updateRoom(String set, Object value, String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        new Update(DBChatListItem.class).set(set, value)
                .where("selfUserId = ? and chatType = ? and roomId = ?", self(), CHAT_TYPE_ROOM, roomId)
                .execute();
    }

    /* ------------------------------ queries ------------------------------ */

    /**
     * All conversations of the user, pinned ones first, then the latest first.
     */
    public static List<DBChatListItem> queryChatList() {
        return new Select().from(DBChatListItem.class).where("selfUserId = ?", self())
                .orderBy("isTop desc, singleTime desc").execute();
    }

    /**
     * The ids of the rooms the user is still in, to be entered again after reconnecting.
     */
    public static List<String> queryChatRoomList() {
        List<DBChatListItem> items = new Select().from(DBChatListItem.class)
                .where("selfUserId = ? and chatType = ? and isExit = ?", self(), CHAT_TYPE_ROOM, 0)
                .execute();
        List<String> roomIds = new ArrayList<>();
        if (items != null) {
            for (DBChatListItem item : items) {
                roomIds.add(item.roomId);
            }
        }
        return roomIds;
    }

    /**
     * Unread messages over all conversations of the user.
     */
    public static long queryAllUnReadCount() {
        List<DBChatListItem> items = new Select().from(DBChatListItem.class)
                .where("selfUserId = ?", self()).execute();
        long count = 0;
        if (items != null) {
            for (DBChatListItem item : items) {
                count += item.unReadCount;
            }
        }
        return count;
    }

    /**
     * The single-chat row with this partner, or null.
     */
    public static DBChatListItem queryDBChatListItem(String targetUserId) {
        return targetItem(targetUserId, CHAT_TYPE_SINGLE, false);
    }

    /**
     * The row of this room, or null.
     */
    public static DBChatListItem queryDBChatListItemByRoomId(String roomId) {
        return roomItem(roomId, false);
    }

    /**
     * The partner's avatar address, or null when there is no row.
     */
    public static String queryHeaderUrl(String targetUserId) {
        DBChatListItem item = targetItem(targetUserId, CHAT_TYPE_SINGLE, false);
        return item == null ? null : item.headerUrl;
    }

    /**
     * The stored room name, or null when the room has no row.
     */
    public static String queryRoomName(String roomId) {
        DBChatListItem item = roomItem(roomId, false);
        return item == null ? null : item.name;
    }

    /**
     * True when the user has left or been removed from the room.
     */
    public static boolean queryIsExitRoom(String roomId) {
        DBChatListItem item = roomItem(roomId, false);
        return item != null && item.isExit == 1;
    }

    public static boolean queryIsExitRoomRight(String roomId) {
        return queryIsExitRoom(roomId);
    }

    /* ------------------------------ single chats ------------------------------ */

    /**
     * Records the last message of a single chat, creating the row on the first message.
     */
    public static void upDateItem(String targetUserId, int chatType, String description, String nameType,
                                  String name, String msgType, Date singleTime, String time) {
        DBChatListItem item = targetItem(targetUserId, chatType, true);
        if (item == null) {
            return;
        }
        fill(item, description, nameType, name, msgType, singleTime, time);
    }

    private static void fill(DBChatListItem item, String description, String nameType, String name,
                             String msgType, Date singleTime, String time) {
        item.description = description;
        item.nameType = nameType;
        if (!TextUtils.isEmpty(name)) {
            item.name = name;
        }
        item.msgType = msgType;
        item.singleTime = singleTime;
        item.time = time;
        item.save();
    }

    /**
     * Adds count to the unread messages of a single chat (creating the row for a first message)
     * when add is true; otherwise sets the count on an existing row.
     */
    public static void updateUnReadCount(String targetUserId, int count, boolean add) {
        DBChatListItem item = targetItem(targetUserId, CHAT_TYPE_SINGLE, add);
        if (item == null) {
            return;
        }
        item.unReadCount = add ? item.unReadCount + count : count;
        item.save();
    }

    public static void upDateSingname(String targetUserId, String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            updateSingle("name = ?", nickName, targetUserId);
        }
    }

    public static void upDateHeaderUrl(String targetUserId, String headerUrl) {
        if (!TextUtils.isEmpty(headerUrl)) {
            updateSingle("headerUrl = ?", headerUrl, targetUserId);
        }
    }

    /**
     * After the chat's messages were all deleted: keeps the row under the partner's name with no
     * last-message text.
     */
    public static void updateChatlistName(String nickName, String targetUserId) {
        upDateSingname(targetUserId, nickName);
        updateSingle("description = ?", "", targetUserId);
    }

    /**
     * After the chat was cleared: keeps the row with the time of its last message.
     */
    public static void updateTime(String name, String time, String targetUserId) {
        upDateSingname(targetUserId, name);
        updateSingle("time = ?", time, targetUserId);
    }

    /* ------------------------------ business entries ------------------------------ */

    /**
     * Moves the business entry bizType (e.g. BIZ_TYPE_SYSTEM) to this time, creating it.
     */
    public static void upDateMailTime(String bizType, Date singleTime, String time) {
        DBChatListItem item = targetItem(bizType, CHAT_TYPE_BIZ, true);
        if (item == null) {
            return;
        }
        item.singleTime = singleTime;
        item.time = time;
        item.save();
    }

    /* ------------------------------ rooms ------------------------------ */

    /**
     * Records the last message of a room, creating the row on the first message.
     */
    public static void upDateItemRoom(String roomId, int chatType, String description, String nameType,
                                      String name, String msgType, Date singleTime, String time) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        fill(item, description, nameType, name, msgType, singleTime, time);
    }

    /**
     * Records a room event (message type and text) as the room's last message now, with the room
     * name, creating the row.
     */
    public static void updateNewRoomName(String roomId, String roomName, String msgType, String description) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        Date now = new Date();
        fill(item, description, item.nameType, roomName, msgType, now, UtilDate.longToDates(now.getTime()));
    }

    /**
     * Stores the room name, creating the row.
     */
    public static void saveRoomName(String roomName, String roomId) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(roomName)) {
            item.name = roomName;
        }
        item.save();
    }

    /**
     * Renames an existing room row.
     */
    public static void updateRoomName(String roomId, String roomName) {
        if (!TextUtils.isEmpty(roomName)) {
            updateRoom("name = ?", roomName, roomId);
        }
    }

    public static void updateRoomTime(String time, String roomId) {
        updateRoom("time = ?", time, roomId);
    }

    /**
     * Stores the room's member login names, creating the row.
     */
    public static void saveMember(List<String> memberIds, String roomId) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        item.members = memberIds == null ? "" : TextUtils.join(",", memberIds);
        item.save();
    }

    /**
     * Sets the unread count of an existing room row.
     */
    public static void updateRoomUnReadCount(String roomId, int count) {
        updateRoom("unReadCount = ?", count, roomId);
    }

    /**
     * Adds count to the unread messages of a room, creating the row with the room name.
     */
    public static void addRoomUnReadCount(String roomId, String roomName, int count) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(roomName)) {
            item.name = roomName;
        }
        item.unReadCount += count;
        item.save();
    }

    /**
     * The user is (again) in the room: clears the left mark, creating the row.
     */
    public static void addRoom(String roomId) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        item.isExit = 0;
        item.save();
    }

    /**
     * The user has left or been removed from the room: the row stays, marked as left.
     */
    public static void exitRoom(String roomId) {
        updateRoom("isExit = ?", 1, roomId);
    }

    public static void deleteRoomChatItem(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        new Delete().from(DBChatListItem.class)
                .where("selfUserId = ? and chatType = ? and roomId = ?", self(), CHAT_TYPE_ROOM, roomId)
                .execute();
    }

    /**
     * Pins the room (top &gt; 0) or unpins it (0).
     */
    public static void zhiDing(String roomId, int top) {
        updateRoom("isTop = ?", top, roomId);
    }

    /**
     * Mutes the room, creating the row.
     */
    public static void saveMianDaRao(String roomId) {
        DBChatListItem item = roomItem(roomId, true);
        if (item == null) {
            return;
        }
        item.miandarao = roomId;
        item.save();
    }

    public static void deleteMianDaRao(String roomId) {
        updateRoom("miandarao = ?", "", roomId);
    }

    /**
     * Marks an unseen @all in the room with value; "" clears it.
     */
    public static void upDateGroupAdmin(String value, String roomId) {
        updateRoom("groupAdmin = ?", value, roomId);
    }

    /**
     * Stores the members named by an unseen @ in the room.
     */
    public static void upDateAtSingle(String atUserIds, String roomId) {
        updateRoom("atSingle = ?", atUserIds, roomId);
    }

    /**
     * Sets the members named by an unseen @ in the room; "" clears them.
     */
    public static void upRoomSingleNameEmpty(String value, String roomId) {
        updateRoom("atSingle = ?", value, roomId);
    }
}
