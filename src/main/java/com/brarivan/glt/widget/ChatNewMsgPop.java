package com.brarivan.glt.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "N条新消息" tag shown at the top right of the chat list when a conversation opens with
 * unread messages above the visible part. Tapping it calls the click listener (which jumps to the
 * first unread message) and closes the tag.
 */
public class ChatNewMsgPop {

    private PopupWindow popupWindow;
    private TextView textView;
    private View.OnClickListener onClickListener;
    private int count;

    public ChatNewMsgPop() {
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /** Sets the number of unread messages the tag announces. */
    public void setNewChatMsgCount(int count) {
        this.count = count;
        if (textView != null) {
            textView.setText(label());
        }
    }

    private String label() {
        return "\u2191 " + count + "条新消息";
    }

    public int getNewChatMsgCount() {
        return count;
    }

    private static int dp(View anchor, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                anchor.getResources().getDisplayMetrics());
    }

    /** Shows the tag over the top right corner of the list. */
    public void showPop(ListView anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (popupWindow == null) {
            textView = new TextView(anchor.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(Color.parseColor("#2C90FF"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(dp(anchor, 14), dp(anchor, 6), dp(anchor, 12), dp(anchor, 6));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(1, Color.parseColor("#DDDDDD"));
            float r = dp(anchor, 16);
            // Rounded on the left only, so the tag looks attached to the right edge.
            bg.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
            textView.setBackground(bg);
            textView.setCompoundDrawablePadding(dp(anchor, 4));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dismissPop();
                }
            });
            popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
        }
        textView.setText(label());
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
                    location[1] + dp(anchor, 16));
        }
    }

    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
