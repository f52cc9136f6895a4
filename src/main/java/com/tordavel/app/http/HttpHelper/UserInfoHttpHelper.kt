/*
 * Sends the profile, phone, password, settings and shopping-account requests through OkGo, each
 * tagged with the calling Activity so cancelRequest can drop them all at once. Most methods pass
 * the caller's callback straight through. userinfo and setUserTags instead wrap the reply to
 * update the profile held by UserInfoManager. Several calls form sequences the caller must follow
 * in order. Changing phone sends a code to the current phone, checks it, sends a code to the new
 * number, then binds. Password reset sends, checks, then sets. Shopping-account binding uses
 * addAccount, submitCode and submitPosition, which return a task id that checkResult polls, and
 * getCheckImg fetches a fresh captcha on the way.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.AccountTask
import com.tordavel.app.bean.httpresp.AllTags
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.CheckResult
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.data.AES
import com.tordavel.app.data.AESKey
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.http.api.UserInfoApi
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import org.greenrobot.eventbus.EventBus

/**
 * Profile, phone, password, settings and shopping-account requests, each tagged with the calling
 * Activity.
 */
object UserInfoHttpHelper {

    /**
     * The profile is stored in UserInfoManager before the caller's onLogicSuccess runs.
     */
    fun userinfo(tag: Activity, callback: JsonCallback<UserInfo>) {
        // The wrapper forwards every callback to the caller's own; only onLogicSuccess adds a step
        // before forwarding.
        OkGo.get<UserInfo>(UserInfoApi.API_USERINFO_USERINFO).tag(tag).execute(object : JsonCallback<UserInfo>() {
            override fun onStart(request: Request<UserInfo, out Request<*, *>>?) {
                callback.onStart(request)
            }

            override fun onLogicSuccess(response: UserInfo) {
                // Because the profile is stored first, a caller that reads UserInfoManager inside
                // its onLogicSuccess already sees the new data.
                UserInfoManager.instance(tag).login(response.data)
                callback.onLogicSuccess(response)
            }

            override fun onLogicError(response: UserInfo) {
                callback.onLogicError(response)
            }

            override fun onError(response: Response<UserInfo>?) {
                callback.onError(response)
            }

            override fun onFinish() {
                callback.onFinish()
            }
        })
    }

    fun cancelRequest(tag: Activity) {
        // Cancels every OkGo request carrying this tag, whichever helper built it.
        OkGo.getInstance().cancelTag(tag)
    }

    fun editUserName(tag: Activity, name: String, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_INFO_NAME_CHANGE).tag(tag).params("Name", name).execute(callback)
    }

    /**
     * The code goes to the phone the user has now.
     */
    fun changePhoneSendThisCode(tag: Activity, callback: JsonCallback<BaseResponse>) {
        // First step of the phone change; it is followed by changePhoneCheckThisCode.
        OkGo.post<BaseResponse>(UserInfoApi.API_CHANGE_PHONE_SEND_THIS_CODE).tag(tag).execute(callback)
    }

    fun changePhoneCheckThisCode(tag: Activity, code: String, callback: JsonCallback<BaseResponse>) {
        // Second step: the code that arrived on the current phone.
        OkGo.post<BaseResponse>(UserInfoApi.API_CHANGE_PHONE_CHECK_THIS_CODE).tag(tag).params("Code", code).execute(callback)
    }

    fun changePhoneSendNewCode(tag: Activity, mobile: String, callback: JsonCallback<BaseResponse>) {
        // Third step: sends a code to the new number, which changePhoneBind then needs together
        // with that code.
        OkGo.post<BaseResponse>(UserInfoApi.API_CHANGE_PHONE_SEND_NEW_CODE).tag(tag).params("Mobile", mobile).execute(callback)
    }

    fun changePhoneBind(tag: Activity, mobile: String, code: String, callback: JsonCallback<BaseResponse>) {
        // Last step: the new number and the code sent to it by changePhoneSendNewCode.
        OkGo.post<BaseResponse>(UserInfoApi.API_CHANGE_PHONE_CHECK_BIND).tag(tag)
            .params("Mobile", mobile)
            .params("Code", code).execute(callback)
    }

    fun resetPwdSendCode(tag: Activity, mobile: String, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_INFO_RESET_PWD_SEND_CODE).tag(tag).params("Mobile", mobile).execute(callback)
    }

    fun resetPwdCheckCode(tag: Activity, code: String, mobile: String, callback: JsonCallback<BaseResponse>) {
        // Second reset step; the same mobile as in resetPwdSendCode goes back with the code.
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_INFO_RESET_PWD_CHECK_CODE).tag(tag)
            .params("Code", code)
            .params("Mobile", mobile).execute(callback)
    }

    fun resetPwdSetNew(tag: Activity, password: String, mobile: String, callback: JsonCallback<BaseResponse>) {
        // Only the password is encrypted, with AESKey.RESET_PASSWORD; the mobile goes as typed, as
        // in the earlier steps.
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_INFO_RESET_PWD_SET).tag(tag)
            .params("Password", AES.encrypt(password, AESKey.RESET_PASSWORD))
            .params("Mobile", mobile).execute(callback)
    }

    fun setAutoApply(tag: Activity, enable: Boolean, callback: JsonCallback<BaseResponse>) {
        // Enable is sent as the text "true" or "false".
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_AUTO_APPLY).tag(tag).params("Enable", enable.toString()).execute(callback)
    }

    fun getUserTags(tag: Activity, callback: JsonCallback<AllTags>) {
        OkGo.get<AllTags>(UserInfoApi.API_USER_TAGS_LIST).tag(tag).execute(callback)
    }

    /**
     * Saves the comma list of tag names. On success the cached profile's IsExistTags follows it and
     * ACTION_USER_INFO_UPDATE is posted.
     */
    fun setUserTags(tag: Activity, tags: String) {
        // There is no caller callback, so the result shows only through the cached profile and the
        // posted event; an error is not reported to the caller.
        OkGo.post<BaseResponse>(UserInfoApi.API_USER_TAGS_SAVE).tag(tag).params("Tags", tags).execute(object : JsonCallback<BaseResponse>() {
            override fun onLogicSuccess(response: BaseResponse) {
                val manager = UserInfoManager.instance(tag)
                // With no cached profile nothing is stored, but the event is still posted.
                manager.userInfo?.let {
                    // An empty tags string sets the flag false; any non-empty one, such as "a,b",
                    // sets it true.
                    it.isIsExistTags = tags.isNotEmpty()
                    // login is called again to store the changed profile.
                    manager.login(it)
                }
                EventBus.getDefault().post(EventMessage<Any>(EventAction.ACTION_USER_INFO_UPDATE))
            }
        })
    }

    fun checkResult(tag: Activity, id: String, appType: Int, callback: JsonCallback<CheckResult>) {
        // Polls the task whose id came from addAccount, submitCode or submitPosition.
        OkGo.get<CheckResult>(UserInfoApi.API_CHECK_RESULT).tag(tag)
            .params("Id", id)
            .params("AppType", appType).execute(callback)
    }

    /**
     * Binds a shopping account; the response carries the task id to poll with checkResult.
     */
    fun addAccount(tag: Activity, account: String, password: String, appType: Int, callback: JsonCallback<AccountTask>) {
        // Only the password is encrypted, with AESKey.ADD_ACCOUNT.
        OkGo.post<AccountTask>(UserInfoApi.API_ADD_ACCOUNT).tag(tag)
            .params("Account", account)
            .params("Password", AES.encrypt(password, AESKey.ADD_ACCOUNT))
            .params("AppType", appType).execute(callback)
    }

    /**
     * A new captcha image for the account, in CheckResult.Data.Img.
     */
    fun getCheckImg(tag: Activity, account: String, appType: Int, callback: JsonCallback<CheckResult>) {
        OkGo.get<CheckResult>(UserInfoApi.API_GET_IMG).tag(tag)
            .params("Account", account)
            .params("AppType", appType).execute(callback)
    }

    /**
     * Sends the SMS or captcha code; the response carries the same task id, to poll again.
     */
    fun submitCode(tag: Activity, account: String, appType: Int, code: String, callback: JsonCallback<AccountTask>) {
        OkGo.post<AccountTask>(UserInfoApi.API_SUBMIT_CODE).tag(tag)
            .params("Account", account)
            .params("AppType", appType)
            .params("Code", code).execute(callback)
    }

    /**
     * Sends the region code of a JD account; the response carries the task id, to poll again.
     */
    fun submitPosition(tag: Activity, account: String, appType: Int, code: String, callback: JsonCallback<AccountTask>) {
        // Unlike submitCode this is a GET, so Account, AppType and Code go in the query.
        OkGo.get<AccountTask>(UserInfoApi.API_SUBMIT_POSITION).tag(tag)
            .params("Account", account)
            .params("AppType", appType)
            .params("Code", code).execute(callback)
    }
}
