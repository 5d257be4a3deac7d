/*
 * Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr, a fork not served by
 * any registry): a PtrHandler that can also load more when the content is pulled up at its end.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    /** Whether a pull-up may start loading more now (for example, the content shows its last item). */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** Loading more has started; call frame.refreshComplete() when it is done. */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
