/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): callbacks that follow the frame's state and position, for headers and footers.
 */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    /** Back at the start position after a refresh, or after a pull that was let go too early. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull (or an automatic refresh) has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh or load-more has begun. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the header or footer is closing. */
    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
