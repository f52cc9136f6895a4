// Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr.PtrHandler): decides whether
// a pull may start and is told when a refresh or load-more begins.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onRefreshBegin(PtrFrameLayout frame);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
