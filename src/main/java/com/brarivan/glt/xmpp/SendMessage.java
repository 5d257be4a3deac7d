/*
 * Turns chat, group and notice requests into MessageBean payloads wrapping a BeanContent and hands
 * them to XmppManagerImpl for sending over XMPP. A successful send is often followed by a push
 * request through UtilNetReq, titled with the current user's name from PersonCenter. Sends run on
 * the calling thread, on a new Thread, or on ThreadPoolUtil, depending on the method. Rows go to
 * DBMessage for one-to-one chats and to DBGroupMessage for rooms. Whether a row is saved, and
 * when, differs per method. Some methods also register the message id with MyApplication.putMap.
 * The push helpers differ mainly in whether they prepare, run or leave alone the calling thread's
 * Looper.
 */
package com.brarivan.glt.xmpp;

import android.os.Looper;
import android.text.TextUtils;

import com.cy.app.UtilContext;
import com.brarivan.glt.bean.BeanXmpp;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.MyApplication;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.common.UtilNetReq;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;
import com.brarivan.glt.http.HttpJsonReqeust;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ThreadPoolUtil;
import com.brarivan.glt.xmpp.chatbean.MessageBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Declares no fields and only static methods, so any state these methods share lives in
 * MyApplication, PersonCenter, XmppManagerImpl and the database helpers.
 */
public class SendMessage {


    //发送聊天消息(单聊)
    public static void sendChatDanMsg(final String msgId, final String myNickName, final String targetNickName, final String targetUserId, String msg,
                                      final String type, String imgUrl, final String voiceUrl, File imgfile, final String voiceLength, String imgWidth,
                                      String imgHeight, final String headPicUrl) {


        // One-to-one send. An empty text, nickname, header url or image field is replaced by a
        // single space, so the payload never carries an empty value for those fields. The XMPP
        // send runs on a new thread whose result is not awaited; that thread requests the push
        // only when the send succeeded.
        final MessageBean messageBean = new MessageBean();
        // type is dereferenced with equals further down, so a null type throws
        // NullPointerException before anything is sent, registered or saved. imgfile and
        // voiceLength are set on the MessageBean itself rather than inside the BeanContent
        // payload.
        final BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        messageBean.file = imgfile;
        messageBean.voiceLength = voiceLength;
        if (!StringUtils.isEmpty(msg)) {
            beanContent.content = msg;
        } else {
            beanContent.content = " ";
        }
        if (!StringUtils.isEmpty(myNickName)) {
            beanContent.nickname = myNickName;
        } else {
            beanContent.nickname = " ";
        }
        if (!StringUtils.isEmpty(headPicUrl)) {
            beanContent.headerUrl = headPicUrl;
        } else {
            beanContent.headerUrl = " ";
        }
        // The same msgId goes into the payload, into MyApplication.putMap and into
        // DBMessage.saveSendMessage, so all three refer to one message.
        beanContent.msgId = msgId;
        if (type.equals("becomeFriends")) {
            // Only a newly constructed BecomeFriends object is attached, and none of its fields
            // are set here.
            BeanContent.BecomeFriends becomebean = new BeanContent.BecomeFriends();
            if (becomebean != null) {
                beanContent.becomeFriends = becomebean;
            } else {
                beanContent.becomeFriends = null;
            }
        }
        // Each image field falls back to a single space on its own. For example, imgWidth null and
        // imgHeight "480" give width " " and height "480".
        if (type.equals("image")) {
            BeanContent.Img img = new BeanContent.Img();
            if (!StringUtils.isEmpty(imgUrl)) {
                img.url = imgUrl;
            } else {
                img.url = " ";
            }
            if (!StringUtils.isEmpty(imgWidth)) {
                img.width = imgWidth;
            } else {
                img.width = " ";
            }
            if (!StringUtils.isEmpty(imgHeight)) {
                img.height = imgHeight;
            } else {
                img.height = " ";
            }
            beanContent.img = img;
        }
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            if (!StringUtils.isEmpty(voiceUrl)) {
                voiceObj.url = voiceUrl;
            } else {
                voiceObj.url = " ";
            }
            if (!StringUtils.isEmpty(voiceLength)) {
                voiceObj.timeLength = voiceLength;
            } else {
                voiceObj.timeLength = " ";
            }
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            // Video has no parameters of its own: it reuses voiceLength for timeLength and
            // voiceUrl for url, with the same single-space fallback.
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            if (!StringUtils.isEmpty(voiceLength)) {
                autovideo.timeLength = voiceLength;
            } else {
                autovideo.timeLength = " ";
            }
            if (!StringUtils.isEmpty(voiceUrl)) {
                autovideo.url = voiceUrl;
            } else {
                autovideo.url = " ";
            }
            beanContent.autovideo = autovideo;
        }
        // The sender is the logged-in user read from PersonCenter at call time and is never taken
        // from the parameters.
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = targetUserId;//  收消息用户id
        messageBean.beanContent = beanContent;
        // The id is registered before the send thread starts, so the entry is present whether the
        // send later succeeds or fails.
        MyApplication.putMap(msgId, msgId);
        // The send thread requests the push only when its send returned true. The row is saved at
        // once, whatever the result, so it exists before the server's ack can arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // sendMessage runs on the worker thread, so however long it takes, the caller has
                // already returned.
                if (!XmppManagerImpl.getInstance().sendMessage(messageBean)) {
                    return;
                }
                // The push title is "<user name>:<msg>" for text, so a user named A sending "hi" gives
                // "A:hi". Media and location use a fixed phrase after the colon. Any other type sends
                // no push. These variants never touch the Looper.
                if (type.equals("text")) {
                    sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, null, targetNickName);
                } else if (type.equals("image")) {
                    sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一张图片", null, targetNickName);
                } else if (type.equals("voice")) {
                    sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段语音", null, targetNickName);
                } else if (type.equals("autovideo")) {
                    sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段视频", null, targetNickName);
                } else if (type.equals("location")) {
                    sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", null, targetNickName);
                }
            }
        }).start();
        // Image, voice and video get no row here. Any other type, such as text or location, is
        // saved with latitude and longitude -1 and the trailing flags 1, 1, 1.
        if (!type.equals("image") && !type.equals("voice") && !type.equals("autovideo")) {
            DBMessage.saveSendMessage(msgId, targetNickName, targetUserId, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, null, null, -1, -1, headPicUrl, 1, 1, 1);
        }


    }

    //发送失败后重发此消息(单聊)
    public static void sendReChatDanMsg(final String msgId, final String myNickName, final String targetNickName, final String targetUserId, String msg,
                                        final String type, String imgUrl, final String voiceUrl, File imgfile, final String voiceLength, String imgWidth,
                                        String imgHeight, final String headPicUrl) {


        // Builds the same payload as sendChatDanMsg, with the same single-space fallbacks.
        // However, it sends on the calling thread, writes no database row and never calls
        // MyApplication.putMap.
        final MessageBean messageBean = new MessageBean();
        final BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        messageBean.file = imgfile;
        messageBean.voiceLength = voiceLength;
        if (!StringUtils.isEmpty(msg)) {
            beanContent.content = msg;
        } else {
            beanContent.content = " ";
        }
        if (!StringUtils.isEmpty(myNickName)) {
            beanContent.nickname = myNickName;
        } else {
            beanContent.nickname = " ";
        }
        if (!StringUtils.isEmpty(headPicUrl)) {
            beanContent.headerUrl = headPicUrl;
        } else {
            beanContent.headerUrl = " ";
        }
        beanContent.msgId = msgId;
        if (type.equals("becomeFriends")) {
            BeanContent.BecomeFriends becomebean = new BeanContent.BecomeFriends();
            if (becomebean != null) {
                beanContent.becomeFriends = becomebean;
            } else {
                beanContent.becomeFriends = null;
            }
        }
        if (type.equals("image")) {
            BeanContent.Img img = new BeanContent.Img();
            if (!StringUtils.isEmpty(imgUrl)) {
                img.url = imgUrl;
            } else {
                img.url = " ";
            }
            if (!StringUtils.isEmpty(imgWidth)) {
                img.width = imgWidth;
            } else {
                img.width = " ";
            }
            if (!StringUtils.isEmpty(imgHeight)) {
                img.height = imgHeight;
            } else {
                img.height = " ";
            }
            beanContent.img = img;
        }
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            if (!StringUtils.isEmpty(voiceUrl)) {
                voiceObj.url = voiceUrl;
            } else {
                voiceObj.url = " ";
            }
            if (!StringUtils.isEmpty(voiceLength)) {
                voiceObj.timeLength = voiceLength;
            } else {
                voiceObj.timeLength = " ";
            }
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            if (!StringUtils.isEmpty(voiceLength)) {
                autovideo.timeLength = voiceLength;
            } else {
                autovideo.timeLength = " ";
            }
            if (!StringUtils.isEmpty(voiceUrl)) {
                autovideo.url = voiceUrl;
            } else {
                autovideo.url = " ";
            }
            beanContent.autovideo = autovideo;
        }
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = targetUserId;//  收消息用户id
        messageBean.beanContent = beanContent;
        // When this media check matches, imgUrl must be non-empty, and voiceUrl too for voice and
        // video. Otherwise the method returns before anything is sent or logged.
        if (type == "autovideo" || type == "voice" || type == "image") {
            // For example, type image with imgUrl "a.jpg" passes even when voiceUrl is empty.
            // Voice with imgUrl "a.jpg" and an empty voiceUrl returns here.
            if (StringUtils.isEmpty(imgUrl) || (type != "image" && StringUtils.isEmpty(voiceUrl))) {
                return;
            }
        }
        // The send runs on the calling thread, and this method waits for its result before
        // deciding on the push.
        final boolean isSend = XmppManagerImpl.getInstance().sendMessage(messageBean);
        // The log line is written after every send attempt that reaches this point, whether the
        // send succeeded or not.
        LogUtils.i("再次消息发送成功", "{\"vjspid\":\"" + msgId + "\"" + "}" + "内容---:" + msg);
        if (isSend) {
            // The push runs on a fresh thread that prepares its own Looper first. That looper is
            // quit once the push is requested, so the thread ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A newly started Thread has no Looper yet, so prepare cannot throw for an
                    // existing one here.
                    Looper.prepare();
                    // Each push call has its own try block. An exception in one branch is printed,
                    // and the thread still reaches the quit at the end.
                    if (type.equals("text")) {
                        try {
                            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, null, targetNickName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("image")) {
                        try {
                            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一张图片", null, targetNickName);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("voice")) {
                        try {
                            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段语音", null, targetNickName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("autovideo")) {
                        try {
                            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段视频", null, targetNickName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("location")) {
                        try {
                            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", null, targetNickName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Looper.myLooper().quit();
                }
            }).start();

        }
    }


    //发送推送通知(@功能)
    public static void sendPushTextAtFriend(final String targetUserId, String pushTitle, final String roomId, final String roomName, final String targetmember) {
        // A Looper is prepared only when the calling thread has none, and the thread is not
        // blocked after the request is handed off. The callback's result is not acted on.
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, so the null check lets
            // this method be called from any thread.
            Looper.prepare();
        }
        // Within this file, targetmember is the comma-joined id string built by
        // sendGroupAtFriendSingle, passed through unchanged.
        UtilNetReq.sendChatMessageAtFriend(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, targetmember, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {

                }
            }
        });

    }


    //发送推送通知(@全部)
    public static void sendPushTextAtALLFriend(final String targetUserId, String pushTitle, final String roomId, final String roomName) {
        // Same Looper rules as sendPushTextAtFriend. A Looper is prepared only when missing, and
        // this call does not block afterwards.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Unlike the single-member variant, no member string is passed; only the room id and name
        // describe the target.
        UtilNetReq.sendChatMessageAtALLFriend(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {

                }
            }
        });
    }


    //发送推送通知(不启动Looper)
    public static void sendPushTextNoLooper(final String targetUserId, String pushTitle, final String roomId, final String roomName) {
        // Neither prepares nor runs a Looper, so this returns as soon as
        // UtilNetReq.sendChatMessage returns. It is the helper the threaded send paths in this
        // file call.
        UtilNetReq.sendChatMessage(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {

                }
            }
        });
    }


    //发送推送通知(在当前线程启动Looper)
    public static void sendPushTextMEssage(final String targetUserId, String pushTitle, final String roomId, final String roomName) {
        try {
            // If the thread already has a Looper, prepare throws and the empty catch swallows it,
            // so in that case no push is requested at all.
            Looper.prepare();
            UtilNetReq.sendChatMessage(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, new UtilNetReq.OnNetResultListener() {
                @Override
                public void onUIFinish(HttpJsonReqeust details) {
                    if (details.getResult() == 1) {

                    }
                }
            });
            // Looper.loop blocks this thread until its looper is quit, so the method does not
            // return while the loop runs.
            Looper.loop();
        }catch (Exception e){

        }

    }



    //重发消息后发送推送通知
    public static void sendRePushTextMEssage(final String targetUserId, String pushTitle, final String roomId, final String roomName) {
        try {
            // Same sequence as sendPushTextMEssage: prepare, request, then loop. It has the same
            // swallowed failure when a Looper already exists.
            Looper.prepare();
            UtilNetReq.sendChatMessage(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, new UtilNetReq.OnNetResultListener() {
                @Override
                public void onUIFinish(HttpJsonReqeust details) {
                    if (details.getResult() == 1) {

                    }
                }
            });
            // Blocks here in the same way, so a caller gets control back only after this thread's
            // looper is quit.
            Looper.loop();
        }catch (Exception e){

        }

    }



    //发送地理位置消息(单聊)
    public static void sendChatDanMapMsg(final String msgId, final String myNickName, final String targetNickName, final String targetUserId, String msg,
                                         final String type, String imgUrl, final String voiceUrl, File imgfile, final String voiceLength, String imgWidth,
                                         String imgHeight, String localPath, final String location, final double latitude, final double longitude, final String headPicUrl) {

        // Unlike sendChatDanMsg, there is no single-space fallback: every field is copied as
        // given, possibly null. The send and the save both run on the calling thread.
        final MessageBean messageBean = new MessageBean();
        final BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        beanContent.content = msg;
        //将我的昵称帮定到消息中
        beanContent.nickname = myNickName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = headPicUrl;
        // The map's url takes localPath. imgUrl and voiceUrl are not put into the payload and are
        // only passed on to the database row.
        BeanContent.Map map = new BeanContent.Map();
        map.address = location;
        map.url = localPath;
        map.latitude = latitude;
        map.longitude = longitude;
        beanContent.map = map;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = targetUserId;//  收消息用户id
        messageBean.beanContent = beanContent;

        // The send runs on the calling thread, and its result only decides whether the push below
        // is requested.
        final boolean isSend = XmppManagerImpl.getInstance().sendMessage(messageBean);
        //发送成功

        if (isSend) {
            // The push is requested before the row is saved. Its title is the fixed location
            // phrase whatever type was passed, for example "A:分享了一个地理位置" for user A.
            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", null, targetNickName);

            // This save and the one in the else branch take identical arguments, so the row looks
            // the same whether or not the send succeeded.
            DBMessage.saveSendMessage(msgId, targetNickName, targetUserId, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, localPath, location, latitude, longitude, headPicUrl, 1, 1, 1);

        } else {

            DBMessage.saveSendMessage(msgId, targetNickName, targetUserId, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, localPath, location, latitude, longitude, headPicUrl, 1, 1, 1);


        }

    }


    //聊天中发送消息(单聊)，返回是否发送成功
    public static boolean sendChatDanLiaoMessageFiale(final String msgId, final String myNickName, final String targetNickName, final String targetUserId, String msg, final String type, final String imgUrl, final String voiceUrl, File imgfile, final String voiceLength, String imgWidth, String imgHeight, final String headPicUrl) {
        // Returns the XMPP send result as is. It saves no database row, and the push is requested
        // only when the send succeeded.
        boolean sent;
        final MessageBean messageBean = new MessageBean();

        BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        beanContent.content = msg;
        beanContent.nickname = myNickName;
        beanContent.headerUrl = headPicUrl;
        beanContent.msgId = msgId;
        if (type.equals("becomeFriends")) {
            BeanContent.BecomeFriends becomebean = new BeanContent.BecomeFriends();
            beanContent.becomeFriends = becomebean;
        }
        // An Img object is attached for every type, not only images, and its url, width and height
        // are copied as given, possibly null.
        BeanContent.Img img = new BeanContent.Img();
        img.url = imgUrl;
        img.width = imgWidth;
        img.height = imgHeight;
        beanContent.img = img;
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            voiceObj.url = voiceUrl;
            voiceObj.timeLength = voiceLength;
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            autovideo.timeLength = voiceLength;
            autovideo.url = voiceUrl;
            beanContent.autovideo = autovideo;
        }
        messageBean.beanContent = beanContent;
        messageBean.to = targetUserId;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id

        boolean isSend = XmppManagerImpl.getInstance().sendMessage(messageBean);

        // Here putMap runs after the send, while sendChatDanMsg registers the id before sending.
        // The entry is made in either outcome.
        MyApplication.putMap(msgId, msgId);
        if (isSend) {

            // There is no branch per type, so the title always uses msg. For example, user A with
            // msg "hi" gives "A:hi", even when type is image or voice.
            sendPushTextNoLooper(targetUserId, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, null, targetNickName);
            sent = true;
        } else {
            sent = false;
        }
        return sent;
    }


    //发送聊天消息(群聊)（聊天页面的）
    public static boolean sendMessageAdapterToGroupChat(String msg, final String type, String imgUrl, final String voiceUrl, File imgfile, final String roomId, final String msgId, final String voiceLength, String imgWidth, String imgHeight, final String headPicUrl, final String roomName, final String nickName) {
        // Group counterpart of sendChatDanLiaoMessageFiale. It sends to roomId through
        // sendGroupChatMEssage on the calling thread, saves nothing and returns whether the send
        // succeeded.
        boolean sent;
        MessageBean messageBean = new MessageBean();
        BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        // In group payloads, fromUserNickName carries the sender's nickname, while nickname
        // carries the room name.
        beanContent.fromUserNickName = nickName;
        beanContent.content = msg;
        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = headPicUrl;
        BeanContent.Img img = new BeanContent.Img();
        img.url = imgUrl;
        img.height = imgHeight;
        img.width = imgWidth;
        beanContent.img = img;
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            voiceObj.url = voiceUrl;
            voiceObj.timeLength = voiceLength;
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            autovideo.timeLength = voiceLength;
            autovideo.url = voiceUrl;
            beanContent.autovideo = autovideo;
        }
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;
        final boolean isSend = XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);
        MyApplication.putMap(msgId, msgId);
        if (isSend) {
            // The push passes null as targetUserId and names the room through roomId and roomName
            // instead.
            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, roomId, roomName);
            sent = true;
        } else {
            sent = false;
        }
        return sent;
    }


    //聊天中发送(群聊)
    public static void sendChatGroupMsg(String msg, final String type, String imgUrl, final String voiceUrl, File imgfile, final String roomId, final String msgId, final String voiceLength, String imgWidth, String imgHeight, final String headPicUrl, final String roomName, final String nickName) {
        // Group send. The XMPP send runs on a new thread whose result is not awaited; that thread
        // requests the push only when the send succeeded. Like the one-to-one version, it saves
        // only non-media types.
        final MessageBean messageBean = new MessageBean();
        BeanContent beanContent = new BeanContent();
        messageBean.file = imgfile;
        messageBean.voiceLength = voiceLength;
        beanContent.type = type;
        beanContent.fromUserNickName = nickName;
        beanContent.content = msg;
        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = headPicUrl;
        // As in the other group senders, an Img object is attached for every type with fields
        // copied as given.
        BeanContent.Img img = new BeanContent.Img();
        img.url = imgUrl;
        img.height = imgHeight;
        img.width = imgWidth;
        beanContent.img = img;
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            voiceObj.url = voiceUrl;
            voiceObj.timeLength = voiceLength;
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            autovideo.timeLength = voiceLength;
            autovideo.url = voiceUrl;
            beanContent.autovideo = autovideo;
        }
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;
        // Registered before the send thread starts, matching the one-to-one sendChatDanMsg.
        MyApplication.putMap(msgId, msgId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean)) {
                    return;
                }
                // The push is requested only when DBChatListItem.queryIsExitRoom returns false for
                // roomId. When it returns true, the message is still sent but no push follows.
                boolean isExit = DBChatListItem.queryIsExitRoom(roomId);
                if (!isExit) {
                    if (type.equals("text")) {
                        // Text uses the caller's roomName. The media branches instead look up the name
                        // with DBChatListItem.queryRoomName. No branch blocks.
                        sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, roomId, roomName);

                    } else if (type.equals("image")) {

                        sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一张图片", roomId, DBChatListItem.queryRoomName(roomId));
                    } else if (type.equals("voice")) {

                        sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段语音", roomId, DBChatListItem.queryRoomName(roomId));
                    } else if (type.equals("autovideo")) {
                        sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段视频", roomId, DBChatListItem.queryRoomName(roomId));
                    } else if (type.equals("location")) {

                        sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", roomId, DBChatListItem.queryRoomName(roomId));
                    }


                }
            }
        }).start();
        // The save runs on the calling thread right after the thread is started. It does not wait
        // for the background send and may finish before it.
        if (!type.equals("image") && !type.equals("voice") && !type.equals("autovideo")) {
            DBGroupMessage.saveSendGroupMessage(msgId, roomId, roomName, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, null, null, -1, -1, headPicUrl, nickName, 1, 1, 1);
        }


    }


    //发送失败后重发此消息(群聊)，只重发非图片/语音/视频消息
    public static void sendReChatGroupMsg(String msg, final String type, String imgUrl, final String voiceUrl, File imgfile, final String roomId, final String msgId, final String voiceLength, String imgWidth, String imgHeight, final String headPicUrl, final String roomName, final String nickName) {
        // Group resend: builds the same payload as sendChatGroupMsg, but saves no row and never
        // calls putMap. The send and the push each run on a separate new thread.
        final MessageBean messageBean = new MessageBean();
        BeanContent beanContent = new BeanContent();
        messageBean.file = imgfile;
        messageBean.voiceLength = voiceLength;
        beanContent.type = type;
        beanContent.fromUserNickName = nickName;
        beanContent.content = msg;
        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = headPicUrl;
        BeanContent.Img img = new BeanContent.Img();
        img.url = imgUrl;
        img.height = imgHeight;
        img.width = imgWidth;
        beanContent.img = img;
        if (type == "voice") {
            BeanContent.Voice voiceObj = new BeanContent.Voice();
            voiceObj.url = voiceUrl;
            voiceObj.timeLength = voiceLength;
            beanContent.voice = voiceObj;
        }
        if (type == "autovideo") {
            BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
            autovideo.timeLength = voiceLength;
            autovideo.url = voiceUrl;
            beanContent.autovideo = autovideo;
        }
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;

        // When this check matches, the method returns before either thread is started, so nothing
        // is sent, logged or pushed.
        if (type == "autovideo" || type == "voice" || type == "image") {
            return;
        }
        LogUtils.i("测试60s执行一次----阿萨德", "是否超过60s---10--");
        // The send result is discarded, and the push thread below does not wait for this thread.
        // The push can therefore be requested even when the resend fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);
            }
        }).start();
        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---11--");

        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---12--");
                // isExit starts as false. If queryIsExitRoom throws, the exception is printed and
                // the push is still attempted.
                boolean isExit = false;
                try {
                    isExit = DBChatListItem.queryIsExitRoom(roomId);
                    LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---13--");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This thread prepares a Looper and quits it after the push request, so the
                // thread ends.
                Looper.prepare();
                if (!isExit) {
                    LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---14--");
                    if (type.equals("text")) {
                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---15--");

                        try {
                            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + msg, roomId, roomName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---16--");
                    } else if (type.equals("image")) {
                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---17--");

                        try {
                            // The room-name lookup sits inside the try with the push, so a failure
                            // in DBChatListItem.queryRoomName is caught and printed as well.
                            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一张图片", roomId, DBChatListItem.queryRoomName(roomId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---18--");
                    } else if (type.equals("voice")) {
                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---19--");

                        try {
                            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段语音", roomId, DBChatListItem.queryRoomName(roomId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---20--");
                    } else if (type.equals("autovideo")) {

                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---21--");
                        try {
                            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":发来一段视频", roomId, DBChatListItem.queryRoomName(roomId));
                        } catch (Exception e) {
                        }
                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---22--");
                    } else if (type.equals("location")) {
                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---23--");

                        try {
                            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", roomId, DBChatListItem.queryRoomName(roomId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        LogUtils.i("测试60s执行一次---阿萨德", "是否超过60s---24--");
                    }
                }

                Looper.myLooper().quit();

            }
        }).start();
    }


    /**
     * 群聊中@指定成员
     *
     * @param msgId   唯一标识
     * @param roomId  群id
     * @param roomName 群名称
     * @param content 消息主体
     * @param list    被@的成员
     * @param resnd   为1时缓存消息并写入数据库
     */
    public static void sendGroupAtFriendSingle(String msgId, String roomId, String roomName, String content, List<BeanContent.Reminduserlist> list, final int resnd) {
        // Steps run in this order: remove duplicates, save when resnd is 1, send, then request the
        // push. The send result is never checked, so the push follows either way.
        MessageBean messageBean = new MessageBean();
        // removeDuplicate changes list in place and returns that same instance. From here on, list
        // and reminduserlistList are one object.
        List<BeanContent.Reminduserlist> reminduserlistList = removeDuplicate(list);
        BeanContent beanContent = new BeanContent();
        beanContent.type = "reminduser";
        beanContent.msgId = msgId;
        beanContent.fromUserNickName = PersonCenter.getInstance(UtilContext.getContext()).getUserName();
        beanContent.content = content;
        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.reminduserlist = reminduserlistList;
        beanContent.headerUrl = PersonCenter.getInstance(UtilContext.getContext()).getHeadpic();
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;
        // With any resnd other than 1, no putMap and no database save happen; only the send and
        // the push run.
        if (resnd == 1) {
            MyApplication.putMap(msgId, msgId);
            DBGroupMessage.saveAtFriendMessage(beanContent, roomId, 1, 1);
        }
        XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);
        StringBuilder strBu = new StringBuilder();
        // Joins member ids with commas, adding one before every id except the first. For example,
        // ids u1 and u2 give "u1,u2". Reading list here is the same as reading reminduserlistList,
        // since they are one list.
        for (int i = 0; i < reminduserlistList.size(); i++) {
            if (strBu.length() > 0) {
                strBu.append(",");
            }
            strBu.append(list.get(i).userid);
        }


        // sendPushTextAtFriend prepares a Looper only when this thread has none, and does not
        // block this method.
        sendPushTextAtFriend(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + content, roomId, roomName, strBu.toString());

    }

    /**
     * Drops repeated entries as judged by the element's equals and hashCode, keeping first
     * occurrences in their original order, so [a, b, a] becomes [a, b]. The argument is cleared
     * and refilled, so it must be non-null and modifiable, and the same instance is returned.
     */
    public static List<BeanContent.Reminduserlist> removeDuplicate(List<BeanContent.Reminduserlist> list) {
        Set set = new LinkedHashSet<BeanContent.Reminduserlist>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * 群聊中@全部成员
     *
     * @param roomId
     * @param roomName
     * @param resnd    为1时缓存消息并写入数据库
     */
    public static void sendGroupAtFriendAll(String msgId, String roomId, String roomName, String content, final int resnd) {
        // Same shape as sendGroupAtFriendSingle without a member list. With resnd 1, it also posts
        // an event and updates the room's admin record before sending.
        MessageBean messageBean = new MessageBean();
        BeanContent beanContent = new BeanContent();
        beanContent.type = "remindalluser";
        beanContent.msgId = msgId;
        beanContent.fromUserNickName = PersonCenter.getInstance(UtilContext.getContext()).getUserName();
        beanContent.content = content;
        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = PersonCenter.getInstance(UtilContext.getContext()).getHeadpic();
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;
        // The AtAllFriend event and the save both happen before the send, so subscribers get the
        // content whether or not the send later fails.
        if (resnd == 1) {
            MyApplication.putMap(msgId, msgId);
            EventBus.getDefault().post(new BusEvents.AtAllFriend(messageBean.beanContent));
            DBGroupMessage.saveAtAllFriendMessage(beanContent, roomId, 1, 1);
            //将管理员加入数据库或增加群成员字段
            DBChatListItem.upDateGroupAdmin(PersonCenter.getInstance(UtilContext.getContext()).getUserofId(), roomId);
        }
        // The send result is ignored, and the push below is requested in either case.
        XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);

        // As in sendPushTextAtALLFriend, this does not block the caller, whatever its Looper
        // state.
        sendPushTextAtALLFriend(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":" + content, roomId, roomName);

    }


    private static void sendPushMessage(final String targetUserId, String pushTitle, final String roomId, final String roomName) {
        // There is no null check here. A thread that already has a Looper gets a RuntimeException
        // from prepare, and nothing catches it.
        Looper.prepare();
        UtilNetReq.sendChatMessage(UtilContext.getContext(), targetUserId, pushTitle, roomId, roomName, new UtilNetReq.OnNetResultListener() {
            @Override
            public void onUIFinish(HttpJsonReqeust details) {
                if (details.getResult() == 1) {

                }
            }
        });
        // Blocks until this thread's looper is quit, like sendPushTextMEssage.
        Looper.loop();
    }


    //发送地理位置消息(群聊)
    public static void sendChatGroupMapMsg(String msg, final String type, String imgUrl, final String voiceUrl, File imgfile, final String roomId, final String msgId, final String voiceLength, String imgWidth, String imgHeight, String localPath, final String location, final double latitude, final double longitude, final String headPicUrl, final String mRoomId, final String roomName, final String name) {


        // Unlike sendChatGroupMsg, an Img and a Voice object are both attached alongside the map,
        // and the send, push and save all run on the calling thread.
        final MessageBean messageBean = new MessageBean();
        final BeanContent beanContent = new BeanContent();
        beanContent.type = type;
        beanContent.content = msg;
        beanContent.fromUserNickName = name;

        beanContent.nickname = roomName;
        beanContent.msgId = msgId;
        beanContent.headerUrl = headPicUrl;
        BeanContent.Img img = new BeanContent.Img();
        BeanContent.Voice voice = new BeanContent.Voice();
        img.url = imgUrl;

        voice.url = voiceUrl;
        voice.timeLength = voiceLength;
        beanContent.img = img;
        beanContent.voice = voice;
        BeanContent.Map map = new BeanContent.Map();
        map.address = location;
        map.url = localPath;
        map.latitude = latitude;
        map.longitude = longitude;
        beanContent.map = map;
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = roomId;

        final boolean isSend = XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);
        //发送成功
        if (isSend) {

            // The push takes the room name from DBChatListItem.queryRoomName rather than the
            // roomName parameter, and uses the fixed location phrase as its title.
            sendPushTextNoLooper(null, PersonCenter.getInstance(UtilContext.getContext()).getUserName() + ":分享了一个地理位置", roomId, DBChatListItem.queryRoomName(roomId));

            DBGroupMessage.saveSendGroupMessage(msgId, roomId, roomName, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, localPath, location, latitude, longitude, headPicUrl, name, 1, 1, 1);

        } else {

            // A failed send saves the same row as a successful one. It also posts a TongZhiRoom
            // event carrying msgId, which the success branch does not.
            DBGroupMessage.saveSendGroupMessage(msgId, roomId, roomName, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, localPath, location, latitude, longitude, headPicUrl, name, 1, 1, 1);
            EventBus.getDefault().post(new BusEvents.TongZhiRoom(msgId));
        }

    }


    //修改群名
    public static void sendMessageGroupName(final String myName, final String nickname, final String mRoomId, final String msgId) {

        // All the work runs on ThreadPoolUtil, so the method returns before the notice is sent or
        // saved.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {

                MessageBean messageBean = new MessageBean();

                BeanContent beanContent = new BeanContent();
                beanContent.type = "remind";
                beanContent.msgId = msgId;
                // For example, myName "A" and nickname "B" produce the content A修改群名为“B”. The new
                // name also fills the payload's nickname field.
                beanContent.content = myName + "修改群名为“" + nickname + "”";
                beanContent.nickname = nickname;
                messageBean.beanContent = beanContent;
                messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
                messageBean.to = mRoomId;
                final boolean isSend = XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);
                // Unlike the kick and join notices, this row is saved only when the send succeeds.
                if (isSend) {
                    DBGroupMessage.saveSendGroupMessage(beanContent, null, mRoomId);
                }

            }
        });


    }


    //发送群聊踢人消息
    public static void sendMessageToGroupChatKick(BeanContent.Kick kick, String mRoomId, String roomName, String msgId) {

        // Sends on the calling thread, then saves through saveSendGroupMessage without reading the
        // send result, so the row is written in both outcomes.
        MessageBean messageBean = new MessageBean();

        BeanContent beanContent = new BeanContent();
        beanContent.type = "kick";
        beanContent.msgId = msgId;
        beanContent.nickname = roomName;
        beanContent.kick = kick;
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = mRoomId;
        XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);

        DBGroupMessage.saveSendGroupMessage(beanContent, null, mRoomId);


    }


    //发送群聊新人入群欢迎
    public static void sendMessageToGroupChatJoin(BeanContent.JoinTheWelcome jwm, String mRoomId, String roomName, String msgId) {

        // Same flow as the kick notice: the send runs on the calling thread, and the row is saved
        // whether or not it succeeded.
        MessageBean messageBean = new MessageBean();

        BeanContent beanContent = new BeanContent();
        beanContent.type = "joinTheWelcome";
        beanContent.msgId = msgId;
        // content is a single space rather than being left unset, like the fallbacks in the
        // one-to-one senders.
        beanContent.content = " ";
        beanContent.nickname = roomName;
        beanContent.joinTheWelcome = jwm;
        messageBean.beanContent = beanContent;
        messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
        messageBean.to = mRoomId;
        XmppManagerImpl.getInstance().sendGroupChatMEssage(messageBean);

        DBGroupMessage.saveSendGroupMessage(beanContent, null, mRoomId);


    }

    /**
     * Builds a BeanXmpp from jid and "delete", addresses it to the same jid, and sends it through
     * sendDeleteFreindMessage on ThreadPoolUtil. No row is written, and the result is not read.
     */
    public static void sendDeleteFreind(final String jid) {

        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                MessageBean messageBean = new MessageBean();

                BeanXmpp beanXmpp = new BeanXmpp(jid, "delete");

                messageBean.to = jid;//  收消息用户id
                messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id
                messageBean.xmpp = beanXmpp;

                XmppManagerImpl.getInstance().sendDeleteFreindMessage(messageBean);
            }
        });

    }


    /**
     * Runs on ThreadPoolUtil and sends through XmppManagerImpl.sendChatMessage rather than
     * sendMessage. A row is saved in both outcomes.
     */
    public static void sendMessageAddNEwFriends(final String msgId, final String myNickName, final String targetNickName, final String targetUserId, final String msg,
                                                final String type, final String imgUrl, final String voiceUrl, final File imgfile, final String voiceLength, final String imgWidth,
                                                final String imgHeight, final String headPicUrl) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                final MessageBean messageBean = new MessageBean();

                BeanContent beanContent = new BeanContent();
                beanContent.type = type;

                // Only content gets the single-space fallback, here through TextUtils.isEmpty.
                // nickname and headerUrl are copied as given and may be empty or null.
                if (!TextUtils.isEmpty(msg)) {
                    beanContent.content = msg;
                } else {
                    beanContent.content = " ";
                }

                beanContent.nickname = myNickName;
                beanContent.headerUrl = headPicUrl;

                beanContent.msgId = msgId;
                if (type.equals("becomeFriends")) {
                    BeanContent.BecomeFriends becomebean = new BeanContent.BecomeFriends();
                    beanContent.becomeFriends = becomebean;
                }
                BeanContent.Img img = new BeanContent.Img();
                img.url = imgUrl;
                img.width = imgWidth;
                img.height = imgHeight;
                beanContent.img = img;

                if (type == "voice") {
                    BeanContent.Voice voiceObj = new BeanContent.Voice();
                    voiceObj.url = voiceUrl;
                    voiceObj.timeLength = voiceLength;
                    beanContent.voice = voiceObj;
                }

                if (type == "autovideo") {
                    BeanContent.Autovideo autovideo = new BeanContent.Autovideo();
                    autovideo.timeLength = voiceLength;
                    autovideo.url = voiceUrl;
                    beanContent.autovideo = autovideo;
                }
                messageBean.beanContent = beanContent;
                messageBean.to = targetUserId;
                messageBean.from = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();//用户id

                boolean isSend = XmppManagerImpl.getInstance().sendChatMessage(messageBean);

                if (isSend) {

                    // The two saves differ only in the first of the three trailing flags: 0 after
                    // a successful send and 1 after a failed one.
                    DBMessage.saveSendMessage(msgId, targetNickName, targetUserId, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, null, null, -1, -1, headPicUrl, 0, 1, 1);

                } else {
                    DBMessage.saveSendMessage(msgId, targetNickName, targetUserId, msg, type, imgUrl, voiceUrl, imgfile, voiceLength, null, null, null, null, null, null, -1, -1, headPicUrl, 1, 1, 1);
                }
            }
        });

    }


    /**
     * 发送位置
     */
    public static void sendLocationMsg(final String otherUserId, final double latitude, final double longitude, final String address) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * 发送图片
     */
    public static void sendPictureMsg(String otherUserId, String path, int width, int height) {

    }

    /**
     * 上传图片
     */
    private static void uploadPicture(final MessageBean messageBean) {


    }

    /**
     * 发送短视频消息
     */
    public static void sendOfflineVideoMsg(String otherUserId, final File file, int width, int height) {

    }

    /**
     * 发送声音消息
     */
    public static void sendVoiceMsg(String otherUserId, int seconds, String filePath) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * 发送邀请消息
     */
    public static void sendInviteMsg(String otherUserId, String reason) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    /**
     * 发送回复邀请
     */
    public static void sendReplyInviteMsg(final String otherUserId, final int reply, final String reason) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 发送消息
     */
    public static void sendMsg(MessageBean message) {
        // The order matters: the row is saved before the send is attempted, so it exists even when
        // sendMsgDirect fails.
        completeMessageEntityInfo(message);
        addMessageToDB(message);
        sendMsgDirect(message);
    }

    /**
     * 重发消息
     */
    public static void reSendMsg(final MessageBean messageBean) {


    }

    /**
     * 补全信息
     */
    public static void completeMessageEntityInfo(MessageBean messageBean) {
    }

    /**
     * 添加消息到DB
     */
    private static void addMessageToDB(MessageBean messageBean) {

        // beanContent must be non-null, since every value here is read through it. When both voice
        // and autovideo are set, the autovideo url is saved, because it is assigned last.
        String imgurl = null;
        if (messageBean.beanContent.img != null) {
            imgurl = messageBean.beanContent.img.url;
        }
        String voiceurl = null;
        if (messageBean.beanContent.voice != null) {
            voiceurl = messageBean.beanContent.voice.url;
        }
        if (messageBean.beanContent.autovideo != null) {
            voiceurl = messageBean.beanContent.autovideo.url;
        }

        // The second argument is the current user id from PersonCenter, and the header picture is
        // read from PersonCenter at save time. The trailing flags are 0, 1, 1.
        DBMessage.saveSendMessage(messageBean.beanContent.msgId, PersonCenter.getInstance(UtilContext.getContext()).getUserId(),
                messageBean.to,
                messageBean.beanContent.content,
                messageBean.beanContent.type,
                imgurl, voiceurl,
                messageBean.file,
                messageBean.voiceLength, null, null, null, null, null, null, -1, -1, PersonCenter.getInstance(UtilContext.getContext()).getHeadpic(),
                0, 1, 1);


    }

    /**
     * 直接通过XMPP发送消息，失败时记录消息id
     */
    public static void sendMsgDirect(MessageBean message) {

        // Sends on the calling thread. On failure, message.beanContent must be non-null, because
        // the failure path reads msgId from it.
        boolean isSend = XmppManagerImpl.getInstance().sendMessage(message);
        if (!isSend) {

            // On failure, the message id is stored in sendQueue keyed by itself. Nothing else
            // happens on failure here.
            MyApplication.sendQueue.put(message.beanContent.msgId, message.beanContent.msgId);

            String localPath = null;

            if (message.beanContent.img != null) {
                localPath = message.beanContent.img.url;
            }
            if (message.beanContent.voice != null) {
                localPath = message.beanContent.voice.url;
            }
            if (message.beanContent.autovideo != null) {
                localPath = message.beanContent.autovideo.url;
            }
        }
    }


    /**
     * 更新消息状态
     */
    private static void updateMessageState(String packetId, int state) {
    }
}
