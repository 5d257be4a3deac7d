package com.brarivan.glt.xmpp;

import android.util.Log;

import com.brarivan.glt.common.MyApplication;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Holds the app's one chat connection, MyApplication.mConnection. It is built for the server
 * ConfigUtil names at the time (the login reply's ofPath); when ConfigUtil names another server
 * later, the next getXmppConnection builds a new one and the old one is closed. After
 * shutDownConn the next getXmppConnection builds a new one as well.
 */
public class XmppConnUtil {

    private static final String TAG = "XmppConnUtil";

    private static String connHost;
    private static int connPort;
    private static boolean autoReconnect = true;

    private XmppConnUtil() {
    }

    public static synchronized AbstractXMPPConnection getXmppConnection() {
        XMPPTCPConnection conn = MyApplication.mConnection;
        String host = ConfigUtil.getXmppServer();
        int port = ConfigUtil.PORT;
        if (conn != null && !(host.equals(connHost) && port == connPort)) {
            Log.i(TAG, "chat server is now " + host + ":" + port + ", was " + connHost + ":" + connPort);
            ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
            if (conn.isConnected()) {
                conn.disconnect();
            }
            conn = null;
        }
        if (conn == null) {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setServiceName(ConfigUtil.getXmppDomain())
                    .setHost(host)
                    .setPort(port)
                    .setResource(ConfigUtil.RESOURCE)
                    .setConnectTimeout(10 * 1000)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                    .setSendPresence(true)
                    .build();
            conn = new XMPPTCPConnection(config);
            conn.setPacketReplyTimeout(10 * 1000);
            applyReconnect(conn);
            connHost = host;
            connPort = port;
            MyApplication.mConnection = conn;
        }
        return conn;
    }

    /** True when ConfigUtil names another server than the current connection was built for. */
    public static synchronized boolean isServerChanged() {
        return MyApplication.mConnection != null
                && !(ConfigUtil.getXmppServer().equals(connHost) && ConfigUtil.PORT == connPort);
    }

    /**
     * Closes the connection (sending unavailable presence when it is open) and lets it go, so the
     * next getXmppConnection builds a fresh one. (A closed Smack connection that was logged in
     * would log in again by itself on its next connect, as the previous user.)
     */
    public static synchronized void shutDownConn() {
        XMPPTCPConnection conn = MyApplication.mConnection;
        if (conn != null) {
            ReconnectionManager.getInstanceFor(conn).disableAutomaticReconnection();
        }
        if (conn != null && conn.isConnected()) {
            conn.disconnect();
        }
        MyApplication.mConnection = null;
        connHost = null;
    }

    /** Turns Smack's automatic reconnection on or off, for this and later connections. */
    public static synchronized void enableAutoReconnect(boolean enable) {
        autoReconnect = enable;
        if (MyApplication.mConnection != null) {
            applyReconnect(MyApplication.mConnection);
        }
    }

    private static void applyReconnect(AbstractXMPPConnection conn) {
        ReconnectionManager manager = ReconnectionManager.getInstanceFor(conn);
        if (autoReconnect) {
            manager.enableAutomaticReconnection();
        } else {
            manager.disableAutomaticReconnection();
        }
    }
}
