package com.cy.app;

import android.content.Context;

import com.brarivan.glt.common.MyApplication;

import java.lang.reflect.Method;

/**
 * Gives the running application's Context to code that has none at hand.
 * Nothing sets it: it asks the framework for the current Application
 * (android.app.ActivityThread.currentApplication(), filled in before Application.onCreate runs),
 * and falls back to MyApplication's instance. It is looked up on every call, never cached, so a
 * new Application (as in each Robolectric test) is always the one returned.
 */
public class UtilContext {

    private static Method currentApplication;

    private UtilContext() {
    }

    public static Context getContext() {
        Context context = currentApplication();
        if (context == null) {
            context = MyApplication.getmInstance();
        }
        return context;
    }

    private static Context currentApplication() {
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            return (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            android.util.Log.w(Log.TAG, "no current application: " + e);
            return null;
        }
    }
}
