/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): the frame's pull position. Positive positions show the header by that many
 * pixels, negative ones the footer.
 */
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
    /** The smallest pull that refreshes while the header has not been measured yet. */
    private static final int MIN_OFFSET_PX = 96;
    private static final float RATIO_TO_REFRESH = 1.2f;

    private int mCurrentPos;
    private int mLastPos;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mUnderTouch;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public int getLastPosY() {
        return mLastPos;
    }

    public void setCurrentPos(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public int getFooterHeight() {
        return mFooterHeight;
    }

    public void setFooterHeight(int height) {
        mFooterHeight = height;
    }

    public boolean isUnderTouch() {
        return mUnderTouch;
    }

    public void setUnderTouch(boolean underTouch) {
        mUnderTouch = underTouch;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    /** How far the header must be pulled down to refresh. */
    public int getOffsetToRefresh() {
        return mHeaderHeight > 0 ? (int) (mHeaderHeight * RATIO_TO_REFRESH) : MIN_OFFSET_PX;
    }

    /** How far the footer must be pulled up to load more. */
    public int getOffsetToLoadMore() {
        return mFooterHeight > 0 ? (int) (mFooterHeight * RATIO_TO_REFRESH) : MIN_OFFSET_PX;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean isOverOffsetToLoadMore() {
        return -mCurrentPos >= getOffsetToLoadMore();
    }
}
