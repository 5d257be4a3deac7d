package glt.server;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * Creates the chat account of a user on the XMPP server by in-band registration (XEP-0077), with
 * Smack 4.1.9. The app logs in as <account>@gczl with the backend userId as password and never
 * registers itself. An unreachable XMPP server is logged and the backend carries on.
 */
final class Xmpp {
    static String host() { return System.getProperty("glt.xmpp.host", "127.0.0.1"); }
    static int port() { return Integer.getInteger("glt.xmpp.port", 5222); }
    static String domain() { return System.getProperty("glt.xmpp.domain", "gczl"); }

    /** "host:port" handed to the app in the login reply (ofPath). */
    static String ofPath() {
        String p = System.getProperty("glt.server.ofPath");
        return p != null && !p.isEmpty() ? p : host() + ":" + port();
    }

    private static XMPPTCPConnection connection() {
        String sec = System.getProperty("glt.xmpp.security", "disabled");
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setHost(host()).setPort(port()).setServiceName(domain())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.valueOf(sec))
                .setConnectTimeout(4000).setSendPresence(false).setCompressionEnabled(false)
                .build();
        return new XMPPTCPConnection(conf);
    }

    /** Registers username/password; true when the account exists afterwards. */
    static boolean provision(String username, String password) {
        if (username == null || username.isEmpty()) return false;
        XMPPTCPConnection c = connection();
        try {
            c.connect();
            AccountManager am = AccountManager.getInstance(c);
            am.sensitiveOperationOverInsecureConnection(true);
            try {
                am.createAccount(username, password);
                Main.log("XMPP account created: " + username + "@" + domain());
                return true;
            } catch (XMPPException.XMPPErrorException e) {
                if (e.getXMPPError() != null && e.getXMPPError().getCondition() == XMPPError.Condition.conflict) return check(username, password);
                Main.log("XMPP registration of " + username + " refused: " + e.getMessage());
                return false;
            }
        } catch (Exception e) {
            Main.log("XMPP server " + host() + ":" + port() + " not usable (" + e + "); account " + username + " not created, carrying on");
            return false;
        } finally {
            try { c.disconnect(); } catch (Exception ignored) { }
        }
    }

    /** An existing account: usable only if it has this password (else the app cannot log in to chat). */
    private static boolean check(String username, String password) {
        XMPPTCPConnection c = connection();
        try {
            c.connect();
            c.login(username, password, "check");
            return true;
        } catch (Exception e) {
            Main.log("XMPP account " + username + "@" + domain() + " exists with another password (" + e.getMessage()
                    + "); remove it from the XMPP server so it can be created again");
            return false;
        } finally {
            try { c.disconnect(); } catch (Exception ignored) { }
        }
    }

    private Xmpp() { }
}
