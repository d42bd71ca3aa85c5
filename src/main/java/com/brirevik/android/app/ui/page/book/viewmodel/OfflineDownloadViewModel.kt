/*
 * Turns reader and download-sheet requests into calls on the OfflineDownloadManager and mirrors
 * that manager's progress into flows the UI collects. Each download entry point launches in
 * viewModelScope, passes a listener from createDownloadCallback and sets _downloadState. That
 * listener relaunches every callback into viewModelScope and forwards it to this view model's on*
 * handlers. Paid options go through onPurchaseClick. When the coin balance is short, the option is
 * parked in pendingPurchase while the recharge page opens, and purchasePendingBook continues it
 * afterwards. The properties near the end only re-expose the same flow instances under other
 * names.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import activity.stack.ActivityStack
import androidx.lifecycle.viewModelScope
import app.ads.ChapterPriceState
import app.user.UserSession
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.download.ChapterDownloadListenerAdapter
import com.brirevik.android.app.ui.page.download.DownloadListener
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import com.brirevik.android.app.ui.page.download.OfflineDownloadTask
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger

/**
 * 离线下载视图模型
 *
 * 处理章节的批量下载功能，包括：
 * - 免费章节批量下载
 * - 付费章节解锁和下载
 * - 已解锁章节下载
 * - 按章节数量下载
 */
@HiltViewModel
class OfflineDownloadViewModel @Inject constructor(
    private val chapterDataSource: ChapterRepository,
    private val bookDataSource: BookDataSource
) : BaseViewModel() {

    /** 余额不足时暂存的购买选项，充值后继续下载 */
    @set:JvmName("pendingPurchaseValue")
    var pendingPurchase: ChapterPriceState? = null

    companion object {
        const val TAG = "OfflineDownloadViewModel"
    }


    /**
     * Taken from OfflineDownloadManager.getInstance() rather than injected, so task lookups and
     * isDownloading checks go to that instance and not to anything owned by this view model.
     */
    val downloadManager: OfflineDownloadManager = OfflineDownloadManager.getInstance()

    // 下载状态
    internal val _downloadState = MutableStateFlow<OfflineDownloadState>(OfflineDownloadState.Idle)
    /**
     * A StateFlow keeps its latest value, so a new collector gets the current state at once; it
     * starts as Idle.
     */
    val downloadStateFlow = _downloadState.asStateFlow()

    // 下载进度
    internal val _downloadProgress = MutableStateFlow(DownloadProgress())
    /**
     * The default DownloadProgress() is the "nothing yet" value; cancelDownload and resetState
     * both put it back.
     */
    val downloadProgressFlow = _downloadProgress.asStateFlow()

    // 解锁状态（用于付费章节下载）
    internal val _unlockState = MutableStateFlow<UnlockState>(UnlockState.UnlockIdle)
    /**
     * Within this class only resetState writes the unlock state, returning it to UnlockIdle.
     */
    val unlockStateFlow = _unlockState.asStateFlow()

    // 下载完成后的事件通道
    internal val _eventChannel = MutableSharedFlow<DownloadCompleteResult>()
    /**
     * Created with no replay and no buffer: an emit made while nobody collects is dropped, and
     * with collectors it suspends until each has received the value.
     */
    val eventFlow = _eventChannel.asSharedFlow()

    /**
     * Same delivery rules as the event channel; checkAndDownloadUpdatedChapters emits
     * ChapterContentUpdated here.
     */
    internal val _chapterChannel = MutableSharedFlow<BookEvent>()
    val chapterFlow = _chapterChannel.asSharedFlow()

    /**
     * State becomes Downloading only after the manager call returns; if it throws, the error is
     * only logged and the previous state stays, with no Error state set.
     */
    fun downloadFreeAndUnlockedChapters(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "开始下载免费和已解锁章节: bookSkuId=$bookSkuId")

                downloadManager.downloadFreeAndUnlocked(
                    bookSkuId = bookSkuId,
                    listener = createDownloadCallback(bookSkuId)
                )

                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "下载免费和已解锁章节失败", e)
            }
        }
    }

    /**
     * Same pattern as downloadFreeAndUnlockedChapters: Downloading after a successful call, log
     * only on failure.
     */
    fun downloadAllFreeChapters(bookSkuId: String) {
        viewModelScope.launch {
            try {
                downloadManager.downloadFreeChapters(bookSkuId, createDownloadCallback(bookSkuId))
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "下载免费章节失败", e)
            }
        }
    }

    /**
     * Same pattern: Downloading after the call returns, log only on failure.
     */
    fun downloadAllUnlockedChapters(bookSkuId: String) {
        viewModelScope.launch {
            try {
                downloadManager.downloadAllUnlocked(bookSkuId, createDownloadCallback(bookSkuId))
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "下载已解锁章节失败", e)
            }
        }
    }

    /**
     * discountId defaults to an empty string, the same value callers use when the chosen option
     * has no discount; failures are only logged.
     */
    fun downloadChapterRange(bookSkuId: String, startChapter: Int, endChapter: Int, discountId: String = "") {
        viewModelScope.launch {
            try {
                downloadManager.downloadChapterRange(
                    bookSkuId,
                    startChapter,
                    endChapter,
                    discountId,
                    createDownloadCallback(bookSkuId)
                )
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "下载章节失败", e)
            }
        }
    }

    /**
     * Unlike the bulk entry points, this validates first: an empty chapter list or a missing book
     * row ends in an Error state without calling the manager.
     */
    fun startDownloadBook(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "开始下载整本书: $bookSkuId")
                val chapterList = downloadManager.getChapterList(bookSkuId)
                if (chapterList.isEmpty()) {
                    _downloadState.value = OfflineDownloadState.Error("章节列表为空")
                    return@launch
                }
                val book = bookDataSource.findBookBySkuId(bookSkuId)
                if (book == null) {
                    _downloadState.value = OfflineDownloadState.Error("未找到书籍信息")
                    return@launch
                }
                // Downloading is set before downloadBook runs; if that call throws, the catch
                // replaces it with Error carrying the exception message or "下载失败".
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
                downloadManager.downloadBook(bookSkuId, chapterList, book.chapterType, callback = createDownloadCallback(bookSkuId))
            } catch (e: Exception) {
                Logger.error(TAG, "开始下载失败", e)
                _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
            }
        }
    }

    /**
     * Paused is set only after pauseTask returns; a failure is only logged, so the state keeps its
     * earlier value.
     */
    fun pauseDownload(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "暂停下载: $bookSkuId")
                downloadManager.pauseTask(bookSkuId)
                _downloadState.value = OfflineDownloadState.Paused(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "暂停下载失败", e)
            }
        }
    }

    /**
     * Unlike pause, a failed resume is shown to the UI as an Error state.
     */
    fun resumeDownload(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "恢复下载: $bookSkuId")
                downloadManager.resumeDownload(bookSkuId)
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG, "继续下载失败", e)
                _downloadState.value = OfflineDownloadState.Error(e.message ?: "恢复失败")
            }
        }
    }

    /**
     * Resets state and progress but leaves _unlockState as it was; resetState clears all three.
     */
    fun cancelDownload(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "取消下载: $bookSkuId")
                downloadManager.cancelDownload(bookSkuId)
                _downloadState.value = OfflineDownloadState.Idle
                _downloadProgress.value = DownloadProgress()
            } catch (e: Exception) {
                Logger.error(TAG, "取消下载失败", e)
            }
        }
    }

    /**
     * A book with no row in the data source counts as not offline.
     */
    fun isOfflineBook(bookSkuId: String): Boolean {
        return bookDataSource.findBookBySkuId(bookSkuId)?.hasOfflineBadge() ?: false
    }

    /**
     * Downloading is set before the manager call, so a throw inside it turns the state into Error.
     */
    fun downloadFromCurrentToEnd(bookSkuId: String, currentChapter: Int, discountId: String = "") {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "从第 $currentChapter 章下载到结尾")
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
                downloadManager.downloadFromChapter(bookSkuId, currentChapter, discountId, createDownloadCallback(bookSkuId))
            } catch (e: Exception) {
                Logger.error(TAG, "下载后续章节失败", e)
                _downloadState.value = OfflineDownloadState.Error(e.message ?: "下载失败")
            }
        }
    }

    fun downloadTasks(): List<OfflineDownloadTask> {
        return downloadManager.getAllTasks()
    }

    /**
     * Nullable: the manager may have no task for the book.
     */
    fun getDownloadTask(bookSkuId: String): OfflineDownloadTask? {
        return downloadManager.getTask(bookSkuId)
    }

    /**
     * Only emits a chapter event; it never changes _downloadState, and failures are only logged.
     */
    fun checkAndDownloadUpdatedChapters(bookSkuId: String) {
        viewModelScope.launch {
            try {
                Logger.info(TAG, "检查章节内容更新: $bookSkuId")
                val hasUpdates = downloadManager.checkAndDownloadUpdatedChapters(bookSkuId)
                // The event fires only when the manager reports changed content.
                if (hasUpdates) {
                    _chapterChannel.emit(BookEvent.ChapterContentUpdated(bookSkuId))
                }
            } catch (e: Exception) {
                Logger.error(TAG, "下载更新章节失败", e)
            }
        }
    }

    /**
     * 恢复下载任务
     * 先尝试恢复到Manager，成功后更新ViewModel状态
     */
    fun restoreDownloadTask(bookSkuId: String): Boolean {
        // Runs synchronously on the caller's thread and turns any exception into false, so callers
        // only see whether a task was restored.
        return try {
            Logger.info(TAG, "尝试恢复下载任务: $bookSkuId")

            val callback = createDownloadCallback(bookSkuId)
            val restored = downloadManager.restoreTask(bookSkuId, callback)

            if (restored) {
                Logger.info(TAG, "下载任务恢复成功: $bookSkuId")
                _downloadState.value = OfflineDownloadState.Downloading(bookSkuId)
                true
            } else {
                Logger.info(TAG, "没有需要恢复的下载任务: $bookSkuId")
                false
            }
        } catch (e: Exception) {
            Logger.error(TAG, "恢复下载任务失败: $bookSkuId", e)
            false
        }
    }

    /**
     * Each call builds a new listener bound to this view model. The overrides use the bookSkuId
     * that arrives with each callback, not the factory's argument. Every callback is relaunched in
     * viewModelScope, so handlers run in that scope and none start after the scope is cancelled
     * when the view model is cleared.
     */
    fun createDownloadCallback(bookSkuId: String): DownloadListener = object : ChapterDownloadListenerAdapter() {
        // Needed because inside this object an unqualified onChapterDownloadSuccess(...) would
        // resolve to the adapter's own override and call itself.
        private val vm = this@OfflineDownloadViewModel

        override fun onChapterDownloadSuccess(bookSkuId: String, chapterNumber: Int) {
            viewModelScope.launch {
                vm.onChapterDownloadSuccess(bookSkuId, chapterNumber)
            }
        }

        override fun onUnlockFailed(bookSkuId: String, error: Throwable) {
            viewModelScope.launch {
                vm.onUnlockFailed(bookSkuId, error)
            }
        }

        override fun onDownloadPaused(bookSkuId: String) {
            viewModelScope.launch {
                vm.onDownloadPaused(bookSkuId)
            }
        }

        override fun onDownloadComplete(bookSkuId: String, successCount: Int, failedCount: Int) {
            viewModelScope.launch {
                vm.onDownloadComplete(bookSkuId, successCount, failedCount)
            }
        }

        override fun onDownloadCancelled(bookSkuId: String) {
            viewModelScope.launch {
                vm.onDownloadCancelled(bookSkuId)
            }
        }

        override fun onDownloadStart(bookSkuId: String, totalChapters: Int) {
            viewModelScope.launch {
                vm.onDownloadStart(bookSkuId, totalChapters)
            }
        }

        override fun onUnlockSuccess(bookSkuId: String, chapterCount: Int) {
            viewModelScope.launch {
                vm.onUnlockSuccess(bookSkuId, chapterCount)
            }
        }

        override fun onUnlockStart(bookSkuId: String, chapterCount: Int) {
            viewModelScope.launch {
                vm.onUnlockStart(bookSkuId, chapterCount)
            }
        }

        override fun onDownloadProgress(bookSkuId: String, downloaded: Int, total: Int, currentChapter: Int) {
            viewModelScope.launch {
                vm.onDownloadProgress(bookSkuId, downloaded, total, currentChapter)
            }
        }

        // The handler takes only the chapter number and the error; the book id is not passed on.
        override fun onChapterDownloadFailed(bookSkuId: String, chapterNumber: Int, error: Throwable) {
            viewModelScope.launch {
                vm.onChapterDownloadFailed(chapterNumber, error)
            }
        }
    }



    /**
     * 重置下载、进度和解锁状态
     */
    fun resetState() {
        // Returns every UI-facing state flow to its initial value; the event channels and
        // pendingPurchase are untouched.
        _downloadState.value = OfflineDownloadState.Idle
        _downloadProgress.value = DownloadProgress()
        _unlockState.value = UnlockState.UnlockIdle
    }

    /**
     * realPrice (null counts as 0.0) is truncated before the comparison. For example, a price of
     * 99.9 becomes 99, so with a balance of 99 the block runs, and with 98 the recharge path is
     * taken. On that path, the option is stored for purchasePendingBook. The recharge page opens
     * only if a book activity is on the stack, but the option is stored either way.
     */
    fun checkBalanceThen(purchase: ChapterPriceState, bookManager: BookManager, discountId: String, block: () -> Unit) {
        if ((purchase.discountPrice?.realPrice ?: 0.0).toInt() > UserSession.balance) {
            trackPurchaseBehavior("书币充值")
            pendingPurchase = purchase
            ActivityStack.getInstance().bookActivity?.let {
                it.openRechargePage(bookManager.chapterNumber.toLong(), 0, 0, isDownload = true)
            }
        } else {
            trackPurchaseBehavior("书币页下载")
            block()
        }
    }

    /**
     * 充值返回后继续执行暂存的下载
     */
    fun purchasePendingBook() {
        // The VIP check comes first and starts a whole-book download whatever pendingPurchase
        // holds.
        val bookManager = BookManager.instance
        if (bookManager.needsVipUnlock()) {
            startDownloadBook(bookManager.bookSkuId)
            return
        }
        // If the balance is still short after recharging, nothing happens and pendingPurchase is
        // kept for a later attempt.
        if ((pendingPurchase?.discountPrice?.realPrice ?: 0).toInt() > UserSession.balance) {
            return
        }
        val discountId = pendingPurchase?.discountPrice?.discount?.id ?: ""
        // Only codes 3 and 4 continue, matching the two gated branches of onPurchaseClick. A null
        // pendingPurchase or any other code does nothing, and pendingPurchase is not cleared here.
        when(pendingPurchase?.balance) {
            3 ->
                if ((pendingPurchase?.discountPrice?.realPrice ?: 0).toInt() <= UserSession.balance) {
                    // A missing quantity falls back to 1.
                    downloadChapterRange(
                        bookManager.bookSkuId,
                        bookManager.chapterNumber,
                        pendingPurchase?.quantity ?: 1,
                        discountId
                    )
                }
            4->
                if ((pendingPurchase?.discountPrice?.realPrice ?: 0).toInt() <= UserSession.balance) {
                    downloadFromCurrentToEnd(bookManager.bookSkuId, bookManager.chapterNumber, discountId)
                }
        }
    }

    /**
     * Sends one click record with fixed labels; only pageName varies.
     */
    fun trackPurchaseBehavior(pageName: String) {
        val pageBehavior = PageBehavior()
        val bookManager = BookManager.instance
        pageBehavior.skuId = bookManager.bookSkuId
        // Control-group users report the raw chapter number. Others report the resolved number,
        // with the raw one kept in chapterNumberSplit.
        pageBehavior.chapterNumber = if (bookManager.isControlGroup) bookManager.chapterNumber else bookManager.resolveChapterNumber(bookManager.chapterNumber)
        if (!bookManager.isControlGroup) {
            pageBehavior.chapterNumberSplit = bookManager.chapterNumber
        }
        pageBehavior.pageStyle = "弹窗"
        pageBehavior.sceneName = "下载弹窗"
        pageBehavior.pageCategory1 = "阅读器"
        pageBehavior.buttonName = "下载"
        pageBehavior.pageName = pageName
        BDBehaviorUtils.pageClick(pageBehavior)
    }

    /**
     * Dispatches on the option's balance code. Codes 0, 1 and 2 start download calls directly with
     * no balance check. Codes 3 and 4 go through checkBalanceThen, so they may be parked in
     * pendingPurchase instead. Any other code is ignored.
     */
    fun onPurchaseClick(chapterPurchase: ChapterPriceState) {
        val bookManager = BookManager.instance
        val discount = chapterPurchase.discountPrice
        val discountId = discount?.discount?.id ?: ""
        when (chapterPurchase.balance) {
            0 -> {
                downloadAllFreeChapters(bookManager.bookSkuId)
            }

            1 -> {
                downloadAllUnlockedChapters(bookManager.bookSkuId)
            }

            2 -> {
                downloadFreeAndUnlockedChapters(bookManager.bookSkuId)
            }

            3 -> {
                checkBalanceThen(chapterPurchase, bookManager, discountId) {
                    downloadChapterRange(
                        bookManager.bookSkuId,
                        bookManager.chapterNumber,
                        chapterPurchase.quantity,
                        discountId
                    )
                }
            }

            4 -> {
                checkBalanceThen(chapterPurchase, bookManager, discountId) {
                    downloadFromCurrentToEnd(bookManager.bookSkuId, bookManager.chapterNumber, discountId)
                }
            }
        }
    }


    // Accessors in the form the callers use.
    fun setPendingPurchase(value: ChapterPriceState?) {
        // The property setter is renamed by @set:JvmName, so this function can use the name
        // setPendingPurchase without a JVM signature clash.
        pendingPurchase = value
    }

    // ---- the reader's and the download sheet's calls ----

    val progressFlow
        get() = downloadProgressFlow

    /** Chapter events of the downloads (a chapter file became ready). */
    val viewState
        get() = chapterFlow

    /**
     * Same answer as isOfflineBook.
     */
    fun isBookDownloaded(bookSkuId: String): Boolean = isOfflineBook(bookSkuId)

    /** A download left unfinished goes on when the book is opened again. */
    fun loadDownloadedChapters(bookSkuId: String?) {
        // A null or empty id is ignored. A task already downloading is not restored again, so a
        // running download does not get a second listener. The result of the restore is not used.
        if (bookSkuId.isNullOrEmpty()) return
        // The task is restored from its saved row (offline_download_task), also in a new process.
        if (!downloadManager.isDownloading(bookSkuId)) {
            restoreDownloadTask(bookSkuId)
        }
    }

    fun updateDownloadStatus(bookSkuId: String?) {
        if (bookSkuId.isNullOrEmpty()) return
        // Maps the manager's answer to only Downloading or Idle, so an earlier Paused or Error
        // state is overwritten.
        _downloadState.value = if (downloadManager.isDownloading(bookSkuId)) OfflineDownloadState.Downloading(bookSkuId) else OfflineDownloadState.Idle
    }

    /** Downloads the next count chapters from the one being read. */
    fun downloadNextChapters(bookSkuId: String, chapterType: Int, count: Int) {
        // The current chapter is clamped to at least 1; for example 0 becomes 1. No discount id is
        // passed.
        val current = BookManager.getInstance().getChapterNumber().coerceAtLeast(1)
        downloadChapterRange(bookSkuId, current, count)
    }

    fun downloadRemainingChapters(bookSkuId: String, chapterType: Int) {
        // Same clamp as downloadNextChapters, and no discount id.
        downloadFromCurrentToEnd(bookSkuId, BookManager.getInstance().getChapterNumber().coerceAtLeast(1))
    }

    /**
     * Assigns whatever is passed; only a null argument empties pendingPurchase.
     */
    fun clearPendingPurchase(value: ChapterPriceState?) {
        pendingPurchase = value
    }

    /** The option picked in the download dialog is bought (when needed) and downloaded. */
    fun startDownload(option: ChapterPriceState?) {
        // A null option does nothing; otherwise it follows the same path as a purchase click.
        if (option != null) onPurchaseClick(option)
    }

    // The flows under the names the download handlers (On*.kt) write to.
    internal val _events: MutableSharedFlow<DownloadCompleteResult>
        get() = _eventChannel

    /**
     * These getters return the same flow instances as the channels above, so anything written
     * through them reaches the collectors of chapterFlow and downloadProgressFlow.
     */
    internal val _chapterState: MutableSharedFlow<BookEvent>
        get() = _chapterChannel

    internal val chapterState: MutableSharedFlow<BookEvent>
        get() = _chapterChannel

    internal val _progressState: MutableStateFlow<DownloadProgress>
        get() = _downloadProgress
}
