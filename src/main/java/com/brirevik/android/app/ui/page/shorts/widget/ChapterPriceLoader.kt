/*
 * Fetches the current chapter price for a logged-in user, merges it into the mask view's chapter
 * purchase and rebinds the view. When showLoading is set, the loading state is turned on first and
 * always turned off in the finally block. The retrying-price flag is cleared on every exit, so
 * callers need no cleanup of their own. A failed result skips the rebind and leaves the purchase
 * unchanged, and a thrown exception is logged.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import logging.Logger
import app.reader.chapter.ShortPageLocation

/**
 * 动态获取章节价格
 */
suspend fun loadChapterPrice(bookEndMaskView: BookEndMaskView, showLoading: Boolean, viewModel: ShortViewModel, pageModel: ShortPageLocation) {
    try {
        if (showLoading) {
            bookEndMaskView.setLoadingStateOf(true)
        }
        if (viewModel.isLoggedIn()) {
            val result = viewModel.fetchChapterPrice(pageModel.bookTitle)
            if (result.isSuccess) {
                result.getOrNull()?.let {
                    val chapterPurchase = bookEndMaskView.getChapterPurchaseOf()
                    // If no price object exists yet, the fetched one is attached as it is. If
                    // chapterPurchase itself is null, the safe call skips the assignment.
                    if (chapterPurchase?.discountPrice == null) {
                        chapterPurchase?.discountPrice = it
                    } else {
                        // Otherwise the values are copied into the existing object, so anything
                        // holding that instance sees them. A missing discount price becomes 0.0,
                        // and if the existing discount is null, none of the discount fields are
                        // copied.
                        chapterPurchase.discountPrice?.price = it.price
                        chapterPurchase.discountPrice?.discount?.price = it.discount?.price ?: 0.0
                        chapterPurchase.discountPrice?.discount?.id = it.discount?.id
                        chapterPurchase.discountPrice?.discount?.startAt = it.discount?.startAt
                        chapterPurchase.discountPrice?.discount?.endAt = it.discount?.endAt
                    }
                }
                // This rebinds even when the result value is null, using the purchase read back
                // from the view.
                bookEndMaskView.bindChapterPriceFor(pageModel, bookEndMaskView.getChapterPurchaseOf(), false)
                if (showLoading) {
                    bookEndMaskView.setLoadingStateOf(false)
                }
            }
        } else {
            Logger.log("ReaderViewModel", "User not login.")
        }
    } catch (e: Exception) {
        Logger.error("BookEndMaskView", "getChapterPrice: 获取章节价格失败", e)
        if (showLoading) {
            bookEndMaskView.setLoadingStateOf(false)
        }
    } finally {
        bookEndMaskView.setRetryingPriceOf(false)
        if (showLoading) {
            bookEndMaskView.setLoadingStateOf(false)
        }
    }
}
