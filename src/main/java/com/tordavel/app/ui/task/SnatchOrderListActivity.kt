/*
 * Shows an order page in a WebView, loaded from a URL that carries the stored login sign, and
 * opens product detail links in a native screen instead. initView sets up the web client and
 * settings, loads the page, and wires pull-to-refresh and the back button. onPageFinished clears
 * the refresh spinner. Both the back button and system back step through the web history before
 * closing the screen.
 */
package com.tordavel.app.ui.task

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.api.Host
import com.tordavel.app.utils.ToastUtil
import com.tordavel.app.utils.WebViewSettingUtils

import kotlinx.android.synthetic.main.activity_snatch_order_list.*

class SnatchOrderListActivity : BaseActivity() {
    // Built once when the activity object is constructed, so the sign is read at that moment; a
    // sign stored later only reaches a new instance.
    val rootUrl = Host.getFreeHost() + "/user/order/login?sign=" +
            UserInfoManager.instance(this).loginSign

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_snatch_order_list
    }

    override fun initView() {

        // Passing true also drops cached disk files, so the first load below is not served from an
        // earlier cached copy.
        webView.clearCache(true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                refreshLayout.isRefreshing = false
            }

            // Returning true stops the web view from loading the detail URL itself, and other URLs
            // get the default handling. If the last path segment is not a number, toLong throws
            // NumberFormatException.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // Product detail pages open natively instead of inside the web view
                if (url!!.contains("http://free.shop.example/product/detail/")) {
                    // For ".../product/detail/123", with or without a trailing slash, query or
                    // fragment, this yields 123.
                    val productId = Uri.parse(url).lastPathSegment!!.toLong()
                    val intent = Intent(this@SnatchOrderListActivity, TaskProductDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putLong(IntentArgumentKey.KEY_INTENT_LONG_PRODUCT, productId)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

        }
        // Settings are applied before loadUrl so that the first load already uses them.
        WebViewSettingUtils.set(webView)
        webView.loadUrl(rootUrl)

        // A pull reloads whatever page is current, not rootUrl, and onPageFinished then stops the
        // spinner.
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        btnBack.setOnClickListener {
            if (webView.canGoBack()) webView.goBack() else finish()
        }

    }

    // Mirrors the back button, so system back also walks the web history first.
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Sends URLs with the prefix checked below to the system as an ACTION_VIEW intent and returns
    // true. Empty URLs and other prefixes return false. If no app can handle the intent,
    // startActivity throws; the catch shows a toast and returns false.
    private fun openApp(url: String?): Boolean {
        return if (TextUtils.isEmpty(url)) {
            false
        } else try {
            if (url!!.startsWith("taobao")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            ToastUtil.getInstance().show("您未安装手机淘宝")
            false
        }
    }
}
