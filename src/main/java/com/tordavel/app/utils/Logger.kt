package com.tordavel.app.utils

import android.util.Log

/**
 * Writes one info line to the log under the app's tag.
 */
fun info(msg: String) {
    Log.i("tordavel", msg)
}
