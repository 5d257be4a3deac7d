/*
 * Stand-in for the EZVIZ open SDK (com.videogo.openapi, not served by any registry): the camera
 * video service is a native device/cloud SDK that is not rebuilt here. initLib only logs and
 * reports that no video service is available; nothing else happens.
 */
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;

public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    private static boolean sP2PEnabled;

    public static void enableP2P(boolean enable) {
        sP2PEnabled = enable;
    }

    /** Returns false: the stand-in has no video service to initialise. */
    public static boolean initLib(Application application, String appKey) {
        Log.i(TAG, "EZ video SDK not available in this build (p2p " + sP2PEnabled + ")");
        return false;
    }
}
