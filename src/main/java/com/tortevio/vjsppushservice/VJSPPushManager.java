/*
 * Connects an app to the push service and registers it there. Callers use the process-wide
 * singleton and call initVJSPush once with a Context. That call reads the AppID and AppKey from
 * manifest meta-data and binds to the push service, preferring a running instance found by
 * getServiceRunning. A background thread then waits for serviceConn to deliver the binder,
 * registers the app through it or broadcasts an error, and installs a time/screen receiver. The
 * stored context is shared state that getNotification and the registration thread depend on, so
 * initVJSPush must run before them.
 */
package com.tortevio.vjsppushservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tortevio.vjsppushservice.recieve.PushConstVars;
import com.tortevio.vjsppushservice.recieve.TimeBootReceiver;
import com.tortevio.vjsppushservice.services.AssistService;
import com.tortevio.vjsppushservice.services.VJSPPushService;
import com.tortevio.vjsppushservice.services.VJSPPushServiceInterface;

import java.util.List;

public class VJSPPushManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private static volatile VJSPPushManager instance;

    /**
     * Set the first time registration runs, so repeated initVJSPush calls on this instance do not
     * register a second TimeBootReceiver.
     */
    private boolean isRegisterReciever = false;

    /**
     * Written by serviceConn on the binder thread and polled by registerAppThread; it stays null
     * until the bind completes and returns to null on disconnect.
     */
    private VJSPPushServiceInterface vjspPushServiceBind;
    /**
     * Publishes the remote push service interface on connect and clears it on disconnect.
     */
    private ServiceConnection serviceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            vjspPushServiceBind = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            vjspPushServiceBind = VJSPPushServiceInterface.Stub.asInterface(service);
        }
    };

    /**
     * On connect, takes the local AssistService and calls startForeground and then
     * stopForeground(true) on it, using the push service's getPid() as the notification id. Any
     * exception, including a null binder, is caught and printed.
     */
    private ServiceConnection assistServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Service s = ((AssistService.LocalBinder) service).getService();
                s.startForeground(vjspPushServiceBind.getPid(), getNotification());
                s.stopForeground(true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    private Context context;
    private String appID;
    private String appKey;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static VJSPPushManager getInstance() {
        if (instance == null) {
            synchronized (VJSPPushManager.class) {
                if (instance == null) {
                    instance = new VJSPPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes a static field on VJSPPushService, so the new domain applies to every user of that
     * field in this process.
     */
    public void setRegisterURL(String url) {
        VJSPPushService.SERVERDOMAIN = url;
    }

    /**
     * Returns only whether bindService was accepted. Registration finishes later on the spawned
     * thread, after the connection arrives.
     */
    public boolean initVJSPush(Context tempContext) {
        context = tempContext;
        appID = getAppID();
        appKey = getAppKey();

        Intent intent = new Intent();
        intent.setAction("com.tortevio.vjsppushservice.VJSPPushService");
        // A null component, which getServiceRunning returns when it fails, leaves the intent with
        // only its action set.
        intent.setComponent(getServiceRunning(tempContext));
		boolean isResult = tempContext.getApplicationContext().bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				registerAppThread();
			}
		}).start();
        return isResult;
    }

    /**
     * Polls every 50 ms for the binder and gives up after 100 polls, which is 5000 ms. An
     * InterruptedException is printed and the wait still counts up, so an interrupt does not end
     * the wait early.
     */
    private void registerAppThread(){
        int intTimes = 0;
        while (vjspPushServiceBind == null && intTimes < 5000) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            intTimes += 50;
        }
        // Without a binder, command 20004 is broadcast to this app's own package on the action
        // com.tortevio.vjsppushservice.<appID>.
        if (intTimes < 50000 && vjspPushServiceBind != null) {
            try {
                vjspPushServiceBind.registerApp(appID, appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Intent viewIntent = new Intent();
            viewIntent.setPackage(context.getApplicationContext().getPackageName());
            viewIntent.putExtra(PushConstVars.CMD_ACTION, PushConstVars.CMD_ACTION_ERROR_NETWORK);
            viewIntent.setAction("com.tortevio.vjsppushservice." + appID);
            context.getApplicationContext().sendBroadcast(viewIntent);
        }
        // Receives time ticks and screen-on events on the application context; these broadcasts
        // are delivered only to dynamically registered receivers.
        if (!isRegisterReciever) {
            isRegisterReciever = true;
            TimeBootReceiver timeRecieve = new TimeBootReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.getApplicationContext().registerReceiver(timeRecieve, filter);
        }
    }

    /**
     * Reads the manifest meta-data value under the AppID key and converts it with toString. If the
     * package lookup fails, the value stays the empty string.
     */
    private String getAppID() {
        String resultAppID = "";
        try {
            resultAppID = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("com.tortevio.vjsppushservice.AppID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("AssistService", "AssistService:AppID: " + resultAppID);
        return resultAppID;
    }

    /**
     * Same lookup as getAppID, but for the AppKey meta-data entry.
     */
    private String getAppKey() {
        String resultAppKey = "";
        try {
            resultAppKey = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("com.tortevio.vjsppushservice.AppKey").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("AssistService", "AssistService:AppKey: " + resultAppKey);
        return resultAppKey;
    }

    /**
     * Builds an explicit intent only when exactly one service answers the billing bind action. No
     * match, or more than one, returns null.
     */
    public static Intent createExplicitFromImplicitIntent(Context mContext) {
        // Retrieve all services that can match the given intent
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(intent, 0);

        Intent iapIntent = null;
        if (resolveInfo != null && resolveInfo.size() == 1) {
            // Get component info and create ComponentName
            ResolveInfo serviceInfo = resolveInfo.get(0);
            String packageName = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);

            // Create a new intent
            iapIntent = new Intent();

            iapIntent.setComponent(component);
        }
        return iapIntent;
    }

    /**
     * Builds a notification with a transparent small icon from the stored context, which
     * initVJSPush must already have set.
     */
    private Notification getNotification () {
        return new NotificationCompat.Builder(context)
                .setOngoing(false)
                .setSmallIcon(android.R.color.transparent)
                .build();
    }

    /**
     * Static, so turning it on through setLogEnable affects every caller in the process.
     */
    private static boolean logEnable = false;

    /**
     * Searches every running service for the push service class name, compared without regard to
     * case. If one is found, returns a component in that service's package; otherwise it falls
     * back to this app's own package. For example, if the service runs in package p, the result is
     * p plus VJSPPushService. Any exception, such as a missing permission or a null list, yields
     * null.
     */
    private ComponentName getServiceRunning(Context context) {
        ComponentName comp = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
                if (logEnable)
                    Log.i("ServiceList", serviceInfo.service.getClassName());
                if ("com.tortevio.vjsppushservice.services.VJSPPushService".equalsIgnoreCase(serviceInfo.service.getClassName())) {
                    comp = new ComponentName(serviceInfo.service.getPackageName(),
                            VJSPPushService.class.getName());
                    break;
                }
            }
            if (comp == null)
                comp = new ComponentName(context.getApplicationContext().getPackageName(),
                        "com.tortevio.vjsppushservice.services.VJSPPushService");
        } catch (Exception e) {
            Log.e("VJSPPush", "getServiceRunning:" + e.toString());
            comp = null;
        }
        return comp;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static void setLogEnable(boolean logEnable) {
        VJSPPushManager.logEnable = logEnable;
    }
}
