/*
 * Shows one bound account passed in the intent, together with its hang records. The header comes
 * straight from the extra, with the mobile masked. The list is fetched once in initView through
 * ProductHttpHelper.getHangList into datas, which the adapter reads.
 */
package com.tordavel.app.ui.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.adapter.HangDetailsAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.AccountList
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.ProductHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.MobileJudgementUtil

/**
 * One bound account (extra "data") with its hang log.
 */
class HangDetailsActivity : BaseActivity() {
    private val datas = ArrayList<AccountList.DataBean>()

    override fun layoutId(): Int = R.layout.activity_hang_details

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        // Requires the extra: with no extras or no "data" entry, the !! or the cast throws.
        val account = intent.extras!!.getSerializable("data") as AccountList.DataBean
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAccount).text = MobileJudgementUtil.maskMobile(account.account)
        findViewById<TextView>(R.id.tvMoney).text = account.money
        findViewById<TextView>(R.id.tvState).text = account.statusName
        val adapter = HangDetailsAdapter(this, datas)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // Only page 1 with up to 100 rows is requested and no later page is loaded, so the list
        // holds at most 100 rows.
        val params = mapOf("Id" to account.id.toString(), "pageIndex" to "1", "pageSize" to "100")
        ProductHttpHelper.getHangList(this, params, object : JsonCallback<AccountList>() {
            override fun onLogicSuccess(response: AccountList) {
                // Cleared and refilled in place because the adapter holds this same list.
                datas.clear()
                datas.addAll(response.data)
                adapter.notifyDataSetChanged()
            }
        })
    }
}
