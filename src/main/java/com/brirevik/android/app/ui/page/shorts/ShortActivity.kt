/*
 * Runs the short-story reader screen: it reads the launch intent, picks a paged reader view or a
 * vertical list view, loads a book's contents and chapters through ShortManager and
 * ShortViewModel, and reacts to page, chapter and book changes with history saves, lock checks,
 * next-book preloads and reports. isInSwitchMode selects the vertical view, and iBookView points
 * at whichever view is active. loadData wires the view model's live data, the event bus and app
 * flows into handlers such as chapterDataChanged and handleSceneCommand. The book first opens when
 * the window's first pre-draw runs restoreBookFromCache. Several setters mirror the activity's
 * book and chapter fields into ShortManager.
 */
package com.brirevik.android.app.ui.page.shorts

import androidx.lifecycle.setViewTreeViewModelStoreOwner
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterLocator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookSourceNode
import com.brirevik.android.app.databinding.ActivityShortBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortBookPreloadManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDataPersistenceManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDialogManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortDirManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortGuideManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortRechargeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortScreenOnManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSettingChangeManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortSplitTimeManager
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortSceneViewModel
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortDirDialog
import com.brirevik.android.app.ui.page.shorts.widget.dialog.ShortMemberTestDialog
import dagger.hilt.android.AndroidEntryPoint
import app.layout.ReaderPaint
import app.common.result.Result2
import kb.IBookView
import listener.IShortActivity
import listener.IShortTouchEvent
import listener.ShortSettingChangedListener
import kotlinx.coroutines.launch
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortUnlockParams
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import app.shorts.inject.ShortsListener
import shortview.PageFlipListener
import shortview.PageSlideListener
import androidx.lifecycle.Observer
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.ui.page.shorts.manager.ShortChapterPriceManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import common.BoolUtils
import app.reader.setting.ReaderSettings
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ViewEvent
import shorts.utils.PageTurnUtils
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.scene.dialog.ShortExitDialog
import logging.Logger
import app.bookcopy.BookNavigator
import readerpage.ShortChapterInfo
import kotlinx.coroutines.delay
import activity.stack.ActivityStack
import android.view.MotionEvent
import app.reader.chapter.ShortLoadParams
import com.brirevik.android.app.ui.page.main.MainActivity
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import app.common.constant.LanguageConstant
import app.cache.PrefsManager
import app.reader.setting.ShortConfig
import android.text.TextUtils
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.manager.BookManager
import kotlin.math.max
import com.brirevik.android.app.ui.page.base.BaseActivity
import callback.ResultCallback
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.OneShotPreDrawListener
import app.book.model.ShortPageBuf
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import kotlin.jvm.internal.Ref.BooleanRef
import app.user.UserManager
import app.user.UserSession
import cache.ShortCacheManager
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import app.layout.ReaderSessionManager

@AndroidEntryPoint
class ShortActivity : Hilt_ShortActivity<ActivityShortBinding, ShortViewModel>(),
    PageFlipListener, PageSlideListener, ShortsListener, IShortActivity,
    ShortSettingChangedListener, IShortTouchEvent,
    ShortScreenOnManager.TimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * 书籍章节偏移量
     */
    public var offset = 0

    // 是否推荐书籍
    private var bookLoaded: Boolean = false

    // 来源等级
    var levelSource: Int = 0

    /**
     * 是否自动加入书架
     */
    private var autoAddShelf = false

    // 内容状态
    var intoState = 0

    /**
     * Set once handlePendingPageFlip has sent the operator-3 shelf report, so that report goes out
     * at most once per screen.
     */
    private var guideShown = false

    /**
     * 是否自动翻页
     */
    private var autoFlipping = false

    /**
     * 是否从推荐页跳转
     */
    private var isFromRecommend = false

    /**
     * The getter has a JVM name of its own because a property getter named getBehaviorLocalManager
     * would clash with the function of that name below; both return behaviorManager.
     */
    @get:JvmName("getBehaviorLocalManagerValue")
    val behaviorLocalManager: BehaviorLocalManager
        get() = behaviorManager

    /**
     * Set by onUserLeaveHint, but only after the first onStart. Any later onStart clears it, and
     * calls onReturnFromBackground only when it was set and the screen had started before.
     */
    private var isLoginPending = false

    // 保存切书前的 BookSourceNode，切回第一本书时恢复
    var bookSourceNode: BookSourceNode? = null

    /**
     * 是否为部分跳转模式
     */
    private var isInSwitchMode: Boolean = false

    /**
     * 当前页面索引
     */
    private var currentPageIndex = 0

    /** The page view in use after a switch to page mode; bookView below is the error view. */
    var pageView: View? = null
    /**
     * Set only by onReleased. Once true, isTouchAllowed rejects page touches, isPageReady (and so
     * canScrollNext) returns false, and onResume redraws the book view.
     */
    var isReleased: Boolean = false

    /**
     * Time in ms of the last shortBookReadProgress report from onBookSwitched, compared there
     * against the 5000 ms window.
     */
    private var lastProgressReportTime: Long = 0

    /**
     * The from->to sku pair of the last reported switch; a different pair reports at once,
     * whatever the time.
     */
    private var lastSwitchKey: String = ""

    /**
     * loadToc stamps it with the time each contents load starts.
     */
    private var lastRechargeTime: Long = 0

    //是否来自推荐tab
    private var fromRecommendedTab = false

    /**
     * 音频播放状态
     */
    private var audioPlaying = false

    /**
     * 冷启动返回推荐
     */
    private var fromSplashRecommend = false

    /**
     * Renamed on the JVM so the property getter does not clash with getReaderManager() below;
     * readerManager, bookManager, shortManager and getReaderManager() all return the same injected
     * manager.
     */
    @get:JvmName("getReaderManagerValue")
    val readerManager: ShortManager
        get() = manager

    val bookManager: ShortManager
        get() = manager

    /**
     * Another name for persistenceManager; reloadReaderState saves read history through it.
     */
    val bookViewManager: ShortDataPersistenceManager
        get() = persistenceManager

    /**
     * Another name for settingChangeManager.
     */
    val bookSceneManager: ShortSettingChangeManager
        get() = settingChangeManager

    /**
     * Injected. The getter's JVM name avoids a clash with getDialogManager(); getPageManager()
     * also returns this same instance.
     */
    @Inject
    @get:JvmName("getDialogManagerValue")
    lateinit var dialogManager: ShortDialogManager

    /**
     * Loads the table of contents and the short book list. initManagers registers it for lifecycle
     * events when it is a LifecycleObserver.
     */
    @Inject
    lateinit var dirManager: ShortDirManager

    /**
     * Shows the reader guide on recharge event 10007. While its guide is showing,
     * onTocLoadedFromCache skips the loading state.
     */
    @Inject
    lateinit var bookGuideManager: ShortGuideManager

    // 书籍预加载管理器
    val bookPreloadManager: ShortBookPreloadManager
        get() = preloadManager

    /**
     * Another name for mScreenOnManager; onTimeoutChanged forwards screen timeouts to it.
     */
    val screenOnManager: ShortScreenOnManager
        get() = mScreenOnManager

    /**
     * Another name for rechargeManager; openLink opens the VIP recharge flow through it.
     */
    val linkHandler: ShortRechargeManager
        get() = rechargeManager

    //阅读器View
    lateinit var iBookView: IBookView

    /**
     * Passed to attachReaderViews as the error view by onReaderAttached.
     */
    private var bookView2: View? = null

    /**
     * Cleared by hideErrorView through setErrorState. While true, getPageStyle gives the error
     * view style 1 instead of 0, and restoreBookFromCache reopens the intent's sku when the cached
     * book does not match.
     */
    private var isErrorShown = false  

    /**
     * Held so dismissMemberTestDialog can close it; onDestroy calls that before the dialog manager
     * is dismissed.
     */
    private var memberTestDialog: ShortMemberTestDialog? = null

    /**
     * Renamed on the JVM to avoid a clash with getActivityDelegate(). activityDelegate,
     * shortDelegate, immersiveHelper and both getter functions all return mDelegate.
     */
    @get:JvmName("getActivityDelegateValue")
    val activityDelegate: ShortActivityDelegate
        get() = mDelegate

    /**
     * Another name for mReadingSplitTimeManager, the reading-time tracker fed by touches, chapter
     * changes and lifecycle callbacks.
     */
    val splitTimeManager: ShortSplitTimeManager
        get() = mReadingSplitTimeManager

    /**
     * Inflated once, on first use. The synchronized lazy makes a concurrent first read wait for
     * that same inflation.
     */
    override val binding: ActivityShortBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityShortBinding.inflate(layoutInflater)
    }

    /**
     * Activity-scoped. shortViewModel below resolves to this same instance, because both ask
     * viewModels() for ShortViewModel under the default key.
     */
    override val viewModel: ShortViewModel by viewModels()

    /**
     * Scene view model for recommendations, author books and the delayed scene; onCreate observes
     * its recommendBooksLoaded data.
     */
    @get:JvmName("getSceneViewModelValue")
    val sceneViewModel by viewModels<ShortSceneViewModel>()

    // The injected helpers under the names the reader's parts use.
    val shortManager: ShortManager
        get() = manager

    /**
     * Renamed on the JVM to avoid a clash with getShortDelegate() below.
     */
    @get:JvmName("getShortDelegateValue")
    val shortDelegate: ShortActivityDelegate
        get() = mDelegate

    /**
     * Function forms of the properties above, each returning the same injected object.
     */
    fun getReaderManager(): ShortManager = manager

    fun getShortDelegate(): ShortActivityDelegate = mDelegate

    fun getSceneViewModel(): ShortSceneViewModel = sceneViewModel

    fun getReadingSplitTimeManager(): ShortSplitTimeManager = mReadingSplitTimeManager

    fun getSettingChangeManager(): ShortSettingChangeManager = settingChangeManager

    fun getDialogManager(): ShortDialogManager = dialogManager

    fun getBehaviorLocalManager(): BehaviorLocalManager = behaviorManager

    fun getRechargeManager(): ShortRechargeManager = rechargeManager

    // ---- asked by the collectors, widgets and menus ----

    /** Visibility the view being switched to gets, and the one the old view gets afterwards. */
    var pendingLoadState: Int = View.VISIBLE
    /**
     * Defaults: the view being switched to becomes VISIBLE and the old one GONE.
     */
    var hiddenViewVisibility: Int = View.GONE

    /**
     * Renamed on the JVM to avoid a clash with getReadingSplitTimeManager().
     */
    @get:JvmName("getReadingSplitTimeManagerValue")
    val readingSplitTimeManager: ShortSplitTimeManager
        get() = mReadingSplitTimeManager

    /** Puts the window into the reader's full-screen mode again (after the menu closes). */
    val immersiveHelper: ShortActivityDelegate
        get() = mDelegate

    /**
     * Delegates to getPageName(); the renamed getter keeps the property from clashing with that
     * function.
     */
    @get:JvmName("pageNameValue")
    val pageName: String
        get() = getPageName()

    /**
     * finish() is overridden to run onBeforeFinish first, so progress and reading time are saved
     * on this path.
     */
    fun closeReader() = finish()

    /** The settings menu changed the flip mode: the reader takes it on. */
    fun close() = onRefreshState()

    /**
     * loadData reads this flag: when it is true, the floating audio player is hidden and its audio
     * stopped.
     */
    fun applyPlayState(playing: Boolean) {
        audioPlaying = playing
    }

    fun setBookId(bookId: String?) {
        // A null id becomes an empty string here, while the manager receives the nullable value as
        // passed.
        this.bookId = bookId ?: ""
        manager.setBookId(bookId)
    }

    /**
     * Unlike syncChapterNumber, this writes zero and negative numbers too.
     */
    fun setChapterIndex(chapterNumber: Int) {
        this.chapterNumber = chapterNumber
        manager.updateChapterNumber(chapterNumber)
    }

    fun jumpToChapter(chapterNumber: Int) {
        // Hands the jump to the view model; the activity's chapterNumber is not changed here.
        viewModel.jumpToChapter(chapterNumber)
    }

    /** Opens [bookSkuId] in this reader: its contents first, then its chapter. */
    fun openBookBySku(bookSkuId: String) {
        // An empty sku returns before anything changes, so the field, the manager and the loaded
        // contents stay as they are.
        if (bookSkuId.isEmpty()) return
        this.bookSkuId = bookSkuId
        manager.setBookSkuId(bookSkuId)
        // Neither a reopen nor a forced reload. onTocLoaded then skips updateReadingProgress when
        // the chapter is already downloaded and its readability has not changed.
        loadToc(false, false)
    }

    /** Another book replaces this one ([type] 2) or comes in where there was none (1). */
    fun updateChapterTitle(bookSkuId: String, type: Int) {
        // With type 2, the outgoing book's data is cleared from the view model first; with any
        // other type, the new sku is simply opened.
        if (type == 2) viewModel.clearBook(this.bookSkuId)
        openBookBySku(bookSkuId)
    }

    fun resetBookState() {
        // Clears the manager's state, keeping what fromRecommendedTab asks the manager to keep,
        // and marks no chapter as loaded.
        manager.resetState(fromRecommendedTab)
        bookLoaded = false
    }

    /** Back from the reader: leave, or confirm first when the book has a leaving offer. */
    fun onSwipeFinished(isError: Boolean) {
        // With isError true the chapter reloads instead of navigating; either way exitOrConfirm
        // ends with the exit dialog or finish.
        exitOrConfirm(isError)
    }

    /**
     * Java-callable form of getBeginOffset.
     */
    fun computeBeginOffset(isFirst: Boolean): Int = getBeginOffset(isFirst)

    fun restartChapterLoad() = reopenCurrentChapter()

    fun setShowingDialog(dialog: ShortMemberTestDialog?) {
        // Replaces any held dialog reference without dismissing the old dialog.
        memberTestDialog = dialog
    }

    /** Makes sure the next book is on its way once the reader nears the end of this one. */
    fun ensureNextBookLoaded(reason: String) {
        // Uses the manager's reading sku and chapter. requestPreloadNextBookIfNeeded runs the
        // checks that may skip the preload.
        val sku = manager.readingBookSkuId()
        requestPreloadNextBookIfNeeded(reason, sku, manager.chapterNumber)
    }

    // ---- steps of the reader the merged parts call ----

    /** Set once the page-load timing was reported, so it is reported once. */
    private var loadReported = false
    /**
     * A pending delayed lock check. cancelChapterCheck cancels and clears it. scheduleChapterCheck
     * overwrites the reference, so onChapterChanged cancels first to keep only one check at a
     * time.
     */
    private var chapterCheckJob: kotlinx.coroutines.Job? = null
    /**
     * Observers already added to this lifecycle, so registerManager adds each one only once.
     */
    private val lifecycleManagers = ArrayList<androidx.lifecycle.LifecycleObserver>()

    /**
     * Returns loadReported; reportLoadPerformance uses it so the load-timing report is sent only
     * once.
     */
    val isPaused: Boolean
        get() = loadReported

    /**
     * reportLoadPerformance calls this with true after each report, whether the load succeeded or
     * not.
     */
    @JvmName("setPausedReported")
    fun setPaused(reported: Boolean) {
        loadReported = reported
    }

    /**
     * Same instance as bookGuideManager and adManager.
     */
    val guideManager: ShortGuideManager
        get() = bookGuideManager

    val shortDirManager: ShortDirManager
        get() = dirManager

    fun getBehaviorManager(): BehaviorLocalManager = behaviorManager

    /** Helpers that follow this screen's lifecycle. */
    private fun registerManager(manager: Any) {
        // A manager that is not a LifecycleObserver is skipped without error.
        val observer = manager as? androidx.lifecycle.LifecycleObserver ?: return
        // A manager already in the list is neither added again nor registered with the lifecycle
        // again.
        if (!lifecycleManagers.contains(observer)) {
            lifecycleManagers.add(observer)
            lifecycle.addObserver(observer)
        }
    }

    // visibility of the page view and vertical view in each mode
    private fun getFlipVisibility(): Int = View.GONE
    /**
     * Visibility helpers. The active reader view gets VISIBLE and the other GONE; flipVHChanged
     * uses INVISIBLE for a view that lays out before it shows.
     */
    private fun getPageVisibility(): Int = View.VISIBLE
    private fun invisibleVisibility(): Int = View.INVISIBLE
    private fun verticalHiddenVisibility(): Int = View.GONE
    /**
     * Returns View.GONE; showErrorView(false) hides the error stub with it.
     */
    private fun getGridColumns(): Int = View.GONE
    /**
     * Style number handed to bindErrorView: 1 while the error state is set, else 0.
     */
    private fun getPageStyle(): Int = if (isErrorShown) 1 else 0

    private fun calculatePageIndex(): Int = manager.pageIndex

    /**
     * Ready means a chapter has loaded and the reader has not been released; canScrollNext returns
     * this value.
     */
    private fun isPageReady(): Boolean = bookLoaded && !isReleased

    private fun isChapterLoaded(): Boolean = bookLoaded

    private fun setErrorState(shown: Boolean) {
        isErrorShown = shown
    }

    /**
     * Vertical mode reads the offset from the list's current-position triple; paged mode uses the
     * offset field. flipVHChanged calls this before it changes isInSwitchMode, so it reads the
     * mode being left.
     */
    private fun currentOffset(includeCurrentPage: Boolean): Int =
        if (isInSwitchMode) binding.readerVerticalView.currentPosition(includeCurrentPage).second else offset

    private fun getCurrentDisplayedChapterIndex(): Int = getDisplayedChapterIndex()

    private fun getLastBookSkuId(): String = manager.readingBookSkuId()

    /**
     * Keeps the chapter within the current book. With max 40, chapter 0 becomes 1 and 55 becomes
     * 40. With a max of 0 or less only the lower bound applies, so 55 stays 55.
     */
    private fun clampChapterNumber(chapterNumber: Int): Int {
        val max = manager.maxChapterNumber(manager.currentBookSkuId())
        return if (max > 0) chapterNumber.coerceIn(1, max) else chapterNumber.coerceAtLeast(1)
    }

    /**
     * A jump is a move of more than one chapter index either way: 3 to 5 or 5 to 3 is a jump, 3 to
     * 4 is not. onChapterChanged only logs the result.
     */
    private fun isChapterJump(from: ShortPageLocation, target: ShortPageLocation): Boolean =
        kotlin.math.abs(target.chapterIndex - from.chapterIndex) > 1

    /**
     * Only load type 2 counts; onPageUpdated uses this to decide whether to save the position and
     * reload.
     */
    private fun isCrossChapterLoad(loadType: Int): Boolean = loadType == 2

    private fun syncChapterNumber(chapterNumber: Int) {
        // Zero or negative numbers are ignored, so a missing chapter number never overwrites the
        // current one.
        if (chapterNumber > 0) {
            this.chapterNumber = chapterNumber
            manager.updateChapterNumber(chapterNumber)
        }
    }

    private fun updateMenu(show: Boolean) {
        // true opens the dialog manager's menu, false closes it.
        if (show) dialogManager.showMenu() else dialogManager.closeMenu()
    }

    /**
     * showLoading and setLoadingVisible call setLoading with true and false. loadToc's result
     * callback calls setLoadingVisible before anything else.
     */
    private fun showLoading() = setLoading(true)

    private fun setLoadingVisible() = setLoading(false)

    private fun loadNextPage() = turnNextPage()

    /**
     * Always uses the paged view; onKeyUp sends vertical mode to onShortsPrevZone itself.
     */
    private fun loadPrevPage() = binding.readerView.turnPrevPage()

    private fun turnNextPage() {
        // Vertical mode advances through onShortsShown, paged mode through toNextPage. Volume-down
        // and onLeftClick both end here.
        if (isInSwitchMode) binding.readerVerticalView.onShortsShown() else binding.readerView.toNextPage()
    }

    private fun retry() = reloadChapter()

    private fun reloadChapter() {
        // The manager drops the chapter first. The contents then load as a forced reopen, so
        // onTocLoaded always calls updateReadingProgress with load type 2.
        manager.reloadChapter()
        loadToc(true, true)
    }

    private fun loadChapterContent() = reloadChapter()

    private fun readAgain() {
        // Goes back to page index 0 and chapter 1. scrollToPage does nothing in vertical mode, so
        // there only the page index changes.
        manager.setPageIndex(0)
        scrollToChapter(1)
    }

    private fun scrollToChapter(chapterNumber: Int) = scrollToPage(chapterNumber, true)

    private fun restoreChapterPage(chapterNumber: Int) {
        // Restores the saved page for the manager's book before the paged view scrolls, without an
        // update.
        manager.restorePage(manager.getSavedPage(manager.bookSkuId))
        scrollToPage(chapterNumber, false)
    }

    private fun loadBookSku(bookSkuId: String, chapterNumber: Int, isCacheChapter: Boolean) {
        this.chapterNumber = chapterNumber
        manager.updateChapterNumber(chapterNumber)
        // A cached chapter uses refresh mode 0, otherwise 1. In vertical mode openBookSkuAt loads
        // at the manager's chapter and ignores the mode.
        openBookSkuAt(bookSkuId, if (isCacheChapter) 0 else 1, true)
    }

    private fun reloadBook(chapterNumber: Int) {
        // A zero or negative chapter leaves the current number; the contents then reload as a
        // forced reopen.
        syncChapterNumber(chapterNumber)
        loadToc(true, true)
    }

    private fun loadChapter(refreshMode: Int) = viewModel.reOpenChapter(refreshMode)

    private fun loadBookContent(useCache: Boolean) = refreshCurrentBook(useCache)

    private fun openOnlineBook(mode: Int, chapterNumber: Int) {
        // Only the activity's chapter is set here. Callers such as onTocLoadedFromCache and
        // openChapterIfReadable update the manager first.
        this.chapterNumber = chapterNumber
        viewModel.openBook(bookId, chapterNumber)
        // The chapter is loaded and shown with load type [mode], as onTocLoaded does after an online TOC.
        updateReadingProgress(mode, chapterNumber)
    }

    private fun applyToc(toc: TOCListModel) {
        // Only the manager's chapter list changes; onTocLoaded does the same and also notifies the
        // delegate.
        manager.setChapters(toc.chapters)
    }

    private fun updateToc(toc: TOCListModel?, refresh: Boolean, isReOpen: Boolean, cacheExists: Boolean, onlineData: Boolean) =
        onTocLoaded(toc, refresh, isReOpen, cacheExists, onlineData)

    private fun applyChapterData(data: ChapterLoadData) {
        viewModel.setChapterData(data)
    }

    private fun updateChapterDisplay(data: ChapterLoadData) {
        // A chapter number of 0 or less in the data is ignored; the chapter is marked loaded
        // either way.
        syncChapterNumber(data.chapterNumber)
        setChapterLoaded(true)
    }

    private fun showCatalog(fromMenu: Boolean, scrollToCurrent: Boolean) {
        // Both flags are ignored; the dialog always opens the same way.
        ShortDirDialog(this).show()
    }

    /**
     * Reader event 10 reloads the contents as a forced reopen.
     */
    private fun requestVerifyCode() = loadToc(true, true)

    private fun showNormalErrorDialog() = showErrorView(false)

    private fun addToBookShelf() {
        // Without a current book nothing happens. Otherwise the flag is set on the in-memory book
        // at once, and the save is launched on the IO dispatcher in lifecycleScope.
        val book = manager.getCurrentBook() ?: return
        book.isAddBookShelf = true
        lifecycleScope.launch(Dispatchers.IO) { BookDataSource.getInstance().saveBook(book) }
    }

    private fun onErrorRetryClick(view: View) = retry()

    private fun onErrorRootClick(view: View) = hideErrorView()

    /**
     * finishAfterTransition ends in finish(), so the override below still saves progress first.
     */
    private fun exitReader() = finishAfterTransition()

    private fun onBeforeFinish() {
        // Saves progress for the page on screen, then reading time, before the activity finishes.
        manager.saveReadProgress(currentPage)
        mReadingSplitTimeManager.save()
    }

    private fun handleOpenSuccess() {
        // A successful open from the recharge manager hides the error view and reloads the
        // contents as a forced reopen.
        hideErrorView()
        loadToc(true, true)
    }

    private fun handleOpenFailure() = showErrorView(false)

    private fun startPurchase(chapterIndex: Int, forward: Boolean) {
        // Nothing happens for an unlocked chapter; forward is not read.
        if (manager.isChapterLocked(manager.bookSkuId, chapterIndex)) {
            purchaseChapter(viewModel.createUnlockParams(manager.bookSkuId, chapterIndex))
        }
    }

    private fun cancelChapterCheck() {
        chapterCheckJob?.cancel()
        chapterCheckJob = null
    }

    /** After [delayMs] the chapter is checked for being locked, and purchase starts if it is. */
    private fun scheduleChapterCheck(reason: String, bookSkuId: String, chapterIndex: Int, delayMs: Long) {
        // Runs in lifecycleScope, so it stops with the screen. The lock test runs after the delay,
        // against the chapter's state at that moment; reason is not read.
        chapterCheckJob = lifecycleScope.launch {
            kotlinx.coroutines.delay(delayMs)
            if (manager.isChapterLocked(bookSkuId, chapterIndex)) {
                purchaseChapter(viewModel.createUnlockParams(bookSkuId, chapterIndex))
            }
        }
    }

    private fun scheduleNextBookPreload(reason: String, bookSkuId: String, chapterNumber: Int, delayMs: Long = 0L) {
        // No job is kept, so each call runs its own preload request; a zero delay skips the wait.
        lifecycleScope.launch {
            if (delayMs > 0) kotlinx.coroutines.delay(delayMs)
            requestPreloadNextBookIfNeeded(reason, bookSkuId, chapterNumber)
        }
    }

    private fun scheduleVerticalLoad(reason: String, bookSkuId: String?, chapterNumber: Int, delayMs: Long) {
        lifecycleScope.launch {
            kotlinx.coroutines.delay(delayMs)
            // A null sku falls back to the manager's sku, read after the delay, and the list
            // reloads the book with forceReload.
            binding.readerVerticalView.loadBookAt(bookSkuId ?: manager.bookSkuId, chapterNumber, forceReload = true)
        }
    }

    private fun relayoutChapter(chapterNumber: Int, offset: Int) {
        // Drops the reading book's composed layouts before the offset and chapter change, so the
        // next layout starts from the new position.
        manager.clearComposeCacheForBook(manager.readingBookSkuId())
        this.offset = offset
        syncChapterNumber(chapterNumber)
    }

    private fun reloadHorizontalBook(bookSkuId: String?, chapterNumber: Int) {
        // A null or empty sku keeps the manager's current book; the paged view resets to the
        // chapter before the reload.
        if (!bookSkuId.isNullOrEmpty()) manager.setBookSkuId(bookSkuId)
        binding.readerView.resetPage(chapterNumber)
        // The chapter is laid out again for the pages (its layout was cleared); the layout's end
        // shows the page view (flipVHChanged's layoutDone observer).
        updateReadingProgress(2, chapterNumber)
    }

    private fun applyLayoutSwitch() {
        // Shows the view for the current mode and redraws the paged view.
        updateReaderVisibility()
        binding.readerView.refreshPage()
    }

    private fun initReaderMode() {
        // Tells the manager whether the vertical list is in use.
        manager.setVerticalMode(isInSwitchMode)
    }

    private fun updateReaderMode(refresh: Boolean) {
        initReaderMode()
        updateReaderVisibility()
        // Mode and visibility always update; the paged view redraws only when refresh is true.
        if (refresh) binding.readerView.refreshPage()
    }

    private fun onFlipModeChanged(isVertical: Boolean) = flipVHChanged(isVertical)

    private fun refreshPageInfo() {
        manager.saveReadProgress()
    }

    private fun refreshPage(resetPages: Boolean, reload: Boolean) {
        // resetPages and reload are independent. With reload true the call goes through
        // reloadChapter; otherwise the paged view only redraws.
        if (resetPages) viewModel.resetPages()
        if (reload) reloadChapter() else binding.readerView.refreshPage()
    }

    private fun resetReaderView() {
        // Resets the vertical view only, whatever the current mode; chapterDataChanged calls it
        // after a paged first load.
        binding.readerVerticalView.resetReaderView()
    }

    private fun resetCurrentBook() {
        // Clears manager state without keeping the recommendation list, and clears the view
        // model's book cache.
        manager.resetState(false)
        viewModel.clearBookCache()
    }

    private fun switchToBook(bookSkuId: String) = openBookBySku(bookSkuId)

    /** The reader reached the end of this book: the next recommended one opens. */
    private fun switchToNextBook(reachedEnd: Boolean, animate: Boolean) {
        // Without a next sku nothing happens, and without reachedEnd the next book does not open;
        // animate is not read.
        val next = manager.getNextBookSkuId(manager.readingBookSkuId()) ?: return
        if (reachedEnd) openBookBySku(next)
    }

    private fun showNextBookPanel() {
        // The delegate records the panel as showing; onPageChanged checks that flag so the panel
        // shows only once.
        activityDelegate.setPanelShowing(true)
        sceneViewModel.stickPage()
    }

    private fun onFlipNext(from: ShortPageLocation, target: ShortPageLocation, chapterChanged: Boolean, bookSwitched: Boolean) {
        // A book switch takes precedence over a chapter change; with neither, nothing happens.
        if (bookSwitched) onBookSwitched(from.bookTitle, target.bookTitle, from, target)
        else if (chapterChanged) onCrossChapterTurn(from, target)
    }

    /**
     * Backward moves get the same handling as forward ones.
     */
    private fun onFlipPrev(from: ShortPageLocation, target: ShortPageLocation, chapterChanged: Boolean, bookSwitched: Boolean) =
        onFlipNext(from, target, chapterChanged, bookSwitched)

    private fun onCrossChapterTurn(from: ShortPageLocation, target: ShortPageLocation) {
        // The delegate and the reading-time tracker both learn of the chapter being left, taken
        // from from's chapter index.
        mDelegate.onChapterChanged(from, target, bookId2)
        mReadingSplitTimeManager.updateChapter(manager.chapterAt(from.chapterIndex))
    }

    private fun onScrollFinished() {
        manager.saveReadProgress()
    }

    private fun loadAuthorBooks() {
        // No request is made unless the current book has an author id.
        val authorId = manager.getCurrentBook()?.authorId
        if (!authorId.isNullOrEmpty()) sceneViewModel.requestAuthorBooks(authorId)
    }

    /** Whether moving from [fromBookSkuId] to [toBookSkuId] changes the book being read. */
    private fun changesBook(fromBookSkuId: String, toBookSkuId: String): Boolean =
        fromBookSkuId.isNotEmpty() && fromBookSkuId != toBookSkuId

    /** Makes [toBookSkuId] the book of this screen. */
    private fun setScreenBook(toBookSkuId: String) {
        // Resolves the book id for the sku through the manager, then runs the same source tracking
        // as any book switch.
        updateActivityBookInfo(toBookSkuId, manager.resolveBookId(toBookSkuId))
    }

    /** Keeps the screen on and the reader shown. */
    private fun keepReaderShown() {
        // Keeps the screen on (for the paged view in no-flip mode) and refreshes the active
        // reader.
        applyKeepScreenOn(true)
        updateVisibleReader()
    }

    /**
     * Reading time is always saved; when finishing, the tracker also clears the book.
     */
    private fun reportReadTime(finishing: Boolean) {
        mReadingSplitTimeManager.save()
        if (finishing) mReadingSplitTimeManager.clearBook()
    }

    /**
     * Called from onStop: cancels the pending lock check and saves reading time.
     */
    private fun pauseReaderTasks() {
        cancelChapterCheck()
        mReadingSplitTimeManager.save()
    }

    /**
     * The timer restarts when onStart detects a return from the background.
     */
    private fun onReturnFromBackground() {
        mReadingSplitTimeManager.startTimer()
    }

    private fun onResumeTimer() = mReadingSplitTimeManager.startTimer()

    private fun updateSplashVisibility(delayMs: Long) {
        // Posted to the root view, so even a 0 ms delay runs on a later main-loop turn, after the
        // size change has been handled.
        binding.root.postDelayed({ updateReaderVisibility() }, delayMs)
    }

    /**
     * Forwards to the ShortActivity overload of reopenCurrentChapter that takes a chapter and a
     * manager.
     */
    private suspend fun reopenCurrentChapterJob(chapter: Chapter?, activity: ShortActivity, manager: ShortManager) =
        activity.reopenCurrentChapter(chapter, manager)

    // ---- IShortActivity: asked by the menus, dialogs and page elements ----

    override fun closeMenu(animate: Boolean) {
        // animate is not read.
        dialogManager.closeMenu()
    }

    override fun goBack() {
        // Closes the menu, then runs the usual back handling, which exits or confirms.
        dialogManager.closeMenu()
        onBackPressed()
    }

    override fun onMenuShown(shown: Boolean) {
        // Page touch is off while the menu is shown, and back on when the menu hides or is
        // dismissed.
        setInteractionEnabled(!shown)
    }

    override fun onMenuDismissed() {
        setInteractionEnabled(true)
    }

    override fun onThemeUpdated() {
        // Both reader views and the error view take the new theme; the false flag is passed as is.
        settingChangeManager.onThemeChanged(binding.readerVerticalView, binding.readerView, bookView, false)
    }

    override fun onReadingStart() {
        // onReadingStart starts the reading-time tracker and onReadingStop saves it.
        mReadingSplitTimeManager.startTimer()
    }

    override fun onReadingStop() {
        mReadingSplitTimeManager.save()
    }

    // ---- IShortTouchEvent ----

    /** Page touches are blocked while the menu is open or the reader is being released. */
    override fun isTouchAllowed(event: MotionEvent): Boolean = !dialogManager.isMenuShowing() && !isReleased

    // ---- ShortSettingChangedListener ----

    override fun onFontSizeChanged(type: Int, pageNumber: Int, pageProgress: Float) {
        // The relayout goes through the setting manager with the page number and progress, against
        // the active reader view.
        settingChangeManager.onFontSizeChanged(type, pageNumber, pageProgress, iBookView)
    }

    override fun onLineSpaceChanged(pageNumber: Int, pageProgress: Float) {
        settingChangeManager.onLineSpacingChanged(pageNumber, pageProgress, iBookView)
    }

    /** 推荐书籍点击 */
    private var isRecommendBook = false

    /**
     * Main-thread handler behind postDelayed. onDestroy removes all its callbacks, so delayed
     * tasks such as dismissPendingPage do not run after destroy.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * 当前书籍ID
     */
    private var bookId: String = ""

    /**
     * 当前书籍SKU ID
     */
    private var bookSkuId: String = ""

    /**
     * 当前章节序号
     */
    private var chapterNumber: Int = 0

    // 原始章节编号
    private var originChapterNumber: Int = 1

    /**
     * When non-empty, the screen counts as opened from outside: switch sources get isFromOutside,
     * start-read reports wait 2000 ms, and handlePendingPageFlip may send the operator-3 shelf
     * report.
     */
    private var bookId2: String = ""

    // 第一本书的skuId
    private var firstBookSkuId: String = ""

    /**
     * Passed to saveReadHistory as the deep link.
     */
    private var deepLink: String = ""

    /**
     * Together with lastChapterNumber, lets handleChapterLoadEvent skip onPageUpdated for the same
     * chapter within 1000 ms; -1 means no load has happened yet.
     */
    private var lastChapterLoadTime = -1L

    private var lastChapterNumber = -1

    companion object {

        const val DELAY_MILLIS = 1000L

        public const val TAG = "short_activity"

        /**
         * Intent keys. handleIntent reads several of them by their literal strings, which match
         * these constants.
         */
        const val EXTRA_BOOK_ID = "bookId"

        const val EXTRA_BOOK_SKU_ID = "bookSkuId"

        /** 章节 ID */
        const val EXTRA_CHAPTER_NUMBER = "chapterNumber"

        const val EXTRA_ORIGIN_CHAPTER_NUMBER = "originChapterNumber"

        /** 章节偏移量 */
        const val EXTRA_OFFSET = "offset"

        /** 是否检查历史 */
        const val EXTRA_IS_CHECK_HISTORY = "isCheckHistory"

        /**
         * Same key that onSaveInstanceState writes and restoreInstanceState reads.
         */
        public const val EXTRA_STATE_SAVED = "stateSaved"

        /** 深度链接 */
        const val EXTRA_DEEP_LINK = "deepLink"

        /** 书籍来源标识 */
        const val EXTRA_LEVEL_SOURCE = "levelSource"

        /** 是否自动加入书架 */
        const val EXTRA_AUTO_ADD_SHELF = "autoAddShelf"

        /** 是否是推荐书籍点击 */
        const val EXTRA_IS_RECOMMEND_BOOK = "isRecommendBook"

        const val EXTRA_INTO_STATE = "intoState"

        /** 章节类型 */
        const val EXTRA_CHAPTER_TYPE = "chapterType"

        /**
         * handleIntent reads this into isPlayAudio.
         */
        const val EXTRA_FROM_SHORT_AUDIO = "fromShortAudio"

        /** 是否从推荐Tab进入 */
        const val EXTRA_FROM_RECOMMENDED_TAB = "fromRecommendedTab"

        /**
         * start() does not set it; handleIntent and initView read the same key.
         */
        const val EXTRA_FROM_SPLASH_RECOMMEND = "fromSplashRecommend"

        /**
         * Chapter type 0 counts as not given; initView then falls back to the string extra and the
         * excluded group.
         */
        const val DEFAULT_FLAG: Int = 0

        /**
         * 启动短剧播放页面
         *
         * @param context 上下文
         * @param bookId 短书剧ID
         * @param bookSkuId 短书集ID
         * @param chapterNumber 章节ID
         * @param offset 章节偏移量
         * @param isCheckHistory 是否检查历史记录
         * @param deepLink 深度链接
         * @param levelSource 来源标识
         * @param autoAddShelf 是否自动加入书架
         * @param intoState 进入状态
         * @param chapterType 章节类型
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context?,
            bookId: String? = "",
            bookSkuId: String? = "",
            chapterNumber: Int = 1,
            offset: Int = 0,
            isCheckHistory: Boolean = false,
            deepLink: String = "",
            levelSource: Int = 0,
            autoAddShelf: Boolean = false,
            intoState: Int = 0,
            chapterType: Int = DEFAULT_FLAG,
            isRecommendBook: Boolean = false,
            fromRecommendedTab: Boolean = false,
            fromShortAudio: Boolean = false
        ) {
            // A null context returns without starting anything.
            if (context == null) return
            val intent = Intent(context, ShortActivity::class.java)
            intent.putExtra(EXTRA_BOOK_ID, bookId)
            intent.putExtra(EXTRA_BOOK_SKU_ID, bookSkuId)
            // With history checking a stored book resumes at its chapter (at least 1) and offset, as BookInterceptor.handleDeepLink does.
            val stored = if (isCheckHistory) BookDataSource.getInstance().findBookById(bookId) else null
            // With history on and a stored book, the stored chapter (raised to at least 1) and
            // offset win, so a stored chapter 0 opens chapter 1. Otherwise the arguments are used.
            intent.putExtra(EXTRA_CHAPTER_NUMBER, stored?.chapterNumber?.coerceAtLeast(1) ?: chapterNumber)
            intent.putExtra(EXTRA_OFFSET, stored?.offsetForChapter ?: offset)
            intent.putExtra(EXTRA_IS_CHECK_HISTORY, isCheckHistory)
            intent.putExtra(EXTRA_DEEP_LINK, deepLink)
            intent.putExtra(EXTRA_LEVEL_SOURCE, levelSource)
            intent.putExtra(EXTRA_AUTO_ADD_SHELF, autoAddShelf)
            intent.putExtra(EXTRA_INTO_STATE, intoState)
            intent.putExtra(EXTRA_CHAPTER_TYPE, chapterType)
            // handleIntent puts the isRecommendBook extra into bookLoaded.
            intent.putExtra(EXTRA_IS_RECOMMEND_BOOK, isRecommendBook)
            intent.putExtra(EXTRA_FROM_RECOMMENDED_TAB, fromRecommendedTab)
            intent.putExtra(EXTRA_FROM_SHORT_AUDIO, fromShortAudio)
            context.startActivity(intent)
        }

        /**
         * Same strings as the matching EXTRA_ keys; handleIntent reads them under these names.
         */
        private const val KEY_IS_RECOMMEND = "isRecommendBook"

        private const val KEY_AUTO_ADD_SHELF = "autoAddShelf"

        private const val KEY_INTO_STATE = "intoState"

        /**
         * Milliseconds showErrorView waits before its deep-link reports and before leaving the
         * reader.
         */
        private const val WAIT_TIME = 2000L
    }

    /**
     * 处理推荐书籍加载完成事件
     * 根据当前状态决定是否刷新 BookEndMask 或预加载下一本书
     *
     * @param loaded 推荐书籍是否加载完成
     */
    private fun onRecommendBooksLoaded(loaded: Boolean?) {
        // Null or false is ignored.
        if (loaded == true) {
            Logger.i(TAG, "exitSceneBookLoadedEvent: Recommended books loaded")

            // 获取当前书籍和章节信息
            val bookSkuId = readerManager.bookSkuId
            val chapterNumber = readerManager.chapterNumber

            // Vertical mode refreshes the book-end mask if it is on screen and asks for a preload
            // after 500 ms. Paged mode asks only when the manager's chapter is the book's last
            // readable one.
            if (isInSwitchMode) {
                // 当前显示的是 BookEndMask 时刷新推荐书
                if (binding.readerVerticalView.isInBookEndMask()) {
                    Logger.i(TAG, "recommendSceneBookLoadedEvent: 当前位于 BookEndMask，刷新推荐书 UI")
                    binding.readerVerticalView.postRefreshBookEndMask()
                }
                // 延迟 500ms 触发后续书籍预加载
                scheduleNextBookPreload(
                    "recommendSceneBookLoadedEvent",
                    bookSkuId,
                    chapterNumber,
                    500L
                )
            } else if (readerManager.isLastReadableChapter(bookSkuId, chapterNumber)) {
                // 当前章节是书籍的最后一个可读章节，触发预加载下一本书
                Logger.i(
                    TAG,
                    "当前章节 $chapterNumber 是最后一个可读章节，触发预加载下一本书"
                )
                // scheduleNextBookPreload runs with no delay; requestPreloadNextBookIfNeeded then
                // decides whether anything loads.
                lifecycleScope.launch {
                    scheduleNextBookPreload("exitSceneBookLoadedEvent", bookSkuId, chapterNumber)
                }
            }
        }
    }

    /**
     * 获取当前显示的章节索引
     */
    private fun getDisplayedChapterIndex(): Int {
        return getCurrentPageIndex2()
    }

    /**
     * 获取当前阅读的章节索引
     */
    private fun getChapterIndexForRead(): Int {
        return getCurrentPageIndex2()
    }

    private fun onCloseRequested() {
        onRefreshState()
    }

    /**
     * 处理 BookView 事件 (101、103)
     */
    private fun handleBookViewEvent(eventId: Int) {
        // Codes arrive on the rechargePageClose event-bus channel. Only 101 and 103 are handled;
        // others are ignored.
        when (eventId) {
            101 -> {
                // Resets the manager's last switch time and turns touch back on, undoing what
                // loadChapterScene switched off, before the view model hears the code.
                readerManager.lastSwitchTime = 0L
                iBookView.setTouchEnabled(true)
                setInteractionEnabled(true)
                viewModel.onActivityResult(eventId)
            }

            103 -> {
                dialogManager.closeMenu()
            }
        }
    }

    private fun onUnlockRequested(chapterData: ChapterLoadData) {
        applyChapterData(chapterData)
    }

    private fun handleRechargeEvent(result: Result2) {
        // Result codes from the view model's recharge event; unlisted codes are ignored.
        when (result.code) {
            10003 -> {
                // 显示加载中
                Logger.i(TAG, "show loading ${AppUtils2.getNowDateTime()}")
                // onHide runs only once a chapter has loaded.
                if (isChapterLoaded()) {
                    onHide()
                }
            }

            10005 -> {
                // 延迟隐藏加载中
                postDelayed({
                    dismissPendingPage()
                }, result.timestamp)
            }

            10007 -> {
                bookGuideManager.showGuide()
            }

            10008 -> {
                // 显示充值页，距上次充值时间超过 300 才打开
                val l = AppUtils2.currentTimeMillis() - readerManager.lastRechargeTime
                Logger.i(
                    TAG,
                    "show recharge page $l, last recharge time: ${readerManager.lastRechargeTime}"
                )
                if (l > 300L) {
                    openBook(result.message, result.timestamp, getChapterNumber(), 0)
                }
            }
        }
    }

    /**
     * 关闭待显示页面
     * 由隐藏加载事件 (10005) 延迟触发
     */
    private fun dismissPendingPage() {
        onShow()
    }

    /**
     * 处理当前阅读页相关场景命令。
     */
    private fun handleSceneCommand(params: ShortUnlockParams) {
        // Commands are keyed by reason; an unknown reason is ignored.
        when (params.reason) {
            101 -> purchaseChapter(params)
            103 -> scrollToChapter(params.chapterNumber)
            104 -> {
                loadBookSku(
                    params.bookSkuId,
                    params.chapterNumber,
                    params.isCacheChapter
                )
            }

            105 -> {
                // Clears the view model's book cache before the vertical view loads the page.
                viewModel.clearBookCache()
                binding.readerVerticalView.loadPageIfAllowed(params.chapterNumber)
            }

            106 -> {
                dirManager.reloadReaderResult()
            }

            107 -> {
                restoreChapterPage(params.chapterNumber)
            }

            108 -> {
                binding.readerVerticalView.reloadCurrentBook(
                    params.bookSkuId,
                    params.chapterNumber,
                    params.isCacheChapter
                )
            }

            else -> {
            }
        }
    }

    /**
     * Marks the unlock params as subscribed with lock type 1 and hands them to the view model's
     * loader. Touch stays off until recharge event 101 turns it back on.
     */
    private fun loadChapterScene(bookSkuId: String, cour: Int) {
        val model = viewModel
        val unlockParams = viewModel.createUnlockParams(bookSkuId, cour)
        unlockParams.isSubscribed = true
        unlockParams.lockType = 1
        model.setLoader(unlockParams)

        iBookView.setTouchEnabled(false)
        setInteractionEnabled(false)
    }

    /**
     * Runs from the first pre-draw set up in loadData. It sets paint metrics, the size listener
     * and the manager's ids first; then the app's cached book list may pick the sku, and
     * loadInitialChapter opens a book.
     */
    private fun restoreBookFromCache() {
        ReaderPaint.getInstance().updateStatusBarHeight(this)
        ReaderPaint.getInstance().applyLayoutForActivity(this)
        // Uses iBookView, the view that updateReaderVisibility chose.
        setupViewSizeListener()
        readerManager.setBookId(this.bookId)
        readerManager.pendingBookSkuId = this.bookId2
        val cachedBookIds = MyApp.getInstance().myAppViewModel.bookConvertFlow.replayCache
        // A cache list is needed for the sku check; without one, the code goes straight to
        // loadInitialChapter.
        if (cachedBookIds != null) {
            // 缓存的书籍类型不是短书时直接返回，读取失败时继续
            runCatching {
                // runCatching is inline, so this return leaves restoreBookFromCache and
                // loadInitialChapter is not launched for a non-short cached book. An empty list
                // throws inside runCatching, and that error is ignored.
                if (!cachedBookIds[0].isShort) {
                    Logger.i("book_activity", "Error short cache bookType.")
                    return
                }
            }
            val bookId: String
            val bookSkuId: String
            // Only a first entry that has this book id and came from the reader supplies the sku.
            // Otherwise the intent's sku is reopened only when the error state is set, and the
            // logged ids stay empty.
            if (!cachedBookIds.isEmpty() && cachedBookIds[0].bookId == this.bookId && cachedBookIds[0]
                    .isFromReader
            ) {
                bookId = cachedBookIds[0].bookId
                bookSkuId = cachedBookIds[0].bookSkuId
                this.openBookBySku(bookSkuId)
            } else {
                if (this.isErrorShown) {
                    this.openBookBySku(this.bookSkuId)
                }
                bookId = ""
                bookSkuId = ""
            }
            Logger.i(
                "short_activity",
                "BookIdFlowCache short openBook bookId: " + this.bookId + ", cache bookId: " + bookId + ", cache bookSkuId: " + bookSkuId
            )
        }
        // Opens the intent's sku, or the manager's sku when the intent gave none.
        this.lifecycleScope.launch { this@ShortActivity.loadInitialChapter() }
    }

    private fun loadInitialChapter() {
        // The manager outlives a reader and still holds the last story: the intent's sku (or the cache's, which
        // openBookBySku put there) is opened.
        val bookSkuId: String = this.bookSkuId.ifEmpty { readerManager.bookSkuId }
        this.openBookBySku(bookSkuId)
    }

    /**
     * 首次收到 true 时打开目标书籍，之后不再重复打开
     */
    private fun openTargetBookOnce(handled: Ref.BooleanRef, ready: Boolean) {
        // The first true readiness starts a new reader with the manager's target id as both book
        // id and sku. Later calls do nothing, because handled stays true.
        if (!handled.element && ready) {
            handled.element = true
            start(this, readerManager.targetBookId, readerManager.targetBookId)
        }
    }

    /**
     * 章节价格管理器
     */
    @Inject
    lateinit var chapterPriceManager: ShortChapterPriceManager

    private var enterSource: String = ""

    public fun getBookId() = bookId

    public fun getBookSkuId(): String = bookSkuId

    public fun getChapterNumber() = chapterNumber

    public fun getPageCount() = currentPageIndex

    public fun getEnterSource() = enterSource

    public fun setAutoFlipping(autoFlipping: Boolean) {
        this.autoFlipping = autoFlipping
    }

    /**
     * Sets autoAddShelf, which reloadReaderState passes on as addToShelf.
     */
    public fun setPreloading(autoAddShelf: Boolean) {
        this.autoAddShelf = autoAddShelf
    }

    /**
     * 处理阅读器事件
     * @param event 阅读器事件
     */
    private fun handleReaderEvent(event: ViewEvent) {
        // Reader events by type; unknown types are ignored.
        when (event.type) {
            1 -> loadNextPage()
            2 -> loadPrevPage()
            3 -> toggleMenu(userTriggered = true)
            6 -> {
                // Event 6 loads the previous chapter only in paged mode.
                if(!isInSwitchMode)
                {
                    binding.readerView.loadPrevChapter()
                }
            }
            7 -> {
                // The catalog opens after chapterNumber takes the manager's current chapter.
                chapterNumber = shortManager.currentChapterNumber()
                showCatalog(false, true)
            }
            10 -> requestVerifyCode()
            // Event 11 acts only in vertical mode. A chapter past the book's last is pulled back
            // to it and read from its end: chapter 12 with max 10 becomes 10 at offset
            // Int.MAX_VALUE, while chapter 8 stays as it is.
            11 -> {
                if(isInSwitchMode)// 章节号不超过最大章节
                {
                    viewModel.resetPages()
                    val max = shortManager.maxChapterNumber(shortManager.currentBookSkuId())
                    if(chapterNumber > max)
                    {
                        chapterNumber = max
                        offset = Int.MAX_VALUE
                    }
                    reloadChapter()
                }
            }
            // Event 20 shows the active view's error state. Event 21 only hides the error stub,
            // through showErrorView(false).
            20 -> iBookView.showError(true)
            21 ->{
                showNormalErrorDialog()
            }
            15 -> sceneViewModel.stickPage()
            16 -> {
                // Event 16 caches the activity's sku through the dir manager.
                shortDirManager.cacheBook(bookSkuId)
            }
            17 -> {
                addToBookShelf()
            }
            18 -> {
                readAgain()
            }
            else -> {
            }
        }
    }

    private fun canScrollNext(): Boolean {
        return isPageReady()
    }

    /**
     * 隐藏错误视图
     */
    private fun hideErrorView() {
        iBookView.showError(false)
        setErrorState(false)
    }

    /**
     * 重新打开当前书籍
     * @param view 按钮视图
     */
    @SensorsDataInstrumented
    public fun onStartReadClick(view: View) {
        // Starts a fresh reader for the same id and sku, then reports the click to the analytics
        // auto-track helper.
        start(this@ShortActivity, bookId = bookId, bookSkuId = bookSkuId)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 尾部点击事件
     * @param view 相关视图
     */
    @SensorsDataInstrumented
    public fun onTailClick(view: View) {
        // Retries by reloading the chapter and contents.
        retry()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 视图测量完成回调
     * @param isLayoutChange 是否是布局变化
     */
    public fun onViewMeasured(isLayoutChange: Boolean) {
        // Each measure adds a cached current book to the shelf again. In vertical mode, a layout
        // change also remeasures the composed pages.
        if (shortManager.findCachedBook(shortManager.currentBookSkuId()) != null) {
            addToBookShelf()
        }
        if (isInSwitchMode) {
            if (isLayoutChange) {
                Logger.info(TAG, "reMeasureCompose")
                // 重新测量
                binding.readerVerticalView.reMeasureCompose()
            }
        }
    }

    private fun updateVisibleReader() {
        if (isInSwitchMode) {
            binding.readerVerticalView.refreshContent()  // 滚动模式
        } else {
            binding.readerView.refreshContent()  // 翻页模式
        }
    }

    /**
     * 设置视图大小监听
     */
    private fun setupViewSizeListener() {
        // Every size change of the active view goes to onWindowSizeChanged, which refreshes
        // visibility on the next loop turn.
        iBookView.setViewSizeChangeListener { w, h, oldw, oldh ->
            onViewSizeChanged(w, h, oldw, oldh)
        }
    }

    /**
     * iBookView is assigned only here and in flipVHChanged. It is lateinit, so reading it before
     * either runs throws.
     */
    private fun updateReaderVisibility() {
        if (isInSwitchMode) {
            binding.readerView.visibility = getFlipVisibility()
            binding.readerVerticalView.visibility = getPageVisibility()
            iBookView = binding.readerVerticalView
        } else {
            binding.readerView.visibility = getPageVisibility()
            binding.readerVerticalView.visibility = getFlipVisibility()
            iBookView = binding.readerView
        }
    }

    private fun onViewSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        onWindowSizeChanged(w, h, oldw, oldh)
    }

    public fun onWindowSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Logger.debug(TAG, "w = $w,h = $h,oldw = $oldw,oldh = $oldh")
        updateSplashVisibility(0L)
    }

    /**
     * TOC数据缓存加载成功回调
     */
    private fun onTocLoadedFromCache(cacheExists: Ref.BooleanRef, model: TOCListModel?) {
        // chapterNum is captured for the log only.
        val chapterNum = chapterNumber
        val chaptersCount = model?.chapters?.size ?: 0

        Logger.info(TAG, "loadTOC onSuccessWithCache - cacheExists: ${cacheExists.element}, chapterNumber: $chapterNum, chapters count: $chaptersCount")
        model?.let { tocListModel ->
            applyToc(tocListModel)
        }

        // cacheExists is the same flag that loadToc's result callback may clear, so its value at
        // call time is what counts.
        if (cacheExists.element) {
            // 有缓存数据直接打开章节
            Logger.info(TAG, "loadTOC onSuccessWithCache - calling openOnlineBook")
            // Sets the manager's chapter first, because openOnlineBook only sets the activity's.
            shortManager.updateChapterNumber(chapterNumber)
            openOnlineBook(1, chapterNumber)
        } else {
            // 无缓存数据时显示loading
            val guide = guideManager
            // No loading state is shown over the guide.
            if (!guide.isShowing()) {
                Logger.info(TAG, "loadTOC onSuccessWithCache - showing loading")
                showLoading()
            }
        }
    }

    /**
     * 排版超时回调
     */
    private fun onLayoutTimeout(executed: Ref.BooleanRef, chapterObserver: Observer<Any?>) {
        // The executed flag makes the forced switch happen only once: the view for the current
        // mode shows and the chapter observer is removed.
        if (!executed.element) {
            Logger.warn(TAG, "flipVHChanged: 排版超时，强制切换")
            executed.element = true
            updateReaderVisibility()
            viewModel.layoutState.removeObserver(chapterObserver)
        }
    }

    /**
     * 章节已缓存且可读时直接打开
     */
    private fun openChapterIfReadable() {
        // Nothing happens when the chapter is not in the manager or cannot be read.
        shortManager.getChapter(bookSkuId, chapterNumber)?.let { chapter ->
            if (chapter.canRead()) {
                shortManager.updateChapterNumber(chapterNumber)
                openOnlineBook(1, chapterNumber)
            }
        }
    }

    /**
     * 章节未加载，或书籍信息缺失且章节不可读时，重新加载书籍
     */
    private fun prepareBookSku() {
        // onShow runs first in every case.
        onShow()
        // Reloads when the chapter is not loaded, or when there is no book info and the chapter is
        // known and unreadable. A chapter missing from the manager gives null, and null == false
        // is false, so a missing chapter alone does not force a reload.
        if (!shortManager.isChapterLoaded(chapterNumber) || (shortManager.findBookInfo(bookSkuId) == null && shortManager.getChapter(bookSkuId, chapterNumber)?.canRead() == false)) {
            shortManager.updateChapterNumber(chapterNumber)
            shortManager.currentBook()?.bookId = bookId
            shortManager.currentBook()?.bookSkuId = bookSkuId
            // With useCache true, an undownloaded chapter hides the view instead of showing the
            // error, provided isReady.
            loadBookContent(true)
        }

    }

    /**
     * 加载初始页面
     */
    private fun loadInitialPage() {
        // On a contents-load failure, the book info loads again with mode 0.
        viewModel.loadBookInfo(0, bookId, bookSkuId)
    }

    /**
     * 获取页面索引
     * @return 当前页面索引
     */
    @JvmName("currentPageIndex")
    private fun getPageIndex(): Int {
        return calculatePageIndex()
    }

    fun onChapterLoad(chapterNum: Int) {
        settingChangeManager.onChapterLoad(chapterNum, viewModel)
    }

    /**
     * The unlock runs in lifecycleScope, so it stops with the screen.
     */
    fun purchaseChapter(unlockParams: ShortUnlockParams) {
        lifecycleScope.launch {
            viewModel.unlockChapter(unlockParams)
        }

    }

    fun onPageScrolledWithFloat(
        chapterNum: Int,
        pageProgress: Float
    ) {
        settingChangeManager.onPageScrolled(chapterNum, pageProgress, iBookView)
    }

    /**
     * 点击左侧区域
     */
    public fun onLeftClick(enableNext: Boolean) {
        // With the left-tap-next setting on and enableNext, a left tap turns forward. Otherwise
        // the paged view goes back, even in vertical mode.
        if (enableNext && ReaderSettings.isLeftTapNextPage()) {
            turnNextPage()
        } else {
            Logger.debug(TAG, "点击左侧翻页")
            binding.readerView.turnPrevPage()
        }
    }

    fun toggleMenu(userTriggered: Boolean) {
        // A user toggle follows the manager's menu state: when isTrue gives true the menu shows,
        // otherwise it closes. Any other caller always shows the menu.
        val menuFlag = BoolUtils.isTrue(shortManager.menuState())
        if (userTriggered) {
            updateMenu(menuFlag)
        } else {
            updateMenu(true)
        }
    }

    fun onPageChanged(from: ShortPageLocation, target: ShortPageLocation) {
        val chapterNum = target.chapterNumber
        var chapterChanged = false
        // The chapter syncs first, so the flip handlers and preloads below see the new number.
        syncChapterNumber(chapterNum)
        if (from.chapterNumber != target.chapterNumber) {
            chapterChanged = true
        }
        val bookSwitched = shortManager.isBookSwitched(from, target)
        // The direction picks both the flip handler and the way the preload manager works.
        if (PageTurnUtils.isAfter(from, target)) {
            onFlipNext(from, target, chapterChanged, bookSwitched)
            bookPreloadManager.preloadNext(target, lifecycleScope, binding.readerView, viewModel)
        } else {
            onFlipPrev(from, target, chapterChanged, bookSwitched)
            bookPreloadManager.preloadPrev(target, lifecycleScope, binding.readerView, viewModel)
        }
        Logger.debug(TAG, "翻页: ${from.chapterNumber} - ${from.pageIndex} -> ${target.chapterNumber} - ${target.pageIndex}")
        // Progress is saved on every page change.
        shortManager.saveReadProgress()
        // On the last chapter the next-book panel shows, but only while the delegate does not
        // already report it as showing.
        if (shortManager.isLastChapter() && !activityDelegate.isPanelShowing()) {
            showNextBookPanel()
        }
    }

    override fun onReaderStyleChanged(value: Int) {
        // Saved in the manager before the paged view applies it.
        shortManager.saveReaderStyle(value)
        binding.readerView.applyReaderStyle(value)
    }

    fun onPageScrollingWithFloat(chapterNum: Int, pageProgress: Float) {
        // Each scroll step tells the view model that a user scrolled; onScrollFinished saves
        // progress when the setting manager calls back.
        viewModel.onUserScroll()
        settingChangeManager.onPageScrolling(chapterNum, pageProgress, iBookView) {
            onScrollFinished()
        }
    }

    fun onPageProgress(chapterNum: Int, pageProgress: Float) {
        settingChangeManager.onPageProgress(chapterNum, pageProgress, viewModel)
    }

    fun onPageShown(chapterNum: Int) {
        settingChangeManager.onPageShown(chapterNum, viewModel)
    }

    /**
     * 按需预加载下一本书
     */
    public fun scheduleRequestPreloadNextBookIfNeeded(
        currentBookId: String,
        currentSkuId: String,
        chapterNum: Int,
        delayMs: Long
    ) {
        // The preload manager gets this activity as the reader view and waits delayMs itself.
        lifecycleScope.launch {
            bookPreloadManager.scheduleRequestPreloadNextBookIfNeeded(
                delayMs = delayMs,
                bookId = currentBookId,
                bookSkuId = currentSkuId,
                chapterNum = chapterNum,
                readerView = this@ShortActivity
            )
        }
    }

    // 本地管理器
    @Inject
    lateinit var manager: ShortManager

    /**
     * Another name for bookGuideManager.
     */
    val adManager: ShortGuideManager
        get() = bookGuideManager

    @Inject
    lateinit var mScreenOnManager: ShortScreenOnManager

    @Inject
    lateinit var mDelegate: ShortActivityDelegate

    @Inject
    lateinit var mReadingSplitTimeManager: ShortSplitTimeManager

    /**
     * Another name for chapterPriceManager.
     */
    val analyticsManager: ShortChapterPriceManager
        get() = chapterPriceManager

    @Inject
    lateinit var persistenceManager: ShortDataPersistenceManager

    @Inject
    lateinit var preloadManager: ShortBookPreloadManager

    /**
     * Renamed on the JVM to avoid a clash with getRechargeManager().
     */
    @Inject
    @get:JvmName("getRechargeManagerValue")
    lateinit var rechargeManager: ShortRechargeManager

    /**
     * Same instance as viewModel.
     */
    private val shortViewModel by viewModels<ShortViewModel>()

    private var pendingRefresh = false

    fun setReaderInteractionEnabled(enabled: Boolean) {
        // Only the paged view's initialized flag carries the enabled state.
        binding.readerView.initialized = enabled
    }

    /**
     * Vertical mode forwards to the list. Paged mode re-reads the mode, updates visibility and
     * redraws.
     */
    fun onReaderScreenModeChanged() {
        if (isInSwitchMode) {
            binding.readerVerticalView.onReaderScreenModeChanged()
        } else {
            updateReaderMode(true)
        }
    }

    fun getActivityDelegate(): ShortActivityDelegate = mDelegate

    /**
     * On a real switch the book source is restored or generated before the fields change. The
     * first call, with an empty old sku, and any call with the same sku only write the fields.
     */
    fun updateActivityBookInfo(bookSkuId: String, bookId: String) {
        // 切书时检测并恢复原始来源数据
        val oldBookSkuId = this.bookSkuId
        // An empty old sku or an unchanged sku skips source tracking.
        if (oldBookSkuId.isNotEmpty() && oldBookSkuId != bookSkuId) {
            Logger.info("short_activity", "updateActivityBookInfo: 检测到切书 - 从 $oldBookSkuId 切换到 $bookSkuId")

            // 如果切回第一本书，恢复原始 sourceNode
            if (firstBookSkuId.isNotEmpty() && bookSkuId == firstBookSkuId && bookSourceNode != null) {
                // Switching back to the first book restores the source node saved in initView
                // instead of generating a new one.
                Logger.info("short_activity", "updateActivityBookInfo: 切回第一本书，恢复原始来源 - bookSkuId=$bookSkuId")
                BehaviorBookSource.restoreSourceNode(bookSourceNode!!, bookSkuId)
            } else {
                // 切到其他书籍时，生成新的来源
                val isFromOutside = bookId2.isNotEmpty()

                // 计算书籍在列表中的序号
                // sortPosition 是从 1 开始的序号，未找到时为 1
                val sortPosition = manager.getShortDirBook()?.data?.indexOfFirst {
                    // 1-based place in the manager's short book list: switching to C in [A, B, C]
                    // gives 3, and a sku not in the list, or no list at all, gives 1.
                    it.bookSkuId == bookSkuId
                }?.let { if (it >= 0) it + 1 else 1 } ?: 1

                // 生成新的来源
                BehaviorBookSource.generateShortReaderBookSource(
                    bookId = bookId,
                    bookSkuId = bookSkuId,
                    sortPosition = sortPosition,
                    isFromOutside = isFromOutside
                )

                // 上报曝光和点击
                BDBehaviorUtils.bookExposure(BookBehavior().apply {
                    // Exposure and click are both reported for the new sku.
                    skuId = bookSkuId
                })
                BDBehaviorUtils.bookClick(BookBehavior().apply {
                    skuId = bookSkuId
                })

                Logger.info("short_activity", "updateActivityBookInfo: 切书来源生成完成 - bookSkuId=$bookSkuId, isFromOutside=$isFromOutside, sortPosition=$sortPosition")
            }
        }

        // 更新当前书籍信息
        this.bookSkuId = bookSkuId
        // The fields change only after the comparison above, which needs the old sku.
        this.bookId = bookId
    }

    fun redrawBookView() {
        iBookView.redraw()
    }

    /**
     * Handles a chapter change from either reader in order: tracking, chapter info, purchase,
     * history save, then a lock check or a preload.
     */
    override fun onChapterChanged(from: ShortPageLocation, target: ShortPageLocation) {
        mDelegate.onChapterChanged(from, target, bookId2)
        mReadingSplitTimeManager.updateChapter(manager.chapterAt(from.chapterIndex))
        mReadingSplitTimeManager.updateBookInfo(manager.currentBookInfo())
        // Only the log uses the jump test.
        val pageTurnType = if (isChapterJump(from, target)) "跳章翻页" else "正常滑动翻页跨章"
        Logger.debug("short_activity", "跨章翻页: $from -> $target ($pageTurnType)")
        val viewModel = viewModel
        val chapterInfo = ShortChapterInfo()
        chapterInfo.chapterIndex = target.chapterIndex
        viewModel.updateChapterInfo(chapterInfo)
        // Paged mode always tries the purchase; vertical mode tries it only when the list is not
        // in the middle of a book switch.
        if (!binding.readerVerticalView.isBookSwitching() && isInSwitchMode || !isInSwitchMode) {
            Logger.debug("short_activity", "purchase start: $from -> $target")
            // The second argument is true unless the move is exactly one chapter back.
            startPurchase(target.chapterIndex, target.chapterIndex + 1 != from.chapterIndex)
        }
        // A temporary history save, kept local.
        reloadReaderState(true)
        val currentBookSkuId = manager.resolveCurrentBookSkuId()
        // In vertical mode, a forward or same-index move replaces the pending lock check with one
        // 500 ms later. Any other forward move that reaches the book's last readable chapter
        // preloads the next book after 500 ms.
        if (isInSwitchMode && target.chapterIndex >= from.chapterIndex) {
            cancelChapterCheck()
            scheduleChapterCheck("onChapterChanged", currentBookSkuId, target.chapterIndex, 500L)
        } else if (from.chapterIndex < target.chapterIndex &&
            manager.isLastReadableChapter(currentBookSkuId, target.chapterIndex)
        ) {
            Logger.info("short_activity", "到达最后一个可读章节，触发预加载下一本书")
            lifecycleScope.launch {
                delay(500L)
                preloadManager.preloadNextBook(
                    lifecycleScope,
                    binding.readerView,
                    binding.readerVerticalView,
                    isVerticalMode,
                    viewModel,
                    currentBookSkuId,
                    target.chapterIndex
                )
            }
        }
    }

    override fun onShortsShown() {
        Logger.debug("short_activity", "点击右侧翻页")
        if (isInSwitchMode) {
            binding.readerVerticalView.onShortsShown()
        } else {
            binding.readerView.toNextPage()
        }
    }

    /**
     * Collects the page, offset and book state into one read-history save through the persistence
     * manager.
     */
    fun reloadReaderState(isTemporary: Boolean) {
        // Both sku values come from the same call; bookId falls back to that sku when the
        // activity's own id is empty.
        val parameter = manager.resolveCurrentBookSkuId()
        val extraParam = manager.resolveCurrentBookSkuId()
        val shortPageBuf = currentPage
        // Captures the offset field now; getBeginOffset is answered with that value rather than by
        // calling getBeginOffset.
        val currentOffset = offset
        val viewModel = viewModel
        val activityHash = hashCode()
        val pendingSkuId = manager.getPendingBookSkuId()
        val autoAddShelf = this.autoAddShelf
        val fromSplash = this.fromSplashRecommend
        val levelSource = this.levelSource
        // A temporary save stays local; a book opened from the splash recommendation counts as
        // entrance 8, which does not add it to the shelf by deep link.
        persistenceManager.saveReadHistory(
            bookSkuId = parameter,
            bookId = this.bookId.ifEmpty { extraParam },
            page = shortPageBuf,
            chapterNumber = getCurrentDisplayedChapterIndex(),
            onlyLocal = isTemporary,
            viewModel = viewModel,
            getBeginOffset = { currentOffset },
            bookSource = levelSource,
            deepLink = deepLink,
            addToShelf = autoAddShelf,
            entranceType = if (fromSplash) 8 else 0
        )
    }

    fun setDialogShowing(showing: Boolean) {
        // Passes the flag on to the dialog manager's dismissPanels.
        dialogManager.dismissPanels(showing)
    }

    fun exitOrConfirm(isError: Boolean) {
        // Any exception from the reload or the navigation is dropped. The finally block always
        // clears the pull-book timing, then shows the exit dialog when the manager has scene book
        // info, or finishes otherwise.
        try {
            if (isError) {
                loadChapterContent()
            } else {
                BookNavigator.navigateTo(manager.currentBook)
            }
        } catch (_: Exception) {
        } finally {
            mReadingSplitTimeManager.clearPullBook()
            if (manager.hasSceneBookInfo()) {
                ShortExitDialog(this).show()
            } else {
                finishAfterTransition()
            }
        }
    }

    fun onPageShown(location: ShortPageLocation?) { }

    fun onPageScrolled(position: Int, positionOffsetPixels: Int, positionOffset: Float) {
        // Clears dirty books on each scroll callback before the setting manager handles the
        // offset.
        viewModel.clearDirtyBooks()
        getSettingChangeManager().onPageScrolled(position, positionOffsetPixels, positionOffset, iBookView)
    }

    fun onScrollStopped() {
        // Only paged mode redraws when scrolling stops.
        if (!isInSwitchMode) {
            binding.readerView.refreshPage()
        }
    }

    fun jumpToPage(pageIndex: Int) {
        // Vertical mode scrolls the list to the position; paged mode moves through the view model.
        if (isInSwitchMode) {
            binding.readerVerticalView.navigateToPosition(pageIndex)
        } else {
            viewModel.moveToPage(pageIndex)
        }
    }

    /** The page view settled on a new page: same handling as a page change. */
    override fun pageFlipEnd(from: ShortPageLocation, target: ShortPageLocation) {
        onPageChanged(from, target)
    }

    override fun onShortsPrevZone() {
        // Vertical mode uses the list's previous zone unless left taps turn forward; every other
        // case goes through onLeftClick(true).
        if (isInSwitchMode && !ReaderSettings.isLeftTapNextPage()) binding.readerVerticalView.onShortsPrevZone() else onLeftClick(true)
    }

    /** Touch on the reader follows the page view's own flag and the vertical view's enabled state. */
    fun setInteractionEnabled(enabled: Boolean) {
        // Both views follow the same flag, whichever one is visible.
        setReaderInteractionEnabled(enabled)
        binding.readerVerticalView.setInteractionEnabled(enabled)
    }

    override fun onShortsPaused() {
        Logger.debug("short_activity", "点击菜单区域")
        // A tap in the menu zone runs handleBackPress, which cancels a vertical switch or shows
        // the menu.
        handleBackPress()
    }

    fun onPageDragged(
        from: ShortPageLocation?,
        target: ShortPageLocation?,
        positionOffset: Float,
    ) {

    }

    fun onPageTurnPrev(
        from: ShortPageLocation,
        target: ShortPageLocation,
        isMoveToPrevious: Boolean,
        interruptedSuccessfully: Boolean
    ) {
        // Log only.
        Logger.debug("short_activity", "turn prev 向前翻页: ${from.chapterIndex} - ${from.pageNumber} -> ${target.chapterIndex} - ${target.pageNumber} - 是否跨章：$isMoveToPrevious - 是否连续翻页：${interruptedSuccessfully}")
    }

    fun onDetachedFromReader() {}

    fun onReaderAttached() {
        // Hands both reader views, bookView2 and the ready state to the setting manager.
        getSettingChangeManager().attachReaderViews(binding.readerVerticalView, binding.readerView, bookView2, isReady())
    }

    /**
     * Short books move on to the next recommended book; other books go back to the app view model
     * for a book-id check.
     */
    fun handleBookSwitch(fromChapterChanged: Boolean, sequenceType: Int) {// 切书
        if (BookNavigator.isShortBook(bookSkuId)) {
            // The end counts as reached on a chapter change or on sequence type 9 or 2; sequence
            // type 5 alone does not count.
            val reachedEnd = fromChapterChanged || 9 == sequenceType || 2 == sequenceType

            if (bookSkuId != null) {
                BookDataSource.obtainInstance().findBookBySkuId(bookSkuId)

                val chapterList = manager.getChapterList(bookSkuId)
                // With no chapter list yet and a ready screen, showShortLoading(300) runs first.
                if (chapterList == null && isReady()) viewModel.showShortLoading(300L)

                switchToNextBook(reachedEnd, false)
            }
        } else {
            MyApp.instance().myAppViewModel.verifyBookId(
                bookId = bookId,
                chapterNum = chapterNumber,
                chapterType = manager.getChapterType(),
                isFromReader = true,
                isShort = true
            )
        }
    }

    /**
     * Renamed on the JVM to avoid a clash with getSettingChangeManager().
     */
    @Inject
    @get:JvmName("getSettingChangeManagerValue")
    lateinit var settingChangeManager: ShortSettingChangeManager



    private var isFromTab: Boolean = false

    /**
     * Vertical mode cancels the switch and shows the menu. Paged mode shows the menu only when the
     * paged view does not handle back itself.
     */
    fun handleBackPress() {
        when {
            isInSwitchMode -> {
                binding.readerVerticalView.cancelSwitch()
                getDialogManager().showMenu()
            }

            !binding.readerView.handleBackPressed() -> getDialogManager().showMenu()
        }
    }

    fun getCurrentPageIndex2(): Int {
        return currentPageIndex
    }

    fun registerSettingListeners() {
        // onDestroy removes the preference listener registered here.
        getShortDelegate().registerListener(this)
        PrefsManager.instance.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Sets offset, which updateReadingProgress passes on as maxPages.
     */
    fun setReadPosition(position: Int) {
        offset = position
    }

    override fun consumeTouchEvent(event: MotionEvent, isHandled: Boolean, isIntercepted: Boolean): Boolean {
        // Every event counts as consumed, whatever the flags say.
        return true
    }

    /**
     * 处理翻页请求
     *
     * @param chapterNumber 目标章节号
     * @param nextFlip      是否是下一页
     */
    fun handleFlipChapter(chapterNumber: Int, nextFlip: Boolean) {
        // Runs on the main dispatcher; chapterNumber is passed as the target and nextFlip as the
        // direction.
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.moveToPage(chapterNumber, nextFlip)
        }
    }

    fun handleChapterLoadEvent(data: ChapterLoadData) {
        val now = System.currentTimeMillis()
        val timeDiff = abs(lastChapterLoadTime - now)

        val type = data.loadTypeValue
        // Uncached loads reach onPageUpdated unless they repeat the last chapter within 1000 ms.
        // Chapter 4 again after 600 ms is skipped; after 1500 ms, or as chapter 5, it passes.
        if (!data.isChapterCached() && (timeDiff > 1000L || lastChapterNumber != data.chapterIndex)) {
            onPageUpdated(data)
            lastChapterLoadTime = now
            lastChapterNumber = data.chapterIndex
        }
        // 获取加载类型，并处理不同类型的逻辑
        if (type == 1) {
            // 首次加载书籍
            if (!getReaderManager().isBookLoaded()) {
                // The first type-1 load of a book runs onBookOpened once, until the manager's
                // loaded flag is cleared. Ending on the last page also completes the read, unless
                // the delegate is preloading.
                onBookOpened()
                if (getReaderManager().isOnLastPage() && !getShortDelegate().isPreloading()) {
                    onReadCompleted()
                }
                getReaderManager().setBookLoaded(true)
            }
        } else if (type == 9) {
            // A type-9 load of a chapter other than the manager's current one reports the chapter
            // read, unless the delegate is preloading.
            if (getReaderManager().getChapterNumber3() != data.chapterIndex && !getShortDelegate().isPreloading()) {
                // 埋点
                getBehaviorManager().shortReader(data.isFileCached, "")
                val bookBehavior = BookBehavior()
                bookBehavior.errorReason = ""
                BDBehaviorUtils.shortReadChapter(bookBehavior)

                Logger.i("-----> load dialog open type.")
                if (getReaderManager().isOnLastPage()) {
                    onReadCompleted()
                }
            }
        }

    }

    /**
     * @param targetChapterId 目标章节id
     */
    fun setTargetChapterNumber(targetChapterId: Int) {
        // Writes originChapterNumber, not chapterNumber.
        this.originChapterNumber = targetChapterId
    }

    /**
     * Clears the view model's downloads and the book data for the activity's sku, then reopens the
     * manager's current chapter in lifecycleScope.
     */
    fun reopenCurrentChapter() {
        val bookManager = ShortManager.getInstance()
        val chapterManager = bookManager.currentChapter
        viewModel.getChapterDownloads().clear()
        viewModel.deleteBook(bookSkuId)
        lifecycleScope.launch {
            reopenCurrentChapterJob(chapterManager, this@ShortActivity, bookManager)
        }
    }

    /**
     * 根据来源切换到主页面对应的tab
     */
    fun handleLevelSourceNavigation() {
        // 只有levelSource为6、7、8时才需要特殊处理
        if (levelSource !in listOf(6, 7, 8)) {
            return
        }

        try {
            val mainActivity = ActivityStack.getInstance().mainActivity
            // Reached only for levelSource 6, 7 and 8. With MainActivity in the stack its tab
            // changes in place; otherwise a new one starts on the tab named by string. A supported
            // language picks the shorts tab over the bookstore. Any exception is logged and
            // ignored.
            if (mainActivity is MainActivity) {
                // 主Activity存在时直接切换tab
                if (LanguageConstant.isCurrentLanguageSupported()) {
                    mainActivity.selectShortsTab()
                } else {
                    mainActivity.selectBookstoreTab()
                }
                Logger.i(
                    TAG,
                    "handleLevelSourceNavigation: 通过MainActivity实例跳转，levelSource=${levelSource}"
                )
            } else {
                val targetTab = if (LanguageConstant.isCurrentLanguageSupported()) {
                    "tab_shorts"
                } else {
                    "tab_bookstore"
                }
                MainActivity.startMainActivityWithTab(this@ShortActivity, targetTab)
                Logger.i(
                    TAG,
                    "handleLevelSourceNavigation: 启动MainActivity并跳转到tab，levelSource=${levelSource}, targetTab=$targetTab"
                )

            }
        } catch (e: Exception) {
            Logger.e(TAG, "handleLevelSourceNavigation error: ${e.message}", e)
        }
    }

    /**
     * 打印章节数据错误日志
     *
     * @param chapterLoadData 章节加载数据
     */
    fun logChapterOpenError(chapterLoadData: ChapterLoadData) {
        val type = chapterLoadData.loadTypeValue
        Logger.d(
            TAG, "章节打开异常 -> " +
                    "chapterNumber = ${chapterLoadData.chapterIndex} , " +
                    "是否来自章节缓存逻辑 = ${chapterLoadData.isChapterCached()} ," +
                    "是否存在章节缓存 = ${chapterLoadData.isDataCached} ," +
                    "是否存在tdz缓存 = ${chapterLoadData.isFileCached} , " +
                    "是否存在排版数据缓存 = ${chapterLoadData.isMemoryCachedFlag()} , " +
                    "错误类型 = ${chapterLoadData.errorTypeValue} , " +
                    "加载类型 = $type , "
        )
        chapterLoadData.errorTypeValue
    }

    /**
     * 释放资源
     */
    fun releaseResources() {
        // Dismisses the dialogs, shows the view again, and goes through the exit-or-confirm path
        // as a non-error exit.
        getDialogManager().dismiss()
        onShow()
        onSwipeFinished(false)
    }

    fun applyKeepScreenOn(keepOn: Boolean): Boolean {
        // The keep-screen-on value reaches only the paged view, and only in no-flip mode. The
        // active reader refreshes in both cases, and the result is always true.
        if (ReaderSettings.isNoFlipMode()) {
            binding.readerView.updateKeepScreenOn(keepOn)
        }
        if (keepOn) {
            updateVisibleReader()
        } else {
            updateVisibleReader()
        }
        return true
    }

    /**
     * 通知页面章节已打开
     *
     * @param chapterLoadData 章节加载数据
     * @param isFirstChapter  是否是首章
     */
    fun onChapterOpenSuccess(chapterLoadData: ChapterLoadData, isFirstChapter: Boolean) {
        // Reading time restarts with the current chapter's lock state for every chapter that
        // opens.
        getReadingSplitTimeManager().updateLockState(getReaderManager().isCurrentChapterLocked())
        getReadingSplitTimeManager().startTiming()

        val loadDataType = chapterLoadData.loadTypeValue
        val chapterNumber = chapterLoadData.chapterIndex
        val isChapterCached = chapterLoadData.isChapterCached()
        val isDataCached = chapterLoadData.isDataCached
        val isFileCached = chapterLoadData.isFileCached
        val isMemoryCached = chapterLoadData.isMemoryCachedFlag()
        // The success log is written only in paged mode.
        if (!isInSwitchMode) {
            Logger.d(
                TAG,
                "章节打开成功 -> " +
                        "chapterNumber = $chapterNumber , " +
                        "是否来自章节缓存逻辑 = $isChapterCached ," +
                        "是否存在章节缓存 = $isDataCached ," +
                        "是否存在tdz缓存 = $isFileCached , " +
                        "是否存在排版数据缓存 = $isMemoryCached , " +
                        "加载类型 = $loadDataType , "
            )
        }

        // 无任何缓存且章节变化时上报章节阅读
        if (chapterLoadData.isChapterCached() &&
            !chapterLoadData.isDataCached &&
            !chapterLoadData.isFileCached &&
            !chapterLoadData.isMemoryCachedFlag() &&
            loadDataType == -1 &&
            getShortDelegate().lastReadPosition != getReaderManager().getChapterNumber3()
        ) {
            // Reached only for a load that came through the chapter-cache path with no data, file
            // or memory cache, with load type -1, and with a delegate read position different from
            // the manager's chapter.
            getShortDelegate().reportChapterRead(chapterLoadData.chapterIndex, bookId2)
        }
    }

    /**
     * 滚动Reader时的回调
     *
     * @param view        当前View
     * @param page        当前页面
     * @param positionPer 当前位置绝对值
     */
    fun onPageScrolled(view: View?, page: Int, positionPer: Int) {

    }

    fun onPageScrollEnded(view: View?, page: Int, positionPer: Int) {

    }

    override fun onPageSlideEnd(location: ShortPageLocation?) {
        if (location != null) {
            Logger.d(TAG, "页面滑动结束 - $location")
        }
    }

    /**
     * @param chapterIndex  章节索引
     * @param chapterNumber 章节号
     */
    fun updateReadingProgress(chapterIndex: Int, chapterNumber: Int) {
        // Builds the load request: bookId carries the sku, maxPages the offset, startPage the
        // clamped chapter, and chapterIndex the load type the caller passes. For example,
        // openOnlineBook(1, 7) on a 40-chapter book asks for chapter 7 with load type 1.
        val viewModel = viewModel
        val params = ShortLoadParams()
        bookId = bookId
        params.bookId = bookSkuId
        params.maxPages = offset
        if (params.startPage > chapterNumber) {
            params.maxPages = 0
        }
        params.startPage = clampChapterNumber(chapterNumber)
        params.chapterIndex = chapterIndex
        viewModel.loadChapterParams(params)
    }

    fun setChapterLoaded(loaded: Boolean) {
        this.bookLoaded = loaded
    }

    fun onBookViewCreated() {
        iBookView.onBookViewCreated()
    }

    /**
     * 章节跳转 通知reader
     *
     * @param from   之前页面位置
     * @param target 需要跳转的位置
     */
    fun onChapterJump(from: ShortPageLocation, target: ShortPageLocation) {
        // A negative index becomes 0: -1 moves the view model to 0, while 3 stays 3.
        val safeChapterIndex = if (target.chapterIndex < 0) {
            0
        } else {
            target.chapterIndex
        }
        viewModel.updateChapterIndex(safeChapterIndex)
        onCrossChapterTurn(from, target)
        // 章节跳转过来时，校验一下是否可解锁
        val isBookLock = getReaderManager().isCurrentBookRestricted()
        // For a restricted book, the previous chapter is checked on the main dispatcher using the
        // activity's chapter number.
        if (isBookLock) {
            lifecycleScope.launch(Dispatchers.Main) {
                viewModel.handlePreChapter(getChapterNumber())
            }
        }
    }

    /**
     * 打开链接
     *
     * @param linkUrl       链接地址
     * @param bookSkuId     发起跳转的书籍ID
     * @param chapterNumber 发起跳转的章节号
     */
    fun openLink(
        linkUrl: String,
        bookSkuId: String,
        chapterNumber: Int,
        price: Int,
        dailyPrice: String?,
        from: String?,
        type: Int
    ) {
        // The manager is pointed at the sku and chapter first; the bottom-sheet callback then runs
        // loadChapterScene for the same chapter.
        getReaderManager().setBookSkuId(bookSkuId)
        getReaderManager().setChapterNumber(chapterNumber)

        val activity = this
        // 跳转充值页面
        linkHandler.openVipRecharge(
            this,
            linkUrl,
            bookSkuId,
            chapterNumber,
            bottomSheetUtils = {
                loadChapterScene(bookSkuId, chapterNumber)
            },
            price,
            dailyPrice,
            from,
            type,
        )
    }

    fun onBookViewStopped() {
        iBookView.onBookViewStopped()
    }

    /**
     * 请求章节加载（基于delegate的处理方式）
     *
     * @param from   当前页数
     * @param target 需要跳转的页数
     */
    fun onPageJumped(
        from: ShortPageLocation,
        target: ShortPageLocation
    ) {
        Logger.d(TAG, "章节跳转到指定位置")
        // The view model selects the target before reading-time tracking moves on.
        viewModel.selectChapter(target)
        onCrossChapterTurn(from, target)
    }

    fun setInSwitchMode(isInSwitchMode: Boolean) {
        this.isInSwitchMode = isInSwitchMode
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch reaches the reading-time tracker before normal dispatch.
        getReadingSplitTimeManager().onTouch()
        return super.dispatchTouchEvent(ev)
    }

    /*********************** 通过BookView传递回来的方法 ***********************************************************/
    fun onBookViewScroll(scrollX: Int, scrollY: Int) {
        iBookView.onBookViewScroll(scrollX, scrollY)
    }

    /**
     * 切换书籍时，重置刷新一些状态
     *
     * @param fromBookSkuId 原来书籍的sku id
     * @param toBookSkuId   目标书籍的sku id
     */
    fun onBookSwitched(
        fromBookSkuId: String,
        toBookSkuId: String,
        from: ShortPageLocation,
        target: ShortPageLocation
    ) {
        val cachedBookAlt = getReaderManager().getCachedBook(fromBookSkuId)
        // The old book's id comes from the manager's cache; an uncached old book sends no progress
        // report.
        val bookIdAlt = cachedBookAlt?.bookId ?: ""

        if (changesBook(fromBookSkuId, toBookSkuId)) {
            if (bookIdAlt.isNotEmpty()) {
                val switchKey = "$fromBookSkuId->$toBookSkuId"
                val now = System.currentTimeMillis()

                // A progress report is sent when the switch key changes or 5000 ms have passed
                // since the last report. For example, A->B at t=0 reports, A->B at t=3000 is
                // skipped, and B->A at t=3000 reports because the key differs. lastSwitchKey holds
                // the last switch key here.
                if (switchKey != lastSwitchKey || now - lastProgressReportTime >= 5000) {
                    BDBehaviorUtils.shortBookReadProgress(bookIdAlt)
                    lastSwitchKey = switchKey
                    lastProgressReportTime = now
                }
            }

        }


        // reloadReaderState runs before updateActivityBookInfo, so the history save still uses the
        // previous book's bookId field.
        Logger.i(TAG, "书籍切换: $fromBookSkuId -> $toBookSkuId, 页面: $from -> $target")

        // 1. 重置状态与更新数据
        reloadReaderState(true)

        // 2. 更新Activity的书籍信息
        updateActivityBookInfo(toBookSkuId, getReaderManager().resolveBookId(toBookSkuId))

        // 3. 处理特定模式下的章节跳转
        if (ShortConfig.isFlipMode2()) {
            // Only flip mode 2 moves the delegate to the target chapter.
            getShortDelegate().navigateToChapter(from, target, bookId2)
        }

        // 4. 更新阅读时间跟踪
        val currentChapter = getReaderManager().getChapterByNumber(from.chapterIndex)
        // Reading time moves to the chapter being left, with the current lock state.
        getReadingSplitTimeManager().updateChapter(currentChapter)
        getReadingSplitTimeManager().updateLockState(getReaderManager().isCurrentChapterLocked())
        // 5. 更新ViewModel与上报状态
        val viewModel = viewModel
        val unlockParams = ShortUnlockParams()
        unlockParams.bookSkuId = toBookSkuId
        unlockParams.chapterIndex = target.chapterIndex
        // The unlock report params name the new sku and the target chapter.
        viewModel.putUnlockReportParams(unlockParams)

        // 6. 更新书籍信息
        setScreenBook(toBookSkuId)

        // 7. 处理翻页逻辑
        if ((!binding.readerVerticalView.isScrolling() && isInSwitchMode) || !isInSwitchMode) {
            // Paged mode always moves to the target chapter; vertical mode only when the list is
            // not scrolling.
            Logger.i(TAG, "跨书翻页 - 处理章节: ${target.chapterIndex}")
            handleFlipChapter(target.chapterIndex, true)
        }

        // 8. 加载作者其他书籍
        loadAuthorBooks()

        Logger.i(TAG, "书籍切换完成: $toBookSkuId")
        // 埋点
        if (!ShortConfig.isFlipMode2()) {
            // Outside flip mode 2, a successful content-view start is reported for the new book.
            val bookBehavior = BookBehavior()
            bookBehavior.errorReason = ""
            bookBehavior.isSuccess = true
            BDBehaviorUtils.shortBookContentViewStart(bookBehavior)
        }

    }

    /**
     * 刷新当前书籍的章节状态
     *
     * @param useCache
     */

    fun refreshCurrentBook(useCache: Boolean) {
        val viewModel = viewModel
        // For a VIP book whose current chapter is not downloaded, asks for an unlock and stops.
        if (viewModel.isVipBook(bookSkuId ?: "") && !getReaderManager().isChapterDownloaded(
                bookSkuId ?: "",
                getReaderManager().getChapterNumber3()
            )
        ) {
            viewModel.requestChapterUnlock()
            return
        }
        // An undownloaded chapter hides the view when useCache is set and the screen is ready;
        // otherwise it shows the error view and its exit path.
        if (!getReaderManager().isChapterDownloaded(bookSkuId ?: "", chapterNumber)) {
            if (useCache && isReady()) {
                onHide()
            } else {
                showErrorView(true)
            }
            return
        }
        // A downloaded chapter hides the error stub and shows the loading state.
        showErrorView(false)
        viewModel.showLoading2()
    }

    fun onBookViewDestroyed() {
        iBookView.onBookViewDestroyed()
    }

    fun reportBookAddShelf(operator: Int, trigger: Int) {
        // Marks the shared book as on the shelf, then sends the local and remote shelf reports
        // with the given operator and trigger.
        BookManager.getInstance().getBook()?.isAddBookShelf = true
        BehaviorLocalManager.singleton().bookAddShelf(operator, 1, bookId, bookSkuId, true)
        BDBehaviorUtils.contentShortInteraction(BookBehavior().apply {
            skuId = bookSkuId
            scene_type = 1
            action_type_ = 0
            trigger_type = trigger
        })
    }

    // 深链
    var url: String = ""

    private var isPlayAudio = false

    override fun finish() {
        // Saves progress and reading time before the activity finishes.
        onBeforeFinish()
        super.finish()
    }

    /**
     * 获取指定位置的章节数据
     */
    fun getChapter(page: Int): Chapter? {
        return iBookView.getChapter(page)
    }

    /**
     * Error view inflated by the first showErrorView(true); once it is set, later calls only show
     * the stub again.
     */
    private var bookView: View? = null //异常View

    override fun initView() {
        // The intent is parsed first, because the reports, chapter type and sources below read
        // bookId, bookSkuId, url and levelSource.
        handleIntent(intent)
        val now = System.currentTimeMillis()
        // Reports the attribution step with the ms elapsed since Initializer.startTime.
        EventReporter.report(
            "6、打开播放器",
            Initializer.channel,
            url,
            now - Initializer.startTime,
            0L,
            now,
            Initializer.actionTypeLabel
        )

        AttrLogBehavior("attribution_log").apply {
            attributionStep = "6、打开播放器"
            clientSourceType = Initializer.channel
            url = this@ShortActivity.url
            // The elapsed ms are narrowed to Int.
            clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
            logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
            actionType = Initializer.actionTypeLabel
        }.also { BDBehaviorUtils.attributionLog(it) }

        // Chapter type order: the int extra unless it is 0, then the chapterType string parsed as
        // a number, then the excluded group for the sku (or for the id when the sku is empty),
        // then 0. An int of 0 with the string "3" gives 3.
        getReaderManager().setChapterType(
            intent?.getIntExtra(EXTRA_CHAPTER_TYPE, DEFAULT_FLAG)?.takeIf { it != DEFAULT_FLAG } ?: intent?.getStringExtra("chapterType")?.toIntOrNull() ?: Initializer.getExcludedGroupValue(bookSkuId.ifEmpty { bookId }).toIntOrNull() ?: 0
        )
        getReaderManager().setSplitGroup(Initializer.splitGroupCompanion.toIntOrNull() ?: 0)

        Logger.debug("short_activity", "Chapter type is: ${getReaderManager().getChapterType()}")


        // The first sku is remembered, so switching back to it restores bookSourceNode.
        firstBookSkuId = bookSkuId

        val readerNode = BehaviorBookSource.getReaderSourceNode()
        // A copy of the reader's source taken before this screen pushes its own, so it keeps the
        // source that led here.
        bookSourceNode = if (readerNode != null) {
            readerNode.copy()
        } else {
            null
        }

        Logger.debug(
            "short_activity",
            "initView: 保存第一本书原始来源（设置前） - bookSkuId=$bookSkuId, deepLink=$url, sourceNode=$bookSourceNode"
        )

        // Deep-link entries push a source: levelSource 8 as a push, any other level with the
        // splash or outside label.
        if (url.isNotEmpty()) {
            if (levelSource == 8) {
                BehaviorBookSource.pushBookSource(bookId, "recommend", "站外推书", "push")
            } else {
                val isFromSplash = intent?.getBooleanExtra("fromSplashRecommend", false) ?: false
                val fromReason = if (isFromSplash) "开屏推荐" else "站外推书"
                BehaviorBookSource.addAndPutBookSource(
                    bookId,
                    bookSkuId,
                    -1,
                    false,
                    false,
                    "recommend",
                    fromReason,
                    "深链"
                )
            }
        }
        BehaviorBookSource.putBookSource(hashCode(), bookId)
        BehaviorBookSource.putReaderBookSource(bookId)

        // When no source existed before, the copy is taken after the pushes above.
        if (bookSourceNode == null) {
            val readerNode = BehaviorBookSource.getReaderSourceNode()
            bookSourceNode = if (readerNode != null) {
                readerNode.copy()
            } else {
                null
            }
            Logger.debug(
                "short_activity",
                "initView: 保存第一本书原始来源（设置后） - bookSkuId=$bookSkuId, sourceNode=$bookSourceNode"
            )
        }

        // Curl flip mode means the vertical list. currentPageIndex holds the flip mode number,
        // which onRefreshState compares to spot a change.
        isInSwitchMode = ReaderSettings.isCurlFlipMode()
        getReaderManager().setSwitchMode(isInSwitchMode)
        currentPageIndex = ReaderSettings.getFlipMode()

        initReaderMode()
        updateReaderVisibility()

        val binding = binding
        // Preloads the layouts. Both views get this activity as flip and click listener; only the
        // paged view gets the slide listener.
        binding.readerView.preLoadLayouts()
        //注册翻页事件
        binding.readerView.setOnPageFlipListener(this)
        binding.readerVerticalView.setOnPageFlipListener(this)
        //注册点击事件
        binding.readerView.readerClickListener = this
        binding.readerVerticalView.setReaderClickListener(this)
        //注册滑动事件
        binding.readerView.mPageSlideListener = this
    }

    /**
     * 处理Intent
     */
    fun handleIntent(intent: Intent?) {
        intent?.let {
            bookSkuId = it.getStringExtra(EXTRA_BOOK_SKU_ID) ?: ""
            // bookId falls back to the sku. With no deep link and no sku, the sku takes the id, so
            // giving only bookId X makes both X.
            bookId = it.getStringExtra("bookId") ?: bookSkuId
            url = it.getStringExtra("deepLink") ?: ""

            if (url.isEmpty() && bookSkuId.isEmpty()) {
                bookSkuId = bookId
            }

            // Chapter numbers below 1 become 1, so 0 or -3 opens chapter 1.
            chapterNumber = max(1, it.getIntExtra("chapterNumber", 1))
            originChapterNumber = max(1, it.getIntExtra("originChapterNumber", 1))
            offset = it.getIntExtra("offset", 0)
            // A missing extra keeps the current levelSource.
            levelSource = it.getIntExtra("levelSource", levelSource)
            // The recommend flag lands in bookLoaded.
            bookLoaded = it.getBooleanExtra(KEY_IS_RECOMMEND, false)
            autoAddShelf = it.getBooleanExtra(KEY_AUTO_ADD_SHELF, false)
            intoState = it.getIntExtra(KEY_INTO_STATE, 0)
            fromRecommendedTab = it.getBooleanExtra("fromRecommendedTab", false)
            isPlayAudio = it.getBooleanExtra("fromShortAudio", false)
            fromSplashRecommend = it.getBooleanExtra("fromSplashRecommend", false)
            // The manager gets the source and the splash flag too.
            getReaderManager().setLevelSource(levelSource)
            getReaderManager().setFromSplashRecommend(fromSplashRecommend)
        }
    }

    /**
     * 无翻页模式下重新挂载阅读视图
     */
    fun resetInstance() {
        // Only in no-flip mode: moves the paged view's transformation into simulationRoot and
        // redraws the page.
        if (ReaderSettings.isNoFlipMode()) {
            binding.readerView.detachTransformation()
            binding.simulationRoot.removeAllViews()
            binding.simulationRoot.addView(binding.readerView.getTransformation())
            binding.readerView.refreshPage()
        }
    }

    /**
     * 目录加载完成回调
     */
    fun onTocLoaded(
        toc: TOCListModel?, refresh: Boolean, isReOpen: Boolean, cacheExists: Boolean, onlineData: Boolean
    ) {

        Logger.debug(
            TAG,
            "callBackLoadTOC - " + "refresh: $refresh, isReOpen: $isReOpen, cacheExists: $cacheExists, onlineData: $onlineData"
        )
        Logger.debug(
            TAG, "callBackLoadTOC - TOCListModel chapters count: ${toc?.chapters?.size ?: 0}"
        )
        // The chapter list is stored even when toc is null.
        getReaderManager().setChapters(toc?.chapters)
        getShortDelegate().onTocUpdated()

        if (cacheExists) {
            // When the chapter is cached, load timing is reported once, as a cache success.
            reportLoadPerformance(true, true)
        }

        // A cached chapter outside a reopen is not loaded again. Every other case loads with type
        // 2 on a reopen and type 1 otherwise.
        if (cacheExists && !isReOpen) {
            Logger.debug(TAG, "callBackLoadTOC - NOT calling openOnlineBook because cacheExists=true and isReOpen=false")
        } else {
            Logger.debug(
                TAG,
                "callBackLoadTOC - calling openOnlineBook because cacheExists=$cacheExists, isReOpen=$isReOpen, loadType: ${if (isReOpen) 2 else 1}, chapterNumber: $chapterNumber"
            )
            updateReadingProgress(if (isReOpen) 2 else 1, chapterNumber)
        }
    }

    /**
     * 状态刷新
     */
    fun onRefreshState() {
        // Re-reads the flip settings after the menu changed them and applies only what differs.
        ReaderPaint.getInstance().applyLayoutDefault()
        val newMode = ReaderSettings.getFlipMode()
        val isNewCurlMode = ReaderSettings.isCurlFlipMode()
        val isNewNoFlipMode = ReaderSettings.isNoFlipMode()

        // currentPageIndex holds the last flip mode number, so a change shows up as a different
        // number.
        val isModeChanged = newMode != currentPageIndex
        if (isModeChanged) {
            getShortDelegate().updateFlipMode(newMode)
            currentPageIndex = newMode
        }
        // Moving into or out of the vertical list goes through flipVHChanged.
        if (isInSwitchMode != isNewCurlMode){
            onFlipModeChanged(isNewCurlMode)
        }
        // Remounting for no-flip needs both the no-flip setting and a new mode number.
        if (isNewNoFlipMode && isModeChanged){
            resetInstance()
        }
        // scrollToPage returns at once in vertical mode.
        scrollToPage(chapterNumber, isUpdate = true)
    }

    /**
     * 翻章
     */
    fun onChapterFlip(from: ShortPageLocation, target: ShortPageLocation) {
        Logger.info("short_activity", "翻章: ${from.chapterNumber} -> ${target.chapterNumber}")
        onChapterChanged(from, target)
    }

    /**
     * 页面更新完成
     */
    fun onPageUpdateFinish() {
        Logger.info("short_activity", "onPageUpdateFinish")
        refreshPageInfo()
        // An empty manager sku skips the author lookup.
        val currentSkuId = getReaderManager().getCurrentBookSkuId()
        if (currentSkuId.isNotEmpty()) {
            // The author comes from the current book when its sku matches; otherwise from the
            // manager's cached book.
            val authorId = if (getReaderManager().getCurrentBook()?.bookSkuId == currentSkuId) {
                getReaderManager().getCurrentBook()?.authorId
            } else {
                getReaderManager().getBook(currentSkuId)?.authorId
            }
            // A changed sku is adopted along with its book id, or with the old id when the book is
            // not cached.
            if (currentSkuId != bookSkuId) {
                bookSkuId = currentSkuId
                bookId = getReaderManager().getBook(bookSkuId)?.bookId ?: bookId
            }
            if (!authorId.isNullOrEmpty()) {
                getSceneViewModel().loadAuthorInfo(authorId)
            } else {
                Logger.warn("short_activity", "onPageUpdateFinish: AuthorId not found for bookSkuId=$currentSkuId")
            }
        }
    }

    /**
     * 展示错误页面
     */
    fun showErrorView(finish: Boolean) {
        if (finish) {
            reportLoadPerformance(false, false)
            // The stub is inflated only on the first call, because a view stub cannot be inflated
            // twice; later calls just make it visible.
            if (bookView == null) {
                try {
                    bookView = binding.commErrorView.inflate()
                    binding.commErrorView.visibility = View.VISIBLE
                    getSettingChangeManager().bindErrorView(bookView, getPageStyle())
                    bookView?.findViewById<View>(R.id.chapter_error_retry)?.setOnClickListener { view ->
                        onErrorRetryClick(view)
                    }
                    bookView?.findViewById<View>(R.id.root_layout)?.setOnClickListener { view ->
                        onErrorRootClick(view)
                    }

                    // Network-error reports go out now without a deep link, and after WAIT_TIME
                    // with one.
                    getBehaviorLocalManager().shortReader(false, "网络异常")
                    val bookBehavior = BookBehavior().apply {
                        errorReason = "网络异常"
                    }
                    if (TextUtils.isEmpty(url)) {
                        BookBehavior().apply {
                            errorReason = "网络异常"
                            isSuccess = false
                        }.also {
                            //展示
                            BDBehaviorUtils.shortBookContentViewStart(it)
                        }
                        BDBehaviorUtils.shortReadChapter(bookBehavior)
                        getBehaviorLocalManager().shortStartRead(
                            false, "网络异常", chapterNumber, levelSource, intoState
                        )
                    }
                    // After WAIT_TIME the reader leaves in either case; the coroutine is in
                    // lifecycleScope, so it is dropped if the screen is destroyed first.
                    lifecycleScope.launch {
                        delay(WAIT_TIME)
                        // 深链进入时延迟上报
                        if (!TextUtils.isEmpty(url)) {
                            BookBehavior().apply {
                                errorReason = "网络异常"
                                isSuccess = false
                            }.also {
                                BDBehaviorUtils.shortBookContentViewStart(it)
                            }
                            BDBehaviorUtils.shortReadChapter(bookBehavior)
                            getBehaviorLocalManager().shortStartRead(
                                false, "网络异常", chapterNumber, levelSource, intoState
                            )
                        }
                        exitReader()
                    }
                } catch (e: Throwable) {
                    // A failure during inflation is printed, and the remaining setup and the
                    // delayed exit are skipped.
                    e.printStackTrace()
                }
            } else {
                binding.commErrorView.visibility = View.VISIBLE
            }
            // Only showErrorView(true) reaches onShow.
            onShow()
        } else {
            binding.commErrorView.visibility = getGridColumns()
        }
    }

    fun onPageSlide(view: View?, oldPosition: Int, newPosition: Int) {
        // 不处理
    }

    /**
     * 打开书籍
     */
    fun openBook(bookSkuId: String, chapterId: Long, chapterNumber: Int, status: Int) {
        getReaderManager().setBookSkuId(bookSkuId)
        // toInt keeps only the low 32 bits of the chapter id.
        getReaderManager().setChapterId(chapterId.toInt())
        // Opens through the recharge manager; success goes to handleOpenSuccess and failure to
        // showErrorView(false).
        getRechargeManager()
            .openBook(
                this,
                chapterId,
                bookSkuId,
                chapterNumber,
                status,
                hashCode(),
                { handleOpenSuccess() },
                { handleOpenFailure() })
    }

    /**
     * 章节从指定章节开始加载
     */
    fun scrollToPage(chapterNumber: Int, isUpdate: Boolean) {
        try {
            // Vertical mode never scrolls here. In paged mode chapter 1 always scrolls, and any
            // other chapter scrolls only when not below the manager's loaded chapter number: with
            // 5 loaded, 3 is skipped while 5 or 8 scroll. Any error is ignored.
            if (isInSwitchMode || (chapterNumber != 1 && chapterNumber < getReaderManager().getLoadedChapterNumber())) {
                return
            }
            binding.readerView.scrollToChapter(chapterNumber, isUpdate)
        } catch (t: Throwable) {
        }
    }

    fun isAutoFlipping(): Boolean {
        return autoFlipping
    }

    fun saveReadingProgress() {
        val chapterNumber = getReaderManager().getReadingChapterNumber()
        // With no chapter being read there is nothing to save.
        if (chapterNumber <= 0) {
            return
        }
        val entity = getReaderManager().getChapter(getReaderManager().getBookSkuId(), chapterNumber)
        // 当前章节不可读时记录上一章
        val newPos = if (entity == null || !entity.canRead()) chapterNumber - 1 else chapterNumber
        // An unreadable or missing chapter saves the one before it: reading a locked chapter 6
        // saves 5, while a locked chapter 1 gives 0 and saves nothing.
        if (newPos > 0) {
            BookDataSource.getInstance().updateMaxReadChapterNum(bookId, newPos)
        }
    }

    fun onTransitionEnd() {
        this.iBookView.onTransitionEnd()
    }

    fun onChapterChanged(chapterNumber: Int) {
    }

    fun setChapterAndUpdateProgress(chapterIdx: Int, readPos: Int) {
        // readPos goes to updateReadingProgress as its first argument, and the chapter is the
        // book's last short chapter number. With no chapters, Int.MAX_VALUE is clamped to the
        // book's max.
        readerManager.chapterNumber = chapterIdx
        val chapters = readerManager.getChapterList(bookSkuId)
        val lastChapterNum = chapters?.lastOrNull()?.shortChapterNumber ?: Int.MAX_VALUE
        updateReadingProgress(readPos, lastChapterNum)
    }

    fun isNonAdjacentChapterMove(oldLoc: ShortPageLocation, newLoc: ShortPageLocation): Boolean {
        // A move within the same chapter never counts.
        if (oldLoc.chapterIndex == newLoc.chapterIndex) return false

        return if (oldLoc.chapterIndex < newLoc.chapterIndex) {
            // Forward moves count as adjacent only from the last page of a chapter to page 0 of
            // the next. Chapter 3 page 9 of 10 to chapter 4 page 0 gives false; chapter 3 page 5
            // to chapter 4, or 3 to 5, gives true. Backward moves mirror this.
            !(oldLoc.pageNumber == oldLoc.totalPages - 1
                        && newLoc.pageNumber == 0
                        && newLoc.chapterIndex == oldLoc.chapterIndex + 1)
        } else {
            !(oldLoc.pageNumber == 0
                        && newLoc.pageNumber == newLoc.totalPages - 1
                        && newLoc.chapterIndex == oldLoc.chapterIndex - 1)
        }
    }

    fun switchBookSku(
        sku: String,
        refreshMode: Int
    ) {
        // An empty sku keeps the current one. The manager takes the id and sku before the chapter
        // reloads, and the setting listeners register again.
        if (!TextUtils.isEmpty(sku)) bookSkuId = sku
        readerManager.bookId = bookId
        readerManager.bookSkuId = bookSkuId
        loadChapter(refreshMode = refreshMode)
        registerSettingListeners()
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Becoming visible rechecks the current chapter without the cache path.
        if (visible)
            refreshCurrentBook(false)
    }

    /**
     * Applies a chapter result: the active view refreshes by load type, then success or failure
     * reports follow, then handleChapterLoadEvent runs.
     */
    fun chapterDataChanged(data: ChapterLoadData) {
        val loadType = data.loadTypeValue

        if (isInSwitchMode) {
            // 仅 1、2、8、9 四种加载类型需要刷新视图
            if (loadType == 1 || loadType == 2 || loadType == 8 || loadType == 9) {
                // Vertical mode refreshes for load types 1, 2, 8 and 9. Types 1 and 9 force the
                // refresh, 2 and 8 do not, and the data's state is passed as the mode.
                binding.readerVerticalView.reloadAt(
                    chapterNumber, offset,
                    force = !(loadType == 2 || loadType == 8),
                    mode = data.stateValue
                )
            }
        }else {
            if (loadType == 1) {
                // A paged first load re-initialises the paged view and resets the vertical one.
                // Other load types reset preloads and redraw the paged view at the manager's
                // chapter.
                binding.readerView.initAndRefresh()
                resetReaderView()
            } else {
                preloadManager.reset()
                binding.readerView.resetPage(readerManager.chapterNumber3)
                binding.readerView.refreshPage()
            }
        }

        // State 1 is success and state 2 is failure; any other state only reaches
        // handleChapterLoadEvent.
        if (data.stateValue == 1) {
            // 章节打开成功
            Logger.i("short_activity","章节 - " + data.chapterIndex + " 打开成功")
            updateChapterDisplay(data)

            // A first load reports load timing and start-read once, guarded by the manager's
            // prefetching flag, which is set right after.
            if (data.loadTypeValue == 1 && !readerManager.isPrefetching()) {
                // 上报阅读耗时
                reportLoadPerformance(false, true)

                // 设置开始预加载为true
                readerManager.setPrefetching(true)

                // 上报阅读行为
                if (TextUtils.isEmpty(bookId2)) {
                    // Without bookId2, the start-read report goes out now with the chapter at
                    // hand.
                    behaviorManager.shortStartRead(true, "", chapterNumber, levelSource, intoState)

                    val bookContentViewStart = BookBehavior()
                    bookContentViewStart.errorReason = ""
                    bookContentViewStart.isSuccess = true
                    BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                } else {
                    // The report waits 2000 ms and reads getChapterNumber() after the wait. Being
                    // in lifecycleScope, it is dropped if the activity is destroyed first.
                    lifecycleScope.launch {
                        delay(2000L)
                        behaviorManager.shortStartRead(true, "", getChapterNumber(), levelSource, intoState)

                        val bookContentViewStart = BookBehavior()
                        bookContentViewStart.errorReason = ""
                        bookContentViewStart.isSuccess = true
                        BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                    }
                }

                // Recommendations load more unless the screen came from the recommended tab.
                if (!fromRecommendedTab) getSceneViewModel().loadMore()
            }

            loadAuthorBooks()

            // 通知场景ViewModel，章节打开成功（加载成功）
            getSceneViewModel().onChapterOpened()
        } else if (data.stateValue == 2) {
            // 章节打开失败
            Logger.i("short_activity","章节 - " + data.chapterIndex + " 打开失败")
            logChapterOpenError(data)

            // Failures take the same once-only path, with the error message as the reason.
            if (data.loadTypeValue == 1 && !readerManager.isPrefetching()) {
                reportLoadPerformance(false, false)

                readerManager.setPrefetching(true)

                if (TextUtils.isEmpty(bookId2)) {
                    behaviorManager.shortStartRead(false, data.getErrorMessage(), chapterNumber, levelSource, intoState)

                    val bookContentViewStart = BookBehavior()
                    bookContentViewStart.errorReason = data.getErrorMessage()
                    bookContentViewStart.isSuccess = false
                    BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                } else {
                    lifecycleScope.launch {
                        delay(2000L)
                        behaviorManager.shortStartRead(false, data.getErrorMessage(), getChapterNumber(), levelSource, intoState)

                        val bookContentViewStart = BookBehavior()
                        bookContentViewStart.errorReason = data.getErrorMessage()
                        bookContentViewStart.isSuccess = false
                        BDBehaviorUtils.shortBookContentViewStart(bookContentViewStart)
                    }
                }
            }
        }

        // Runs for every result, after the reports above.
        handleChapterLoadEvent(data)
    }

    /**
     * Load types 1, 2 and 9 count; 8 does not.
     */
    fun isLoadingStateCode(code: Int): Boolean =
        code == 1 || code == 2 || code == 9

    fun openBookSkuAt(
        bookSkuId: String,
        refreshMode: Int,
        noAnimation: Boolean
    ) {
        if (isInSwitchMode) {
            // Vertical mode drops the book's composed layouts and reloads the list at the
            // manager's chapter, animated unless noAnimation is set. Paged mode reopens with the
            // refresh mode.
            readerManager.clearComposeCacheForBook(bookSkuId)
            // The list loads the book at the chapter being read (the refresh mode is no chapter number).
            binding.readerVerticalView.loadBookAt(
                bookSkuId,
                readerManager.chapterNumber,
                isAnim = !noAnimation
            )
        } else {
            viewModel.reOpenChapter(refreshMode)
        }
    }

    fun checkAndLoadMoreRecommendedBooks(bookSkuId: String) {
        // 检查推荐列表是否有数据且不为空
        val recommendedBooks = readerManager.shortDirBook?.data
        // There is nothing to extend when the recommendation list is missing or empty, or when the
        // scene view model reports everything loaded.
        if (recommendedBooks.isNullOrEmpty()) return

        // 检查是否已加载完所有推荐书籍
        if (getSceneViewModel().isAllLoaded()) {
            Logger.d("short_activity", "checkAndLoadMoreRecommendedBooks: 推荐书籍已全部加载完，无需继续请求")
            return
        }

        // 判断当前书是否接近推荐列表末尾
        if (readerManager.isNearEndOfRecommendedList(bookSkuId)) {
            Logger.d("short_activity", "checkAndLoadMoreRecommendedBooks: 当前书 $bookSkuId 接近推荐列表末尾，开始加载下一页")
            // 延迟500ms后调用loadMore
            lifecycleScope.launchWhenResumed {
                // launchWhenResumed holds the block while the screen is not resumed; loadMore then
                // runs after 500 ms.
                delay(500)
                getSceneViewModel().loadMore()
            }
        }
    }

    /**
     * 判断两本书在顺序列表中是否相邻（B 紧跟在 A 后面）。
     */
    fun isSequentialBookPair(aBookSkuId: String, bBookSkuId: String): Boolean {
        // Empty or equal skus are never a pair. In the order [A, B, C], (A, B) is true, while (B,
        // A), (A, C) and any sku not in the list give false.
        if (aBookSkuId.isEmpty() || bBookSkuId.isEmpty() || aBookSkuId == bBookSkuId) return false
        val orderedIds = readerManager.getOrderedBookSkuIds()
        if (orderedIds.isEmpty()) return false
        val aIndex = orderedIds.indexOf(aBookSkuId)
        val bIndex = orderedIds.indexOf(bBookSkuId)
        return aIndex >= 0 && bIndex >= 0 && bIndex == aIndex + 1
    }

    fun reloadCurrentBook(refreshMode: Int) {
        // Clears the manager's cache for the sku with the refresh mode. Vertical mode then reloads
        // the list at the manager's chapter; paged mode refreshes ahead.
        readerManager.clearBookCache(bookSkuId, refreshMode)
        if (isInSwitchMode) {
            binding.readerVerticalView.loadBookAt(bookSkuId, readerManager.chapterNumber, 2)
        } else {
            viewModel.refreshCacheAhead()
        }
    }

    fun onNextPageRequested() {
        if (isInSwitchMode) {
            binding.readerVerticalView.onShortsShown()
        } else {
            // Vertical mode goes through onShortsShown; paged mode animates to the next page.
            binding.readerView.animateToNextPage()
        }
    }

    fun loadToc(isReOpen: Boolean, forceReload: Boolean) {
        val currentTime = System.currentTimeMillis()

        // 判断该章节是否已有缓存
        val cacheExists = Ref.BooleanRef()
        // Whether the chapter is downloaded, held in a shared ref so the result callback can clear
        // it and onCacheSuccess reads the same value.
        cacheExists.element = readerManager.isChapterDownloaded(bookSkuId, chapterNumber)
        lastRechargeTime = currentTime

        Logger.d(
            "short_activity",
            "loadTOC start - isReOpen: $isReOpen, forceReload: $forceReload, " +
                    "cacheExists: ${cacheExists.element}, chapterNumber: $chapterNumber"
        )

        val activity = this

        dirManager.loadToc(
            scope = lifecycleScope,
            bookSkuId = bookSkuId,
            chapterNumber = chapterNumber,
            forceReload = forceReload,
            callback = object : ResultCallback<TOCListModel> {
                override fun onResult(tocModel: TOCListModel?, refresh: Boolean, onlineData: Boolean) {
                    setLoadingVisible()

                    // 保存缓存状态用于闭包
                    val cacheExistsValue = cacheExists.element

                    // 检查章节可阅读状态是否变化
                    runCatching {
                        // Compares the chapter's readability in the manager with the new contents.
                        // Any error, such as an index out of range for chapter 0 or for one past
                        // the list, is swallowed and leaves cacheExists as it was.
                        val currentChapter = readerManager.queryChapter(getBookId()!!, readerManager.chapterNumber3)
                        val updatedChapter = tocModel?.chapters?.get(getChapterNumber() - 1)
                        val currentCanRead = updatedChapter?.canRead() ?: false
                        val cacheCanRead = currentChapter?.canRead() ?: false

                        // A change in readability clears cacheExists, so onTocLoaded loads the
                        // chapter even when this is not a reopen.
                        if (cacheCanRead != currentCanRead) {
                            cacheExists.element = false
                            Logger.d(
                                "short_activity",
                                "loadTOC onSuccess - chapter canRead changed: $cacheCanRead -> $currentCanRead, " +
                                        "cacheExists: $cacheExistsValue -> false"
                            )
                        }
                    }

                    Logger.d(
                        "short_activity",
                        "loadTOC onSuccess - bookSkuId: ${tocModel?.bookSkuId}, " +
                                "refresh: $refresh, onlineData: $onlineData, cacheExists: ${cacheExists.element}"
                    )

                    // The view model opens the book and shows loading before the contents are
                    // applied.
                    viewModel.openBook(getBookId(), getChapterNumber())
                    viewModel.showLoading2()

                    updateToc(tocModel, refresh, isReOpen, cacheExists.element, onlineData)

                    // VIP 过期或购买状态变化时的处理
                    val vipExpire = tocModel?.vipExpire ?: false
                    val purchaseChange = tocModel?.purchaseChange ?: false
                    if (vipExpire || purchaseChange) {
                        Logger.i("short_activity", "vip expire: $vipExpire, purchase change: $purchaseChange")

                        // After VIP expiry, a chapter past the last readable one moves back to it
                        // and is read from its end: chapter 12 with 9 readable becomes 9 at offset
                        // Int.MAX_VALUE, while chapter 7 stays.
                        if (vipExpire) {
                            val lastReadable = readerManager.getLastReadableChapterNumber(readerManager.bookSkuId)
                            if (getChapterNumber() > lastReadable) {
                                setChapterIndex(lastReadable)
                                setReadPosition(Int.MAX_VALUE)
                            }
                        }

                        // VIP expiry or a purchase change always reopens the current chapter.
                        restartChapterLoad()
                    }
                }
            },
            onCacheSuccess = { tocModel ->
                onTocLoadedFromCache(cacheExists, tocModel)
            },
            onReuseSuccess = {
                openChapterIfReadable()
            },
            onReady = {
                prepareBookSku()
            },
            onFail = {
                loadInitialPage()
            }
        )
    }

    var anchorView: View? = null

    var hasHandled = false

    override fun loadData() {
        // If audio is playing, its floating player is hidden and the audio stopped.
        if (audioPlaying) {
            FloatAudioManager.hideFloat(stopAudio = true)
        }
        lifecycleScope.launch {
            // The delayed scene starts after 16500 ms, unless the screen is destroyed first.
            delay(16500)
            sceneViewModel.startDelayedScene()
        }
        val logged = BooleanRef()
        logged.element = UserSession.isLoggedIn()

        // Logged-out readers watch the login data, and onFirstBookReady reloads on the first
        // login. Errors while setting up the observer are printed.
        if (!logged.element) {
            UserManager.getInstance().loggedInData?.also {
                runCatching {
                    it.observe(this, Observer { bean -> onFirstBookReady(logged, this, bean) })
                }.onFailure {
                    it.printStackTrace()
                }
            }
        }
        viewModel.readerEvent().observe(this@ShortActivity, Observer {
            handleReaderEvent(it)
        })
        // A composed chapter is shown by the paged or the vertical reader.
        viewModel.getDataLiveData().observe(this@ShortActivity, Observer {
            chapterDataChanged(it)
        })
        // Codes from the recharge page's close event go to handleBookViewEvent.
        LiveEventBus.get("rechargePageClose", Int::class.java).observe(this) {
            handleBookViewEvent(
                it
            )
        }

        // Download check results and directory updates are passed to the view model for as long as
        // the screen's scope lives.
        lifecycleScope.launch {
            MyApp.instance
                .downloadEvents()
                .checkResult()
                .collect {
                    viewModel.setFirstCheckIsDownload(it)
                }
        }
        lifecycleScope.launch {
            MyApp.instance
                .downloadEvents()
                .dirUpdates()
                .collect {
                    viewModel.setUpdateDirTarget(it)
                }
        }

        viewModel.unlockEvent().observe(this@ShortActivity, Observer {
            onUnlockRequested(it)
        })

        viewModel.rechargeEvent().observe(this@ShortActivity, Observer {
            handleRechargeEvent(it)
        })

        viewModel.sceneCommand().observe(this) {
            handleSceneCommand(it)
        }

        // Managers register for lifecycle events before the book opens.
        initManagers()

        val activity = this
        // Runs once, just before the window first draws, so the layout is done when
        // restoreBookFromCache opens the book.
        OneShotPreDrawListener.add(window.decorView) {
            restoreBookFromCache()
        }

        FloatRechargeManager.setShortMode(true)
        FloatAudioManager.setFloatAlpha(true)

        // Page comments and stay times are collected into the view model.
        lifecycleScope.launch {
            MyApp.instance
                .pageEvents()
                .comments()
                .collect {
                    viewModel.setPageCommendData(it)
                }
        }
        lifecycleScope.launch {
            MyApp.instance
                .pageEvents()
                .stayTimes()
                .collect {
                    viewModel.setPageStayTimeData(it)
                }
        }
        // The paywall's button reads Unlock or Recharge by the balance: a new balance sets it again.
        lifecycleScope.launch {
            MyApp.instance.myAppViewModel.walletInfoFlow.collect { binding.readerVerticalView.refreshCurrentBookEndMask() }
        }

        // The same request runs again in onDestroy.
        MyApp.instance.myAppViewModel.getReachPopList()
    }

    fun preloadBook(currentBookSkuId: String, nextBookSkuId: String) {
        // currentBookSkuId is not read; only the next sku is preloaded, into the paged view.
        preloadManager.triggerPreloadNextBook(
            nextBookSkuId,
            lifecycleScope,
            binding.readerView,
            viewModel
        )
    }

    fun clearState() {

    }

    fun isBookLoaded(): Boolean {
        return this.bookLoaded
    }

    val currentPage: ShortPageBuf?
        get() {
            // Vertical mode takes the list's page; paged mode takes the manager's.
            return if (isInSwitchMode) {
                binding.readerVerticalView.currentPage
            } else {
                readerManager.currentPage()
            }
        }

    fun initManagers() {
        if (bookSkuId != null) {
            // Each manager registers only if it is a LifecycleObserver; the reading-time tracker
            // starts in any case.
            registerManager(screenOnManager)

            registerManager(dirManager)

            registerManager(shortDelegate)

            registerManager(readingSplitTimeManager)
        }
        readingSplitTimeManager.start()
    }

    val isVerticalMode: Boolean
        get() = this.isInSwitchMode

    /**
     * Resets book state, clears the view model's pages, and reloads the chapter and contents.
     */
    fun restartReading() {
        this.resetBookState()
        refreshPage(true, true)
    }

    override fun onBackPressed() {
        // Fragments on the back stack pop first; only when there are none does back leave through
        // onSwipeFinished.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        this.onSwipeFinished(false)
    }

    override fun onCreate(fragment: Bundle?) {
        // Hilt fills the @Inject fields inside super.onCreate, so the manager calls below come
        // after it.
        super.onCreate(fragment)
        // The saved chapter, origin chapter and offset are restored before the manager sets up.
        restoreInstanceState(fragment)
        readerManager.setup()
        // The view model gets the dir manager before loading starts.
        viewModel.setDirManager(dirManager)
        sceneViewModel.recommendBooksLoaded().observe(this@ShortActivity, Observer {
            onRecommendBooksLoaded(it)
        })
    }

    override fun onDestroy() {
        // Exit reports go first: read progress, a user-exit event, then the local exit.
        BDBehaviorUtils.shortBookReadProgress(readerManager.readProgress().toString())
        BDBehaviorUtils.shortReadExit(BookBehavior().apply {
            action_type = "主动退出阅读"
        })
        BehaviorLocalManager.singleton().exitShort()

        // Removes this screen's observers of the user-change data.
        UserManager.getInstance().userChangedData.removeObservers(this)

        dismissMemberTestDialog()
        dialogManager.dismiss()

        // Clears the delayed tasks queued through postDelayed, so none run after destroy.
        handler.removeCallbacksAndMessages(null)
        // Undoes the preference listener added by registerSettingListeners.
        PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)

        MyApp.instance.myAppViewModel.getReachPopList()

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While flipping by volume is on, volume key presses are swallowed so the volume does not
        // change; the page turns on key up.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ReaderSettings.isFlipWithVolumeKey()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Volume up goes back (to the list's previous zone in vertical mode) and volume down goes
        // forward; other keys take the usual path.
        if (event.action == KeyEvent.ACTION_UP && ReaderSettings.isFlipWithVolumeKey()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Logger.d("short_activity", "音量键 + ")
                if (isInSwitchMode) binding.readerVerticalView.onShortsPrevZone() else loadPrevPage()
                return true
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                Logger.d("short_activity", "音量键 - ")
                turnNextPage()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        // Below API 26, neither the delegate nor the superclass hears the change.
        if (Build.VERSION.SDK_INT >= 26) {
            shortDelegate.onWindowFocusChanged(isInMultiWindowMode)
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see the new intent before it is parsed.
        setIntent(intent)
        handleIntent(intent)
        val bean =
            BookDataSource.instance.findBookById(bookId)
        // A stored book's sku replaces the parsed one; an empty result keeps the current sku.
        val newBookSkuId = bean?.bookSkuId ?: bookSkuId

        if (!TextUtils.isEmpty(newBookSkuId)) {
            bookSkuId = newBookSkuId
        }

        // Only a recommended-tab launch switches the book. The flag is then cleared, so a later
        // reOpenBook treats switches as ordinary.
        if (fromRecommendedTab) {
            switchToBook(bookSkuId)
        }
        fromRecommendedTab = false
    }

    override fun onPause() {
        super.onPause()
        // autoFlipping is true while paused, and false again on resume.
        autoFlipping = true
    }

    override fun onResume() {
        super.onResume()
        autoFlipping = false

        // On resume the active view shows, touch is enabled, the window is set up, and a released
        // reader redraws.
        iBookView.setVisible(true)
        setInteractionEnabled(true)

        shortDelegate.setupActivityWindow(this)

        if (isReleased) {
            redrawBookView()
        }
    }

    var pendingView: View? = null

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            // This flag tells restoreInstanceState to read the values below.
            outState.putBoolean("stateSaved", true)
            // 保存阅读器状态，用于系统杀死后恢复
            outState.putString("bookId", bookId)
            outState.putString(
                EXTRA_BOOK_SKU_ID,
                bookManager.currentBookSkuId()
            )
            outState.putInt(
                "chapterNumber",
                bookManager.currentChapterNumber()
            )
            // The origin chapter comes from the manager, not from the field.
            val realChapterNumber = bookManager.originChapterNumber()
            outState.putInt("originChapterNumber", realChapterNumber)
            // 计算并保存当前章节的相对偏移量（offset）
            val currentChapter = chapterLocator
                .getOriginReadAbleChapter(
                    bookManager.currentChapterNumber(),
                    currentPageInfo(),
                    bookSkuId, offset, viewModel
                ) { chapterNumber }
            // The offset is saved only when the locator finds a chapter; otherwise
            // restoreInstanceState falls back to 0.
            currentChapter?.let { chapter ->
                outState.putInt(EXTRA_OFFSET, chapter.getChapterOffset())
            }
            // 保存章节类型，用于恢复时判断定位策略
            outState.putString(
                EXTRA_CHAPTER_TYPE,
                bookManager.chapterType().toString()
            )
            // 临时清除两个阅读视图的 id，使系统不保存它们的视图状态
            val horizontalView = binding.readerView
            // Both reader view ids are set to NO_ID while the superclass saves, so the view
            // hierarchy does not store their state. The finally block puts the ids back even if
            // saving throws.
            val verticalView = binding.readerVerticalView
            val originalHorizontalId = horizontalView.id
            val originalVerticalId = verticalView.id
            horizontalView.id = View.NO_ID
            verticalView.id = View.NO_ID
            try {
                super.onSaveInstanceState(outState)
            } finally {
                horizontalView.id = originalHorizontalId
                verticalView.id = originalVerticalId
            }
        } catch (e: Exception) {
            // Any exception while saving is logged and swallowed.
            e.printStackTrace()
            Logger.error("short_activity", "onSaveInstanceState: Exception occurred: " + e.message)
        }
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        // 监听VIP状态变化
        if (key == "user_vip_state" && bookManager.shouldRefreshOnVipChange()) {
            // A VIP state change refreshes the book info and the cache, when the manager says a
            // refresh is needed.
            viewModel.refreshBookInfo()
            ShortCacheManager.updateVipStatusToCache()
        }
    }

    override fun onStart() {
        super.onStart()
        // The first onStart sees false and marks the screen as started; later ones see true.
        val wasStarted = isFromRecommend
        isFromRecommend = true
        when {
            // Back after the user left (onUserLeaveHint set the flag): the timer restarts once.
            isLoginPending && wasStarted -> {
                isLoginPending = false
                Logger.info("short_activity", "onStart: 应用从后台回到前台（用户之前按了 Home 键）")
                onReturnFromBackground()
            }
            // The first start never counts as a return.
            !wasStarted -> {
                isLoginPending = false
                Logger.info("short_activity", "onStart: Activity 首次启动，不触发后台回调")
            }
            // Any other pending flag is simply cleared.
            isLoginPending -> {
                isLoginPending = false
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping saves reading time without clearing the book, cancels the lock check, and saves
        // again.
        reportReadTime(false)
        pauseReaderTasks()
    }

    /**
     * 用户主动离开 Activity 时（例如按 Home 键）
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 只有在已经启动过的情况下才标记（避免首次启动时误判）
        if (isFromRecommend) {
            // Only a screen that has already started marks a pending return.
            isLoginPending = true
            Logger.info("short_activity", "onUserLeaveHint: 用户主动离开 Activity（可能按了 Home 键）")
        }
    }

    fun onReaderIdle() {
    }

    /**
     * Clears the stored dir response before the short dir loads again for the sku.
     */
    fun loadCurrentBookDir() { bookSkuId?.let { skuId ->
            bookManager.setShortDirResponse(null)
            bookManager.clearShortDir()
            dirManager.loadShortDir(skuId)
        }
    }

    /**
     * 重新打开显示当前配置好的书籍，或者切书
     */
    fun reOpenBook(
        chapter: Int,
        isCancelSwitch: Boolean
    ) {
        // Loading shows only when the activity's chapter has no layout result yet.
        if (!bookManager.hasLayoutResult(chapterNumber)) {
            showLoading()
        }

        // Same sku: vertical mode shows the activity's chapter at its offset, while paged mode
        // reloads with the given chapter.
        if (bookManager.currentBookSkuId() == bookSkuId) {
            Logger.debug("short_activity", "阅读器内重新打开书籍 - 书籍ID未发生变化")
            if (isInSwitchMode) {
                binding.readerVerticalView.showChapter(
                    pageIndex = chapterNumber,
                    offset = offset,
                    isFirstLoad = false,
                    isPreloadCurrentBookEnd = true
                )
            } else {
                reloadBook(chapterNumber = chapter)
            }
            return
        }

        Logger.debug(
            "short_activity",
            "阅读器内重新打开书籍 - 书籍ID发生变化, fromRecommendedTab=$fromRecommendedTab"
        )
        // 在覆盖id/skuId前，记录旧的bookSkuId用于对比
        val oldBookSkuId = bookManager.currentBookSkuId()
        // A normal switch resets the current book. A recommended-tab switch keeps the
        // recommendation list and clears only the dir manager's current book info.
        if (!fromRecommendedTab) {
            resetCurrentBook()
        } else {
            Logger.debug("short_activity", "从推荐tab切书，清除当前书信息但保留推荐书籍列表")
            bookManager.setKeepRecommendList(true)
            dirManager.clearCurrentBookInfo()
        }
        // The manager takes the new ids before the source tracking below.
        bookManager.setBookId(bookId)
        bookManager.setBookId2(bookId2)
        bookManager.setBookSkuId(bookSkuId)

        // 检测是否切书：比较新旧bookSkuId
        val isBookChanged = oldBookSkuId.isNotEmpty() && oldBookSkuId != bookSkuId

        // An empty old sku or the same sku skips source tracking.
        if (isBookChanged) {
            Logger.info(
                "short_activity",
                "reOpenBook: 检测到切书 - 从 $oldBookSkuId 切换到 $bookSkuId"
            )

            // 切回第一本书，恢复保存的 BookSourceNode
            if (firstBookSkuId.isNotEmpty() && bookSkuId == firstBookSkuId && bookSourceNode != null) {
                // Switching back to the first book restores the saved source.
                Logger.info("short_activity", "reOpenBook: 切回第一本书，恢复原始来源 - bookSkuId=$bookSkuId")
                BehaviorBookSource.restoreSourceNode(bookSourceNode ,bookSkuId)
            } else {
                val isFromOutside = bookId2.isNotEmpty()
                // 书籍在 shortDir 列表中的位置（从1开始），找不到时为1
                val sortPosition = run {
                    // 1-based place of the sku in the short dir list; a missing sku or a missing
                    // list gives 1.
                    val shortDirList = bookManager.shortDirResponse()?.data
                    if (shortDirList != null) {
                        val idx = shortDirList.indexOfFirst { it.bookSkuId == bookSkuId }
                        if (idx >= 0) idx + 1 else 1
                    } else {
                        1
                    }
                }

                // 生成新的BookSourceNode并设置到BehaviorBookSource
                BehaviorBookSource.generateShortReaderBookSource(
                    bookId,
                    bookSkuId,
                    sortPosition,
                    isFromOutside
                )

                // 切书后补录新书的曝光和点击事件
                BDBehaviorUtils.bookExposure(BookBehavior().apply { skuId = bookSkuId })
                BDBehaviorUtils.bookClick(BookBehavior().apply { skuId = bookSkuId })
                Logger.info(
                    "short_activity",
                    "reOpenBook: 切书来源生成完成 - bookSkuId=$bookSkuId, isFromOutside=$isFromOutside, sortPosition=$sortPosition"
                )
            }
        }

        // Every path that changes the book ends by reloading the contents at the given chapter.
        reloadBook(chapterNumber = chapter)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    /** Lets the reader views find the screen's view model through the view tree. */
    private val viewModelBinder = object {
        fun bind(model: ShortViewModel) {
            // Makes this activity the view tree's view-model store owner, so views under the decor
            // view can find its view models.
            window.decorView.setViewTreeViewModelStoreOwner(this@ShortActivity)
            Logger.i("short_activity", "view model bound: ${model.javaClass.simpleName}")
        }
    }

    /**
     * A login while reading: the first change from logged out reloads the chapter, so prices and
     * unlocks follow the account.
     */
    private fun onFirstBookReady(logged: BooleanRef, activity: ShortActivity, loggedIn: Boolean?) {
        // Only the first change from logged out to logged in reloads. logged stays true
        // afterwards, so later emissions do nothing.
        if (!logged.element && loggedIn == true) {
            logged.element = true
            activity.reloadChapter()
        }
    }

    fun onBindViewModel() {
        viewModelBinder.bind(viewModel)
    }

    fun dismissMemberTestDialog() {
        // Dismisses the dialog only if it is showing, and forgets the reference either way.
        memberTestDialog?.takeIf { it.isShowing }?.dismiss()
        memberTestDialog = null
    }

    fun minChapterNumber(index: Int): Int {
            // The smaller of chapterNumber and index: chapter 4 with index 7 gives 4, and with
            // index 2 gives 2.
            return if (chapterNumber <= index) chapterNumber else index
    }

    /**
     * 转发原始 MotionEvent 给代理处理
     */
    override fun onReaderTouch(event: MotionEvent) {
        // Raw touches go to the delegate.
        activityDelegate.dispatchTouch(event)
    }

    /**
     * 处理阅读完成后的退出逻辑
     */
    fun finishReading() {
        // Saves read time and clears the book, the delegate marks finished, the record flushes,
        // then finish saves progress again.
        reportReadTime(true)
        activityDelegate.markFinished(true)
        splitTimeManager.flush(bookManager.readingRecord())
        finish()
    }

    /**
     * 刷新当前作者的书籍
     */
    fun refreshAuthorBooks() {
        // Only with an author id: the refreshing flag clears and author books load.
        val authorId = bookManager.currentBook()?.authorId
        if (!authorId.isNullOrEmpty()) {
            sceneViewModel.setRefreshing(false)
            sceneViewModel.requestAuthorBooks(authorId)
        }
    }

    fun retryLoadChapter() {
        // Clears the list, resets the manager's chapter and retry state, then reopens the chapter
        // with refresh mode 2.
        binding.readerVerticalView.clearContent()
        bookManager.resetChapterState()
        bookManager.setRetryState(null)
        loadChapter(
            2
        )
    }

    fun updateScreenState() {
    }

    fun onJumpChapter(page: Int) {
        if (isInSwitchMode) {
            viewModel.prepareVerticalJump()
            // A ready adapter shows the requested chapter at offset 0. Otherwise the list scrolls
            // to the activity's chapter and offset, not the requested one.
            if (binding.readerVerticalView.isAdapterReady()) {
                binding.readerVerticalView.showChapter(
                    pageIndex = page,
                    offset = 0,
                    isFirstLoad = false,
                    isPreloadCurrentBookEnd = true
                )
            } else {
                binding.readerVerticalView.scrollToChapter(
                    chapterNumber,
                    offset,
                    false
                )
            }
        } else {
            // 左右翻页
            viewModel.jumpToChapter(page)
        }
    }

    /**
     * Moves the reading position from one reader to the other: it takes the position from the old
     * mode, switches the flag, shows the right view, clears layouts, and reloads the chapter in
     * the new view.
     */
    fun flipVHChanged(isVertical: Boolean) {
        // 先算出当前阅读进度：章节、偏移量、书籍
        val (realChapter, realOffset, realBookSkuId) = if (isInSwitchMode && !isVertical) {
            // Leaving the vertical list takes chapter, offset and sku from its current position;
            // any other move uses the manager's chapter, currentOffset and the reading page's sku.
            binding.readerVerticalView.currentPosition(true)
        } else {
            Triple(
                bookManager.currentChapterNumber(),
                currentOffset(true),
                bookManager.readingPageInfo()?.bookSkuId() ?: ""
            )
        }

        // 如果bookSkuId为空，则使用当前阅读的书籍
        val checkedRealBookSkuId = if (TextUtils.isEmpty(realBookSkuId)) {
            // An empty sku falls back to the manager's reading book.
            bookManager.readingBookSkuId()
        } else {
            realBookSkuId
        }

        Logger.info(
            "short_activity",
            "flipVHChanged: isVertical=$isVertical, realChapter=$realChapter, realOffset=$realOffset, realBookSkuId=$checkedRealBookSkuId"
        )

        // 在排版之前切换模式
        val wasInSwitchMode = isInSwitchMode
        // The flag changes before the relayout below, so the layout follows the new mode.
        isInSwitchMode = isVertical
        bookManager.setVerticalMode(isVertical)

        if (!isVertical) {
            // The paged view prepares for display whenever it becomes the target.
            binding.readerView.prepareForDisplay()
        }

        // Going from vertical to paged keeps the paged view INVISIBLE while it lays out, with
        // iBookView already pointing at it.
        if (wasInSwitchMode && !isVertical) {
            binding.readerView.visibility = invisibleVisibility()
            binding.readerVerticalView.visibility = verticalHiddenVisibility()
            pageView = binding.readerView
            iBookView = binding.readerView
            Logger.info(
                "short_activity",
                "flipVHChanged: 从上下切到左右，新view设为INVISIBLE，后台排版"
            )
            var observerRemoved = false
            // Set once the observer is added: observeForever hands it the last (stale) value at
            // once, before the relayout below, and that value must not show the view.
            var awaitingLayout = false

            // 排版完成后显示新view，只处理一次
            val onceObserver = object : Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    // Shows the view on the first true after the relayout, and only once;
                    // observerRemoved is shared with the timeout.
                    if (value && awaitingLayout && !observerRemoved) {
                        awaitingLayout = false
                        observerRemoved = true
                        Logger.info("short_activity", "flipVHChanged: 后台排版完成，显示新view, chapter=$realChapter")
                        binding.readerView.visibility = View.VISIBLE
                        viewModel.layoutDoneLiveData().removeObserver(this)
                    }
                }
            }

            // observeForever is not bound to the lifecycle, so the observer must remove itself or
            // be removed by the timeout.
            viewModel.layoutDoneLiveData().observeForever(onceObserver)
            awaitingLayout = true

            // 3秒超时保护
            binding.root.postDelayed({
                // After 3000 ms without a layout result, the observer is removed and the view is
                // shown anyway.
                if (!observerRemoved) {
                    observerRemoved = true
                    Logger.info("short_activity", "flipVHChanged: onceObserver 超时，移除监听器")
                    viewModel.layoutDoneLiveData().removeObserver(onceObserver)
                    binding.readerView.visibility = View.VISIBLE
                }
            }, 3000L)
        } else {
            // Other moves switch visibility at once and redraw the paged view.
            applyLayoutSwitch()
        }

        // 更新 manager 状态（排版之前）
        val nextChapter =
            bookManager.findChapter(checkedRealBookSkuId, realChapter)
        // A chapter found in the manager becomes current at page 0; otherwise the manager keeps
        // its chapter.
        if (nextChapter != null) {
            bookManager.setCurrentChapter(nextChapter, false)
            bookManager.setPageIndex(0)
            Logger.info(
                "short_activity",
                "flipVHChanged: Updated manager state - chapter=$realChapter, pageIndex=0"
            )
        }

        Logger.info("short_activity", "flipVHChanged: 清除所有排版缓存")
        // All layout caches are cleared before the chapter is laid out again.
        viewModel.clearLayoutCache()

        Logger.info(
            "short_activity",
            "flipVHChanged: 重新排版当前章节 $realChapter, offset=$realOffset"
        )
        relayoutChapter(realChapter, realOffset)

        if (isInSwitchMode) {
            // Vertical mode loads the list after 500 ms; paged mode reloads the book right away in
            // a coroutine.
            scheduleVerticalLoad(
                "flipVHChanged",
                checkedRealBookSkuId,
                realChapter,
                500L
            )
        } else {
            lifecycleScope.launch {
                Logger.info(
                    "short_activity",
                    "flipVHChanged: 切左右，开始替换左右翻页書籍章节: bookSkuId=$checkedRealBookSkuId, chapterNumber=$realChapter"
                )
                reloadHorizontalBook(checkedRealBookSkuId, realChapter)
                Logger.info(
                    "short_activity",
                    "flipVHChanged: 切左右，替换左右翻页書籍章节成功"
                )
            }
        }
    }

    fun updateMemberTestDialog(dialog: ShortMemberTestDialog?) {
        memberTestDialog = dialog
    }

    /** Where reading may resume (see ShortChapterLocator). */
    private val chapterLocator by lazy { ShortChapterLocator(shortManager) }

    /** The page on screen. */
    private fun currentPageInfo(): ShortPageLocation = shortManager.currentPageModel

    /**
     * Hands the page on screen, the reading sku, the chapter index and the offset to the locator,
     * with chapterNumber as the fallback.
     */
    fun onSyncReadableChapter() {
        chapterLocator.syncReadAbleChapter(
            currentPageInfo(),
            bookManager.readingBookSkuId(),
            bookManager.currentChapterIndex(),
            offset,
            viewModel
        ) { chapterNumber }
    }

    /**
     * 记录页面加载性能埋点
     * @param isCache 是否读取缓存
     * @param isSuccess 是否加载成功
     */
    fun reportLoadPerformance(isCache: Boolean, isSuccess: Boolean) {
        // 避免重复上报
        if (isPaused) {
            // A second report is skipped.
            Logger.info("short_activity","页面加载性能埋点已上报，跳过重复上报")
            return
        }
        // Time since startTime in ms, narrowed to Int.
        val timeCost = (AppUtils2.currentTimeMillis() - startTime).toInt()
        BDBehaviorUtils.loadPerformance(
            LoadPerformanceBehavior(
                typeName = "短篇阅读器",
                viewDuration = timeCost,
                isSuccess = isSuccess,
                skuId = bookSkuId,
                chapterNum = bookManager.chapterNumberAt(chapterNumber),
                chapterNumSplit = chapterNumber,
                isCache = isCache
            )
        )
        // 上报后无论成功还是失败都标记完成
        setPaused(true)
        Logger.info("short_activity","页面加载性能埋点: 耗时=${timeCost}ms, isCache=$isCache, isSuccess=$isSuccess, skuId=${bookSkuId}, chapterNum=${chapterNumber}")
    }

    fun onDelayedScreenOn(duration: Long, isKeepScreenOn: Boolean) {
        // The session manager attaches this screen before the delayed keep-screen-on change.
        ReaderSessionManager.instance().attach(this)

        // Runs through the main handler, so onDestroy drops it if it has not run yet.
        postDelayed({ applyKeepScreenOn(isKeepScreenOn) }, duration)
    }

    /**
     * 判断是否自动加书架
     */
    fun isAutoAddShelf(): Boolean {
        return autoAddShelf
    }

    fun requestPreloadNextBookIfNeeded(
        reason: String,
        bookSkuId: String,
        chapter: Int
    ) {
        // Preloading applies only to the vertical list.
        if (!isInSwitchMode) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, not vertical flip, reason=$reason"
            )
            return
        }
        // An empty sku falls back to the manager's current one.
        val currentBookSkuId = bookSkuId.ifEmpty { bookManager.currentBookSkuId() }
        val nextBookSkuId = bookManager.nextBookSkuId(currentBookSkuId)
        if (nextBookSkuId.isNullOrEmpty()) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, no next book, reason=$reason, bookSkuId=$currentBookSkuId"
            )
            return
        }
        val isLastReadable = bookManager.isLastReadableChapter(currentBookSkuId, chapter)
        val isBookEndMask = binding.readerVerticalView.isBookEndMask()
        // Preloads only at the book's last readable chapter or while the list shows the book-end
        // mask.
        if (!isLastReadable && !isBookEndMask) {
            Logger.info(
                "short_activity",
                "requestPreloadNextBookIfNeeded: skip, not last readable or book end mask, reason=$reason, bookSkuId=$currentBookSkuId, chapter=$chapter"
            )
            return
        }
        Logger.info(
            "short_activity",
            "requestPreloadNextBookIfNeeded: trigger preload, reason=$reason, bookSkuId=$currentBookSkuId, chapter=$chapter, nextBookSkuId=$nextBookSkuId, isLastReadable=$isLastReadable, isBookEndMask=$isBookEndMask"
        )
        // The preload runs with vertical mode passed as true.
        preloadManager.preloadNextBook(
            lifecycleScope,
            binding.readerView,
            binding.readerVerticalView,
            true,
            viewModel,
            currentBookSkuId,
            chapter
        )
    }

    /**
     * Marks the reader released for touch checks, readiness and onResume.
     */
    fun onReleased() {
        isReleased = true
    }


    public fun getPageManager(): ShortDialogManager {
        return dialogManager
    }

    /**
     * Renamed on the JVM to avoid a clash with getBehaviorManager().
     */
    @Inject
    @get:JvmName("getBehaviorManagerValue")
    lateinit var behaviorManager: BehaviorLocalManager

    /**
     * Clears manager state, keeping what fromRecommendedTab asks to keep, and resets the dir
     * manager.
     */
    fun resetBookData() {
        Logger.i(TAG, "书籍发生变化，重置相关数据, fromRecommendedTab=$fromRecommendedTab")
        readerManager.resetState(fromRecommendedTab)
        dirManager.reset()
    }

    /**
     * Chooses where reading resumes in the chapter. End pages give Int.MAX_VALUE, an audio paywall
     * page gives a special value, and any other page gives a line, a position or the content
     * height.
     */
    fun getBeginOffset(isFirst: Boolean): Int {
        val composition = readerManager.getComposition(readerManager.getBookSkuId())
        var currentPage: ShortPageBuf? = currentPage
        val result = ShortManager.Companion.getInstance().hasSceneBook(readerManager.getCurrentPageIndex2())

        // The scene-book special cases apply only when the manager has a scene book at its current
        // page index.
        if (result) {
            if (isInSwitchMode) {
                // In vertical mode, a page whose first paragraph has type 115 counts as the end.
                if (null != currentPage && !currentPage.paragraphs.isNullOrEmpty() && currentPage.paragraphs?.get(0)?.type == 115) {
                    return Int.Companion.MAX_VALUE
                }
            } else if (!isFirst && null != currentPage && currentPage.pageIndex == 115 && currentPage.lineCount > 1) {
                // In paged mode, when not first, a type-115 page with more than one line is
                // replaced by the manager's page for its last line.
                currentPage = readerManager.getPageByNumber(readerManager.getBookSkuId(), currentPage.markerIndex, currentPage.lineCount - 1)
            }
        }

        val hasAudioPaywall = currentPage?.paragraphs?.any({ it.type == 19 }) ?: false
        val hasAudioChapter = currentPage?.paragraphs?.any({ it.type == 0 }) ?: false

        // A paywall paragraph (type 19) without chapter text (type 0) returns -2 in flip mode 2,
        // and otherwise the page index plus 1000, so page index 4 gives 1004.
        if (hasAudioPaywall && !hasAudioChapter) {
            return if (ShortConfig.isFlipMode2()) -2 else readerManager.getPageIndex() + 1000
        }

        // A type 20 or 21 paragraph marks a book end and returns Int.MAX_VALUE.
        currentPage?.paragraphs?.let {
            for (paragraph in it) {
                if (paragraph.type == 21 || paragraph.type == 20) {
                    Logger.d(TAG, "getBeginOffset: 检测到书籍完结页面，返回 OFFSET_END")
                    return Int.Companion.MAX_VALUE
                }
            }
        }

        val pagePos: Int = currentPage?.startPosition ?: -1
        val lineIndex: Int = currentPage?.selectedIndex ?: -1
        val progress: Float

        // Vertical mode uses the list's scroll ratio; paged mode uses the composition's progress
        // at the page, or 0 when there is no composition.
        if (isInSwitchMode) {
            progress = binding.readerVerticalView.getScrollRadio()
        } else {
            progress = composition?.getProgressAt(readerManager.getPageIndex()) ?: 0.0f
        }

        var offset: Int = Int.Companion.MAX_VALUE
        if (lineIndex > 0) {
            offset = lineIndex
        } else if (pagePos >= 0 || progress != 1.0f) {
            if (pagePos >= 0 || progress < 0.7f) {
                offset = pagePos
            } else if (composition != null) {
                offset = composition.contentHeight
            }
        }
        return offset
    }

    public override fun onTimeoutChanged(minutes: Int) {
        // Screen timeout minutes go to the screen-on manager.
        screenOnManager.setScreenTimeout(minutes)
    }

    fun onBookOpened() {
        // On the main dispatcher: reports the chapter read, moves to the manager's page, restarts
        // the timer, and loads the scene book if there is none. After 5000 ms, old exposure and
        // split records are cleared.
        lifecycleScope.launch(Dispatchers.Main) {
            activityDelegate.reportChapterRead(readerManager.getCurrentPageIndex2(), getLastBookSkuId())
            viewModel.moveToPage(readerManager.getCurrentPageIndex2(), true)
            onResumeTimer()
            if (null == readerManager.getSceneBook()) {
                sceneViewModel.loadSceneBook()
            }
            sceneViewModel.onBookOpened()
            delay(5000)
            com.brirevik.android.app.data.room.repository.ChapterExposureSource.Companion.getInstance().clearAll()
            com.brirevik.android.app.data.room.repository.ReadingSplitRepository.Companion.getInstance().clearOldReadingSplits()
        }
    }

    fun onReadCompleted() {
        // Reports completion, saves the furthest readable chapter, and in vertical mode marks the
        // list's exposure.
        behaviorManager.shortEndExposure()
        BDBehaviorUtils.shortReadChapterCompleted(BookBehavior())
        saveReadingProgress()
        if (isInSwitchMode) {
            binding.readerVerticalView.setHasExposure(true)
        }
    }

    fun onLoadFinished(success: Boolean) {
        // success is not read.
        onReaderAttached()
    }

    fun onTurnNextPage(from: ShortPageLocation, target: ShortPageLocation, isCrossChapter: Boolean, isContinuous: Boolean) {
        Logger.i(TAG, "turn next 向后翻页: ${from.chapterIndex} - ${from.getPageNumber()} -> ${target.chapterIndex} - ${target.getPageNumber()} - 是否跨章：$isCrossChapter - 是否连续翻页：$isContinuous")
    }

    fun onPageUpdated(pageData: ChapterLoadData) {
        val chapterIndex = pageData.chapterIndex
        // State 1 together with load type 2 triggers a position save in paged mode and a manager
        // reload.
        val isContinuous = pageData.stateValue == 1
        val isCrossChapter = isCrossChapterLoad(pageData.loadTypeValue)

        if (!isInSwitchMode) {
            // Paged mode moves the view to the loaded chapter every time.
            binding.readerView.updateChapter(chapterIndex)
            if (isContinuous && isCrossChapter) {
                activityDelegate.saveCurrentPosition()
            }
        }

        if (isContinuous && isCrossChapter) {
            readerManager.reloadChapter()
        }
    }

    fun handlePendingPageFlip() {
        // A pending recommend flag sends the operator-4 shelf report once. Otherwise, an outside
        // entry that is not level 8 and not from the splash sends the operator-3 report once.
        if (bookLoaded) {
            reportBookAddShelf(4, 0)
            bookLoaded = false
        } else if (!guideShown && bookId2.isNotEmpty() && levelSource != 8 && !fromSplashRecommend) {
            reportBookAddShelf(3, 2)
            guideShown = true
        }
    }

    public fun type(): Int {
        return 0
    }

    fun onAppResumeFromBackground() {
        Logger.d(TAG, "onAppResumeFromBackground: 应用从后台回到前台")
        // Passes code 108 to the view model.
        viewModel.onActivityResult(108)
    }

    fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            try {
                Logger.d(TAG, "restoreInstanceState")
                // The values below are read only when the saved flag is set.
                stateSaved = it.getBoolean("stateSaved")

                if (stateSaved) {
                    // Missing keys fall back to the manager's values, and the offset to 0.
                    chapterNumber = it.getInt("chapterNumber", readerManager.getCurrentPageIndex2())
                    originChapterNumber = it.getInt("originChapterNumber", readerManager.getOriginChapterNumber())
                    offset = it.getInt("offset", 0)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Set from the saved bundle by restoreInstanceState.
     */
    var stateSaved: Boolean = false

    public fun refreshView() {
        // Tells the setting manager to apply the settings through the view model.
        settingChangeManager.notifySettingsChanged(viewModel)
    }
}
