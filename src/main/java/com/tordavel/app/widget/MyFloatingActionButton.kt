/*
 * Shows a floating action button with a delayed slide-in and pop, and hides it at once by setting
 * it gone.
 */
package com.tordavel.app.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.tordavel.app.utils.DensityUtils

fun com.melnykov.fab.FloatingActionButton.showAnim(context: Context) {
    // Only a button that is not visible is animated. Each call made during the one-second delay
    // schedules its own animation.
    if (visibility != View.VISIBLE) {
        Handler(Looper.getMainLooper()).postDelayed({
            // The button slides from 75dp right to 6dp left, then back to 0, while its scale grows
            // past full size to 1.1 and settles at 1.
            ViewAnimator.animate(this)
                    .translationX(DensityUtils.dip2px(context, 75f).toFloat(), (-DensityUtils.dip2px(context, 6f)).toFloat(), 0f)
                    .scale(0f, 1.1f, 1f)
                    .duration(900)
                    .onStart(object : AnimationListener.Start {
                        // The button becomes visible only once the animation starts.
                        override fun onStart() {
                            visibility = View.VISIBLE
                        }
                    })
                    .start()
        }, 1000)
    }
}

fun com.melnykov.fab.FloatingActionButton.hideAnim() {
    visibility = View.GONE
}
