package com.tordavel.app.utils

import android.webkit.WebView

/**
 * Common WebView settings. The WebViewClient is left as the caller set it.
 */
object WebViewSettingUtils {

    fun set(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
