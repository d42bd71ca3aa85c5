/*
 * Retrofit interface for bookstore browsing: the home page, tag lists and their books, bookstore
 * nodes and their books, search results and search-page data. Every method except getUserTag is
 * suspend-style (Continuation last, Object return resumed with a BaseResponse); getUserTag returns
 * an RxJava Observable. Most listing calls page with pageSize and pageIndex, and several pass an
 * isShort flag, which Retrofit sends as the text true or false.
 */
package com.brirevik.android.app.data.network.api;

import org.jetbrains.annotations.Nullable;
import com.brirevik.android.app.data.model.BookstoreNodeBean;
import com.brirevik.android.app.data.model.HomePageBean;
import com.brirevik.android.app.data.model.NodeBookBean;
import com.brirevik.android.app.data.model.SearchAggregationResponseBean;
import com.brirevik.android.app.data.model.SearchShowResponseBean;
import com.brirevik.android.app.data.model.TagBean;
import com.brirevik.android.app.data.model.TagBookBean;
import com.brirevik.android.app.data.model.UserTagBean;
import com.brirevik.android.app.data.network.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BookstoreService {

    /**
     * The user's tags; network is 1 when the device has a connection, else 0.
     */
    @GET("api/v1/userapp/user/usertag")
    @NotNull
    Observable<BaseResponse<List<UserTagBean>>> getUserTag(@Query("network") int network);

    /**
     * r and isShort are both always sent; for r = 3 and isShort false, the query is
     * ?r=3&isShort=false.
     */
    @GET("api/v3/bookapp/home/homepage")
    @Nullable
    Object getHomePage(@Query("r") int r, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<HomePageBean>> $completion);

    @GET("api/v3/bookapp/book/taglist")
    @Nullable
    Object getTagList(@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @NotNull Continuation<? super BaseResponse<TagBean>> $completion);

    @GET("api/v3/bookapp/book/tagbooklist")
    @Nullable
    Object getTagBookList(@Query("tagId") @Nullable String tagId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @NotNull Continuation<? super BaseResponse<TagBookBean>> $completion);

    /**
     * nodeId is nullable and left out of the query when null; refresh is an int that is sent
     * exactly as given.
     */
    @GET("api/v3/bookapp/home/nodelist/novel")
    @Nullable
    Object getBookstoreNodesList(@Query("r") int r, @Query("nodeId") @Nullable String nodeId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("refresh") int refresh, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<BookstoreNodeBean>> $completion);

    /**
     * Same path as getNodeBookListRandom; this one sends no r parameter.
     */
    @GET("api/v3/bookapp/home/nodebooklist")
    @Nullable
    Object getNodeBookList(@Query("nodeId") @NotNull String nodeId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<NodeBookBean>> $completion);

    @GET("api/v3/bookapp/home/nodebooklist")
    @Nullable
    Object getNodeBookListRandom(@Query("r") int r, @Query("nodeId") @NotNull String nodeId, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @Query("isShort") boolean isShort, @NotNull Continuation<? super BaseResponse<NodeBookBean>> $completion);

    /**
     * A null keyword is left out of the query instead of being sent empty.
     */
    @GET("api/v3/bookapp/search/page")
    @Nullable
    Object getSearchTextBooks(@Query("keyword") @Nullable String keyword, @Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex, @NotNull Continuation<? super BaseResponse<SearchAggregationResponseBean>> $completion);

    /**
     * Takes no arguments, so the GET carries only the path.
     */
    @GET("api/v3/bookapp/search/show")
    @Nullable
    Object getSearchShow(@NotNull Continuation<? super BaseResponse<SearchShowResponseBean>> $completion);
}
