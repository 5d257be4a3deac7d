/*
 * Persists a per-room, per-user miandarao setting in an ActiveAndroid table, keyed by roomId
 * together with the logged-in user's id from PersonCenter. The save and delete methods look up the
 * current row with queryDBRoomInfoByRoomId, then either insert a new row or update miandarao in
 * place. Writes go through one shared background thread, while reads run on the caller's thread.
 * Because writes are serialized, a second save for the same pair finds the row the first one
 * inserted and updates it. queryAllGroup lists the current user's rows.
 */
package com.brarivan.glt.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.Log;
import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance maps to one row of the DBRoomInfo table, and Model supplies save() and the id
 * column.
 */
@Table(name = "DBRoomInfo")
public class DBRoomInfo extends Model {

	/**
	 * 免打扰
	 */
	@Column(name = "miandarao")
	public String miandarao;

	/**
	 * No method in this class sets this field, so rows created here keep the int default 0.
	 */
	@Column(name = "isTop")
	public int isTop;

	/**
	 * Every query here filters on this user id, so two accounts on the same device keep separate
	 * settings.
	 */
	@Column(name = "logUserId")
	public String logUserId;

	@Column(name = "roomId")
	public String roomId;

	/**
	 * All writes run on this one thread, so save and delete calls run in the order they were
	 * submitted and never overlap. For example, a save followed by a delete for the same room ends
	 * with an empty value.
	 */
	private static final ExecutorService DB_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * 存储当前会话 的免打扰
	 * @param roomId
	 */
	public static void saveMianDaRao(final String roomId) {
		// The write runs on a background thread, so a queryMianDaRao made right after this
		// returns may still see the old value.
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on the executor thread, so the lookup uses the user id that is current
				// when the task runs, not when it was submitted.
				DBRoomInfo dbRoomInfo = queryDBRoomInfoByRoomId(roomId);
				if (dbRoomInfo == null) {
					DBRoomInfo newRoomInfo = new DBRoomInfo();
					// The stored value is the room id itself, and a non-empty value is what
					// deleteMianDaRao clears to an empty string.
					newRoomInfo.miandarao =  roomId;
					newRoomInfo.logUserId = PersonCenter.getInstance(UtilContext.getContext()).getUserId();
					newRoomInfo.roomId = roomId;
					newRoomInfo.save();
				} else {
					// dbRoomInfo.logUserId equals the current user id because the lookup filtered
					// on it, so the update targets the same (roomId, user) pair the lookup found.
					new Update(DBRoomInfo.class).set("miandarao =?", roomId).where("roomId = ? and logUserId = ?", roomId, dbRoomInfo.logUserId).execute();
				}
			}
		});
	}

	/**
	 * 获得免打扰开关
	 */
	public static String queryMianDaRao(String roomId) {
		String mianDaRao = null;
		try {
			// executeSingle yields null when no row matches, so reading miandarao then throws, and
			// the catch turns that into a logged error and a null return.
			DBRoomInfo status = new Select().from(DBRoomInfo.class).where("roomId = ? and logUserId = ?", roomId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
			mianDaRao = status.miandarao;
		} catch (Exception e) {
			Log.e("queryRoomName error:" + e.getMessage());
		}
		// Returns null when there is no row or the read fails, "" after deleteMianDaRao, and the
		// room id after saveMianDaRao.
		return mianDaRao;
	}

	/**
	 * 删除免打扰设置
	 *
	 * @param roomId
	 */
	public static void deleteMianDaRao(final String roomId) {
		DB_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				DBRoomInfo dbRoomInfo = queryDBRoomInfoByRoomId(roomId);
				// With no row yet, a row holding an empty value is inserted, so later reads return
				// "" rather than null.
				if (dbRoomInfo == null) {
					DBRoomInfo newRoomInfo = new DBRoomInfo();
					newRoomInfo.miandarao = "";
					newRoomInfo.logUserId = PersonCenter.getInstance(UtilContext.getContext()).getUserId();
					newRoomInfo.roomId = roomId;
					newRoomInfo.save();
				} else {
					new Update(DBRoomInfo.class).set("miandarao =?", "").where("roomId = ? and logUserId = ?", roomId, dbRoomInfo.logUserId).execute();
				}
			}
		});
	}


	/**
	 * 根据房间ID查询房间信息
	 *
	 * @param roomId
	 * @return
	 */
	public static DBRoomInfo queryDBRoomInfoByRoomId(String roomId) {
		DBRoomInfo roomInfo = null;
		try {
			// Any exception is swallowed, so callers get null both when the row is missing and
			// when the query fails. In either case the save and delete tasks insert a new row.
			roomInfo = new Select().from(DBRoomInfo.class).where("roomId = ? and logUserId = ?", roomId, PersonCenter.getInstance(UtilContext.getContext()).getUserId()).executeSingle();
		} catch (Exception e) {
		}
		return roomInfo;
	}

	/**
	 * 查所有有群聊信息的用户
	 */
	public static List<DBRoomInfo> queryAllGroup(String logUserId) {
		List<DBRoomInfo> listRoom = new ArrayList<>();
		// Filters on the current PersonCenter user id, and an empty list comes back when that user
		// has no rows.
		listRoom = new Select().from(DBRoomInfo.class).where("logUserId = ?", PersonCenter.getInstance(UtilContext.getContext()).getUserId()).execute();
		return listRoom;
	}
}
