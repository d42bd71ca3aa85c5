/*
 * Requests the paragraph bubbles for one chapter of the current book, taking the book id from the
 * view model's readerManager. fetchPurchaseBubbleResult wraps this request in execute.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.CommentService

suspend fun ApiFactory.fetchPurchaseBubble(
    viewModel: BookViewModel,
    chapterId: String,
): BaseResponse<List<PurchaseBubbleBean>> {
    val service = create(CommentService::class.java)
    val bookId = viewModel.readerManager.getBookId()
    return service.getParagraphBubble(bookId, chapterId) as BaseResponse<List<PurchaseBubbleBean>>
}
