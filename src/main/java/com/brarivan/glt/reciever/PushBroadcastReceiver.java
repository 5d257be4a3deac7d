/*
 * Receives broadcasts from the push service and turns them into local state changes, EventBus
 * events and system notifications. onReceive reads the command from the intent extras. A client-id
 * command stores the id and asks for binding. A payload command parses the JSON into
 * APNSPushSendModel, drops an exact repeat of the previous payload and acts on msgType. It then
 * posts a notification when the app is in the background, or posts UI-refresh events when it is in
 * the foreground. notify8 (API 26 and up, with a channel) and notifyCompat share the static
 * NOTIFICATION_ID counter and the static badge total PersonCenter.msgNum.
 */
package com.brarivan.glt.reciever;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.tortevio.vjsppushservice.recieve.PushConstVars;
import com.brarivan.glt.MainTabActivity;
import com.brarivan.glt.R;
import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.bean.chat.BeanContent;
import com.brarivan.glt.common.Constants;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.utils.ActivityCollector;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.StringUtils;
import com.brarivan.glt.utils.ToastUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.SendMessage;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.UUID;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private static final int Notification_ID_BASE = 24393;
    /**
     * Used both as the notification id and as the displayed number, then incremented after each
     * post, so notifications get ids 0, 1, 2… and none replaces an earlier one. Being static it is
     * shared by every receiver instance and starts again at 0 in a new process.
     */
    private static int NOTIFICATION_ID = 0;

    public static final String CHANNEL_NAME = "glt_01";
    /**
     * Same string as the channel name; only notify8 uses the channel.
     */
    public static final String CHANNEL_ID = "glt_01";
    /**
     * Overwritten with the message URL of each payload that passes the repeat check.
     */
    String messageUrl;

    public static final String ACTION_DINGDAN_COMING = "ACTION_DINGDAN_COMING";

    /**
     * The whole body sits in one try, so any failure (missing extras, unparsable JSON, a payload
     * without msgDetail or msgExtend) is logged and the broadcast is dropped with no event or
     * notification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();

            LogUtils.i("VJSPPush111111111",
                    "onReceive() action=" + bundle.getInt("action"));

            switch (bundle.getInt(PushConstVars.CMD_ACTION)) {

                //获取clientID
                case PushConstVars.CMD_ACTION_CLIENT_ID:

                    String cid = bundle.getString(PushConstVars.KEYNAME_CLIENT_ID);
                    // Stored before CheckBind is posted, so a handler reading the "cid" preference
                    // finds the new id.
                    JyhLibrary.setValueInPrefences(context, "cid", cid);
                    LogUtils.i("VJSPPush", "Got ClientID:" + cid);
                    //通知进行cid绑定
                    EventBus.getDefault().post(new BusEvents.CheckBind());
                    break;

                //透传消息
                case PushConstVars.CMD_ACTION_PAYLOAD_DATA:
                    String bodyData = bundle
                            .getString(PushConstVars.KEYNAME_PAYLOAD_DATA);
                    LogUtils.i("PUSHMESSAGE---sss", "" + bodyData);
                    APNSPushSendModel sendModel = JSON.parseObject(bodyData, APNSPushSendModel.class);
                    LogUtils.i("PUSHMESSAGE---", "" + sendModel.getMsgType());
                    LogUtils.i("PUSHMESSAGE-- 数量:", "" + sendModel.getMsgDetail().getMsgNum());
                    // Only the single most recent body is remembered: A, A is handled once, but A,
                    // B, A handles the second A again. The isEmpty guard covers the first payload,
                    // when nothing is stored yet.
                    if (!TextUtils.isEmpty(Constants.pushMessage) && bodyData.equals(Constants.pushMessage)) {
                        //重复的消息不处理
                    } else {
                        // Recorded before dispatch, so even if a later step throws, an identical
                        // redelivery is still ignored.
                        Constants.pushMessage = bodyData;
                        // Dereferenced for every payload, so one without msgExtend throws here and
                        // skips both the type dispatch and the notification.
                        messageUrl = sendModel.getMsgDetail().getMsgExtend().getMessageUrl();
                        // Types not listed (for example 3, 4, 5, 7, 10) do nothing here but still
                        // reach the notification decision below.
                        switch (sendModel.getMsgType()) {//解析字段进行对应
                            case 0:
                                BusEvents.ShowAllDialog bus=new BusEvents.ShowAllDialog();
                                bus.content=sendModel.getMsgDetail().getMsgContext();
                                EventBus.getDefault().post(bus);
                                break;
                            case 1:
                                BusEvents.PushUI pushUI = new BusEvents.PushUI();
                                pushUI.code = 1;
                                EventBus.getDefault().post(pushUI);
                                break;
                            case 2:
                                BusEvents.upDateRiCheng upDateRiCheng = new BusEvents.upDateRiCheng();
                                EventBus.getDefault().post(upDateRiCheng);
                                break;
                            case 6:
                                BusEvents.ExitApp exitApp = new BusEvents.ExitApp();
                                // Flag set before the event is posted so ExitApp handlers already
                                // see it.
                                Constants.isExit = 1;
                                EventBus.getDefault().post(exitApp);
                                break;
                            case 11:
                                // Inner try keeps a failure in group handling (bad extendObj, null
                                // objType) from reaching the outer catch. Type 11 skips
                                // notification anyway, so only the log differs.
                                try {
                                    APNSPushExitRoomModel exitRoomModel = JSON.parseObject(sendModel.getMsgDetail().getMsgExtend().extendObj, APNSPushExitRoomModel.class);
                                    // Membership changes about other users are ignored entirely.
                                    if (StringUtils.equals(PersonCenter.getInstance(context).getUserId(), exitRoomModel.getDelMemId())) {

                                        if (exitRoomModel.getObjType().equals("delete")) {
                                            //从聊天列表中删去
                                            String roomId = exitRoomModel.getGroupId();
                                            // Order for removal: leave the live room, mark it
                                            // exited, drop its chat-list row, delete its stored
                                            // messages, then tell the list to refresh with isShow
                                            // 1.
                                            XmppManagerUtil.leaveChatRoom(roomId);
                                            //从数据库中删除
                                            DBChatListItem.exitRoom(roomId);
                                            DBChatListItem.deleteRoomChatItem(roomId);
                                            DBGroupMessage.deleteChatMessage(roomId);
                                            BusEvents.upDateChatList bus1 = new BusEvents.upDateChatList();
                                            bus1.isShow = 1;
                                            bus1.delMsg = exitRoomModel.getDelMsg();
                                            EventBus.getDefault().post(bus1);
                                        } else if (exitRoomModel.getObjType().equals("add")) {

                                            //加入群聊
                                            XmppManagerUtil.joinChatRomm(exitRoomModel.getGroupId(), ConfigUtil.getXmppJid(PersonCenter.getInstance(UtilContext.getContext()).getUserofId()));

                                            BeanContent.JoinTheWelcome joinRoom = new BeanContent.JoinTheWelcome();
                                            joinRoom.ofid = PersonCenter.getInstance(UtilContext.getContext()).getUserofId();
                                            // Full room address is the group id plus a fixed
                                            // conference suffix, while the send call below also
                                            // receives the bare group id and name.
                                            joinRoom.roomid = exitRoomModel.getGroupId() + "@conference.gczl";
                                            joinRoom.userName = PersonCenter.getInstance(UtilContext.getContext()).getUserName();
                                            //需要发送一个消息
                                            String random = UUID.randomUUID().toString();
                                            SendMessage.sendMessageToGroupChatJoin(joinRoom, exitRoomModel.getGroupId(), exitRoomModel.getGroupName(), random);
                                            //保存到数据库的更新     当前房间名字   与   最后一条消息更新
                                            DBChatListItem.updateRoomName(exitRoomModel.getGroupId(), exitRoomModel.getGroupName());
                                            DBChatListItem.updateNewRoomName(exitRoomModel.getGroupId(), exitRoomModel.getGroupName(), "joinTheWelcome", joinRoom.userName + "加入群聊");
                                            //刷新群聊UI
                                            BusEvents.upDateChatListAdd chatListAddEvent = new BusEvents.upDateChatListAdd();
                                            EventBus.getDefault().post(chatListAddEvent);
                                        } else if (exitRoomModel.getObjType().equals("destruction")) {
                                            //解散群聊
                                            String roomId = exitRoomModel.getGroupId();
                                            // Same cleanup as removal, but isShow 2 marks
                                            // dissolution, and delMsg is also shown as a toast.
                                            XmppManagerUtil.leaveChatRoom(roomId);
                                            DBChatListItem.exitRoom(roomId);
                                            DBChatListItem.deleteRoomChatItem(roomId);
                                            DBGroupMessage.deleteChatMessage(roomId);
                                            BusEvents.upDateChatList bus1 = new BusEvents.upDateChatList();
                                            bus1.isShow = 2;
                                            bus1.delMsg = exitRoomModel.getDelMsg();
                                            EventBus.getDefault().post(bus1);
                                            ToastUtils.getInstanc(context).showToast(exitRoomModel.getDelMsg());
                                        }

                                    }

                                } catch (Exception e) {
                                    Log.e("VJSPPush", e.toString());
                                }
                                break;
                            case 20:
                                EventBus.getDefault().post(new BusEvents.MyProjectPush());
                                break;
                        }
                        //类型 7、10、11 不发通知
                        if (sendModel.getMsgType() == 7 || sendModel.getMsgType() == 10 || sendModel.getMsgType() == 11) {
                        } else if (!isAppOnForeground(context)) {
                            // API 26+ needs a notification channel, which only notify8 creates.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //如果 API level 是大于等于 26
                                //创建 通知渠道
                                //调用系统通知
                                notify8(context, sendModel);
                            } else {
                                notifyCompat(context, sendModel);
                            }
                        } else {
                            // Foreground types other than 5 and 6 get PushUI code 1. Type 1
                            // therefore posts it twice, once in the switch above and once here.
                            if (sendModel.getMsgType() != 5 && sendModel.getMsgType() != 6) {
                                BusEvents.PushUI pushUI = new BusEvents.PushUI();
                                pushUI.code = 1;
                                EventBus.getDefault().post(pushUI);
                            }
                            // Types 5 and 6 get PushUIq instead. Type 6 thus posts both ExitApp
                            // and PushUIq.
                            if (sendModel.getMsgType() == 5 || sendModel.getMsgType() == 6) {
                                BusEvents.PushUIq pushUIq = new BusEvents.PushUIq();
                                EventBus.getDefault().post(pushUIq);
                            }
                            if (sendModel.getMsgType() == 3) {
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Log.e("VJSPPush", e.toString());
        }
    }

    //消息通知 8.0

    @SuppressLint("NewApi")
    public void notify8(Context context, APNSPushSendModel beanMsg) {
        // Posted with code left at its default, unlike the code 1 events in onReceive.
        EventBus.getDefault().post(new BusEvents.PushUI());
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            PersonCenter.getInstance(UtilContext.getContext());
            // Adds the payload's msgNum to the static badge total: payloads of 3 then 2 give a
            // badge of 5. Failure is swallowed so the notification is still posted.
            PersonCenter.msgNum = PersonCenter.msgNum + beanMsg.getMsgDetail().getMsgNum();
            ShortcutBadger.applyCount(UtilContext.getContext(), PersonCenter.msgNum);
        } catch (Exception e) {

        }
        // Created on every call; creating an existing channel id leaves its importance as first
        // set.
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(mChannel);
        Intent resultIntent = null;
        // Every branch targets MainTabActivity, so the notification always opens the main tab.
        if (beanMsg.getMsgType() == 1) {
            resultIntent = new Intent(context, MainTabActivity.class);
        } else if (beanMsg.getMsgType() == 2 || beanMsg.getMsgType() == 3 || beanMsg.getMsgType() == 4) {
            resultIntent = new Intent(context, MainTabActivity.class);
        } else if (beanMsg.getMsgType() == 5) {
            if (ActivityCollector.isActivityExist(MainTabActivity.class)) {
                resultIntent = new Intent(context, MainTabActivity.class);
            } else {
                resultIntent = new Intent(context, MainTabActivity.class);
            }
        } else {
            resultIntent = new Intent(context, MainTabActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //             需要注意  extendObj    extendobj
        String ContentText = null;
        if (!StringUtils.isEmpty(beanMsg.getMsgDetail().getMsgExtend().extendObj)) {
            // A parse failure here is outside the inner try, so it escapes to onReceive's catch
            // and no notification is shown.
            JSONObject msgExtend = JSON.parseObject(beanMsg.getMsgDetail().getMsgExtend().extendObj);
            try {
                if ("1".equals(msgExtend.get("forcedPush").toString())) {
                    ContentText = beanMsg.getMsgDetail().getMsgTitle();
                }
            } catch (Exception e) {
                ContentText = beanMsg.getMsgDetail().getMsgTitle();
            }
        } else {
            ContentText = beanMsg.getMsgDetail().getMsgTitle();
        }
        // Later setters win, so the title ends up as the app_name string. setDefaults(0xFFFFFFFF)
        // is -1, enabling all default sound, vibration and lights, and setNumber shows the counter
        // before it is incremented.
        Notification.Builder notification = new Notification.Builder(context, CHANNEL_ID)
                .setChannelId(CHANNEL_ID)
                .setContentTitle("管联淘")
                .setContentText(ContentText)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo).setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(ContentText)
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).setNumber(NOTIFICATION_ID).setDefaults(0xFFFFFFFF).setContentIntent(resultPendingIntent);

        try {
            // Builds a second Notification just for the badge; failures are ignored.
            ShortcutBadger.applyNotification(UtilContext.getContext(), notification.build(), PersonCenter.msgNum);
            LogUtils.i("角标的数字", PersonCenter.msgNum + "");
        } catch (Exception e) {
        }
        //发送通知
        mNotificationManager.notify(NOTIFICATION_ID, notification.build());
        NOTIFICATION_ID++;

    }


    /**
     * Pre-API-26 path. It repeats notify8's event, badge total, intent and text rules, but uses
     * NotificationCompat without a channel and sets no badge through the notification.
     */
    public void notifyCompat(Context context, APNSPushSendModel beanMsg) {
        EventBus.getDefault().post(new BusEvents.PushUI());
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            PersonCenter.getInstance(UtilContext.getContext());
            PersonCenter.msgNum = PersonCenter.msgNum + beanMsg.getMsgDetail().getMsgNum();
            ShortcutBadger.applyCount(UtilContext.getContext(), PersonCenter.msgNum);
        } catch (Exception e) {

        }
        Intent resultIntent = null;
        if (beanMsg.getMsgType() == 1) {
            resultIntent = new Intent(context, MainTabActivity.class);
        } else if (beanMsg.getMsgType() == 2 || beanMsg.getMsgType() == 3 || beanMsg.getMsgType() == 4) {
            resultIntent = new Intent(context, MainTabActivity.class);
        } else if (beanMsg.getMsgType() == 5) {
            if (ActivityCollector.isActivityExist(MainTabActivity.class)) {
                resultIntent = new Intent(context, MainTabActivity.class);
            } else {
                resultIntent = new Intent(context, MainTabActivity.class);
            }
        } else {
            resultIntent = new Intent(context, MainTabActivity.class);
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        System.out.println("PushBroadcastReceiver>>>" + beanMsg.getMsgDetail().getMsgTitle());

        //             需要注意  extendObj    extendobj
        String ContentText = null;
        if (!StringUtils.isEmpty(beanMsg.getMsgDetail().getMsgExtend().extendObj)) {
            // Same rule as notify8: unparsable extendObj escapes to onReceive, and forcedPush
            // other than "1" leaves the text null.
            JSONObject msgExtend = JSON.parseObject(beanMsg.getMsgDetail().getMsgExtend().extendObj);
            try {
                if ("1".equals(msgExtend.get("forcedPush").toString())) {
                    ContentText = beanMsg.getMsgDetail().getMsgTitle();
                }
            } catch (Exception e) {
                ContentText = beanMsg.getMsgDetail().getMsgTitle();
            }
        } else {
            ContentText = beanMsg.getMsgDetail().getMsgTitle();
        }

        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(ContentText)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setNumber(NOTIFICATION_ID)
                .setDefaults(0xFFFFFFFF)
                .setContentIntent(resultPendingIntent);

        // Only logs the current badge total; the badge itself was applied above.
        try {
            PersonCenter.getInstance(UtilContext.getContext());
            Log.i("角标的数字", PersonCenter.msgNum + "");
        } catch (Exception e) {
        }

        //发送通知
        mNotificationManager.notify(NOTIFICATION_ID, notifyBuilder.build());
        NOTIFICATION_ID++;
    }


    /**
     * True only when a process whose name equals this package is at IMPORTANCE_FOREGROUND. The
     * match is on the main process name, so other processes of the app do not count, and a null
     * process list yields false.
     */
    @SuppressLint("NewApi")
    private boolean isAppOnForeground(Context context) {
        // 取最上层任务的包名，判断是否为本应用

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = null;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && context.getPackageName().equals(process.processName)) {
                    currentPackageName = process.processName;
                    break;
                }
            }
        }
        Log.e("", "前台APP：" + currentPackageName);
        if (!TextUtils.isEmpty(currentPackageName)
                && currentPackageName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

}
