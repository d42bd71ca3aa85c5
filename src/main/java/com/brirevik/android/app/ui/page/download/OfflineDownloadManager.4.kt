package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import app.user.UserSession
import logging.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow

@Singleton
class OfflineDownloadManager private constructor() {

    // 下载任务
    private val downloadTasks = ConcurrentHashMap<String, OfflineDownloadTask>()

    // 进度回调
    private val downloadCallbacks = ConcurrentHashMap<String, DownloadListener>()

    /**
     * SupervisorJob keeps one failing download from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * 执行单个下载任务
     */
    private suspend fun executeDownload(task: OfflineDownloadTask) {
        // Set before the batch loop, which keeps running only while the state stays DOWNLOADING.
        task.state = OfflineDownloadTask.State.DOWNLOADING
        // The listener is read once here. One registered after this point gets no updates from
        // this run.
        val callback = downloadCallbacks[task.bookSkuId]
        try {
            // 1. 记录总章节数（整本书的总章节数）
            val totalChapters = task.chapters.size

            // 2. 统计已有缓存的章节数
            val cachedCount = task.chapters.count {
                isChapterCached(task.bookSkuId, it.getUseChapterNumber(task.chapterType))
            }

            Logger.i(TAG, "开始下载任务: ${task.bookSkuId}, 总章节: $totalChapters, 已缓存转换: $cachedCount")

            // 3. 提取需要处理的章节
            // 只有需要处理的章节才进入解锁流程
            val remainingChapters = task.chapters.subList(task.downloadedCount, task.chapters.size)
            // downloadedCount must stay within 0..chapters.size, or subList throws and the general
            // catch below marks the task FAILED. When nothing remains, downloadedCount is replaced
            // by the cached count rather than kept.
            if (remainingChapters.isEmpty()) {
                task.downloadedCount = cachedCount
                task.state = OfflineDownloadTask.State.COMPLETED
                Logger.i(TAG, "所有章节已就绪: ${task.bookSkuId}, 已缓存转换: $cachedCount")
                markTaskReady(task.bookSkuId)

                // 章节已存在，通知完成
                callback?.onProgressUpdate(task.bookSkuId, cachedCount, 0)
                return
            }
            
            // 4. 查询书籍信息，判断解锁方式
            // VIP用户+VIP书籍使用解锁方式 2，其他情况（免费书/普通用户）使用方式 1
            val book = BookDataSource.getInstance().findBookBySkuId(task.bookSkuId)
            val isVipBook = book?.vipBook() ?: false
            val isVipUser = UserSession.isVipUser()

            Logger.i(TAG, "待处理章节: ${remainingChapters.size} 章, isVipBook=$isVipBook, isVipUser=$isVipUser")

            // 5. 一次性解锁所有章节
            Logger.i(TAG, "开始一次性解锁所有章节: ${remainingChapters.size} 章")
            // Mode 2 needs both a VIP book and a VIP user. A book that is not found counts as
            // non-VIP.
            val unlockMode = if (isVipBook && isVipUser) 2 else 1
            val unlockedChapters = unlockAllChapters(task, remainingChapters, unlockMode)

            // A null or empty unlock result ends the task. Every chapter of the book is then
            // reported as failed, not just the remaining ones.
            if (unlockedChapters.isNullOrEmpty()) {
                Logger.e(TAG, "解锁全部章节失败，终止下载任务")
                task.state = OfflineDownloadTask.State.FAILED
                val failedCount = task.chapters.size
                // 上报下载失败事件
                if (failedCount > 0) {
                    // Reporting errors are caught so they cannot change the task result.
                    try {
                        val content = "下载完成但有失败章节: bookSkuId=${task.bookSkuId}, 成功=0, 失败=${failedCount}, 失败章节=${task.orders}"
                        BDBehaviorUtils.appError(
                            AppErrorBehavior("APP", "10020", content)
                        )
                    } catch (e: Exception) {
                        Logger.e(TAG, "上报下载失败埋点异常", e)
                    }
                }
                callback?.onProgressUpdate(task.bookSkuId, 0, failedCount)
                return
            }

            Logger.i(TAG, "解锁成功，共 ${unlockedChapters.size} 章，开始分批下载")

            // 6. 分批下载所有已解锁的章节
            val batchSize = MAX_CONCURRENT_TASKS
            // For example, 25 unlocked chapters run as batches of 10, 10 and 5.
            unlockedChapters.chunked(batchSize).forEach { batch ->
                // 任务不再处于下载中时停止
                if (task.state != OfflineDownloadTask.State.DOWNLOADING) {
                    Logger.i(TAG, "下载任务被中断: ${task.bookSkuId}, 状态: ${task.state}")
                    // Because forEach is inline, this return leaves executeDownload entirely. The
                    // final count, state update and callback are skipped. State is only checked
                    // between batches, so a running batch always finishes first.
                    return
                }

                // 处理当前批次
                downloadBatch(task, batch, callback)
            }

            // 重新计算完成状态，包括已存在转换缓存的章节
            val finalCachedCount = task.chapters.count {
                isChapterCached(task.bookSkuId, it.getUseChapterNumber(task.chapterType))
            }

            // Success depends only on failedCount, not on how many chapters are cached.
            if (task.failedCount <= 0) {
                task.state = OfflineDownloadTask.State.COMPLETED
                // The already-cached figure is finalCachedCount minus new downloads. For example,
                // 30 cached with 20 new gives 10.
                Logger.i(TAG, "下载完成: ${task.bookSkuId}, 总成功: $finalCachedCount (新下载: ${task.downloadedCount}, 已缓存转换: ${finalCachedCount - task.downloadedCount})")
                // 下载完成，删除持久化任务记录
                Logger.i(TAG, "下载完成，删除持久化任务记录: ${task.bookSkuId}")
                removePendingTask(task.bookSkuId)
            } else {
                task.state = OfflineDownloadTask.State.FAILED
                Logger.w(TAG, "下载部分失败: ${task.bookSkuId}, 总成功: $finalCachedCount (新下载: ${task.downloadedCount}, 已缓存转换: ${finalCachedCount - task.downloadedCount}), 失败: ${task.failedCount}, 失败章节: ${task.orders}")
                // 部分失败，更新持久化状态
                updatePendingTaskState(task.bookSkuId, OfflineDownloadTask.State.FAILED)
            }

            // 上报下载失败事件（如果有失败章节）
            if (task.failedCount > 0) {
                try {
                    val content =
                        "下载完成但有失败章节: bookSkuId=${task.bookSkuId}, 成功=$finalCachedCount, 失败=${task.failedCount}, 失败章节=${task.orders}"
                    BDBehaviorUtils.appError(
                        AppErrorBehavior("APP", "10020", content)
                    )
                } catch (e: Exception) {
                    Logger.e(TAG, "上报下载失败埋点异常", e)
                }
            }

            // 进度回调也使用最终的成功数量
            callback?.onProgressUpdate(task.bookSkuId, finalCachedCount, task.failedCount)

        } catch (e: CancellationException) {
            Logger.i(TAG, "下载任务被取消: ${task.bookSkuId}")
            // Cancellation is rethrown so the coroutine really stops. This catch must stay above
            // the Exception catch, since CancellationException is itself an Exception.
            throw e
        } catch (e: Exception) {
            Logger.e(TAG, "下载任务失败: ${task.bookSkuId}", e)
            task.state = OfflineDownloadTask.State.FAILED
            updatePendingTaskState(task.bookSkuId, task.state)
            // 上报下载失败事件
            if (task.failedCount > 0) {
                try {
                    val content =
                        "下载异常完成但有失败章节: bookSkuId=${task.bookSkuId}, 成功=${task.downloadedCount}, 失败=${task.failedCount}, 失败章节=${task.orders}, 异常=${e.message}"
                    BDBehaviorUtils.appError(
                        AppErrorBehavior("APP", "10020", content)
                    )
                } catch (e: Exception) {
                    Logger.e(TAG, "上报下载失败埋点异常", e)
                }
            }
            // 进度回调
            callback?.onProgressUpdate(task.bookSkuId, task.downloadedCount, task.failedCount)
        }
    }

    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()
    /**
     * replay = 1 hands the latest event to new collectors.
     */
    private val chapterUpdateEvents = MutableSharedFlow<ChapterUpdateEvent>(replay = 1, extraBufferCapacity = 1)

    companion object {
        private const val TAG = "OfflineDownloadManager"
        /**
         * 最大并发下载任务数
         */
        private const val MAX_CONCURRENT_TASKS = 10
        /**
         * 最大重试次数
         */
        private const val MAX_RETRY_COUNT = 3
        /**
         * 临时文件后缀
         */
        private const val TEMP_SUFFIX = ".temp"
        /**
         * 单例实例
         */
        @Volatile
        private var instance: OfflineDownloadManager? = null
        /**
         * 任务ID长度
         */
        private const val TASK_ID_LENGTH = 36
    }

}
