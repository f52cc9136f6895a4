/*
 * Shows consult items as rows with a title, a description and a Glide-loaded thumbnail, and opens
 * WebActivity when a row is tapped. RecyclerView calls onCreateViewHolder to inflate
 * view_consult_list and keep its three views in a ViewHolder. It then calls onBindViewHolder to
 * fill them from datas at each position. The adapter reads datas live, so any caller that changes
 * the list must notify the adapter.
 */
package com.tordavel.app.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.ConsultList
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.ui.web.WebActivity

/**
 * Desc：资讯列表适配器
 */
class ConsultListAdapter(var activity: Activity, var datas: ArrayList<ConsultList.DataBean>) : RecyclerView.Adapter<ConsultListAdapter.ViewHolder>() {
    override fun getItemCount(): Int = if (datas == null) 0 else datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (datas.isNotEmpty()) {
            val data = datas[position]
            holder.tvTitle.text = data.title
            holder.tvDescription.text = data.description
            // The listener captures the item for this position. Each bind gives a recycled holder
            // a fresh listener, so a tap opens the item the row currently shows.
            holder.itemView.setOnClickListener {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("dataSourceType", data.dataSourceType)
                intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_URL, data.link)
                intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE, "信息")
                intent.putExtra("content", data.content)
                activity.startActivity(intent)
            }
            // Glide is tied to the activity, so its load stops with that activity's lifecycle.
            Glide.with(activity).load(data.thumbnail).into(holder.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_consult_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var tvDescription: TextView = view.findViewById(R.id.tvDescription)
        var imageView: ImageView = view.findViewById(R.id.imageView)

    }
}
