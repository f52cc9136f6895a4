/*
 * Search screen that first shows hot keywords as tappable tags and, after a search succeeds, swaps
 * the tag area for a product result list. The search button, the keyboard's search action and a
 * tag tap all call search(key). search hides the keyboard, fetches the matching products and
 * replaces the shown results. The tag list and the result list are each shared by reference with
 * their adapter, so updates mutate the list and then notify. The keyboard is opened automatically
 * shortly after the screen is set up.
 */
package com.tordavel.app.ui.free

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.adapter.TaskProductListAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.HistorySearch
import com.tordavel.app.bean.httpresp.TaskProductList
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.InputMethodUtils
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_product_search.*

class ProductSearchActivity : BaseActivity() {

    // Passed to the TagAdapter at creation, so it must be refilled in place rather than replaced.
    var listHistorySearch = ArrayList<HistorySearch.DataBean>()

    var historySearchAdapter: TagAdapter<HistorySearch.DataBean>? = null

    var searchResults = ArrayList<TaskProductList.DataBean>()

    var searchAdapter: TaskProductListAdapter? = null


    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun layoutId(): Int {
        return R.layout.activity_product_search
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun initView() {

        initSearchAdapter()
        initHistorySearchView()
        // Must follow initHistorySearchView, because its callback dereferences
        // historySearchAdapter with !!.
        getSearchHot()

        btnBack.setOnClickListener {
            finish()
        }

        btnSearch.setOnClickListener {
            val key = edSearch.text.toString()
            // An empty field is ignored, but whitespace-only text is still searched.
            if (key.isNotEmpty()){
                search(key)
            }
        }

        edSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val key = edSearch.text.toString()
                if (key.isNotEmpty()){
                   search(key)
                }
            }
            // Returning false lets the editor keep its default handling of the action.
            false
        }

        // Delayed by 300 ms on the main thread, so the keyboard opens after initView has returned.
        Handler(Looper.getMainLooper()).postDelayed({
            // 自动弹出键盘
            InputMethodUtils.show(this@ProductSearchActivity, edSearch)
        },300)
    }

    fun initSearchAdapter() {
        searchAdapter = TaskProductListAdapter(this, searchResults)

        recyclerView.adapter = searchAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
    }


    fun search(key: String){

        // The keyboard is hidden right away, before the response arrives.
        InputMethodUtils.hide(this,edSearch)

        ProductHttpHelper.getTaskProductList(this,
                object : JsonCallback<TaskProductList>() {
                    override fun onLogicSuccess(response: TaskProductList) {
                        // Nothing here shows the history area again, so later searches stay on the
                        // results view.
                        layoutHistory.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        // Results are replaced on each search. There is no paging or appending.
                        searchResults.clear()
                        searchResults.addAll(response.data)
                        searchAdapter!!.notifyDataSetChanged()
                    }

                }, key)
    }


    /**
     * 获得热门搜索关键字
     */
    fun getSearchHot() {

        ProductHttpHelper.getSearchHot(this,object : JsonCallback<HistorySearch>() {
            override fun onLogicSuccess(response: HistorySearch) {
                listHistorySearch.clear()
                listHistorySearch.addAll(response.data)
                // TagAdapter's own notify method, which redraws the tags from listHistorySearch.
                historySearchAdapter!!.notifyDataChanged()
            }

        })
    }

    private fun initHistorySearchView() {

        historySearchAdapter = object : TagAdapter<HistorySearch.DataBean>(listHistorySearch) {
            override fun getView(parent: FlowLayout, position: Int, s: HistorySearch.DataBean): View {
                // Inflated without attaching; the flow layout adds the returned view itself.
                val textView = layoutInflater.inflate(R.layout.textview_history_search,
                        layoutHistory, false) as TextView
                textView.text = s.name
                return textView
            }
        }

        historyView.adapter = historySearchAdapter

        historyView.setOnTagClickListener { view, position, parent ->
            val name = listHistorySearch[position].name
            // Tags with empty names do nothing. Otherwise the field is filled with the name and
            // the cursor moves to its end.
            if (!name.isEmpty()) {
                search(name)
                edSearch.setText(name)
                edSearch.setSelection(edSearch.text.length)
            }

            // Returning true marks the tap as handled.
            true
        }

    }

}
