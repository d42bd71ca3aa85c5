package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.ChapterDiscountOptionBean;
import com.brirevik.android.app.data.model.ReaderResult;
import com.brirevik.android.app.data.network.BaseResponse;
import com.brirevik.android.app.data.network.annotation.Cache;
import com.brirevik.android.app.data.network.annotation.CacheParamsPath;
import com.brirevik.android.app.data.network.annotation.Interval;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 目录页
 */
public interface TOCService {

    /**
     * 获取阅读数据
     */
    @CacheParamsPath
    @Cache(cacheType = 2, store = 2)
    @Interval(minInterval = 1000)
    @GET("/api/v3/chapterapp/book/{bookSkuId}/paychapters/{type}")
    @Nullable
    Object getReaderResult(@Path("bookSkuId") @Nullable String bookSkuId, @Path("type") int scene, @NotNull Continuation<? super BaseResponse<ReaderResult>> continuation);

    /**
     * 获取章节折扣购买选项
     */
    @CacheParamsPath
    @Cache(cacheType = 2, store = 1)
    @Interval(minInterval = 1000)
    @GET("api/v1/strategyapp/bookprice/discount")
    @Nullable
    Object getChapterPurchaseOption(@Query("bookSkuId") @Nullable String bookSkuId, @NotNull Continuation<? super BaseResponse<ChapterDiscountOptionBean>> continuation);
}
