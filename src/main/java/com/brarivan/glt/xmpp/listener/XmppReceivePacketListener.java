/*
 * Handles every stanza arriving on the XMPP connection, dispatching messages, presences and IQs to
 * separate handlers. Each message is first checked for a "vjspid" field; when one is present, the
 * matching outgoing message is dropped from MyApplication.sendQueue and marked in the database.
 * One-to-one and group chat bodies are parsed from JSON into DBMessage or DBGroupMessage rows,
 * saved and announced by an in-package broadcast, and the sender gets a delivery receipt for
 * one-to-one messages. Voice clips are downloaded on a background thread, which sends the
 * broadcast only after the file is stored. A presence from a conference room triggers a resend of
 * that room's group messages still waiting in sendQueue.
 */
package com.brarivan.glt.xmpp.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cy.app.Log;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.DataConvert;
import com.brarivan.glt.utils.LogUtilD;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

//处理收到的消息事件类
public class XmppReceivePacketListener implements StanzaListener {

	/**
	 * Logs every stanza, then routes it by runtime type; stanzas that are not Message, Presence or
	 * IQ are logged and otherwise ignored.
	 */
	@Override
	public void processPacket(Stanza packet)
			throws SmackException.NotConnectedException  {
		Presence p;
		
		LogUtils.i("好友信息", packet.toXML().toString());
		if (packet instanceof Message) {
			Message message = (Message) packet;
			handleMessage(message);
		} else if (packet instanceof Presence) {
			p = (Presence) packet;
			handlePresence(p);
		}
		else if (packet instanceof IQ) {  
            IQ iq = (IQ) packet;
            handleIQ(iq);
        }  
	}

	private void handleMessage(Message message){
		try {
			// Runs for every message type before dispatch; any failure, such as a missing or
			// non-JSON body, is swallowed so that the type-specific handling below still happens.
			updateExistMessage(message);
		} catch (Exception e) {
		}
		// Only chat and groupchat messages are parsed and stored; normal and error messages are
		// just logged.
		if (Message.Type.normal == message.getType()) {
			LogUtils.i("cesj-----:",message.toXML().toString());
		} else if (Message.Type.chat == message.getType()) {
			LogUtils.i("单聊消息-----:",message.toXML().toString());
			handleChatMessageByType(message);
    	} else if (Message.Type.groupchat == message.getType()) {      
    		LogUtils.i("群聊消息-----:",message.toXML().toString());
			handleChatGroupMEssage(message);
    	} else if (Message.Type.error ==  message.getType()) {      
    		LogUtils.i("错误消息-----1111:",message.toXML().toString());
    		LogUtilD.w("当前错误消息",message.toXML().toString());
    	} 
	}
	
	
	
	/**
	 * 前台强制登陆
	 * @param context
	 */
	@SuppressLint("NewApi") 
	private void loginToXmpp(Context context){
		
		// Reads the stored account and the current user id and starts an asynchronous login with
		// those two values; only the account and the user id are passed on.
		String _account = JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "account");
		String _pwd =JyhLibrary.getValueStringInPrefences(UtilContext.getContext(), "pwd");
		String _ofid = PersonCenter.getInstance(UtilContext.getContext()).getUserId();
		XmppManagerUtil.asyncLogin(_account,_ofid);
		
	}
	
	/**
	 * 将已经存在的消息修改。
	 * @param message
	 */
	private boolean updateExistMessage(Message message) {
		// Returns true only when the body carries a non-empty "vjspid", which is treated as the id
		// of a message this client sent earlier.
		boolean result=false;
		if(!StringUtils.isEmpty(message.getBody().toString())){
			String jsonBody=message.getBody();
			// For example, a body {"vjspid":"m42"} yields msgId "m42", and the steps below clear
			// that id from the pending send queue.
			String msgId=JSON.parseObject(jsonBody).getString("vjspid");
			if (!StringUtils.isEmpty(msgId)) {
				// Removing the id from sendQueue keeps reSendGroupMessage from sending the same
				// message again.
				MyApplication.sendQueue.remove(msgId);
				try {
					// The id is passed to both tables because the code does not know whether the
					// original was a one-to-one or a group message; a database failure still lets
					// the change event be posted.
					DBMessage.updateMessage(msgId);
					DBGroupMessage.updateGroupMessage(msgId);
				} catch (Exception e) {
					 
				}
				EventBus.getDefault().post(new BusEvents.MessageChange(msgId));
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * 对发过来的消息给予回执
	 * 
	 * @param message
	 * 
	 */
	private void ackToServer(Message message) {

		// DeliveryReceiptManager.receiptMessageFor builds a delivery-receipt stanza addressed back
		// to the sender and referencing the received message's stanza id.
		Message outgoingMessage = DeliveryReceiptManager
				.receiptMessageFor(message);
		XmppManagerUtil.sendPacket(outgoingMessage);
	}

	private void handlePresence(Presence presence) {
		LogUtils.i("测试----:",presence.toString());
		LogUtilD.w("处理Presence----",presence.toXML().toString());
		try {
			// Only senders whose address contains "conference" are treated as group rooms; a
			// presence of type error for such a room does not trigger a resend.
			if(presence.getFrom().contains("conference")){
				LogUtilD.w("进群的时间3------------",presence.toXML().toString());
				if(presence.getType() != Presence.Type.error){
					String roomId=ConfigUtil.getRoomId(presence.getFrom());
					reSendGroupMessage(roomId);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新发送群消息
	 * @param roomId
	 */
	public void reSendGroupMessage(String roomId){
		
		// Nothing is resent unless MyApplication reports the room as one in its room list.
		boolean isJoinRoom= MyApplication.isListRoom(roomId);
		LogUtils.i("如果进群成功----",roomId+"---------"+isJoinRoom);
		if(isJoinRoom){
			
			List<DBGroupMessage> dbGroupList=DBGroupMessage.queryRoomMessageList(roomId);
			if(dbGroupList!=null && dbGroupList.size()>0){
				// The stored ids are intersected with the keys of sendQueue, leaving only group
				// messages that are both saved locally and still pending. For example, stored ids
				// [a, b, c] and queue keys [b, x] give [b].
				final List messageIdList=DataConvert.listToList(dbGroupList, "messageId");
				/**
				 * 本地暂时发送的群消息id集合
				 */
				final List mapKeyList = new ArrayList(
						MyApplication.sendQueue.keySet());
				if(messageIdList!=null && mapKeyList!=null){
					// retainAll works on the copy made from keySet, so sendQueue itself is left
					// unchanged.
					mapKeyList.retainAll(messageIdList);
		
					// One thread is started per stored message even when its id is not in the
					// intersection; such a thread finds no match and sends nothing. In the example
					// above, three threads start and only the one holding b resends.
					for (int i = 0; i < dbGroupList.size(); i++) {
						final DBGroupMessage dbGroup= dbGroupList.get(i);
						new Thread(new Runnable() {
							@Override
							public void run() {
								for(int j=0;j<mapKeyList.size();j++){
									if(dbGroup.messageId.equals(mapKeyList.get(j))){
										// Messages of type "joinTheWelcome" are never resent, even
										// if they are still pending.
										if(!"joinTheWelcome".equals(dbGroup.type)){
											SendMessage.sendReChatGroupMsg(dbGroup.content,
													dbGroup.type, dbGroup.thumbnailUrl, dbGroup.voiceurl,
													dbGroup.fileDir==null?null:new File(dbGroup.fileDir), dbGroup.roomId,
													dbGroup.messageId,dbGroup.voiceLength,
													dbGroup.imgWidth, dbGroup.imgHeight,dbGroup.headerUrl,
													dbGroup.roomName,dbGroup.fromUserNickName);
											LogUtils.i("如果进群成功","是否超过60s---2"+dbGroup.messageId);
										}
									}
								}
							}
						}).start();
					}
				}
			}
		}
		
	}
	
	private void handleChatMessageByType(Message message){
		if (message.getBody() != null) {
			String body = message.getBody().toString();
			if (!TextUtils.isEmpty(body)) {
				// Records the receive time of any one-to-one message with a non-empty body, even
				// one the checks below skip.
				PersonCenter.getInstance(UtilContext.getContext()).setLasttime(
						UtilDate.dateToNoNetString(new Date()));
				DBMessage beanMessage = new DBMessage();
				BeanContent beanContent = JSON.parseObject(body,
						BeanContent.class);
				// The message is only processed when DBMessage.isSingleChunZai returns true for
				// its msgId; otherwise it is dropped without being saved or acknowledged.
				if (DBMessage.isSingleChunZai(beanContent.msgId)) {
					// 好友通过或者未通过消息
					try{
						// A "delete" friend notice only posts the AddFreind event and returns
						// early, so it is neither stored nor acknowledged; "becomeFriends" posts
						// the same event but is then stored like any other message.
						if (!TextUtils.isEmpty(beanContent.friendsNotice)&& beanContent.friendsNotice.equals("delete")) {
							EventBus.getDefault().post(new BusEvents.AddFreind());
							return;
						}
						if("becomeFriends".equals(beanContent.type)){
							EventBus.getDefault().post(new BusEvents.AddFreind());
						}
					}catch(Exception ex){

					}
					if (beanContent != null) {
						beanMessage.content = beanContent.content;
						try {
							// Each optional part (img, voice) sits in its own try block, so a
							// missing part only leaves that field unset instead of aborting the
							// whole message.
							beanMessage.thumbnailUrl = beanContent.img.url;
						} catch (Exception e) {
						}
						try {
							beanMessage.voiceurl = beanContent.voice.url;
							beanMessage.voiceLength = beanContent.voice.timeLength;
							// The download thread starts before the row is saved below; it reads
							// voiceurl and later broadcasts beanMessage with whatever fields it
							// has by then.
							new Thread(new Runnable() {
								@Override
								public void run() {
									if(!TextUtils.isEmpty(beanMessage.voiceurl)){
										download(beanMessage.voiceurl, beanContent.msgId,
												beanMessage,null,1);
									}
								}
							}).start();
						} catch (Exception e) {
						}
						// "1" marks one-to-one and isSend "2" marks an incoming message; the group
						// handler uses isSingle "2" with the same isSend value.
						beanMessage.isSingle = "1";
						String strFrom = ConfigUtil.getUserName(message
								.getFrom());
						// A sender that resolves to an empty user name causes the whole message to
						// be discarded, including the save and the receipt.
						if (!StringUtils.isEmpty(strFrom)) {
							beanMessage.from = strFrom;
							beanMessage.isSend = "2";
							beanMessage.to = ConfigUtil.getUserName(message
									.getTo());
							// Uses the delayed-delivery stamp when the server attached one, for
							// example for messages stored while offline, and otherwise the local
							// receive time.
							beanMessage.date = getMessageTime(message) == null ? new Date()
									: getMessageTime(message);
							beanMessage.messageId = beanContent.msgId;
							beanMessage.targetNickName = beanContent.nickname;
							beanMessage.type = beanContent.type;
							beanMessage.headerUrl=beanContent.headerUrl;
							// Contact-card fields are stored as "" rather than null whenever the
							// card is present but a field is missing.
							if (beanContent.contact != null) {
								beanMessage.namecard_name = beanContent.contact.name == null ? ""
										: beanContent.contact.name;
								beanMessage.namecard_zhiwu = beanContent.contact.zw == null ? ""
										: beanContent.contact.zw;
								beanMessage.linkman_peopleid = beanContent.contact.lid == null ? ""
										:  beanContent.contact.lid;
								beanMessage.linkman_linktype = beanContent.contact.linkType == null ? ""
										:  beanContent.contact.linkType;
								beanMessage.namecard_bm = beanContent.contact.bm == null ? ""
										: beanContent.contact.bm;
								beanMessage.namecard_userHeadPic = beanContent.contact.userHeadPic == null ? ""
										: beanContent.contact.userHeadPic;
								beanMessage.namecard_tel = beanContent.contact.tel == null ? ""
										: beanContent.contact.tel;
								beanMessage.namecard_sex = beanContent.contact.sex == null ? ""
										: beanContent.contact.sex;
								beanMessage.namecard_cmp = beanContent.contact.cmp == null ? ""
										: beanContent.contact.cmp;
								beanMessage.email = beanContent.contact.email == null ? ""
										: beanContent.contact.email;
							}
							if (beanContent.map != null) {
								beanMessage.mapUrl = beanContent.map.url;
								beanMessage.address = beanContent.map.address;
								beanMessage.longitude = beanContent.map.longitude;
								beanMessage.latitude = beanContent.map.latitude;
							}
							if (beanContent.shareURL != null) {
								beanMessage.shareLinkUR = beanContent.shareURL.shareLinkURL;
								beanMessage.shareDetail = beanContent.shareURL.shareDetail;
								beanMessage.shareTitle = beanContent.shareURL.shareTitle;
								beanMessage.shareImage = beanContent.shareURL.shareImage;
								beanMessage.shareCompany = beanContent.shareURL.shareCompany;
							}
							if (beanContent.skyShare != null) {
								beanMessage.diskShareSize = beanContent.skyShare.shareSize;
								beanMessage.diskShareTitle = beanContent.skyShare.shareTitle;
								beanMessage.diskShareIcon = beanContent.skyShare.shareIcon;
								beanMessage.diskShareType = beanContent.skyShare.shareType;
							}
							if (beanContent.autovideo != null) {
								beanMessage.autovideoUrl = beanContent.autovideo.url;
								beanMessage.autovideoTime = beanContent.autovideo.timeLength;
							}
							if (beanContent.applicationDevNd != null) {
								beanMessage.fbUrl = beanContent.applicationDevNd
										.applicationDevNdLinkURL;
								beanMessage.fbTitle = beanContent.applicationDevNd.applicationDevNdTitle;
							}

							beanMessage.save();
							/* 语音消息在下载完成后再通知 */
							if (!"voice".equals(beanMessage.type)) {
								Intent intent = new Intent(
										"com.brarivan.glt.action.MESSAGE");
								intent.putExtra(
										"EXTRA_NEW_MESSAGE",
										beanMessage);
								intent.setPackage(UtilContext.getContext().getPackageName());
								UtilContext.getContext().sendBroadcast(
										intent);
							}
							// The receipt is sent only after the row is saved.
							ackToServer(message);
						}

					}
				}
			}
		}
		
	}

	public  void handleChatGroupMEssage(Message message){
		if (message.getBody() != null) {
			String body = message.getBody().toString();
			if (!TextUtils.isEmpty(body)) {
				BeanContent beanContent = JSON.parseObject(body,
						BeanContent.class);
				Log.w(message.getFrom()+ ":" + message.getBody());
				// The group message is only processed when DBGroupMessage.isChunZai returns true
				// for its msgId.
				if (DBGroupMessage.isChunZai(beanContent.msgId)) {
					DBGroupMessage groupMessage = new DBGroupMessage();
					groupMessage.isSingle = "2";
					try {
						groupMessage.roomId = message.getFrom().split("@")[0];
						groupMessage.from = ConfigUtil.getUserName(message
								.getFrom().split("/")[1]);
						groupMessage.fromUserNickName=beanContent.fromUserNickName;
					} catch (Exception e) {
					}
					try {
						groupMessage.content = beanContent.content;
						groupMessage.roomName = beanContent.nickname;
						// The nickname field of a group message is treated as the room name and
						// written to the chat list for this room.
						DBChatListItem.saveRoomName(groupMessage.roomName,
								groupMessage.roomId);
					} catch (Exception e) {
					}
					
					groupMessage.isSend = "2";
					try {
						groupMessage.kick_ofid = beanContent.kick.ofid;
						groupMessage.kick_ofname = beanContent.kick.ofname;
						groupMessage.kick_createrid = beanContent.kick.createrid;
						groupMessage.kick_creatername = beanContent.kick.creatername;
						// When the kicked user id equals the current user's id, the client leaves
						// the room and updates the chat list; the kick message is still saved
						// below.
						if (!TextUtils.isEmpty(groupMessage.kick_ofid)
								&& groupMessage.kick_ofid.equals(PersonCenter
										.getInstance(
												UtilContext.getContext())
										.getUserofId())) {
							exitRoom(groupMessage.roomId);
						}
					} catch (Exception e) {
					}
					try {
						groupMessage.thumbnailUrl = beanContent.img.url;
					} catch (Exception e) {
					}
					try {
						groupMessage.voiceurl = beanContent.voice.url;
						groupMessage.voiceLength = beanContent.voice.timeLength;
						// As in the one-to-one path, the voice download runs in parallel with the
						// save and broadcasts this groupMessage once the file is stored.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(groupMessage.voiceurl)){
									download(groupMessage.voiceurl,
											beanContent.msgId,null,
											groupMessage,2);
								}
							}
						}).start();
						
						
					} catch (Exception e) {
					}
					try {
						groupMessage.type = beanContent.type;
						groupMessage.messageId = beanContent.msgId;
						groupMessage.headerUrl=beanContent.headerUrl;
						// A failure in this block leaves type, messageId or date unset, but the
						// message is still saved.
						groupMessage.date = getMessageTime(message) == null ? new Date()
								: getMessageTime(message);
					} catch (Exception e) {
					}
					
					try {
						if (beanContent.joinTheWelcome != null) {
							groupMessage.join_name = beanContent.joinTheWelcome.userName == null ? ""
									: beanContent.joinTheWelcome.userName;
							groupMessage.join_ofid = beanContent.joinTheWelcome.ofid == null ? ""
									: beanContent.joinTheWelcome.ofid;
							groupMessage.roomName = beanContent.nickname;
						}
					} catch (Exception e) {
					}
					try {
						if (beanContent.contact != null) {
							groupMessage.namecard_name = beanContent.contact.name == null ? ""
									: beanContent.contact.name;
							groupMessage.namecard_zhiwu = beanContent.contact.zw == null ? ""
									: beanContent.contact.zw;
							groupMessage.namecard_bm = beanContent.contact.bm == null ? ""
									: beanContent.contact.bm;
							groupMessage.linkman_peopleid = beanContent.contact.lid == null ? ""
									: beanContent.contact.lid;
							groupMessage.linkman_linktype = beanContent.contact.linkType == null ? ""
									: beanContent.contact.linkType;
							groupMessage.email = beanContent.contact.email == null ? ""
									: beanContent.contact.email;
							groupMessage.namecard_sex = beanContent.contact.sex == null ? ""
									: beanContent.contact.sex;
							groupMessage.namecard_tel = beanContent.contact.tel == null ? ""
									: beanContent.contact.tel;
							groupMessage.namecard_userHeadPic = beanContent.contact.userHeadPic == null ? ""
									: beanContent.contact.userHeadPic;
						}
						if (beanContent.map != null) {
							groupMessage.mapUrl = beanContent.map.url;
							groupMessage.address = beanContent.map.address;
							groupMessage.longitude = beanContent.map.longitude;
							groupMessage.latitude = beanContent.map.latitude;
						}
						if (beanContent.shareURL != null) {
							groupMessage.shareLinkUR = beanContent.shareURL.shareLinkURL;
							groupMessage.shareDetail = beanContent.shareURL.shareDetail;
							groupMessage.shareTitle = beanContent.shareURL.shareTitle;
							groupMessage.shareImage = beanContent.shareURL.shareImage;
							groupMessage.shareCompany = beanContent.shareURL.shareCompany;
						}
						if (beanContent.autovideo != null) {
							groupMessage.autovideoUrl = beanContent.autovideo.url;
							groupMessage.autovideoTime = beanContent.autovideo.timeLength;
						}

						if("reminduser".equals(beanContent.type)){
							// For "reminduser" messages, the list of mentioned users is stored as
							// a JSON string in the diskShareType column.
							groupMessage.diskShareType=JSON.toJSON(beanContent.reminduserlist).toString();
						}
						// Save and broadcast share one try block, so a failed save also suppresses
						// the broadcast.
						groupMessage.save();
						/* 语音消息在下载完成后再通知 */
						if (!"voice".equals(groupMessage.type)) {
							Intent intent = new Intent(
									"com.brarivan.glt.action.ROOM_MESSAGE");
							intent.putExtra(
									"EXTRA_NEW_ROOM_MESSAGE",
									groupMessage);
							intent.setPackage(UtilContext.getContext().getPackageName());
							UtilContext.getContext().sendBroadcast(
									intent);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}
	
	private void handleIQ(IQ iq){
		
	}

	/**
	 * Runs on a caller-created background thread and blocks until the whole clip is read.
	 * isChatSingle 1 selects the one-to-one table and broadcast; any other value selects the group
	 * ones, and only the matching message argument is used.
	 */
	private void download(final String TARGET_URL, final String msgId,
			final DBMessage message,final DBGroupMessage dbGroupMessage,final int isChatSingle ) {

		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(TARGET_URL);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			// The content length is only logged; the copy loop reads until end of stream
			// regardless of this value.
			int fileSize = conn.getContentLength();
			Log.e("TAG", "contentLength = " + fileSize);

			/**
			 * 语音下载储存路径
			 */
			String path = AppConfig.getLocalVoiceDownloadPath();
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdir();
			}
			/**
			 * 文件名字.mp3表示音频格式
			 */
			String filename = path + msgId + ".mp3";
			File file = new File(filename);
			// Because the file name is built from msgId, the canonical-path check rejects ids that
			// would resolve outside the voice folder. For example, msgId "../x" is refused, and
			// nothing is written or broadcast.
			if (!isInsideFolder(folder, file)) {
				is.close();
				Log.w(TARGET_URL + " 下载操作失败");
				return;
			}
			/**
			 * 如果文件存在，则删掉
			 */
			if (file.exists()) {
				// An existing clip with the same id is deleted, so a repeated download replaces
				// it.
				file.delete();
			}

			byte[] buf = new byte[1024];

			os = new FileOutputStream(filename);

			int ch = -1;

			// Copies in 1024-byte chunks; read returns -1 at end of stream, and each write uses
			// the count actually read.
			while ((ch = is.read(buf)) != -1){
				os.write(buf, 0, ch);

			}
			
			// 1 为单聊，其余为群聊
			if(isChatSingle == 1){
				// The local path is recorded by msgId before the broadcast, so a receiver reading
				// the row finds the file.
				DBMessage.saveDownLoadVice(filename, msgId);
				try {
					Intent intent = new Intent(
							"com.brarivan.glt.action.MESSAGE");
					intent.putExtra(
							"EXTRA_NEW_MESSAGE",
							message);
					intent.setPackage(UtilContext.getContext().getPackageName());
					UtilContext.getContext().sendBroadcast(
							intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.i("TAG--XmppReceivePacketlistener---DBMessage", "download-finish"+filename);
				
			}else{
				DBGroupMessage.svaeGroupVoice(filename, msgId);
				try {
					Intent intent = new Intent(
							"com.brarivan.glt.action.ROOM_MESSAGE");
					intent.putExtra(
							"EXTRA_NEW_ROOM_MESSAGE",
							dbGroupMessage);
					intent.setPackage(UtilContext.getContext().getPackageName());
					UtilContext.getContext().sendBroadcast(
							intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtils.i("TAG--XmppReceivePacketlistener---DBGroupMessage", "download-finish"+filename);
			}
			
			Log.e("TAG", "download-finish");
			Log.e("TAG", filename);
			Log.e("TAG", "存在本地");

			// Closed here on success and again in finally; the finally block ignores errors from
			// the second close and also closes the streams when an exception is thrown midway.
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TARGET_URL + " 下载操作失败");
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException e) {
			}
			try {
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Compares canonical paths, which resolves "..", ".", and symbolic links, and requires the
	 * file's path to start with the folder path followed by a separator.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		// The trailing separator keeps a sibling folder with a longer name from matching. For
		// example, base "/a/voice" becomes "/a/voice/", so "/a/voice2/x.mp3" is rejected.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * 获取消息的时间
	 * 
	 * @param message
	 * @return
	 */
	public Date getMessageTime(Message message) {
		Date sentTime = null;
		// 取 <delay xmlns="urn:xmpp:delay" /> 中的时间
		DelayInformation inf = (DelayInformation) message.getExtension(
				"delay", "urn:xmpp:delay");
		// Returns null when there is no delay extension or it has no stamp; both callers then use
		// the current time.
		if (inf != null) {
			if (inf.getStamp() != null) {
				LogUtils.i("SmackManager", inf.getStamp().toString());
				sentTime = inf.getStamp();
			}
		}
		return sentTime;
	}

	/**
	 * Leaves the chat room on the server and removes or updates its local chat-list entry.
	 */
	public static void  exitRoom(String roomId){
		XmppManagerUtil.leaveChatRoom(roomId);
		DBChatListItem.exitRoom(roomId);	
	}

}
