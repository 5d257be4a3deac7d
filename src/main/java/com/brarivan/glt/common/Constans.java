/*
 * Holds app-wide static state: storage paths, a chat-content map and the cached list of group chat
 * rooms. leaveGroup asks XmppManagerUtil to leave each room in groupList by its ROOM_ID. It prints
 * and swallows any exception, so one failure skips the remaining rooms but never reaches the
 * caller.
 */
package com.brarivan.glt.common;

import android.os.Environment;

import com.brarivan.glt.bean.BeanQueryChatRooms;
import com.brarivan.glt.utils.FileUtils;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constans {

	public static final String APP_PATH = FileUtils.generateImgePathInStoragePath();// 软件文件存储
	public static final String formno = "formno";

	public static String pic_local = "";

	public static Map<String, String> tempChatContents = new HashMap<String, String>();
	public static List<BeanQueryChatRooms.ResultBean> groupList = new ArrayList<BeanQueryChatRooms.ResultBean>();

	/**
	 * Computed once when the class loads; it ends with a slash, so a file name can be appended
	 * directly.
	 */
	public static String PATH_SAVE_DEVICE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GLT_Mess/";

	/**
	 * 退出群聊
	 */
	public static void leaveGroup() {
		try {
			if (groupList != null && groupList.size() > 0) {
				for (int i = 0; i < groupList.size(); i++) {
					String roomId = groupList.get(i).getROOM_ID();
					XmppManagerUtil.leaveNoWangChatRoom(roomId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
