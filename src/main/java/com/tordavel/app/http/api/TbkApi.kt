package com.tordavel.app.http.api

object TbkApi {


    /**------------- 淘宝相关 -------------*/

    /** 获取商品列表    GET */
    val API_GOODS_LIST = "https://eco.taobao.com/router/rest"

    /** 淘宝开放平台的 app key、secret 和推广位 (占位) */
    val TBK_APP_KEY = "YOUR_TBK_APP_KEY"
    val TBK_APP_SECRET = "YOUR_TBK_APP_SECRET"
    val TBK_ADZONE_ID = "YOUR_TBK_ADZONE_ID"

    /** 获取某个商品的详细信息    GET */
    val API_GOODS_DETAILS = Host.getHost() + "/taobao/details/pic"


}
