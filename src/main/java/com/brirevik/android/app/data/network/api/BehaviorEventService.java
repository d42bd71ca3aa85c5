/*
 * Two Retrofit POST calls in suspend style: one sends a generic user-event request bean, and the
 * other sends a request bean and gets back a map from String keys to String-to-Object maps. Each
 * takes a Kotlin Continuation last and returns Object, so it is called from a coroutine and
 * resumes with the BaseResponse.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ABTestBehaviorRequestBean;
import com.brirevik.android.app.data.model.UserEventSyncRequestBean;
import com.brirevik.android.app.data.network.BaseResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BehaviorEventService {
    @POST("api/v1/usereventapp/user/usereventsync")
    @Nullable
    Object postBehaviorEvent(@Body @NotNull UserEventSyncRequestBean<UserEventSyncRequestBean.UserEventReport> request, @NotNull Continuation<? super BaseResponse<Object>> $completion);

    @POST("api/v1/abtestplatformapp/abtest/getABGroupList")
    @Nullable
    Object postABTestBehavior(@Body @NotNull ABTestBehaviorRequestBean request, @NotNull Continuation<? super BaseResponse<Map<String, Map<String, Object>>>> $completion);
}
