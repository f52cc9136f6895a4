package com.tordavel.app.http.api

/**
 * 淘宝授权接口 (POST)
 */
object AuthTbApi {

    /** 提交淘宝账号 */
    val API_AUTH_TB_POST_ACCOUNT = Host.getHost() + "/user/taobao/account/v1000"

    /** 提交验证码 */
    val API_AUTH_TB_POST_CODE = Host.getHost() + "/user/taobao/code/v1000"

    /** 不授权 */
    val API_AUTH_TB_DO_NOT_AUTH = Host.getHost() + "/user/taobao/cancel/v1000"

}
