/*
 * Pull-to-refresh base fragment built on PtrFrameLayout. setInitPullHeaderView wires the frame in
 * the layout to a classic header and footer and to a handler that calls searchHttpData(true) on
 * refresh and searchHttpData(false) on load-more. Scroll listeners for ListView, GridView and
 * RecyclerView keep two flags in step with the list position: mIsPullEnabled is true only while
 * the first item sits at the top, and isLoadLast becomes true once scrolling stops with the last
 * item visible. The handler's checks read these flags, so refresh starts only at the top and
 * load-more only at the end. Subclasses call refreshHttpNewData after loading to end the refresh.
 */
package com.brarivan.glt.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.brarivan.glt.R;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrHandler2;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉基类
 *
 */
public class BasePukkFragment extends BaseFragment {
    private PtrClassicDefaultFooter mPtrClassicFooter;
    private PtrClassicDefaultHeader mPtrClassicHeader;
    /**
     * Shadows BaseFragment.view with the same root view; both are set during onViewCreated.
     */
    public View view;
    private boolean isProgressCancelable = false;
    public boolean baseIsFontDark = true; // 状态栏字体是否为深色
    /**
     * Null until setInitPullHeaderView runs.
     */
    public PtrFrameLayout pullFrame;
    private boolean mIsPullEnabled = true;
    /**
     * While true, pull-to-refresh is refused whatever mIsPullEnabled holds.
     */
    private boolean mPullRefreshWait = false;
    private boolean isLoadNextPage = false;
    /**
     * Read by checkCanDoLoadMore and written by the scroll listeners; it is public, so other code
     * can change it as well.
     */
    public boolean isLoadLast = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    /**
     * 下拉刷新完成
     */
    protected void refreshHttpNewData() {
        // Does nothing before setInitPullHeaderView has set pullFrame. View.post queues
        // refreshComplete on the UI thread, so this may be called from a callback on another
        // thread.
        if (pullFrame != null)
            pullFrame.post(new Runnable() {
                @Override
                public void run() {
                    pullFrame.refreshComplete();
                }
            });
    }

    /**
     * 下拉刷新
     * @param isload 1 下拉刷新和加载更多  3 加载更多  其他 下拉刷新
     */
    protected void setInitPullHeaderView(int isload) {
        // Requires the layout to contain ptrFrameLayout and mActivity to be set; pulling starts
        // out enabled.
        setIsPullEnabled(true);
        pullFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        // Refresh starts on release rather than as soon as the pull distance is reached. The
        // header stays visible while refreshing and takes 500 ms to close.
        pullFrame.setPullToRefresh(false);
        pullFrame.setKeepHeaderWhenRefresh(true);
        pullFrame.setBackgroundColor(Color.WHITE);
        mPtrClassicHeader = new PtrClassicDefaultHeader(mActivity);
        mPtrClassicFooter = new PtrClassicDefaultFooter(mActivity);
        pullFrame.setDurationToCloseHeader(500);
        pullFrame.setHeaderView(mPtrClassicHeader);
        // Header and footer are also added as UI handlers so they follow the pull state.
        pullFrame.addPtrUIHandler(mPtrClassicHeader);

        pullFrame.setFooterView(mPtrClassicFooter);
        pullFrame.addPtrUIHandler(mPtrClassicFooter);

        pullFrame.addPtrUIHandler(new PtrUIHandler() {
            private int mLoadTime = 0;

            @Override
            public void onUIReset(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });

        if (isload == 1) {
            pullFrame.setPtrHandler(new PtrHandler2() {
                @Override
                public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                    // Load-more is allowed only while isLoadLast is true, that is, after a scroll
                    // stopped with the last item visible.
                    return isLoadLast;
                }
                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    searchHttpData(false);
                }
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Example: with mPullRefreshWait true, refresh is refused even if
                    // mIsPullEnabled is true; with it false, the result is mIsPullEnabled.
                    return mPullRefreshWait ? false : mIsPullEnabled;
                }
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    searchHttpData(true);
                }
            });
        }else if (isload == 3) {
            pullFrame.setPtrHandler(new PtrHandler2() {
                @Override
                public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                    return isLoadLast;
                }

                @Override
                public void onLoadMoreBegin(PtrFrameLayout frame) {
                    searchHttpData(false);
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh is always refused in this mode, so the empty onRefreshBegin below
                    // never runs a load.
                    return false;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                }
            });
        }else {
            pullFrame.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return mPullRefreshWait ? false : mIsPullEnabled;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    searchHttpData(true);
                }
            });
        }

    }

    /**
     * 子类可调用
     */
    protected void setIsPullEnabled(boolean isEnabled) {
        // The scroll listeners below overwrite this on every scroll event, so a value set by a
        // subclass lasts only until the list scrolls.
        this.mIsPullEnabled = isEnabled;
    }

    /**
     * 子类可调用
     */
    protected void setPullRefreshWait(boolean isEnabled) {
        this.mPullRefreshWait = isEnabled;
    }

    protected void setLoadNextPageEnabled(boolean isEnabled) {
        this.isLoadNextPage = isEnabled;
    }

    /**
     * ListView滑动监听，首项滑出后调用headerVis(true)
     * @param mListView
     */
    protected void setInitPullOfNewListView(ListView mListView) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;// 当前ListView中最后一项的索引

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A null adapter throws inside the try and is ignored, leaving isLoadLast
                // unchanged.
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Example: first visible 15 with 5 visible gives lastItemIndex 19; with 20
                        // adapter items that equals 20 - 1, so isLoadLast becomes true.
                        if (lastItemIndex == view.getAdapter().getCount() - 1) {// 数据集最后一项的索引
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // headerVis(true) once the first item has scrolled out of view, and false while it
                // is still the first visible item.
                if (firstVisibleItem >= 1) {
                    headerVis(true);
                } else {
                    headerVis(false);
                }
                if (view.getFirstVisiblePosition() == 0) {
                    View sectionView = view.getChildAt(0);
                    if (sectionView!= null) {
                        // Pull is enabled only when the first child's top equals the list's top
                        // padding, meaning the list is scrolled fully to the top; a list with no
                        // children also allows pull.
                        if (sectionView.getTop() == view.getPaddingTop()) {
                            setIsPullEnabled(true);
                        } else {
                            setIsPullEnabled(false);
                            isLoadLast = false;
                        }
                    }else {
                        setIsPullEnabled(true);
                        isLoadLast = false;
                    }
                } else {
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                // When the list's Y position is negative, its content scroll is reset to the
                // origin.
                if (view.getY() < 0)
                    view.scrollTo(0, 0);
                // Stored after the checks, so onScrollStateChanged compares the latest last
                // visible position.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }
    /**
     * Same logic as the ListView version, without the headerVis call or the Y reset.
     */
    protected void setInitPullOfGridView(GridView mListView) {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;// 当前GridView中最后一项的索引

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (lastItemIndex == view.getAdapter().getCount() - 1) {// 数据集最后一项的索引
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    View sectionView = view.getChildAt(0);
                    if (sectionView!= null) {
                        if (sectionView.getTop() == view.getPaddingTop()) {
                            setIsPullEnabled(true);
                        } else {
                            setIsPullEnabled(false);
                            isLoadLast = false;
                        }
                    }else {
                        setIsPullEnabled(true);
                        isLoadLast = false;
                    }
                } else {
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }
    /**
     * Empty hook; the ListView listener calls it on every scroll with whether the first item is
     * off screen.
     */
    public void headerVis(boolean vis) {

    }


    /**
     * RecyclerView滑动监听
     *
     * @param mListView
     */
    protected void setInitPullOfRecyclerView(RecyclerView mListView) {
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastItemIndex;// 当前最后可见项的索引

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A null adapter throws inside the try and is ignored.
                        if (lastItemIndex == recyclerView.getAdapter().getItemCount() - 1) {// 数据集最后一项的索引
                            isLoadLast = true;
                        } else {
                            isLoadLast = false;
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The cast requires a LinearLayoutManager or a subclass of it, such as
                // GridLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition == 0) {
                    View sectionView = recyclerView.getChildAt(0);
                    if (sectionView!= null) {
                        if (sectionView.getTop() == recyclerView.getPaddingTop()) {
                            setIsPullEnabled(true);
                        } else {
                            setIsPullEnabled(false);
                            isLoadLast = false;
                        }
                    }else {
                        setIsPullEnabled(true);
                        isLoadLast = false;
                    }
                } else {
                    setIsPullEnabled(false);
                    isLoadLast = false;
                }
                // findLastVisibleItemPosition returns -1 when nothing is visible; with an empty
                // adapter that equals 0 - 1, so isLoadLast becomes true once scrolling stops.
                lastItemIndex = layoutManager.findLastVisibleItemPosition();
            }
        });
    }
}
