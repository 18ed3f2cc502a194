// Stand-in for OkGo 3.x request.PostRequest: a JSON body when upJson was called, else a form or multipart body.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;
    private boolean multipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> upJson(org.json.JSONObject json) {
        return upJson(json.toString());
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.fileParamsMap.put(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl.Builder url) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else if (multipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : params.fileParamsMap.entrySet()) {
                File file = e.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                form.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return builder.url(url.build()).post(body);
    }
}
