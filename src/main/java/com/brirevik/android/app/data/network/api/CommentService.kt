/*
 * Declares Retrofit suspend endpoints for book comments: reading, liking and unliking, posting,
 * per-paragraph counts and chapter likes. Every path starts with a slash, so Retrofit resolves it
 * against the host root rather than under any path in the base URL. Unliking goes through the
 * generic HTTP annotation because Retrofit's own DELETE annotation cannot carry a body, and this
 * call sends the same request bean as liking. Parameter defaults are Kotlin defaults, evaluated at
 * each call that omits them, so the userId default reads UserManager afresh every time.
 */
package com.brirevik.android.app.data.network.api

import com.brirevik.android.app.data.model.ChapterLikeRequestBean
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentLikeRequestBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.annotation.Cache
import com.brirevik.android.app.data.network.annotation.CacheParamsPath
import com.brirevik.android.app.data.network.annotation.Interval
import app.user.UserManager
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 评论相关
 */
interface CommentService {
    /**
     * Retrofit ignores the Interval, CacheParamsPath and Cache markers; only code that reads the
     * method's annotations acts on them. Every query is sent even when left at its default. Empty
     * strings go out as parentId=, chapterId= and paragraphId= rather than being dropped, and an
     * untouched call sends offset=1&limit=20&sort=1&showRepliesNumber=0.
     */
    @Interval(minInterval = 1000)
    @CacheParamsPath
    @Cache(cacheType = 2)
    @GET("/api/v1/bookcommentapp/{bookId}/comments")
    suspend fun getCacheCommentList(
        @Path("bookId") bookId: String?,
        // query
        @Query("parentId") parentId: String = "",
        // query
        // 章节id
        @Query("chapterId") chapterId: String = "",
        // query
        @Query("paragraphId") paragraphId: String = "",
        // query
        // 偏移量
        @Query("offset") offset: Int = 1,
        // query
        // limit
        @Query("limit") limit: Int = 20,
        // query
        @Query("sort") sort: Int = 1,
        // query 最近几条回复 现在默认0
        @Query("showRepliesNumber") showRepliesNumber: Int = 0,
    ): BaseResponse<CommentBean?>?

    @GET("/api/v1/bookcommentapp/comment/{id}")
    suspend fun getCommentDetail(
        @Path("id") id: String
    ): BaseResponse<CommentListBean?>?

    // 喜欢评论
    @POST("/api/v1/bookcommentapp/{bookId}/comment/{id}/like")
    suspend fun likeComment(
        @Path("bookId") bookId: String?,
        @Path("id") id: String?,
        @Body body: CommentLikeRequestBean,
    ): BaseResponse<String?>?

    // 取消喜欢评论
    @HTTP(method = "DELETE", path = "/api/v1/bookcommentapp/{bookId}/comment/{id}/like", hasBody = true)
    suspend fun unlikeComment(
        @Path("bookId") bookId: String?,
        @Path("id") id: String?,
        @Body body: CommentLikeRequestBean,
    ): BaseResponse<String?>?

    @Interval(minInterval = 1000)
    @CacheParamsPath
    @Cache(cacheType = 2, store = 2)
    @GET("/api/v1/bookcommentapp/{bookId}/comment/like")
    suspend fun getUserLikeCommentList(
        @Path("bookId") bookId: String?,
        @Query("userId") userId: String = UserManager.getInstance().userId,
        // query
        @Query("type") type: Int = 1
    ): BaseResponse<List<String?>?>?

    @GET("/api/v1/bookcommentapp/{bookId}/paragraphCount/comments")
    suspend fun getParagraphBubble(
        @Path("bookId") bookId: String?,
        // 章节id
        @Query("chapterId") chapterId: String = "",
    ): BaseResponse<List<PurchaseBubbleBean>>?

    @POST("/api/v1/bookcommentapp/comment")
    suspend fun commentPost(@Body commentPost: CommentPostBean): BaseResponse<String>?

    // 喜欢章节评论
    @POST("/api/v3/chapterapp/book/chapter/updatelikes")
    suspend fun likeChapterComment(@Body body: ChapterLikeRequestBean): BaseResponse<Boolean>?

}
