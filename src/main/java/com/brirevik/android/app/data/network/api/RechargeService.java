/*
 * A single Retrofit suspend call that fetches recharge retention data for a template.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.RechargeRetentionBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RechargeService {

    /**
     * If templateId is null, Retrofit leaves the query parameter out rather than sending an empty
     * value.
     */
    @GET("/api/v2/orderapp/product/retention")
    @Nullable
    Object getRechargeRetention(@Query("templateId") @Nullable String templateId, @NotNull Continuation<? super BaseResponse<RechargeRetentionBean>> continuation);
}
