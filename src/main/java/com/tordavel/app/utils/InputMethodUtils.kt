/*
 * Both helpers look up InputMethodManager from the given context and work on the keyboard for the
 * given view's window.
 */
package com.tordavel.app.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows or hides the soft keyboard for a view.
 */
object InputMethodUtils {

    fun show(context: Context, view: View) {
        // The keyboard is shown for the focused view, so focus is requested first.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hiding uses the view's window token, so any view in the window works, and flags 0 hides
        // the keyboard however it was opened.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
