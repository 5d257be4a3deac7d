/*
 * Static XMPP connection settings, with helpers that pick the server by the isDebug flag and add
 * or strip the JID suffix. The network-state flags are mutable static fields shared by all code
 * that reads or writes them.
 */
package com.brarivan.glt.xmpp;

/**
 * Xmpp配置文件
 */

public class ConfigUtil {

    private static final String DEBUG_XMPP_DOMAIN = "gczl";
    public static final String REAL_XMPP_DOMAIN = "gczl";
    public static final String RESOURCE = "Android";

    // 配置服务器ip和端口 、域名
    public static String REAL_XMPP_SERVER = "xmpp.example";
    public static String DEBUG_XMPP_SERVER = "xmpp-debug.example";
    public static int PORT = 5222;

    public static boolean isNetLost = false;// 手机网络切换状态
    public static boolean isWiFi = true;// wifi
    public static int isOnly = 1; // 1 until MyApplication.netGaungbo has registered the network receiver
    public static boolean isDebug = false;

    public static String getXmppServer() {
        return isDebug ? DEBUG_XMPP_SERVER : REAL_XMPP_SERVER;
    }

    public static String getXmppDomain() {
        String xmppDomain = REAL_XMPP_DOMAIN;
        if (isDebug) {
            xmppDomain = REAL_XMPP_DOMAIN;
        }
        return xmppDomain;
    }

    public static String getXmppJid(String username) {
        return isDebug ? username + "@gczl" : username + "@gczl";
    }

    public static String getBaseJid(String username) {
        return isDebug ? username + "@gczl" : username + "@gczl";
    }

    public static String getUserName(String userJid) {
        // Keeps the text before the first @, so "alice@gczl/Android" gives "alice". A string with
        // no @ is returned unchanged, and a null argument throws.
        return userJid.contains("@") ? userJid.split("@")[0] : userJid;
    }

    /**
     * Separator between a room name and the conference service host in a group-chat address.
     */
    public static final String MULTI_CHAT_ADDRESS_SPLIT = "@conference.";

    public static String getRoomId(String roomID) {
        return roomID.contains("@") ? roomID.split("@")[0] : roomID;
    }

}
