/*
 * Shared static state for mail and chat (flags, drafts, contacts, message ids) and fixed string
 * keys for mail account settings. getMailFolderName maps provider-independent folder keys to the
 * server's folder names for an account.
 */
package com.brarivan.glt.common;

import com.brarivan.glt.bean.LinkMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {
	public static Map<String, String> mailAccountNames = new HashMap<String, String>();
	public static Map<String, String> tempChatContents = new HashMap<String, String>();
	public static Map<String, HashMap> tempAtFriend = new HashMap<String, HashMap>();
	public static int isExit = 0;
	public static boolean IS_MAIL_LOGINED = false;
	public static boolean isNetLost = false;
	public static boolean isSmackNet = false;
	public static List<LinkMan> mChatLinkMan = new ArrayList<LinkMan>();
	public static final String DBKEY_MAILACCOUNT = "DBKEY_MAILACCOUNT";
	public static final String SP_MAIL_USERNAME = "SP_MAIL_USERNAME";
	public static final String SP_MAIL_PWD = "SP_MAIL_PWD";
	public static final String SP_MAIL_RECEIVE_PROTOCOL = "SP_MAIL_RECEIVE_PROTOCOL";
	public static final String SP_MAIL_RECEIVE_SSL = "SP_MAIL_RECEIVE_SSL";
	public static final String SP_MAIL_SEND_SSL = "SP_MAIL_SEND_SSL";
	public static final String SP_IS_MAIL_CONFIGED = "SP_IS_MAIL_CONFIGED";
	public static String msgid = null;
	public static String msggroupid = null;
	public static String pushMessage = null;
	public static boolean is1035 = true;
	public static final String DEFAULT_GROUP_CHAT_NAME = "群组交流";
	public static final int Default_sync_mail_num = 100;// 默认同步邮件数量

	/***
	 * 获取邮箱还有个文件夹名称
	 * @param account
	 * @return
	 */
	public static Map<String, String> getMailFolderName(String account) {
		// Keys InBox, send, Laji, CaoGao and Delete map to folder names; "vjsp" is tested first,
		// so an account containing both "vjsp" and "163" gets the first set. Any other account
		// gets an empty map, and a null account throws NullPointerException at contains.
		Map<String, String> nameMap = new HashMap<String, String>();

		if (account.contains("vjsp")) {
			nameMap.put("InBox", "INBOX");
			nameMap.put("send", "已发送");
			nameMap.put("Laji", "垃圾邮件");
			nameMap.put("CaoGao", "草稿");
			nameMap.put("Delete", "已删除邮件");
		} else if (account.contains("163")) {
			nameMap.put("InBox", "INBOX");
			nameMap.put("send", "已发送");
			nameMap.put("Laji", "垃圾邮件");
			nameMap.put("CaoGao", "草稿箱");
			nameMap.put("Delete", "已删除");
		}
		return nameMap;
	}
}
