package com.brarivan.glt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;

/**
 * The home list. Besides the usual ListView behaviour it reports how far its content has been
 * scrolled from the top, in pixels, so the screen can fade its title bar in.
 *
 * The distance is worked out on every scroll step: the heights of the rows above the first
 * visible one (remembered as they were laid out) plus the part of the first visible row that is
 * already off screen. AbsListView calls onScrollChanged after each scroll step whatever
 * OnScrollListener is set, so the report does not depend on the screen's own listener.
 */
public class MyListView extends ListView {

    public interface OnScrollingTitleColor {
        /**
         * @param scrollY distance scrolled from the top, in pixels (0 at the top)
         */
        void onScrolling(int scrollY);
    }

    private OnScrollingTitleColor onScrollingTitleColor;
    /** Row heights by adapter position (headers included), as last laid out. */
    private final SparseIntArray rowHeights = new SparseIntArray();
    private int lastScrollY = -1;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollingChangeTitleColor(OnScrollingTitleColor listener) {
        this.onScrollingTitleColor = listener;
        lastScrollY = -1;
        reportScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll();
    }

    /**
     * Distance in pixels between the top of the first row and the top of the list.
     */
    public int getScrollDistance() {
        int first = getFirstVisiblePosition();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            rowHeights.put(first + i, child.getHeight());
        }
        if (childCount == 0) {
            return 0;
        }
        int distance = -getChildAt(0).getTop() + getPaddingTop();
        for (int position = 0; position < first; position++) {
            distance += rowHeights.get(position, 0);
        }
        return Math.max(distance, 0);
    }

    private void reportScroll() {
        if (onScrollingTitleColor == null) {
            return;
        }
        int scrollY = getScrollDistance();
        if (scrollY != lastScrollY) {
            lastScrollY = scrollY;
            onScrollingTitleColor.onScrolling(scrollY);
        }
    }
}
