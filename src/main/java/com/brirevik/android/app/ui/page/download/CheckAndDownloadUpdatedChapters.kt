/*
 * Re-downloads the chapters of one book whose stored records carry an offline-update flag, but
 * only the ones that can currently be read. Chapters come from ChapterRepository and are filtered
 * twice, first by the flag and then by readability. The book is then looked up to get its
 * chapterType, a behavior event is reported, and the remaining chapters are handed to
 * OfflineDownloadManager.downloadUpdatedChapters. The result is false when no chapters are
 * flagged, none of them are readable, the book is missing or an exception is thrown; otherwise it
 * is the manager's own result.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import logging.Logger

/**
 * 检查并下载更新的章节内容
 *
 * 此方法会检查数据库中带有更新消息标识的章节，并自动下载这些章节的最新内容。
 * 优化：只处理已解锁的章节，跳过未解锁的章节。
 *
 * @param bookSkuId 要检查和下载更新的书籍ID
 * @param manager OfflineDownloadManager实例
 * @return 检查更新结果：true表示更新章节内容下载成功，false表示无更新或操作失败
 */
internal suspend fun checkAndDownloadUpdatedChapters(
    bookSkuId: String,
    manager: OfflineDownloadManager,
): Boolean {
    // Any Exception thrown by the lookups or the download is caught by the outer handler, which
    // logs it and turns it into false.
    try {
        Logger.info("OfflineDownloadManager", "检查书籍内容更新: $bookSkuId")

        // 查询所有带有更新消息标识的章节
        val allUpdatedChapters = ChapterRepository.getInstance()
            .getChapters(bookSkuId).filter { it.isOfflineUpdate() }

        if (allUpdatedChapters.isEmpty()) {
            Logger.info("OfflineDownloadManager", "没有需要更新的章节: $bookSkuId")
            return false
        }

        // 优化：只处理已解锁的章节，跳过未解锁的章节
        val unlockedUpdatedChapters = allUpdatedChapters.filter { chapter -> chapter.canRead() }

        if (unlockedUpdatedChapters.isEmpty()) {
            Logger.info(
                "OfflineDownloadManager",
                "没有已解锁的需要更新的章节: $bookSkuId (总更新章节数: ${allUpdatedChapters.size})"
            )
            return false
        }

        // For example, 5 flagged chapters with 3 readable give skippedCount 2, which is only
        // logged.
        val skippedCount = allUpdatedChapters.size - unlockedUpdatedChapters.size
        if (skippedCount > 0) {
            Logger.info(
                "OfflineDownloadManager",
                "跳过 $skippedCount 章未解锁的更新章节，只处理已解锁的章节: $bookSkuId"
            )
        }

        Logger.info(
            "OfflineDownloadManager",
            "发现 ${unlockedUpdatedChapters.size} 章已解锁的需要更新内容: $bookSkuId"
        )

        // 获取书籍信息以确定chapterType
        val bookModel = BookDataSource.obtainInstance().findBookBySkuId(bookSkuId)
        // Without the book there is no chapterType to pass to the download, so the function stops
        // here with false.
        if (bookModel == null) {
            Logger.warn("OfflineDownloadManager", "未找到书籍信息: $bookSkuId")
            return false
        }
        // The report has its own try, so a reporting failure is only logged and the download below
        // still runs.
        try{
            BDBehaviorUtils.appError(
                AppErrorBehavior(
                    errorType = "APP",
                    errorCode = "10019",
                    errorReason = "checkAndDownloadUpdatedChapters检查更新: bookSkuId=$bookSkuId, " +
                        "总更新章节数=${allUpdatedChapters.size}, " +
                        "已解锁=${unlockedUpdatedChapters.size}, " +
                        "未解锁=$skippedCount"
                )
            )
        }catch (e: Exception){
            Logger.error("OfflineDownloadManager","上报检查更新章节埋点异常",e)
        }


        // 下载已解锁的更新章节内容
        val success = manager.downloadUpdatedChapters(
            bookSkuId = bookSkuId,
            updatedChapters = unlockedUpdatedChapters,
            chapterType = bookModel.chapterType,
        )

        if (success) {
            Logger.info(
                "OfflineDownloadManager",
                "章节内容更新完成: $bookSkuId, 更新数量: ${unlockedUpdatedChapters.size}"
            )
        } else {
            Logger.warn("OfflineDownloadManager", "章节内容更新失败: $bookSkuId")
        }

        // This is true only when the manager reports success for the readable flagged chapters.
        return success
    } catch (e: Exception) {
        Logger.error("OfflineDownloadManager", "检查并下载更新章节异常: $bookSkuId", e)
        return false
    }
}
