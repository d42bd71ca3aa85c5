/*
 * Builds a ReaderService from the given ApiFactory and requests chapter content for one book,
 * returning the service response unchanged. The public overload sends chapter numbers and type in
 * a request body. The internal one passes them as separate arguments, along with either md5 or the
 * current time.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterContentRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.common.util.AppUtils2

suspend fun fetchChapterContent(
    apiFactory: ApiFactory,
    chaptersToDownload: List<Int>,
    chapterType: Int,
    bookSkuId: String
): BaseResponse<List<ChapterInBookModel>> {
    val chapterContentRequestBean = ChapterContentRequestBean(
        chaptersToDownload,
        chapterType
    )
    val readerService1 = apiFactory.create(ReaderService::class.java)
    return readerService1.getSuspendChapterContent(bookSkuId, chapterContentRequestBean)
}

/**
 * Shares its name with the public overload and is told apart by its parameter list, with md5
 * second and the chapter list after bookSkuId.
 */
internal suspend fun fetchChapterContent(
    reFactory: ApiFactory,
    md5: String?,
    bookSkuId: String,
    uncachedChapterNumbers: List<Int>,
    chapterType: Int
): BaseResponse<List<ChapterInBookModel>> {
    val service = reFactory.create(ReaderService::class.java)
    // Without an md5 the request carries the current time instead.
    return if (md5.isNullOrEmpty()) {
        // The time string is read once per call, so each request without an md5 carries a fresh
        // value.
        val ut = AppUtils2.getCurrentTimeMillisString()
        service.getSuspendManyChapterContentWithUt(
            bookSkuId,
            uncachedChapterNumbers,
            chapterType,
            ut = ut
        )
    } else {
        service.getSuspendManyChapterContent(
            bookSkuId, uncachedChapterNumbers, chapterType, md5 = md5
        )
    }
}
