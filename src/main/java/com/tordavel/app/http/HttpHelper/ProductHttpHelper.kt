/*
 * Groups the product, account, consult, user and search GET requests on OkGo. Every request is
 * tagged with the Activity passed in, which lets cancelRequest drop all of that Activity's
 * outstanding calls at once. Results are delivered to the JsonCallback typed for each endpoint,
 * and no state is kept between calls.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.AccountList
import com.tordavel.app.bean.httpresp.ConsultList
import com.tordavel.app.bean.httpresp.FreeProductDetail
import com.tordavel.app.bean.httpresp.FreeProductList
import com.tordavel.app.bean.httpresp.HistorySearch
import com.tordavel.app.bean.httpresp.TaskProductDetail
import com.tordavel.app.bean.httpresp.TaskProductList
import com.tordavel.app.bean.httpresp.UserInfo
import com.tordavel.app.http.api.ProductApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

object ProductHttpHelper {

    /**
     * Cancels every OkGo request tagged with this Activity, including those started by the other
     * helpers in this package with the same Activity.
     */
    fun cancelRequest(tag: Activity) {
        OkGo.getInstance().cancelTag(tag)
    }

    fun getHangList(tag: Activity, params: Map<String, String>, callback: JsonCallback<AccountList>) {
        // Each map entry is sent as a query parameter unchanged, so the caller sets paging and
        // filters entirely.
        OkGo.get<AccountList>(ProductApi.API_GET_HANG_LIST).tag(tag).params(params).execute(callback)
    }

    fun getAccountList(tag: Activity, pageIndex: Int, pageSize: Int, callback: JsonCallback<AccountList>) {
        OkGo.get<AccountList>(ProductApi.API_GET_ACCOUNT_LIST).tag(tag)
            .params("pageIndex", pageIndex)
            .params("pageSize", pageSize).execute(callback)
    }

    fun getConsultList(tag: Activity, pageIndex: Int, pageSize: Int, callback: JsonCallback<ConsultList>) {
        OkGo.get<ConsultList>(ProductApi.API_GET_CONSULT_LIST).tag(tag)
            .params("pageIndex", pageIndex)
            .params("pageSize", pageSize).execute(callback)
    }

    fun getUserInfo(tag: Activity, callback: JsonCallback<UserInfo>) {
        OkGo.get<UserInfo>(ProductApi.API_GET_USER_INFO).tag(tag).execute(callback)
    }

    fun getFreeProductList(tag: Activity, pageIndex: Int, pageSize: Int, callback: JsonCallback<FreeProductList>) {
        OkGo.get<FreeProductList>(ProductApi.API_PRODUCT_LIST).tag(tag)
            .params("pageIndex", pageIndex)
            .params("pageSize", pageSize).execute(callback)
    }

    /**
     * Always asks for page 1 with 500 items, fetching the list in one call up to that cap. Title
     * is sent even when left at its default empty string.
     */
    fun getTaskProductList(tag: Activity, callback: JsonCallback<TaskProductList>, title: String = "") {
        OkGo.get<TaskProductList>(ProductApi.API_PRODUCT_LIST_AVAILABLE).tag(tag).params("Title", title)
            .params("pageIndex", 1)
            .params("pageSize", 500).execute(callback)
    }

    /**
     * Uses the same fixed paging as getTaskProductList, but on the preheat endpoint and without a
     * Title parameter.
     */
    fun getPreheatProductList(tag: Activity, callback: JsonCallback<TaskProductList>) {
        OkGo.get<TaskProductList>(ProductApi.API_PRODUCT_LIST_PREHEAT).tag(tag)
            .params("pageIndex", 1)
            .params("pageSize", 500).execute(callback)
    }

    fun getFreeProductDetail(tag: Activity, TryProductId: Long, callback: JsonCallback<FreeProductDetail>) {
        OkGo.get<FreeProductDetail>(ProductApi.API_FREE_PRODUCT_DETAIL).tag(tag).params("TryProductId", TryProductId).execute(callback)
    }

    fun getTaskProductDetail(tag: Activity, ProductId: Long, callback: JsonCallback<TaskProductDetail>) {
        OkGo.get<TaskProductDetail>(ProductApi.API_TASK_PRODUCT_DETAIL).tag(tag).params("ProductId", ProductId).execute(callback)
    }

    fun getSearchHot(tag: Activity, callback: JsonCallback<HistorySearch>) {
        OkGo.get<HistorySearch>(ProductApi.API_PRODUCT_SEARCH_HOT).tag(tag).execute(callback)
    }

    fun search(tag: Activity, key: String, callback: JsonCallback<HistorySearch>) {
        // Hits the same endpoint as getSearchHot, differing only by the Title parameter carrying
        // the search key.
        OkGo.get<HistorySearch>(ProductApi.API_PRODUCT_SEARCH_HOT).tag(tag).params("Title", key).execute(callback)
    }

}
