/*
 * Publishes a Success unlock state, then emits a ChapterUnlocked event with the same book id and
 * count. The emit call is why this function suspends.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 解锁成功回调
 */
internal suspend fun OfflineDownloadViewModel.onUnlockSuccess(bookSkuId: String, unlockedCount: Int) {
    Logger.info("OfflineDownloadViewModel", "解锁成功: $bookSkuId, 数量: $unlockedCount")
    _unlockState.value = UnlockState.Success(bookSkuId, unlockedCount)

    // 发送章节解锁事件
    chapterState.emit(
        BookEvent.ChapterUnlocked(
            bookSkuId,
            unlockedCount,
        ),
    )
}
