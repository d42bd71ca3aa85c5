/*
 * Downloads a run of chapters, but first moves the start forward to the first chapter at or after
 * the requested one that cannot be read yet. Chapter numbers are read through the book's
 * chapterType. The manager gets the adjusted start, the unchanged count and the discount id.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.room.repository.BookDataSource
import logging.Logger

/**
 * 下载章节范围
 */
internal fun OfflineDownloadViewModel.downloadChapterRange(
    startChapter: Int,
    chapterCount: Int,
    bookSkuId: String,
    discountId: String,
) {
    try {
        Logger.info("OfflineDownloadViewModel", "从第 $startChapter 章下载 $chapterCount 章")

        // 先确定实际起始章节（可能需要延伸到第一个未解锁章节）
        val chapters = downloadManager.getChapterList(bookSkuId)
        // An empty list ends here with an Error, before the state is ever set to Downloading.
        if (chapters.isEmpty()) {
            _downloadState.value = OfflineDownloadState.Error("章节列表为空")
            return
        }

        // 获取书籍的 chapterType
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        // If the book is not found, chapterType 0 is used.
        val chapterType = book?.chapterType ?: 0

        // 找到起始章节或之后的第一个未解锁章节（使用此书的 chapterType 来识别章节）
        val targetChapters = chapters.filter { chapter ->
            chapter.getUseChapterNumber(chapterType) >= startChapter
        }
        
        // 从目标章节中找到第一个未解锁的章节
        val firstUnlocked = targetChapters.firstOrNull { !it.canRead() }
        
        // For example, with a requested start of 5, chapters 5 and 6 readable and 7 not, the
        // download begins at 7. If every chapter from 5 on is readable, it stays at 5.
        val actualStartChapter = if (firstUnlocked != null) {
            // 如果找到了未解锁章节，从它开始
            val chapterNum = firstUnlocked.getUseChapterNumber(chapterType)
            Logger.info("OfflineDownloadViewModel", "从当前章 $startChapter 往后找到第一个未解锁章节: $chapterNum")
            chapterNum
        } else {
            // 如果从当前章往后都是已解锁的，使用原始起始章
            Logger.info("OfflineDownloadViewModel", "从第 $startChapter 章往后所有章节都已解锁或免费，使用原始起始章节")
            startChapter
        }

        _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)

        downloadManager.downloadChapterRange(
            bookSkuId,
            actualStartChapter,
            chapterCount,
            discountId,
            createDownloadCallback(bookSkuId),
        )
    } catch (e: Exception) {
        Logger.error("OfflineDownloadViewModel", "下载章节范围失败", e)
        _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
    }
}
