/*
 * Runs the book reader screen: it turns chapter requests into downloads, layouts and ReaderData
 * results, and runs the chapter price, unlock and recharge flows. A layout request usually goes
 * loadChapterInternal, then loadChapter (a ReaderWorker download when the chapter isn't cached),
 * then applyLayoutChapter and composeChapter, which lays the chapter out through BookManager, sets
 * the page index and posts to chapterData. Unlocks go unlockChapter, then checkUnlockState (login
 * and balance), then fetchChapterUnlock (the server call, the 602 payload and the reports), then
 * handleUnlockResult. Per-chapter timestamp maps (chapterMapB, priceRequestTimes,
 * chapterLoadTimes, chapterTimestamps) hold back repeated requests. Screen state goes out through
 * LiveData (state3 with numeric UiState codes, chapterData, unlockParamsLiveData,
 * chapterUnlockState, readingState); the members that set `.value` must run on the main thread.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import readerevent.ChapterRequest
import app.ads.PageLoadParams
import app.ads.ReaderData
import app.ads.UnlockParams
import app.bookcopy.BookNavigator
import app.page.buffer.ChapterBuffer
import app.reader.config.ReaderSettings
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.room.entity.AutoUnlock
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import logging.Logger
import java.net.ConnectException
import java.net.UnknownHostException
import java.security.InvalidKeyException
import kotlin.math.min
import app.ads.CallFrequencyModel
import app.ads.BookKey
import secret.ChapterSecret
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import dagger.hilt.android.lifecycle.HiltViewModel
import activity.stack.ActivityStack
import app.toast.ToastUtils
import app.user.UserSession
import app.cache2.BookDirCache
import javax.inject.Inject
import androidx.lifecycle.viewModelScope
import app.ads.ChapterPurchaseState
import app.ads.UiState
import app.book.inject.ChapterRenderer
import app.cache.PrefsManager
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.ui.page.login.LoginActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import kotlinx.coroutines.launch
import kotlin.math.abs
import android.text.TextUtils
import com.brirevik.android.app.common.util.AppExecutorUtil
import app.ads.ChapterComposeValue as PagerResult
import app.common.result.Result2
import app.audio2.AudioStateManager as ReaderState
import app.constants2.LoginBehaviorReporter
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.network.api.ChapterService
import app.image.loadCircleImage
import app.image.preload
import kotlinx.coroutines.delay
import kotlin.Result
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import com.brirevik.android.app.common.util.ProgressDialogUtils
import com.brirevik.android.app.data.model.ChapterInBookModel
import app.ads.PageProgress
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.model.BookDetailBean
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import cache.BookCache
import com.brirevik.android.app.common.util.MainThreadHelper
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import app.bookshelf.BookshelfSync
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.network.getStrData
import com.brirevik.android.app.data.network.exception.ServerException
import com.brirevik.android.app.data.room.entity.Book
import app.bookcopy.ChapterFileStore
import java.util.concurrent.ConcurrentHashMap
import com.brirevik.android.app.common.util.MathUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.ui.page.book.BookActivity
import config.ReaderConfig
import app.common.result.Result2 as PageState
import com.brirevik.android.app.data.model.UnlockList
import com.brirevik.android.app.data.model.UserBean
import com.brirevik.android.app.data.model.WalletInfoBean
import com.brirevik.android.app.data.network.code
import com.brirevik.android.app.data.network.message
import app.user.UserManager
import app.ads.ReaderController
import app.analytics.event.ChapterCacheEvent
import app.report.UnlockReporter

/**
 * Hilt injects the constructor's collaborators. One BookManager instance is stored as manager,
 * bookManager, internalManager and readerManager, so a chapter number or current chapter set
 * through one name is seen through all the others.
 */
@HiltViewModel
class BookViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    manger: BookManager,
    readerWorker: ReaderWorker,
    chapterDataSource: ChapterRepository,
    bookDataSource: BookDataSource,
    chapterPriceManager: BookChapterPriceManager,
    behaviorManager: BehaviorLocalManager,
    customManager: BehaviorCustomManager
) : BaseViewModel() {
    /**
     * Listener handed to ReaderWorker.downloadChapter for one load. It sends the download outcome
     * back into the view model's layout path for the same loadParams, and a failure back as a
     * ReaderData with state 2.
     */
    class ReaderCallback(
        private val loadParams: PageLoadParams,
        private val viewModel: BookViewModel,
        private val bookId: String
    ) : ReaderWorker.ChapterDownloadListener {
        /**
         * z becomes isKeepPosition on both branches. On the auto-scroll branch,
         * reloadChapter(params) then sets isKeepPosition to true before it lays the chapter out,
         * so z only has an effect on the non-auto-scroll branch.
         */
        override fun onResult(z: Boolean) {
            if (loadParams.isAutoScroll) {
                loadParams.isKeepPosition = z
                viewModel.reloadChapter(loadParams)
            } else {
                loadParams.isKeepPosition = z
                viewModel.loadChapterInternal(loadParams)
            }
        }

        /**
         * The worker asks for another download round; it reuses this same listener, so the
         * eventual result still reaches onResult for the original params.
         */
        override fun onDownloadNeeded(params: PageLoadParams) {
            viewModel.handleDownloadNeeded(params, this)
        }

        /**
         * The error type depends first on the stored chapter row for bookId and the requested
         * chapter number, then on the exception.
         */
        override fun onError(e: Throwable) {
            val errorType: Int
            val chapter = viewModel.chapterRepository.getChapter(bookId, loadParams.pageCount)
            // A chapter with no stored row, or one the user may read, fails for a content reason:
            // 7 when the exception is ConnectException or UnknownHostException, 3 for any other
            // error. A stored but unreadable chapter gets 9 whatever the exception was.
            if (chapter == null || chapter.canRead()) {
                errorType = if (e is ConnectException || e is UnknownHostException) {
                    7
                } else {
                    3
                }
            } else {
                errorType = 9
            }
            // submitPageData first lays out the error page (handleLoadError) when the failed
            // chapter is the current one, then posts the data to chapterData.
            viewModel.submitPageData(
                ReaderData(
                    chapterNumber = loadParams.pageCount,
                    state = 2,
                    errorType = errorType,
                    loadType = loadParams.position,
                    isCacheChapter = loadParams.isAutoScroll,
                    isDataCached = loadParams.isShowTitle
                )
            )
        }
    }

    /**
     * Whatever the dialog result z is, the reader is sent back to the book with this sku id.
     */
    class RemovedDialogListener(private val bookId: String) : BookRemovedDialog.ResultListener {
        override fun onResult(z: Boolean) {
            BookNavigator.navigateToBook(bookId)
        }
    }

    /**
     * Keeps the view model's auto-unlock flag in step with each AutoUnlock the stored-setting flow
     * emits.
     */
    class AutoUnlockCollector(private val viewModel: BookViewModel) : FlowCollector<AutoUnlock?> {
        override suspend fun emit(value: AutoUnlock?) {
            applyLockSwitch(value)
        }

        /**
         * A null emission, meaning no stored setting, keeps the flag's current value instead of
         * switching it off.
         */
        suspend fun applyLockSwitch(unlock: AutoUnlock?) {
            viewModel.setAutoUnlockEnabled(if (unlock != null) {
                unlock.lockSwitch
            } else {
                viewModel.isAutoUnlockEnabled
            })
        }
    }

    /**
     * The price is fetched on the caller's dispatcher. The cache update, the unlock-info update
     * and the event bus post then run on Main, because updateChapterUnlockInfo sets LiveData
     * values.
     */
    suspend fun refreshChapterPrice(unlockParams: UnlockParams) {
        val priceModel = fetchChapterPrice(unlockParams.chapterNumber)
        // A failed fetch leaves the cached price untouched, but the unlock info is still replaced
        // and "chapter_price_notify" still fires with the chapter number, so observers redraw
        // using the old price.
        withContext(Dispatchers.Main) {
            if (priceModel.isSuccess) {
                chapterPriceManager.updateChapterPrice(unlockParams.chapterNumber, priceModel.getOrNull())
            }
            updateChapterUnlockInfo(unlockParams)
            LiveEventBus.get("chapter_price_notify", Int::class.java).post(unlockParams.chapterNumber)
        }
    }


    /**
     * Lays out one chapter for the page on screen and posts a ready ReaderData (state 1). Either
     * pNumber (a page index, used when it is 0 or more) or offset/offsetRatio picks the page to
     * open. Failures are turned into an error ReaderData or into a key refresh.
     */
    suspend fun composeChapter(
        params: PageLoadParams,
        fallbackChapter: Chapter,
        cNumber: Int,
        pNumber: Int,
        offset: Int,
        offsetRatio: Float
    ) {
        try {
            // Before layout, a locked chapter is auto-unlocked only when the reader is ready,
            // canLoadChapter allows it (a real chapter number and needsAutoUnlock true), the
            // chapter is not cached, and loading is not blocked.
            if (readerManager.isReaderReady() && canLoadChapter(params) && !readerManager.isChapterCached(params.pageCount) && !readerManager.isLoadingBlocked()) {
                val current = readerManager.getChapterByNumber(params.pageCount)
                if (current != null && !current.canRead()) {
                    unlockChapterAndReload(params)
                }
            }
            // This runs after the unlock step because unlockChapterAndReload can replace
            // params.chapter with the freshly stored, unlocked row; fallbackChapter is used only
            // when params has no chapter.
            val chapter = params.chapter ?: fallbackChapter
            Logger.info("ReaderViewModel", "排当前Chapter new第 ${chapter.chapterNumber} 章开始")
            Logger.info("ReaderViewModel", "排当前第 $cNumber 章开始")
            val buffer: ChapterBuffer = readerManager.loadChapterBuffer(chapter)
            Logger.info("ReaderViewModel", "排当前第 $cNumber 章结束")
            // The page index is touched only when the laid-out chapter is the manager's current
            // chapter.
            if (chapter.chapterNumber != readerManager.getChapterNumber()) {
                // A neighbouring chapter laid out ahead leaves the page read as it is.
            } else if (pNumber >= 0) {
                // An explicit page is clamped to the last page. For example, pNumber 12 with a
                // 10-page buffer sets index 9.
                readerManager.setPageIndex(min(buffer.pageListSize - 1, pNumber))
            } else {
                // With no explicit page, a positive offsetRatio picks the page by progress through
                // the chapter; otherwise a positive offset picks the page holding that text
                // offset. When both are 0 or less, the chapter opens at page 0.
                val index = if (offset > 0 || offsetRatio > 0.0f) {
                    if (offsetRatio <= 0.0f) {
                        buffer.findPageIndex(offset)
                    } else {
                        buffer.findPageIndexByProgress(offset, offsetRatio)
                    }
                } else {
                    0
                }
                readerManager.setPageIndex(index)
            }
            // This records the chapter and position just shown, so checkPositionChanged compares
            // against this layout.
            updatePageState(params, readerManager.currentPosition)
            val currentPage = readerManager.currentPage
            submitPageData(
                ReaderData(
                    chapterNumber = readerManager.getChapterNumber(),
                    state = 1,
                    loadType = params.loadMode,
                    offset = params.sortOrder,
                    isFileCached = params.isKeepPosition,
                    isDataCached = params.isShowTitle,
                    isMemoryCached = buffer.hasFailed,
                    modifyChapterNumber = params.limit,
                    isModify = params.isFullScreen
                )
            )
            // Auto scroll is kept going only outside flip mode 2; composeCacheChapter calls
            // startAutoScroll without this check.
            if (!ReaderSettings.isFlipMode2()) {
                startAutoScroll(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val now = AppUtils2.currentTimeMillis()
            // A positive pageOffset (the neighbour applyChapterIndex picked) takes the blame for
            // the failure; otherwise the requested chapter does.
            val chapterNumber = if (params.pageOffset > 0) params.pageOffset else params.pageCount
            val lastTime = chapterTimes[chapterNumber] ?: 0L
            // The chapter is marked failed and its cached entry dropped before the retry check, so
            // a retried load cannot reuse the stale cache.
            markChapterFailed(chapterNumber)
            // An invalid key is retried at most once a minute per chapter
            if (e is InvalidKeyException && Math.abs(now - lastTime) > 60000L) {
                // The retry stamp is written only when a retry happens. chapterTimes is the same
                // map as chapterLoadTimes, which refreshChapterTimer also stamps, so a timer stamp
                // within the last minute also holds back the key retry. With no stamp at all,
                // lastTime is 0, so the first InvalidKeyException is retried.
                chapterTimes[chapterNumber] = now
                Logger.warn("ReaderViewModel", "secret invalid.")
                reloadSecretChapter(chapterNumber, params.isAutoScroll)
            } else {
                // For a request with position 6, an error that chapterData already holds is posted
                // again unchanged instead of being replaced by a generic error type 2.
                val value = chapterData.value
                if (params.position == 6 && value != null && value.state == 2) {
                    submitPageData(value)
                } else {
                    submitPageData(
                        ReaderData(
                            chapterNumber = readerManager.getChapterNumber(),
                            state = 2,
                            errorType = 2,
                            loadType = params.position,
                            isFileCached = params.isKeepPosition,
                            isDataCached = params.isShowTitle
                        )
                    )
                }
            }
        }
    }

    /**
     * Lays out a neighbouring chapter ahead of time. It reports with isCacheChapter true, so the
     * error-page and current-chapter checks elsewhere treat the result as a preload.
     */
    suspend fun composeCacheChapter(params: PageLoadParams, chapter: Chapter, chapterNumber: Int) {
        try {
            if (readerManager.isReaderReady() && canLoadChapter(params) && !readerManager.isChapterCached(params.pageCount) && !readerManager.isLoadingBlocked()) {
                val current = readerManager.getChapterByNumber(params.pageCount)
                if (current != null && !current.canRead()) {
                    unlockChapterAndReload(params)
                }
            }
            Logger.info("ReaderViewModel", "排当前Chapter第 ${chapter.chapterNumber} 章开始")
            val buffer = readerManager.loadChapterBuffer(chapter)
            Logger.info("ReaderViewModel", "预排第 $chapterNumber 章结束")
            // resetState posts UiState(6) before the result is posted.
            resetState()
            Logger.info("ReaderViewModel", "postReaderData: $chapterNumber")
            submitPageData(
                ReaderData(
                    chapterNumber = chapterNumber,
                    state = 1,
                    loadType = params.position,
                    offset = params.sortOrder,
                    isCacheChapter = true,
                    isFileCached = params.isKeepPosition,
                    isDataCached = params.isShowTitle,
                    isMemoryCached = buffer.hasFailed
                )
            )
            // Unlike composeChapter, auto scroll is updated here in every reader mode.
            startAutoScroll(params)
        } catch (e: Exception) {
            // The same once-a-minute key retry as composeChapter, keyed by the chapterNumber
            // argument rather than by pageOffset. This catch does not print the stack trace.
            val now = AppUtils2.currentTimeMillis()
            val lastTime = chapterTimes[chapterNumber] ?: 0L
            markChapterFailed(chapterNumber)
            // An invalid key is retried at most once a minute per chapter
            if (e is InvalidKeyException && Math.abs(now - lastTime) > 60000L) {
                chapterTimes[chapterNumber] = now
                Logger.warn("ReaderViewModel", "secret invalid.")
                reloadSecretChapter(chapterNumber, params.isAutoScroll)
            } else {
                submitPageData(
                    ReaderData(
                        chapterNumber = chapterNumber,
                        state = 2,
                        errorType = 2,
                        loadType = params.position,
                        isCacheChapter = true,
                        isFileCached = params.isKeepPosition,
                        isDataCached = params.isShowTitle
                    )
                )
            }
        }
    }

    /**
     * Asks SceneBookService for member products with scene 13; fetchMemberProduct() below keeps
     * only the entry whose scene is 13.
     */
    suspend fun fetchMemberProduct(factory: ApiFactory): BaseResponse<List<MemberProductResponseBean>> {
        return factory.create(SceneBookService::class.java).getMemberProduct(13)
    }

    companion object {
        const val TAG = "ReaderViewModel"

        const val CHAPTER_STATE_NONE = 0

        const val CHAPTER_STATE_READY: Int = 1

        const val CHAPTER_STATE_LIMIT = 3

        const val POLL_INTERVAL_MS = 3000

        const val CHAPTER_DELAY_MS: Int = 3000

        const val UNLOCK_Wint = 3000


        const val UNLOCK_WINDOW_MS = 2 * 60 * 1000L


        /**
         * 3 * 12 * 3 = 108. In flip mode, redownloadContent posts this value as the lock type on
         * chapterUnlockState.
         */
        internal const val CACHE_CAPACITY = 3 * 12 * 3

        internal const val REQUEST_CODE_LOGIN = 101


        const val LOAD_TIMEOUT_MS = 3000

        const val CHAPTER_STATE_IDLE = 0

        const val DEFAULT_INTERVAL_MS = 3000

        const val DEFAULT_DELAY_MS = 3000
    }

    /**
     * manger is kept under several field names (see also bookManager, internalManager,
     * readerManager); they all refer to the one instance.
     */
    private val manager = manger

    private val readerWorker: ReaderWorker = readerWorker

    private val chapterDataSource = chapterDataSource

    private val bookDataSource = bookDataSource

    internal val chapterPriceManager: BookChapterPriceManager = chapterPriceManager

    private val behaviorManager = behaviorManager

    private val customManager = customManager

    /**
     * Field-injected, and also set by setDirManager together with dirManager. redownloadContent
     * checks dirManager, not this field, before using it.
     */
    @Inject
    lateinit var bookDirManager: BookDirManager


    /**
     * Each of these LiveData objects is created on first read of its public getter.
     */
    private val chapterCacheLazy = lazy { MutableLiveData<ReaderData>() }

    val liveDataChapterCache get() = chapterCacheLazy.value

    private val chapterFastLazy = lazy { MutableLiveData<ReaderData>() }

    val liveDataChapterFast get() = chapterFastLazy.value

    private val paddingLazy = lazy { MutableLiveData<ReaderData>() }

    val liveDataPadding get() = paddingLazy.value

    /**
     * A pending ReaderData slot; requestLoad's deferred request uses pageLoader instead.
     */
    private var pendingData: ReaderData? = null


    private var currentChapterIndex = -1

    private var pendingChapterIndex = -1

    private var lastActionTime = 0L

    private var currentBookSkuId: String? = null


    /**
     * A main-looper handler, so the runnables posted by requestLoad's debounce and by
     * reportReadChapter may set LiveData values.
     */
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Starts true; it is not read or written elsewhere in this class.
     */
    private var autoShowRecharge = true

    /**
     * prepareUnlock sets this pair for a chapter whose unlock waits on a recharge;
     * resetAdUnlockState clears it before an ad unlock.
     */
    private var pendingUnlockChapter: Int = -1

    private var pendingUnlockParams: UnlockParams? = null

    /**
     * Per-chapter maps of ChapterSecret records. The key refresh path clears chapterSecrets and
     * cachedSecrets; these maps are separate from those.
     */
    private val chapterClickTimes: MutableMap<Int, Long> = mutableMapOf()

    private val cacheSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    private val fastSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    private val paddingSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    private val composeQueue: MutableList<Int> = mutableListOf()

    private val lifetimeSkuIds: MutableList<String> = mutableListOf()

    internal var popup: PopupShowResponseBean.Popup? = null

    private var pendingPopup: PopupShowResponseBean.Popup? = null

    private var popupList: List<PopupShowResponseBean.Popup>? = null

    /**
     * The lambda reads pageLoader when the runnable runs, not when it is created, so it handles
     * the latest value; if pageLoader is null by then, nothing happens.
     */

    private var pendingRunnable = Runnable { pageLoader?.let { handleChapterResult(it) } }

    /**
     * preloadChapters checks and advances this per-chapter call record, unless force is set, so
     * repeated preloads of one chapter are spaced out.
     */
    private val callFrequency = CallFrequencyModel(time = 0L)

    private val popupShowData: MutableLiveData<PopupShowResponseBean> = MutableLiveData()

    val liveDataPopup: LiveData<PopupShowResponseBean> = popupShowData

    internal val memberProductData: MutableLiveData<MemberProductResponseBean> = MutableLiveData()

    val liveDataMemberProduct: LiveData<MemberProductResponseBean> = memberProductData

    /**
     * In flip mode 2 the reader is told through unlockParamsLiveData with code 104. Otherwise the
     * chapter is laid out as current and then pre-laid out as a neighbour (loadChapterFallback).
     */
    fun setChapterIndexWithCheck(index: Int) {
        if (ReaderSettings.isFlipMode2()) {
            openChapterIndex(index, 104)
        } else {
            loadChapterFallback(index)
        }
    }

    /**
     * Applies an unlock error code to the stored chapter's flag 2 and to the user's session.
     * isAutoPay is true when the unlock ran in VIP mode (mode 2).
     */
    private fun updateContentFlag(
        code: Int, msg: String, ch: Int, isAutoPay: Boolean
    ) {
        val skuId = manager.bookSkuId
        when (code) {
            // 606 sets flag 2 on the stored chapter and shows the server's message when it has
            // one. Every other code clears flag 2, so a later different error undoes an earlier
            // 606.
            606 -> {
                ChapterRepository.getInstance().addChapterFlag(skuId, ch, 2)
                Logger.info(TAG, "添加FLAG_CONTENT_606: bookSkuId=$skuId, chapter=$ch")
                if (msg.isNotEmpty()) {
                    ToastUtils.showMessage(
                        ActivityStack.getInstance().getTop(), msg
                    )
                }
            }

            else -> {
                ChapterRepository.getInstance().removeChapterFlag(skuId, ch, 2)
                Logger.info(
                    TAG,
                    "移除FLAG_CONTENT_606: bookSkuId=$skuId, chapter=" + "$ch, errorCode=$code"
                )
            }
        }
        // Any code below 600 shows the generic VIP unlock failure toast, but only for the chapter
        // on screen. For example, 500 on chapter 8 while chapter 9 is shown clears the flag with
        // no toast.
        if (code < 600) {
            if (ch == manager.chapterNumber) {
                ToastUtils.showToast(
                    ActivityStack.getInstance().getTop(),
                    R.string.vip_unlock_failed
                )
            }
        }

        // 602 refreshes the session and the popups only for a VIP-mode unlock; 603 and 605 always
        // refresh them. Other codes change nothing here.
        when (code) {
            602 -> {
                if (isAutoPay) {
                    UserSession.refresh()
                    requestPopupShow(false)
                }
            }

            603, 605 -> {
                UserSession.refresh()
                requestPopupShow(false)
            }
        }
    }

    /**
     * The chapter number is applied and the book reopened only for a valid id, and then only when
     * it differs from currentBookSkuId or a book detail is waiting to be applied; openBook itself
     * does nothing without a detail.
     */
    private fun updateChapterNumber(bookId: String, ch: Int) {
        if ((currentBookSkuId != bookId || manager.bookDetail != null) && BookNavigator.isValidBookId(bookId)) {
            Logger.debug("update chapterNumber updateBookInfo: $ch")
            manager.chapterNumber = ch

            openBook(bookId, ch)
        }
    }

    /**
     * Writes the reader directory result for this sku, as JSON, into network cache type 2 under
     * the BookDirManager path for the sku and group type.
     */
    private fun cacheBookDirectory() {
        val bookSkuId = manager.bookSkuId
        val cache = NetWorkCacheFactory.getCache(
            2, bookSkuId
        )

        val key = BookDirManager.chapterPath(manager.bookSkuId, manager.groupType)
        val value = JsonUtils.toJson(BookDirCache.getInstance().getReaderResult(BookKey(bookSkuId)))
        cache.put(key, value)
    }

    /**
     * The same injected BehaviorLocalManager as behaviorManager. fetchChapterUnlock uses it for
     * purchase reports.
     */
    private val behaviorLocalManager: BehaviorLocalManager = behaviorManager

    private var lastPlaybackTime: Long = 0

    private var chapterUnlockInfo: UnlockParams? = null

    // The book status picked for the book row (getSelectedStatus); -1 until a removal sets one.
    private var lastChapterNumber = -1

    /**
     * Public so ReaderCallback can look up stored rows when it classifies an error.
     */
    val chapterRepository: ChapterRepository = chapterDataSource

    private val bookManager = manger

    private val internalManager = manger

    private val bookRepository = bookDataSource

    private var bookId: String? = null

    private var nextPopup: PopupShowResponseBean.Popup? = null

    private var pageLoader: ReaderData? = null

    private val uiStateLazy = lazy { MutableLiveData<UiState>() }

    private val refreshStateLazy = lazy { MutableLiveData<Boolean>() }

    // No stored setting reads as on, as the settings page and the audio unlock show it.
    private var autoUnlockEnabled: Boolean = true

    /**
     * Per-chapter cache entries. markChapterFailed, invalidateChapterKey, reloadCurrentChapter and
     * refreshChapterStatus drop them, and hasChapterCache reads them.
     */
    internal val chapterCache: MutableMap<Int, ChapterSecret> = mutableMapOf()

    /**
     * Decides whether an unlock request may go to the server. A false result can still start the
     * recharge prompt for a coin-locked current chapter.
     */
    suspend fun checkUnlockState(coinPayState: UnlockParams): Boolean {
        if (!UserSession.isLoggedIn()) {
            Logger.info(TAG, "User not login.")
            if (coinPayState.isCoinLock) {
                LoginActivity.startWithBookChapter(ActivityStack.instance.top, "阅读器", bookManager.bookSkuId, coinPayState.chapterNumber)
            }
            return false
        }
        // A completed book never unlocks from here, even when logged in.
        if (bookManager.isCompleted) {
            return false
        }
        // In VIP-unlock mode the balance is not checked; the server decides.
        if (bookManager.needsVipUnlock()) {
            return true
        }
        // With no wallet info yet, the unlock is allowed and the unlock state is refreshed in the
        // background.
        val walletInfo = MyApp.instance.myAppViewModel.getWalletInfo()
        if (walletInfo == null) {
            Logger.info(TAG, "Chapter balance is empty.")
            viewModelLaunch { chapterPriceManager.refreshUnlockState() }
            return true
        }
        Logger.info(TAG, "Chapter balance verify.")
        val chapterPrice = chapterPriceManager.getChapterRealPrice(coinPayState.chapterNumber)
        // The request proceeds only for a nonzero balance that covers the real price. For example,
        // balance 30 with price 25 proceeds; balance 20 with price 25, or balance 0 with price 0,
        // falls through to the recharge checks.
        if (walletInfo.balance != 0 && !(walletInfo.balance < chapterPrice))  {
            return true
        }
        Logger.info(TAG, "Chapter balance less price: ${chapterPrice}.")
        // The recharge prompt is only for an enabled coin lock on the chapter being read, and not
        // while the H5 pay page is already on top.
        val coinPay = coinPayState.isEnabled && coinPayState.isCoinLock && coinPayState.chapterNumber == bookManager.chapterNumber
        if (coinPay && ActivityStack.instance.top !is H5PayActivity) {
            Logger.info(TAG, "Chapter balance recharge.")
            chapterUnlockInfo = copyParams(coinPayState)
            if (coinPayState.isFreeLock && !chapterPriceManager.hasChapterPrice(coinPayState.chapterNumber)) {
                unlockChapterPrice(coinPayState)
            }
            prepareUnlock(coinPayState)
            coinPayState.purchaseState = ChapterPurchaseState(103)
            handleUnlockResult(coinPayState)
        }
        // enabled is set to true whether or not the recharge prompt was started.
        coinPayState.enabled = true
        return false
    }

    lateinit var popupLiveData2: LiveData<PopupShowResponseBean>

    private val memberProductLiveData by lazy { MutableLiveData<MemberProductResponseBean?>() }

    private val behaviorCustomManager = customManager

    private lateinit var bookState: CallFrequencyModel

    /**
     * Lays a chapter out for a renderer callback instead of posting to chapterData. Every exit
     * calls callback.render, with the content or with an error page built by toPriceResult.
     */
    fun composeWithCallback(params: PageLoadParams, callback: ChapterRenderer) {
        val chapter = params.chapter
        // A missing chapter, or one numbered 0 or below, renders the error page at once, with no
        // coroutine launched.
        if (chapter != null && chapter.chapterNumber > 0) {
            viewModelScope.launch {
                try {
                    try {
                        // The auto unlock before rendering is tried only in VIP-unlock books, and
                        // only when the section is not paid and no purchase error is recorded.
                        if (bookManager.needsVipUnlock()) {
                             if (isChapterLoadable(params) && !bookManager.isSectionPaid(
                                    params.pageCount) && !bookManager.hasChapterPurchaseError()){
                                val chapter1 = bookManager.findChapter(params.pageCount)
                                if (chapter1 != null && !chapter1.canRead()) {
                                    unlockChapterIfNeeded(params)
                                }
                            }
                        }
                        // The elements come from the chapter captured when the method was entered.
                        callback.render(
                            bookManager.getChapterElements(chapter),
                            chapter,
                            ReaderData(
                                chapterNumber = bookManager.chapterNumber,
                                state = 1,
                                isFileCached = params.isKeepPosition,
                                isDataCached = params.isShowTitle,
                                loadType = params.position,
                            )
                        )
                    } catch (error: Exception) {
                         // The key retry here stamps chapterTimestamps, a different map from
                         // composeChapter's chapterTimes, so the two paths limit their retries
                         // independently.
                         val now: Long = AppUtils2.currentTimeMillis()
                         // A positive pageOffset makes the failure the neighbour's, as in
                         // composeChapter.
                         val pageCount = if (params.pageOffset > 0) params.pageOffset else params.pageCount
                         var lastHandleTime: Long? = chapterTimestamps.get(pageCount)
                         lastHandleTime = lastHandleTime ?: 0
                         // The cached key is dropped on every failure, before the retry decision,
                         // so even a non-key error forces a fresh key on the next load.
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
                                state = 2,
                                errorType = 2,
                                isFileCached = params.isKeepPosition,
                                isDataCached = params.isShowTitle,
                                loadType = params.position,
                            )
                            val priceResult = toPriceResult(readerData)
                            callback.render(priceResult.visibleParagraphs, priceResult.chapter, readerData)
                        }
                    }
                } finally {
                    // Success and error both stamp the load as finished.
                    resetLoadState()
                }
            }
        } else {
            // Rendered synchronously on the caller's thread, with error type 2.
            val readerData = ReaderData(
                chapterNumber = bookManager.chapterNumber,
                state = 2,
                errorType = 2,
                isFileCached = params.isKeepPosition,
                isDataCached = params.isShowTitle,
                loadType = params.position,
            )
            val priceResult = toPriceResult(readerData)
            callback.render(priceResult.visibleParagraphs, priceResult.chapter, readerData)
        }
    }

    /**
     * uiState, state3 and getState3() all return the same LiveData, so the showState methods and
     * the reset methods write to one stream.
     */
    val uiState: MutableLiveData<UiState> get() = state3

    fun reloadChapter() {
        val index = bookManager.previousPageWordCount
        // The layout opens at the page read by its word position; a negative word count means
        // there is no previous position, so the page index is used instead.
        loadChapter(-1, if (index < 0) bookManager.pageIndex else index)
    }

    /**
     * Runs at most once per time the flag is set: the preference is cleared right after the toast.
     * The price is prefetched and vipUnlocked set first, so the reader can show the now-priced
     * chapter.
     */
    fun showVipExpiredToast() {
        if (PrefsManager.getBooleanWithDefault("user_vip_expired_toast_b_u_id", false)
            && !UserSession.isVip()) {
            prefetchChapterPrice(bookManager.chapterNumber)
            bookManager.vipUnlocked = true
            PrefsManager.putValue("user_vip_expired_toast_b_u_id", false)
            ToastUtils.showToast(ActivityStack.instance.top, R.string.vip_expired_reader_remain)
        }
    }

    /**
     * Needs the chapter list and a request that shows progress. Otherwise nothing happens.
     */
    fun loadChapterContent(params: PageLoadParams) {
        if (bookManager.chapters != null && params.isShowProgress) {
            if (bookManager.needsPreviousChapter()) {
                preloadPreviousChapter(bookManager.chapterNumber)
            } else {
                loadChapterAt(bookManager.chapterNumber)
            }
        }
    }

    /**
     * An unpriced chapter is skipped unless the request says it is already purchased.
     */
    suspend fun awaitChapterUnlock(pageInfo: UnlockParams) {
        if (chapterPriceManager.isChapterUnpriced(pageInfo.chapterNumber) && !pageInfo.isPurchased) {
            return
        }
        // A bare Chapter carrying only the number and id; awaitChapterFromDb looks up the stored
        // row by the number.
        val chapter = Chapter()
        chapter.chapterNumber = pageInfo.chapterNumber
        chapter.id = pageInfo.chapterId
        awaitChapterFromDb(chapter, pageInfo.isNeedNotify)
    }

    /**
     * Lays out the current chapter again, taking its stored row when there is one and the
     * manager's copy otherwise.
     */
    fun loadChapter(chapterIndex: Int, wordCount: Int) {
        // This clears the recorded position, so the next checkPositionChanged reports a change.
        resetPageState()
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
     * Copies only the display and lock fields. Fields not set here, such as chapterId and
     * purchaseState, keep UnlockParams defaults, and enabled is always false in the copy.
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
        // The copy is kept as chapterUnlockInfo; rechargeUnlock reads it later, and its enabled
        // stays false until checkUnlockState or a caller sets it.
        items.enabled = false
        return items
    }


    @set:JvmName("popupsValue")
    var popups: List<PopupShowResponseBean.Popup>? = null

    /**
     * Stamped by resetLoadState when composeWithCallback finishes.
     */
    var lastLoadTime: Long = 0L

    @get:JvmName("state3Value")
    val state3: MutableLiveData<UiState> by lazy { MutableLiveData() }

    /**
     * Set directly by handleChapterResult and postChapterState (main thread only), and through
     * postValue by submitPageData.
     */
    val chapterData: MutableLiveData<ReaderData> by lazy { MutableLiveData() }

    /**
     * These counters are public for the screens; clearLoadState resets isLoaded and loadCount
     * before a new layout.
     */
    var readCount: Int = 0

    var isLoaded: Boolean = false

    var loadCount: Int = 0

    // Start time of the running price request, per chapter number
    val priceRequestTimes: MutableMap<Int, ChapterSecret> = mutableMapOf()

    /**
     * Chapter numbers whose chapter-end scene request was already made; addSusChapter checks it so
     * a chapter is not asked twice while its number stays here.
     */
    val susChapterNumbers: MutableList<Int> = mutableListOf()

    val popupShowLive: LiveData<PopupShowResponseBean> = MutableLiveData()

    val memberProductLive: LiveData<MemberProductResponseBean> = MutableLiveData()

    /**
     * Compares the server price with the cached one and refreshes the unlock view only when the
     * price or the discount changed.
     */
    suspend fun getOnlineChapterPrice(chapter: Chapter, fromUser: Boolean) {
        // Skip if a price request for this chapter started less than 3 s ago
        if (priceRequestTimes.containsKey(chapter.chapterNumber)) {
            // The record is removed in the finally block, so the 3 s skip only blocks a second
            // request while the first is still running. A request still running after 3 s no
            // longer blocks another one.
            val record = priceRequestTimes[chapter.chapterNumber]
            if (AppUtils2.currentTimeMillis() - record!!.timestamp < 3000L) {
                return
            }
        }
        // Stamped before the login check, so a logged-out call also goes through the finally that
        // removes the stamp.
        priceRequestTimes[chapter.chapterNumber] = ChapterSecret(chapter.chapterNumber, AppUtils2.currentTimeMillis())
        try {
            val params = createUnlockParams(chapter.chapterNumber, forceRefresh = fromUser)
            Logger.d("ReaderViewModel", "chapter price: " + chapter.chapterNumber)
            // Logged-out users get no price request and no unlock-view update.
            if (!isUserLoggedIn()) {
                Logger.d("ReaderViewModel", "User not login.")
                return
            }
            val result = fetchChapterPrice(chapter.chapterNumber)
            if (result.isSuccess && result.getOrNull() != null) {
                params.purchaseState = ChapterPurchaseState(101)
                // The early return needs both the price and the discount to match. For example,
                // online 30 with discount 20 against cached 30 with discount 25 refreshes; 30/20
                // against 30/20 returns.
                if (chapterPriceManager.hasChapterPrice(chapter.chapterNumber)) {
                    val onlinePrice = result.getOrNull()?.price
                    if (onlinePrice == chapterPriceManager.getChapterPrice(chapter.chapterNumber)?.price) {
                        val onlineDiscount = result.getOrNull()?.discount?.price
                        val localDiscount = chapterPriceManager.getChapterPrice(chapter.chapterNumber)?.discount?.price
                        // Price and discount unchanged, nothing to refresh
                        if (onlineDiscount == localDiscount) {
                            return
                        }
                    }
                }
                // The new price is cached before handleUnlockResult, so whatever that triggers
                // reads the new value.
                applyChapterPrice(chapter.chapterNumber, result.getOrNull())
                params.priceChanged = true
                handleUnlockResult(params)
            } else {
                params.purchaseState = ChapterPurchaseState(102)
                handleUnlockResult(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on success, early return and error alike, so no chapter is left blocked.
            priceRequestTimes.remove(chapter.chapterNumber)
        }
    }

    /**
     * Builds the page content (paragraphs and chapter) for a ReaderData, including error pages.
     */
    fun toPriceResult(data: ReaderData): PagerResult = bookManager.createChapterCache(data)

    fun onChapterClick(chapterNumber: Int) {
        // Flip mode opens by index. Otherwise a click on the current chapter lays it out again at
        // its page.
        if (ReaderSettings.isFlipMode2()) {
            openChapterIndex(chapterNumber, 104)
        } else if (chapterNumber == bookManager.chapterNumber) {
            scrollToPage(bookManager.pageIndex)
        } else {
            loadChapterFallback(chapterNumber)
        }
    }

    /**
     * Posts the Loading state with the timestamp. Off the main thread, the call re-runs itself on
     * the main thread.
     */
    fun dismissLoading(timestamp: Long = 0L) {
        Logger.d("ReaderViewModel", "dismiss loading.")
        if (AppExecutorUtil.isMainThread()) {
            getFlowState().value = Result2.Loading.withTimestamp(timestamp)
        } else {
            AppExecutorUtil.executeOnMainThread { dismissLoading(timestamp) }
        }
    }

    /**
     * openChapter2 first posts unlock params for the current chapter (code 0, so needNotify is
     * true), then the chapter is laid out with loadType 6 at pageIndex.
     */
    fun reloadChapter(position: Int, pageIndex: Int) {
        openChapter2(bookManager.chapterNumber)
        loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6, position = position))
    }

    /**
     * Popups are requested only for logged-in users; the request runs in viewModelLaunch.
     */
    fun requestPopupShow(showPopup: Boolean) {
        if (UserSession.isLoggedIn()) {
            viewModelLaunch { loadPopupShow(showPopup) }
        }
    }

    fun reloadWithParams(params: PageLoadParams) {
        openChapter2(bookManager.chapterNumber)
        loadChapterInternal(params)
    }

    /**
     * Needs both a chapter and its sku id. Otherwise the call returns without posting anything.
     */
    fun loadSkuChapter(params: PageLoadParams) {
        val chapter = params.chapter
        if (chapter != null) {
            val bookSkuId = chapter.bookSkuId
            if (bookSkuId != null) {
                params.bookSkuId = bookSkuId
                // ReaderCallback routes the finished download back into reloadChapter or
                // loadChapterInternal for these same params.
                readerWorker.downloadChapter(params, ReaderCallback(params, this, bookSkuId))
            }
        }
    }

    /**
     * clearLoadState runs first, so isLoaded and loadCount describe this new layout.
     */
    fun loadChapterWithProgress(pageIndex: Int, progress: Float) {
        clearLoadState()
        // Progress is used only past 70% and when firstParagraphType is nonzero. For example, 0.8
        // opens by progress, while 0.5 opens by pageIndex alone.
        if (progress > 0.7f && bookManager.firstParagraphType != 0) {
            loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6, progress = progress))
        } else {
            loadChapterInternal(createLoadParams(pageIndex = pageIndex, loadType = 6))
        }
    }

    /**
     * The chapter is downloaded through ReaderWorker, then rendered through composeWithCallback;
     * the callback always gets exactly one render.
     */
    fun loadChapterPages(params: PageLoadParams, callback: ChapterRenderer) {
        if (params.chapter != null) {
            readerWorker.downloadChapter(params, object : ReaderWorker.ChapterDownloadListener {
                override fun onResult(fromCache: Boolean) {
                    renderChapter(params, callback)
                }

                override fun onDownloadNeeded(params: PageLoadParams) {
                    retryDownload(params, this)
                }

                override fun onError(e: Throwable) {
                    // 7 for network failures, 3 for any other error
                    val errorType = if (e !is ConnectException && e !is UnknownHostException) 3 else 7
                    val data = ReaderData(
                        chapterNumber = params.chapterNumber,
                        state = 2,
                        errorType = errorType,
                        offset = params.pageIndex,
                        isCacheChapter = params.isPreload
                    )
                    val result = this@BookViewModel.toPriceResult(data)
                    callback.render(result.visibleParagraphs, result.chapter, data)
                }
            })
        } else {
            // With no chapter, the callback still gets one render, with all nulls.
            callback.render(null, null, null)
        }
    }

    fun loadChapterByNumber(position: Int) {
        clearLoadState()
        loadChapterInternal(createLoadParams(index = position, loadType = 6, position = position))
    }

    /**
     * A missing wallet counts as balance 0, and an unknown price counts as affordable. For
     * example, no wallet with price 5 gives false, and no cached price gives true.
     */
    fun hasEnoughBalance(chapterNumber: Int): Boolean {
        val walletInfo = MyApp.getInstance().myAppViewModel.getWalletInfo()
        val balance = walletInfo?.balance ?: 0
        // The comparison uses the real (discounted) price, as checkUnlockState does.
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

    /**
     * Requests the chapter-end scene data for a chapter, once per chapter.
     */
    fun addSusChapter(chapterNumber: Int) {
        val chapterId = bookManager.getChapterId(chapterNumber)
        // The number must lie in 1..lastChapterNumber and the chapter must have an id. For
        // example, 0 or lastChapterNumber + 1, as passed from the first or last chapter's
        // neighbours, is ignored.
        if (chapterNumber > 0 && chapterNumber <= bookManager.lastChapterNumber &&
            !TextUtils.isEmpty(chapterId) && !susChapterNumbers.contains(chapterNumber)
        ) {
            // The number is recorded before the request starts, so a second call while it runs is
            // skipped too.
            susChapterNumbers.add(chapterNumber)
            viewModelLaunch { getSusChapterEndBook(chapterId, chapterNumber) }
        }
    }

    /**
     * Opens by number with loadCount Int.MAX_VALUE and the chapter's index as loadSubId.
     */
    fun openChapterByNumber(params: Int) {
        openChapter(buildChapterParams(
            chapterNumber = params,
            loadCount = Int.MAX_VALUE,
            loadSubId = bookManager.getChapterIndex(params)
        ))
    }

    fun showEmptyState() {
        state3.value = UiState(12)
    }

    private val popupShowLiveData: MutableLiveData<PopupShowResponseBean> by lazy { MutableLiveData<PopupShowResponseBean>() }

    private val chapterSecretMap: MutableMap<Int, ChapterSecret> = mutableMapOf()

    private val readerState = ReaderState()

    private var unlockInfo: UnlockParams? = null

    val unlockParamsLiveData: MutableLiveData<UnlockParams> by lazy { MutableLiveData<UnlockParams>() }

    /**
     * 获取章节价格并缓存
     */

    suspend fun fetchChapterPrice(
        chapterNumber: Int,
        count: Int = 1,
        isRemaining: Boolean = false,
        autoRead: Boolean = false
    ): Result<ChapterPriceResponseBean> {
        // Asks the server for the price of count chapters starting at chapterNumber (to the end
        // when isRemaining). On success, the advert-unlock data and real price are stored in the
        // manager.
        Logger.print(TAG, "Start get chapter price chapter number: $chapterNumber")

        val chapterPrice = ApiFactory.getInstance().execute(
            autoRead,
            showToast = true
        ) {
            val chapterService = create(ChapterService::class.java)
            val skuId = getReaderManager().getBookSkuId()
            // The control group sends the chapter number as is, with 0 as the third argument.
            // Other groups send the resolved number, with the original number as the third
            // argument.
            val chapterNum2 = if (getReaderManager().isControlGroup()) chapterNumber else getReaderManager().resolveChapterNumber(chapterNumber)
            val chapterNum3 = if (getReaderManager().isControlGroup()) 0 else chapterNumber
            chapterService.getChapterPrice(
                skuId,
                chapterNum2,
                chapterNum3,
                getReaderManager().getGroupType(),
                count,
                isRemaining,
                getReaderManager().getTestGroupFlag()
            )
        }.also { result ->
            if (result.isSuccess) {
                // Only the success path touches the manager and posts UiState(14). A failure is
                // reported with its code and message, and the same Result is returned either way.
                bookManager.setAdvertUnlock(result.getOrNull()?.auc)
                bookManager.updateChapterPrice(chapterNumber, result.getOrNull()?.realPrice)
                showLoadingState()
            } else {
                LoginBehaviorReporter.reportError("[长篇] chapter price fail, skuId: " + bookManager.getBookSkuId() + ", chapterNum: " + chapterNumber + ", code: " + getCode(result) + ", error: " + getMessage(result))
            }
        }

        return chapterPrice
    }

    /**
     * Flip mode (isFlipMode, not isFlipMode2) hands the chapter to the reader with code 103.
     */
    fun openChapterIfPlayable(chapterNum: Int) {
        if (ReaderSettings.isFlipMode()) {
            openChapterIndex(chapterNum, 103)
        } else {
            // Reopening the chapter on screen keeps the current page's paragraph (-1 when no page
            // is shown); another chapter opens at its start (0).
            val position = if (bookManager.getChapterNumber() == chapterNum) {
                bookManager.getCurrentPage()?.paragraphIndex ?: -1
            } else {
                0
            }

            openChapter2(chapterNum)
            val switchType = bookManager.getChapterSwitchType(chapterNum)
            openChapter(
                buildPageParams(
                    chapterNumber = chapterNum,
                    chapterSkuId = bookManager.getBookSkuId(),
                    position = position,
                    switchType = switchType,
                    hasCloudShelf = false
                )
            )
        }
    }

    /**
     * Waits one second after stamping the retry time, then unlocks the current chapter again.
     */
    fun reUnlockChapter() {
        launchTask {
            setTimestamp()
            delay(1000)
            val unlockInfo = buildUnlockParams(
                getReaderManager().getChapterNumber(),
                false,
            ).apply {
                // isLoading true skips both the 3 s repeat check and checkUnlockState in
                // unlockChapter, so this retry goes straight to the server.
                isLocked = true
                isEnabled = false
                isLoading = true
            }
            unlockChapter(unlockInfo)
        }
    }

    fun showState13() {
        uiState.value = UiState(13)
    }

    fun showState11() {
        uiState.value = UiState(11)
    }

    fun showState10() {
        uiState.value = UiState(10)
    }

    /**
     * Lookup order: the manager's chapter, then a new Chapter titled from the chapter map, then a
     * new Chapter with the no-results title.
     */
    fun findChapterOrDefault(chapterTitle: String?, chapterNum: Int): Chapter {
        return bookManager.findChapter(chapterNum) ?: bookManager.getChapterMap()?.get(chapterNum)?.let { chapter1 ->
            Chapter().apply {
                chapterNumber = chapterNum
                title = chapter1.title
            }
        } ?: Chapter().apply {
            chapterNumber = chapterNum
            title = MyApp.getInstance().currentActivity?.getString(R.string.no_results)
        }
    }

    /**
     * True for a locked chapter that is either a direct request or, during auto scroll, passes
     * TextCheckUtils.isWithinRange against the current chapter with range 1.
     */
    fun isChapterPrepared(pageParams: PageLoadParams): Boolean {
        return pageParams.chapter?.canRead() == false && (!pageParams.isAutoScroll || TextCheckUtils.isWithinRange(pageParams.chapterNumber, bookManager.getChapterNumber(), 1))
    }

    fun showState3() {
        uiState.value = UiState(3)
    }

    fun getUnlockInfo(): UnlockParams? = unlockInfo

    /**
     * Like isChapterPrepared, but false at the book's end, and the auto-scroll case uses
     * TextCheckUtils.isInRangeFrom.
     */
    fun isChapterLocked(pageParams: PageLoadParams): Boolean {
        return !bookManager.isBookEnd() && pageParams.chapter?.canRead() == false && (!pageParams.isAutoScroll || TextCheckUtils.isInRangeFrom(pageParams.chapterNumber, bookManager.getChapterNumber(), 1))
    }

    fun showState16() {
        uiState.value = UiState(16)
    }

    fun postReadingStateIfNotH5Pay(chapterId: Int) {
        if (ActivityStack.getInstance().currentActivity() !is H5PayActivity) { //非H5界面调用
            postReadingState(chapterId)
        }
    }

    /**
     * A locked chapter counts when isChapterPrepared holds or it is the chapter just before the
     * current one.
     */
    fun isChapterFree(pageParams: PageLoadParams): Boolean {
        return pageParams.chapter?.canRead() == false && (isChapterPrepared(pageParams) || pageParams.chapterNumber == bookManager.getChapterNumber() - 1)
    }

    fun showState2() {
        uiState.value = UiState(2)
    }

    /**
     * Handles the chapter-end scene response for chapterId. A null result or an empty list counts
     * as no data.
     */
    fun handleSceneResult(sceneResult: Result<SceneBookBean>?, chapterId: Int) {
        val sceneBook = sceneResult?.getOrNull()
        Logger.print(TAG, "Chapter end request: $chapterId, ctr num: " + bookManager.getChapterNumber())

        // With no books, UiState(18) is posted only when the chapter is still the current one and
        // its page is not hidden.
        if (sceneBook?.bookInfoList.isNullOrEmpty()) {
            Logger.print(TAG, "Chapter end bookInfoList empty.")
            if (bookManager.getCurrentPage()?.isHidden == false && chapterId == bookManager.getChapterNumber()) {
                postNoNetworkState()
            }
        } else {
            // The scene data is stored before the cover preload, so the relayout below can show
            // the chapter-end card.
            bookManager.getSceneBookMap().put(chapterId, sceneBook)

            val cover = sceneBook?.bookInfoList?.get(0)?.cover

            if (cover != null) {
                ActivityStack.getInstance().currentActivity()?.let { cover.preload(it) }
            }

            // A readable chapter is laid out again through onChapterClick so the card joins its
            // pages; a locked one is left as it is.
            if (bookManager.findChapter(chapterId)?.canRead() == true) {
                onChapterClick(chapterId)
            }
        }
    }

    /**
     * Stores the unlock dialog's chapter, price and title in the manager's extras.
     */
    fun recordUnlockInfo(unlockParams: UnlockParams) {
        var unlockPrice = unlockParams.price
        // For purchase state 1 the cached real price is used, falling back to the price in the
        // params when none is cached.
        if (unlockParams.purchaseState.purchaseState == 1) {
            unlockPrice = (chapterPriceManager.getChapterPriceOrNull(unlockParams.chapterNumber)?.realPrice ?: unlockParams.price)
        }
        bookManager.getExtras().put("book_chapter_num", unlockParams.chapterNumber)
        bookManager.getExtras().put("unlockChapterPrice", unlockPrice)
        bookManager.getExtras().put("unlockChapterCountTip", unlockParams.getDisplayTitle())
    }

    fun showState5() {
        uiState.value = UiState(5)
    }

    /**
     * 加载当前章节
     */

    fun handleCrtChapter(orderDensity: Int, statusDensity: Boolean) {
        // Acts only for the current chapter; requests for other chapters are dropped.
        if (orderDensity == bookManager.getChapterNumber()) {
            addSusChapter(orderDensity)
            val chapter = bookManager.findChapter(bookManager.getChapterNumber())

            if (chapter != null) {
                val readerStartParams = buildPageParams(
                    chapter = chapter,
                    chapterNumber = bookManager.getChapterNumber(),
                    fixedChapterNum = false,
                )

                // The load is launched without waiting, so the canRead check below runs while the
                // content may still be loading.
                viewModelScope.launch {
                    loadCrtChapterContent(readerStartParams, orderDensity, statusDensity)
                }
                // 用户该章已付费或免费阅读
                if (chapter.canRead()) {
                    BehaviorOnlineManager.singleton().saveBookViewCollectInfo(
                        bookManager.getBookId(),
                        bookManager.getBookSkuId(),
                        bookManager.getChapterNumber(),
                    )
                }
            }
        }
    }

    internal val popupLiveData: MutableLiveData<PopupShowResponseBean> = MutableLiveData()

    internal val chapterTimestamps: MutableMap<Int, Long> = mutableMapOf()

    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }

    private val mainScope by lazy { CoroutineScope(Dispatchers.Main) }

    private var lastScrollPosition = 0

    /** 充值后解锁当前章节 */
    fun rechargeUnlock(calCount: Boolean = true) {
        // Recharge comparisons: the balance and price are read before the user info refresh, so
        // beforeRecharge shows whether the chapter was affordable before the recharge.
        viewModelLaunch {
            // 记录充值前余额
            val originBalance = MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
            // The kept unlock info is disabled while this runs, so it does not start another
            // recharge prompt.
            chapterUnlockInfo?.enabled = false

            //记录原始解锁信息
            val originPrice = if (chapterUnlockInfo?.isCoinLock == true) {
                chapterUnlockInfo?.price
            } else {
                chapterPriceManager.getChapterRealPrice(
                    bookManager.getChapterNumber()
                )
            }
            // A coin lock compares against its own stored price, other locks against the chapter's
            // real price. A missing price counts as 0, and VIP-unlock mode always counts as
            // affordable.
            val beforeRecharge = originBalance >= (originPrice?.toInt()
                ?: 0) || bookManager.needsVipUnlock()

            // 上报当前章节价格并记录该章节
            if (bookManager.isTestGroup() && calCount) {
                // Test-group reporting happens only on a user-started check (calCount true); the
                // chapter is added to the price manager's list and UiState(18) posted.
                bookManager.reportExposure(
                    bookManager.getChapterNumber(),
                    chapterPriceManager.getChapterPriceOrNull(
                        bookManager.getChapterNumber()
                    )?.realPrice,
                    display = true
                )
                chapterPriceManager.addChapterNumber(bookManager.getChapterNumber())
                postNoNetworkState()
            }

            val myAppViewModel = MyApp.instance.myAppViewModel
            myAppViewModel.getSusUserInfo()

            // A pending offline-download purchase takes over: it is bought and cleared, and none
            // of the chapter unlock steps below run.
            val offlineDownloadViewModel =
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel
            val pendingPurchase = offlineDownloadViewModel?.pendingPurchase
            if (pendingPurchase != null) {
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel?.purchasePendingBook()
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel?.clearPendingPurchase(
                    null
                )
            } else {
                // 重新获取余额判断是否需要刷新内容
                val balance = MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
                chapterUnlockInfo?.enabled = false
                val price = if (chapterUnlockInfo?.isCoinLock == true) {
                    chapterUnlockInfo?.price
                } else {
                    chapterPriceManager.getChapterRealPrice(bookManager.getChapterNumber())
                }
                // balanceEnable uses the same rule as beforeRecharge, with the balance read after
                // the refresh.
                val balanceEnable = balance >= (price?.toInt()
                    ?: 0) || bookManager.needsVipUnlock()
                // balanceChange is true when affordability flipped. For example, balance 10 before
                // and 30 after with price 25 turns false into true; 10 before and 20 after stays
                // false, so there is no change.
                val balanceChange = beforeRecharge != balanceEnable
                // changeBalance compares the new balance with bookManager.sceneType.
                val changeBalance = balance != bookManager.sceneType

                // 非主动触发时，余额不足或余额状态未变化则不处理
                Logger.log("ReaderViewModel", "rechargeUnlock calCount: " + calCount)
                // On return from the background (calCount false), the unlock stops when the
                // chapter is still unaffordable, when affordability did not change, or when the
                // chapter is already readable.
                if (!calCount && !balanceEnable) {
                    Logger.log("ReaderViewModel", "From resume rechargeUnlock")
                    return@viewModelLaunch
                } else if (!calCount && !balanceChange) {
                    Logger.log("ReaderViewModel", "From resume balance not change")
                    return@viewModelLaunch
                } else if (!calCount) {
                    // 当前章节已可阅读则不处理
                    val currentChapter = bookManager.findCurrentChapter()
                    if (currentChapter != null && currentChapter.canRead()) {
                        Logger.log("ReaderViewModel", "From resume had unlock")
                        return@viewModelLaunch
                    }
                }

                // The cached prices are dropped before RechargeUnlockDelay runs, so both price
                // caches are rebuilt against the new balance.
                if (changeBalance || bookManager.needsVipUnlock()) {
                    chapterPriceManager.clearChapterPrices()
                    ChapterPriceManager.getInstance().clear()
                    viewModelScope.launch(block = rechargeUnlockBlock(this@BookViewModel))
                    notifyChapterChanged()
                } else if (RechargeSourceNode.containsReader()) {
                    // Only when the recharge started from the reader is the retention offer
                    // requested.
                    MyApp.instance.myAppViewModel.getRechargeRetention(false)
                }

                val unlockResult: Boolean
                // Without a kept coin-lock request, a fresh request unlocks the current chapter.
                // An already readable or unknown current chapter counts as success without a
                // server call.
                if (chapterUnlockInfo == null || chapterUnlockInfo?.isCoinLock != true) {
                    val unlockParams = UnlockParams().apply {
                        chapterNumber = bookManager.getChapterNumber()
                        isCacheChapter = false
                        enabled = false
                        isLocked = balanceEnable
                    }
                    val currentChapter = bookManager.findChapter(bookManager.getChapterNumber())
                    unlockResult = if (currentChapter == null || currentChapter.canRead()) {
                        true
                    } else {
                        verifyChapterPurchase(
                            unlockParams
                        )
                    }
                    // The same params object is reused for the next chapter, marked as a cache
                    // chapter, and unlocked only when it is known and still locked.
                    unlockParams.chapterNumber = bookManager.getChapterNumber() + 1
                    if (unlockResult) {
                        val nextChapter = bookManager.findChapter(unlockParams.chapterNumber)
                        if (nextChapter != null && !nextChapter.canRead()) {
                            unlockParams.isCacheChapter = true
                            verifyChapterPurchase(
                                unlockParams
                            )
                        }
                    }
                    unlockParams.loading = false
                } else {
                    // The kept coin-lock request is pointed at the current chapter, hidden, and
                    // sent; on success, handleNextChapter preloads and unlocks the next chapter.
                    chapterUnlockInfo?.isLocked = balanceEnable
                    chapterUnlockInfo?.chapterNumber = bookManager.getChapterNumber()
                    chapterUnlockInfo!!.isVisible = false
                    unlockResult = verifyChapterPurchase(
                        chapterUnlockInfo!!
                    )
                    if (unlockResult) {
                        handleNextChapter(bookManager.getChapterNumber())
                    }
                }

                chapterUnlockInfo?.loading = false
                // UiState(1) is posted when the balance changed or the unlock failed.
                if (changeBalance || !unlockResult) {
                    chapterUnlockInfo?.enabled = false
                    postLoadingState()
                }
            }
        }
    }

    fun showErrorState() {
        uiState.value = UiState(19)
    }

    /**
     * Set only through setDirManager. redownloadContent checks isInitialized before using it.
     */
    @set:JvmName("dirManagerValue")
    lateinit var dirManager: BookDirManager

    /**
     * Public state for the screens; chapterLoadTimes doubles as chapterTimes for composeChapter's
     * key retry.
     */
    var retryCount: Int = 0

    val chapterLoadTimes: MutableMap<Int, Long> = mutableMapOf()

    val chapterSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val cachedSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val pendingSecrets: MutableMap<Int, ChapterSecret> = mutableMapOf()

    val susChapters: MutableList<Int> = mutableListOf()

    val loadedKeys: MutableList<String> = mutableListOf()

    private val memberProduct: LiveData<MemberProductResponseBean> = MutableLiveData()

    /**
     * Writes a downloaded batch to files and the database and brings the manager's current chapter
     * up to date. It then rewrites params so the caller's layout targets the current chapter when
     * the download was a neighbour.
     */
    @Throws(Exception::class)
    fun handleDownloadSuccess(
        list: List<ChapterInBookModel?>?,
        params: PageLoadParams,
        listener: ReaderWorker.ChapterDownloadListener,
        sign: Int
    ) {
        // A null or empty batch fails through listener.onError and leaves params untouched.
        if (list.isNullOrEmpty()) {
            Logger.log(TAG, "Empty chapter content data.")
            listener.onError(Throwable("Empty data"))
            return
        } else {
            Logger.log(TAG, "Download task success start chapter: ${params.pageCount}")
            // Null entries are skipped. Entries with empty content are only logged, so they get no
            // file and no row.
            list.forEach { chapter ->
                chapter ?: return@forEach
                if (chapter.content.isNotEmpty()) {
                    val shouldPreload: Boolean
                    // Flip mode 2 flags every chapter for preload, except a single-chapter batch
                    // while a progress dialog shows. Other modes flag every chapter except the
                    // current one.
                    if (ReaderSettings.isFlipMode2()) {
                        // 翻页模式下需要判断当前对话框等等，无需闪烁缓存
                        shouldPreload = !(ProgressDialogUtils.isDialogShowing() && list.size <= 1)
                    } else if (chapter.getUseOrder(internalManager.isControlGroup()) != internalManager.getChapterNumber()) {
                        shouldPreload = true
                    } else {
                        shouldPreload = false
                    }

                    //update对应章节的概览信息 且相等时 会引擎写入tmp
                    val chapterMap = internalManager.getChapterMap()
                    // The meta row is a clone, so setting its number does not change the shared
                    // chapter map; its isUnlock becomes the stored hasBuy.
                    val charpterMetaInfo = chapterMap?.get(chapter.getUseOrder(internalManager.isControlGroup()))?.clone()
                    charpterMetaInfo?.chapterNumber = chapter.getUseOrder(internalManager.isControlGroup())
                    val hasBuy = charpterMetaInfo?.isUnlock ?: false

                    // Only the current chapter replaces the manager's copy. Its offsets cover the
                    // whole content, from 0 to the content length.
                    if (chapter.getUseOrder(internalManager.isControlGroup()) == internalManager.getChapterNumber()) {
                        val current = params.chapter?.clone()?.apply {
                            chapterNumber = chapter.getUseOrder(internalManager.isControlGroup())
                            preContent = chapter.freeContent
                            beginOffset = 0
                            endOffset = chapter.content.length.toLong()
                            isPreload = shouldPreload
                            isFree = charpterMetaInfo?.isFree ?: false
                            isUnlock = hasBuy
                        }
                        internalManager.replaceChapter(current)
                    }

                    // 检查secret是否存在
                    if (chapter.secret.isEmpty()) {
                        // secret为空，使用现有章节信息补齐
                        val existingSecret = internalManager.getChapterMap()?.get(chapter.getUseOrder(internalManager.isControlGroup()))?.secret
                        // A missing secret is taken from the chapter map when the map has one;
                        // otherwise it stays empty and nothing is written to the secret store.
                        if (existingSecret != null) {
                            chapter.secret = existingSecret
                        } else {
                            chapter.secret = ""
                        }
                    }

                    // 存储章节secret信息
                    if (chapter.secret.isNotEmpty()) {
                        ChapterRepository.getInstance().updateSecret(
                            internalManager.getBookSkuId(),
                            chapter.getUseOrder(internalManager.isControlGroup()),
                            chapter.secret
                        )
                    }

                    try {
                        Logger.log(
                            TAG,
                            "Download success content chapter: " +
                                chapter.getUseOrder(internalManager.isControlGroup()) +
                                ", originTitle: ${chapter.originTitle}, title: ${chapter.title}"
                        )
                    } catch (_: Throwable) {
                    }

                    // The file is written before the row is saved.
                    ReaderWorker.writeChapterFile(
                        chapter.content,
                        createLoadParams(
                            index = chapter.getUseOrder(internalManager.isControlGroup()),
                            skuId = internalManager.getBookSkuId()
                        )
                    )
                    // sign is logged and stored with the row as given.
                    Logger.log(TAG, "Download task success save chapter: order: ${chapter.order}, index: ${chapter.index}, title: ${chapter.title}, sign=$sign")
                    // Save chapter metadata
                    chapterRepository.saveChapter(
                        internalManager.getBookSkuId(),
                        chapter.getUseOrder(internalManager.isControlGroup()),
                        chapter.id,
                        chapter.secret,
                        chapter.freeContent,
                        chapter.content.length,
                        chapter.isFree,
                        hasBuy,
                        chapter.title,
                        chapter.originTitle,
                        chapter.words,
                        shouldPreload,
                        sign
                    )
                } else {
                    Logger.log(TAG, "Download task success content empty chapter: ${chapter.getUseOrder(internalManager.isControlGroup())}")
                }
            }
            // 内容加载成功设置
            params.chapter = internalManager.findChapter(params.pageCount)
            // A neighbour download, outside flip mode 2 and with the current chapter cached, turns
            // the params into a relayout of the current chapter with its position kept; pageTo
            // remembers the chapter downloaded.
            if (params.pageCount != internalManager.getChapterNumber() && !ReaderSettings.isFlipMode2() && internalManager.isCurrentChapterCached()) {
                // The downloaded chapter is not the current one: point the params back at the current chapter
                params.isAutoScroll = false
                params.isKeepPosition = true
                params.isShowTitle = true
                params.isFullScreen = true
                // pageTo is set before pageCount is overwritten, so it still holds the downloaded
                // chapter's number.
                params.pageTo = params.pageCount
                params.pageCount = internalManager.getChapterNumber()
                params.chapter = internalManager.findChapter(internalManager.getChapterNumber())
                // The batch cannot be empty here, so with no current page the offset becomes 0.
                params.sortOrder = internalManager.getCurrentPage()?.paragraphIndex
                    ?: if (list.isNotEmpty()) 0 else params.sortOrder

                // A -1 paragraph index also carries the page's column count.
                if (params.sortOrder == -1) {
                    params.maxColumn = internalManager.getCurrentPage()?.columnCount ?: 0
                }
                Logger.log(TAG, "Download success diff chapter offset: ${params.sortOrder}")

                // A locked current chapter is auto-unlocked from here only when auto unlock
                // applies and its section is not paid.
                if (needsAutoUnlock(createLoadParams(params.chapter, params.pageCount, false)) &&
                    !internalManager.isSectionPaid(params.pageCount)
                ) {
                    viewModelLaunch {
                        applyUnlockParams(createUnlockParams(params.pageCount, false))
                    }
                }
            }

            // isNight is set to true on every successful batch.
            params.isNight = true
            Logger.log(TAG, "Download success end chapter: ${params.pageCount}")
        }
    }

    /**
     * 加载index偏移
     */

    fun openChapterIndex(index: Int, offset: Int = 0) {
        // offset goes in as the lock type (the reader's event code). Code 0 also makes needNotify
        // true in createUnlockParams.
        unlockParamsLiveData.value = createUnlockParams(index, offset = offset)
    }

    /**
     * Acts only for the current chapter; preloads and, when needed, unlocks the next chapter.
     */
    fun handleNextChapter(index: Int) {
        if (index == internalManager.getChapterNumber()) {
            // 预加载的时候也在sus里面放
            addSusChapter(index + 1)
            // A next chapter the manager does not know (for example after the last chapter) stops
            // here.
            var next = internalManager.findChapter(internalManager.getChapterNumber() + 1)
            next?.let {
                // isSyn marks a load that waits for the content.
                var loadParams = createLoadParams(it, internalManager.getChapterNumber() + 1, isSyn = true)
                // preload当前已经加载完成的话直接加载二章
                if (isLoadingFinished() && !chapterPriceManager.isPaidChapter(loadParams.pageCount)) {
                    viewModelScope.launch {
                        loadChapterInternal(loadParams, false)
                    }
                }
                // This runs whether or not the layout above was launched. loadChapterParams
                // returns at once when the next chapter is readable and asks for its unlock
                // otherwise.
                viewModelScope.launch {
                    loadNextChapterSuspend(loadParams)
                }
            }
        }
    }

    /**
     * 请求服务器
     */

    fun redownloadContent(index: Int, force: Boolean) {
        // Redownloads a chapter's content and, two seconds later, merges the purchased-chapter
        // list.
        Logger.log(TAG, "redownloadContent: $index")
        // In flip mode 2 only an event is posted: lock type 108 on chapterUnlockState, with
        // isLocked = force.
        if (ReaderSettings.isFlipMode2()) {
            postChapterState(index, CACHE_CAPACITY, force)
        } else {
            // A neighbour is downloaded (forced, waiting for content) through its sku. The current
            // chapter is reopened with limit 1 through openChapter; both are marked as refreshes.
            if (internalManager.getChapterNumber() != index) {
                bindBookSku(createLoadParams(internalManager.findChapter(index), index, isSyn = true, force = true).apply {
                    isRefresh = true
                })
            } else {
                openChapter(createLoadParams(index = index,
                    skuId = internalManager.getBookSkuId(), limit = 1).apply {
                    isRefresh = true
                })
            }
        }

        // The isInitialized check keeps the lateinit read from throwing when setDirManager was
        // never called.
        if (this::dirManager.isInitialized) {
            viewModelScope.launch {
                delay(2000)
                dirManager.loadAndMergePurchased(getReaderManager().getBookSkuId())
            }
        }
    }

    /**
     * Posts UiState(6).
     */
    fun resetState() {
        getState3().value = UiState(6)
    }

    /**
     * The chapter and position checkPositionChanged last saw; -1 means nothing recorded, and
     * resetPageState restores it.
     */
    var checkedChapterNumber: Int = -1

    var checkedPosition: Int = -1

    // Chapter number -> time of the last unlock request for that chapter
    private val chapterMapB: MutableMap<Int, ChapterSecret> = HashMap()

    val chapterMapC: MutableMap<Int, ChapterSecret> = HashMap()

    val bookSkuIds: MutableList<String> = ArrayList()

    /**
     * Counterpart of handleNextChapter for the chapter before the current one. It checks the
     * cached price rather than the paid state.
     */
    fun handlePreChapter(number: Int) {
        if (number == bookManager.getChapterNumber()) {
            addSusChapter(bookManager.getChapterNumber() - 1)

            val chapter = bookManager.findChapter(bookManager.getChapterNumber()-1)
            if (chapter != null) {
                val loadParams = createLoadParams(chapter, bookManager.getChapterNumber()-1, true)
                // The layout of the previous chapter goes through loadChapterParams with needStar
                // false, which returns at once for a readable chapter.
                if (isLoadingFinished() && !chapterPriceManager.hasChapterPrice(loadParams.pageCount)) {
                    viewModelScope.launch {
                        loadChapterParams(loadParams, needStar = false)
                    }
                }
                // Only VIP-unlock books also send the previous chapter through overrideLoadParams.
                if (bookManager.needsVipUnlock()) {
                    viewModelScope.launch {
                        loadChapterWithParams(loadParams)
                    }
                }
            }
        }
    }

    /**
     * Applies a waiting book detail to the stored book and checks the chapter locks. The detail is
     * cleared at the end, so a second call only repeats the VIP toast check.
     */
    fun openBook(bookSkuId: String, chapterNumber: Int) {
        val bookDetail: BookDetailBean? = bookManager.getBookDetail()
        if (bookDetail != null) {
            // diffNumber marks a book status that differs between the stored book and the detail.
            var diffNumber = false
            bookId = bookSkuId
            if (bookManager.getBook() != null) {
                val bookStatus1 = bookManager.getBook()?.bookStatus
                val bookStatus2 = bookManager.getBookDetail()?.book?.bookStatus
                // Both statuses are read before updateBook replaces the manager's book.
                diffNumber = bookStatus1 != bookStatus2
            }

            // 准备书籍对象并更新
            val newBook = BookNavigator.toBook(bookDetail)
            // A detail that BookNavigator cannot turn into a book skips the update and the save.
            if (newBook != null) {
                bookManager.updateBook(newBook, chapterNumber)
                newBook.latestOpenBookTime = DateUtils2.formatUtcNow()
                newBook.isOpenedReader = true

                // The book goes to the shelf automatically only when the manager has chapter
                // labels, the book is not on the shelf yet, the ad unlock count is not 8 and no ad
                // is showing.
                if (bookManager.getChapterLabel().isNotEmpty() ) {
                    if (bookManager.getBook() != null && !bookManager.getBook()!!.isAddBookShelf
                        && bookManager.getAdUnlockCount() != 8 && !bookManager.getIsShowAd()) {
                        bookManager.getBook()?.isAddBookShelf = true
                        BookNavigator.addToShelf(bookManager.getBook(), 3)
                    }
                }

                newBook.resourceType = 1
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.latestOpenBookTime = newBook.latestOpenBookTime
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.isOpenedReader = newBook.isOpenedReader
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.bookType = if (bookManager.getBookDetail()?.book?.isShort == true) 1 else 0
                }
                if (bookManager.getBook() != null) {
                    bookManager.getBook()!!.chapterType = bookManager.getGroupType()
                }

                // The manager's book is saved after all the field copies above.
                bookRepository.saveBook(bookManager.getBook())
            }

            // 检查章节解锁状态
            if (bookManager.getBook() != null) {
                // A status change locks the current chapter and posts UiState(20). Otherwise, in
                // VIP-unlock mode, only a current chapter that cannot be read is locked.
                if (diffNumber) {
                    postChapterLocked(bookManager.getChapterNumber(), true)
                    showErrorState2()
                } else if (bookManager.needsVipUnlock()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        postChapterLocked(bookManager.getChapterNumber(), true)
                    }
                }
            }
            // Cleared only when a detail was present.
            bookManager.setBookDetail(null)
        }
        // Runs on every call, with or without a detail.
        showVipExpiredToast()
    }

    /**
     * chapterUnlockState is set with `.value`, so callers must be on the main thread.
     */
    fun postChapterState(chapterNumber: Int, lockType: Int, isLocked: Boolean) {
        chapterUnlockState.value = createUnlockParams(chapterNumber).apply { this.isLocked = isLocked; this.lockType = lockType }
    }

    /**
     * Only entries still in chapterCache count; failures and key refreshes remove them.
     */
    fun hasChapterCache(chapterNumber: Int): Boolean {
        return chapterCache.contains(chapterNumber)
    }

    /**
     * Fills in the book and chapter, then downloads and lays out (or renders) the chapter.
     */
    fun fillLoadParams(loadParams: PageLoadParams, chapterRenderer: ChapterRenderer?) {
        // Chapter numbers below 1 are treated as chapter 1.
        val chapterNumber = max(loadParams.pageCount, 1)
        try {
            val chapters = bookManager.getChapters()
            var chapter: Chapter? = null
            // The list is 0-based. For example, chapter 3 is chapters[2], and a list of 2 chapters
            // gives no chapter for number 3.
            if (chapters != null && chapters.size >= chapterNumber) {
                chapter = chapters[chapterNumber - 1]
            }

            loadParams.bookId = bookManager.getBookSkuId()
            if (chapter == null) {
                chapter = Chapter()
                chapter.bookSkuId = bookManager.getBookSkuId()
                chapter.chapterNumber = chapterNumber
                chapter.splitChapterNumber = chapterNumber
            }

            loadParams.chapter = chapter
            loadParams.showTitle = false

            // With a renderer the chapter is downloaded and rendered; without one it goes through
            // the sku download, whose callback lays it out.
            if (chapterRenderer != null) {
                loadChapter(loadParams, chapterRenderer)
            } else {
                bindBookSku(loadParams)
            }
        } catch (error: Throwable) {
            // Any throwable becomes an error ReaderData with type 3.
            error.printStackTrace()
            submitPageData(
                ReaderData(
                    chapterNumber = loadParams.pageCount,
                    state = 2,
                    loadType = loadParams.position,
                    isCacheChapter = loadParams.autoScroll,
                    isDataCached = loadParams.showTitle,
                    errorType = 3
                )
            )
        }
    }

    /**
     * The pending recharge unlock is dropped first, so it does not run after the ad unlock.
     */
    fun unlockChapterByAd() {
        resetAdUnlockState()
        viewModelLaunch {
            // isLoading true skips the repeat check and checkUnlockState; unlockWithAd sets lock
            // type 2 again.
            val unlockParams = UnlockParams().apply {
                this.isLocked = true
                this.isLoading = true
                this.chapterNumber = readerManager.getChapterNumber()
                this.lockType = 2
            }
            unlockWithAd(unlockParams)
        }
    }

    fun postLoadingState() {
        state3.value = UiState(1)
    }

    /**
     * Lays out the error page for a failed load of the current chapter. Any other data passes
     * through untouched.
     */
    fun handleLoadError(readerData: ReaderData) {
        try {
            val chapterNumber = readerData.number
            // Neighbour preloads (isCacheChapter) and other chapters never get an error page here.
            if (readerData.state == 2
                && !readerData.isCacheChapter
                && chapterNumber == bookManager.getChapterNumber()) {
                val message = "insertErrorPage isCacheChapter: ${readerData.isCacheChapter}, chapterNumber: $chapterNumber, manager chapterNumber: ${bookManager.getChapterNumber()}, errorCode: ${readerData.code}"
                Logger.info("ReaderViewModel", message)
                behaviorCustomManager.insertErrorPage(message)
                // The page progress is moved to the start (0) of the failed chapter before the
                // error page is built.
                val pageProgress = PageProgress(0).apply {
                    chapterIndex = readerData.number
                }
                bookManager.updateModel(pageProgress, 0)
                bookManager.createChapterCache(readerData)
            }
            readerData.errorType
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Points pageOffset at a cached neighbour and fetches that neighbour's section.
     */
    fun applyChapterIndex(loadParams: PageLoadParams, loadType: Int) {
        val number = loadParams.pageCount + 1
        val number2 = loadParams.pageCount - 1
        val chapter = loadParams.chapter
        // For a locked chapter both neighbours are checked. The previous chapter is checked last,
        // so when both qualify pageOffset ends at the previous one. For example, pageCount 5 with
        // 4 and 6 cached ends with pageOffset 4.
        if (chapter != null && !chapter.canRead()) {
            val nextChapter = chapterRepository.findChapter(bookManager.getBookSkuId(), number)
            val prevChapter = chapterRepository.findChapter(bookManager.getBookSkuId(), number2)
            if (number <= bookManager.lastChapterNumber && nextChapter != null &&
                bookManager.isChapterCached(number)) {
                loadParams.pageOffset = nextChapter.chapterNumber
                bookManager.fetchSection(nextChapter)
            }
            if (prevChapter != null && bookManager.isChapterCached(number2)) {
                loadParams.pageOffset = prevChapter.chapterNumber
                bookManager.fetchSection(prevChapter)
            }
        } else if (loadType == 0) {
            val nextModel = chapterRepository.findChapter(bookManager.getBookSkuId(), number)
            val prevModel = chapterRepository.findChapter(bookManager.getBookSkuId(), number2)
            if (number <= bookManager.lastChapterNumber && nextModel != null) {
                val chapter2 = loadParams.chapter
                if (chapter2 != null && !chapter2.canRead() &&
                    bookManager.isChapterCached(number)) {
                    loadParams.pageOffset = nextModel.chapterNumber
                    bookManager.fetchSection(nextModel)
                }
            }
            if (prevModel != null && bookManager.isChapterCached(number2)) {
                loadParams.pageOffset = prevModel.chapterNumber
                bookManager.fetchSection(prevModel)
            }
        }
    }

    fun postNoNetworkState() {
        state3.value = UiState(18)
    }

    /**
     * Returns true when the chapter or position differs from the last call (or nothing was
     * recorded), and records the new pair.
     */
    fun checkPositionChanged(checkPageSize: Boolean): Boolean {
        val chapterNumber = bookManager.getChapterNumber()
        var position: Int = if (checkPageSize) {
            bookManager.pageSize
        } else {
            bookManager.getPageIndex()
        }
        // For example, chapter 4 at page 2 twice in a row gives true, then false; moving to page 3
        // gives true again.
        if (checkedChapterNumber != -1 && checkedChapterNumber == chapterNumber && checkedPosition == position) {
            return false
        }
        checkedChapterNumber = chapterNumber
        checkedPosition = position
        return true
    }

    fun logLastChapterRequest(bookSkuId: String, chapterNumber: Int) {
        Logger.info(TAG, "request last chapter: $chapterNumber")
    }

    /**
     * Uses the directory cache only; a chapter missing from it counts as not readable.
     */
    fun isChapterReadable(unlockParams: UnlockParams): Boolean {
        val chapterModel = BookDirCache.instance.getChapter(
            BookKey(bookManager.getBookSkuId()),
            unlockParams.chapterNumber
        )
        if (chapterModel != null) {
            return chapterModel.canRead()
        }
        return false
    }

    fun postEmptyState() {
        state3.value = UiState(7)
    }

    fun openChapter(chapterNumber: Int) {
        // A locked chapter has no stored row: it is taken from the contents. One in neither (a book
        // whose contents failed) leaves the manager at the chapter shown, its error page.
        val chapter = chapterRepository.findChapter(bookManager.getBookSkuId(), chapterNumber)
            ?: bookManager.getChapters()?.firstOrNull { it.useChapterNumber == chapterNumber }
        if (chapter != null) bookManager.switchChapter(chapter)
        // Posted as ready with every cache flag set and loadType 7. No layout starts here.
        val readerData = ReaderData(
            chapterNumber = chapterNumber,
            state = 1,
            isCacheChapter = false,
            isFileCached = true,
            isDataCached = true,
            isMemoryCached = true,
            loadType = 7
        )
        submitPageData(readerData)
        // Opening a chapter also preloads the one before it when that chapter has no content yet.
        preloadPreviousChapter(chapterNumber)
    }

    /**
     * Delivers a chapter result to the screen when it concerns the chapter on screen or its
     * neighbours.
     */
    fun handleChapterResult(readerData: ReaderData) {
        lastPlaybackTime = System.currentTimeMillis()
        val chapterNumber = readerData.number
        // isErrorCache is a failed, non-preload result for a chapter other than the current one.
        val isErrorCache = readerData.state == 2
            && !readerData.isCacheChapter
            && chapterNumber != bookManager.getChapterNumber()

        // The error page is built before the posting decision.
        handleLoadError(readerData)

        // Operator precedence makes this (not error and near the current chapter and not both
        // memory-cached and modified) or (modifyChapterNumber near the current chapter). The
        // second part posts even a result for a far chapter.
        if (!isErrorCache
            && TextCheckUtils.isWithinRange(chapterNumber, bookManager.getChapterNumber(), 1)
            && (!readerData.isMemoryCached || !readerData.isModify)
            || TextCheckUtils.isWithinRange(readerData.modifyChapterNumber, bookManager.getChapterNumber(), 1)) {
            chapterData.value = readerData
        }

        // The load time is stamped only for the current chapter and only while no unlock for it is
        // in flight.
        if (chapterNumber == bookManager.getChapterNumber() && !chapterMapB.contains(chapterNumber)) {
            refreshChapterTimer()
        }
    }

    /**
     * Posts the Refreshing state with the given time, moving to the main thread first when needed.
     */
    fun setPlaybackTimeDefault(time: Long) {
        Logger.debug("ReaderViewModel", "show loading.")
        if (MainThreadHelper.isMainThread()) {
            getFlowState().setValue(Result2.Refreshing.withTimestamp(time))
        } else {
            MainThreadHelper.runOnMainThread {
                getFlowState().setValue(Result2.Refreshing.withTimestamp(time))
            }
        }
    }

    fun updateChapterState(chapterNumber: Int, unlocked: Boolean, state: Int) {
    }

    fun showLoadingState2() {
        getState3().value = UiState(17)
    }

    fun showErrorState2() {
        getState3().value = UiState(20)
    }

    fun showEmptyState2() {
        getState3().value = UiState(15)
    }

    fun showNoticeState() {
        getState3().value = UiState(8)
    }

    fun showRetryState() {
        getState3().value = UiState(4)
    }

    fun getSelectedStatus(): Int {
        return lastChapterNumber
    }

    fun setSelectedStatus(chapterNumber: Int) {
        this.lastChapterNumber = chapterNumber
    }

    fun getPopup(): PopupShowResponseBean.Popup? {
        return this.popup
    }

    fun setPopup(popup: PopupShowResponseBean.Popup?) {
        this.popup = popup
    }

    fun setSecondaryPopup(popup: PopupShowResponseBean.Popup?) {
        this.nextPopup = popup
    }

    /**
     * The manager's current chapter becomes a Chapter numbered 0, so loadChapterInternal returns
     * without laying anything out until another chapter is set.
     */
    fun openChapterDirect(params: PageLoadParams) {
        val chapterNumber = params.getOpenMode()
        val bookState = bookManager
        val chapter = Chapter()
        chapter.chapterNumber = 0
        bookState.setCurrentChapter(chapter)
        // Both branches post the same ReaderData with the open mode.
        if (chapterNumber == 1) {
            val chapterValue = ReaderData(null, 0, 1, 0, 0, 0, chapterNumber)
            postChapterState(chapterValue)
        } else {
            val chapterValue = ReaderData(null, 0, 1, 0, 0, 0, chapterNumber)
            postChapterState(chapterValue)
        }
    }

    private val uiStateLiveData: MutableLiveData<UiState> get() = state3

    /**
     * The load runs in viewModelScope, so it is cancelled when the view model is cleared.
     */
    private fun loopDownloadAsync(params: PageLoadParams, callback: ReaderWorker.ChapterDownloadListener) {
        viewModelScope.launch {
            readerWorker.loadChapter(params, callback)
        }
    }

    /***
     * 购买成功后执行, 刷新DB, 加载章节内容
     */

    private fun handleUnlockResult(unlockParams: UnlockParams) {
        // Nothing happens unless the unlock result reports success. Codes other than 1, 2 and 103
        // are ignored.
        if (unlockParams.isSuccess()) {
            when (unlockParams.getResult().getCode()) {
                1 -> {
                    onPurchaseSuccess(unlockParams)
                }
                // Code 2 marks the manager's current chapter as unlocked, whichever chapter the
                // params name.
                2 -> {
                    // For an auto-pay unlock of the current chapter, the reader then lays it out
                    // again through code 107.
                    chapterRepository.setChapterUnlocked(bookManager.getBookId(), bookManager.getCurrentChapterNumber(), true)
                    if (bookManager.isAutoPay() && unlockParams.getChapterNumber() == bookManager.getCurrentChapterNumber()) {
                        openChapterIndex(bookManager.getCurrentChapterNumber(), 107)
                    }
                }
                // Code 103 opens the recharge panel when the result allows a retry.
                103 -> {
                    if (unlockParams.canRetry()) {
                        retryChapter(unlockParams.getChapterNumber())
                    }
                }
            }
        }
    }

    fun isAutoUnlockEnabled(): Boolean {
        return this.autoUnlockEnabled
    }

    fun setPopups(list: List<PopupShowResponseBean.Popup>?) {
        this.popupList = list
    }

    fun showPlaceholder() {
        getFlowState().setValue(Result2.Timeout)
    }

    fun setDirManager(dirManager: BookDirManager) {
        this.bookDirManager = dirManager
        this.dirManager = dirManager
    }

    fun postUnlockParams(params: PageLoadParams) {
        if (needsAutoUnlock(params)) {
            unlockParamsLiveData.value = buildUnlockParams(params.getChapterNumber(), params.isSilent())
        }
    }

    /**
     * 仅当前章或下一章不可阅读, 且开启自动解锁时, 需要自动解锁
     */

    private fun needsAutoUnlock(params: PageLoadParams): Boolean {
        // Auto unlock applies with the setting on or in auto-pay books, and only to a locked
        // chapter that is the current one or the next one. For example, with current 10, a locked
        // 11 gives true, while a locked 9 or 12 gives false.
        if (autoUnlockEnabled || bookManager.isAutoPay()) {
            val chapter = params.getChapter()
            if (chapter != null && !chapter.canRead()) {
                val chapterNumber = params.getChapterNumber()
                val currentChapterNumber = bookManager.getCurrentChapterNumber()
                // chapterNumber and currentChapterNumber are the same values the right-hand
                // comparison reads again.
                if (chapterNumber == currentChapterNumber || params.getChapterNumber() == bookManager.getCurrentChapterNumber() + 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the params for the chapter; a chapter after the current one is marked as needing
     * unlock.
     */
    private suspend fun autoUnlockChapter(chapterNumber: Int): Boolean {
        return autoUnlockIfNeeded(
            buildChapterParams(findChapter(chapterNumber), chapterNumber, chapterNumber > bookManager.getCurrentChapterNumber())
        )
    }

    /**
     * Returns false without a request when auto unlock doesn't apply. Otherwise it returns
     * unlockChapter's result for a fresh request carrying only the number and the silent flag.
     */
    private suspend fun autoUnlockIfNeeded(params: PageLoadParams): Boolean {
        if (needsAutoUnlock(params)) {
            Logger.info("ReaderViewModel", "排当前第 ${params.getChapterNumber()} 章前，需要自动解锁当前章节")
            val unlockParams = UnlockParams()
            unlockParams.setChapterNumber(params.getChapterNumber())
            unlockParams.setSilent(params.isSilent())
            return unlockChapter(unlockParams)
        }
        return false
    }

    /**
     * Every argument is copied into a new PageLoadParams through its setter.
     */
    private fun buildChapterParams(
        chapter: Chapter? = null,
        chapterNumber: Int,
        needUnlock: Boolean = false,
        callback: Boolean = false,
        sourceLabel: String? = null,
        loadCount: Int = Int.MAX_VALUE,
        loadSubId: Int = 0,
        chapterParams: Boolean = false,
        orientation: Float = 0f,
        chapterIdentifier: Int = 0
    ): PageLoadParams = PageLoadParams().apply {
        this.setChapter(chapter)
        this.setChapterNumber(chapterNumber)
        this.setNeedUnlock(needUnlock)
        this.setCallback(callback)
        this.setSourceLabel(sourceLabel)
        this.setLoadCount(loadCount)
        this.setLoadSubId(loadSubId)
        this.setChapterParams(chapterParams)
        this.setOrientation(orientation)
        this.setChapterIdentifier(chapterIdentifier)
    }

    /**
     * The price is fetched only when none is cached. Two calls made before the first result
     * arrives both fetch.
     */
    fun asyncChapterPrice(chapterNumber: Int) {
        if (!chapterPriceManager.hasChapterPrice(chapterNumber)) {
            launchTask {
                val result = fetchChapterPrice(chapterNumber)
                if (result.isSuccess) {
                    chapterPriceManager.updateChapterPrice(chapterNumber, result.getOrNull())
                }
            }
        }
    }

    private fun asyncChapterPrice(unlockParams: UnlockParams) {
        launchTask {
            withContext(Dispatchers.Main) {
            }
        }
    }

    /**
     * Reads the stored setting once right away, then follows the flow of changes. A null setting
     * keeps the current flag.
     */
    fun flowAutoUnlockSwitch(appBookId: String?) {
        // This read runs on the caller's thread before the collection starts.
        val unlockSetting = AutoUnlockDataSource.getInstance().getAutoUnlock()
        autoUnlockEnabled = unlockSetting?.lockSwitch ?: autoUnlockEnabled
        launchTask {
            AutoUnlockDataSource.getInstance().flowAutoUnlock().collect { unlock ->
                autoUnlockEnabled = unlock?.lockSwitch ?: autoUnlockEnabled
            }
        }
    }

    /**
     * 101 runs the user-started recharge unlock, and 108 the return-from-background one (calCount
     * false). Other codes do nothing.
     */
    fun handleUnlockCode(unlockParams: Int) {
        when (unlockParams) {
            101 -> {
                rechargeUnlock()
            }
            108 -> {
                rechargeUnlock(false)
            }
        }
    }

    /**
     * loadCount 0 with the chapter's index, and callback becomes the chapterParams flag.
     */
    fun openChapterWithLock(chapterNumber: Int, callback: Boolean) {
        val num = bookManager.getChapterIndex(chapterNumber)
        openChapter(
            buildChapterParams(
                chapterNumber = chapterNumber,
                sourceLabel = bookManager.getBookId(),
                loadCount = 0,
                loadSubId = num,
                chapterParams = callback
            )
        )
    }

    /**
     * requestId becomes both the selected status and the book's status in the database.
     */
    fun removeBookFromShelf(requestId: Int, bookId: String, bookSkuId: String) {
        // getSelectedStatus reads this back.
        this.lastChapterNumber = requestId
        behaviorCustomManager.bookOffline()
        saveReadTime(0L)
        BookCache.remove(bookSkuId)
        // The status is written before the book is read back for the shelf sync, so the sync
        // carries the new status.
        BookDataSource.getInstance().setBookStatus(requestId, bookId)
        BookDataSource.getInstance().findBookById(bookId)?.let { BookshelfSync.syncBook(it) }
        BehaviorLocalManager.singleton().bookRemoveShelf(bookSkuId, "自动")
        // Without a current activity no dialog is shown. The dialog's result always navigates back
        // to the book.
        ActivityStack.getInstance().currentActivity()?.let { BookRemovedDialog.create(RemovedDialogListener(bookSkuId)).showInActivity(it) }
    }

    fun getState3(): MutableLiveData<UiState> {
        return this.uiStateLiveData
    }

    /**
     * Stays true until setAutoUnlockEnabled or flowAutoUnlockSwitch sets it.
     */

    fun setAutoUnlockEnabled(enabled: Boolean) {
        autoUnlockEnabled = enabled
    }

    fun setUnlockParams(unlockParams: UnlockParams?) {
        this.chapterUnlockInfo = unlockParams
    }

    /** The views' name for [loadChapterParams]. */
    fun loadChapter(refresh: Boolean, params: PageLoadParams, loadType: Int, callback: ChapterRenderer) =
        loadChapterParams(refresh, params, loadType, callback)

    /**
     * Renders a chapter for a renderer. loadType 1 is the only type that loads; every other type
     * renders an error page right away.
     */
    fun loadChapterParams(refresh: Boolean, params: PageLoadParams, loadType: Int, callback: ChapterRenderer) {
        // Chapter numbers below 1 are treated as chapter 1.
        val chapterNumber = max(params.getChapterNumber(), 1)
        val chapter: Chapter? = chapterRepository.getChapter(this.bookManager.getBookSkuId(), chapterNumber)

        // The Refreshing state (300) is shown only when the chapter has no stored row and the
        // request is neither silent nor hiding its loading.
        if (chapter == null && !params.isSilent() && params.isShowLoading()) setPlaybackTimeDefault(300L)

        // The early return happens after the loading state above, so a non-1 type can show
        // Refreshing and then the error page.
        if (loadType != 1) {
            val chapterNumber1 = ReaderData(null, params.getChapterNumber(), 2, 3, 0, 0, params.getOpenMode(), 0, false, false, params.isBackward())
            val result = toPriceResult(chapterNumber1)
            callback.render(result.visibleParagraphs, result.chapter, chapterNumber1)
            return
        } else if (chapter != null) {
            // A stored row is rendered with the book id as source label.
            params.setChapter(chapter)
            params.setSourceLabel(this.bookManager.getBookId())
            deliverChapter(params, callback)
        } else {
            // Without a row, the chapter is taken from the chapter map and downloaded before
            // rendering.
            loadChapterFallback(params, callback)
        }
    }

    /**
     * 跳过已加载的章节, 预加载下一个未加载的章节
     */

    fun moveToNextChapter(sub: Int, force: Boolean = false) {
        // The search starts at the chapter after sub.
        val sub = sub + 1

        // The first chapter without content is preloaded. For example, sub 3 with 4 and 5 loaded
        // and a highest loaded chapter of 6 checks 4, then 5, then 6, then asks the manager for
        // the next chapter to load.
        if (!this.bookManager.isChapterLoaded(sub)) {
            preloadChapters(sub, force = force)
        } else if (sub < this.bookManager.getMaxLoadedChapter()) {
            // The recursive call uses the default force false, so force only applies to the first
            // step.
            moveToNextChapter(sub)
        } else {
            // Past the highest loaded chapter, the manager picks the next chapter; it is preloaded
            // only when it has no content.
            val nextLoadingPosition = this.bookManager.getNextChapterToLoad()
            if (!this.bookManager.isChapterLoaded(nextLoadingPosition)) {
                preloadChapters(nextLoadingPosition, force = force)
            }
        }
    }

    /**
     * Opens a chapter by number, laying out its stored row or downloading it first.
     */
    fun openChapter(params: PageLoadParams) {
        val chapterNumber = max(params.getChapterNumber(), 1)

        // The row is looked up by book id.
        val chapter = chapterRepository.getChapter(this.bookManager.getBookId(), chapterNumber)
        // Without a row, the Refreshing state (300) is shown unless the request is silent.
        if (chapter == null && !params.isSilent()) setPlaybackTimeDefault(300L)

        if (chapter != null) {
            this.bookManager.setCurrentChapter(chapter)
            params.setChapter(chapter)
            params.setCallback(true)

            loadChapterInternal(params)
        } else {
            // Without a callback, the fallback also goes through loadChapterInternal, which
            // downloads the chapter when it isn't cached.
            loadChapterFallback(params)
        }
    }

    /**
     * Requests naming a valid sku go to onChapterPrepared; others relayout the manager's current
     * chapter.
     */
    fun loadChapterWithParams(params: PageLoadParams) {
        overrideLoadParams(params)
    }

    private fun buildUnlockParams(
        chapterNumber: Int,
        silent: Boolean,
        force: Boolean = false,
        manual: Boolean = false,
        source: Int = 0
    ): UnlockParams = UnlockParams().apply {
        setChapterNumber(chapterNumber)
        setSilent(silent)
        setForce(force)
        setManual(manual)
        setSource(source)
    }

    /**
     * Opens a chapter for preloading, spaced per chapter by callFrequency unless force is set.
     */
    fun preloadChapters(
        chaId: Int,
        loadCount: Int = 0,
        force: Boolean
    ) {
        val bookId = this.bookManager.getBookId()
        val frequencyControl = System.currentTimeMillis()

        // A chapter number of 0 or below never preloads. updateIfIntervalElapsed is evaluated only
        // when force is false.
        if (chaId > 0 && (force || callFrequency.updateIfIntervalElapsed(chaId, frequencyControl))) {
            var chapter: Chapter? = chapterRepository.getChapter(bookId, chaId)
            val hasChapter = chapter != null
            chapter = chapter ?: findChapter(chaId)
            // An unknown chapter past the end of the book is only logged.
            if (chapter == null && (this.bookManager.getCurrentChapterNumber() + 1) > this.bookManager.getChapterCount()) {
                logLastChapterRequest(bookId, chaId)
                return
            }
            // Chapters beyond the chapter count, or unknown ones, are dropped. callback tells
            // openChapter whether a stored row existed.
            if (chaId <= this.bookManager.getChapterCount()) {
                if (chapter != null) {
                    openChapterIndexParams(
                        buildChapterParams(
                            chapter, chaId, needUnlock = true, callback = hasChapter,
                            loadCount = loadCount
                        )
                    )
                }
            }
        }
    }

    /**
     * A concurrent map; it is written at the start of each fetchChapterUnlock.
     */
    private val unlockStartTimes: MutableMap<Int, ChapterSecret> = ConcurrentHashMap<Int, ChapterSecret>()

    /**
     * The JvmName keeps this getter from clashing with getReaderManager() for Java callers.
     */
    @get:JvmName("readerManagerValue")
    val readerManager: BookManager = manger

    /**
     * Public list for the screens.
     */
    val chapterIndexes: MutableList<Int> = ArrayList<Int>()

    /**
     * Sends one unlock request and applies its side effects: the 602 price payload, flag 2,
     * purchase reports and the user's assets. The raw Result is returned and also posted to
     * unlockResultData.
     */
    suspend fun fetchChapterUnlock(chapterNumber: Int, priceLevel: Int, fromAutoUnlock: Boolean, source: String?, isFromReader: Boolean, adUnlock: Boolean, showRechargePage: Boolean): Result<ChapterUnlockBean> {
        Logger.d("ReaderViewModel", "Chapter start unlock chapter: " + chapterNumber)
        // Stamped before the request, so the map holds the request's start time.
        unlockStartTimes.put(chapterNumber, ChapterSecret(chapterNumber, AppUtils2.currentTimeMillis()))
        val vipBeforeUnlock = UserSession.isVip()
        // Mode 3 for an ad unlock, 2 for VIP-unlock books and 1 otherwise. Mode 2 also decides
        // whether updateContentFlag treats 602 as auto-pay.
        val mode = if (adUnlock) 3 else (if (readerManager.needsVipUnlock()) 2 else 1)

        // The request is sent without a loading indicator and may trigger the login flow.
        val response: Result<ChapterUnlockBean> = ApiFactory.getInstance().execute(showLoading = false, allowLogin = true) {
            requestChapterUnlock(it, mode, chapterNumber, false, "", fromAutoUnlock, 1)
        }
        // A 602 response carries the current price and user assets in its data
        val needVipRecharge = response.getCode() == 602

        // purchaseSuccess stays false unless a successful response lists a chapter bought through
        // VIP.
        var purchaseSuccess = false
        try {
            // The 602 payload, as JSON text, updates the manager's advert unlock, the chapter's
            // real price, the price cache and the wallet. Parse errors are caught and only
            // printed.
            if (needVipRecharge && response.getStrData() != null) {
                val bean = JsonUtils.fromJsonObject(response.getStrData().toString(), ChapterUnlockBean::class.java) as ChapterUnlockBean
                readerManager.advertUnlock = bean.priceData?.auc
                if (readerManager.findChapter(chapterNumber) != null) {
                    readerManager.updateChapterPrice(chapterNumber, bean.priceData?.realPrice)
                }
                chapterPriceManager.putChapterPrice(chapterNumber, bean.priceData, showRechargePage)
                handleUserAssetUnlock(bean.userAsset)

                // The page on screen is laid out again unless the recharge page is about to show
                // for another chapter.
                if (!showRechargePage || chapterNumber == readerManager.chapterNumber) {
                    refreshCurrentPage()
                }
                showLoadingState()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Only a success clears flag 2, so a 606 content flag stays on the chapter until a later
        // unlock works.
        if (response.isSuccess) {
            val bookSkuId = readerManager.bookSkuId
            ChapterRepository.getInstance().clearFlag(bookSkuId, chapterNumber, 2)
            Logger.d("ReaderViewModel", "解锁成功，移除FLAG_CONTENT_606: bookSkuId=" + bookSkuId + ", chapter=" + chapterNumber)

            // After an ad unlock the chapter price is fetched again, because the advert unlock
            // data changed.
            if (adUnlock) {
                readerManager.advertUnlock = response.getOrNull()?.auc
                refreshChapterPrice(createUnlockParams(chapterNumber))
            }

            val unlockBean = response.getOrNull()
            if (unlockBean != null) {
                val chapterList = unlockBean.chapterList
                // Only the first listed chapter decides whether the purchase was a VIP one.
                if (chapterList != null && chapterList.size > 0) {
                    purchaseSuccess = chapterList.get(0).isVipPurchase
                }
            }

            behaviorLocalManager.chapterPurchaseResult(true, chapterNumber = chapterNumber, isCoupon = purchaseSuccess, noAds = adUnlock)

            val error = AppErrorBehavior()
            error.errorCode = "10017"
            error.errorType = "result: true, adUnlock: $adUnlock, isVipPurchase: $purchaseSuccess, chapterNumber: $chapterNumber"
            BDBehaviorUtils.appError(error)

            // Outside VIP mode the reader controller is told the chapter was unlocked.
            if (mode != 2) {
                refreshBookState()
            }
        } else {
            // A failed ad unlock posts UiState(12).
            if (adUnlock) {
                showEmptyState()
            }
            // A missing message becomes an empty string, so updateContentFlag shows no toast for a
            // 606 without one.
            updateContentFlag(response.getCode(), response.getMessage().orEmpty(), chapterNumber, mode == 2)
            if (response.getCode() < 600) {
                val logMsg = "[长篇] skuId: " + readerManager.bookSkuId + ", chapterNum: " + chapterNumber + ", unlockType: " + mode + ", errorCode: " + response.getCode() + ", error: " + response.getMessage()
                LoginBehaviorReporter.reportError(logMsg)
            }

            val reason = response.getMessage() + "-" + response.getCode()
            behaviorLocalManager.chapterPurchaseResult(false, reason, chapterNumber, readerManager.needsVipUnlock() && !needVipRecharge, adUnlock)

            val error = AppErrorBehavior()
            error.errorCode = "10017"
            error.errorType = "result: false, adUnlock: $adUnlock, isVipPurchase: $purchaseSuccess, chapterNumber: $chapterNumber"
            error.errorReason = reason
            BDBehaviorUtils.appError(error)
        }

        // A user who was VIP before the call and isn't after it, while reading a VIP book, gets
        // the expiry tip.
        if (vipBeforeUnlock && readerManager.isVipBook() && !UserSession.isVip()) {
            showVipUnlockTip()
        }

        // postValue from the IO coroutine, so observers get the result on the main thread.
        launchIo {
            unlockResultData.postValue(response)
        }
        return response
    }

    /**
     * Asks for a chapter's unlock state and, with needStar, a price refresh and relayout.
     */
    suspend fun loadChapterParams(params: PageLoadParams, needStar: Boolean) {
        // Without needStar, a missing or readable chapter needs nothing.
        if (!needStar) {
            val chapter = params.chapter
            if (chapter == null || chapter.canRead()) {
                return
            }
        }
        // Chapter numbers of 0 or below are ignored.
        if (params.pageCount > 0) {
            // needStar gives both forceRefresh and notify; an auto-scroll load is marked as a
            // cache chapter.
            val request = createUnlockRequest(params.pageCount, params.isAutoScroll, needStar, needStar)
            awaitChapterUnlock(request)
        }
    }

    fun openNextChapter() {
        openChapterWithLock(readerManager.chapterNumber + 1, true)
    }


    /**
     * The price manager's state goes away with the view model.
     */
    public override fun onCleared() {
        super.onCleared()
        chapterPriceManager.reset()
    }

    /**
     * Asks for the chapter before chapterNumber when it has no content. preloadChapter drops
     * chapter 0, so chapter 1 preloads nothing.
     */
    fun preloadPreviousChapter(chapterNumber: Int) {
        val previous = chapterNumber - 1
        // Int.MAX_VALUE is passed as the page index.
        if (!readerManager.hasContent(previous)) {
            preloadChapter(previous, Int.MAX_VALUE)
        }
    }

    /**
     * Points the stored book at the sku in the params, sets the manager's current chapter at the
     * given offset and opens it.
     */
    fun onChapterPrepared(params: PageLoadParams) {
        val bookSkuId = params.bookId
        val chapterNumber = params.pageCount
        val sortOrder = params.sortOrder

        // An invalid sku does nothing.
        if (BookNavigator.isValidSkuId(bookSkuId)) {
            // The database work runs on IO. scheduleChapterLoad switches to Main for its layout.
            launchIo {
                val dbBook = getBookRepository().findBookById(readerManager.bookId)
                if (dbBook != null) {
                    dbBook.bookSkuId = bookSkuId
                    readerManager.updateBook(dbBook, chapterNumber)
                    // The layout is scheduled before the current chapter is replaced below. It
                    // runs later on Main and builds its params then.
                    scheduleChapterLoad(bookSkuId, chapterNumber, sortOrder)

                    // The stored row is used when the chapter file exists; otherwise a bare
                    // Chapter with the number and offset stands in. Both then open through
                    // openChapter.
                    if (ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber, 0)) {
                        val chapter = ChapterRepository.getInstance().getChapterOrNew(bookSkuId, chapterNumber)
                        chapter.chapterOffset = sortOrder
                        readerManager.setCurrentChapter(chapter)
                        openChapter(params)
                    } else {
                        val emptyChapter = Chapter()
                        emptyChapter.bookSkuId = bookSkuId
                        emptyChapter.chapterNumber = chapterNumber
                        emptyChapter.splitChapterNumber = chapterNumber
                        emptyChapter.chapterOffset = sortOrder
                        readerManager.setCurrentChapter(emptyChapter)
                        openChapter(params)
                    }
                } else {
                    // Without a stored book, a new Book carries the manager's book id (empty when
                    // null) and the sku.
                    val newBook = Book()
                    newBook.bookId = readerManager.bookId ?: ""
                    newBook.bookSkuId = bookSkuId
                    readerManager.updateBook(newBook, chapterNumber)
                    val chapter = Chapter()
                    chapter.bookSkuId = bookSkuId
                    chapter.chapterNumber = chapterNumber
                    chapter.splitChapterNumber = chapterNumber
                    chapter.chapterOffset = sortOrder
                    readerManager.setCurrentChapter(chapter)
                    scheduleChapterLoad(bookSkuId, chapterNumber, sortOrder)
                    openChapter(params)
                }
            }
        }
    }

    private var scrollType: Int = 0

    val behaviorCustomManagerProperty: BehaviorCustomManager
        get() = behaviorCustomManager

    val chapterPriceManagerProperty: BookChapterPriceManager
        get() = chapterPriceManager

    /**
     * Chapter numbers above 0 step back one. From chapter 1 this asks for 0, which openChapter
     * raises to 1, so chapter 1 opens again.
     */
    fun loadPreviousChapter() {
        if (bookManager.getChapterNumber() > 0) {
            openChapterWithLock(bookManager.getChapterNumber() - 1, true)
        }
    }

    /**
     * Unlocks the given chapter. A repeated request for the same chapter within three seconds is ignored.
     */

    suspend fun unlockChapter(unlockParams: UnlockParams): Boolean {
        // The 3 s repeat check applies only to free-lock requests that aren't loading. chapterMapB
        // is cleared in finally, so it only stops a second request while the first is in flight.
        if (!unlockParams.isLoading && unlockParams.isFreeLock && chapterMapB.containsKey(unlockParams.chapterNumber)) {
            if (AppUtils2.currentTimeMillis() - chapterMapB[unlockParams.chapterNumber]!!.unlockTime < 3000L)
                return false
        }

        // All paths below return through the finally, which clears the stamp and may reload the
        // chapter.
        try {
            Logger.info("ReaderViewModel", "Chapter unlock chapter: $unlockParams")
            // Stamped before the state check, so handleChapterResult skips its load timer while
            // the check runs.
            chapterMapB[unlockParams.chapterNumber] =
                ChapterSecret(unlockParams.chapterNumber, AppUtils2.currentTimeMillis())
            // Loading requests (retries, ad unlocks) skip the login and balance checks.
            if (!unlockParams.isLoading && !checkUnlockState(unlockParams)) {
                Logger.info("ReaderViewModel", "Chapter can not unlock chapter: $unlockParams")
                return false
            }
            // A locked request preloads the next chapter alongside the unlock.
            if (unlockParams.isLocked) {
                preloadNextChapter()
            }

            val unlockResponse = fetchChapterUnlock(
                unlockParams.chapterNumber,
                unlockParams.lockType,
                unlockParams.isAutoUnlock,
                unlockParams.unlockSource,
                unlockParams.isCoinLock,
                unlockParams.isSubscribeLock,
                unlockParams.isEnabled
            )
            // Success needs both a successful response and isResult true in its data.
            val success = unlockResponse.isSuccess && unlockResponse.getOrNull()?.isResult == true

            Logger.info("ReaderViewModel", "Chapter end unlock, state: $success, chapter: ${unlockParams.chapterNumber}")

            // nextChapterNumber is used here to carry the response code; the finally reads it to
            // test for 602.
            unlockParams.nextChapterNumber = unlockResponse.getCode()

            // The chapter list is refreshed only when the chapter is still locked locally, so a
            // chapter already readable keeps its stored secret.
            if (success) {
                val chapter = findChapter(unlockParams.chapterNumber)
                // findChapter looks in the manager's list, and in the directory cache for chapter
                // 1 or chapters beyond the list.
                if (chapter != null && !chapter.canRead()) {
                    updateChapterList(unlockParams, unlockResponse.getOrNull()?.chapterList)
                }
                unlockParams.unlockStatus.update(1)
                handleUnlockResult(unlockParams)
                // Exactly one controller callback runs: a subscribe unlock gets
                // onSubscribeUnlocked, any other unlock onChapterUnlocked. Failures there are
                // swallowed by runCatching.
                if (!unlockParams.isSubscribeLock) {
                    runCatching {
                        val activity = ActivityStack.getInstance().currentActivity()
                        if (activity is BookActivity) {
                            activity.readerController().onChapterUnlocked()
                        }
                    }
                }
                if (unlockParams.isSubscribeLock) {
                    runCatching {
                        val activity = ActivityStack.getInstance().currentActivity()
                        if (activity is BookActivity) {
                            activity.readerController().onSubscribeUnlocked()
                        }
                    }
                }
                // Reading reports are sent only for the chapter on screen.
                if (unlockParams.chapterNumber == bookManager.getChapterNumber()) {
                    BehaviorLocalManager.singleton().chapterReader(true, "", true)
                    val behavior = BookBehavior()
                    behavior.errorReason = ""
                    behavior.unlockSuccess = true
                    BDBehaviorUtils.bookReadChapter(behavior)
                }
                return true
            }

            // A 602 for an enabled coin lock on the current chapter (not member-free) keeps a copy
            // of the request and opens the recharge prompt through purchase state 103.
            if (!bookManager.isMemberFree() && unlockResponse.getCode() == 602 && unlockParams.isEnabled
                && unlockParams.chapterNumber == bookManager.getChapterNumber() && unlockParams.isCoinLock) {
                chapterUnlockInfo = copyParams(unlockParams)
                setUnlockParams(unlockParams)
                unlockParams.purchaseState = ChapterPurchaseState(103)
                handleUnlockResult(unlockParams)
            }
            // Every failed request ends with unlock status 2 passed to handleUnlockResult.
            unlockParams.unlockStatus.update(2)
            handleUnlockResult(unlockParams)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Removed on every exit, so the next request for the chapter is not held back.
            chapterMapB.remove(unlockParams.chapterNumber)
            // z is a free-lock request for the current chapter that failed with 602.
            val z = unlockParams.chapterNumber == bookManager.getChapterNumber() && unlockParams.isFreeLock &&
                    unlockParams.nextChapterNumber == 602
            // The chapter is reloaded for subscribe requests, for z, for a disabled locked
            // request, and for any non-602 outcome of a coin lock, a chapter near the current one
            // (MathUtils.isWithinRange, range 1) or a member-free book.
            if (unlockParams.isSubscribeLock || z || !unlockParams.isEnabled && unlockParams.isLocked
                || unlockParams.nextChapterNumber != 602 && (unlockParams.isCoinLock || MathUtils.isWithinRange(
                    unlockParams.chapterNumber,
                    bookManager.getChapterNumber(), 1) || bookManager.isMemberFree())) {
                refreshChapterUnlock()
            }
        }
        return false
    }

    /**
     * True with auto unlock off. With it on, true only for a balance of exactly 0; a missing
     * wallet gives false. For example, auto unlock on with balance 5 gives false.
     */
    fun isLoadingFinished(): Boolean {
        if (autoUnlockEnabled) {
            if (MyApp.getInstance().myAppViewModel.getWalletInfo()?.balance == 0) {
                return true
            }
            return false
        }
        return true
    }

    /**
     * Unlocks the chapter; when the balance is enough, it can also preload the next chapter first.
     */
    suspend fun checkAndUnlock(unlockParams: UnlockParams): Boolean {
        // The extra steps apply to coin locks, and to free locks or member-free books on the
        // current chapter.
        if (unlockParams.isCoinLock || (unlockParams.isFreeLock || bookManager.isMemberFree()) && unlockParams.chapterNumber == bookManager.getChapterNumber()) {
            // Outside member-free books, too low a balance goes straight to unlockChapter with no
            // preload. For example, balance 3 against price 10 skips the preload.
            if (!bookManager.isMemberFree()) {
                if ((MyApp.getInstance().myAppViewModel.getWalletInfo()?.balance ?: 0) < chapterPriceManager.getChapterRealPrice(
                        unlockParams.chapterNumber)) {
                    return unlockChapter(unlockParams)
                }
            }
            // The preload needs the config switch and a chapter that isn't the last.
            if (ReaderConfig.isPreloadEnabled() && !bookManager.isLastChapter()) {
                preloadNextChapter()
            }
        }
        // Every other case, including the ones that preloaded, ends in the same unlockChapter
        // call.
        return unlockChapter(unlockParams)
    }

    // 设置 LiveData 为 Cancelled 状态的辅助函数
    fun postReadingState(taskId: Int) {
        // taskId is stored as the Cancelled state's timestamp through the Int-to-Long extension at
        // the end of the class.
        val data = readingState
        val state = PageState.Cancelled
        state.setTimestamp(taskId)
        data.value = state
    }

    /**
     * 命中缓存则直接回调，否则在非自动滚动时走空章节处理
     */

    fun loadChapterDataInternal(
        loadParams: PageLoadParams,
        chapterId: String,
        chapterNo: Int,
        onSuccess: (Chapter) -> Unit
    ) {
        // The row is looked up by the id and number given, not by the manager's current chapter.
        val chapter = bookManager.findChapterInDb(chapterId, chapterNo)
        Logger.info("ReaderViewModel", "Book id $chapterId, chapterNumber: $chapterNo, cache: ${chapter != null}")

        // A miss during auto scroll is silent; otherwise UiState(7) is posted.
        chapter?.let(onSuccess) ?: run {
            if (!loadParams.isAutoScroll) {
                handleEmptyChapter()
            }
        }
    }

    /**
     * 获取下载章节价格
     */

    suspend fun getDownloadChapterPrice(chapterNumber: Int, count: Int, isRemaining: Boolean): Result<ChapterPriceResponseBean> {
        // A price request for the download screen. Unlike fetchChapterPrice, it leaves the manager
        // untouched and sends errors with ignoreError.
        Logger.info("ReaderViewModel", "Get download chapter price: chapterNumber=$chapterNumber, count=$count, isRemaining=$isRemaining")

        // ignoreError is passed to the network call; a failure is only logged below.
        val result = ApiFactory.getInstance().execute(ignoreError = true) { request ->

            val service = request.create(ChapterService::class.java)

            val bookId = getReaderManager().getBookSkuId()

            // The control group sends the number unchanged with 0 as the third argument; other
            // groups send the resolved number plus the original, as fetchChapterPrice does.
            val actualChapterNo = if (getReaderManager().isControlGroup()) chapterNumber else getReaderManager().resolveChapterNumber(chapterNumber)

            val actualBookId = if (getReaderManager().isControlGroup()) 0 else chapterNumber

            val groupType = getReaderManager().getGroupType()

            val testGroupFlag = getReaderManager().getTestGroupFlag()

            service.getChapterPrice(
                bookId,
                actualChapterNo,
                actualBookId,
                groupType,
                count,
                isRemaining,
                testGroupFlag
            )
        }

        // The failed Result is still returned to the caller.
        if (result.isFailure) {
            Logger.error("ReaderViewModel", "Failed to get download chapter price: code=${result.code}, error=${result.message}")
        }

        return result
    }

    // 缓存章节价格
    fun handleCurrentPayInternal(chapterNo: Int, info: ChapterPriceResponseBean) {
        // Stores the price for the chapter without touching the manager's chapter rows.
        chapterPriceManager.putChapterPrice(
            chapterNumber = chapterNo,
            chapterPrice = info
        )
    }


    /**
     * Mirrors the unlock response's assets into the wallet flow and the stored user.
     */
    suspend fun updateBalance(userAsset: ChapterUnlockBean.UserAsset?) {
        // A null asset block leaves the wallet and user unchanged.
        if (userAsset == null) {
            return
        }
        val userManager = UserManager.getInstance()
        val userBean = UserBean()
        val wallet = WalletInfoBean()
        wallet.setBonus(userAsset.getBonus())
        wallet.setCoins(userAsset.getCoins())
        // emit suspends until the wallet flow accepts the value, so this method is a suspend
        // function.
        MyApp.getInstance().myAppViewModel.getWalletInfoFlow().emit(wallet)
        userBean.setUnlimited(userAsset.isUnlimited())
        userBean.setBalanceCoins(userAsset.getCoins())
        userBean.setBalanceVouchers(userAsset.getBonus())
        userBean.setUnlimitedStatus(userAsset.getUnlimitedStatus())
        userBean.setUnlimitedExpireTime(userAsset.getUnlimitedExpireTime())
        userManager.updateUserInfo(userBean)
    }

    /**
     * Drops the cached entry and asks for the current chapter's load again.
     */
    fun reloadCurrentChapter() {
        // The entry is removed before the request so the load cannot use it.
        chapterCache.remove(bookManager.getChapterNumber())

        val chapterNo = bookManager.getChapterNumber()

        // The chapter is the current one, so requestLoad dispatches this at once instead of
        // deferring it.
        requestLoad(
            ReaderData(
                chapterNumber = chapterNo,
                state = ReaderData.STATE_1,
                loadType = 2,
                sourceType = 1,
                offset = 1,
                isModify = false,
                isCacheChapter = false
            )
        )

    }


    /**
     * Uses postValue even on the main thread; off it, the call moves to the main thread first.
     */
    fun postRefreshState(timestamp: Long) {
        if (AppExecutorUtil.isMainThread()) {
            // The off-main branch re-runs this method on the main thread and then takes this
            // branch.
            getMutableState().postValue(Result2.Refreshing.withTimestamp(timestamp))
        } else {
            AppExecutorUtil.executeOnMainThread(Runnable {
                postRefreshState(timestamp)
            })
        }
    }

    /**
     * Batches rapid requests for chapters other than the current one; a request for the current
     * chapter always runs at once.
     */
    fun requestLoad(loader: ReaderData) {
        val currentTime = System.currentTimeMillis()

        // A request for another chapter within 300 ms of the last handled one is deferred. Each
        // new one replaces the pending one, so only the last runs. For example, after a dispatch
        // at t=0, requests at 100 ms for chapter 6 and at 200 ms for chapter 7 leave only chapter
        // 7, run at 500 ms.
        val loadChapterNo = loader.number
        // 检查时间间隔
        if (abs(lastPlaybackTime - currentTime) <= 300L && loadChapterNo != bookManager.getChapterNumber()) {
            // 缓存最后一个任务
            pageLoader = loader

            handler.removeCallbacks(pendingRunnable)
            // 延迟执行最后一个任务
            handler.postDelayed(pendingRunnable, 300L)

        } else {
            // dispatchLoad clears pageLoader, so a runnable still queued from an earlier deferral
            // finds nothing to do.
            dispatchLoad(loader)
        }
    }

    fun clearChapterPriceOptions() {
        chapterPriceManager.clearOptionWrappers()
    }

    fun getCurrentPopup(): PopupShowResponseBean.Popup? {
        return nextPopup
    }

    /**
     * Marks a just-unlocked chapter readable in the manager's list, the directory cache and the
     * database, and stores its new secret.
     */
    fun updateUnlockedChapters(
        reqChapterNo: Int,
        chapterOrders: List<ChapterUnlockBean.ChapterOrder>?
    ) {
        // A null or empty order list returns before anything changes.
        if (chapterOrders.isNullOrEmpty()) {
            Logger.info("ReaderViewModel", "update chapter cache is empty.")
            return
        }

        // The list lookup is 0-based: chapter reqChapterNo is entry reqChapterNo - 1, when the
        // list is long enough.
        val localChapterNo = bookManager.getChapters()

        // 通过章节编号更新本地章节

        if (localChapterNo != null && localChapterNo.size >= reqChapterNo) {
            // The same row object the manager holds is changed in place.
            val chapter =
                localChapterNo.get(reqChapterNo - 1)

            chapter?.isUnlock = true
        }

        // 按章节序号建立 Map
        val chapterOrderMap = chapterOrders.associateBy {
            // associateBy keeps the last order for a duplicate chapter number.
            it.getOrder(bookManager.isControlGroup())
        }

        // The matching order's secret is used when there is one; otherwise the first order's, then
        // "".
        val chapterOrder = chapterOrderMap[reqChapterNo]
        // An empty secret is still written below, so the chapter counts as unlocked with no key.
        val secret = chapterOrder?.getSecret() ?: chapterOrders.firstOrNull()?.getSecret() ?: ""

        // An empty secret is reported, and the update goes on.
        if (TextUtils.isEmpty(secret)) {
            LoginBehaviorReporter.reportError("[长篇] unlock success but secret is empty.")
        }

        // 更新目录缓存中的章节
        val chapter = BookDirCache.getInstance().getChapter(BookKey(bookManager.getBookSkuId()), reqChapterNo)

        // The directory cache chapter is looked up by sku id.
        if (chapter != null) {
            chapter.isUnlock = true
            chapter.secret = secret
        }

        // 查章节编号对应的章节并更新
        if (bookManager.isChapterCachedAt(reqChapterNo)) {
            // The database row is updated only when the manager says the chapter is cached there.
            val dbChapter = chapterRepository.findChapter(bookManager.getBookId(), reqChapterNo)
            if (dbChapter != null) {
                dbChapter.isUnlock = true
                dbChapter.secret = secret
            }
            // insert runs even when no row was found.
            chapterRepository.insert(dbChapter)
        }


        // The unlocked list is appended only when the orders include the requested chapter.
        val unlockedOrder = chapterOrderMap[reqChapterNo]

        // The append needs the reader result's chapter list to be a MutableList; otherwise the
        // safe cast drops it.
        if (unlockedOrder != null) {

            // 添加解锁信息
            BookDirCache.getInstance().getReaderResult(BookKey(bookManager.getBookId()))
                ?.unlockedChapters?.chapters?.let { it as? MutableList<UnlockList> }?.add(
                    UnlockList(
                        unlockedOrder.getOrder(),
                        unlockedOrder.getIndex(),
                        "",
                        AppUtils2.currentTimeMillis().toString(),
                        unlockedOrder.getSecret(),
                        unlockedOrder.getPurchasedKind()
                    )
                )
        }


        // The whole chapter cache is dropped, so every chapter reloads with its new state.
        refreshChapterStatus()

        // 106 is posted on chapterUnlockState as the lock type, unlocked.
        dispatchChapterEvent(reqChapterNo, 106)
        // Every cached price is dropped after an unlock.
        refreshPayState()
    }

    fun clearChapter(chapterNo: Int) {
        bookManager.clearChapter(chapterNo)
    }

    /***
     * 意外错误章节构造
     * 查询失败时错误作假
     *
     * @param chapterNo 当前章节编号
     */

    fun createPlaceholderChapter(chapterNo: Int): Chapter {
        val chapterMap = bookManager.getChapterMap()
        val cachedChapter = chapterMap?.get(chapterNo)
        val fallbackName = MyApp.getInstance().currentActivity?.getString(R.string.no_results)
        val chapterName: String? = cachedChapter?.chapterNameNotNull ?: fallbackName

        val chapter = Chapter()
        chapter.chapterNumber = chapterNo
        chapter.title = chapterName

        return chapter
    }

    fun clearChapterAndMarkRead(chapterNo: Int) {
        clearChapter(chapterNo)
        val bookId = bookManager.getBookId()
        ChapterFileStore.markRead(bookId, chapterNo)
    }

    /***
     * 优先从章节列表中获取，取不到时查询目录缓存
     *
     * @param chapterNo 当前章节编号
     */

    fun findChapter(chapterNo: Int): Chapter? {
        // The list lookup applies only to chapter numbers 2 up to the list size. Chapter 1, and
        // any number beyond the list, comes from the directory cache.
        val chapter = if ((bookManager.getChapters()?.size ?: 0) >= chapterNo && chapterNo > 1)
            bookManager.getChapters()?.get(chapterNo - 1)
        else null
        // The directory lookup uses the book id.
        return chapter ?: BookDirCache.getInstance().getChapterById(bookManager.getBookId(), chapterNo)
    }

    var readerData: ReaderData? = null

    var pendingText: String? = null

    var status = 0

    val readerController = ReaderController()

    val popupShow: LiveData<PopupShowResponseBean> = MutableLiveData()


    /**
     * Reports the unlock kind (1 paid, 2 otherwise), then applies the orders here or hands them to
     * the cache-sync event stream.
     */
    fun updateChapterCache(unlockParams: UnlockParams, chapterUnlocks: List<ChapterUnlockBean.ChapterOrder>, applyLocally: Boolean) {
        // Reported before either branch runs.
        UnlockReporter.report(bookManager.getBookId(), if (unlockParams.isPaidUnlock) 1 else 2)
        // The local path runs synchronously; the event is emitted in a coroutine.
        if (applyLocally) {
            applyUnlockOrders(unlockParams.chapterNumber, chapterUnlocks)
        } else {
            // 通过全局事件流发布解锁结果
            viewModelLaunch({
                val events = MyApp.instance.cacheSyncViewModel.getEvents()
                val event = ChapterCacheEvent(bookManager.getBookSkuId())
                event.chapterCount = unlockParams.chapterNumber
                event.chapterOrders = chapterUnlocks
                events.emit(event)
            })
        }
    }

    /**
     * Lays out the manager's current chapter, or the chapter named in params, at the offset, scale
     * and mode the params hold when this is called.
     */
    fun loadChapterInternal(params: PageLoadParams) {
        // Captured now, so later changes to params (ReaderCallback and handleDownloadSuccess
        // rewrite them) don't move the layout.
        val offset = params.sortOrder
        val scale = params.scale
        val loadMode = params.loadMode
        Logger.info("ReaderViewModel", "开始排版 offset= $offset")
        val currentChapter = bookManager.getCurrentChapter()
        val chapterNumber = currentChapter?.chapterNumber ?: 0
        // A current chapter numbered 0 or below, as after openChapterDirect(params), stops here
        // without posting anything.
        if (chapterNumber <= 0) {
            return
        }
        // The chapter laid out (a neighbour too, e.g. the chapter-end card's) is the one fetched when it isn't on the device.
        loadChapter(params, bookManager.getBookSkuId(), params.chapter?.chapterNumber ?: chapterNumber) { loaded ->
            applyLayoutChapter(currentChapter, this, params, chapterNumber, loadMode, offset, scale, loaded)
        }
    }

    /**
     * After a purchase, marks the row and sends the chapter to the reader by the mode that fits.
     */
    fun onPurchaseSuccess(unlockParams: UnlockParams) {
        // The row updated is the manager's current chapter's.
        chapterRepository.updateUnlock(bookManager.getBookSkuId(), bookManager.getChapterNumber(), false)
        Logger.debug("ReaderViewModel", "purchase success, manager chapterNumber: ${bookManager.getChapterNumber()}, chapterNumber: ${unlockParams.chapterNumber}, cacheChapter: ${unlockParams.isCacheChapterFlag}")
        // Flip mode 2 goes through setChapterIndexWithCheck (code 104).
        when {
            // A neighbour unlocked as a free-lock cache chapter, or any neighbour in VIP-unlock
            // mode, is laid out again; other cases ask for code 107 through openChapterDirect.
            ReaderSettings.isFlipMode2() -> {
                setChapterIndexWithCheck(unlockParams.chapterNumber)
            }
            (unlockParams.isFreeLock && unlockParams.isCacheChapterFlag || bookManager.needsVipUnlock())
                    && bookManager.getChapterNumber() != unlockParams.chapterNumber -> {
                // A known chapter with an empty secret is downloaded again (forced, waiting for
                // content) so it gets its key. A null secret takes the other branch.
                val chapter = bookManager.findChapter(unlockParams.chapterNumber)
                if (chapter != null && chapter.secret?.isEmpty() == true) {
                    Logger.debug("ReaderViewModel", "unlock secret is empty.")
                    prepareChapter(unlockParams.chapterNumber)
                    val params = createPageLoadParams(chapter, unlockParams.chapterNumber, true, true)
                    params.forceReload = true
                    // prepareChapter has already laid out the chapter as current before this
                    // download.
                    bindBookSku(params)
                } else {
                    setChapterIndexWithCheck(unlockParams.chapterNumber)
                }
            }
            else -> {
                // 107 reaches the reader through unlockParamsLiveData.
                openChapterDirect(unlockParams.chapterNumber)
            }
        }
        // The chapter on screen also gets UiState(1).
        if (bookManager.getChapterNumber() == unlockParams.chapterNumber) {
            refreshLoadingState()
        }
    }

    /**
     * Lays the chapter out at page index 0, keeping the position.
     */
    fun reloadChapter(chapterNumber: Int) {
        loadChapterByNumber(chapterNumber, true, 0)
    }

    /**
     * Lays out a neighbouring chapter ahead of time, but only one whose content is already cached.
     */
    fun onPlaybackSuccess(params: PageLoadParams) {
        val chapterNumber = params.pageCount
        val bookSkuId = bookManager.getBookSkuId()
        // Chapter numbers of 0 or below, and uncached chapters, return here.
        if (!(bookManager.isChapterCached(chapterNumber) && chapterNumber > 0)) {
            Logger.info("ReaderViewModel", "章节存在，结束预排版")
            return
        }
        // The row comes from the repository, which creates a new row when none is stored.
        val chapter = ChapterRepository.getInstance().getChapterOrNew(bookSkuId, chapterNumber)
        // The chapter is cached, so loadChapter calls back at once with true, on the same thread.
        loadChapter(params, bookSkuId, chapterNumber) { loaded ->
            applyPlaybackChapter(chapter, this, params, chapterNumber, loaded)
        }
    }

    /**
     * 加载会员商品
     */

    fun fetchMemberProduct() {
        // Logged-out users get no request.
        if (!UserSession.isLoggedIn()) return
        viewModelLaunch({
            val response = ApiFactory.getInstance().execute { fetchMemberProduct(it) }.getOrNull()
            if (response != null) {
                // Only scene 13 counts; when no entry matches, null is posted.
                val memberProduct = response.firstOrNull { it?.scene == 13 }
                // postValue, so it can run from the launched coroutine's thread.
                memberProductLiveData.postValue(memberProduct)
                // A missing link is reported with the whole response.
                if (TextUtils.isEmpty(memberProduct?.linkUrl)) {
                    val errorBehavior = AppErrorBehavior()
                    errorBehavior.errorType = "Api"
                    errorBehavior.errorCode = "10012"
                    errorBehavior.errorReason = "member product linkUrl is empty, response=$response"
                    BDBehaviorUtils.appError(errorBehavior)
                }
            }
        })
    }

    /**
     * Lays the chapter out as current, then (outside flip mode 2) as a cached neighbour.
     */
    fun loadChapterFallback(pageParamsChapterNumber: Int) {
        // prepareChapter goes through loadChapterByNumber, which clears the load state first.
        prepareChapter(pageParamsChapterNumber)
        // Flip mode 2 instead posts code 105 and returns.
        if (ReaderSettings.isFlipMode2()) {
            openChapterIndex(pageParamsChapterNumber, 105)
            return
        }
        // The stored row, null when there is none, goes into the neighbour layout;
        // onPlaybackSuccess returns when the chapter isn't cached.
        onPlaybackSuccess(createPageLoadParams(chapterRepository.findChapter(bookManager.getBookSkuId(), pageParamsChapterNumber), pageParamsChapterNumber, true, false))
    }


    /**
     * Stricter than isUserLoggedIn(): it also needs a book that is neither in VIP-unlock mode nor
     * completed.
     */
    @get:JvmName("isUserLoggedInValue")
    val isUserLoggedIn: Boolean
        get() = UserSession.isLoggedIn() && !bookManager.needsVipUnlock() && !bookManager.isCompleted()

    // ---- members the reader's screens call ----

    /** How far the current page turn has gone (0 to 1), and its direction in pixels. */
    var flipProgress = 0f
        /**
         * Only updateFlipProgress sets these.
         */
        private set

    var flipDx = 0
        private set

    val unlockParams: MutableLiveData<UnlockParams>
        get() = unlockParamsLiveData

    /**
     * Stored as given, with no range check.
     */
    fun updateFlipProgress(dx: Int, offset: Float) {
        flipDx = dx
        flipProgress = offset
    }

    /** The progress bar moved: the chapter at that share of the book opens. */
    fun updateProgress(percent: Int) {
        // A book with no chapters ignores the move.
        val count = bookManager.getChapterCount()
        if (count <= 0) return
        // Rounds up, then clamps. For example, 50% of 7 chapters gives (350 + 99) / 100 = 4; 0%
        // gives 0, raised to 1; 100% gives 7.
        val chapterNumber = ((percent.coerceIn(0, 100) * count + 99) / 100).coerceIn(1, count)
        openChapter(chapterNumber)
    }

    fun jumpToChapter(chapterNumber: Int) {
        openChapter(chapterNumber)
    }

    /**
     * Code 0, so the posted unlock params have needNotify true.
     */
    fun openChapter2(index: Int) {
        openChapterIndex(index)
    }

    /**
     * Lays the chapter out as current, with its position kept and page index 0.
     */
    fun loadChapterAt(chapterNumber: Int) {
        loadChapterByNumber(chapterNumber)
    }

    /**
     * Same as loadChapterAt.
     */
    fun prepareChapter(chapterNumber: Int) {
        loadChapterByNumber(chapterNumber)
    }

    fun downloadChapter(chapterNumber: Int) {
        redownloadContent(chapterNumber, false)
    }

    /**
     * next runs the chapter-by-chapter preload search; otherwise the chapter before is preloaded.
     */
    fun flipChapter(chapterNumber: Int, next: Boolean) {
        if (next) moveToNextChapter(chapterNumber) else preloadPreviousChapter(chapterNumber)
    }

    fun clearChapterPrices() {
        clearChapterPriceOptions()
    }

    fun getChapterTimes(): MutableMap<Int, Long> = chapterLoadTimes

    /**
     * Both refresh methods drop the current chapter's cache entry and request its load again.
     */
    fun refreshBook() {
        reloadCurrentChapter()
    }

    fun refreshCurrentChapter() {
        reloadCurrentChapter()
    }

    fun resetCurrentPage() {
        resetState()
    }

    /** Back from the background: a recharge made meanwhile unlocks the chapter waiting for it. */
    fun checkRechargeStatus(source: Int) {
        // The resume path: the unlock runs only when the balance change made the chapter
        // affordable.
        rechargeUnlock(false)
    }

    fun reportReadChapter(chapterNumber: Int, opened: Boolean) {
        // Called from the opening's IO coroutine; the state's LiveData is set on the main thread.
        handler.post { postReadingStateIfNotH5Pay(chapterNumber) }
    }

    fun loadBookDetail(type: Int, bookId: String, bookSkuId: String) {
        // Reopens the book at the current chapter; openBook does nothing without a waiting book
        // detail.
        openBook(bookSkuId, bookManager.getChapterNumber())
    }

    fun getPopupList(): List<PopupShowResponseBean.Popup>? = popups

    /** A rewarded ad was watched to its end: the chapter opens again, now unlocked. */
    fun onAdUnlockCompleted() {
        unlockChapterByAd()
    }

    fun showLoading() {
        showLoadingState()
    }

    /**
     * Never returns null: a missing chapter becomes a placeholder titled from the chapter map or
     * the no-results string.
     */
    fun getChapterOrEmpty(chapterNumber: Int): Chapter = findChapter(chapterNumber) ?: createPlaceholderChapter(chapterNumber)

    /** Asks the reader screen to show the unlock dialog (its action 12). */
    fun showUnlockDialog(chapterNumber: Int, show: Boolean) {
        // Posted with postValue, so it can be called off the main thread; false does nothing.
        if (show) state3.postValue(UiState(12))
    }

    fun onRechargeUnlockTimeout() {
        showErrorState()
    }

    suspend fun updateUserAsset(userAsset: ChapterUnlockBean.UserAsset?) {
        updateBalance(userAsset)
    }

    /**
     * Java callers use this getter; the property's own getter has the JvmName readerManagerValue.
     */
    fun getReaderManager(): BookManager = readerManager

    /**
     * Points at chapterLoadTimes, so composeChapter's key-retry stamps and refreshChapterTimer's
     * stamps share one map.
     */
    @get:JvmName("getChapterTimesValue")
    private val chapterTimes: MutableMap<Int, Long>
        get() = chapterLoadTimes

    /**
     * A chapter's load result goes to the reader screen (BookActivity observes chapterData); a
     * failed one first lays out its error page (handleLoadError).
     */
    fun submitPageData(data: ReaderData) {
        // The error page is built on the caller's thread before the post.
        if (data.state == 2) handleLoadError(data)
        // postValue, so callers on any thread may submit. Several posts in a row before the main
        // thread runs deliver only the last.
        chapterData.postValue(data)
    }

    /**
     * Load parameters for a chapter of the open book: index is the chapter number, pageIndex the
     * place to open at (the text offset the layout reads, kept in sortOrder), progress how far into
     * the chapter (0 to 1, or -1), isSyn a load that waits for the chapter's content, force one
     * that skips the cached layout.
     */
    fun createLoadParams(
        chapter: Chapter? = null,
        index: Int = bookManager.getChapterNumber(),
        isSyn: Boolean = false,
        force: Boolean = false,
        pageIndex: Int = -1,
        loadType: Int = 1,
        position: Int = -1,
        progress: Float = -1f,
        skuId: String = bookManager.getBookSkuId(),
        limit: Int = -1
    ): PageLoadParams = PageLoadParams().apply {
        // Default arguments are evaluated on each call, so index and skuId follow the manager's
        // current chapter and sku.
        this.limit = limit
        bookId = skuId
        // Without a chapter, the manager's chapter for index is used; it can still be null.
        this.chapter = chapter ?: bookManager.findChapter(index)
        pageCount = index
        sortOrder = pageIndex
        loadMode = loadType
        this.position = position
        scale = progress
        prefetch = isSyn
        // force turns off the cached layout.
        loadCache = !force
    }

    /** Unlock parameters for a chapter; forceRefresh asks for its price again. */
    fun createUnlockParams(chapterNumber: Int, forceRefresh: Boolean = false, offset: Int = 0): UnlockParams = UnlockParams().apply {
        // The id comes from the manager; an unknown chapter gets whatever getChapterId returns for
        // it.
        this.chapterNumber = chapterNumber
        // The event code (101-108) the reader acts on; 0 leaves the free lock type.
        lockType = offset
        // needNotify is true for a forced refresh or for code 0. For example, code 104 without
        // forceRefresh gives false.
        chapterId = bookManager.getChapterId(chapterNumber)
        needNotify = forceRefresh || offset == 0
    }

    /**
     * Same as checkAndUnlock.
     */
    suspend fun verifyChapterPurchase(unlockParams: UnlockParams): Boolean = checkAndUnlock(unlockParams)

    @get:JvmName("isAutoUnlockEnabledProperty")
    val isAutoUnlockEnabled: Boolean
        get() = isAutoUnlockEnabled()

    /**
     * Converts the request, then follows overrideLoadParams.
     */
    fun loadChapterWithParams(request: ChapterRequest) {
        loadChapterWithParams(request.toLoadParams())
    }

    /** A chapter's price for the unlock view (count chapters from it; isRemaining: to the book's end). */
    suspend fun fetchChapterPriceAsync(chapterNumber: Int, count: Int = 1, isRemaining: Boolean = false): Result<ChapterPriceResponseBean> =
        fetchChapterPrice(chapterNumber, count, isRemaining, false)

    /** The price of one chapter asked again (after an ad unlock or a region change). */
    suspend fun getChapterPrice(chapterNumber: Int, clearBookRegion: Boolean = false): Result<ChapterPriceResponseBean> {
        // clearBookRegion drops every cached price before the new request.
        if (clearBookRegion) chapterPriceManager.clearChapterPrices()
        return fetchChapterPrice(chapterNumber, 1, false, false)
    }

    /** Not enough coins: the reader opens the recharge page for the chapter. */
    fun showRechargePanel(chapterNumber: Int) {
        // Without a book activity on the stack nothing opens.
        ActivityStack.getInstance().bookActivity?.openRechargePage(chapterNumber.toLong(), 0, 0)
    }

    /** The chapter's content is not on the device: it is downloaded, then the load goes on. */
    fun handleDownloadNeeded(params: PageLoadParams, listener: ReaderWorker.ChapterDownloadListener) {
        // The same listener receives the new download's result.
        readerWorker.downloadChapter(params, listener)
    }


    /** Chapters unlocked elsewhere (a cache sync, a batch unlock) are marked readable here. */
    fun applyUnlockOrders(chapterNumber: Int, chapterOrders: List<ChapterUnlockBean.ChapterOrder>?) {
        // Same as updateUnlockedChapters.
        updateUnlockedChapters(chapterNumber, chapterOrders)
    }

    // ---- Helpers the load, unlock and price paths above call. ----

    /** Unlock state of the chapter on screen. Kept off the activity's unlock events: the scroll view's
     *  download request (108) would reload the chapter there, whose preload requests it again, endlessly. */
    val chapterUnlockState: MutableLiveData<UnlockParams> by lazy { MutableLiveData<UnlockParams>() }

    /** Result of the last unlock request, for observers of the unlock dialog. */
    val unlockResultData: MutableLiveData<Result<ChapterUnlockBean>> by lazy { MutableLiveData() }

    /** Loading, cancelled or done state of the reading page. */
    val readingState: MutableLiveData<PageState> by lazy { MutableLiveData() }

    /**
     * Failure time per chapter, written by markChapterFailed.
     */
    private val failedChapters: MutableMap<Int, Long> = ConcurrentHashMap()

    /** Chapters whose comments were already asked for at a chapter end. */
    internal val commentChapterIds: MutableSet<String> = mutableSetOf()

    /** Whether the reader's current chapter (at idx) is bought, so neighbours may be preloaded. */
    fun checkChapterPurchase(idx: Int): Boolean = readerManager.isSectionPaid(idx)

    /** The data a server error carries (e.g. the 602 payload) as JSON text, if any. */
    private fun Result<*>.getStrData(): Any? = (exceptionOrNull() as? ServerException)?.data?.let { it as? String ?: JsonUtils.toJson(it) }

    fun createPageLoadParams(chapter: Chapter?, chapterNumber: Int, isSyn: Boolean, force: Boolean): PageLoadParams =
        createLoadParams(chapter, chapterNumber, isSyn = isSyn, force = force)

    fun openChapterDirect(chapterNumber: Int) {
        // 107: the reader lays the chapter out again from its content (as after an auto-pay unlock).
        openChapterIndex(chapterNumber, 107)
    }

    fun refreshLoadingState() {
        postLoadingState()
    }

    fun loadChapterByNumber(chapterNumber: Int, keepPosition: Boolean, pageIndex: Int) {
        clearLoadState()
        loadChapterInternal(createLoadParams(readerManager.findChapter(chapterNumber), chapterNumber, pageIndex = pageIndex, loadType = 6).apply {
            isKeepPosition = keepPosition
        })
    }

    /**
     * The chapter's content is made ready on the device (downloaded when it isn't), then onLoaded
     * gets whether the download came through; a failed download posts the error page.
     */
    fun loadChapter(params: PageLoadParams, bookSkuId: String, chapterNumber: Int, onLoaded: (Boolean) -> Unit) {
        // A cached chapter calls back at once on the caller's thread with true; no download
        // starts.
        if (readerManager.isChapterCached(chapterNumber)) {
            onLoaded(true)
            return
        }
        // The download carries the sku given, not necessarily the manager's.
        val request = createLoadParams(readerManager.findChapter(chapterNumber), chapterNumber, skuId = bookSkuId)
        readerWorker.downloadChapter(request, object : ReaderWorker.ChapterDownloadListener {
            override fun onResult(success: Boolean) {
                onLoaded(success)
            }

            // A further round reuses this listener, so onLoaded still runs at most once per
            // successful result.
            override fun onDownloadNeeded(params: PageLoadParams) {
                readerWorker.downloadChapter(params, this)
            }

            // A failed download never calls onLoaded; the error ReaderData (7 for network
            // failures, 3 otherwise) is the only outcome.
            override fun onError(error: Throwable) {
                val errorType = if (error is ConnectException || error is UnknownHostException) 7 else 3
                submitPageData(
                    ReaderData(
                        chapterNumber = chapterNumber,
                        state = 2,
                        errorType = errorType,
                        loadType = params.position,
                        isFileCached = params.isKeepPosition,
                        isDataCached = params.isShowTitle
                    )
                )
            }
        })
    }

    /** Lays out the chapter on screen at the saved offset (or progress) once its content is there. */
    private fun applyLayoutChapter(
        chapter: Chapter?,
        viewModel: BookViewModel,
        params: PageLoadParams,
        chapterNumber: Int,
        loadMode: Int,
        offset: Int,
        scale: Float,
        loaded: Boolean
    ) {
        // The manager's chapter is preferred over the one captured before the download; with
        // neither, nothing is laid out.
        val current = bookManager.findChapter(chapterNumber) ?: chapter ?: return
        // Whether the download came through decides whether the position is kept.
        params.isKeepPosition = loaded
        // A chapter not stored when the load was asked for, or unlocked since, is its stored row now (its lock state
        // reaches the auto unlock and the layout).
        if (params.chapter == null || params.chapter?.chapterNumber == current.chapterNumber) params.chapter = current
        Logger.info("ReaderViewModel", "layout chapter $chapterNumber, mode $loadMode")
        // The layout runs in the given view model's scope, so it stops when that view model is
        // cleared.
        viewModel.viewModelScope.launch {
            viewModel.composeChapter(params, current, chapterNumber, -1, offset, scale)
        }
    }

    /** Lays out a neighbouring chapter ahead of time once its content is there. */
    private fun applyPlaybackChapter(
        chapter: Chapter,
        viewModel: BookViewModel,
        params: PageLoadParams,
        chapterNumber: Int,
        loaded: Boolean
    ) {
        // A failed load already posted its error in loadChapter, so nothing more happens here.
        if (!loaded) return
        // composeCacheChapter reports the result as a cache chapter.
        viewModel.viewModelScope.launch {
            viewModel.composeCacheChapter(params, chapter, chapterNumber)
        }
    }

    @JvmName("readingMutableState")
    fun getMutableState(): MutableLiveData<PageState> = readingState

    /** Runs a chapter request now and stamps the time, so a burst right after it is deferred. */
    fun dispatchLoad(loader: ReaderData) {
        // The stamp opens a new 300 ms window in which requestLoad defers other chapters.
        lastPlaybackTime = System.currentTimeMillis()
        // Cleared before handling, so a deferred runnable firing later does nothing.
        pageLoader = null
        // Runs on the caller's thread; handleChapterResult sets chapterData with `.value`, so that
        // thread must be the main thread.
        handleChapterResult(loader)
    }

    private fun launchIo(block: suspend CoroutineScope.() -> Unit) {
        // Cancelled with viewModelScope.
        viewModelScope.launch(Dispatchers.IO, block = block)
    }

    fun getBookRepository(): BookDataSource = bookRepository

    fun isUserLoggedIn(): Boolean = UserSession.isLoggedIn()

    /** The unlock info kept for the chapter on screen is replaced and observers are told. */
    fun updateChapterUnlockInfo(unlockParams: UnlockParams) {
        // All three are set together, so chapterUnlockInfo, getUnlockInfo() and observers see the
        // same object.
        chapterUnlockInfo = unlockParams
        unlockInfo = unlockParams
        // `.value` needs the main thread; refreshChapterPrice calls this inside
        // withContext(Dispatchers.Main).
        unlockParamsLiveData.value = unlockParams
    }

    /** A locked chapter may be unlocked on the way only with auto unlock on and a real chapter. */
    fun canLoadChapter(params: PageLoadParams): Boolean =
        params.pageCount > 0 && params.pageCount <= readerManager.getChapterCount() && needsAutoUnlock(params)

    /**
     * Same as canLoadChapter.
     */
    fun isChapterLoadable(params: PageLoadParams): Boolean = canLoadChapter(params)

    /** Auto unlock of a locked chapter; the unlocked content is downloaded again. */
    suspend fun unlockChapterAndReload(params: PageLoadParams) {
        // Nothing happens unless the auto unlock request succeeded.
        if (autoUnlockIfNeeded(params)) {
            // The unlocked content is fetched, then the layout goes on with the stored row.
            suspendCancellableCoroutine { done ->
                readerWorker.downloadChapter(createLoadParams(null, params.pageCount), object : ReaderWorker.ChapterDownloadListener {
                    // The coroutine stays suspended until the download reports success or an
                    // error.
                    override fun onResult(success: Boolean) = done.resume(success)
                    // A failed download resumes with false, and the steps below still run.
                    override fun onError(error: Throwable) = done.resume(false)
                    override fun onDownloadNeeded(params: PageLoadParams) = readerWorker.downloadChapter(params, this)
                })
            }
            // The row is marked unlocked and read back on IO. The successful unlock decides this,
            // not the download result.
            val stored = withContext(Dispatchers.IO) {
                // The row the download wrote again is the unlocked chapter's.
                chapterRepository.setChapterUnlocked(readerManager.getBookSkuId(), params.pageCount, true)
                chapterRepository.findChapter(readerManager.getBookSkuId(), params.pageCount)
            }
            // Without a stored row the params keep their chapter.
            if (stored != null) {
                params.chapter = stored
            }
        }
    }

    /**
     * Same as unlockChapterAndReload.
     */
    suspend fun unlockChapterIfNeeded(params: PageLoadParams) {
        unlockChapterAndReload(params)
    }

    /** The page shown after layout is remembered for progress and position checks. */
    fun updatePageState(params: PageLoadParams, progress: PageProgress) {
        // These are the values checkPositionChanged compares with next.
        checkedChapterNumber = params.pageCount
        // The request's position is stored, not the page index set by the layout.
        checkedPosition = params.position
        pageProgress = progress
    }

    /** Where the page on screen stands in its chapter, after the last layout. */
    var pageProgress: PageProgress? = null

    /** Marks when the last unlock retry began. */
    fun setTimestamp() {
        // Stamped by reUnlockChapter before its one-second wait.
        lastActionTime = AppUtils2.currentTimeMillis()
    }

    fun postChapterState(data: ReaderData) {
        // `.value`, so the main thread only.
        chapterData.value = data
    }

    fun loadChapterInternal(params: PageLoadParams, keepPosition: Boolean) {
        // Overwrites any isKeepPosition already in params.
        params.isKeepPosition = keepPosition
        loadChapterInternal(params)
    }

    /** Auto scroll goes on with the chapter just laid out. */
    fun startAutoScroll(params: PageLoadParams) {
        // Only auto-scroll loads move the scroll marker.
        if (params.isAutoScroll) {
            lastScrollPosition = params.pageCount
        }
    }

    fun markChapterFailed(chapterNumber: Int) {
        // The failure time is kept and the cached entry dropped.
        failedChapters[chapterNumber] = AppUtils2.currentTimeMillis()
        // hasChapterCache is false for the chapter from now on.
        chapterCache.remove(chapterNumber)
    }

    /** The chapter's key was refused: its cached key is dropped and the chapter downloaded again. */
    fun reloadSecretChapter(chapterNumber: Int, autoScroll: Boolean) {
        // The keys go first, so the forced download below cannot reuse them.
        invalidateChapterKey(chapterNumber)
        refreshChapterState(chapterNumber, autoScroll)
    }

    fun invalidateChapterKey(chapterNumber: Int) {
        // All three maps lose the chapter's entry.
        chapterSecrets.remove(chapterNumber)
        cachedSecrets.remove(chapterNumber)
        chapterCache.remove(chapterNumber)
    }

    fun refreshChapterState(chapterNumber: Int, autoScroll: Boolean) {
        // force skips the cached layout; ReaderCallback lays the chapter out again when the
        // download finishes.
        val params = createLoadParams(readerManager.findChapter(chapterNumber), chapterNumber, force = true)
        params.isAutoScroll = autoScroll
        // The callback is built with the manager's current sku.
        readerWorker.downloadChapter(params, ReaderCallback(params, this, readerManager.getBookSkuId()))
    }

    fun resetLoadState() {
        // isLoaded is true from here until the next clearLoadState.
        isLoaded = true
        lastLoadTime = AppUtils2.currentTimeMillis()
    }

    fun clearLoadState() {
        // Called before a new layout, so the counters start over.
        isLoaded = false
        loadCount = 0
    }

    fun resetPageState() {
        // With -1 stored, checkPositionChanged returns true on its next call.
        checkedChapterNumber = -1
        checkedPosition = -1
    }

    fun prefetchChapterPrice(chapterNumber: Int) {
        // Fetches only when no price is cached.
        asyncChapterPrice(chapterNumber)
    }

    /** The chapter is read again from the database, then laid out when asked to. */
    suspend fun awaitChapterFromDb(chapter: Chapter, notify: Boolean) {
        // A chapter with no stored row returns without changes.
        val stored = withContext(Dispatchers.IO) {
            chapterRepository.findChapter(readerManager.getBookSkuId(), chapter.chapterNumber)
        } ?: return
        // The manager's copy is replaced by the stored row before any layout.
        readerManager.updateChapter(stored)
        // Only the chapter on screen is laid out again, forced past the cached layout.
        if (notify && stored.chapterNumber == readerManager.getChapterNumber()) {
            loadChapterInternal(createLoadParams(stored, stored.chapterNumber, force = true))
        }
    }

    /**
     * Defaults: position -1, loadType -1 and page index 0.
     */
    fun createPageParams(
        chapter: Chapter?,
        chapterNumber: Int,
        position: Int = -1,
        loadType: Int = -1,
        pageIndex: Int = 0
    ): PageLoadParams = createLoadParams(chapter, chapterNumber, pageIndex = pageIndex, loadType = loadType, position = position)

    /**
     * A new params object for a chapter of the book.
     */
    fun buildPageParams(
        chapter: Chapter? = null,
        chapterNumber: Int,
        chapterSkuId: String = readerManager.getBookSkuId(),
        position: Int = -1,
        switchType: Int = -1,
        hasCloudShelf: Boolean = false,
        fixedChapterNum: Boolean = true
    ): PageLoadParams = createLoadParams(chapter, chapterNumber, skuId = chapterSkuId, position = position, loadType = switchType).apply {
        // A chapter number that isn't fixed keeps the position; hasCloudShelf shows the title.
        isKeepPosition = !fixedChapterNum
        isShowTitle = hasCloudShelf
    }

    /**
     * Overwrites the cached price for the chapter.
     */
    fun applyChapterPrice(chapterNumber: Int, price: ChapterPriceResponseBean?) {
        chapterPriceManager.updateChapterPrice(chapterNumber, price)
    }

    fun scrollToPage(pageIndex: Int) {
        // The page index is set first, so the word count read next is the new page's.
        readerManager.setPageIndex(pageIndex)
        // Laid out anew at the page read, so what came in after its layout (the chapter-end card) joins it.
        val position = readerManager.getPreviousPageWordCount()
        // The cached layout is cleared so the relayout below builds it again.
        readerManager.clearChapter(readerManager.getChapterNumber())
        loadChapter(-1, position)
    }

    fun renderChapter(params: PageLoadParams, callback: ChapterRenderer) {
        // Renders through composeWithCallback.
        composeWithCallback(params, callback)
    }

    fun retryDownload(params: PageLoadParams, listener: ReaderWorker.ChapterDownloadListener) {
        // The same listener gets the new download's result.
        readerWorker.downloadChapter(params, listener)
    }

    /** Purchase state 103 (too few coins for the chapter read): the recharge prompt, as the balance check logs it. */
    fun retryChapter(chapterNumber: Int) {
        // Opens the recharge page for the chapter; without a book activity nothing happens.
        showRechargePanel(chapterNumber)
    }

    fun reloadChapter(params: PageLoadParams) {
        // The position is always kept on this path.
        params.isKeepPosition = true
        loadChapterInternal(params)
    }

    fun loadChapterFallback(params: PageLoadParams, callback: ChapterRenderer? = null) {
        // With a renderer the chapter is downloaded and rendered; without one it is laid out
        // through loadChapterInternal.
        if (callback != null) {
            // A chapter not stored yet is fetched as the contents name it, then laid out.
            if (params.chapter == null) params.chapter = bookManager.getChapterMap()?.get(params.chapterNumber)
            // loadChapterPages renders nulls when the chapter map had no entry either.
            loadChapterPages(params, callback)
        } else {
            // The manager's current chapter is laid out unless params name another.
            loadChapterInternal(params)
        }
    }

    fun deliverChapter(params: PageLoadParams, callback: ChapterRenderer) {
        // Renders through composeWithCallback.
        composeWithCallback(params, callback)
    }

    fun openChapterIndexParams(params: PageLoadParams) {
        // Same as openChapter(params).
        openChapter(params)
    }

    fun overrideLoadParams(params: PageLoadParams) {
        // A request naming the book's sku opens that chapter (stored or fetched); one without
        // lays out the manager's current chapter again.
        if (BookNavigator.isValidSkuId(params.bookId)) onChapterPrepared(params) else loadChapterInternal(params)
    }

    fun bindBookSku(params: PageLoadParams) {
        // Needs params.chapter and its sku; otherwise nothing happens.
        loadSkuChapter(params)
    }

    fun loadChapter(params: PageLoadParams, callback: ChapterRenderer) {
        // Downloads and renders through loadChapterPages.
        loadChapterPages(params, callback)
    }

    suspend fun loadNextChapterSuspend(params: PageLoadParams) {
        // needStar false: a readable chapter returns at once.
        loadChapterParams(params, false)
    }

    fun preloadChapter(chapterNumber: Int, pageIndex: Int) {
        // Numbers outside 1..chapter count are ignored. For example, chapter 0 from the first
        // chapter's neighbour check is dropped.
        if (chapterNumber <= 0 || chapterNumber > readerManager.getChapterCount()) return
        val params = createLoadParams(readerManager.findChapter(chapterNumber), chapterNumber, isSyn = true, pageIndex = pageIndex)
        // The download is sent with a null listener, so its result reaches no callback here.
        readerWorker.downloadChapter(params, null)
    }

    fun preloadNextChapter() {
        // The next chapter is preloaded at page 0 when it has no content; past the last chapter,
        // preloadChapter ignores it.
        val next = readerManager.getChapterNumber() + 1
        if (!readerManager.hasContent(next)) preloadChapter(next, 0)
    }

    fun postChapterLocked(chapterNumber: Int, isLocked: Boolean) {
        // Lock type 0.
        postChapterState(chapterNumber, 0, isLocked)
    }

    fun resetAdUnlockState() {
        // Both are cleared together, so a pending recharge unlock does not run after the ad
        // unlock.
        pendingUnlockChapter = -1
        pendingUnlockParams = null
    }

    suspend fun unlockWithAd(unlockParams: UnlockParams) {
        // Lock type 2 replaces whatever the params carried.
        unlockParams.lockType = 2
        unlockChapter(unlockParams)
    }

    suspend fun unlockChapterPrice(unlockParams: UnlockParams) {
        refreshChapterPrice(unlockParams)
    }

    fun prepareUnlock(unlockParams: UnlockParams) {
        // Kept until resetAdUnlockState clears them.
        pendingUnlockChapter = unlockParams.chapterNumber
        pendingUnlockParams = unlockParams
    }

    suspend fun applyUnlockParams(unlockParams: UnlockParams) {
        // The Boolean result of checkAndUnlock is not passed on.
        checkAndUnlock(unlockParams)
    }

    fun createUnlockRequest(chapterNumber: Int, autoScroll: Boolean, forceRefresh: Boolean, notify: Boolean): UnlockParams =
        createUnlockParams(chapterNumber, forceRefresh).apply {
            // needNotify from createUnlockParams is overwritten here. For example, forceRefresh
            // false with notify false gives false, although code 0 alone would have given true.
            isCacheChapter = autoScroll
            needNotify = notify
        }


    fun refreshChapterTimer() {
        // Stamps the current chapter. composeChapter's key retry reads the same map, so this stamp
        // also holds back a retry for a minute.
        chapterLoadTimes[readerManager.getChapterNumber()] = AppUtils2.currentTimeMillis()
    }

    fun saveReadTime(time: Long) {
        // Posts Refreshing with the time; removeBookFromShelf passes 0.
        setPlaybackTimeDefault(time)
    }

    fun notifyChapterChanged() {
        // Posts the current chapter number on the same bus key that refreshChapterPrice uses.
        LiveEventBus.get("chapter_price_notify", Int::class.java).post(readerManager.getChapterNumber())
    }

    /**
     * The block for viewModelScope.launch in rechargeUnlock; it runs RechargeUnlockDelay on the
     * launched scope.
     */
    fun rechargeUnlockBlock(model: BookViewModel): suspend CoroutineScope.() -> Unit = {
        RechargeUnlockDelay(model).invoke(this)
    }

    fun handleUserAssetUnlock(userAsset: ChapterUnlockBean.UserAsset?) {
        // Runs updateBalance in viewModelScope, so the suspend emit does not block the caller.
        viewModelScope.launch { updateBalance(userAsset) }
    }

    fun refreshCurrentPage() {
        // Lays out the current chapter again at its word position, or at its page index when there
        // is none.
        reloadChapter()
    }

    fun refreshBookState() {
        // Tells the controller held here, not the activity's.
        readerController.onChapterUnlocked()
    }

    fun refreshChapterUnlock() {
        // Drops the current chapter's cache entry and requests its load.
        reloadCurrentChapter()
    }

    fun refreshChapterStatus() {
        // Every chapter's cache entry is dropped.
        chapterCache.clear()
    }

    fun refreshPayState() {
        // Every cached price is dropped.
        chapterPriceManager.clearChapterPrices()
    }

    /** VIP ran out while the unlock was running: the reader says so. */
    fun showVipUnlockTip() {
        // The toast shows only when the expiry preference is set and the user is not VIP.
        showVipExpiredToast()
    }

    fun scheduleChapterLoad(bookSkuId: String, chapterNumber: Int, offset: Int) {
        // Main is used so this can be called from onChapterPrepared's IO coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            loadChapterInternal(createLoadParams(readerManager.findChapter(chapterNumber), chapterNumber, pageIndex = offset, skuId = bookSkuId))
        }
    }

    fun updateChapterList(unlockParams: UnlockParams, chapterList: List<ChapterUnlockBean.ChapterOrder>?) {
        // Same as updateUnlockedChapters for the params' chapter.
        updateUnlockedChapters(unlockParams.chapterNumber, chapterList)
    }

    fun handleEmptyChapter() {
        // Posts UiState(7).
        postEmptyState()
    }

    /** The chapter's state (event, unlocked), not a reader event: the reader's 106 opens the contents. */
    fun dispatchChapterEvent(chapterNumber: Int, event: Int) {
        // Posted on chapterUnlockState with event as the lock type, unlocked; `.value`, so the
        // main thread only.
        postChapterState(chapterNumber, event, false)
    }

    suspend fun loadCrtChapterContent(params: PageLoadParams, orderDensity: Int, statusDensity: Boolean) {
        // Delegates to handleCrtChapterLoad with the same arguments.
        handleCrtChapterLoad(params, orderDensity, statusDensity)
    }
}

/**
 * Widens the Int to the Long timestamp on the shared state object; postReadingState passes its
 * task id through here.
 */
private fun PageState.setTimestamp(value: Int) {
    timestamp = value.toLong()
}
