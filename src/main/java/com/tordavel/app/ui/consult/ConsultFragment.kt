/*
 * Shows a paged consult list in a RecyclerView, asking for ten items per request. index is the
 * 1-based page number shared by the scroll listener, the refresh listener and loadData. The first
 * load and pull-to-refresh use page 1 and replace datas. Stopping a scroll at the bottom raises
 * index and appends the next page. The adapter holds the same datas list, so each response is
 * added in place and followed by notifyDataSetChanged.
 */
package com.tordavel.app.ui.consult

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.tordavel.app.R
import com.tordavel.app.adapter.ConsultListAdapter
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.ConsultList
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import kotlinx.android.synthetic.main.fragment_consult.*

class ConsultFragment : BaseFragment() {
    var adapter: ConsultListAdapter? = null
    // Handed to the adapter and only cleared or extended, never reassigned, so the adapter always
    // sees the current rows.
    var datas = ArrayList<ConsultList.DataBean>()
    // Page number sent with each request, starting at 1.
    var index = 1
    override fun layout() = R.layout.fragment_consult
    override fun pageName() = javaClass.simpleName

    override fun initData() {

        loadData()

        adapter = ConsultListAdapter(activity!!, datas)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a bottom hit raises the page number; loadData(false) then appends that
                    // page's rows after the existing ones.
                    if (isVisBottom(recyclerView!!)) {
                        index++
                        loadData(false)
                    }
                }
            }
        })

        swipeRefreshLayout.setOnRefreshListener {
            index = 1
            loadData()
        }
    }

    // isRefresh true clears datas before adding the response, and false appends. The empty-state
    // layout depends on the whole list, so an empty later page still leaves the earlier rows
    // visible.
    private fun loadData(isRefresh: Boolean = true) {
        ProductHttpHelper.getConsultList(activity!!, index, 10, object : JsonCallback<ConsultList>() {
            override fun onLogicSuccess(response: ConsultList) {
                if (isRefresh) {
                    datas.clear()
                }
                datas.addAll(response.data)
                adapter!!.notifyDataSetChanged()
                if (datas.size == 0) {
                    notDataLayout.visibility = View.VISIBLE
                } else {
                    notDataLayout.visibility = View.GONE
                }
            }

            override fun onFinish() {
                super.onFinish()
                // The request can finish after the fragment's view is gone, so the synthetic view
                // reference is checked first.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }

        })

    }

    // 根据最后一个可见的item的位置和加载的数量来判断是否到底部 totalItemCount为总的加载数量，如果等于lastVisibleItemPosition+1为到底
    private fun isVisBottom(recyclerView: RecyclerView): Boolean {
        // The cast relies on the LinearLayoutManager that initData installs.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        //屏幕中最后一个可见子项的position
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        val visibleItemCount = layoutManager.getChildCount()

        val totalItemCount = layoutManager.getItemCount()
        Log.d("TASK", "lastVisibleItemPosition=\$lastVisibleItemPosition,visibleItemCount=\$visibleItemCount,totalItemCount=\$totalItemCount")
        // With 10 rows loaded and last visible position 9, 9 == 10 - 1, so this returns true. A
        // first page of 7 rows fails the >= 10 check, so no further page is requested.
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && totalItemCount >= 10
    }

    override fun onDestroy() {
        // Uses the same activity that loadData passes to every request.
        ProductHttpHelper.cancelRequest(activity!!)
        super.onDestroy()
    }

}
