/*
 * Handles broadcasts of incoming chat messages. A single-chat or group message is read from the
 * intent and dropped when it repeats the last handled id. Otherwise it is written into the
 * chat-list rows (unread count, names, last content) and posted on the EventBus. An audible alert
 * is then debounced: a MyRunnable thread counts five 200 ms ticks in the static DJS, and later
 * messages within 1000 ms of the static TIMESHU reset that count. When the count finishes, the
 * message goes through the Handler to the app notifier's onNewMsg. TIMESHU and DJS are shared by
 * every receiver instance, while isYun belongs to one instance.
 */
package com.brarivan.glt.smack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cy.app.Log;
import com.cy.app.UtilContext;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.database.DBRoomInfo;
import com.brarivan.glt.utils.AppConfig;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class BaseMessageReceiver extends BroadcastReceiver {

    /**
     * Action strings compared with the intent action in onReceive; only ACTION_NEW_MESSAGE,
     * ACTION_NEW_ROOM_MESSAGE and ACTION_NEW_ROOMCHAT have a branch there.
     */
    public static final String ACTION_NEW_MESSAGE = "com.brarivan.glt.action.MESSAGE";
    public static final String ACTION_NEW_KEFU = "com.brarivan.glt.action.KEFU";//客服房间
    public static final String ACTION_NEW_ROOM_MESSAGE = "com.brarivan.glt.action.ROOM_MESSAGE";
    public static final String ACTION_NEW_ROOMCHAT = "com.brarivan.glt.action.ROOMCHAT";

    /**
     * The two message keys carry a Serializable DBMessage or DBGroupMessage, and EXTRA_NEW_ROOMID
     * carries a string read in the room-chat branch.
     */
    public static final String EXTRA_NEW_MESSAGE = "EXTRA_NEW_MESSAGE";
    public static final String EXTRA_NEW_KEFU = "EXTRA_NEW_KEFU";
    public static final String EXTRA_NEW_ROOM_MESSAGE = "EXTRA_NEW_ROOM_MESSAGE";
    public static final String EXTRA_NEW_ROOMID = "EXTRA_NEW_ROOMID";

    /**
     * Time in ms of the last broadcast that reached the alert step, compared with the next one to
     * detect a burst within 1000 ms.
     */
    public static long TIMESHU = 0;
    /**
     * Count of 200 ms ticks a waiting MyRunnable has slept; the alert fires at 5, and onReceive
     * sets it back to 0 to push the alert later.
     */
    public static int DJS = 0;
    public String ticroomid;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // One timestamp per broadcast, used both for the 1000 ms burst check and as the next
        // TIMESHU.
        final long dtime = System.currentTimeMillis();
        // The shared tempChatContents collection is emptied on every broadcast, whatever action it
        // carries.
        Constants.tempChatContents.clear();

        if (intent.getAction().equals(ACTION_NEW_MESSAGE)) {
            final DBMessage message =
                    (DBMessage) intent.getSerializableExtra(EXTRA_NEW_MESSAGE);

            LogUtils.i("BaseMessageReceiver---","message.messageId--"+message.messageId+"----msgid--"+ Constants.msgid);
            // Constants.msgid holds the id handled last, so the same id arriving twice in a row is
            // dropped here with nothing updated.
            if (!message.messageId.equals(Constants.msgid)) {
                // When this is true only the nickname is refreshed; the unread count, header, list
                // item, EventBus post and alert are all skipped.
                boolean isChongfu = DBMessage.isChongxiMessage(message.messageId);
                Constants.msgid = message.messageId;

                Log.e("TAG", "存在本地message");
                DBChatListItem.upDateSingname(message.from,
                        message.targetNickName);

                if (isChongfu) {
                } else {

                    // Adds one unread to the sender's chat row.
                    DBChatListItem.updateUnReadCount(message.from, 1, true);

                    DBChatListItem.upDateHeaderUrl(message.from,
                            message.headerUrl);
                    Date d = new Date();
                    // Passes both the current time and the message's own date, formatted by
                    // UtilDate, to the list row.
                    DBChatListItem.upDateItem(message.from, 0, message.content,
                            "1", message.targetNickName, message.type, d,
                            UtilDate.dateToStrngchat(message.date));

                    // Posted before the alert logic, so subscribers update at once while the
                    // notifier call comes at least 1000 ms later.
                    EventBus.getDefault().post(message);

                    // When the last alert request was under 1000 ms ago and the latest MyRunnable of
                    // this receiver has not finished yet, DJS is set back to 0. A waiting runnable then
                    // restarts its 5 x 200 ms countdown instead of a second thread being started.
                    // Example: messages 300 ms apart keep resetting DJS, and one alert plays about
                    // 1 s after the last one.
                    if (dtime-TIMESHU<1000){
                        if (isYun){
                            new Thread(new MyRunnable(message)).start();
                        }else {
                            DJS=0;
                        }
                    }else {
                        new Thread(new MyRunnable(message)).start();
                    }

                    // Stored on every path, including a bare DJS reset, so each message moves the
                    // 1000 ms window forward.
                    TIMESHU=dtime;
                }
            }
        }else if (intent.getAction().equals(ACTION_NEW_ROOM_MESSAGE)) {// 接收群聊消息
            final DBGroupMessage message = (DBGroupMessage) intent
                    .getSerializableExtra(EXTRA_NEW_ROOM_MESSAGE);
            // A group message goes further only when queryIsMsgIdExist returns true for its id.
            boolean isMsgIdExist = DBGroupMessage.queryIsMsgIdExist(message.messageId);

            if (isMsgIdExist) {
                LogUtils.i("BaseMessageReceiver---","message.messageId--"+message.messageId+"----msggroupid--"+ Constants.msggroupid);
                // Constants.msggroupid is kept apart from msgid, so a single-chat id and a group
                // id never mask each other.
                if (!message.messageId.equals(Constants.msggroupid)) {
                    Log.w("保存群聊消息到数据库");

                    Constants.msggroupid = message.messageId;

                    // Adds one unread to the room's row, then refreshes its name, type and last
                    // content.
                    DBChatListItem.addRoomUnReadCount(
                            message.roomId, message.roomName,
                            1);
                    DBChatListItem.updateNewRoomName(
                            message.roomId, message.roomName, message.type,message.content);

                    // For remindalluser the room row also gets the current time in ms, as a
                    // string, through upDateGroupAdmin.
                    if ("remindalluser".equals(message.type)) {
                        DBChatListItem.upDateGroupAdmin("" + System.currentTimeMillis(), message.roomId);
                    }

                    // A non-empty diskShareType is stored on the room row through upDateAtSingle.
                    if (!StringUtils.isEmpty(message.diskShareType)){
                        DBChatListItem.upDateAtSingle(message.diskShareType,message.roomId);
                    }
                    EventBus.getDefault().post(message);

                    // An empty queryMianDaRao result for the room alerts on any message. Otherwise
                    // only remindalluser alerts, or reminduser when diskShareType contains the
                    // current user's id as a substring.
                    if (TextUtils.isEmpty(DBRoomInfo.queryMianDaRao(message.roomId))){

                            if (dtime-TIMESHU<1000){
                                if (isYun){
                                    new Thread(new MyRunnable(message)).start();
                                }else {
                                    DJS=0;
                                }
                            }else {
                                new Thread(new MyRunnable(message)).start();
                            }

                            TIMESHU=dtime;

                    }else if (message.type.equals("remindalluser")){
                        if (dtime-TIMESHU<1000){
                            if (isYun){
                                new Thread(new MyRunnable(message)).start();
                            }else {
                                DJS=0;
                            }
                        }else {
                            new Thread(new MyRunnable(message)).start();
                        }

                        TIMESHU=dtime;

                    }else if (message.type.equals("reminduser")){

                        if (message.diskShareType.contains(PersonCenter.getInstance(UtilContext.getContext()).getUserofId())){
                            if (dtime-TIMESHU<1000){
                                if (isYun){
                                    new Thread(new MyRunnable(message)).start();
                                }else {
                                    DJS=0;
                                }
                            }else {
                                new Thread(new MyRunnable(message)).start();
                            }

                            TIMESHU=dtime;
                        }

                    }

                    // addRoom runs only when kick_createrid is null.
                    if (message.kick_createrid == null) {
                        DBChatListItem.addRoom(message.roomId);
                    }
                }
            }
        } else if (intent.getAction().equals(ACTION_NEW_ROOMCHAT)) {
            String announc = intent.getStringExtra(EXTRA_NEW_ROOMID);
        }

    }

    /**
     * Delays one alert by sleeping in 200 ms steps until DJS reaches 5. The wait is 1000 ms when
     * left alone, and it starts over each time onReceive zeroes DJS.
     */
    class MyRunnable implements Runnable{
        DBMessage message;

        MyRunnable(DBMessage message){
            this.message=message;
            // Marking the instance busy makes bursts reset DJS rather than start another thread
            // while this one waits.
            isYun=false;
        }
        @Override
        public void run() {
            // DJS is static, so runnables alive at the same time in different receivers advance
            // and read the same counter.
            while (DJS<5){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A tick is counted even when the sleep was interrupted.
                DJS++;
            }
            if (message!=null){
                // Handed to the Handler so the notifier call runs on the Handler's thread, not on
                // this worker.
                Message m =new Message();
                m.obj=message;
                handler.sendMessage(m);
            }
            // Until the next MyRunnable is created, bursts inside 1000 ms start a new thread
            // instead of resetting DJS.
            isYun=true;
            // Zeroed so the next runnable starts a full five-tick wait.
            DJS=0;
        }
    }

    /**
     * False from the moment a MyRunnable of this instance is constructed until its run ends, then
     * true.
     */
    boolean isYun=false;

    /**
     * Built without a Looper argument, so it delivers on the thread that constructed this
     * receiver.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DBMessage message = (DBMessage) msg.obj;
            MyApplication.getmInstance().getNotifier().onNewMsg(message);
        }
    };

    /**
     * 根据连接下载语音文件
     */
    private void download(String bmfile, String messageId,
                          DBMessage message, int isChatSingle) {
        // Declared outside the try so finally can close whichever stream was opened.
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(bmfile);
            URLConnection connection = url.openConnection();
            is = connection.getInputStream();
            // The length is only logged; the copy loop reads until end of stream.
            int contentLength = connection.getContentLength();

            Log.e("TAG", "contentLength = " + contentLength);
            byte b[] = null;

            // mkdir creates only the last directory level, and the file name is built by plain
            // concatenation, so the configured path has to end with a separator.
            String str = AppConfig.getLocalVoiceDownloadPath();
            File file = new File(str);
            if (!file.exists()) {
                file.mkdir();
            }
            String fileName =str + messageId + ".mp3";
            // An existing file of the same name is deleted first, so each download replaces it.
            if (new File(fileName).exists()) {
                File files = new File(fileName);
                files.delete();
            }
            b = new byte[1024];
            int j = 0;
            os = new FileOutputStream(fileName);
            // Copies in 1024-byte chunks until read returns -1.
            while ((j = is.read(b)) != -1) {
                os.write(b, 0, j);

            }
            // isChatSingle 1 records the path for the single-chat message; any other value records
            // it for the group message.
            if (isChatSingle == 1) {
                DBMessage.saveDownLoadVice(fileName, messageId);
            } else {
                DBGroupMessage.svaeGroupVoice(fileName, messageId);
            }

            Log.e("TAG", "download-finish");
            Log.e("TAG", fileName);
            Log.e("TAG", "存在本地");
            os.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(bmfile + " 下载操作失败");
        } finally {
            try {
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves the XMPP room before removing it from the chat list.
     */
    public static void exitRoom(String roodid) {

        XmppManagerUtil.leaveChatRoom(roodid);
        DBChatListItem.exitRoom(roodid);
    }


    /**
     * Receives events only while this instance is registered with EventBus.getDefault(); it keeps
     * the event's room id in ticroomid.
     */
    @Subscribe
    public void onEvent(BusEvents.TirenNoMusic tirenNoMusic) {
        ticroomid=tirenNoMusic.roomid;
    }
}
