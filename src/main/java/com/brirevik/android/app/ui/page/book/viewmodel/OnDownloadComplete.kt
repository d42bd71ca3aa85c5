/*
 * Turns a finished run into three outputs in order: a final download state, a one-shot result on
 * the events stream, then DownloadCompleted on the chapter stream.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import activity.stack.ActivityStack
import app.toast.ToastUtils
import com.brirevik.android.app.R
import logging.Logger

/**
 * 下载完成时的处理（供下载回调调用）
 */
suspend fun OfflineDownloadViewModel.onDownloadComplete(
    bookSkuId: String,
    successCount: Int,
    failedCount: Int
) {
    Logger.info("OfflineDownloadViewModel", "下载完成: $bookSkuId, 成功: $successCount, 失败: $failedCount")

    // Any failure gives CompletedWithErrors; for example, 8 succeeded and 2 failed yields
    // CompletedWithErrors(id, 8, 2).
    _downloadState.value = if (failedCount > 0) {
        OfflineDownloadState.CompletedWithErrors(bookSkuId, successCount, failedCount)
    } else {
        OfflineDownloadState.Completed(bookSkuId, successCount)
    }

    // The toast shows only for a clean run with at least one chapter, so a run with 0 successes
    // and 0 failures stays silent.
    if (failedCount == 0 && successCount > 0) {
        ToastUtils.showToast(
            ActivityStack.instance.top,
            R.string.download_complete,
        )
    }
    _events.emit(
        DownloadCompleteResult(
            bookSkuId = bookSkuId,
            successCount = successCount,
            failedCount = failedCount,
            isSuccess = failedCount == 0
        )
    )

    _chapterState.emit(BookEvent.DownloadCompleted(bookSkuId))
}
