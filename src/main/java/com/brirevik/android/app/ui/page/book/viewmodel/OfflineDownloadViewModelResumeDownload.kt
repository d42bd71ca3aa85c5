package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 恢复下载
 */
internal fun OfflineDownloadViewModel.resumeDownload(bookSkuId: String) {
        try {
            Logger.info("OfflineDownloadViewModel", "恢复下载: $bookSkuId")
            downloadManager.resumeDownload(bookSkuId)
            // Set only once resumeDownload returns; a throw shows Error instead, with fallback
            // text for a null message.
            _downloadState.value = BookRepository2.Downloading(bookSkuId)
        } catch (e: Exception) {
            Logger.error("OfflineDownloadViewModel", "恢复下载失败", e)
            _downloadState.value = BookRepository2.Error(e.message ?: "恢复失败")
        }
    }
