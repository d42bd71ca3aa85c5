package com.brirevik.android.app.ui.page.book.viewmodel

import logging.Logger

/**
 * 开始下载整本书
 */
internal fun OfflineDownloadViewModel.startDownloadBook(bookSkuId: String) {
        try {
            Logger.info("OfflineDownloadViewModel", "开始下载整本书: $bookSkuId")
            val chapterList = downloadManager.getChapterList(bookSkuId)
            // Checked before the book lookup, so an empty list fails without querying the
            // repository.
            if (chapterList.isEmpty()) {
                _downloadState.value = BookRepository2.Error("章节列表为空")
                return
            }
            val book = bookRepository.getBook(bookSkuId)
            if (book == null) {
                _downloadState.value = BookRepository2.Error("未找到书籍信息")
                return
            }
            // Downloading is set only once chapters and book info, needed for chapterType, are
            // both present.
            _downloadState.value = BookRepository2.Downloading(bookSkuId)
            downloadManager.downloadBook(bookSkuId, chapterList, book.chapterType, callback = createDownloadCallback(bookSkuId))
        } catch (e: Exception) {
            Logger.error("OfflineDownloadViewModel", "开始下载失败", e)
            _downloadState.value = BookRepository2.Error(e.message ?: "下载失败")
        }
    }
