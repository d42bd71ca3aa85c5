/*
 * Retrofit suspend calls for genre browsing: the category tag list, the filter rules and a
 * filtered book search. Each one sends isShort as true or false, and the search pages with
 * pageSize and pageIndex.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.GenreTagSearchBookBean;
import com.brirevik.android.app.data.model.GenresBean;
import com.brirevik.android.app.data.model.GenresFilterRuleBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GenresService {
    @GET("api/v3/bookapp/categories/taglist")
    @Nullable
    Object getGenresList(@Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenresBean>> $completion);

    /**
     * Root-relative because of the leading slash, unlike the two bookapp paths beside it.
     */
    @GET("/api/v1/configcenterapp/config/category/initial")
    @Nullable
    Object getGenresFilterRule(@Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenresFilterRuleBean>> $completion);

    @GET("api/v3/bookapp/categories/searchbooks")
    @Nullable
    Object getGenreSearchBooks(@Query("channel") @Nullable String channel, @Query("initialCategory") @Nullable String initialCategory, @Query("initialTag") @Nullable String initialTag, @Query("additionalTags") @Nullable String additionalTags, @Query("status") @Nullable String status, @Query("words") @Nullable String words, @NotNull @Query("order") String order, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<GenreTagSearchBookBean>> $completion);
}
