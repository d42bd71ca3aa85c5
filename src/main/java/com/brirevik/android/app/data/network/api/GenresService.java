package com.brirevik.android.app.data.network.api;

import com.brirevik.android.app.data.model.GenreTagSearchBookBean;
import com.brirevik.android.app.data.model.GenresBean;
import com.brirevik.android.app.data.model.GenresFilterRuleBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

import nullness.Nullable2;

public interface GenresService {
    @GET("api/v3/bookapp/categories/taglist")
    @Nullable2
    Object getGenresList(@Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenresBean>> $completion);

    /**
     * The leading "/" resolves from the host root, unlike the other two paths in this interface.
     */
    @GET("/api/v1/configcenterapp/config/category/initial")
    @Nullable2
    Object getGenresFilterRule(@Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenresFilterRuleBean>> $completion);

    /**
     * Each nullable filter is left out of the query when null. order is declared non-null.
     */
    @GET("api/v3/bookapp/categories/searchbooks")
    @Nullable2
    Object getGenreSearchBooks(@Query("channel") @Nullable2 String channel, @Query("initialCategory") @Nullable2 String initialCategory, @Query("initialTag") @Nullable2 String initialTag, @Query("additionalTags") @Nullable2 String additionalTags, @Query("status") @Nullable2 String status, @Query("words") @Nullable2 String words, @NotNull @Query("order") String order, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenreTagSearchBookBean>> $completion);
}
