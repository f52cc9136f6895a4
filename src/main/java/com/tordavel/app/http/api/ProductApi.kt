package com.tordavel.app.http.api

/**
 * 商品接口
 */
object ProductApi {

    /** 获取hang记录    GET */
    val API_GET_HANG_LIST = Host.getHost() + "/wangxin/user/log"

    /** 获取所有wangxin账号    GET */
    val API_GET_ACCOUNT_LIST = Host.getHost() + "/wangxin/user/list"

    /** 获取资讯列表    GET */
    val API_GET_CONSULT_LIST = Host.getHost() + "/news/list"

    /** 获取用户信息    GET */
    val API_GET_USER_INFO = Host.getHost() + "/find/current/user"

    /** 获取商品列表 GET */
    val API_PRODUCT_LIST = Host.getHost() + "/t/product/list/v1000"

    /** 热点搜索 GET */
    val API_PRODUCT_SEARCH_HOT = Host.getHost() + "/t/product/search/keyword/list/v1000"

    /** 获取商品列表 GET */
    val API_PRODUCT_LIST_AVAILABLE = Host.getFreeHost() + "/api/product/list"
    /** 获取预热商品列表 GET */
    val API_PRODUCT_LIST_PREHEAT = Host.getFreeHost() + "/api/product/warmup/list"

    /** 任务商品详情 GET */
    val API_TASK_PRODUCT_DETAIL = Host.getFreeHost() + "/api/product/detail"

    /** 商品详情 GET */
    val API_FREE_PRODUCT_DETAIL = Host.getHost() + "/t/product/detail/v1000"

}
