package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterContentSplitRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

/**
 * Asks for all listed chapter numbers of one chapter type in a single request, keyed by the book's
 * SKU.
 */
suspend fun fetchSplitChapterContent(
    factory: ApiFactory,
    chaptersToDownload: List<Int>,
    chapterType: Int,
    bookSkuId: String,
): BaseResponse<List<ChapterInBookModel>> {
    val body = ChapterContentSplitRequestBean(chaptersToDownload, chapterType)
    return factory.create(ReaderService::class.java).getSuspendSplitChapterContent(bookSkuId, body)
}
