/*
 * Requests several chapters of one book through ReaderService and returns the response as is. A
 * null or empty md5 selects the variant that sends the current time as ut; otherwise md5 is sent.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

suspend fun fetchManyChapterContent(
    apiFactory: ApiFactory, bookSkuId: String, chaptersToDownload: List<Int>,
    chapterType: Int, md5: String?
): BaseResponse<List<ChapterInBookModel>> {
    val readerService = apiFactory.create(ReaderService::class.java)
    return if (md5.isNullOrEmpty()) {
        // Uses the same service method and argument order as the internal fetchChapterContent
        // overload.
        readerService.getSuspendManyChapterContentWithUt(
            bookSkuId,
            chaptersToDownload,
            chapterType, ut = AppUtils2.getCurrentTimeMillisString()
        )
    } else {
        readerService.getSuspendManyChapterContent(
            bookSkuId,
            chaptersToDownload,
            chapterType, md5 = md5
        )
    }
}
