/*
 * Shows the authorized Taobao account number and user name read from the profile cached in
 * UserInfoManager, with no network call.
 */
package com.tordavel.app.ui.authTB

import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager

/**
 * State 3: the authorized Taobao account.
 */
class AuthTbMyAccountActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_auth_tb_my_account

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        // Requires a cached profile; the !! throws if UserInfoManager holds none.
        val userInfo = UserInfoManager.instance(this).userInfo!!
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvAccount).text = userInfo.decryptTbAccountNumber
        findViewById<TextView>(R.id.tvUserName).text = userInfo.taobaoUserName
    }
}
