package com.cy.app;

/**
 * Logger with one fixed tag, for code that logs a message without a tag of its own.
 * Every call hands on to android.util.Log.
 */
public class Log {

    public static final String TAG = "cyapp";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The caller's tag is kept in front of the message, so the line still carries the fixed tag.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(TAG, tag + ": " + msg);
    }
}
