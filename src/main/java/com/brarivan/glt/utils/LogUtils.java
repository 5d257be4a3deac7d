package com.brarivan.glt.utils;

import android.util.Log;

/**
 * App logger over android.util.Log. The tag may be a String or a Class (its simple name is used).
 * LogUtilD and com.cy.app.Log hand on to this class. Set {@link #DEBUG} to false to silence
 * d and i; w and e are always written.
 */
public class LogUtils {

    public static boolean DEBUG = true;

    private static String tag(Object tag) {
        if (tag == null) {
            return "glt";
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return String.valueOf(tag);
    }

    private static String msg(Object msg) {
        // android.util.Log throws on a null message.
        return String.valueOf(msg);
    }

    public static void d(Object tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), msg(msg));
        }
    }

    public static void i(Object tag, String msg) {
        if (DEBUG) {
            Log.i(tag(tag), msg(msg));
        }
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }
}
