// Stand-in for Ultra Pull To Refresh with load-more (in.srain.cube.views.ptr.PtrUIHandler): told of each
// step of a pull; loadMore is true for a pull up at the bottom, false for a pull down at the top.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {
    /** Back at rest (after a pull that was let go too early, or after refreshComplete). */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame, boolean loadMore);

    /** The pull went far enough; the refresh or load-more is running. */
    void onUIRefreshBegin(PtrFrameLayout frame, boolean loadMore);

    /** refreshComplete was called. */
    void onUIRefreshComplete(PtrFrameLayout frame, boolean loadMore);
}
