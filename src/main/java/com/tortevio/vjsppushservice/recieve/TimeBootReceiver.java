/*
 * On clock-tick, boot-completed and screen-on broadcasts, looks for VJSPPushService among the
 * running services by class name and calls initVJSPush on a new thread only if it is absent; other
 * actions are ignored.
 */
package com.tortevio.vjsppushservice.recieve;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tortevio.vjsppushservice.VJSPPushManager;

/**
 *
 * @描述: 开机、亮屏、时间变化时检查并启动推送服务的广播接收器
 */
public class TimeBootReceiver extends BroadcastReceiver {

    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The background thread reads the context from this field, so it uses the value set on
        // this call.
        this.mContext = context;
        String action = intent.getAction();
        Log.d("AssistService", "AssistService: " + action);
        // Android delivers ACTION_TIME_TICK and ACTION_SCREEN_ON only to receivers registered at
        // runtime, not to ones declared in the manifest.
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            if (!isServiceRunning(context)) {
                // 在线程中启动服务，避免阻塞主线程
                Thread serviceThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        VJSPPushManager.getInstance().initVJSPush(mContext);
                    }
                });
                serviceThread.start();
            }
        }
    }

    /**
     * @param context
     * @return
     * @描述: 判断VJSPPushService service是否启动
     */
    private boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (VJSPPushManager.isLogEnable()) ;

            // The comparison ignores case and stops at the first match; an empty service list
            // yields false, which leads to a start.
            if ("com.tortevio.vjsppushservice.services.VJSPPushService".equalsIgnoreCase(serviceInfo.service.getClassName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
