/*
 * Builds two confirm dialogs on CustomTextDialog in the same order: show the dialog, set its text,
 * give the right button an action that ends by dismissing, give the left button a cancel that only
 * dismisses, then call showLeftBtn.
 */
package com.brarivan.glt.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarivan.glt.login.LoginActivity;
import com.brarivan.glt.widget.CustomTextDialog;

/**
 * Common confirm dialogs built on CustomTextDialog.
 */
public class UIUtils {

    /**
     * "请登录" dialog for pages that need a logged-in user: 登录 opens LoginActivity in login mode,
     * 取消 only closes the dialog.
     */
    public static void showLoginDialog(final Context context) {
        final CustomTextDialog dialog = new CustomTextDialog(context);
        dialog.show();
        dialog.setTitleContext("请登录");
        dialog.setContext("该模块需要先登录再使用!");
        dialog.setRightBtnTxt("登录").setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                // mode goes in as the String "1" and isPosition as the int 1, so whoever reads
                // them must use getStringExtra and getIntExtra.
                intent.putExtra("mode", "1");
                intent.putExtra("isPosition", 1);
                context.startActivity(intent);
                // The dialog is dismissed only after the login page has been started.
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showLeftBtn();
    }

    /**
     * Asks whether to call the number; 呼叫 opens the dialer with it filled in.
     */
    public static void showTelDialog(final Context context, final String tel) {
        final CustomTextDialog dialog = new CustomTextDialog(context);
        dialog.show();
        dialog.setContext("拨打电话 " + tel + " ?");
        dialog.setRightBtnTxt("呼叫").setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number in the URI is trimmed, so " 123 " becomes "tel:123", while the
                // text above shows it untrimmed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; the user
                // still presses call there.
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnTxt("取消").setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showLeftBtn();
    }
}
