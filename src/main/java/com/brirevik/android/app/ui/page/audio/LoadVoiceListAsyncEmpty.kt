/*
 * Handles an empty timbre list by clearing the manager's timbres, reloading book data only when
 * the SKU differs from the current book, and returning 0.
 */
package com.brirevik.android.app.ui.page.audio

import logging.Logger

suspend fun ShortAudioBookActivity.loadVoiceListAsyncEmpty(reloadOTC: Boolean): Int {
    shortAudioManager?.timbres = emptyList()

    if (!shortAudioManager.isCurrentBook(bookSkuId2)) {
        Logger.log("ShortAudioBookActivityTag", "切换到新书: bookId=$bookId, skuId=$bookSkuId2")
        verifyNetwork()
        loadBookData(reloadOTC = reloadOTC)
    }
    Logger.log("ShortAudioBookActivityTag", "数据初始化完成")
    return 0
}
