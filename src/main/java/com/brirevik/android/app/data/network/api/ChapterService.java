/*
 * Retrofit interface for chapter pricing and chapter unlocking, both suspend-style.
 * getChapterPrice is the only method here that carries the @CacheParamsPath and
 * @Interval(minInterval = 2000) annotations, which are kept at runtime and so can be read from the
 * Method by reflection.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ChapterPriceResponseBean;
import com.brirevik.android.app.data.model.ChapterUnlockBean;
import com.brirevik.android.app.data.model.UnLockRequestBean;
import com.brirevik.android.app.data.network.BaseResponse;
import com.brirevik.android.app.data.network.annotation.CacheParamsPath;
import com.brirevik.android.app.data.network.annotation.Interval;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChapterService {
    /**
     * Of the seven query parameters only bookSkuId is nullable, and it is dropped when null; the
     * ints and isRemaining are always sent.
     */
    @GET("api/v1/strategyapp/bookprice/chapter")
    @CacheParamsPath
    @Interval(
            minInterval = 2000
    )
    @Nullable
    Object getChapterPrice(@Query("bookSkuId") @Nullable String bookSkuId, @Query("startOrder") int startOrder, @Query("startIndex") int startIndex, @Query("chapterType") int chapterType, @Query("count") int count, @Query("isRemaining") boolean isRemaining, @Query("expGroup") int expGroup, @NotNull Continuation<? super BaseResponse<ChapterPriceResponseBean>> $completion);

    /**
     * {type} is filled from the int argument, so 1 gives .../paychapterunlock/1, and the bean is
     * written as the body by the configured converter.
     */
    @POST("api/v1/strategyapp/purchasebook/paychapterunlock/{type}")
    @Nullable
    Object chapterUnlock(@Body @NotNull UnLockRequestBean request, @Path("type") int type, @NotNull Continuation<? super BaseResponse<ChapterUnlockBean>> $completion);
}
