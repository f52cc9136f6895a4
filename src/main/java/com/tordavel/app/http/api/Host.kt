/*
 * Holds the base server URLs; each getter reads its field at call time, so reassigning RELEASE
 * changes only URLs that are built afterwards.
 */
package com.tordavel.app.http.api

/**
 * 地址接口
 */
object Host {
    var RELEASE = "https://accountappapi.mall.example"
    var WALLET_API  = "https://rawapi.mall.example"
    var DEBUG = "http://172.17.19.92:1003"

    private val CHAT_URL_DEBUG = "ws://172.17.19.92:1006/chat"
    private var CHAT_URL_RELEASE = "wss://hzservice.mall.example/chat"
    fun getHost(): String {
        return RELEASE
    }

    fun getWalletHost(): String {
        return WALLET_API
    }


    /**
     * Returns RELEASE, the same value that getHost returns.
     */
    fun getFreeHost(): String {
        return RELEASE
    }

    fun getChatHost(): String {
        return CHAT_URL_RELEASE
    }
}
