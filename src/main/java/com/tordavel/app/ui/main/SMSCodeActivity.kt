/*
 * Shows the account, and on submit sends the trimmed SMS code for it. When the server accepts the
 * code and returns a task, CheckResultUtil polls that task's id behind a progress dialog, the same
 * way the captcha screen does.
 */
package com.tordavel.app.ui.main

import android.widget.EditText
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
 * The account being bound asked for an SMS code (ErrorCode 2502): the code is submitted and the
 * verification polled again. Extras "Account" and "AppType".
 */
class SMSCodeActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_sms_code

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        val account = intent.getStringExtra("Account")
        val appType = intent.getIntExtra("AppType", 1)
        findViewById<TextView>(R.id.tvAccount).text = account
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            val code = findViewById<EditText>(R.id.edCode).text.toString().trim()
            // An empty code only shows a toast, and no request is sent.
            if (code.isEmpty()) {
                Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // DialogCallback is given this activity, so the request runs with the activity as its
            // context.
            UserInfoHttpHelper.submitCode(this, account, appType, code, object : DialogCallback<AccountTask>(this) {
                override fun onLogicSuccess(response: AccountTask) {
                    // A new CheckResultUtil is built on each successful submit, and it takes the
                    // returned task id with the same account and appType.
                    val checkResultUtil = CheckResultUtil(this@SMSCodeActivity)
                    checkResultUtil.initBarDialog("正在验证账号...")
                    checkResultUtil.checkTask(response.data.id, account, appType)
                }
            })
        }
    }
}
