/*
 * Records one HttpLogInfo per HTTP call: start and end time, URL, method, CID header, package
 * name, user id when logged in, HTTP code, the response's JSON requestId and the network type, or
 * the error message if the call throws. Every record is stored in the local HttpLogInfoDataSource.
 * Once at least 20 are stored, the first 20 are posted as one JSON array and deleted only after
 * the upload succeeds. The isUploading flag lets only one upload run at a time, and every path
 * that sets it clears it again.
 */
package com.brirevik.android.app.data.network.intercepter;

import com.google.gson.Gson;
import com.brirevik.android.app.application.MyApp;
import com.brirevik.android.app.common.util.AppExecutorUtil;
import com.brirevik.android.app.common.util.NetworkUtils;
import com.brirevik.android.app.data.network.constant.HeaderConstant;
import com.brirevik.android.app.data.room.entity.HttpLogInfo;
import com.brirevik.android.app.data.room.repository.HttpLogInfoDataSource;
import com.sensorsdata.analytics.android.sdk.network.HttpCallback;
import com.sensorsdata.analytics.android.sdk.network.HttpMethod;
import com.sensorsdata.analytics.android.sdk.network.RequestHelper;

import app.common.constant.GlobalConstant;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import app.user.UserSession;

public class HttpLogInfoInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Set only inside the synchronized block in reportHttpLogInfo, but cleared from callback and
     * deferred threads, so it must be volatile for those writes to be seen.
     */
    private volatile boolean isUploading = false;

    /**
     * Deletes the uploaded records by their _id on a deferred thread, and clears the flag only
     * after the delete so the next upload cannot resend the same rows.
     */
    private void deleteCache(final List<HttpLogInfo> httpLogInfoList) {
        AppExecutorUtil.INSTANCE.executeOnDeferredThread(() -> {
            List<Long> values = new ArrayList<>();
            for (HttpLogInfo bean : httpLogInfoList) {
                values.add(bean.get_id());
            }
            Logger.debug("onResponse:delete keys = " + values);
            HttpLogInfoDataSource.Companion.getInstance().deleteByKeys(values);
            isUploading = false;
        });
    }

    private void reportHttpLogInfo(final HttpLogInfo mHttpLogInfo) {
        // The record is stored first, so it is kept even when this call starts no upload.
        HttpLogInfoDataSource.Companion.getInstance().insertHttpLogInfo(mHttpLogInfo);
        // Checking and setting the flag under one lock makes the check atomic: two calls that both
        // saw false would otherwise start two uploads of the same rows.
        synchronized (this) {
            if (isUploading) {
                return;
            }
            isUploading = true;
        }
        List<HttpLogInfo> httpLogInfoList = HttpLogInfoDataSource.Companion.getInstance().getAllHttpLogInfos();
        // With 25 stored records the first 20 are sent and 5 stay. With 19 nothing is sent and the
        // flag is cleared at once.
        int minSizeLimit = 20;
        if (httpLogInfoList.size() >= minSizeLimit) {
            List<HttpLogInfo> logInfoList = new ArrayList<>();
            for (int i = 0; i < httpLogInfoList.size() && i < minSizeLimit; i++) {
                logInfoList.add(httpLogInfoList.get(i));
            }
            String strLogInfoList = new Gson().toJson(logInfoList);
            Logger.debug(strLogInfoList);
            new RequestHelper.Builder(HttpMethod.POST, "https://api.shelfapp.example/" + "api/v1/httplogapp/httplog/log")
                    .jsonData(strLogInfoList)
                    .callback(new HttpCallback.JsonCallback() {

                        @Override
                        public void onFailure(int code, String errorMessage) {
                            // The records stay stored, and clearing the flag lets a later call
                            // retry them.
                            isUploading = false;
                            Logger.debug("onFailure:" + errorMessage);
                        }

                        /**
                         * 上传成功后删除本地log记录
                         */
                        @Override
                        public void onResponse(JSONObject json) {
                            // Only the 20 records that were sent are deleted, not any stored since
                            // the upload began.
                            deleteCache(logInfoList);
                        }
                    }).execute();
        } else {
            // Without this reset, no upload could ever start again.
            isUploading = false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpLogInfo mHttpLogInfo = new HttpLogInfo();
        // The network type is read before the call, so success and failure records hold the same
        // value.
        String mNetworkType = NetworkUtils.INSTANCE.getNetworkType(MyApp.instance);
        Response response = null;
        try {
            Request request = chain.request();
            mHttpLogInfo.setStartTime(System.currentTimeMillis());
            mHttpLogInfo.setUrl(request.url().toString());
            mHttpLogInfo.setHttpMethod(request.method());
            mHttpLogInfo.setCId(request.header(HeaderConstant.CID));
            mHttpLogInfo.setBundleId(GlobalConstant.getPackageName2());
            if (UserSession.isLoggedIn()) {
                mHttpLogInfo.setUserId(UserSession.getUserId());
            }

            response = chain.proceed(request);
            mHttpLogInfo.setEndTime(System.currentTimeMillis());
            mHttpLogInfo.setHttpCode(response.code());
            try {
                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                // Buffers the whole body. Reading a clone of the buffer leaves the body unread for
                // the interceptors and callers further up.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    // Uses the charset named in Content-Type, or UTF-8 when none is given.
                    charset = contentType.charset(UTF8);
                }
                String bodyString = buffer.clone().readString(charset);
                // A body that is not a JSON object throws JSONException, which is ignored, so
                // requestId stays unset while the rest of the record is kept.
                JSONObject responseJson = new JSONObject(bodyString);
                mHttpLogInfo.setRequestId(responseJson.optString("requestId"));
            } catch (JSONException e) {
            }
            mHttpLogInfo.setNetworkType(mNetworkType);
        } catch (Exception e) {
            mHttpLogInfo.setEndTime(System.currentTimeMillis());
            mHttpLogInfo.setErrorMsg(e.getMessage());
            mHttpLogInfo.setNetworkType(mNetworkType);
            throw e;
        } finally {
            Logger.info("Network info: " + mNetworkType);
            // Runs on both success and failure, so every call produces exactly one stored record.
            reportHttpLogInfo(mHttpLogInfo);
        }
        return response;
    }
}
