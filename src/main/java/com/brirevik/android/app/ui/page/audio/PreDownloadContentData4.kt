/*
 * Sends one request for split chapter contents through ReaderService when invoked on an
 * ApiFactory, and returns the server's wrapped chapter list.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.data.model.ChapterContentSplitRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

/**
 * Fetches split chapter contents.
 */
internal class PreDownloadContentData4(
    private val chaptersToDownload: List<Int>,
    private val chapterType: Int,
    private val bookSkuId: String,
) {
    /**
     * As a member extension, it is called as factory() inside with(thisObject); the split request
     * bean carries the chapter list and type, and the book id is passed beside it.
     */
    suspend operator fun ApiFactory.invoke(): BaseResponse<List<ChapterInBookModel>> = create(ReaderService::class.java)
        .getSuspendSplitChapterContent(bookSkuId, ChapterContentSplitRequestBean(chaptersToDownload, chapterType))
}
