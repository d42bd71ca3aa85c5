/*
 * Same delegation as loadBookPrice but for prevBookSkuId, returning loadChapterPrice's Result
 * unchanged.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.data.model.ChapterPriceResponseBean

internal suspend fun ShortViewModel.loadPrevBookPrice(prevBookSkuId: String): Result<ChapterPriceResponseBean> {
    return loadChapterPrice(prevBookSkuId)
}
