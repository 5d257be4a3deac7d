/*
 * Handles connectivity broadcasts. On older devices it reads the wifi and mobile NetworkInfo and
 * updates Constants.isNetLost. On newer ones it only logs whether the active network is connected,
 * plus each network's type and state. The flag written here is Constants.isNetLost, which is
 * separate from the ConfigUtil.isNetLost that MessageReSendLinstener reads.
 */
package com.brarivan.glt.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.brarivan.glt.utils.LogUtils;

/**
 * Logs network changes. Only below API 21 does it set Constants.isNetLost.
 */
public class NetWorkStateReceiver extends BroadcastReceiver{
  /**
   * getAllNetworks() and getNetworkInfo(Network) exist only from API 21, so they are called only
   * in the else branch. The lint suppression covers their use in this method.
   */
  @SuppressLint("NewApi")
@Override
  public void onReceive(Context context, Intent intent) {
    System.out.println("网络状态发生变化");
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) { // API 21
      ConnectivityManager connMgr = (ConnectivityManager) context
                 .getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         NetworkInfo mobNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         boolean mobConnected = mobNetworkInfo != null && mobNetworkInfo.isConnected();
         // Wifi connected sets isNetLost false; both down sets it true. Wifi down with mobile up
         // leaves it unchanged.
         if(wifiNetworkInfo.isConnected() && mobConnected){
           LogUtils.i("bianhua","WIFI已连接,移动数据已连接");
           Constants.isNetLost = false;
         }else if (wifiNetworkInfo.isConnected() && !mobConnected){
           LogUtils.i("bianhua","WIFI已连接,移动数据已断开");
           Constants.isNetLost = false;
         }else if(!wifiNetworkInfo.isConnected() && mobConnected){
           LogUtils.i("bianhua","WIFI已断开,移动数据已连接");
         }else{
             LogUtils.i("bianhua","WIFI已断开,移动数据已断开");
             Constants.isNetLost = true;
         }

    } else {
      // From API 21 on, this only logs the state of every network. Constants.isNetLost is not touched.
      System.out.println("API level 大于21");
    ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        LogUtils.i("bianhua",""+(activeNetworkInfo != null && activeNetworkInfo.isConnected()));
        // 获取所有网络连接的信息
        Network[] networks = connMgr.getAllNetworks();
        // 用于存放网络连接信息
        StringBuilder sb = new StringBuilder();
        // 通过循环将网络信息逐个取出来
        for (int i = 0; i < networks.length; i++) {
            // 获取ConnectivityManager对象对应的NetworkInfo对象
            NetworkInfo networkInfo = connMgr.getNetworkInfo(networks[i]);
            // Networks without info are skipped instead of being logged.
            if (networkInfo == null) continue;
            sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
        }
        LogUtils.i("bianhua",sb.toString());
    }
}

}
