package com.brirevik.android.app.ui.page.download

import app.ads.BookKey
import app.ads.PageLoadParams
import app.bookcopy.ChapterFileStore
import app.cache2.BookDirCache
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import logging.Logger

/**
 * 离线缓存下载任务管理器
 *
 * 单例模式，管理所有离线下载任务的生命周期
 */
@Singleton
class OfflineDownloadManager private constructor() {

    companion object {
        private const val TAG = "OfflineDownloadManager"
        private const val MAX_CONCURRENT_TASKS = 10  // 最多同时下载10本
        private const val TASK_ID_LENGTH = 36
        private const val TEMP_SUFFIX = ".temp"
        private const val MAX_RETRY_COUNT = 3  // 最大重试次数

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null

        fun getInstance(): OfflineDownloadManager {
            // Double-checked locking. The @Volatile field lets the unlocked read see a fully built
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OfflineDownloadManager().also { INSTANCE = it }
            }
        }
    }

    // 存储所有下载任务: bookSkuId -> OfflineDownloadTask
    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
  
    // 下载回调: bookSkuId -> DownloadListener
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()
  
    // 协程作用域
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
  
    // 章节更新事件
    private val _events = MutableSharedFlow<ChapterUpdateEvent>(replay = 1, extraBufferCapacity = 1)
    val events: SharedFlow<ChapterUpdateEvent> = _events
    
    // 临时存储章节更新数据：chapterKey -> PartialChapterUpdate
    private val chapterDataCache = ConcurrentHashMap<String, PartialChapterUpdate>()
    
    // 当前正在阅读的书籍ID列表（支持多本书）
    private val activeBookSkuIds = mutableSetOf<String>()

    /**
     * 保存更新的章节内容
     *
     *   1. 当前正在阅读且已标记离线更新的章节，内容写入临时文件，其余章节直接写入章节文件
     *   2. 非当前阅读章节直接更新数据库中的章节信息和偏移量
     *   3. 当前阅读章节的更新数据暂存，并发送章节更新事件
     */
    suspend fun saveUpdatedChapter(bookSkuId: String, chapterModel: ChapterInBookModel, chapterType: Int) {
        try {
            // An empty body is rejected before any file or database row is touched.
            if (chapterModel.content.isEmpty()) {
                Logger.w(TAG, "更新章节内容为空: chapter=${chapterModel.getUseOrder(chapterType)}")
                return
            }
            
            val chapterNumber = chapterModel.getUseOrder(chapterType)
            val chapterRepository = ChapterRepository.getInstance()
            
            // 1. 从数据库查询章节信息
            val dbChapter = chapterRepository.findChapter(bookSkuId, chapterNumber)
            
            // Without an existing row, nothing is written, not even the chapter file.
            if (dbChapter == null) {
                Logger.w(TAG, "数据库中未找到章节: chapter=$chapterNumber")
                return
            }
            
            // 2. 判断是否为当前正在阅读的章节
            val bookManager = BookManager.getInstance()
            val isSameBook = bookManager.bookSkuId == bookSkuId
            val isReadingChapter = isSameBook && bookManager.chapterNumber == chapterNumber

            // Only the chapter currently being read, and only when its row is flagged
            // isOfflineUpdate, takes the temp-file path. Every other chapter is written straight
            // to its chapter file.
            val isAfterReading = if (isReadingChapter) {
                // 当前正在阅读的章节 - 检查是否已被标记为需要更新
                chapterRepository.findChapter(bookSkuId, chapterNumber)?.isOfflineUpdate == true
            } else {
                false
            }
            
            if (isAfterReading) {
                // 当前阅读章节已标记离线更新，内容先写入临时文件
                val tempFilePath = ChapterFileStore.getChapterFilePath(bookSkuId, chapterNumber)
                // Returns before any database update, so the row keeps its old values.
                if (tempFilePath == null) {
                    Logger.e(TAG, "获取章节文件路径失败: chapter=$chapterNumber")
                    return
                }
                // The content goes next to the chapter file with the ".temp" suffix, so the file
                // the reader has open is not overwritten while it is being read.
                val tempFile = File(tempFilePath + TEMP_SUFFIX)
                tempFile.parentFile?.mkdirs()
                tempFile.writeText(chapterModel.content)
                Logger.i(TAG, "章节内容已保存到临时文件: chapter=$chapterNumber")
            } else {
                val params = PageLoadParams()
                params.bookId = bookSkuId
                params.pageCount = chapterNumber
                ReaderWorker.writeChapterFile(
                    pageUrl = chapterModel.content,
                    params = params
                )
                Logger.i(TAG, "章节内容已直接更新: chapter=$chapterNumber")
            }
           
            // 3. 获取必要的字段，如果为空则尝试从缓存中查找
            var secret: String = chapterModel.secret ?: ""
            var isUnlock: Boolean = chapterModel.isUnlocked ?: false
            
            // 如果 secret 为空或未解锁，尝试从缓存中查找
            if (secret.isEmpty() || !isUnlock) {
                // For the book that is open, BookManager's chapterMap is used. For any other book,
                // BookDirCache is used.
                val cacheChapter = if (isSameBook) {
                    // bookSkuId 相同，使用 BookManager 的缓存
                    bookManager.chapterMap?.get(chapterNumber)
                } else {
                    // 使用 BookDirCache 缓存
                    BookDirCache.getInstance().getChapter(BookKey(bookSkuId), chapterNumber)
                }
                
                // 如果 secret 为空，从缓存中获取
                if (secret.isEmpty()) {
                    secret = cacheChapter?.secret ?: ""
                    if (secret.isEmpty()) {
                        // 如果缓存中也没有，尝试从数据库获取
                        secret = dbChapter.secret
                    }
                    if (secret.isNotEmpty()) {
                        Logger.i(TAG, "从缓存/数据库获取secret: chapter=$chapterNumber")
                    }
                }
                
                // 如果未解锁，从缓存中获取
                if (!isUnlock) {
                    isUnlock = cacheChapter?.isUnlock ?: false
                    if (!isUnlock) {
                        // 如果缓存中也没有，尝试从数据库获取
                        isUnlock = dbChapter.isUnlock
                    }
                    if (isUnlock) {
                        Logger.i(TAG, "从缓存/数据库获取isUnlock: chapter=$chapterNumber")
                    }
                }
            }
            
            // 4. 检查应用签名安全性
            val isLegal = if (!SignatureSecurityUtil.hasScrambledSignature(MyApp.getInstance())) 1 else 0
       
            // Chapters that are not being read are committed to the database now. The chapter
            // being read is held back and only announced through an event.
            if (!isReadingChapter) {
                // 直接更新章节信息（包含所有字段）
                chapterRepository.saveChapter(
                    bookSkuId = bookSkuId,
                    bookChapterOrder = chapterNumber,
                    id = chapterModel.id,
                    secret = secret,
                    freeContent = chapterModel.freeContent,
                    chapterSize = chapterModel.content.length,
                    isFree = chapterModel.isFree,
                    isUnlock = isUnlock,
                    title = chapterModel.title,
                    originTitle = chapterModel.originTitle,
                    words = chapterModel.words,
                    isPreload = dbChapter.isPreload,
                    isOfflineDependent = isLegal,
                    downloadType = dbChapter.downloadType
                )
                chapterRepository.clearFlag(bookSkuId, chapterNumber, 1)
                
                // 5. 根据章节文件大小更新偏移量
                val chapterSize = ChapterFileStore.getChapterFileSize(bookSkuId, chapterNumber)
                chapterRepository.updateOffsets(bookSkuId, chapterNumber, chapterSize)
                
                Logger.i(TAG, "章节内容更新成功: chapter=$chapterNumber, size=$chapterSize")
            } else {
                // 正在阅读中的章节，加入临时存储并发送事件
                val updateData = PartialChapterUpdate(
                    bookSkuId = bookSkuId,
                    chapterId = chapterNumber,
                    id = chapterModel.id,
                    title = chapterModel.title,
                    originTitle = chapterModel.originTitle,
                    words = chapterModel.words,
                    secret = secret,
                    freeContent = chapterModel.freeContent,
                    chapterSize = chapterModel.content.length,
                    isFree = chapterModel.isFree,
                    isUnlock = isUnlock,
                    isOfflineDependent = isLegal,
                )
                val chapterKey = getChapterKey(bookSkuId, chapterNumber)
                // A later update for the same chapter key replaces the earlier one that has not
                // yet been consumed.
                chapterDataCache[chapterKey] = updateData
                Logger.i(TAG, "章节更新数据已保存到临时存储: chapter=$chapterNumber")

                // 发送章节更新事件
                Logger.i(TAG, "准备发送章节更新事件: bookSkuId=$bookSkuId, chapter=$chapterNumber")
                // Because replay is 1, a collector that subscribes after this emit still receives
                // the latest event.
                _events.emit(ChapterUpdateEvent(bookSkuId, chapterNumber))
                Logger.i(TAG, "章节更新事件已发送: chapter=$chapterNumber")
               
            }

        } catch (e: Exception) {
            // Every failure is logged and swallowed, and the caller gets no error.
            Logger.e(TAG, "保存更新章节失败: chapter=${chapterModel.getUseOrder(chapterType)}", e)
        }
    }
 

    /**
     * 取消下载任务
     */
    fun cancelDownload(bookSkuId: String) {
        val task = tasks[bookSkuId] ?: return
        Logger.i(TAG, "取消下载: $bookSkuId")

        // The state is set before the job is cancelled, so the job sees CANCELLED as it stops.
        task.state = OfflineDownloadTask.State.CANCELLED
        task.job?.cancel()

        deleteTask(bookSkuId)
        // The listener is reached through onDownloadComplete even though the download was
        // cancelled.
        callbacks[bookSkuId]?.onDownloadComplete(bookSkuId)

        // 清理任务
        tasks.remove(bookSkuId)
        callbacks.remove(bookSkuId)
    }

}
