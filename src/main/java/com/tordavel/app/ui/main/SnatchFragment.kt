/*
 * Hosts a web page inside a pull-to-refresh layout, loading a sign-in address that carries the
 * stored sign. Its WebViewClient ends the refresh spinner and shows a back button when web history
 * exists, and hands links with a taobao prefix to an external app. The host activity calls
 * onBackPressed to step back through web history before leaving.
 */
package com.tordavel.app.ui.main

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tordavel.app.R
import com.tordavel.app.base.BaseFragment
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.ui.task.SnatchOrderListActivity
import com.tordavel.app.utils.ToastUtil
import com.tordavel.app.utils.WebViewSettingUtils
import kotlinx.android.synthetic.main.fragment_snatch.*

class SnatchFragment : BaseFragment() {

    // This is evaluated on each read, so the page loads with the sign stored when its view is set
    // up, once the fragment is attached.
    val rootUrl get() = "https://free.shop.example/user/login?sign=" + UserInfoManager.instance(context).loginSign

    override fun layout(): Int {
        return R.layout.fragment_snatch
    }

    override fun pageName(): String {
        return javaClass.simpleName
    }

    override fun initData() {
        // Clearing the cache, disk files included, on each setup makes the page fetch fresh
        // content instead of a stored copy.
        webView.clearCache(true)
        webView.webViewClient = object: WebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Every finished page, including a reload from the pull gesture, stops the refresh
                // spinner.
                refreshLayout.isRefreshing = false

                // The back button mirrors the web history, shown only when there is a page to
                // return to.
                if(view!!.canGoBack()){
                    btnBack.visibility = View.VISIBLE
                } else{
                    btnBack.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // True from openApp means the link was handled outside and the WebView stops;
                // false lets the WebView load it itself.
                return openApp(url!!)
            }

        }
        WebViewSettingUtils.set(webView)
        webView.loadUrl(rootUrl)
        refreshLayout.setOnRefreshListener {
            webView.reload()
        }
        btnBack.setOnClickListener {
            webView.goBack()
        }
        btnOrders.setOnClickListener {
            startActivity(Intent(activity, SnatchOrderListActivity::class.java))
        }
    }

    /**
     * 处理返回事件
     */
    public fun onBackPressed(): Boolean {
        // Returns false after stepping back in web history, meaning the press was used here; true
        // means there is no history left for the caller to consume.
        val ret : Boolean
        if(webView.canGoBack()){
            webView.goBack()
            ret = false
        } else{
            ret = true
        }
        return ret
    }

    private fun openApp(url: String): Boolean {
        var ret = false
        if (TextUtils.isEmpty(url)) {
            ret = false
        } else {
            try {

                if (url.startsWith("taobao")) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                    ret = true
                }
            } catch (e: Exception) {
                ToastUtil.getInstance().show("您未安装手机淘宝")
            }

        }

        return ret

    }
}
