/*
 * Settings screen with rows for changing the password, logging out, editing tags and automatic
 * apply. setInfo copies the tag hint and the switch state from the cached user info, both in
 * onResume and whenever a user info update event arrives. Turning the switch on sends no request
 * from here; it opens AutoApplyAgreementActivity, which sends it. Turning it off calls
 * setAutoApply(false) directly and updates the cache on success.
 */
package com.tordavel.app.ui.setting

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.base.BaseActivity
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.IntentArgumentKey
import com.tordavel.app.data.StatusBarStyle
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.sign.LoginActivity
import com.tordavel.app.ui.userinfo.ResetPasswordActivity
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {
    override fun pageName(): String = this::class.java.simpleName
    override fun layoutId(): Int = R.layout.activity_setting
    override fun statusBarStyle(): StatusBarStyle = StatusBarStyle.PRIMARY_COLOR_WHITE
    override fun onEventMessage(event: EventMessage<*>) {
        super.onEventMessage(event)
        if (event.code == EventAction.ACTION_USER_INFO_UPDATE) {
            setInfo()
        }
    }

    override fun initView() {
        btnBack.setOnClickListener {
            finish()
        }
        layoutPwd.setOnClickListener {
            var intent = Intent(this, ResetPasswordActivity::class.java)
            intent.putExtra(IntentArgumentKey.KEY_INTENT_STRING_TITLE, "修改密码")
            startActivity(intent)
        }
        layoutLogout.setOnClickListener {
            var intent = Intent(this, LoginActivity::class.java)
            // These flags reuse an existing LoginActivity in the task and remove the screens above
            // it, so back does not return here after logout.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            // Other subscribers learn of the logout from this event, since this screen has already
            // called finish.
            EventBus.getDefault().post(EventMessage<Any>(EventAction.LOGIN_OUT))
            Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()
        }
        layoutAuto.setOnClickListener {
            // Tapping the row toggles the switch, which runs the checked-change listener below
            // just as tapping the switch would.
            switchButton.toggle()
        }
        layoutTag.setOnClickListener {
            startActivity(Intent(this, UserTagsActivity::class.java))
        }
        switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // If the agreement screen closes without success, the switch stays checked until
                // onResume calls setInfo and restores it from the cached flag.
                startActivity(Intent(this, AutoApplyAgreementActivity::class.java))
            } else {
                UserInfoHttpHelper.setAutoApply(this, false, object : JsonCallback<BaseResponse>() {
                    override fun onLogicSuccess(response: BaseResponse) {
                        UserInfoManager.instance(this@SettingActivity).userInfo!!.let {
                            it.isIsAutoApplyTry = false
                            UserInfoManager.instance(this@SettingActivity).login(it)
                        }
                        Toast.makeText(this@SettingActivity, "已关闭自动报名申领", Toast.LENGTH_SHORT).show()
                    }
                })
            }
        }
    }

    fun setInfo() {
        // The tag hint is shown only while the user has no tags.
        tvTag.visibility = if (UserInfoManager.instance(this).userInfo!!.isIsExistTags) View.GONE else View.VISIBLE
        // The state is set without running the checked-change listener, so syncing from the cache
        // does not open the agreement screen or send a request.
        switchButton.setCheckedNoEvent(UserInfoManager.instance(this).userInfo!!.isIsAutoApplyTry)
    }

    override fun onResume() {
        super.onResume()
        setInfo()
    }
}
