/*
 * Fetches the content of several chapters by order number in one ReaderService call, created from
 * this ApiFactory. chapterType is sent as isContentSorted.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

internal suspend fun ApiFactory.requestChapterContent(
    md5: String?,
    bookSkuId: String,
    chapterNumbers: List<Int>,
    chapterType: Int
): BaseResponse<List<ChapterInBookModel>> {
    val service = this.create(ReaderService::class.java)
    // A non-empty md5 selects the md5-keyed endpoint. A null or empty md5 falls back to the ut
    // variant, which sends the current time in milliseconds as a string.
    return if (!md5.isNullOrEmpty()) {
        service.getSuspendManyChapterContent(
            bookSkuId = bookSkuId,
            orders = chapterNumbers,
            isContentSorted = chapterType,
            md5 = md5)
    } else {
        service.getSuspendManyChapterContentWithUt(
            bookSkuId = bookSkuId,
            orders = chapterNumbers,
            isContentSorted = chapterType,
            ut = AppUtils2.getCurrentTimeMillisString()
        )
    }
}
