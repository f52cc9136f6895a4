/*
 * Shows a form for adding or editing a withdrawal account, confirmed by a verification code sent
 * to the user's masked mobile number. The send-code cooldown is kept as the time of the last send
 * in shared preferences. A once-per-second timer pings the handler, which rebuilds the button's
 * label and enabled state from that stored time, so the countdown carries on if the screen is
 * reopened. initView reads intent extras to pick add or edit mode, and that mode goes into both
 * requests. A successful submit stores 0 as the last send time, so the button is enabled on the
 * next visit.
 */
package com.tordavel.app.ui.wallet

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.FLAG_FILE
import com.tordavel.app.data.KEY_LAST_SEND_CODE_ADD_WITHDRAWAL
import com.tordavel.app.data.SharedPreferenceUtils
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.addWithdrawAccount
import com.tordavel.app.http.HttpHelper.addWithdrawAccountSendCode
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.utils.MobileJudgementUtil
import com.nidoog.pandasleep.utils.tt
import java.util.Timer
import java.util.TimerTask

class AddAliPayActivity : BaseActivity() {
    override fun pageName(): String = javaClass.simpleName

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun layoutId(): Int = R.layout.activity_add_alipay

    var timer: Timer? = null
    var timerTask: TimerTask? = null
    /**
     * The timer's run executes on the Timer's own background thread, so it only posts message 1
     * and leaves all view work to the handler. A delay of 0 sets the label at once, then it
     * repeats every 1000 ms.
     */
    fun startTimer() {
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }
        timer?.schedule(timerTask, 0, 1000)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val t: Long = SharedPreferenceUtils.get(this@AddAliPayActivity, FLAG_FILE, KEY_LAST_SEND_CODE_ADD_WITHDRAWAL, 0L) as Long
            // A stored 0 gives a huge difference, so the button is enabled. Example: d = 15400
            // gives 60 - 15400/1000 = 60 - 15 = 45 seconds left, using integer division.
            val d = (System.currentTimeMillis() - t);
            if (d > 60000) {
                findViewById<TextView>(R.id.tvSendCode).setText("获取验证码")
                findViewById<TextView>(R.id.tvSendCode).setEnabled(true)
            } else {
                findViewById<TextView>(R.id.tvSendCode).setText("重试（" + (60 - (d / 1000)) + "s）")
                findViewById<TextView>(R.id.tvSendCode).setEnabled(false)
            }
        }
    }

    var isEditMode = false
    var withdrawAccountId = 0
    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // In add mode withdrawAccountId stays 0 and is still sent as "0".
        isEditMode = this.intent.getBooleanExtra("isEditMode", false)
        if (isEditMode) {
            withdrawAccountId = intent.getIntExtra("withdrawAccountId", 0)
            findViewById<EditText>(R.id.tvAccount).setText(intent.getStringExtra("account"))
            findViewById<EditText>(R.id.tvRealName).setText(intent.getStringExtra("userName"))
            findViewById<TextView>(R.id.tvTitle).setText("编辑支付宝账号")
        } else {
            findViewById<TextView>(R.id.tvTitle).setText("添加支付宝账号")
        }

        // Puts the cursor after any prefilled text.
        findViewById<EditText>(R.id.tvAccount).setSelection(findViewById<EditText>(R.id.tvAccount).text.length)
        findViewById<EditText>(R.id.tvRealName).setSelection(findViewById<EditText>(R.id.tvRealName).text.length)

        startTimer()

        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            // The button is disabled and the time stored before the request, so the 60-second lock
            // applies even if sending fails.
            findViewById<TextView>(R.id.tvSendCode).setEnabled(false)
            SharedPreferenceUtils.put(this, FLAG_FILE, KEY_LAST_SEND_CODE_ADD_WITHDRAWAL, System.currentTimeMillis())
            addWithdrawAccountSendCode(this, isEditMode, object : DialogCallback<BaseResponse>(this, "正在发送..") {
                override fun onLogicSuccess(response: BaseResponse) {
                    tt(this@AddAliPayActivity, "验证码已发送至" + MobileJudgementUtil.maskMobile(UserInfoManager.instance(this@AddAliPayActivity).userInfo.mobile) + "，请注意查收")
                }
            })
        }

        findViewById<TextView>(R.id.btnAdd).setOnClickListener {
            val code = findViewById<EditText>(R.id.tvCode).text.toString()
            val realName = findViewById<EditText>(R.id.tvRealName).text.toString()
            val account = findViewById<EditText>(R.id.tvAccount).text.toString()
            // Fields are checked in the order code, real name, account. Only the first empty one
            // is reported, and nothing is sent.
            if (TextUtils.isEmpty(code)) {
                tt(this, "请输入验证码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(realName)) {
                tt(this, "请输入真实姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(account)) {
                tt(this, "请输入支付宝账号")
                return@setOnClickListener
            }
            // The third and seventh arguments are fixed as "1" and "".
            addWithdrawAccount(this, isEditMode, account, "1", realName, code, "", withdrawAccountId.toString(),
                object : DialogCallback<BaseResponse>(this, "正在提交..") {
                    override fun onLogicSuccess(t: BaseResponse) {
                        tt(this@AddAliPayActivity, "绑定成功")
                        // Clearing the stored send time lets a later visit request a code
                        // immediately.
                        SharedPreferenceUtils.put(this@AddAliPayActivity, FLAG_FILE, KEY_LAST_SEND_CODE_ADD_WITHDRAWAL, 0L)
                        finish()
                    }
                })
        }
    }

    /**
     * Cancelling stops the repeating task, so no more messages are posted.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer!!.cancel()
    }
}
