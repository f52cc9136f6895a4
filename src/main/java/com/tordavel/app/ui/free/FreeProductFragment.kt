/*
 * Shows the user's balance and accumulated income, a paged account list fetched ten at a time, and
 * a link to add an account. Each loadData call sends two independent requests. The account request
 * uses index, and its isRefresh flag chooses between replacing and appending. The user-info
 * request fills the two text views. onResume resets index to 1 and reloads, and pull-to-refresh
 * does the same. isLoading is raised on every call and cleared in onFinish, which blocks
 * scroll-triggered appends while a page is in flight.
 */
package com.tordavel.app.ui.free

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.tordavel.app.R
import com.tordavel.app.adapter.FreeProductListAdapter
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.AccountList
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.main.AddAccountActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.fragment_free_product.*

class FreeProductFragment : BaseFragment() {
    var adapter: FreeProductListAdapter? = null
    // The same list object the adapter renders; it is changed in place and never reassigned.
    var datas = ArrayList<AccountList.DataBean>()
    var index = 1
    // True while the account list is loading, so no other page is asked for meanwhile.
    var isLoading = false
    override fun layout() = R.layout.fragment_free_product
    override fun pageName() = javaClass.simpleName

    override fun initData() {

        // No load starts here; the first page comes from onResume.
        adapter = FreeProductListAdapter(activity!!, datas)
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isVisBottom(recyclerView!!) && !isLoading) {
                        // The page number is raised before the call so the next page is fetched;
                        // false appends instead of replacing. A failed append lowers it again.
                        index++
                        loadData(false)
                    }
                }
            }
        })

        // Opening the add screen pauses this fragment, so coming back runs onResume and reloads
        // the list and the balance.
        addAccountLayout.setOnClickListener {
            startActivity(Intent(activity, AddAccountActivity::class.java))
        }

        swipeRefreshLayout.setOnRefreshListener {
            // Page 1 with the default isRefresh true, so the list is replaced rather than
            // extended.
            index = 1
            loadData()
        }
    }

    private fun loadData(isRefresh: Boolean = true) {
        // Only the account request is tracked; the user-info request below does not touch this
        // flag.
        isLoading = true
        ProductHttpHelper.getAccountList(activity!!, index, 10, object : JsonCallback<AccountList>() {
            override fun onLogicSuccess(response: AccountList) {
                if (isRefresh) {
                    datas.clear()
                }
                datas.addAll(response.data)
                adapter!!.notifyDataSetChanged()
                // The check uses the combined list, so an empty appended page keeps the existing
                // rows and hides the empty state.
                if (datas.size == 0) {
                    notDataLayout?.visibility = View.VISIBLE
                } else {
                    notDataLayout?.visibility = View.GONE
                }
            }

            override fun onError(response: Response<AccountList>?) {
                super.onError(response)
                // Example: a scroll from page 2 raises index to 3. If that append fails, index
                // returns to 2, and the next bottom scroll asks for page 3 again. A failed refresh
                // leaves index at 1.
                if (!isRefresh) {
                    index--
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Cleared here, not in the success path, so a failed request also releases the
                // flag and allows further appends.
                isLoading = false
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }

        })

        // Sent on every loadData call, including appends, so each page load also refreshes the
        // balance and income figures.
        ProductHttpHelper.getUserInfo(activity!!, object : JsonCallback<UserInfo>() {
            override fun onLogicSuccess(response: UserInfo) {
                // The fragment may already be detached, or its view gone, when this response arrives.
                if (activity != null) {
                    tvBalance?.text = response.data.money
                    tvAccumulatedIncome?.text = response.data.accumulatedIncomeMoney
                }
            }

        })

    }

    // 根据最后一个可见的item的位置和加载的数量来判断是否到底部 totalItemCount为总的加载数量，如果等于lastVisibleItemPosition+1为到底
    private fun isVisBottom(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        //屏幕中最后一个可见子项的position
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        val visibleItemCount = layoutManager.getChildCount()

        val totalItemCount = layoutManager.getItemCount()
        Log.d("TASK", "lastVisibleItemPosition=$lastVisibleItemPosition,visibleItemCount=$visibleItemCount,totalItemCount=$totalItemCount")
        // With 20 rows from two pages and last visible position 19, this returns true.
        // visibleItemCount > 0 excludes a list that has no laid-out rows yet.
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && totalItemCount >= 10
    }

    override fun onResume() {
        super.onResume()
        // Resetting to page 1 makes each return to the fragment replace the list instead of
        // appending to it.
        index = 1
        loadData()
    }

    override fun onDestroy() {
        // Uses the same activity that loadData passes to both requests.
        ProductHttpHelper.cancelRequest(activity!!)
        super.onDestroy()
    }

}
