/*
 * Fetches several split chapters in one ReaderService call, created from this ApiFactory. The
 * chapter numbers are sent as indexs and chapterType as isContentSorted.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

internal suspend fun ApiFactory.requestSplitChapterContent(
    md5: String?,
    bookSkuId: String,
    chapterNumbers: List<Int>,
    chapterType: Int
): BaseResponse<List<ChapterInBookModel>> {
    val service = this.create(ReaderService::class.java)
    // The md5 endpoint is used only when md5 is non-empty. Otherwise the ut variant is called with
    // the current time in milliseconds as a string.
    return if (!md5.isNullOrEmpty()) {
        service.getSuspendManySplitChapterContent(
            bookSkuId = bookSkuId,
            indexs = chapterNumbers,
            isContentSorted = chapterType,
            md5 = md5
        )
    } else {
        service.getSuspendManySplitChapterContentWithUt(
            bookSkuId = bookSkuId,
            indexs = chapterNumbers,
            isContentSorted = chapterType,
            ut = AppUtils2.getCurrentTimeMillisString()
        )
    }
}
