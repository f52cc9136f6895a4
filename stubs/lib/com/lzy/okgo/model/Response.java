// Stand-in for OkGo 3.x (com.lzy.okgo.model.Response): the converted result handed to the callbacks.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    /** What Callback.convertResponse returned; null in onError. */
    public T body() {
        return body;
    }
}
