/*
 * Loads an image URL from the intent into a full-screen ImageView with Glide and closes when
 * tapped.
 */
package com.tordavel.app.ui.circle

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle

/**
 * Shows one image (extra "EXTRA_IMAGE_URL") full screen; a tap closes it.
 */
class BigImageActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_big_image

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.TRANSPARENT_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        val imageView = findViewById<ImageView>(R.id.imageView)
        // Without the extra nothing is loaded, but a tap still closes the screen.
        intent.getStringExtra("EXTRA_IMAGE_URL")?.let { Glide.with(this).load(it).into(imageView) }
        imageView.setOnClickListener { finish() }
    }
}
