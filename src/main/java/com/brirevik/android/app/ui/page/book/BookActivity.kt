package com.brirevik.android.app.ui.page.book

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
import kotlinx.coroutines.f1_2
import kotlinx.coroutines.launch
import logging.Logger
import reader.BookSettingChangedListener
import reader.BookTouchListener
import reader.IBookActivity
import page.contract.PageCallbacks
import reader.ReaderViewListener
import page.contract.RefreshablePage
import theme.canApplyTheme

@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), PageCallbacks, PageFlipListener,
    ChapterSource, BookViewListener, IBookActivity, RefreshablePage,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var bookDirManager: BookDirManager

    @Inject
    lateinit var dialogManager: BookDialogManager

    @Inject
    lateinit var guideDialogManager: GuideDialogManager

    @Inject
    lateinit var screenOnManager: ScreenOnManager

    @Inject
    lateinit var delegate: BookActivityDelegate

    @Inject
    lateinit var behaviorLocalManager: BehaviorLocalManager

    @Inject
    lateinit var behaviorCustomManager: BehaviorCustomManager

    @Inject
    lateinit var rewardAdvertManager: RewardAdvertManager

    @Inject
    lateinit var dynamicPageExecutor: DynamicPageExecutor

    @Inject
    lateinit var advertViewModel: ReaderAdvertViewModel

    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    @Inject
    lateinit var bookChapterPriceManager: BookChapterPriceManager

    @Inject
    lateinit var readingSplitTimeManager: ReadingSplitTimeManager

    override val binding: ActivityReaderBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityReaderBinding.inflate(layoutInflater)
    }
    override val bookViewModel: BookViewModel by viewModels()
    private val bookViewModel2: SceneViewModel by viewModels()
    private val offlineDownloadViewModel: OfflineDownloadViewModel by viewModels()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var bookId: String = ""
    private var bookSkuId: String = ""
    private var chapterOffset = 0
    private var chapterIndex = 1
    private var chapterIndex2 = 1
    private var autoPlaying = false
    private var chapterReadIndex = 0
    private var autoAddShelf = false
    private var chapterSize = 0
    private var isBookLoaded = false
    private var bookUrl = ""
    private var lastResumeTime: Long = 0
    private var sessionStartTime: Long = 0
    private var currentChapterId: Long = 0
    private var lastChapterOpenTime = -1L
    private var lastChapterNumber = -1
    private var chapterUpdateShown = false
    private var offlineDownloadPending = false
    private var fromSplashRecommend = false
    private var pageTurnLocked = false
    private var isSlidingInProgress = false
    private var dirty = false
    private var dirty2 = false
    private lateinit var iBookView: ReaderViewListener
    private var verticalMode = false
    private var pageIndex = 0
    private var chapterUpdateListenerInitialized = false
    private var floatingView: View? = null
    private var isMenuShowing = false
    private var needsReload = false
    private var isInBackground = false
    private var hasPendingResume = false
    private var isReleased = false

    /**
     * Records an automatic add to shelf at most once per guard. The first branch clears
     * autoPlaying and the second sets pageTurnLocked, so neither branch repeats on later calls. A
     * call after autoPlaying is cleared can still reach the second branch and record again with
     * its own codes. fromSplashRecommend suppresses both branches.
     */
    private fun addBookShelfBehavior() {
        if (autoPlaying && !fromSplashRecommend) {
            val book = BookManager.getInstance().getBook()
            if (book != null) {
                book.setAddBookShelf(true)
            }
            BehaviorLocalManager.Companion.singleton()
                .bookAddShelf(4, 1, bookId, bookSkuId, true)
            val behavior2 = BookBehavior()
            behavior2.setSkuId(bookSkuId)
            behavior2.setScene_type(1)
            behavior2.setAction_type_(0)
            behavior2.setTrigger_type(0)
            BDBehaviorUtils.contentInteraction(behavior2)
            autoPlaying = false
        } else if (!pageTurnLocked && bookUrl.isNotEmpty() && chapterReadIndex != 8 && !fromSplashRecommend) {
            val book2 = BookManager.getInstance().getBook()
            if (book2 != null) {
                book2.setAddBookShelf(true)
            }
            BehaviorLocalManager.Companion.singleton()
                .bookAddShelf(3, 1, bookId, bookSkuId, true)
            val behavior3 = BookBehavior()
            behavior3.setSkuId(bookSkuId)
            behavior3.setScene_type(1)
            behavior3.setAction_type_(0)
            behavior3.setTrigger_type(2)
            BDBehaviorUtils.contentInteraction(behavior3)
            pageTurnLocked = true
        }
    }

    /**
     * Returns the smaller of i and chapterIndex. With chapterIndex 5, an i of 8 gives 5 and an i
     * of 3 gives 3.
     */
    private fun clampToCurrent(i: Int): Int {
        return if (this.chapterIndex > i) i else this.chapterIndex
    }

    private fun onAppResumeFromBackground() {
        Logger.info(
            "book_activity",
            "onAppResumeFromBackground: \u5e94\u7528\u4ece\u540e\u53f0\u56de\u5230\u524d\u53f0\uff0c\u68c0\u6d4b\u5145\u503c\u72b6\u6001"
        )
        bookViewModel.checkRechargeStatus(108)
    }

    private fun onBookOpened() {
        if (this.verticalMode) {
            binding.readerVerticalView.setVisibleChapters(
                bookManager.getCurrentChapterNumber(),
                bookManager.getCurrentChapterNumber(),
                true
            )
        }
        readerAdvertManager.refreshAdvert()
        // All reporting and scene loading run in lifecycleScope, so they stop if the activity is
        // destroyed first. Expired-record cleanup waits 5 seconds after the loads, and is skipped
        // entirely if the scope is cancelled during that delay.
        lifecycleScope.launch(f1_2.c()) {
            delegate.reportBookOpened(bookManager.getCurrentChapterNumber(), getBookSource())
            bookViewModel.reportReadChapter(bookManager.getCurrentChapterNumber(), true)
            addBookShelfBehavior()
            bookViewModel2.setSceneKey(getSceneKey())
            // Scene data is fetched only when it is not cached, and extra data only when it is
            // missing and needed. loadScenes runs every time.
            if (bookManager.getSceneData() == null) {
                bookViewModel2.loadSceneData()
            }
            if (bookManager.getExtraSceneData() == null && bookManager.needsExtraScene()) {
                bookViewModel2.loadExtraSceneData()
            }
            bookViewModel2.loadScenes()
            delay(5000L)
            ChapterExposureSource.getInstance().cleanExpired()
            ReadingSplitRepository.getInstance().cleanExpired()
        }
    }

    private fun onChapterEndExposed() {
        behaviorLocalManager.chapterEndExposure()
        BDBehaviorUtils.bookReadChapterCompleted(BookBehavior())
        afterChapterEnd()
        if (verticalMode) {
            binding.readerVerticalView.setHasExposure(true)
        }
    }

    /**
     * Exactly one reader view is visible, and iBookView points at it. This must run before
     * setViewSizeListener or any other use of iBookView, since reading an unassigned lateinit
     * throws.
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

    private fun setViewSizeListener() {
        iBookView.setViewSizeChangeListener { i, i2, i3, i4 ->
            onSizeChanged(i, i2, i3, i4)
        }
    }

    /**
     * Any size change repaints the page at once, with no delay.
     */
    private fun onSizeChanged(i: Int, i2: Int, i3: Int, i4: Int) {
        Logger.debug("book_activity", "w = $i,h = $i2,oldw = $i3,oldh = $i4")
        refreshPage(0L)
    }

    /**
     * The mask is fully opaque for dark styles and transparent otherwise. When the theme can't
     * apply or there is no page style, the mask is left unchanged.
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
     * The caller's openChapter is overwritten with fallback when the model or its chapter list is
     * null, and the caller sees the new value. The chapter opens only if the flag is still true
     * and either a model arrived or fallback allows opening without one. Otherwise the error view
     * shows, unless the guide dialog is up.
     */
    private fun onTocListLoaded(openChapter: Ref.BooleanRef, fallback: Boolean, model: TOCListModel?) {
        if (model != null) {
            setChapterList(model)
        }
        // A null model also lands here, because the safe call yields null.
        if (model?.chapters == null) {
            openChapter.element = fallback
        }
        if (openChapter.element && (model != null || fallback)) {
            bookManager.setChapterNumber(chapterIndex)
            bookManager.setOriginChapterNumber(chapterIndex2)
            loadChapter(1, chapterIndex)
        } else if (!guideDialogManager.isShowing()) {
            showErrorView()
        }
    }

    /**
     * Nothing happens when the chapter is unknown or unreadable. No error view is shown in that
     * case.
     */
    private fun openChapterIfReadable() {
        val chapter = bookManager.getChapter(bookSkuId, chapterIndex)
        if (chapter != null && chapter.canRead()) {
            bookManager.setChapterNumber(chapterIndex)
            bookManager.setOriginChapterNumber(chapterIndex2)
            loadChapter(1, chapterIndex)
        }
    }

    /**
     * The loading view is shown before any check, including the early returns. A full reload runs
     * only when the chapter isn't loaded, or when it is loaded with no current page and is known
     * to be unreadable.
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
        // Chapter numbers and ids are written to the manager's state before reloadBook, which runs
        // with that state. If no book object exists, the ids are not set.
        bookManager.setChapterNumber(chapterIndex)
        bookManager.setOriginChapterNumber(chapterIndex2)
        val book = bookManager.getBook()
        book?.setBookId(bookId)
        val book2 = bookManager.getBook()
        book2?.setBookSkuId(bookSkuId)
        reloadBook(true)
    }

    private fun requestBookDetail() {
        bookViewModel.loadBookDetail(0, bookId, bookSkuId)
    }

    private fun runReaderStateRefresh() {
        refreshReaderState()
    }

    /**
     * Only the horizontal reader view has interaction re-enabled here. The vertical view is left
     * as it was.
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
        binding.readerView.setInteractionEnabled(true)
    }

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

        const val TAG = "book_activity"
        const val BOOK_ID = "bookId"
        const val BOOK_SKU_ID_KEY = "bookSkuId"
        const val CHAPTER_NUMBER_KEY = "chapterNumber"
        const val ORIGIN_CHAPTER_NUMBER_KEY = "originChapterNumber"
        const val OFFSET_KEY = "offset"
        const val CHAPTER_SIZE_KEY = "chapterSize"
        const val IS_CHECK_HISTORY_KEY = "isCheckHistory"
        const val STATE_SAVED_KEY = "stateSaved"
        const val DEEP_LINK_KEY = "deepLink"
    }
}
