/*
 * Requests split chapter content for a book SKU. It wraps the non-null ids and the current chapter
 * type in a split request bean, creates a ReaderService from the ApiFactory and returns its
 * response unchanged.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.ChapterContentSplitRequestBean
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ReaderService

internal suspend fun BookViewModel.requestSplitChapterContent(
    apiFactory: ApiFactory,
    preIds: List<Int?>,
    bookSkuId: String
): BaseResponse<List<ChapterInBookModel>> {
    // filterNotNull removes null ids, so an input of only nulls produces an empty id list.
    val bean = ChapterContentSplitRequestBean(preIds.filterNotNull(), readerManager.currentChapterType())
    val readerService: ReaderService = apiFactory.create(ReaderService::class.java)
    return readerService.getSuspendSplitChapterContent(bookSkuId, bean)
}
