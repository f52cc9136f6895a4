/*
 * Shows coupon goods in a two-column grid and loads them page by page. initData connects the
 * adapter to the shared datas list and requests the page given by index. Each response is parsed
 * with Gson and appended to datas, or replaces the list when index is 1. Stopping at the bottom of
 * the list moves index forward and loads the next page, while pull-to-refresh sets index back to
 * 1. Every request shows a spinner dialog in onStart, and onFinish dismisses it and ends the
 * refresh animation.
 */
package com.tordavel.app.ui.save

import android.app.ProgressDialog
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.Window
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsData
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.HttpHelper.TbkHttpHelper
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlinx.android.synthetic.main.fragment_save_money.*

/**
 * 省钱空间
 */
class SaveMoneyFragment : BaseFragment() {
    override fun layout(): Int = R.layout.fragment_save_money
    override fun pageName(): String = this::class.java.simpleName

    override fun initData() {
        // The first page (index 1) is requested before the list is wired up, and its results go
        // into datas, the list the adapter below shares.
        loadData()
        // The adapter keeps the same datas reference, so clear and addAll followed by
        // notifyDataSetChanged update the grid without giving it a new list.
        adapter = SaveMoneyAdapter(activity!!, datas)
        recyclerView.layoutManager = GridLayoutManager(context!!, 2).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Every item takes one of the two spans, so goods sit two to a row.
                override fun getSpanSize(position: Int): Int = 1
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check runs only when scrolling stops, so one fling past the end starts one
                // load, not one per scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isVisBottom(recyclerView!!)) {
                    // For example, on page 1, stopping at the last item requests page 2; if that
                    // fails, onError drops index back to 1.
                    index++
                    loadData()
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener {
            // With index at 1, onSuccess clears datas before adding, so a refresh replaces the
            // list instead of appending to it.
            index = 1
            loadData()
        }
        layoutInput.setOnClickListener {
            startActivity(Intent(activity, SaveMoneyActivity::class.java))
        }
    }

    private var dialog: ProgressDialog? = null
    var adapter: SaveMoneyAdapter? = null
    // Holds every loaded page in order and is emptied only when a page-1 response arrives.
    var datas = arrayListOf<SaveMoneyGoodsData.TbkDgItemCouponGetResponseBean.ResultsBean.TbkCouponBean>()
    var index = 1
    // Each request creates a new spinner dialog and stores it in dialog; touching outside it does
    // not close it.
    private fun initDialog(msg: String) {
        dialog = ProgressDialog(context).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setCanceledOnTouchOutside(false)
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.setMessage(msg)
            it.show()
        }
    }

    private fun loadData() {
        TbkHttpHelper.getTbkGoodsList(activity!!, "", index, object : StringCallback() {
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                initDialog("正在加载...")
            }

            override fun onSuccess(response: Response<String>?) {
                var gson = Gson()
                var baseResponse =
                    gson.fromJson<SaveMoneyGoodsData>(response!!.body(), object : TypeToken<SaveMoneyGoodsData>() {}.type)
                // The old list stays on screen during a refresh until the new first page has been
                // parsed.
                if (index == 1) datas.clear()
                // A page with no goods, or an error answer, carries no results.
                baseResponse?.tbk_dg_item_coupon_get_response?.results?.tbk_coupon?.apply {
                    datas.addAll(this)
                }
                adapter!!.notifyDataSetChanged()
                // The empty view appears only when no page so far has produced any goods.
                notDataLayout?.visibility = if (datas.size == 0) View.VISIBLE else View.GONE
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A failed next page is asked for again at the next stop at the bottom.
                if (index > 1) index--
            }

            override fun onFinish() {
                super.onFinish()
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.isRefreshing = false
                }
                // Depends on onStart having already created dialog for this request.
                dialog!!.dismiss()
            }
        })
    }

    private fun isVisBottom(recyclerView: RecyclerView): Boolean {
        // A GridLayoutManager is a LinearLayoutManager, so this cast holds for the grid set in
        // initData.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        //获取最后一个可见view的位置
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        //获取可见view的数量
        val visibleItemCount = layoutManager.getChildCount()
        //获取item总数
        val totalItemCount = layoutManager.getItemCount()
        Log.d("TASK", "lastVisibleItemPosition=$lastVisibleItemPosition,visibleItemCount=$visibleItemCount,totalItemCount=$totalItemCount")
        // The list must hold at least 10 items before it pages. For example, with 20 items, a last
        // visible position of 19 returns true, while 18 returns false.
        if (totalItemCount >= 10 && visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1) {
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Cancels requests tagged with this activity before the fragment is torn down.
        ProductHttpHelper.cancelRequest(activity!!)
        super.onDestroy()
    }
}
