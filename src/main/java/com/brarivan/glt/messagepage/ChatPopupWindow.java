/*
 * Builds a horizontal LinearLayout inside a PopupWindow, with one TextView per ActionItem, and
 * reports taps with the index each row got when it was added. Because the popup is focusable and
 * touchable outside, with a transparent background set, a tap outside it or Back closes it.
 * showPopupWindow measures the row before showing it so it can place it relative to the touch
 * point.
 */
package com.brarivan.glt.messagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarivan.glt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu shown on a long press of a chat bubble: 复制 (position 0, text messages only) and
 * 删除 (position 1), in a row above the point given to showPopupWindow.
 */
public class ChatPopupWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private final Context context;
    private final LinearLayout content;
    /**
     * Kept in the same order as the children of `content`, so index i is both the list position
     * and child i. setCopyVisible depends on copy being added first.
     */
    private final List<ActionItem> items = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public ChatPopupWindow(Context context) {
        super(context);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(R.drawable.ui_shape_round_grey);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable lets outside touches dismiss the popup on older platform
        // versions. Being transparent, it leaves the rounded grey shape of `content` as the
        // visible background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addAction(new ActionItem(context.getString(R.string.screens_chat_copy)));
        addAction(new ActionItem(context.getString(R.string.screens_chat_delete)));
    }

    private void addAction(ActionItem item) {
        // The index is taken before the add, so the first item gets 0 and the second gets 1. The
        // click handler captures this value.
        final int position = items.size();
        items.add(item);
        // Converts 12dp to pixels: rows get 12dp of padding on the sides and 6dp above and below.
        // At density 2.0 that is 24px and 12px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        // An item's icon is drawn above its title. A null icon draws nothing.
        row.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener can open
                // dialogs or change the list without the popup still on top.
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        content.addView(row);
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Shows or hides 复制; 删除 is always there.
     */
    public void setCopyVisible(boolean showCopy) {
        // Child 0 is the copy row because it is added first in the constructor. GONE drops its
        // width, so the measure in showPopupWindow leaves it out and the menu is centred on the
        // delete row alone.
        content.getChildAt(0).setVisibility(showCopy ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the menu centred on x (screen coordinates), its bottom at y.
     */
    public void showPopupWindow(View anchor, int x, int y) {
        // The popup has not been laid out yet, so the content is measured unconstrained to get its
        // size. For example, x=500, y=800 with a 200×60 menu shows it at (400, 740). Both
        // coordinates are clamped at 0 so it cannot start past the left or top edge. No clamp is
        // applied on the right or bottom.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x - content.getMeasuredWidth() / 2),
                Math.max(0, y - content.getMeasuredHeight()));
    }
}
