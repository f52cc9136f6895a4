/*
 * Collects an account, its password and the platform, then sends them with
 * UserInfoHttpHelper.addAccount. On success the returned task id goes to a new CheckResultUtil,
 * which shows a progress dialog and polls the task. This screen does no polling of its own.
 */
package com.tordavel.app.ui.main

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.AccountTask
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.utils.CheckResultUtil

/**
 * Binds a shopping account for hanging: account, password and platform (AppType 1 Taobao,
 * 2 JD). The server verifies it as a task that CheckResultUtil polls.
 */
class AddAccountActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_add_account

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnAdd).setOnClickListener { add() }
    }

    private fun add() {
        val account = findViewById<EditText>(R.id.edAccount).text.toString().trim()
        // The password is not trimmed, so leading or trailing spaces are sent with it.
        val password = findViewById<EditText>(R.id.edPassword).text.toString()
        // Unless rbJd is checked the type is 1, so Taobao is the default.
        val appType = if (findViewById<RadioButton>(R.id.rbJd).isChecked) 2 else 1
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show()
        } else if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
        } else {
            UserInfoHttpHelper.addAccount(this, account, password, appType, object : DialogCallback<AccountTask>(this) {
                override fun onLogicSuccess(response: AccountTask) {
                    val checkResultUtil = CheckResultUtil(this@AddAccountActivity)
                    checkResultUtil.initBarDialog("正在验证账号...")
                    // The account and appType go with the task id, the same pair that submitCode
                    // and getCheckImg take.
                    checkResultUtil.checkTask(response.data.id, account, appType)
                }
            })
        }
    }
}
