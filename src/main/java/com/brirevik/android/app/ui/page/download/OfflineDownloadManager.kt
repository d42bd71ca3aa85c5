/*
 * Runs offline chapter downloads for books, one task per book SKU, and keeps chapter files,
 * chapter rows and a stored task row in step. Entry methods pick chapters from the book's chapter
 * list and hand them to startDownload, which registers the task and listener, launches
 * executeDownload on an IO scope, and stores the task row either at once or after a successful
 * unlock. executeDownload unlocks the remaining chapters in one request, then fetches content in
 * batches through downloadBatch and saveChapter, counting successes and failures on the shared
 * task object. Pausing or cancelling changes the task state and cancels its job, and stored rows
 * let restoreTask rebuild unfinished tasks. Server updates to the chapter being read are parked as
 * a .temp file plus in-memory data until applyTempChapterFile or removeTempChapter settles them.
 */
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
import logging.Logger
import app.bookcopy.ChapterFileStore
import app.cache2.BookDirCache
import app.ads.BookKey
import app.user.UserSession
import activity.stack.ActivityStack
import app.toast.ToastUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.PageBehavior
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnlockList
import com.brirevik.android.app.ui.page.book.manager.BookManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import java.util.concurrent.CancellationException
import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.executeRetry
import java.io.File
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import app.ads.PageLoadParams
import download.DownloadTaskEntity
import kotlinx.coroutines.withContext
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import app.user.UserManager
import app.constants2.LoginBehaviorReporter
import android.os.Build
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.ui.page.book.manager.BookDirManager

/**
 * Shared state: tasks and callbacks are ConcurrentHashMaps keyed by book SKU, so each book has at
 * most one registered task and one listener; downloadTasks and downloadCallbacks name the same two
 * maps. Jobs run on a CoroutineScope of Dispatchers.IO with a SupervisorJob, so one failing
 * download job does not cancel the others. Chapter update events go through one MutableSharedFlow
 * with replay 1, which events, downloadEvents and getStateFlow all expose, so a collector that
 * subscribes late still receives the last event.
 */
@Singleton
class OfflineDownloadManager @Inject constructor() {
    companion object {
        private const val TAG = "OfflineDownloadManager"

        /** 最大并发任务数 */
        private const val MAX_CONCURRENT_TASKS = 10

        private const val MAX_RETRY_COUNT = 3  // 最大重试次数

        /** 临时文件后缀 */
        private const val TEMP_SUFFIX = ".temp"

        /** 任务ID长度 */
        private const val TASK_ID_LENGTH = 36

        /** 单例实例 */
        @Volatile
        private var INSTANCE: OfflineDownloadManager? = null

        /**
         * Double-checked locking: the volatile read returns an existing instance without locking,
         * and only callers that find null enter the synchronized block, where the second null
         * check keeps a racing thread from building a second instance.
         */
        fun getInstance(): OfflineDownloadManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OfflineDownloadManager().also { INSTANCE = it }
            }
        }

        // 最大并发下载数
        private const val MAX_CONCURRENT_DOWNLOADS = 3

        private const val TEMP_FILE_SUFFIX = ".temp"

        private const val RADIX = 36

        /**
         * 最大并发下载任务数
         */

        /**
         * 最大重试次数
         */

        /**
         * 临时文件后缀
         */

        /**
         * 单例实例
         */

        @Volatile
        private var instance: OfflineDownloadManager? = null

        /**
         * 任务ID长度
         */

        fun isAndroid16OrLater() = Build.VERSION.SDK_INT >= 36
    }

    // 存储所有下载任务: bookSkuId -> OfflineDownloadTask
    private val tasks = ConcurrentHashMap<String, OfflineDownloadTask>()

    // 下载回调: bookSkuId -> DownloadListener
    private val callbacks = ConcurrentHashMap<String, DownloadListener>()


    /** 协程作用域 */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    /** 章节更新事件流 */
    private val _events = MutableSharedFlow<ChapterUpdateEvent>(
        replay = 1,
        extraBufferCapacity = 1
    )

    // 下载事件流
    val events: SharedFlow<ChapterUpdateEvent> = _events

    private val downloadStatuses = ConcurrentHashMap<String, OfflineDownloadTask.State>()

    private val trackedBookIds: MutableSet<String> = LinkedHashSet()

    /**
     * Downloads every chapter of the book's list that canRead reports readable, with an empty
     * discount id; the chapter type comes from the stored book and falls back to 0 when the book
     * is not found. When no chapter is readable nothing starts and the callback hears nothing.
     */
    fun downloadAllUnlocked(bookSkuId: String, callback: DownloadListener? = null) {
        val chapters = getChapterList(bookSkuId)
        val unlocked = chapters.filter { it.canRead() }
        if (unlocked.isEmpty()) {
            Logger.warn(TAG, "没有已解锁章节")
            return
        }
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        Logger.info(TAG, "下载所有已解锁章节: 共 ${unlocked.size} 章")
        startDownload(
            bookSkuId = bookSkuId,
            chapters = unlocked,
            chapterType = chapterType,
            discountId = "",
            listener = callback
        )
    }

    /**
     * Writes the downloaded count and the current time into the book's stored task row; a database
     * error is logged and swallowed, so the in-memory task keeps running even if the row falls
     * behind.
     */
    fun updateTaskProgress(bookSkuId: String, progress: Int) {
        try {
            val now = System.currentTimeMillis()
            AppDatabase.getInstance().offlineDownloadTaskDao()
                .updateProgress(bookSkuId, progress, now)
            Logger.info(TAG, "更新任务进度: $bookSkuId, progress=$progress")
        } catch (e: Exception) {
            Logger.error(TAG, "更新任务进度失败: $bookSkuId", e)
        }
    }

    /**
     * Stores the state as its integer code from toCode, e.g. PAUSED becomes 2, so restoreTask and
     * stateFromCode can read it back; failures are logged, not thrown.
     */
    fun updateTaskState(bookSkuId: String, state: OfflineDownloadTask.State) {
        try {
            val now = System.currentTimeMillis()
            AppDatabase.getInstance().offlineDownloadTaskDao()
                .updateState(bookSkuId, state.toCode(), now)
            Logger.info(TAG, "更新任务状态: $bookSkuId, state=$state")
        } catch (e: Exception) {
            Logger.error(TAG, "更新任务状态失败: $bookSkuId", e)
        }
    }


    /**
     * Downloads one batch of a task: chapters whose file is already cached are only marked and
     * counted, the rest are fetched in a single content request and saved one by one. Success and
     * failure are counted on the task through downloadedCount and failedCount, never returned, and
     * listener calls are made per chapter. A CancellationException from a pause or cancel is
     * rethrown so the job stops and those chapters stay undownloaded.
     */
    private suspend fun downloadBatch(
        task: OfflineDownloadTask,
        batch: List<Chapter>,
        callback: DownloadListener?
    ) {
        // Snapshot of the count before this batch, compared at the end: the book's download time
        // is touched only when this batch added at least one chapter, e.g. 20 before and 23 after.
        val beforeBatchDownloaded = task.downloadedCount
        val chapterNumbers = batch.map { it.getUseChapterNumber(task.chapterType) }
        Logger.info(TAG, "downloadBatch 收到的原始批次章节: ${task.bookSkuId}, chapters=$chapterNumbers")

        // 先把已经缓存的章节分出来
        val (cached, uncached) = batch.partition {
            // partition keeps batch order in both lists; the predicate checks only the chapter
            // file store, so a chapter with a file counts as cached whatever its row says.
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
                // The row gets updateFlags with 1 and, when its stored contentSize is 0, offsets
                // from the file size, so a file that was not downloaded in this run still ends up
                // with a stored length.
                val chapterRepository = ChapterRepository.getInstance()
                // 更新状态为已缓存
                chapterRepository.updateFlags(task.bookSkuId, chapterNum, 1)
                // 内容大小为 0 时用缓存文件的大小补上
                val existingChapter = chapterRepository.findChapter(task.bookSkuId, chapterNum)
                if (existingChapter != null && existingChapter.contentSize == 0L) {
                    val fileSize = ChapterFileStore.getFileSize(task.bookSkuId, chapterNum)
                    chapterRepository.updateOffsets(task.bookSkuId, chapterNum, fileSize)
                }
                // Cached chapters count as downloaded, so progress can reach chapterCount even
                // when nothing is fetched; the listener gets the same start and progress calls as
                // for a freshly saved chapter.
                task.downloadedCount++
                Logger.info(
                    TAG,
                    "已缓存章节转换成功: ${task.bookSkuId}, chapter=$chapterNum, 进度: ${task.downloadedCount}/${task.chapterCount}"
                )
                callback?.onDownloadStart(task.bookSkuId, chapterNum)
                callback?.onChapterProgress(
                    task.bookSkuId,
                    task.downloadedCount,
                    task.chapterCount,
                    chapterNum
                )
            } catch (e: Exception) {
                // A failure here counts this chapter as failed but does not stop the loop over the
                // remaining cached chapters.
                Logger.error(TAG, "转换已缓存章节失败: ${task.bookSkuId}, chapter=$chapterNum", e)
                onChapterFailed(task, chapterNum, e, callback)
            }
        }

        // Nothing left to fetch, so the network request is skipped entirely.
        if (uncached.isEmpty()) {
            Logger.info(TAG, "批次中所有章节已有缓存: ${task.bookSkuId}")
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
            // One request covers every uncached chapter of the batch, by their numbers for the
            // task's chapter type; requestChapterContent folds exceptions into a failed Result
            // instead of throwing.
            val result = requestChapterContent(
                task.bookSkuId,
                uncachedChapterNumbers,
                task.chapterType
            )
            // A pause cancels the job while the request is out: the chapters stay to download.
            (result.exceptionOrNull() as? CancellationException)?.let { throw it }
            // A failed request fails every uncached chapter of the batch with the same exception,
            // e.g. a batch of 10 with 3 cached adds 7 to failedCount.
            if (result.isFailure) {
                for (chapterNum in uncachedChapterNumbers) {
                    onChapterFailed(task, chapterNum, result.exceptionOrNull(), callback)
                }
            } else {
                // Only chapters the server returned are saved; an uncached chapter missing from
                // the response is counted neither as downloaded nor as failed.
                val chapters = result.getOrNull()
                if (chapters != null) {
                    for (chapter in chapters) {
                        if (chapter != null) {
                            saveChapter(task, chapter, callback)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown ahead of the generic handler below, which would otherwise turn a pause into
            // failed chapters. The imported java.util.concurrent.CancellationException is the type
            // kotlinx coroutines uses on the JVM.
            throw e
        } catch (e: Exception) {
            Logger.error(TAG, "批次下载异常: ${task.bookSkuId}", e)
            for (chapterNum in uncachedChapterNumbers) {
                onChapterFailed(task, chapterNum, e, callback)
            }
        }
        if (task.downloadedCount > beforeBatchDownloaded) {
            updateBookTimestamp(task.bookSkuId)
        }
    }

    /**
     * 更新解锁章节的缓存信息
     *
     * @param bookSkuId 书籍SKU ID
     * @param unlockList 已解锁的章节列表
     */

    fun updateUnlockedChapters(bookSkuId: String, unlockList: List<ChapterUnlockBean.ChapterOrder>?) {
        // Marks each unlocked chapter in three places, the BookDirCache chapter, the chapter row
        // and the cached reader result's unlock list, then rewrites the network cache from
        // BookDirCache. A null or empty list changes nothing.
        if (unlockList == null || unlockList.isEmpty()) {
            Logger.info("OfflineDownloadManager", "解锁章节列表为空，无需更新缓存")
            return
        }

        // 获取书籍信息
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        // A missing book counts as chapter type 0; with type 0 each entry is looked up by its
        // order, otherwise by its index, the same choice matchUnlockedChapters makes.
        val chapterType = book?.chapterType ?: 0

        Logger.info("OfflineDownloadManager", "更新解锁章节缓存: bookSkuId=$bookSkuId, count=${unlockList.size}, chapterType=$chapterType")

        // 根据 chapterType 选择使用 Order 还是 Index
        val useOrder = (chapterType == 0)

        // 遍历解锁列表
        unlockList.forEach { unlockInfo ->
            val chapterNumber = unlockInfo.getOrder(useOrder)
            // A null secret is stored as an empty string in the cache entry, the row and the
            // unlock list.
            val secret = unlockInfo.secret ?: ""

            // 1. 更新 BookDirCache
            BookDirCache.getInstance().getChapter(BookKey(bookSkuId), chapterNumber).apply {
                // The cache entry is changed in place; a chapter missing from BookDirCache is
                // skipped silently, while a missing row is logged below.
                if (this != null) {
                    this.isUnlock = true
                    this.secret = secret
                    Logger.info(
                        "OfflineDownloadManager",
                        "更新BookDirCache: chapter=$chapterNumber (order=${unlockInfo.order}, index=${unlockInfo.index})"
                    )
                }
            }

            // 2. 更新数据库
            ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber).apply {
                // The row is saved with isPurchased set as well, which the cache entry above does
                // not carry.
                if (this != null) {
                    this.isUnlock = true
                    this.isPurchased = true
                    this.secret = secret
                    ChapterRepository.getInstance().save(this)
                    Logger.info("OfflineDownloadManager", "更新数据库章节: chapter=$chapterNumber")
                } else {
                    Logger.warn(
                        "OfflineDownloadManager",
                        "数据库中未找到章节: chapter=$chapterNumber (order=${unlockInfo.order}, index=${unlockInfo.index})"
                    )
                }
            }

            // 3. 添加到 unlockedChapters（如果存在）
            BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))?.let { readerResult ->
                readerResult.unlockedChapters?.let { unlockedChapters ->
                    unlockedChapters.chapters?.let { chapters ->
                        UnlockList(
                            unlockInfo.order,
                            unlockInfo.index,
                            "",
                            AppUtils2.currentTimeMillis().toString(),
                            secret,
                            unlockInfo.purchasedKind
                        ).let { (chapters as? MutableList<UnlockList>)?.add(it) }
                    }
                }
            }
            // The entry added to the reader result's unlockedChapters carries order, index, the
            // current time as a string, the secret and the purchase kind; it is appended only when
            // a reader result with a chapter list exists and that list casts to MutableList,
            // otherwise the cast yields null and nothing is added.
            Logger.info("OfflineDownloadManager", "添加到unlockedChapters: order=${unlockInfo.order}, index=${unlockInfo.index}")
        }

        // 4. 刷新缓存
        refreshNetworkCache(bookSkuId, chapterType)

        // 5. 在协程中处理已解锁章节
        scope.launch {
            // This coroutine runs after the method has returned and saves each updated row once
            // more on the IO scope; a chapter with no row is skipped.
            unlockList.forEach { unlockInfo ->
                ChapterRepository.getInstance().findChapter(bookSkuId, unlockInfo.getOrder(useOrder))?.let {
                    ChapterRepository.getInstance().save(it)
                }
            }
        }
    }

    /**
     * 下载指定范围的章节 [startNumber, startNumber + count)
     * @param bookSkuId 书籍标识
     * @param startNumber 起始章节号
     * @param count 下载章节数量
     * @param discountId 优惠券ID
     * @param listener 下载结果监听器
     */

    fun downloadChapterRange(
        bookSkuId: String,
        startNumber: Int,
        count: Int,
        discountId: String,
        listener: DownloadListener?
    ) {
        // Picks chapters whose number, by the book's chapter type, lies in
        // startNumber..startNumber+count-1; e.g. start 5 and count 3 select 5, 6 and 7, and a
        // count of 0 or less makes an empty range and returns after the warning.
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        val allChapters = getChapterList(bookSkuId)
        val endNumber = startNumber + count - 1

        val selectedChapters = allChapters.filter { chapter ->
            val chapterNum = chapter.getUseChapterNumber(chapterType)
            chapterNum in startNumber..endNumber
        }

        if (selectedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "指定范围内没有章节: $startNumber-$endNumber")
            return
        }

        Logger.info("OfflineDownloadManager", "下载章节范围: 从第 $startNumber 章开始，共 $count 章 (实际: ${selectedChapters.size} 章)")
        // Passed with isRemaining false, so the stored task row keeps a closed start..end range
        // that restoreTask filters back to.
        startDownload(bookSkuId, selectedChapters, chapterType, false, discountId, listener)
    }

    /**
     * 处理下载错误码
     */

    fun handleDownloadError(errorCode: Int, errorMsg: String, bookSkuId: String, chapters: List<Chapter>, clear: Boolean) {
        // Two independent switches on the error code: the first sets or clears chapter flag 2, the
        // second may clear the user session. Code 606 sets the flag on each chapter, shows
        // errorMsg on the top activity and reports a page exposure; any other code clears the
        // flag.
        when (errorCode) {
            606 -> {
                // Flags are keyed by chapterNumber here, not by the type-dependent number used by
                // the download paths of this class.
                chapters.forEach { chapter ->
                    ChapterRepository.getInstance().addFlag(
                        bookSkuId, chapter.chapterNumber, 2
                    )
                    Logger.info("OfflineDownloadManager", "添加FLAG_CONTENT_606: bookSkuId=$bookSkuId, chapter=${chapter.chapterNumber}")
                }
                // toast提示错误信息
                if (errorMsg.isNotEmpty()) {
                    // No toast when there is no top activity or the message is empty.
                    ActivityStack.getInstance().top?.let { activity ->
                        ToastUtils.showMessage(activity, errorMsg)
                    }
                }
                // 调用BDBehaviorUtils的pageExposure方法上报
                val pageBehavior = PageBehavior()
                // The exposure describes the book and chapter BookManager currently holds, not the
                // bookSkuId passed in. With isControlGroup the chapter number is reported as is;
                // otherwise resolveChapterNumber converts it and the unconverted number goes into
                // chapterNumberSplit.
                val bookManager = BookManager.getInstance()
                pageBehavior.skuId = bookManager.bookSkuId
                pageBehavior.chapterNumber = if (bookManager.isControlGroup) bookManager.chapterNumber else bookManager.resolveChapterNumber(bookManager.chapterNumber)
                if (!bookManager.isControlGroup) pageBehavior.chapterNumberSplit = bookManager.chapterNumber
                pageBehavior.pageStyle = "弹窗"
                pageBehavior.sceneName = "下载限制"
                pageBehavior.pageCategory1 = "阅读器"

                BDBehaviorUtils.pageExposure(pageBehavior)
            }
            else -> {
                // 其他错误码，移除FLAG_CONTENT_606标记（如果存在）
                chapters.forEach { chapter ->
                    ChapterRepository.getInstance().clearFlag(
                        bookSkuId, chapter.chapterNumber, 2
                    )
                    Logger.info("OfflineDownloadManager", "移除FLAG_CONTENT_606: bookSkuId=$bookSkuId, chapter=${chapter.chapterNumber}, errorCode=$errorCode")
                }
            }
        }

        // 根据错误码进行相应处理
        when (errorCode) {
            // 602 clears the session only when clear is true; unlockAllChapters passes true only
            // for a VIP unlock and unlockChapterBatch always passes false. 603 and 605 always
            // clear it.
            602 -> {
                // 仅在clear为true时清空
                if (clear) {
                    UserSession.clear()
                }
            }

            603, 605 -> {
                UserSession.clear()
            }
        }
    }

    /**
     * 下载所有免费和已解锁的章节
     * @param bookSkuId 书籍标识
     * @param listener 下载结果监听器
     */

    fun downloadFreeAndUnlocked(
        bookSkuId: String,
        listener: DownloadListener?
    ) {
        // Selects chapters flagged free or unlocked by their own fields, unlike
        // downloadAllUnlocked, which asks canRead.
        val freeAndUnlockedChapters = getChapterList(bookSkuId).filter {
            it.isFree || it.isUnlock
        }
        if (freeAndUnlockedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "没有免费或已解锁章节")
            return
        }

        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        Logger.info("OfflineDownloadManager", "下载所有免费和已解锁章节: 共 ${freeAndUnlockedChapters.size} 章")
        // Positional call: the fourth argument false is isRemaining and the empty string is
        // discountId.
        startDownload(bookSkuId, freeAndUnlockedChapters, chapterType, false, "", listener)
    }

    /**
     * 下载当前章节后的所有章节
     * @param bookSkuId 书籍标识
     * @param startNumber 起始章节号
     * @param discountId 优惠券ID
     * @param listener 下载结果监听器
     */

    fun downloadFromChapter(
        bookSkuId: String,
        startNumber: Int,
        discountId: String,
        listener: DownloadListener?
    ) {
        // Selects every chapter numbered at or after startNumber by the book's chapter type,
        // keeping list order.
        val book = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = book?.chapterType ?: 0
        
        val allChapters = getChapterList(bookSkuId)
        val selectedChapters = allChapters.filter { chapter ->
            chapter.getUseChapterNumber(chapterType) >= startNumber
        }

        if (selectedChapters.isEmpty()) {
            Logger.warn("OfflineDownloadManager", "当前章后没有章节")
            return
        }

        Logger.info(
            "OfflineDownloadManager",
            "下载当前章后所有章节: 从第 $startNumber 章到最后，共 ${selectedChapters.size} 章"
        )
        // isRemaining true makes the stored row open-ended, so restoreTask keeps everything from
        // startChapterNumber on, and a non-VIP unlock passes it on as the remaining flag.
        startDownload(bookSkuId, selectedChapters, chapterType, true, discountId, listener)
    }

    // 临时存储章节更新数据：chapterKey -> ChapterTempUpdate
    private val chapterDataCache = ConcurrentHashMap<String, ChapterTempUpdate>()

    /**
     * 静默下载更新的章节
     * @param bookSkuId 书籍ID
     * @param chapters 需要下载的章节列表
     * @param chapterType 目录类型
     * @return 是否下载成功
     */

    suspend fun downloadUpdatedChaptersSilently(
        bookSkuId: String,
        chapters: List<Chapter>,
        chapterType: Int
    ): Boolean {
        // An empty list counts as success. Otherwise chapters go out in requests of ten, e.g. 23
        // chapters make requests of 10, 10 and 3, and each returned chapter goes through
        // saveUpdatedChapter rather than saveChapter, so no task, counter or listener is involved.
        if (chapters.isEmpty()) {
            return true
        }

        try {
            Logger.i(TAG, "开始静默下载更新章节: $bookSkuId, 数量: ${chapters.size}")

            // 分批下载，每批10章
            val batchSize = 10
            for (batch in chapters.chunked(batchSize)) {
                val chapterNumbers = batch.map { it.getUseChapterNumber(chapterType) }

                val result = requestChapterContent(
                    bookSkuId = bookSkuId,
                    chapterIds = chapterNumbers,
                    chapterType = chapterType
                )

                // The first failed request returns false; batches already saved stay saved and
                // later batches are not requested.
                if (result.isSuccess) {
                    result.getOrNull()?.forEach { chapterModel ->
                        if (chapterModel != null) {
                            saveUpdatedChapter(bookSkuId, chapterModel, chapterType)
                        }
                    }
                } else {
                    Logger.e(TAG, "批次下载失败: $chapterNumbers, error: ${result.exceptionOrNull()?.message}")
                    return false
                }
            }

            return true

        } catch (e: Exception) {
            Logger.e(TAG, "静默下载更新章节异常: $bookSkuId", e)
            return false
        }
    }

    // 下载任务
    private val downloadTasks = tasks

    // 进度回调
    private val downloadCallbacks = callbacks


    /**
     * 执行单个下载任务
     */

    private suspend fun executeDownload(task: OfflineDownloadTask) {
        // The task is marked running before any work, because the batch loop below stops as soon
        // as the state is anything else. The listener is read from the callbacks map, so it is the
        // one registered by startDownload.
        task.state = OfflineDownloadTask.State.DOWNLOADING
        val callback = downloadCallbacks[task.bookSkuId]
        try {
            // 1. 记录总章节数（整本书的总章节数）
            val totalChapters = task.chapters.size

            // 2. 统计已有缓存的章节数
            val cachedCount = task.chapters.count {
                // Counts chapters with a file on disk; this number is used only for logging and
                // for the all-done path below.
                isChapterCached(task.bookSkuId, it.getUseChapterNumber(task.chapterType))
            }

            Logger.i(TAG, "开始下载任务: ${task.bookSkuId}, 总章节: $totalChapters, 已缓存转换: $cachedCount")

            // 3. 提取需要处理的章节
            // 只有需要处理的章节才进入解锁流程
            val remainingChapters = synchronized(tasks) { task.chapters.subList(task.downloadedCount, task.chapters.size) }
            if (remainingChapters.isEmpty()) {
                // Everything was already counted: the task is completed, its stored row is deleted
                // through markTaskReady, and the listener gets the cached count with zero
                // failures.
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
            // A missing book counts as not VIP.
            val isVipBook = book?.vipBook() ?: false
            val isVipUser = UserSession.isVipUser()

            Logger.i(TAG, "待处理章节: ${remainingChapters.size} 章, isVipBook=$isVipBook, isVipUser=$isVipUser")

            // 5. 一次性解锁所有章节
            Logger.i(TAG, "开始一次性解锁所有章节: ${remainingChapters.size} 章")
            // Unlock mode 2 only when both book and user are VIP, else 1; unlockAllChapters treats
            // mode 2 as a full unlock and returns the remaining chapters unchanged.
            val unlockMode = if (isVipBook && isVipUser) 2 else 1
            val unlockedChapters = unlockAllChapters(task, remainingChapters, unlockMode)

            // A failed unlock returns null and an empty match returns an empty list; both end the
            // task as FAILED before any download, and the report and listener get the task's whole
            // chapter count as failed without task.failedCount changing.
            if (unlockedChapters.isNullOrEmpty()) {
                Logger.e(TAG, "解锁全部章节失败，终止下载任务")
                task.state = OfflineDownloadTask.State.FAILED
                val failedCount = task.chapters.size
                // 上报下载失败事件
                if (failedCount > 0) {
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
            // Batches of MAX_CONCURRENT_TASKS chapters, 10, run one after another, e.g. 25
            // unlocked chapters make batches of 10, 10 and 5.
            unlockedChapters.chunked(batchSize).forEach { batch ->
                // 任务不再处于下载中时停止
                if (task.state != OfflineDownloadTask.State.DOWNLOADING) {
                    // forEach is inline, so the return below leaves executeDownload itself: a
                    // paused or cancelled task skips the final state, the stored-row update and
                    // the listener's last progress call.
                    Logger.i(TAG, "下载任务被中断: ${task.bookSkuId}, 状态: ${task.state}")
                    return
                }

                // 处理当前批次
                downloadBatch(task, batch, callback)
            }

            // 重新计算完成状态，包括已存在转换缓存的章节
            val finalCachedCount = task.chapters.count {
                // Recounts files on disk after the batches, so chapters that got a file by any
                // path count toward success.
                isChapterCached(task.bookSkuId, it.getUseChapterNumber(task.chapterType))
            }

            // Success means no chapter failed; the stored row is then deleted, while a partial
            // failure keeps the row with code 5, which restoreTask, skipping only codes 3 and 4,
            // can rebuild.
            if (task.failedCount <= 0) {
                task.state = OfflineDownloadTask.State.COMPLETED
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
            // Cancellation is rethrown without touching the state or stored row, since pauseTask
            // and cancelDownload set those themselves.
            Logger.i(TAG, "下载任务被取消: ${task.bookSkuId}")
            throw e
        } catch (e: Exception) {
            // Any other exception fails the whole task and stores code 5; chapters already saved
            // keep their files and rows.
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


    private val chapterUpdateEvents = MutableSharedFlow<ChapterUpdateEvent>(replay = 1, extraBufferCapacity = 1)

    // Tasks that were paused because the app went to the background
    private val activeBookSkuIds = mutableSetOf<String>()

    /**
     * A snapshot copy of the registered tasks; later changes to the map do not show in the
     * returned list.
     */
    @get:JvmName("allTasksValue")
    val allTasks: List<OfflineDownloadTask>
        get() = tasks.values.toList()

    /**
     * Number of book SKUs paused by pauseForBackground and not yet handed to resumeFromBackground.
     */
    val backgroundPausedCount: Int
        get() = activeBookSkuIds.size

    // Maps the chapter orders returned by an unlock to chapters of the book's chapter list
    private fun matchUnlockedChapters(
        task: OfflineDownloadTask,
        chapterOrders: List<ChapterUnlockBean.ChapterOrder>?
    ): List<Chapter> {
        // Each returned entry becomes a number through getOrder, by order when the task's chapter
        // type is 0 and by index otherwise, and is matched to the first chapter with that number
        // in the book's list. Entries with no match are dropped and the result follows the
        // response's order, e.g. entries 3, 4 and 99 against a list lacking 99 give two chapters.
        if (chapterOrders.isNullOrEmpty()) return emptyList()

        val chapters = getChapterList(task.bookSkuId)
        val isBook = task.chapterType == 0
        val matched = chapterOrders.mapNotNull { chapterOrder ->
            val order = chapterOrder.getOrder(isBook)
            chapters.firstOrNull { it.getUseChapterNumber(task.chapterType) == order }
        }
        val matchedNumbers = matched.map { it.getUseChapterNumber(task.chapterType) }
        Logger.info(TAG, "解锁返回章节匹配结果: ${task.bookSkuId}, 匹配到 ${matched.size} 章: $matchedNumbers")
        return matched
    }

    /**
     * Integer percent of downloadedCount over chapterCount, rounded down and kept within 0..100;
     * e.g. 7 of 20 gives 35. An unknown book or a chapter count of 0 gives 0 instead of dividing
     * by zero.
     */
    fun getProgress(bookSkuId: String): Int {
        val task = tasks[bookSkuId] ?: return 0
        if (task.chapterCount == 0) return 0
        return (task.downloadedCount * 100 / task.chapterCount).coerceIn(0, 100)
    }

    /**
     * Adds a percent sign, e.g. 35 becomes 35%.
     */
    fun getProgressText(bookSkuId: String): String {
        val progress = getProgress(bookSkuId)
        return "$progress%"
    }

    fun getTask(bookSkuId: String): OfflineDownloadTask? = tasks[bookSkuId]


    /**
     * Takes the first non-empty source: the chapter list of BookDirCache's reader result, then its
     * table-of-contents list, then the chapter rows in the database. Every download entry point
     * selects from this list, so a book with none of the three yields an empty list and no
     * download.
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

        Logger.warn(TAG, "缓存中没有章节列表，从数据库获取（注意：可能不包含未下载的章节）")
        return ChapterRepository.getInstance().getChapters(bookSkuId)
    }

    /**
     * Null when the store has no path for the chapter; otherwise the chapter file path with .temp
     * appended.
     */
    private fun getTempPath(bookSkuId: String, chapterNumber: Int): String? {
        return ChapterFileStore.getChapterFilePath(bookSkuId, chapterNumber)?.let { it + TEMP_SUFFIX }
    }

    /**
     * Update data parked by saveUpdatedChapter for the chapter being read; null when none waits.
     */
    fun getChapterTask(bookSkuId: String, chapterNumber: Int): ChapterTempUpdate? {
        val key = buildChapterKey(bookSkuId, chapterNumber)
        return chapterDataCache[key]
    }

    /**
     * Key of chapterDataCache, e.g. book abc and chapter 12 give abc_12.
     */
    private fun buildChapterKey(bookSkuId: String, chapterNumber: Int): String {
        return "${bookSkuId}_$chapterNumber"
    }

    /**
     * Records one failed chapter on the task: failedCount grows and its number joins task.orders,
     * which the failure reports print. A null error becomes a generic exception so the listener
     * always receives one.
     */
    private fun onChapterFailed(
        task: OfflineDownloadTask,
        order: Int,
        error: Throwable?,
        callback: DownloadListener?
    ) {
        task.failedCount++
        task.orders.add(order)
        val e = error ?: Exception("未知错误")
        Logger.error(TAG, "章节下载失败: ${task.bookSkuId}, chapter: $order", e)
        callback?.onChapterError(task.bookSkuId, order, e)
    }

    /**
     * True while some background-paused task still waits for resumeFromBackground.
     */
    fun hasBackgroundPaused(): Boolean = activeBookSkuIds.isNotEmpty()

    /**
     * A chapter counts as downloaded when its file exists or when an update waits in its .temp
     * file.
     */
    fun isChapterDownloaded(bookSkuId: String, chapterNumber: Int): Boolean {
        if (ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)) return true
        val tempPath = getTempPath(bookSkuId, chapterNumber) ?: return false
        return File(tempPath).exists()
    }

    /**
     * True when update data for the chapter waits in chapterDataCache.
     */
    fun isChapterQueued(bookSkuId: String, chapterNumber: Int): Boolean {
        val key = buildChapterKey(bookSkuId, chapterNumber)
        return chapterDataCache.containsKey(key)
    }

    /**
     * Inverse of toCode for codes read from the task table; an unknown code maps to PENDING.
     */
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

    /**
     * A chapter is available only with a row, a file and the row's offline-download mark all
     * present; a row and file without the mark do not count.
     */
    private fun isChapterAvailable(bookSkuId: String, chapterNumber: Int): Boolean {
        val inDb = ChapterRepository.getInstance().hasChapter(bookSkuId, chapterNumber)
        val inFile = ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)
        val chapter = ChapterRepository.getInstance().findChapter(bookSkuId, chapterNumber)
        val hasOfflineFlag = chapter?.isOfflineDownload() == true
        return inDb && inFile && hasOfflineFlag
    }

    /**
     * True only while the task state is DOWNLOADING; paused, finished or unregistered books give
     * false.
     */
    fun isDownloading(bookSkuId: String): Boolean =
        tasks[bookSkuId]?.state == OfflineDownloadTask.State.DOWNLOADING

    /**
     * Only on API level 36 and above. Each running task is paused like a user pause and its SKU
     * remembered, so resumeFromBackground resumes just these and leaves tasks the user paused
     * alone.
     */
    fun pauseForBackground() {
        if (!isAndroid16OrLater()) return

        val downloadingTasks = tasks.filterValues { it.state == OfflineDownloadTask.State.DOWNLOADING }
        if (downloadingTasks.isEmpty()) return

        Logger.info(TAG, "App background (Android 16+), pausing ${downloadingTasks.size} downloading tasks")
        for (bookSkuId in downloadingTasks.keys) {
            Logger.info(TAG, "Pausing task due to background: $bookSkuId")
            pauseTask(bookSkuId)
            activeBookSkuIds.add(bookSkuId)
        }
    }

    /**
     * The remembered set is copied and cleared first, so a second call does nothing. A task is
     * resumed only if it is still registered and PAUSED, so one cancelled or restarted meanwhile
     * is left as it is.
     */
    fun resumeFromBackground() {
        if (!isAndroid16OrLater()) return

        if (activeBookSkuIds.isEmpty()) return

        Logger.info(TAG, "App foreground, resuming ${activeBookSkuIds.size} background-paused tasks")

        val taskIdsToResume = activeBookSkuIds.toList()
        activeBookSkuIds.clear()

        for (bookSkuId in taskIdsToResume) {
            val task = tasks[bookSkuId]
            if (task != null && task.state == OfflineDownloadTask.State.PAUSED) {
                Logger.info(TAG, "Resuming background-paused task: $bookSkuId")
                resumeDownload(bookSkuId)
            }
        }
    }

    /**
     * The state is set before the job is cancelled so the batch loop in executeDownload sees
     * PAUSED and the cancellation path leaves it; the stored row gets code 2 so restoreTask can
     * rebuild it later. The task object keeps downloadedCount for resumeDownload.
     */
    fun pauseTask(bookSkuId: String) {
        val task = tasks[bookSkuId] ?: return

        Logger.info(TAG, "暂停下载: $bookSkuId")

        task.state = OfflineDownloadTask.State.PAUSED

        task.job?.cancel()

        updateTaskState(bookSkuId, OfflineDownloadTask.State.PAUSED)

        // The listener hears onDownloadCancel for a pause as well.
        callbacks[bookSkuId]?.onDownloadCancel(bookSkuId)
    }

    /**
     * Fetches content for the given chapter numbers in one call. The md5 comes from
     * ChapterContentRequestUtil over the numbers and the whole chapter list; chapter type 0 calls
     * requestChapterContent, any other type requestSplitChapterContent, both through executeRetry
     * with errors shown. A null body becomes an empty list and a thrown exception a failed Result.
     */
    private suspend fun requestChapterContent(
        bookSkuId: String,
        chapterIds: List<Int>,
        chapterType: Int
    ): Result<List<ChapterInBookModel>> {
        val book = chapterType == 0
        return try {
            val chapters = getChapterList(bookSkuId)
            val md5 = ChapterContentRequestUtil.calculateMd5(
                chapterIds,
                allChapters = chapters,
                getChapterNumber = { it.getUseChapterNumber(chapterType) },
                bookSkuId = bookSkuId
            )
            if (book) {
                ApiFactory.getInstance().executeRetry(showError = true) { api ->
                    api.requestChapterContent(md5, bookSkuId, chapterIds, chapterType)
                }.map { it ?: emptyList() }
            } else {
                ApiFactory.getInstance().executeRetry(showError = true) { api ->
                    api.requestSplitChapterContent(md5, bookSkuId, chapterIds, chapterType)
                }.map { it ?: emptyList() }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns at once; on the IO scope every row the DAO reports as active is passed to
     * restoreTask without a listener, and an error while reading the rows is logged.
     */
    fun restoreAllPendingTasks() {
        scope.launch {
            try {
                val savedTasks = AppDatabase.getInstance().offlineDownloadTaskDao()
                    .getActiveTasks()
                Logger.info(TAG, "发现 ${savedTasks.size} 个未完成的任务")
                for (savedTask in savedTasks) {
                    restoreTask(savedTask.bookSkuId, null)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "恢复所有任务失败", e)
            }
        }
    }



    private val bookSkuIds = mutableSetOf<String>()

    // ==================== 公开 API ====================

    /**
     * 恢复下载任务
     */

    fun restoreTask(bookSkuId: String, listener: DownloadListener?): Boolean {
        return try {
            // Codes 3 and 4 are COMPLETED and CANCELLED by toCode; such rows and missing rows are
            // not restored.
            val taskInfo = AppDatabase.getInstance().offlineDownloadTaskDao().getTaskBySku(bookSkuId)

            if (taskInfo == null || taskInfo.status in listOf(3, 4)) {
                Logger.info(TAG, "没有需要恢复的任务: $bookSkuId")
                return false
            }

            Logger.info(TAG, "恢复下载任务: $bookSkuId, 已完成: ${taskInfo.downloadedChapterCount}/${taskInfo.totalChapterCount}")

            // 重新创建下载任务
            val chapters = getChapterList(bookSkuId)
            // With no chapter list the stored row is deleted, so the task is not tried again on
            // the next restore.
            if (chapters.isEmpty()) {
                Logger.warn(TAG, "章节列表为空，无法恢复任务")
                deleteTask(bookSkuId)
                return false
            }

            // 根据chapterType过滤掉begin/end之外的章节
            val filteredChapters = if (taskInfo.isRemaining) {
                // 开放式下载，只下载begin之后的
                chapters.filter { chapter ->
                    chapter.getUseChapterNumber(taskInfo.chapterType) >= taskInfo.startChapterNumber
                }
            } else {
                // 有限下载，下载begin到end之间的
                chapters.filter { chapter ->
                    val chapterNum = chapter.getUseChapterNumber(taskInfo.chapterType)
                    // A closed task keeps chapters from startChapterNumber to endChapterNumber
                    // inclusive, e.g. 5 to 12; an open-ended one keeps everything from
                    // startChapterNumber on.
                    chapterNum >= taskInfo.startChapterNumber && chapterNum <= taskInfo.endChapterNumber
                }
            }

            if (filteredChapters.isEmpty()) {
                Logger.warn(TAG, "没有需要下载的章节")
                deleteTask(bookSkuId)
                return false
            }

            // ✅ 过滤掉未解锁的章节（只下载已解锁的）
            val unlockedChapters = filteredChapters.filter { chapter -> chapter.canRead() }
            
            // Only chapters canRead reports readable are restored, so startDownload stores the row
            // at once and unlockAllChapters returns them without a request; if none are left the
            // row is deleted.
            if (unlockedChapters.isEmpty()) {
                Logger.warn(TAG, "没有已解锁的章节需要下载: $bookSkuId (总章节数: ${filteredChapters.size}, 未解锁: ${filteredChapters.size - unlockedChapters.size})")
                deleteTask(bookSkuId)
                return false
            }

            if (unlockedChapters.size < filteredChapters.size) {
                Logger.info(TAG, "跳过 ${filteredChapters.size - unlockedChapters.size} 章未解锁的章节，只恢复已解锁章节的下载: $bookSkuId")
            }

            try {
                // A report goes out for each restore that gets this far; its own failure is logged
                // and does not stop the restore.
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
            val task = synchronized(tasks) {
                startDownload(
                    bookSkuId = bookSkuId,
                    chapters = unlockedChapters,
                    chapterType = taskInfo.chapterType,
                    isRemaining = taskInfo.isRemaining,
                    discountId = "",
                    listener = listener
                )

                // 恢复进度
                tasks[bookSkuId]?.also {
                    // Stored progress is clamped to the new chapter list, e.g. 50 stored against
                    // 30 restored chapters gives 30.
                    it.downloadedCount = taskInfo.downloadedChapterCount.coerceIn(0, it.chapters.size)
                }
            }
            // startDownload is expected to register the task under bookSkuId. The stored progress,
            // kept within the task's chapter list, then overrides its starting count before the job
            // reads it. If no task is registered, progress is not carried over, but true is still
            // returned.
            if (task != null) {
                Logger.info(TAG, "任务恢复成功: $bookSkuId")
            }

            true
        } catch (e: Exception) {
            // Any exception, including one from startDownload, makes the restore return false.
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
        // Needs a registered task whose isRetryable allows it.
        val task = tasks[bookSkuId]
        if (task == null) {
            Logger.warn(TAG, "未找到下载任务: $bookSkuId")
            return
        }

        if (!task.isRetryable) {
            Logger.warn(TAG, "任务状态不支持恢复: ${task.state}")
            return
        }

        Logger.info(TAG, "恢复下载: $bookSkuId")
        // The state is set before launching so isDownloading answers true at once; the new job
        // replaces the cancelled one on the task, and executeDownload then skips the first
        // downloadedCount chapters of the task's list.
        task.state = OfflineDownloadTask.State.DOWNLOADING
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
        // Empty content counts as a failed chapter and nothing is written.
        try {
            // 验证内容非空
            if (chapterData.content.isEmpty()) {
                val chapter = chapterData.getUseOrder(task.chapterType)
                Logger.warn(TAG, "章节内容为空: ${task.bookSkuId}, chapter: $chapter")
                onChapterFailed(task, chapter, Exception("章节内容为空"), listener)
                return
            }

            // 获取实际的章节序号
            val chapter = chapterData.getUseOrder(task.chapterType)
            // The chapter number is kept in unlockedCount, which unlockAllChapters prints in its
            // error report.
            task.unlockedCount = chapter

            // 使用 ReaderWorker 写入章节内容
            val pageCount = chapter
            // The file is written through ReaderWorker with the book in bookId and the chapter
            // number in pageCount.
            ReaderWorker.writeChapterFile(chapterData.content, PageLoadParams().apply {
                bookId = task.bookSkuId
                this.pageCount = pageCount
            })

            // 直接使用本次下载的数据保存
            // 如果secret为空或未解锁，需要从缓存获取secret和isUnlock
            val store = BookManager.instance
            val isCurrentBook = store.bookSkuId == task.bookSkuId
            var secretValue = chapterData.secret ?: ""
            var isUnlockValue = chapterData.isUnlocked == true

            // The response's secret and unlock flag win; only an empty secret or a false flag is
            // filled from a cache, BookManager's chapter map when the book is the one it holds and
            // BookDirCache otherwise. Each value falls back on its own, so a response with a
            // secret but no unlock flag keeps its secret.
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
                chapterNumber = pageCount,
                id = chapterData.id,
                secret = secretValue,
                freeContent = chapterData.freeContent,
                size = chapterData.content.length,
                isFree = chapterData.isFree,
                unlock = isUnlockValue,
                title = chapterData.title,
                originTitle = chapterData.originTitle,
                words = chapterData.words,
                preload = true,
                flags = isScrambledValue,
                downloadType = 1  // 离线下载
            )
            // 更新进度
            task.downloadedCount++

            // 每下载10章或完成时上报进度
            if (task.downloadedCount % 10 == 0 || task.downloadedCount == task.chapterCount) {
                // The row is saved with preload true, download type 1 and flags 1, or 0 when a
                // scrambled signature is detected. The stored task row's progress is written every
                // tenth chapter and at the last one, e.g. at 10, 20 and 23 of 23.
                reportProgress(task.bookSkuId, task.downloadedCount)
            }

            Logger.info(
                TAG,
                "章节下载成功: ${task.bookSkuId}, chapter: $chapter, 进度: ${task.downloadedCount}/${task.chapterCount}"
            )

            // 通知章节进度
            listener?.onDownloadStart(task.bookSkuId, pageCount)
            // onDownloadStart comes after the chapter is already saved, followed by the progress
            // call with the chapter's number.
            listener?.onChapterProgress(
                task.bookSkuId,
                task.downloadedCount,
                task.chapterCount,
                pageCount
            )

        } catch (e: Exception) {
            // Any failure while writing or saving counts the chapter as failed; a file written
            // before the error stays on disk.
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
        // Replaces the chapter file with its .temp file, then applies the parked row data and
        // fixes flag and offsets. Returns before touching the database when there is no path, no
        // temp file or the rename fails.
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
                // File.renameTo does not promise to replace an existing target, so the old file is
                // deleted first.
                destinationFile.delete()
            }

            // 重命名临时文件为目标文件
            val success = tempFile.renameTo(destinationFile)
            if (!success) {
                Logger.error(TAG, "临时文件重命名失败: chapter=$chapter")
                return
            }

            Logger.info(TAG, "临时文件更新成功: chapter=$chapter")

            // 3. 从缓存中获取临时章节数据并更新 Room
            val cacheKey = buildChapterKey(bookSkuId, chapter)
            val tempData = chapterDataCache[cacheKey]

            // Without parked data the new file stays in place and the flag and offsets below are
            // still updated; the row's other fields keep their old values.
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
                // Preload and download type come from the existing row because the parked data
                // does not carry them; no row gives false and 0.
                val isPreload = existingChapter?.isPreload ?: false
                val downloadType = existingChapter?.downloadType ?: 0

                com.brirevik.android.app.data.room.repository.ChapterRepository.instance.saveChapter(
                    bookSkuId = bookSkuId,
                    chapterNumber = chapter,
                    id = tempData.id,
                    secret = tempData.secret,
                    freeContent = tempData.freeContent ?: "",
                    size = tempData.contentLength,
                    isFree = tempData.isFree,
                    unlock = tempData.isUnlock,
                    title = tempData.title,
                    originTitle = tempData.originTitle ?: "",
                    words = tempData.words,
                    preload = isPreload,
                    flags = tempData.sign,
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
            // Flag 1 is cleared and the offsets set from the new file's size, so the row describes
            // the file just moved into place.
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
        // Inserts a row built by createTaskInfo; errors are logged, so a task may run without a
        // stored row.
        try {
            AppDatabase.getInstance().offlineDownloadTaskDao().insertTask(createTaskInfo(task))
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
        // Unfinished tasks are paused, so they keep their records and can be resumed.
        tasks.keys.forEach { bookSkuId ->
            if (tasks[bookSkuId]?.isFinished == false) pauseTask(bookSkuId)
        }
    }

    /**
     * 保存更新的章节内容
     *
     *   1. 当前正在阅读且已标记离线更新的章节，内容写入临时文件，其余章节直接写入章节文件
     *   2. 非当前阅读章节直接更新数据库中的章节信息和偏移量
     *   3. 当前阅读章节的更新数据暂存，并发送章节更新事件
     */

    suspend fun saveUpdatedChapter(bookSkuId: String, chapterModel: ChapterInBookModel, chapterType: Int) {
        // Empty content or a chapter with no row is skipped without writing anything.
        try {
            if (chapterModel.content.isEmpty()) {
                Logger.w(TAG, "更新章节内容为空: chapter=${chapterModel.getUseOrder(chapterType)}")
                return
            }
            
            val chapterNumber = chapterModel.getUseOrder(chapterType)
            val chapterRepository = ChapterRepository.getInstance()
            
            // 1. 从数据库查询章节信息
            val dbChapter = chapterRepository.findChapter(bookSkuId, chapterNumber)
            
            if (dbChapter == null) {
                Logger.w(TAG, "数据库中未找到章节: chapter=$chapterNumber")
                return
            }
            
            // 2. 判断是否为当前正在阅读的章节
            val bookManager = BookManager.getInstance()
            val isSameBook = bookManager.bookSkuId == bookSkuId
            // The chapter being read is the one BookManager holds for this book, e.g. book abc at
            // chapter 12 matches only an update of chapter 12 of abc.
            val isReadingChapter = isSameBook && bookManager.chapterNumber == chapterNumber

            // Only the chapter being read whose row carries the offline-update mark has its
            // content written to the .temp file; every other chapter, including the one being read
            // without the mark, is written straight to its chapter file.
            val isAfterReading = if (isReadingChapter) {
                // 当前正在阅读的章节 - 检查是否已被标记为需要更新
                chapterRepository.findChapter(bookSkuId, chapterNumber)?.isOfflineUpdate() == true
            } else {
                false
            }
            
            if (isAfterReading) {
                // 当前阅读章节已标记离线更新，内容先写入临时文件
                val tempFilePath = ChapterFileStore.getChapterFilePath(bookSkuId, chapterNumber)
                if (tempFilePath == null) {
                    Logger.e(TAG, "获取章节文件路径失败: chapter=$chapterNumber")
                    return
                }
                // mkdirs makes the folder exist before writeText creates the file.
                val tempFile = File(tempFilePath + TEMP_SUFFIX)
                tempFile.parentFile?.mkdirs()
                tempFile.writeText(chapterModel.content)
                Logger.i(TAG, "章节内容已保存到临时文件: chapter=$chapterNumber")
            } else {
                val params = PageLoadParams()
                params.bookId = bookSkuId
                params.pageCount = chapterNumber
                ReaderWorker.writeChapterFile(
                    content = chapterModel.content,
                    params = params
                )
                Logger.i(TAG, "章节内容已直接更新: chapter=$chapterNumber")
            }
           
            // 3. 获取必要的字段，如果为空则尝试从缓存中查找
            var secret: String = chapterModel.secret ?: ""
            var isUnlock: Boolean = chapterModel.isUnlocked ?: false
            
            // 如果 secret 为空或未解锁，尝试从缓存中查找
            if (secret.isEmpty() || !isUnlock) {
                // Fallback order for each missing value: the response, then BookManager's map for
                // the held book or BookDirCache for another, then the row read above; e.g. a
                // response and cache both without a secret take the row's secret.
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
       
            // Whether the row is written now or parked depends only on isReadingChapter: any other
            // chapter has its row saved, flag 1 cleared and offsets set at once; the chapter being
            // read has its data parked in chapterDataCache and an event emitted, to be settled by
            // applyTempChapterFile or removeTempChapter.
            if (!isReadingChapter) {
                // 直接更新章节信息（包含所有字段）
                chapterRepository.saveChapter(
                    bookSkuId = bookSkuId,
                    chapterNumber = chapterNumber,
                    id = chapterModel.id,
                    secret = secret,
                    freeContent = chapterModel.freeContent,
                    size = chapterModel.content.length,
                    isFree = chapterModel.isFree,
                    unlock = isUnlock,
                    title = chapterModel.title,
                    originTitle = chapterModel.originTitle,
                    words = chapterModel.words,
                    preload = dbChapter.isPreload,
                    flags = isLegal,
                    downloadType = dbChapter.downloadType
                )
                chapterRepository.clearFlag(bookSkuId, chapterNumber, 1)
                
                // 5. 根据章节文件大小更新偏移量
                val chapterSize = ChapterFileStore.getChapterFileSize(bookSkuId, chapterNumber)
                // Offsets follow the file's size on disk, while content.length was stored as size
                // above.
                chapterRepository.updateOffsets(bookSkuId, chapterNumber, chapterSize)
                
                Logger.i(TAG, "章节内容更新成功: chapter=$chapterNumber, size=$chapterSize")
            } else {
                // 正在阅读中的章节，加入临时存储并发送事件
                val updateData = ChapterTempUpdate(
                    bookSkuId = bookSkuId,
                    chapterNumber = chapterNumber,
                    id = chapterModel.id,
                    title = chapterModel.title,
                    originTitle = chapterModel.originTitle,
                    words = chapterModel.words,
                    secret = secret,
                    freeContent = chapterModel.freeContent,
                    contentLength = chapterModel.content.length,
                    isFree = chapterModel.isFree,
                    isUnlock = isUnlock,
                    sign = isLegal,
                )
                val chapterKey = buildChapterKey(bookSkuId, chapterNumber)
                // A second update of the same chapter before it is applied replaces the parked
                // data under the same key.
                chapterDataCache[chapterKey] = updateData
                Logger.i(TAG, "章节更新数据已保存到临时存储: chapter=$chapterNumber")

                // 发送章节更新事件
                Logger.i(TAG, "准备发送章节更新事件: bookSkuId=$bookSkuId, chapter=$chapterNumber")
                // emit suspends only while a subscriber's buffer is full; with replay 1 a
                // collector that subscribes later still gets this event.
                _events.emit(ChapterUpdateEvent(bookSkuId, chapterNumber))
                Logger.i(TAG, "章节更新事件已发送: chapter=$chapterNumber")
               
            }

        } catch (e: Exception) {
            // Errors are logged and swallowed, so downloadUpdatedChaptersSilently still treats the
            // batch as successful.
            Logger.e(TAG, "保存更新章节失败: chapter=${chapterModel.getUseOrder(chapterType)}", e)
        }
    }

    /**
     * 取消下载任务
     */

    fun cancelDownload(bookSkuId: String) {
        // Unlike a pause, cancelling deletes the stored row and drops the task and listener from
        // memory, so it can be neither resumed nor restored. The listener hears onDownloadComplete
        // before it is removed.
        val task = tasks[bookSkuId] ?: return
        Logger.i(TAG, "取消下载: $bookSkuId")

        // State first, then cancel, so the running job's state check stops the batch loop and
        // CANCELLED stays in place.
        task.state = OfflineDownloadTask.State.CANCELLED
        task.job?.cancel()

        deleteTask(bookSkuId)
        callbacks[bookSkuId]?.onDownloadComplete(bookSkuId)

        // 清理任务
        tasks.remove(bookSkuId)
        callbacks.remove(bookSkuId)
    }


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
        chapterType: Int? = null,
        isRemaining: Boolean = false,
        discountId: String = "",
        listener: DownloadListener? = null,
        priority: Int = 1
    ) {
        // Empty chapter lists start nothing.
        if (chapters.isEmpty()) {
            Logger.warn(TAG, "章节列表为空，无法开始下载")
            return
        }
        
        // 获取书籍的章节类型
        val chapterRepo = BookDataSource.getInstance()
        val book = chapterRepo.findBookBySkuId(bookSkuId)
        // The chapter type comes from the argument, then the stored book, then BookManager's group
        // type.
        val chapterType = chapterType ?: book?.chapterType ?: BookManager.getInstance().getGroupType()
        
        // 转换已缓存章节（downloadType: 0->1）
        val convertedCount = convertCachedChapters(bookSkuId, chapters, chapterType)
        Logger.info(TAG, "转换已缓存章节为离线类型: $convertedCount 章")
        
        // 统计已下载完成的章节（使用章节号而不是索引）
        val completedCount = chapters.count { chapter ->
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            // If every chapter is available after the conversion call, no task is created: the
            // book's download time is updated and the listener gets e.g. 12 done and 0 failed for
            // 12 chapters.
            isChapterAvailable(bookSkuId, chapterNumber)
        }
        
        if (completedCount == chapters.size) {
            Logger.info(TAG, "所有章节已下载完成: $bookSkuId (已缓存转换: $convertedCount 章)")
            BookDataSource.getInstance().updateDownloadTime(bookSkuId, System.currentTimeMillis())
            listener?.onProgressUpdate(bookSkuId, chapters.size, 0)
            return
        }
        
        Logger.info(TAG, "需要处理的章节数: ${chapters.size} (已完成: $completedCount)")
        
        // 检查任务是否已存在
        val existingTask = tasks[bookSkuId]
        // An unfinished task for the same book wins: the new request is dropped and its listener
        // is not registered. A finished task is replaced.
        if (existingTask != null && !existingTask.isFinished) {
            Logger.warn(TAG, "书籍 $bookSkuId 已有下载任务正在进行")
            return
        }
        
        // 创建任务（使用完整章节列表）
        val task = OfflineDownloadTask(
            bookSkuId = bookSkuId,
            chapters = chapters.toMutableList(),
            chapterType = chapterType,
            isRemaining = isRemaining,
            discountId = discountId
        )
        
        // Registered before the job is launched, so a lookup by SKU right after this call, as
        // restoreTask makes, finds it.
        tasks[bookSkuId] = task
        
        if (listener != null) {
            // A null listener leaves an earlier listener of this book in place.
            callbacks[bookSkuId] = listener
        }
        
        // 检查章节是否需要解锁（只要有一个章节需要解锁）
        val needUnlock = chapters.any { !it.canRead() }
        
        // 如果需要解锁，先不保存到数据库（解锁成功后再保存）；否则直接保存
        if (needUnlock) {
            // With any locked chapter the row is stored only by unlockAllChapters after a
            // successful unlock, so a failed unlock leaves no row to restore.
            Logger.info(TAG, "章节需要解锁，等待解锁成功后再保存任务: $bookSkuId")
        } else {
            Logger.info(TAG, "章节无需解锁，直接保存任务: $bookSkuId")
            saveTask(task)
        }
        
        Logger.info(TAG, "开始下载书籍: $bookSkuId, 章节数: ${chapters.size}")
        
        // 通知任务已添加（暂停状态）
        listener?.onDownloadPaused(bookSkuId, chapters.size)
        
        // 在作用域内启动异步下载任务
        task.job = scope.launch {
            // The listener has already heard onDownloadPaused with the chapter count; the run
            // itself starts when the job is scheduled on the IO scope.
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
        // Runs on Dispatchers.IO. Readable chapters without a file go to startDownload, which
        // looks up the type; true means chapters were found and handed on, even if startDownload
        // then starts no task.
        val newChapters = latestChapterRepo.findNewlyPublishedChapters(bookSkuId)
        
        if (newChapters.isEmpty()) {
            Logger.info(TAG, "没有新上架章节: $bookSkuId")
            return@withContext false
        }
        
        Logger.info(TAG, "发现 ${newChapters.size} 章新上架内容: $bookSkuId")
        
        // 启动下载任务（作用于同一书籍）
        startDownload(bookSkuId, newChapters, priority = 2)
        
        return@withContext true
    }

    /**
     * 清理已完成的任务
     */

    fun clearCompletedTasks() {
        try {
            // Deletes finished rows from the task table only; tasks held in memory stay, see
            // removeCompletedTasks.
            AppDatabase.getInstance().offlineDownloadTaskDao().deleteFinishedTasks()
            Logger.info(TAG, "清理已完成的任务")
        } catch (e: Exception) {
            Logger.error(TAG, "清理任务失败", e)
        }
    }

    /**
     * 移除已完成的任务
     */

    internal fun removeCompletedTasks() {
        // Removes finished tasks and their listeners from memory only; a ConcurrentHashMap
        // iterator allows removal while iterating and does not throw on concurrent changes.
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
        // Codes stored in the task table; they must stay the inverse of stateFromCode, and
        // restoreTask relies on 3 and 4 meaning finished.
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
        // The stored range is the numbers of the first and last chapter in list order, 0 for an
        // empty list; e.g. chapters 5 to 12 store start 5 and end 12, which restoreTask's
        // closed-range filter reproduces when the list is in ascending order. Both timestamps are
        // set to now.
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
        // Counts chapters that have both a row and a file and whose row has download type 0; those
        // get updateFlags with 1 and, when contentSize is 0, offsets from the file size. Others
        // are left alone, e.g. 10 chapters with 3 such rows return 3.
        var convertedCount = 0
        
        for (chapter in chapters) {
            val chapterNumber = chapter.getUseChapterNumber(chapterType)
            val chapterRepo = ChapterRepository.getInstance()
            val dbExists = chapterRepo.hasChapter(bookSkuId, chapterNumber)
            val fileExists = ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber)
            
            if (dbExists && fileExists) {
                val existingChapter = chapterRepo.findChapter(bookSkuId, chapterNumber)
                if (existingChapter != null && existingChapter.downloadType == 0) {
                    // 更新downloadType为1（离线）
                    chapterRepo.updateFlags(bookSkuId, chapterNumber, 1)
                    
                    // 确保contentSize有值（从文件系统获取）
                    if (existingChapter.contentSize == 0L) {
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


    /**
     * The same flow as events, under another name.
     */
    val downloadEvents: SharedFlow<ChapterUpdateEvent> = _events

    private val downloadStates = ConcurrentHashMap<String, OfflineDownloadTask.State>()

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
        // An empty list, or one with nothing locked, is returned as is without a request.
        if (chapters.isEmpty()) return chapters

        val callback = callbacks[task.bookSkuId]
        
        // 检查是否还有需要解锁的章节
        val notReadChapters = chapters.filter { !it.canRead() }
        if (notReadChapters.isEmpty()) {
            Logger.i(TAG, "所有章节已解锁，直接返回章节列表")
            return chapters
        }
        
        // 统计实际需要解锁的章节（canRead=false的章节）
        val lockedChaptersToUnlock = chapters.filter { !it.canRead() }
        val needUnlockCount = lockedChaptersToUnlock.size

        // The book is read from BookRepository here; without it the listener gets an error and
        // null is returned, which executeDownload treats as a failed task.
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
                // Non-VIP unlocks start at the first locked chapter of the list, with split start
                // 0 for chapter type 0. E.g. first locked chapter 8 with split number 15 and type
                // 1 gives startOrder 8 and startIndex 15, while a VIP unlock sends 1 and 1.
                val firstNotReadChapter = chapters.first { !it.canRead() }
                firstNotReadChapter.chapterNumber
            }
            
            val startSplit = if (isVipUnlock) {
                1
            } else if (chapterType != 0) {
                val firstNotReadChapter = chapters.first { !it.canRead() }
                firstNotReadChapter.splitChapterNumber
            } else {
                0
            }
            
            // A VIP unlock always asks for every remaining chapter; otherwise the task's
            // isRemaining decides.
            val needUnlockRemaining = if (isVipUnlock) {
                true  // VIP 解锁总是解锁全部剩余章节
            } else {
                task.isRemaining
            }
            
            Logger.i(TAG, "开始解锁全部章节: ${task.bookSkuId}, startOrder=$startSellNo, startIndex=$startSplit, chapterType=$chapterType, unlockType=$unlockType, isRemaining=$needUnlockRemaining, 需解锁数量: $needUnlockCount")
            // The listener hears the number of locked chapters sent, not the number the server
            // later unlocks.
            callback?.onChapterQueued(task.bookSkuId, needUnlockCount)

            // 根据 chapterType 选择起始编号
            val ordersByOrder = if (Initializer.getGroupNameByIndex(chapterType)) startSellNo else startSplit

            // 解锁请求
            val apiResult = ApiFactory.getInstance().execute(useConfig = false, showToast = true) {
                // 调用解锁接口
                unlockResult(
                    unlockType = unlockType,
                    book = book,
                    task = task,
                    startOrder = startSellNo,
                    startIndex = startSplit,
                    chapters = chapters,
                    isRemaining = needUnlockRemaining,
                    implNum = ordersByOrder
                )
            }

            (apiResult.exceptionOrNull() as? CancellationException)?.let { throw it }
            // Success needs a successful call, a body and its isResult flag; a cancellation
            // carried in the result was rethrown just above so a pause during the request ends the
            // job.
            val unlockResp = apiResult.getOrNull()
            val resultIsOk = apiResult.isSuccess && unlockResp != null && unlockResp.isResult

            // 同步余额数据
            val unlockData = unlockResp?.userAsset
            // Wallet and user are updated from the returned asset whenever it is present, also
            // when the unlock failed; the user is saved on the main thread.
            if (unlockData != null) {
                val userManager = UserManager.getInstance()
                val userTemp = (userManager.user ?: UserBean()).apply {
                    MyApp.getInstance().getAppViewModel().walletInfoState.emit(WalletInfoBean().apply {
                        bonus = unlockData.bonus
                        coins = unlockData.coins
                    })
                    isUnlimited = unlockData.isUnlimited
                    balanceCoins = unlockData.coins
                    balanceVouchers = unlockData.bonus
                    unlimitedStatus = unlockData.unlimitedStatus
                    unlimitedExpireTime = unlockData.unlimitedExpireTime
                }
                withContext(Dispatchers.Main) { userManager.saveUser(userTemp) }
            }

            if (!resultIsOk) {
                // getCode and getMessage read the failed result; handleDownloadError then sets or
                // clears flag 2, with clear true only for a VIP unlock.
                val errorCode = getCode(apiResult)
                // 处理解锁错误
                handleDownloadError(errorCode, getMessage(apiResult), task.bookSkuId, chapters, isVipUnlock)
                // Codes below 600 are also reported through LoginBehaviorReporter, with the task's
                // unlockedCount as chapter number.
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
                (if (isOriginMode) item.order else item.index).toString()
            }
            
            // 切换到主线程处理
            withContext(Dispatchers.Main) {
                // On the main thread the task becomes DOWNLOADING and the listener's
                // onDownloadStart receives the task's chapter count.
                unlockAllChaptersBlock(task)
            }
            
            Logger.i(TAG, "解锁全部章节成功: ${task.bookSkuId}, 实际解锁数量: $actualUnlockedCount")
            Logger.i(TAG, "解锁返回的章节详情: [$chapterDetails]")

            // 清除FLAG_CONTENT_606标志
            for (chapter in chapters) {
                val chapterRepository = com.brirevik.android.app.data.room.repository.ChapterRepository.getInstance()
                // Flag 2 is cleared on every chapter sent, keyed by chapterNumber, whether or not
                // the server listed it.
                chapterRepository.clearFlag(task.bookSkuId, chapter.chapterNumber, 2)
                Logger.i(TAG, "解锁成功，移除FLAG_CONTENT_606: bookSkuId=${task.bookSkuId}, chapter=${chapter.chapterNumber}")
            }

            val orders = unlockResp?.chapterList
            
            // 更新本地已解锁章节
            updateUnlockedChapters(task.bookSkuId, orders)
            
            callback?.onDownloadResumed(task.bookSkuId, actualUnlockedCount)

            // 保存任务到持久化存储
            Logger.i(TAG, "解锁成功，保存任务到持久化存储: ${task.bookSkuId}")
            // The task row is stored only now: this is the save startDownload held back for tasks
            // with locked chapters.
            saveTask(task)

            // 根据解锁类型返回不同的章节列表
            return if (unlockType == 2) {
                // VIP解锁：使用原始章节列表
                Logger.i(TAG, "VIP解锁：使用原始章节列表下载所有章节，共 ${chapters.size} 章")
                // VIP returns every chapter it was given, locked ones included; a normal unlock
                // returns only chapters matched from the response, so an empty match ends the task
                // in executeDownload.
                chapters
            } else {
                // 普通解锁：使用解锁返回的章节列表匹配
                val matchedChapters = matchUnlockedChapters(task, orders)
                Logger.i(TAG, "普通解锁：使用解锁返回的章节列表，共 ${matchedChapters.size} 章")
                matchedChapters
            }

        } catch (e: CancellationException) {
            // Rethrown so the job ends; any other exception becomes null after the listener hears
            // it.
            throw e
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
        // Deletes the book's stored row; errors are logged and swallowed, so callers carry on
        // either way.
        try {
            val dao = com.brirevik.android.app.data.room.AppDatabase.getInstance().offlineDownloadTaskDao()
            dao.deleteTask(bookSkuId)
            Logger.i(TAG, "从持久化存储删除任务: $bookSkuId")
        } catch (e: Exception) {
            Logger.e(TAG, "删除任务失败: $bookSkuId", e)
        }
    }


    private val downloadScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 刷新网络缓存（根据 bookSkuId）
     * 确保网络缓存与本地缓存一致
     *
     * @param bookSkuId 书籍ID
     * @param chapterType 章节类型
     */

    private fun refreshNetworkCache(bookSkuId: String, chapterType: Int) {
        // Writes BookDirCache's current reader result as JSON into the network cache, under the
        // key BookDirManager.chapterPath gives for the book and type, so that cache holds the
        // unlock changes made by updateUnlockedChapters. Errors are logged, not thrown.
        try {
            // 重新读取内存缓存，更新网络缓存
            val networkCache: NetWorkCache = NetWorkCacheFactory.getCache(2, bookSkuId)
            val cacheKey = BookDirManager.chapterPath(bookSkuId, chapterType)
            val bookDirResult = BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId))

            // 将目录数据序列化为JSON并更新网络缓存
            val jsonData = JsonUtils.toJson(bookDirResult)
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
        // Discards a parked update, the opposite of applyTempChapterFile: the .temp file and the
        // parked row data are removed independently, so either may already be missing.
        try {
            val tempPath = getTempPath(bookSkuId, chapterNumber) ?: return
            val file = File(tempPath)
            if (file.exists()) {
                file.delete()
                Logger.info(
                    TAG,
                    "删除临时文件: chapter=$chapterNumber"
                )
            }
            // 同时清理缓存中的临时数据
            val key = buildChapterKey(bookSkuId, chapterNumber)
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
        // Every chapter of the list goes to startDownload, locked ones included, so
        // executeDownload unlocks them before fetching.
        val chapters = getChapterList(bookSkuId)

        if (chapters.isEmpty()) {
            Logger.warn(TAG, "章节列表为空")
            return
        }

        // 获取章节类型
        val bookInfo = BookDataSource.getInstance().findBookBySkuId(bookSkuId)
        val chapterType = bookInfo?.chapterType ?: 0

        Logger.info(
            TAG,
            "下载整本书: 共 ${chapters.size} 章"
        )
        startDownload(bookSkuId, chapters, isRemaining = false, discountId = "", listener = callback, chapterType = chapterType)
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
        val chapters = getChapterList(bookSkuId).filter { it.isFree }

        // Chapters are filtered on their isFree field only; a missing book counts as chapter type
        // 0.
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
        startDownload(bookSkuId, chapters, isRemaining = false, discountId = "", listener = callback, chapterType = chapterType)
    }

    /**
     * 更新book表的下载时间戳
     */

    private fun updateBookTimestamp(bookSkuId: String) {
        // Touched by downloadBatch whenever a batch added chapters.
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
        // Unlocks from the first locked chapter of a batch with unlock type 1; returns the batch
        // unchanged when nothing is locked, the chapters matched from the response on success, and
        // null after telling the listener on any failure.
        if (localChapters.isEmpty()) {
            return localChapters
        }
        val callback = callbacks[task.bookSkuId]

        val lockedChapter = localChapters.firstOrNull { !it.canRead() }

        if (lockedChapter == null) {
            Logger.info(
                TAG,
                "批次中所有章节已解锁"
            )
            return localChapters
        }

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
            val startIndex = if (isDefaultType) {
                0
            } else {
                lockedChapter.splitChapterNumber
            }
            Logger.info(
                TAG,
                "开始解锁批次章节: ${task.bookSkuId}, startOrder=$startOrder, startIndex=$startIndex, chapterType=${task.chapterType}, 批次数量: $totalCount"
            )
            callback?.onChapterQueued(
                task.bookSkuId,
                totalCount
            )
            // The start number sent depends on Initializer.getGroupNameByIndex for the task's
            // chapter type: the locked chapter's number when true, its split number otherwise.
            val apiStartIndex = if (Initializer.getGroupNameByIndex(task.chapterType)) startOrder else startIndex
            val apiService = ApiFactory.getInstance()
            val unlockResult = apiService.execute(showLoading = false, showError = true) {
                it.unlockResult(1, bookInfo, task, startOrder, startIndex, localChapters, task.isRemaining, apiStartIndex)
            }

            if (unlockResult.isSuccess) {
                val response = unlockResult.getOrNull()
                if (response != null && response.isResult()) {
                    val chapterList = unlockResult.getOrNull()?.getChapterList()
                    val unlockedCount = chapterList?.size ?: 0
                    val detailList = chapterList?.joinToString(", ") { order ->
                        if (task.chapterType == 0) {
                            "Chapter:${order.order}"
                        } else {
                            "Part:${order.order}-${order.index}"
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
                        // As in unlockAllChapters, flag 2 is cleared for every chapter of the
                        // batch.
                        ChapterRepository.getInstance().clearFlag(
                            task.bookSkuId, chapter.chapterNumber,
                            2
                        )
                        Logger.info(
                            TAG,
                            "解锁成功，移除FLAG_CONTENT_606: bookSkuId=${task.bookSkuId}, chapter=${chapter.chapterNumber}"
                        )
                    }

                    updateUnlockedChapters(
                        task.bookSkuId,
                        chapterList
                    )

                    // 通知回调
                    callback?.onDownloadResumed(
                        task.bookSkuId,
                        unlockedCount
                    )

                    // 返回实际解锁的章节
                    return matchUnlockedChapters(task, chapterList)
                }
            }

            val code = unlockResult.getCode()
            // Reached for a failed call and for a response whose isResult is false; clear is
            // false, so code 602 never clears the session here.
            handleDownloadError(
                code, unlockResult.getMessage() ?: "", task.bookSkuId, localChapters, false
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

    // Accessors in the form the callers use.
    fun getAllTasks(): List<OfflineDownloadTask> = allTasks

    // ---- the reader's and the download view model's calls ----

    /** Chapter updates of the downloads, for the reader to open a chapter that became ready. */
    fun getStateFlow(): SharedFlow<ChapterUpdateEvent> = events

    /** An updated chapter file is waiting next to the chapter's file. */
    fun hasTempFile(bookSkuId: String, chapterNumber: Int): Boolean {
        // isFile, so a folder with the temp name does not count, unlike isChapterDownloaded, which
        // uses exists.
        val path = getTempPath(bookSkuId, chapterNumber) ?: return false
        return File(path).isFile
    }

    /** An updated chapter's data (its row changes) is waiting to be applied. */
    fun hasTempData(bookSkuId: String, chapterNumber: Int): Boolean = getChapterTask(bookSkuId, chapterNumber) != null

    /**
     * Same as downloadAllUnlocked.
     */
    fun downloadUnlockedChapters(bookSkuId: String, callback: DownloadListener? = null) {
        downloadAllUnlocked(bookSkuId, callback)
    }

    /**
     * Takes the caller's chapters and chapter type as given, with no filtering.
     */
    fun downloadBook(bookSkuId: String, chapters: List<Chapter>, chapterType: Int, callback: DownloadListener? = null) {
        startDownload(bookSkuId, chapters, chapterType, listener = callback)
    }

    /** Downloads chapters that changed on the server; false when there is nothing to download. */
    fun downloadUpdatedChapters(bookSkuId: String, updatedChapters: List<Chapter>, chapterType: Int): Boolean {
        // False only for an empty list; true does not mean a task started, since startDownload may
        // find the chapters done or another task running.
        if (updatedChapters.isEmpty()) return false
        startDownload(bookSkuId, updatedChapters, chapterType)
        return true
    }

    /** Downloads the whole book (its chapters the reader may read). */
    fun startDownload(bookSkuId: String, listener: DownloadListener?) {
        // Overload without a chapter list: the whole book's list is used.
        downloadWholeBook(bookSkuId, listener)
    }

    // ---- the task store (offline_download_task) and the download run, under the names used above ----

    private fun isChapterCached(bookSkuId: String, chapterNumber: Int): Boolean =
        ChapterFileStore.isChapterCached(bookSkuId, chapterNumber)

    /** Every chapter of the task is on disk: the task is done and its stored row goes. */
    private fun markTaskReady(bookSkuId: String) {
        // The state write is followed by deleting the row, so the book ends with no stored task.
        updateTaskState(bookSkuId, OfflineDownloadTask.State.COMPLETED)
        removePendingTask(bookSkuId)
    }

    private fun removePendingTask(bookSkuId: String) {
        deleteTask(bookSkuId)
    }

    private fun updatePendingTaskState(bookSkuId: String, state: OfflineDownloadTask.State) {
        updateTaskState(bookSkuId, state)
    }

    private fun saveTask(task: OfflineDownloadTask) {
        saveTaskToStorage(task)
    }

    /** The stored row follows the count; listeners hear each chapter through onChapterProgress. */
    private fun reportProgress(bookSkuId: String, downloadedCount: Int) {
        // Only the stored row is updated here.
        updateTaskProgress(bookSkuId, downloadedCount)
    }

    /**
     * A new task from startDownload runs through here and a resumed one through downloadTask; both
     * use the same executeDownload.
     */
    private suspend fun performDownload(task: OfflineDownloadTask) {
        executeDownload(task)
    }

    private suspend fun downloadTask(task: OfflineDownloadTask) {
        executeDownload(task)
    }

    /** The unlock went through: the listener hears that the chapters' download starts. */
    private fun unlockAllChaptersBlock(task: OfflineDownloadTask) {
        task.state = OfflineDownloadTask.State.DOWNLOADING
        callbacks[task.bookSkuId]?.onDownloadStart(task.bookSkuId, task.chapterCount)
    }

    /** Readable chapters of the book that have no chapter file yet. */
    private fun ChapterRepository.findNewlyPublishedChapters(bookSkuId: String): List<Chapter> {
        // The type comes from the stored book, 0 when missing; a chapter counts as new when
        // readable and without a chapter file under its type's number, so a readable chapter whose
        // file is gone counts too.
        val chapterType = BookDataSource.getInstance().findBookBySkuId(bookSkuId)?.chapterType ?: 0
        return getChapters(bookSkuId).filter {
            it.canRead() && !ChapterFileStore.hasChapterFile(bookSkuId, it.getUseChapterNumber(chapterType))
        }
    }
}
