/*
 * Builds a title-less wait dialog in its constructor: a centered dark panel holding an
 * indeterminate spinner and a message line that stays hidden until setMessage gives it text. The
 * window background is made transparent so only the rounded panel shows, and the static dp helper
 * is shared with CustomTextDialog in the same package.
 */
package com.brarivan.glt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog: a spinner with an optional message on a dark rounded panel, without a title.
 * Taps outside it do nothing; the back key closes it unless setCancelable(false) was called.
 */
public class MumProgressDialog extends Dialog {

    private final TextView messageView;

    public MumProgressDialog(Context context) {
        super(context);
        // Has to come before setContentView, as window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int pad = dp(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        // Without a message the 40 dp spinner plus 32 dp of padding is 72 dp, so these 96 dp
        // minimums set the panel's size.
        panel.setMinimumWidth(dp(context, 96));
        panel.setMinimumHeight(dp(context, 96));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        panel.setBackground(bg);

        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        panel.addView(spinner, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(TextView.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 10);
        panel.addView(messageView, lp);

        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dims the screen behind only slightly, on a scale where 0 is no dim and 1 is fully
            // dark.
            window.setDimAmount(0.2f);
        }
        setCanceledOnTouchOutside(false);
    }

    static int dp(Context context, float value) {
        // Converts dp to pixels and truncates toward zero; static and package-private so
        // CustomTextDialog can use it.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Shows message under the spinner; an empty message shows the spinner alone. */
    public void setMessage(String message) {
        messageView.setText(message);
        // TextUtils.isEmpty treats null and "" alike, so either hides the line and the panel
        // shrinks back to the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public CharSequence getMessage() {
        // Returns the view's text, which is empty rather than null when no message was set.
        return messageView.getText();
    }
}
