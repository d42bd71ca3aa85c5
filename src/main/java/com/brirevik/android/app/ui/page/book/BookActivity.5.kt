package com.brirevik.android.app.ui.page.book

import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ads.PageProgress
import app.ads.ReaderData
import app.book.advert.DynamicPageExecutor
import app.bookcopy.AdConfig2
import app.bookcopy.BookNavigator
import app.bookcopy.ParagraphTypes
import app.config.NativeAdConfig
import app.page.buffer.PageBuffer
import app.reader.config.ReaderSettings
import app.theme.ReaderTheme
import bookreader.ChapterSource
import bookreader.PageFlipListener
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.data.room.AppDatabase
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.BookDialogManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.ReadingSplitTimeManager
import com.brirevik.android.app.ui.page.book.manager.RewardAdvertManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.viewmodel.OfflineDownloadViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.ChapterUnlockDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import com.brirevik.android.app.ui.page.scene.BookExitActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import reader.BookSettingChangedListener
import reader.BookTouchListener
import reader.IBookActivity
import reader.IBookView
import reader.ReaderPageHost
import page.contract.RefreshablePage

@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(),
    ReaderPageHost, PageFlipListener, ChapterSource, BookViewListener, IBookActivity, RefreshablePage,
    DrawLineDialog.DrawLineListener, BookSettingChangedListener, BookTouchListener,
    ScreenOnManager.OnScreenTimeoutListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject lateinit var behaviorCustomManager: BehaviorCustomManager
    @Inject lateinit var rewardAdvertManager: RewardAdvertManager
    @Inject lateinit var dynamicPageExecutor: DynamicPageExecutor
    /** 广告管理器 */
    @Inject lateinit var readerAdvertManager: ReaderAdvertManager

    var autoPlaying = false

    var offlineDownloadPending = false

    var fromSplashRecommend = false

    var pageTurnLocked = false

    /**
     * When true, the vertical reader view handles jumps, reloads and menu scrolling. Otherwise the
     * horizontal reader view does.
     */
    var pageIndex2 = false

    var dirty = false

    var lastResumeTime = 0L

    var chapterUpdateShown = false

    var chapterOffset = 0

    var initialChapterIndex = 0

    var initialPageIndex = 0

    var readChapterCount = 0

    /**
     * Modes 0 and 1 are treated as horizontal page turning when deciding on the ad overlay.
     */
    var flipMode = 0

    var readPageCount = 0

    var sourcePage = ""

    var bookSkuId = ""

    lateinit var iBookView: IBookView

    // ==================== 管理器 ====================

    @Inject lateinit var manager: BookManager

    @Inject lateinit var dirManager: BookDirManager

    @Inject lateinit var dialogManager: BookDialogManager

    @Inject lateinit var mScreenOnManager: ScreenOnManager

    @Inject lateinit var mDelegate: BookActivityDelegate

    @Inject lateinit var mReadingSplitTimeManager: ReadingSplitTimeManager

    // ==================== 数据 ====================

    override val viewModel: BookViewModel by viewModels()

    val offlineDownloadViewModel: OfflineDownloadViewModel by viewModels()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * A close failure is swallowed, so the finally block always runs. The split-time notification
     * is always sent, and a scene book returns to the scene activity instead of finishing.
     */
    override fun exitReader3(isBook: Boolean) {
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
     * The chapter update flag is set on every transition progress callback.
     */
    override fun onTransitionProgress(d: Int, i1: Int, f1: Float) {
        iBookView.onTransitionProgress(d, i1, f1)
        chapterUpdateShown = true
    }

    /**
     * The flip direction decides between the next-page and previous-page handlers. Chapter prices
     * are cleared after every flip, whichever direction it went.
     */
    override fun onPageFlipped(from: PageProgress, target: PageProgress) {
        jumpToPage(target.chapterIndex)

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

        // Draw indexes are refreshed before the last-page check below.
        manager.updateDrawIndexes()

        // Completion is reported only on a chapter's last page and only while the delegate is not
        // blocking the page.
        if (manager.isLastPageInChapter() && !mDelegate.isPageBlocked()) {
            onChapterCompleted()
        }
    }

    /**
     * The horizontal view is updated only when the vertical reader is not in use. The refresh
     * steps below run only for result code 1 with state 1, 2 or 9.
     */
    fun onChapterSwitched(de: ReaderData) {
        val direction = de.number
        val state = de.state

        if (!pageIndex2) {
            binding.readerView.updatePage(direction)

            if (de.resultCode == 1 && (state == 1 || state == 2 || state == 9)) {
                mDelegate.refreshChapter()
            }
        }

        if (de.resultCode == 1 && (state == 1 || state == 2 || state == 9)) {
            manager.updateDrawIndexes()

            // The pending flag is cleared in both branches, so each request leads to at most one
            // check. An existing download task for the book suppresses the prompt.
            if (offlineDownloadPending) {
                val skuId = manager.query()
                val task = AppDatabase.getInstance().downloadTaskDao().findTask(skuId)

                if (task != null) {
                    Logger.error("book_activity", "书籍有正在下载或失败的任务，不显示离线下载弹窗: ${skuId}, state: ${task.state}")
                    offlineDownloadPending = false
                } else {
                    offlineDownloadPending = false
                    // The callback is posted on the main looper and runs 500 ms later.
                    handler.postDelayed({ onBookDataChanged(this) }, 500L)
                }
            }
        }
    }

    override fun onContentRefresh() {
        if (!pageIndex2) {
            binding.readerView.refreshOrInit()
        }
    }

    override fun onChapterJump(from: PageProgress, target: PageProgress) {
        Logger.info("book_activity", "章节跳转到指定位置")

        viewModel.openChapter(target.chapterIndex)

        onCrossChapterFlip(from, target)
    }

    override fun scrollToPosition(int1: Int) {
        if (pageIndex2) {
            // Vertical mode jumps without animation.
            binding.readerVerticalView.jumpToChapter(int1, animate = false)
        } else {
            viewModel.jumpToChapter(int1)
        }
    }

    /**
     * A tap with left-flip mode enabled loads the book instead of flipping back. onRefresh relies
     * on this by passing true.
     */
    fun onLeftTap(tap: Boolean) {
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

    override fun setInteractionEnabled(boolean1: Boolean) {
        binding.readerView.setInteractionEnabled(boolean1)
    }

    /**
     * The first drawable fades from transparent to the eye-protection colour and the second does
     * the reverse, each over 500 ms.
     */
    override fun fadeEyeProtection() {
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
     * Refreshing stops when the current book is readable but its current chapter is not. A missing
     * chapter does not stop the refresh.
     */
    override fun onRefresh() {
        if (manager.canReadCurrent()) {
            val chapter = manager.findCurrentChapter()
            if (chapter != null && !chapter.canRead()) {
                return
            }
        }

        if (pageIndex2) {
            binding.readerVerticalView.reloadContent()
        } else {
            onLeftTap(true)
        }
    }

    override fun onReaderThemeChanged() {
        binding.readerVerticalView.applyTheme()
        binding.readerView.applyTheme()
        readerAdvertManager.applyTheme()
        refreshTitleBar()
        showChapterUpdateHint2()
        showEmptyOrErrorView()
    }

    override fun releaseResources() {
        ReaderTheme.getCurrentTheme()
    }

    override fun getBookDelegate(): BookActivityDelegate = mDelegate

    /**
     * In horizontal mode the menu does not toggle while a page animation is running. In vertical
     * mode the view is told about the scroll before the menu toggles.
     */
    override fun showMenu() {
        if (pageIndex2) {
            binding.readerVerticalView.onBookScrolled()
            dialogManager.toggleMenu()
        } else if (!binding.readerView.isAnimating()) {
            dialogManager.toggleMenu()
        }
    }

    override fun currentFlipMode(): Int = flipMode

    /**
     * Always returns true, whatever the event and flags are.
     */
    override fun onTouchIntercept(event: MotionEvent, handled: Boolean, intercepted: Boolean): Boolean = true

    override fun reopenCurrentChapter() {
        val bookManager = BookManager.getInstance()
        val chapter = bookManager.currentChapter

        // Recorded chapter times are cleared before the chapter is reopened asynchronously.
        viewModel.getChapterTimes().clear()

        lifecycleScope.launch {
            reopenChapter(chapter, this@BookActivity, bookManager)
        }
    }

    override fun onReaderReset() {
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
        return if (pageIndex2) binding.readerView else binding.readerVerticalView
    }

    override fun onViewSettled(view: View?, position: Int, offset: Int) {
    }

    override fun onChapterReady() {
        iBookView.onDataChanged()
    }

    override fun onLoadCancelled() {
        iBookView.onCancel()
    }

    /**
     * Every touch resets the reading split timer before the event is dispatched.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mReadingSplitTimeManager.resetStartTime()

        return super.dispatchTouchEvent(ev)
    }

    override fun onPageAvailable(position: Int, offset: Int) {
        iBookView.onChapterLoaded(position, offset)
    }

    /**
     * 离线缓存章节内容
     */
    fun downloadOfflineBook() {
        val skuId = manager.query()
        val chapterNumber = manager.chapterNumber
        // Nothing is cached without a book id or with no chapters.
        if (skuId.isEmpty() || chapterNumber <= 0) return

        OfflineDownloadManager.getInstance().applyTempChapterFile(skuId, chapterNumber)
        dirManager.resetPendingChapter()

        refreshChapters()
    }

    /**
     * When the page is in the current chapter, the chapter comes from the view model with its
     * offset set to the current draw end index. Otherwise the offset is computed only if the page
     * buffer's last element is this page, and is 0 in every other case.
     */
    fun getSectionSource(page: Int): Chapter? {
        var section = manager.currentChapter
        val chapter = manager.getSection(page)
        val pageBuffer: PageBuffer? = getReaderPage()
        // A missing section counts as starting at page 1.
        if (ParagraphTypes.isSameChapter(manager.chapterNumber, chapter?.pageStart ?: 1, pageBuffer)) {
            section = viewModel.findChapter(bookSkuId, manager.chapterNumber)
            section.setChapterOffset(manager.drawEndIndex)
        } else {
            var chapterOffset = 0
            if (pageBuffer != null && !pageBuffer.elements.isNullOrEmpty() && pageBuffer.elements.last().pageIndex == page) {
                chapterOffset = computeOffset()
            }
            // The activity-wide offset is updated only when the shown book matches the manager's
            // current book.
            if (bookSkuId == manager.query()) {
                this@BookActivity.chapterOffset = chapterOffset
            }
            section?.setChapterOffset(chapterOffset)
            if (page == 0) {
                section?.setTitle("版权信息")
            }
        }
        return section
    }

    override fun onFlipStart() {
        iBookView.onFlipStart()
    }

    private var isSlidingInProgress = false

    override fun onPageSlideStart(leftPage: PageProgress?) {
        isSlidingInProgress = false

        if (leftPage != null) {
            Logger.info("book_activity", "页面滑动开始 - $leftPage")
            val chapterIndex = leftPage.chapterIndex
        }
    }

    fun showUnlockDialog() {
        if (manager.isTestGroup()) {
            ChapterUnlockDialog.show()
        }
    }

    /** 横向翻页（模式 0 或 1）且开启原生广告时才显示广告浮层 */
    fun shouldShowAd(): Boolean {
        val enabled = NativeAdConfig.isOverlayEnabled()
        val mode = flipMode
        val horizontalMode = mode == 1 || mode == 0
        return enabled && !pageIndex2 && horizontalMode
    }

    override fun getChapter(index: Int): Chapter? = iBookView.getChapter(index)
    override fun onPageSlide(
        leftPage: PageProgress?,
        rightPage: PageProgress?,
        progress: Float
    ) {
        // The overlay is cleared and the layer view refreshed only if something is showing, so
        // later slide callbacks do no work once it is empty.
        if (!pageIndex2) {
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
        // Nothing is pulled when there is no right page or ads are disabled. The left page is
        // still looked up before this return.
        if (rightPage == null || !AdConfig2.isAdEnabled()) return

        val rightPageIdx = rightPage.chapterIndex
        val rightPacketPus = manager.getPage(rightPageIdx, rightPage.page)

        // The pull progress follows the slide direction. With an empty left page and a non-empty
        // right page it is inverted, so a progress of 0.3 becomes 0.7. Any other combination,
        // including a last-of-chapter right page, resets it to 0.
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
}
