/*
 * Lets the user change the nickname. The field starts with the stored name, and a non-empty entry
 * is posted through editUserName. On success the cached user object gets the new name and is saved
 * again through UserInfoManager.login before the page closes. UserInfoActivity picks the change up
 * in its onResume.
 */
package com.tordavel.app.ui.userinfo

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
import java.net.URLEncoder

class UserInfoEditNameActivity: BaseActivity() {

    override fun pageName(): String {
        return this.javaClass.simpleName
    }

    override fun statusBarStyle(): StatusBarStyle {
        return StatusBarStyle.PRIMARY_COLOR_WHITE
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_info_edit_name
    }

    override fun initView() {
        findViewById<TextView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // The field is prefilled with the decoded name, left empty with no user stored, and the
        // next line puts the cursor after it.
        findViewById<EditText>(R.id.edName).setText(UserInfoManager.instance(this).userInfo?.nameUrlDecode)
        findViewById<EditText>(R.id.edName).setSelection(findViewById<EditText>(R.id.edName).text.length)
        findViewById<TextView>(R.id.btnOK).setOnClickListener {
            val name = findViewById<EditText>(R.id.edName).text.toString()
            // Only length is checked, so a name of spaces such as "   " is sent.
            if (name.length == 0) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The server gets the name as typed; only the local copy is encoded.
            UserInfoHttpHelper.editUserName(this, name, object: JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    val userInfo = UserInfoManager.instance(this@UserInfoEditNameActivity).userInfo
                    // The name is stored URL-encoded, while the screens show nameUrlDecode; for
                    // example, "Tom Lee" is saved as "Tom+Lee".
                    userInfo.name = URLEncoder.encode(name, "UTF-8")
                    // The same object, now holding the new name, goes back to UserInfoManager
                    // through login.
                    UserInfoManager.instance(this@UserInfoEditNameActivity).login(userInfo)
                    Toast.makeText(this@UserInfoEditNameActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            })
        }
    }
}
