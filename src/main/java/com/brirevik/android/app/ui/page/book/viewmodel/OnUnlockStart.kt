/*
 * Logs the start, then publishes an Unlocking state carrying the book id and the requested unlock
 * count.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 解锁开始回调
 */
internal fun OfflineDownloadViewModel.onUnlockStart(bookSkuId: String, unlockCount: Int) {
    Logger.info("OfflineDownloadViewModel", "开始解锁: $bookSkuId, 数量: $unlockCount")
    _unlockState.value = UnlockState.Unlocking(bookSkuId, unlockCount)
}
