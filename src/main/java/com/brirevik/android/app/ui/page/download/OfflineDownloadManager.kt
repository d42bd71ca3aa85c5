package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.Logger
import app.bookcopy.ChapterFileStore

@Singleton
class OfflineDownloadManager @Inject constructor() {

    companion object {
        const val TAG = "OfflineDownloadManager"
        const val MAX_CONCURRENT_TASKS = 10
        const val MAX_RETRY_COUNT = 3

        const val TEMP_SUFFIX = ".temp"

        const val TASK_ID_LENGTH = 36

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null

        fun getInstance(): OfflineDownloadManager {
            // Double-checked locking; the @Volatile field makes the instance built inside the lock
            // visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OfflineDownloadManager().also { INSTANCE = it }
            }
        }
    }

    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()

    private val callbacks = ConcurrentHashMap<String, DownloadListener>()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * replay = 1 gives a late subscriber the most recent event.
     */
    private val _events = MutableSharedFlow<DownloadEvent>(replay = 1, extraBufferCapacity = 1)

    val events: SharedFlow<DownloadEvent> = _events

    private val downloadStatuses = ConcurrentHashMap<String, DownloadStatus>()

    private val trackedBookIds: MutableSet<String> = LinkedHashSet()

    fun downloadAllUnlocked(bookSkuId: String, callback: DownloadListener? = null) {
        val chapters = getChapterList(bookSkuId)
        val unlocked = chapters.filter { it.canRead() }
        // Returns with only a warning when nothing is readable; the callback is never called.
        if (unlocked.isEmpty()) {
            Logger.warn(TAG, "没有已解锁章节")
            return
        }
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        // Falls back to chapter type 0 when the book is not found.
        val chapterType = book?.chapterType ?: 0
        Logger.info(TAG, "下载所有已解锁章节: 共 ${unlocked.size} 章")
        startDownload(
            bookSkuId = bookSkuId,
            chapters = unlocked,
            chapterType = chapterType,
            isFree = false,
            discountId = "",
            callback = callback
        )
    }

    fun updateTaskProgress(bookSkuId: String, progress: Int) {
        // Database errors are logged and swallowed, so the caller is not told the update failed.
        try {
            val now = System.currentTimeMillis()
            AppDatabase.getInstance().offlineTaskDao()
                .updateProgress(bookSkuId, progress, now)
            Logger.info(TAG, "更新任务进度: $bookSkuId, progress=$progress")
        } catch (e: Exception) {
            Logger.error(TAG, "更新任务进度失败: $bookSkuId", e)
        }
    }

    fun updateTaskState(bookSkuId: String, state: OfflineDownloadTask.State) {
        try {
            val now = System.currentTimeMillis()
            AppDatabase.getInstance().offlineTaskDao()
                .updateState(bookSkuId, stateToCode(state), now)
            Logger.info(TAG, "更新任务状态: $bookSkuId, state=$state")
        } catch (e: Exception) {
            Logger.error(TAG, "更新任务状态失败: $bookSkuId", e)
        }
    }

    /**
     * Counts cached chapters without a network request and fetches the rest in one request. The
     * book timestamp is touched only if this batch raised downloadedCount.
     */
    private suspend fun downloadBatch(
        task: OfflineDownloadTask,
        batch: List<Chapter>,
        callback: DownloadListener?
    ) {
        // Snapshot taken before any chapter is counted, so later comparisons detect progress made
        // by this batch alone.
        val beforeBatchDownloaded = task.downloadedCount
        val chapterNumbers = batch.map { it.getUseChapterNumber(task.chapterType) }
        Logger.info(TAG, "downloadBatch 收到的原始批次章节: ${task.bookSkuId}, chapters=$chapterNumbers")

        // 先把已经缓存的章节分出来
        val (cached, uncached) = batch.partition {
            val chapterNum = it.getUseChapterNumber(task.chapterType)
            val isCached = ChapterFileStore.isChapterCached(task.bookSkuId, chapterNum)
            if (isCached) {
                Logger.info(TAG, "章节已有缓存: ${task.bookSkuId}, chapter=$chapterNum")
            }
            isCached
        }

        // 已有缓存的章节直接标记为完成
        for (chapter in cached) {
            val chapterNum = chapter.getUseChapterNumber(task.chapterType)
            try {
                val chapterRepository = ChapterRepository.getInstance()
                // 更新状态为已缓存
                chapterRepository.updateFlags(task.bookSkuId, chapterNum, 1)
                // 内容大小为 0 时用缓存文件的大小补上
                val existingChapter = chapterRepository.findChapter(task.bookSkuId, chapterNum)
                // A size of 0 is backfilled from the cached file, so cached chapters do not keep a
                // zero content size.
                if (existingChapter != null && existingChapter.contentSize == 0L) {
                    val fileSize = ChapterFileStore.getFileSize(task.bookSkuId, chapterNum)
                    chapterRepository.updateOffsets(task.bookSkuId, chapterNum, fileSize)
                }
                // Cached chapters count toward progress the same as downloaded ones, so a batch
                // with everything cached still moves the counter.
                task.downloadedCount++
                Logger.info(
                    TAG,
                    "已缓存章节转换成功: ${task.bookSkuId}, chapter=$chapterNum, 进度: ${task.downloadedCount}/${task.chapterCount}"
                )
                // Listeners get the same start and progress pair for a cached chapter as for a
                // downloaded one.
                callback?.onDownloadStart(task.bookSkuId, chapterNum)
                callback?.onChapterProgress(
                    task.bookSkuId,
                    task.downloadedCount,
                    task.chapterCount,
                    chapterNum
                )
            } catch (e: Exception) {
                Logger.error(TAG, "转换已缓存章节失败: ${task.bookSkuId}, chapter=$chapterNum", e)
                // A failure here affects only this chapter; the loop goes on with the rest.
                onChapterFailed(task, chapterNum, e, callback)
            }
        }

        if (uncached.isEmpty()) {
            Logger.info(TAG, "批次中所有章节已有缓存: ${task.bookSkuId}")
            // When nothing was requested, the timestamp still changes if at least one cached
            // chapter was counted.
            if (task.downloadedCount > beforeBatchDownloaded) {
                updateBookTimestamp(task.bookSkuId)
            }
            return
        }

        // 请求未缓存章节的内容
        val uncachedChapterNumbers = uncached.map { it.getUseChapterNumber(task.chapterType) }
        Logger.info(
            TAG,
            "开始下载批次: ${task.bookSkuId}, 需下载章节: $uncachedChapterNumbers " +
                "(已缓存: ${cached.size}, chapterType=${task.chapterType})"
        )

        try {
            val result = requestChapterContent(
                task.bookSkuId,
                uncachedChapterNumbers,
                task.chapterType
            )
            if (result.isFailure) {
                // A failed request marks every requested chapter as failed with the same
                // exception.
                for (chapterNum in uncachedChapterNumbers) {
                    onChapterFailed(task, chapterNum, result.exceptionOrNull(), callback)
                }
            } else {
                val chapters = result.getOrNull()
                if (chapters != null) {
                    for (chapter in chapters) {
                        // Null entries in the response are skipped without being saved or
                        // reported.
                        if (chapter != null) {
                            saveChapter(task, chapter, callback)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "批次下载异常: ${task.bookSkuId}", e)
            // Any exception in the request or while saving marks all requested chapters as failed.
            for (chapterNum in uncachedChapterNumbers) {
                onChapterFailed(task, chapterNum, e, callback)
            }
        }
        if (task.downloadedCount > beforeBatchDownloaded) {
            updateBookTimestamp(task.bookSkuId)
        }
    }
}
