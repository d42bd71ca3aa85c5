/*
 * Logs a failed chapter download with its number and error, and changes no state or event.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 章节下载失败时的回调（供下载回调调用）
 */
fun OfflineDownloadViewModel.onChapterDownloadFailed(chapterNumber: Int, error: Throwable) {
    Logger.error("OfflineDownloadViewModel", "章节下载失败: chapter=$chapterNumber", error)
}
