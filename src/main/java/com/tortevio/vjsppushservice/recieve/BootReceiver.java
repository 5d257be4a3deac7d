/*
 * On every broadcast it receives, whatever the action or extras, passes the receiving context to
 * VJSPPushManager.getInstance().initVJSPush.
 */
package com.tortevio.vjsppushservice.recieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortevio.vjsppushservice.VJSPPushManager;

public class BootReceiver extends BroadcastReceiver {

    private boolean isRunService = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动当前应用
        VJSPPushManager.getInstance().initVJSPush(context);
    }

}
