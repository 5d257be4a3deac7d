/*
 * Stand-in for CJT's JCameraView library (com.cjt2325.cameralibrary, not served by any registry):
 * its log helper, writing to android.util.Log.
 */
package com.cjt2325.cameralibrary.util;

import android.util.Log;

public class LogUtil {
    private static final String DEFAULT_TAG = "CJT";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }
}
