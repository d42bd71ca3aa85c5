/*
 * Runs the book reader screen. It opens one book taken from its launch intent and shows it in
 * either a horizontal page view or a vertical scrolling view; verticalMode picks the view and
 * iBookView points at it. It routes page turns, chapter loads, unlocks, recharges and ad events
 * between those views, the shared BookManager and the view models. launchBookActivity builds the
 * intent, initView parses it and wires the views, and initData subscribes to the view-model
 * streams and loads the contents at the first predraw. Chapter results come back through
 * chapterDataChanged, and progress is saved on stop, on exit and when a flip crosses chapters.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.common.util.ProgressDialogUtils
import androidx.lifecycle.LifecycleObserver
import android.graphics.Color
import app.ads.ReaderController
import app.ads.UiState
import app.ads.PageLoadParams
import com.brirevik.android.app.ui.page.book.viewmodel.BookEvent
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentBean
import app.analytics.event.ChapterDirEvent
import app.analytics.event.ChapterCacheEvent
import app.book.advert.DynamicPageExecutor
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.TOCListModel
import com.brirevik.android.app.data.room.repository.ChapterExposureSource
import com.brirevik.android.app.data.room.repository.ReadingSplitRepository
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDialogManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.GuideDialogManager
import com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManager
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import listener.BookSettingChangedListener
import com.brirevik.android.app.ui.page.book.listener.BookTouchListener
import com.brirevik.android.app.ui.page.book.listener.IBookTouchEvent
import listener.IBookActivity
import page.contract.PageCallbacks
import readerview.ReaderViewListener
import page.contract.RefreshablePage
import theme.canApplyTheme
import activity.stack.ActivityStack
import app.adinfo.AdvertInfo
import app.bookcopy.ReaderAdConfig
import app.bookcopy.BookNavigator
import app.cache.PrefsManager
import app.reader.config.ReaderSettings
import android.content.Context
import androidx.lifecycle.Observer
import com.brirevik.android.app.application.MyApp
import kotlin.math.abs
import android.text.TextUtils
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.BookConvertBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import app.book.advert.ReaderPaint
import readerevent.ChapterRequest
import app.ads.ReaderData as ChapterState
import app.ads.UiState as ReaderAction
import app.ads.UnlockParams
import app.common.result.Result2 as ReaderUiEvent
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.ads.FloatingConfig
import app.ads.PageProgress
import app.bookshelf.BookshelfSync
import app.theme.ReaderTheme
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import app.ads.ReaderData
import app.bookcopy.ParagraphTypes
import app.bookcopy.ReaderAdConfig as NativeAdConfig
import app.page.buffer.PageBuffer
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import com.brirevik.android.app.ui.page.scene.BookExitActivity
import androidx.core.view.isVisible
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.component.behavior.model.AttrLogBehavior
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdUnlockFailureFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import kotlin.math.absoluteValue
import androidx.core.view.OneShotPreDrawListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.ui.page.audio.manager.FloatAudioManager
import callback.ResultCallback
import android.view.KeyEvent
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.ui.page.book.widget.dialog.MemberDownloadDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.NonMemberDownloadDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import app.user.UserManager
import android.content.res.Configuration
import android.os.Build
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.widget.dialog.TimeUnavailableDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import holder.ReaderActivityHolder
import kotlinx.coroutines.withContext
import app.user.UserSession
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import app.bookcopy.ItemTypes
import com.ruffian.library.widget.RConstraintLayout
import deeplink.DeepLinkBookOpener

/**
 * Hilt-injected reader activity. It implements the page-flip, chapter-source, touch, menu,
 * settings and preference listener interfaces, so both reader views, the dialogs and the managers
 * call back into it directly instead of through separate adapter objects.
 */
@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), PageCallbacks, PageFlipListener,
    ChapterSource, BookViewListener, IBookActivity, RefreshablePage,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener, IBookTouchEvent {
    /**
     * The shared reader state: chapter list, current chapter and page, lock checks and draw
     * indexes. The JvmName keeps this property's Java getter from colliding with the explicit
     * getBookManager() declared near the end of the class.
     */
    @Inject
    @get:JvmName("bookManagerValue")
    lateinit var bookManager: BookManager

    @Inject
    lateinit var bookDirManager: BookDirManager

    @Inject
    lateinit var dialogManager: BookDialogManager

    /**
     * Alias for the injected bookGuideManager declared further down. onTocListLoaded checks it so
     * the error view is not shown while the guide dialog is open.
     */
    val guideDialogManager: GuideDialogManager get() = bookGuideManager

    @Inject
    lateinit var screenOnManager: ScreenOnManager

    /**
     * The JvmName keeps the generated getter distinct from other getDelegate-style accessors. The
     * same object is also exposed as mDelegate, activityDelegate, bookDelegate and through
     * getBookDelegate()/getReaderDelegate().
     */
    @Inject
    @get:JvmName("delegateValue")
    lateinit var delegate: BookActivityDelegate

    /**
     * Alias of behaviorManager, the injected local behaviour recorder. It is used here for
     * chapter-end exposure.
     */
    val behaviorLocalManager: BehaviorLocalManager get() = behaviorManager

    @Inject
    lateinit var behaviorCustomManager: BehaviorCustomManager

    // 奖励广告管理器
    @Inject
    @get:JvmName("rewardAdvertManagerValue")
    lateinit var rewardAdvertManager: RewardAdvertManager

    @Inject
    lateinit var dynamicPageExecutor: DynamicPageExecutor

    // 广告视图模型
    @Inject
    lateinit var advertViewModel: ReaderAdvertViewModel

    /** 广告管理器 */
    @Inject lateinit var readerAdvertManager: ReaderAdvertManager

    @Inject
    lateinit var bookChapterPriceManager: BookChapterPriceManager

    @Inject
    lateinit var readingSplitTimeManager: ReadingSplitTimeManager

    /**
     * Inflated on first access and guarded by a synchronized lazy, so every view reference
     * (readerView, readerVerticalView, bottomAdvert and the rest) comes from one inflation of the
     * reader layout.
     */
    override val binding: ActivityReaderBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityReaderBinding.inflate(layoutInflater)
    }

    // ViewModels
    val bookViewModel by viewModels<BookViewModel>()

    /**
     * The scene view model. onBookOpened feeds it the scene key and asks it to load scene data
     * when the manager has none; it is also exposed as sceneViewModel and sceneViewModelOf().
     */
    private val bookViewModel2: SceneViewModel by viewModels()

    val offlineDownloadViewModel: OfflineDownloadViewModel by viewModels()

    /**
     * Main-looper handler behind postDelayed, refreshPage, showDelayed and the delayed
     * offline-download dialog. onDestroy and pauseUICallbacks remove all of its callbacks, so
     * posted work does not run after the screen is gone.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    // Book identifiers
    var bookId: String = ""

    /**
     * The copy (sku) of the book being read. It is assigned in parseIntent and can later be
     * replaced by switchBook or onNewIntent, and it is the key passed to loads, the contents and
     * local storage.
     */
    internal lateinit var bookSkuId: String

    /**
     * The place inside the chapter to reopen at. It comes from the intent's "offset", from the
     * saved state, or from getSectionSource, and is passed as the offset to loadChapter and the
     * vertical view.
     */
    private var chapterOffset: Int = 0         // 分页偏移量

    /**
     * The chapter to open. parseIntent floors it at 1, and it is kept in step with the manager by
     * setChapterNumber, startReopen and the split-chapter relocation.
     */
    var chapterIndex: Int = 1          // 当前章节号

    /**
     * The origin chapter number. parseIntent floors it at 1, so the launcher's default of -1
     * becomes 1, and it is handed to setOriginChapterNumber before each chapter open.
     */
    private var chapterIndex2: Int = 1         // 起始章节号

    // Intent flags
    var autoPlaying: Boolean = false

    /**
     * The intent's "levelSource", defaulting to 10. A value of 8 stops the automatic shelf add in
     * addBookShelfBehavior and saveReadingProgress and selects the push-style book source in
     * initView; the value is also passed to setAdUnlockCount and bookStartRead.
     */
    private var chapterReadIndex: Int = 10

    var autoAddShelf: Boolean = false              // Auto-add book to shelf on open

    private var chapterSize = 0

    /**
     * Set once the first chapter result has arrived (notifyChapterOpened), or by onBookReady or
     * onBookLoadFinished. onResume cancels a pending flip only after it is set, and it decides the
     * isFirstEntry argument.
     */
    private var isBookLoaded: Boolean = false

    var bookUrl: String = ""

    /**
     * Time of the last contents request started by loadToc. loadToc refetches a missing chapter
     * list only when more than 15000 ms have passed since then. updatePlaybackTime can reset it to
     * 0, which lets the next request through at once.
     */
    private var lastResumeTime: Long = 0L

    private var sessionStartTime: Long = 0L

    /**
     * Despite its name, this holds the time of the last accepted onAutoSave call. It throttles
     * that method to one save every 500 ms.
     */
    private var currentChapterId: Long = 0L

    /** 章节切换数据标记*/
    private var lastChapterOpenTime = 0L

    private var lastChapterNumber = -1

    /**
     * Set by scroll, transition and page-mode events. The next successful chapter open refreshes
     * the inserted advert once and clears the flag.
     */
    private var chapterUpdateShown: Boolean = false

    /**
     * The intent's "showOfflineDownloadDialog" request. onChapterSwitched handles it on the first
     * successful switch and clears it whether or not the dialog is shown.
     */
    private var offlineDownloadPending: Boolean = false

    private var fromSplashRecommend: Boolean = false

    /**
     * Set after the deep-link branch of addBookShelfBehavior runs. That branch therefore records
     * the shelf add at most once for this activity.
     */
    private var pageTurnLocked = false

    private var isSlidingInProgress: Boolean = false

    private var dirty = false

    private var dirty2 = false

    // Views
    private lateinit var iBookView: ReaderViewListener

    // 标识当前是否为垂直阅读
    private var verticalMode = false


    /**
     * Guard for initChapterUpdateListener, so the download state flow is collected and the hint's
     * click listeners are set only once.
     */
    private var chapterUpdateListenerInitialized = false

    private var floatingView: View? = null

    private var isMenuShowing = false

    private var needsReload = false

    private var isInBackground = false

    private var hasPendingResume = false

    private var isReleased = false


    /**
     * Marks the book as added to the shelf when the reader opens, and records it. The recommend
     * branch (autoPlaying, not from the splash) records source 4 with trigger type 0 and clears
     * autoPlaying. The deep-link branch (non-empty bookUrl, level source not 8, not yet locked)
     * records source 3 with trigger type 2 and sets pageTurnLocked. Each branch therefore fires
     * once. onBookOpened calls this on an IO coroutine.
     */
    private fun addBookShelfBehavior() {
        if (autoPlaying && !fromSplashRecommend) {
            val book = BookManager.getInstance().getBook()
            if (book != null) {
                book.isAddBookShelf = true
            }
            BehaviorLocalManager.Companion.singleton()
                .bookAddShelf(4, 1, bookId, bookSkuId, true)
            val behavior2 = BookBehavior()
            behavior2.skuId = bookSkuId
            behavior2.scene_type = 1
            behavior2.action_type_ = 0
            behavior2.trigger_type = 0
            BDBehaviorUtils.contentInteraction(behavior2)
            autoPlaying = false
        } else if (!pageTurnLocked && bookUrl.isNotEmpty() && chapterReadIndex != 8 && !fromSplashRecommend) {
            val book2 = BookManager.getInstance().getBook()
            if (book2 != null) {
                book2.isAddBookShelf = true
            }
            BehaviorLocalManager.Companion.singleton()
                .bookAddShelf(3, 1, bookId, bookSkuId, true)
            val behavior3 = BookBehavior()
            behavior3.skuId = bookSkuId
            behavior3.scene_type = 1
            behavior3.action_type_ = 0
            behavior3.trigger_type = 2
            BDBehaviorUtils.contentInteraction(behavior3)
            pageTurnLocked = true
        }
    }


    /**
     * Returns the smaller of i and chapterIndex. For example, with chapterIndex 5, an argument of
     * 3 gives 3 and an argument of 9 gives 5.
     */
    private fun clampToCurrent(i: Int): Int {
        return if (this.chapterIndex > i) i else this.chapterIndex
    }

    /**
     * Called from onStart only after onUserLeaveHint has recorded a real departure. It asks the
     * view model to recheck the recharge status, passing 108.
     */
    private fun onAppResumeFromBackground() {
        Logger.info(
            "book_activity",
            "onAppResumeFromBackground: \u5e94\u7528\u4ece\u540e\u53f0\u56de\u5230\u524d\u53f0\uff0c\u68c0\u6d4b\u5145\u503c\u72b6\u6001"
        )
        bookViewModel.checkRechargeStatus(108)
    }

    /**
     * Runs once, on the first load-type-1 result (through onFirstChapterOpened). The vertical view
     * is limited to the current chapter, the advert is refreshed, and the popups are requested.
     * The reporting, shelf and scene-data work then runs on an IO coroutine. Scene data and extra
     * scene data load only when the manager has none. The cleanup of exposure and old reading
     * splits waits 5 seconds; because lifecycleScope is cancelled on destroy, leaving earlier
     * skips that cleanup.
     */
    private fun onBookOpened() {
        if (this.verticalMode) {
            binding.readerVerticalView.setVisibleChapters(
                bookManager.getCurrentChapterNumber(),
                bookManager.getCurrentChapterNumber(),
                true
            )
        }
        readerAdvertManager.refreshAdvert()
        // The reader's popups (the banner's close offer, the ad unlock's dialogs) for this open.
        bookViewModel.requestPopupShow(false)
        lifecycleScope.launch(Dispatchers.IO) {
            delegate.reportBookOpened(bookManager.getCurrentChapterNumber(), getBookSource())
            bookViewModel.reportReadChapter(bookManager.getCurrentChapterNumber(), true)
            addBookShelfBehavior()
            bookViewModel2.setSceneKey(getSceneKey())
            if (bookManager.getSceneData() == null) {
                bookViewModel2.loadSceneData()
            }
            if (bookManager.getExtraSceneData() == null && bookManager.needsExtraScene()) {
                bookViewModel2.loadExtraSceneData()
            }
            bookViewModel2.loadScenes()
            delay(5000L)
            ChapterExposureSource.getInstance().clearAll()
            ReadingSplitRepository.getInstance().clearOldReadingSplits()
        }
    }

    /**
     * Records that the chapter's end was seen, both locally and as a completed-chapter report. It
     * then refreshes the read progress; in vertical mode it also tells the view that the exposure
     * happened, so the view does not report it again.
     */
    private fun onChapterEndExposed() {
        behaviorLocalManager.chapterEndExposure()
        BDBehaviorUtils.bookReadChapterCompleted(BookBehavior())
        afterChapterEnd()
        if (verticalMode) {
            binding.readerVerticalView.setHasExposure(true)
        }
    }


    /**
     * Shows one reader view and hides the other, then repoints iBookView at the visible one. It
     * must run after every verticalMode change and before iBookView is used again; initView and
     * switchPageMode both call it at that point.
     */
    private fun updateViewVisibility() {
        if (verticalMode) {
            binding.readerView.visibility = readerVisibilityGone()
            binding.readerVerticalView.visibility = readerVisibilityVisible()
            iBookView = binding.readerVerticalView
        } else {
            binding.readerView.visibility = readerVisibilityVisible()
            binding.readerVerticalView.visibility = readerVisibilityGone()
            iBookView = binding.readerView
        }
    }

    /**
     * Any size change of the active view (rotation, multi-window, first layout) posts a page
     * refresh through onSizeChanged.
     */
    private fun setViewSizeListener() {
        iBookView.setViewSizeChangeListener { i, i2, i3, i4 ->
            onSizeChanged(i, i2, i3, i4)
        }
    }


    private fun onSizeChanged(i: Int, i2: Int, i3: Int, i4: Int) {
        Logger.debug("book_activity", "w = $i,h = $i2,oldw = $i3,oldh = $i4")
        refreshPage(0L)
    }


    /**
     * Dark page styles get the full dim mask (alpha 1), light ones none (alpha 0). When the theme
     * cannot apply, or there is no page style, the mask is left as it was.
     */
    private fun updateReadingBrightness() {
        val pageStyle = bookManager.getPageStyle()
        if (canApplyTheme() && pageStyle != null) {
            if (pageStyle.isDark()) {
                this.updateMaskAlpha(1.0f)
            } else {
                this.updateMaskAlpha(0.0f)
            }
        }
    }


    /**
     * Handles the cached contents from loadToc. The openChapter flag arrives set when the chapter
     * was available. If the model has no chapter list, the flag is replaced by fallback (whether
     * the stored chapter is readable). For example, a null model with fallback true still opens
     * chapterIndex at chapterOffset, while a null model with fallback false shows the error view,
     * unless the guide dialog is up.
     */
    private fun onTocListLoaded(openChapter: Ref.BooleanRef, fallback: Boolean, model: TOCListModel?) {
        if (model != null) {
            setChapterList(model)
        }
        if (model?.chapters == null) {
            openChapter.element = fallback
        }
        if (openChapter.element && (model != null || fallback)) {
            bookManager.setChapterNumber(chapterIndex)
            bookManager.setOriginChapterNumber(chapterIndex2)
            loadChapter(1, chapterIndex, chapterOffset)
        } else if (!guideDialogManager.isShowing()) {
            showErrorView()
        }
    }


    private fun openChapterIfReadable() {
        val chapter = bookManager.getChapter(bookSkuId, chapterIndex)
        if (chapter != null && chapter.canRead()) {
            bookManager.setChapterNumber(chapterIndex)
            bookManager.setOriginChapterNumber(chapterIndex2)
            loadChapter(1, chapterIndex, chapterOffset)
        }
    }


    /**
     * Reopens the current chapter from the contents up. It returns early when the chapter is
     * loaded and a page exists, or when it is loaded and its stored entry is missing or readable.
     * So only an unloaded chapter, or a loaded locked one with no page, goes on. It then resyncs
     * the manager's ids and drops and refetches the chapter list.
     */
    private fun reloadCurrentChapter() {
        showLoadingView()
        if (bookManager.isChapterLoaded(chapterIndex)) {
            if (bookManager.getCurrentPage() != null) {
                return
            }
            val chapter = bookManager.getChapter(bookSkuId, chapterIndex)
            if (chapter == null || chapter.canRead()) {
                return
            }
        }
        bookManager.setChapterNumber(chapterIndex)
        bookManager.setOriginChapterNumber(chapterIndex2)
        val book = bookManager.getBook()
        book?.bookId = bookId
        val book2 = bookManager.getBook()
        book2?.bookSkuId = bookSkuId
        reloadBook(true)
    }

    private fun requestBookDetail() {
        bookViewModel.loadBookDetail(0, bookId, bookSkuId)
    }

    private fun runReaderStateRefresh() {
        refreshReaderState()
    }


    /**
     * Re-enables page interaction, which onTouch turned off while the long-press menu was open.
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
        binding.readerView.setInteractionEnabled(true)
    }

    /**
     * Intent and saved-state keys. launchBookActivity and parseIntent mostly use the same strings
     * as literals, so a key renamed here must also be renamed in those literals.
     */
    companion object {
        @JvmField
        val IS_RECOMMEND_BOOK_KEY = "isRecommendBook"

        @JvmField
        val LEVEL_SOURCE_KEY = "levelSource"

        @JvmField
        val AUTO_ADD_SHELF_KEY = "autoAddShelf"

        @JvmField
        val INTO_STATE_KEY = "intoState"

        @JvmField
        val CHAPTER_TYPE_KEY = "chapterType"

        @JvmField
        val SHOW_OFFLINE_DOWNLOAD_DIALOG_KEY = "showOfflineDownloadDialog"

        @JvmField
        val FROM_SPLASH_RECOMMEND_KEY = "fromSplashRecommend"

        @JvmField
        val ONE_SECOND_MILLIS = 1000L

        @JvmField
        val DEFAULT_FLAG = 0

        private const val TAG = "book_activity"

        const val BOOK_ID = "bookId"

        const val BOOK_SKU_ID_KEY = "bookSkuId"

        const val CHAPTER_NUMBER_KEY = "chapterNumber"

        const val ORIGIN_CHAPTER_NUMBER_KEY = "originChapterNumber"

        const val OFFSET_KEY = "offset"

        const val CHAPTER_SIZE_KEY = "chapterSize"

        const val IS_CHECK_HISTORY_KEY = "isCheckHistory"

        const val STATE_SAVED_KEY = "stateSaved"

        const val DEEP_LINK_KEY = "deepLink"

        /**
         * Legacy entry point. Its arguments map by position onto startBookWithOfflineDialog:
         * indexS becomes the chapter number, pageIndex the offset, isRecord isCheckHistory, tag
         * the deep link, autoFeascoStatus the level source, sku autoAddShelf, autoReadBook
         * intoState, type the origin chapter number, and bool showOfflineDownloadDialog. Null ids
         * become empty strings.
         */
        @JvmStatic
        @JvmOverloads
        fun startBookActivity(
            context: Context?,
            bookId: String?,
            bookSkuId: String?,
            indexS: Int,
            pageIndex: Int,
            isRecord: Boolean,
            tag: String,
            autoFeascoStatus: Int,
            sku: Boolean,
            autoReadBook: Int,
            type: Int,
            bool: Boolean
        ) {
            startBookWithOfflineDialog(
                context,
                bookId.orEmpty(),
                bookSkuId.orEmpty(),
                indexS,
                pageIndex,
                isRecord,
                tag,
                autoFeascoStatus,
                sku,
                autoReadBook,
                type,
                bool
            )
        }

        /**
         * Same positional mapping as startBookActivity, but it goes straight to
         * launchBookActivity, with fromSplashRecommend left false.
         */
        @JvmStatic
        @JvmOverloads
        fun startBookActivityWithOptions(
            context: Context?,
            bookId: String?,
            bookSkuId: String?,
            indexS: Int,
            pageIndex: Int,
            isRecord: Boolean,
            tag: String,
            autoFeascoStatus: Int,
            sku: Boolean,
            autoReadBook: Int,
            type: Int,
            bool: Boolean,
            isMyBook: Boolean
        ) {
            launchBookActivity(
                context,
                bookId.orEmpty(),
                bookSkuId.orEmpty(),
                indexS,
                pageIndex,
                isRecord,
                tag,
                autoFeascoStatus,
                sku,
                autoReadBook,
                type,
                bool
            )
        }

        /**
         * Reacts to a price response only when it belongs to the chapter currently shown; a null
         * event or another chapter's event is ignored.
         */
        fun onChapterPriceUpdated(activity: BookActivity, event: ChapterPriceResponseBean?) {
            if (event != null) {
                if (event.chapterNumber == activity.bookManager.getChapterNumber()) {
                    activity.bookManager.canReadCurrent()
                }
            }
        }

        const val LEVEL_SOURCE = "levelSource"

        const val BOOK_SKU_ID = "bookSkuId"

        const val ORIGIN_CHAPTER_NUMBER = "originChapterNumber"

        const val DEEP_LINK = "deepLink"

        /** Opens the reader at the book's last place; source is the level source of the entry. */
        @JvmStatic
        fun start(context: Context?, bookId: String?, bookSkuId: String?, source: Int = 0, fromShelf: Boolean = false) {
            launchBookActivity(context, bookId, bookSkuId, levelSource = source)
        }

        /** The book was converted to another copy (sku): the reader switches to it. */
        @JvmStatic
        fun onTitleChanged(activity: BookActivity, bookSkuId: String?) {
            if (!bookSkuId.isNullOrEmpty()) activity.switchBook(bookSkuId)
        }

        /** The book could not be opened: the reader shows its error view. */
        @JvmStatic
        fun setPageFlag(activity: BookActivity, showError: Boolean) {
            activity.showErrorView(showError)
        }

        /** The old entry's arguments, in launchBookActivity's terms. */
        @JvmStatic
        fun startBookWithOfflineDialog(
            context: Context?,
            bookId: String,
            bookSkuId: String,
            chapterNumber: Int,
            offset: Int,
            isCheckHistory: Boolean,
            deepLink: String,
            levelSource: Int,
            autoAddShelf: Boolean,
            intoState: Int,
            originChapterNumber: Int,
            showOfflineDownloadDialog: Boolean
        ) {
            launchBookActivity(
                context, bookId, bookSkuId, chapterNumber, offset, isCheckHistory, deepLink,
                levelSource, autoAddShelf, intoState, originChapterNumber, showOfflineDownloadDialog
            )
        }

        // 阅读入口方法
        @JvmStatic
        @JvmOverloads
        fun launchBookActivity(
            context: Context?,
            bookId: String? = "",
            bookSkuId: String? = "",
            chapterNumber: Int = 1,
            offset: Int = 0,
            isCheckHistory: Boolean = true,
            deepLink: String = "",
            levelSource: Int = 0,
            autoAddShelf: Boolean = false,
            intoState: Int = 0,
            originChapterNumber: Int = -1,
            showOfflineDownloadDialog: Boolean = false,
            fromSplashRecommend: Boolean = false,
        ) {
            val intent = Intent(context, BookActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra(BOOK_SKU_ID_KEY, bookSkuId)
            intent.putExtra("chapterNumber", chapterNumber)
            intent.putExtra("offset", offset)
            intent.putExtra("isCheckHistory", isCheckHistory)
            intent.putExtra(DEEP_LINK_KEY, deepLink)
            intent.putExtra("levelSource", levelSource)
            intent.putExtra("autoAddShelf", autoAddShelf)
            intent.putExtra("intoState", intoState)
            intent.putExtra("originChapterNumber", originChapterNumber)
            intent.putExtra("showOfflineDownloadDialog", showOfflineDownloadDialog)
            intent.putExtra("fromSplashRecommend", fromSplashRecommend)
            intent.putExtra(
                "chapterType",
                Initializer.getChapterType(if (!TextUtils.isEmpty(bookSkuId)) bookSkuId else bookId)
            )

            DeepLinkBookOpener.getInstance().handleIntent(context, intent)
        }
    }


    /**
     * The inflated error layout. It stays null until showErrorView(true) first inflates it, so
     * that method's click wiring and reporting happen once.
     */
    @JvmField
    var bookContainer: View? = null

    private var stateFlag = false

    /**
     * Only flip mode 0 uses the transformation view. Clearing simulationRoot before adding it
     * keeps a single copy there when the method runs again after a setting change.
     */
    private fun refreshBookView() {
        if (ReaderSettings.isFlipMode0()) {
            binding.readerView.ensureTransformation()
            binding.simulationRoot.removeAllViews()
            binding.simulationRoot.addView(binding.readerView.transformation)
            binding.readerView.refreshTransform()
        }
    }

    private fun loadBookContent(forceLoad: Boolean = false, mode: Int) {
        if (!BookNavigator.isBookCopy(bookSkuId)) {
            MyApp.instance.myAppViewModel.verifyBookId(
                bookId,
                chapterNum = chapterIndex,
                chapterType = bookManager.getGroupType(),
                isFromReader = false
            )
            return
        }

        val shouldLoad = forceLoad || mode == 9 || mode == 2
        val finalSkuId = bookSkuId
        finalSkuId?.let {
            if (shouldLoad) {
                requestPageAt(chapterIndex, mode)
            }
            loadToc(shouldLoad, false)
        }
    }

    /**
     * 处理翻页逻辑，切换章节
     */

    private fun handleFlipChapter(chapterNumber: Int, nextFlip: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            viewModel.flipChapter(chapterNumber, nextFlip)
            viewModel.handleCrtChapter(chapterNumber, nextFlip)
        }
    }

    /**
     * 注册监听器
     */

    private fun registerListeners() {
        delegate.attach(this)
        PrefsManager.defaultPrefs.registerOnSharedPreferenceChangeListener(this)
        initChapterUpdateListener()
    }

    /**
     * 加载目录
     */

    private fun callBackLoadTOC(
        model: TOCListModel?, isCallBack: Boolean = false,
        loadAllContent: Boolean = false, isLoadTOC: Boolean = true, isSplitBookEnabled: Boolean = false
    ) {
        bookManager.setChaptersAndIndex(model?.chapters)
        delegate.reset()

        // 拆章书籍：校验并校正章节号
        if (isSplitBookEnabled && !bookManager.isControlGroup && model?.chapters != null) {
            val currChapterNumber = bookManager.chapterNumber
            if (currChapterNumber > 0) {
                val lastBookLocal = com.brirevik.android.app.data.room.repository.BookDataSource.instance.findBookBySkuId(bookManager.bookSkuId)
                val originalChapterNumber = lastBookLocal?.chapterNumber ?: 0

                if (originalChapterNumber > 0) {
                    val chapters = model.chapters
                    if (currChapterNumber - 1 < (chapters?.size ?: 0)) {
                        val newOriginalNumber = chapters!![currChapterNumber - 1].chapterNumber
                        val orderDiff = abs(newOriginalNumber - originalChapterNumber)
                        if (orderDiff >= MyApp.instance.myAppViewModel.splitDiffCount) {
                            // 使用老的原章order定位到新的对应的第一个拆章序号
                            val locatedChapter = chapters.firstOrNull { it.chapterNumber == originalChapterNumber }
                            if (locatedChapter != null) {
                                ActivityStack.instance.h5PayActivity?.finish()
                                showUnlockDialog()
                                val locatedUseChapterNumber = locatedChapter.useChapterNumber
                                Logger.info("book_activity", "拆章书籍章节定位: 当前拆章序号=$currChapterNumber, 老的原章order=$originalChapterNumber, 新的原章order=$newOriginalNumber, 差值=$orderDiff, 定位到老的原章order对应的第一个拆章序号=$locatedUseChapterNumber")
                                chapterIndex = locatedUseChapterNumber
                                bookManager.chapterNumber = locatedUseChapterNumber
                                scrollToPosition(locatedUseChapterNumber)
                                return
                            }
                        }
                    } else {
                        // 索引超出：直接使用原章order定位拆章序号
                        val locatedChapter = chapters?.firstOrNull { it.chapterNumber == originalChapterNumber }
                        if (locatedChapter != null) {
                            ActivityStack.instance.h5PayActivity?.finish()
                            showUnlockDialog()
                            val locatedUseChapterNumber = locatedChapter.useChapterNumber
                            Logger.info("book_activity", "拆章书籍章节定位(索引超出): 当前拆章序号=$currChapterNumber, 原章order=$originalChapterNumber, 定位到新拆章序号=$locatedUseChapterNumber")
                            chapterIndex = locatedUseChapterNumber
                            bookManager.chapterNumber = locatedUseChapterNumber
                            scrollToPosition(locatedUseChapterNumber)
                            return
                        }
                    }
                }
            }
        }

        // 边界检查：如果当前章节号大于章节列表大小，跳转到最后一章
        val totalChapters = model?.chapters?.size ?: 0
        if (isSplitBookEnabled && totalChapters > 0 && bookManager.chapterNumber > totalChapters) {
            val lastChapterNumber = model?.chapters?.lastOrNull()?.useChapterNumber ?: totalChapters
            Logger.info("book_activity", "当前章节号 ${bookManager.chapterNumber} 大于章节列表大小 $totalChapters，跳转到最后一章: $lastChapterNumber")
            lifecycleScope.launch {
                loadChapterSuspend(lastChapterNumber)
                setChapterNumber(lastChapterNumber)
                bookManager.chapterNumber = lastChapterNumber
                scrollToPosition(lastChapterNumber)
            }
            return
        }

        if (isLoadTOC) {
            reportPageLoadPerformance(true, true)
        }

        if (!isLoadTOC) {
            val lastChapterNumber = model?.chapters?.lastOrNull()?.useChapterNumber ?: Int.MAX_VALUE
            val requestType = if (loadAllContent) 2 else 1
            requestChapterPage(requestType, lastChapterNumber)
        } else if (isCallBack) {
            viewModel.moveToNextChapter(bookManager.chapterNumber, true)
        } else if (isSplitBookEnabled && bookManager.isVipBook()) {
            val bookChapter = bookManager.getChapterMap()?.get(bookManager.chapterNumber)
            if (bookChapter != null && !bookChapter.isFree) {
                if (verticalMode) {
                    if (bookManager.getIsVipUnlocked() || bookManager.getComposer().isCached(bookManager.chapterNumber)) {
                        bookManager.getComposer().markLoaded(bookManager.chapterNumber)
                        reopenBook(1, true)
                    }
                    bookManager.setVipUnlocked(false)
                } else {
                    onChapterJump(getTargetPageIndex())
                }
            }
        }

        refreshTitleBar()
    }

    /**
     * Called at the end of initView. The advert events drive reader visibility and the pull
     * progress of the bottom banner. The ad manager is bound to its view model before it is added
     * as a lifecycle observer, so it follows this activity's lifecycle from then on.
     */
    private fun observeViewModel() {
        advertViewModel.eventLiveData.observe(this, Observer { it->
            handleEventLiveData(it)
        })
        advertViewModel.screenLiveData.observe(this, Observer { it->
            handleScreenEvent(it)
        })

        readerAdvertManager.bindViewModel()

        if (chapterIndex > 0) {
            readerAdvertManager.onPageFinish()
        }

        lifecycle.addObserver(readerAdvertManager)
    }

    /**
     * Shows the current chapter if it is available, otherwise the reader ad or the error view.
     *
     * @param allowAdjust Whether the reader ad may be shown
     */

    private fun checkAndLoadChapter(allowAdjust: Boolean = true) {
        val isCached = viewModel.hasChapterCache(bookManager.chapterNumber)
        if (isCached) {
            if (!bookManager.isChapterAvailable(bookSkuId, bookManager.chapterNumber)) {
                viewModel.resetCurrentPage()
                return
            }
        }
        if (!bookManager.isChapterAvailable(bookSkuId, chapterIndex)) {
            if (allowAdjust && canShowReaderAd()) {
                loadWithAd()
            } else {
                showErrorView(true)
            }
        } else {
            showErrorView(false)
            viewModel.showPlaceholder()
        }
    }

    /**
     * Maps the ad view model's event codes onto reader visibility, page-turn finishing and a full
     * pull of the banner; any other code is ignored.
     */
    private fun handleEventLiveData(it: AdvertInfo) {
        when (it.code) {
            10001, 10002 -> updateReaderVisibility(true)
            10003 -> finishPageTurn()
            10004 ->{
                updateReaderVisibility(false)
            }
            10005 -> applyPullProgress(1F)
        }
    }

    /** Scroll and goto page  */
    private fun scrollToPage(targetPage: Int, isRefresh: Boolean) {
        runCatching {
            if (!verticalMode) {
                if (targetPage == 1 || (targetPage >= bookManager.getLastChapterNumber())) {
                    binding.readerView.updateChapterButtons(targetPage, isRefresh)
                }
            }
        }
    }

    /**
     * Resets lastResumeTime to 0, which lets the next loadToc with a missing list through at once.
     * It then puts the banner back in place when an ad is available.
     */
    private fun handleScreenEvent(it: AdvertInfo) {
        if (it.code == 10003) {
            updatePlaybackTime(0L, true)
            if (ReaderAdConfig.isAdAvailable()) {
                applyPullProgress(0F)
            }
        }
    }

    /**
     * The setter's JvmName keeps it from colliding with the setChapterPosition(Int) function
     * declared later.
     */
    @set:JvmName("chapterPositionValue")
    var chapterPosition: Int = 0

    /**
     * The intent's "intoState". It is passed through to bookStartRead reports.
     */
    private var currentPageIndex: Int = 0           // IntoState from intent

    /**
     * True when the activity is recreated from saved state. restoreBookFromCache then reopens the
     * intent's sku through switchBook when the cache does not point elsewhere.
     */
    private var isFirstLoad: Boolean = false

    /**
     * False until the first onStart. onStart uses it to tell a first start from a return, and
     * onUserLeaveHint records a departure only after it is set.
     */
    private var isReaderReady: Boolean = false


    /**
     * The first visible call inflates the error layout, wires its retry and background taps, and
     * reports the failed open once. The open-start report fires at once without a book url, or
     * after 2 seconds with one. The layout is then made visible and the loading dialog hidden.
     * Passing false only hides the layout.
     */
    private fun showErrorView(visible: Boolean = false) {
        if (visible) {
            reportPageLoadPerformance(false, false)
            if (bookContainer == null) {
                runCatching {
                    bookContainer = binding.commErrorView.inflate()
                    showEmptyOrErrorView()

                    val commErrorBtn =
                        bookContainer?.findViewById<View>(R.id.chapter_error_retry)
                    commErrorBtn?.setOnClickListener(::onErrorRetryClick)

                    val commErrorRootLayout =
                        bookContainer?.findViewById<View>(R.id.root_layout)
                    commErrorRootLayout?.setOnClickListener(::onErrorLayoutClick)

                    behaviorManager.chapterReader(false, "网络异常")

                    val bookBehavior = BookBehavior()
                    bookBehavior.errorReason = "网络异常"
                    if (TextUtils.isEmpty(bookUrl)) {
                        val bookStartRead = BookBehavior()
                        bookStartRead.errorReason = "网络异常"
                        bookStartRead.isSuccess = false
                        BDBehaviorUtils.bookContentViewStart(bookStartRead)
                        BDBehaviorUtils.bookReadChapter(bookBehavior)
                        behaviorManager.bookStartRead(false, "网络异常", chapterIndex, chapterPosition, currentPageIndex)
                    }

                    // Without a book url the start is reported at once, otherwise after a short delay
                    lifecycleScope.launch {
                        delay(2000L)
                        if (!TextUtils.isEmpty(bookUrl)) {
                            val bookStartRead = BookBehavior()
                            bookStartRead.errorReason = "网络异常"
                            bookStartRead.isSuccess = false
                            BDBehaviorUtils.bookContentViewStart(bookStartRead)
                            BDBehaviorUtils.bookReadChapter(bookBehavior)
                            behaviorManager.bookStartRead(false, "网络异常", chapterIndex, chapterPosition, currentPageIndex)
                        }
                        dismissLoading()
                    }
                }.exceptionOrNull()?.printStackTrace()
            }
            binding.commErrorView.visibility = View.VISIBLE
            hideLoading()
        } else {
            binding.commErrorView.visibility = View.GONE
        }
    }

    private fun requestChapterPage(pageIndex: Int, pageCount: Int) {
        val viewModel = this.viewModel
        val request = ChapterRequest()
        request.setBookId(bookSkuId)
        request.setChapter(chapterOffset)
        if (request.getPageCount() > pageCount) {
            request.setChapter(0)
        }
        request.setPageCount(clampToCurrent(pageCount))
        request.setPosition(pageIndex)
        viewModel.loadChapterWithParams(request)
    }

    private fun requestPageAt(position: Int, pageIndex: Int) {
        bookManager.setPageIndex(position)

        bookManager.setChapterNumber(chapterIndex2)

        val chapterNumber = bookManager.getChapters()?.lastOrNull()?.useChapterNumber ?: Int.MAX_VALUE

        requestChapterPage(pageIndex, chapterNumber)
    }

    /**
     * Drops the manager's chapter list and book cache before the contents are handled again.
     * Anything read from the cache afterwards therefore comes from the new fetch.
     */
    private fun reloadBook() {
        val bookSkuId = this@BookActivity.bookSkuId
        if (bookSkuId != null) {
            bookManager.setChapters(null)
            bookManager.clearBookCache()

            dirManager.handleBook(bookSkuId)
        }
    }

    /** Reloads the book; with force its chapter list and cache are dropped first (as reloadBook does). */
    private fun reloadBook(force: Boolean) {
        if (force) reloadBook() else loadToc(true, true)
    }

    /**
     * Drops the cached list first, then fetches the contents with dataCache true, which bypasses
     * loadToc's 15-second gate.
     */
    private fun reloadAndRefresh() {
        reloadBook()
        loadToc(true, true)
    }

    /**
     * Used by the volume-up key. It lays out whichever view is active.
     */
    private fun relayoutView() {
        if (verticalMode) {
            binding.readerVerticalView.relayout()
        } else {
            binding.readerView.relayoutPage()
        }
    }

    /**
     * Used by the volume-down key. It redraws whichever view is active.
     */
    private fun invalidateView() {
        if (verticalMode) {
            binding.readerVerticalView.invalidateContent()
        } else {
            binding.readerView.invalidateView()
        }
    }

    private fun hideLoadingAfterDelay() {
        hideLoading()
    }

    /**
     * Registers the screen-on, contents, delegate, split-time and reward managers as lifecycle
     * observers. The split-time manager is initialised before it is started.
     */
    private fun bindManagers() {
        if (bookSkuId != null) {
            bindManager(screenOnManager)
            bindManager(dirManager)
            bindManager(delegate)
            bindManager(readingSplitTimeManager)
            bindManager(rewardAdvertManager)
        }

        readingSplitTimeManager.init()
        readingSplitTimeManager.start()
    }

    /**
     * 在阅读器内重新打开书籍
     */

    private fun reopenBook(pendingChapterIndex: Int, silent: Boolean) {

        if (!bookManager.isChapterCached(chapterIndex)) {
            showLoading()
        }

        bookManager.clearChapterMap()

        if (bookManager.getBookSkuId() == bookSkuId) {
            Logger.w("book_activity", "阅读器内重新打开书籍 - 书籍ID未发生变化")

            if (verticalMode) {
                if (!silent) {
                    if (bookManager.getCurrentPageIndex() == this.chapterIndex) {
                        bookManager.findCurrentChapter()?.let { chapter ->
                            if (!chapter.canRead()) {
                                return
                            }
                        }
                    }
                }

                binding.readerVerticalView.openChapter(
                    chapterNumber = this.chapterIndex,
                    position = chapterOffset,
                    isCached = false,
                    forceAction = true
                )
            } else {
                startReopen(position = pendingChapterIndex)
            }
        } else {
            Logger.w("book_activity", "阅读器内重新打开书籍 - 书籍ID发生变化")

            resetOnBookChanged()

            bookManager.setBookId(bookId)
            bookManager.setBookUrl(bookUrl)

            startReopen(position = pendingChapterIndex)
        }
        customManager.chapterReport()
    }

    private fun saveReadingProgress() {
        val chapterNumber = bookManager.getChapterNumberOrDefault()
        if (chapterNumber > 0) {
            BookDataSource.obtainInstance().updateMaxReadChapterNum(bookId, chapterNumber)
        }
    }

    private fun onChapterEvent(state: ChapterState) {
        onChapterDataChanged(state)
    }

    /**
     * Acts on unlock parameters posted by the view model. The lock type selects a purchase, a
     * progress update, a page jump, an open-and-scroll, the contents panel, a chapter reload, or a
     * vertical lock-state update; any other type is ignored.
     */
    private fun handleReaderEvent(model: UnlockParams) {
        when (model.getLockType()) {
            101 -> purchaseChapter(model)
            103 -> onProgressChanged(model.getChapterNumber())
            104 -> scrollToPage(model.getChapterNumber())
            105 -> {
                viewModel.openChapter(model.getChapterNumber())
                binding.readerVerticalView.scrollToChapter(model.getChapterNumber())
            }
            106 -> dirManager.show()
            107 -> setChapterPosition(model.getChapterNumber())
            108 -> {
                binding.readerVerticalView.updateChapterLock(
                    model.getChapterNumber(),
                    model.getUnlockState()
                )
            }
        }
    }

    /**
     * Maps the view model's reader states onto view actions; unknown states are ignored. State 7
     * takes the manager's current page index as the chapter before reloading the contents. State
     * 11 (vertical only) takes both the chapter and the target position before clearing the reader
     * lock and reopening silently.
     */
    private fun handleReaderAction(action: UiState) {
        when (action.getState()) {
            1 -> onFlipCancelled()
            2 -> onPageSettled()
            3 -> setBottomBarVisible(true)
            6 -> if (!verticalMode) binding.readerView.fadeEyeProtection()
            7 -> {
                chapterIndex = bookManager.getCurrentPageIndex()
                loadToc(false, true)
            }
            10 -> reloadAndRefresh()
            11 -> {
                if (verticalMode) {

                    chapterIndex = bookManager.getCurrentPageIndex()
                    chapterOffset = getTargetPageIndex()

                    bookManager.getComposer().setReaderLock(-1)
                    reopenBook(1, true)
                }
            }
            12 -> showUnlockDialog()
            13 -> rewardAdvertManager.hideBanner()
            14 -> rewardAdvertManager.showBanner()
            15 -> sceneViewModelOf().close()
            16 -> dirManager.hideDir(bookSkuId)
            17 -> onPageReset()
            18 -> refreshViews()
            19 -> readerAdvertManager.loadAdvert()
            20 -> {
                iBookView.setLoading(true)
                refreshUnlockState()
            }
        }
    }

    private fun onRewardStateChanged(hasReward: Boolean) {
        if (hasReward) {
            rewardAdvertManager.onRewardReady()
        }
    }

    /**
     * Handles the recharge page closing. For 101, the last recharge time resets to 0, so
     * handleUiEvent's 300-unit gap passes again. The loading indicator shows unless VIP already
     * unlocked the chapter, and then the unlock is retried. For 103, the dialog manager is shown.
     */
    private fun handleRechargeEvent(paramName: Int) {
        when (paramName) {
            101 -> {
                bookManager.setLastUpdateTime(0L)
                if (!bookManager.isVipUnlocked()) {
                    iBookView.setLoading(true)
                }
                viewModel.handleUnlockCode(paramName)
                // 充值结果
                customManager.rechargeResult()
            }
            103 -> {
                dialogManager.show()
            }
        }
    }

    /**
     * For 10005 the event's timestamp is used as the delay before the loading dialog hides. For
     * 10008 the same field is passed as the chapter number to the balance check and
     * openRechargePage. That page opens only when more than 300 has passed since the last recharge
     * time; openRechargePage resets that time, so two requests 200 apart open it once.
     */
    private fun handleUiEvent(model: ReaderUiEvent) {
        when (model.getCode()) {
            10003 -> {
                Logger.d("book_activity", "show loading ${AppUtils2.getNowDateTime()}")
                if (isReady) {
                    showLoading()
                }
            }
            10005 -> {
                val time = model.getTimestamp()

                postDelayed({
                    hideLoadingAfterDelay()
                }, time)
            }
            10007 -> {
                guideDialogManager.show()
            }
            10008 -> {
                val timestamp = AppUtils2.currentTimeMillis() -
                        bookManager.getLastUpdateTime()
                Logger.d("book_activity", "show recharge page $timestamp, last recharge time: ${bookManager.getLastUpdateTime()}")
                if (timestamp > 300L &&
                    !viewModel.hasEnoughBalance(model.getTimestamp().toInt())) {
                    openRechargePage(model.getTimestamp(), 0, 0)
                }
            }
        }
    }

    private fun onReadingEnd(isVertical: Boolean) {
        if (bookManager.getChapter(bookManager.getCurrentPageIndex()) != null) {
            onPageReset()
        }

        if (verticalMode && isVertical) {
            Logger.d("book_activity", "reMeasureCompose")
            binding.readerVerticalView.reMeasureCompose()
        }
    }

    /**
     * Runs once, from the first predraw. It sets up the paint and the size listener and hands the
     * ids to the manager. If the cached convert entry is a short book, it returns without loading;
     * an empty list only makes books[0] fail inside runCatching. A matching entry opened from the
     * reader switches to its sku; otherwise a recreated activity reopens its own sku. Either way
     * the contents are then refetched.
     */
    private fun restoreBookFromCache() {
        val readerPaint = ReaderPaint.getInstance()
        readerPaint.updateStatusBarHeight(this)
        readerPaint.attachActivity(this)

        setViewSizeListener()

        bookManager.setBookId(bookId)
        bookManager.setBookSkuId(bookSkuId)
        bookManager.setBookUrl(bookUrl)

        val books: List<BookConvertBean>? = MyApp.instance.myAppViewModel.bookConvertFlow.replayCache
        if (books != null) {
            runCatching {
                // The return here leaves restoreBookFromCache itself, because runCatching is
                // inline, so reloadAndRefresh below is skipped too.
                if (books[0].isShort()) {
                    Logger.d("book_activity", "Error cache bookType.")
                    return
                }
            }

            val cacheBookId: String
            val cacheBookSkuId: String

            if (books.isNotEmpty() &&
                books[0].getBookId() == bookId &&
                books[0].isFromReader()
            ) {
                cacheBookId = books[0].getBookId()
                cacheBookSkuId = books[0].getBookSkuId()
                switchBook(cacheBookSkuId)
            } else {
                if (isFirstLoad) {
                    switchBook(bookSkuId)
                }
                cacheBookId = ""
                cacheBookSkuId = ""
            }

            Logger.d("book_activity", "BookIdFlowCache reader openBook bookId: $bookId, cache bookId: $cacheBookId, cache bookSkuId: $cacheBookSkuId")
        }

        lifecycleScope.launch {
            reloadAndRefresh()
        }
    }

    /**
     * Retry from the error view drops the chapter list and reopens from chapter 1, whatever
     * chapter failed.
     */
    private fun onErrorRetryClick(view: View) {
        showLoading()
        bookManager.setChapters(null)
        startReopen(position = 1)
    }

    /**
     * Bound to the hint's close icon in initChapterUpdateListener. It only hides the hint.
     */
    private fun onRefreshClick(view: View) {
        hideChapterUpdateHint()
    }

    /**
     * Bound to the hint's refresh button. It hides the hint, drops the cached list and refetches
     * the contents.
     */
    private fun onBackClick(view: View) {
        hideChapterUpdateHint()
        reloadChapters()
    }

    private fun onErrorLayoutClick(view: View) {
        dismissLoading()
    }

    var deepLink: String = ""

    // Page state
    var pageIndex2: Int = 0

    var pendingHide: Boolean = false

    private var hasResumed: Boolean = false

    @get:JvmName("customManagerValue")
    val customManager: BehaviorCustomManager get() = behaviorCustomManager

    // 章节价格管理器
    val chapterPriceManager: BookChapterPriceManager get() = bookChapterPriceManager

    @Inject
    lateinit var bookGuideManager: GuideDialogManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    /**
     * With hasNext, the book is finished only if BookNavigator has it enabled; otherwise it is
     * closed through BookNavigator. Without hasNext (back press, reader reset), the reader always
     * takes the finish path.
     */
    fun onPageReady(hasNext: Boolean) {
        val hasContent = BookNavigator.isEnabled(bookManager.getBookId())
        if (hasNext) {
            exitReader3(hasContent)
        } else {
            exitReader3(true)
        }
    }

    /**
     * Despite its name, this turns to the next page (the right-tap action). It does nothing when
     * the lock applies (canReadCurrent) and the current chapter is found unreadable.
     */
    override fun onBookLoaded() {
        Logger.write("book_activity", "点击右侧翻页")
        if (bookManager.canReadCurrent()) {
            val currentChapter = bookManager.findCurrentChapter()
            if (currentChapter != null && !currentChapter.canRead()) return
        }
        if (verticalMode) {
            binding.readerVerticalView.turnNextPage()
        } else {
            binding.readerView.turnNextPage()
        }
    }

    override fun onSeekTo(pageIndex: Int) {
        bookManager.setPageIndex(pageIndex)
        binding.readerView.jumpToPage(pageIndex)
    }

    /**
     * Stores the reading position on the book record. It stops when the manager has no sku or its
     * book is another copy than this activity's. The shelf flag stays set if the stored book had
     * it, and is otherwise set by a non-empty chapter label with level source not 8, or by
     * autoAddShelf; a splash-recommended open keeps the stored value. With afterAd true (chapter
     * crossings, exit), the shelf sync and the saved report are skipped. Any error is only
     * printed.
     */
    fun saveReadingProgress(afterAd: Boolean) {
        try {
            val bookInfo = bookManager.syncAndGetBook()
            if (!bookManager.hasBookSkuId() || bookInfo == null || bookInfo.bookSkuId != bookSkuId) {
                return
            }
            bookManager.syncBookProgress(loadChapter(bookManager.getChapterNumber()))
            bookInfo.isOpenedReader = true
            val existingBook = BookDataSource.getInstance().findBookById(bookId)
            bookInfo.isAddBookShelf = existingBook?.isAddBookShelf ?: false
            if (!fromSplashRecommend) {
                bookInfo.isAddBookShelf = bookInfo.isAddBookShelf || bookManager.getChapterLabel().isNotEmpty() && chapterReadIndex != 8 || autoAddShelf
            }
            bookInfo.latestOpenBookTime = DateUtils2.formatUtcNow()
            if (viewModel.getSelectedStatus() != -1) {
                bookInfo.bookStatus = viewModel.getSelectedStatus()
            }
            bookInfo.resourceType = 1
            bookInfo.bookSources = BehaviorBookSource.getBookSource(hashCode())
            bookInfo.traceId = BehaviorBookSource.getTraceId(hashCode())
            // The control group stores the plain chapter number with the split numbers zeroed;
            // other groups store the real chapter number and keep the stored audio split number.
            if (bookManager.isControlGroup()) {
                bookInfo.splitChapterNumber = 0
                bookInfo.audioSplitChapterNumber = 0
                bookInfo.chapterNumber = bookManager.getChapterNumber()
                bookInfo.audioChapterNumber = existingBook?.audioChapterNumber ?: 0
            } else {
                bookInfo.chapterNumber = bookManager.getRealChapterNumber()
                bookInfo.audioChapterNumber = existingBook?.audioChapterNumber ?: 0
                bookInfo.audioSplitChapterNumber = existingBook?.audioSplitChapterNumber ?: 0
            }
            bookInfo.playbackProgress = existingBook?.playbackProgress ?: 0.0
            bookInfo.chapterType = bookManager.getGroupType()
            bookInfo.chapterTitle = bookManager.getChapterTitle() ?: ""
            BookDataSource.getInstance().saveBook(bookInfo)
            BookshelfSync.notifyWidgetRefresh()
            if (!afterAd) {
                if (bookInfo.isAddBookShelf) {
                    BookshelfSync.syncBook(bookInfo)
                }
                customManager.chapterSaved()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Saves with afterAd false, so a book on the shelf is also synced.
     */
    fun saveAndRefresh() {
        saveReadingProgress(false)
        clearState()
    }

    fun onAutoPageToggled(paused: Boolean) {
        dialogManager.setAutoPagePaused(paused)
    }

    /**
     * Settings are reapplied first, because a scroll can start right after a mode change that the
     * views have not yet taken.
     */
    fun onScrollStarted(chapter: Int, offset: Float) {
        onReadSettingsChanged()
        iBookView.onScrollStarted(chapter, offset)
    }

    /**
     * Marks that a scroll happened, so the next chapter open refreshes the inserted advert.
     */
    fun onScrollOffsetChanged(chapter: Int, offset: Float) {
        iBookView.onScrollOffsetChanged(chapter, offset)
        chapterUpdateShown = true
    }

    fun onFlipProgress(dx: Int, offset: Float) {
        viewModel.updateFlipProgress(dx, offset)
    }

    fun onProgressChanged(percent: Int) {
        viewModel.updateProgress(percent)
    }

    fun onFlipCancelled() {
        iBookView.onFlipCancelled()
    }

    /**
     * Passes false as the last flag, where onTurnNextPage passes true to the same executor.
     */
    fun onTurnPrevPage(from: PageProgress, target: PageProgress, crossChapter: Boolean, continuous: Boolean) {
        Logger.write("book_activity", "turn prev 向前翻页: ${from.chapterIndex} - ${from.page} -> ${target.chapterIndex} - ${target.page} - 是否跨章：$crossChapter - 是否连续翻页：$continuous")
        dynamicPageExecutor.turnPrevPage(from, target, crossChapter, continuous, false)
    }

    fun onChapterJump(chapter: Int) {
        viewModel.jumpToChapter(chapter)
    }

    /**
     * The horizontal view becomes visible again, and the ad overlay is rechecked for the page that
     * settled. If the settled page lies past the last chapter and has no page data, onHide is
     * called.
     */
    override fun onPageSlideCompleted(progress: PageProgress?) {
        binding.readerView.visibility = View.VISIBLE
        isSlidingInProgress = false
        if (!verticalMode) {
            toggleReaderAdOverlay("onSlideCompleted")
        }

        progress?.let { ui ->
            Logger.write("book_activity", "页面滑动结束 - $ui")

            val chapter = ui.chapterIndex
            val lastChapter = bookManager.getLastChapterNumber()
            val pageData = bookManager.getPage(chapter, ui.page)
            if (chapter > lastChapter && pageData == null) {
                onHide()
            }
        }
    }

    // Switches between horizontal page turning and vertical scrolling
    private fun switchPageMode(vertical: Boolean) {
        val targetPageIndex = getTargetPageIndex(true)
        verticalMode = vertical
        bookManager.setVerticalMode(vertical)
        updateViewVisibility()
        val chapterNumber = bookManager.getChapterNumber()
        chapterUpdateShown = true
        if (vertical) {
            // In vertical mode the page turn is finished unless ReaderAdConfig is active, in which case
            // only the bottom bar is hidden.
            if (!ReaderAdConfig.isActive()) {
                finishPageTurn()
            } else {
                setBottomBarVisible(false)
                // The banner stands in place over the list's 50 dp, not where a slide's pull left it.
                applyPullProgress(0f)
            }
            readerAdvertManager.onPageModeChanged()
        } else {
            binding.readerView.resetPages()
        }
        onLayoutDone(chapterNumber, targetPageIndex)
    }

    private fun resetBookView() {
        iBookView.reset()
    }

    /**
     * Lifts the lock overlay only when the caller asks for it, the balance is not enough, the lock
     * applies, and the chapter is ready. openRechargePage passes false, so its call changes
     * nothing.
     */
    fun checkChapterAd(shouldSkipLaunch: Boolean) {
        if (shouldSkipLaunch &&
            !viewModel.hasEnoughBalance(bookManager.getChapterNumber()) &&
            bookManager.canReadCurrent() &&
            bookManager.isChapterReady(bookManager.getChapterNumber())) {
            iBookView.refreshLockState(false)
        }
    }

    /**
     * Reads the sku before bookId, because bookId falls back to it. For example, extras with only
     * bookId "A" and no deep link end with both ids "A". Chapter numbers are floored at 1, and
     * bookUrl is the deep link. The level source and the splash flag are also passed to the
     * manager.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent == null) return
        bookSkuId = intent.getStringExtra("bookSkuId") ?: ""
        bookId = intent.getStringExtra("bookId") ?: bookSkuId
        deepLink = intent.getStringExtra("deepLink") ?: ""
        bookUrl = deepLink
        if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(bookSkuId)) bookSkuId = bookId
        chapterIndex = Math.max(1, intent.getIntExtra("chapterNumber", 1))
        chapterIndex2 = Math.max(1, intent.getIntExtra("originChapterNumber", 1))
        chapterOffset = intent.getIntExtra("offset", 0)
        autoPlaying = intent.getBooleanExtra("isRecommendBook", false)
        chapterReadIndex = intent.getIntExtra("levelSource", chapterReadIndex)
        autoAddShelf = intent.getBooleanExtra("autoAddShelf", false)
        currentPageIndex = intent.getIntExtra("intoState", 0)
        offlineDownloadPending = intent.getBooleanExtra("showOfflineDownloadDialog", false)
        fromSplashRecommend = intent.getBooleanExtra("fromSplashRecommend", false)
        bookManager.setAdUnlockCount(chapterReadIndex)
        bookManager.setAdShowing(fromSplashRecommend)
    }

    /**
     * Reports the open's load time once. Here paused works as an already-reported flag: it is set
     * after the first report, and every later call returns at once. Elapsed time is the current
     * time minus startTime.
     */
    private fun reportPageLoadPerformance(isCache: Boolean, isSuccess: Boolean) {
        if (paused) {
            Logger.print("BookActivity", "页面加载性能埋点已上报，跳过重复上报")
            return
        }
        val elapsed = (AppUtils2.currentTimeMillis() - startTime).toInt()
        BDBehaviorUtils.loadPerformance(
            LoadPerformanceBehavior(
                "阅读器", elapsed, isSuccess, null,
                bookSkuId, bookManager.resolveChapterNumber(chapterIndex), chapterIndex, isCache
            )
        )
        paused = true
        Logger.print("BookActivity", "页面加载性能埋点: 耗时=${elapsed}ms, isCache=$isCache, isSuccess=$isSuccess, skuId=$bookSkuId, chapterNum=$chapterIndex")
    }

    private fun resetOnBookChanged() {
        Logger.write("book_activity", "书籍发生变化，重置相关数据")
        bookManager.clearAll()
        dirManager.reset()
    }

    /**
     * Only a state saved by onSaveInstanceState (stateSaved true) restores the chapter, origin and
     * offset. Missing keys fall back to the manager's values, and any failure is only printed.
     */
    private fun restoreSavedState(savedInstanceState: Bundle?) {
        try {
            if (savedInstanceState == null) return
            Logger.print("book_activity", "restoreInstanceState")
            isFirstLoad = savedInstanceState.getBoolean("stateSaved")
            if (isFirstLoad) {
                chapterIndex = savedInstanceState.getInt("chapterNumber", bookManager.getChapterNumber())
                chapterIndex2 = savedInstanceState.getInt("originChapterNumber", bookManager.getPageIndex())
                chapterOffset = savedInstanceState.getInt("offset", 0)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The title shows the stored book's name for this sku, or nothing when the book is not stored.
     * Its colours follow the current theme, with a darker grey at night.
     */
    fun refreshTitleBar() {
        val dataSource = BookDataSource.getInstance()
        binding.readerBookName.apply {
            text = dataSource.findBookBySkuId(bookSkuId)?.bookName
            setBackgroundColor(ReaderTheme.getCurrentTheme().getBackgroundColor())
            setTextColor(
                ContextCompat.getColor(
                    this@BookActivity,
                    if (ReaderTheme.getCurrentTheme().isNight())
                        R.color.color_5D5D5D else R.color.color_BABABA
                )
            )
        }
    }

    /**
     * Unlocks on a coroutine, because checkAndUnlock is suspending.
     */
    fun chapterPurchase(unlockParams: UnlockParams) {
        lifecycleScope.launch { viewModel.checkAndUnlock(unlockParams) }
    }

    /**
     * The chapter number is captured before the coroutine starts, so the dialog belongs to the
     * chapter that was current at the call.
     */
    fun showChapterUnlockDialog(chapterLockParams: FloatingConfig) {
        val chapterNumber = bookManager.chapterNumber
        lifecycleScope.launch { showChapterUnlockDialogBlock(chapterLockParams, this@BookActivity, chapterNumber) }
    }


    var initialChapterIndex = 0

    var initialPageIndex = 0

    var readChapterCount = 0


    var flipMode = 0

    var readPageCount = 0

    var sourcePage = ""

    // ==================== 管理器 ====================

    val manager: BookManager get() = bookManager

    @get:JvmName("dirManagerValue")
    val dirManager: BookDirManager get() = bookDirManager

    val mScreenOnManager: ScreenOnManager get() = screenOnManager

    val mDelegate: BookActivityDelegate get() = delegate

    val mReadingSplitTimeManager: ReadingSplitTimeManager get() = readingSplitTimeManager

    // ==================== 数据 ====================

    override val viewModel: BookViewModel by viewModels()


    /**
     * Leaves the reader. Errors while finishing or closing the book are ignored, and the finally
     * block still notifies the split-time manager. It then opens the exit screen when the manager
     * holds a scene book, or finishes with the transition otherwise.
     */
    fun exitReader3(isBook: Boolean) {
        try {
            if (isBook) {
                finishBook()
            } else {
                BookNavigator.closeBook(manager.book)
            }
        } catch (e: Exception) {
            // 关闭失败时忽略，仍然退出阅读页
        } finally {
            mReadingSplitTimeManager.notifyPullBook()
            // 检查是否需要返回阅读场景Activity
            if (manager.hasSceneBook()) {
                BookExitActivity.start(this)
            } else {
                finishAfterTransition()
            }
        }
    }


    /**
     * Forwards the transition and marks that movement happened, so the next chapter open refreshes
     * the inserted advert.
     */
    fun onTransitionProgress(d: Int, i1: Int, f1: Float) {
        iBookView.onTransitionProgress(d, i1, f1)
        chapterUpdateShown = true
    }


    /**
     * On a flip across chapters, the target chapter is cleared and reloaded first. The direction
     * then picks the next-page or previous-page executor, and cached chapter prices are cleared.
     * If the flip lands on the last page of a chapter and the delegate does not block it, the
     * chapter's end is recorded.
     */
    fun onPageFlipped(from: PageProgress, target: PageProgress) {
        if (from.chapterIndex != target.chapterIndex) jumpToPage(target.chapterIndex)

        val chapterChanged = from.chapterIndex != target.chapterIndex
        val isAd = manager.isAdjacentPage(from, target)

        if (ParagraphTypes.isForward(from, target)) {
            onTurnNextPage(from, target, chapterChanged, isAd)
        } else {
            onTurnPrevPage(from, target, chapterChanged, isAd)
        }

        viewModel.clearChapterPrices()

        Logger.info("book_activity", "翻页: ${from.chapterIndex} - ${from.page}" +
                " -> ${target.chapterIndex} - ${target.page}")

        manager.updateDrawIndexes()

        if (manager.isLastPageInChapter() && !mDelegate.isPageBlocked()) {
            onChapterCompleted()
        }
    }


    /**
     * Despite its name, `number` is passed to the horizontal view as the direction. On result code
     * 1 with state 1, 2 or 9, the draw indexes update and the pending offline-download request is
     * settled once. If the book already has a download task, the request is dropped; otherwise the
     * dialog opens after 500 ms.
     */
    fun onChapterSwitched(de: ReaderData) {
        val direction = de.number
        val state = de.state

        if (!verticalMode) {
            binding.readerView.updatePage(direction)

            if (de.resultCode == 1 && (state == 1 || state == 2 || state == 9)) {
                mDelegate.refreshChapter()
            }
        }

        if (de.resultCode == 1 && (state == 1 || state == 2 || state == 9)) {
            manager.updateDrawIndexes()

            if (offlineDownloadPending) {
                val skuId = manager.query()
                val task = AppDatabase.getInstance().offlineDownloadTaskDao().getTaskBySku(skuId)

                if (task != null) {
                    Logger.error("book_activity", "书籍有正在下载或失败的任务，不显示离线下载弹窗: ${skuId}, state: ${task.getState()}")
                    offlineDownloadPending = false
                } else {
                    offlineDownloadPending = false
                    handler.postDelayed({ showDownloadDialog() }, 500L)
                }
            }
        }
    }

    override fun onContentRefresh() {
        if (!verticalMode) {
            binding.readerView.refreshOrInit()
        }
    }

    /**
     * A negative target chapter is clamped to 0 before the jump. The cross-chapter handling then
     * runs, and for books that need a VIP unlock, the manager's current chapter is prechecked on
     * IO.
     */
    override fun onChapterJump(from: PageProgress, to: PageProgress) {
        val chapterIndex = to.chapterIndex
        val targetChapter = if (chapterIndex < 0) 0 else chapterIndex

        // 加载目标章节
        viewModel.jumpToChapter(targetChapter)

        onCrossChapterFlip(from, to)

        if (bookManager.needsVipUnlock()) {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.handlePreChapter(chapterNumber)
            }
        }
    }

    fun scrollToPosition(int1: Int) {
        if (verticalMode) {
            binding.readerVerticalView.jumpToChapter(int1, smoothScroll = false)
        } else {
            viewModel.jumpToChapter(int1)
        }
    }


    /**
     * With left-tap flipping on, a left tap turns forward like a right tap; otherwise it flips
     * backward. onRefresh calls this with true to turn forward.
     */
    override fun onLeftTap(tap: Boolean) {
        if (tap && ReaderSettings.isLeftFlipMode()) {
            onBookLoaded()
        } else {
            Logger.info("book_activity", "点击左侧翻页")
            binding.readerView.onFlipBackward()
        }
    }

    override fun onBookScrolled() {
        Logger.info("book_activity", "点击菜单区域")
        showMenu()
    }

    fun setInteractionEnabled(boolean1: Boolean) {
        binding.readerView.setInteractionEnabled(boolean1)
    }


    fun fadeEyeProtection() {
        val td1 = TransitionDrawable(
            arrayOf<Drawable>(
                ColorDrawable(ContextCompat.getColor(this, R.color.comm_transparent)),
                ColorDrawable(ContextCompat.getColor(this, R.color.reader_eye_protection_bg))
            )
        )
        val td2 = TransitionDrawable(
            arrayOf<Drawable>(
                ColorDrawable(ContextCompat.getColor(this, R.color.reader_eye_protection_bg)),
                ColorDrawable(ContextCompat.getColor(this, R.color.comm_transparent))
            )
        )

        td1.isCrossFadeEnabled = true
        td1.startTransition(500)
        td2.isCrossFadeEnabled = true
        td2.startTransition(500)

    }


    /**
     * The same lock check as onBookLoaded blocks the refresh on a locked chapter. The vertical
     * view reloads its content, and the horizontal view turns forward.
     */
    fun onRefresh() {
        if (manager.canReadCurrent()) {
            val chapter = manager.findCurrentChapter()
            if (chapter != null && !chapter.canRead()) {
                return
            }
        }

        if (verticalMode) {
            binding.readerVerticalView.reloadContent()
        } else {
            onLeftTap(true)
        }
    }

    /**
     * After the paint and page colours, the title bar, the update hint and the error view are also
     * recoloured for the new theme.
     */
    fun onReaderThemeChanged() {
        // The page's text colours are read from the theme only when the paint is reset.
        ReaderPaint.getInstance().reset()
        binding.readerVerticalView.applyTheme()
        binding.readerView.applyTheme()
        // The pages are bound again, so their text, header and footer take the new theme's colours.
        binding.readerView.refreshIfInitialized()
        readerAdvertManager.applyTheme()
        refreshTitleBar()
        showChapterUpdateHint2()
        showEmptyOrErrorView()
    }

    fun releaseResources() {
        ReaderTheme.getCurrentTheme()
    }

    fun getBookDelegate(): BookActivityDelegate = mDelegate


    /**
     * In horizontal mode the menu does not toggle during a flip animation, so a tap in mid-flip is
     * dropped. The vertical view is told before the menu toggles.
     */
    fun showMenu() {
        if (verticalMode) {
            binding.readerVerticalView.onBookScrolled()
            dialogManager.toggleMenu()
        } else if (!binding.readerView.isAnimating) {
            dialogManager.toggleMenu()
        }
    }

    fun currentFlipMode(): Int = flipMode


    /**
     * Always reports the touch as intercepted.
     */
    override fun onTouchIntercept(event: MotionEvent, handled: Boolean, intercepted: Boolean): Boolean = true

    /**
     * Clears the view model's chapter times before the manager's current chapter is reopened on a
     * coroutine.
     */
    fun reopenCurrentChapter() {
        val bookManager = BookManager.getInstance()
        val chapter = bookManager.currentChapter

        viewModel.getChapterTimes().clear()

        lifecycleScope.launch {
            reopenChapter(chapter, this@BookActivity, bookManager)
        }
    }

    fun onReaderReset() {
        dialogManager.dismissAll()
        closeMenu()
        onPageReady(false)
    }

    override fun onViewScrolled(view: View?, position: Int, offset: Int) {
    }

    override fun onSelectionChanged() {
        iBookView.setLayerVisibility(false)
    }

    fun getActiveView(): View {
        return if (!verticalMode) binding.readerView else binding.readerVerticalView
    }

    override fun onViewSettled(view: View?, position: Int, offset: Int) {
    }

    fun onChapterReady() {
        iBookView.onDataChanged()
    }

    fun onLoadCancelled() {
        iBookView.onCancel()
    }


    /**
     * Every touch restarts the reading split timer before the views see the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mReadingSplitTimeManager.resetStartTime()

        return super.dispatchTouchEvent(ev)
    }

    fun onPageAvailable(position: Int, offset: Int) {
        iBookView.onChapterLoaded(position, offset)
    }

    /**
     * 离线缓存章节内容
     */

    fun downloadOfflineBook() {
        val skuId = manager.query()
        val chapterNumber = manager.chapterNumber
        if (skuId.isEmpty() || chapterNumber <= 0) return

        OfflineDownloadManager.getInstance().applyTempChapterFile(skuId, chapterNumber)
        dirManager.resetPendingChapter()

        refreshChapters()
    }


    /**
     * Returns the chapter with the place read. On the manager's current chapter, the place is the
     * end draw index. Otherwise it is the page start, used only when the buffer's last element is
     * on the given page, and 0 when not. The activity's own chapterOffset follows only while its
     * sku still matches the manager's. Page 0 also gets a fixed title.
     */
    fun getSectionSource(page: Int): Chapter? {
        var section = manager.currentChapter
        val chapter = manager.getSection(page)
        val pageBuffer: PageBuffer? = getReaderPage()
        if (ParagraphTypes.isSameChapter(manager.chapterNumber, chapter?.pageStart ?: 1, pageBuffer)) {
            section = viewModel.findChapter(manager.chapterNumber)
            section?.chapterOffset = manager.drawEndIndex
        } else {
            var chapterOffset = 0
            if (pageBuffer != null && !pageBuffer.elements.isNullOrEmpty() && pageBuffer.elements.last().pageIndex == page) {
                chapterOffset = computeOffset()
            }
            if (bookSkuId == manager.query()) {
                this@BookActivity.chapterOffset = chapterOffset
            }
            section?.chapterOffset = chapterOffset
            if (page == 0) {
                section?.title = "版权信息"
            }
        }
        return section
    }

    fun onFlipStart() {
        iBookView.onFlipStart()
    }

    override fun onPageSlideStart(leftPage: PageProgress?) {
        isSlidingInProgress = false

        if (leftPage != null) {
            Logger.info("book_activity", "页面滑动开始 - $leftPage")
            val chapterIndex = leftPage.chapterIndex
        }
    }

    /**
     * The unlock dialog appears only for the test group; other groups get nothing here.
     */
    fun showUnlockDialog() {
        if (manager.isTestGroup()) {
            ChapterUnlockDialog.show(this, bookManager.getChapterNumber())
        }
    }

    /** 横向翻页（模式 0 或 1）且开启原生广告时才显示广告浮层 */
    fun shouldShowAd(): Boolean {
        val enabled = NativeAdConfig.isOverlayEnabled()
        val mode = flipMode
        val horizontalMode = mode == 1 || mode == 0
        return enabled && !verticalMode && horizontalMode
    }

    override fun getChapter(index: Int): Chapter? = iBookView.getChapter(index)

    /**
     * In horizontal mode, any overlay left from an ad is cleared when ads may not show. The slide
     * drives the banner only when both pages are known and ads are enabled.
     */
    override fun onPageSlide(
        leftPage: PageProgress?,
        rightPage: PageProgress?,
        progress: Float
    ) {
        if (!verticalMode) {
            val adOverlay = findViewById<ViewGroup>(R.id.reader_adoverlay)
            if (!shouldShowAd()) {
                if (adOverlay.visibility == View.VISIBLE || adOverlay.childCount > 0) {
                    adOverlay.removeAllViews()
                    adOverlay.visibility = View.GONE
                    binding.readerView.refreshLayerView()
                }
                isSlidingInProgress = false
            }
        }

        if (leftPage == null) return

        val leftDrawIdx = leftPage.chapterIndex
        val leftItem = manager.getPage(leftDrawIdx, leftPage.page)
        val rightDrawIdx = rightPage?.chapterIndex
        if (rightPage == null || !ReaderAdConfig.isAdEnabled()) return

        val rightPageIdx = rightPage.chapterIndex
        val rightPacketPus = manager.getPage(rightPageIdx, rightPage.page)

        // The pull progress follows the slide onto an ad page. With an empty left page and a
        // non-empty right page it is inverted, so a progress of 0.3 becomes 0.7. Any other
        // combination, including a slide between the chapter's own pages, resets it to 0.
        if (!ParagraphTypes.isLastOfChapter(rightPacketPus, rightPageIdx)
            && !ParagraphTypes.isEmptyPage(leftItem)) {
            applyPullProgress(progress)
        } else if (ParagraphTypes.isEmptyPage(leftItem)
            && !ParagraphTypes.isEmptyPage(rightPacketPus)) {
            applyPullProgress(1 - progress)
        } else {
            applyPullProgress(0f)
        }
    }

    /**
     * 锁定当前章节
     */

    fun lockCurrentChapter() {
        if(bookManager.canReadCurrent()) {
            val config = FloatingConfig().apply {
                setDirection(bookManager.getChapterNumber())
                setHalfHideEnabled(false)
                setSaveDirectionEnabled(false)
            }
            showChapterUnlockDialog(config)
        }
    }

    /**
     * ad解锁失败弹出框
     */

    fun showAdUnlockFailureDialog() {
        if(!isFinishing && !isDestroyed) {
            val dialog = AdUnlockFailureFragmentDialog()
            dialog.setListener( object : BaseContentFragmentDialog.ContentDialogListener {

                override fun onConfirm() {
                    rewardAdvertManager.resetCompleteAdCount()
                }

                override fun onClose() {
                    rewardAdvertManager.resetCompleteAdCount()
                }

            })
            dialog.showInActivity(this)
        }
    }

    override fun onPageScrollStart(currentView: View?, index: Int, page: Int) {}

    /**
     * Vertical mode scrolls to -1 and horizontal mode re-enables interaction; while the flip mode
     * is 0, the horizontal page is also reset.
     */
    override fun onDrawLineReset() {
        if (verticalMode) {
            binding.readerVerticalView.smoothScrollToPosition(-1)
        } else {
            iBookView.setInteractive(true)
        }
        if (pageIndex2 == 0) {
            binding.readerView.resetPage()
        }
    }

    /**
     * Progress 0 shows the bottom banner fully in place, and 1 fades it out while moving it 50 dp
     * down. For example, 0.3 gives alpha 0.7 and a 15 dp shift.
     */
    fun onPullProgressChanged(progress: Float) {
        binding.bottomAdvert?.run {
            alpha = 1 - progress
            translationY = DisplayUtil.dpToPxFloat(50f) * progress
        }
    }

    fun hideChapterUpdateHint() {
        findViewById<View>(R.id.chapter_update_hint)?.isVisible = false
    }

    /**
     * Shows the update hint with the book's cover, when a book is loaded, and recolours it for the
     * theme.
     */
    fun showChapterUpdateHint() {
        findViewById<View>(R.id.chapter_update_hint)?.visibility = View.VISIBLE
        val book = bookManager.getBook()
        if (book != null) {
            findViewById<BookImageView>(R.id.iv_chapter_update_cover)?.loadCover(url = book.cover)
        }
        showChapterUpdateHint2()
    }

    /**
     * Reapplies the reading settings. A new flip mode is passed to the delegate and stored in
     * pageIndex2. A change between page and scroll reading (mode 2) switches the view. The
     * horizontal view refreshes, and mode 0 rebuilds its transformation only when the mode
     * changed. For example, going from mode 1 to mode 0 rebuilds the transformation, while staying
     * in 0 does not.
     */
    fun onReadSettingsChanged() {
        ReaderPaint.getInstance().reset()
        val flipMode = ReaderSettings.getFlipMode()
        val isFlipModelTwo = ReaderSettings.isFlipMode2()
        val isFlipMode0 = ReaderSettings.isFlipMode0()
        val isFlipChanged = flipMode != pageIndex2
        if (isFlipChanged) {
            // 更新翻页模式
            delegate.updateFlipMode(flipMode)
            pageIndex2 = flipMode
        }
        if (verticalMode != isFlipModelTwo) {
            // 翻页模式切换
            switchPageMode(isFlipModelTwo)
        }
        if (!isFlipModelTwo) {
            iBookView.refresh()
        }
        if (isFlipMode0 && isFlipChanged) {
            refreshBookView()
        }
        scrollToPage(chapterIndex, true)
    }

    /**
     * Passes a non-cache result to onChapterSwitched only when more than 1000 ms have passed or
     * the chapter differs. For example, chapter 5 twice within 400 ms goes through once, but
     * chapter 6 after 400 ms goes through. On the first load type 1, the book-opened work runs and
     * the scene flag is set so it does not run again. Load type 9 reports a chapter change only
     * when the delegate is not pending.
     */
    fun handleChapterLoadEvent(data: ReaderData) {
        val currentTime = System.currentTimeMillis()
        val timeDiff = (lastChapterOpenTime - currentTime).absoluteValue
        val loadType: Int = data.loadType
        if (!data.isCacheChapter && (1000 < timeDiff || lastChapterNumber != data.chapterNumber)) {
            onChapterSwitched(data)
            lastChapterOpenTime = currentTime
            lastChapterNumber = data.chapterNumber
        }
        if (loadType == 1) {
            if(!bookManager.isFromSceneBook()) {
                onFirstChapterOpened()
                // 当前章节已读完，开启一下章节
                if (bookManager.isLastPageInChapter() && !delegate.isPending()) {
                    onChapterCompletedPlaceholder()
                }
                bookManager.setFromSceneBook(true)
            }
        } else if (loadType == 9) {
            if (bookManager.getChapterNumber() != data.chapterNumber && !delegate.isPending()) {
                behaviorManager.chapterReader(data.isFileCached,  "")
                // 上报失败原因
                val bookBehavior = BookBehavior().apply { errorReason = "" }
                BDBehaviorUtils.bookReadChapter(bookBehavior)
                Logger.print("-----> load dialog open type.")
                // 当前章节已读完，开启一下章节
                if (bookManager.isLastPageInChapter()) {
                    onChapterCompletedPlaceholder()
                }
            }
        }
    }

    /**
     * parseIntent must come first, because every later step reads the ids and flags it sets. The
     * experiment group comes from the downloaded book, from the intent's chapter type, or from the
     * id's split group. Book sources are then recorded, and the page mode is read before
     * updateViewVisibility so iBookView is set before any use. Listeners and the view-model
     * observers come last.
     */
    override fun initView() {
        parseIntent(intent)
        val current = System.currentTimeMillis()
        // step, source, link, time since start, response time, log time, action type
        EventReporter.reportAttributionLog(
            "6、打开阅读器",
            Initializer.deepLinkChannel,
            bookUrl,
            current - Initializer.startTime,
            0,
            current,
            Initializer.getActionTypeLabel()
        )
        val bookBehavior = AttrLogBehavior("attribution_log").apply {
            attributionStep = "6、打开阅读器"
            clientSourceType = Initializer.deepLinkChannel
            url = bookUrl
            clientAttributionTime = (System.currentTimeMillis() - Initializer.startTime).toInt()
            logTime = DateUtils2.formatMillisUtc(System.currentTimeMillis())
            actionType = Initializer.getActionTypeLabel()
        }
        BDBehaviorUtils.attributionLog(bookBehavior)
        // 设置章节模式
        val repository = BookDataSource.getInstance()
        if (repository.isBookDownloaded(bookSkuId)) {
            // 如果是已下载的书籍，直接使用缓存的章节类型
            val chapterType = repository.getDownloadedChapterType(bookSkuId)
            bookManager.setExperimentGroup(Initializer.getGroupNameForIndex(chapterType))
        } else {
            // run { this } keeps the intent's chapter type as it is; only when it is missing does
            // the group come from the sku, or from bookId when the sku is empty.
            val chapterType = intent?.getStringExtra("chapterType")?.run {
                this
            }?: let {
                val uniqueId = if (TextUtils.isEmpty(bookSkuId)) bookId else bookSkuId
                Initializer.getSplitGroupName(uniqueId)
            }
            bookManager.setExperimentGroup(chapterType)
        }
        //设置实验组
        bookManager.setControlGroup(Initializer.getTestGroupIndex())
        Logger.debug("book_activity", "Chapter type is: ${bookManager.getExperimentGroup()}")
        if (bookUrl.isNotEmpty()) {
            // 为当前书籍添加书籍来源信息，并将所有书籍来源信息直接设置为外链
            if (chapterReadIndex == 8) {
                BehaviorBookSource.pushBookSource(bookId, "recommend", "站外推书", "push")
            } else {
                val bookSourceContext = if (intent?.getBooleanExtra("fromSplashRecommend", false) == true) "开屏推荐" else "站外推书"
                BehaviorBookSource.addAndPutBookSource(
                    bookId, bookSkuId, -1, false, false,
                    "recommend", bookSourceContext, "深链"
                )
            }
        }
        // 将当前书籍的所有来源设置给本页面ID
        BehaviorBookSource.putBookSource(hashCode(), bookId)
        BehaviorBookSource.putReaderBookSource(bookId)
        verticalMode = ReaderSettings.isFlipMode2()
        bookManager.setSplitChapter(verticalMode)
        updateViewVisibility()
        pageIndex2 = ReaderSettings.getFlipMode()
        refreshBookView()
        checkAndLoadChapter()
        updateReadingBrightness()
        binding.run {
            readerView.resumeLayers()
            readerView.setOnPageFlipListener(this@BookActivity)
            readerVerticalView.setOnPageFlipListener(this@BookActivity)
            readerView.setReaderClickListener(this@BookActivity)
            readerVerticalView.setReaderClickListener(this@BookActivity)
            readerView.mPageSlideListener = this@BookActivity
        }
        observeViewModel()
    }

    /**
     * After a page update, the floating recharge button is enabled again unless a dialog is
     * showing. The horizontal position is saved and the read progress refreshed. The lock layer is
     * hidden only while the lock applies.
     */
    override fun onPageUpdateFinished() {
        Logger.info("book_activity", "onPageUpdateFinish")
        if (!dialogManager.isShowing()) {
            FloatRechargeManager.setFloatEnabled(true)
        }
        if (!verticalMode) {
            saveProgress()
        }
        updateChapterStateAfterLoad()
        if (bookManager.canReadCurrent()) {
            iBookView.setLayerVisibility(false)
        }
    }

    /**
     * 加载失败
     */

    fun logChapterOpenFailure(data: ReaderData) {
        val loadType: Int = data.loadType
        Logger.info("book_activity", "章节打开异常 -> chapterNumber = ${data.chapterNumber} , 是否来自章节缓存逻辑 = ${data.isCacheChapter} ,是否存在章节缓存 = ${data.isDataCached} ,是否存在tdz缓存 = ${data.isFileCached} , 是否存在排版数据缓存 = ${data.isMemoryCached} , 错误类型 = ${data.errorType} , 加载类型 = $loadType , ")
        val errorReason = "错误类型 = ${data.errorType} 加载类型 = $loadType"
        customManager.chapterFailed(errorReason)
    }

    override fun onBookRefreshed() {
        iBookView.onLoadFinished()
    }

    /**
     * Handles a flip into another chapter. Horizontal flips always start the chapter switch and
     * the purchase check. Vertical flips do so when the view is not at the top, or when the lock
     * applies and the target is readable. nextFlip is false only for a flip back by exactly one
     * chapter, for example from 5 to 4. A flip that is not a plain edge-to-edge turn moves the
     * advert. Progress is saved without a shelf sync.
     */
    fun onCrossChapterFlip(
        from: PageProgress,
        target: PageProgress
    ) {
        delegate.handlePageChange(from, target, bookUrl)
        readingSplitTimeManager.setChapter(bookManager.findChapter(from.chapterIndex))
        readingSplitTimeManager.setCached(bookManager.isCurrentChapterCached())
        val isNormalScrollFlip = isChapterBoundary(from, target)
        val action = if (isNormalScrollFlip) "跳章翻页" else "正常滑动翻页跨章"
        Logger.info("book_activity", "跨章翻页: $from -> $target ($action)")
        if (isNormalScrollFlip) {
            readerAdvertManager.refreshAdvertPosition(true)
        }
        viewModel.setUnlockParams(UnlockParams().apply { setChapterNumber(target.chapterIndex) })
        if (!binding.readerVerticalView.isAtTop() && verticalMode || !verticalMode || bookManager.canReadCurrent() && bookManager.isChapterReadable(target.chapterIndex)) {
            if (bookManager.canReadCurrent() && verticalMode) {
                binding.readerVerticalView.stopNestedScroll()
            }
            Logger.info("book_activity", "purchase start: $from -> $target")
            handleFlipChapter(target.chapterIndex, nextFlip = target.chapterIndex + 1 != from.chapterIndex)
            startPurchaseFlow()
         }
        if (bookManager.isCurrentChapterLast()) {
            sceneViewModelOf().refresh()
        }
        saveReadingProgress(true)
        hideChapterUpdateHint()
    }

    /**
     * 章节打开成功
     */

    fun onChapterOpenSuccess(data: ReaderData, isFirstEntry: Boolean) {
        readingSplitTimeManager.setCached(bookManager.isCurrentChapterCached())
        readingSplitTimeManager.reset()
        val loadType = data.loadType
        val chapterNumber = data.chapterNumber
        val isChapterCache = data.isCacheChapter
        val hasChapterCache = data.isDataCached
        val hasCache = data.isFileCached
        val hasMemoryCache = data.isMemoryCached
        if (!verticalMode) {
            Logger.info("book_activity", "章节打开成功 -> chapterNumber = $chapterNumber , 是否来自章节缓存逻辑 = $isChapterCache ,是否存在章节缓存 = ${hasChapterCache} ,是否存在tdz缓存 = ${hasCache} , 是否存在排版数据缓存 = ${hasMemoryCache} , 加载类型 = $loadType , ")
        }
        val attrDetail = "isChapterCache: $isChapterCache, hasChapterCache: $hasChapterCache, hasCache: $hasCache, hasMemoryCache: $hasMemoryCache, loadType: $loadType"
        customManager.chapterSuccess(attrDetail)
        if(data.isCacheChapter && !data.isDataCached && !data.isFileCached && !data.isMemoryCached && loadType == -1 && delegate.getLastChapterNumber() != bookManager.getChapterNumber()) {
            delegate.onChapterOpened(data.chapterNumber, bookUrl)
        }
        if (chapterUpdateShown) {
            readerAdvertManager.refreshInsertAdvert()
            chapterUpdateShown = false
        }
    }

    /**
     * A long press in horizontal mode acts only on paragraph text (type 0). Page interaction is
     * turned off while the menu spans the paragraph's rectangle, and turned back on when the
     * menu's dialog is dismissed.
     */
    override fun onTouch(event: MotionEvent) {
        Logger.info("book_activity", "长按事件 坐标： x = ${event.x},y = ${event.y}")
        if (verticalMode) {
            binding.readerVerticalView.onTouch(event)
        } else {
            val y = event.y
            val pageContent = bookManager.getPageAt(y)
            if(pageContent?.type == 0) {
                Logger.info("book_activity", "页面段落内容 = ${pageContent.firstLineText}")
            }else {
                return
            }
            val top = pageContent.extraSpace
            val bottom = pageContent.contentRect.bottom + top
            binding.readerView.setInteractionEnabled(false)
            delegate.showLongPressMenu(event, top, bottom, pageContent) {
                onDialogDismissed(this, it)
            }
        }
    }

    /**
     * 当前view是否显示
     */

    fun onPageVisibilityChanged(visible: Boolean) {
        // The base page's active flag follows the reader's visibility.
        setLoading(visible)
        if (visible) {
            checkAndLoadChapter(allowAdjust = false)
        }
    }

    /**
     * The download state flow is collected in lifecycleScope, so collection stops when the
     * activity is destroyed. The guard keeps a second call from starting another collector.
     */
    fun initChapterUpdateListener() {
        if (chapterUpdateListenerInitialized) {
            Logger.warn("book_activity", "章节更新监听器已初始化，跳过")
            return
        }
        chapterUpdateListenerInitialized = true
        Logger.debug("book_activity", "初始化章节更新监听器")
        showChapterUpdateHint2()
        lifecycleScope.launch {
            Logger.debug("book_activity", "开始监听章节更新事件")
            OfflineDownloadManager.getInstance().getStateFlow().collect(ChapterUpdateCollector(this@BookActivity))
        }

        findViewById<View>(R.id.iv_chapter_update_close)?.setOnClickListener {
            onRefreshClick(it)
        }

        findViewById<View>(R.id.btn_chapter_update_refresh)?.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun onPageSlideProgress(i: Int) {
    }

    fun onTurnNextPage(
        from: PageProgress,
        target: PageProgress,
        isFullPage: Boolean,
        isFlipNext: Boolean
    ) {
        Logger.info("book_activity", "turn next 向后翻页: ${from.chapterIndex} - ${from.page} -> ${target.chapterIndex} - ${target.page} - 是否跨章：$isFullPage - 是否连续翻页：$isFlipNext")
        dynamicPageExecutor.execute(from, target, isFullPage, isFlipNext, true)
    }

    var firstLoad = false

    val behaviorManager2: BehaviorLocalManager get() = behaviorManager

    /**
     * Despite its name, true hides the bottom advert and drops the vertical view's bottom padding,
     * while false shows it and reserves 50 dp below the list.
     */
    fun setBottomBarVisible(b: Boolean) {
        val visibility = if (b) View.GONE else View.VISIBLE
        binding.bottomAdvert.visibility = visibility
        if (verticalMode) {
            binding.readerVerticalView.setBackgroundColor(ReaderTheme.currentTheme.backgroundColor)
            binding.readerVerticalView.setPadding(0, 0, 0, ConvertUtils.dpToPx(if (b) 0f else 50f))
        }
    }

    /**
     * Fetches the contents when dataCache is set, or when the list is missing and more than 15000
     * ms have passed since the last fetch; a first open passes because lastResumeTime starts at 0.
     * Before the fetch, it takes whether the chapter is available and whether the stored chapter
     * is readable. A final result with deep-link handling done also refreshes the offline download
     * state.
     */
    fun loadToc(b: Boolean, dataCache: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        val changeSource = Ref.BooleanRef().apply {
            element = bookManager.chapters == null
        }
        // 超过十五秒重新加载
        if ((bookManager.chapters == null && abs(currentTimeMillis - lastResumeTime) > 15000L) || dataCache) {
            val deeplinkEnd = Ref.BooleanRef().apply {
                element = bookManager.isChapterAvailable(bookSkuId ?: "", chapterIndex)
            }
            val canRead = bookManager.findChapterInDb(bookSkuId!!, chapterIndex)?.canRead() ?: false
            lastResumeTime = currentTimeMillis
            dirManager.loadToc(lifecycleScope, bookSkuId, chapterIndex,
                loadChapter = dataCache, onSuccess = object : ResultCallback<TOCListModel> {
                    override fun onResult(model: TOCListModel?, success: Boolean, isFinal: Boolean) {
                        dismissLoading()

                        // A retry state is shown when the fetch succeeded, or when the list was
                        // missing at the start.
                        val needRetry = success || changeSource.element
                        // If the stored and listed readability of the chapter differ, the lock
                        // state changed, so the flag is cleared and onTocModelUpdated opens the
                        // chapter anew. An index outside the list fails inside runCatching and
                        // leaves the flag as it was.
                        runCatching {
                            val canDeep = bookManager.findChapterInDb(bookSkuId3!!, bookManager.currentChapterNumber())?.canRead()
                                ?:false
                            val canFine = model?.chapters?.let {
                                // 根据目录判断当前章节是否需要购买
                                it[chapterNumber2 - 1]?.canRead()
                            } ?: false
                            if(canDeep != canFine) {
                                deeplinkEnd.element = false
                            }
                        }
                        viewModel.showPlaceholder()
                        onTocModelUpdated(model, success, b, deeplinkEnd.element, isFinal)
                        if (!isPageTurnMode() && !bookManager.canReadCurrent()) binding.readerView.refreshPage()
                        viewModel.openBook(bookSkuId3.orEmpty(), chapterNumber2)
                        refreshTitleBar()
                        if(needRetry) {
                            viewModel.showRetryState()
                        }
                        if (isFinal && Initializer.isDeepLinkHandled) {
                            offlineDownloadViewModel.loadDownloadedChapters(bookSkuId3)
                            offlineDownloadViewModel.updateDownloadStatus(bookSkuId3)
                        }
                    }
                },
                onCachedToc = { readDir -> onTocLoaded(deeplinkEnd, canRead, readDir) },
                onSuccessQuick = { onChapterReady() },
                onError = { onBookLoadFinished() }
            ) {
                loadChapterContent()
            }
        }
    }

    // The base activity's hook after initView: the reader's data and observers are set up here.
    override fun afterInit() {
        initData()
    }

    /**
     * Both refreshBook calls run: one now, and one with a scene reload after 15 s, unless the
     * activity is gone by then. The observers and collectors are set before the managers are
     * bound. The first predraw then starts restoreBookFromCache, and registerListeners runs last.
     */
    fun initData() {
        viewModel.setDirManager(dirManager)
        viewModel.refreshBook()

        lifecycleScope.launch {
            delay(15000)
            viewModel.refreshBook()
            this@BookActivity.sceneViewModel.reload()
        }
        viewModel.state3.observe(this) { handleReaderAction(it) }
        LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).observe(this) { initialized ->
            onRewardStateChanged(initialized)
        }
        LiveEventBus.get("rechargePageClose", Int::class.java)
            .observe(this) { earn -> handleRechargeEvent(earn) }

        lifecycleScope.launch {
            MyApp.instance.cacheSyncViewModel.stateFlow.collect { handleChapterCache(it) }
        }

        lifecycleScope.launch {
            MyApp.instance.cacheSyncViewModel.resultFlow.collect { handleChapterDir(it) }
        }

        viewModel.chapterData.observe(this) { onChapterEvent(it) }

        viewModel.state.observe(this) { handleUiEvent(it) }
        chapterPriceManager.priceData.observe(this) { onChapterPriceUpdated(it) }
        this.viewModel.unlockParams.observe(this) { handleReaderEvent(it) }
        bindManagers()

        OneShotPreDrawListener.add(window.decorView) {
            restoreBookFromCache()
        }

        FloatRechargeManager.setVisible(true)
        FloatAudioManager.setFloatAlpha(true)

        lifecycleScope.launch {
            MyApp.instance.bookCommentViewModel.commentFlow.collect { handleComment(it) }
        }
        lifecycleScope.launch {
            MyApp.instance.bookCommentViewModel.commentListFlow.collect { handleCommentList(it) }
        }

        lifecycleScope.launch {
            this@BookActivity.offlineDownloadViewModel.viewState.collect { handleViewState(it) }
        }

        MyApp.instance.myAppViewModel.getReachPopList()

        registerListeners()
    }

    /**
     * Skipped when the pay page is already on top. It proceeds only for a valid, ready activity
     * whose current chapter matches chapterNum. The recharge source depends on whether the ad
     * quota was used, whether it is a download, or neither. With a url, the time and balance are
     * recorded before the pay page opens; without one, an error dialog offers a retry that calls
     * this again with isDownload false.
     */
    fun openRechargePage(chapterNum: Long, adQuota: Int, adQuotaUsed: Int, isDownload: Boolean = false) {
        try {
            if (ActivityStack.getInstance().top is H5PayActivity) {
                Logger.log("book_activity", "Top activity is H5PayActivity, skip openRechargePage")
                return
            }
        }catch (th: Throwable){
            th.printStackTrace()
        }
        val url = MyApp.instance.myAppViewModel.getReaderUrl(0)
        val result = ActivityUtils.isActivityValid(this) && chapterNum == bookManager.chapterNumber.toLong() && isReady()
        val message = "Recharge chapterNum: $chapterNum, current chapterNum: ${bookManager.chapterNumber}, " +
                "result: $result, " +
                "url: $url"
        Logger.log("book_activity", message)
        checkChapterAd(false)
        customManager.readerRecharge(message + "-" + result)
        if (result) {
            if (adQuotaUsed > 0) {
                RechargeSourceNode.rechargeSources("阅读器", "广告弹窗", "广告次数用完")
            } else if (isDownload) {
                RechargeSourceNode.rechargeSources("下载管理", "书币充值")
            } else {
                RechargeSourceNode.rechargeSources("阅读器", "常规充值")
            }
            if (!TextUtils.isEmpty(url)) {
                BehaviorBookSource.getAndReplaceBookSource(hashCode())
                bookManager.setLastUpdateTime(AppUtils2.currentTimeMillis())
                bookManager.sceneType = MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
                H5PayActivity.start(
                    this, url, null, true,
                    bookId = bookId,
                    isUnlimitedBook = bookManager.book?.vipBook() == true
                )
            } else {
                try {
                    val commentErrorDialog = CommentErrorDialog(this)
                    commentErrorDialog.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
                        override fun onConfirm() {
                            openRechargePage(chapterNum, adQuota, adQuotaUsed)
                        }

                        override fun onClose() {
                        }
                    })
                    commentErrorDialog.show()
                }catch ( th :Throwable ){
                    th.printStackTrace()
                }

            }
        }
    }


    /**
     * The visible page: the vertical view's current page, or the manager's current page in
     * horizontal mode.
     */
    fun getReaderPage(): PageBuffer? {
        return if (verticalMode) {
            binding.readerVerticalView.getCurrentPage()
        } else {
            bookManager.currentPage
        }
    }

    /**
     * Applies a chapter result to the active view. The vertical view takes load types 1, 2, 8 and
     * 9; the horizontal view refreshes or shows the chapter and ends the loading for the current
     * chapter. The first load-type-1 success or failure reports once, with isLoading as the guard.
     * Load types 4 and 7 report as chapter-change action 3, and type 9 as action 4.
     * handleChapterLoadEvent always runs last.
     */
    fun chapterDataChanged(data: ReaderData) {
        val loadType = data.loadType
        if (verticalMode) {
            if (loadType == 1
                || loadType == 2
                || loadType == 8
                || loadType == 9
            ) {
                binding.readerVerticalView.updateChapter(
                    chapterIndex, chapterOffset,
                    loadType == 2 || loadType == 8,
                    data.state
                )
            }
        } else {
            if (loadType == 1) {
                // The current chapter's layout dropped meanwhile (the contents' merge clears it and lays it out
                // again): a refresh now would take the page read past the chapter's end; the new layout refreshes.
                if (bookManager.isSectionCached(bookManager.chapterNumber) || bookManager.pageIndex <= 0) {
                    binding.readerView.initAndRefresh()
                    refreshBookView()
                }
            } else {
                binding.readerView.showChapter(
                    bookManager.chapterNumber
                )
                binding.readerView.refreshOrInit()
            }
            // As the vertical view does: the current chapter's result ends its loading.
            if (data.number == bookManager.chapterNumber) viewModel.dismissLoading()
        }
        if (data.state == 1) {
            Logger.debug("book_activity", "章节 - ${data.number} 打开成功")
            notifyChapterOpened(data)
            if (loadType == 1 && !bookManager.isLoading) {
                reportPageLoadPerformance(false, true)
                bookManager.isLoading = true
                refreshPageView()
                if (TextUtils.isEmpty(bookUrl)) {
                    behaviorManager.bookStartRead(true, "", chapterIndex, chapterReadIndex, currentPageIndex)
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    BDBehaviorUtils.bookContentViewStart(book)
                } else {
                    lifecycleScope.launch {
                        delay(2000)
                        behaviorManager.bookStartRead(true, "", chapterIndex, chapterReadIndex, currentPageIndex)
                        val book = BookBehavior()
                        book.errorReason = ""
                        book.isSuccess = true
                        BDBehaviorUtils.bookContentViewStart(book)
                    }
                }
            } else {
                if (loadType == 4 || loadType == 7) {
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    book.action_type_ = 3
                    BDBehaviorUtils.bookChapterChange(book)
                } else if (loadType == 9) {
                    val book = BookBehavior()
                    book.errorReason = ""
                    book.isSuccess = true
                    book.action_type_ = 4
                    BDBehaviorUtils.bookChapterChange(book)
                }
            }
        } else if (data.state == 2) {
            Logger.debug("book_activity", "章节 - ${data.number} 打开失败")
            logChapterOpenFailure(data)
            if (loadType == 1 && !bookManager.isLoading) {
                reportPageLoadPerformance(false, false)
                bookManager.isLoading = true
                if (TextUtils.isEmpty(bookUrl)) {
                    behaviorManager.bookStartRead(false, data.errorMessage, chapterIndex, chapterReadIndex, currentPageIndex)
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    BDBehaviorUtils.bookContentViewStart(book)
                } else {
                    lifecycleScope.launch {
                        delay(2000)
                        behaviorManager.bookStartRead(false, data.errorMessage, chapterIndex, chapterReadIndex, currentPageIndex)
                        val book = BookBehavior()
                        book.errorReason = data.errorMessage
                        book.isSuccess = false
                        BDBehaviorUtils.bookContentViewStart(book)
                    }
                }
            } else {
                if (loadType == 4 || loadType == 7) {
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    book.action_type_ = 3
                    BDBehaviorUtils.bookChapterChange(book)
                } else if (loadType == 9) {
                    val book = BookBehavior()
                    book.errorReason = data.errorMessage
                    book.isSuccess = false
                    book.action_type_ = 4
                    BDBehaviorUtils.bookChapterChange(book)
                }
            }
        }

        handleChapterLoadEvent(data)
    }

    /**
     * Members (books that need a VIP unlock) get the member download dialog; everyone else gets
     * the non-member one.
     */
    fun showDownloadDialog() {
        if (bookManager.needsVipUnlock()) {
            MemberDownloadDialog(this).show()
        } else {
            NonMemberDownloadDialog(this).show()
        }
    }

    /**
     * Fragments on the back stack are popped first. Otherwise back always finishes through
     * onPageReady(false).
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            onPageReady(false)
        }
    }

    /**
     * The saved position is read right after super.onCreate, and the manager is then reset to its
     * default state.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug("testcode","${BookActivity::class.java.classes.hashCode()} -onCreate")
        super.onCreate(savedInstanceState)
        this.restoreSavedState(savedInstanceState)

        bookManager.resetStateDefault()
    }

    /**
     * Reports the exit before tearing down. Each dismissal is caught separately, so one failure
     * does not stop the rest. Handler callbacks are removed so delayed work does not run after
     * destruction, and the preference listener is unregistered. The advert manager's onDestroy is
     * called directly. The fragment-state check only logs.
     */
    override fun onDestroy() {
        BDBehaviorUtils.bookReadProgress()
        val book = BookBehavior()
        book.action_type = "主动退出阅读"
        BDBehaviorUtils.bookReadExit(book)
        BehaviorLocalManager.singleton().exitReader()
        UserManager.getInstance().getUserChangedData().removeObservers(this)
        try {
            dialogManager.dismissAll()
        } catch (e: Exception) {
            Logger.error("BookActivity", "dismissAll failed in onDestroy", e)
        }
        try {
            delegate.dismissDrawLineDialog()
        } catch (e: Exception) {
            Logger.error("BookActivity", "dismissDrawLineDialog failed in onDestroy", e)
        }
        handler.removeCallbacksAndMessages(null)
        PrefsManager.defaultPrefs.unregisterOnSharedPreferenceChangeListener(this)
        try {
            readerAdvertManager.onDestroy()
            Logger.info("BookActivity", "手动调用 ReaderAdvertManager.onDestroy()")
        } catch (e: Exception) {
            Logger.error("BookActivity", "手动调用 ReaderAdvertManager.onDestroy() 异常", e)
        }
        MyApp.instance.myAppViewModel.refreshOnResume()
        try {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.isStateSaved) {
                Logger.info("BookActivity", "FragmentManager 状态已保存，跳过 Fragment 操作")
            }
        } catch (e: Exception) {
            Logger.error("BookActivity", "检查 FragmentManager 状态时异常", e)
        }
        super.onDestroy()
    }

    /**
     * When volume keys turn pages, both keys are consumed on key down, so the system volume does
     * not change. The turn itself happens in onKeyUp.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            && ReaderSettings.isFlipWithVolumeKey()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * True between onPause and onResume. onResume reports readerResume only when it follows a
     * pause, not on the first resume.
     */
    var autoScrolling = false
        private set

    private var needsRestore = false

    private var attachedView: View? = null

    private var isPrepared = false

    // 【Home 键检测】标记用户是否主动离开了页面（按了 Home键、最近应用键等）
    private var leftByHome = false

    val readerManager: BookManager
        get() = bookManager

    /**
     * With volume flipping on, each key is consumed even when the lock blocks it. In flip mode 0
     * volume up calls turnPage(false) and volume down turnPage(true). Volume up then lays out the
     * active view again, and volume down redraws it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // 设备按键事件处理（音量键翻页）
        if (event.action == KeyEvent.ACTION_UP && ReaderSettings.isFlipWithVolumeKey()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                Logger.d(TAG, "音量键 + ")
                if (bookManager.canReadCurrent()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        return true
                    }
                }
                if (ReaderSettings.isFlipMode0()) {
                    binding.readerView.turnPage(false)
                }
                relayoutView()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                Logger.d(TAG, "音量键 - ")
                if (bookManager.canReadCurrent()) {
                    val chapter = bookManager.findCurrentChapter()
                    if (chapter != null && !chapter.canRead()) {
                        return true
                    }
                }
                if (ReaderSettings.isFlipMode0()) {
                    binding.readerView.turnPage(true)
                }
                invalidateView()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The delegate learns of the multi-window change only on Android 8.0 and later, where the
     * super call is made.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.activityDelegate.updateMultiWindow(isInMultiWindowMode)
            super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        }
    }

    /**
     * The new intent replaces the old one and is parsed again. The stored book's sku wins over the
     * intent's when one exists. Load type 9 is used when the sku did not change, and 1 otherwise.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent(intent)
        val book = BookDataSource.obtainInstance().findBookById(bookId)
        val skuId = book?.bookSkuId ?: bookSkuId
        if (!TextUtils.isEmpty(skuId)) {
            bookSkuId = skuId
        }
        loadBook(if (bookManager.bookSkuId == bookSkuId) 9 else 1)
    }

    override fun onPause() {
        super.onPause()
        autoScrolling = true
        activityDelegate.onPauseReader()
        if (isFinishing) {
        }
    }

    /**
     * Scrolling is re-enabled only when the lock does not apply. A flip is cancelled only once the
     * book has loaded, and the offline time limit is checked on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (autoScrolling) {
            customManager.readerResume()
        }
        this.autoScrolling = false
        // 页面恢复时启用翻页
        if (!bookManager.canReadCurrent()) {
            iBookView.setScrollEnabled(true)
        }
        this.activityDelegate.onResumeReader(this)
        if (isBookLoaded) {
            onFlipCancelled()
        }
        checkOfflineTimeLimit()
    }

    /**
     * Saves the chapter, origin and offset under the keys restoreSavedState reads. Reading the
     * offset can start a chapter load. Both reader views lose their ids during super's save, so
     * their own view state is not stored, and the finally block restores the ids even if the save
     * fails.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        try {
            outState.putBoolean("stateSaved", true)
            outState.putString("bookId", bookId)
            outState.putString("bookSkuId", bookManager.bookSkuId)
            outState.putInt("chapterNumber", bookManager.getChapterNumber())
            outState.putInt("originChapterNumber", bookManager.getOriginChapterNumber())
            // 保存当前章节的偏移量
            val currentChapter = loadChapter(bookManager.getChapterNumber())
            if (currentChapter != null) {
                outState.putInt("offset", currentChapter.chapterOffset)
            }
            // 保存章节类型信息
            val experimentGroup = bookManager.experimentGroup
            outState.putString("chapterType", experimentGroup)
            // 保存期间临时移除阅读视图的 id，保存完成后恢复
            val viewVId: Int = binding.readerView.id
            val recyclerViewVId: Int = binding.readerVerticalView.id
            binding.readerView.id = View.NO_ID
            binding.readerVerticalView.id = View.NO_ID
            try {
                super.onSaveInstanceState(outState)
            } finally {
                binding.readerView.id = viewVId
                binding.readerVerticalView.id = recyclerViewVId
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(
                "book_activity",
                "onSaveInstanceState: Exception occurred: " + e.message
            )
        }
    }

    /**
     * Only the VIP state key matters. With the chapter cached, the VIP-expired toast shows, and a
     * logged-in user gets the chapter reloaded and prechecked before the advert moves. Without the
     * cache, access is rechecked when a sku is known.
     */
    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences?,
        key: String?
    ) {
        if (key == "user_vip_state") {
            if (bookManager.isCurrentChapterCached) {
                viewModel.showVipExpiredToast()
                if (UserSession.isLoggedIn()) {
                    refreshChapter(bookManager.getChapterNumber(), true)
                    viewModel.handlePreChapter(chapterIndex)
                }
                readerAdvertManager.refreshAdvertPosition(false)
            } else {
                if (!TextUtils.isEmpty(
                        bookSkuId
                    )
                ) {
                    refreshBookAccess()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val firstStart = !isReaderReady
        isReaderReady = true
        // 【Home 键检测】只有在用户之前真正按了 Home 键离开时，才清理状态
        // firstStart=true 表示首次启动；firstStart=false 表示此前已启动过
        if (leftByHome && !firstStart) {
            leftByHome = false
            Logger.i(TAG, "onStart: 应用从后台回到前台（用户之前按了 Home 键）")
            onAppResumeFromBackground()
        } else {
            if (firstStart) {
                leftByHome = false
                Logger.i(TAG, "onStart: Activity 首次启动，不触发后台回调")
            } else {
                if (leftByHome) {
                    leftByHome = false
                }
            }
        }
    }

    /**
     * Every stop saves the position with a shelf sync.
     */
    override fun onStop() {
        super.onStop()
        saveReadingProgress(false)
        clearState()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 【Home 键检测】当用户按下 Home 键、最近应用键或切换应用时触发
        // 表示用户主动离开了页面
        if (isReaderReady) {
            leftByHome = true
            Logger.i(TAG, "onUserLeaveHint: 用户主动离开 Activity（可能按了 Home 键）")
        }
    }

    fun onReaderIdle() {
    }

    /**
     * Runs only while isReady() is false, and needs a logged-in user, a sku, a stored book with an
     * offline download, and a user record. The dialog shows when both times are known and the
     * device clock is before the server time or after the expiry. For example, with server time
     * 1000 and expiry 5000, a clock of 800 or 6000 shows it and 3000 does not; a time of 0 skips
     * the check.
     */
    private fun checkOfflineTimeLimit() {
        try {
            if (!isReady()) {
                if (!UserSession.isLoggedIn()
                ) {
                    return
                }
                if (bookSkuId.isEmpty()) {
                    return
                }
                val book =
                    BookDataSource.obtainInstance().findBookBySkuId(bookSkuId)
                if (book == null || !book.hasOfflineDownload()) {
                    return
                }
                val model = UserManager.getInstance().user ?: return
                val serverTime: Long = model.serverTime
                val expireTime: Long = model.unlimitedExpireTime

                val localTime = System.currentTimeMillis()
                if (serverTime > 0L && expireTime > 0L && (localTime < serverTime || localTime > expireTime)
                ) {
                    showTimeUnavailableDialog()
                }
            }
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "检查离线下载时间限制失败",
                e
            )
        }
    }


    /**
     * Acts only for the split group and while the lock does not apply. It dismisses open dialogs;
     * the vertical view is told first, and the horizontal view waits out a flip animation.
     */
    fun refreshPageView() {
        if (Initializer.getSplitGroupIndex()) {
            if (!bookManager.canReadCurrent()) {
                if (verticalMode) {
                    binding.readerVerticalView.onBookScrolled()
                    dialogManager.dismissAll()
                } else if (!binding.readerView.isAnimating) {
                    dialogManager.dismissAll()
                }
            }
        }
    }

    /**
     * Posts on the activity's main handler, so onDestroy's removal cancels the work.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }

    fun onReloadRequested() {
        viewModel.reloadChapter()
    }

    fun onGestureTouch(event: MotionEvent) {
        activityDelegate.dispatchTouch(event)
    }

    fun restoreReaderState() {
        if (verticalMode) {
            updateMenuState(true)
        } else if (needsRestore) {
            needsRestore = false
            setReaderScale(1.0f)
            onDelayedLoad(0L, false)
        }
    }

    fun scrollToPage(pageIndex: Int) {
        if (verticalMode) {
            // 垂直模式：直接打开章节并滚动到指定页
            viewModel.openChapter2(pageIndex)
            binding.readerVerticalView.requestChapter(
                pageIndex,
                needRefresh = true
            )
        } else {
            // 水平模式：通过重新加载章节来跳转到指定页
            viewModel.reloadChapterAt(pageIndex)
        }
    }

    /**
     * An empty sku keeps the current one. Otherwise the new copy goes to the manager, the worker
     * and the auto-unlock flow, and then chapterIndex opens with load type 1 before the book
     * detail is requested.
     */
    private fun switchBook(bookSkuId: String) {
        if (!TextUtils.isEmpty(bookSkuId)) {
            this.bookSkuId = bookSkuId
        }
        bookManager.setBookSkuId(this.bookSkuId)
        ReaderWorker.schedule(this.bookSkuId)

        viewModel.flowAutoUnlockSwitch(this.bookSkuId)

        openBook(loadType = 1)
        loadBookDetail()
    }

    /**
     * In vertical mode an initialised view jumps without animation and forces the move, while an
     * uninitialised one starts at chapterIndex and chapterOffset. In horizontal mode the chapter
     * is reloaded.
     */
    fun onPageChanged(availablePageCount: Int) {
        if (verticalMode) {
            viewModel.openChapter2(availablePageCount)
            if (binding.readerVerticalView.isInitialized
            ) {
                binding.readerVerticalView.jumpToChapter(
                    availablePageCount,
                    0,
                    smoothScroll = false,
                    force = true
                )
            } else {
                binding.readerVerticalView.initChapter(
                    chapterIndex, chapterOffset,
                    false
                )
            }
        } else {
            viewModel.reloadChapterAt(availablePageCount)
        }
    }

    /**
     * The chapter's cached data is cleared first, so the reload that follows fetches it again
     * instead of reusing it.
     */
    fun setChapterPosition(chapterNumber: Int) {
        bookManager.clearChapter(chapterNumber)
        if (verticalMode) {
            binding.readerVerticalView.requestChapter(
                chapterNumber,
                2
            )
        } else {
            viewModel.reloadChapter(chapterNumber)
        }
    }

    /**
     * Shows the overlay only when the current page reports index 3 with a layout and ads may show.
     * A View can have only one parent, so the ad view is detached from its old parent before it is
     * added. When the overlay is cleared while an ad page is current, the page view is reset so
     * the page draws again. Any failure is logged.
     */
    private fun toggleReaderAdOverlay(source: String) {
        try {
            val overlay = findViewById<ViewGroup>(R.id.reader_adoverlay)
            val curpv = bookManager.currentPage
            val isCurrentPageAd = curpv != null && curpv.getPageIndex() == 3 && curpv.getPageLayout() != null
            val shouldShow = shouldShowAd()
            if (!(isCurrentPageAd) || !(shouldShow)) {
                if (overlay.childCount > 0) {
                    overlay.removeAllViews()
                    if (isCurrentPageAd) {
                        binding.readerView.resetPageView()
                    }
                }
                overlay.visibility = View.GONE
                return
            } else {
                if (curpv == null) return
                val ad = curpv.getPageLayout() ?: return

                val adView: View = readerAdvertManager.prepareAdvertView(ad)

                val ar = adView.parent
                if (ar is ViewGroup) {
                    ar.removeView(adView)
                }

                overlay.removeAllViews()
                overlay.addView(adView)
                overlay.visibility = View.VISIBLE
                Logger.i("book_activity", "reader_ad_overlay show from " + source + " (meta)")
            }
        } catch (t: Throwable) {
            Logger.e(
                "book_activity",
                "toggleReaderAdOverlayByCurrentPage failed from " + source, t
            )
        }
    }

    /**
     * Saves at most once per 500 ms. For example, calls at 0, 300 and 600 ms save at 0 and 600.
     * Reading the chapter can start its load, and the book record is updated in the manager
     * without being written to storage here.
     */
    fun onAutoSave() {
        val currentTimeMillis = System.currentTimeMillis()
        if (bookManager.hasBookSkuId() &&
            abs(currentTimeMillis - this.currentChapterId) >= 500L
        ) {
            this.currentChapterId = currentTimeMillis
            val utcDate: String = DateUtils2.formatUtcNow()
            val book = bookManager.book
            val chapterNumber: Int = bookManager.getChapterNumber()
            val recordChapter: Chapter? = loadChapter(
                chapterNumber
            )
            if (null != book) {
                bookManager.syncBookProgress(recordChapter)
                book.latestOpenBookTime = utcDate
                Logger.d(
                    TAG, "书籍保存成功，书籍id:" + book.bookId + " - 章节序号：" + chapterNumber + " - 内容偏移量：" + (if (null != recordChapter) recordChapter.chapterOffset else null)
                )
            }
        }
    }

    /**
     * Attaches the activity to the holder, then after the delay reloads the current chapter when
     * isRefresh is true, or rechecks availability otherwise.
     */
    fun onDelayedLoad(delayMillis: Long, isRefresh: Boolean) {
        ReaderActivityHolder.getInstance().attach(this)
        postDelayed({ runDelayedLoad(this, isRefresh) }, delayMillis)
    }

    /**
     * 删除最后一个章节之后的所有章节，
     * 即所有章节号大于 lastChapterNumber 的章节
     */

    private suspend fun deleteChaptersAfterLastChapter(lastChapterNumber: Int) {
        withContext(Dispatchers.IO) {
            try {
                val chapterRepo =
                    ChapterRepository.getInstance()
                // 查询数据库中所有章节
                val allChapters =
                    chapterRepo.getChapters(
                        currentBookKey()
                    )
                // 找出所有章节号大于 lastChapterNumber 的章节
                val chaptersToDelete: List<Chapter> =
                    allChapters.filter { it.chapterNumber > lastChapterNumber }
                // 删除这些章节
                if (chaptersToDelete.isNotEmpty()) {
                    Logger.i(
                        TAG,
                        "检测到章节列表长度减少，删除 " + chaptersToDelete.size + " 个章节（章节号 > " + lastChapterNumber + "）"
                    )
                    for (chapter in chaptersToDelete) {
                        BookNavigator.removeChapter(
                            currentBookKey(),
                            chapter.chapterNumber
                        )
                        Logger.v(
                            TAG,
                            "删除章节: " + chapter.chapterNumber
                        )
                    }
                }
            } catch (e: Throwable) {
                Logger.e(TAG, "删除章节数据失败", e)
            }
        }
    }

    fun clearState() {
    }

    /**
     * The tag lookup keeps a second dialog from stacking when onResume checks again.
     */
    private fun showTimeUnavailableDialog() {
        try {
            val dialogTag = "TimeUnavailableDialog"
            // 检查是否已经显示过弹窗
            if (supportFragmentManager.findFragmentByTag(dialogTag) != null) {
                return
            }
            TimeUnavailableDialog.create()
                .show(supportFragmentManager, dialogTag)
        } catch (e: Exception) {
            Logger.e(
                TAG,
                "显示时间不可用弹窗失败",
                e
            )
        }
    }

    override fun onTimeoutChanged(seconds: Int) {
        screenOnManager.updateTimeout(seconds)
    }

    fun onBookReady() {
        isBookLoaded = true
    }

    fun onPageRefreshed(pageIndex: Int) {
        binding.readerVerticalView.notifyItemRangeChangedAround(pageIndex)
    }

    /**
     * The position is saved without a shelf sync before the exiting flag is set and the split time
     * is recorded. finish() comes last.
     */
    internal fun exitReader() {
        saveReadingProgress(true)
        activityDelegate.setExiting(true)
        splitTimeManager.recordChapter(bookManager.findCurrentChapter())
        finish()
    }

    fun refreshReadProgress() {
        updateReadProgress(bookManager.progressPosition, bookManager.progressPercent)
    }

    // 翻页监听 - 处理章节切换和翻页保存
    override fun onChapterSwitch(oldPage: PageProgress, newPage: PageProgress) {
        val oldChapter = oldPage.chapterIndex
        var newChapter = newPage.chapterIndex

        Logger.log("book_activity", "翻章: $oldChapter -> $newChapter")

        if (newChapter < 0) {
            newChapter = 0
        }

        // Load the selected chapter based on direction
        if (oldChapter > newChapter) {
            viewModel.openChapterByNumber(newChapter)
        } else {
            viewModel.openChapterWithLock(newChapter, true)
        }

        onCrossChapterFlip(oldPage, newPage)
    }


    /**
     * The last page position saved by saveProgress. A rebuild that shows the same page again is
     * therefore not saved twice.
     */
    private var savedPage: PageProgress? = null

    /**
     * Saves the horizontal position as the word count of earlier pages plus the fraction into the
     * page. The position is stored in savedPage before the load starts.
     */
    fun saveProgress() {
        // The carousel's rebuild after this load shows the same page again: it is not saved twice.
        val page = bookManager.createCurrentRequest()
        // An ad page, or a readable chapter's page without text (the chapter-end card's), has no text of its own:
        // laying the chapter out at its offset would leave it.
        if (page == savedPage || bookManager.currentPage?.let { it.hasLayout() || it.firstLine < 0 && bookManager.currentChapter?.canRead() == true } == true) return
        savedPage = page
        val offset = bookManager.previousPageWordCount
        val fraction = bookManager.pageFraction
        viewModel.loadChapterWithProgress(offset, fraction)
    }

    var firstRead = false

    var isChapterLoaded = false
        private set

    val readingManager: BookDialogManager
        get() = dialogManager

    /**
     * Colours the update hint, its close icon, message and refresh button from the current theme.
     * The button gets a rectangle with 24 dp corners. Nothing happens when the hint is absent from
     * the layout.
     */
    fun showChapterUpdateHint2() {
        val view = findViewById<View>(R.id.chapter_update_hint)
        if (view == null) {
            return
        }

        val isDarkTheme = ReaderTheme.currentTheme.isNight()

        // 设置背景颜色
        if (view is RConstraintLayout) {
            val bgColor = if (isDarkTheme) {
                ContextCompat.getColor(this, R.color.color_BF737373)
            } else {
                ContextCompat.getColor(this, R.color.white)
            }
            view.helper.setBackgroundColorNormal(bgColor)
        }

        // 设置关闭按钮颜色
        val ivClose = findViewById<ImageView>(R.id.iv_chapter_update_close)
        if (ivClose != null) {
            ivClose.setColorFilter(
                if (isDarkTheme) {
                    ContextCompat.getColor(this, R.color.color_333333)
                } else {
                    ContextCompat.getColor(this, R.color.color_666666)
                }
            )
        }

        // 设置提示文字颜色
        val tvMessage = findViewById<TextView>(R.id.tv_chapter_update_message)
        if (tvMessage != null) {
            tvMessage.setTextColor(
                if (isDarkTheme) {
                    ContextCompat.getColor(this, R.color.color_999999)
                } else {
                    ContextCompat.getColor(this, R.color.color_15141F)
                }
            )
        }

        // 设置刷新按钮颜色
        val btnRefresh = findViewById<TextView>(R.id.btn_chapter_update_refresh)
        if (btnRefresh != null) {
            val buttonColor = if (isDarkTheme) {
                ContextCompat.getColor(this, R.color.color_CE436E)
            } else {
                ContextCompat.getColor(this, R.color.comm_color)
            }
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(buttonColor)
                cornerRadius = DisplayUtil.dpToPx(24).toFloat()
            }
            btnRefresh.background = drawable
        }
    }

    fun onReaderModeChanged(verticalMode: Boolean) {
        refreshViews()
    }

    fun onReadingRefresh() {
        onReadSettingsChanged()
        resetBookView()
        fadeEyeProtection()

        refreshReaderStyle()
    }

    /**
     * When ads are disabled, a show request returns at once but a hide still applies. In
     * horizontal mode the first show also posts a second show, and firstRead stops further
     * repeats. A show, or a hide on an ad page, puts the banner fully in place (progress 0); any
     * other hide pulls it out (progress 1).
     */
    fun updateReaderVisibility(visible: Boolean) {
        if (!ReaderAdConfig.isEnabled() && visible) return

        if (verticalMode) {
            updateReaderState()
            if (visible) {
                binding.readerVerticalView.refreshContent()
            }
        } else {
            if (visible && !firstRead) {
                showDelayed(0L)
            }
            firstRead = true

            val isAdPage =
                ItemTypes.isAdvertPage(
                    bookManager.currentPage,
                    bookManager.chapterNumber
                ) || verticalMode

            if (visible || isAdPage) {
                updateReaderState()
                applyPullProgress(0f)
            } else {
                applyPullProgress(1f)
            }
        }
    }

    /**
     * Recolours the inflated error layout. isReady picks the empty-result icon and text over the
     * network-error ones. Nothing happens before the layout is inflated.
     */
    fun showEmptyOrErrorView() {
        bookContainer?.let {
            val rootLayout = it.findViewById<View>(R.id.root_layout)
            rootLayout?.setBackgroundColor(
                ReaderTheme.currentTheme.backgroundColor
            )

            val iconResId = if (isReady) R.drawable.ic_empty_bg else R.drawable.ic_network_error_bg
            val iconView = it.findViewById<ImageView>(R.id.no_data_top)
            iconView?.setImageResource(iconResId)

            val messageResId =
                if (isReady) R.string.no_results else R.string.network_error_hint
            val hintView = it.findViewById<TextView>(R.id.error_remain)
            hintView.setText(messageResId)
            hintView.setTextColor(
                ReaderTheme.currentTheme.tintColor
            )
        }
    }


    /**
     * Gives the position to reopen at after a mode change. On a scene-book chapter, a vertical
     * first element of type 115 gives Int.MAX_VALUE; horizontally, a page of index 115 with more
     * than one line is swapped for another page unless the current page is kept. The rules then
     * apply in order: a start line above 0 is used as is. With no paragraph, progress 1 gives
     * Int.MAX_VALUE and progress 0.7 or more gives the page size. Otherwise the paragraph index is
     * returned, which may be -1.
     */
    fun targetPageIndex(keepCurrentPage: Boolean): Int {
        val buffer = bookManager.getSection(bookManager.chapterNumber)
        var currentPage = readerPage

        if (BookManager.getInstance().hasSceneBookChapter(bookManager.chapterNumber)) {
            if (verticalMode) {
                if (currentPage?.elements?.isNotEmpty() == true &&
                    currentPage?.elements?.get(0)?.type == 115
                ) {
                    return Int.MAX_VALUE
                }
            } else if (!keepCurrentPage && currentPage != null &&
                currentPage.pageIndex == 115 && currentPage.lineCount > 1
            ) {
                currentPage =
                    bookManager.getPage(currentPage.endLine, currentPage.lineCount - 1)
            }
        }

        val paragraphIndex = currentPage?.paragraphIndex ?: -1
        val lineStart = currentPage?.startLine ?: -1
        val scrollProgress = if (verticalMode) {
            binding.readerVerticalView.scrollRadio
        } else {
            buffer?.getPageProgress(bookManager.pageIndex) ?: 0f
        }
        return when {
            lineStart > 0 -> lineStart
            paragraphIndex < 0 && scrollProgress == 1f -> Int.MAX_VALUE
            paragraphIndex < 0 && scrollProgress >= 0.7f -> buffer?.pageSize ?: Int.MAX_VALUE
            else -> paragraphIndex
        }
    }

    /**
     * 检查是否跨章节翻页
     */

    fun isChapterBoundary(old: PageProgress, new: PageProgress): Boolean {
        if (old.chapterIndex == new.chapterIndex) return false

        // 前进翻页
        if (old.chapterIndex < new.chapterIndex) {
            val isEnd = old.page == old.totalPages - 1
            val isStart = new.page == 0
            val isNextChapter = new.chapterIndex == old.chapterIndex + 1
            return !(isEnd && isStart && isNextChapter)
        }
        // 后退翻页
        else {
            val isStart = old.page == 0
            val isEnd = new.page == new.totalPages - 1
            val isPrevChapter = new.chapterIndex == old.chapterIndex - 1
            return !(isStart && isEnd && isPrevChapter)
        }
    }

    override fun type(): Int {
        return 0
    }

    override fun getReaderDelegate(): BookActivityDelegate = delegate

    override fun setCurrentPageIndex(index: Int) {
        bookManager.pageIndex = index
    }

    override fun notifyPageChanged() {
        refreshPageView()
    }

    /**
     * A relayout reapplies all reading settings; otherwise only the page view refreshes.
     */
    override fun refresh(relayout: Boolean) {
        if (relayout) onReadSettingsChanged() else refreshPageView()
    }

    override fun onThemeChanged() {
        onReaderThemeChanged()
        updateReadingBrightness()
    }

    override fun onReaderMenuShown() {
        isMenuShowing = true
    }

    override fun onReaderMenuDismissed() {
        isMenuShowing = false
        delegate.onReaderMenuDismissed(this)
    }

    override fun onChapterChanged(page: PageProgress, next: PageProgress) {
        onChapterSwitch(page, next)
    }

    @get:JvmName("bookDelegateValue")
    val bookDelegate: BookActivityDelegate
        get() = delegate

    /**
     * A setting change reapplies the settings before the view model reloads at the given position,
     * with load type -1.
     */
    override fun onSettingChanged(type: Int, position: Int, progress: Float) {
        delegate.onSettingChanged(type)
        onReadSettingsChanged()
        viewModel.loadChapter(-1, position)
    }

    override fun onLineSpaceChanged(position: Int, progress: Float) {
        onReadSettingsChanged()
        viewModel.loadChapter(-1, position)
    }

    override fun onPageChanged(current: PageProgress, target: PageProgress) {
        onTurnNextPage(current, target, current.chapterIndex != target.chapterIndex, true)
    }

    override fun onChapterJump2(current: PageProgress, target: PageProgress) {
        onChapterJump(current, target)
    }

    override fun notifyTouch(event: MotionEvent) {
        readingSplitTimeManager.onUserTouch()
    }

    override fun onPageJump(position: Int) {
        onSeekTo(position)
    }

    override fun loadData() {
        reloadCurrentChapter()
    }

    override fun onLeftTap() {
        onLeftTap(true)
    }

    // Accessors in the form the callers use.
    fun getBookManager(): BookManager = bookManager

    fun getCustomManager(): BehaviorCustomManager = customManager

    fun getDirManager(): BookDirManager = dirManager

    // ---- members the merged pieces call ----

    private fun bindManager(observer: LifecycleObserver) {
        addLifecycleObserver(observer)
    }

    @get:JvmName("bookSkuId3Value")
    val bookSkuId3: String?
        get() = bookSkuId

    fun getBookSkuId3(): String? = bookSkuId

    fun getBookId2(): String = bookId

    val sceneViewModel: SceneViewModel
        get() = bookViewModel2

    private fun sceneViewModelOf(): SceneViewModel = bookViewModel2

    val activityDelegate: BookActivityDelegate
        get() = delegate

    val splitTimeManager: ReadingSplitTimeManager
        get() = readingSplitTimeManager

    internal val readerPage: PageBuffer?
        get() = getReaderPage()

    /** The chapter the reader is on. */
    @set:JvmName("setChapterNumberValue")
    var chapterNumber: Int
        get() = bookManager.getChapterNumber()
        set(value) {
            bookManager.chapterNumber = value
        }

    /**
     * The same value as chapterIndex, read by loadToc's callback.
     */
    private val chapterNumber2: Int
        get() = chapterIndex

    private fun currentBookKey(): String = bookSkuId

    private fun getBookSource(): Int = intent?.getIntExtra(LEVEL_SOURCE_KEY, 0) ?: 0

    private fun getSceneKey(): String = bookSkuId

    private fun readerVisibilityVisible(): Int = View.VISIBLE

    private fun readerVisibilityGone(): Int = View.GONE

    private fun isPageTurnMode(): Boolean = !verticalMode

    /** Opens a chapter: load type 1 opens it at its start or at the place kept for it (offset, the text offset read). */
    private fun loadChapter(loadType: Int, chapterNumber: Int, offset: Int = -1) {
        viewModel.loadChapterWithParams(PageLoadParams().apply {
            bookId = this@BookActivity.bookSkuId
            pageCount = chapterNumber
            loadMode = loadType
            sortOrder = offset
        })
    }

    /** The chapter, as the manager has it, with the place read in it: the shown page's start offset. */
    private fun loadChapter(chapterNumber: Int): Chapter? {
        // A chapter just turned into is opened (fetched when it isn't on the device yet).
        if (bookManager.currentChapter?.chapterNumber != chapterNumber) loadChapter(1, chapterNumber)
        bookManager.updateDrawIndexes()
        return bookManager.findChapter(chapterNumber)?.apply { chapterOffset = bookManager.drawEndIndex }
    }

    private suspend fun loadChapterSuspend(chapterNumber: Int) {
        loadChapter(1, chapterNumber)
    }

    private fun setChapterNumber(chapterNumber: Int) {
        chapterIndex = chapterNumber
        bookManager.setChapterNumber(chapterNumber)
    }

    /**
     * Moves both chapterIndex and the manager to the position before opening it with load type 1.
     */
    private fun startReopen(position: Int) {
        setChapterNumber(position)
        loadChapter(1, position)
    }

    private fun openBook(loadType: Int) {
        loadChapter(loadType, chapterIndex, chapterOffset)
    }

    private fun loadBook(loadType: Int) {
        openBook(loadType)
    }

    private fun loadBookDetail() {
        requestBookDetail()
    }

    /** The book's contents are not to be had (offline or not found): its chapter opens as the one read, as on the other opens. */
    private fun loadChapterContent() {
        bookManager.setChapterNumber(chapterIndex)
        loadChapter(1, chapterIndex, chapterOffset)
    }

    /**
     * With force, the chapter's cached data is cleared so the reload fetches it again.
     */
    private fun refreshChapter(chapterNumber: Int, force: Boolean) {
        if (force) bookManager.clearChapter(chapterNumber)
        viewModel.reloadChapter(chapterNumber)
    }

    private fun refreshChapters() {
        loadToc(true, false)
    }

    private fun reloadChapters() {
        reloadAndRefresh()
    }

    private fun onChapterDataChanged(data: ReaderData) {
        chapterDataChanged(data)
    }

    fun purchaseChapter(params: UnlockParams) {
        chapterPurchase(params)
    }

    fun openChapter(chapterNumber: Int) {
        viewModel.openChapter(chapterNumber)
    }

    private fun onPageSettled() {
        refreshPageView()
    }

    private fun onPageReset() {
        resetBookView()
    }

    fun refreshViews() {
        refreshBookView()
    }

    private fun refreshUnlockState() {
        bookManager.refreshCurrentChapter()
        refreshPageView()
    }

    private fun getTargetPageIndex(keepCurrentPage: Boolean = false): Int = targetPageIndex(keepCurrentPage)

    /**
     * Ends the active view's loading state and refreshes the page.
     */
    private fun finishPageTurn() {
        iBookView.setLoading(false)
        refreshPageView()
    }

    /** After a change of page mode the reader goes back to where it was. */
    private fun onLayoutDone(chapterNumber: Int, targetPageIndex: Int) {
        if (verticalMode) {
            binding.readerVerticalView.openChapter(chapterNumber, targetPageIndex)
        } else {
            scrollToPage(targetPageIndex)
        }
    }

    private fun jumpToPage(chapterNumber: Int) {
        setChapterPosition(chapterNumber)
    }

    private fun finishBook() {
        finish()
    }

    fun exitReader2() {
        exitReader()
    }

    fun closeCurrentBook() {
        finish()
    }

    fun turnToPreviousPage() {
        binding.readerView.onFlipBackward()
    }

    fun showUnlockPanel() {
        showUnlockDialog()
    }

    /** The downloaded chapters are read from their files: the contents reload, the stored chapters stay. */
    fun reloadAfterDownload() {
        reloadBook(false)
    }

    private fun closeMenu() {
        dialogManager.dismissAll()
    }

    private fun onChapterCompleted() {
        onChapterEndExposed()
    }

    /** The last page of a chapter is read: the chapter's end is recorded. */
    private fun onChapterCompletedPlaceholder() {
        onChapterEndExposed()
    }

    private fun afterChapterEnd() {
        refreshReadProgress()
    }

    private fun onFirstChapterOpened() {
        onBookOpened()
    }

    /**
     * The first result reports isFirstEntry as true; the flag is then set, so every later result
     * reports false.
     */
    private fun notifyChapterOpened(data: ReaderData) {
        onChapterOpenSuccess(data, isBookLoaded.not())
        isBookLoaded = true
    }

    private fun updateChapterStateAfterLoad() {
        refreshReadProgress()
    }

    /**
     * A flip into a paid chapter: the unlock shows if it is locked. canReadCurrent() is true when the
     * chapter's lock applies (test group, no VIP, chapter locked), as in lockCurrentChapter.
     */
    private fun startPurchaseFlow() {
        if (bookManager.canReadCurrent()) {
            showUnlockDialog()
        }
    }

    private fun reopenChapter(chapter: Chapter?, activity: BookActivity, manager: BookManager) {
        lifecycleScope.launch { activity.reopenChapterAfterLoad(chapter, manager) }
    }

    private suspend fun showChapterUnlockDialogBlock(params: FloatingConfig, activity: BookActivity, chapterNumber: Int) {
        activity.showChapterUnlockAfterDelay(params, chapterNumber)
    }

    private fun handleChapterCache(event: ChapterCacheEvent?) {
        ChapterCacheCollector(this).handleChapterCache(event)
    }

    private fun handleChapterDir(event: ChapterDirEvent?) {
        ChapterDirCollector(this).handleChapterDir(event)
    }

    private fun handleComment(bean: CommentBean?) {
        CommentCollector(this).handleComment(bean)
    }

    private fun handleCommentList(bean: CommentListBean?) {
        CommentListCollector(this).handleCommentList(bean)
    }

    private fun handleViewState(state: BookEvent) {
        ViewStateCollector(this).handleViewState(state)
    }

    private fun onTocLoaded(deeplinkEnd: Ref.BooleanRef, canRead: Boolean, model: TOCListModel?) {
        onTocListLoaded(deeplinkEnd, canRead, model)
    }

    /**
     * The error view shows only on a final, failed fetch that was not a retry. Otherwise a listed
     * chapter opens when it was not found available, or when its layout is not cached.
     */
    private fun onTocModelUpdated(model: TOCListModel?, success: Boolean, retry: Boolean, deeplinkEnd: Boolean, isFinal: Boolean) {
        if (model != null) {
            setChapterList(model)
        }
        if (isFinal && !success && !retry) {
            showErrorView(true)
        } else if ((!deeplinkEnd || !bookManager.isSectionCached(chapterIndex)) && model?.chapters != null) {
            // Not opened from the stored chapter (no content yet, e.g. locked, or its lock state changed), or its
            // layout dropped by the contents' merge: open it now.
            bookManager.setChapterNumber(chapterIndex)
            bookManager.setOriginChapterNumber(chapterIndex2)
            loadChapter(1, chapterIndex, chapterOffset)
        }
    }

    /**
     * Does nothing when the model has no chapter list, so the manager keeps its previous list.
     */
    private fun setChapterList(model: TOCListModel) {
        val chapters = model.chapters
        if (chapters != null) {
            bookManager.updateChapterList(chapters)
        }
    }

    /**
     * Marks the book as loaded and hides the loading dialog after a failed contents fetch.
     */
    private fun onBookLoadFinished() {
        isBookLoaded = true
        hideLoadingAfterDelay()
    }

    private fun onBookDataChanged(activity: BookActivity) {
        activity.reloadAndRefresh()
    }

    private fun runDelayedLoad(activity: BookActivity, isRefresh: Boolean) {
        if (isRefresh) activity.reloadCurrentChapter() else activity.checkAndLoadChapter()
    }

    /**
     * Posts the refresh even with a 0 delay, so it runs after the current layout pass.
     */
    private fun refreshPage(delayMillis: Long) {
        handler.postDelayed({ refreshPageView() }, delayMillis)
    }

    private fun showDelayed(delayMillis: Long) {
        handler.postDelayed({ updateReaderVisibility(true) }, delayMillis)
    }

    private fun updateReaderState() {
        refreshReaderState()
    }

    private fun refreshReaderState() {
        refreshReadProgress()
    }

    private fun refreshReaderStyle() {
        updateReadingBrightness()
        binding.readerView.applyTheme()
        binding.readerVerticalView.applyTheme()
    }

    /**
     * The percent is stored as a fraction; for example, 45 becomes 0.45.
     */
    private fun updateReadProgress(position: Int, percent: Float) {
        bookManager.setPageIndex(position)
        bookManager.progress = percent / 100f
    }

    private fun refreshBookAccess() {
        viewModel.handlePreChapter(chapterIndex)
    }

    private fun pauseUICallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun updateMenuState(show: Boolean) {
        isMenuShowing = show
    }

    private fun setReaderScale(scale: Float) {
        binding.readerView.scaleX = scale
        binding.readerView.scaleY = scale
    }

    private fun applyPullProgress(progress: Float) {
        onPullProgressChanged(progress)
    }

    private fun computeOffset(): Int = bookManager.getPageStart()

    /**
     * The reader ad loads only when an ad is available and the book is not ad-free.
     */
    private fun canShowReaderAd(): Boolean = ReaderAdConfig.isAdAvailable() && !bookManager.isAdvertFree()

    private fun loadWithAd() {
        readerAdvertManager.loadAdvert()
    }

    /**
     * Also overwrites lastResumeTime. handleScreenEvent passes 0, which lets the next loadToc with
     * a missing list through at once.
     */
    private fun updatePlaybackTime(time: Long, reset: Boolean) {
        if (reset) {
            applyPullProgress(0f)
        }
        lastResumeTime = time
    }

    private fun onDialogDismissed(activity: BookActivity, dialog: DialogInterface) {
        activity.onDialogDismissed(dialog)
    }

    // Accessors in the form the callers use.
    fun getRewardAdvertManager(): RewardAdvertManager = rewardAdvertManager

    /**
     * Both accessors return the same controller from the view model.
     */
    fun readerController(): ReaderController = viewModel.readerController

    fun chapterUnlockHelper(): ReaderController = viewModel.readerController

    /** The chapter was unlocked: it opens again, readable. */
    fun onChapterUnlocked() {
        // The unlock dialog (e.g. the one an ad unlock came from) closes as the chapter opens.
        ChapterUnlockDialog.dismissInstance()
        bookManager.refreshCurrentChapter()
        // Once the chapter read is readable (a later unlock, e.g. of the next chapter ahead), its load is under way: the
        // full reload would delete the chapter files that load is about to read.
        if (bookManager.getChapter(bookSkuId, chapterIndex)?.canRead() != true) reloadCurrentChapter()
    }

    fun restoreMenu() {
        dialogManager.showMenu()
    }

    /** The read mode (page or scroll) was changed in the settings. */
    fun onReadModeChanged() {
        onReadSettingsChanged()
    }

    /** Dims the page for dark themes: alpha 1 is the full mask, 0 none. */
    fun updateMaskAlpha(alpha: Float) {
        val a = (alpha.coerceIn(0f, 1f) * 0x33).toInt()
        binding.root.foreground = ColorDrawable(Color.argb(a, 0, 0, 0))
    }

    private fun onChapterPriceUpdated(event: ChapterPriceResponseBean?) {
        onChapterPriceUpdated(this, event)
    }

    /** A dialog now covers the reader (the coin retention offer): the reading position is kept as on a stop. */
    fun onStop2() {
        saveReadingProgress(false)
    }
    /**
     * Forces the current chapter to be cleared and fetched again.
     */
    override fun reloadChapter() {
        refreshChapter(bookManager.chapterNumber, true)
    }

    override fun close() {
        finish()
    }

    /**
     * Shows the unlock dialog for the manager's current chapter on a coroutine.
     */
    override fun showFloatingConfig(config: FloatingConfig) {
        lifecycleScope.launch { showChapterUnlockDialogBlock(config, this@BookActivity, bookManager.chapterNumber) }
    }

    override fun unlockChapter(params: UnlockParams) {
        purchaseChapter(params)
    }

    override fun onChapterLockClick() {
        showUnlockDialog()
    }

    override fun onChapterPageClick() {
        showMenu()
    }

    /** The reader's loading indicator (the shared progress dialog). */
    private fun showLoading() {
        ProgressDialogUtils.showDialog(this)
    }

    private fun hideLoading() {
        ProgressDialogUtils.dismissDialog(this)
    }

    /**
     * Aliases of the shared progress dialog's show and hide.
     */
    private fun showLoadingView() = showLoading()

    private fun dismissLoading() = hideLoading()
}

/** The view model's UI events are Result2 values: their code and timestamp as the reader reads them. */
private fun ReaderUiEvent.getCode(): Int = code

private fun ReaderUiEvent.getTimestamp(): Long = timestamp
