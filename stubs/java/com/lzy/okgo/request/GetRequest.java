// Stand-in for OkGo 3.x request.GetRequest: text params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl.Builder url) {
        for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return builder.url(url.build()).get();
    }
}
