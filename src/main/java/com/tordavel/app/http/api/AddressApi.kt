package com.tordavel.app.http.api

/**
 * 收货地址接口
 */
object AddressApi {

    /** 获取所有地址 */
    val API_ADDRESS_LIST = Host.getHost() + "/user/address/list/v1000"

    /** 添加地址 */
    val API_ADDRESS_ADD = Host.getHost() + "/user/address/add/v1000"

    /** 更改地址 */
    val API_ADDRESS_UPDATE = Host.getHost() + "/user/address/edit/v1000"

    /** 删除地址 */
    val API_ADDRESS_DELETE = Host.getHost() + "/user/address/remove/v1000"

    /** 设为默认地址 */
    val API_ADDRESS_SET_DEF = Host.getHost() + "/user/address/set/default/v1000"


}
