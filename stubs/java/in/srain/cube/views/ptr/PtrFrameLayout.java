/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): a ViewGroup holding a header above its content and a footer below it. Pulling the
 * content down (when the handler's checkCanDoRefresh allows) past the header refreshes; pulling it
 * up (when a PtrHandler2's checkCanDoLoadMore allows) past the footer loads more; autoRefresh()
 * refreshes without a gesture. refreshComplete() closes whichever is open.
 * In XML its single child is the content (with two children, the first is the header).
 */
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Keeps header, content and footer moving together by one shared pull position and reports each
 * state and position change to the registered PtrUIHandlers; unlike Ultra Pull To Refresh, this
 * stub has no setters for resistance, close duration or a minimum loading time, so those stay
 * fixed.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Fixed at 1.7 in this stub; in the library 1.7 is only the default, and setResistance can
     * change it.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * Fixed at 200 ms in this stub; in the library this is the default that setDurationToClose can
     * change.
     */
    private static final int DURATION_TO_CLOSE = 200;

    private View mHeaderView;
    private View mFooterView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private byte mStatus = PTR_STATUS_INIT;
    /** True while the footer (load-more) rather than the header is in use. */
    private boolean mLoadMore;
    private boolean mPullToRefresh = false;
    private boolean mKeepHeaderWhenRefresh = true;
    private int mDurationToCloseHeader = 1000;

    private boolean mDragging;
    private float mDownY;
    private float mLastY;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int count = getChildCount();
        if (count == 1) {
            mContent = getChildAt(0);
        } else if (count >= 2) {
            if (mHeaderView == null) {
                mHeaderView = getChildAt(0);
            }
            mContent = getChildAt(1);
        }
    }

    // ---- setup -------------------------------------------------------------------------------

    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null && header.getParent() != this) {
            addView(header, edgeLayoutParams(header));
        }
    }

    public void setFooterView(View footer) {
        if (mFooterView != null && mFooterView != footer) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        if (footer != null && footer.getParent() != this) {
            addView(footer, edgeLayoutParams(footer));
        }
    }

    private static LayoutParams edgeLayoutParams(View v) {
        LayoutParams lp = v.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            return lp;
        }
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    /** true: refresh as soon as the pull passes the line; false: when the finger is lifted. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** Whether the current pull or loading is a load-more at the footer (false: refresh at the header). */
    public boolean isLoadMore() {
        return mLoadMore;
    }

    // ---- refresh / load more -----------------------------------------------------------------

    /** Starts a refresh as if the header had been pulled; onRefreshBegin runs on the main looper. */
    public void autoRefresh() {
        // This stub starts the refresh in a posted task, so the status and the UI callbacks change
        // only after the current main-thread work ends; the library's autoRefresh() changes them
        // within the call.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus != PTR_STATUS_INIT || mPtrHandler == null) {
                    return;
                }
                mLoadMore = false;
                mStatus = PTR_STATUS_PREPARE;
                for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                    h.onUIRefreshPrepare(PtrFrameLayout.this);
                }
                beginLoading();
            }
        });
    }

    /** Ends the refresh or load-more in progress and closes the header or footer. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshComplete(this);
        }
        // This stub starts closing at once; the library can first keep the loading state for a
        // minimum loading time and run a refresh-complete hook before closing.
        animateTo(0, mDurationToCloseHeader, new Runnable() {
            @Override
            public void run() {
                reset();
            }
        });
    }

    private void beginLoading() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (!mDragging) {
            animateTo(openPosition(), DURATION_TO_CLOSE, null);
        }
        if (mLoadMore) {
            if (mPtrHandler instanceof PtrHandler2) {
                ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
            }
        } else {
            if (mPtrHandler != null) {
                mPtrHandler.onRefreshBegin(this);
            }
        }
    }

    /** Where the content rests while loading: below the open header, or above the open footer. */
    private int openPosition() {
        if (mLoadMore) {
            return -mIndicator.getFooterHeight();
        }
        return mKeepHeaderWhenRefresh ? mIndicator.getHeaderHeight() : 0;
    }

    private void reset() {
        if (mStatus == PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_INIT;
        mLoadMore = false;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIReset(this);
        }
    }

    // ---- touch -------------------------------------------------------------------------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                mDragging = false;
                mIndicator.setUnderTouch(true);
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                if (!mDragging) {
                    float total = y - mDownY;
                    if (Math.abs(total) < mTouchSlop || !startDrag(total > 0)) {
                        mLastY = y;
                        return super.dispatchTouchEvent(e);
                    }
                    mDragging = true;
                    cancelChildren(e);
                }
                float dy = y - mLastY;
                mLastY = y;
                int pos = mIndicator.getCurrentPosY() + (int) (dy / RESISTANCE);
                pos = mLoadMore ? Math.min(0, pos) : Math.max(0, pos);
                movePos(pos);
                if (mPullToRefresh && !mLoadMore && mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
                    beginLoading();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndicator.setUnderTouch(false);
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    /** Whether a drag down (refresh) or up (load more) may start now. */
    private boolean startDrag(boolean down) {
        if (mStatus != PTR_STATUS_INIT) {
            return false;
        }
        if (down) {
            if (!mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                return false;
            }
            mLoadMore = false;
        } else {
            if (!(mPtrHandler instanceof PtrHandler2)
                    || !((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, mContent, mFooterView)) {
                return false;
            }
            mLoadMore = true;
        }
        stopAnimation();
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshPrepare(this);
        }
        return true;
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_LOADING) {
            // pull-to-refresh mode began loading during the drag: settle on the open header/footer
            animateTo(openPosition(), DURATION_TO_CLOSE, null);
            return;
        }
        if (mStatus != PTR_STATUS_PREPARE) {
            return;
        }
        boolean over = mLoadMore ? mIndicator.isOverOffsetToLoadMore() : mIndicator.isOverOffsetToRefresh();
        if (over) {
            beginLoading();
        } else {
            animateTo(0, DURATION_TO_CLOSE, new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
        }
    }

    private void cancelChildren(MotionEvent e) {
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    // ---- position ----------------------------------------------------------------------------

    private void movePos(int pos) {
        int delta = pos - mIndicator.getCurrentPosY();
        if (delta == 0) {
            return;
        }
        mIndicator.setCurrentPos(pos);
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        if (mFooterView != null) {
            mFooterView.offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIPositionChange(this, mIndicator.isUnderTouch(), mStatus, mIndicator);
        }
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            ValueAnimator a = mAnimator;
            mAnimator = null;
            a.removeAllListeners();
            a.cancel();
        }
    }

    private void animateTo(int target, int duration, final Runnable onEnd) {
        stopAnimation();
        if (mIndicator.getCurrentPosY() == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mIndicator.getCurrentPosY(), target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    // ---- measure / layout --------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentW = 0;
        int contentH = 0;
        if (mContent != null && mContent.getVisibility() != GONE) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            contentW = mContent.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentH = mContent.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int w = resolveSize(contentW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(contentH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int edgeWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int edgeHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            measureChildWithMargins(mHeaderView, edgeWidthSpec, 0, edgeHeightSpec, 0);
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            measureChildWithMargins(mFooterView, edgeWidthSpec, 0, edgeHeightSpec, 0);
            mIndicator.setFooterHeight(mFooterView.getMeasuredHeight());
        }
        // a refresh started before the first measure opens the header now that its height is known
        if (mStatus == PTR_STATUS_LOADING && !mDragging && mAnimator == null) {
            mIndicator.setCurrentPos(openPosition());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = mIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop() + pos;
        int contentBottom = top;
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
            contentBottom = ct + mContent.getMeasuredHeight() + lp.bottomMargin;
        }
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int hl = left + lp.leftMargin;
            int hb = top - lp.bottomMargin;
            mHeaderView.layout(hl, hb - mHeaderView.getMeasuredHeight(), hl + mHeaderView.getMeasuredWidth(), hb);
        }
        if (mFooterView != null && mFooterView.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mFooterView.getLayoutParams();
            int fl = left + lp.leftMargin;
            int ft = contentBottom + lp.topMargin;
            mFooterView.layout(fl, ft, fl + mFooterView.getMeasuredWidth(), ft + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
