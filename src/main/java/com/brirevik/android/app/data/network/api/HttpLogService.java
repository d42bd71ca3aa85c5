package com.brirevik.android.app.data.network.api;

import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

import nullness.Nullable2;

public interface HttpLogService {
    /**
     * The RequestBody is sent as given, without going through a converter.
     */
    @POST("api/v1/httplogapp/httplog/log")
    @Nullable2
    Object uploadHttpLog(@Body @NotNull RequestBody requestBody, @NotNull Continuation<? super BaseResponse<Object>> $completion);
}
