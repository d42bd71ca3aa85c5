package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.entity.Chapter
import app.user.UserManager
import app.constants2.LoginBehaviorReporter
import logging.Logger
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.t_2
import kotlinx.coroutines.withContext

/**
 * 离线下载管理器 - 全局单例
 */
@Singleton
class OfflineDownloadManager {

    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val downloadEvents: t_2<DownloadEvent> = _downloadEvents
    private val downloadStates = ConcurrentHashMap<String, DownloadState>()
    private val trackedBookSkuIds: MutableSet<String> = LinkedHashSet()

    /**
     * 解锁全部章节
     * unlockType=2 为 VIP 解锁，解锁后使用原始章节列表
     */
    suspend fun unlockAllChapters(
        task: OfflineDownloadTask,
        chapters: List<Chapter>,
        unlockType: Int
    ): List<Chapter>? {
        // An empty list comes back as-is rather than null, because null tells the caller the
        // unlock failed.
        if (chapters.isEmpty()) return chapters

        val callback = callbacks[task.bookSkuId]
        
        // 检查是否还有需要解锁的章节
        val notReadChapters = chapters.filter { !it.canRead() }
        // If every chapter is already readable, no unlock request is sent and the input list is
        // returned unchanged.
        if (notReadChapters.isEmpty()) {
            Logger.i(TAG, "所有章节已解锁，直接返回章节列表")
            return chapters
        }
        
        // 统计实际需要解锁的章节（canRead=false的章节）
        val lockedChaptersToUnlock = chapters.filter { !it.canRead() }
        val needUnlockCount = lockedChaptersToUnlock.size

        val book = com.brirevik.android.app.data.room.repository.BookRepository
            .getInstance()
            .findBookBySkuId(task.bookSkuId)
        if (book == null) {
            Logger.w(TAG, "未找到书籍信息")
            callback?.onDownloadError(task.bookSkuId, Exception("未找到书籍信息"))
            return null
        }

        val isVipUnlock = (unlockType == 2)

        try {
            // 获取正确的 chapterType 和起始章节编号
            val chapterType = task.chapterType
            val isOriginMode = (chapterType == 0)
            
            // VIP 解锁从第一章开始，其他情况从第一个未解锁章节开始
            val startSellNo = if (isVipUnlock) {
                1
            } else {
                // This cannot throw, because the check above guarantees at least one unreadable
                // chapter.
                val firstNotReadChapter = chapters.first { !it.canRead() }
                firstNotReadChapter.chapterNumber
            }
            
            // Example for a non-VIP unlock where chapters 1–4 are readable and 5–10 are locked:
            // startSellNo=5, needUnlockCount=6, and startSplit=0 when chapterType is 0. A VIP
            // unlock uses 1 for both start values.
            val startSplit = if (isVipUnlock) {
                1
            } else if (chapterType != 0) {
                val firstNotReadChapter = chapters.first { !it.canRead() }
                firstNotReadChapter.splitChapterNumber
            } else {
                0
            }
            
            val needUnlockRemaining = if (isVipUnlock) {
                true  // VIP 解锁总是解锁全部剩余章节
            } else {
                task.isRemaining
            }
            
            Logger.i(TAG, "开始解锁全部章节: ${task.bookSkuId}, startOrder=$startSellNo, startIndex=$startSplit, chapterType=$chapterType, unlockType=$unlockType, isRemaining=$needUnlockRemaining, 需解锁数量: $needUnlockCount")
            callback?.onChapterQueued(task.bookSkuId, needUnlockCount)

            // 根据 chapterType 选择起始编号
            val ordersByOrder = if (Initializer.getGroupNameByIndex(chapterType)) startSellNo else startSplit

            // 解锁请求
            val apiResult = ApiFactory.getInstance().execute(useConfig = false, showToast = true) {
                // 调用解锁接口
                unlockChapters(
                    unlockType = unlockType,
                    book = book,
                    bookDownloadTask = task,
                    startOrder = startSellNo,
                    startSplit = startSplit,
                    chapters = chapters,
                    isRemaining = needUnlockRemaining,
                    ordersByOrder = ordersByOrder
                )
            }

            val unlockResp = apiResult.getOrNull()
            // Success needs all three: a successful call, a non-null body and the server's
            // isResult flag. A 2xx response alone is not enough.
            val resultIsOk = apiResult.isSuccess && unlockResp != null && unlockResp.isResult

            // 同步余额数据
            val unlockData = unlockResp?.userAsset
            // The balance is synced before the failure check, so the wallet flow and saved user
            // reflect the server's asset data even when the unlock failed.
            if (unlockData != null) {
                val userManager = UserManager.getInstance()
                val userTemp = UserBean().apply {
                    MyApp.getInstance().getAppViewModel().getWalletInfoFlow().emit(WalletInfoBean().apply {
                        bonus = unlockData.bonus
                        coins = unlockData.coins
                    })
                    unlimited = unlockData.isUnlimited
                    balanceCoins = unlockData.coins
                    balanceVouchers = unlockData.bonus
                    unlimitedStatus = unlockData.unlimitedStatus
                    unlimitedExpireTime = unlockData.unlimitedExpireTime
                }
                userManager.saveUser(userTemp)
            }

            if (!resultIsOk) {
                val errorCode = getCode(apiResult)
                // 处理解锁错误
                handleDownloadError(errorCode, getMessage(apiResult), task.bookSkuId, chapters, isVipUnlock)
                // Only codes below 600 are reported; higher codes are still handled and logged,
                // but not reported.
                if (errorCode < 600) {
                    // 埋点：长篇离线下载错误
                    val errorMessage = "[长篇离线下载] skuId: ${task.bookSkuId}, chapterNum: ${task.unlockedCount}, unlockType: $unlockType, errorCode: $errorCode, error: ${getMessage(apiResult)}"
                    LoginBehaviorReporter.reportError(errorMessage)
                }

                val error = Exception("解锁失败，错误码: $errorCode")
                val errorMsg = "解锁全部章节失败: ${task.bookSkuId}, code: $errorCode"
                Logger.e(TAG, errorMsg)
                callback?.onDownloadError(task.bookSkuId, error)
                return null
            }

            // 获取实际返回的章节数量
            val actualUnlockedCount = unlockResp?.chapterList?.size ?: 0
            
            // 拼接返回的章节编号用于日志
            val chapterDetails = unlockResp?.chapterList?.joinToString(", ") { item ->
                (if (isOriginMode) item.chapterNumber else item.splitChapterNumber).toString()
            }
            
            // 切换到主线程处理
            withContext(Dispatchers.Main) {
                // unlockAllChaptersBlock runs on the main dispatcher; the rest of this method
                // stays on the caller's context.
                unlockAllChaptersBlock(task)
            }
            
            Logger.i(TAG, "解锁全部章节成功: ${task.bookSkuId}, 实际解锁数量: $actualUnlockedCount")
            Logger.i(TAG, "解锁返回的章节详情: [$chapterDetails]")

            // 清除FLAG_CONTENT_606标志
            for (chapter in chapters) {
                val chapterRepository = com.brirevik.android.app.data.room.repository.ChapterRepository.getInstance()
                // Flag 2 is cleared for every chapter passed in, including ones that were already
                // readable, not just the chapters the server returned.
                chapterRepository.clearFlag(task.bookSkuId, chapter.chapterNumber, 2)
                Logger.i(TAG, "解锁成功，移除FLAG_CONTENT_606: bookSkuId=${task.bookSkuId}, chapter=${chapter.chapterNumber}")
            }

            val orders = unlockResp?.chapterList
            
            // 更新本地已解锁章节
            updateUnlockedChapters(task.bookSkuId, orders)
            
            // The resumed count is the server's list size, which may differ from the
            // needUnlockCount passed to onChapterQueued.
            callback?.onDownloadResumed(task.bookSkuId, actualUnlockedCount)

            // 保存任务到持久化存储
            Logger.i(TAG, "解锁成功，保存任务到持久化存储: ${task.bookSkuId}")
            // The task is persisted only after a successful unlock; a failure here lands in the
            // catch below and returns null.
            saveTask(task)

            // 根据解锁类型返回不同的章节列表
            return if (unlockType == 2) {
                // VIP解锁：使用原始章节列表
                Logger.i(TAG, "VIP解锁：使用原始章节列表下载所有章节，共 ${chapters.size} 章")
                chapters
            } else {
                // 普通解锁：使用解锁返回的章节列表匹配
                val matchedChapters = matchUnlockedChapters(task, orders)
                Logger.i(TAG, "普通解锁：使用解锁返回的章节列表，共 ${matchedChapters.size} 章")
                matchedChapters
            }

        } catch (e: Exception) {
            val errorMsg = "解锁全部章节异常: ${task.bookSkuId}"
            Logger.e(TAG, errorMsg, e)
            callback?.onDownloadError(task.bookSkuId, e)
            return null
        }
    }

    /**
     * 删除任务
     */
    fun deleteTask(bookSkuId: String) {
        try {
            // This removes only the persisted row; the tasks and callbacks maps are not touched,
            // and failures are logged, not rethrown.
            val dao = com.brirevik.android.app.data.room.AppDatabase.getInstance().offlineDownloadTaskDao()
            dao.delete(bookSkuId)
            Logger.i(TAG, "从持久化存储删除任务: $bookSkuId")
        } catch (e: Exception) {
            Logger.e(TAG, "删除任务失败: $bookSkuId", e)
        }
    }

    companion object {
        const val TAG = "OfflineDownloadManager"
        const val MAX_CONCURRENT_TASKS = 10
        const val MAX_RETRY_COUNT = 3
        const val TEMP_SUFFIX = ".temp"
        const val TASK_ID_LENGTH = 36

        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null
    }
}
