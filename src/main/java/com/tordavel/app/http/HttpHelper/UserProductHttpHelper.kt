/*
 * Wraps the user-side trial-product endpoints (order lists, favourites, trial applications,
 * shop-name checks, order-number submission and order actions) as one-call GET requests through
 * OkGo. Each method picks an endpoint from UserProductApi, attaches its arguments as query
 * parameters and hands the parsed result to the caller's JsonCallback asynchronously. Every
 * request is tagged with the calling Activity, so OkGo can cancel that screen's pending calls by
 * tag. The object holds no state, so calls can be made in any order.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.OrderDetail
import com.tordavel.app.bean.httpresp.UserFreeProductOrder
import com.tordavel.app.bean.httpresp.UserTaskProductOrder
import com.tordavel.app.data.OrderType
import com.tordavel.app.http.api.UserProductApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

object UserProductHttpHelper {
    /**
     * 订单列表
     */
    fun getOrderList(tag: Activity, pageIndex: Int, orderType: OrderType, jsonCallback: JsonCallback<UserFreeProductOrder>) {
        // The when is used as an expression with no else branch, so it must cover every OrderType.
        // Adding an OrderType entry stops this from compiling until a matching endpoint is added
        // here.
        val api = when (orderType) {
            OrderType.TYPE_APPLY -> UserProductApi.API_USER_PRODUCT_APPLY_LIST
            OrderType.TYPE_EXECUTING -> UserProductApi.API_USER_PRODUCT_EXECUTING
            OrderType.TYPE_END -> UserProductApi.API_USER_PRODUCT_END
            OrderType.TYPE_COLLECTION -> UserProductApi.API_USER_PRODUCT_COLLECTION_LIST
        }
        // No pageSize is sent, so the page length is whatever the server uses by default. This
        // differs from the task list below, which fixes it at 10.
        OkGo.get<UserFreeProductOrder>(api).tag(tag).params("pageIndex", pageIndex).execute(jsonCallback)

    }

    /**
     * 添加收藏
     */
    fun addCollection(tag: Activity, TryProductId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        // Adding and deleting a favourite take the same TryProductId key and differ only in
        // endpoint.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_PRODUCT_COLLECTION_ADD).tag(tag)
                .params("TryProductId", TryProductId).execute(jsonCallback)
    }

    /**
     * 删除收藏
     */
    fun deleteCollection(tag: Activity, TryProductId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        OkGo.get<BaseResponse>(UserProductApi.API_USER_PRODUCT_COLLECTION_DELETE).tag(tag)
                .params("TryProductId", TryProductId).execute(jsonCallback)
    }

    /**
     * 申请任务性试用
     */
    fun applyTaskTrial(tag: Activity, ProductId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        // The task trial sends its id as ProductId, while the free trial below sends it as
        // TryProductId.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_TASK_PRODUCT_APPLY).tag(tag)
                .params("ProductId", ProductId).execute(jsonCallback)
    }

    /**
     * 申请免费性试用
     */
    fun applyFreeTrial(tag: Activity, ProductId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        // The ProductId argument goes out under the key TryProductId, so the server reads it as a
        // trial-product id.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_FREE_PRODUCT_APPLY).tag(tag)
                .params("TryProductId", ProductId).execute(jsonCallback)
    }

    /**
     * 检查店铺名
     */
    fun checkShopName(tag: Activity, ShopName: String, ProductId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        // Sends the shop name with the product id, and the reply is only a BaseResponse.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_PRODUCT_CHECK_SHOP).tag(tag)
                .params("ShopName", ShopName)
                .params("ProductId", ProductId).execute(jsonCallback)
    }

    /**
     * 提交订单号
     */
    fun postOrderNumber(tag: Activity, ProductId: Long, ShopName: String, OrderNumber: String, jsonCallback: JsonCallback<BaseResponse>) {
        // Carries the same ProductId and ShopName pair as checkShopName plus the order number, all
        // as GET query parameters.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_PRODUCT_POST_ORDER_NUMBER).tag(tag)
                .params("ProductId", ProductId)
                .params("ShopName", ShopName)
                .params("OrderNumber", OrderNumber).execute(jsonCallback)
    }

    /**
     * 任务试用订单列表（按状态分页）
     */
    fun getUserTaskProductOrderList(tag: Activity, pageIndex: Int, State: Int, jsonCallback: JsonCallback<UserTaskProductOrder>) {
        // The page size is fixed at 10, so with pageIndex 3 the server is asked for that State's
        // third block of 10 orders.
        OkGo.get<UserTaskProductOrder>(UserProductApi.API_USER_TASK_PRODUCT_LIST).tag(tag)
                .params("State", State).params("pageIndex", pageIndex).params("pageSize", 10).execute(jsonCallback)
    }


    /**
     * 删除订单
     */
    fun deleteOrder(tag: Activity, OrderId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        // Delete, cancel and detail all key on OrderId. They differ only in endpoint and in the
        // response type the callback parses.
        OkGo.get<BaseResponse>(UserProductApi.API_USER_ORDER_DELETE).tag(tag).params("OrderId", OrderId).execute(jsonCallback)
    }

    /**
     * 取消订单
     */
    fun cancelOrder(tag: Activity, OrderId: Long, jsonCallback: JsonCallback<BaseResponse>) {
        OkGo.get<BaseResponse>(UserProductApi.API_USER_ORDER_CANCEL).tag(tag).params("OrderId", OrderId).execute(jsonCallback)
    }

    /**
     * 订单详情
     */
    fun orderDetail(tag: Activity, OrderId: Long, jsonCallback: JsonCallback<OrderDetail>) {
        OkGo.get<OrderDetail>(UserProductApi.API_USER_ORDER_DETAIL).tag(tag).params("OrderId", OrderId).execute(jsonCallback)
    }


}
