/*
 * Declares Retrofit suspend endpoints for scene recommendations, member and short-book products,
 * reach popups and author book lists. The two getSceneBook overloads hit the same path and differ
 * only in their queries: one sends isShort, while the other sends index and chapterType, which
 * default to -1 and 0 and are still sent when omitted. getProductList returns the raw Response
 * with an unparsed body, so the caller must check the status, parse the bytes itself and close the
 * body.
 */
package com.brirevik.android.app.data.network.api

import com.brirevik.android.app.data.model.AuthorBookResponseBean
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.ReachPopResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.BaseResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 核心书籍相关
 */
interface SceneBookService {
    // 获取场景书籍推荐
    @GET("api/v3/bookapp/book/recommend/{sceneid}")
    suspend fun getSceneBook(
        @Path("sceneid") sceneId: String?, @Query("bookSkuId") bookSkuId: String?,
        @Query("chapterNum") chapterNum: Int, @Query("isShort") isShort: Boolean
    ): BaseResponse<SceneBookBean>

    // 获取场景书籍推荐
    @GET("api/v3/bookapp/book/recommend/{sceneid}")
    suspend fun getSceneBook(
        @Path("sceneid") sceneId: String?, @Query("bookSkuId") bookSkuId: String?,
        @Query("chapterNum") chapterNum: Int, @Query("index") chapterIndex: Int = -1,
        @Query("chapterType") isContentSorted: Int = 0
    ): BaseResponse<SceneBookBean>

    @GET("/api/v2/orderapp/product/readerproduct")
    suspend fun getMemberProduct(
        //query
        @Query("scenes") Bannerscenes: Int,
    ): BaseResponse<List<MemberProductResponseBean>>

    /**
     * Both the envelope and its data are nullable, so a caller must handle a missing response as
     * well as missing data.
     */
    @GET("/api/v1/pushmessageapp/ReachPopup/list")
    suspend fun getReachPop(): BaseResponse<ReachPopResponseBean?>?

    @GET("/api/v2/orderapp/product/shortbooklist")
    suspend fun getShortMemberProduct(
        @Query("bookSkuId") bookSkuId: String?,
        @Query("isPrepare") isPrepare: Boolean): BaseResponse<List<MemberProductResponseBean>>

    /**
     * Retrofit drops a null authorId from the query. pageSize, pageIndex and isShort are always
     * sent, with the Boolean written as true or false.
     */
    @GET("api/v3/bookapp/author/books")
    suspend fun getAuthorBookList(
        // query
        @Query("authorId") authorId: String?,
        //query
        @Query("pageSize") pageSize: Int,
        //query
        @Query("pageIndex") pageIndex: Int,
        //query
        @Query("isShort") isShort: Boolean,
    ): BaseResponse<AuthorBookResponseBean?>?

    @GET("api/v1/orderapp/product/productlist")
    suspend fun getProductList(
        //query
        @Query("position") position: Int,
        //query
        @Query("isUnlimitedBook") isUnlimitedBook: Boolean,
        //query
        @Query("isPrepare") isPrepare: Boolean,
        //query
        @Query("bookSkuId") bookSkuId: String?
    ): Response<ResponseBody>
}
