/*
 * Builds the request URLs for profile, account binding, phone change, trial tags and password
 * reset by appending fixed paths to Host.getHost(). Each val is evaluated once, on first access to
 * the object, so later changes to Host.RELEASE do not reach these strings. The comments order the
 * phone change as: send a code to the current number, check it, send a code to the new number,
 * then bind. Password reset likewise sends a code, checks it, then sets the password.
 */
package com.tordavel.app.http.api

/**
 * API_USERINFO_USERINFO joins the same path as ProductApi.API_GET_USER_INFO, giving one URL under
 * two names.
 */
object UserInfoApi {


    /**------------- 个人相关 -------------*/

    /** 查询验证码 GET */
    val API_GET_IMG = Host.getHost() + "/wangxin/img/test"

    /** 绑定账号 POST */
    val API_ADD_ACCOUNT = Host.getHost() + "/wangxin/user/add"

    /** 提交验证码之后查看是否成功 GET */
    val API_CHECK_RESULT = Host.getHost() + "/wangxin/user/result"

    /** 获取京东账号地域码 GET */
    val API_SUBMIT_POSITION = Host.getHost() + "/wangxin/user/get/jindong/code"

    /** 提交验证码 POST */
    val API_SUBMIT_CODE = Host.getHost() + "/wangxin/user/submit/code"


    /** 个人信息 */
    /** 修改用户昵称 */
    val API_USER_INFO_NAME_CHANGE = Host.getHost() + "/user/change/name/v1000"




    /** 获取用户信息    GET */
    val API_USERINFO_USERINFO = Host.getHost() + "/find/current/user"
    /** 更改手机号第1步，获取此手机号的验证码 */
    val API_CHANGE_PHONE_SEND_THIS_CODE = Host.getHost() + "/user/send/update/mobile/code/v1000"

    /** 验证更改手机号获取到的验证码是否正确 */
    val API_CHANGE_PHONE_CHECK_THIS_CODE = Host.getHost() + "/user/send/update/mobile/check/v1000"

    /** 更改手机号第2步，获取新手机号的验证码 */
    val API_CHANGE_PHONE_SEND_NEW_CODE = Host.getHost() + "/user/update/send/new/mobile/code/v1000"

    /** 绑定手机 */
    val API_CHANGE_PHONE_CHECK_BIND = Host.getHost() + "/user/mobile/update/v1000"



    /** 开启用户的自动申请 */
    val API_USER_AUTO_APPLY = Host.getHost() + "/user/settings/auto/try/product/v1000"

    /** 试用标签列表 */
    val API_USER_TAGS_LIST = Host.getHost() + "/find/settings/try/product/tag/v1000"

    /** 保存用户的试用标签 */
    val API_USER_TAGS_SAVE = Host.getHost() + "/settings/try/product/tag/save/v1000"


    /** 重置密码 -> 发送短信验证码 */
    val API_USER_INFO_RESET_PWD_SEND_CODE = Host.getHost() + "/account/resetpassword/sendcode"
    /** 重置密码 -> 验证短信验证码 */
    val API_USER_INFO_RESET_PWD_CHECK_CODE = Host.getHost() + "/account/resetpassword/checkcode"

    /** 重置密码 */
    val API_USER_INFO_RESET_PWD_SET = Host.getHost() + "/account/resetpassword"


}
