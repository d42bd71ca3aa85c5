/*
 * Fetches the price for the chapter number held in pageCount, using getChapterPrice.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.PageLoadParams
import com.brirevik.android.app.data.model.ChapterPriceResponseBean

internal suspend fun BookViewModel.loadPriceResult(
    priceLoadParams: PageLoadParams
): Result<ChapterPriceResponseBean> {
    return getChapterPrice(priceLoadParams.pageCount)
}
