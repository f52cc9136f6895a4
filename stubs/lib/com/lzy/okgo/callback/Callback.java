// Stand-in for OkGo 3.x (com.lzy.okgo.callback.Callback): the steps of one request.
// Order: onStart (main thread, before sending) -> convertResponse (worker thread)
// -> onSuccess or onError (main) -> onFinish (main).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** Runs before the request is built, so headers and params added here are sent. */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    /** The call failed, the server answered with a non-2xx code, or convertResponse threw. */
    void onError(Response<T> response);

    void onFinish();

    /** Reads the body of a 2xx response into T; the response is closed afterwards. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
