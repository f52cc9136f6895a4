/*
 * Lists search result products, showing each one's title and first image in a
 * view_search_product_list row. onBindViewHolder fills the cached views and attaches a click
 * handler to the row. A tap is passed to itemClickListener along with the position and data bean.
 * The caller may set itemClickListener at any time. Until it is set, taps do nothing.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.TaskProductList

import java.util.ArrayList

class SearchProductAdapter(var activity: Activity, var datas: ArrayList<TaskProductList.DataBean>) : RecyclerView.Adapter<SearchProductAdapter.DataViewHolder>() {

    class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView
        var imgCover: SimpleDraweeView
        var item: LinearLayout

        init {
            tvTitle = view.findViewById(R.id.tvTitle) as TextView
            imgCover = view.findViewById(R.id.imgCover) as SimpleDraweeView
            item = view.findViewById(R.id.item) as LinearLayout
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val data = datas[position]
        holder.tvTitle.text = data.title
        // Only the first image URL is used, and an empty imageUrls list throws.
        holder.imgCover.setImageURI(data.imageUrls[0])
        // The position and data are captured when the row is bound and are passed unchanged on
        // click.
        holder.item.setOnClickListener {
            // The listener is read at click time, so setting it after rows are bound still takes
            // effect.
            if (itemClickListener != null) {
                itemClickListener!!.onClick(position, data)
            }
        }
    }

    // 創建ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        return DataViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.view_search_product_list, parent, false))
    }

    /**
     * This is the callback for row taps, receiving the position and product of the tapped row.
     */
    interface ItemClickListener {
        fun onClick(position: Int, data: TaskProductList.DataBean)
    }

    var itemClickListener: ItemClickListener? = null

}
