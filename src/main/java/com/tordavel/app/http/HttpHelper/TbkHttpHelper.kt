/*
 * Builds GET requests for a page of coupon goods and for goods detail pictures. getTbkGoodsList
 * puts every parameter into a TreeMap so they come out in key order. It computes the MD5 sign over
 * them, adds it last, and sends the whole map as the query. cancelRequest drops every OkGo request
 * tagged with the Activity, including requests from other helpers that use the same tag.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.SaveMoneyGoodsDetail
import com.tordavel.app.http.api.TbkApi
import com.tordavel.app.http.callback.JsonCallback
import com.tordavel.app.utils.md5
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap

/**
 * Taobao open platform (TOP) coupon goods and the goods detail pictures.
 */
object TbkHttpHelper {

    /**
     * One page of 20 coupon goods for the keyword; the callback gets the raw TOP JSON.
     */
    fun getTbkGoodsList(tag: Activity, keyword: String, pageNo: Int, callback: StringCallback) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // The timestamp is always written in GMT+8, whatever the device time zone, in the fixed
        // pattern above.
        format.timeZone = TimeZone.getTimeZone("GMT+8")
        // TreeMap iterates keys in ascending order, and the sign loop below depends on that order.
        val params = TreeMap<String, String>()
        params["method"] = "taobao.tbk.dg.item.coupon.get"
        params["app_key"] = TbkApi.TBK_APP_KEY
        params["timestamp"] = format.format(Date())
        params["format"] = "json"
        params["v"] = "2.0"
        params["sign_method"] = "md5"
        params["adzone_id"] = TbkApi.TBK_ADZONE_ID
        params["platform"] = "2"
        params["q"] = keyword
        params["page_no"] = pageNo.toString()
        params["page_size"] = "20"
        // sign = MD5(secret + key1value1key2value2... in key order + secret), upper-case hex.
        val text = StringBuilder(TbkApi.TBK_APP_SECRET)
        // Example: with params {a=1, b=2} and secret S the signed text is "Sa1b2S".
        for ((k, v) in params) {
            text.append(k).append(v)
        }
        text.append(TbkApi.TBK_APP_SECRET)
        // sign is added only after the loop, so it is not part of its own input.
        params["sign"] = md5(text.toString()).uppercase(Locale.US)
        // Every entry, sign included, goes out as a query parameter.
        OkGo.get<String>(TbkApi.API_GOODS_LIST).tag(tag).params(params).execute(callback)
    }

    fun getTbkGoodsDetails(tag: Activity, itemUrl: String, callback: JsonCallback<SaveMoneyGoodsDetail>) {
        // The goods page URL is passed through as item_url; no signing is done for this call.
        OkGo.get<SaveMoneyGoodsDetail>(TbkApi.API_GOODS_DETAILS).tag(tag).params("item_url", itemUrl).execute(callback)
    }

    fun cancelRequest(tag: Activity) {
        OkGo.getInstance().cancelTag(tag)
    }
}
