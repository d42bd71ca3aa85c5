/*
 * Downloads short-book chapter content from the reader service, writes each chapter to the local
 * chapter database and content store, and adjusts the load parameters for the reader afterwards.
 * downloadChapterContent drives the flow: it claims a per-book slot in downloadRecords, asks the
 * manager which chapters to fetch, runs the content request, then hands the results to
 * saveChapters and saveChapterContent. The downloadRecords map is shared with isDownloading,
 * releaseDownload and clearRateLimits, and it is the only state this singleton keeps.
 * ShortLoadParams is changed in place along the way, so callers read hasNext, isPreload and the
 * offset fields from the object they passed in. The functions near the end are alternate names
 * that forward to the core methods.
 */
package com.brirevik.android.app.ui.page.shorts.repository

import android.text.TextUtils
import activity.stack.ActivityStack
import com.brirevik.android.app.application.Initializer
import app.book.cache.ShortRequestWrapper
import logging.Logger
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.common.util.AppUtils2
import app.constants2.MonitorUtils
import appinfo.AppInfo
import com.brirevik.android.app.data.model.ChapterContentRequestBean
import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ChapterService
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.executeRetry
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.repository.ChapterRepository
import app.reader.chapter.ShortLoadParams
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.work.ShortWorker
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 短篇章節資料倉庫
 * 
 * 負責短篇書籍章節的下載、快取、狀態管理及價格處理邏輯。
 */
@Singleton
class ShortChapterRepository @Inject constructor(
    private val manager: ShortManager,
    private val chapterPriceManager: ShortChapterPriceManager,
) {

    companion object {
        const val TAG = "ShortChapterRepository"
        
        // 下載請求間隔時間 (毫秒)
        const val RATE_LIMIT_MS = 30000L
    }

    // 下載任務快取 (BookSkuId -> Wrapper)
    private val downloadRecords = mutableMapOf<String, ShortRequestWrapper>()

    /**
     * 異常章節未找到例外
     * @param lastChapter 當前遠端最大章節編號
     * @param message 錯誤訊息
     */
    class ChapterNotFoundException(val lastChapter: Int, message: String) : Exception(message)

    /**
     * 判斷是否應該下載章節內容
     * 邏輯：翻頁模式下依對話框狀態與章節數量判斷，否則章節號不等於當前章節號時需要下載
     * @param chapterNumber 目標章節號
     * @param startPage 本次下載的章節數量
     * @return Boolean 是否應下載
     */
    private fun shouldDownloadChapter(chapterNumber: Int, startPage: Int): Boolean {
        // The second argument is the number of chapters in the batch, taken from the saved list
        // size. Example in curl-flip mode: dialog showing with a one-chapter batch gives false,
        // and a three-chapter batch gives true. The result becomes the preload flag passed to
        // saveChapter.
        return if (AppInfo.isCurlFlipMode()) {
            !ProgressDialogUtils.isDialogShowing() || startPage > 1
        } else {
            chapterNumber != manager.getChapterNumber3()
        }
    }

    /**
     * 核心下載方法 (Chapter Download)
     * 針對傳入的參數下載單一或多章章節內容。
     * 成功後更新本地 DB 與 Metadata，並觸發 Preload。
     *
     * @param params 下載參數
     * @return Boolean 下載成功且起始章節與目前章節不同時為 true；受限制 (Rate Limit) 或無章節可下載時為 false
     * @throws Exception 下載失敗或發生錯誤
     */
    suspend fun downloadChapterContent(params: ShortLoadParams): Boolean {
        // Starting at true means a throw before the slot is claimed never makes the finally block
        // remove another call's record.
        var isRateLimited = true
        return try {
        if (TextUtils.isEmpty(params.bookId)) {
            params.bookId = manager.getBookSkuId()
        }

        isRateLimited = synchronized(downloadRecords) {
            val recordId = params.bookId
            val wrapper = downloadRecords[recordId]
            val localCurrentTime = AppUtils2.currentTimeMillis()
            // Example with a record stored at 10,000 ms: a call at 35,000 ms (diff 25,000) is
            // blocked, and a call at 41,000 ms (diff 31,000) replaces the record and proceeds. The
            // finally block removes the record when a call ends, so in practice this blocks only a
            // second call for a book that is still downloading.
            if (wrapper != null && localCurrentTime - wrapper.time <= RATE_LIMIT_MS) {
                Logger.info(TAG, "Download task blocked by rate limit for book $recordId, time diff: ${localCurrentTime - wrapper.time}ms")
                true
            } else {
                // The check and the store share one lock, so two concurrent calls for the same
                // book cannot both pass.
                downloadRecords[recordId] = ShortRequestWrapper(recordId, AppUtils2.currentTimeMillis())
                false
            }
        }
        if (isRateLimited) return false

        val chapterNumbers: List<Int> = getChapterNumbers(params)
        // An empty chapter list returns false, but the slot was claimed, so the finally block
        // still releases it.
        if (chapterNumbers.isEmpty()) return false

        val isCacheChapter = params.isRefreshing
        Logger.info(TAG, "Download task is starting, chapterNum: $chapterNumbers, isCacheChapter: $isCacheChapter")

        // 同時發起內容與價格請求，等待內容結果後再取得價格
        val (contentResult, chapterPrice) = coroutineScope {
            // Both deferreds start in this scope, and coroutineScope waits for them before
            // returning the pair.
            val requestContent = requestChapterContent(
                params.bookId,
                chapterNumbers,
                params.isFinished,
            )
            val requestPrice = requestPriceAsync(params, chapterNumbers)
            val contentResult = requestContent.await()
            // requestPriceAsync returns null, so chapterPrice is null and the putPrice branch
            // below is skipped.
            contentResult to requestPrice?.await()?.getOrNull()
        }

        chapterPrice?.let { price ->
            Logger.info(TAG, "Download task got price, chapterNum: ${params.startPage}")
            chapterPriceManager.putPrice(params.bookId, price)
        }

        if (contentResult.isSuccess) {
            val ignoreList = contentResult.getOrNull()
            // saveChapters throws "Empty data" on an empty list, and that exception leaves this
            // method through the catch block.
            saveChapters(
                ignoreList,
                params,
                if (params.isFinished) 1 else 0
            )
            // saveChapters may have reset startPage to the current chapter through
            // applyDownloadOffset. Example: startPage 7 with current chapter 5 becomes 5, and the
            // result is then false.
            params.hasNext = !ignoreList.isNullOrEmpty()
            // 起始章節與目前章節不同時回傳 true
            manager.getChapterNumber3() != params.startPage
        } else {
            // The exception class's simple name serves as the reported code, because a failed
            // Result carries no numeric status here.
            val code = contentResult.exceptionOrNull()?.javaClass?.simpleName
            val skuId = params.bookId
            val errMsg = contentResult.exceptionOrNull()?.message
            MonitorUtils.reportReader("[短篇] Load content error, skuId: $skuId, chapters: $chapterNumbers, code: $code, msg: $errMsg")
            throw contentResult.exceptionOrNull() ?: Exception("Download failed")
        }
    } catch (e: Exception) {
        // Logs the trace and rethrows, so callers still receive the original exception.
        e.printStackTrace()
        throw e
    } finally {
        // The record for params.bookId is removed on every exit from a call that stored it,
        // including the empty-chapter return and the rethrow.
        if (!isRateLimited) {
            synchronized(downloadRecords) {
                downloadRecords.remove(params.bookId)
            }
        }
    }
    }

    /**
     * 發起取得章節內容請求；重新下載時直接請求，否則附帶本地章節清單計算出的 MD5 進行請求
     *
     * @param chapters 須下載的遠端章節編號列表
     * @param isReDownload 本操作是否為重新下載內容
     * @return Deferred<Result<List<ChapterInBookModel>>> 章節內容列表的非同步結果
     */
    fun CoroutineScope.requestChapterContent(
        bookSkuId: String,
        chapters: List<Int>,
        isReDownload: Boolean
    ): Deferred<Result<List<ChapterInBookModel>>> = async {
        // When isReDownload is true, the chapters are posted as a request bean with no checksum.
        // Null lists become empty and null entries are dropped in both branches.
        if (isReDownload) {
            ApiFactory.getInstance().executeRetry(retryOnError = true) { builder ->
                val requestBean = ChapterContentRequestBean(
                    orders = chapters,
                    chapterType = manager.getChapterType()
                )
                builder.create(ReaderService::class.java)
                    .getSuspendChapterContent(bookSkuId, requestBean)
            }.map { list -> list.orEmpty().filterNotNull() }
        } else {
            val orderedChapters = manager.getChapterList(bookSkuId)
            // The checksum covers the requested numbers against the manager's local chapter list.
            // When it is null or empty, the timestamp variant of the request is sent instead.
            val md5Value = ChapterContentRequestUtil.calculateMd5(
                chapterNumbers = chapters,
                allChapters = orderedChapters,
                getChapterNumber = { it.shortChapterNumber },
                bookSkuId = bookSkuId
            )
            ApiFactory.getInstance().executeRetry(retryOnError = true) { builder ->
                if (md5Value.isNullOrEmpty()) {
                    builder.create(ReaderService::class.java)
                        .getSuspendManyChapterContentWithUt(
                            bookSkuId = bookSkuId,
                            orders = chapters,
                            isContentSorted = manager.getChapterType(),
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    builder.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(
                            bookSkuId = bookSkuId,
                            orders = chapters,
                            isContentSorted = manager.getChapterType(),
                            md5 = md5Value,
                        )
                }
            }.map { list -> list.orEmpty().filterNotNull() }
        }
    }

    /**
     * 目前不請求章節價格，固定回傳 null
     */
    private fun CoroutineScope.requestPriceAsync(
        params: ShortLoadParams,
        chapterList: List<Int>
    ): Deferred<Result<ChapterPriceResponseBean>>? {
        return null
    }

    /**
     * 取得章節密鑰，若下載內容未帶密鑰則由本地章節補齊，非空時寫回資料庫
     */
    private fun resolveSecret(
        model: ChapterInBookModel,
        chapterNumber: Int,
        bookSkuId: String
    ): String {
        var secret = model.secret
        // Example: the download has an empty secret, and the local chapter 4 holds one, so that
        // value is used. If both are empty, the result is empty and no database update happens.
        if (secret.isEmpty()) {
            secret = manager.getChapterByShortNumber(
                bookSkuId,
                chapterNumber
            )?.secret ?: ""
        }

        if (secret.isNotEmpty()) {
            ChapterRepository.getInstance()
                .updateSecret(
                    bookSkuId,
                    chapterNumber,
                    secret
                )
        }
        return secret
    }

    /**
     * 儲存章節內容
     */
    @Throws(Exception::class)
    fun saveChapterContent(
        chapterModel: ChapterInBookModel,
        params: ShortLoadParams,
        chapterNum: Int,
        sign: Int
    ) {
        // An empty body means no readable content was returned. Only the free text is kept, and
        // nothing is written to the database or the content store.
        if (chapterModel.content.length == 0) {
            // A locked chapter's free preview stays on its listed chapter, for the paywall's page.
            manager.getChapterByShortNumber(params.bookId, chapterModel.getUseOrder(manager.isControlGroup()))?.preContent = chapterModel.freeContent
            Logger.info(
                TAG,
                "Download task success content empty chapter: ${
                    chapterModel.getUseOrder(
                        manager.isControlGroup()
                    )
                }"
            )
            return
        }

        val bookSkuId = params.bookId
        // The order used for the chapter number depends on whether the user is in the control
        // group. The same number keys the secret lookup, the database row and the content file.
        val currentChapterNum = chapterModel.getUseOrder(manager.isControlGroup())

        val shouldTrigger = shouldDownloadChapter(currentChapterNum, chapterNum)

        // Debug: log what we're saving
        Logger.info(TAG, "saveChapterContent: Saving chapter $currentChapterNum with bookSkuId=$bookSkuId, content length=${chapterModel.content.length}")

        val secret = resolveSecret(
            chapterModel,
            currentChapterNum,
            bookSkuId
        )

        // A locked or missing flag from the server falls back to the locally stored unlock state,
        // so an unlocked chapter is not relocked by a download.
        var isUnlock = chapterModel.isUnlocked ?: false
        if (!isUnlock) {
            isUnlock = manager.getChapterByShortNumber(
                bookSkuId,
                currentChapterNum
            )?.isUnlock ?: false
        }

        var words = chapterModel.words
        // A word count of zero from the server is replaced by the local chapter's count, or by 0
        // when no local chapter exists.
        if (words == 0) {
            words = manager.getChapterByShortNumber(
                bookSkuId,
                currentChapterNum
            )?.words ?: 0
        }

        Logger.info(TAG, "Download task success save chapter to DB: bookSkuId=$bookSkuId, chapterNumber=$currentChapterNum, " +
                "order: ${chapterModel.order}, title: ${chapterModel.title}, sign=${sign}")

        // The row stores the content length rather than the text. The text itself goes to
        // ShortWorker afterwards, keyed by a fresh params object for this book and chapter.
        ChapterRepository.getInstance().saveChapter(
            bookSkuId,
            currentChapterNum,
            chapterModel.id,
            secret,
            chapterModel.freeContent,
            chapterModel.content.length,
            chapterModel.isFree,
            isUnlock,
            chapterModel.title,
            chapterModel.originTitle,
            words,
            preload = shouldTrigger,
            flags = sign
        )

        Logger.info(TAG,
            "Download success content chapter: " + currentChapterNum +
                    ", originTitle: " + chapterModel.originTitle + ", title: " + chapterModel.title
        )
        ShortWorker.writeContent(chapterModel.content, buildDownloadParams(bookSkuId, currentChapterNum))
    }

    /**
     * 儲存多個章節內容並觸發後續處理
     *
     * @param chapterList 章節列表
     * @param params 下載參數
     * @param sign 章節簽名
     */
    private fun saveChapters(
        chapterList: List<ChapterInBookModel>?,
        params: ShortLoadParams,
        sign: Int
    ) {
        val sortedList = chapterList
        // An empty list is treated as a failed download, not as success with nothing to save.
        if (sortedList.isNullOrEmpty()) {
            Logger.info(TAG, "Empty chapter content data.")
            throw Exception("Empty data")
        }

        // 儲存下載內容到快取資料庫
        Logger.info(TAG, "Download task success start chapter: " + params.startPage)
        for (model in sortedList) {
            if (model != null) {
                // The list size is passed as the chapter count used by shouldDownloadChapter.
                saveChapterContent(model, params, sortedList.size, sign)
            }
        }

        // 處理起始章節變動時的偏移調整
        applyDownloadOffset(params, sortedList)
        // 下載成功後標記進行預讀
        params.isPreload = true
        Logger.info(TAG, "Download success end chapter: " + params.startPage)

    }

    fun getChapterNumbers(params: ShortLoadParams): List<Int> {
        // Example: the manager builds [0, 1, 2, -1], and the result is [1, 2].
        val bookSkuId = params.bookId.takeIf { !it.isNullOrEmpty() } ?: manager.getBookSkuId()
        val list = manager.buildDownloadChapters(bookSkuId)
        return list.filter { it > 0 }
    }

    /**
     * 依據書籍與起始章節構造下載參數物件
     */
    private fun buildDownloadParams(
        targetBookSkuId: String,
        targetStart: Int,
    ): ShortLoadParams {
        return ShortLoadParams().apply {
            bookId = targetBookSkuId
            startPage = targetStart
        }
    }

    /**
     * 清除所有下載請求紀錄
     */
    fun clearRateLimits() {
        // Removes every book's record, so the next call for any book passes the check in
        // downloadChapterContent.
        downloadRecords.clear()
    }

    /**
     * 過濾出指定章節編號中大於 0 且未被標記的章節編號，排序後回傳
     *
     * @param bookSkuId 書籍 SKU ID
     * @param chapterNumbers 要求的短篇章節編號
     * @return 符合條件的章節編號列表
     */
    fun getMissingChapterNumbers(bookSkuId: String, chapterNumbers: Set<Int>): List<Int> {
        // Example: for {3, 0, 5, -1}, where chapter 5 is locked, the result is [3].
        return chapterNumbers
                    .filter { chapterNum ->
                        chapterNum > 0 && !manager.isChapterLocked(bookSkuId, chapterNum)
                    }
                    .distinct()
                    .sorted()
    }

    /**
     * 起始章節與目前章節不同時，調整下載參數的起點與偏移
     */
    private fun applyDownloadOffset(params: ShortLoadParams, list: List<ChapterInBookModel?>?) {
        val currentOffsetStart = params.startPage

        // All three conditions must hold: the start differs from the current chapter, curl-flip
        // mode is off, and the current chapter is locked.
        if (
            currentOffsetStart != manager.getChapterNumber3() &&
            !AppInfo.isCurlFlipMode() &&
            manager.isCurrentChapterLocked()
               ) {

            // Example: startPage 7 with current chapter 5 sets limit to 7 and startPage to 5.
            // maxPages takes the page buffer's start position when a buffer exists, 0 when the
            // list has items, and otherwise keeps its value.
            params.apply {
                isRefreshing = false
                hasMore = true
                isFavorite = true
                isLoadingMore = true
                limit = currentOffsetStart
                startPage = manager.getChapterNumber3()
                maxPages = manager.getPageBuf()?.startPosition
                    ?: if (!list.isNullOrEmpty()) 0 else maxPages
                if (maxPages == -1) { // 偏移為 -1 時改用頁面緩存的最大行數
                    sortType = manager.getPageBuf()?.maxLines ?: 0
                }
            }
            Logger.info(TAG, "Download success diff chapter offset: ${params.maxPages}")
        }
    }

    /**
     * 取得指定章節的解鎖價格
     * 
     * @param chapterNumber 章節編號
     * @param count 章節數量 (預設為 1)
     * @return 價格資訊結果
     */
    suspend fun getChapterPrice(
        bookSkuId: String,
        chapterNumber: Int,
        count: Int = 1
    ): Result<ChapterPriceResponseBean> {
        Logger.info(TAG, "Start get chapter price chapter number: $chapterNumber")
        // Makes a single request, without the retry wrapper that the content downloads use.
        return ApiFactory.getInstance().execute {
            it.create(ChapterService::class.java).getChapterPrice(
                bookSkuId,
                chapterNumber,
                0,
                manager.getChapterType(),
                count,
                true,
                Initializer.getAbTestUserGroup()
            )
        }
    }

    /**
     * 檢查指定書籍是否正在下載中
     * 
     * @param bookSkuId 書籍 SKU ID
     * @return Boolean 是否正在下載
     */
    fun isDownloading(bookSkuId: String): Boolean {
        // True from the moment downloadChapterContent stores the record until its finally block
        // removes it, or until releaseDownload or clearRateLimits removes it.
        return downloadRecords.containsKey(bookSkuId)
    }

    /**
     * 釋放下載資源
     */
    fun releaseDownload(bookSkuId: String) {
        downloadRecords.remove(bookSkuId)
    }

    /**
     * 處理下載異常邏輯
     */
    private suspend fun handleDownloadError(
        code: Int,
        params: ShortLoadParams,
        unlockChapterNum: Int,
        error: Throwable?
    ) {
        // Only status 400 or 404 triggers a refetch of the book; any other code rethrows at the
        // end.
        if (code == 400 || code == 404) {
            // 重新取得書籍資訊
            val readerResult = ShortWorker.cacheReaderResult(params.bookId, manager.getChapterType())
            if (readerResult.isSuccess) {
                val data = readerResult.getOrNull()
                val chapterSize = data?.chapters?.chapters?.size ?: 0
                
                // 目標章節為當前章節且超出書籍章節數時，回報最後章節
                if (unlockChapterNum == manager.getChapterNumber3()
                    && unlockChapterNum > chapterSize
                    && chapterSize > 0
                    && chapterSize != params.startPage
                ) {
                    throw ChapterNotFoundException(chapterSize, "Chapter $unlockChapterNum not found, last chapter is $chapterSize")
                }
            } else if (params.bookId == manager.getBookSkuId()
                       && (readerResult.code == 404 || readerResult.code == 601)
            ) {
                ActivityStack.getInstance().shortActivity
                    ?.viewModel
                    ?.removeBookFromShelf(0, manager.getCurrentBook(), params.bookId)
                return
            }
        }
        throw error ?: Exception("Download failed with code: $code")
    }

    // ---- names the view model's steps use ----

    /** Chapters of [params]'s book from its start page that are not downloaded yet. */
    fun getMissingChapters(params: ShortLoadParams): List<Int> {
        // Example: startPage 4 with chapters [2, 4, 5, 6], where chapter 5 is already downloaded,
        // gives [4, 6].
        val bookSkuId = params.bookId.ifEmpty { manager.getBookSkuId() }
        return getChapterNumbers(params).filter { it >= params.startPage && !manager.isChapterDownloaded(bookSkuId, it) }
    }

    /**
     * Same result as getMissingChapters.
     */
    fun findMissingChapters(params: ShortLoadParams): List<Int> = getMissingChapters(params)

    /**
     * Keeps the input order and drops non-positive numbers and chapters that are already
     * downloaded.
     */
    fun getUncachedChapters(bookSkuId: String, chapterNumbers: List<Int>): List<Int> =
        chapterNumbers.filter { it > 0 && !manager.isChapterDownloaded(bookSkuId, it) }

    /**
     * Sorts the set before filtering, so the result is in ascending order.
     */
    fun findUncachedChapters(bookSkuId: String, chapterNumbers: Set<Int>): List<Int> =
        getUncachedChapters(bookSkuId, chapterNumbers.sorted())

    /**
     * Runs the content request in the caller's scope, so cancelling that scope cancels the
     * request.
     */
    fun downloadChapters(
        scope: CoroutineScope,
        bookSkuId: String,
        chapters: List<Int>,
        isReDownload: Boolean,
    ): Deferred<Result<List<ChapterInBookModel>>> = scope.requestChapterContent(bookSkuId, chapters, isReDownload)

    /**
     * Same deferred as downloadChapters.
     */
    fun downloadChaptersAsync(
        scope: CoroutineScope,
        bookSkuId: String,
        chapters: List<Int>,
        isReDownload: Boolean,
    ): Deferred<Result<List<ChapterInBookModel>>> = downloadChapters(scope, bookSkuId, chapters, isReDownload)

    /**
     * Forwards to saveChapterContent with the same arguments.
     */
    fun saveChapter(chapterModel: ChapterInBookModel, params: ShortLoadParams, chapterNum: Int, sign: Int) =
        saveChapterContent(chapterModel, params, chapterNum, sign)

    /**
     * Same as saveChapter.
     */
    fun handleDownloadedChapter(chapterModel: ChapterInBookModel, params: ShortLoadParams, chapterNum: Int, sign: Int) =
        saveChapterContent(chapterModel, params, chapterNum, sign)
}
