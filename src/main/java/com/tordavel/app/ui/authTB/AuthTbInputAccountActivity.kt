/*
 * Runs the Taobao authorization form in two steps within one layout: layoutAccount for account and
 * password, then layoutCode for the code. The cached profile's state picks the starting step and
 * whether the refusal reason shows. postAccount switches to the code step on success. postCode
 * opens the review screen and closes this one. The cancel button sends the request not to
 * authorize and closes the screen on success.
 */
package com.tordavel.app.ui.authTB

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.AuthTbHttpHelper
import com.tordavel.app.http.callback.DialogCallback

/**
 * Taobao authorization: the account and password first, then the verification code the account
 * receives. Opened for State -1 (never), 0 (code still to enter) and 4 (refused, with the reason).
 */
class AuthTbInputAccountActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_auth_tb_input_account

    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun pageName(): String = javaClass.simpleName

    override fun initView() {
        // This may be null; then no reason is shown and the form starts at the account step.
        val userInfo = UserInfoManager.instance(this).userInfo
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }
        if (userInfo?.state == 4) {
            findViewById<TextView>(R.id.tvDescription).apply {
                visibility = View.VISIBLE
                // A null reason shows only the label.
                text = "审核未通过：" + (userInfo.taobaoDescription ?: "")
            }
        }
        // State 0 starts at the code step; any other state, or no profile, starts at the account
        // step.
        showCodeStep(userInfo?.state == 0)
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener { postAccount() }
        findViewById<TextView>(R.id.btnSubmitCode).setOnClickListener { postCode() }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            AuthTbHttpHelper.cancelAuth(this, object : DialogCallback<BaseResponse>(this) {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@AuthTbInputAccountActivity, "已取消授权", Toast.LENGTH_SHORT).show()
                    // Only success closes the screen; on error the form stays open.
                    finish()
                }
            })
        }
    }

    private fun showCodeStep(show: Boolean) {
        // The two layouts are always set opposite, so exactly one step is visible.
        findViewById<View>(R.id.layoutAccount).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<View>(R.id.layoutCode).visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun postAccount() {
        // The checks only reject empty text; the values are sent as typed, without trimming.
        val account = findViewById<EditText>(R.id.edAccount).text.toString()
        val password = findViewById<EditText>(R.id.edPassword).text.toString()
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入淘宝账号", Toast.LENGTH_SHORT).show()
        } else if (password.isEmpty()) {
            Toast.makeText(this, "请输入淘宝密码", Toast.LENGTH_SHORT).show()
        } else {
            AuthTbHttpHelper.postTbAccount(this, account, password, object : DialogCallback<BaseResponse>(this) {
                override fun onLogicSuccess(response: BaseResponse) {
                    Toast.makeText(this@AuthTbInputAccountActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                    // Only the visible step changes; the typed account and password stay in their
                    // fields.
                    showCodeStep(true)
                }
            })
        }
    }

    private fun postCode() {
        val code = findViewById<EditText>(R.id.edCode).text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        AuthTbHttpHelper.postTbCode(this, code, object : DialogCallback<BaseResponse>(this) {
            override fun onLogicSuccess(response: BaseResponse) {
                // The review screen replaces this one, so back does not return to the form.
                startActivity(Intent(this@AuthTbInputAccountActivity, AuthTbWaitExamineActivity::class.java))
                finish()
            }
        })
    }
}
