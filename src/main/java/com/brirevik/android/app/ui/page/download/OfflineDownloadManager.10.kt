package com.brirevik.android.app.ui.page.download

import android.os.Build
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import app.ads.BookKey
import app.cache2.BookDirCache
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.SharedFlow
import logging.Logger

@Singleton
class OfflineDownloadManager {

    companion object {
        private const val TAG = "OfflineDownloadManager"
        private const val MAX_CONCURRENT_TASKS = 10
        private const val MAX_RETRY_COUNT = 3
        private const val TEMP_SUFFIX = ".temp"
        private const val TASK_ID_LENGTH = 36

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null

        fun getInstance(): OfflineDownloadManager {
            // The second null check inside the lock keeps two threads from each creating an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OfflineDownloadManager().also { INSTANCE = it }
            }
        }

        fun isAndroid16OrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA
    }

    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()
    /**
     * With SupervisorJob one failed download coroutine does not cancel the others in this scope.
     */
    private val downloadScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val events: SharedFlow<ChapterUpdateEvent> = mutableEvents
    private val chapterDataCache = ConcurrentHashMap<String, TempChapterData>()
    private val activeBookSkuIds = LinkedHashSet<String>()

    /**
     * 刷新网络缓存（根据 bookSkuId）
     * 确保网络缓存与本地缓存一致
     *
     * @param bookSkuId 书籍ID
     * @param chapterType 章节类型
     */
    private fun refreshNetworkCache(bookSkuId: String, chapterType: Int) {
        // Failures are only logged, so a stale network cache entry can remain after this returns.
        try {
            // 重新读取内存缓存，更新网络缓存
            val networkCache: NetWorkCache = NetWorkCacheFactory.getCache(2, bookSkuId)
            val cacheKey = BookDirManager.cacheKey(bookSkuId, chapterType)
            val bookDirResult = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))

            // 将目录数据序列化为JSON并更新网络缓存
            val jsonData = JsonUtils.toJson(bookDirResult)
            // Overwrites whatever the network cache held under the same key.
            networkCache.put(cacheKey, jsonData)

            Logger.info(TAG, "更新网络缓存成功: bookSkuId=$bookSkuId, chapterType=$chapterType")
        } catch (e: Exception) {
            Logger.error(TAG, "更新网络缓存失败", e)
        }
    }


    /**
     * 删除章节的临时文件和临时数据
     */
    fun removeTempChapter(bookSkuId: String, chapterNumber: Int) {
        try {
            // When no temp path is found, the cached temp data under this chapter's key is kept
            // too, because the method returns before clearing it.
            val tempPath = T(bookSkuId, chapterNumber) ?: return
            val file = File(tempPath)
            if (file.exists()) {
                file.delete()
                Logger.info(
                    TAG,
                    "删除临时文件: chapter=$chapterNumber"
                )
            }
            // 同时清理缓存中的临时数据
            val key = V(bookSkuId, chapterNumber)
            val cache = chapterDataCache.remove(key)
            if (cache != null) {
                Logger.info(
                    TAG,
                    "删除临时章节数据: chapter=$chapterNumber"
                )
            }
        } catch (e: Exception) {
            Logger.error(TAG, "删除临时文件失败: chapter=$chapterNumber", e)
        }
    }

    /**
     * 下载整本书
     * 获取本地章节列表，然后下载所有章节
     *
     * @param bookSkuId 书籍ID
     * @param callback 下载回调（可选）
     */
    fun downloadWholeBook(bookSkuId: String, callback: DownloadListener? = null) {
        val chapters = S(bookSkuId)

        // An empty list only logs and returns; the listener gets no call.
        if (chapters.isEmpty()) {
            Logger.warn(TAG, "章节列表为空")
            return
        }

        // 获取章节类型
        val bookInfo = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        // A book missing from the local table is downloaded with chapter type 0.
        val chapterType = bookInfo?.chapterType ?: 0

        Logger.info(
            TAG,
            "下载整本书: 共 ${chapters.size} 章"
        )
        p0(bookSkuId, chapters, chapterType, false, "", callback)
    }

    /**
     * 下载所有免费章节
     * 获取本地章节列表并过滤出免费章节下载
     *
     * @param bookSkuId 书籍ID
     * @param callback 下载回调（可选）
     */
    fun downloadFreeChapters(bookSkuId: String, callback: DownloadListener? = null) {
        // 获取本地章节列表并过滤免费章节
        val chapters = S(bookSkuId).filter { it.isFree() }

        // Nothing is started and the listener is not called when no chapter is free.
        if (chapters.isEmpty()) {
            Logger.warn(TAG, "没有免费章节")
            return
        }

        // 获取章节类型
        val bookInfo = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = bookInfo?.chapterType ?: 0

        Logger.info(
            TAG,
            "下载所有免费章节: 共 ${chapters.size} 章"
        )
        p0(bookSkuId, chapters, chapterType, false, "", callback)
    }

    /**
     * 更新book表的下载时间戳
     */
    private fun updateBookTimestamp(bookSkuId: String) {
        BookDataSource.getInstance().updateDownloadTime(bookSkuId, System.currentTimeMillis())
    }


    /**
     * 解锁批次中的章节
     * 返回实际解锁的章节列表，解锁失败返回 null
     *
     * @param task 下载任务
     * @param localChapters 本批次的章节列表
     * @return 实际解锁成功的章节列表，若失败返回null
     */
    private suspend fun unlockChapterBatch(
        task: OfflineDownloadTask,
        localChapters: List<Chapter>
    ): List<Chapter>? {
        // An empty batch is returned as is, not null, so the caller treats it as nothing to unlock
        // rather than as a failure.
        if (localChapters.isEmpty()) {
            return localChapters
        }
        val callback = callbacks[task.bookSkuId]

        // Only the first locked chapter sets the start position of the unlock request; later
        // locked chapters are covered by totalCount.
        val lockedChapter = localChapters.firstOrNull { !it.canRead() }

        if (lockedChapter == null) {
            Logger.info(
                TAG,
                "批次中所有章节已解锁"
            )
            return localChapters
        }

        // The book is looked up only when a chapter is still locked; a missing book ends the batch
        // with an error to the listener.
        val bookInfo = BookDataSource.getInstance().findBookBySkuId(task.bookSkuId)
        if (bookInfo == null) {
            Logger.warn(TAG, "未找到书籍信息")
            callback?.onDownloadError(
                task.bookSkuId,
                Exception("未找到书籍信息")
            )
            return null
        }

        if (!localChapters.any { !it.canRead() }) {
            return localChapters
        }

        val totalCount = localChapters.size
        try {
            //  使用当前操作章节作为入参
            val isDefaultType = task.chapterType == 0
            val startOrder = lockedChapter.chapterNumber
            // For chapterType 0 the index is always 0; otherwise it is the part number of the
            // first locked chapter, e.g. locked chapter 12 part 3 gives startOrder=12,
            // startIndex=3.
            val startIndex = if (isDefaultType) {
                0
            } else {
                lockedChapter.splitChapterNumber
            }
            Logger.info(
                TAG,
                "开始解锁批次章节: ${task.bookSkuId}, startOrder=$startOrder, startIndex=$startIndex, chapterType=${task.chapterType}, 批次数量: $totalCount"
            )
            // The listener hears the full batch size before the request is sent, even if the
            // unlock later fails.
            callback?.onChapterQueued(
                task.bookSkuId,
                totalCount
            )
            // Which of the two values the request starts from depends only on the chapter type's
            // group check; the other value is still passed along.
            val apiStartIndex = if (Initializer.getGroupNameByIndex(task.chapterType)) startOrder else startIndex
            val apiService = ApiFactory.getInstance()
            val unlockResult = apiService.execute(showLoading = false, showError = true) {
                resultOperation(bookInfo, task, startOrder, startIndex, totalCount, apiStartIndex)
            }

            // Success needs both a successful call and response.isResult(); either failing falls
            // through to the error path below with the code from unlockResult.
            if (unlockResult.isSuccess) {
                val response = unlockResult.getOrNull()
                if (response != null && response.isResult()) {
                    val chapterList = unlockResult.getOrNull()?.getChapterList()
                    // A null chapter list counts as zero unlocked chapters.
                    val unlockedCount = chapterList?.size ?: 0
                    val detailList = chapterList?.joinToString(", ") { order ->
                        if (task.chapterType == 0) {
                            "Chapter:${order.chapterNumber}"
                        } else {
                            "Part:${order.chapterNumber}-${order.splitChapterNumber}"
                        }
                    }
                    Logger.info(
                        TAG,
                        "解锁批次章节成功: ${task.bookSkuId}, 数量: $unlockedCount"
                    )
                    Logger.info(
                        TAG,
                        "解锁返回的章节详情: [$detailList]"
                    )

                    //✅ 解锁成功后清除 FLAG_CONTENT_606 标记
                    for (chapter in localChapters) {
                        ChapterRepository.getInstance().clearFlag(
                            task.bookSkuId, chapter.chapterNumber,
                            2
                        )
                        Logger.info(
                            TAG,
                            "解锁成功，移除FLAG_CONTENT_606: bookSkuId=${task.bookSkuId}, chapter=${chapter.chapterNumber}"
                        )
                    }

                    C0(
                        task.bookSkuId,
                        chapterList
                    )

                    // 通知回调
                    callback?.onDownloadResumed(
                        task.bookSkuId,
                        unlockedCount
                    )

                    // 返回实际解锁的章节
                    return N(task, chapterList)
                }
            }

            val code = unlockResult.getCode()
            D0(
                code, unlockResult.getMessage(), task.bookSkuId, localChapters, false
            )
            val error = Exception("解锁失败，错误码: $code")
            Logger.error(
                TAG,
                "解锁批次章节失败: ${task.bookSkuId}, code: $code"
            )
            callback?.onDownloadError(task.bookSkuId, error)
            return null
        } catch (e: Exception) {
            Logger.error(TAG, "解锁批次章节异常: ${task.bookSkuId}", e)
            callback?.onDownloadError(task.bookSkuId, e)
            return null
        }
    }
}
