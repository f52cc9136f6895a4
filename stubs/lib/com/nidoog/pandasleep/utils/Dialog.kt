// Stand-in for the com.nidoog.pandasleep.utils dialog helper: a two-button AlertDialog whose buttons call the
// LDialogCallback (positive -> onPositiveClick, negative -> onNegativeClick).
package com.nidoog.pandasleep.utils

import android.app.AlertDialog
import android.content.Context

open class LDialogCallback {
    open fun onPositiveClick() {}

    open fun onNegativeClick() {}
}

fun Context.dialog(title: String, content: String, positiveText: String, negativeText: String, dialogCallback: LDialogCallback) {
    AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(positiveText) { _, _ -> dialogCallback.onPositiveClick() }
            .setNegativeButton(negativeText) { _, _ -> dialogCallback.onNegativeClick() }
            .show()
}
