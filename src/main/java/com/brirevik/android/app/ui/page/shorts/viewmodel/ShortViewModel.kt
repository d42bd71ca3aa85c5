/*
 * Drives the short-book reader screen on top of ShortManager, which holds the current book,
 * chapter and page index that these methods read and change. Loading runs through loadChapter:
 * downloadChapterUseCase on the IO dispatcher, then an optional price fetch, then
 * composeChapterPage. Unlocking runs through unlockChapter: unlockParamsAndWait marks the returned
 * chapters as unlocked in the manager, then the book's layout cache is cleared and a reload scene
 * is posted. Results reach the screen through LiveData: load results in dataLiveData, scene
 * commands as ShortUnlockParams whose lockState holds a SCENE_ code, loading and recharge states
 * as Result2, and layout completion. Neighbouring books are preloaded through preloadBook, and
 * preloadedBooks records which of them are ready.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.book.model.ShortChapterBuf
import app.common.result.Result2
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortLoadParams
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ShortUnlockParams
import app.reader.chapter.ViewEvent
import app.shorts.helper.ShortNavigationHelper
import app.user.UserSession
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.model.UnLockRequestBean
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.brirevik.android.app.ui.page.shorts.repository.ShortChapterRepository
import com.brirevik.android.app.ui.page.shorts.usecase.DownloadChapterUseCase
import com.brirevik.android.app.ui.page.shorts.usecase.UnlockChapterUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import javax.inject.Inject

/**
 * 短篇阅读页的 ViewModel：章节加载与排版、翻页定位、前后书预加载、价格与解锁。
 * The longer steps live next to this class as extension functions (composeChapterPage,
 * preloadAndComposeBook, loadAndAppendNextBook, ...); this class holds their state and events.
 */
@HiltViewModel
class ShortViewModel @Inject constructor(
    val savedStateHandle: SavedStateHandle,
    val manager: ShortManager,
    val chapterDataSource: ChapterRepository,
    val bookDataSource: BookDataSource,
    val chapterPriceManager: ShortChapterPriceManager,
    @get:JvmName("getMemberProductsManagerValue")
    val memberProductsManager: ShortMemberProductsManager,
    val behaviorManager: BehaviorLocalManager,
    @get:JvmName("getChapterRepositoryValue")
    val chapterRepository: ShortChapterRepository,
    val navigationHelper: ShortNavigationHelper,
    val downloadChapterUseCase: DownloadChapterUseCase,
    val unlockChapterUseCase: UnlockChapterUseCase,
) : BaseViewModel() {

    /**
     * The SCENE_ values travel in the lockState field of the ShortUnlockParams that postScene
     * emits.
     */
    companion object {
        const val TAG = "ShortViewModel"

        /** Scene commands (see ShortActivity.handleSceneCommand). */
        const val SCENE_PURCHASE = 101
        const val SCENE_SCROLL_TO_CHAPTER = 103
        const val SCENE_LOAD_SKU = 104
        const val SCENE_RELOAD_PAGE = 105
        const val SCENE_RELOAD_DIR = 106
        const val SCENE_RESTORE_PAGE = 107
        const val SCENE_RELOAD_BOOK = 108
    }

    /**
     * The JvmName renames on these properties keep their generated getters and setters from
     * clashing with the explicit getShortManager, getMemberProductsManager, getChapterRepository
     * and setDirManager functions below.
     */
    @get:JvmName("getShortManagerValue")
    val shortManager: ShortManager get() = manager
    @get:JvmName("getRoomRepositoryValue")
    val roomRepository: ChapterRepository get() = chapterDataSource
    val priceManager: ShortChapterPriceManager get() = chapterPriceManager
    /**
     * This is lateinit: it must be set through setDirManager before setUpdateDirTarget runs, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    @set:JvmName("setDirManagerValue")
    lateinit var dirManager: ShortDirManager

    /**
     * Main-looper handler used by showShortLoading and scheduleDelayed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Books whose pages are composed and ready for the feed. */
    val preloadedBooks: MutableSet<String> = HashSet()
    /**
     * Emptied together with pendingUnlocks by resetPendingState.
     */
    val pendingDownloads: MutableSet<String> = HashSet()
    val pendingUnlocks: MutableSet<String> = HashSet()
    val chapterLoadTimes: MutableMap<Int, Long> = HashMap()
    /**
     * Emptied by resetCheckTime.
     */
    val secretCheckTimes: MutableMap<Int, Long> = HashMap()
    val priceRequests: MutableMap<String, Deferred<*>> = HashMap()
    /**
     * Exposed as the live set through getChapterDownloads, so callers change this set directly.
     */
    private val chapterDownloads: MutableSet<Int> = HashSet()
    /**
     * Books whose layout went stale through updateChapterCache; clearDirtyBooks drops their
     * caches, and deleteBook removes a book from the set without waiting for that.
     */
    private val dirtyBooks: MutableSet<String> = HashSet()
    /**
     * Keyed by book id, so a later entry for the same book replaces the earlier one.
     */
    private val unlockReportParams = HashMap<String, ShortUnlockParams>()

    /** Recharge unlock in progress; reset when the wallet refresh is done. */
    val rechargeState = RechargeState()

    /**
     * Written through setChapterData, which picks setValue or postValue according to the calling
     * thread.
     */
    val dataLiveData = MutableLiveData<ChapterLoadData>()
    /**
     * Receives the same done flag as layoutDone in notifyLayoutDone.
     */
    val layoutState = MutableLiveData<Any?>()
    private val layoutDone = MutableLiveData<Boolean>()
    private val readerEventData = MutableLiveData<ViewEvent>()
    private val unlockEventData = MutableLiveData<ChapterLoadData>()
    private val rechargeEventData = MutableLiveData<Result2>()
    private val sceneCommandData = MutableLiveData<ShortUnlockParams>()
    val loadingState = MutableLiveData<Boolean>()

    /**
     * The last params given to setLoader; requestChapterUnlock reuses them and falls back to the
     * current book and chapter while this is still null.
     */
    private var loader: ShortUnlockParams? = null
    private var firstCheckIsDownload: Boolean = false
    private var updateDirTarget: Any? = null
    private var pageCommendData: Any? = null
    private var pageStayTimeData: Any? = null
    private var chapterInfo: Any? = null
    /**
     * -1 means no page is pending; moveToPage sets it and resetPages puts it back to -1.
     */
    private var pendingPageIndex: Int = -1
    /**
     * Wall-clock millis of the last user scroll; 0 means none since the last resetCheckTime.
     */
    private var lastCheckTime = 0L
    /**
     * refreshing is taken from each loadChapter call; appending is true between
     * appendNextBookStart and appendPreloadedBookComplete; refreshState clears both.
     */
    private var refreshing = false
    private var appending = false

    /**
     * A startTime of 0 goes with pending being false, the state reset() brings back.
     */
    class RechargeState {
        var pending = false
        var startTime = 0L

        fun reset() {
            pending = false
            startTime = 0L
        }
    }

    // ---- accessors the steps use ----

    fun getShortManager(): ShortManager = manager

    fun getRoomRepository(): ChapterRepository = chapterDataSource

    fun getChapterRepository(): ShortChapterRepository = chapterRepository

    fun getMemberProductsManager(): ShortMemberProductsManager = memberProductsManager

    fun setDirManager(dirManager: ShortDirManager) {
        this.dirManager = dirManager
    }

    fun getChapterDownloads(): MutableSet<Int> = chapterDownloads

    fun isLoggedIn(): Boolean = UserSession.isLoggedIn()

    fun isVipBook(bookSkuId: String): Boolean = manager.isVipBook(bookSkuId)

    fun findChapter(chapterNumber: Int): Chapter? = manager.findChapter(chapterNumber)

    /**
     * When the manager has no such chapter, a new Chapter is returned with only the current book's
     * sku id and the asked number filled in.
     */
    fun getChapterOrPlaceholder(chapterNumber: Int): Chapter =
        manager.findChapter(chapterNumber) ?: Chapter().also {
            it.bookSkuId = manager.bookSkuId
            it.chapterNumber = chapterNumber
        }

    /** The book status the progress save stores; -1 keeps the stored one (the reader changes none). */
    fun getPageIndex(): Int = -1

    // ---- events ----

    fun readerEvent(): LiveData<ViewEvent> = readerEventData

    fun unlockEvent(): LiveData<ChapterLoadData> = unlockEventData

    fun rechargeEvent(): LiveData<Result2> = rechargeEventData

    fun sceneCommand(): LiveData<ShortUnlockParams> = sceneCommandData

    fun layoutDoneLiveData(): LiveData<Boolean> = layoutDone

    /** Runs the block on the main thread, at once when already there; the block may suspend. */
    fun postToMain(block: suspend () -> Unit) {
        // Main.immediate runs the block at once up to its first suspension when the caller is
        // already on the main thread; the job belongs to viewModelScope, so it is cancelled when
        // the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Main.immediate) { block() }
    }

    /** Each load result reaches the screen: on the main thread it is set at once (posts would merge). */
    fun setChapterData(data: ChapterLoadData) {
        // Off the main thread only postValue may be used, because setValue requires the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) dataLiveData.value = data else dataLiveData.postValue(data)
    }

    /** Tells the screen the layout of the current chapter is done. */
    fun notifyLayoutDone(done: Boolean = true) {
        // Both flags are posted even from the main thread, so observers get them on a later pass
        // of the main loop.
        layoutDone.postValue(done)
        layoutState.postValue(done)
    }

    /**
     * Defaults to the current book and chapter. moveToPage passes a page index in the
     * chapterNumber slot, so the meaning of that field depends on the scene code.
     */
    private fun postScene(reason: Int, bookSkuId: String = manager.bookSkuId, chapterNumber: Int = manager.chapterNumber, cache: Boolean = false) {
        val params = createUnlockParams(bookSkuId, chapterNumber)
        params.lockState = reason
        params.isCacheChapter = cache
        sceneCommandData.postValue(params)
    }

    /** 10003 shows the loading page, 10005 hides it after [timestamp] ms, 10007 shows the guide. */
    private fun postRecharge(code: Int, message: String = "", timestamp: Long = 0L) {
        // Only the three named codes map to their own results; any other code falls to Cancelled,
        // including the CODE_CANCELLED that unlockChapter sends.
        val result = when (code) {
            Result2.CODE_REFRESHING -> Result2.Refreshing
            Result2.CODE_LOADING -> Result2.Loading
            Result2.CODE_TIMEOUT -> Result2.Timeout
            else -> Result2.Cancelled
        }
        // unlockChapter puts the book id in message and the chapter number in the timestamp slot.
        result.message = message
        rechargeEventData.postValue(result.withTimestamp(timestamp))
    }

    fun showLoading() {
        loadingState.postValue(true)
        // Loading is reported twice: once as the boolean loadingState and once as a recharge
        // event.
        postRecharge(10003)
    }

    /** The book is open: the first-use guide (10007), as the reader's placeholder step posts it. */
    fun showLoading2() = postRecharge(Result2.CODE_TIMEOUT)

    fun showShortLoading(delayMillis: Long) {
        showLoading()
        // The hide event is queued behind work already on the main loop; the delay is sent inside
        // the event as its timestamp, not waited here.
        mainHandler.post { postRecharge(10005, timestamp = delayMillis) }
    }

    fun dismissLoading() {
        loadingState.postValue(false)
        postRecharge(10005)
    }

    fun postLoading() = showLoading()

    fun postLoaded() = dismissLoading()

    fun emitEvent15() {
        // Reloads the current page without touching the layout cache, unlike
        // emitRefresh_ForceGlobalRecompose, which clears the book's cache and posts the book
        // reload.
        postScene(SCENE_RELOAD_PAGE)
    }

    fun emitRefresh_ForceGlobalRecompose() {
        manager.clearComposeCacheForBook(manager.bookSkuId)
        postScene(SCENE_RELOAD_BOOK)
    }

    fun onActivityResult(eventId: Int) {
        // For example, eventId 108 posts SCENE_RELOAD_BOOK, 101 only hides the loading page, and
        // any other id, such as 105, posts SCENE_RELOAD_PAGE.
        when (eventId) {
            101 -> dismissLoading()
            108 -> postScene(SCENE_RELOAD_BOOK)
            else -> postScene(SCENE_RELOAD_PAGE)
        }
    }

    // ---- loading and unlocking ----

    fun createUnlockParams(bookSkuId: String, chapterNumber: Int): ShortUnlockParams {
        val params = ShortUnlockParams()
        // bookId holds the sku id passed in; unlockParamsAndWait resolves it to the server book
        // id.
        params.bookId = bookSkuId
        params.chapterNumber = chapterNumber
        return params
    }

    fun setLoader(params: ShortUnlockParams) {
        loader = params
        // Stores the params and starts the unlock at once; the stored copy lets
        // requestChapterUnlock retry later.
        viewModelScope.launch { unlockChapter(params) }
    }

    fun putUnlockReportParams(params: ShortUnlockParams) {
        unlockReportParams[params.bookId] = params
    }

    suspend fun unlockChapter(params: ShortUnlockParams) {
        val ok = unlockParamsAndWait(params)
        if (ok) {
            // The layout cache is cleared before the reload is posted, so the reload composes the
            // book afresh and does not reuse the pages laid out while the chapter was locked.
            manager.clearComposeCacheForBook(params.bookId)
            postScene(SCENE_RELOAD_BOOK, params.bookId, params.chapterNumber)
        } else if (params.price > 0) {
            // Refused at the price the paywall showed (too few coins): the recharge page (ShortActivity's
            // recharge event 10008). A check made without a tap (no price) leaves the paywall as it is.
            postRecharge(Result2.CODE_CANCELLED, params.bookId, params.chapterNumber.toLong())
        }
    }

    /** Unlocks the chapter of [params] and waits for the answer; true when it is readable now. */
    suspend fun unlockParamsAndWait(params: ShortUnlockParams): Boolean {
        val bean = UnLockRequestBean().apply {
            // One chapter is requested, starting at the given number, under the sku id the reader
            // uses and the book id the manager resolves from it.
            bookId = manager.resolveBookId(params.bookId)
            bookSkuId = params.bookId
            startOrder = params.chapterNumber
            count = 1
        }
        val result = unlockChapterUseCase.invoke(UnlockChapterUseCase.Params(bean, params.lockType))
        // The unlocked chapters become readable in the book's list, with their keys.
        result.getOrNull()?.chapterList?.forEach { c ->
            manager.getChapterByShortNumber(params.bookId, c.order)?.apply { isUnlock = true; secret = c.secret ?: secret }
        }
        // A successful call with a null body still counts as a failure.
        return result.isSuccess && result.getOrNull() != null
    }

    fun requestChapterUnlock() {
        val params = loader ?: createUnlockParams(manager.bookSkuId, manager.chapterNumber)
        viewModelScope.launch { unlockChapter(params) }
    }

    suspend fun handlePreChapter(chapterNumber: Int) {
        // A readable chapter causes no event; only a locked one posts the purchase scene for that
        // chapter.
        if (manager.isChapterLocked(manager.bookSkuId, chapterNumber)) {
            postScene(SCENE_PURCHASE, manager.bookSkuId, chapterNumber)
        }
    }

    /**
     * The chapter number always comes from the manager's current chapter, whatever book sku id is
     * passed.
     */
    suspend fun fetchChapterPrice(bookSkuId: String): Result<ChapterPriceResponseBean> =
        chapterRepository.getChapterPrice(bookSkuId, manager.chapterNumber)

    suspend fun fetchPriceInfo(bookId: String): Result<ChapterPriceResponseBean> =
        chapterRepository.getChapterPrice(bookId, manager.chapterNumber)

    suspend fun loadChapterPrice(bookSkuId: String): Result<ChapterPriceResponseBean> {
        val result = fetchChapterPrice(bookSkuId)
        // Only a successful answer is stored; a failure is returned to the caller untouched.
        result.getOrNull()?.let { chapterPriceManager.putPrice(bookSkuId, it) }
        return result
    }

    suspend fun loadMemberProducts(bookSkuId: String) {
        memberProductsManager.loadMemberProductIfNeeded(bookSkuId)
    }

    fun resetCheckTime() {
        // Together with clearing secretCheckTimes, this leaves no record of earlier scrolls or key
        // checks.
        lastCheckTime = 0L
        secretCheckTimes.clear()
    }

    fun loadChapterParams(params: ShortLoadParams) {
        viewModelScope.launch { loadChapter(params) }
    }

    /** Downloads the chapter's content if needed, then composes it. */
    suspend fun loadChapter(params: ShortLoadParams) {
        // Set before the download, and it stays set after the call until refreshState clears it.
        refreshing = params.isRefreshing
        // The repository's flag tells whether the start chapter differs from the current one, not
        // success: only a failed download (an exception) stops the composing.
        val ok = withContext(Dispatchers.IO) { downloadChapterUseCase(params) }.isSuccess
        if (!ok) {
            showLoadFailed()
            return
        }
        // A book with locked chapters shows its paywall price, as a preloaded book's does.
        if (isLoggedIn() && manager.lockedChapterCount(params.bookId) > 0) viewModelScope.launch { loadChapterPrice(params.bookId) }
        // The offset to open at rides in maxPages (see ShortActivity.updateReadingProgress); no page number is given.
        composeChapterPage(params.startPage, -1, params.maxPages, params.progress, params)
    }

    fun loadBookInfo(type: Int, bookId: String, bookSkuId: String) {
        // Both ids are set on the calling thread before the IO refresh starts, so the refresh
        // reads the new book.
        manager.setBookId(bookId)
        manager.setBookSkuId(bookSkuId)
        viewModelScope.launch(Dispatchers.IO) { manager.refreshCurrentBook() }
    }

    fun refreshBookInfo() {
        viewModelScope.launch(Dispatchers.IO) { manager.refreshCurrentBook() }
    }

    fun openBook(bookId: String?, chapterNumber: Int) {
        manager.setBookId(bookId)
        // The scene carries whatever sku id the manager holds once setBookId has run.
        postScene(SCENE_LOAD_SKU, manager.bookSkuId, chapterNumber)
    }

    fun reOpenChapter(refreshMode: Int) {
        manager.clearBookCache(manager.bookSkuId, manager.chapterNumber)
        // A nonzero refreshMode marks the reload as a cached chapter; for example, 0 posts
        // isCacheChapter false and 2 posts true.
        postScene(SCENE_RELOAD_BOOK, manager.bookSkuId, manager.chapterNumber, refreshMode != 0)
    }

    fun updateChapterInfo(info: Any?) {
        chapterInfo = info
    }

    fun updateChapterIndex(chapterIndex: Int) {
        manager.updateChapterNumber(chapterIndex)
    }

    fun selectChapter(target: ShortPageLocation) {
        manager.updateIndex(target, 1)
    }

    fun jumpToChapter(chapterNumber: Int) {
        postScene(SCENE_SCROLL_TO_CHAPTER, manager.bookSkuId, chapterNumber)
    }

    fun moveToChapter(chapterNumber: Int, isRelocation: Boolean = false) {
        // A relocation starts the new chapter at page 0, and the page index is reset before the
        // chapter number changes.
        if (isRelocation) manager.setPageIndex(0)
        manager.updateChapterNumber(chapterNumber)
        postScene(SCENE_SCROLL_TO_CHAPTER, manager.bookSkuId, chapterNumber)
    }

    fun moveToPreviousChapter() {
        // Chapter 1 has nothing before it and is left alone; chapter 3, for example, moves to
        // chapter 2 at page 0.
        if (manager.chapterNumber > 1) moveToChapter(manager.chapterNumber - 1, true)
    }

    fun moveToPage(pageIndex: Int, flip: Boolean = false) {
        pendingPageIndex = pageIndex
        manager.setPageIndex(pageIndex)
        // The page index travels in the scene's chapterNumber slot.
        postScene(SCENE_RESTORE_PAGE, manager.bookSkuId, pageIndex)
    }

    fun scrollToPage(offset: Int) {
        moveToPage(offset)
    }

    fun requestNextChapter() {
        val next = manager.chapterNumber + 1
        // Only moves when the manager says the next chapter can be loaded; for example, chapter 5
        // tries chapter 6.
        if (manager.canLoadChapter(next)) moveToChapter(next, true)
    }

    fun prepareVerticalJump() {
        manager.setPageIndex(0)
    }

    fun resetPages() {
        manager.setPageIndex(0)
        pendingPageIndex = -1
    }

    fun onUserScroll() {
        lastCheckTime = System.currentTimeMillis()
    }

    fun refreshCacheAhead() {
        // Does nothing when there is no next book or when it is already preloaded; the preload
        // result is ignored.
        val next = manager.getNextBookSkuId(manager.readingBookSkuId()) ?: return
        if (!isBookPreloaded(next)) preloadBook(next) {}
    }

    fun schedulePreload() = refreshCacheAhead()

    fun scheduleDelayed() {
        // Runs the look-ahead 500 ms later on the main thread.
        mainHandler.postDelayed({ refreshCacheAhead() }, 500L)
    }

    fun setFirstCheckIsDownload(value: Boolean) {
        firstCheckIsDownload = value
    }

    fun setUpdateDirTarget(value: Any?) {
        updateDirTarget = value
        // Needs dirManager to be set first (see setDirManager).
        dirManager.reloadReaderResult()
    }

    fun setPageCommendData(value: Any?) {
        pageCommendData = value
    }

    fun setPageStayTimeData(value: Any?) {
        pageStayTimeData = value
    }

    // ---- composition ----

    fun reComposeCurrent() {
        manager.clearComposeCacheForBook(manager.bookSkuId)
        postScene(SCENE_RELOAD_PAGE)
    }

    fun reComposeCurrentChapter(pageNumber: Int) {
        // The page index is set before the cache is cleared and the reload posted, so the reload
        // opens at pageNumber.
        manager.setPageIndex(pageNumber)
        reComposeCurrent()
    }

    fun reComposeWithOffset(pageNumber: Int) = reComposeCurrentChapter(pageNumber)

    /** Re-lays out the book and keeps the reader at about the same place ([progress] of the book). */
    fun reComposeWithFuzzyOffset(pageNumber: Int, progress: Float) {
        // The old page count is read before the cache is cleared, so it reflects the layout the
        // reader was on; it only serves to check that a layout existed.
        val pages = manager.getComposition(manager.bookSkuId)?.getPageCount() ?: 0
        manager.clearComposeCacheForBook(manager.bookSkuId)
        val composed = manager.composeBook(manager.bookSkuId)
        val total = manager.getComposition(manager.bookSkuId)?.getPageCount() ?: 0
        // For example, progress 0.5 with 201 new pages gives page 100, and 1.2 with 50 pages gives
        // 58, which is clamped to 49. When either layout is empty, pageNumber is used as it is.
        val target = if (pages > 0 && total > 0 && composed.isNotEmpty()) {
            (progress * (total - 1)).toInt().coerceIn(0, total - 1)
        } else pageNumber
        moveToPage(target)
    }

    fun composeChapterBuffer(bookSkuId: String): ShortChapterBuf {
        manager.composeBook(bookSkuId)
        // When the manager still has no composition, an empty buffer comes back in its place.
        return manager.getComposition(bookSkuId) ?: ShortChapterBuf()
    }

    fun computeChapterIndex(chapterBuf: ShortChapterBuf, chapterNumber: Int, offset: Int, isEmpty: Boolean): Int {
        // An empty book, or an offset of 0 or less, opens at the first page. Otherwise the page
        // found by chapter and offset is used; when none is found (a negative result), the page
        // found by offset alone is used, clamped to 0.
        if (isEmpty || offset <= 0) return 0
        val left = chapterBuf.findPageLeftAt(chapterNumber, offset)
        return if (left >= 0) left else chapterBuf.findPageIndex(offset).coerceAtLeast(0)
    }

    fun onBookChanged(bookId: String, chapterNumber: Int) {
        // An empty id, or the id already held, leaves the book as it is; the chapter number is
        // updated and layout done is posted in every case.
        if (bookId.isNotEmpty() && bookId != manager.bookId) manager.setBookId(bookId)
        manager.updateChapterNumber(chapterNumber)
        notifyLayoutDone(true)
    }

    fun clearLayoutCache() {
        manager.clearComposeCacheForBook(manager.bookSkuId)
    }

    fun clearBookCache() {
        manager.clearBookCache(manager.bookSkuId)
        // The book also leaves preloadedBooks, so isBookPreloaded reports false until it is
        // preloaded again.
        preloadedBooks.remove(manager.bookSkuId)
    }

    fun clearBook(bookSkuId: String) {
        manager.clearBookCache(bookSkuId)
        preloadedBooks.remove(bookSkuId)
    }

    fun deleteBook(bookSkuId: String) {
        clearBook(bookSkuId)
        // Also drops the book from dirtyBooks, so clearDirtyBooks will not clear it again.
        dirtyBooks.remove(bookSkuId)
    }

    fun clearDirtyBooks() {
        // clearBook does not touch dirtyBooks, so iterating and clearing the set afterwards is
        // ordered correctly.
        dirtyBooks.forEach { clearBook(it) }
        dirtyBooks.clear()
    }

    fun showLoadFailed() {
        dismissLoading()
        // The failure is reported against the manager's current chapter, not the chapter that was
        // asked for.
        setChapterData(ChapterLoadData(chapterNumber = manager.chapterNumber, state = ChapterLoadData.STATE_DOWNLOAD_FAILED))
    }

    fun showLoadError(params: ShortLoadParams, state: Int) {
        dismissLoading()
        // The reported chapter comes from params.startPage and the load type from
        // params.chapterIndex.
        setChapterData(ChapterLoadData(chapterNumber = params.startPage, state = state, loadType = params.chapterIndex))
    }

    fun showUnlockError(chapterNumber: Int, message: String?, refreshing: Boolean) {
        Logger.e(TAG, "unlock error at $chapterNumber: $message")
        // While a refresh is running, the loading state is left as it is; the purchase scene is
        // posted either way.
        if (!refreshing) dismissLoading()
        postScene(SCENE_PURCHASE, manager.bookSkuId, chapterNumber)
    }

    fun handleSecretInvalid(chapterNumber: Int, message: String?, refreshing: Boolean) {
        Logger.e(TAG, "secret invalid at $chapterNumber: $message")
        // Downloads again only this one chapter of the current book.
        viewModelScope.launch { redownloadContent(listOf(chapterNumber), manager.bookSkuId) }
    }

    fun refreshState() {
        appending = false
        refreshing = false
    }

    fun resetPendingState() {
        // Leaves refreshing as it is, unlike refreshState.
        pendingDownloads.clear()
        pendingUnlocks.clear()
        appending = false
    }

    /** When each chapter's catalog was last loaded; cleared when the book changes. */
    private val lastLoadTOCTimePerChapter: MutableMap<Int, Long> = HashMap()

    fun getLastLoadTOCTimePerChapter(): MutableMap<Int, Long> = lastLoadTOCTimePerChapter

    fun getDataLiveData(): LiveData<ChapterLoadData> = dataLiveData

    fun buildUnlockParams(bookSkuId: String, chapterNumber: Int): ShortUnlockParams =
        createUnlockParams(bookSkuId, chapterNumber)

    /** Chapters unlocked elsewhere (by the cache sync): their cached layout is stale. */
    fun updateChapterCache(params: ShortUnlockParams, chapterOrders: List<*>?) {
        // The book is marked dirty even when no orders are given; the price is reloaded only when
        // the list has entries.
        manager.clearComposeCacheForBook(params.bookId)
        dirtyBooks.add(params.bookId)
        if (chapterOrders.isNullOrEmpty()) return
        viewModelScope.launch { loadChapterPrice(params.bookId) }
    }

    fun handlePurchaseSuccess(params: ShortUnlockParams) {
        // An empty book id in the params falls back to the current book.
        val bookSkuId = params.bookId.ifEmpty { manager.bookSkuId }
        manager.clearUnlockDialogShown(bookSkuId)
        postScene(SCENE_RELOAD_BOOK, bookSkuId, params.chapterNumber, params.isCacheChapter)
    }

    /** Unlocks the book when its price is known, otherwise loads the price first. */
    fun unlockOrLoadPrevious(bookSkuId: String) {
        viewModelScope.launch {
            // With no stored price this call only loads it; a second call is needed to unlock.
            if (chapterPriceManager.hasPrice(bookSkuId)) {
                unlockChapter(createUnlockParams(bookSkuId, manager.chapterNumber))
            } else {
                loadChapterPrice(bookSkuId)
            }
        }
    }

    /** The book left the shelf on the server: the local record follows. */
    fun removeBookFromShelf(type: Int, book: com.brirevik.android.app.data.room.entity.Book?, bookId: String) {
        // A null book changes nothing. Otherwise the shelf flag is saved on the IO dispatcher
        // while the cache is cleared at once on the calling thread.
        book ?: return
        book.isAddBookShelf = false
        viewModelScope.launch(Dispatchers.IO) { bookDataSource.saveBook(book) }
        clearBook(book.bookSkuId)
    }

    // ---- neighbouring books ----

    fun isBookPreloaded(bookSkuId: String): Boolean = preloadedBooks.contains(bookSkuId) && manager.isBookComposed(bookSkuId)

    /** Loads, unlocks if it can, downloads and composes [bookSkuId]; [callback] gets true when pages exist. */
    fun preloadBook(bookSkuId: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            PreloadAndComposeBook(bookSkuId, this@ShortViewModel, callback).invoke(this)
        }
    }

    fun loadBook(bookSkuId: String, onResult: (Boolean) -> Unit) {
        // Moves the result onto the main thread, since preloadBook does not say where its callback
        // runs.
        preloadBook(bookSkuId) { ok -> postToMain { onResult(ok) } }
    }

    fun loadNextBook(onComplete: (Boolean, String, Int) -> Unit) {
        val next = manager.getNextBookSkuId(manager.readingBookSkuId())
        // With no next book, onComplete runs at once on the calling thread with false, an empty id
        // and 0; otherwise the third value is always 0 as well.
        if (next == null) {
            onComplete(false, "", 0)
            return
        }
        viewModelScope.launch {
            loadAndAppendNextBook(next, { ok -> onComplete(ok, next, 0) }, {})
        }
    }

    fun loadPrevBook(onComplete: (Boolean, String, Int) -> Unit) {
        val prev = manager.getPrevBookSkuId(manager.readingBookSkuId())
        // Same contract as loadNextBook, but for the book before the one being read.
        if (prev == null) {
            onComplete(false, "", 0)
            return
        }
        viewModelScope.launch {
            loadAndPrependPrevBook(prev) { ok -> onComplete(ok, prev, 0) }
        }
    }

    fun loadPrevBook(prevBookSkuId: String, onResult: (Boolean) -> Unit) {
        // Same as the overload above, but for a book id the caller already knows.
        viewModelScope.launch { loadAndPrependPrevBook(prevBookSkuId) { ok -> onResult(ok) } }
    }

    fun appendNextBookStart(onAppendStart: (() -> Unit)?) {
        appending = true
        onAppendStart?.invoke()
    }

    fun appendPreloadedBookComplete(onAppendComplete: ((Boolean) -> Unit)?) {
        appending = false
        // Always reports true.
        onAppendComplete?.invoke(true)
    }

    /** Load parameters that reopen a chapter of a book at a character offset. */
    fun createParams(
        bookSkuId: String,
        chapterNumber: Int,
        validOffset: Int,
        flipType: Int,
        isPrepend: Boolean,
        direction: Int
    ): ShortLoadParams = ShortLoadParams().apply {
        // The sku id goes in bookId, and both startPage and chapterIndex get the chapter number.
        // For example, createParams("x", 4, 1200, ...) gives startPage 4, chapterIndex 4 and
        // maxPages 1200.
        bookId = bookSkuId
        startPage = chapterNumber
        chapterIndex = chapterNumber
        maxPages = validOffset
        loadType = flipType
        isPrev = isPrepend
        sortType = direction
    }

    /**
     * Loads a book's chapter for the vertical list, then lays the book out and hands its
     * paragraphs back on the main thread (null when the layout fails), with the caller's mode.
     */
    fun loadChapter(
        params: ShortLoadParams,
        mode: Int,
        onLoaded: (List<app.book.model.ShortParagraphBuf>?, Int) -> Unit
    ) {
        viewModelScope.launch {
            // Runs the whole suspend load first, so composing starts only once loadChapter
            // returns, including after a failed download.
            loadChapter(params)
            val paragraphs = withContext(Dispatchers.Default) {
                // Any exception from composing becomes null for onLoaded rather than reaching
                // viewModelScope.
                runCatching { manager.composeBook(params.bookId) }.getOrNull()
            }
            onLoaded(paragraphs, mode)
        }
    }
}
