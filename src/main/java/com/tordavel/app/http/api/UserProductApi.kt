package com.tordavel.app.http.api

/**
 * 用户的试用商品和订单接口 (都是 GET)
 */
object UserProductApi {

    /** 已报名的免费试用 */
    val API_USER_PRODUCT_APPLY_LIST = Host.getHost() + "/user/t/product/apply/list/v1000"

    /** 进行中的免费试用 */
    val API_USER_PRODUCT_EXECUTING = Host.getHost() + "/user/t/product/executing/list/v1000"

    /** 已结束的免费试用 */
    val API_USER_PRODUCT_END = Host.getHost() + "/user/t/product/end/list/v1000"

    /** 收藏列表 */
    val API_USER_PRODUCT_COLLECTION_LIST = Host.getHost() + "/user/t/product/collection/list/v1000"

    /** 添加收藏 */
    val API_USER_PRODUCT_COLLECTION_ADD = Host.getHost() + "/user/t/product/collection/add/v1000"

    /** 删除收藏 */
    val API_USER_PRODUCT_COLLECTION_DELETE = Host.getHost() + "/user/t/product/collection/delete/v1000"

    /** 申请任务性试用 */
    val API_USER_TASK_PRODUCT_APPLY = Host.getHost() + "/api/user/product/apply"

    /** 申请免费性试用 */
    val API_USER_FREE_PRODUCT_APPLY = Host.getHost() + "/user/t/product/apply/v1000"

    /** 检查店铺名 */
    val API_USER_PRODUCT_CHECK_SHOP = Host.getHost() + "/api/user/product/check/shop"

    /** 提交订单号 */
    val API_USER_PRODUCT_POST_ORDER_NUMBER = Host.getHost() + "/api/user/product/order/number"

    /** 任务试用订单列表 */
    val API_USER_TASK_PRODUCT_LIST = Host.getHost() + "/api/user/order/list"

    /** 删除订单 */
    val API_USER_ORDER_DELETE = Host.getHost() + "/api/user/order/delete"

    /** 取消订单 */
    val API_USER_ORDER_CANCEL = Host.getHost() + "/api/user/order/cancel"

    /** 订单详情 */
    val API_USER_ORDER_DETAIL = Host.getHost() + "/api/user/order/detail"

}
