/*
 * Validates the phone number and password fields, signs in, stores the returned sign, then fetches
 * the user's profile before opening the main screen. The two requests are chained: the profile
 * request starts only inside the login success handler, and the main screen opens only when that
 * second request succeeds. Sign-up and password reset are opened through plain intents from this
 * screen.
 */
package com.tordavel.app.ui.sign

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.Login
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.SignHttpHelper
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.DialogCallback
import com.tordavel.app.ui.userinfo.ResetPasswordActivity
import com.tordavel.app.utils.InputMethodUtils

class LoginActivity: BaseActivity() {

    /**
     * 是否是在app启动时登录
     */
    var isFromApp : Boolean = true

    override fun pageName(): String {
        return this::class.java.simpleName
    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun statusBarStyle() = StatusBarStyle.PRIMARY_COLOR_WHITE

    override fun initView() {
        isFromApp = intent.getBooleanExtra(IntentArgumentKey.KEY_INTENT_BOOLEAN_FROM_APP,true)

        findViewById<TextView>(R.id.btnLogin).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                login()
            }
        })

        findViewById<TextView>(R.id.btnSignUp).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(this@LoginActivity,SignUpActivity::class.java))
            }
        })

        findViewById<TextView>(R.id.tvForget).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@LoginActivity,ResetPasswordActivity::class.java)
                intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE,"找回密码")
                startActivity(intent)
            }

        })
    }

    /**
     * Checks the account before the password, so with both empty only the account message appears.
     * A value of spaces counts as non-empty because only the length is tested.
     */
    fun login(){
        val account = this.findViewById<EditText>(R.id.edAccount).text.toString()
        val password = this.findViewById<EditText>(R.id.edPassword).text.toString()
        if(account.length == 0){
            Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show()
        }else if(password.length == 0){
            Toast.makeText(this,"请输入密码", Toast.LENGTH_SHORT).show()
        }else{
            // The keyboard is hidden before the request starts. It is shown again on the password
            // field only if the profile request reports a logical error.
            InputMethodUtils.hide(this,this.findViewById(R.id.edPassword))
            SignHttpHelper.login(this,account,password,object : DialogCallback<Login>(this,"正在登录..."){
                override fun onLogicSuccess(response: Login) {
                    // Saved before the profile request, so it stays stored even if that request
                    // then fails.
                    UserInfoManager.instance(this@LoginActivity).saveSign(response.data.sign)
                    // 登录成功
                    UserInfoHttpHelper.userinfo(this@LoginActivity,object : DialogCallback<UserInfo>(this@LoginActivity,"正在获取个人信息..."){
                        override fun onLogicSuccess(response: UserInfo) {
                            val intent = Intent(this@LoginActivity,com.tordavel.app.ui.main.MainActivity::class.java)
                            // CLEAR_TOP removes activities stacked above an existing MainActivity
                            // instance, and finish closes this screen so that back does not return
                            // to login.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            finish()
                        }

                        override fun onLogicError(response: UserInfo) {
                            // The base handling runs first, then the keyboard reopens on the
                            // password field so the user can retry.
                            super.onLogicError(response)
                            InputMethodUtils.show(this@LoginActivity,findViewById(R.id.edPassword))
                        }
                    })
                }
            })
        }
    }
}
