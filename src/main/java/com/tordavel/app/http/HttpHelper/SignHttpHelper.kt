/*
 * Builds the login and sign-up POST requests through OkGo, tags each one with the calling
 * Activity, and hands the parsed reply to the caller's JsonCallback. Sign-up runs in order:
 * signUpToken fetches a token, and signUpSendCode sends that token with the mobile and encrypted
 * password and returns a SignUpData. signUpCheckCode then sends the same data back together with
 * the code the user typed. The password is encrypted again at each step, so SignUpData carries it
 * unencrypted between calls.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpreq.SignUpData
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.Login
import com.tordavel.app.bean.httpresp.SignUpToken
import com.tordavel.app.data.AES
import com.tordavel.app.data.AESKey
import com.tordavel.app.http.api.SignApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

/**
 * Login and sign-up. Passwords go out AES-encrypted, each with its own key.
 */
object SignHttpHelper {

    fun login(tag: Activity, account: String, password: String, callback: JsonCallback<Login>) {
        // Only the password is encrypted, with AESKey.USER_LOGIN; the account is sent as typed.
        OkGo.post<Login>(SignApi.API_SIGN_LOGIN).tag(tag)
            .params("Account", account)
            .params("Password", AES.encrypt(password, AESKey.USER_LOGIN)).execute(callback)
    }

    fun signUpToken(tag: Activity, callback: JsonCallback<SignUpToken>) {
        OkGo.post<SignUpToken>(SignApi.API_SIGN_UP_TOKEN).tag(tag).execute(callback)
    }

    /**
     * Returns at once the sign-up data (with the plain password) that the next steps use.
     */
    fun signUpSendCode(tag: Activity, token: String, mobile: String, password: String, callback: JsonCallback<BaseResponse>): SignUpData {
        // execute only queues the request, so the SignUpData below is returned before the server
        // answers and does not mean the code was sent.
        OkGo.post<BaseResponse>(SignApi.API_SIGN_UP_SEND_CODE).tag(tag)
            .params("Token", token)
            .params("Mobile", mobile)
            .params("Password", AES.encrypt(password, AESKey.SIGN_UP_KEY)).execute(callback)
        return SignUpData(token, mobile, password)
    }

    fun signUpCheckCode(tag: Activity, data: SignUpData, callback: JsonCallback<BaseResponse>) {
        // data.code is not filled by signUpSendCode; the caller sets it from user input before
        // this step, and the password is encrypted again here with the same sign-up key.
        OkGo.post<BaseResponse>(SignApi.API_SIGN_UP_CHECK_CODE).tag(tag)
            .params("Token", data.token)
            .params("Mobile", data.mobile)
            .params("Password", AES.encrypt(data.password, AESKey.SIGN_UP_KEY))
            .params("Code", data.code).execute(callback)
    }
}
