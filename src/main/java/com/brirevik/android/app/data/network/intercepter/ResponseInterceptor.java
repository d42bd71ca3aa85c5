/*
 * Reads each response body, passes it to DetailTimeManager under the call's hash code, and wraps
 * any JSON body lacking "requestId" in a BaseResponse with code 200. Because reading the body
 * consumes it, the body is rebuilt with the original media type. Non-2xx responses are then
 * reported through EventReporter and BDBehaviorUtils with the URL parts, the code and the body.
 */
package com.brirevik.android.app.data.network.intercepter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brirevik.android.app.common.util.EventReporter;
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils;
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior;
import com.brirevik.android.app.data.network.BaseResponse;
import com.brirevik.android.app.data.network.listener.DetailTimeManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @description: 响应拦截器，补全返回数据并上报接口错误
 */
public class ResponseInterceptor implements Interceptor {
    /**
     * Splits the URL into host, query, encoded path and full URL. For a URL with host h and path
     * /a/b?x=1 this gives "h", "x=1", "/a/b" and the whole URL. query() is null when the URL has
     * no query, and HashMap accepts that null.
     */
    public Map<String, Object> buildApiMap(Request request) {
        HttpUrl httpUrl = request.url();
        Map<String, Object> map = new HashMap<>();
        map.put("api_host", httpUrl.host());
        map.put("api_param", httpUrl.query());
        map.put("api_path", httpUrl.encodedPath());
        map.put("api_url", httpUrl.toString());
        return map;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            // Stays empty when there is no body, so an error report then sends an empty reason.
            String bodyString = "";
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // Kept so the rebuilt body carries the same content type.
                MediaType mediaType = responseBody.contentType();
                // Binary responses skip wrapping and error reporting, and are returned with their
                // body unread.
                if (Objects.equals(responseBody.contentType(), MediaType.parse("application/octet-stream"))) {
                    return response;
                }
                //获取response的body的string字符串
                bodyString = responseBody.string();
                // Receives the raw body, before any wrapping below.
                DetailTimeManager.INSTANCE.response(chain.call().hashCode(), response.code(), bodyString);

                try {
                    // A plain substring test on the whole body, so "requestId" anywhere, even
                    // inside a value, counts. A body such as [1,2] is parsed and wrapped with code
                    // 200.
                    if (!bodyString.contains("requestId")) {
                        //不含requestId的返回数据包装成BaseResponse
                        Logger.warn("ResponseInterceptor", "url:::" + request.url() + "\nintercept: " + bodyString);
                        JsonElement element = new JsonParser().parse(bodyString);
                        BaseResponse baseResponse = new BaseResponse(200, element);
                        bodyString = new Gson().toJson(baseResponse);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                //注意:调用response.body().string()之后，response中的流会被关闭，我们需要创建出一个新的body给response
                ResponseBody body = ResponseBody.create(mediaType, bodyString);
                response = response.newBuilder().body(body).build();
            }
            // isSuccessful covers codes 200 to 299, so redirects are reported as well as errors.
            // The reported reason is the body after any wrapping.
            if (response != null && !response.isSuccessful()) {
                int resultCode = response.code();
                Map<String, Object> map = buildApiMap(request);
                map.put("error_code", String.valueOf(resultCode));
                map.put("error_reason", bodyString);
                map.put("error_type", "Api");
                EventReporter.reportAppError(map);
                HttpUrl httpUrl = request.url();
                AppErrorBehavior errorBehavior = new AppErrorBehavior("Api", String.valueOf(resultCode), bodyString, httpUrl.host(), httpUrl.query(), httpUrl.encodedPath(), httpUrl.toString(), "", "", "", "");
                BDBehaviorUtils.appError(errorBehavior);
            }
        } catch (Exception e) {
            // A read failure is passed to the caller. Any other failure in wrapping or reporting is
            // ignored, and the response obtained so far is returned.
            e.printStackTrace();
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }
        if (response == null) {
            throw new IOException();
        }
        return response;
    }
}
