/*
 * Stand-in for the lzy HeaderViewPager widget (com.lzy.widget, not served by any registry): knows
 * the scrollable view of the page currently shown under a HeaderViewPager and whether it is at its
 * top, so the header only comes back once the list has been scrolled up to its start.
 */
package com.lzy.widget;

import android.view.View;
import android.widget.AbsListView;

public class HeaderScrollHelper {

    /** Implemented by each page: the view (list, scroll view, web view...) that scrolls in it. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    /** The current page's scrollable view, or null when there is none yet. */
    View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /** Whether the current page's scrollable view shows its top (true when it has none). */
    public boolean isTop() {
        View view = getScrollableView();
        if (view == null) {
            return true;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !view.canScrollVertically(-1);
    }
}
