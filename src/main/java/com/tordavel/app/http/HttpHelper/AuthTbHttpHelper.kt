/*
 * Posts the account authorisation requests through OkGo: credentials, a code, or a cancellation.
 * Each is tagged with the calling Activity and answered through a BaseResponse callback.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.http.api.AuthTbApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

object AuthTbHttpHelper {

    /**
     * The AccountNumber value is sent twice, under both AccountNumber and UserName, alongside
     * Password as form fields.
     */
    fun postTbAccount(tag: Activity, AccountNumber:String, Password:String, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AuthTbApi.API_AUTH_TB_POST_ACCOUNT).tag(tag)
            .params("AccountNumber", AccountNumber)
            .params("Password", Password)
            .params("UserName", AccountNumber).execute(callback)
    }

    fun postTbCode(tag: Activity, code:String, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AuthTbApi.API_AUTH_TB_POST_CODE).tag(tag)
            .params("Code", code).execute(callback)
    }

    /**
     * Carries no parameters; only the endpoint distinguishes this call.
     */
    fun cancelAuth(tag: Activity, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AuthTbApi.API_AUTH_TB_DO_NOT_AUTH).tag(tag).execute(callback)
    }

}
