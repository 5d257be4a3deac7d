/*
 * Prods the push machinery through broadcasts. Each start sends a broadcast with action
 * "com.tortevio.vjsppushservice.VJSPPushService", and while the service lives an
 * AssistBoradcastReceiver stays registered for "com.tortevio.vjsppushservice.AssistService" and
 * calls initVJSPush when that arrives. startPollingService sets an alarm that restarts this
 * service once a minute, so the start broadcast repeats, until stopPollingService cancels the
 * alarm.
 */
package com.tortevio.vjsppushservice.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.tortevio.vjsppushservice.VJSPPushManager;
import com.tortevio.vjsppushservice.recieve.AssistBoradcastReceiver;

public class AssistService extends Service {

    private static final String TAG = "wxx";
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private AssistBoradcastReceiver receiver = new AssistBoradcastReceiver();


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "AssistService: onBind()");
        // Each bind gets a new LocalBinder whose getService returns this instance directly, which
        // works only for clients in the same process.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "AssistService: onDestroy()");
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent intentBroadcast = new Intent();
        intentBroadcast.setAction( "com.tortevio.vjsppushservice.VJSPPushService" );
        // Sent on every start, including each alarm-driven restart, so the broadcast repeats at
        // the polling interval.
        sendBroadcast( intentBroadcast );

        return super.onStartCommand( intent, Service.START_STICKY, startId );
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.tortevio.vjsppushservice.AssistService" );
        registerReceiver(receiver, filter);
        Log.d(TAG, "AssistService: onCreate()");
    }

    public void startPollingService() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AssistService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = SystemClock.elapsedRealtime();
        manager.cancel(pendingIntent);
        // Cancelling first replaces any earlier schedule; the first trigger is immediate, then
        // every 60000 ms on the elapsed-time clock, waking the device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 60000, pendingIntent);
    }


    public void stopPollingService() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent i = new Intent(this, AssistService.class);
        // Alarm matching compares intents without their flags, so this intent without
        // FLAG_ACTIVITY_NEW_TASK still cancels the alarm set in startPollingService.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    /**
     * 判断进程是否运行
     *
     * @param context
     * @return
     */
    private boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (VJSPPushManager.isLogEnable()) Log.i( "ServiceList", serviceInfo.service.getClassName() );

            // True as soon as any running service belongs to this app's package, not to one
            // particular service class.
            if (context.getPackageName().equals(serviceInfo.service.getPackageName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

}
