package com.brarivan.glt.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brarivan.glt.common.BaseFromActivity;

/**
 * Receives CONNECTIVITY_ACTION and tells the page in BaseFromActivity.listener the new state
 * (NetUtil: 1 wifi, 0 mobile, -1 none). The sibling common.NetWorkStateReceiver only logs.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onChangeListener(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = NetUtil.getNetWorkState(context);
        NetChangeListener listener = BaseFromActivity.listener;
        if (listener != null) {
            listener.onChangeListener(state);
        }
    }
}
