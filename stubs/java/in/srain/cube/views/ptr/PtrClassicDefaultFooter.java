/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): the classic footer, a line of text telling the state of a pull-up load-more.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrClassicDefaultFooter extends FrameLayout implements PtrUIHandler {
    static final String PULL_UP = "上拉加载更多";
    static final String RELEASE = "释放加载更多";
    static final String LOADING = "正在加载...";
    static final String COMPLETE = "加载完成";

    private final TextView mTitle;

    public PtrClassicDefaultFooter(Context context) {
        this(context, null);
    }

    public PtrClassicDefaultFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = PtrClassicDefaultHeader.makeTitle(context);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitle.setText(PULL_UP);
    }

    /** The text the footer shows now. */
    public CharSequence getText() {
        return mTitle.getText();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mTitle.setText(PULL_UP);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        if (frame.isLoadMore()) {
            mTitle.setText(PULL_UP);
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (frame.isLoadMore()) {
            mTitle.setText(LOADING);
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (frame.isLoadMore()) {
            mTitle.setText(COMPLETE);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (!frame.isLoadMore() || !isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) {
            return;
        }
        mTitle.setText(ptrIndicator.isOverOffsetToLoadMore() ? RELEASE : PULL_UP);
    }
}
