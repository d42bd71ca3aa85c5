package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

internal fun OfflineDownloadViewModel.downloadFromCurrentToEnd(currentChapter: Int, bookSkuId: String, discountId: String) {
        try {
            Logger.info("OfflineDownloadViewModel", "从第 $currentChapter 章下载到结尾")
            // Downloading is shown before the call; if it throws, the catch below replaces it with
            // Error.
            _downloadState.value = BookRepository2.Downloading(bookSkuId)
            downloadManager.downloadFromChapter(bookSkuId, currentChapter, discountId, createDownloadCallback(bookSkuId))
        } catch (e: Exception) {
            Logger.error("OfflineDownloadViewModel", "下载到结尾失败", e)
            _downloadState.value = BookRepository2.Error(e.message ?: "下载失败")
        }
    }
