/*
 * First step of changing the phone number. It shows the current user's encryptMobilePhone, sends a
 * code to the account's existing number, verifies that code, and then hands off to
 * BindPhoneActivity, where a new number is bound. Neither request passes a number, so no phone
 * field is read here. The resend countdown works as in BindPhoneActivity: a Timer thread posts
 * ticks to a main-thread Handler, which updates the send button.
 */
package com.tordavel.app.ui.userinfo

import android.annotation.SuppressLint
import android.content.Intent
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

class PhoneChangeCheckCodeActivity : BaseActivity() {
    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_phone_change_check_code
    }

    override fun initView() {
        // The text is read once during view setup from UserInfoManager's cached user.
        findViewById<TextView>(R.id.tvPhone).text =
            UserInfoManager.instance(this).userInfo.encryptMobilePhone
        findViewById<TextView>(R.id.btnOK).setOnClickListener { checkCode() }
        findViewById<TextView>(R.id.btnSendCode).setOnClickListener { sendCode() }
    }

    var seconds = 0
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    fun startTimer() {
        // A countdown still running from an earlier send is stopped, so only one timer ticks.
        timer?.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }
        // The first tick fires immediately, so the 60 set by sendCode is shown as 59 at once.
        timer?.schedule(timerTask, 0, 1000)
    }

    // Counts the resend button down once per tick and re-enables it at zero
    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Because the decrement comes before the check, the label counts from 59 down to 1. At
            // zero, the timer is cancelled and the button is enabled again.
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
     * Only the code is checked locally. On success, this screen starts BindPhoneActivity and then
     * finishes, so pressing back on the bind screen does not return here.
     */
    fun checkCode() {
        val code = findViewById<EditText>(R.id.edCode).text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        UserInfoHttpHelper.changePhoneCheckThisCode(
            this,
            code,
            object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    var intent = Intent(this@PhoneChangeCheckCodeActivity, BindPhoneActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * Sends the request with no local check. The button is disabled only after the success
     * callback sets seconds and starts the countdown.
     */
    fun sendCode() {
        UserInfoHttpHelper.changePhoneSendThisCode(
            this,
            object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@PhoneChangeCheckCodeActivity, "已发送验证码，请注意查收", Toast.LENGTH_SHORT).show()
                    seconds = 60
                    startTimer()
                }
            })
    }

    /**
     * Cancelling here stops further ticks once the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
