package com.brirevik.android.app.ui.page.book.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cache.BookCache
import com.brirevik.android.app.common.util.MainThreadHelper
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.ads.CallFrequencyModel
import app.ads.PageLoadParams
import app.ads.ReaderData
import app.ads.UiState
import app.ads.UnlockParams
import app.book.inject.ChapterRenderer
import app.bookshelf.BookshelfSync
import activity.stack.ActivityStack
import app.common.result.Result2

@HiltViewModel
class BookViewModel @Inject constructor(
    val bookManager: BookManager,
    val readerWorker: ReaderWorker,
    val chapterRepository: ChapterRepository,
    val bookRepository: BookRepository,
    val chapterPriceManager: BookChapterPriceManager,
    val behaviorLocalManager: BehaviorLocalManager,
    val behaviorCustomManager: BehaviorCustomManager,
    val callFrequency: CallFrequencyModel
) : BaseViewModel() {

    companion object

    var lastPlaybackTime: Long = 0

    fun setPlaybackTimeDefault(time: Long) {
        Logger.debug("ReaderViewModel", "show loading.")
        // The state is set directly when already on the main thread. Otherwise the same update is
        // posted to the main thread.
        if (MainThreadHelper.isMainThread()) {
            getFlowState().setValue(Result2.Refreshing.of(time))
        } else {
            MainThreadHelper.runOnMainThread {
                getFlowState().setValue(Result2.Refreshing.of(time))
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

    private var lastChapterNumber = 0
    fun getSelectedStatus(): Int {
        return lastChapterNumber
    }
    fun setSelectedStatus(chapterNumber: Int) {
        this.lastChapterNumber = chapterNumber
    }

    lateinit var bookDirManager: BookDirManager

    private var chapterUnlockInfo: UnlockParams? = null

    private var popup: PopupShowResponseBean.Popup? = null

    private var nextPopup: PopupShowResponseBean.Popup? = null

    fun getPopup(): PopupShowResponseBean.Popup? {
        return this.popup
    }

    fun setPopup(popup: PopupShowResponseBean.Popup?) {
        this.popup = popup
    }

    fun setSecondaryPopup(popup: PopupShowResponseBean.Popup?) {
        this.nextPopup = popup
    }

    fun openChapterDirect(params: PageLoadParams) {
        val chapterNumber = params.getOpenMode()
        val bookState = bookManager
        val chapter = Chapter()
        chapter.setChapterNumber(0)
        bookState.setCurrentChapter(chapter)
        if (chapterNumber == 1) {
            val chapterValue = ReaderData(null, 0, 1, 0, 0, 0, chapterNumber)
            postChapterState(chapterValue)
        } else {
            val chapterValue = ReaderData(null, 0, 1, 0, 0, 0, chapterNumber)
            postChapterState(chapterValue)
        }
    }

    private val uiStateLiveData by lazy { MutableLiveData<UiState>() }

    val mUnlockLiveData by lazy { MutableLiveData<UnlockParams>() }

    fun getUnlockLiveData(): MutableLiveData<UnlockParams> {
        return mUnlockLiveData
    }

    private fun loopDownloadAsync(params: PageLoadParams, callback: ReaderWorker.ChapterDownloadListener) {
        viewModelScope.launch {
            readerWorker.loadChapter(params, callback)
        }
    }

    /***
     * 购买成功后执行, 刷新DB, 加载章节内容
     */
    private fun handleUnlockResult(unlockParams: UnlockParams) {
        // Failed results are dropped. Among successes, only codes 1, 2 and 103 lead to any action.
        if (unlockParams.isSuccess()) {
            when (unlockParams.getResult().getCode()) {
                1 -> {
                    onPurchaseSuccess(unlockParams)
                }
                2 -> {
                    // This marks the manager's current chapter as unlocked, not the chapter
                    // carried in unlockParams. The chapter is reopened only under auto-pay and
                    // when both numbers match.
                    chapterRepository.setChapterUnlocked(bookManager.getBookId(), bookManager.getCurrentChapterNumber(), true)
                    if (bookManager.isAutoPay() && unlockParams.getChapterNumber() == bookManager.getCurrentChapterNumber()) {
                        openChapterIndex(bookManager.getCurrentChapterNumber(), 107)
                    }
                }
                103 -> {
                    // A retry happens only when the unlock result allows one.
                    if (unlockParams.canRetry()) {
                        retryChapter(unlockParams.getChapterNumber())
                    }
                }
            }
        }
    }

    private var popupList: List<PopupShowResponseBean.Popup>? = null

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
    }

    fun postUnlockParams(params: PageLoadParams) {
        if (needsAutoUnlock(params)) {
            // The unlock request is published only for chapters that qualify for auto-unlock.
            // Assigning value means this must run on the main thread.
            getUnlockLiveData().value = buildUnlockParams(params.getChapterNumber(), params.isSilent())
        }
    }

    /**
     * 仅当前章或下一章不可阅读, 且开启自动解锁时, 需要自动解锁
     */
    private fun needsAutoUnlock(params: PageLoadParams): Boolean {
        // Either the locally tracked switch or the book's own auto-pay setting turns auto-unlock
        // on. A missing chapter, or one that can already be read, never needs it.
        if (autoUnlockEnabled || bookManager.isAutoPay()) {
            val chapter = params.getChapter()
            if (chapter != null && !chapter.canRead()) {
                val chapterNumber = params.getChapterNumber()
                val currentChapterNumber = bookManager.getCurrentChapterNumber()
                // Only the current chapter or the one right after it qualifies. With the current
                // chapter at 5, chapters 5 and 6 can be auto-unlocked but 7 cannot.
                if (chapterNumber == currentChapterNumber || params.getChapterNumber() == bookManager.getCurrentChapterNumber() + 1) {
                    return true
                }
            }
        }
        return false
    }

    private suspend fun autoUnlockChapter(chapterNumber: Int): Boolean {
        // needUnlock is true only for a chapter ahead of the current one.
        return autoUnlockIfNeeded(
            buildChapterParams(findChapter(chapterNumber), chapterNumber, chapterNumber > bookManager.getCurrentChapterNumber())
        )
    }

    private suspend fun autoUnlockIfNeeded(params: PageLoadParams): Boolean {
        if (needsAutoUnlock(params)) {
            // Returns false without any unlock attempt when the chapter does not qualify.
            // Otherwise the result of unlockChapter is returned.
            Logger.info("ReaderViewModel", "排当前第 ${params.getChapterNumber()} 章前，需要自动解锁当前章节")
            val unlockParams = UnlockParams()
            unlockParams.setChapterNumber(params.getChapterNumber())
            unlockParams.setSilent(params.isSilent())
            return unlockChapter(unlockParams)
        }
        return false
    }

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

    fun asyncChapterPrice(chapterNumber: Int) {
        // A chapter whose price is already known is not fetched again. A failed fetch leaves
        // nothing stored, so a later call tries again.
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

    fun flowAutoUnlockSwitch(appBookId: String?) {
        val unlockSetting = AutoUnlockDataSource.getInstance().getAutoUnlock()
        // A null setting or switch keeps the previous value. The collector keeps updating the flag
        // for as long as the launched task runs.
        autoUnlockEnabled = unlockSetting?.getLockSwitch() ?: autoUnlockEnabled
        launchTask {
            AutoUnlockDataSource.getInstance().flowAutoUnlock().collect { unlock ->
                autoUnlockEnabled = unlock?.getLockSwitch() ?: autoUnlockEnabled
            }
        }
    }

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

    fun openChapterWithLock(chapterNumber: Int, callback: Boolean) {
        val num = bookManager.getChapterIndex(chapterNumber)
        // The caller's flag is stored as chapterParams, not callback. loadCount is 0 and loadSubId
        // is the manager's index for this chapter.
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

    fun removeBookFromShelf(requestId: Int, bookId: String, bookSkuId: String) {
        // The request id also overwrites the selected status returned by getSelectedStatus.
        this.lastChapterNumber = requestId
        behaviorCustomManager.bookOffline()
        saveReadTime(0L)
        BookCache.remove(bookSkuId)
        BookRepository.getInstance().setBookStatus(requestId, bookId)
        BookshelfSync.sync()
        BehaviorLocalManager.singleton().bookRemoveShelf(bookSkuId, "自动")
        // The removal dialog is shown on whichever activity is on top of the stack after the
        // cache, status, shelf sync and local record are all updated.
        BookRemovedDialog.newInstance(BookRemovedListener(bookSkuId)).show(ActivityStack.getInstance().currentActivity())
    }

    fun getState3(): MutableLiveData<UiState> {
        return this.uiStateLiveData
    }

    /**
     * Stays false until setAutoUnlockEnabled or flowAutoUnlockSwitch sets it.
     */
    private var autoUnlockEnabled: Boolean = false

    fun setAutoUnlockEnabled(enabled: Boolean) {
        autoUnlockEnabled = enabled
    }

    fun setUnlockParams(unlockParams: UnlockParams?) {
        this.chapterUnlockInfo = unlockParams
    }

    private var lastScrollPosition = 0

    fun loadChapterParams(refresh: Boolean, params: PageLoadParams, loadType: Int, callback: ChapterRenderer) {
        // Chapter numbers below 1 are clamped for the lookup, so 0 or -3 reads chapter 1. The
        // price path below still uses the unclamped number.
        val chapterNumber = max(params.getChapterNumber(), 1)
        val chapter: Chapter? = chapterRepository.getChapter(this.bookManager.getBookId(), chapterNumber)

        // The loading state is only pushed when nothing was found locally, the load is not silent,
        // and the caller asked for loading.
        if (chapter == null && !params.isSilent() && params.isShowLoading()) setPlaybackTimeDefault(300L)

        // Any loadType other than 1 answers the renderer at once with a price result, and the
        // chapter looked up above is not used.
        if (loadType != 1) {
            val chapterNumber1 = ReaderData(null, params.getChapterNumber(), 2, 3, 0, 0, params.getOpenMode(), 0, false, false, params.isBackward())
            val result = toPriceResult(chapterNumber1)
            callback.onResult(result.getContent(), result.getType(), chapterNumber1)
            return
        } else if (chapter != null) {
            params.setChapter(chapter)
            params.setSourceLabel(this.bookManager.getBookId())
            deliverChapter(params, callback)
        } else {
            loadChapterFallback(params, callback)
        }
    }

    /**
     * 跳过已加载的章节, 预加载下一个未加载的章节
     */
    fun moveToNextChapter(sub: Int, force: Boolean = false) {
        // This shadows the parameter, so the search starts one past the given chapter. Given 3,
        // with 4 and 5 loaded and a max loaded chapter of 6, the calls step through 4 and 5 and
        // stop at 6.
        val sub = sub + 1

        if (!this.bookManager.isChapterLoaded(sub)) {
            preloadChapters(sub, force = force)
        } else if (sub < this.bookManager.getMaxLoadedChapter()) {
            moveToNextChapter(sub)
        } else {
            // Once the loaded range is exhausted, fall back to whatever the manager reports as the
            // next chapter to load, and only preload it if it is not loaded yet.
            val nextLoadingPosition = this.bookManager.getNextChapterToLoad()
            if (!this.bookManager.isChapterLoaded(nextLoadingPosition)) {
                preloadChapters(nextLoadingPosition, force = force)
            }
        }
    }

    fun openChapter(params: PageLoadParams) {
        val chapterNumber = max(params.getChapterNumber(), 1)

        val chapter = chapterRepository.getChapter(this.bookManager.getBookId(), chapterNumber)
        // Unlike loadChapterParams, this does not check isShowLoading. Any non-silent open of an
        // uncached chapter shows loading.
        if (chapter == null && !params.isSilent()) setPlaybackTimeDefault(300L)

        if (chapter != null) {
            // The cached chapter becomes the manager's current chapter before it is opened, so
            // current-chapter checks in the auto-unlock logic see it.
            this.bookManager.setCurrentChapter(chapter)
            params.setChapter(chapter)
            params.setCallback(true)

            openChapterIndexParams(params)
        } else {
            loadChapterFallback(params)
        }
    }

    fun openChapterByNumber(params: Int) {
        openChapter(buildChapterParams(
            chapterNumber = params,
            loadCount = Int.MAX_VALUE,
            loadSubId = bookManager.getChapterIndex(params)
        ))
    }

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

    fun preloadChapters(
        chaId: Int,
        loadCount: Int = 0,
        force: Boolean
    ) {
        val bookId = this.bookManager.getBookId()
        val frequencyControl = System.currentTimeMillis()

        // Chapter ids of 0 or less are ignored. Without force, callFrequency decides per chapter
        // id and current time whether another request may go out now.
        if (chaId > 0 && (force || callFrequency.isAllowed(chaId, frequencyControl))) {
            var chapter: Chapter? = chapterRepository.getChapter(bookId, chaId)
            // This records whether the repository had the chapter before the findChapter fallback.
            // The result is passed on as the callback flag.
            val hasChapter = chapter != null
            chapter = chapter ?: findChapter(chaId)
            // If no chapter was found and the current chapter is already the last one, only the
            // request is logged and nothing is opened.
            if (chapter == null && (this.bookManager.getCurrentChapterNumber() + 1) > this.bookManager.getChapterCount()) {
                logLastChapterRequest(bookId, chaId)
                return
            }
            // A chapter number beyond the known chapter count is never opened, even if a chapter
            // object was found.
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
}
