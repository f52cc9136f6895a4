/*
 * Shows coupon goods for a search keyword in a list that loads more pages as the user scrolls. The
 * search button and pull-to-refresh reset to page 1 with the current keyword text, while stopping
 * at the bottom moves to the next page; all three go through loadData. loadData shows a progress
 * dialog and parses the JSON answer with Gson. It then replaces or extends datas, which the
 * adapter shares. Pending requests are cancelled when the activity is destroyed.
 */
package com.tordavel.app.ui.save

import android.app.ProgressDialog
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.Window
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.SaveMoneyGoodsData
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.TbkHttpHelper
import com.tordavel.app.widget.grid
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import kotlinx.android.synthetic.main.fragment_save_money.*

/**
 * 淘宝客列表
 */
class SaveMoneyActivity : BaseActivity() {

    // Built over the same datas list, so changing datas and then calling notifyDataSetChanged is
    // how results reach the screen.
    var adapter : SaveMoneyAdapter?= null
    private var dialog: ProgressDialog? = null
    var datas = ArrayList<SaveMoneyGoodsData.TbkDgItemCouponGetResponseBean.ResultsBean.TbkCouponBean>()
    // Page number starting at 1; page 1 means the results replace the list instead of being
    // appended.
    var index = 1
    // Captured only on search or refresh, so paging keeps the last searched keyword even if the
    // text box was edited since.
    private var keyword = ""

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.TRANSPARENT_WHITE
    }
    override fun pageName(): String = javaClass.simpleName

    override fun layoutId(): Int = R.layout.fragment_save_money

    override fun initView() {
        adapter = SaveMoneyAdapter(this, datas)
        recyclerView.grid(this, 2)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acting only when scrolling comes to rest limits loading to one page request per
                // stop at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(isVisBottom(recyclerView!!)){
                        index++
                        loadData()
                    }
                }
            }
        })
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                index =1
                keyword = edKeyword.text.toString()
                loadData()
            }
        })

        btnBack.visibility = View.VISIBLE
        btnBack.setOnClickListener {
            finish()
        }
        edKeyword.visibility = View.VISIBLE
        tvHint.visibility = View.GONE
        tvSearch.visibility = View.VISIBLE
        tvSearch.setOnClickListener {
            index = 1
            keyword = edKeyword.text.toString()
            loadData()
        }

    }

    // Makes and shows a new spinner dialog on each call and replaces the stored reference, so
    // onFinish dismisses the latest one.
    private fun initDialog(msg: String) {
        dialog = ProgressDialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE) //去掉标题栏
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(msg)
        dialog!!.show()
    }

    private fun loadData(){
        KeyboardUtils.hideSoftInput(edKeyword)
        TbkHttpHelper.getTbkGoodsList(this,keyword,index,object:StringCallback(){
            override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                super.onStart(request)
                initDialog("正在加载...")
            }

            override fun onSuccess(response: Response<String>?) {
                val gson = Gson()
                val baseResponse: SaveMoneyGoodsData? =
                    gson.fromJson(
                        response!!.body(),
                        object : TypeToken<SaveMoneyGoodsData>() {}.type
                    )
                // Clearing happens only once the answer arrives, so the old results stay visible
                // while a new search is loading.
                if (index == 1){
                    datas.clear()
                }
                // A keyword with no goods, or an error answer, carries no results.
                baseResponse?.tbk_dg_item_coupon_get_response?.results?.tbk_coupon?.let {
                    datas.addAll(it)
                }
                adapter!!.notifyDataSetChanged()

                // For example, a first page with no results leaves datas empty and shows the
                // no-data layout.
                notDataLayout.visibility = if(datas.size == 0) View.VISIBLE else View.GONE

            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // A failed next page is asked for again at the next stop at the bottom.
                if (index > 1) index--
            }

            // Runs after either success or error, so the refresh indicator and the dialog are
            // cleared in both cases.
            override fun onFinish() {
                super.onFinish()
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.isRefreshing = false
                }
                dialog!!.dismiss()
            }
        })

    }



    // Reports the bottom only when the adapter holds at least 10 items and the last visible item
    // is the last one. With 20 items and the last visible position at 19, it returns true. With 8
    // items, it returns false even at the end, so such a short list does not ask for another page.
    private fun isVisBottom(recyclerView: RecyclerView): Boolean {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        //屏幕中最后一个可见子项的position
        val lastVisibleItemPosition = layoutManager!!.findLastVisibleItemPosition()

        //当前屏幕所看到的子项个数
        val visibleItemCount = layoutManager!!.childCount

        //当前RecyclerView的所有子项个数
        val totalItemCount = layoutManager!!.getItemCount()
        Log.d("TASK", "lastVisibleItemPosition=$lastVisibleItemPosition,visibleItemCount=$visibleItemCount,totalItemCount=$totalItemCount")

        return totalItemCount >= 10 && (visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1)
    }

    override fun onDestroy() {
        // Cancels this activity's requests before teardown, so their callbacks do not reach
        // destroyed views or the dialog.
        TbkHttpHelper.cancelRequest(this)
        super.onDestroy()
    }
}
