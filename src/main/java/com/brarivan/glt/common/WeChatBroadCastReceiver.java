/*
 * Keeps the chat (XMPP) session in step with the network by reacting to system broadcasts.
 * onReceive does nothing unless MyApplication.isMain is set. For a logged-out user every broadcast
 * goes to onNetChangedLogOut, which requests a token only when a Wi-Fi or mobile network is up;
 * for a logged-in user connectivity changes go to onNetChanged. That method shuts the XMPP
 * connections down when the network is lost and records offline times; on reconnection it tears
 * the connections down and logs in again, with the isOnly field keeping repeated Wi-Fi broadcasts
 * from repeating that login.
 */
package com.brarivan.glt.common;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cy.app.UtilContext;
import com.torriren.jyhlibrary.JyhLibrary;
import com.brarivan.glt.database.DBChatListItem;
import com.brarivan.glt.utils.LogUtilD;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.utils.UtilDate;
import com.brarivan.glt.utils.network.NetUtil;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.XmppConnUtil;
import com.brarivan.glt.xmpp.XmppManagerImpl;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import java.util.Calendar;
import java.util.Date;

public class WeChatBroadCastReceiver extends BroadcastReceiver {
	/**
	 * A value of 1 lets the next Wi-Fi broadcast log in again. onNetChanged raises it to 2 after
	 * one Wi-Fi re-login and resets it to 1 when the network drops or switches to mobile; e.g.
	 * drop, Wi-Fi, Wi-Fi logs in only once.
	 */
	public int isOnly=1;
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		LogUtils.i("GLTaction-ceshi: "	, action + "");
		// Being logged out takes precedence over the action: boot, unlock and connectivity
		// broadcasts all reach onNetChangedLogOut.
		if (MyApplication.isMain) {
			if(!PersonCenter.getInstance(context).isLogin()){
				onNetChangedLogOut(context);
			}else{
				// For a logged-in user, boot and screen-unlock broadcasts are only logged;
				// reconnecting is driven solely by connectivity changes.
				if (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals(Intent.ACTION_USER_PRESENT)) {// 手机开机广播，屏幕解锁广播
					LogUtils.i("suoping", "sssss");
				} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					onNetChanged(context);
				} 
			}
			
		}
	}

	@SuppressLint("NewApi")
	private void loginToXmpp(Context context){
		// init does not read its argument.
		init(1);
	}
	/**
	 * 登录聊天服务器
	 */
	private void init(int isonly){
		// Logs in with the stored account name and the current user id; the "pwd" preference is
		// read but not passed on.
		String un = JyhLibrary.getValueStringInPrefences(
				UtilContext.getContext(), "account");
		JyhLibrary.getValueStringInPrefences(
				UtilContext.getContext(), "pwd");
		XmppManagerUtil.asyncLogin(un, PersonCenter.getInstance(
				UtilContext.getContext()).getUserId());
	}

	/**
	 * 设置Android 网络改变处理事件，当网络发生变化时，Android并不会主动与服务器断开，需要监控连接状态
	 * 
	 * @param context
	 */
	private void onNetChanged(Context context) {
		// 监听Android 网络改变
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		LogUtils.i(WeChatBroadCastReceiver.class,
				"-----" + NetUtil.getNetWorkState(context));
		// A null active network means no connection at all. Existing XMPP connections are closed
		// with auto-reconnect switched off first, and failures while shutting down are ignored.
		if (activeNetInfo == null) {
			// 断开连接
			isOnly=1;
			LogUtils.i("没有网络情况下", "");
			LogUtilD.w("当前无网络-------", UtilDate.dateToStrng(new Date()));
			if (PersonCenter.getInstance(UtilContext.getContext()).isLogin()) {//已经登录的用户
				XmppConnUtil.enableAutoReconnect(false);
				try {
					XmppConnUtil.shutDownConn();
					XmppManagerImpl.getInstance().shutDownConn();
				} catch (Exception e) {
				}
				Date d = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(d);
				int mi = calendar.get(Calendar.MINUTE);
				// Calendar is lenient, so subtracting past the hour boundary rolls back, e.g.
				// 10:02 becomes 9:57. lastTime is stored as five minutes before the loss, while
				// "offineTime" records the loss itself.
				calendar.set(Calendar.MINUTE, mi - 5);
				
				PersonCenter.getInstance(UtilContext.getContext()).setLasttime(
						UtilDate.dateToNoNetString(calendar.getTime()));
				JyhLibrary.setValueInPrefences(UtilContext.getContext(), "offineTime",
						UtilDate.dateToNoNetString(new Date()));
				Constants.isSmackNet = true;
				ConfigUtil.isNetLost = true;
			}
		} else {
			LogUtils.i("有网络情况下", "");
			LogUtils.i("是否会执行", "111111111");
			MyApplication.isJoinRoom=false;
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				LogUtilD.w("当前有网络--TYPE_WIFI----", UtilDate.dateToStrng(new Date()));
				Constants.isSmackNet = true;
				Constants.isSmackNet = false;
				// Only the first Wi-Fi broadcast since isOnly was last reset does anything; later
				// ones fall through.
				if(isOnly==1){
					isOnly++;
					LogUtils.i("是否会执行", "2222222");
					if (PersonCenter.getInstance(UtilContext.getContext())
							.isLogin()) {
						// The old connections are shut down before asyncLogin, so the new login
						// starts from a closed session.
						XmppConnUtil.enableAutoReconnect(false);
						try {
							XmppManagerImpl.getInstance().shutDownConn();
							XmppConnUtil.shutDownConn();
						} catch (Exception e) {

							e.printStackTrace();
						}
						ConfigUtil.isNetLost = false;
						ConfigUtil.isWiFi = true;
						// Saves the chat room list from the database for use after reconnecting.
						MyApplication.unEnterroomList = DBChatListItem.queryChatRoomList();
						String un = JyhLibrary.getValueStringInPrefences(
								UtilContext.getContext(), "account");
						JyhLibrary.getValueStringInPrefences(
								UtilContext.getContext(), "pwd");
						XmppManagerUtil.asyncLogin(un, PersonCenter.getInstance(
								UtilContext.getContext()).getUserId());

						new Thread(new Runnable() {

							@Override
							public void run() {
								// prepare gives this worker thread a Looper that code run by
								// qutoLogin can use; loop keeps the thread running until that
								// looper is quit.
								Looper.prepare();
								UtilNetReq.qutoLogin(
										UtilContext.getContext());
								Looper.loop();
							}
						}).start();
					} else {
						// A logged-out user on Wi-Fi only gets a token request.
						UtilNetReq.getLingToken(UtilContext.getContext());
					}
				}
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Any mobile broadcast resets isOnly, so the next Wi-Fi one logs in again. Unlike
				// Wi-Fi, every mobile broadcast for a logged-in user repeats the shutdown and
				// login.
				isOnly=1;
				LogUtils.i("是否会执行", "33333");
				Constants.isSmackNet = true;
				Constants.isSmackNet = false;
				if (PersonCenter.getInstance(UtilContext.getContext()).isLogin()) {
					LogUtilD.w("当前有网络--TYPE_MOBILE----", UtilDate.dateToStrng(new Date()));
					XmppConnUtil.enableAutoReconnect(false);
					try {
						XmppManagerImpl.getInstance().shutDownConn();
						XmppConnUtil.shutDownConn();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					MyApplication.unEnterroomList = DBChatListItem
							.queryChatRoomList();
					ConfigUtil.isNetLost = false;
					ConfigUtil.isWiFi = false;
					// 再重新登录
					String un = JyhLibrary.getValueStringInPrefences(
							UtilContext.getContext(), "account");
					JyhLibrary.getValueStringInPrefences(
							UtilContext.getContext(), "pwd");
					XmppManagerUtil.asyncLogin(un, PersonCenter.getInstance(
							UtilContext.getContext()).getUserId());

					new Thread(new Runnable() {

						@Override
						public void run() {
							Looper.prepare();
							Looper.myLooper().quit();
							Looper.loop();
						}
					}).start();

				}
				
			}
		}
	}
	/**
	 * Counterpart of onNetChanged for logged-out users: no connection has no effect, and any Wi-Fi
	 * or mobile connection calls getLingToken.
	 */
	private void onNetChangedLogOut(Context context){
		// 监听Android 网络改变
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		LogUtils.i(WeChatBroadCastReceiver.class,
				"-----" + NetUtil.getNetWorkState(context));
		if (activeNetInfo == null) {
			// 断开连接
			LogUtils.i("没有网络情况下", "");
			if (PersonCenter.getInstance(UtilContext.getContext()).isLogin()) {//已经登录的用户
			}
		} else {
			LogUtils.i("有网络情况下", "");
			LogUtils.i("是否会执行", "111111111");
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI||activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				Constants.isSmackNet = true;
				Constants.isSmackNet = false;
				//用户没有登陆
				if(!PersonCenter.getInstance(UtilContext.getContext()).isLogin()){
					UtilNetReq.getLingToken(UtilContext.getContext());
				}
			}
		}  
	}

	/**
	 * Reads the user's id and stored password on a background thread; neither value is kept or
	 * returned.
	 */
	public void initXmpp() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				PersonCenter.getInstance(
						UtilContext.getContext()).getUserofId();
				JyhLibrary.getValueStringInPrefences(
						UtilContext.getContext(), "pwd");
			}
		}).start();
	}
}
