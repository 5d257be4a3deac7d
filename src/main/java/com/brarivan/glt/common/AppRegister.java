/*
 * Broadcast receiver that, for any broadcast it receives, creates a WeChat open SDK API object for
 * the receiving context and registers the fixed app id with it.
 */
package com.brarivan.glt.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 利用广播注册
 */
public class AppRegister extends BroadcastReceiver {

    private String appid = "YOUR_WX_APP_ID";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent is never read, so each delivery repeats the same registration.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        msgApi.registerApp(appid);
    }
}
