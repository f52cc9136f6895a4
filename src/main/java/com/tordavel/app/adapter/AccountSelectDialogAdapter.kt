/*
 * Lists withdraw accounts in a RecyclerView so one can be picked. Each row shows a type icon, a
 * name and an account number, plus a marker on the row whose withdrawAccountId matches the id
 * passed to the constructor. ViewHolder wraps rows inflated from view_withdraw_account_list, and
 * onBindViewHolder fills them. A tap on a row hands that row's bean to onItemClickListener, which
 * callers assign directly or through setItemClickListener.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.WithdrawAccount

class AccountSelectDialogAdapter(
    private val mContext: Activity,
    list: List<WithdrawAccount.DataBean.ItemsBean>?,
    private val withdrawAccountId: Int
) : RecyclerView.Adapter<AccountSelectDialogAdapter.ViewHolder>() {

    private val list = list

    /**
     * Stays null until a caller sets it, and taps do nothing while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(itemsBean: WithdrawAccount.DataBean.ItemsBean)
    }

    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holde: ViewHolder, position: Int) {
        val itemsBean = list!![position]
        // Holders are reused, so the marker is hidden first and shown again only for the matching
        // id; otherwise a recycled row could keep an old marker.
        holde.is_default!!.visibility = View.GONE
        // Type 1 gets alipay_max_icon, and every other type value falls back to weixipay_max_icon.
        holde.logos!!.setImageResource(if (itemsBean.accountType == 1) R.mipmap.alipay_max_icon else R.mipmap.weixipay_max_icon)
        holde.tv_account!!.text = itemsBean.accountNumber
        // Masking applies only to type 1 with a non-empty number, e.g. 13812345678 becomes
        // 138****5678; a number with no such eleven-digit run is shown unchanged.
        if (itemsBean.accountType == 1 && itemsBean.accountNumber != "") {
            // Mask the middle four digits of the account number
            holde.tv_account!!.text = itemsBean.accountNumber.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
        }
        holde.tvTypeName!!.text = itemsBean.name
        if (withdrawAccountId == itemsBean.withdrawAccountId) {
            holde.is_default!!.visibility = View.VISIBLE
        }
        holde.item!!.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(list!![position])
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return if (list == null) 0 else list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.view_withdraw_account_list, parent, false)
        return ViewHolder(inflate)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var logos: ImageView? = view.findViewById(R.id.logos) as ImageView
        var is_default: ImageView? = view.findViewById(R.id.is_default) as ImageView
        var item: LinearLayout? = view.findViewById(R.id.item) as LinearLayout
        var tvTypeName: TextView? = view.findViewById(R.id.tv_type_name) as TextView
        var tv_account: TextView? = view.findViewById(R.id.tv_account) as TextView

    }


}
