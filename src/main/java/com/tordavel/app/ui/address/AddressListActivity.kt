/*
 * Lists the user's delivery addresses and opens AddressAddActivity for a new one. The list is
 * fetched in onResume, so returning from the add or edit screen shows the saved change. datas is
 * the same list that MyAddressListAdapter reads.
 */
package com.tordavel.app.ui.address

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.adapter.MyAddressListAdapter
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.MyAddress
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.AddressHttpHelper
import com.tordavel.app.http.callback.JsonCallback

/**
 * 收货地址: the user's addresses, reloaded each time the screen shows.
 */
class AddressListActivity : BaseActivity() {
    /**
     * Shared with the adapter; it is changed in place and never reassigned, so the adapter keeps
     * seeing the current rows.
     */
    private val datas = ArrayList<MyAddress.DataBean>()
    private var adapter: MyAddressListAdapter? = null

    override fun layoutId(): Int = R.layout.activity_address_list

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnAdd).setOnClickListener {
            // No extra is passed, so the add screen opens for a new address.
            startActivity(Intent(this, AddressAddActivity::class.java))
        }
        adapter = MyAddressListAdapter(this, datas)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The adapter removes deleted rows itself; the empty state follows the list.
        adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                findViewById<View>(R.id.layoutNoData).visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AddressHttpHelper.getMyAddress(this, object : JsonCallback<MyAddress>() {
            override fun onLogicSuccess(response: MyAddress) {
                // Clearing and refilling in place keeps the adapter pointed at the same list.
                datas.clear()
                datas.addAll(response.data)
                adapter!!.notifyDataSetChanged()
            }
        })
    }
}
