/*
 * Shows a paged list of the user's product orders for the order type passed in the intent, and
 * opens the product detail screen when a row is tapped. initView reads the type, sets the title
 * and adapter, and wires the back button, pull-to-refresh and load-more. onResume, refresh and
 * load-more all go through loadData, which requests page index for orderType. A refresh replaces
 * the contents of datas and a load-more appends to it. The adapter holds the same datas list, so
 * the callback only mutates it and notifies.
 */
package com.tordavel.app.ui.free

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tordavel.app.R
import com.tordavel.app.adapter.UserProductOderAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.extra.Product
import com.tordavel.app.bean.httpresp.UserFreeProductOrder
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.OrderType
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderListActivity : BaseActivity() {

    // Replaced in initView from the intent extra. The non-null cast there throws if the caller
    // passed no order type.
    var orderType: OrderType = OrderType.TYPE_APPLY

    var adapter: UserProductOderAdapter? = null

    // One-based page number shared by onResume, refresh and load-more. For example, after two
    // load-mores it is 3, and a refresh or resume sets it back to 1.
    var index = 1

    // The adapter keeps this exact list, so it must only be cleared or appended to, never
    // reassigned.
    var datas = ArrayList<UserFreeProductOrder.DataBean>()

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        orderType = intent.getSerializableExtra(IntentArgumentKey.KEY_INTENT_ENUM_ORDER_TYPE) as OrderType

        initTitle()
        initAdapter()

        btnBack.setOnClickListener {
            finish()
        }

        ptrView.setOnLoadMoreListener {
            // Advanced before the request, so loadData(false) fetches the next page and appends
            // it; a failed request lowers it again.
            index++
            loadData(false)
        }


        ptrView.setOnRefreshListener {
            index = 1
            loadData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, including the first: reloads the first page, and the
        // default isRefresh of true clears the list before the response is added.
        index = 1
        loadData()
    }


    fun initAdapter() {
        adapter = UserProductOderAdapter(this, orderType, datas)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)


        // Built with !! because initAdapter has just assigned the adapter.
        adapter!!.itemClickListener = object :UserProductOderAdapter.ItemClickListener{
            override fun onClick(position: Int, data: UserFreeProductOrder.DataBean) {

                val intent = Intent(this@OrderListActivity,FreeProductDetailActivity::class.java)

                val bundle = Bundle()
                // Only the title and tryProductId are passed on, wrapped in a Product and stored
                // under the product key.
                val product = Product(data.title, data.tryProductId)

                bundle.putSerializable(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT, product)
                intent.putExtras(bundle)

                startActivity(intent)
            }

        }


    }


    fun loadData(isRefresh: Boolean = true) {

        UserProductHttpHelper.getOrderList(this, index, orderType, object : JsonCallback<UserFreeProductOrder>(){
            override fun onLogicSuccess(response: UserFreeProductOrder) {

                // The empty-state view is switched only on a refresh. An empty load-more page
                // leaves the current list showing.
                if (isRefresh){
                    datas.clear()

                    if (response.data.size == 0) {
                        layoutNoData.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }else{
                        layoutNoData.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }
                }

                datas.addAll(response.data)
                // Also dereferenced with !!, so initAdapter must have run before any response
                // arrives.
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(response: Response<UserFreeProductOrder>?) {
                super.onError(response)
                // A failed load-more is asked for again on the next one.
                if (!isRefresh) {
                    index--
                }
            }

            override fun onFinish() {
                super.onFinish()
                // Runs after the request ends, whether it succeeded or failed, so the pull
                // indicator stops in both cases. The null check skips this when the view is no
                // longer available.
                if (ptrView != null) {
                    ptrView.refreshComplete()
                }
            }

        })

    }

    fun initTitle(){

        var title = ""

        // Four order types are matched here. Any other type leaves the title empty.
        when (orderType) {
            OrderType.TYPE_APPLY -> {
                title = "正在报名的活动"
            }
            OrderType.TYPE_EXECUTING -> {
                title = "已获得的试用商品"
            }
            OrderType.TYPE_END -> {
                title = "已完成的试用活动"
            }
            OrderType.TYPE_COLLECTION -> {
                title = "我的收藏"
            }
        }

        tvTitle.text = title
    }
}
