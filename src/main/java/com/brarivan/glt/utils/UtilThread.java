package com.brarivan.glt.utils;

import com.brarivan.glt.common.MyApplication;

/**
 * Toast from any thread with the application context; hands on to ToastUtils.
 */
public class UtilThread {

    public static void toast(String msg) {
        MyApplication app = MyApplication.getmInstance();
        if (app != null) {
            ToastUtils.getInstanc(app).showToast(msg);
        }
    }
}
