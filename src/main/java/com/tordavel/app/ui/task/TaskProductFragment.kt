/*
 * Shows a pull-to-refresh RecyclerView of task products followed by preheat products, below a
 * header with a logo and a search button. initData must run first: it creates the adapter,
 * measures the logo height used by the scroll listener, and then starts the first loadData.
 * loadData fills the shared trialProductList in place with task items and then chains a second
 * request that appends preheat items. Both requests drive the same refresh spinner, and a pinned
 * search bar appears once the list has scrolled past the logo.
 */
package com.tordavel.app.ui.task

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.widget.SwipeRefreshLayout
import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.TaskProductList
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.free.ProductSearchActivity
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import kotlinx.android.synthetic.main.fragment_task_prudct_list.*
import kotlinx.android.synthetic.main.view_task_product_list_header.view.*

/**
 * 试用
 */
class TaskProductFragment : BaseFragment() {
    // Inflated once, so each load can remove and re-add the same view; it is shown only when the
    // task response is empty.
    var noDataHeader: View? = null
    var trialProductAdapterV2: com.tordavel.app.adapter.TaskProductListAdapter? = null
    // The adapter holds this same instance, so loads must change it with clear and addAll rather
    // than replace it.
    var trialProductList: ArrayList<TaskProductList.DataBean> = arrayListOf()
    var linearLayoutManager: LinearLayoutManager? = null
    // Stays 0 until initAdapter measures it, and at 0 any scroll offset would show the pinned
    // search bar.
    var logoLayoutHeight: Int = 0


    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)
        if (event.code == EventAction.ACTION_CLICK_PRODUCT_LIST) {
            // Returns the list to its first row when that event arrives.
            rv_hot.scrollToPosition(0)
        }
    }

    override fun pageName(): String {
        return this::class.java.simpleName
    }

    override fun layout(): Int {
        return R.layout.fragment_task_prudct_list
    }

    override fun initData() {
        // Created before initAdapter and loadData so the success callback never sees a null
        // header.
        noDataHeader = LayoutInflater.from(context).inflate(R.layout.view_on_trial_not_data_header, null)
        initAdapter()
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
        rv_hot.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("MainFragment", "dy=" + recyclerView!!.computeVerticalScrollOffset())
                // For example, with a logo 180 px tall, an offset of 200 shows the bar and an
                // offset of 100 hides it.
                if (recyclerView.computeVerticalScrollOffset() >= logoLayoutHeight) {
                    headerSearchBar.visibility = View.VISIBLE
                } else {
                    headerSearchBar.visibility = View.GONE
                }
            }
        })

        headerSearchBar.setOnClickListener {
            startActivity(Intent(context, ProductSearchActivity::class.java))
        }
        loadData()
    }

    private fun initAdapter() {
        val headerView = LayoutInflater.from(context).inflate(R.layout.view_task_product_list_header, null)
        // Measured before it is attached, so its height is known before any scroll event arrives.
        headerView.logoLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        logoLayoutHeight = headerView.logoLayout.measuredHeight
        headerView.btnSearch.setOnClickListener {
            startActivity(Intent(context, ProductSearchActivity::class.java))
        }
        // The adapter is given the shared list, so later changes to it show up after
        // notifyDataSetChanged.
        trialProductAdapterV2 = com.tordavel.app.adapter.TaskProductListAdapter(context!!, trialProductList)
        trialProductAdapterV2!!.addHeaderView(headerView)
        linearLayoutManager = LinearLayoutManager(context)
        rv_hot.layoutManager = linearLayoutManager
        rv_hot.adapter = trialProductAdapterV2
    }

    //    接口请求的菊花刷新
    fun startRefreshing() {
        // Both chained requests call this, and the isRefreshing check makes the second call do
        // nothing.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = true
        }
    }

    //    接口请求的菊花结束刷新
    fun stopRefreshing() {
        // The null check lets request callbacks call this even when the layout view cannot be
        // found.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun loadData() {
        ProductHttpHelper.getTaskProductList(activity!!, object : JsonCallback<TaskProductList>() {
            override fun onLogicSuccess(response: TaskProductList) {
                // Removing the header first keeps repeated refreshes from stacking copies of it.
                trialProductAdapterV2!!.removeHeaderView(noDataHeader)
                if (response.data.isEmpty()) {
                    trialProductAdapterV2!!.addHeaderView(noDataHeader)
                } else {
                    // Only the first task item gets showType true; three items give true, false,
                    // false, and preHeat false marks them as task items.
                    response.data.forEachIndexed { index, dataBean ->
                        dataBean.showType = index == 0
                        dataBean.preHeat = false
                    }
                }
                // Clearing also drops any preheat items from the previous load before the new ones
                // are appended.
                trialProductList.clear()
                trialProductList.addAll(response.data)
                trialProductAdapterV2!!.notifyDataSetChanged()
                // The preheat list is requested only after the task list succeeds. Its items are
                // appended after the task items, and the adapter is notified again once they have
                // arrived.
                ProductHttpHelper.getPreheatProductList(activity!!, object : JsonCallback<TaskProductList>() {
                    override fun onLogicSuccess(response: TaskProductList) {
                        // The index starts again at 0, so the first preheat item also gets
                        // showType true, and preHeat true sets these items apart from task items.
                        response.data.forEachIndexed { index, dataBean ->
                            dataBean.showType = index == 0
                            dataBean.preHeat = true
                        }
                        // These items are appended even when the task list was empty and the
                        // no-data header is showing.
                        trialProductList.addAll(response.data)
                        trialProductAdapterV2!!.notifyDataSetChanged()
                    }

                    override fun onStart(request: com.lzy.okgo.request.base.Request<TaskProductList, out com.lzy.okgo.request.base.Request<*, *>>?) {
                        super.onStart(request)
                        startRefreshing()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        stopRefreshing()
                    }
                })
            }

            override fun onStart(request: com.lzy.okgo.request.base.Request<TaskProductList, out com.lzy.okgo.request.base.Request<*, *>>?) {
                super.onStart(request)
                startRefreshing()
            }

            override fun onFinish() {
                super.onFinish()
                stopRefreshing()
            }
        })
    }

}
