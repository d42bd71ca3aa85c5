/*
 * Fetches a book's price info, then on the main thread caches it in priceManager only on success,
 * stores the unlock report params and posts the chapter number on the chapter_price_notify bus.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.reader.chapter.ShortUnlockParams

internal suspend fun ShortViewModel.loadChapterPriceAsync(unlockParams: ShortUnlockParams) {
    val priceModel = fetchPriceInfo(bookId = unlockParams.bookId)
    withContext(Dispatchers.Main) {
        if (priceModel.isSuccess) {
            priceManager.putPrice(unlockParams.bookId, priceModel.getOrNull())
        }
        putUnlockReportParams(unlockParams)
        LiveEventBus.get("chapter_price_notify", Int::class.java)
            .post(unlockParams.chapterNumber)
    }
}
