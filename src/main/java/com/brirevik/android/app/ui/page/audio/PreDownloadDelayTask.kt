/*
 * Calls downloadChapters after a delay, with batch and download-all both off. Cancelling during
 * the delay skips the download.
 */
package com.brirevik.android.app.ui.page.audio

import kotlinx.coroutines.delay

suspend fun AudioBookViewModel.preDownloadDelayTask(bookSkuId: String) {
    delay(2000) // 延迟2秒
    downloadChapters(bookSkuId, isBatchMode = false, isDownloadAll = false)
}
