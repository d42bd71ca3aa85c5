/*
 * Delegates to loadChapterPrice for the given book SKU, returning its Result unchanged.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.data.model.ChapterPriceResponseBean

internal suspend fun ShortViewModel.loadBookPrice(bookSkuId: String): Result<ChapterPriceResponseBean> {
    return loadChapterPrice(bookSkuId)
}
