/*
 * Wraps a JSON request callback with a modal spinner dialog built in the constructor from the
 * given context and message. `onStart` first runs the parent's header setup, then shows the
 * dialog; `onFinish` dismisses it 350 ms later on the main thread.
 */
package com.tordavel.app.http.callback

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Window

import com.tordavel.app.bean.httpresp.BaseResponse
import com.lzy.okgo.request.base.Request

abstract class DialogCallback<T : BaseResponse>(context: Context, msg: String = "正在加载..") : JsonCallback<T>() {
    private var dialog: ProgressDialog? = null

    init {
        dialog = ProgressDialog(context)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touches outside the dialog do not close it.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog!!.setMessage(msg)
        dialog!!.setOnDismissListener { }
    }

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        // The parent adds the `sign` header, so it must run before the dialog is shown.
        super.onStart(request)
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    override fun onFinish() {
        if (dialog != null && dialog!!.isShowing) {
            // Dismissal is posted to the main looper and delayed 350 ms, and any exception from
            // `dismiss` is only printed.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    dialog!!.dismiss()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, 350)
        }
    }
}
