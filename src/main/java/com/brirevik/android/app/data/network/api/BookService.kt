/*
 * Declares Retrofit endpoints for book data as suspend functions, so each must be called from a
 * coroutine: two GETs keyed by book or SKU id that pass order and chapterType as queries, and one
 * POST that sends a request bean as its body.
 */
package com.brirevik.android.app.data.network.api

import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.BookLastListRequestBean
import com.brirevik.android.app.data.model.BookLastListResponseBean
import com.brirevik.android.app.data.model.SkuBookInfoMerge
import com.brirevik.android.app.data.network.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 书籍相关
 */
interface BookService {

    /**
     * bookSkuId fills a path segment, so Retrofit throws on a null value before any request is
     * sent; both the envelope and its data are nullable.
     */
    @GET("api/v3/bookapp/book/{bookSkuId}/profile")
    suspend fun getBookSkuDetailInfo(
        @Path("bookSkuId") bookSkuId: String?,
        @Query("order") order: Int,
        @Query("chapterType") chapterType: Int,
    ): BaseResponse<BookDetailBean?>?

    // 获取书籍详细信息
    @GET("api/v3/bookapp/book/getbookmerge")
    suspend fun getSkuBookInfoMerge(
        @Query("bookId") bookId: String?,
        @Query("bookSkuId") bookSkuId: String?,
        @Query("order") order: Int,
        @Query("chapterType") chapterType: Int,
        @Query("format") format: String = "paragraph-md"
    ): BaseResponse<SkuBookInfoMerge>

    @POST("api/v3/chapterapp/book/chapter/lastlist")
    suspend fun getBookLastList(
        @Body body: BookLastListRequestBean
    ): BaseResponse<List<BookLastListResponseBean>>
}
