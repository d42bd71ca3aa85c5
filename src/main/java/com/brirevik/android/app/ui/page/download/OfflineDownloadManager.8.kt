package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookManager
import app.bookcopy.ChapterFileStore
import logging.Logger
import model.DownloadTaskEntity
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class OfflineDownloadManager {
    
    companion object {
        private const val TAG = "OfflineDownloadManager"

        /** 最大并发任务数 */
        private const val MAX_CONCURRENT_TASKS = 10

        /** 临时文件后缀 */
        private const val TEMP_SUFFIX = ".temp"

        /** 任务ID长度 */
        private const val TASK_ID_LENGTH = 36

        /** 单例实例 */
        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null
    }
    
    /** 活跃任务映射表 */
    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    
    /** 回调监听器映射表 */
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()
    
    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    
    /** 章节更新事件流 */
    private val _events = MutableSharedFlow<ChapterUpdateEvent>(
        replay = 1,
        extraBufferCapacity = 1
    )
    /**
     * With replay = 1, a new collector first receives the most recent event.
     */
    val events: SharedFlow<ChapterUpdateEvent> = _events
    
    /** 章节数据临时缓存 */
    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()
    
    /**
     * 启动下载任务
     * 
     * @param bookSkuId 书籍SKU ID
     * @param chapters 章节列表
     * @param priority 优先级 (保留参数)
     * @param isRemaining 是否下载剩余章节
     * @param discountId 折扣码
     * @param listener 进度监听器
     */
    fun startDownload(
        bookSkuId: String,
        chapters: List<Chapter>,
        priority: Int = 1,
        isRemaining: Boolean = false,
        discountId: String = "",
        listener: DownloadListener? = null
    ) {
        // An empty list returns before any lookup and without calling the listener.
        if (chapters.isEmpty()) {
            Logger.warn(TAG, "章节列表为空，无法开始下载")
            return
        }
        
        // 获取书籍的章节类型
        val chapterRepo = BookRepository.getInstance()
        val book = chapterRepo.findBookBySkuId(bookSkuId)
        // If the book has no stored row, the chapter type falls back to the current group type
        // from BookManager.
        val chapterType = book?.chapterType ?: BookManager.getInstance().getGroupType()
        
        // 转换已缓存章节（downloadType: 0->1）
        val convertedCount = convertCachedChapters(bookSkuId, chapters, chapterType)
        // Conversion runs before the availability count, so converted chapters can count as
        // completed.
        Logger.info(TAG, "转换已缓存章节为离线类型: $convertedCount 章")
        
        // 统计已下载完成的章节（使用章节号而不是索引）
        val completedCount = chapters.count { chapter ->
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            isChapterAvailable(bookSkuId, chapterNumber)
        }
        
        // When every chapter is already available, no task is created or saved. Only the download
        // time is updated, and progress is reported with the full chapter count.
        if (completedCount == chapters.size) {
            Logger.info(TAG, "所有章节已下载完成: $bookSkuId (已缓存转换: $convertedCount 章)")
            BookRepository.getInstance().updateDownloadTime(bookSkuId, System.currentTimeMillis())
            listener?.onProgressUpdate(bookSkuId, chapters.size, 0)
            return
        }
        
        Logger.info(TAG, "需要处理的章节数: ${chapters.size} (已完成: $completedCount)")
        
        // 检查任务是否已存在
        val existingTask = tasks[bookSkuId]
        // An unfinished task for the same book makes this call return without creating a task or
        // calling the listener. A finished task is replaced below.
        if (existingTask != null && !existingTask.isFinished) {
            Logger.warn(TAG, "书籍 $bookSkuId 已有下载任务正在进行")
            return
        }
        
        // 创建任务（使用完整章节列表）
        val task = OfflineDownloadTask(
            bookSkuId = bookSkuId,
            chapters = chapters,
            chapterType = chapterType,
            isRemaining = isRemaining,
            discountId = discountId
        )
        
        tasks[bookSkuId] = task
        
        if (listener != null) {
            callbacks[bookSkuId] = listener
        }
        
        // 检查章节是否需要解锁（只要有一个章节需要解锁）
        val needUnlock = chapters.any { !it.canRead() }
        
        // 如果需要解锁，先不保存到数据库（解锁成功后再保存）；否则直接保存
        if (needUnlock) {
            Logger.info(TAG, "章节需要解锁，等待解锁成功后再保存任务: $bookSkuId")
        } else {
            Logger.info(TAG, "章节无需解锁，直接保存任务: $bookSkuId")
            // The task is saved here only when every chapter can already be read. Otherwise
            // nothing is saved from this method.
            saveTask(task)
        }
        
        Logger.info(TAG, "开始下载书籍: $bookSkuId, 章节数: ${chapters.size}")
        
        // 通知任务已添加（暂停状态）
        listener?.onDownloadPaused(bookSkuId, chapters.size)
        
        // 在作用域内启动异步下载任务
        task.job = scope.launch {
            // The task runs on the IO dispatcher under a SupervisorJob, so a failing download does
            // not cancel other books' tasks. The job is kept on the task.
            performDownload(task)
        }
    }
    
    /**
     * 检查新上架章节并下载
     * 
     * @param bookSkuId 书籍SKU ID
     * @return 是否发现并开始下载新上架章节
     */
    suspend fun checkAndDownloadUpdatedChapters(bookSkuId: String): Boolean = withContext(Dispatchers.IO) {
        // 检查新上架章节
        val latestChapterRepo = ChapterRepository.getInstance()
        val newChapters = latestChapterRepo.findNewlyPublishedChapters(bookSkuId)
        
        if (newChapters.isEmpty()) {
            Logger.info(TAG, "没有新上架章节: $bookSkuId")
            return@withContext false
        }
        
        Logger.info(TAG, "发现 ${newChapters.size} 章新上架内容: $bookSkuId")
        
        // 启动下载任务（作用于同一书籍）
        startDownload(bookSkuId, newChapters, priority = 2)
        
        // True means new chapters were found and handed to startDownload.
        return@withContext true
    }
    
    /**
     * 清理已完成的任务
     */
    fun clearCompletedTasks() {
        try {
            // Failures are logged and swallowed. The in-memory task map is not touched here.
            AppDatabase.getInstance().downloadTaskDao().clearCompleted()
            Logger.info(TAG, "清理已完成的任务")
        } catch (e: Exception) {
            Logger.error(TAG, "清理任务失败", e)
        }
    }
    
    /**
     * 移除已完成的任务
     */
    private fun removeCompletedTasks() {
        // Removing through the iterator works on a ConcurrentHashMap while other threads add
        // tasks. The callback goes with its task.
        val iterator = tasks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.isFinished) {
                iterator.remove()
                callbacks.remove(entry.key)
                Logger.info(TAG, "清理已完成任务: ${entry.key}")
            }
        }
    }
    
    /**
     * 状态转换辅助方法
     */
    private fun OfflineDownloadTask.State.toCode(): Int {
        // These codes are stored as the task status, so changing a number changes how saved rows
        // read back. For example, COMPLETED is stored as 3.
        return when (this) {
            OfflineDownloadTask.State.PENDING -> 0
            OfflineDownloadTask.State.DOWNLOADING -> 1
            OfflineDownloadTask.State.PAUSED -> 2
            OfflineDownloadTask.State.COMPLETED -> 3
            OfflineDownloadTask.State.CANCELLED -> 4
            OfflineDownloadTask.State.FAILED -> 5
        }
    }
    
    
    /**
     * 创建任务信息
     */
    private fun createTaskInfo(task: OfflineDownloadTask): DownloadTaskEntity {
        // The start and end numbers come from the first and last entries in list order, not the
        // minimum and maximum. An empty list gives 0 for both.
        val firstChapterNumber = task.chapters.firstOrNull()?.getUseChapterNumber(task.chapterType) ?: 0
        val lastChapterNumber = task.chapters.lastOrNull()?.getUseChapterNumber(task.chapterType) ?: 0
        return DownloadTaskEntity(
            bookSkuId = task.bookSkuId,
            chapterType = task.chapterType,
            isRemaining = task.isRemaining,
            startChapterNumber = firstChapterNumber,
            endChapterNumber = lastChapterNumber,
            totalChapterCount = task.chapterCount,
            downloadedChapterCount = task.downloadedCount,
            status = task.state.toCode(),
            createdTime = System.currentTimeMillis(),
            updatedTime = System.currentTimeMillis()
        )
    }
    
    /**
     * 转换已缓存章节为离线类型
     * 将downloadType从0(普通)改为1(离线)
     * 
     * @param bookSkuId 书籍SKU
     * @param chapters 章节列表
     * @param chapterType 章节类型
     * @return 转换的章节数量
     */
    private fun convertCachedChapters(
        bookSkuId: String,
        chapters: List<Chapter>,
        chapterType: Int
    ): Int {
        var convertedCount = 0
        
        for (chapter in chapters) {
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            val chapterRepo = ChapterRepository.getInstance()
            val dbExists = chapterRepo.hasChapter(bookSkuId, chapterNumber)
            val fileExists = ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)
            
            // A chapter is converted only when both its database row and its file exist, and only
            // from downloadType 0. Repeated calls therefore do not count it twice.
            if (dbExists && fileExists) {
                val existingChapter = chapterRepo.findChapter(bookSkuId, chapterNumber)
                if (existingChapter != null && existingChapter.downloadType == 0) {
                    // 更新downloadType为1（离线）
                    chapterRepo.updateFlags(bookSkuId, chapterNumber, 1)
                    
                    // 确保contentSize有值（从文件系统获取）
                    if (existingChapter.contentSize == 0L) {
                        // A zero contentSize is filled in from the file's size on disk.
                        val fileSize = ChapterFileStore.getFileSize(bookSkuId, chapterNumber)
                        chapterRepo.updateOffsets(bookSkuId, chapterNumber, fileSize)
                    }
                    
                    convertedCount++
                    Logger.info(TAG, "转换已缓存章节: chapter=${chapterNumber}, downloadType: 0->1")
                }
            }
        }
        
        return convertedCount
    }
}
