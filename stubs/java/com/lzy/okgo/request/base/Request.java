// Stand-in for OkGo 3.x request.base.Request: builds an OkHttp request from the chained settings and runs it.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private Converter<T> converter;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        this.params.fileParamsMap.putAll(params.fileParamsMap);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public Call<T> adapt() {
        return this::executeSync;
    }

    /** Runs the request off the caller's thread and reports to the callback on the main thread. */
    public void execute(Callback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike OkGo, this asynchronous path does not retry failed connections and hands 404 and
        // 5xx answers to convertResponse and onSuccess instead of onError; it also makes no
        // onStart or onFinish calls.
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.w("OkGo", url, e);
                main.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    T body = callback.convertResponse(r);
                    main.post(() -> callback.onSuccess(new Response<>(body)));
                } catch (Throwable e) {
                    Log.w("OkGo", url, e);
                    main.post(() -> callback.onError(new Response<>(null)));
                }
            }
        });
    }

    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder, HttpUrl.Builder url) throws IOException;

    private okhttp3.Request build() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        try {
            builder = method(builder, parsed.newBuilder());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return builder.headers(Headers.of(headers.headersMap)).build();
    }

    /**
     * Connection failures are retried as many times as OkGo's retry count; a failure, a 404 or a
     * 5xx answer gives a null body.
     */
    private Response<T> executeSync() throws Exception {
        okhttp3.Request request = build();
        // The retry count starts at 0 in this stub, so there are no retries unless the app sets a
        // count, whereas OkGo itself defaults to 3 retries.
        int attempts = OkGo.getInstance().getRetryCount() + 1;
        for (int i = 1; ; i++) {
            try (okhttp3.Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
                if (response.code() == 404 || response.code() >= 500) {
                    Log.w("OkGo", url + " -> HTTP " + response.code());
                    return new Response<>(null);
                }
                return new Response<>(converter.convertResponse(response));
            } catch (IOException e) {
                if (i >= attempts) {
                    Log.w("OkGo", url, e);
                    return new Response<>(null);
                }
            } catch (Throwable e) {
                Log.w("OkGo", url, e);
                return new Response<>(null);
            }
        }
    }
}
