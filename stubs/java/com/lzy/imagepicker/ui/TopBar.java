// Part of the stand-in for the ImagePicker library (com.lzy.imagepicker.ui): the title bar the
// picker activities build in code (back, title, one action button).
package com.lzy.imagepicker.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TopBar extends LinearLayout {

    final TextView back;
    final TextView title;
    final Button action;

    TopBar(Context context, String titleText, String actionText) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF303135);
        setMinimumHeight((int) (48 * density));

        back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(16);
        back.setPadding(pad, pad, pad, pad);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        title = new TextView(context);
        title.setText(titleText);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setSingleLine(true);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        action = new Button(context);
        action.setText(actionText);
        action.setTextColor(Color.WHITE);
        action.setBackgroundColor(0xFF1AAD19);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (34 * density));
        lp.rightMargin = pad;
        addView(action, lp);
    }
}
