/*
 * Publishes a Failed unlock state for the book, using the throwable's message, or a fixed default
 * when it has none.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 解锁失败回调
 */
internal fun OfflineDownloadViewModel.onUnlockFailed(bookSkuId: String, error: Throwable) {
    Logger.error("OfflineDownloadViewModel", "解锁失败: $bookSkuId", error)
    val errorMessage = error.message ?: "解锁失败"
    _unlockState.value = UnlockState.Failed(bookSkuId, errorMessage)
}
