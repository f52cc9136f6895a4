/*
 * Shows a captcha picture that arrives as a base64 data URI, fetches a new one when the picture is
 * tapped, and sends the typed answer, first sending the region code if one was entered. initView
 * stores account and appType from the intent, and the refresh and submit calls reuse them. Once
 * the server accepts the answer and returns a task, CheckResultUtil polls that task's id behind a
 * progress dialog.
 */
package com.tordavel.app.ui.main

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.AccountTask
import com.tordavel.app.bean.httpresp.CheckResult
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.CheckResultUtil

/**
 * The account being bound asked for a picture captcha (ErrorCode 4000). Extras "Url" (the
 * picture as a base64 data URI), "Account" and "AppType". A tap on the picture fetches a new one;
 * a JD account may also be asked for its region code.
 */
class JDLoginValidate : BaseActivity() {
    private var account = ""
    private var appType = 1

    override fun layoutId(): Int = R.layout.activity_jd_login_validate

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        account = intent.getStringExtra("Account")
        appType = intent.getIntExtra("AppType", 1)
        showImage(intent.getStringExtra("Url"))
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgCode).setOnClickListener { refreshImage() }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener { submit() }
    }

    private fun showImage(url: String?) {
        if (url.isNullOrEmpty()) return
        // Only the text after the first comma is decoded, which drops the "data:...;base64,"
        // prefix. If there is no comma, indexOf gives -1, the start becomes 0, and the whole
        // string is decoded.
        val bytes = Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT)
        findViewById<ImageView>(R.id.imgCode).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    private fun refreshImage() {
        UserInfoHttpHelper.getCheckImg(this, account, appType, object : JsonCallback<CheckResult>() {
            override fun onLogicSuccess(response: CheckResult) {
                // A refreshed picture also goes through showImage, so the same prefix stripping
                // and empty-string check apply to it.
                showImage(response.data.img)
            }
        })
    }

    private fun submit() {
        val code = findViewById<EditText>(R.id.edCode).text.toString().trim()
        // The region code is optional, and only its being empty or not picks the path below.
        val position = findViewById<EditText>(R.id.edPosition).text.toString().trim()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入图片中的验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // One polling callback is built here and shared by both paths, so verification starts the
        // same way whichever route submitted the answer.
        val poll = object : DialogCallback<AccountTask>(this) {
            override fun onLogicSuccess(response: AccountTask) {
                val checkResultUtil = CheckResultUtil(this@JDLoginValidate)
                checkResultUtil.initBarDialog("正在验证账号...")
                checkResultUtil.checkTask(response.data.id, account, appType)
            }
        }
        // With no region code, the captcha answer goes straight to submitCode.
        if (position.isEmpty()) {
            UserInfoHttpHelper.submitCode(this, account, appType, code, poll)
        } else {
            // The region code goes first; the captcha answer follows once it is accepted.
            UserInfoHttpHelper.submitPosition(this, account, appType, position, object : DialogCallback<AccountTask>(this) {
                override fun onLogicSuccess(response: AccountTask) {
                    // This runs only after the region code's logic success, so if the region code
                    // is refused, the captcha answer is never sent.
                    UserInfoHttpHelper.submitCode(this@JDLoginValidate, account, appType, code, poll)
                }
            })
        }
    }
}
