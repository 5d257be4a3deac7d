/*
 * Builds a bottom action sheet in code, held by a plain object that owns a Dialog instead of
 * extending one. builder() creates the dialog, the scrolling item column and the cancel button and
 * stores them in fields that every later method reads, so it has to run first. addSheetItem only
 * records choices, and show() turns them into rows just before the dialog appears. The cancel
 * button and the back key both end in the dialog's OnCancelListener, while a chosen row dismisses,
 * so the cancel listener hears only of closes without a choice.
 */
package com.brarivan.glt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet at the bottom of the screen: a list of choices above a separate "取消" button.
 *
 * Usage: {@code new CustomOAbuttomDialog(ctx).builder()}, then addSheetItem(...) for each choice
 * and show(). A choice closes the sheet and calls its listener with its 1-based position; cancel
 * (or back, when the sheet is cancelable) closes it and calls the cancel listener.
 */
public class CustomOAbuttomDialog {

    public interface OnSheetItemClickListener {
        /** @param which 1-based position of the choice, in the order added */
        void onClick(int which);
    }

    public interface onCancelListener {
        void onCancel();
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333");

        /**
         * Holds a #RRGGBB colour string that callers hand to Color.parseColor; it is not the
         * constant's name.
         */
        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Immutable record of one added choice; rows are built from these at show() time, so adding a
     * choice draws nothing.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context context;
    /**
     * dialog, itemsLayout and cancelView stay null until builder() runs.
     */
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private TextView cancelView;
    private onCancelListener cancelListener;
    /**
     * Choices in insertion order; an item's index plus one is the number passed to its listener.
     */
    private final List<SheetItem> items = new ArrayList<>();

    public CustomOAbuttomDialog(Context context) {
        this.context = context;
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates, e.g. 10 dp at density 2.75 gives 27.5, kept as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private GradientDrawable rounded() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        return bg;
    }

    /** Builds the sheet's dialog and views; call it once, before the other methods. */
    public CustomOAbuttomDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);
        // Stretches the content to the full screen width so the sheet spans the bottom edge.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        ScrollView scroll = new ScrollView(context);
        scroll.setBackground(rounded());
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancelView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setBackground(rounded());
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelLp.topMargin = dp(8);
        root.addView(cancelView, cancelLp);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() goes through the dialog's OnCancelListener below.
                dialog.cancel();
            }
        });

        // requestWindowFeature has to come before setContentView, since a window feature cannot be
        // requested once content is set.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        // The transparent window background lets only the two rounded white panels show;
        // LEFT|BOTTOM gravity with zero offsets and MATCH_PARENT width pin the sheet to the bottom
        // edge across the screen.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public CustomOAbuttomDialog setCancelable(boolean cancel) {
        // Like the other setters, this needs the dialog builder() created. With false, back no
        // longer cancels, so the cancel listener then fires only from the cancel button.
        dialog.setCancelable(cancel);
        return this;
    }

    public CustomOAbuttomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Colour of the cancel button: either a colour resource id (R.color.x) or a colour value.
     */
    public CustomOAbuttomDialog setCannelColor(int color) {
        int value = color;
        try {
            // getColor throws NotFoundException when the int is not a colour resource id; the
            // catch then keeps the int as an ARGB value.
            value = context.getResources().getColor(color);
        } catch (Resources.NotFoundException notAResource) {
            // Already a colour value.
        }
        cancelView.setTextColor(value);
        return this;
    }

    /** Called when the sheet is closed without a choice (cancel button or back). */
    public CustomOAbuttomDialog setCancelListener(onCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Adds a choice below the ones already added.
     *
     * @param color text colour, Blue when null
     */
    public CustomOAbuttomDialog addSheetItem(String strItem, SheetItemColor color,
                                             OnSheetItemClickListener listener) {
        // Only records the choice; if the sheet is already on screen it appears after the next
        // show().
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void layoutItems() {
        // Rebuilds all rows on each show(), so choices added since an earlier show appear and none
        // are doubled.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // A final copy so each click listener keeps its own 1-based number.
            final int which = i + 1;
            final SheetItem item = items.get(i);
            // A 1-pixel divider goes only between rows, never above the first.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                itemsLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView text = new TextView(context);
            text.setText(item.name);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setGravity(Gravity.CENTER);
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            text.setTextColor(Color.parseColor(color.getName()));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing rather than cancelling keeps the cancel listener from firing for
                    // a real choice; the sheet is already closing when the item's listener runs.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            itemsLayout.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        }
        // More than about seven choices scroll instead of growing past the screen.
        ViewGroup.LayoutParams lp = ((View) itemsLayout.getParent()).getLayoutParams();
        // The parent is the ScrollView, capped at half the screen height; the estimate counts one
        // divider pixel per row. E.g. density 2 on a 1280-pixel-high screen: max 640, rows of 101;
        // six choices want 606 and wrap, seven want 707 and get 640.
        int max = context.getResources().getDisplayMetrics().heightPixels / 2;
        int wanted = items.size() * (dp(50) + 1);
        // A max of 0 leaves the height wrapping.
        lp.height = (max > 0 && wanted > max) ? max : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        // Rows and the scroll height are set first so the window's layout on show uses them.
        layoutItems();
        dialog.show();
    }

    public void dismiss() {
        // Closes without reaching the cancel listener, which only a cancel triggers.
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
