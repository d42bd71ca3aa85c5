/*
 * Runs fetchPurchaseBubble through ApiFactory's execute, passing this BookViewModel as the source
 * of the book id, so callers get a Result with the chapter's bubbles.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute

import kotlin.Result

suspend fun BookViewModel.fetchPurchaseBubbleResult(chapterId: String): Result<List<PurchaseBubbleBean>> {
    return ApiFactory.getInstance().execute {
        fetchPurchaseBubble(this@fetchPurchaseBubbleResult, chapterId)
    }
}
