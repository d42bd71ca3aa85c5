package com.brirevik.android.app.ui.page.book.viewmodel

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import activity.stack.ActivityStack
import app.ads.CallFrequencyModel
import app.ads.ChapterPurchaseState
import app.ads.PageLoadParams
import app.ads.ReaderData
import app.ads.UiState
import app.ads.UnlockParams
import app.book.inject.ChapterRenderer
import app.cache.PrefsManager
import logging.Logger
import secret.ChapterSecret
import app.toast.ToastUtils
import app.user.UserSession
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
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
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import java.security.InvalidKeyException
import javax.inject.Inject
import kotlin.math.abs

@HiltViewModel
class BookViewModel @Inject constructor() : BaseViewModel() {

    companion object {
        const val TAG = "ReaderViewModel"
        const val CACHE_CAPACITY = 108
        const val CHAPTER_STATE_LIMIT = 3
        const val REQUEST_CODE_LOGIN = 0
    }

    lateinit var behaviorLocalManager: BehaviorLocalManager

    var lastPlaybackTime = 0L

    var chapterUnlockInfo: UnlockParams? = null

    var lastChapterNumber: Int = 0

    lateinit var chapterRepository: ChapterRepository

    lateinit var bookManager: BookManager

    lateinit var readerWorker: ReaderWorker

    var bookId: String? = null

    var popup: PopupShowResponseBean.Popup? = null
    var nextPopup: PopupShowResponseBean.Popup? = null
    var pageLoader: ReaderData? = null

    private val uiStateLazy = lazy { MutableLiveData<UiState>() }
    private val refreshStateLazy = lazy { MutableLiveData<Boolean>() }
    val handler = Handler()
    var autoUnlockEnabled: Boolean = false
    lateinit var chapterCache: Map<Int, ChapterSecret>
    lateinit var chapterPriceManager: BookChapterPriceManager

    suspend fun checkUnlockState(coinPayState: UnlockParams): Boolean {
        // A logged-out user always fails the check. The login screen opens only for a coin-locked
        // chapter and carries the book and chapter to return to.
        if (!UserSession.isLoggedIn()) {
            Logger.info(TAG, "User not login.")
            if (coinPayState.isCoinLock) {
                LoginActivity.startWithBookChapter(ActivityStack.instance.top, "阅读器", bookManager.bookSkuId, coinPayState.chapterNumber)
            }
            return false
        }
        if (bookManager.isCompleted) {
            return false
        }
        if (bookManager.needsVipUnlock()) {
            return true
        }
        val walletInfo = MyApp.instance.myAppViewModel.walletInfo
        if (walletInfo == null) {
            Logger.info(TAG, "Chapter balance is empty.")
            // The wallet is not known yet. A refresh starts in the background and the check passes
            // for now instead of blocking the reader.
            viewModelLaunch { chapterPriceManager.refreshUnlockState() }
            return true
        }
        Logger.info(TAG, "Chapter balance verify.")
        val chapterPrice = chapterPriceManager.getChapterRealPrice(coinPayState.chapterNumber)
        // A zero balance always fails this check, even when the price is 0. Otherwise the balance
        // must cover the price: 50 against a price of 30 passes, while 20 against 30 falls through
        // to the recharge path.
        if (walletInfo.balance != 0 && !(walletInfo.balance < chapterPrice))  {
            return true
        }
        Logger.info(TAG, "Chapter balance less price: ${chapterPrice}.")
        val coinPay = coinPayState.isEnabled && coinPayState.isCoinLock && coinPayState.chapterNumber == bookManager.chapterNumber
        // This is skipped while the pay page is already on top, so a second recharge flow is not
        // opened over it.
        if (coinPay && ActivityStack.instance.top !is H5PayActivity) {
            Logger.info(TAG, "Chapter balance recharge.")
            // The snapshot is taken before purchaseState is set to 103 below. The stored copy
            // therefore keeps the caller's state from before the recharge prompt.
            chapterUnlockInfo = copyParams(coinPayState)
            if (coinPayState.isFreeLock && !chapterPriceManager.hasChapterPrice(coinPayState.chapterNumber)) {
                unlockChapterPrice(coinPayState)
            }
            prepareUnlock(coinPayState)
            coinPayState.purchaseState = ChapterPurchaseState(103)
            handleUnlockResult(coinPayState)
        }
        // This is reached on every insufficient-balance path for a logged-in user, whether or not
        // the recharge prompt ran.
        coinPayState.enabled = true
        return false
    }
    lateinit var popupLiveData2: LiveData<PopupShowResponseBean>
    val memberProductLiveData = MutableLiveData<MemberProductResponseBean>()
    lateinit var behaviorCustomManager: BehaviorCustomManager
    lateinit var bookState: CallFrequencyModel
    lateinit var bookDirManager: BookDirManager

    fun composeWithCallback(params: PageLoadParams, callback: ChapterRenderer) {
        val chapter = params.chapter
        // A null chapter, or a chapter number of zero or less, renders the locked placeholder at
        // once without starting a coroutine.
        if (chapter != null && chapter.chapterNumber > 0) {
            viewModelScope.launch {
                try {
                    try {
                        if (bookManager.needsVipUnlock()) {
                             // An unlock is attempted only when all of these hold and the chapter
                             // found below exists and cannot be read yet. Rendering follows either
                             // way.
                             if (isChapterLoadable(params) && !bookManager.isSectionPaid(
                                    params.pageCount) && !bookManager.hasChapterPurchaseError()){
                                val chapter1 = bookManager.findChapter(params.pageCount)
                                if (chapter1 != null && !chapter1.canRead()) {
                                    unlockChapterIfNeeded(params)
                                }
                            }
                        }
                        callback.render(
                            bookManager.getChapterElements(chapter),
                            chapter,
                            ReaderData(
                                chapterNumber = bookManager.chapterNumber,
                                process = 1,
                                keepPosition = params.isKeepPosition,
                                showTitle = params.isShowTitle,
                                elementIndex = params.position,
                            )
                        )
                    } catch (error: Exception) {
                         val now: Long = AppUtils2.currentTimeMillis()
                         // The throttle is keyed by pageOffset when it is positive, otherwise by
                         // pageCount. The same key is passed to refreshChapterState below.
                         val pageCount = if (params.pageOffset > 0) params.pageOffset else params.pageCount
                         var lastHandleTime: Long? = chapterTimestamps.get(pageCount)
                         // A chapter with no recorded time counts as 0, so its first invalid key
                         // always passes the one-minute check.
                         lastHandleTime = lastHandleTime ?: 0
                         // This runs for every exception, not only InvalidKeyException, so the
                         // next load of this chapter never reuses the cached key.
                         invalidateChapterKey(pageCount)
                        // An invalid key is refreshed at most once a minute per chapter
                        if (error is InvalidKeyException && abs(now - lastHandleTime) > 60 * 1000L) {
                            chapterTimestamps[pageCount] = now
                            Logger.warn(TAG, "secret up invalid.")
                            refreshChapterState(pageCount, params.isAutoScroll)
                        } else {
                            error.printStackTrace()
                            val readerData = ReaderData(
                                chapterNumber = bookManager.chapterNumber,
                                process = 2,
                                lockType = 2,
                                keepPosition = params.isKeepPosition,
                                showTitle = params.isShowTitle,
                                elementIndex = params.position,
                            )
                            val priceResult = toPriceResult(readerData)
                            callback.render(priceResult.visibleParagraphs, priceResult.chapter, readerData)
                        }
                    }
                } finally {
                    // This runs after a normal render, a key refresh, an error render or
                    // cancellation alike, so the load state is always reset when the coroutine
                    // ends.
                    resetLoadState()
                }
            }
        } else {
            val readerData = ReaderData(
                chapterNumber = bookManager.chapterNumber,
                process = 2,
                lockType = 2,
                keepPosition = params.isKeepPosition,
                showTitle = params.isShowTitle,
                elementIndex = params.position,
            )
            val priceResult = toPriceResult(readerData)
            callback.render(priceResult.visibleParagraphs, priceResult.chapter, readerData)
        }
    }

    val uiState: MutableLiveData<UiState>
        get() = uiStateLazy.value

    fun reloadChapter() {
        val index = bookManager.previousPageWordCount
        // A negative word count means there is no previous position, so the page index is used
        // instead. Otherwise the page index is -1.
        loadChapter(index, if (index < 0) bookManager.pageIndex else -1)
    }

    fun showVipExpiredToast() {
        if (PrefsManager.getBooleanWithDefault("user_vip_expired_toast_b_u_id", false)
            && !UserSession.isVip()) {
            prefetchChapterPrice(bookManager.chapterNumber)
            bookManager.vipUnlocked = true
            // The flag is cleared before the toast, so the toast appears once per expiry.
            PrefsManager.putValue("user_vip_expired_toast_b_u_id", false)
            ToastUtils.showToast(ActivityStack.instance.top, R.string.vip_expired_reader_remain)
        }
    }

    fun loadChapterContent(params: PageLoadParams) {
        // Nothing loads until the chapter list exists and progress display is requested.
        if (bookManager.chapters != null && params.isShowProgress) {
            if (bookManager.needsPreviousChapter()) {
                preloadPreviousChapter(bookManager.chapterNumber)
            } else {
                loadChapterAt(bookManager.chapterNumber)
            }
        }
    }

    suspend fun awaitChapterUnlock(pageInfo: UnlockParams) {
        // If the chapter has no price and is not purchased, there is nothing to wait for.
        if (chapterPriceManager.isChapterUnpriced(pageInfo.chapterNumber) && !pageInfo.isPurchased) {
            return
        }
        val chapter = Chapter()
        chapter.chapterNumber = pageInfo.chapterNumber
        chapter.id = pageInfo.chapterId
        awaitChapterFromDb(chapter, pageInfo.isNeedNotify)
    }

    fun loadChapter(chapterIndex: Int, wordCount: Int) {
        resetPageState()
        // The stored chapter is preferred, with the in-memory current chapter as the fallback.
        val find =
            ChapterRepository.instance.findChapter(bookManager.bookSkuId, bookManager.chapterNumber)
                ?: bookManager.currentChapter
        loadChapterInternal(createPageParams(find,
            bookManager.chapterNumber,
            position = chapterIndex,
            loadType = 6,
            pageIndex = wordCount))
    }

    /**
     * The copy always starts disabled and is independent of the caller's object, which
     * checkUnlockState goes on to change. Fields not listed here keep their UnlockParams defaults.
     */
    fun copyParams(oldParams: UnlockParams): UnlockParams {
        val items = UnlockParams()
        items.displayMode = oldParams.displayMode
        items.chapterNumber = oldParams.chapterNumber
        items.lockType = oldParams.lockType
        items.autoUnlock = oldParams.isAutoUnlock
        items.title = oldParams.title
        items.price = oldParams.price
        items.prefixText = oldParams.prefixText
        items.suffixText = oldParams.suffixText
        items.enabled = false
        return items
    }
}
