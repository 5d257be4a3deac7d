/*
 * Gives sound and vibration alerts for new chat messages and mail, and posts status-bar
 * notifications while the app is in the background. init must run first, because it sets the
 * context, NotificationManager, AudioManager, Vibrator and the Chinese or English message table.
 * Sound and vibration always go through viberateAndPlayTone, which drops calls within 1000 ms of
 * the last one and lazily caches a single Ringtone. The background sender and message counts for
 * chat notifications are cleared by reset, which also cancels both notification ids.
 */
package com.brarivan.glt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.database.DBGroupMessage;
import com.brarivan.glt.database.DBMessage;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Locale;

public class EaseNotifier {

    private static final String TAG = "notify";

    /**
     * Index 6 is a template whose %1 and %2 are replaced with the sender and message counts in
     * sendNotification.
     */
    protected static final String msg_eng[] = {
            "sent a message",
            "sent a picture",
            "sent a voice",
            "sent location message",
            "sent a video",
            "sent a file",
            "%1 contacts sent %2 messages"
    };

    protected static final String msg_ch[] = {
            "发来一条消息",
            "发来一张图片",
            "发来一段语音",
            "发来位置信息",
            "发来一个视频",
            "发来一个文件",
            "%1个联系人发来%2条消息"
    };

    /**
     * Request code for the PendingIntent that opens the app's launch activity.
     */
    protected static int notifyID = 341;

    /**
     * Chat and mail notifications use different ids, so one never replaces the other;
     * cancelNotificaton removes both.
     */
    protected static int foregroundNotifyID = 0x16d;
    protected static int foregroundNotifyID_new_mail = 0x16e;


    protected Context appContext;
    protected Vibrator vibrator;
    /**
     * Time in ms of the last call that passed the throttle in viberateAndPlayTone; it starts at 0,
     * so the first call always passes.
     */
    protected long lastNotifiyTime;
    protected AudioManager audioManager;
    protected String packageName;
    protected String[] msgs;

    /**
     * Created on first use in viberateAndPlayTone and reused, so the isPlaying checks refer to the
     * same sound.
     */
    Ringtone ringtone=null;

    public EaseNotifier init(Context context){
        appContext = context;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        // Only the language code zh selects the Chinese table; every other locale gets English.
        if(Locale.getDefault().getLanguage().equals("zh")){
            msgs = msg_ch;
        }else{
            msgs = msg_eng;
        }

        audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator)appContext.getSystemService(Context.VIBRATOR_SERVICE);

        return this;
    }

    /**
     * Null until init runs; cancelNotificaton skips cancelling in that case.
     */
    protected NotificationManager notificationManager = null;
    /**
     * Distinct senders and the message total, counted only for background chat notifications;
     * reset clears both.
     */
    protected HashSet<String> fromUsers = new HashSet<String>();
    protected int notificationNum = 0;

    public void reset(){
        resetNotificationCount();
        cancelNotificaton();
    }

    void resetNotificationCount(){
        notificationNum = 0;
        fromUsers.clear();
    }

    void cancelNotificaton(){
        if (notificationManager != null) {
            notificationManager.cancel(foregroundNotifyID);
            notificationManager.cancel(foregroundNotifyID_new_mail);
        }
    }

    public synchronized void onNewDb(){
        viberateAndPlayTone("");
    }

    /**
     * Plays only while the app is in the foreground and the message is at most about 10 s old.
     * Integer division truncates, so 10,999 ms counts as 10 and plays, while 11,000 ms is skipped.
     * A future date gives a negative age and also plays.
     */
    public synchronized void onNewMsg(DBMessage message){
        long timeNow = System.currentTimeMillis();
        long timeMsg=message.date.getTime();

        if ((timeNow-timeMsg)/1000<=10) {
            if (AppManager.isAppOnForeground(appContext)){// 判断app是否在前台
                viberateAndPlayTone(message.type);
            }
        }
    }

    /**
     * The tone is optional, but the EventBus post also happens only while the app is in the
     * foreground.
     */
    public synchronized void onNewMsg(DBMessage message,boolean playSound){

        if (AppManager.isAppOnForeground(appContext)) {
            if (playSound)
                viberateAndPlayTone("");
            EventBus.getDefault().post(message);
        }
    }

    /**
     * The mail notification is posted only in the background, while the tone is tried in both
     * cases.
     */
    public synchronized void onNewMail(int diff){

        if (!AppManager.isAppOnForeground(appContext)){
            sendNotification_mail(diff);
        }
        viberateAndPlayTone("");
    }

    /**
     * Any exception while building or posting is printed and dropped.
     */
    protected void sendNotification_mail(int num){
        String notifyText = "您有新邮件，请注意查收";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            String contentTitle = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(appContext)
                                .setSmallIcon(appContext.getApplicationInfo().icon)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true);
            // Tapping opens the package's launch intent; FLAG_UPDATE_CURRENT refreshes a pending
            // intent already held under notifyID.
            Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setTicker(notifyText);
            mBuilder.setContentText(notifyText);
            mBuilder.setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();
            notificationManager.notify(foregroundNotifyID_new_mail, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // construct and show the notification
    protected void sendNotification(DBMessage message, boolean numIncrease){
        String username=null;
        // Group messages show the room name, others the contact's nickname.
        if (message instanceof DBGroupMessage){
            username= ((DBGroupMessage) message).roomName;
        }else {
            username=message.targetNickName;
        }

        String notifyText = null;
        try {
            // Only text shows the content itself; voice, contact, location and image get a
            // bracketed label, and any other type leaves the text null.
            if (message.type.equals("text")){
                notifyText = username+":"+message.content;
            }else if (message.type.equals("voice")){
                notifyText = username+":"+"[语音]";
            }else if (message.type.equals("contact")){
                notifyText = username+":"+"[名片]";
            }else if (message.type.equals("location")){
                notifyText = username+":"+"[位置]";
            }else if (message.type.equals("image")){
                notifyText = username+":"+"[图片]";
            }
            PackageManager packageManager = appContext.getPackageManager();
            String contentTitle = (String) packageManager.getApplicationLabel(appContext.getApplicationInfo());

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(appContext)
                            .setSmallIcon(appContext.getApplicationInfo().icon)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true);
            Intent msgIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Counts grow only when numIncrease is set and the app is in the background; a repeat
            // sender adds to the message count but not to fromUsers.
            if(numIncrease && !AppManager.isAppOnForeground(appContext)){
                notificationNum++;
                fromUsers.add(message.from);
            }

            int fromUsersNum = fromUsers.size();
            String summaryBody = msgs[6].replaceFirst("%1", Integer.toString(fromUsersNum)).replaceFirst("%2", Integer.toString(notificationNum));
            mBuilder.setContentTitle(contentTitle);
            mBuilder.setContentText(notifyText);
            mBuilder.setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();
            // Built in every case but posted only while the app is in the background, under the
            // chat id.
            if (!AppManager.isAppOnForeground(appContext))
                //只在后台才会弹出
                notificationManager.notify(foregroundNotifyID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示的声音和震动
     */
    public void viberateAndPlayTone(String type)
    {

        // With calls at 0, 600 and 1200 ms, the first plays, the second returns at once, and the
        // third plays, because the time is stored only by calls that pass.
        if ((System.currentTimeMillis() - lastNotifiyTime) < 1000) {
            // received new messages within 1 second, skip play ringtone
            return;
        }
        try {

            // Stored before the silent-mode check, so a call in silent mode still starts a new
            // 1000 ms window while producing neither vibration nor sound.
            lastNotifiyTime = System.currentTimeMillis();

            // check if in silent mode
            if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT){
                Log.e(TAG, "in slient mode now");
            }else{
                // Mention types always vibrate; other types vibrate unless getIszD is 1. The
                // pattern waits 0 ms, vibrates 180 ms, pauses 80 ms and vibrates 120 ms, and -1
                // means no repeat.
                if("remindalluser".equals(type)||"reminduser".equals(type)){
                    long[] pattern = new long[] { 0, 180, 80, 120 };
                    vibrator.vibrate(pattern, -1);

                }else {
                    if (PersonCenter.getInstance(UtilContext.getContext()).getIszD() != 1) {
                        long[] pattern = new long[] { 0, 180, 80, 120 };
                        vibrator.vibrate(pattern, -1);
                    }
                }
                // If no ringtone is found the method returns after vibrating, and the lookup runs
                // again on the next call because the field stays null.
                if(ringtone == null){
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
                    if(ringtone == null){
                        Log.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }

                // Mention types ring regardless of getIsSy, while other types ring only when
                // getIsSy is not 1; a tone already playing is not restarted.
                if("remindalluser".equals(type)||"reminduser".equals(type)){
                    if(!ringtone.isPlaying()) {
                        String vendor = Build.MANUFACTURER;
                        // isErji selects the system stream; otherwise the ring stream is used.
                        if (PersonCenter.getInstance(UtilContext.getContext()).isErji) {
                            ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
                        } else {
                            ringtone.setStreamType(AudioManager.STREAM_RING);
                        }

                        ringtone.play();
                        // On Samsung devices a helper thread stops the tone after 3000 ms if it is
                        // still playing.
                        if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                            Thread ctlThread = new Thread() {
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        if (ringtone.isPlaying()) {
                                            ringtone.stop();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            };
                            ctlThread.start();
                        }
                    }
                }else {// play sound

                    // Uses the same stream choice and Samsung timeout as the mention branch.
                    if (PersonCenter.getInstance(UtilContext.getContext()).getIsSy()!=1){
                        //判断是否正在播放
                        if(!ringtone.isPlaying()) {
                            String vendor = Build.MANUFACTURER;

                            if (PersonCenter.getInstance(UtilContext.getContext()).isErji) {
                                ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
                            } else {
                                ringtone.setStreamType(AudioManager.STREAM_RING);
                            }


                            ringtone.play();
                            if (vendor != null && vendor.toLowerCase().contains("samsung")) {

                                Thread ctlThread = new Thread() {
                                    public void run() {
                                        try {
                                            Thread.sleep(3000);
                                            if (ringtone.isPlaying()) {
                                                ringtone.stop();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                };
                                ctlThread.start();
                            }

                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
