/*
 * Shows the circle feed in a RecyclerView filled through CircleHttpHelper, one page per index
 * starting at 1. Pull-to-refresh resets index and replaces the list. Stopping a scroll at the
 * bottom raises index and appends the next page. datas is the list CircleListAdapter reads, and
 * the post button hides and shows with the scroll direction.
 */
package com.tordavel.app.ui.circle

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.tordavel.app.R
import com.tordavel.app.adapter.CircleListAdapter
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.CircleList
import com.tordavel.app.http.HttpHelper.CircleHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.widget.hideAnim
import com.tordavel.app.widget.showAnim
import kotlinx.android.synthetic.main.fragment_circle.*

/**
 * 圈子: the circle feed, paged by 10, with the button to post a message.
 */
class CircleFragment : BaseFragment() {
    var adapter: CircleListAdapter? = null
    var datas = ArrayList<CircleList.DataBean>()
    // Number of the last page requested; 1 is the first page.
    var index = 1
    override fun layout() = R.layout.fragment_circle
    override fun pageName() = javaClass.simpleName

    override fun initData() {
        adapter = CircleListAdapter(activity!!, datas)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down hides the post button, scrolling up brings it back.
                if (dy > 0) btnPost.hideAnim() else if (dy < 0) btnPost.showAnim(context!!)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) is false only at the bottom, so this fires when scrolling
                // comes to rest at the end of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    // Raised before the request; loadData lowers it again if that page comes back
                    // empty.
                    index++
                    loadData(false)
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener { refresh() }
        btnPost.setOnClickListener { startActivity(Intent(activity, CreateCircleActivity::class.java)) }
        loadData()
    }

    // Public so code outside the fragment can reload from page 1.
    fun refresh() {
        index = 1
        loadData()
    }

    // isRefresh defaults to true, so a call with no argument replaces the list instead of
    // appending.
    private fun loadData(isRefresh: Boolean = true) {
        CircleHttpHelper.getCircleList(activity!!, index, object : JsonCallback<CircleList>() {
            override fun onLogicSuccess(response: CircleList) {
                if (isRefresh) {
                    datas.clear()
                }
                // An empty later page leaves the page number on the last one that had rows.
                if (!isRefresh && response.data.isEmpty()) {
                    // Example: on page 3 with page 4 empty, index goes to 4 and back to 3, so the
                    // next bottom reach asks for page 4 again.
                    index--
                }
                datas.addAll(response.data)
                adapter!!.notifyDataSetChanged()
                // The empty view follows the whole list, not just the page just loaded.
                notDataLayout.visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFinish() {
                super.onFinish()
                // onFinish also runs after errors, so the refresh spinner stops whatever the
                // outcome; the ?. skips this when the view lookup returns null.
                swipeRefreshLayout?.isRefreshing = false
            }
        })
    }
}
