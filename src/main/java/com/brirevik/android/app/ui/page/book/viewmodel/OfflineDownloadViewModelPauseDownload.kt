package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 暂停下载
 */
internal fun OfflineDownloadViewModel.pauseDownload(bookSkuId: String) {
        try {
            Logger.info("OfflineDownloadViewModel", "暂停下载: $bookSkuId")
            downloadManager.pauseTask(bookSkuId)
            // Set only once pauseTask returns; on failure the state is left unchanged.
            _downloadState.value = BookRepository2.Paused(bookSkuId)
        } catch (e: Exception) {
            Logger.error("OfflineDownloadViewModel", "暂停下载失败", e)
        }
    }
