/*
 * Binds each BillDetail.DataBean to a view_bill_detail row. It copies remark, money and created
 * into their TextViews unformatted, so money shows exactly as received, sign included.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.BillDetail

/**
 * Bill rows for a ListView: what, the signed amount and when.
 */
class BillDetailAdapterV2(private val context: Activity, private val list: ArrayList<BillDetail.DataBean>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled convertView is reused and all three fields are overwritten, so no text from
        // an earlier row survives. A null field leaves its TextView empty.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.view_bill_detail, parent, false)
        val data = list[position]
        view.findViewById<TextView>(R.id.tvRemark).text = data.remark
        view.findViewById<TextView>(R.id.tvMoney).text = data.money
        view.findViewById<TextView>(R.id.tvCreated).text = data.created
        return view
    }
}
