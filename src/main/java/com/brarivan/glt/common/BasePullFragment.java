/*
 * Base fragment that wires a PtrFrameLayout in the fragment's view for pull-down refresh and,
 * optionally, pull-up load-more. onViewCreated stores the root view. A subclass may call
 * setLoadNextPageEnabled and must then call setInitPullHeaderViews, which finds the frame,
 * installs the classic header and footer, and sets a handler. That handler calls
 * searchHttpData(true) on refresh and searchHttpData(false) on load-more. The ListView or GridView
 * scroll listeners update mIsPullEnabled and isLoadLast, which the handler's can-do checks read,
 * and refreshHttpNewData closes the header or footer again.
 */
package com.brarivan.glt.common;

import android.graphics.Color;
import android.os.Bundle;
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

public class BasePullFragment extends BaseFragment {
	/**
	 * Set in onViewCreated; setInitPullHeaderViews looks the frame up inside it, so that method
	 * cannot run before onViewCreated.
	 */
	public View view;
	public PtrFrameLayout pullFrame;
	private PtrClassicDefaultHeader mPtrClassicHeader;
	private PtrClassicDefaultFooter mPtrClassicFooter;
	private boolean isProgressCancelable = false;// 是否di点击返回取消类型 默认为false
	public boolean baseIsFontDark = true;

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		this.view = view;
		super.onViewCreated(view, bundle);
	}

	protected void refreshHttpNewData() {
		if (pullFrame != null) {
			// Posting to the frame runs refreshComplete on the UI thread, so callers on any thread
			// can end a refresh; before setInitPullHeaderViews has run, pullFrame is null and
			// nothing happens.
			pullFrame.post(new Runnable() {
				@Override
				public void run() {
					pullFrame.refreshComplete();
				}
			});
		}
	}

	private boolean mIsPullEnabled = true;
	/**
	 * While true, pull-down refresh is refused whatever mIsPullEnabled says, because
	 * checkCanDoRefresh tests this flag first.
	 */
	private boolean mPullRefreshWait = false;
	private boolean isLoadNextPage = false;
	/**
	 * Becomes true only when a list stops scrolling with its last adapter item visible; the
	 * load-more check returns this value.
	 */
	public boolean isLoadLast = false;

	/**
	 * Needs view set and mActivity available. isLoadNextPage is read once here, so
	 * setLoadNextPageEnabled must be called before this.
	 */
	protected void setInitPullHeaderViews() {
		// Starts with pull-down allowed until a scroll listener reports the list is away from the
		// top.
		setIsPullEnabled(true);
		pullFrame = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
		pullFrame.setPullToRefresh(false);// 跟随内容
		pullFrame.setKeepHeaderWhenRefresh(true);
		pullFrame.setBackgroundColor(Color.WHITE);
		// Uses mActivity as the context, so the fragment must already be attached.
		mPtrClassicHeader = new PtrClassicDefaultHeader(mActivity);
		mPtrClassicFooter = new PtrClassicDefaultFooter(mActivity);
		pullFrame.setDurationToCloseHeader(500);
		pullFrame.setHeaderView(mPtrClassicHeader);
		// Header and footer are also registered as UI handlers so they receive the frame's pull
		// and refresh state changes to draw.
		pullFrame.addPtrUIHandler(mPtrClassicHeader);// 添加UI处理类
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
		if (isLoadNextPage) {
			pullFrame.setPtrHandler(new PtrHandler2() {
				// 监听上拉刷新
				@Override
				public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
					// Load-more starts only after a scroll listener has set isLoadLast; without
					// setInitPullOfNewListView or setInitPullOfGridView it stays false and pull-up
					// never loads.
					return isLoadLast;
				}

				@Override
				public void onLoadMoreBegin(PtrFrameLayout frame) {
					searchHttpData(false);
				}

				// 监听下拉刷新
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					if (mPullRefreshWait) {
						return false;
					}
					return mIsPullEnabled;

				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					searchHttpData(true);
				}
			});
		} else {
			pullFrame.setPtrHandler(new PtrHandler() {
				// 监听下拉刷新
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					if (mPullRefreshWait) {
						return false;
					}
					return mIsPullEnabled;

				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					searchHttpData(true);
				}
			});
		}
	}

	protected void setIsPullEnabled(boolean isEnabled) {
		mIsPullEnabled = isEnabled;
	}

	protected void setPullRefreshWait(boolean isEnabled) {
		mPullRefreshWait = isEnabled;
	}

	protected void setLoadNextPageEnabled(boolean enabled) {
		isLoadNextPage = enabled;
	}

	protected void setInitPullOfNewListView(ListView mListView) {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Adapter position of the last visible row, recomputed on every onScroll.
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getAdapter() returns null when no adapter is set; any exception here leaves
				// isLoadLast as it was.
				try {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Example: 20 items, first visible 15, 5 visible gives lastItemIndex 19,
						// which equals 20 - 1, so isLoadLast becomes true once scrolling stops.
						if (lastItemIndex == view.getAdapter().getCount() - 1) {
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
				// Reports true once the first row has scrolled fully out of view (first visible
				// position 1 or more).
				if (firstVisibleItem >= 1) {
					headerVis(true);
				} else {
					headerVis(false);
				}
				// Pull-down is allowed only when row 0 is shown with its top exactly at the list's
				// top padding, or when there is no child at all (an empty list); any other
				// position disables it and clears isLoadLast.
				if (view.getFirstVisiblePosition() == 0) {
					View sectionView = view.getChildAt(0);
					if (sectionView != null) {
						if (sectionView.getTop() == view.getPaddingTop()) {
							setIsPullEnabled(true);
						} else {
							setIsPullEnabled(false);
							isLoadLast = false;
						}
					} else {
						setIsPullEnabled(true);
						isLoadLast = false;
					}
				} else {
					setIsPullEnabled(false);
					isLoadLast = false;
				}
				// Example: first visible 3 with 6 rows visible gives 3 + 6 - 1 = 8.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	/**
	 * Same rules as the ListView listener, but headerVis is never called.
	 */
	protected void setInitPullOfGridView(GridView mListView) {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (lastItemIndex == view.getAdapter().getCount() - 1) {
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
					if (sectionView != null) {
						if (sectionView.getTop() == view.getPaddingTop()) {
							setIsPullEnabled(true);
						} else {
							setIsPullEnabled(false);
							isLoadLast = false;
						}
					} else {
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
	 * Does nothing here; the ListView scroll listener calls it with true when scrolled past the
	 * first row and false otherwise.
	 */
	public void headerVis(boolean b) {
	}
}
