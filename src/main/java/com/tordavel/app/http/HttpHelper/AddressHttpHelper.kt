/*
 * Wraps the address endpoints as OkGo POST calls. Each method builds a request to an AddressApi
 * URL and tags it with the calling Activity, so all of that Activity's requests can be cancelled
 * together. It then adds form parameters and hands the reply to the given JsonCallback. Nothing is
 * returned or stored here, and results arrive only through the callback.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.MyAddress
import com.tordavel.app.http.api.AddressApi
import com.tordavel.app.http.callback.JsonCallback
import com.lzy.okgo.OkGo

object AddressHttpHelper {

    /**
     * Posts with no parameters, and the reply is typed as MyAddress rather than BaseResponse.
     */
    fun getMyAddress(tag: Activity, callback: JsonCallback<MyAddress>) {
        OkGo.post<MyAddress>(AddressApi.API_ADDRESS_LIST).tag(tag).execute(callback)
    }

    fun setDefaultMyAddress(tag: Activity, addressId: Long, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AddressApi.API_ADDRESS_SET_DEF).tag(tag)
            .params("AddressId", addressId)
            .execute(callback)
    }

    /**
     * Copies seven DataBean fields into form parameters under capitalised keys. addressId is not
     * sent here. updateMyAddress sends the same fields plus AddressId to pick the record to
     * change.
     */
    fun addMyAddress(tag: Activity, address: MyAddress.DataBean, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AddressApi.API_ADDRESS_ADD).tag(tag)
            .params("Name", address.name)
            .params("Mobile", address.mobile)
            .params("Province", address.province)
            .params("City", address.city)
            .params("Area", address.area)
            .params("Street", address.street)
            .params("Address", address.address)
            .execute(callback)
    }

    fun updateMyAddress(tag: Activity, address: MyAddress.DataBean, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AddressApi.API_ADDRESS_UPDATE).tag(tag)
            .params("AddressId", address.addressId)
            .params("Name", address.name)
            .params("Mobile", address.mobile)
            .params("Province", address.province)
            .params("City", address.city)
            .params("Area", address.area)
            .params("Street", address.street)
            .params("Address", address.address)
            .execute(callback)
    }

    /**
     * Only the id is sent, so the caller needs just the addressId of the entry, not the whole
     * DataBean.
     */
    fun deleteMyAddress(tag: Activity, addressId: Long, callback: JsonCallback<BaseResponse>) {
        OkGo.post<BaseResponse>(AddressApi.API_ADDRESS_DELETE).tag(tag)
            .params("AddressId", addressId)
            .execute(callback)
    }

}
