package com.tordavel.app.utils

import android.content.Context

object DensityUtils {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    fun dip2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
