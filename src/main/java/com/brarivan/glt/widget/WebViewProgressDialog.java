package com.brarivan.glt.widget;

import android.content.Context;

/**
 * The wait dialog shown while a web page loads: the plain spinner of MumProgressDialog with a
 * loading message. Back closes it, so a slow page never traps the user.
 */
public class WebViewProgressDialog extends MumProgressDialog {

    public WebViewProgressDialog(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(true);
    }
}
