package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.network.getStrData
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import app.bookcopy.BookNavigator
import app.bookcopy.ChapterFileStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import logging.Logger
import app.ads.CallFrequencyModel
import app.ads.PageLoadParams
import app.ads.ReaderData
import app.constants2.LoginBehaviorReporter
import unlock.ChapterSecret
import app.user.UserSession

@HiltViewModel
class BookViewModel @Inject constructor() : BaseViewModel() {
    companion object {
        const val CACHE_CAPACITY: Int = 108
        const val CHAPTER_STATE_READY: Int = 1
        const val CHAPTER_DELAY_MS: Int = 3000
    }

    private lateinit var bookDirManager: BookDirManager
    private val unlockStartTimes: MutableMap<Int, ChapterSecret> = ConcurrentHashMap<Int, ChapterSecret>()
    private var pageLoader: ReaderData? = null
    var bookId: String? = null
    val readerManager: BookManager = BookManager()
    private val readerWorker: ReaderWorker = ReaderWorker()
    private val chapterPriceManager: BookChapterPriceManager = BookChapterPriceManager()
    private var popup: PopupShowResponseBean.Popup? = null
    private val behaviorLocalManager: BehaviorLocalManager = BehaviorLocalManager()
    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }
    private val mainScope by lazy { CoroutineScope(Dispatchers.Main) }
    private val chapterTimestamps: MutableMap<Int, Long> = mutableMapOf()
    val chapterIndexes: MutableList<Int> = ArrayList<Int>()
    private lateinit var pendingRunnable: Runnable
    private val bookState = CallFrequencyModel()

    suspend fun fetchChapterUnlock(chapterNumber: Int, priceLevel: Int, fromAutoUnlock: Boolean, source: String?, isFromReader: Boolean, adUnlock: Boolean, showRechargePage: Boolean): Result<ChapterUnlockBean> {
        Logger.d("ReaderViewModel", "Chapter start unlock chapter: " + chapterNumber)
        // Replaces any earlier start record for the same chapter number. A concurrent map, because
        // unlocks for different chapters may record at the same time.
        unlockStartTimes.put(chapterNumber, ChapterSecret(chapterNumber, AppUtils2.currentTimeMillis()))
        // Captured before the request so the check near the end can tell that VIP status was lost
        // while this unlock ran.
        val vipBeforeUnlock = UserSession.isVip()
        // Ad unlock wins over VIP: mode is 3 whenever adUnlock is set, else 2 if the book needs
        // VIP unlock, else 1. Later branches test mode == 2.
        val mode = if (adUnlock) 3 else (if (readerManager.needsVipUnlock()) 2 else 1)

        val response: Result<ChapterUnlockBean> = ApiFactory.getInstance().execute(showLoading = false, allowLogin = true) {
            it.chapterUnlock(readerManager.bookSkuId, chapterNumber, priceLevel, fromAutoUnlock, source, isFromReader, mode)
        }
        // A 602 response carries the current price and user assets in its data
        val needVipRecharge = response.getCode() == 602

        var purchaseSuccess = false
        // Any failure while parsing or applying a 602 payload is only printed, so the success or
        // failure handling and the result posting below still run.
        try {
            if (needVipRecharge && response.getStrData() != null) {
                val bean = JsonUtils.fromJsonObject(response.getStrData().toString(), ChapterUnlockBean::class.java) as ChapterUnlockBean
                readerManager.advertUnlock = bean.priceData?.auc
                // The stored price is only updated for chapters the reader already holds. The
                // price manager is updated either way.
                if (readerManager.findChapter(chapterNumber) != null) {
                    readerManager.updateChapterPrice(chapterNumber, bean.priceData?.realPrice)
                }
                chapterPriceManager.putChapterPrice(chapterNumber, bean.priceData, showRechargePage)
                handleUserAssetUnlock(bean.userAsset)

                // With a recharge page requested, only the chapter currently being read is
                // refreshed.
                if (!showRechargePage || chapterNumber == readerManager.chapterNumber) {
                    refreshCurrentPage()
                }
                showLoadingState()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (response.isSuccess) {
            val bookSkuId = readerManager.bookSkuId
            // Clears flag 2 for this chapter once the unlock succeeds.
            ChapterRepository.getInstance().clearFlag(bookSkuId, chapterNumber, 2)
            Logger.d("ReaderViewModel", "解锁成功，移除FLAG_CONTENT_606: bookSkuId=" + bookSkuId + ", chapter=" + chapterNumber)

            if (adUnlock) {
                readerManager.advertUnlock = response.getOrNull()?.auc
                refreshChapterPrice()
            }

            val unlockBean = response.getOrNull()
            if (unlockBean != null) {
                val chapterList = unlockBean.chapterList
                if (chapterList != null && chapterList.size > 0) {
                    // Only the first returned chapter decides the VIP flag. A null or empty list
                    // leaves it false.
                    purchaseSuccess = chapterList.get(0).isVipPurchase
                }
            }

            behaviorLocalManager.chapterPurchaseResult(true, chapterNumber = chapterNumber, isVipPurchase = purchaseSuccess, adUnlock = adUnlock)

            // Code 10017 is sent on success and on failure; only errorType and errorReason tell
            // them apart.
            val error = AppErrorBehavior()
            error.errorCode = "10017"
            error.errorType = "result: true, adUnlock: $adUnlock, isVipPurchase: $purchaseSuccess, chapterNumber: $chapterNumber"
            BDBehaviorUtils.appError(error)

            // VIP-mode unlocks skip the book state refresh.
            if (mode != 2) {
                refreshBookState()
            }
        } else {
            if (adUnlock) {
                showEmptyState()
            }
            updateContentFlag(response.getCode(), response.getMessage(), chapterNumber, mode == 2)
            // Codes of 600 and above, 602 among them, are not sent to the login error reporter.
            if (response.getCode() < 600) {
                val logMsg = "[长篇] skuId: " + readerManager.bookSkuId + ", chapterNum: " + chapterNumber + ", unlockType: " + mode + ", errorCode: " + response.getCode() + ", error: " + response.getMessage()
                LoginBehaviorReporter.reportError(logMsg)
            }

            val reason = response.getMessage() + "-" + response.getCode()
            // A 602 response is never reported as a VIP purchase attempt, even when the book needs
            // VIP unlock.
            behaviorLocalManager.chapterPurchaseResult(false, reason, chapterNumber, readerManager.needsVipUnlock() && !needVipRecharge, adUnlock)

            val error = AppErrorBehavior()
            error.errorCode = "10017"
            error.errorType = "result: false, adUnlock: $adUnlock, isVipPurchase: $purchaseSuccess, chapterNumber: $chapterNumber"
            error.errorReason = reason
            BDBehaviorUtils.appError(error)
        }

        if (vipBeforeUnlock && readerManager.isVipBook() && !UserSession.isVip()) {
            showVipUnlockTip()
        }

        // Observers get the same response that is returned, after all handling above. Posted from
        // the IO scope.
        launchIo {
            unlockResultData.postValue(response)
        }
        return response
    }

    suspend fun loadChapterParams(params: PageLoadParams, needStar: Boolean) {
        // Without needStar, nothing happens when the chapter is missing or already readable. With
        // it, the unlock request runs regardless.
        if (!needStar) {
            val chapter = params.chapter
            if (chapter == null || chapter.canRead()) {
                return
            }
        }
        if (params.pageCount > 0) {
            val request = createUnlockRequest(params.pageCount, params.isAutoScroll, needStar, needStar)
            awaitChapterUnlock(request)
        }
    }

    fun openNextChapter() {
        openChapterWithLock(readerManager.chapterNumber + 1, true)
    }

    /**
     * Price data held by the price manager does not outlive this view model.
     */
    public override fun onCleared() {
        super.onCleared()
        chapterPriceManager.reset()
    }

    fun preloadPreviousChapter(chapterNumber: Int) {
        val previous = chapterNumber - 1
        if (!readerManager.hasContent(previous)) {
            preloadChapter(previous, Int.MAX_VALUE)
        }
    }

    fun onChapterPrepared(params: PageLoadParams) {
        val bookSkuId = params.bookId
        // pageCount is used as the chapter number here.
        val chapterNumber = params.pageCount
        val sortOrder = params.sortOrder

        // An invalid sku id leaves the reader untouched.
        if (BookNavigator.isValidSkuId(bookSkuId)) {
            launchIo {
                val dbBook = getBookRepository().getBookById(readerManager.bookId)
                if (dbBook != null) {
                    dbBook.bookSkuId = bookSkuId
                    readerManager.updateBook(dbBook, chapterNumber)
                    scheduleChapterLoad(bookSkuId, chapterNumber)

                    // With a stored chapter file at index 0, the saved chapter row is opened;
                    // otherwise a placeholder whose number and split number are both the requested
                    // chapter.
                    if (ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber, 0)) {
                        val chapter = ChapterRepository.getInstance().getChapterOrNew(bookSkuId, chapterNumber)
                        chapter.chapterOffset = sortOrder
                        readerManager.setCurrentChapter(chapter)
                        openChapter(params)
                    } else {
                        val emptyChapter = Chapter()
                        emptyChapter.chapterNumber = chapterNumber
                        emptyChapter.splitChapterNumber = chapterNumber
                        emptyChapter.chapterOffset = sortOrder
                        readerManager.setCurrentChapter(emptyChapter)
                        openChapter(params)
                    }
                } else {
                    // No stored book: an unsaved Book is built, with an empty bookId when the
                    // reader has none. Here the chapter load is scheduled after the current
                    // chapter is set.
                    val newBook = Book()
                    newBook.bookId = readerManager.bookId ?: ""
                    newBook.bookSkuId = bookSkuId
                    readerManager.updateBook(newBook, chapterNumber)
                    val chapter = Chapter()
                    chapter.chapterNumber = chapterNumber
                    chapter.splitChapterNumber = chapterNumber
                    chapter.chapterOffset = sortOrder
                    readerManager.setCurrentChapter(chapter)
                    scheduleChapterLoad(bookSkuId, chapterNumber)
                    openChapter(params)
                }
            }
        }
    }
}
