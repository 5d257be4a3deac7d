/*
 * Keeps the device's XMPP connection for push and turns each incoming message into a broadcast
 * scoped to one app. onCreate derives a device token, builds a connection that requires TLS and
 * uses the token as both username and password, and connects on a background thread. On each
 * connection the listener sends a registerAPNS IQ and then logs in; after authentication, offline
 * messages are fetched, broadcast and deleted before available presence is sent. Apps register
 * through the AIDL binder: registerApp queues the ID and key, and one worker thread at a time
 * waits for an authenticated connection, sends an authAppID IQ per queued entry and broadcasts the
 * outcome code. appList, guarded by its own lock, is the state shared between binder callers and
 * that worker.
 */
package com.tortevio.vjsppushservice.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.tortevio.vjsppushservice.VJSPPushManager;
import com.tortevio.vjsppushservice.model.APNSPushSendModel;
import com.tortevio.vjsppushservice.packet.VJSPPushIQ;
import com.tortevio.vjsppushservice.recieve.PushAssistBoradcastReceiver;
import com.tortevio.vjsppushservice.recieve.PushConstVars;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VJSPPushService extends Service {
    private static final String PREFS_KEY_APPRECIVERLIST="com.tortevio.vjsppushservice.VJSPPushService.ReciversList";
    /**
     * Name of the preferences file used by every preferences helper below, both static and
     * instance.
     */
    private static final String PREFS_NAME = "com.tortevio.vjsppushservice.VJSPPushService";
    /**
     * Captured when the instance is created; used as the foreground notification id and returned
     * by the binder's getPid.
     */
    private final int PID = android.os.Process.myPid();
    /**
     * Read only when onCreate builds the connection configuration, so changing it later does not
     * affect a connection that already exists.
     */
    public static String SERVERDOMAIN = "msg.pushserver.example";
    public static final String SERVER_NAME="gczl";
    /**
     * Fixed string used as the prefix of every broadcast action; the intents are still limited to
     * the app's real package through getPackageName().
     */
    private String packageName;//系统包名
    /**
     * Device token from getDeviceToken; it is the login name and password and is sent in every IQ
     * and as the client ID.
     */
    private String deviceJID;
    /**
     * Queue of pending app authorisations; add, take and the isRegisterRunning change all happen
     * while holding this list's lock.
     */
    private List<AppIDData> appList;
    /**
     * True while a registerAppThread worker exists, so registerApp starts at most one worker for a
     * given run of the queue.
     */
    private boolean isRegisterRunning=false;
    private PushAssistBoradcastReceiver receiver = new PushAssistBoradcastReceiver();
    private static final String   TAG = "vjsppush";

    private XMPPTCPConnection xmppConnection;

    static{
        // Loading the class runs its static initialisation before onCreate creates any connection.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
         //注册请求应用授权扩展信息解析器
        ProviderManager.addIQProvider("dlhoyiapns", "jabber:iq:register", new IQProvider<VJSPPushIQ>() {
            @Override
            public VJSPPushIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
                //未实现解析，直接返回null
                return null;
            }
        });

        // Created here, so registerApp must not be called before onCreate has run.
        appList=new ArrayList<AppIDData>();
        // Computed before the configuration because it supplies the username and password.
        deviceJID=getDeviceToken();
        packageName = "com.tortevio.vjsppushservice";

        // The XMPP domain is SERVER_NAME, the socket goes to SERVERDOMAIN on port 5222 with a 10
        // second connect timeout, and TLS is required. Presence is not sent at login;
        // recvOfflineMessage sends it once offline messages are fetched.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
                .builder()
                .setServiceName( SERVER_NAME )
                .setHost( SERVERDOMAIN )
                .setPort(5222)
                .setConnectTimeout( 10 * 1000 )
                .setUsernameAndPassword(deviceJID, deviceJID )
                .setDebuggerEnabled(true)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setSendPresence(false)
                .build();
        xmppConnection = new XMPPTCPConnection( config );

        //设置重连管理器
        ReconnectionManager rm = ReconnectionManager.getInstanceFor( xmppConnection );
        // Lets Smack reconnect on its own after the connection closes on error.
        rm.enableAutomaticReconnection();
        PingManager pm=PingManager.getInstanceFor(xmppConnection);
        // Pings the server every 15 seconds so a silently dropped connection is noticed.
        pm.setPingInterval(15);

        // Only connected and authenticated do any work; the other callbacks are empty.
        xmppConnection.addConnectionListener( new ConnectionListener() {
            @Override
            public void reconnectionSuccessful() {
            }
            @Override
            public void reconnectionFailed( Exception e ) {
            }
            @Override
            public void reconnectingIn( int seconds ) {

            }
            @Override
            public void connectionClosedOnError( Exception e ) {

            }
            @Override
            public void connectionClosed() {
            }
            @Override
            public void connected(XMPPConnection xmppConnection ) {
                // The registerAPNS IQ is sent and its reply awaited before login is tried, and a
                // failure to send is only printed, so login is still attempted.
                try{
                    //自定义IQ注册推送用户
                    VJSPPushIQ onlineIQ = new VJSPPushIQ();

                    //设置为请求事件
                    onlineIQ.setType(IQ.Type.set);
                    onlineIQ.setIqtype("registerAPNS");
                    onlineIQ.setApnsJID(deviceJID);
                    onlineIQ.setGroup("vjsp");

                    // The collector is created before sending so a fast reply is not missed; it
                    // matches only stanzas with this IQ's id, and the finally block removes it
                    // from the connection.
                    PacketCollector collector = VJSPPushService.this.xmppConnection.createPacketCollector( new AndFilter(new StanzaIdFilter( onlineIQ ) ) );
                    IQ iq;
                    try {
                        VJSPPushService.this.xmppConnection.sendStanza(onlineIQ );

                        // nextResult returns null if no matching reply arrives within the
                        // connection's reply timeout.
                        iq = (IQ) collector.nextResult(VJSPPushService.this.xmppConnection.getPacketReplyTimeout());
                    } finally {
                        collector.cancel();
                    }
                    if( iq==null ) Log.i( "VJSPPush", "Register Null UnKnow!" );
                        else
                        if( iq.getType()== IQ.Type.result ) Log.i( "VJSPPush", "Register User Success!" );
                            else
                                Log.e( "VJSPPush", "Register User Fail:"+iq.toString() );
                }catch(SmackException.NotConnectedException e){
                    e.printStackTrace();
                }

                try {
                    // Login failures are only printed; the connection then stays unauthenticated,
                    // which keeps registerAppThread waiting.
                    VJSPPushService.this.xmppConnection.login();
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
                Log.i( "VJSPPush", "Login Success!" );
                // Runs after every authentication, so each login drains the server's offline
                // store.
                recvOfflineMessage();
            }
        } );

        //聊天管理 监听消息接收事件
        ChatManager.getInstanceFor( xmppConnection ).addChatListener(
                new ChatManagerListener() {
                    @Override
                    public void chatCreated( final Chat chat, final boolean createdLocally ) {
                        chat.addMessageListener(new ChatMessageListener() {
                            @Override
                            public void processMessage( Chat chat, Message msg) {
                                Log.i("VJSPPush", "Message:" + msg.getBody());
                                // Messages from chats created locally or by the server take the
                                // same path: the body is parsed and broadcast.
                                sendBroadcast(msg);
                            }
                        });
                    }
                } );

        // connect() blocks on the network, so it runs off the main thread; a failed first attempt
        // is only printed.
        new Thread( new Runnable() {
            @Override
            public void run() {
                initXmppConn();
            }
        } ).start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v("TrafficService", "startCommand");
        // Asks Android to recreate the service after it is killed; the intent is not read.
        return START_STICKY;
    }

    private void initXmppConn(  ) {
        try {
            xmppConnection.connect();//初始化的时候连接
        } catch ( SmackException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        } catch ( XMPPException e ) {
            e.printStackTrace();
        }
    }

    /**获取离线消息**/
    private void recvOfflineMessage() {
        //获取离线消息
        OfflineMessageManager offlineMessageManager = new OfflineMessageManager(xmppConnection);
        try {
            // Retrieves all stored offline messages. If this throws, deleteMessages in the same
            // try is skipped and the messages stay on the server for the next login.
            List messageList=offlineMessageManager.getMessages();
            if(messageList!=null&&messageList.size()>0){
                for(int i=0;i< messageList.size();i++){
                    Message ms=(Message)messageList.get(i);
                    Log.i("VJSPPush", "OfflineMessage:"+ms.getBody());
                    sendBroadcast(ms);
                }

            }
            // Runs only after every fetched message has been broadcast.
            offlineMessageManager.deleteMessages();

        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

        //设置下状态在线，表明能够接收离线消息
        try {
            // In its own try, so available presence is sent even when offline retrieval failed.
            Presence presence = new Presence(Presence.Type.available);
            xmppConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void sendBroadcast(Message m){
        try {
            // A body that cannot be parsed as APNSPushSendModel throws, and the catch drops that
            // message with no broadcast; a null result also sends nothing.
            APNSPushSendModel pushSend = JSON.parseObject(m.getBody(), APNSPushSendModel.class);
            if(pushSend!=null) {
                Intent intent = new Intent();
                // For app ID "A1" the action is "com.tortevio.vjsppushservice.A1"; a null app ID
                // gives "com.tortevio.vjsppushservice.null".
                intent.setAction(packageName + "." + pushSend.getAppID());
                intent.setPackage(getPackageName());
                intent.putExtra( PushConstVars.CMD_ACTION,PushConstVars.CMD_ACTION_PAYLOAD_DATA);
                intent.putExtra(PushConstVars.KEYNAME_PAYLOAD_DATA,m.getBody());
                // The Intent argument selects Context.sendBroadcast, not this private Message
                // overload.
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            return;
        }
    }



    /**  app授权*/
    public void registerApp(String appID,String appKey){
        // Adding the entry and reading and setting the flag happen under one lock, so two
        // concurrent callers cannot both start a worker.
        boolean startThread;
        synchronized (appList){
            appList.add( new AppIDData(appID,appKey) );
            startThread=!isRegisterRunning;
            isRegisterRunning=true;
        }

        if(startThread) {
            new Thread( new Runnable() {
                @Override
                public void run() {
                    registerAppThread();
                }
            } ).start();
        }
    }
    private void registerAppThread(  ){
        // Already true here, because registerApp set it under the lock before starting this
        // thread.
        isRegisterRunning=true;

        while( true ){
            // Polls every 50 ms with no time limit; while the connection is not authenticated, the
            // worker keeps waiting and new registerApp calls only add to the queue.
            if(!xmppConnection.isConnected() || !xmppConnection.isAuthenticated()) {
                try {
                    Thread.sleep(50);
                }catch (Exception e){}
                continue;
            }else{
                break;
            }
        }

        while( true ){
            AppIDData appData;
            synchronized (appList){
                // The flag is cleared under the same lock registerApp uses, so an entry added at
                // that moment is either taken by this loop or makes registerApp start a new
                // worker.
                if(appList.isEmpty()){
                    isRegisterRunning=false;
                    break;
                }
                // Takes the oldest entry; remove matches this same object, since AppIDData does
                // not override equals.
                appData=appList.get(0);
                appList.remove(appData);
            }

            // Built before the request so one broadcast goes out for every queued entry, whatever
            // the outcome.
            Intent intent = new Intent();
            intent.setAction( packageName + "."+appData.getAppID() );
            intent.setPackage(getPackageName());
            try{
                //自定义IQ进行应用授权
                VJSPPushIQ onlineIQ = new VJSPPushIQ();

                //设置为请求事件
                onlineIQ.setType(IQ.Type.set);
                onlineIQ.setIqtype("authAppID");
                onlineIQ.setApnsJID(deviceJID);
                onlineIQ.setGroup("vjsp");
                onlineIQ.setApnsAppID(appData.appID);
                onlineIQ.setApnsAppKey(appData.appKey);
                onlineIQ.setDevicetype("android");
                onlineIQ.setDevicetoken(deviceJID);

                // As with registerAPNS: collect only the reply with this IQ's stanza id, and
                // cancel the collector whatever happens.
                PacketCollector collector = xmppConnection.createPacketCollector( new AndFilter(new StanzaIdFilter( onlineIQ.getStanzaId() ) ) );
                IQ iq;
                try {
                    xmppConnection.sendStanza(onlineIQ );

                    iq = (IQ) collector.nextResult( xmppConnection.getPacketReplyTimeout() );
                } finally {
                    collector.cancel();
                }
                // On a timeout the broadcast below still goes out, but with no CMD_ACTION extra.
                if( iq==null ){
                    Log.i( "VJSPPush", "Register Null UnKnow!" );
                }
                else if( iq.getType()== IQ.Type.result ){
                    Log.i("VJSPPush", "Register AppID Success!");
                    intent.putExtra(PushConstVars.CMD_ACTION,PushConstVars.CMD_ACTION_CLIENT_ID);
                    intent.putExtra( PushConstVars.KEYNAME_CLIENT_ID,deviceJID);
                }
                else
                {
                    // Any reply type other than result, such as an error, is reported as a
                    // rejected license (20003).
                    Log.e("VJSPPush", "Register User Fail:" + iq.toString());
                    intent.putExtra( PushConstVars.CMD_ACTION,PushConstVars.CMD_ACTION_ERROR_LICENSE);
                }
            }catch(Exception e){
                // Any exception, including a dropped connection, is reported as a network error
                // (20004).
                intent.putExtra( PushConstVars.CMD_ACTION,PushConstVars.CMD_ACTION_ERROR_NETWORK);
            }
            sendBroadcast(intent);
        }
    }

    public boolean isConnected(){
        return xmppConnection.isConnected();
    }
    public boolean isAuthenticated(){
        return xmppConnection.isAuthenticated();
    }

    /**
     * Static so that code outside the service can read the same private preferences file through
     * any context.
     */
    public static SharedPreferences getSharedPrefences(Context appContext)
    {
        return appContext.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public static void setValueInPrefences(Context appContext,String key, String value) {
        SharedPreferences localSharedPreferences = getSharedPrefences(appContext);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putString(key, value);
        // commit writes to disk synchronously before returning, so the value is stored when the
        // method returns.
        localEditor.commit();
    }

    public static void setValueInPrefences(Context appContext,String key, long value) {
        SharedPreferences localSharedPreferences = getSharedPrefences(appContext);
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        localEditor.putLong(key, value);
        localEditor.commit();
    }

    public void saveJSONArrayInPrefences(String key,JSONArray arry){
        try{
            SharedPreferences preferences=getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor=preferences.edit();
            // A null array is stored as "[]", so a later load gives an empty array rather than
            // null.
            if(arry!=null)  editor.putString(key,arry.toJSONString());
            else  editor.putString(key,"[]");

            editor.commit();
        }catch (JSONException e){}
    }
    public JSONArray loadJSONArrayInPrefences(String key){
        JSONArray arry=null;
        try{
            // A missing key parses "[]" into an empty array; stored text that fails to parse
            // returns null.
            arry= (JSONArray) JSONArray.parse( getSharedPreferences(PREFS_NAME,0).getString(key,"[]"));
        }catch (JSONException e){}
        return arry;
    }

    /**
     * Returns "push-android-" followed by a UUID built from hashes of the device ID. It returns
     * null if anything fails, and onCreate then uses null as the username and password.
     */
    public String getDeviceToken() {
        String uniqueId = null;
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice01, tmDevice02;
            //得到设备唯一识别号
            // A device without telephony, or Android 10 and later, gives none or refuses it; then
            // ANDROID_ID stands in.
            String deviceId = null;
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
            }
            if (deviceId == null) {
                deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            tmDevice01 = deviceId;
            tmDevice02 = deviceId + deviceId;
            // The high bits are the hash of the ID and the low bits the hash of the ID repeated
            // twice; for "abc" the high bits are 96354 (0x17862), so the UUID begins
            // "00000000-0001-7862-".
            UUID deviceUuid = new UUID(tmDevice01.hashCode(), tmDevice02.hashCode());
            uniqueId = "push-android-" + deviceUuid.toString();
            if (VJSPPushManager.isLogEnable())
                com.cy.app.Log.w("uniqueId:" + uniqueId);
        } catch (Exception ex) {
            // This also covers a device ID that is still null after the fallback, since calling
            // hashCode on null throws.
            uniqueId = null;
        }
        return uniqueId;
    }

    /**
     * One queued authorisation request; registerAppThread reads its fields directly.
     */
    private class AppIDData {
        private String appID;
        private String appKey;

        public AppIDData( String appID, String appKey ) {
            this.appID = appID;
            this.appKey = appKey;
        }

        public String getAppID() {
            return appID;
        }

        public void setAppID( String appID ) {
            this.appID = appID;
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey( String appKey ) {
            this.appKey = appKey;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Android forbids network operations on the main thread, so disconnect runs on its own
        // thread.
        new Thread( new Runnable() {
            @Override
            public void run() {
                xmppConnection.disconnect();
            }
        } ).start();

        try{
            // unregisterReceiver throws for a receiver that is not registered; the catch keeps
            // onDestroy from failing in that case.
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Both this and setForeground post a non-ongoing notification with a transparent small icon
     * under the process id.
     */
    private void startForground() {
        Notification notification = new NotificationCompat.Builder(this)
                .setOngoing(false)
                .setSmallIcon(android.R.color.transparent).build();
        startForeground(PID, notification);
    }
    public void setForeground() {
        startForeground(PID, getNotification());
    }
    private Notification getNotification() {
        return new NotificationCompat.Builder(this)
                .setOngoing(false)
                .setSmallIcon(android.R.color.transparent).build();
    }

    /**
     * aidl
     */
    private IBinder mBinder = new QueryServiceBind();

    /**
     * AIDL calls arrive on binder threads, which is why registerApp locks appList.
     */
    public class QueryServiceBind extends VJSPPushServiceInterface.Stub{
        @Override
        public void registerApp( String appID, String appKey ) throws RemoteException {
            VJSPPushService.this.registerApp( appID, appKey );
        }
        @Override
        public int getPid() throws RemoteException {
            // The pid captured when the service instance was created, not looked up again on each
            // call.
            return PID;
        }
    }
}
