/*
 * Confirms turning on automatic apply. Pressing btnOk sends setAutoApply(true), and on logical
 * success it sets the flag on the cached user info, stores it again through login and shows a
 * toast. onFinish closes the screen after the request, whether or not it succeeded.
 */
package com.tordavel.app.ui.setting

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.tordavel.app.R
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import kotlinx.android.synthetic.main.activity_auto_apply_agreement.*

class AutoApplyAgreementActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_apply_agreement)
        initView()
    }

    fun initView() {
        btnOk.setOnClickListener {
            UserInfoHttpHelper.setAutoApply(this, true, object : JsonCallback<BaseResponse>() {
                override fun onLogicSuccess(response: BaseResponse) {
                    // Writing the changed user back through login lets screens that read
                    // UserInfoManager, such as the settings screen, pick up the new flag.
                    UserInfoManager.instance(this@AutoApplyAgreementActivity).userInfo!!.let {
                        it.isIsAutoApplyTry = true
                        UserInfoManager.instance(this@AutoApplyAgreementActivity).login(it)
                    }
                    Toast.makeText(this@AutoApplyAgreementActivity, "已开启自动报名申领", Toast.LENGTH_SHORT).show()
                }

                override fun onFinish() {
                    super.onFinish()
                    finish()
                }
            })
        }
    }
}
