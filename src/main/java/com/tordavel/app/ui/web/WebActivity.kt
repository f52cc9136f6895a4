/*
 * Shows a web page in this activity with a title and back button, loading either a URL or an HTML
 * string from the intent, chosen by the integer extra "dataSourceType".
 */
package com.tordavel.app.ui.web

import android.webkit.WebChromeClient

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.utils.WebViewSettingUtils

import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {

    override fun pageName() = this::class.java.simpleName

    override fun statusBarStyle() = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun layoutId(): Int = R.layout.activity_web

    var url = ""
    var title = ""
    var content = ""

    override fun initView() {

        title = intent.getStringExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE)
        tvTitle.text = title
        btnBack.setOnClickListener {
            finish()
        }

        // 0: load a URL, 1: load HTML content passed in the intent
        when(intent.getIntExtra("dataSourceType", 0)) {
            // Type 0, also used when the extra is absent, loads the URL passed under the URL key.
            0 -> {
                url = intent.getStringExtra(IntentArgumentKey.KEY_INTENT_STRING_URL)
                webView.loadUrl(url)
            }
            // Type 1 renders the "content" extra as UTF-8 HTML with no base URL, so relative links
            // have no page to resolve against.
            1 -> {
                content = intent.getStringExtra("content")
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                webView.webChromeClient = WebChromeClient()
            }
        }
        // Shared WebView settings are applied here, after loading has started.
        WebViewSettingUtils.set(webView)

    }

}
