package com.brarivan.glt.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivan.glt.widget.tab.listener.OnTabSelectListener;

/**
 * A segmented control: the titles side by side in one rounded, outlined bar; the current segment
 * is filled with the bar's colour and shows white text.
 *
 * A tap on another segment makes it current and then calls OnTabSelectListener.onTabSelect; a
 * tap on the current one calls onTabReselect. setCurrentTab changes the segment without calling
 * the listener. setTabData may be called again (for example to update counts in the titles); the
 * current segment is kept.
 */
public class SegmentTabLayout extends FrameLayout {

    private static final int BAR_COLOR = Color.parseColor("#E5322D");

    private final LinearLayout tabsContainer;
    private String[] titles = new String[0];
    private int currentTab;
    private OnTabSelectListener listener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // equal segments as wide as the widest title, so no title is cut
        tabsContainer.setMeasureWithLargestChildEnabled(true);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(dp(1), BAR_COLOR);
        frame.setCornerRadius(dp(4));
        tabsContainer.setBackground(frame);
        int inset = dp(1);
        tabsContainer.setPadding(inset, inset, inset, inset);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTabData(String[] titles) {
        this.titles = titles == null ? new String[0] : titles.clone();
        notifyDataSetChanged();
    }

    /** Rebuilds the segments from the current titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(8), dp(4), dp(8), dp(4));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    private void updateTabSelection() {
        int count = tabsContainer.getChildCount();
        float r = dp(3);
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? Color.WHITE : BAR_COLOR);
            tab.setSelected(selected);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(BAR_COLOR);
                float left = i == 0 ? r : 0;
                float right = i == count - 1 ? r : 0;
                fill.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Makes position the current segment without calling the listener. */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= titles.length) {
            return;
        }
        currentTab = position;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titles.length;
    }

    /** The title view of a segment (null for a bad position). */
    public TextView getTitleView(int position) {
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return null;
        }
        return (TextView) tabsContainer.getChildAt(position);
    }
}
