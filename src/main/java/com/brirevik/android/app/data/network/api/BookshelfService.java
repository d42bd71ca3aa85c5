/*
 * Retrofit endpoints for the bookshelf: one sync POST that returns an RxJava Observable, and three
 * suspend calls (Continuation last) that check whether a pull is needed, page through shelf books
 * and delete entries. lastTimestamp is a nullable Long, and Retrofit leaves a null @Query out of
 * the URL, so passing null sends no lastTimestamp at all.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.BookShelfBean;
import com.brirevik.android.app.data.model.CheckIsPullBookshelfResponseBean;
import com.brirevik.android.app.data.model.DeleteBookSelfRequestBean;
import com.brirevik.android.app.data.model.SyncBookSelfRequestBean;
import com.brirevik.android.app.data.network.BaseResponse;

import kotlin.coroutines.Continuation;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookshelfService {
    /**
     * This is not a suspend call: Retrofit's Observable is cold, so nothing is sent until it is
     * subscribed.
     */
    @POST("api/v1/bookshelfapp/bookshelf/sync")
    @NotNull
    Observable<BaseResponse<Long>> syncBookshelf(@Body @Nullable SyncBookSelfRequestBean request);

    @GET("api/v1/bookshelfapp/bookshelf/need/pull")
    @Nullable
    Object checkIsPullBookshelf(@Query("lastTimestamp") @Nullable Long lastTimestamp, @NotNull Continuation<? super BaseResponse<CheckIsPullBookshelfResponseBean>> $completion);

    /**
     * pageIndex and pageSize are primitive ints, so they are always sent, even when 0.
     */
    @GET("api/v1/bookshelfapp/bookshelf/book")
    @Nullable
    Object getBookShelfBook(@Query("lastTimestamp") @Nullable Long lastTimestamp, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @NotNull Continuation<? super BaseResponse<BookShelfBean>> $completion);

    @HTTP(
            path = "api/v1/bookshelfapp/bookshelf/del",
            method = "DELETE",
            hasBody = true
    )
    @Nullable
    Object delBookshelf(@Body @Nullable DeleteBookSelfRequestBean request, @NotNull Continuation<? super BaseResponse<Long>> $completion);
}
