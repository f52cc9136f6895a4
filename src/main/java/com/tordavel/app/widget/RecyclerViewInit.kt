/*
 * Sets a RecyclerView to a vertical list or to a grid with a chosen column count.
 */
package com.tordavel.app.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

fun RecyclerView.def(context: Context) {
    layoutManager = LinearLayoutManager(context)
}

fun RecyclerView.grid(context: Context,  spanCount: Int = 2) {
    val gridLayoutManager = GridLayoutManager(context, spanCount)
    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Each item takes one span, so with spanCount 2 the grid places two items per row.
        override fun getSpanSize(position: Int) = 1
    }
    layoutManager = gridLayoutManager
}
