/*
 * Holds distinct integer codes, 1 through 9, naming app events that can be sent with EventMessage.
 */
package com.tordavel.app.utils

/**
 * Codes are matched by value, so a new event needs a number not already used here.
 */
object EventAction {

    /**
     * 退出登录
     */
    val LOGIN_OUT = 1
    /**
     * 点击显示图片
     */
    val IMAGE_VIEWER_CLICK = 2
    /**
     * 用户信息更新
     */
    val ACTION_USER_INFO_UPDATE = 3
    /**
     * 跳转到登录页
     */
    val TO_LOGIN = 4
    /**
     * 重新获取用户信息
     */
    val ACTION_FETCH_USER_INFO = 5
    /**
     * 重新计时器
     */
    val ACTION_LAST_TIME_COUNTER = 6
    /**
     * 点击订单列表item
     */
    val ACTION_CLICK_PRODUCT_LIST = 7
    /**
     * 创建圈子从消息切换到社区
     */
    val ACTION_CREATE_CIRCLE = 8
    /**
     * 消息列表底部更新提示
     */
    val ACTION_UPDATE_CHAT_TIP = 9

}
