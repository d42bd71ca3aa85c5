/*
 * Requests split chapter content for one book from ReaderService in two ways. The public overload
 * puts the chapter numbers and chapter type into a request body. The internal overload passes them
 * as separate arguments, plus either an md5 or the current time.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterContentSplitRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.common.util.AppUtils2

suspend fun fetchSplitChapterContent(
    factory: ApiFactory,
    chaptersToDownload: List<Int>,
    chapterType: Int,
    bookSkuId: String,
): BaseResponse<List<ChapterInBookModel>> {
    // The chapter list and type go together in one body, while the book SKU id is sent as its own
    // argument.
    val body = ChapterContentSplitRequestBean(chaptersToDownload, chapterType)
    return factory.create(ReaderService::class.java).getSuspendSplitChapterContent(bookSkuId, body)
}

internal suspend fun fetchSplitChapterContent(
    reFactory: ApiFactory,
    md5: String?,
    bookSkuId: String,
    uncachedChapterNumbers: List<Int>,
    chapterType: Int
): BaseResponse<List<ChapterInBookModel>> {
    val service = reFactory.create(ReaderService::class.java)
    // Without an md5 the request carries the current time instead.
    return if (md5.isNullOrEmpty()) {
        val ut = AppUtils2.getCurrentTimeMillisString()
        service.getSuspendManySplitChapterContentWithUt(
            bookSkuId, uncachedChapterNumbers, chapterType, ut = ut
        )
    } else {
        // A non-empty md5 is sent as given and no time value is added. A null md5 and an empty one
        // both take the time branch.
        service.getSuspendManySplitChapterContent(bookSkuId, uncachedChapterNumbers, chapterType, md5 = md5)
    }

}
