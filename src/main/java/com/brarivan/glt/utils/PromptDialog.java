/*
 * Shows a centered dialog with no title and a message; toShow closes it by calling cancel about
 * one second later from a background thread.
 */
package com.brarivan.glt.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarivan.glt.R;

public class PromptDialog extends Dialog {

    Context context;
    String msg;
    boolean cancelable;

    public PromptDialog(Context context, String msg, boolean cancelable) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.msg = msg;
        this.cancelable = cancelable;
        // Built in the constructor, so the view and text are ready before any show call.
        iniDialog();
    }

    private void iniDialog() {
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉dialog的title
        setContentView(R.layout.dialog_prompt);
        // cancelable only decides whether the back key can dismiss the dialog; the timed cancel in
        // toShow runs either way.
        this.setCancelable(cancelable);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        TextView msgtv = (TextView) this.findViewById(R.id.tv_prograss_dialog_notice);
        msgtv.setText(msg);
    }

    public void toShow() {
        this.show();
        Thread timeThread = new Thread() {
            public void run() {
                super.run();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs even when the sleep is interrupted, so the dialog then closes early.
                cancel();
            }
        };
        timeThread.start();
    }
}
