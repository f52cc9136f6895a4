/*
 * Shows a paged bill list with pull-to-refresh and load-more. All three paths go through loadList,
 * which sends the shared pageIndex. onRefresh resets it to 1 and onLoadMore increments it. Page 1
 * replaces the list, later pages append to it, and any failure rolls pageIndex back. The adapter
 * wraps the same list object, so notifyDataSetChanged is enough to show the changes. After every
 * request the refresh and loading indicators are cleared 1200 ms later.
 */
package com.tordavel.app.ui.wallet

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ListView
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.adapter.BillDetailAdapterV2
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BillDetail
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.billDetail
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.widget.SwipeRefreshAndMoreLoadLayout
import com.tordavel.app.widget.SwpipeListViewOnScrollListener
import com.lzy.okgo.model.Response

class BillDetailsActivity : BaseActivity(),SwipeRefreshLayout.OnRefreshListener,SwipeRefreshAndMoreLoadLayout.OnLoadMoreListener {
    override fun pageName(): String = localClassName

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun layoutId(): Int = R.layout.activity_account_details

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        // The activity itself is both the refresh listener and the load-more listener.
        findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)
        findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).setColorSchemeResources(
            android.R.color.holo_blue_bright, android.R.color.holo_green_light,
            android.R.color.holo_orange_light, android.R.color.holo_red_light)
        findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).setLoadingContext("正在刷新...") // 加载的时候显示文字

        // The adapter is given this list instance, so clearing or appending to list changes what
        // it shows.
        adapter = BillDetailAdapterV2(this, list)
        findViewById<ListView>(R.id.listView).adapter = adapter
        // List scroll events are handed to the refresh layout through this listener.
        findViewById<ListView>(R.id.listView).setOnScrollListener(SwpipeListViewOnScrollListener(findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout)))
        // The first load asks for page 1.
        loadList()
    }

    var list:ArrayList<BillDetail.DataBean> = arrayListOf()
    override fun onLoadMore() {
        // Asks for the next page. Its rows are appended to what is already shown; if it fails, the
        // next load-more asks for the same page again.
        pageIndex ++
        loadList()
    }

    override fun onRefresh() {
        pageIndex = 1
        loadList()
    }
    var pageIndex = 1
    var adapter:BillDetailAdapterV2? = null
    /**
     * pageIndex is read when the request is sent, and the callbacks read it again when the
     * response arrives.
     */
    fun loadList(){
        billDetail(this, pageIndex, object : JsonCallback<BillDetail>(){
            override fun onLogicSuccess(t: BillDetail) {
                // Example: two pages of 20 rows give 40 rows; a refresh sets pageIndex to 1, so
                // the list is cleared and then holds the new 20.
                if (pageIndex == 1){
                    list.clear()
                }
                list.addAll(t.data)
                adapter!!.notifyDataSetChanged()
            }

            override fun onLogicError(response: BillDetail) {
                super.onLogicError(response)
                // pageIndex is never decremented below 1.
                if (pageIndex > 1) pageIndex --
            }

            override fun onError(response: Response<BillDetail>?) {
                super.onError(response)
                // The same rollback runs for transport errors as for logic errors.
                if (pageIndex > 1) pageIndex --
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after success or failure. The layout is checked before both indicators are
                // cleared.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        if (findViewById<SwipeRefreshAndMoreLoadLayout?>(R.id.refreshLayout) != null) {
                            findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).isRefreshing = (false) // 去除刷新时模拟出的小蓝圈
                            findViewById<SwipeRefreshAndMoreLoadLayout>(R.id.refreshLayout).setLoading(false) // 去除“加载更多”这个显示文字
                        }
                    }
                }, 1200)
            }

        })
    }
}
