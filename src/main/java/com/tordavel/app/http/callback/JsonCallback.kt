/*
 * Base OkGo callback that signs each request, parses the JSON body into the concrete subclass's
 * response type and routes the result by its status flag. `onStart` adds a `sign` header taken
 * from the stored login, and subclasses that override it must call super to keep that header.
 * `convertResponse` turns the body into `T`, and `onSuccess` then sends it to `onLogicSuccess` or
 * `onLogicError`. For login-related error codes, `onLogicError` shows a toast and posts LOGIN_OUT
 * and then TO_LOGIN events on the default EventBus.
 */
package com.tordavel.app.http.callback

import android.widget.Toast

import com.google.gson.Gson
import com.tordavel.app.base.MyApplication
import com.tordavel.app.bean.httpresp.BaseResponse
import com.tordavel.app.data.UserInfoManager
import com.tordavel.app.utils.ClassTypeReflect
import com.tordavel.app.utils.EventAction
import com.tordavel.app.utils.EventMessage
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.base.Request
import com.tencent.bugly.crashreport.CrashReport

import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

import okhttp3.Response

import org.greenrobot.eventbus.EventBus

abstract class JsonCallback<T : BaseResponse> : AbsCallback<T>() {
    /**
     * Resolved once per instance from the runtime class of the concrete subclass, and used by
     * `convertResponse` as the Gson target.
     */
    private val type: Type = ClassTypeReflect.getModelClazz(javaClass)

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        request!!.headers("sign", UserInfoManager.instance(MyApplication.getInstance().applicationContext).loginSign)
    }


    override fun convertResponse(response: Response): T? {
        var t: T? = null
        if (response.body() != null) {
            // An OkHttp response body can be read only once, so the whole string is taken here and
            // parsed twice below.
            val jsonString: String = response.body()!!.string()
            if (jsonString != null) {
                val gson = Gson()
                val baseResponse: BaseResponse = gson.fromJson(jsonString, BaseResponse::class.java)
                t = gson.fromJson(jsonString, type)
            }
        }
        return t

    }

    override fun onSuccess(response: com.lzy.okgo.model.Response<T>) {
        val body = response.body()!!
        // When the status flag is true, any Throwable from `onLogicSuccess` is reported to Bugly
        // and swallowed, so it never leaves `onSuccess`.
        if (body.isStatus) {
            try {
                onLogicSuccess(body)
            } catch (e: Throwable) {
                CrashReport.postCatchedException(e)
            }
        } else {
            onLogicError(body)
        }
    }

    @Throws(UnsupportedEncodingException::class)
    abstract fun onLogicSuccess(response: T)


    open fun onLogicError(response: T) {
        // Codes 2000, 2001, 2003, 2004 and 2005 show a fixed message, while 2100, 2101 and 2103
        // show the server's message. Both groups post LOGIN_OUT and then TO_LOGIN and return
        // early. Any other code, such as "3000", falls through to the generic toast below.
        when (response!!.errorCode) {
            "2000", "2001", "2003", "2004", "2005" -> {
                Toast.makeText(MyApplication.getInstance().applicationContext, "登录过期，请重新登录", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EventMessage(EventAction.LOGIN_OUT, 0))
                EventBus.getDefault().post(EventMessage(EventAction.TO_LOGIN, 0))
                return
            }
            "2100", "2101", "2103" -> {
                Toast.makeText(MyApplication.getInstance().applicationContext, response!!.errorMessage, Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EventMessage(EventAction.LOGIN_OUT, 0))
                EventBus.getDefault().post(EventMessage(EventAction.TO_LOGIN, 0))
                return
            }
        }

        if (!response.errorMessage.isNullOrEmpty()) {
            Toast.makeText(MyApplication.getInstance().applicationContext, response.errorMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
