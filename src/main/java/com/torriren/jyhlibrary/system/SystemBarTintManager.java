package com.torriren.jyhlibrary.system;

import android.app.Activity;

/**
 * Tints the status bar (and navigation bar) behind a translucent window: SystemBarTint's manager
 * (setStatusBarTintEnabled, setStatusBarTintResource, ...).
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
