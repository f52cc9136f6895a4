/*
 * Binds a list of UserFreeProductOrder.DataBean records to rows inflated from
 * view_user_product_order. The orderType fixed at construction decides, for every row, the content
 * text and whether the claim icon shows. onCreateViewHolder inflates a row and DataViewHolder
 * looks up its five views once, and onBindViewHolder then fills them from datas[position]. Row
 * taps are passed to itemClickListener once a caller has set it.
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

import com.facebook.drawee.view.SimpleDraweeView
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.UserFreeProductOrder
import com.tordavel.app.data.OrderType

import java.util.ArrayList

class UserProductOderAdapter(var activity: Activity, var orderType: OrderType, var datas: ArrayList<UserFreeProductOrder.DataBean>) : RecyclerView.Adapter<UserProductOderAdapter.DataViewHolder>() {

    /**
     * Stays null until a caller assigns it, and taps on rows do nothing while it is null.
     */
    var itemClickListener: UserProductOderAdapter.ItemClickListener? = null
    interface ItemClickListener {
        fun onClick(position: Int, data:UserFreeProductOrder.DataBean )
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        val item = datas[position]
        holder.tvTitle.text = item.title
        // Both whens are expressions, so together they must cover every OrderType, and a new
        // OrderType value needs a branch here and in the next when. Apply and end show the created
        // time, collection shows collectionTime, and executing shows fixed text.
        holder.tvContent.text = when(orderType) {
            OrderType.TYPE_APPLY  -> {
                "报名时间：${item.created}"
            }
            OrderType.TYPE_EXECUTING  -> {
                "工作人员正在为你代领"
            }
            OrderType.TYPE_END  -> {
                "报名时间：${item.created}"
            }
            OrderType.TYPE_COLLECTION  -> {
                "收藏时间：${item.collectionTime}"
            }
        }
        // Only TYPE_EXECUTING shows the claim icon. The other three types use GONE, so the icon
        // also takes no space in the row.
        holder.imgClaim.visibility = when(orderType) {
            OrderType.TYPE_APPLY  -> {
                View.GONE
            }
            OrderType.TYPE_EXECUTING  -> {
                View.VISIBLE
            }
            OrderType.TYPE_END  -> {
                View.GONE
            }
            OrderType.TYPE_COLLECTION  -> {
                View.GONE
            }
        }
        // Only the first image is used as the cover, and an empty images list skips the call.
        if (item.images.size>0)
            holder.imgCover.setImageURI(item.images[0])
        // The position handed to the listener is the one captured when this row was bound.
        holder.item.setOnClickListener{
            if (null != itemClickListener)
                itemClickListener?.onClick(position, item)
        }
    }

    class DataViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById<View>(R.id.tvTitle) as TextView
        var imgCover: SimpleDraweeView = view.findViewById<View>(R.id.imgCover) as SimpleDraweeView
        var imgClaim: ImageView = view.findViewById<View>(R.id.imgClaim) as ImageView
        var item: LinearLayout = view.findViewById<View>(R.id.item) as LinearLayout
        var tvContent: TextView = view.findViewById<View>(R.id.tvContent) as TextView
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        val view = LayoutInflater.from(activity).inflate(R.layout.view_user_product_order, parent, false)
        return DataViewHolder(view)
    }





}
