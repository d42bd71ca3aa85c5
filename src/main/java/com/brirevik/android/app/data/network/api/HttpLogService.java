/*
 * A single suspend POST that uploads an HTTP log as a prebuilt okhttp RequestBody, which Retrofit
 * sends as-is without a converter, and resumes with a BaseResponse whose data is an untyped
 * Object.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpLogService {
    @POST("api/v1/httplogapp/httplog/log")
    @Nullable
    Object uploadHttpLog(@Body @NotNull RequestBody requestBody, @NotNull Continuation<? super BaseResponse<Object>> $completion);
}
