package com.tordavel.app.http.api

/**
 * 领取圈接口
 */
object CircleApi {

    /** 领取圈列表 */
    val API_CIRCLE_LIST = "https://apiv1.mall.example/find/space/message/list/v1000"

    /** 发布圈消息 */
    val API_CIRCLE_CREATE = Host.getHost() + "/space/add/message/v1000"


}
