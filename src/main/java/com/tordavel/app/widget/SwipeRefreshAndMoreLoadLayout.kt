package com.tordavel.app.widget

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.Gravity
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.tordavel.app.utils.DensityUtils

/**
 * SwipeRefreshLayout around a ListView that also loads more at the bottom: while loading, a text
 * footer is shown under the list.
 */
class SwipeRefreshAndMoreLoadLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    private var onLoadMoreListener: OnLoadMoreListener? = null
    private var loading = false
    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        val pad = DensityUtils.dip2px(context, 12f)
        setPadding(pad, pad, pad, pad)
        text = "正在加载..."
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    /**
     * The footer's text while loading.
     */
    fun setLoadingContext(text: String) {
        footer.text = text
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        val listView = (0 until childCount).map { getChildAt(it) }.filterIsInstance<ListView>().firstOrNull() ?: return
        listView.removeFooterView(footer)
        if (loading) {
            listView.addFooterView(footer, null, false)
        }
    }

    /**
     * Starts loading more unless a refresh or a load is already running.
     */
    fun loadMore() {
        if (loading || isRefreshing || onLoadMoreListener == null) {
            return
        }
        setLoading(true)
        onLoadMoreListener!!.onLoadMore()
    }
}

/**
 * Asks the layout for more once the list stops scrolling with its last row on screen.
 */
class SwpipeListViewOnScrollListener(private val layout: SwipeRefreshAndMoreLoadLayout) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.count > 0
                && view.lastVisiblePosition == view.count - 1) {
            layout.loadMore()
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }
}
