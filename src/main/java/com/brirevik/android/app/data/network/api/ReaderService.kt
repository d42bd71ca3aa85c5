package com.brirevik.android.app.data.network.api

import com.brirevik.android.app.data.model.ChapterContentRequestBean
import com.brirevik.android.app.data.model.ChapterContentSplitRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 阅读相关接口
 */
interface ReaderService {

    // 获取章节内容
    @GET("api/v3/chapterapp/book/{bookSkuId}/chapter/content/one")
    suspend fun getSuspendManyChapterContent(
        @Path("bookSkuId") bookSkuId: String?,
        //query 章节序号数组
        @Query("orders") orders: List<Int?>,
        // query
        @Query("chapterType") isContentSorted: Int,
        // query 返回的章节的格式
        @Query("format") format: String = "paragraph-md",
        // query
        @Query("md5") md5: String,
    ): BaseResponse<List<ChapterInBookModel>>

    // 获取章节内容
    @GET("api/v3/chapterapp/book/{bookSkuId}/chapter/content/one")
    suspend fun getSuspendManyChapterContentWithUt(
        @Path("bookSkuId") bookSkuId: String?,
        //query 章节序号数组
        @Query("orders") orders: List<Int?>,
        // query
        @Query("chapterType") isContentSorted: Int,
        // query 返回的章节的格式
        @Query("format") format: String = "paragraph-md",
        // query
        @Query("ut") ut: String,
    ): BaseResponse<List<ChapterInBookModel>>

    // 获取split章节内容
    @POST("api/v3/chapterapp/book/{bookSkuId}/paychapter/contentview")
    suspend fun getSuspendSplitChapterContent(
        @Path("bookSkuId") bookSkuId: String?,
        @Body body: ChapterContentSplitRequestBean
    ): BaseResponse<List<ChapterInBookModel>>

    // 获取章节内容
    @POST("api/v3/chapterapp/book/{bookSkuId}/paychapter/contentview")
    suspend fun getSuspendChapterContent(
        @Path("bookSkuId") bookSkuId: String?,
        @Body body: ChapterContentRequestBean
    ): BaseResponse<List<ChapterInBookModel>>

    // 获取split章节内容
    @GET("api/v3/chapterapp/book/{bookSkuId}/chapter/content/one")
    suspend fun getSuspendManySplitChapterContent(
        @Path("bookSkuId") bookSkuId: String?,
        //query 章节序号数组
        @Query("indexs") indexs: List<Int?>,
        // query
        @Query("chapterType") isContentSorted: Int,
        // query 返回的章节的格式
        @Query("format") format: String = "paragraph-md",
        // query
        @Query("md5") md5: String,
    ): BaseResponse<List<ChapterInBookModel>>

    // 获取split章节内容
    @GET("api/v3/chapterapp/book/{bookSkuId}/chapter/content/one")
    suspend fun getSuspendManySplitChapterContentWithUt(
        @Path("bookSkuId") bookSkuId: String?,
        //query 章节序号数组
        @Query("indexs") indexs: List<Int?>,
        // query
        @Query("chapterType") isContentSorted: Int,
        // query 返回的章节的格式
        @Query("format") format: String = "paragraph-md",
        // query
        @Query("ut") ut: String
    ): BaseResponse<List<ChapterInBookModel>>
}
