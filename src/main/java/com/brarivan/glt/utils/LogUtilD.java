package com.brarivan.glt.utils;

/**
 * Warning logger used by the XMPP and network code; hands on to LogUtils.
 */
public class LogUtilD {

    public static void w(String tag, String msg) {
        LogUtils.w(tag, msg);
    }
}
