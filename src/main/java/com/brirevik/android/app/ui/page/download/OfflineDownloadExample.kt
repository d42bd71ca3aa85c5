/*
 * Wraps the OfflineDownloadManager singleton with ready-made download, task-management and
 * update-check operations for books. Each download method loads the book's chapters from
 * ChapterRepository, narrows them with a filter, and returns early with a warning when nothing is
 * left. It then calls startDownload with a chapterType and a listener. The chapterType comes from
 * the BookDataSource record or, in the retry path, from the existing task. Task methods forward a
 * bookSkuId to the manager and log the result, and the suspend methods must be called from a
 * coroutine.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import logging.Logger

/**
 * 离线下载使用示例
 */
class OfflineDownloadExample {

  /**
   * Shared by the outer class and the nested LoggingDownloadListener, so every log line from this
   * file uses the same tag.
   */
  companion object {
    const val TAG = "OfflineDownloadExample"
  }

  // ==================== 基础下载操作 ====================

  /**
   * 下载指定书籍的所有章节
   */
  fun downloadChapters(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val chapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // Stops before startDownload so the manager is never given an empty chapter list from this
    // path.
    if (chapters.isEmpty()) {
      Logger.w(TAG, "章节列表为空")
      return
    }

    // The book may not be found; the chapterType passed below then falls back to 0 rather than
    // aborting the download.
    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = chapters,
        chapterType = book?.chapterType ?: 0,
        listener = object : ChapterDownloadListenerAdapter() {
          // An inline listener is used here instead of createListener so that a finished download
          // with failures can call logFailedChaptersOf.
          override fun onChapterProgress(
            bookSkuId: String,
            successCount: Int,
            failedCount: Int,
            totalCount: Int
          ) {
            // Integer division truncates, e.g. 3 of 8 chapters gives 3*100/8 = 37.
            val progress = successCount * 100 / totalCount
            Logger.i(
                TAG,
                "下载进度: $progress% ($successCount/$totalCount), 当前章节: $totalCount"
            )
          }

          override fun onProgressUpdate(bookSkuId: String, successCount: Int, failedCount: Int) {
            Logger.i(TAG, "下载完成: 成功 $successCount 章, 失败 $failedCount 章")
            // Failed chapter numbers are only looked up when the reported failure count is
            // non-zero.
            if (failedCount > 0) {
              logFailedChaptersOf(bookSkuId)
            }
          }

          override fun onChapterError(bookSkuId: String, chapterNumber: Int, error: Throwable) {
            Logger.e(TAG, "章节下载失败: $chapterNumber, 错误: ${error.message}")
          }

          override fun onDownloadStart(bookSkuId: String, chapterNumber: Int) {
            // 章节下载已完成
            Logger.d(TAG, "章节下载成功: $chapterNumber")
          }

          override fun onDownloadPaused(bookSkuId: String, chapterCount: Int) {
            Logger.i(TAG, "开始下载: $bookSkuId, 总章节数: $chapterCount")
          }

          override fun onDownloadComplete(bookSkuId: String) {
            Logger.i(TAG, "下载已取消: $bookSkuId")
          }

          override fun onDownloadCancel(bookSkuId: String) {
            Logger.i(TAG, "下载已暂停: $bookSkuId")
          }
        }
    )
  }

  /**
   * Reads the failed chapter numbers stored on the manager's task; nothing is logged if the task
   * is gone or its list is empty.
   */
  private fun logFailedChaptersOf(bookSkuId: String) {
    val status = OfflineDownloadManager.getInstance().getTask(bookSkuId)
    if (status != null && status.orders.isNotEmpty()) {
      Logger.w(TAG, "有 ${status.orders.size} 章下载失败: ${status.orders}")
    }
  }

  /**
   * 下载指定书籍的所有免费章节
   */
  fun downloadAllFreeChapters(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val allChapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // 只下载免费章节
    val freeChapters = allChapters.filter { it.isFree }

    // The filter keeps only chapters whose isFree flag is set, so a book with only paid chapters
    // ends here.
    if (freeChapters.isEmpty()) {
      Logger.w(TAG, "没有免费章节")
      return
    }

    Logger.i(TAG, "下载所有免费章节: 共 ${freeChapters.size} 章")

    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = freeChapters,
        chapterType = book?.chapterType ?: 0,
        listener = createListener()
    )
  }

  /**
   * 下载指定书籍的所有已解锁章节（包括收费的）
   */
  fun downloadUnlockedChapters(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val allChapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // 只下载已解锁章节
    val unlockedChapters = allChapters.filter { it.canRead() }

    // Uses the chapter's canRead() check rather than the raw flags tested in
    // downloadFreeOrUnlocked.
    if (unlockedChapters.isEmpty()) {
      Logger.w(TAG, "没有已解锁章节")
      return
    }

    Logger.i(TAG, "下载所有已解锁章节: 共 ${unlockedChapters.size} 章")

    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = unlockedChapters,
        chapterType = book?.chapterType ?: 0,
        listener = createListener()
    )
  }

  /**
   * 下载当前章以后的所有章节
   */
  fun downloadFromChapter(bookSkuId: String, startOrderNum: Int) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val allChapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // 筛选从指定章节开始的所有章节
    val remainingChapters = allChapters.filter { it.chapterNumber >= startOrderNum }

    // The filter is inclusive and compares chapterNumber, not list position, e.g. startOrderNum 10
    // keeps chapter 10 and every higher number even if numbers have gaps.
    if (remainingChapters.isEmpty()) {
      Logger.w(TAG, "当前章后没有章节")
      return
    }

    Logger.i(
        TAG,
        "下载当前章后所有章节: 从第 $startOrderNum 章到最后，共 ${remainingChapters.size} 章"
    )

    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = remainingChapters,
        chapterType = book?.chapterType ?: 0,
        listener = createListener()
    )
  }

  /**
   * 下载指定范围的章节
   */
  fun downloadChapterRange(
    bookSkuId: String,
    startOrderNum: Int,
    count: Int
  ) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val allChapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // 筛选指定范围内的章节
    val endOrderNum = startOrderNum + count - 1
    // The range is inclusive on both ends: start 5 with count 3 gives endOrderNum 7 and keeps
    // chapters 5, 6 and 7; count 0 gives 5..4, which is empty and returns below.
    val rangeChapters = allChapters.filter {
      it.chapterNumber in startOrderNum..endOrderNum
    }

    if (rangeChapters.isEmpty()) {
      Logger.w(TAG, "指定范围内没有章节")
      return
    }

    // The message reports the requested count, which can differ from rangeChapters.size when some
    // numbers are absent.
    Logger.i(
        TAG,
        "下载章节范围: 从第 $startOrderNum 章开始，共 $count 章"
    )

    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = rangeChapters,
        chapterType = book?.chapterType ?: 0,
        listener = createListener()
    )
  }

  /**
   * 下载所有免费和已解锁章节
   */
  fun downloadFreeOrUnlocked(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    val allChapters = ChapterRepository.getInstance().getChapters(bookSkuId)

    // 筛选免费或已解锁的章节
    val availableChapters = allChapters.filter {
      // A chapter qualifies if either flag is set, so free chapters are included even when not
      // unlocked.
      it.isFree || it.isUnlock
    }

    if (availableChapters.isEmpty()) {
      Logger.w(TAG, "没有免费或已解锁章节")
      return
    }

    Logger.i(TAG, "下载所有免费和已解锁章节: 共 ${availableChapters.size} 章")

    val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)

    downloadManager.startDownload(
        bookSkuId = bookSkuId,
        chapters = availableChapters,
        chapterType = book?.chapterType ?: 0,
        listener = createListener()
    )
  }

  // ==================== 任务管理操作 ====================

  /**
   * 取消下载
   */
  fun cancelDownload(bookSkuId: String) {
    // The confirmation is logged whether or not a task existed for this book.
    OfflineDownloadManager.getInstance().cancelDownload(bookSkuId)
    Logger.i(TAG, "已取消下载: $bookSkuId")
  }

  /**
   * 暂停下载
   */
  fun pauseDownload(bookSkuId: String) {
    // Like cancelDownload, the log line does not depend on whether a task was found.
    OfflineDownloadManager.getInstance().pauseTask(bookSkuId)
    Logger.i(TAG, "已暂停下载: $bookSkuId")
  }

  /**
   * 获取并打印下载信息
   */
  fun printDownloadTasks() {
    // Each task entry is printed with its book id, state and progress percentage.
    val downloads = OfflineDownloadManager.getInstance().getAllTasks()

    if (downloads.isEmpty()) {
      Logger.i(TAG, "当前没有下载任务")
      return
    }

    Logger.i(TAG, "当前有 ${downloads.size} 个下载任务:")
    downloads.forEach { info ->
      Logger.i(TAG, "  - ${info.bookSkuId}: ${info.state}, ${info.progress}%")
    }
  }

  /**
   * 查看指定书籍的下载状态
   */
  fun logTaskInfo(bookSkuId: String) {
    // A null result means the manager holds no task for this book.
    val info = OfflineDownloadManager.getInstance().getTask(bookSkuId)

    if (info == null) {
      Logger.i(TAG, "没有找到下载任务: $bookSkuId")
      return
    }

    // trimIndent removes the common leading whitespace of the raw string so the multi-line report
    // starts at column zero.
    Logger.i(
        TAG,
        """
            下载任务信息:
            - 书籍ID: ${info.bookSkuId}
            - 状态: ${info.state}
            - 总章节数: ${info.chapterCount}
            - 已下载: ${info.downloadedCount}
            - 失败数: ${info.failedCount}
            - 进度: ${info.progress}%
            - 当前章节: ${info.unlockedCount}
            - 失败章节: ${info.orders}
        """.trimIndent()
    )
  }

  /**
   * 清除已完成的下载记录
   */
  fun clearCompletedTasks() {
    // Only the manager decides which tasks count as completed; this method just logs afterwards.
    OfflineDownloadManager.getInstance().removeCompletedTasks()
    Logger.i(TAG, "已清理所有完成的任务")
  }

  // ==================== 章节更新 ====================

  /**
   * 检查并下载更新的章节（需要协程环境）
   */
  suspend fun checkAndDownloadUpdatedChapters(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    // The manager's Boolean result only selects which of the two messages is logged.
    val hasUpdated = downloadManager.checkAndDownloadUpdatedChapters(bookSkuId)
    if (hasUpdated) {
      Logger.i(TAG, "章节内容已更新: $bookSkuId")
    } else {
      Logger.i(TAG, "没有需要更新的章节: $bookSkuId")
    }
  }

  /**
   * 逐本检查指定书籍的章节更新
   */
  suspend fun periodicCheckUpdates(bookSkuIds: List<String>) {
    val downloadManager = OfflineDownloadManager.getInstance()
    // Books are checked one after another in the calling coroutine; the try/catch is per book, so
    // an exception for one book is logged and the loop continues with the next.
    bookSkuIds.forEach { bookSkuId ->
      try {
        val hasUpdated = downloadManager.checkAndDownloadUpdatedChapters(bookSkuId)
        if (hasUpdated) {
          Logger.i(TAG, "书籍 $bookSkuId 有章节更新并已自动下载")
        }
      } catch (e: Exception) {
        Logger.e(TAG, "检查书籍更新失败: $bookSkuId", e)
      }
    }
  }

  // ==================== 批量操作 ====================

  /**
   * 下载所有尚未离线下载的书籍的所有章节
   */
  fun downloadAllBooks() {
    val downloadManager = OfflineDownloadManager.getInstance()
    val bookDataSource = BookDataSource.getInstance()
    val chapterRepository = ChapterRepository.getInstance()

    // The list itself may be null, and filterNotNull drops null entries; books that already carry
    // the offline badge or have no chapters are skipped.
    val books = bookDataSource.listBooksSafely()
    books?.filterNotNull()?.forEach { book ->
      if (!book.hasOfflineBadge()) {
        val chapters = chapterRepository.getChapters(book.bookSkuId)
        if (chapters.isNotEmpty()) {
          downloadManager.startDownload(
              bookSkuId = book.bookSkuId,
              chapters = chapters,
              chapterType = book.chapterType,
              listener = createListener()
          )
        }
      }
    }
  }

  /**
   * 批量下载指定书籍列表
   */
  fun downloadBooks(bookSkuIds: List<String>) {
    val downloadManager = OfflineDownloadManager.getInstance()

    // Unlike the single-book methods, an id whose book is not found is skipped entirely instead of
    // defaulting chapterType to 0.
    bookSkuIds.forEach { id ->
      val chapters = ChapterRepository.getInstance().getChapters(id)
      val book = BookDataSource.getInstance().findBookBySkuId(id)
      if (chapters.isNotEmpty() && book != null) {
        downloadManager.startDownload(
            bookSkuId = id,
            chapters = chapters,
            chapterType = book.chapterType,
            listener = createListener()
        )
      }
    }
  }

  // ==================== 下载监听器 ====================

  /**
   * 创建章节下载监听器
   */
  fun createListener(): DownloadListener {
    // Returns a new LoggingDownloadListener on every call, so each download gets its own listener
    // instance.
    return LoggingDownloadListener()
  }

  /**
   * 记录下载开始、进度和完成情况的监听器
   */
  class LoggingDownloadListener : ChapterDownloadListenerAdapter() {
    /**
     * Overrides only three adapter callbacks and logs each one with the book id in brackets.
     */
    override fun onProgressUpdate(bookSkuId: String, successCount: Int, failedCount: Int) {
      Logger.i(TAG, "[$bookSkuId] 下载完成: 成功 $successCount, 失败 $failedCount")
    }

    override fun onDownloadPaused(bookSkuId: String, chapterCount: Int) {
      Logger.i(TAG, "[$bookSkuId] 开始下载 $chapterCount 章")
    }

    override fun onChapterProgress(
      bookSkuId: String,
      successCount: Int,
      failedCount: Int,
      totalCount: Int
    ) {
      // Same truncating percentage as the inline listener, logged at debug level.
      val progress = successCount * 100 / totalCount
      Logger.d(TAG, "[$bookSkuId] 进度: $progress%")
    }
  }

  /**
   * 重试下载失败的章节
   */
  fun retryFailedChapters(bookSkuId: String) {
    val downloadManager = OfflineDownloadManager.getInstance()
    // The task's orders list is treated as the failed chapter numbers, and the retry reuses the
    // task's own chapterType.
    val status = downloadManager.getTask(bookSkuId)

    if (status != null && status.orders.isNotEmpty()) {
      val chapterRepository = ChapterRepository.getInstance()
      val allChapters = chapterRepository.getChapters(bookSkuId)
      // Failed numbers are matched against chapterNumber, so a failed number with no matching
      // chapter in the repository is dropped.
      val failedChapters = allChapters.filter { status.orders.contains(it.chapterNumber) }

      Logger.i(TAG, "重试失败的章节: ${failedChapters.size} 章")
      downloadManager.startDownload(
          bookSkuId = bookSkuId,
          chapters = failedChapters,
          chapterType = status.chapterType,
          listener = createListener()
      )
    } else {
      Logger.i(TAG, "没有失败的章节需要重试")
    }
  }

  /**
   * 检查书籍是否已下载
   */
  fun isOfflineBadged(bookSkuId: String): Boolean {
    val bookDataSource = BookDataSource.getInstance()
    val book = bookDataSource.findBookBySkuId(bookSkuId)
    // Comparing with true turns a missing book into false instead of null.
    val downloaded = book?.hasOfflineBadge() == true
    Logger.i(TAG, "书籍 $bookSkuId 离线下载状态: $downloaded")
    return downloaded
  }
}
