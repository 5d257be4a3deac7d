/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator, not served by
 * any registry): a horizontally scrolling row of the tab views the adapter returns, with a ScrollBar
 * drawn under the selected tab. Clicking a tab selects it and calls the OnItemSelectedListener; the
 * selected tab view is setSelected(true) so selectors in the tab layout show it.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final TabsLayout mTabs;
    private IndicatorAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private ScrollBar mScrollBar;
    private int mCurrentItem = 0;
    private int mScrollPosition = 0;
    private float mScrollOffset = 0f;
    /** Tabs share the width equally when together they are narrower than the view. */
    private boolean mSplitAuto;
    /** Tabs always share the view's width equally, without scrolling. */
    private boolean mOneScreen;
    private int mViewportWidth;

    private final Runnable mDataObserver = new Runnable() {
        @Override
        public void run() {
            rebuildTabs();
        }
    };

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabs = new TabsLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        mTabs.invalidate();
    }

    public void setSplitAuto(boolean splitAuto) {
        mSplitAuto = splitAuto;
        mTabs.requestLayout();
    }

    public void setOneScreen(boolean oneScreen) {
        mOneScreen = oneScreen;
        mTabs.requestLayout();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(mDataObserver);
        }
        rebuildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return mAdapter;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public OnItemSelectedListener getOnItemSelectListener() {
        return mListener;
    }

    @Override
    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = mTabs.getChildCount();
        if (count == 0) {
            mCurrentItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        mCurrentItem = item;
        mScrollPosition = item;
        mScrollOffset = 0f;
        updateSelection();
        scrollToTab(item, anim);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        mTabs.invalidate();
    }

    private void rebuildTabs() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[mTabs.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = mTabs.getChildAt(i);
        }
        mTabs.removeAllViews();
        for (int i = 0; i < count; i++) {
            View tab = mAdapter.getView(i, i < old.length ? old[i] : null, mTabs);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pre = mCurrentItem;
                    setCurrentItem(position, true);
                    if (mListener != null) {
                        mListener.onItemSelected(v, position, pre);
                    }
                }
            });
            mTabs.addView(tab);
        }
        if (mCurrentItem >= count) {
            mCurrentItem = Math.max(0, count - 1);
        }
        mScrollPosition = mCurrentItem;
        mScrollOffset = 0f;
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == mCurrentItem);
        }
        mTabs.invalidate();
    }

    private void scrollToTab(int item, boolean anim) {
        View tab = mTabs.getChildAt(item);
        if (tab == null || getWidth() == 0) {
            return;
        }
        int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
        if (anim) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewportWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollToTab(mCurrentItem, false);
        }
    }

    /** The row of tabs; it sizes the tabs and draws the scroll bar under the selected one. */
    private class TabsLayout extends ViewGroup {
        private final Rect mBarBounds = new Rect();

        TabsLayout(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = getChildCount();
            int natural = 0;
            int maxHeight = 0;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int hs = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.MATCH_PARENT : lp.height);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hs);
                natural += child.getMeasuredWidth();
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            int viewport = mViewportWidth;
            boolean equal = count > 0 && viewport > 0 && (mOneScreen || (mSplitAuto && natural <= viewport));
            int total = natural;
            if (equal) {
                int each = viewport / count;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    LayoutParams lp = child.getLayoutParams();
                    int hs = getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.MATCH_PARENT : lp.height);
                    child.measure(MeasureSpec.makeMeasureSpec(each, MeasureSpec.EXACTLY), hs);
                }
                total = each * count;
            }
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
            int width = Math.max(total, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(widthMeasureSpec) : 0);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int height = b - t;
            int x = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int top = (height - h) / 2;
                child.layout(x, top, x + w, top + h);
                x += w;
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View tab = getChildAt(mScrollPosition);
            if (mScrollBar == null || tab == null) {
                return;
            }
            float left = tab.getLeft();
            float width = tab.getWidth();
            View next = getChildAt(mScrollPosition + 1);
            if (next != null && mScrollOffset > 0f) {
                left += (next.getLeft() - tab.getLeft()) * mScrollOffset;
                width += (next.getWidth() - tab.getWidth()) * mScrollOffset;
            }
            int barWidth = mScrollBar.getWidth((int) width);
            int barHeight = mScrollBar.getHeight(getHeight());
            int barLeft = (int) (left + (width - barWidth) / 2);
            mBarBounds.set(barLeft, getHeight() - barHeight, barLeft + barWidth, getHeight());
            mScrollBar.draw(canvas, mBarBounds);
        }
    }
}
