/*
 * Sends circle requests with OkGo: a paged GET for the list and a POST that uploads picked images
 * with text content. Both are tagged with the Activity for cancellation.
 */
package com.tordavel.app.http.HttpHelper

import android.app.Activity

import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.bean.httpresp.CircleList
import com.tordavel.app.http.api.CircleApi
import com.tordavel.app.http.callback.JsonCallback
import com.jph.takephoto.model.TImage
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import java.io.File

object CircleHttpHelper {

    fun getCircleList(activity: Activity, pageIndex: Int, callback: JsonCallback<CircleList>) {
        // Page size is fixed at 10, so pageIndex alone selects the page.
        OkGo.get<CircleList>(CircleApi.API_CIRCLE_LIST).tag(activity)
            .params("pageIndex", pageIndex)
            .params("pageSize", 10).execute(callback)
    }

    fun createCircle(activity: Activity, content: String, pickImages: ArrayList<TImage>, callback: JsonCallback<BaseResponse>) {
        val params = HttpParams()
        // Each picked image becomes a file part keyed by its position and read from originalPath.
        // For example, three images give file_0, file_1 and file_2, and an empty list sends only
        // Content.
        pickImages.forEachIndexed { index, tImage -> params.put("file_$index", File(tImage.originalPath)) }
        OkGo.post<BaseResponse>(CircleApi.API_CIRCLE_CREATE).tag(activity)
            .params(params).params("Content", content)
            .execute(callback)
    }

}
