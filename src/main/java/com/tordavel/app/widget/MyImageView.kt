/*
 * Loads a URL into an ImageView with Glide, using one placeholder drawable both while loading and
 * on error.
 */
package com.tordavel.app.widget

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tordavel.app.R

fun ImageView.load(url: String) {
    Glide.with(context).load(url).apply(
            RequestOptions()
                    .placeholder(R.drawable.bg_imageview_placeholder)
                    .error(R.drawable.bg_imageview_placeholder)
    ).into(this)
}
