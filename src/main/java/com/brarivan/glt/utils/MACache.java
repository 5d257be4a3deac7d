/*
 * Lazily builds one ACache from the application instance on the first getmACache call and returns
 * that same object on later calls.
 */
package com.brarivan.glt.utils;

import android.content.Context;

import com.brarivan.glt.common.MyApplication;

public class MACache {
    private static ACache mACache;
    private static Context mContext;

    public static ACache getmACache() {
        if (mACache == null) {
            mContext = MyApplication.getmInstance();
            mACache = ACache.get(mContext);
        }
        return mACache;
    }

}
