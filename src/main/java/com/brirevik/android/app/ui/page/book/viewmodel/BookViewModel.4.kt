package com.brirevik.android.app.ui.page.book.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import chapter.ChapterSecret
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.ConnectException
import java.net.UnknownHostException
import javax.inject.Inject
import logging.Logger
import app.ads.ChapterPurchaseState
import app.ads.PageLoadParams
import reader.PagerResult
import app.ads.ReaderData
import app.ads.UiState
import app.book.inject.ChapterRenderer
import app.common.result.Result2
import app.reader.config.ReaderSettings
import app.user.UserSession

@HiltViewModel
class BookViewModel @Inject constructor(
    val bookManager: BookManager,
    val readerWorker: ReaderWorker,
    val chapterRepository: ChapterRepository,
    val chapterPriceManager: BookChapterPriceManager,
    val behaviorLocalManager: BehaviorLocalManager
) : BaseViewModel() {

    /**
     * Must be assigned before first use, or access throws UninitializedPropertyAccessException.
     */
    lateinit var bookDirManager: BookDirManager

    var popup: PopupShowResponseBean.Popup? = null

    var popups: List<PopupShowResponseBean.Popup>? = null

    var lastLoadTime: Long = 0L

    val state3: MutableLiveData<UiState> by lazy { MutableLiveData() }

    val chapterData: MutableLiveData<ReaderData> by lazy { MutableLiveData() }

    var readCount: Int = 0

    var isLoaded: Boolean = false

    var loadCount: Int = 0

    // Start time of the running price request, per chapter number
    val priceRequestTimes: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val susChapterNumbers: MutableList<Int> = mutableListOf()

    lateinit var pendingRunnable: Runnable

    val popupShowLive: LiveData<PopupShowResponseBean> = MutableLiveData()

    val memberProductLive: LiveData<MemberProductResponseBean> = MutableLiveData()

    suspend fun getOnlineChapterPrice(chapter: Chapter, fromUser: Boolean) {
        // Skip if a price request for this chapter started less than 3 s ago
        if (priceRequestTimes.containsKey(chapter.chapterNumber)) {
            val record = priceRequestTimes[chapter.chapterNumber]
            // The map's values are non-null, so after containsKey the !! cannot fail.
            if (AppUtils2.currentTimeMillis() - record!!.requestTime < 3000L) {
                return
            }
        }
        // Stamped before the try, so a second call for the same chapter within 3 s returns at the
        // check above instead of starting another fetch.
        priceRequestTimes[chapter.chapterNumber] = ChapterSecret(chapter.chapterNumber, AppUtils2.currentTimeMillis())
        try {
            val params = createUnlockParams(chapter.chapterNumber, forceRefresh = fromUser)
            Logger.d("ReaderViewModel", "chapter price: " + chapter.chapterNumber)
            if (!isUserLoggedIn()) {
                Logger.d("ReaderViewModel", "User not login.")
                return
            }
            val result = fetchChapterPrice(chapter.chapterNumber)
            if (result.isSuccess && result.getOrNull() != null) {
                params.purchaseState = ChapterPurchaseState(101)
                // With no local price, the online price is always applied and marked as changed.
                if (chapterPriceManager.hasChapterPrice(chapter.chapterNumber)) {
                    val onlinePrice = result.getOrNull()?.price
                    // Two null prices count as equal here, as do two null discounts below.
                    if (onlinePrice == chapterPriceManager.getChapterPrice(chapter.chapterNumber)?.price) {
                        val onlineDiscount = result.getOrNull()?.discount?.price
                        val localDiscount = chapterPriceManager.getChapterPrice(chapter.chapterNumber)?.discount?.price
                        // Price and discount unchanged, nothing to refresh
                        if (onlineDiscount == localDiscount) {
                            return
                        }
                    }
                }
                applyChapterPrice(chapter.chapterNumber, result.getOrNull())
                // Set only when the chapter had no local price, or its price or discount differed.
                params.priceChanged = true
                handleUnlockResult(params)
            } else {
                // A failed or empty fetch still reaches handleUnlockResult, with state 102 instead
                // of 101.
                params.purchaseState = ChapterPurchaseState(102)
                handleUnlockResult(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the not-logged-in return and both unchanged-price
            // returns. The 3 s guard therefore only blocks repeat calls while a request is still
            // in flight.
            priceRequestTimes.remove(chapter.chapterNumber)
        }
    }

    fun toPriceResult(data: ReaderData): PagerResult = bookManager.createChapterCache(data)

    fun onChapterClick(chapterNumber: Int) {
        // Flip mode opens by index. Otherwise a click on the current chapter only scrolls back to
        // its page.
        if (ReaderSettings.isFlipMode2()) {
            openChapterIndex(chapterNumber, 104)
        } else if (chapterNumber == bookManager.chapterNumber) {
            scrollToPage(bookManager.pageIndex)
        } else {
            loadChapterFallback(chapterNumber)
        }
    }

    fun dismissLoading(timestamp: Long) {
        Logger.d("ReaderViewModel", "dismiss loading.")
        // LiveData.setValue must run on the main thread, so other threads re-post this same call
        // there.
        if (AppExecutorUtil.isMainThread()) {
            loadingState().value = Result2.Loading.withTimestamp(timestamp)
        } else {
            AppExecutorUtil.executeMainThread { dismissLoading(timestamp) }
        }
    }

    fun reloadChapter(position: Int, pageIndex: Int) {
        // The current chapter is reopened before the load so the load starts from it.
        openChapter2(bookManager.chapterNumber)
        loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6, position = position))
    }

    fun requestPopupShow(showPopup: Boolean) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch { fetchPopupShow(showPopup) }
        }
    }

    fun reloadWithParams(params: PageLoadParams) {
        openChapter2(bookManager.chapterNumber)
        loadChapterInternal(params)
    }

    fun loadSkuChapter(params: PageLoadParams) {
        val chapter = params.chapter
        if (chapter != null) {
            val bookSkuId = chapter.bookSkuId
            // Without a bookSkuId nothing is downloaded and no listener is called.
            if (bookSkuId != null) {
                params.bookSkuId = bookSkuId
                readerWorker.downloadChapter(params, SkuChapterListener(params, this, bookSkuId))
            }
        }
    }

    fun loadChapterWithProgress(pageIndex: Int, progress: Float) {
        clearLoadState()
        // Progress is passed on only past 70% and when firstParagraphType is non-zero. Otherwise
        // the load starts without it.
        if (progress > 0.7f && bookManager.firstParagraphType != 0) {
            loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6, progress = progress))
        } else {
            loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6))
        }
    }

    fun loadChapterPages(params: PageLoadParams, callback: ChapterRenderer) {
        if (params.chapter != null) {
            readerWorker.downloadChapter(params, object : ReaderWorker.ChapterDownloadListener {
                override fun onSuccess(fromCache: Boolean) {
                    renderChapter(params, callback)
                }

                override fun onRetry(params: PageLoadParams) {
                    retryDownload(params, this)
                }

                override fun onError(e: Throwable) {
                    // 7 for network failures, 3 for any other error
                    val errorType = if (e !is ConnectException && e !is UnknownHostException) 3 else 7
                    val data = ReaderData(
                        chapterNumber = params.chapterNumber,
                        status = 2,
                        errorType = errorType,
                        pageIndex = params.pageIndex,
                        isPreload = params.isPreload
                    )
                    // Error data goes through the same cache building as content, so the callback
                    // always receives a result to show.
                    val result = this@BookViewModel.toPriceResult(data)
                    callback.onLoaded(result.pages, result.chapter, data)
                }
            })
        } else {
            // Without a chapter the callback still fires, with all three arguments null.
            callback.onLoaded(null, null, null)
        }
    }

    fun loadChapterByNumber(position: Int) {
        clearLoadState()
        loadChapterInternal(createLoadParams(loadType = 6, position = position))
    }

    fun hasEnoughBalance(chapterNumber: Int): Boolean {
        val walletInfo = MyApp.getInstance().purchaseModule().getWalletInfo()
        val balance = walletInfo?.balance ?: 0
        // With no known price the chapter counts as affordable. A missing wallet counts as balance
        // 0. Balance 30 against a real price of 50 gives false.
        if (chapterPriceManager.hasChapterPrice(chapterNumber)) {
            return balance >= chapterPriceManager.getChapterRealPrice(chapterNumber)
        }
        return true
    }

    fun reloadChapterAt(chapterNum: Int) {
        openChapter2(chapterNum)
        jumpToChapter(chapterNum)
    }

    fun showLoadingState() {
        state3.value = UiState(14)
    }

    fun addSusChapter(chapterNumber: Int) {
        val chapterId = bookManager.getChapterId(chapterNumber)
        // Each chapter number is fetched at most once while it stays in susChapterNumbers. It must
        // lie in 1..lastChapterNumber and have a non-empty id.
        if (chapterNumber > 0 && chapterNumber <= bookManager.lastChapterNumber &&
            !TextUtils.isEmpty(chapterId) && !susChapterNumbers.contains(chapterNumber)
        ) {
            // Added before the launch, so a repeat call made while the fetch runs is ignored.
            susChapterNumbers.add(chapterNumber)
            viewModelLaunch { fetchSusChapterEndBook(chapterId, chapterNumber) }
        }
    }

    fun openChapterByNumber(chapterNumber: Int) {
        openChapter(createLoadParams(chapterNumber = chapterNumber, pageIndex = 0, loadType = 8))
    }

    fun showEmptyState() {
        state3.value = UiState(12)
    }

    companion object
}
