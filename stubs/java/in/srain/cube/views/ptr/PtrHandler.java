/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): what the pull-down refresh asks of its owner.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a pull-down may start a refresh now (for example, the content is scrolled to its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A refresh has started; call frame.refreshComplete() when it is done. */
    void onRefreshBegin(PtrFrameLayout frame);
}
