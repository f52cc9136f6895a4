package in.srain.cube.views.ptr.Ptr;

/**
 * 加载更多回调
 */
public interface OnLoadMoreListener {
    /**
     * Receives the PtrView whose footer was pulled up, so one listener can serve several views.
     */
    void onLoadMore(PtrView view);
}
