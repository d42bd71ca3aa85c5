package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterContentRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

suspend fun fetchChapterContent(
    apiFactory: ApiFactory,
    chaptersToDownload: List<Int>,
    chapterType: Int,
    bookSkuId: String
): BaseResponse<List<ChapterInBookModel>> {
    // The chapter list and type go inside a request bean. This call sends neither md5 nor a
    // timestamp.
    val chapterContentRequestBean = ChapterContentRequestBean(
        chaptersToDownload,
        chapterType
    )
    val readerService1 = apiFactory.create(ReaderService::class.java)
    return readerService1.getSuspendChapterContent(bookSkuId, chapterContentRequestBean)
}
