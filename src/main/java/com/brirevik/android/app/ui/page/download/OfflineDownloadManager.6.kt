package com.brirevik.android.app.ui.page.download

import app.bookcopy.ChapterFileStore
import app.cache2.BookDirCache
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.Logger
import app.ads.BookKey
import app.ads.PageLoadParams

/**
 * 离线下载管理器（单例模式）
 *
 * 负责管理多个书籍的离线下载任务
 *
 * 核心职责：
 * 1. 调度下载任务
 * 2. 管理任务状态
 * 3. 管理章节数据缓存（临时字段）
 */
@Singleton
class OfflineDownloadManager {

    /**
     * Tasks are keyed by bookSkuId, so there is at most one task per book.
     */
    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    /**
     * SupervisorJob keeps one failing download from cancelling the scope or the other downloads.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val events: SharedFlow<ChapterUpdateEvent> = _events

    // 临时章节数据缓存，key由buildChapterKey生成
    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()

    private val bookSkuIds = mutableSetOf<String>()

    // ==================== 公开 API ====================

    /**
     * 恢复下载任务
     */
    fun restoreTask(bookSkuId: String, listener: DownloadListener?): Boolean {
        // Any exception during restore is logged and turns into false.
        return try {
            val taskInfo = AppDatabase.instance.bookDao().get(bookSkuId);

            // Statuses 3 and 4 mean there is nothing to resume. The stored record is left as it
            // is, and false is returned.
            if (taskInfo == null || taskInfo.status in listOf(3, 4)) {
                Logger.info(TAG, "没有需要恢复的任务: $bookSkuId")
                return false
            }

            Logger.info(TAG, "恢复下载任务: $bookSkuId, 已完成: ${taskInfo.downloadedCount}/${taskInfo.chapterCount}")

            // 重新创建下载任务
            val chapters = getChapterList(bookSkuId)
            // An empty chapter list deletes the stored task, so later restores will not try it
            // again.
            if (chapters.isEmpty()) {
                Logger.warn(TAG, "章节列表为空，无法恢复任务")
                deleteTask(bookSkuId)
                return false
            }

            // 根据chapterType过滤掉begin/end之外的章节
            val filteredChapters = if (taskInfo.openEnded) {
                // 开放式下载，只下载begin之后的
                chapters.filter { chapter ->
                    chapter.getUseChapterNumber(taskInfo.chapterType) >= taskInfo.startChapter
                }
            } else {
                // 有限下载，下载begin到end之间的
                chapters.filter { chapter ->
                    val chapterNum = chapter.getUseChapterNumber(taskInfo.chapterType)
                    // A bounded range includes both ends. An open-ended task ignores endChapter.
                    chapterNum >= taskInfo.startChapter && chapterNum <= taskInfo.endChapter
                }
            }

            if (filteredChapters.isEmpty()) {
                Logger.warn(TAG, "没有需要下载的章节")
                deleteTask(bookSkuId)
                return false
            }

            // ✅ 过滤掉未解锁的章节（只下载已解锁的）
            val unlockedChapters = filteredChapters.filter { chapter -> chapter.canRead() }
            
            // Only chapters that canRead keeps are downloaded. If none remain, the stored task is
            // deleted.
            if (unlockedChapters.isEmpty()) {
                Logger.warn(TAG, "没有已解锁的章节需要下载: $bookSkuId (总章节数: ${filteredChapters.size}, 未解锁: ${filteredChapters.size - unlockedChapters.size})")
                deleteTask(bookSkuId)
                return false
            }

            if (unlockedChapters.size < filteredChapters.size) {
                Logger.info(TAG, "跳过 ${filteredChapters.size - unlockedChapters.size} 章未解锁的章节，只恢复已解锁章节的下载: $bookSkuId")
            }

            // Reporting has its own try, so a reporting failure cannot abort the restore.
            try {
                BDBehaviorUtils.appError(
                    AppErrorBehavior(
                        "APP",
                        "10018",
                        "restoreDownloadTask恢复下载: bookSkuId=$bookSkuId, 总章节数=${filteredChapters.size}, 已解锁=${unlockedChapters.size}, 未解锁=${filteredChapters.size - unlockedChapters.size}"
                    )
                )
            } catch (e: Exception) {
                Logger.error(TAG, "上报恢复下载任务埋点异常", e)
            }

            // 使用过滤后的章节列表创建任务（只下载已解锁的章节）
            startDownload(
                bookSkuId = bookSkuId,
                chapters = unlockedChapters,
                chapterType = taskInfo.chapterType,
                openEnded = taskInfo.openEnded,
                discountId = "",
                listener = listener
            )

            // 恢复进度
            val task = tasks[bookSkuId]
            // startDownload is expected to register the task under bookSkuId. The stored progress
            // then overrides its starting count. If no task is registered, progress is not carried
            // over, but true is still returned.
            if (task != null) {
                task.downloadedCount = taskInfo.downloadedCount
                Logger.info(TAG, "任务恢复成功: $bookSkuId")
            }

            true
        } catch (e: Exception) {
            Logger.error(TAG, "恢复任务失败: $bookSkuId", e)
            false
        }
    }

    /**
     * 恢复下载任务（已存在的任务）
     *
     * @param bookSkuId 书籍skuId
     */
    fun resumeDownload(bookSkuId: String) {
        val task = tasks[bookSkuId]
        if (task == null) {
            Logger.warn(TAG, "未找到下载任务: $bookSkuId")
            return
        }

        // Only retryable states are restarted. Other states leave the task untouched.
        if (!task.isRetryable) {
            Logger.warn(TAG, "任务状态不支持恢复: ${task.state}")
            return
        }

        Logger.info(TAG, "恢复下载: $bookSkuId")
        task.state = OfflineDownloadTask.State.DOWNLOADING
        // The job runs on the manager's scope, so it outlives the caller.
        task.job = scope.launch {
            downloadTask(task)
        }
    }

    /**
     * 保存单个章节
     */
    private suspend fun saveChapter(
        task: OfflineDownloadTask,
        chapterData: ChapterInBookModel,
        listener: DownloadListener?
    ) {
        try {
            // 验证内容非空
            if (chapterData.content.isEmpty()) {
                // Empty content is treated as a failed chapter and does not advance
                // downloadedCount.
                val chapter = chapterData.getUseOrder(task.chapterType)
                Logger.warn(TAG, "章节内容为空: ${task.bookSkuId}, chapter: $chapter")
                onChapterFailed(task, chapter, Exception("章节内容为空"), listener)
                return
            }

            // 获取实际的章节序号
            val chapter = chapterData.getUseOrder(task.chapterType)
            task.unlockedCount = chapter

            // 使用 ReaderWorker 写入章节内容
            val pageCount = chapter
            // The chapter order number is used as the page count, and the file is written before
            // the database row.
            ReaderWorker.writeChapterFile(chapterData.content, PageLoadParams().apply {
                bookId = task.bookSkuId
                setPageCount(pageCount)
            })

            // 直接使用本次下载的数据保存
            // 如果secret为空或未解锁，需要从缓存获取secret和isUnlock
            val store = BookManager.instance
            // The book open in BookManager is looked up in its in-memory chapter map; any other
            // book goes through BookDirCache.
            val isCurrentBook = store.bookSkuId == task.bookSkuId
            var secretValue = chapterData.secret ?: ""
            var isUnlockValue = chapterData.isUnlocked == true

            // Cached values are only consulted to fill gaps. A non-empty downloaded secret or a
            // true unlock flag is never overwritten.
            val needFallback = secretValue.isEmpty() || !isUnlockValue

            if (needFallback) {
                val cachedChapter: Chapter? = if (isCurrentBook) {
                    store.chapterMap?.get(pageCount)
                } else {
                    BookDirCache.instance.getChapter(
                        BookKey(
                            task.bookSkuId
                        ), pageCount
                    )
                }

                // For example, a downloaded secret "" with a cached secret "k" saves "k". If both
                // are empty, an empty secret is saved.
                if (secretValue.isEmpty()) {
                    secretValue = cachedChapter?.secret ?: ""
                    if (secretValue.isNotEmpty()) {
                        Logger.info(TAG, "从缓存获取secret: chapter=$pageCount")
                    }
                }

                if (!isUnlockValue) {
                    isUnlockValue = cachedChapter?.isUnlock ?: false
                    if (isUnlockValue) {
                        Logger.info(TAG, "从缓存获取isUnlock: chapter=$pageCount")
                    }
                }
            }

            // 检查是否有混淆签名
            val isScrambledValue = if (SignatureSecurityUtil.hasScrambledSignature(MyApp.instance)) 0 else 1

            // 保存到数据库
            ChapterRepository.instance.saveChapter(
                bookSkuId = task.bookSkuId,
                chapter = pageCount,
                id = chapterData.id,
                secret = secretValue,
                freeContent = chapterData.freeContent,
                contentLength = chapterData.content.length,
                isFree = chapterData.isFree,
                isUnlock = isUnlockValue,
                title = chapterData.title,
                originTitle = chapterData.originTitle,
                words = chapterData.words,
                preload = true,
                sign = isScrambledValue,
                downloadType = 1  // 离线下载
            )
            // 更新进度
            task.downloadedCount++

            // 每下载10章或完成时上报进度
            if (task.downloadedCount % 10 == 0 || task.downloadedCount == task.chapterCount) {
                // Progress is reported every 10 chapters and at completion. With 25 chapters,
                // reports go out at 10, 20 and 25.
                reportProgress(task.bookSkuId, task.downloadedCount)
            }

            Logger.info(
                TAG,
                "章节下载成功: ${task.bookSkuId}, chapter: $chapter, 进度: ${task.downloadedCount}/${task.chapterCount}"
            )

            // 通知章节进度
            listener?.onDownloadStart(task.bookSkuId, pageCount)
            listener?.onChapterProgress(
                task.bookSkuId,
                task.downloadedCount,
                task.chapterCount,
                pageCount
            )

        } catch (e: Exception) {
            val chapter = chapterData.getUseOrder(task.chapterType)
            Logger.error(TAG, "保存章节失败: ${task.bookSkuId}, chapter: $chapter", e)
            onChapterFailed(task, chapter, e, listener)
        }
    }

    /**
     * 应用临时章节文件更新
     * 从缓存中读取临时文件和数据，应用到目标文件和Room
     * @param bookSkuId 书籍skuId
     * @param chapter 章节号
     */
    fun applyTempChapterFile(bookSkuId: String, chapter: Int) {
        // Any exception is logged and swallowed. Steps already completed, such as the rename, are
        // not rolled back.
        try {
            // 1. 获取目标文件路径
            val destinationPath =
                ChapterFileStore.getPath(
                    bookSkuId,
                    chapter
                )

            if (destinationPath == null) {
                Logger.error(TAG, "获取章节文件路径失败: chapter=$chapter")
                return
            }

            // The temp file sits next to the target, as "<path>.temp".
            val tempPath = destinationPath + TEMP_SUFFIX
            val destinationFile = java.io.File(destinationPath)
            val tempFile = java.io.File(tempPath)

            // 2. 重命名：temp替换原file
            if (!tempFile.exists()) {
                Logger.warn(TAG, "临时文件不存在: $tempPath")
                return
            }

            // 删除旧目标文件（如果存在）
            if (destinationFile.exists()) {
                // The old file is removed first so the rename has a free target. The delete result
                // is not checked, and a failed rename is caught just below.
                destinationFile.delete()
            }

            // 重命名临时文件为目标文件
            val success = tempFile.renameTo(destinationFile)
            // On rename failure this returns before Room is touched, so flags, offsets and the
            // cached temp data stay as they were for a later call.
            if (!success) {
                Logger.error(TAG, "临时文件重命名失败: chapter=$chapter")
                return
            }

            Logger.info(TAG, "临时文件更新成功: chapter=$chapter")

            // 3. 从缓存中获取临时章节数据并更新 Room
            val cacheKey = buildChapterKey(bookSkuId, chapter)
            val tempData = chapterDataCache[cacheKey]

            // Missing temp data does not stop the update; the flag is still cleared and offsets
            // are still taken from the renamed file.
            if (tempData == null) {
                Logger.warn(TAG, "未找到临时章节数据: chapter=$chapter")
            } else {
                // 保存正式章节数据到 Room
                // 需要获取原有的 isPreload 和 downloadType（如果存在）
                val existingChapter =
                    com.brirevik.android.app.data.room.repository.ChapterRepository.instance.findChapter(
                        bookSkuId,
                        chapter
                    )
                // The row's existing preload flag and download type are kept, so replacing content
                // does not change how the chapter was obtained. A missing row gets false and 0.
                val isPreload = existingChapter?.isPreload ?: false
                val downloadType = existingChapter?.getDownloadType() ?: 0

                com.brirevik.android.app.data.room.repository.ChapterRepository.instance.saveChapter(
                    bookSkuId = bookSkuId,
                    chapter = chapter,
                    id = tempData.id,
                    secret = tempData.secret,
                    freeContent = tempData.freeContent ?: "",
                    contentLength = tempData.contentLength,
                    isFree = tempData.isFree,
                    isUnlock = tempData.isUnlock,
                    title = tempData.title,
                    originTitle = tempData.originTitle ?: "",
                    words = tempData.words,
                    preload = isPreload,
                    sign = tempData.sign,
                    downloadType = downloadType
                )

                Logger.info(TAG, "临时章节数据更新成功: chapter=$chapter")

                // 清理缓存
                chapterDataCache.remove(cacheKey)
            }

            // 4. 修改 Room 的 flags
            val ChapterRepository = ChapterRepository.instance;
            // 清除标志 (1)
            ChapterRepository.clearFlag(bookSkuId, chapter, 1)

            // 更新 offset/length
            val fileSize =
                ChapterFileStore.getSize(
                    bookSkuId,
                    chapter
                )
            // The size is read after the rename, so it describes the new file rather than the
            // replaced one.
            ChapterRepository.updateOffsets(bookSkuId, chapter, fileSize)

            Logger.info(TAG, "章节更新完全应用成功: chapter=$chapter, size=$fileSize")

        } catch (e: Exception) {
            Logger.error(TAG, "应用临时文件更新失败: chapter=$chapter", e)
        }
    }

    /**
     * 保存任务到持久化存储
     */
    private fun saveTaskToStorage(task: OfflineDownloadTask) {
        // A save failure is logged but not rethrown, so the in-memory task carries on without a
        // stored copy.
        try {
            AppDatabase.instance.bookDao().save(createTaskInfo(task))
            Logger.info(TAG, "保存任务到持久化存储: ${task.bookSkuId}")
        } catch (e: Exception) {
            Logger.error(TAG, "保存任务失败: ${task.bookSkuId}", e)
        }
    }

    // ==================== 公共方法（供外部调用）====================

    /**
     * 暂停所有下载任务
     */
    fun pauseAll() {
        // Iterating the keys of a ConcurrentHashMap does not throw if cancelDownload removes
        // entries during the loop.
        tasks.keys.forEach { bookSkuId ->
            cancelDownload(bookSkuId)
        }
    }

    companion object {
        private const val TAG = "OfflineDownloadManager"

        private const val TEMP_SUFFIX = ".temp"

        private const val MAX_CONCURRENT_DOWNLOADS = 36
        
        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null
    }
}
