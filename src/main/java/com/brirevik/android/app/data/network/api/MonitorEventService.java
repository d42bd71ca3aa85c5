/*
 * Posts a monitor event to the alert report endpoint as a single suspend Retrofit call.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import app.constants2.MonitorEventData;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 监控上报
 */
public interface MonitorEventService {

    /**
     * MonitorEventData is written as the request body by the converter. The response data is left
     * untyped as Object.
     */
    @POST("/api/v1/centerplatform/alert/report")
    @Nullable
    Object postMonitor(@Body @NotNull MonitorEventData monitorEventBean, @NotNull Continuation<? super BaseResponse<Object>> continuation);
}
