package com.brarivan.glt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The A-Z index bar with a hint: while a letter is touched, that letter is shown large in a
 * bubble in the middle of the window.
 */
public class HintSideBar extends SideBar {

    private PopupWindow hintWindow;
    private TextView hintView;

    public HintSideBar(Context context) {
        super(context);
    }

    public HintSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The bubble's text view, or null before the first letter was touched. */
    public TextView getHintView() {
        return hintView;
    }

    @Override
    protected void onLetterChosen(String letter) {
        if (hintView == null) {
            hintView = new TextView(getContext());
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            hintView.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#99000000"));
            bg.setCornerRadius(dp(8));
            hintView.setBackground(bg);
            hintWindow = new PopupWindow(hintView, dp(72), dp(72), false);
            hintWindow.setTouchable(false);
        }
        hintView.setText(letter);
        if (!hintWindow.isShowing() && getWindowToken() != null) {
            try {
                hintWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            } catch (RuntimeException ignored) {
                // The window is going away; the hint is only a convenience.
            }
        }
    }

    @Override
    protected void onNoLetterChosen() {
        if (hintWindow != null && hintWindow.isShowing()) {
            hintWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        onNoLetterChosen();
        super.onDetachedFromWindow();
    }
}
