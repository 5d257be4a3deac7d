/*
 * Logs each connection lifecycle callback to both LogUtils and LogUtilD. Only authenticated does
 * more. When the connection reports itself authenticated, it calls upDateUserState(0) and then
 * posts onConnecntWangluo on the default EventBus. connectionClosedOnError also checks whether a
 * stream error carries the conflict condition.
 */
package com.brarivan.glt.xmpp.listener;

import android.text.TextUtils;

import com.brarivan.glt.bean.BusEvents;
import com.brarivan.glt.utils.LogUtilD;
import com.brarivan.glt.utils.LogUtils;
import com.brarivan.glt.xmpp.ConfigUtil;
import com.brarivan.glt.xmpp.XmppManagerUtil;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * 连接监听
 */
public class XmppConnectionListener implements ConnectionListener {

    @Override
    public void connected(XMPPConnection connection) {
        LogUtils.i("ParkXmpp ---------------: ", "connected");
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "connected" + connection.isAuthenticated());
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "authenticated" + connection.isAuthenticated());
        // The state is read from the connection itself, and the resumed flag is not looked at, so
        // a resumed session takes the same path as a new login.
        boolean isAuthebticated = connection.isAuthenticated();

        if (isAuthebticated) {
            LogUtils.i("ParkXmpp --------------: ", "authenticated-----" + connection.isAuthenticated());
            // Runs before the event is posted, so subscribers see the update call already made.
            XmppManagerUtil.upDateUserState(0);
            if (!ConfigUtil.isWiFi) {
            }
            // Tells EventBus subscribers that the connection is authenticated again.
            EventBus.getDefault().post(new BusEvents.onConnecntWangluo());

        }
    }

    @Override
    public void connectionClosed() {
        LogUtils.i("ParkXmpp --------------: ", "connectionClosed");
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "connectionClosed");

    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "connectionClosedOnError--" + e.getMessage());
        // Guards the second log so that a null exception or an empty message is skipped there.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            LogUtils.i("connectionClose!OnError : ", e.getMessage());
        }
        // Only stream errors are examined further; any other exception is just logged above.
        if (e instanceof XMPPException.StreamErrorException) {
            XMPPException.StreamErrorException xmppException = (XMPPException.StreamErrorException) e;

            StreamError streamError = xmppException.getStreamError();
            StreamError.Condition condition = streamError.getCondition();
            // Matches on the condition's toString text, so a different text for the same condition
            // would not match.
            if (condition.toString().equals("conflict")) {
            }

        }
    }

    @Override
    public void reconnectionSuccessful() {
        LogUtils.i("ParkXmpp --------------: ", "reconnectionSuccessful");
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "reconnectionSuccessful");
    }

    @Override
    public void reconnectingIn(int seconds) {
        // seconds is the delay Smack reports before its next reconnection attempt.
        LogUtils.i("ParkXmpp --------------:  ", "reconnectingIn--" + seconds);
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "reconnectingIn--" + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtils.i("ParkXmpp --------------: ", "reconnectionFailed--" + e.getMessage());
        LogUtilD.w("XMPP链接状态--XmppConnectionListener----", "reconnectionFailed--" + e.getMessage());
    }

}
