/*
 * Binds a new mobile number to the signed-in user. The user enters a number, requests an SMS code
 * for it, then submits the number and code together. After a successful send, a 60-second
 * countdown runs: a java.util.Timer ticks on its own thread and posts to a main-thread Handler,
 * which rewrites and disables the send button until the count reaches zero. A successful bind
 * writes the number into the cached user through UserInfoManager and closes the screen.
 */
package com.tordavel.app.ui.userinfo

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import java.util.Timer
import java.util.TimerTask

class BindPhoneActivity : BaseActivity() {
    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnOk).setOnClickListener { checkCode() }
        findViewById<TextView>(R.id.btnSendCode).setOnClickListener { sendCode() }
    }

    /**
     * Seconds left before another code can be requested. A successful send sets it to 60, and each
     * handler tick lowers it by one.
     */
    var seconds = 0
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    fun startTimer() {
        // A countdown still running from an earlier send is stopped, so only one timer ticks.
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread, so it only posts a message, and all
                // view changes happen in the handler.
                handler.sendEmptyMessage(1)
            }
        }
        // With a delay of 0 and a period of 1000 ms, the first tick fires at once, so the button
        // shows 59 right away and is enabled again about a minute later.
        timer?.schedule(timerTask, 0, 1000)
    }

    // Counts the resend button down once per tick and re-enables it at zero
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            seconds--
            if (seconds <= 0) {
                if (timer != null) {
                    timer!!.cancel()
                }
                findViewById<TextView>(R.id.btnSendCode).text = "发送验证码"
                findViewById<TextView>(R.id.btnSendCode).isEnabled = true
            } else {
                findViewById<TextView>(R.id.btnSendCode).text = seconds.toString() + " 秒后重试"
                findViewById<TextView>(R.id.btnSendCode).isEnabled = false
            }
        }
    }

    /**
     * The code is checked before the number, so with both fields empty only the code prompt
     * appears. Neither value is trimmed.
     */
    fun checkCode() {
        val code = findViewById<EditText>(R.id.edCode).text.toString()
        val mobile = findViewById<EditText>(R.id.edPhone).text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        UserInfoHttpHelper.changePhoneBind(
            this,
            mobile,
            code,
            object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    // The cached user gets the new mobile and is stored again through login, so
                    // the cached user info holds the bound number.
                    var userInfo = UserInfoManager.instance(this@BindPhoneActivity).userInfo
                    userInfo!!.setMobile(mobile)
                    UserInfoManager.instance(this@BindPhoneActivity).login(userInfo)
                    Toast.makeText(this@BindPhoneActivity, "绑定成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            })
    }

    /**
     * Only checks that the number is not empty. The countdown starts only in the success callback,
     * so a failed request leaves the button enabled.
     */
    fun sendCode() {
        val mobile = findViewById<EditText>(R.id.edPhone).text.toString()
        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        UserInfoHttpHelper.changePhoneSendNewCode(
            this,
            mobile,
            object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@BindPhoneActivity, "已发送验证码，请注意查收", Toast.LENGTH_SHORT).show()
                    seconds = 60
                    startTimer()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
