/*
 * Lists only the created time of each account entry, one row per item, inflated from
 * view_hang_detail. onBindViewHolder copies datas[position].created into the cached tvTime.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.AccountList

class HangDetailsAdapter(var activity: Activity, var datas: ArrayList<AccountList.DataBean>) : RecyclerView.Adapter<HangDetailsAdapter.ViewHolder>() {
    override fun getItemCount(): Int = if (datas == null) 0 else datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTime.text = datas[position].created
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_hang_detail, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The view is looked up once per holder, so rebinding a recycled row skips the
         * findViewById call.
         */
        var tvTime: TextView = view.findViewById(R.id.tvTime)
    }
}
