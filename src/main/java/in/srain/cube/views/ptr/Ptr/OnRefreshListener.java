/*
 * Callback that PtrView calls, passing itself, when a refresh begins.
 */
package in.srain.cube.views.ptr.Ptr;

/**
 * 刷新回调
 */
public interface OnRefreshListener {
    void onRefresh(PtrView view);
}
