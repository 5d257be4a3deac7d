/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): the classic header, a line of text telling the state of a pull-down refresh.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Shows the refresh state as a single gray text line only; the library's classic header also shows
 * a rotating arrow, a progress bar and the time of the last update, none of which this stub draws.
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {
    static final String PULL_DOWN = "下拉刷新";
    static final String RELEASE = "释放立即刷新";
    static final String REFRESHING = "正在刷新...";
    static final String COMPLETE = "刷新完成";

    private final TextView mTitle;

    public PtrClassicDefaultHeader(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = makeTitle(context);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitle.setText(PULL_DOWN);
    }

    static TextView makeTitle(Context context) {
        TextView title = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        title.setPadding(0, pad, 0, pad);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.GRAY);
        return title;
    }

    /** The text the header shows now. */
    public CharSequence getText() {
        return mTitle.getText();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mTitle.setText(PULL_DOWN);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (!frame.isLoadMore()) {
            mTitle.setText(PULL_DOWN);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (!frame.isLoadMore()) {
            mTitle.setText(REFRESHING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (!frame.isLoadMore()) {
            mTitle.setText(COMPLETE);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (frame.isLoadMore() || !isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        mTitle.setText(ptrIndicator.isOverOffsetToRefresh() ? RELEASE : PULL_DOWN);
    }
}
