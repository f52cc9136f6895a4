/*
 * Binds circle posts to view_circle_list rows through BaseQuickAdapter. convert fills in the user
 * name, time and text. For posts that have images, it also drives a nested horizontal RecyclerView
 * with a CircleListImageAdapter built from that post's URLs.
 */
package com.tordavel.app.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.CircleList

import java.util.ArrayList

class CircleListAdapter(
    context: Context,
    data: ArrayList<CircleList.DataBean>) :
    BaseQuickAdapter<CircleList.DataBean, CircleListAdapter.ViewHolder> (
        R.layout.view_circle_list,
        data) {
    /**
     * Refers only to the adapter built by the latest convert call; each row keeps its own through
     * rvImages.adapter.
     */
    private var circleListImageAdapter: CircleListImageAdapter? = null

    class ViewHolder(view: View) :
        BaseViewHolder (view) {
        var tvUserName: TextView = view.findViewById(R.id.tvUserName) as TextView
        var tvDateTime : TextView = view.findViewById(R.id.tvDateTime) as TextView
        var tvContent: TextView = view.findViewById(R.id.tvContent) as TextView
        var rvImages: RecyclerView = view.findViewById(R.id.rvImages) as RecyclerView
    }

    var context: Context

    init {
        this.context = context
    }


    /**
     * Both holder and data are dereferenced with !!, so a null from the base adapter throws here.
     */
    override fun convert(holder: ViewHolder?, data: CircleList.DataBean?) {
        holder!!.tvUserName.text = data!!.userName
        holder.tvDateTime.text = data.created
        holder.tvContent.text = data.content
        // A fresh adapter and layout manager are set on every bind because recycled rows must show
        // the new post's images. Visibility is set in both branches for the same reason.
        if (data.imageUrls.size != 0) {
            holder.rvImages.visibility = View.VISIBLE
            circleListImageAdapter = CircleListImageAdapter(context, data.imageUrls)
            val linearLayoutManager = LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false)
            holder.rvImages.layoutManager = linearLayoutManager
            holder.rvImages.adapter = circleListImageAdapter
        } else {
            holder.rvImages.visibility = View.GONE
        }
    }
}
