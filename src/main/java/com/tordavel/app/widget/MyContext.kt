/*
 * Context and Activity helpers show short toasts, show or hide the soft keyboard through
 * InputMethodUtils, and open the account-authorization screen that matches the user's state after
 * a user-info request.
 */
package com.tordavel.app.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.HttpHelper.UserInfoHttpHelper
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.ui.authTB.AuthTbInputAccountActivity
import com.tordavel.app.ui.authTB.AuthTbMyAccountActivity
import com.tordavel.app.ui.authTB.AuthTbWaitExamineActivity
import com.tordavel.app.utils.InputMethodUtils
import com.lzy.okgo.model.Response

fun Context.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.hideSoftInput(view: View) {
    InputMethodUtils.hide(this, view)
}

fun Context.showSoftInput(view: View) {
    InputMethodUtils.show(this, view)
}

fun Activity.startTbAuthActivity() {
    // The request runs first, and the screen is picked only in the success callback.
    UserInfoHttpHelper.userinfo(this, object : JsonCallback<UserInfo>() {

        override fun onLogicSuccess(response: UserInfo) {

            // The state comes from the user info stored in UserInfoManager, not from the response
            // passed to this callback.
            val userInfo = UserInfoManager.instance(this@startTbAuthActivity).userInfo!!

            // States -1, 0 and 4 open account input, 2 opens the waiting-for-review screen and 3
            // opens the account page. Any other state, such as 1, gives null, so no screen opens.
            val target = when(userInfo.state) {
                -1 -> AuthTbInputAccountActivity::class.java
                0 -> AuthTbInputAccountActivity::class.java
                2 -> AuthTbWaitExamineActivity::class.java
                3 -> AuthTbMyAccountActivity::class.java
                4 -> AuthTbInputAccountActivity::class.java
                else -> null
            }

            target?.let {
                startActivity(Intent(this@startTbAuthActivity, it))
            }

        }

        override fun onError(response: Response<UserInfo>?) {
            super.onError(response)
            // The base error handling runs first, then a toast asks the user to retry later
            // because of a network error.
            Toast.makeText(this@startTbAuthActivity, "网络连接错误，请稍候重试", Toast.LENGTH_SHORT).show()
        }

    })
}

fun Activity.showFloatingActionButton() {

}

fun Activity.hideFloatingActionButton() {

}
