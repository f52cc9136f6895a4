/*
 * Shows the user's withdrawal accounts in a RecyclerView, one row per item in the list that is
 * passed in. onCreateViewHolder inflates view_pay_account_list and caches its views in ViewHolder.
 * onBindViewHolder fills the logo, name and account number, masks the number for type 1 accounts,
 * and shows an edit button unless the item disables editing. Tapping that button opens
 * AddAliPayActivity in edit mode through Router, with the account's fields passed as extras.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.WithdrawAccount
import com.tordavel.app.ui.wallet.AddAliPayActivity
import com.nidoog.pandasleep.utils.router.Router

import java.util.ArrayList

class PayAccountManagerAdapter(private val mContext: Activity, private val list: ArrayList<WithdrawAccount.DataBean.ItemsBean>?) : RecyclerView.Adapter<PayAccountManagerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_pay_account_list, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never called for it and the
        // list!! there is not reached.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemsBean = list!![position]
        holder.tvAccount!!.text = itemsBean.accountNumber
        holder.tvNickname!!.text = itemsBean.name
        // Type 1 gets the alipay icon and every other type falls back to the weixipay icon.
        holder.imgLogo!!.setImageResource(if (itemsBean.accountType == 1) R.mipmap.alipay_max_icon else R.mipmap.weixipay_max_icon)
        if (itemsBean.accountType == 1 && itemsBean.accountNumber != "") {
            // This replaces the unmasked number set above with its first three and last four
            // digits kept. For example, 13812345678 becomes 138****5678. If the number has no run
            // of eleven digits, nothing matches and it stays unmasked.
            val reg = Regex("(\\d{3})\\d{4}(\\d{4})")
            holder.tvAccount!!.text = reg.replace(itemsBean.accountNumber, "$1****$2")
        }
        // The holder is recycled, so visibility is set on every bind rather than only when hiding.
        holder.btnEdit!!.visibility = if (itemsBean.isIsDisabledEdit) View.GONE else View.VISIBLE
        holder.btnEdit!!.setOnClickListener {
            // The check runs again at click time, so tapping the button for a type other than 1
            // does nothing.
            if (!itemsBean.isIsDisabledEdit && itemsBean.accountType == 1) {
                // The editing screen gets the existing name, number and id, with isEditMode set to
                // true.
                Router(mContext).extras("userName", itemsBean.name)
                        .extras("account", itemsBean.accountNumber)
                        .extras("withdrawAccountId", itemsBean.withdrawAccountId)
                        .extras("isEditMode", true).build().open(AddAliPayActivity::class.java)
            }
        }
    }

    /**
     * Each row's views are looked up once here, so binding does not repeat the lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: LinearLayout? = view.findViewById(R.id.itemView) as LinearLayout
        var imgLogo: ImageView? = view.findViewById(R.id.imgLogo) as ImageView
        var tvNickname: TextView? = view.findViewById(R.id.tvNickname) as TextView
        var tvAccount: TextView? = view.findViewById(R.id.tvAccount) as TextView
        var btnEdit: ImageButton? = view.findViewById(R.id.btnEdit) as ImageButton
    }
}
