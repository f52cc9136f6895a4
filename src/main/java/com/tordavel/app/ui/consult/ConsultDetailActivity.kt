/*
 * Displays the "content" string from the launching Intent as styled text. It wraps the string in
 * an html element and parses it with Html.fromHtml, using the legacy-mode overload on API 24 (N)
 * and above and the deprecated one-argument form below that.
 */
package com.tordavel.app.ui.consult

import android.os.Build
import android.text.Html
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle
import kotlinx.android.synthetic.main.activity_consult_detail.*

class ConsultDetailActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_consult_detail
    override fun statusBarStyle() = StatusBarStyle.PRIMARY_COLOR_WHITE
    override fun pageName() = javaClass.simpleName

    override fun initView() {
        btnBack.setOnClickListener {
            finish()
        }

        val content = intent.getStringExtra("content")
        // A missing extra gives null, which the template turns into the literal text "null" inside
        // the html element.
        var htmlContent = "<html>${content}</html>"
        val cRich = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlContent)
        }
        tvContent.text = cRich
    }
}
