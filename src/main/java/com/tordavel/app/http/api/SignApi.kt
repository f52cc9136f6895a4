package com.tordavel.app.http.api

object SignApi {


    /**------------- 登录相关 -------------*/

    /** 用户登录    POST */
    val API_SIGN_LOGIN = Host.getHost() + "/account/login"

    /** 登录验证token    POST */
    val API_SIGN_UP_TOKEN = Host.getHost() + "/account/accesstoken"

    /** 注册发送验证码    POST */
    val API_SIGN_UP_SEND_CODE = Host.getHost() + "/account/register/sendcode"

    /** 注册    POST */
    val API_SIGN_UP_CHECK_CODE = Host.getHost() + "/account/register"


}
