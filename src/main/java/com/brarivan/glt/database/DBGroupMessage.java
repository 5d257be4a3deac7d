/*
 * Stores group chat messages in an ActiveAndroid table, one row per message, keyed by messageId
 * and grouped by roomId. Columns such as content, date, type, loadState and fileDir come from
 * DBMessage, and the room-specific columns are declared here. The save methods build a row from
 * either explicit arguments or a BeanContent, stamp it with the current user's ofId and the
 * current time, and write it with save(). Update and Delete helpers then change loadState, fileDir
 * or thumbnailUrl, or remove rows, matched by messageId or roomId. convertRoomMessageToBeanMessage
 * turns room rows into BeanMessage objects and checks the shared MyApplication.sendQueue to
 * override loadState. The querylastMessageDate methods pick a reference date from the newest row
 * with isSend 2, falling back to the stored offineTime preference.
 */
package com.brarivan.glt.database;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.cy.app.Log;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.bean.BeanChatImage;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.bean.chat.BeanMessage;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.utils.DateUtil;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilDate;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

//我的群组动态
public class DBGroupMessage extends DBMessage {
	/**
	 * Set from the roomId argument by every save method here, and used as the filter by the
	 * room-level queries, deletes and the image list.
	 */
	@Column(name = "roomId")
	public String roomId;
	@Column(name = "selfNickNameInRoom")
	public String selfNickNameInRoom;
	/**
	 * Written only by the first saveSendGroupMessage overload; the converter copies it into both
	 * nickName and fromUserNickName of the BeanMessage.
	 */
	@Column(name = "fromUserNickName")
	public String fromUserNickName;
	/**
	 * The first save overload stores the room name here, while saveAtAllFriendMessage and
	 * saveAtFriendMessage store bean.nickname in this column.
	 */
	@Column(name = "roomName")
	public String roomName;
	/**
	 * join_name and join_ofid come from bean.joinTheWelcome when a received message is saved, and
	 * go back into BeanMessage.JoinTheWelcome on conversion.
	 */
	@Column(name = "join_name")
	public String join_name;
	@Column(name = "join_ofid")
	public String join_ofid;
	/**
	 * The four kick columns are filled together from bean.kick and copied together into
	 * BeanMessage.Kick.
	 */
	@Column(name = "kick_ofname")
	public String kick_ofname;
	@Column(name = "kick_ofid")
	public String kick_ofid;
	@Column(name = "kick_createrid")
	public String kick_createrid;
	@Column(name = "kick_creatername")
	public String kick_creatername;


	/**
	 * 查询最后一条消息（群组）
	 * 
	 * @param roomId
	 * @return
	 */
	public static DBGroupMessage queryLastRoomMessage(String roomId) {
		DBGroupMessage message;
		// Returns the newest row of the room by date. It returns null both when the room has no
		// rows and when the query throws, so callers cannot tell the two cases apart.
		try {
			message = new Select()
					.from(DBGroupMessage.class)
					.where("roomId = ?", roomId)
					.orderBy("date desc")
					.executeSingle();
		} catch (Exception e) {
			return null;
		}
		return message;
	}
	/**
	 * 获取当前房门内所有历史消息
	 * @param roomid
	 * @return
	 */
	public static List<DBGroupMessage> queryRoomMessageList(String roomid){
		// The list starts empty so the catch branch has something to return. The query has no
		// orderBy, so rows come back in whatever order the database yields.
		List<DBGroupMessage> list = new ArrayList<DBGroupMessage>();
		try {
			list = new Select().from(DBGroupMessage.class).where("roomId = ?", roomid).execute();
			return list;
		} catch (Exception e) {
			return list;
		}
	}
	/**
	 * All messages of the room in the order they were sent (oldest first by date), as the chat
	 * screen shows them. Unlike queryRoomMessageList, the order is fixed. Any exception yields an
	 * empty list.
	 * @param roomId
	 * @return
	 */
	public static List<DBGroupMessage> queryRoomAllMessages(String roomId){
		try {
			return new Select().from(DBGroupMessage.class).where("roomId = ?", roomId).orderBy("date").execute();
		} catch (Exception e) {
			return new ArrayList<DBGroupMessage>();
		}
	}
	/**
	 * 搜索群聊医院消息
	 * @param roomid
	 * @param msgId
	 * @return
	 */
	public static DBGroupMessage querySearchRoomMessage(String roomid,String msgId){
		// Both the room and the messageId must match, so a messageId stored under another room is
		// not found. It returns null when nothing matches, and query exceptions are not caught.
		return new Select().from(DBGroupMessage.class).where("roomId = ? and messageId = ?", roomid,msgId).executeSingle();
	}

	/**
	 * Builds one BeanMessage per row, in the order of the input list, mostly copying columns
	 * one-to-one. A null messageList throws at the loop.
	 */
	public static List<BeanMessage> convertRoomMessageToBeanMessage(List<DBGroupMessage> messageList) {
		List<BeanMessage> messages = new ArrayList<>();
		for (DBGroupMessage message : messageList) {
            BeanMessage beanMessage = new BeanMessage();
            try {
                // The send flag is true when the sender column contains the current user's ofId as
                // a substring, not only when the two are equal. A null from throws, is caught, and
                // leaves the flag at BeanMessage's default.
                beanMessage.setSend(message.from.contains(PersonCenter.getInstance(UtilContext.getContext()).getUserofId()));
            } catch (Exception ex){
                ex.printStackTrace();
            }
            beanMessage.setContent(message.content);
            // The stored Date is rendered as text in a 24-hour pattern with seconds.
            beanMessage.setDatetime(DateUtil.formatDatetime(message.date, "yyyy-MM-dd HH:mm:ss"));
            beanMessage.setUsername(message.from);
            try {
                beanMessage.setNickName(message.fromUserNickName);
            } catch (Exception e) {
            }
            // Iterates a copy of MyApplication.sendQueue, so changes made to the shared map during
            // this pass do not affect the loop.
            LinkedHashMap<String, String> tempGroup = new LinkedHashMap<String, String>(
                    MyApplication.sendQueue);
            // An empty sendQueue means no message is pending, so the stored loadState is used as
            // is.
            if (tempGroup.size() == 0) {
                beanMessage.setLoadState(message.loadState);

            } else {
                try {
                    // If this messageId is one of the sendQueue values, loadState becomes -1.
                    // Otherwise the stored loadState is kept. A null messageId throws here and
                    // also falls back to the stored value.
                    for (String v : tempGroup.values()) {
                        if (message.messageId.equals(v)) {
                            beanMessage.setLoadState(-1);
                            break;
                        } else {
                            // Setting the stored state on each non-matching value does no harm: a
                            // later match overwrites it with -1 and breaks out of the loop.
                            beanMessage.setLoadState(message.loadState);
                        }
                    }
                } catch (Exception e) {
                    beanMessage.setLoadState(message.loadState);
                }
            }
            beanMessage.setFromUserNickName(message.fromUserNickName);
            beanMessage.setType(message.type);
            beanMessage.setFilePath(message.fileDir);
            beanMessage.setVoiceurl(message.voiceurl);
            beanMessage.setVideourl(message.videoUrl);
            beanMessage.setVoiceLength(message.voiceLength);
            beanMessage.setThumbnailUrl(message.thumbnailUrl);
            beanMessage.setMsgId(message.messageId);

            beanMessage.setNamecard_name(message.namecard_name);
            beanMessage.setNamecard_zhiwu(message.namecard_zhiwu);
            beanMessage.setLinkman_peopleid(message.linkman_peopleid);
            beanMessage.setLinkman_linktype(message.linkman_linktype);

            //位置
            beanMessage.setMapUrl(message.mapUrl);
            beanMessage.setMapLocation(message.address);
            beanMessage.setLatitude(message.latitude);
            beanMessage.setLongitude(message.longitude);
            beanMessage.setHeaderUrl(message.headerUrl);
            //名片
            BeanMessage.Contact contact = new BeanMessage.Contact();
            // Contact fields come from the namecard_ columns, except email, which is read from the
            // inherited email column.
            contact.bm=message.namecard_bm;
            contact.cmp=message.namecard_cmp;
            contact.sex=message.namecard_sex;
            contact.tel=message.namecard_tel;
            contact.userHeadPic=message.namecard_userHeadPic;
            contact.email=message.email;
            // The card's job title ends up both in the bean's namecard_zhiwu and in contact.zw.
            contact.zw=message.namecard_zhiwu;
            beanMessage.setContact(contact);
            //欢迎加入
            BeanMessage.JoinTheWelcome joinTheWelcome = new BeanMessage.JoinTheWelcome();
            joinTheWelcome.ofid=message.join_ofid;
            // Both the welcome object and the kick object take roomid from the row's own roomId,
            // not from a separate column.
            joinTheWelcome.roomid=message.roomId;
            joinTheWelcome.userName=message.join_name;
            beanMessage.setJoinTheWelcome(joinTheWelcome);
            //T出
            BeanMessage.Kick kick = new BeanMessage.Kick();
            kick.ofid=message.kick_ofid;
            kick.ofname=message.kick_ofname;
            kick.roomid = message.roomId;
            kick.createrid=message.kick_createrid;
            kick.creatername=message.kick_creatername;
            beanMessage.setKick(kick);


            // The bean is added before shareUrl and autovideo are attached. Because the list holds
            // the same reference, those later setters still show in the returned list.
            messages.add(beanMessage);
            //分享全文
            BeanMessage.ShareUrl shareUrl = new BeanMessage.ShareUrl();
            shareUrl.shareTitle = message.shareTitle;
            shareUrl.shareLinkURL = message.shareLinkUR;
            shareUrl.shareImage = message.shareImage;
            shareUrl.shareDetail = message.shareDetail;
            shareUrl.shareCompany = message.shareCompany;
            beanMessage.setShareUrl(shareUrl);
            //视频信息
            BeanMessage.Autovideo autovideo = new BeanMessage.Autovideo();
            // These are the autovideo columns, which the first saveSendGroupMessage overload fills
            // from its voiceUrl and voiceLength arguments.
            autovideo.url = message.autovideoUrl;
            autovideo.timeLength = message.autovideoTime;
            beanMessage.setAutovideo(autovideo);
		}
		return messages;
	}
	/**
    * 根据递过来的MsgID 查询数据库中是否存在,true存在,false不存在
    *
    * @param msgId
    * @return
    */
   public static boolean queryIsMsgIdExist(String msgId){
   	// Searches by messageId across all rooms; the result is true for one or more matching rows.
   	List<DBGroupMessage> messageList = new Select().
			from(DBGroupMessage.class)
			.where("messageId = ?", msgId)
			.execute();
	   return messageList !=null && messageList.size()>0;
   }
 
	/**
	 * 保存信息（群组）
	 * 
	 * @param msgId
	 * @param roomId
	 * @param roomName
	 * @param text
	 *            文本/语音/图片URL
	 * @param type
	 * @param thumbnailUrl
	 * @param voiceUrl
	 * @param file
	 *            语音/图片
	 */
	public static void saveSendGroupMessage(String msgId, String roomId,
			String roomName, String text, String type, String thumbnailUrl,
			String voiceUrl, File file, String voiceLength, String namecard_name,String namecard_zhiwu,
			String linkman_linktype,String linkman_peopleid, String mapUrl, String address,
			double latitude, double longitude, String headerUrl, String fromUserNickName,int loadState,int numberShare,int isSend) {
		// Used for a message the current user sends. Each argument maps to a column, except where
		// the steps below apply conditions.
		DBGroupMessage message = new DBGroupMessage();
		message.messageId = msgId;	
		message.loadState = loadState;
		message.content = text;
		// The thumbnailUrl argument goes into thumbnailUrl and voiceUrl into voiceurl. voiceUrl and
		// voiceLength are also copied into the autovideo columns further down, so one call fills
		// both the voice and the video fields.
		message.thumbnailUrl = thumbnailUrl;
		message.voiceurl = voiceUrl;
		message.voiceLength = voiceLength;
		message.roomId = roomId;
		message.roomName = roomName;
		
		message.headerUrl = headerUrl;
		message.linkman_linktype = linkman_linktype;
		message.linkman_peopleid = linkman_peopleid;

		// fileDir, the local path, is stored only when there is no text content and a file is
		// given. When there is text, the file path lands only in videoUrl below.
		if ((message.content == null || message.content.equals(""))
				&& file != null) {
			message.fileDir = file.getAbsolutePath();
		}
		message.mapUrl = mapUrl;
		message.address = address;
		message.latitude = latitude;
		message.longitude = longitude;
	
		// The sender is always the logged-in user's ofId, and date is the save time, which the
		// date-ordered queries sort on.
		message.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
		message.date = new Date();
		message.type = type;
		message.namecard_name = namecard_name;
		message.namecard_zhiwu= namecard_zhiwu;
		if(file != null){
			message.videoUrl = file.getPath();
		}
		message.autovideoTime = voiceLength;
		message.autovideoUrl = voiceUrl;
		message.fromUserNickName=fromUserNickName;
		// numberShare and isSend are stored as decimal strings, so for example 2 becomes "2".
		message.diskShareDetail  =String.valueOf(numberShare);
		message.isSend=String.valueOf(isSend);
		// Any earlier row with the same messageId is deleted first, so saving again replaces it
		// instead of adding a second row. Only the single row that executeSingle returns is
		// removed.
		DBGroupMessage storedMessage = queryGrMessageByMsgId(msgId);
		if (storedMessage!=null){//数据持久化  不显示之前失败信息记录
			storedMessage.delete();
		}
		
		message.save();
	}
	/**
	 * 保存接收到的群组消息
	 */
	public static void saveSendGroupMessage(BeanContent bean,File file,String roomId) {
			// Fills only the column groups whose sub-object in bean is present; groups that are
			// absent stay null or zero. loadState and isSend are not set, and no earlier row with
			// the same messageId is removed.
			DBGroupMessage message = new DBGroupMessage();
			message.messageId = bean.msgId;
				message.content = bean.content;
				message.roomId = roomId;
				//图片消息
			if(bean.img!=null){
				message.thumbnailUrl=bean.img.thumbnailUrl;
			}
			//语音消息
			if(bean.voice!=null){
				message.voiceurl=bean.voice.url;
				message.voiceLength=bean.voice.timeLength;
			}
			//名片信息
			if(bean.contact!=null){
				message.namecard_name = bean.contact.name;
				message.namecard_zhiwu= bean.contact.zw;
				
				message.linkman_linktype = bean.contact.linkType;
				message.linkman_peopleid = bean.contact.lid;
				
				message.namecard_bm=bean.contact.bm;
				message.namecard_cmp=bean.contact.cmp;
				message.namecard_sex=bean.contact.sex;
				message.namecard_tel=bean.contact.tel;
				message.namecard_userHeadPic=bean.contact.userHeadPic;
				message.email=bean.contact.email;
			}
			
			//分享全文信息
			if(bean.type.equals("skyShare")){

			}
			//T出信息
			if(bean.kick!=null){
				message.kick_ofname=bean.kick.ofname;
				message.kick_ofid=bean.kick.ofid;
				message.kick_createrid=bean.kick.createrid;
				message.kick_creatername=bean.kick.creatername;
			}
			//位置信息
			if (bean.map!=null){
				message.mapUrl=bean.map.url;
				message.address=bean.map.address;
				message.latitude=bean.map.latitude;
				message.longitude=bean.map.longitude;
			}
			//分享全文
			if (bean.shareURL!=null){
				message.shareTitle=bean.shareURL.shareTitle;
				message.shareCompany=bean.shareURL.shareCompany;
				message.shareImage=bean.shareURL.shareImage;
				message.shareLinkUR=bean.shareURL.shareLinkURL;
				message.shareDetail=bean.shareURL.shareDetail;
			}


			//欢迎加入
			if(bean.joinTheWelcome!=null){
				message.join_name=bean.joinTheWelcome.userName;
				message.join_ofid=bean.joinTheWelcome.ofid;
			}
			
			// As in the other overload, from is the current user's ofId, not a sender taken from
			// bean.
			message.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
			message.date = new Date();
			message.type = bean.type;
			
			message.save();
	}
	
	/**
	 * 艾特所有人状态保存进数据库
	 * @param bean
	 * @param roomId
	 */
	public static void saveAtAllFriendMessage(BeanContent bean,String roomId,int loadState,int isSend){
		// Saves only the text fields, bean.nickname (in roomName), the state values and the room.
		// An existing row with the same messageId is not removed first.
		DBGroupMessage groupMessage = new DBGroupMessage();
		groupMessage.messageId = bean.msgId;
		groupMessage.content = bean.content;
		groupMessage.type = bean.type;
		groupMessage.roomName = bean.nickname;
		groupMessage.loadState=loadState;
		groupMessage.isSend=String.valueOf(isSend);
		groupMessage.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
		groupMessage.date = new Date();
		groupMessage.roomId = roomId;
		groupMessage.save();
	}

	public static void saveAtFriendMessage(BeanContent bean,String roomId,int loadState,int isSend){
		DBGroupMessage groupMessage = new DBGroupMessage();
		groupMessage.messageId = bean.msgId;
		groupMessage.content = bean.content;
		groupMessage.type = bean.type;
		groupMessage.roomName = bean.nickname;
		// The reminded users are kept as the list's toString() text in diskShareType; a null
		// reminduserlist throws before save.
		groupMessage.diskShareType=bean.reminduserlist.toString();
		groupMessage.loadState=loadState;
		groupMessage.isSend=String.valueOf(isSend);
		groupMessage.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
		groupMessage.date = new Date();
		groupMessage.roomId = roomId;
		groupMessage.save();
	}
	public static void deleteChatMessage(String roomId) {
			// Removes every row of the room in one statement.
			new Delete().from(DBGroupMessage.class).where("roomId = ?", roomId).execute();
	}

	public static String queryGroupMessageHeaderUrl(String msgId) {

		DBGroupMessage message = new Select().from(DBGroupMessage.class)
				.where("messageId = ?", msgId).executeSingle();
		String s = null;
		// When no row matches, message is null, reading the field throws, and the catch returns
		// null.
		try {
			s = message.headerUrl;
			return s;
		} catch (Exception e) {
			return s;
		}
	}
	public static String queryGroupMessageVoiceLength(String msgid) {
		DBGroupMessage db = new Select().from(DBGroupMessage.class).where("messageId = ?",msgid).executeSingle();

		String s = "";
		// With no row, the method logs a warning and returns "1". A row whose voiceLength is null
		// still returns null.
		if (db!=null){
			s = db.voiceLength;
		}else{
			Log.w("查询语音长度异常，暂返回1吧");
			s = "1";
		}
		return s;
	}

	public static String queryVoicePath(String msgId) {
		String strVoicePath = null;
		DBGroupMessage message = new Select().from(DBGroupMessage.class)
				.where("messageId = ?",msgId).executeSingle();
		if (message != null) {
			// Returns fileDir, which svaeGroupVoice writes, or which the first save overload sets
			// for messages that have only a file. It returns null when there is no row.
			strVoicePath = message.fileDir;
		}
		return strVoicePath;
	}
	public static void svaeGroupVoice(String file,String msgId){
		// Sets fileDir on every row with this messageId, in any room.
		new Update(DBGroupMessage.class).set("fileDir = ?  ", file).where("messageId = ?", msgId).execute();
	}

	public static void deteteOneMessage1(String msgId) {
		// Removes all rows with this messageId, regardless of room.
		new Delete().from(DBGroupMessage.class).where("messageId = ?", msgId)
				.execute();
	}	
	/**
	 * 查询最后一条消息
	 * 
	 * @param roomId
	 * @return
	 */
	public static DBGroupMessage queryRoomLastMessage(String roomId){
		// Runs the same query as queryLastRoomMessage but without the catch, so database
		// exceptions reach the caller.
		return new Select()
					.from(DBGroupMessage.class)
					.where("roomId = ?", roomId)
					.orderBy("date desc")
					.executeSingle();
	}
	/**
	 * 更新图片消息的thumbnailUrl
	 * @param msgid
	 * @param imageUrl
	 */
	public static void updateSingleImageMessage(String msgid,String imageUrl){
		// Rewrites thumbnailUrl on every row with this messageId; queryGroupImageList then prefers
		// this value over fileDir.
		new Update(DBGroupMessage.class).set("thumbnailUrl = ?", imageUrl)
			.where("messageId = ?", msgid).execute();
	}
	/**
	 * 群聊图片消息-预览多图
	 * @param roomId
	 * @return
	 */
	public static List<BeanChatImage> queryGroupImageList(String roomId) {
		List<BeanChatImage> imgList = new ArrayList<BeanChatImage>();
		// Rows come back without ordering, so the order of the images follows the order the
		// database returns.
		List<DBGroupMessage> list = new Select().from(DBGroupMessage.class).where("roomId = ?", roomId).execute();
		if(list == null || list.size()<=0){
			return imgList;
		}
		for(int i=0;i<list.size();i++){
			// Only rows of type "image" become entries. picUrl prefers thumbnailUrl and falls back
			// to fileDir; for example, a row with an empty thumbnailUrl and fileDir set yields
			// that local path.
			if("image".equals(list.get(i).type)){
				BeanChatImage img = new BeanChatImage();
				img.id = list.get(i).messageId;
				if(!StringUtils.isEmpty(list.get(i).thumbnailUrl))
					img.picUrl = list.get(i).thumbnailUrl;
				else
					img.picUrl = list.get(i).fileDir;
				imgList.add(img);	
			}
		}
		return imgList;
	}

	public static void updateGroupMessage(String msgid) {
		// Sets loadState to 0 on all rows with this messageId.
		new Update(DBGroupMessage.class).set("loadState = 0").where("messageId = ?", msgid).execute();
		
	}
	//变成失败状态
	public static void updateMessageCount(String msgid) {
		// Sets two columns in one raw SET clause: loadState to 1, and diskShareDetail (which the
		// first save overload fills from numberShare) to 2.
		new Update(DBGroupMessage.class).set("loadState = 1,diskShareDetail=2").where("messageId = ?", msgid).execute();

	}
	public static void updateGroupErrorMessage(String msgid) {
		// Works like updateMessageCount but leaves diskShareDetail unchanged.
		new Update(DBGroupMessage.class).set("loadState = 1").where("messageId = ?", msgid).execute();
		
	}
	/**
	 * 搜索查询失败转发艾特信息
	 * @param messageId
	 * @return
	 */
	public static DBGroupMessage queryShiBaiMessage(String messageId){
		// Runs the same lookup as queryGrMessageByMsgId, with no room filter.
		return new Select().from(DBGroupMessage.class)
				.where("messageId = ?", messageId).executeSingle();
	}
	/**
	 * 查询最后一条消息(1-对-1 和群组)
	 * 
	 * @param friendName
	 * @return
	 */
	public static Date querylastMessageDate1(String friendName) {
		Date lastDate;
		try {
			// friendName is matched against roomId. The newest row with isSend 2 supplies the
			// date; without such a row, the offineTime preference is parsed, and if that fails the
			// current time is used.
			DBGroupMessage message = new Select().from(DBGroupMessage.class)
					.where("roomId = ? and isSend = 2", friendName)
					.orderBy("date desc").executeSingle();
			if (message == null) { //新朋友
				try {
					lastDate = UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime"));
				} catch (Exception e) {
					e.printStackTrace();
					lastDate = new Date();
				}
			} else {//老朋友
				lastDate = message.date;
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// The log lines parse offineTime again. If either one throws, the catch below goes
				// straight to the current time without trying the assignment.
				LogUtils.i("shijina------333:",JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime")+"");
				LogUtils.i("shijina------444:",UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences
						(UtilContext.getContext(), "offineTime")).getTime()+"");
				lastDate = UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime"));
			} catch (Exception e2) {
				e2.printStackTrace();
				lastDate = new Date();
			}
		}
		return lastDate;
	}
	//加入群聊日期
	public static Date querylastMessageDate(String roomId, String roomIdJoinTime) {
	    Date lastDate;
	    try {
            DBGroupMessage message = new Select().from(DBGroupMessage.class)
                    .where("roomId = ? and isSend = 2", roomId)
                    .orderBy("date desc").executeSingle();
	        // Without an isSend 2 row, this branch uses offineTime and ignores roomIdJoinTime. The
	        // join time only comes into play on the outer exception path.
	        if (message == null) { //新朋友
                try {
                    lastDate = UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime"));
                } catch (Exception e) {
                    e.printStackTrace();
                    lastDate = new Date();
                }
            } else {//老朋友
                lastDate = message.date;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                LogUtils.i("shijina------333:",JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime")+"");
                LogUtils.i("shijina------444:",UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences
                        (UtilContext.getContext(), "offineTime")).getTime()+"");
                LogUtils.i("shijina------888:",UtilDate.isCompareDate(JyhLibrary.getValueStringInPrefences
                        (UtilContext.getContext(), "offineTime"),roomIdJoinTime)+"");
                // Chooses offineTime when UtilDate.isCompareDate(offineTime, roomIdJoinTime)
                // returns true, and the join time otherwise.
                lastDate = UtilDate.isCompareDate(JyhLibrary.getValueStringInPrefences
                        (UtilContext.getContext(), "offineTime"),roomIdJoinTime)?UtilDate.stringToDate(JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "offineTime")):UtilDate.stringToDate(roomIdJoinTime);
            } catch (Exception e2) {
                e2.printStackTrace();
                // This parse is outside any try, so an exception it raises reaches the caller.
                lastDate = UtilDate.stringToDate(roomIdJoinTime);
            }
        }
	    return lastDate;
    }

    /**
	 * 根据MsgId查询信息
	 * @param msgId
	 * @return
	 */
	public static DBGroupMessage queryGrMessageByMsgId(String msgId){
		// Returns null when there is no row. When several rows share the messageId, only the first
		// one executeSingle returns is given back.
		return new Select().from(DBGroupMessage.class)
				.where("messageId = ?", msgId).executeSingle();
	}

	/***
	 * 判断这条群消息在自己的数据库里面是否存在
	 * true 这条消息在自己的数据库没有存在 false 存在
	 * @param msgId
	 * @return
	 */
	public static boolean isChunZai(String msgId){
		// The result is the inverse of queryIsMsgIdExist: true means no row was found.
		boolean notStored = true;
		try {
			DBGroupMessage message = new Select().from(DBGroupMessage.class)
					.where("messageId = ?", msgId)
					.executeSingle();
			if (message!=null){
				notStored = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A query exception yields false, so the message is treated as already stored.
			notStored = false;
		}
		return notStored;
	}

}
