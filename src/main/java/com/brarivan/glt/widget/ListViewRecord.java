/*
 * Remembers and restores a ListView's scroll position and reports scroll progress to two optional
 * listeners. initEvent must run first; it installs the scroll and touch listeners, replacing any
 * the list already had. The first visible index is saved in mPostion whenever scrolling comes to
 * rest, and restore posts a jump back to it. On every scroll event isLast is recomputed and passed
 * to upDateListenter, while ScroListenter receives the raw counts and visible range.
 */
package com.brarivan.glt.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brarivan.glt.utils.LogUtils;

public class ListViewRecord {
    private ListView mListView;
    private int scrolledY;
    public int mPostion = -1;
    public int mLastPostion = -1;
    private boolean isTouch = false;
    public boolean isLast = false;
    private upDateListenter listenter;
    private ScroListenter scroListenter;

    public ListViewRecord(ListView listView) {
        this.mListView = listView;
    }

    public void initEvent() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is recorded only once scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Stays -1 until scrolling first comes to rest, so an earlier restore passes
                    // -1 to setSelection.
                    mPostion = view.getFirstVisiblePosition();
                    LogUtils.i("ASD----记录位置-----", "" + mPostion);

                }
                if (isTouch) {

                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With 20 items and index 19 the last visible, 19 + 1 == 20 gives true. An empty
                // list also gives true, as the last visible position is -1 and the total is 0.
                if (view.getLastVisiblePosition() + 1 == totalItemCount) {
                    isLast = true;
                } else isLast = false;
                if (listenter != null) {
                    // Called on every scroll event, even when isLast is unchanged.
                    listenter.scroll(isLast);
                }
                if (scroListenter != null) {
                    scroListenter.onScrolled(firstVisibleItem, visibleItemCount, totalItemCount, view.getFirstVisiblePosition(), view.getLastVisiblePosition());
                }
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouch = true;
                        break;

                    case MotionEvent.ACTION_UP:

                        isTouch = false;
                        break;
                }
                // Returning false leaves the touch to the list, so scrolling still works.
                return false;
            }
        });

    }


    /**
     * Stores the estimate from getScrollY in scrolledY.
     */
    public void record() {
        scrolledY = getScrollY();
    }

    /**
     * 原理：滑动距离 = 1个item的平均高度 * 第1个可见的item的位置 - 顶部隐藏的高度;
     * firstVisiblePosition从0开始
     */
    public int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) return 0;
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        // Uses the first visible child's height for every row: with position 3, height 100 and top
        // -40 the result is 40 + 300 = 340.
        return -top + firstVisiblePosition * c.getHeight();

    }

    public void restore() {

        // Posting defers the jump to a later message on the list's UI thread, after the current
        // call returns.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mPostion);
                LogUtils.i("ASD----恢复位置-----", "" + mPostion);


            }
        });

    }

    /**
     * Same as restore with an explicit index; mPostion is left unchanged.
     */
    public void restorePosition(final int postion) {

        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(postion);
                LogUtils.i("ASD----恢复位置-----", "" + postion);


            }
        });

    }

    public void setupDateListenter(upDateListenter listenter) {

        this.listenter = listenter;
    }

    public interface upDateListenter {
        public void scroll(boolean isLast);

    }

    public void setScroListenter(ScroListenter scroListenter) {
        this.scroListenter = scroListenter;

    }

    public interface ScroListenter {
        public void onScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount, int position, int endPostion);

    }
}
