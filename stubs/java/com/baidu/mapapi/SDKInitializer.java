// Stand-in for the Baidu map SDK (com.baidu.mapapi), a map service that is not rebuilt here:
// initialising it has nothing to set up (no native engine, no key check).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
