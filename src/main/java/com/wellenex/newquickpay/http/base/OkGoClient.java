/*
 * Wraps blocking OkGo HTTP calls to the app's backend. The get and post variants attach an auth
 * token, taken from the argument or from the logged-in user, and add the orgAppId value to the
 * query string or JSON body. They set a fixed Content-Sign header, run the request synchronously
 * on the calling thread and pass the raw body to check. check parses the response envelope into
 * ResponseBean and returns only its data string on code 200; every other outcome becomes an
 * exception. get_ and post_ skip the token, orgAppId and check steps and return the raw body. One
 * shared instance keeps the Context it was first built with.
 */
package com.wellenex.newquickpay.http.base;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.config.AppKeys;
import com.wellenex.newquickpay.util.Logger;
import com.wellenex.newquickpay.util.StringUtils;

import java.io.File;

import lombok.SneakyThrows;

public class OkGoClient {

    /**
     * Read on every request to look up the current user and their token.
     */
    private Context mContext;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile OkGoClient instance;

    private OkGoClient(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first caller's context is stored; later calls return the existing instance and
     * ignore their argument.
     */
    public static OkGoClient getInstance(Context context) {
        if (instance == null) {
            synchronized (OkGoClient.class) {
                if (instance == null)
                    instance = new OkGoClient(context);
            }
        }
        return instance;
    }

    @SneakyThrows
    public String get(String url) {
        User user = PosApplication.getUser(mContext);
        String token = "";
        if (user != null && !StringUtils.isBlank(user.getAuthToken())) {
            token = user.getAuthToken();
        }
        // Any URL already containing "orgAppId" anywhere is left unchanged. For example,
        // "/api/user/info" gains "?orgAppId=<id>", while "/api/info?id=5" gains "&orgAppId=<id>".
        if (!url.contains("orgAppId")) {
            if (url.contains("?")) {
                url += "&orgAppId=" + AppKeys.getAppId();
            } else {
                url += "?orgAppId=" + AppKeys.getAppId();
            }
        }
        Logger.logDebug("请求参数", url);
        Logger.logDebug("请求参数", "token::::" + (StringUtils.isBlank(token) ? "" : "******"));
        HttpHeaders headers = new HttpHeaders();
        // With a token, no content-type header is sent; without one, application/json is set
        // instead.
        if (!StringUtils.isBlank(token)) {
            headers.put("token", token);
        } else {
            headers.put("content-type", "application/json");
        }
        headers.put("Content-Sign", "Acme");
        String result = OkGo.<String>get(url).tag(this).headers(headers).converter(new StringConvert()).adapt().execute().body();
        // A null body fails here, and an empty body reaches check, which throws.
        if (result == null) {
            throw new Exception("服务器异常");
        }
        return check(result, url);
    }

    public String post(String url, String json) {
        return post(url, json, null, null, "");
    }

    public String post(String url, String json, HttpHeaders headers) {
        return post(url, json, null, headers, "");
    }

    public String post(String url, String json, String token) {
        return post(url, json, null, null, token);
    }

    public String post(String url, String json, HttpParams params) {
        return post(url, json, params, null, "");
    }

    /**
     * Every short post overload funnels here with nulls and an empty token. A non-blank token
     * argument takes priority over the logged-in user's token.
     */
    @SneakyThrows
    public String post(String url, String json, HttpParams params, HttpHeaders headers, String token) {
        User user = PosApplication.getUser(mContext);
        if (StringUtils.isBlank(token) && user != null && !StringUtils.isBlank(user.getAuthToken())) {
            token = user.getAuthToken();
        }
        JSONObject object;
        // A blank json becomes an empty object, so the body is at least {"orgAppId":...}. Any
        // orgAppId already in the body is overwritten, and json that is not an object fails to
        // parse.
        if (StringUtils.isBlank(json)) {
            object = new JSONObject();
        } else {
            object = JSON.parseObject(json);
        }
        object.put("orgAppId", AppKeys.getAppId());
        json = object.toJSONString();
        Logger.logDebug("请求参数", url);
        Logger.logDebug("请求参数", StringUtils.toSafeString(json));
        Logger.logDebug("请求参数", "token::::" + (StringUtils.isBlank(token) ? "" : "******"));
        // Caller-supplied headers get no default content-type and are modified in place by the
        // token and Content-Sign puts below.
        if (headers == null) {
            headers = new HttpHeaders();
            headers.put("content-type", "application/json");
        }
        if (!StringUtils.isBlank(token)) {
            headers.put("token", token);
        }
        headers.put("Content-Sign", "Acme");
        String result;
        // Form params, when given, are added to the same request alongside the JSON body.
        if (params != null)
            result = OkGo.<String>post(url).tag(this).headers(headers).upJson(json).params(params).converter(new StringConvert()).adapt().execute().body();
        else
            result = OkGo.<String>post(url).tag(this).headers(headers).upJson(json).converter(new StringConvert()).adapt().execute().body();
        if (result == null) {
            throw new Exception("网络请求异常！");
        }
        return check(result, url);
    }

    /**
     * Sends the file as multipart field "img" and adds no orgAppId.
     */
    public String post(String url, File file, String token) throws Exception {
        User user = PosApplication.getUser(mContext);
        if (StringUtils.isBlank(token) && user != null && !StringUtils.isBlank(user.getAuthToken())) {
            token = user.getAuthToken();
        }
        Logger.logDebug("请求参数", url);
        Logger.logDebug("请求参数", "token::::" + (StringUtils.isBlank(token) ? "" : "******"));
        HttpHeaders headers = new HttpHeaders();
        if (!StringUtils.isBlank(token)) {
            headers.put("token", token);
        } else {
            headers.put("content-type", "application/json");
        }
        headers.put("Content-Sign", "Acme");
        String result = OkGo.<String>post(url).tag(this).isMultipart(true).headers(headers).params("img", file).converter(new StringConvert()).adapt().execute().body();
        if (result == null) {
            throw new Exception("网络请求异常！");
        }
        return check(result, url);
    }

    /**
     * Raw GET: no token, no orgAppId and no envelope parsing; only a null body is rejected.
     */
    public String get_(String url) throws Exception {
        String result = OkGo.<String>get(url).tag(this).headers(new HttpHeaders()).converter(new StringConvert()).adapt().execute().body();
        if (result == null) {
            throw new Exception("网络请求异常！");
        }
        return result;
    }

    /**
     * Raw POST with caller headers used as given: no Content-Sign, token or orgAppId is added, and
     * check is not applied.
     */
    public String post_(String url, String json, HttpHeaders headers) throws Exception {
        String result = OkGo.<String>post(url).tag(this).headers(headers).upJson(json).converter(new StringConvert()).adapt().execute().body();
        if (result == null) {
            throw new Exception("网络请求异常！");
        }
        return result;
    }

    /**
     * Codes map as follows: 200 returns data, which may be null; 700 throws "-1001"; -1002 throws
     * "-1002". Any other code throws the server msg, or a generic message when msg is blank.
     * Because code defaults to -1, a body without code falls into that last branch.
     */
    private String check(String result, String url) throws Exception {
        if (StringUtils.isBlank(result)) {
            throw new Exception("服务器返回错误");
        }
        Logger.logDebug("返回参数", url);
        Logger.logDebug("返回参数", result);
        ResponseBean bean = JSON.parseObject(result, ResponseBean.class);
        if (bean == null) {
            throw new Exception("服务器返回数据错误！");
        } else if (bean.code == 200) {
            return bean.data;
        } else if (bean.code == 700) {
            throw new Exception("-1001");
        } else if (bean.code == -1002) {
            throw new Exception("-1002");
        } else {
            if (StringUtils.isBlank(bean.msg)) {
                throw new Exception("业务处理异常");
            } else {
                throw new Exception(bean.msg);
            }
        }
    }

}
