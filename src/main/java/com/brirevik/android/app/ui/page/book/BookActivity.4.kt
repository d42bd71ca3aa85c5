package com.brirevik.android.app.ui.page.book

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.FloatingConfig
import app.ads.PageProgress
import app.ads.UnlockParams
import app.bookcopy.AdConfig2
import app.bookcopy.BookNavigator
import app.bookshelf.BookshelfSync
import app.theme.ReaderTheme
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.LoadPerformanceBehavior
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookGuideManager
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import readercore.BookSettingChangedListener
import readercore.BookTouchListener
import readercore.IBookActivity
import page.contract.PageCallbacks
import readercore.ReaderViewListener
import page.contract.RefreshablePage

@AndroidEntryPoint
class BookActivity (
) : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(), PageCallbacks, PageFlipListener,
    ChapterSource, BookViewListener, IBookActivity,
    RefreshablePage, DrawLineDialog.DrawLineListener, BookSettingChangedListener,
    BookTouchListener, ScreenOnManager.OnScreenTimeoutListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    
    override val binding: ActivityReaderBinding by viewBinding()

    // ViewModels
    private val bookViewModel by viewModels<BookViewModel>()
    private val offlineDownloadViewModel: OfflineDownloadViewModel by viewModels()

    // Book identifiers
    var bookId: String = ""
    var bookSkuId: String = ""
    var chapterIndex: Int = 1          // 当前章节号
    private var chapterIndex2: Int = 1         // 起始章节号
    private var chapterOffset: Int = 0         // 分页偏移量
    var deepLink: String = ""

    // Intent flags
    var autoPlaying: Boolean = false
    private var chapterReadIndex: Int = 10
    var autoAddShelf: Boolean = false              // Auto-add book to shelf on open
    private var currentPageIndex: Int = 0           // IntoState from intent
    private var offlineDownloadPending: Boolean = false
    private var fromSplashRecommend: Boolean = false

    // Page state
    var pageIndex2: Int = 0
    private var currentChapterId: Long = 0L
    private var lastResumeTime: Long = 0
    var pendingHide: Boolean = false
    private var hasResumed: Boolean = false
    private var isFirstLoad: Boolean = false
    private var chapterUpdateShown: Boolean = false
    private var isSlidingInProgress: Boolean = false
    var verticalMode: Boolean = false

    // Views
    private lateinit var iBookView: ReaderViewListener
    @JvmField
    var bookContainer: View? = null

    @Inject
    lateinit var customManager: BehaviorCustomManager

    // 奖励广告管理器
    @Inject
    lateinit var rewardAdvertManager: RewardAdvertManager

    // 广告视图模型
    @Inject
    lateinit var advertViewModel: ReaderAdvertViewModel

    // 章节价格管理器
    @Inject
    lateinit var chapterPriceManager: BookChapterPriceManager

    @Inject
    lateinit var bookGuideManager: BookGuideManager

    @Inject
    lateinit var behaviorManager: BehaviorLocalManager

    override fun onPageReady(hasNext: Boolean) {
        // With a next page the exit depends on BookNavigator for this book; without one it always
        // passes true.
        val hasContent = BookNavigator.isEnabled(bookManager.getBookId())
        if (hasNext) {
            exitReader3(hasContent)
        } else {
            exitReader3(true)
        }
    }

    override fun onBookLoaded() {
        Logger.write("book_activity", "点击右侧翻页")
        // Turning forward is blocked when the current chapter is found and cannot be read.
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
        // bookManager is updated before the view jumps, so both hold the same page index.
        bookManager.setPageIndex(pageIndex)
        binding.readerView.jumpToPage(pageIndex)
    }

    override fun saveReadingProgress(afterAd: Boolean) {
        try {
            val bookInfo = bookManager.syncAndGetBook()
            // Skip saving when there is no SKU, no synced book, or the synced book belongs to
            // another SKU, so one book's progress is never written onto another.
            if (!bookManager.hasBookSkuId() || bookInfo == null || bookInfo.getBookSkuId() != bookSkuId) {
                return
            }
            bookManager.syncBookProgress(loadChapter(bookManager.getChapterNumber()))
            bookInfo.setOpenedReader(true)
            val existingBook = BookDataSource.getInstance().findBookById(bookId)
            // Start from the stored record's shelf flag; false when the book is not stored yet.
            bookInfo.setAddBookShelf(existingBook?.isAddBookShelf() ?: false)
            if (!fromSplashRecommend) {
                // Kotlin binds && tighter than ||, so this reads stored || (label not empty &&
                // levelSource != 8) || autoAddShelf. The flag can only turn on here, never off,
                // and books opened from the splash recommendation keep only the stored value.
                bookInfo.setAddBookShelf(bookInfo.isAddBookShelf() || bookManager.getChapterLabel().isNotEmpty() && chapterReadIndex != 8 || autoAddShelf)
            }
            bookInfo.setLatestOpenBookTime(DateUtils2.formatUtcNow())
            if (viewModel.getSelectedStatus() != -1) {
                bookInfo.setBookStatus(viewModel.getSelectedStatus())
            }
            bookInfo.setResourceType(1)
            // Source and trace id are looked up by this activity instance's hash code.
            bookInfo.setBookSources(BehaviorBookSource.getBookSource(hashCode()))
            bookInfo.setTraceId(BehaviorBookSource.getTraceId(hashCode()))
            // Control group stores the plain chapter number and zeroes both split numbers;
            // otherwise the real chapter number is stored and the audio split number is carried
            // over from the stored record.
            if (bookManager.isControlGroup()) {
                bookInfo.setSplitChapterNumber(0)
                bookInfo.setAudioSplitChapterNumber(0)
                bookInfo.setChapterNumber(bookManager.getChapterNumber())
                bookInfo.setAudioChapterNumber(existingBook?.getAudioChapterNumber() ?: 0)
            } else {
                bookInfo.setChapterNumber(bookManager.getRealChapterNumber())
                bookInfo.setAudioChapterNumber(existingBook?.getAudioChapterNumber() ?: 0)
                bookInfo.setAudioSplitChapterNumber(existingBook?.getAudioSplitChapterNumber() ?: 0)
            }
            // Audio progress is owned by the stored record and carried over unchanged, 0.0 when
            // there is none.
            bookInfo.setPlaybackProgress(existingBook?.getPlaybackProgress() ?: 0.0)
            bookInfo.setChapterType(bookManager.getGroupType())
            bookInfo.setChapterTitle(bookManager.getChapterTitle() ?: "")
            BookDataSource.getInstance().saveBook(bookInfo)
            BookshelfSync.notifyWidgetRefresh()
            // After an ad only the local save and widget refresh run; shelf sync and the
            // chapterSaved callback are skipped.
            if (!afterAd) {
                if (bookInfo.isAddBookShelf()) {
                    BookshelfSync.syncBook(bookInfo)
                }
                customManager.chapterSaved()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Progress must be saved before clearState runs.
     */
    fun saveAndRefresh() {
        saveReadingProgress(false)
        clearState()
    }

    override fun onAutoPageToggled(paused: Boolean) {
        dialogManager.setAutoPagePaused(paused)
    }

    override fun onScrollStarted(chapter: Int, offset: Float) {
        onReadSettingsChanged()
        iBookView.onScrollStarted(chapter, offset)
    }

    override fun onScrollOffsetChanged(chapter: Int, offset: Float) {
        iBookView.onScrollOffsetChanged(chapter, offset)
        chapterUpdateShown = true
    }

    override fun onFlipProgress(dx: Int, offset: Float) {
        viewModel.updateFlipProgress(dx, offset)
    }

    override fun onProgressChanged(percent: Int) {
        viewModel.updateProgress(percent)
    }

    override fun onFlipCancelled() {
        iBookView.onFlipCancelled()
    }

    override fun onTurnPrevPage(from: PageProgress, target: PageProgress, crossChapter: Boolean, continuous: Boolean) {
        Logger.write("book_activity", "turn prev 向前翻页: ${from.chapterIndex} - ${from.page} -> ${target.chapterIndex} - ${target.page} - 是否跨章：$crossChapter - 是否连续翻页：$continuous")
        dynamicPageExecutor.turnPrevPage(from, target, crossChapter, continuous, false)
    }

    override fun onChapterJump(chapter: Int) {
        viewModel.jumpToChapter(chapter)
    }

    override fun onPageSlideCompleted(progress: PageProgress?) {
        // The view is made visible and the sliding flag cleared before anything else; the ad
        // overlay is toggled only in horizontal mode.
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
            // Sliding past the last chapter onto a page with no data hides the reader UI.
            if (chapter > lastChapter && pageData == null) {
                onHide()
            }
        }
    }

    // Switches between horizontal page turning and vertical scrolling
    private fun switchPageMode(vertical: Boolean) {
        // Taken before verticalMode and the views change, then passed to onLayoutDone with the
        // chapter number so the new mode reopens at the same place.
        val targetPageIndex = getTargetPageIndex(true)
        verticalMode = vertical
        bookManager.setVerticalMode(vertical)
        updateViewVisibility()
        val chapterNumber = bookManager.getChapterNumber()
        chapterUpdateShown = true
        if (vertical) {
            // In vertical mode the page turn is finished unless AdConfig2 is active, in which case
            // only the bottom bar is hidden.
            if (!AdConfig2.isActive()) {
                finishPageTurn()
            } else {
                setBottomBarVisible(false)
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

    fun checkChapterAd(shouldSkipLaunch: Boolean) {
        // The lock state is refreshed only when skipping is requested, the balance does not cover
        // the current chapter, and the chapter is readable and ready.
        if (shouldSkipLaunch &&
            !viewModel.hasEnoughBalance(bookManager.getChapterNumber()) &&
            bookManager.canReadCurrent() &&
            bookManager.isChapterReady(bookManager.getChapterNumber())) {
            iBookView.refreshLockState(false)
        }
    }

    private fun parseIntent(intent: Intent?) {
        if (intent == null) return
        bookSkuId = intent.getStringExtra("bookSkuId") ?: ""
        // bookId falls back to bookSkuId. With only bookId "X" and no deep link, the next line
        // also sets bookSkuId to "X".
        bookId = intent.getStringExtra("bookId") ?: bookSkuId
        deepLink = intent.getStringExtra("deepLink") ?: ""
        if (TextUtils.isEmpty(deepLink) && TextUtils.isEmpty(bookSkuId)) bookSkuId = bookId
        // Chapter numbers are at least 1, so a missing, 0 or -3 extra becomes 1; the offset is not
        // clamped.
        chapterIndex = Math.max(1, intent.getIntExtra("chapterNumber", 1))
        chapterIndex2 = Math.max(1, intent.getIntExtra("originChapterNumber", 1))
        chapterOffset = intent.getIntExtra("offset", 0)
        autoPlaying = intent.getBooleanExtra("isRecommendBook", false)
        // Keeps the field's default of 10 when the extra is absent.
        chapterReadIndex = intent.getIntExtra("levelSource", chapterReadIndex)
        autoAddShelf = intent.getBooleanExtra("autoAddShelf", false)
        currentPageIndex = intent.getIntExtra("intoState", 0)
        offlineDownloadPending = intent.getBooleanExtra("showOfflineDownloadDialog", false)
        fromSplashRecommend = intent.getBooleanExtra("fromSplashRecommend", false)
        // Pushed into bookManager only after all extras are parsed.
        bookManager.setAdUnlockCount(chapterReadIndex)
        bookManager.setAdShowing(fromSplashRecommend)
    }


    private fun reportPageLoadPerformance(isCache: Boolean, isSuccess: Boolean) {
        // The paused flag doubles as "already reported", so the load metric is sent at most once
        // until it is cleared.
        if (isPaused()) {
            Logger.print("BookActivity", "页面加载性能埋点已上报，跳过重复上报")
            return
        }
        // Milliseconds since the start time, narrowed to Int.
        val elapsed = (AppUtils2.currentTimeMillis() - getStartTime()).toInt()
        BDBehaviorUtils.loadPerformance(
            LoadPerformanceBehavior(
                "阅读器", elapsed, isSuccess, null,
                bookSkuId, bookManager.resolveChapterNumber(chapterIndex), chapterIndex, isCache
            )
        )
        setPaused(true)
        Logger.print("BookActivity", "页面加载性能埋点: 耗时=${elapsed}ms, isCache=$isCache, isSuccess=$isSuccess, skuId=$bookSkuId, chapterNum=$chapterIndex")
    }

    private fun resetOnBookChanged() {
        Logger.write("book_activity", "书籍发生变化，重置相关数据")
        bookManager.clearAll()
        dirManager.reset()
    }

    private fun restoreSavedState(savedInstanceState: Bundle?) {
        try {
            if (savedInstanceState == null) return
            Logger.print("book_activity", "restoreInstanceState")
            // Chapter values are restored only when the bundle carries the stateSaved flag;
            // missing keys fall back to bookManager's current values.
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

    fun refreshTitleBar() {
        val dataSource = BookDataSource.getInstance()
        binding.readerBookName.apply {
            // Text becomes null when no stored book matches the SKU.
            text = dataSource.findBookBySkuId(bookSkuId)?.getBookName()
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

    override fun chapterPurchase(unlockParams: UnlockParams) {
        // Runs in lifecycleScope, so the unlock is cancelled if the activity is destroyed.
        lifecycleScope.launch { viewModel.checkAndUnlock(unlockParams) }
    }

    override fun showChapterUnlockDialog(chapterLockParams: FloatingConfig) {
        val chapterNumber = chapterLockParams.getChapterNumber()
        lifecycleScope.launch { showChapterUnlockDialogBlock(chapterLockParams, this@BookActivity, chapterNumber) }
    }

    companion object {
        const val BOOK_ID = "bookId"

        fun onChapterPriceUpdated(activity: BookActivity, event: ChapterPriceResponseBean?) {
            // Null events and events for chapters other than the current one are ignored.
            if (event != null) {
                if (event.chapterNumber == activity.bookManager.getChapterNumber()) {
                    activity.bookManager.canReadCurrent()
                }
            }
        }

    }
}
