/*
 * Runs a resend loop over the pending-message queue MyApplication.sendQueue. Each queued value is
 * a message id, looked up in both the group and the single-chat tables. When
 * UtilDate.compare_date60 returns true for the stored date, a MoreMessageFailed event is posted on
 * EventBus and the id leaves the queue. Otherwise the message is sent again through SendMessage
 * unless the network flags block it. Two drivers can call sendFileMessage(): the run() loop on
 * this thread, and the Timer-plus-Handler pair set up by checkMessage(). Because sendFileMessage()
 * is synchronized on the instance, passes from both drivers on one object never overlap.
 */
package com.brarivan.glt.common;

import android.os.Handler;

import com.cy.app.UtilContext;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MessageReSendLinstener extends Thread {
	public static final int reSend = 30;

	public MessageReSendLinstener() {

	}



	@Override
	public void run() {
		// The loop has no exit, and an InterruptedException is only printed, so interrupting the
		// thread does not end it.
		while (true) {
			try {
				// The first pass happens five seconds after start, and each later pass starts five
				// seconds after the previous one ends.
				Thread.sleep(5000);
				LogUtils.i("测试60s执行一次", "测试");
				sendFileMessage();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Values of sendQueue are message ids. Each id is looked up in both the group table and the
	 * single-chat table.
	 */
	synchronized public void  sendFileMessage() {
		// An empty queue makes the pass do nothing. sendQueue is created in
		// MyApplication.onCreate, so this relies on the application having started.
		if (MyApplication.sendQueue.size() != 0){
			// Iterates over a copy so that removing entries from sendQueue inside the loop cannot
			// break the iteration.
			LinkedHashMap<String,String> tempMap = new LinkedHashMap<>(MyApplication.sendQueue);
			LogUtils.i("测试60s执行一次","是否超过60s---------98----------------Size"+tempMap.size());
			try {
				int i = 0;
				// Only the values are used. The removals below go by key with messageId, so an
				// entry is dropped only if it was queued with its message id as the key.
				for(String item:tempMap.values()){
					i++;
					// Each id has its own try, so one bad row or failed send does not stop the
					// rest of the pass.
					try{
						LogUtils.i("测试60s执行一次","测试11111111111");
						DBGroupMessage dbGroupMessage = DBGroupMessage.queryGrMessageByMsgId(item);
						// Both lookups run for every id, and if both tables hold the id, both
						// branches below act on it.
						DBMessage dbMessage = DBMessage.queryDanMessageByMsgId(item);
						LogUtils.i("测试60s执行一次","测试22222");
						if (dbGroupMessage != null){
							if (UtilDate.compare_date60(dbGroupMessage.date)){
								LogUtils.i("测试60s执行一次","是否超过60s---3--" + dbGroupMessage.messageId);
								EventBus.getDefault().post(new BusEvents.MoreMessageFailed(dbGroupMessage.messageId));
								MyApplication.sendQueue.remove(dbGroupMessage.messageId);
								LogUtils.i("测试60s执行一次","是否超过60s---4--"+dbGroupMessage.messageId);
								LogUtils.i("测试60s执行一次","是否超过60s---------99------"+i+"----------Size"+MyApplication.sendQueue.size());
							}else {
								// The resend is skipped while ConfigUtil.isNetLost is set or any room
								// is still not entered. The id stays queued for a later pass.
								if (ConfigUtil.isNetLost || MyApplication.unEnterroomList.size() != 0){

								}else {
									LogUtils.i("测试60s执行一次","是否超过60s---1--" + dbGroupMessage.messageId + "----"+ dbGroupMessage.roomId );
									LogUtils.i("测试60s执行一次","是否超过60s---------7------"+i+"----------Size"+tempMap.size());
									// A joinTheWelcome message is never resent, yet it stays
									// queued until compare_date60 turns true and it is reported as
									// failed.
									if (!"joinTheWelcome".equals(dbGroupMessage.type)){
										SendMessage.sendReChatGroupMsg(dbGroupMessage.content,
												dbGroupMessage.type, dbGroupMessage.thumbnailUrl,
												dbGroupMessage.voiceurl,
												dbGroupMessage.fileDir == null ? null : new File(dbGroupMessage.fileDir),
												dbGroupMessage.roomId, dbGroupMessage.messageId,
												dbGroupMessage.voiceLength, dbGroupMessage.imgWidth,
												dbGroupMessage.imgHeight, dbGroupMessage.headerUrl,
												dbGroupMessage.roomName,dbGroupMessage.fromUserNickName);
										LogUtils.i("测试60s执行一次","是否超过60s---2"+dbGroupMessage.messageId);
									}
								}
							}
						}else {
							LogUtils.i("测试60s执行一次","是否超过60s---5---");
						}
						if (dbMessage != null){
							if (UtilDate.compare_date60(dbMessage.date)){
								EventBus.getDefault().post(new BusEvents.MoreMessageFailed(dbMessage.messageId));
								MyApplication.sendQueue.remove(dbMessage.messageId);
								LogUtils.i("测试60s执行一次","是否超过60s---"+dbMessage.messageId);
							}else {
								// Unlike the group branch, a single-chat resend waits only on
								// ConfigUtil.isNetLost and not on unEnterroomList.
								if (ConfigUtil.isNetLost) {

								}else {
									// The sender name is the current user's name from
									// PersonCenter, not a value stored on the row.
									SendMessage.sendReChatDanMsg(dbMessage.messageId, PersonCenter.getInstance(UtilContext.getContext()).getUserName(),dbMessage
											.targetNickName, dbMessage.to, dbMessage.content, dbMessage.type, dbMessage.thumbnailUrl,
											dbMessage.voiceurl, dbMessage.fileDir == null ? null : new File(dbMessage.fileDir),
											dbMessage.voiceLength, dbMessage.imgWidth, dbMessage.imgHeight,
											dbMessage.headerUrl);
									LogUtils.i("测试60s执行一次","是否超过60s---"+dbMessage.messageId);
								}
							}
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null until checkMessage() runs.
	 */
	public Handler messageHanlder;

	/**
	 * 每隔5s触发一次消息重发检查
	 */
	public void checkMessage() {
		// A Handler built with no Looper argument binds to the calling thread's Looper, so
		// checkMessage() must run on a thread that has one, and sendFileMessage() then runs on
		// that thread.
		messageHanlder = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						LogUtils.i("Chat-----60s执行一次", "出发");
						sendFileMessage();
						break;
				}
			}

			;
		};
		// The Timer starts at once and fires every 5000 ms on its own thread, handing the work to
		// messageHanlder through a message with what = 0.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Message message = new android.os.Message();
				message.what = 0;
				messageHanlder.sendMessage(message);

			}
		}, 0, 5000);

	}
}
