/*
 * Shows a fixed waiting-for-review page whose only action is the back button, which closes it.
 */
package com.tordavel.app.ui.authTB

import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle

/**
 * State 2: the Taobao account is under review.
 */
class AuthTbWaitExamineActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_auth_tb_wait_examine

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
    }
}
