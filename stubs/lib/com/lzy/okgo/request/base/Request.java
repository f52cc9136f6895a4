// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request): builds a request and runs it through
// OkHttp's asynchronous enqueue on the client given to OkGo.setOkHttpClient.
// Threads: onStart runs on the main thread before the request is built and sent (execute may be
// called from any thread); convertResponse runs on OkHttp's worker thread; onSuccess/onError and
// then onFinish run on the main thread. A call that fails on the network is sent again up to
// OkGo.getRetryCount() times. OkGo.cancelTag/cancelAll cancel the OkHttp call and drop every
// callback of that request that has not run yet.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    private static final List<Request<?, ?>.Task> RUNNING = new ArrayList<>();

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** The OkHttp request for url and params, with the method set; headers are added by the caller. */
    protected abstract okhttp3.Request.Builder newBuilder();

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return self();
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) for (Map.Entry<String, String> e : map.entrySet()) params.put(e.getKey(), e.getValue(), isReplace);
        return self();
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return self();
    }

    /** Sets a header (a null value is not sent). */
    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public void execute(Callback<T> callback) {
        Task task = new Task(callback);
        synchronized (RUNNING) {
            RUNNING.add(task);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) task.start();
        else new Handler(Looper.getMainLooper()).post(task::start);
    }

    /** Used by OkGo.cancelTag (all false) and OkGo.cancelAll (all true). */
    public static void cancel(Object tag, boolean all) {
        List<Request<?, ?>.Task> hit = new ArrayList<>();
        synchronized (RUNNING) {
            for (Request<?, ?>.Task t : RUNNING)
                if (all || (tag != null && tag.equals(t.owner().tag))) hit.add(t);
            RUNNING.removeAll(hit);
        }
        for (Request<?, ?>.Task t : hit) t.cancel();
    }

    private final class Task implements okhttp3.Callback {
        private final Callback<T> callback;
        private volatile boolean canceled;
        private volatile Call call;
        private int retries;

        Task(Callback<T> callback) {
            this.callback = callback;
        }

        Request<T, R> owner() {
            return Request.this;
        }

        void start() {
            if (canceled) return;
            callback.onStart(Request.this);
            if (canceled) return;
            okhttp3.Request request;
            try {
                okhttp3.Request.Builder b = newBuilder();
                for (Map.Entry<String, String> e : headers.entrySet())
                    if (e.getValue() != null) b.header(e.getKey(), e.getValue());
                request = b.build();
            } catch (RuntimeException e) {
                finish(null, e);
                return;
            }
            call = OkGo.getInstance().getOkHttpClient().newCall(request);
            call.enqueue(this);
        }

        void cancel() {
            canceled = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        @Override
        public void onFailure(Call failed, IOException e) {
            if (canceled) return;
            if (retries < OkGo.getInstance().getRetryCount()) {
                retries++;
                call = failed.clone();
                call.enqueue(this);
                return;
            }
            finish(null, e);
        }

        @Override
        public void onResponse(Call c, okhttp3.Response response) {
            T body = null;
            Throwable error = null;
            try {
                if (canceled) return;
                if (!response.isSuccessful()) error = new IOException("HTTP " + response.code() + " " + url);
                else body = callback.convertResponse(response);
            } catch (Throwable t) {
                error = t;
            } finally {
                response.close();
            }
            finish(body, error);
        }

        private void finish(T body, Throwable error) {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (RUNNING) {
                    if (canceled || !RUNNING.remove(this)) return;
                }
                if (error == null) {
                    callback.onSuccess(new Response<>(body));
                } else {
                    Log.w("OkGo", url, error);
                    callback.onError(new Response<>(null));
                }
                callback.onFinish();
            });
        }
    }
}
