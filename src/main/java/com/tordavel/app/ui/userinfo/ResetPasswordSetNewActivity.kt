/*
 * Runs the last step of a password reset. It keeps the phone passed in by ResetPasswordActivity
 * and checks the two password fields. It then posts the new password with that phone through
 * resetPwdSetNew, handing a DialogCallback this activity and a status text. On success it shows a
 * toast and finishes.
 */
package com.tordavel.app.ui.userinfo

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.DialogCallback

class ResetPasswordSetNewActivity: BaseActivity() {

    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_reset_password_new
    }

    var phone = ""

    override fun initView() {
        // Set from the extra that ResetPasswordActivity fills from its phone field before opening
        // this page.
        phone = intent.getStringExtra(IntentArgumentKey.KEY_INTENT_PHONE)

        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            setNewPassword()
        }
    }

    fun setNewPassword() {
        val password1 = findViewById<EditText>(R.id.edPassword1).text.toString()
        val password2 = findViewById<EditText>(R.id.edPassword2).text.toString()
        // An empty new password is refused here, then the two fields must be equal.
        if (password1.isEmpty()) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show()
            return
        }
        // The comparison is exact, so "abc" and "abc " differ and are refused.
        if (password1 != password2) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show()
            return
        }
        UserInfoHttpHelper.resetPwdSetNew(this, password1, phone, object: DialogCallback<BaseResponse>(this, "正在设置新密码") {
            override fun onLogicSuccess(response: BaseResponse) {
                Toast.makeText(this@ResetPasswordSetNewActivity, "新密码设置成功", Toast.LENGTH_SHORT).show()
                // ResetPasswordActivity has already finished itself, so this returns to the page
                // that opened it.
                finish()
            }
        })
    }
}
