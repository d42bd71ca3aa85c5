package com.brirevik.android.app.ui.page.book

import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import logging.Logger
import bookview.BookMenuCallback
import bookview.BookScrollCallback
import bookview.BookTouchCallback
import bookview.BookUnlockCallback
import bookview.IBookView
import page.contract.PageCallbacks
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookConvertBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityReaderBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.core.advert.viewmodel.ReaderAdvertViewModel
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.GuideDialogManager
import com.brirevik.android.app.ui.page.book.manager.ReaderDialogManager
import com.brirevik.android.app.ui.page.book.manager.ScreenOnManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog
import app.state.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import bookreader.ChapterSource
import bookreader.PageFlipListener
import app.book.advert.ReaderPaint
import readerevent.ChapterRequest
import readerevent.ChapterState
import app.ads.UiState
import app.ads.UnlockParams
import uievent.ReaderUiEvent

@AndroidEntryPoint
class BookActivity : Hilt_BookActivity<ActivityReaderBinding, BookViewModel>(),
    PageCallbacks, PageFlipListener, ChapterSource, BookViewListener,
    BookTouchCallback, BookScrollCallback, DrawLineDialog.OnDrawLineListener,
    BookMenuCallback, BookUnlockCallback, ScreenOnManager.ScreenOnListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    private var bookId: String = ""
    private var bookSkuId: String = ""
    var chapterIndex: Int = 0
    private var chapterIndex2: Int = 0
    var bookUrl: String = ""
    private var chapterOffset: Int = 0
    var chapterPosition: Int = 0
    private var autoAddShelf: Boolean = false
    var currentPageIndex: Int = 0
    private var verticalMode: Boolean = false
    private var isBookLoaded: Boolean = false
    private var currentChapterId: Long = 0L
    private var lastResumeTime: Long = 0L
    private var sessionStartTime: Long = 0L
    lateinit var iBookView: IBookView
    private var bookContainer: View? = null
    private var isFirstLoad: Boolean = false
    private var chapterUpdateShown: Boolean = false
    private var isReaderReady: Boolean = false

    @Inject
    lateinit var bookManager: BookManager

    @Inject
    lateinit var dialogManager: ReaderDialogManager

    @Inject
    lateinit var guideDialogManager: GuideDialogManager

    @Inject
    lateinit var delegate: BookActivityDelegate

    @Inject
    lateinit var advertViewModel: ReaderAdvertViewModel

    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    /**
     * Passing nothing hides the error view. Passing true reports a failed page load and shows the
     * error view, building it on first use.
     */
    private fun showErrorView(visible: Boolean = false) {
        if (visible) {
            reportPageLoadPerformance(false, false)
            // The stub is inflated only once. Click listeners and the failure reports run on the
            // first showing only, and later calls just toggle visibility.
            if (bookContainer == null) {
                // Any exception while inflating or reporting is printed and swallowed, so the
                // visibility change and hideLoading below still run.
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
                    bookBehavior.setErrorReason("网络异常")
                    if (TextUtils.isEmpty(bookUrl)) {
                        val bookStartRead = BookBehavior()
                        bookStartRead.setErrorReason("网络异常")
                        bookStartRead.setSuccess(false)
                        BDBehaviorUtils.bookContentViewStart(bookStartRead)
                        BDBehaviorUtils.bookReadChapter(bookBehavior)
                        behaviorManager.bookStartRead(false, "网络异常", chapterIndex, chapterPosition, currentPageIndex)
                    }

                    // Without a book url the start is reported at once, otherwise after a short delay
                    lifecycleScope.launch {
                        // bookUrl is read again after the wait, not when the view was built.
                        // dismissLoading runs after the wait whether or not the report is sent.
                        delay(2000L)
                        if (!TextUtils.isEmpty(bookUrl)) {
                            val bookStartRead = BookBehavior()
                            bookStartRead.setErrorReason("网络异常")
                            bookStartRead.setSuccess(false)
                            BDBehaviorUtils.bookContentViewStart(bookStartRead)
                            BDBehaviorUtils.bookReadChapter(bookBehavior)
                            behaviorManager.bookStartRead(false, "网络异常", chapterIndex, chapterPosition, currentPageIndex)
                        }
                        dismissLoading()
                    }
                }.exceptionOrNull()?.printStackTrace()
            }
            binding.commErrorView.visibility = VISIBLE
            hideLoading()
        } else {
            binding.commErrorView.visibility = GONE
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

        // When the chapter list is null or empty, the bound falls back to Int.MAX_VALUE.
        val chapterNumber = bookManager.getChapters()?.lastOrNull()?.useChapterNumber ?: Int.MAX_VALUE

        requestChapterPage(pageIndex, chapterNumber)
    }

    private fun reloadBook() {
        val bookSkuId = this@BookActivity.bookSkuId
        if (bookSkuId != null) {
            // The chapter list and book cache are dropped before the directory manager handles the
            // book, so nothing from the previous load is reused.
            bookManager.setChapters(null)
            bookManager.clearBookCache()

            dirManager.handleBook(bookSkuId)
        }
    }

    private fun reloadAndRefresh() {
        reloadBook()
        loadToc(true, true)
    }

    private fun relayoutView() {
        if (verticalMode) {
            binding.readerVerticalView.relayout()
        } else {
            binding.readerView.relayoutPage()
        }
    }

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

    private fun bindManagers() {
        if (bookSkuId != null) {
            bindManager(screenOnManager)
            bindManager(dirManager)
            bindManager(delegate)
            bindManager(readingSplitTimeManager)
            bindManager(rewardAdvertManager)
        }

        readingSplitTimeManager.start()
    }

    /**
     * 在阅读器内重新打开书籍
     */
    private fun reopenBook(pendingChapterIndex: Int, silent: Boolean) {

        // The loading indicator is shown only when the target chapter is not already cached.
        if (!bookManager.isChapterCached(chapterIndex)) {
            showLoading()
        }

        bookManager.getChapterMap().clear()

        // For the same book, vertical mode reopens the chapter in place and paged mode restarts at
        // pendingChapterIndex. For a different book, state is reset and the new id and url are set
        // before reopening.
        if (bookManager.getBookSkuId() == bookSkuId) {
            Logger.w("book_activity", "阅读器内重新打开书籍 - 书籍ID未发生变化")

            if (verticalMode) {
                if (!silent) {
                    // A non-silent reopen of the current chapter stops when that chapter cannot be
                    // read. The early return also skips chapterReport at the end.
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

            // Set before startReopen so the reopen works against the new book.
            bookManager.setBookId(bookId)
            bookManager.setBookUrl(bookUrl)

            startReopen(position = pendingChapterIndex)
        }
        customManager.chapterReport()
    }

    private fun saveReadingProgress() {
        val chapterNumber = bookManager.getChapterNumberOrDefault()
        // A chapter number of zero or less never overwrites the stored maximum.
        if (chapterNumber > 0) {
            BookDataSource.obtainInstance().updateMaxReadChapterNum(bookId, chapterNumber)
        }
    }

    private fun onChapterEvent(state: ChapterState) {
        onChapterDataChanged(state)
    }

    private fun handleReaderEvent(model: UnlockParams) {
        // Lock types not listed here are ignored.
        when (model.getLockType()) {
            101 -> purchaseChapter(model)
            103 -> onProgressChanged(model.getChapterNumber())
            104 -> scrollToPage(model.getChapterNumber())
            105 -> {
                viewModel.openChapter(model.getChapterNumber())
                // The vertical view is scrolled even when paged mode is active.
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

    private fun handleReaderAction(action: UiState) {
        // States not listed here are ignored.
        when (action.getState()) {
            1 -> onFlipCancelled()
            2 -> onPageSettled()
            3 -> setBottomBarVisible(true)
            6 -> if (!verticalMode) binding.readerView.fadeEyeProtection()
            7 -> {
                // Synced from the manager before the table of contents is reloaded.
                chapterIndex = bookManager.getCurrentPageIndex()
                loadToc(false, true)
            }
            10 -> reloadAndRefresh()
            11 -> {
                if (verticalMode) {

                    // chapterIndex and chapterOffset must be set before reopenBook, because its
                    // vertical branch opens the chapter from these fields. Silent mode also skips
                    // the readability check there.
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

    private fun handleRechargeEvent(paramName: Int) {
        when (paramName) {
            101 -> {
                // Resetting the last update time to 0 lets the next recharge check pass its 300
                // threshold. With a last time of 0, the elapsed value equals the current millis.
                bookManager.setLastUpdateTime(0L)
                // Loading is shown only while the VIP unlock is not in effect.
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

    private fun handleUiEvent(model: ReaderUiEvent) {
        when (model.getCode()) {
            10003 -> {
                Logger.d("book_activity", "show loading ${AppUtils2.getNowDateTime()}")
                // Loading events that arrive before the activity is ready are dropped.
                if (isReady) {
                    showLoading()
                }
            }
            10005 -> {
                val time = model.getTimestamp()

                // The event's timestamp is used as the delay before loading is hidden.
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
                // The recharge page opens only when more than 300 has passed since the last update
                // and the balance is short. Example: last update 10,000 and now 10,200 gives 200,
                // so nothing opens.
                if (timestamp > 300L &&
                    !viewModel.hasEnoughBalance(model.getTimestamp().toInt())) {
                    openRechargePage(model.getTimestamp())
                }
            }
        }
    }

    private fun onReadingEnd(isVertical: Boolean) {
        // The page is reset only when the current chapter is loaded.
        if (bookManager.getChapter(bookManager.getCurrentPageIndex()) != null) {
            onPageReset()
        }

        // Recomposition is needed only when the activity is in vertical mode and the event comes
        // from the vertical reader.
        if (verticalMode && isVertical) {
            Logger.d("book_activity", "reMeasureCompose")
            binding.readerVerticalView.reMeasureCompose()
        }
    }

    private fun restoreBookFromCache() {
        val readerPaint = ReaderPaint.getInstance()
        readerPaint.addListener(this)
        readerPaint.addCallback(this)

        setViewSizeListener()

        bookManager.setBookId(bookId)
        bookManager.setBookUrl(bookUrl)

        val books: List<BookConvertBean>? = MyApp.getInstance().database().bookConvertDao().getAll()
        if (books != null) {
            // An empty list makes books[0] throw inside runCatching, which swallows it, so an
            // empty cache falls through to the checks below.
            runCatching {
                if (books[0].isShort()) {
                    Logger.d("book_activity", "Error cache bookType.")
                    // This return leaves restoreBookFromCache itself, because runCatching is
                    // inline. The reload at the end is then skipped.
                    return
                }
            }

            val cacheBookId: String
            val cacheBookSkuId: String

            // The cached sku id is used only when the first cached entry matches this book and
            // came from the reader. Otherwise the current sku id is switched to, but only on first
            // load.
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

        // The reload runs even when the cache query returns null.
        lifecycleScope.launch {
            reloadAndRefresh()
        }
    }

    private fun onErrorRetryClick(view: View) {
        showLoading()
        // The chapter list is cleared so the retry rebuilds it when reopening at position 1.
        bookManager.setChapters(null)
        startReopen(position = 1)
    }

    private fun onRefreshClick(view: View) {
        hideChapterUpdateHint()
    }

    private fun onBackClick(view: View) {
        hideChapterUpdateHint()
        reloadChapters()
    }

    private fun onErrorLayoutClick(view: View) {
        dismissLoading()
    }
}
