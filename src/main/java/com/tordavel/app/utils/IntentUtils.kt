/*
 * Starts activities and tags an intent with the class that sent it.
 */
package com.tordavel.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.nidoog.pandasleep.utils.router.Router

fun Context.go(cls: Class<*>, Extras: Bundle) {
    val intent = Intent(this, cls)
    intent.putExtras(Extras)
    startActivity(intent)
}

fun Activity.go(cls: Class<*>, vararg extras: String) {
    Router(this).build().open(cls)
}

fun Intent.setFrom(cls: Class<*>) {
    info("setFrom:$cls")
    // The class is stored as its toString() text under a fixed key.
    putExtra("INTENT.FROM.ACTIVITY", cls.toString())
}

fun Intent.isFrom(cls: Class<*>): Boolean {
    // Matches only when setFrom stored the same class, since both sides compare Class.toString()
    // text.
    return getStringExtra("INTENT.FROM.ACTIVITY") == cls.toString()
}
