package com.brarivan.glt.xmpp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brarivan.glt.common.PersonCenter;
import com.brarivan.glt.xmpp.XmppConnUtil;
import com.brarivan.glt.xmpp.XmppManagerImpl;
import com.torriren.jyhlibrary.JyhLibrary;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the user logged in to the chat server. login(Context) is called after the app login has
 * set the server (ConfigUtil from ofPath) and stored the account: it logs in on a worker thread,
 * as account (pref "account") with the user id as password, through XmppManagerImpl, and starts
 * this service, which logs in again whenever it is (re)started. Stopping the service does not log
 * out; the callers do that through XmppManagerUtil.logOut().
 */
public class XmppService extends Service {

    private static final String TAG = "XmppService";

    /** One worker, so logins never run side by side. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void login(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            app.startService(new Intent(app, XmppService.class));
        } catch (Exception e) {
            // e.g. not allowed to start a service from the background: log in all the same
            Log.w(TAG, "cannot start the service: " + e);
        }
        loginAsync(app);
    }

    private static void loginAsync(final Context context) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                doLogin(context);
            }
        });
    }

    private static boolean doLogin(Context context) {
        String account = JyhLibrary.getValueStringInPrefences(context, "account");
        String password = PersonCenter.getInstance(context).getUserId();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Log.i(TAG, "no account stored, not logging in to chat");
            return false;
        }
        XmppManagerImpl manager = XmppManagerImpl.getInstance();
        if (XmppConnUtil.isServerChanged()) {
            // the connection was made for another server: drop it so the next connect builds one
            // for the server the login reply named
            try {
                manager.shutDownConn();
            } catch (Exception e) {
                Log.w(TAG, "closing the old chat connection: " + e);
            }
        }
        boolean ok = manager.login(account, password);
        if (ok) {
            XmppConnUtil.enableAutoReconnect(true);
        }
        Log.i(TAG, "chat login of " + account + (ok ? " done" : " failed"));
        return ok;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!XmppManagerImpl.getInstance().isAuthenticated()) {
            loginAsync(getApplicationContext());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
