/*
 * Second step of sign-up: it shows the phone number carried in the intent, lets the user request a
 * verification code and submits the code they type. A code request is two chained calls: the first
 * fetches a token, and the second sends the code using that token. A Timer posts once per second
 * to a main-thread Handler, which runs a 60-second countdown on the send button. When the server
 * accepts the code, the same intent is forwarded to SignUpSuccessActivity.
 */
package com.tordavel.app.ui.sign

import android.os.Handler
import android.os.Message
import android.widget.Toast

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpreq.SignUpData
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.SignUpToken
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.SignHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.activity_sign_up_check_code.*

import java.util.Timer
import java.util.TimerTask

class SignUpCheckCodeActivity : BaseActivity() {

    var signUpData: SignUpData? = null
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    /**
     * Seconds left in the countdown. The handler decrements it before showing it and resets it to
     * 60 on reaching zero, so the next startTimer runs a full minute.
     */
    var seconds = 60

    override fun pageName() = javaClass.simpleName

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int = R.layout.activity_sign_up_check_code

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * run there and it may touch views; the Timer thread only posts to it. The first tick has no
     * delay, so the button reads "59 秒后重试" at once. The 60th tick, about 59 s later, cancels the
     * timer and enables the button again.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            seconds --
            if (seconds <= 0) {
                timer?.cancel()
                btnSendCode.text = "发送验证码"
                btnSendCode.isEnabled = true
                seconds = 60
            } else {
                btnSendCode.text = "${seconds} 秒后重试"
                btnSendCode.isEnabled = false
            }
        }
    }
    fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }
        // There is no initial delay, and then one tick every 1000 ms until the timer is cancelled.
        timer?.schedule(timerTask, 0, 1000)
    }

    override fun initView() {
        signUpData = intent.getSerializableExtra(IntentArgumentKey.KEY_INTENT_OBJ_SIGN_UP) as SignUpData
        if (null != signUpData) {
            tvPhone.text = signUpData?.mobile
        }
        // The countdown starts as soon as the page opens, so sending is locked for the first
        // minute here.
        startTimer()
        btnBack.setOnClickListener {
            finish()
        }
        btnOK.setOnClickListener {
            checkCode()
        }
        btnSendCode.setOnClickListener {
            // Disabled before the request starts so repeated taps cannot send another code while
            // it is pending. A failure of either request enables it again.
            btnSendCode.isEnabled = false
            SignHttpHelper.signUpToken(this, object : DialogCallback<SignUpToken>(this, "正在发送验证码") {
                override fun onLogicSuccess(response: SignUpToken) {
                    // The send-code request below needs this token, and it sends the code to the
                    // mobile number taken from the intent data.
                    val token = response.data.token

                    val mobile = signUpData!!.mobile
                    val password = signUpData!!.password
                    signUpData = SignHttpHelper.signUpSendCode(this@SignUpCheckCodeActivity, token, mobile, password, object :
                            DialogCallback<BaseResponse>(this@SignUpCheckCodeActivity
                                    , "正在发送验证码") {
                        override fun onLogicSuccess(response: BaseResponse) {
                            // The countdown starts only after the code was sent. Until it ends, it
                            // keeps the button disabled.
                            startTimer()
                        }

                        override fun onLogicError(response: BaseResponse) {
                            super.onLogicError(response)
                            btnSendCode.isEnabled = true
                        }

                        override fun onError(response: Response<BaseResponse>?) {
                            super.onError(response)
                            btnSendCode.isEnabled = true
                        }
                    })
                }

                override fun onLogicError(response: SignUpToken) {
                    super.onLogicError(response)
                    btnSendCode.isEnabled = true
                }

                override fun onError(response: Response<SignUpToken>?) {
                    super.onError(response)
                    btnSendCode.isEnabled = true
                }
            })
        }
    }

    fun checkCode() {
        val code = edCode.text.toString()
        // Only an empty entry is rejected here; the server decides whether the code is right.
        if (0 == code.length) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        signUpData!!.code = code
        // Only success is overridden here, so a wrong code leaves the user on this page.
        SignHttpHelper.signUpCheckCode(this, signUpData!!, object : JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                // Reusing the incoming intent keeps its sign-up extra, which SignUpSuccessActivity
                // reads to log in.
                val i = intent
                i.setClass(this@SignUpCheckCodeActivity, SignUpSuccessActivity::class.java)
                startActivity(i)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer thread so it no longer posts ticks to the handler after the page is
        // gone.
        timer?.cancel()
    }
}
