/*
 * Shows the stored user's name and phone and opens the pages that change them:
 * UserInfoEditNameActivity, PhoneChangeCheckCodeActivity, and ResetPasswordActivity with a title
 * extra. The fields are refilled from UserInfoManager in onResume, so edits saved by those pages
 * appear on return.
 */
package com.tordavel.app.ui.userinfo

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager

class UserInfoActivity: BaseActivity() {

    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }

        // 修改昵称
        findViewById<LinearLayout>(R.id.layoutName).setOnClickListener {
            startActivity(Intent(this, UserInfoEditNameActivity::class.java))
        }

        // 修改手机号
        findViewById<LinearLayout>(R.id.layoutPhone).setOnClickListener {
            startActivity(Intent(this, PhoneChangeCheckCodeActivity::class.java))
        }

        // 修改密码
        findViewById<LinearLayout>(R.id.layoutPwd).setOnClickListener {
            val intent = Intent(this, ResetPasswordActivity::class.java)
            // ResetPasswordActivity reads this key in initView and shows the text as its title.
            intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE, "修改密码")
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume rather than initView so that, for example, a name saved by
        // UserInfoEditNameActivity is shown when the user comes back.
        val userInfo = UserInfoManager.instance(this).userInfo
        if (userInfo != null) {
            findViewById<TextView>(R.id.tvName).text = userInfo.nameUrlDecode
            findViewById<TextView>(R.id.tvPhone).text = userInfo.encryptMobilePhone
        } else {
            // With no user stored, both rows show the same not-logged-in placeholder.
            findViewById<TextView>(R.id.tvName).text = "未登录"
            findViewById<TextView>(R.id.tvPhone).text = "未登录"
        }
    }
}
