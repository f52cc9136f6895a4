/*
 * Shows one tab of task product orders in a RecyclerView, fetched page by page. On each resume or
 * pull-to-refresh the page number in index goes back to 1 and the list is replaced. When scrolling
 * stops with the last item in view, index is incremented and the next page is appended. datas is
 * handed to the adapter once, so each load changes it in place and then notifies the adapter. The
 * tab's category and the title for its empty view come from the fragment arguments.
 */
package com.tordavel.app.ui.task

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.adapter.TaskProductOderListAdapter
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.UserTaskProductOrder
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback

import kotlinx.android.synthetic.main.fragment_task_list_item.*
import kotlinx.android.synthetic.main.fragment_task_list_item.view.*

class TaskListItemFragment : BaseFragment() {

    var adapter: TaskProductOderListAdapter? = null
    var datas = ArrayList<UserTaskProductOrder.DataBean>()
    // Page number sent to the server. Every load path sets it to 1 or increments it first, so 0 is
    // never sent.
    private var index: Int = 0

    override fun layout(): Int {
        return R.layout.fragment_task_list_item
    }

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun initData() {
        initAdapter()
        swipeRefreshLayout.setOnRefreshListener {
            index=1
            loadData()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.d("TASK", "newState=" + newState)
                // Only an idle scroll state triggers paging, so one fling loads at most one more
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisBottom(recyclerView!!)) {
                    index++
                    loadData(false)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    // True once the visible extent plus the scroll offset reaches the full content range, and
    // false for a null view.
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        return if (recyclerView != null) {
            (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
        } else false
    }

    // The cast relies on the LinearLayoutManager set in initAdapter.
    fun isVisBottom(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        //屏幕中最后一个可见子项的position
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        //当前屏幕所看到的子项个数
        val visibleItemCount = layoutManager.childCount
        //当前RecyclerView的所有子项个数
        val totalItemCount = layoutManager.itemCount
        Log.d("TASK", "lastVisibleItemPosition=$lastVisibleItemPosition,visibleItemCount=$visibleItemCount,totalItemCount=$totalItemCount")
        // With 25 items and position 24 last visible, this returns true. Lists with fewer than 10
        // items never page further.
        return totalItemCount >= 10 && visibleItemCount > 0 && lastVisibleItemPosition == (totalItemCount - 1)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page with isRefresh true, replacing the list.
        index = 1
        loadData()
    }

    fun initAdapter() {

        // The adapter keeps this same list, which is why loadData clears and refills it rather
        // than replacing it.
        adapter = TaskProductOderListAdapter(requireActivity(), datas)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
    }

    // isRefresh defaults to true. Scroll paging passes false so that the new page is appended to
    // the existing rows.
    private fun loadData(isRefresh: Boolean = true) {


        // The second argument is the page number. The third is the tab's category from the "index"
        // argument, which is a different value from the field of the same name.
        UserProductHttpHelper.getUserTaskProductOrderList(requireActivity(), index, arguments!!.getInt("index"), object : JsonCallback<UserTaskProductOrder>() {
            override fun onLogicSuccess(response: UserTaskProductOrder) {
                if (isRefresh) {
                    datas.clear()
                    // The empty view is only set when a first page comes back empty. An empty
                    // later page just adds nothing.
                    if (response.data.size == 0) {

                        val context = this@TaskListItemFragment.requireContext()
                        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_list_empty, null)
                        val tvTip = emptyView.findViewById<TextView>(R.id.tvTip)
                        // When the title equals the fixed label compared here, a generic tip is
                        // shown; otherwise the tip embeds the title.
                        if (arguments!!.getString("title") == "全部") {
                            tvTip.text = "暂无订单"
                        } else {
                            tvTip.text = "暂无${arguments!!.getString("title")}的订单"
                        }
                        adapter!!.emptyView = emptyView
                    }

                }
                datas.addAll(response.data)
                adapter!!.notifyDataSetChanged()
            }

            override fun onFinish() {
                super.onFinish()

                // The fragment's view is null once it has been destroyed, so the spinner is only
                // reset while a view still exists.
                if (this@TaskListItemFragment.view?.swipeRefreshLayout != null) {
                    this@TaskListItemFragment.view!!.swipeRefreshLayout.isRefreshing = false
                }
            }
        })
    }
}
