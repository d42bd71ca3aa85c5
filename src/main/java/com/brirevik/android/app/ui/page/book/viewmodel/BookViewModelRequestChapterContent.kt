/*
 * Builds a chapter content request from the given ids and the reader's current chapter type. It
 * then sends that request for the book SKU through a ReaderService created by the ApiFactory and
 * returns the raw response.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.ChapterContentRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

internal suspend fun BookViewModel.requestChapterContent(
    apiFactory: ApiFactory,
    preIds: List<Int?>,
    bookSkuId: String
): BaseResponse<List<ChapterInBookModel>> {
    // Null ids are dropped, so a list of only nulls sends an empty id list.
    val bean = ChapterContentRequestBean(preIds.filterNotNull(), readerManager.currentChapterType())
    val readerService: ReaderService = apiFactory.create(ReaderService::class.java)
    return readerService.getSuspendChapterContent(bookSkuId, bean)
}
