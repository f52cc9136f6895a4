/*
 * Binds a list of task products to the view_pre_heat_prodcut_list row layout through
 * BaseQuickAdapter. For each item, convert puts the next assign time, the money, the title and the
 * first image URL into the views cached by ViewHolder.
 */
package com.tordavel.app.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.TaskProductList

class PreHeatProductAdapter(data: List<TaskProductList.DataBean>) : BaseQuickAdapter<TaskProductList.DataBean, PreHeatProductAdapter.ViewHolder>(R.layout.view_pre_heat_prodcut_list, data) {

    class ViewHolder(view: View) : BaseViewHolder(view) {
        var tvMoney: TextView = view.findViewById(R.id.tvMoney) as TextView
        var tvNetTime: TextView = view.findViewById(R.id.tvNetTime) as TextView
        var tvTitle: TextView = view.findViewById(R.id.tvTitle) as TextView
        var imgCover: SimpleDraweeView = view.findViewById(R.id.imgCover) as SimpleDraweeView
        var item: LinearLayout = view.findViewById(R.id.item) as LinearLayout
    }

    override fun convert(holder: ViewHolder?, item: TaskProductList.DataBean?) {
        // Both holder and item are asserted non-null, so a null item throws instead of leaving the
        // row blank.
        holder!!.tvNetTime.text = item!!.nextAssignTime
        holder.tvMoney.text = item.money.toString()
        holder.tvTitle.text = item.title
        // Only the first image URL is shown, and an empty imageUrls list throws here.
        holder.imgCover.setImageURI(item.imageUrls[0])
    }

}
