package com.brarivan.glt.utils;

import android.app.Activity;

/**
 * Static front of the activity stack kept by AppManager.
 */
public class ActivityCollector {

    public static void addActivity(Activity activity, Class<?> cls) {
        AppManager.getAppManager().addActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }

    /**
     * True when a live activity of the class is in the stack.
     */
    public static boolean isActivityExist(Class<?> cls) {
        return AppManager.getAppManager().hasActivity(cls);
    }
}
