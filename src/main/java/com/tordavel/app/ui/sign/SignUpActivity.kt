/*
 * Collects a phone number and password, gets a sign-up token, then requests a verification code
 * with that token. It hands the resulting sign-up data to the code-check screen. The two requests
 * run in sequence, and the second starts only from the first one's success handler.
 */
package com.tordavel.app.ui.sign

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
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

class SignUpActivity : BaseActivity() {

    override fun pageName(): String {
        return this::class.java.simpleName
    }

    override fun layoutId(): Int {
        return R.layout.activity_sign_up
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun initView() {

        findViewById<TextView>(R.id.btnOk).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                signUp()
            }
        })

        findViewById<TextView>(R.id.btnBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Holds the value returned by signUpSendCode, which the code-sent handler reads later to pass
     * on.
     */
    var signUpData : SignUpData? = null

    fun signUp(){
        val account = this.findViewById<EditText>(R.id.edPhone).text.toString()
        val password = this.findViewById<EditText>(R.id.edPassword).text.toString()
        // The account is checked before the password, and only emptiness is tested, so any
        // non-empty text is sent.
        if(account.length == 0){
            Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show()
        }else if(password.length == 0){
            Toast.makeText(this,"请输入密码", Toast.LENGTH_SHORT).show()
        }else{
            SignHttpHelper.signUpToken(this,object : DialogCallback<SignUpToken>(this,"正在发送验证码"){
                override fun onLogicSuccess(response: SignUpToken) {
                    // The callback reads signUpData rather than a local, because the value only
                    // exists once this call has returned.
                    signUpData = SignHttpHelper.signUpSendCode(this@SignUpActivity,response.data.token,account,password,object :
                            DialogCallback<BaseResponse>(this@SignUpActivity,"正在发送验证码"){
                        override fun onLogicSuccess(response: BaseResponse) {
                            val intent = Intent(this@SignUpActivity,SignUpCheckCodeActivity::class.java)
                            val bundle = Bundle()
                            // Passed as a Serializable under the sign-up key. finish then removes
                            // this screen so that back skips the form.
                            bundle.putSerializable(IntentArgumentKey.KEY_INTENT_OBJ_SIGN_UP,signUpData)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        }
                    })
                }
            })
        }
    }
}
