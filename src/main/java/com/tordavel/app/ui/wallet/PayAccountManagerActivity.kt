/*
 * Shows the withdrawal accounts of one type in a list, with buttons to go back and to start adding
 * an account. initView reads the type, sets the title and wires the shared list into the adapter.
 * onResume then refetches every time the screen comes back, so an account added elsewhere appears
 * on return.
 */
package com.tordavel.app.ui.wallet

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager

import com.tordavel.app.R
import com.tordavel.app.adapter.PayAccountManagerAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.getWithdrawAccountList
import com.tordavel.app.http.callback.DialogCallback
import kotlinx.android.synthetic.main.activity_pay_account_manager.*

class PayAccountManagerActivity : BaseActivity() {

    override fun pageName(): String {
        return localClassName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_account_manager
    }

    private var adapter: PayAccountManagerAdapter? = null
    // The adapter is built over this same list instance, so it has to be changed in place and
    // never reassigned, or the adapter would keep showing the old list.
    private val list: ArrayList<WithdrawAccount.DataBean.ItemsBean> = ArrayList()
    //type    账户类型 1->支付宝 2->微信支付
    var type = 1

    override fun initView() {
        // The "type" extra picks the screen: 1 is Alipay, 2 is WeChat Pay, and it defaults to 1
        // when absent. The list in onResume is filtered by the same type.
        type = intent.getIntExtra("type", 1)

        // Any type other than 1 gets the WeChat title.
        tvTitle.text = if (type == 1) "支付宝提现账号" else "微信提现账号"

        btnAdd.setOnClickListener {
            if (type == 1) {
                startActivity(Intent(this, AddAliPayActivity::class.java))
            } else {
                startActivity(Intent(this, AddAliPayActivity::class.java))
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PayAccountManagerAdapter(this, list)
        recyclerView.adapter = adapter

        btnBack.setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        getWithdrawAccountList(this, object : DialogCallback<WithdrawAccount>(this, "正在加载...") {
            override fun onLogicSuccess(response: WithdrawAccount) {
                // Clearing first stops repeated resumes from piling up duplicates. For example,
                // items with types [1, 2, 1] and type 1 leave exactly two rows.
                list.clear()
                list.addAll(response.data.items.filter { it.accountType == type })
                adapter?.notifyDataSetChanged()
            }
        })
    }


}
