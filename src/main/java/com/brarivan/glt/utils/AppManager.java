package com.brarivan.glt.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.brarivan.glt.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities: every BaseFromActivity adds itself in onCreate and leaves in
 * onDestroy. The last element is the top (current) page. ActivityCollector hands on to this class.
 */
public class AppManager {

    private static AppManager sInstance;

    private final List<Activity> mStack = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    /**
     * Adds the activity on top; an activity already in the stack is not added twice.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mStack.contains(activity)) {
            mStack.add(activity);
        }
    }

    /**
     * Takes the activity out of the stack without finishing it.
     */
    public synchronized void removeActivity(Activity activity) {
        mStack.remove(activity);
    }

    /**
     * The top activity of the stack, or null when it is empty.
     */
    public synchronized Activity currentActivityInStack() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * Takes the activity out of the stack and finishes it unless it is finishing or destroyed
     * already (BaseFromActivity calls this from onDestroy).
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity of the given class in the stack.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every activity except the top one.
     */
    public void finishAllWithoutTop() {
        Activity top = currentActivityInStack();
        for (Activity activity : snapshot()) {
            if (activity != top) {
                finishActivity(activity);
            }
        }
    }

    /**
     * True when a live (not finishing) activity of the class is in the stack.
     */
    public synchronized boolean hasActivity(Class<?> cls) {
        for (Activity activity : mStack) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the main tab page still has to be opened, that is when no live MainTabActivity is
     * in the stack. SplashActivity starts MainTabActivity only then, so a second one is not
     * stacked on top of a running one.
     */
    public boolean isMainTabActivity() {
        return !hasActivity(MainTabActivity.class);
    }

    /**
     * True when this app's main process is the foreground process.
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = app.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private synchronized List<Activity> snapshot() {
        return new ArrayList<Activity>(mStack);
    }
}
