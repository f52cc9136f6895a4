// Stand-in for OkGo 3.x (com.lzy.okgo.request.PostRequest): params go in a form body, or a multipart
// form when files were put (each file part carries its file name).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) form.add(e.getKey(), v);
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) multi.addFormDataPart(e.getKey(), v);
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet())
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                    multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mediaType, f));
                }
            body = multi.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }
}
