/*
 * Shows account rows, each with an initial, a masked account, an amount and a status label. A dot
 * in front of the label takes its colour from the status code, and tapping a row opens
 * HangDetailsActivity. onCreateViewHolder inflates view_free_prodcut_list and keeps five views in
 * a ViewHolder. onBindViewHolder fills them from datas at the given position, so datas must hold
 * an item for every position below getItemCount.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.AccountList
import com.tordavel.app.ui.main.HangDetailsActivity
import com.tordavel.app.utils.MobileJudgementUtil

class FreeProductListAdapter(var activity: Activity, var datas: ArrayList<AccountList.DataBean>) : RecyclerView.Adapter<FreeProductListAdapter.ViewHolder>() {
    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = datas[position];
        //图标为账户名的第一位
        holder.tvCircular.text = data.account.substring(0, 1)
        // The row shows the account as maskMobile returns it, not the raw account.
        holder.tvAccount.text = MobileJudgementUtil.maskMobile(data.account)
        holder.tvMoney.text = data.money
        holder.tvState.text = data.statusName

        // Status 1 picks the gray circle and 2 the green one. Any other value, such as 0 or 3,
        // picks pink.
        var stateIcon = if (data.status == 1)
            R.drawable.bg_circular_gray
        else if (data.status == 2)
            R.drawable.bg_circular_green
        else
            R.drawable.bg_circular_pink

        // The drawable goes to the left of the state text. Setting it on every bind also replaces
        // the icon left over from a recycled row.
        holder.tvState.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activity, stateIcon), null, null, null)
        holder.layoutItem.setOnClickListener {
            val intent = Intent(activity, HangDetailsActivity::class.java)
            val bundle = Bundle()
            // The whole item travels as a Serializable extra under the key data.
            bundle.putSerializable("data", data)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_free_prodcut_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layoutItem: LinearLayout = view.findViewById(R.id.layoutItem)
        var tvCircular: TextView = view.findViewById(R.id.tvCircular)
        var tvAccount: TextView = view.findViewById(R.id.tvAccount)
        var tvState: TextView = view.findViewById(R.id.tvState)
        var tvMoney: TextView = view.findViewById(R.id.tvMoney)
    }
}
