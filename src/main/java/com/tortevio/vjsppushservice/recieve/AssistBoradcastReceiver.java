/*
 * On every broadcast it receives, whatever its action, hands the receiving context to
 * VJSPPushManager.getInstance().initVJSPush.
 */
package com.tortevio.vjsppushservice.recieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortevio.vjsppushservice.VJSPPushManager;

public class AssistBoradcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 启动当前应用
        VJSPPushManager.getInstance().initVJSPush(context);
    }
}
