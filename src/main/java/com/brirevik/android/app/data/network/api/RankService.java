/*
 * Retrofit suspend endpoints for ranking data, each decoded as BaseResponse<RankBean>. They cover
 * a page fetch and a per-item fetch, and each sends isShort as a true/false query flag.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.RankBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RankService {

    @GET("/api/v3/bookapp/ranking/page")
    @Nullable
    Object getRankHome(@Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<RankBean>> continuation);

    /**
     * Hits the same path as getRankHome and differs only by adding a nodeId query parameter.
     */
    @GET("/api/v3/bookapp/ranking/page")
    @Nullable
    Object getRankAlGoHome(@Query("nodeId") @NotNull String nodeId, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<RankBean>> continuation);

    /**
     * Retrofit drops a null itemId from the query string. The refresh value is sent as its decimal
     * int.
     */
    @GET("/api/v3/bookapp/ranking/item")
    @Nullable
    Object getRankNodeChild(@Query("itemId") @Nullable String nodeChildId, @Query("refresh") int refresh, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<RankBean>> continuation);
}
