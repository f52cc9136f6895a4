/*
 * Application subclass that configures the OkGo HTTP client when the process starts, with
 * body-level logging, no caching and three retries. It then initializes Fresco, Bugly and the
 * utility library. Each constructed instance stores itself in the companion field, so getInstance
 * returns the Application the system built.
 */
package com.tordavel.app.base

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.tencent.bugly.Bugly
import java.util.logging.Level
import okhttp3.OkHttpClient

class MyApplication : Application() {

    companion object {
        private var app: MyApplication? = null
        @Synchronized
        fun getInstance(): MyApplication {
            if (app == null) {
                app = MyApplication()
            }
            return app!!
        }
    }

    /**
     * Runs at construction, before onCreate, so getInstance works as soon as the system has
     * created the Application.
     */
    init {
        app = this@MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        initOKGo()
        Fresco.initialize(this)
        initBugly()
        Utils.init(this@MyApplication)
    }

    fun initBugly() {
        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }

    private fun initOKGo() {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO)
        builder.addInterceptor(loggingInterceptor)

        val go = OkGo.getInstance().init(this)//必须调用初始化
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE)
        // This is set on the configured instance after the chained calls.
        go.retryCount = 3
    }
}
