/*
 * Shows one post's image URLs as thumbnails in view_circle_image_list rows. convert loads each URL
 * with Glide and makes a tap open BigImageActivity, passing that URL under the EXTRA_IMAGE_URL
 * extra.
 */
package com.tordavel.app.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tordavel.app.R
import com.tordavel.app.ui.circle.BigImageActivity

import java.util.ArrayList

class CircleListImageAdapter(
    context: Context,
    data: ArrayList<String>):
    BaseQuickAdapter<String, CircleListImageAdapter.ViewHolder> (R.layout.view_circle_image_list,
                                                                 data) {
    class ViewHolder(view: View) : BaseViewHolder (view) {
        var imageView: ImageView = view.findViewById(R.id.imageView) as ImageView
    }
    /**
     * Kept so a thumbnail tap can start BigImageActivity.
     */
    var context: Context

    init {
        this.context = context
    }

    override fun convert(holder: ViewHolder?, data: String?) {
        // A null or empty URL gets neither an image request nor a click listener.
        if (!data.isNullOrEmpty()) {
            Glide.with(holder!!.imageView.context).load(data!!)
                .apply(
                    RequestOptions().placeholder(R.drawable.bg_imageview_placeholder)
                        .error(R.drawable.bg_imageview_placeholder))
                .into(holder.imageView)
            holder.imageView.setOnClickListener{
                val intent = Intent(context, BigImageActivity::class.java)
                intent.putExtra("EXTRA_IMAGE_URL", data)
                context.startActivity(intent)
            }
        }
    }
}
