package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.executeRetry
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import app.bookcopy.ChapterFileStore
import app.ads.BookKey
import app.cache2.BookDirCache
import logging.Logger

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.f1_2
import kotlinx.coroutines.f3_2
import kotlinx.coroutines.flow.t_2
import kotlinx.coroutines.launch

@Singleton
class OfflineDownloadManager {

    companion object {
        private const val TAG = "OfflineDownloadManager"
        private const val MAX_RETRY_COUNT = 3
        private const val TEMP_SUFFIX = ".temp"
        private const val TASK_ID_LENGTH = 36

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null
    }

    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()

    private val scope = CoroutineScope(f1_2.c().plus(f3_2.c(null, 1, null)))

    val events: t_2<ChapterUpdateEvent> = mutableEvents

    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()

    // Tasks that were paused because the app went to the background
    private val activeBookSkuIds = mutableSetOf<String>()

    val allTasks: List<OfflineDownloadTask>
        get() = tasks.values.toList()

    val backgroundPausedCount: Int
        get() = activeBookSkuIds.size

    // Maps the chapter orders returned by an unlock to chapters of the book's chapter list
    private fun matchUnlockedChapters(
        task: OfflineDownloadTask,
        chapterOrders: List<ChapterUnlockBean.ChapterOrder>?
    ): List<Chapter> {
        // A null or empty list of orders returns no chapters without loading the chapter list.
        if (chapterOrders.isNullOrEmpty()) return emptyList()

        val chapters = getChapterList(task.bookSkuId)
        val isBook = task.chapterType == 0
        // Orders with no matching chapter are dropped. If several chapters share a number, only
        // the first one is used.
        val matched = chapterOrders.mapNotNull { chapterOrder ->
            val order = chapterOrder.getOrder(isBook)
            chapters.firstOrNull { it.getUseChapterNumber(task.chapterType) == order }
        }
        val matchedNumbers = matched.map { it.getUseChapterNumber(task.chapterType) }
        Logger.info(TAG, "解锁返回章节匹配结果: ${task.bookSkuId}, 匹配到 ${matched.size} 章: $matchedNumbers")
        return matched
    }

    fun getProgress(bookSkuId: String): Int {
        val task = tasks[bookSkuId] ?: return 0
        // A zero chapterCount reports 0 rather than dividing by zero.
        if (task.chapterCount == 0) return 0
        // Integer division rounds down, so 7 of 9 chapters gives 77. The clamp keeps the value
        // within 0..100 even if downloadedCount exceeds chapterCount.
        return (task.downloadedCount * 100 / task.chapterCount).coerceIn(0, 100)
    }

    fun getProgressText(bookSkuId: String): String {
        val progress = getProgress(bookSkuId)
        return "$progress%"
    }

    fun getTask(bookSkuId: String): OfflineDownloadTask? = tasks[bookSkuId]

    /**
     * Sources are tried in order: the reader result, then the TOC list, then the database. The
     * first non-empty one wins.
     */
    fun getChapterList(bookSkuId: String): List<Chapter> {
        val chapters = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))
            ?.chapters
            ?.chapters
        if (!chapters.isNullOrEmpty()) {
            Logger.info(TAG, "从BookDirCache.ReaderResult获取章节列表: ${chapters.size} 章")
            return chapters
        }

        val tocList = BookDirCache.getInstance().getTocList(BookKey(bookSkuId))
            ?.chapters
        if (!tocList.isNullOrEmpty()) {
            Logger.info(TAG, "从BookDirCache.TOCList获取章节: ${tocList.size} 章")
            return tocList
        }

        // The database may hold only chapters already downloaded, so this list can be shorter than
        // the book's full table of contents.
        Logger.warn(TAG, "缓存中没有章节列表，从数据库获取（注意：可能不包含未下载的章节）")
        return ChapterRepository.getInstance().getChapters(bookSkuId)
    }

    private fun getTempPath(bookSkuId: String, chapterNumber: Int): String? {
        return ChapterFileStore.getChapterFilePath(bookSkuId, chapterNumber)?.let { it + TEMP_SUFFIX }
    }

    fun getChapterTask(bookSkuId: String, chapterNumber: Int): ChapterTempUpdate? {
        val key = buildChapterKey(bookSkuId, chapterNumber)
        return chapterDataCache[key]
    }

    private fun buildChapterKey(bookSkuId: String, chapterNumber: Int): String {
        // For example, book "b1" and chapter 12 give "b1_12".
        return "${bookSkuId}_$chapterNumber"
    }

    private fun onChapterFailed(
        task: OfflineDownloadTask,
        order: Int,
        error: Throwable?,
        callback: DownloadListener?
    ) {
        task.failedCount++
        task.orders.add(order)
        // The listener always receives a non-null error.
        val e = error ?: Exception("未知错误")
        Logger.error(TAG, "章节下载失败: ${task.bookSkuId}, chapter: $order", e)
        callback?.onChapterError(task.bookSkuId, order, e)
    }

    fun hasBackgroundPaused(): Boolean = activeBookSkuIds.isNotEmpty()

    fun isChapterDownloaded(bookSkuId: String, chapterNumber: Int): Boolean {
        // No path from the file store means the chapter is not downloaded.
        val tempPath = getTempPath(bookSkuId, chapterNumber) ?: return false
        return File(tempPath).exists()
    }

    fun isChapterQueued(bookSkuId: String, chapterNumber: Int): Boolean {
        val key = buildChapterKey(bookSkuId, chapterNumber)
        return chapterDataCache.containsKey(key)
    }

    private fun stateFromCode(code: Int): OfflineDownloadTask.State {
        return when (code) {
            0 -> OfflineDownloadTask.State.PENDING
            1 -> OfflineDownloadTask.State.DOWNLOADING
            2 -> OfflineDownloadTask.State.PAUSED
            3 -> OfflineDownloadTask.State.COMPLETED
            4 -> OfflineDownloadTask.State.CANCELLED
            5 -> OfflineDownloadTask.State.FAILED
            else -> OfflineDownloadTask.State.PENDING
        }
    }

    private fun isChapterAvailable(bookSkuId: String, chapterNumber: Int): Boolean {
        val inDb = ChapterRepository.getInstance().hasChapter(bookSkuId, chapterNumber)
        val inFile = ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)
        val chapter = ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
        val hasOfflineFlag = chapter?.isOfflineDownload == true
        // A chapter counts as available only if it has a database row, a file and the offline
        // flag.
        return inDb && inFile && hasOfflineFlag
    }

    fun isDownloading(bookSkuId: String): Boolean =
        tasks[bookSkuId]?.state == OfflineDownloadTask.State.DOWNLOADING

    fun pauseForBackground() {
        // Background pausing happens only on Android 16 and later. On earlier versions, downloads
        // keep running.
        if (!isAndroid16OrLater()) return

        val downloadingTasks = tasks.filterValues { it.state == OfflineDownloadTask.State.DOWNLOADING }
        if (downloadingTasks.isEmpty()) return

        Logger.info(TAG, "App background (Android 16+), pausing ${downloadingTasks.size} downloading tasks")
        for (bookSkuId in downloadingTasks.keys) {
            Logger.info(TAG, "Pausing task due to background: $bookSkuId")
            pauseTask(bookSkuId)
            // The id is recorded only for tasks that were DOWNLOADING, so resumeFromBackground
            // never restarts a task the user paused.
            activeBookSkuIds.add(bookSkuId)
        }
    }

    fun resumeFromBackground() {
        if (!isAndroid16OrLater()) return

        if (activeBookSkuIds.isEmpty()) return

        Logger.info(TAG, "App foreground, resuming ${activeBookSkuIds.size} background-paused tasks")

        // The set is copied and cleared before resuming, so each background pause is resumed at
        // most once.
        val taskIdsToResume = activeBookSkuIds.toList()
        activeBookSkuIds.clear()

        for (bookSkuId in taskIdsToResume) {
            val task = tasks[bookSkuId]
            // Only tasks still PAUSED are resumed. A task removed or changed to another state
            // while in the background stays as it is.
            if (task != null && task.state == OfflineDownloadTask.State.PAUSED) {
                Logger.info(TAG, "Resuming background-paused task: $bookSkuId")
                resumeDownload(bookSkuId)
            }
        }
    }

    fun pauseTask(bookSkuId: String) {
        val task = tasks[bookSkuId] ?: return

        Logger.info(TAG, "暂停下载: $bookSkuId")

        task.state = OfflineDownloadTask.State.PAUSED

        task.job?.cancel()

        updateState(bookSkuId, OfflineDownloadTask.State.PAUSED)

        // Listeners get onDownloadCancel for a pause as well.
        callbacks[bookSkuId]?.onDownloadCancel(bookSkuId)
    }

    private suspend fun requestChapterContent(
        bookSkuId: String,
        chapterIds: List<Int>,
        chapterType: Int
    ): Result<List<ChapterInBookModel>> {
        val book = chapterType == 0
        return try {
            val chapters = getChapterList(bookSkuId)
            // The request hash is computed from the same chapter list and numbering that the
            // chosen endpoint uses.
            val md5 = ChapterContentRequestUtil.calculateMd5(
                chapterIds,
                chapterList = chapters,
                chapterNumber = { it.getUseChapterNumber(chapterType) },
                bookSkuId = bookSkuId
            )
            // Type 0 uses the book endpoint. Every other type uses the chapter endpoint.
            if (book) {
                ApiFactory.getInstance().executeRetry(showError = true) { api ->
                    api.getBookChapterContent(md5, bookSkuId, chapterIds, chapterType)
                }
            } else {
                ApiFactory.getInstance().executeRetry(showError = true) { api ->
                    api.getChapterContent(md5, bookSkuId, chapterIds, chapterType)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    fun restoreAllPendingTasks() {
        scope.launch {
            try {
                val savedTasks = AppDatabase.getInstance().downloadTaskDao()
                    .getUnfinishedTasks()
                Logger.info(TAG, "发现 ${savedTasks.size} 个未完成的任务")
                // An exception from one restore ends the loop, so the remaining saved tasks are
                // not restored.
                for (savedTask in savedTasks) {
                    restoreTask(savedTask.bookSkuId, null)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "恢复所有任务失败", e)
            }
        }
    }
}
