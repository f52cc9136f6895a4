/*
 * Pull layout that wires a header and a footer into PtrFrameLayout and turns its refresh and
 * load-more events into two optional listener callbacks. Each constructor runs init, which creates
 * the header and footer and registers each as both the shown view and a UI handler. It then
 * installs one shared handler that forwards onRefreshBegin and onLoadMoreBegin to the listeners
 * set through the setters, passing this PtrView.
 */
package in.srain.cube.views.ptr.Ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 自定义下拉刷新、上拉加载更多View.
 */
public class PtrView extends PtrFrameLayout {
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshListener onRefreshListener;
    private PtrHeaderView ptrHeaderView;
    private PtrFooterView ptrFooterView;
    /**
     * The null checks drop any event that arrives before its listener is set, so the setters may
     * be called at any time.
     */
    private PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            if (null != onLoadMoreListener)
                onLoadMoreListener.onLoadMore(PtrView.this);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (null != onRefreshListener)
                onRefreshListener.onRefresh(PtrView.this);
        }
    };


    public PtrView(Context context) {
        super(context);
        init(context);
    }

    public PtrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PtrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ptrHeaderView = new PtrHeaderView(context);
        setHeaderView(ptrHeaderView);
        addPtrUIHandler(ptrHeaderView);

        ptrFooterView = new PtrFooterView(context);
        setFooterView(ptrFooterView);
        addPtrUIHandler(ptrFooterView);

        // This handler is installed last, after both views are in place, and it replaces any
        // handler the superclass already had.
        setPtrHandler(ptrDefaultHandler2);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
