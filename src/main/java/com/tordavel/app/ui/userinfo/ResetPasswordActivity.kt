/*
 * Runs the code step of a password reset. sendCode posts the phone field through
 * UserInfoHttpHelper and, on success, calls startTimer, whose Timer thread ticks handler once a
 * second to draw a countdown on the send button. checkCode posts the typed code with the phone
 * field; on success it passes the phone to ResetPasswordSetNewActivity and finishes. The fields
 * seconds and timer are shared by startTimer, handler and onDestroy, which cancels the timer.
 */
package com.tordavel.app.ui.userinfo

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import java.util.Timer
import java.util.TimerTask

class ResetPasswordActivity : BaseActivity() {

    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    var timer: Timer? = null
    var timerTask: TimerTask? = null
    var title = ""
    /**
     * Countdown value: startTimer resets it to 60, and each handler message lowers it by one.
     */
    var seconds = 60
    /**
     * The handler was built with the activity on the main thread, so its messages run there. Views
     * may only change on that thread, so the timer thread sends empty messages instead of touching
     * btnSendCode. The first tick comes at once and takes seconds from 60 to 59. The 60th tick,
     * about 59 seconds later, takes it to 0. The timer is then cancelled and the button is enabled
     * again with its send label.
     */
    var handler: Handler = object: Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            seconds -= 1
            if (seconds <= 0) {
                if (timer != null) {
                    timer!!.cancel()
                }
                findViewById<TextView>(R.id.btnSendCode).text = "发送验证码"
                findViewById<TextView>(R.id.btnSendCode).isEnabled = true
            } else {
                findViewById<TextView>(R.id.btnSendCode).text = "${seconds} 秒后重试"
                findViewById<TextView>(R.id.btnSendCode).isEnabled = false
            }
        }
    }

    fun startTimer() {
        seconds = 60
        // A countdown still running from an earlier send is stopped, so only one timer ticks.
        timer?.cancel()
        timer = Timer()
        timerTask = object: TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }
        // With zero delay and a one-second period, the button is disabled and shows the countdown
        // from the first tick.
        timer!!.schedule(timerTask, 0, 1000)
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun initView() {
        title = intent.getStringExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE)
        // 设置标题内容
        findViewById<TextView>(R.id.tvTitle).text = title
        // 返回
        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // 立即提交
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            checkCode()
        }
        // 重新发送验证码
        findViewById<TextView>(R.id.btnSendCode).setOnClickListener {
            sendCode()
        }
    }

    fun checkCode() {
        val code = findViewById<EditText>(R.id.edCode).text.toString()
        if (code.length == 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        // The phone is read from the field when the code is submitted.
        UserInfoHttpHelper.resetPwdCheckCode(this, code, findViewById<EditText>(R.id.edPhone).text.toString(), object: JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                // 设置新密码
                val intent = Intent(this@ResetPasswordActivity, ResetPasswordSetNewActivity::class.java)
                intent.putExtra(IntentArgumentKey.KEY_INTENT_PHONE, findViewById<EditText>(R.id.edPhone).text.toString())
                startActivity(intent)
                // Finishing removes this page from the back stack, so Back from the new-password
                // page does not return here.
                finish()
            }
        })
    }

    fun sendCode() {
        val phone = findViewById<EditText>(R.id.edPhone).text.toString()
        // Only emptiness is checked; any other text is posted as the phone.
        if (phone.length == 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        UserInfoHttpHelper.resetPwdSendCode(this, phone, object: JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                startTimer()
                Toast.makeText(this@ResetPasswordActivity, "已发送验证码，请注意查收", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer thread, so it posts no more ticks once the page is gone.
        if (timer != null) {
            timer!!.cancel()
        }
    }
}
