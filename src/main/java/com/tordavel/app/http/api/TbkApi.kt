package com.tordavel.app.http.api

object TbkApi {


    /**------------- 淘宝相关 -------------*/

    /** 获取商品列表    GET */
    val API_GOODS_LIST = "https://eco.taobao.com/router/rest"

    /** 获取某个商品的详细信息    GET */
    val API_GOODS_DETAILS = Host.getHost() + "/taobao/details/pic"


}
