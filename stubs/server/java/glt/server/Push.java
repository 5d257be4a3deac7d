package glt.server;

import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push server's sending side (VJSPPushService is the receiving side): a push to a user goes to the device the
 * user bound with modifyIMUser, as a chat message to <deviceId>@gczl whose body is the APNSPushSendModel JSON
 * {"appID","msgType","msgDetail":{"msgNum","msgTitle","msgContext","msgExtend":{"messageUrl","extendObj"}}}.
 * It is sent from the account glt.push.account (default pushserver, created on first use) on the XMPP server;
 * a device that is offline gets it from the server's offline store when it comes online. Sending runs on its
 * own thread, outside the store's lock.
 */
final class Push {
    static final String APP_ID = "VJSPGLTAPPID";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "glt-push");
        t.setDaemon(true);
        return t;
    });
    private static XMPPTCPConnection conn;

    /** Pushes to the device bound to this user; nothing when the user has none. */
    static void toUser(JSONObject u, int msgType, String title, String context, String extendObj) {
        if (u != null) toDevice(u.getString("deviceId"), msgType, title, context, extendObj);
    }

    static void toDevice(String deviceId, int msgType, String title, String context, String extendObj) {
        if (deviceId == null || deviceId.isEmpty()) return;
        JSONObject extend = new JSONObject(true);
        extend.put("messageUrl", "");
        extend.put("extendObj", extendObj == null ? "" : extendObj);
        JSONObject detail = new JSONObject(true);
        detail.put("msgNum", 1);
        detail.put("msgTitle", title);
        detail.put("msgContext", context);
        detail.put("msgExtend", extend);
        JSONObject body = new JSONObject(true);
        body.put("appID", APP_ID);
        body.put("msgType", msgType);
        body.put("msgDetail", detail);
        JSONObject rec = new JSONObject(true);
        rec.put("deviceId", deviceId);
        rec.put("body", body);
        rec.put("time", Store.now());
        Store.list("devicePushes").add(rec);
        while (Store.list("devicePushes").size() > 500) Store.list("devicePushes").remove(0);
        String text = body.toJSONString();
        SENDER.execute(() -> send(deviceId, text));
    }

    private static void send(String deviceId, String body) {
        String to = deviceId + "@" + Xmpp.domain();
        for (int attempt = 0; attempt < 2; attempt++) {
            try {
                Message m = new Message(to, Message.Type.chat);
                m.setBody(body);
                connection().sendStanza(m);
                Main.log("push to " + to + ": " + body);
                return;
            } catch (Exception e) {
                Main.log("push to " + to + " failed (" + e + ")");
                drop();
            }
        }
    }

    private static XMPPTCPConnection connection() throws Exception {
        if (conn != null && conn.isConnected() && conn.isAuthenticated()) return conn;
        drop();
        String user = System.getProperty("glt.push.account", "pushserver");
        Xmpp.provision(user, user);
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost(Xmpp.host()).setPort(Xmpp.port()).setServiceName(Xmpp.domain())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.valueOf(System.getProperty("glt.xmpp.security", "disabled")))
                .setConnectTimeout(4000).setSendPresence(false).build());
        c.connect();
        c.login(user, user, "push-" + Long.toHexString(System.nanoTime()));
        conn = c;
        return c;
    }

    /** Closes the sending connection (the server stops). */
    static void close() {
        SENDER.execute(Push::drop);
    }

    private static void drop() {
        if (conn != null) try { conn.disconnect(); } catch (Exception ignored) { }
        conn = null;
    }

    private Push() { }
}
