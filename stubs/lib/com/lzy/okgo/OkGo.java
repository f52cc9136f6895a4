// Stand-in for OkGo 3.x (com.lzy.okgo): the entry point. Requests run on the OkHttpClient given here;
// callbacks come on the main thread (see request.base.Request).
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime;
    private int retryCount;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    /** The client given by setOkHttpClient, or a plain one when none was given. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    /** Kept only: every request here goes to the network (NO_CACHE is the only mode). */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** A request whose call fails on the network is sent again up to this many times. */
    public void setRetryCount(int count) {
        retryCount = Math.max(0, count);
    }

    /** Cancels the calls tagged with tag; none of their callbacks runs afterwards. */
    public void cancelTag(Object tag) {
        Request.cancel(tag, false);
    }

    /** Cancels every pending call; none of their callbacks runs afterwards. */
    public void cancelAll() {
        Request.cancel(null, true);
    }
}
