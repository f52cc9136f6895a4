/*
 * Final sign-up page: leaving it, by the back button or the hardware back key, logs the new user
 * in with the mobile number and password from the intent. A successful login saves the returned
 * sign, and then user info is fetched. Only when that also succeeds does MainActivity open, with
 * the pages above it cleared.
 */
package com.tordavel.app.ui.sign

import android.content.Intent
import android.view.KeyEvent

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpreq.SignUpData
import com.tordavel.app.bean.httpresp.Login
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.SignHttpHelper
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.ui.main.MainActivity

import kotlinx.android.synthetic.main.activity_sign_up_success.*

class SignUpSuccessActivity : BaseActivity() {

    override fun pageName() = javaClass.simpleName

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int = R.layout.activity_sign_up_success

    override fun initView() {
        btnBack.setOnClickListener {
            goLogin()
        }
    }

    private fun goLogin() {
        // The cast fails if the extra is missing. The check-code page supplies it by forwarding
        // its own intent.
        val signUpData: SignUpData = intent.getSerializableExtra(IntentArgumentKey.KEY_INTENT_OBJ_SIGN_UP) as SignUpData
        SignHttpHelper.login(this@SignUpSuccessActivity, signUpData.mobile, signUpData.password, object : DialogCallback<Login>(this@SignUpSuccessActivity, "正在登录...") {
            override fun onLogicSuccess(response: Login) {
                // The sign is stored first, and user info is requested only after the login
                // succeeded.
                UserInfoManager.instance(this@SignUpSuccessActivity)
                        .saveSign(response.data.sign)
                UserInfoHttpHelper.userinfo(this@SignUpSuccessActivity, object: DialogCallback<UserInfo>(this@SignUpSuccessActivity, "正在获取个人信息...") {
                    override fun onLogicSuccess(response: UserInfo) {
                        val intent = Intent(this@SignUpSuccessActivity, MainActivity::class.java)
                        //清空主页以上所有页面，保留主页
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                    // If user info fails, the page just closes without opening MainActivity. A
                    // failed login has no handler here, so the page stays open.
                    override fun onLogicError(response: UserInfo) {
                        finish()
                    }
                })
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the page does not close directly. Each press
        // starts another login attempt.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            goLogin()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
