/*
 * Shows short stories as one vertical RecyclerView list of laid-out paragraphs and moves the
 * reader between neighbouring books. Scrolls that come to rest feed scheduleUpdateChapterInfo,
 * which finds the row under the screen centre and reports chapter or book changes to ShortManager
 * and the ShortActivity. The recycler's LoadListener callbacks call loadPrev or loadNext, which
 * switch books through switchToBook with a short slide animation. Neighbour books are composed
 * ahead into nextBookPreload and prevBookPreload and are reused when their sku still matches. The
 * reading position is rebuilt from the visible rows by extractPageContent and resolveCurrentPage,
 * using marker offsets -2 (preface) and -3 (chapter name), and kept in cachedPage. initialize must
 * run before most calls do anything, and loads need the ShortViewModel that onAttachedToWindow
 * looks up.
 */
package com.brirevik.android.app.ui.page.shorts.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.setting.ShortConfig
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.databinding.LayoutShortVerticalViewBinding
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.ShortLayoutManager
import com.brirevik.android.app.ui.page.shorts.view.vertical.adapter.ShortVerticalAdapter
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.layout.ReaderPaint
import app.book.model.ShortLineBuf
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import app.toast.ToastUtils
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kb.IBookView
import readerview.SizeChangeListener
import kotlin.math.abs
import logging.Logger
import app.reader.chapter.ShortLoadParams
import app.reader.chapter.ShortPageLocation
import app.shorts.inject.ShortsListener
import shortview.PageFlipListener
import app.reader.chapter2.ChapterLoadParams
import app.reader.chapter2.firstCompletelyVisiblePosition
import app.reader.chapter2.firstVisiblePosition
import app.reader.chapter2.isValidPosition

/**
 * Hilt injects manager and chapterDataSource through the generated base class, so they are set
 * before this class's own initializers run; the two interfaces let the reader screen drive this
 * view with tap-zone, refresh and progress callbacks.
 */
@AndroidEntryPoint
class ShortVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ShortVerticalView(context, attrs, defStyleAttr), ShortsListener, IBookView {

    /**
     * Holds the shared reading state used throughout: current book sku and chapter, the prev/next
     * book order, load flags, and composeBook, which lays a whole book out into paragraphs;
     * callers here treat an empty list as failed layout.
     */
    @Inject
    lateinit var manager: ShortManager

    /**
     * Chapter lookup by (book sku, chapter number) for scheduleUpdateChapterInfo; getChapterAt
     * reaches the same repository through ChapterRepository.getInstance() instead.
     */
    @Inject
    lateinit var chapterDataSource: ChapterRepository

    /**
     * Inflated with this view as parent at construction, before the init block, which needs
     * backgroundLayer from it.
     */
    var binding: LayoutShortVerticalViewBinding =
        LayoutShortVerticalViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Shared layout settings: initView takes screenHeight and lineStep from it, and resetAdapter
     * and applySizeChange apply default or per-activity layout through it.
     */
    private val settings: ReaderPaint = ReaderPaint.getInstance()

    /**
     * Built on first use; initView installs this same instance on readerScrollView, so the
     * visible-position queries made through it match what the recycler shows.
     */
    val mLayoutManager: ShortLayoutManager by lazy { ShortLayoutManager(context) }

    /**
     * Display height in pixels, read once at construction; isChapterEnd treats a chapter as
     * finished when the part below the first visible line is no taller than this.
     */
    val screenHeight = ScreenUtils.getDisplayHeight()

    /**
     * Book that over-scroll and preloading are computed from. Set by initialize, by handleReload
     * when it loads another book, and by switchToBook only once its slide-in animation has
     * finished.
     */
    @Volatile
    private var currentBookSkuId: String = ""

    /**
     * True while switchToBook runs its two-step animation; compareAndSet lets only one switch
     * start, and each exit path of switchToBook sets it back to false.
     */
    @Volatile
    private var switchingBook = AtomicBoolean(false)

    private var initialFlag = true

    /**
     * Book of the first visible row as last seen by checkAndPreloadNextBook; a preload starts only
     * when that book differs from this one.
     */
    private var lastBookSkuId: String = ""

    var autoScrollAdjustOffset: Int = DisplayUtil.dpToPx(128)

    var mAdapter: ShortVerticalAdapter

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so binding and
     * settings above already exist here, while fields declared further down get their initial
     * values after this block.
     */
    init {
        resetReaderView()
        mAdapter = ShortVerticalAdapter(context)
    }

    /**
     * Looked up in onAttachedToWindow and null until then, or when no ViewModelStoreOwner is
     * found; every load and preload below calls it with ?., so they do nothing while it is null.
     */
    private var viewModel: ShortViewModel? = null

    private var pageFlipListener: PageFlipListener? = null

    private var viewSizeListener: SizeChangeListener? = null

    var errorChapterCount = 0

    /**
     * Number of whole text lines that fit the screen, set in initView.
     */
    var scrLineCount = 0

    var lastPosition = 0

    /**
     * False until initView has wired the recycler; notifyDataSetChanged, scroll enabling, size
     * changes and reloadAt's first-load path all check it.
     */
    var init = false

    /**
     * The setter is renamed for the JVM because setHasExposure, declared further down, would
     * otherwise clash with it. True once the chapter-end exposure has been reported for the
     * current stay at a chapter end.
     */
    @set:JvmName("setHasExposureValue")
    var hasExposure = false

    /**
     * Composed paragraphs of the book after currentBookSkuId, filled by preloadNextBook or
     * checkAndPreloadNextBook and used once by loadAndAppendNextBook when its sku matches the next
     * book.
     */
    @Volatile
    private var nextBookPreload: PreloadedBookData? = null

    /**
     * Same for the book before currentBookSkuId, filled by preloadPrevBook and used once by
     * loadAndPrependPrevBook.
     */
    @Volatile
    private var prevBookPreload: PreloadedBookData? = null

    private var scrollState = 0

    /**
     * Set while checkAndPreloadNextBook waits for a preload, so repeated idle scrolls do not start
     * a second request; both callback branches clear it.
     */
    private var preloadingNext = false

    // Last valid page, returned while the layout cannot provide one
    private var cachedPage: ShortPageBuf? = null

    /**
     * Runs once, from initialize. resetAdapter runs here while init is still false, so it only
     * resets the background; init is set last, after every listener is attached.
     */
    private fun initView() {
        // Screen height over line pitch, truncated: a 2400 px screen with a 60 px line step gives
        // 40 lines.
        scrLineCount = (settings.screenHeight / settings.lineStep).toInt()
        resetAdapter()

        val mRecyclerView = binding.readerScrollView
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        // Without an item animator, notify calls and book replacements redraw rows at once instead
        // of animating them.
        mRecyclerView.itemAnimator = null
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                // Starting a drag tells FloatRechargeManager; all other work waits until the list
                // is idle.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        FloatRechargeManager.setDragging(true)
                    }
                } else {
                    // Idle work: chapter and book detection runs after its default 100 ms delay,
                    // then the exposure report, the next-book preload check and the over-scroll
                    // edges are refreshed.
                    scheduleUpdateChapterInfo()

                    val reachedEnd = isChapterEnd()
                    // Reports the chapter end once per arrival: hasExposure blocks repeats while
                    // the reader stays at the end, and scrolling away (reachedEnd false) clears it
                    // so the next arrival reports again.
                    if (reachedEnd && !hasExposure) {
                        BehaviorLocalManager.singleton().shortEndExposure()
                        BDBehaviorUtils.shortReadChapterCompleted(BookBehavior())
                        hasExposure = true
                    } else if (!reachedEnd) {
                        hasExposure = false
                    }
                    checkAndPreloadNextBook()
                    updateOverScrollState()
                }
            }
        })
        // Only adapter position 0 matters to both handlers: its attachment and detachment toggle
        // the list padding.
        mRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                onChildStateTop(view, mRecyclerView.getChildAdapterPosition(view))
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                onChildStateBottom(view, mRecyclerView.getChildAdapterPosition(view))
            }
        })

        // The recycler's edge callbacks: a request past the top or bottom switches to the
        // neighbouring book, and a blocked edge shows the first-page or end toast.
        mRecyclerView.setLoadListener(object : ShortRecyclerView.LoadListener {
            override fun onPreviousRequested() {
                loadPrev(snap = true)
            }

            override fun onNextRequested() {
                loadNext()
            }

            override fun onTopBlocked() {
                showFlipFirstToast()
            }

            override fun onBottomBlocked() {
                showFlipEndToast()
            }
        })
        init = true
    }

    /**
     * Acts only on the first call or when forced, so a later unforced call does nothing. The page
     * index is reset to 0 before navigating.
     */
    fun reloadAt(chapterNumber: Int, offset: Int, force: Boolean = false, mode: Int = 1) {
        if (!init || force) {
            initialize(chapterNumber)
            manager.setPageIndex(0)
            navigateToPosition(chapterNumber, offset = offset, isAnim = false, anim = mode)
        }
    }

    /**
     * Finds the chapter of the row under the screen centre, adds the heights of all its lines, and
     * records the running total at the page's first visible line. Example: lines totalling 5000 px
     * with the first visible line ending at 3200 leave 1800 px, at most a 2400 px screen, so the
     * end is reached. If that line is not found the total before it stays 0, so only a chapter
     * shorter than the screen counts as ended.
     */
    fun isChapterEnd(): Boolean {
        try {
            val centerX = binding.readerScrollView.width / 2f
            val centerY = binding.readerScrollView.height / 2f

            val child = binding.readerScrollView.findChildViewUnder(centerX, centerY) ?: return false
            val position = binding.readerScrollView.getChildAdapterPosition(child)
            if (position < 0 || position >= mAdapter.itemCount) {
                return false
            }
            val chapterNumber = mAdapter.getItem(position).chapterNumber
            // Non-strict, so when the layout gives no valid row this may be cachedPage or an empty
            // page.
            val page = resolveCurrentPage(false)
            val chapterData = mAdapter.getChapterData(chapterNumber)
            var totalHeight = 0
            var scrollLength = 0
            chapterData?.getParagraphs()?.forEach { paragraph ->
                paragraph.runs.forEach { line ->
                    totalHeight += line.height
                    if (line == page?.getFirstLine()) {
                        scrollLength = totalHeight
                    }
                }
            }
            return totalHeight - scrollLength <= screenHeight
        } catch (e: Exception) {
            // Any failure while walking the layout counts as not at the end.
            Logger.error(TAG, "isChapterEnd: Exception caught", e)
            return false
        }
    }

    /**
     * Walks the visible rows from first to last and answers true at the first book-end row.
     * Example: rows 5..8 visible with row 7 of type 20 gives true; an invalid first position or an
     * empty range gives false.
     */
    fun isInBookEndMask(): Boolean {
        var index = firstVisiblePosition(mLayoutManager)
        if (!isValidPosition(index)) {
            return false
        }
        val lastVisible = mLayoutManager.findLastVisibleItemPosition()
        if (index <= lastVisible) {
            // 20: book end item
            while (mAdapter.getItem(index).type != 20) {
                if (index == lastVisible) {
                    return false
                }
                index++
            }
            return true
        }
        return false
    }

    /**
     * Shown only when the manager allows flip toasts, unlike showFlipFirstToast, which always
     * shows.
     */
    fun showFlipEndToast() {
        if (manager.isFlipToastEnabled) {
            ToastUtils.showToast(MyApp.getInstance().getCurrentActivity(), R.string.reader_flip_end)
        }
    }

    /**
     * Same walk as isInBookEndMask, looking for a preface row instead.
     */
    fun isCurrentPagePreface(): Boolean {
        var index = firstVisiblePosition(mLayoutManager)
        if (!isValidPosition(index)) {
            return false
        }
        val lastVisible = mLayoutManager.findLastVisibleItemPosition()
        if (index <= lastVisible) {
            // 19: preface item
            while (mAdapter.getItem(index).type != 19) {
                if (index == lastVisible) {
                    return false
                }
                index++
            }
            Logger.info(TAG, "isCurrentPagePreface: Found TYPE_PREFACE at position=$index")
            return true
        }
        return false
    }

    fun showFlipFirstToast() {
        ToastUtils.showToast(MyApp.getInstance().getCurrentActivity(), R.string.reader_flip_first)
    }

    /**
     * At the bottom of the list this switches to the next book; otherwise the list scrolls down by
     * one view height, posted so it runs after pending layout.
     */
    override fun onShortsShown() {
        if (!binding.readerScrollView.canScrollVertically(1)) {
            loadNext()
        } else {
            post {
                binding.readerScrollView.smoothScrollBy(0, binding.readerScrollView.height)
            }
        }
    }

    /**
     * Scrolling stops first so no fling keeps moving over the emptied list.
     */
    fun stopAndClear() {
        binding.readerScrollView.stopScroll()
        mAdapter.clearAll()
    }

    /**
     * Switches to the next or previous book
     */
    fun switchToBook(newBookSkuId: String, paragraphs: List<ShortParagraphBuf>, scrollToEnd: Boolean = false) {
        // Prevents concurrent switches
        if (!switchingBook.compareAndSet(false, true)) {
            Logger.warn(TAG, "switchToBook: 正在切书中，忽略重复请求")
            return
        }
        // A detached recycler cannot animate, so the switch is dropped and the guard released;
        // every later early exit releases it the same way.
        if (!binding.readerScrollView.isAttachedToWindow) {
            Logger.warn(TAG, "switchToBook: RecyclerView未attached，忽略")
            switchingBook.set(false)
            return
        }

        // Captured before currentBookSkuId changes, for the onBookSwitched report at the end.
        val oldBookSkuId = currentBookSkuId
        Logger.info(TAG, "switchToBook: $oldBookSkuId -> $newBookSkuId, scrollToEnd=$scrollToEnd, paragraphs.size=${paragraphs.size}")

        binding.readerScrollView.resetOverScroll()
        Logger.info(TAG, "switchToBook: 当前translationY=${binding.readerScrollView.translationY}, scrollToEnd=$scrollToEnd")

        // Slide distance is a quarter of the list height: with a 2000 px list, moving forward
        // slides the old book up to -500, the new one is placed at +500 and slides back to 0;
        // scrollToEnd mirrors the signs. Each leg lasts 80 ms.
        val safeTransition = binding.readerScrollView.height * 0.25f
        val translationDirection = if (scrollToEnd) safeTransition else -safeTransition

        binding.readerScrollView.animate()
            .translationY(translationDirection)
            .setDuration(80)
            .withEndAction {
                // withEndAction runs only when the animation ends normally, not when it is
                // cancelled; then switchingBook stays set until cancelSwitch clears it.
                if (!binding.readerScrollView.isAttachedToWindow) {
                    Logger.warn(TAG, "switchToBook: RecyclerView未attached，取消操作")
                    switchingBook.set(false)
                    return@withEndAction
                }

                // Rows are replaced while the list is moved off to the side, so the jump to the
                // new content is not seen.
                mAdapter.replaceWithBook(newBookSkuId, paragraphs)

                val resetTranslationY = if (scrollToEnd) -safeTransition else safeTransition
                binding.readerScrollView.translationY = resetTranslationY

                // A switch to the previous book lands on its last row so reading continues upward;
                // scrollToPositionWithOffset with 0 puts that row's top at the list top.
                if (scrollToEnd) {
                    val lastPos = (mAdapter.itemCount - 1).coerceAtLeast(0)
                    if (lastPos >= 0) {
                        binding.readerScrollView.scrollToPosition(lastPos)
                        mLayoutManager.scrollToPositionWithOffset(lastPos, 0)
                    }
                } else {
                    binding.readerScrollView.scrollToPosition(0)
                }

                // Posted so the new rows are laid out at their target position before the slide-in
                // starts.
                post {
                    if (!binding.readerScrollView.isAttachedToWindow) {
                        Logger.warn(TAG, "switchToBook: RecyclerView未attached")
                        switchingBook.set(false)
                        return@post
                    }

                    binding.readerScrollView.animate()
                        .translationY(0f)
                        .setDuration(80)
                        .withEndAction {
                            // The new book becomes current only after the slide-in, so until then
                            // over-scroll and preloading still refer to the old one.
                            currentBookSkuId = newBookSkuId
                            manager.setBookSkuId(newBookSkuId)

                            val reader = getReaderActivity()
                            if (reader != null) {
                                val bookId = manager.getCurrentBook()?.bookId ?: ""
                                reader.updateActivityBookInfo(newBookSkuId, bookId)
                            }

                            // The reported old location is the manager's chapter at this moment,
                            // and the new location always starts at chapter 1, also when landing
                            // at the end of a previous book.
                            val oldEnd = ShortPageLocation(0)
                            oldEnd.chapterIndex = manager.getChapterNumber()
                            val newStart = ShortPageLocation(0)
                            newStart.chapterIndex = 1
                            getReaderActivity()?.onBookSwitched(oldBookSkuId, newBookSkuId, oldEnd, newStart)

                            // Order matters: the edges and both preloads are computed from the new
                            // currentBookSkuId, and cleanup then drops preloads no longer adjacent
                            // to it; preloads that fetch may finish later in their callbacks.
                            updateOverScrollState()
                            preloadNextBook()
                            preloadPrevBook()
                            cleanupPreloadedBooks()

                            // Released here only after all follow-up work has been started.
                            switchingBook.set(false)

                            Logger.info(TAG, "switchToBook: 切书完成")
                            val beh = BookBehavior()
                            beh.errorReason = ""
                            beh.isSuccess = true
                            BDBehaviorUtils.shortBookContentViewStart(beh)
                        }
                        .start()
                }
            }
            .start()
    }

    /**
     * True while dragging or settling.
     */
    fun isScrolling(): Boolean {
        return scrollState != RecyclerView.SCROLL_STATE_IDLE
    }

    /**
     * When row 0 attaches and the first chapter in the list is number 0, the padding is removed;
     * onChildStateBottom restores it when row 0 detaches.
     */
    fun onChildStateTop(child: View, pos: Int) {
        if (pos == 0 && mAdapter.getFirstChapterData().chapterNumber == 0) {
            applyContentPadding(false)
        }
    }

    fun onChildStateBottom(child: View, pos: Int) {
        if (pos == 0) {
            applyContentPadding(true)
        }
    }

    /**
     * Loads the next book and switches to it
     */
    fun loadAndAppendNextBook() {
        // Needs a directory response whose data is null or non-empty; an absent response or an
        // empty list ends in the end toast. The current book is read from the last row's
        // plainText, falling back to the manager's book.
        if (manager.getDirBookResponse() != null) {
            val data = manager.getDirBookResponse()?.getData()
            if (data == null || data.isNotEmpty()) {
                val currentPageBookSkuId = if (mAdapter.itemCount > 0) {
                    try {
                        val lastIndex = mAdapter.itemCount - 1
                        mAdapter.getItem(lastIndex).plainText
                    } catch (e: IndexOutOfBoundsException) {
                        Logger.error(TAG, "loadAndAppendNextBook: Failed to get last model, itemCount=${mAdapter.itemCount}", e)
                        manager.getBookSkuId()
                    }
                } else {
                    manager.getBookSkuId()
                }

                // Without a next book the end toast shows. A composed preload for exactly that sku
                // is used at once; otherwise the view model loads the next book under a loading
                // indicator, composeBook lays it out and switchToBook runs, with the end toast on
                // load or layout failure. If viewModel is null nothing happens.
                val nextBookSkuId = manager.getNextBookSkuId(currentPageBookSkuId)
                if (!nextBookSkuId.isNullOrEmpty()) {
                    // Uses the preloaded book if there is one
                    val preloadedBook = nextBookPreload
                    if (preloadedBook != null &&
                        preloadedBook.bookSkuId == nextBookSkuId &&
                        preloadedBook.isComposed) {
                        Logger.info(TAG, "loadAndAppendNextBook: 使用预加载的下一本书 $nextBookSkuId")
                        switchToBook(nextBookSkuId, preloadedBook.paragraphs, false)
                        nextBookPreload = null
                        return
                    }

                    viewModel?.showLoading()
                    viewModel?.loadNextBook { success, skuId, _ ->
                        viewModel?.dismissLoading()
                        // The sku comes from the view model's result, not from nextBookSkuId
                        // above.
                        if (success && !skuId.isNullOrEmpty()) {
                            val paragraphs = manager.composeBook(skuId)
                            if (paragraphs.isNotEmpty()) {
                                switchToBook(skuId, paragraphs, false)
                            } else {
                                Logger.error(TAG, "loadAndAppendNextBook: 排版失败")
                                showFlipEndToast()
                            }
                        } else {
                            Logger.error(TAG, "loadAndAppendNextBook: 加载失败")
                            showFlipEndToast()
                        }
                    }
                    return
                }
                showFlipEndToast()
                return
            }
        }
        showFlipEndToast()
    }

    /**
     * Switches to the next book when the user clicks the recommended book
     */
    fun switchToNextBookFromEndMask() {
        Logger.info(TAG, "switchToNextBookFromEndMask: user click recommend book")
        loadAndAppendNextBook()
    }

    /** A tap on the left zone scrolls back one screen, or at the top goes back to the previous story. */
    override fun onShortsPrevZone() = onScrollUpRequested()

    override fun onShortsPaused() {
        TouchUtils.cancelTouch(binding.readerScrollView)
    }

    /**
     * Loads the previous book and switches to it
     */
    fun loadAndPrependPrevBook() {
        // Mirror of loadAndAppendNextBook for the book before: the current book comes from the
        // first row's chapter data, failures show the first-page toast, and switchToBook is told
        // to land at the end of the previous book.
        if (manager.getDirBookResponse() != null) {
            val data = manager.getDirBookResponse()?.getData()
            if (data == null || data.isNotEmpty()) {
                val firstBookSkuId = if (mAdapter.itemCount > 0) {
                    try {
                        val model = mAdapter.getItem(0)
                        val chapterModel = mAdapter.getChapterData(model.chapterNumber)
                        chapterModel?.getBookSkuId() ?: manager.getBookSkuId()
                    } catch (e: IndexOutOfBoundsException) {
                        Logger.error(TAG, "loadAndPrependPrevBook: Failed to get first model, itemCount=${mAdapter.itemCount}", e)
                        manager.getBookSkuId()
                    }
                } else {
                    manager.getBookSkuId()
                }

                // A preload is taken only when its sku equals this previous book and it is
                // composed; it is cleared after use so it is not switched to twice.
                val prevBookSkuId = manager.getPrevBookSkuId(firstBookSkuId)
                if (!prevBookSkuId.isNullOrEmpty()) {
                    // Uses the preloaded book if there is one
                    val preloadedBook = prevBookPreload
                    if (preloadedBook != null &&
                        preloadedBook.bookSkuId == prevBookSkuId &&
                        preloadedBook.isComposed) {
                        Logger.info(TAG, "loadAndPrependPrevBook: 使用预加载的上一本书 $prevBookSkuId")
                        switchToBook(prevBookSkuId, preloadedBook.paragraphs, true)
                        prevBookPreload = null
                        return
                    }

                    viewModel?.showLoading()
                    viewModel?.loadPrevBook { success, skuId, _ ->
                        viewModel?.dismissLoading()
                        if (success && !skuId.isNullOrEmpty()) {
                            val paragraphs = manager.composeBook(skuId)
                            if (paragraphs.isNotEmpty()) {
                                switchToBook(skuId, paragraphs, true)
                            } else {
                                Logger.error(TAG, "loadAndPrependPrevBook: 排版失败")
                                showFlipFirstToast()
                            }
                        } else {
                            Logger.error(TAG, "loadAndPrependPrevBook: 加载失败")
                            showFlipFirstToast()
                        }
                    }
                    return
                }
                showFlipFirstToast()
                return
            }
        }
        showFlipFirstToast()
    }

    /**
     * Only the background layer is reset; rows and scroll position stay.
     */
    fun resetReaderView() {
        binding.backgroundLayer.reset()
    }

    /**
     * After delayMs, takes the row under the screen centre, works out its book (plainText, then
     * the chapter's book, then the manager's) and compares chapter and book with the manager. On a
     * change it clears hasExposure, updates the manager's chapter, refreshes the activity's book
     * info and reports either a book switch or a chapter change. Example: manager on chapter 3 and
     * centre row in chapter 4 of the same book gives onChapterChanged(3 -> 4). Exceptions are
     * printed, not thrown.
     */
    fun scheduleUpdateChapterInfo(checkExit: Boolean = false, delayMs: Long = 100) {
        postDelayed({
            runCatching {
                val layoutManager = binding.readerScrollView.layoutManager
                // Returns before the scroll-offset save when no valid first row exists; a missing
                // centre row only skips the comparison.
                if (!isValidPosition(firstVisiblePosition(layoutManager as? LinearLayoutManager))) {
                    return@runCatching
                }
                val width = binding.readerScrollView.width
                val height = binding.readerScrollView.height
                val centerChild = binding.readerScrollView.findChildViewUnder(width / 2f, height / 2f)
                if (centerChild != null) {
                    val centerPosition = binding.readerScrollView.getChildAdapterPosition(centerChild)
                    if (centerPosition < 0 || centerPosition >= mAdapter.itemCount || mAdapter.itemCount == 0) {
                        Logger.warn(TAG, "updateChapterInfo: Invalid position, position=$centerPosition, itemCount=${mAdapter.itemCount}")
                        return@runCatching
                    }
                    val model = mAdapter.getItem(centerPosition)
                    Logger.info(
                        TAG,
                        "updateChapterInfo: centerPosition=$centerPosition, model.type=${model.type}, model.chapterNumber=${model.chapterNumber}, model.offset=[${model.beginOffset}, ${model.endOffset}]"
                    )
                    var bookSkuId = model.plainText
                    if (bookSkuId.isEmpty()) {
                        bookSkuId = mAdapter.getChapterData(model.chapterNumber)?.getBookSkuId()
                            ?: manager.getBookSkuId()
                    }
                    val oldChapterNumber = manager.getChapterNumber()
                    val newChapterNumber = model.chapterNumber
                    val oldBookSkuId = manager.getBookSkuId()
                    val chapterChanged = oldChapterNumber != newChapterNumber
                    // An empty sku never counts as a book change.
                    val bookChanged = bookSkuId.isNotEmpty() && bookSkuId != oldBookSkuId
                    if (chapterChanged || bookChanged) {
                        Logger.info(
                            TAG,
                            "章节/书籍切换: 章节 $oldChapterNumber -> $newChapterNumber" +
                                if (bookChanged) ", 书籍 $oldBookSkuId -> $bookSkuId" else ""
                        )
                        hasExposure = false
                        // The repository is asked by (book, chapter); when it has nothing, the
                        // view model is asked by chapter number alone.
                        val chapter = chapterDataSource.findChapter(bookSkuId, newChapterNumber)
                        // Built before updateCurrentChapter so oldLocation still holds the
                        // previous chapter.
                        val oldLocation = ShortPageLocation(0)
                        oldLocation.chapterIndex = manager.getChapterNumber()
                        val newLocation = ShortPageLocation(0)
                        newLocation.chapterIndex = newChapterNumber
                        if (chapter == null) {
                            manager.updateCurrentChapter(viewModel?.findChapter(newChapterNumber))
                        } else {
                            manager.updateCurrentChapter(chapter)
                        }
                        val currentSkuId = manager.getBookSkuId()
                        val bookId = manager.getCurrentBook()?.bookId ?: ""
                        // The activity is updated only when both the sku and the book id are
                        // known.
                        if (currentSkuId.isNotEmpty() && bookId.isNotEmpty()) {
                            getReaderActivity()?.updateActivityBookInfo(currentSkuId, bookId)
                        }
                        if (bookChanged) {
                            getReaderActivity()?.onBookSwitched(oldBookSkuId, bookSkuId, oldLocation, newLocation)
                        } else {
                            getReaderActivity()?.onChapterChanged(oldLocation, newLocation)
                        }
                    }
                }
                // Saved on every run that gets past the early returns, whether or not the chapter
                // changed.
                manager.setScrollOffset(binding.readerScrollView.computeVerticalScrollOffset())
            }.exceptionOrNull()?.printStackTrace()
        }, delayMs)
    }

    /**
     * At the top this switches to the previous book; otherwise the list scrolls up by one view
     * height on the next frame.
     */
    override fun onScrollUpRequested() {
        if (!binding.readerScrollView.canScrollVertically(-1)) {
            loadPrev()
        } else {
            post {
                binding.readerScrollView.smoothScrollBy(0, -binding.readerScrollView.height)
            }
        }
    }

    /**
     * Arguments reach ChapterLoadParams by position, so their order must match its constructor.
     */
    fun loadPage(
        position: Int,
        mode: Int = 0,
        charOffset: Int = 0,
        isAnim: Boolean = true,
        blockScheme: Boolean = true,
        cloud: Boolean = false,
        anim: Int = 1,
        dist: Boolean = true,
        flag: Boolean = true
    ) {
        loadPageWithParams(ChapterLoadParams(position, mode, charOffset, isAnim, blockScheme, cloud, anim, dist, flag))
    }

    /**
     * Load kind 4 is ignored. Otherwise the request is rebuilt as ShortLoadParams for the
     * manager's current book, with canRetry the inverse of needScroll, and the loaded paragraphs
     * go to dispatchLoadedParams after the loading indicator is dismissed. Without a view model
     * nothing loads.
     */
    fun loadPageWithParams(params: ChapterLoadParams) {
        if (params.getLoadKind() == 4) {
            return
        }
        val model = viewModel
        if (model != null) {
            val loadParams = ShortLoadParams()
            loadParams.bookId = manager.getBookSkuId()
            loadParams.startPage = params.getChapter()
            loadParams.canRetry = !params.isNeedScroll()
            loadParams.isPrev = params.isPrev()
            loadParams.isKeep = params.isKeep()
            model.loadChapter(loadParams, params.getFunctionIndex()) { paragraphs, _ ->
                viewModel?.dismissLoading()
                dispatchLoadedParams(params, paragraphs)
            }
        }
    }

    /**
     * Enables each over-scroll edge only toward a neighbour of currentBookSkuId. Example: on the
     * first book getPrevBookSkuId gives null or empty, so hasPrev is false and only the bottom
     * edge can be enabled.
     */
    fun updateOverScrollState() {
        val prevBookSkuId = manager.getPrevBookSkuId(currentBookSkuId)
        val hasPrev = !prevBookSkuId.isNullOrEmpty()
        val nextBookSkuId = manager.getNextBookSkuId(currentBookSkuId)
        val hasNext = !nextBookSkuId.isNullOrEmpty()
        binding.readerScrollView.setOverScrollEnabled(hasPrev, hasNext)
        Logger.info(TAG, "updateOverScrollState: currentBook=$currentBookSkuId, hasPrev=$hasPrev, hasNext=$hasNext")
    }

    /**
     * hasData selects header and footer padding, otherwise zero; both heights below return 0, so
     * either call leaves the list unpadded.
     */
    fun applyContentPadding(hasData: Boolean) {
        if (hasData) {
            binding.readerScrollView.setPadding(
                0,
                getVerticalHeaderHeight(),
                0,
                getVerticalFooterHeight()
            )
        } else {
            binding.readerScrollView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Delegates to loadAndAppendNextBook: moving past the end means switching books, not loading a
     * chapter.
     */
    fun loadNext(isAnim: Boolean = true, args: Int = 2, userEnable: Boolean = true) {
        Logger.info(TAG, "loadNext: 触发切换到下一本书")
        loadAndAppendNextBook()
    }

    /**
     * Before init nothing happens; afterwards the activity's layout is applied and the padding is
     * re-applied 300 ms later.
     */
    private fun applySizeChange() {
        if (init) {
            settings.applyLayoutForActivity(getReaderActivity())
            postDelayed({
                applyContentPadding(true)
            }, 300)
        }
    }

    fun loadPrev(isAnim: Boolean = true, args: Int = 1, userEnable: Boolean = true, snap: Boolean = false) {
        Logger.info(TAG, "loadPrev: 触发切换到上一本书")
        loadAndPrependPrevBook()
    }

    /**
     * Before init only the background resets; afterwards default layout settings are applied and
     * every row is rebound.
     */
    fun resetAdapter() {
        resetReaderView()
        if (init) {
            settings.applyLayoutDefault()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDataChanged() {
        if (init) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onLoadNextRequested() {
        loadNext(false)
    }

    /**
     * If dist is false, the chapter is in the adapter and needChapterLock is not 0, the list only
     * scrolls; otherwise a load is requested. needChapterLock 3 resolves to 2 past the last book,
     * 1 before the first and 0 elsewhere, and mode 1 loads only for non-negative positions with
     * anim forced to 1. The caller's flag goes into loadPage's dist slot, and loadPage's flag is
     * always true.
     */
    fun navigateToPosition(
        position: Int,
        needChapterLock: Int = 3,
        offset: Int = 0,
        isAnim: Boolean = true,
        blockScheme: Boolean = true,
        cloud: Boolean = false,
        anim: Int = 1,
        dist: Boolean = false,
        flag: Boolean = true
    ) {
        if (!dist && mAdapter.containsPosition(position) && needChapterLock != 0) {
            // && binds tighter than ||: scroll when the target chapter differs from both the
            // manager's chapter and the first visible row's, or when offset is positive or one of
            // the markers -1, -2, -3. Example: already on chapter 5, navigateToPosition(5) with
            // offset 0 does nothing.
            if (manager.getChapterNumber() != position && getFirstItemChapterNumber() != position ||
                offset > 0 || offset == -1 || offset == -2 || offset == -3) {
                // With offset -1, scrollToItem looks the row up again through
                // findPosition(position, -1), and that lookup decides where the list goes.
                scrollToPositionAndRefresh(mAdapter.findPosition(position, offset).position, position, -1, isAnim, false)
            }
        } else {
            var mode = needChapterLock
            if (mode == 3) {
                mode = when {
                    mAdapter.isAfterLastBook(position) -> 2
                    mAdapter.isBeforeFirstBook(position) -> 1
                    else -> 0
                }
            }
            if (mode == 1) {
                if (position >= 0) {
                    loadPage(position, mode, offset, isAnim, blockScheme, cloud, 1, flag, true)
                }
            } else {
                loadPage(position, mode, offset, isAnim, blockScheme, cloud, anim, flag, true)
            }
        }
    }

    override fun onPageSlideEnd() {
    }

    /**
     * needChapterLock 0 sends navigateToPosition to its load branch, so this always requests
     * chapter first in mode 0 with last as character offset, after clearing the view model's book
     * cache.
     */
    override fun init(first: Int, last: Int) {
        if (!init) {
            initialize(first)
        }
        applyContentPadding(true)
        viewModel?.clearBookCache()
        navigateToPosition(first, 0, last, false)
    }

    /**
     * Skipped when preloading is restricted and the current book is restricted; needScroll travels
     * as blockScheme and flag is false.
     */
    fun loadPageIfAllowed(position: Int, mode: Int = 2, needScroll: Boolean = false) {
        if (ShortConfig.isPreloadRestricted() && manager.isBookRestricted(manager.getBookSkuId())) {
            return
        }
        loadPage(position, mode, blockScheme = needScroll, flag = false)
    }

    override fun onFlipStart() {
    }

    /**
     * The book comes from the loaded chapter data, else the manager. When the repository lacks the
     * chapter, the fallback is the book's current chapter, which need not be chapter index.
     */
    override fun getChapterAt(index: Int): Chapter? {
        val chapterModel = mAdapter.getChapterData(index)
        val bookId = chapterModel?.getBookSkuId() ?: manager.getBookSkuId()
        var chapter = ChapterRepository.getInstance().findChapter(bookId, index)
        if (chapter == null) {
            chapter = manager.getBookData(bookId)?.getCurrentChapter()
        }
        return chapter
    }

    /**
     * Preloads the book after the current one
     */
    fun preloadNextBook() {
        // Three cases: a composed preload for this sku is kept; a book the view model already
        // holds is composed right away; otherwise it is fetched and composed in the callback.
        // Failures are only logged, and an empty layout leaves nextBookPreload unchanged.
        val nextBookSkuId = manager.getNextBookSkuId(currentBookSkuId)
        if (nextBookSkuId.isNullOrEmpty()) {
            Logger.info(TAG, "preloadNextBook: 没有下一本书")
            return
        }

        if (nextBookPreload?.bookSkuId == nextBookSkuId && nextBookPreload?.isComposed == true) {
            Logger.info(TAG, "preloadNextBook: 下一本书已预加载 $nextBookSkuId")
            return
        }

        if (viewModel?.isBookPreloaded(nextBookSkuId) == true) {
            val paragraphs = manager.composeBook(nextBookSkuId)
            if (paragraphs.isNotEmpty()) {
                nextBookPreload = PreloadedBookData(nextBookSkuId, paragraphs, true)
                Logger.info(TAG, "preloadNextBook: 使用已缓存的下一本书 $nextBookSkuId, 段落数: ${paragraphs.size}")
            }
            return
        }

        Logger.info(TAG, "preloadNextBook: 开始预加载 $nextBookSkuId")
        // A preload that finishes after the current book changed is stored anyway; it is used only
        // if its sku is still the next book, and the next cleanupPreloadedBooks drops it
        // otherwise.
        viewModel?.preloadBook(nextBookSkuId) { success ->
            if (success) {
                val paragraphs = manager.composeBook(nextBookSkuId)
                if (paragraphs.isNotEmpty()) {
                    nextBookPreload = PreloadedBookData(nextBookSkuId, paragraphs, true)
                    Logger.info(TAG, "preloadNextBook: 预加载成功 $nextBookSkuId, 段落数: ${paragraphs.size}")
                } else {
                    Logger.warn(TAG, "preloadNextBook: 排版失败 $nextBookSkuId")
                }
            } else {
                Logger.warn(TAG, "preloadNextBook: 预加载失败 $nextBookSkuId")
            }
        }
    }

    /**
     * Strict: null or the cached page rather than a page without a valid offset. The currentPage
     * property further down returns the same; its getter is renamed for the JVM because this
     * function already has that name.
     */
    fun getCurrentPage(): ShortPageBuf? {
        return resolveCurrentPage(true)
    }

    /**
     * resolveCurrentPage(false) never returns null, since its non-strict exits fall back to a new
     * page, so !! cannot throw here.
     */
    fun getCurrentPageNotNull(): ShortPageBuf {
        return resolveCurrentPage(false)!!
    }

    /**
     * Divides the first visible adapter position, counted over the whole list, by the current
     * chapter's paragraph count minus one. Example: row 10 with a 41-paragraph chapter gives 0.25;
     * without chapter data it is 0.
     */
    fun getScrollRadio(): Float {
        val firstPos = mLayoutManager.findFirstVisibleItemPosition()
        val currentChapter = mAdapter.getChapterData(manager.getChapterNumber()) ?: return 0f
        return firstPos.toFloat() / (currentChapter.getParagraphs().size - 1)
    }

    /**
     * Progress callbacks reload the current page without the re-base scroll.
     */
    override fun onPageScrollProgress(position: Int, progress: Float) {
        reloadCurrentPage(false)
    }

    /**
     * A refresh reloads and then scrolls so the first row keeps its previous top.
     */
    override fun onRefresh() {
        reloadCurrentPage()
    }

    /**
     * Preloads the book before the current one
     */
    fun preloadPrevBook() {
        // Mirror of preloadNextBook for the book before currentBookSkuId, filling prevBookPreload.
        val prevBookSkuId = manager.getPrevBookSkuId(currentBookSkuId)
        if (prevBookSkuId.isNullOrEmpty()) {
            Logger.info(TAG, "preloadPrevBook: 没有上一本书")
            return
        }

        if (prevBookPreload?.bookSkuId == prevBookSkuId && prevBookPreload?.isComposed == true) {
            Logger.info(TAG, "preloadPrevBook: 上一本书已预加载 $prevBookSkuId")
            return
        }

        if (viewModel?.isBookPreloaded(prevBookSkuId) == true) {
            val paragraphs = manager.composeBook(prevBookSkuId)
            if (paragraphs.isNotEmpty()) {
                prevBookPreload = PreloadedBookData(prevBookSkuId, paragraphs, true)
                Logger.info(TAG, "preloadPrevBook: 使用已缓存的上一本书 $prevBookSkuId, 段落数: ${paragraphs.size}")
            }
            return
        }

        Logger.info(TAG, "preloadPrevBook: 开始预加载 $prevBookSkuId")
        viewModel?.preloadBook(prevBookSkuId) { success ->
            if (success) {
                val paragraphs = manager.composeBook(prevBookSkuId)
                if (paragraphs.isNotEmpty()) {
                    prevBookPreload = PreloadedBookData(prevBookSkuId, paragraphs, true)
                    Logger.info(TAG, "preloadPrevBook: 预加载成功 $prevBookSkuId, 段落数: ${paragraphs.size}")
                } else {
                    Logger.warn(TAG, "preloadPrevBook: 排版失败 $prevBookSkuId")
                }
            } else {
                Logger.warn(TAG, "preloadPrevBook: 预加载失败 $prevBookSkuId")
            }
        }
    }

    override fun onFlipScrollProgress(position: Int, progress: Float) {
        reloadCurrentPage(false)
    }

    /**
     * Composes the book synchronously and hands it to switchToBook moving forward; an empty
     * layout, or any exception including one thrown while the switch starts, shows the end toast.
     */
    fun appendNextBookChapters(bookSkuId: String) {
        Logger.info(TAG, "appendNextBookChapters: 开始切换到下一本书 $bookSkuId")
        try {
            binding.readerScrollView.resetOverScroll()

            val paragraphs = manager.composeBook(bookSkuId)

            if (paragraphs.isNotEmpty()) {
                Logger.info(TAG, "appendNextBookChapters: 排版成功，段落数=${paragraphs.size}，调用switchToBook")
                switchToBook(bookSkuId, paragraphs, false)
            } else {
                Logger.warn(TAG, "appendNextBookChapters: 排版失败，段落为空")
                showFlipEndToast()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "appendNextBookChapters: 切换到下一本书失败 $bookSkuId", e)
            showFlipEndToast()
        }
    }

    override fun onLoadPrevRequested() {
        loadPrev(false)
    }

    /**
     * Starts preloading the next book once the first visible item belongs to another book
     */
    fun checkAndPreloadNextBook() {
        // Runs on every scroll idle. The book of the first visible row is compared with
        // lastBookSkuId; only when the reader has crossed into another book is the book after it
        // preloaded, once, unless the view model already has it or a preload is in flight.
        val layoutManager = binding.readerScrollView.layoutManager as? LinearLayoutManager ?: return

        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        if (firstVisiblePos == -1) return

        if (mAdapter.itemCount == 0 || firstVisiblePos < 0 || firstVisiblePos >= mAdapter.itemCount) {
            Logger.warn(TAG, "checkAndPreloadNextBook: Adapter is empty or invalid position, itemCount=${mAdapter.itemCount}, position=$firstVisiblePos")
            return
        }

        val model: ShortParagraphBuf = try {
            mAdapter.getItem(firstVisiblePos)
        } catch (e: IndexOutOfBoundsException) {
            Logger.error(TAG, "checkAndPreloadNextBook: Failed to get model at position=$firstVisiblePos", e)
            return
        }

        // This local shadows the currentBookSkuId field; assigning it does not change which book
        // the view treats as current.
        var currentBookSkuId = model.plainText
        if (currentBookSkuId.isEmpty()) {
            currentBookSkuId = mAdapter.getChapterData(model.chapterNumber)?.getBookSkuId()
                ?: manager.getBookSkuId()
        }

        if (currentBookSkuId == lastBookSkuId) {
            return
        }

        Logger.info(TAG, "跨书切换: $lastBookSkuId -> $currentBookSkuId")
        lastBookSkuId = currentBookSkuId

        val nextBookSkuId = manager.getNextBookSkuId(currentBookSkuId)
        if (nextBookSkuId.isNullOrEmpty()) {
            return
        }

        // When the view model already holds the book, this returns without composing it;
        // preloadNextBook composes held books when called after a switch or reload.
        if (viewModel?.isBookPreloaded(nextBookSkuId) == true || preloadingNext) {
            return
        }

        preloadingNext = true
        viewModel?.preloadBook(nextBookSkuId) { success ->
            if (success) {
                Logger.info(TAG, "checkAndPreloadNextBook: 预加载成功 $nextBookSkuId，等待用户触发切书")
                val paragraphs = manager.composeBook(nextBookSkuId)
                if (paragraphs.isNotEmpty()) {
                    nextBookPreload = PreloadedBookData(nextBookSkuId, paragraphs, true)
                    Logger.info(TAG, "checkAndPreloadNextBook: 缓存预加载数据，段落数=${paragraphs.size}")
                }
                preloadingNext = false
                viewModel?.dismissLoading()
            } else {
                Logger.warn(TAG, "预加载下一本书失败: $nextBookSkuId")
                preloadingNext = false
            }
        }
    }

    /**
     * Backward counterpart of appendNextBookChapters: lands at the end of the previous book and
     * shows the first-page toast on failure.
     */
    fun prependPrevBookChapters(bookSkuId: String) {
        Logger.info(TAG, "prependPrevBookChapters: 开始切换到上一本书 $bookSkuId")
        try {
            binding.readerScrollView.resetOverScroll()

            val paragraphs = manager.composeBook(bookSkuId)

            if (paragraphs.isNotEmpty()) {
                Logger.info(TAG, "prependPrevBookChapters: 排版成功，段落数=${paragraphs.size}，调用switchToBook")
                switchToBook(bookSkuId, paragraphs, true)
            } else {
                Logger.warn(TAG, "prependPrevBookChapters: 排版失败，段落为空")
                showFlipFirstToast()
            }
        } catch (e: Exception) {
            Logger.error(TAG, "prependPrevBookChapters: 切换到上一本书失败 $bookSkuId", e)
            showFlipFirstToast()
        }
    }

    /**
     * Does nothing while the manager is already loading this book; otherwise makes it the
     * manager's book, then loads. forceReload travels as isFinished and isAnim as canRetry. With
     * forceReload and an initialised view the chapter's rows are replaced and the reading position
     * restored; before init a forced reloadAt at offset 0 runs instead. The default sku is read
     * from the manager at call time.
     */
    fun loadBookAt(
        bookSkuId: String = manager.getBookSkuId(),
        chapterNumber: Int,
        mode: Int = 1,
        forceReload: Boolean = false,
        offset: Int = -1,
        chapterIndex: Int = -1,
        isAnim: Boolean = false
    ) {
        if (manager.isLoadingBook(bookSkuId)) {
            return
        }

        if (manager.getBookSkuId() != bookSkuId) {
            manager.setBookSkuId(bookSkuId)
        }

        val model = viewModel
        if (model != null) {
            val params = ShortLoadParams()
            params.bookId = bookSkuId
            params.startPage = chapterNumber
            params.isFinished = forceReload
            params.canRetry = isAnim

            model.loadChapter(params, mode) { paragraphs, _ ->
                if (chapterNumber == manager.getChapterNumber()) {
                    viewModel?.dismissLoading()
                }

                if (forceReload) {
                    if (init) {
                        // mode != 1 is passed on as updateBookAtIndex's last flag.
                        mAdapter.updateBookAtIndex(chapterNumber, paragraphs, bookSkuId, mode != 1)

                        val currentChapter = manager.getChapterNumber()
                        val isCurrentChapter = currentChapter == chapterNumber

                        // Only the chapter being read keeps its offset, and then only a real
                        // offset or the -2/-3 markers. Examples: current chapter with -2 keeps -2,
                        // with -1 becomes 0; any other chapter becomes 0.
                        val validOffset = if (isCurrentChapter && (offset >= 0 || offset == -2 || offset == -3)) {
                            offset
                        } else {
                            if (!isCurrentChapter) {
                                Logger.warn(TAG, "reDownloadCompose: Current chapter ($currentChapter) != target chapter ($chapterNumber), using offset 0")
                            }
                            0
                        }

                        // chapterIndex, when positive, is the chapter reDownloadCompose found on
                        // screen, which may differ from the manager's chapter.
                        val targetChapter = when {
                            isCurrentChapter && chapterIndex > 0 -> chapterIndex
                            isCurrentChapter -> currentChapter
                            else -> chapterNumber
                        }

                        Logger.info(TAG, "reDownloadCompose: Restoring position - currentChapter=$currentChapter, targetChapter=$targetChapter, offset=$validOffset, isCurrentChapter=$isCurrentChapter")

                        val bookPosition = mAdapter.findPosition(targetChapter, validOffset).position
                        // No scroll restore happens when isAnim is true. reDownloadCompose passes
                        // forceRebuild here. A book no longer listed (the list switched to the next
                        // story while it loaded) has no rows here: its chapter's place is another book's.
                        if (!isAnim && mAdapter.getBookItemCount(bookSkuId) > 0) {
                            scrollToPositionAndRefresh(bookPosition, targetChapter, -1, false, false)
                        }
                    } else {
                        // Not initialised yet: a forced reloadAt runs initialize and navigates to
                        // the chapter start.
                        reloadAt(chapterNumber, 0, true)
                    }
                } else if (paragraphs != null && paragraphs.isNotEmpty()) {
                    // Without forceReload, a null or empty result leaves the rows untouched.
                    mAdapter.updateBookAtIndex(chapterNumber, paragraphs, bookSkuId, mode != 1)
                }
            }
        }
    }

    override fun onPageScrollProgressAt(position: Int, maxSize: Int, progress: Float) {
        reloadCurrentPage(false)
    }

    /**
     * Drops preloaded books that are no longer next to the current one
     */
    fun cleanupPreloadedBooks() {
        // A preload is kept only while its sku equals the current neighbour on its side. Example:
        // order A, B, C, D with the reader now on C, a stored previous preload of A is dropped
        // because the previous book is now B. When a neighbour is null, any stored preload on that
        // side is dropped.
        val nextBookSkuId = manager.getNextBookSkuId(currentBookSkuId)
        val prevBookSkuId = manager.getPrevBookSkuId(currentBookSkuId)

        val nextPreload = nextBookPreload
        if (nextPreload != null && nextPreload.bookSkuId != nextBookSkuId) {
            Logger.info(TAG, "cleanupPreloadedBooks: 清理过期的下一本书 ${nextPreload.bookSkuId}")
            nextBookPreload = null
        }

        val prevPreload = prevBookPreload
        if (prevPreload != null && prevPreload.bookSkuId != prevBookSkuId) {
            Logger.info(TAG, "cleanupPreloadedBooks: 清理过期的上一本书 ${prevPreload.bookSkuId}")
            prevBookPreload = null
        }
    }

    /**
     * Ignored before init, when the recycler is not yet set up.
     */
    override fun setInteractionEnabled(enabled: Boolean) {
        if (init) {
            binding.readerScrollView.setEnableScroll(enabled)
        }
    }

    /**
     * Walks the visible rows, clamped to the adapter, and collects them in order. Text rows set
     * the start once through fillPageInfo and keep pushing endOffset forward; end rows set both
     * offsets to Int.MAX_VALUE. Afterwards the markers win in order: preface first gives -2, a
     * chapter name of a chapter above 0 first gives -3, and a visible preface with no text gives
     * -2. Errors are printed and the partly filled result is returned.
     */
    fun extractPageContent(firstVisiblePosition: Int, lastVisiblePosition: Int): PageContentInfo {
        val info = PageContentInfo()

        try {
            if (mAdapter.itemCount == 0) {
                Logger.warn(TAG, "extractPageContent: Adapter is empty")
                return info
            }

            // Clamping guards the loop only; fillPageInfo still compares against the unclamped
            // firstVisiblePosition.
            val safeFirst = firstVisiblePosition.coerceIn(0, mAdapter.itemCount - 1)
            val safeLast = lastVisiblePosition.coerceIn(0, mAdapter.itemCount - 1)

            var chapterNumberForName = -1
            var contentFilled = false
            var prefaceVisible = false
            var firstIsPreface = false
            var firstIsChapterName = false

            for (i in safeFirst..safeLast) {
                val model = mAdapter.getItem(i)
                info.paragraphs.add(model)

                // Types: 0 text, 1 chapter name, 19 preface, 20/21 end items
                if (i == safeFirst) {
                    when (model.type) {
                        1 -> {
                            chapterNumberForName = model.chapterNumber
                            firstIsChapterName = true
                        }
                        19 -> {
                            // A preface counts only when its plainText is the first book's sku or
                            // empty.
                            if (model.plainText == manager.getFirstBookSkuId() || model.plainText.isEmpty()) {
                                firstIsPreface = true
                            }
                        }
                    }
                }

                if (model.type == 19 &&
                    (model.plainText == manager.getFirstBookSkuId() || model.plainText.isEmpty())) {
                    prefaceVisible = true
                }

                if (model.type == 0) {
                    // When the first row is a chapter name, no text row fills the page start, so
                    // beginOffset stays -1 unless the -3 marker below replaces it.
                    if (!contentFilled && !firstIsChapterName) {
                        contentFilled = fillPageInfo(i, firstVisiblePosition, model, info)
                    }
                    info.endOffset = model.endOffset
                } else if (model.type == 20 || model.type == 21) {
                    // Int.MAX_VALUE is non-negative, so isOffsetValid accepts it;
                    // getReadingPosition uses the same value for a page ending on an end row.
                    info.beginOffset = Int.MAX_VALUE
                    info.endOffset = Int.MAX_VALUE
                }
            }

            if (firstIsPreface) {
                info.beginOffset = -2
                Logger.info(TAG, "extractPageContent: First visible is preface, saving offset=-2")
            } else if (firstIsChapterName && chapterNumberForName > 0) {
                info.beginOffset = -3
                Logger.info(TAG, "extractPageContent: First visible is chapter name (chapter=$chapterNumberForName), saving offset=-3")
            } else if (prefaceVisible && !contentFilled) {
                info.beginOffset = -2
                Logger.info(TAG, "extractPageContent: Only preface visible, saving offset=-2")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return info
    }

    override fun onStyleChanged() {
        if (init) {
            resetAdapter()
        } else {
            resetReaderView()
        }
    }

    /**
     * @param reBasePosition scrolls back so the first visible item keeps its previous top
     */
    fun reloadCurrentPage(reBasePosition: Boolean = true) {
        // Reloads the manager's chapter in place: remembers the first visible row's view and
        // adapter position record, resets the load state, requests the chapter again with
        // needChapterLock 0 and scrolls to that position. With re-basing it then scrolls by header
        // height minus the old top: a row whose top was -120 with a 0 header gives a 120 px
        // scroll. Throwables are printed, not rethrown.
        try {
            val layoutManager = binding.readerScrollView.layoutManager as? LinearLayoutManager ?: return

            val firstVisiblePos = firstVisiblePosition(layoutManager)
            if (!isValidPosition(firstVisiblePos)) {
                return
            }

            // Read before the reload touches the rows, so the old top is still known for the
            // re-base.
            val firstChild = layoutManager.findViewByPosition(firstVisiblePos)
            val position = mAdapter.getItemPosition(firstVisiblePos).position
            val chapterNumber = manager.getChapterNumber()

            manager.resetLoadState()

            navigateToPosition(chapterNumber, 0, -1, false, false)
            scrollToPositionAndRefresh(position, chapterNumber, -1, false, false)

            if (reBasePosition) {
                scrollByOffset(getVerticalHeaderHeight() - (firstChild?.top ?: 0), false)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The view model is looked up on every attach from the owner in the view tree, so loads work
     * only once the view is attached.
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = findViewTreeViewModelStoreOwner()
        viewModel = if (owner != null) {
            ViewModelProvider(owner).get(ShortViewModel::class.java)
        } else null
    }

    /**
     * The stored size listener is told first, then layout and padding are re-applied.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewSizeListener?.onSizeChanged(w, h, oldw, oldh)
        applySizeChange()
    }

    /**
     * Fills the first visible line and offsets of the page from a text paragraph
     */
    fun fillPageInfo(i: Int, firstVisiblePosition: Int, model: ShortParagraphBuf, info: PageContentInfo): Boolean {
        // When the first visible row is only partly shown, the hidden height is the distance
        // between its top and the list's top padding, and the first line reaching below it becomes
        // the page start. Example: 90 px hidden and line bottoms of 40, 80 and 120 pick the third
        // line. If no line qualifies, or the row is whole, the paragraph's own start is used. It
        // always returns true.
        val firstCompletelyVisible = firstCompletelyVisiblePosition(mLayoutManager)

        // The first paragraph is cut off at the top: find its first line still on screen
        if (i == firstVisiblePosition && firstVisiblePosition != firstCompletelyVisible) {
            val view = mLayoutManager.findViewByPosition(firstVisiblePosition)
            val hiddenHeight = if (view != null) {
                abs(view.top - binding.readerScrollView.paddingTop)
            } else {
                0
            }
            for (line in model.runs) {
                if (line.bounds.top <= hiddenHeight && line.bounds.bottom <= hiddenHeight) continue
                info.firstVisLine = line
                info.firstText = line.text
                info.beginOffset = line.offset.toInt()
                return true
            }
        }

        info.firstText = model.leadingText
        info.firstVisLine = model.firstRun
        info.beginOffset = model.beginOffset
        return true
    }

    /**
     * @param isStrict returns the cached page (or null) instead of a page without a valid offset
     */
    fun resolveCurrentPage(isStrict: Boolean): ShortPageBuf? {
        // An invalid first row gives cachedPage, else null when strict or an empty page when not.
        // A strict call also returns cachedPage when the visible rows give no valid offset.
        val firstVisiblePos = firstVisiblePosition(mLayoutManager)
        if (!isValidPosition(firstVisiblePos)) {
            return cachedPage ?: if (isStrict) null else ShortPageBuf()
        }
        val pageData = extractPageContent(firstVisiblePos, mLayoutManager.findLastVisibleItemPosition())
        if (!pageData.isOffsetValid() && isStrict) {
            return cachedPage
        }
        val book = manager.getBookData(manager.getFirstBookSkuId())
        // selectedIndex is the first book's chapter count, or Int.MAX_VALUE without book data,
        // when the offset is negative and the manager is not on chapter 0; otherwise -1.
        val selectedIndex = if (pageData.beginOffset < 0 && manager.getChapterNumber() != 0) {
            book?.getChapterCount() ?: Int.MAX_VALUE
        } else {
            -1
        }
        val page = ShortPageBuf()
        page.startPosition = pageData.beginOffset
        page.endPosition = pageData.endOffset
        page.selectedIndex = selectedIndex
        page.title = pageData.firstText
        page.paragraphs = pageData.paragraphs
        page.cursor = pageData.firstVisLine
        // Preface (-2) and chapter name (-3) offsets are cached as well
        if (pageData.beginOffset == -2 || pageData.beginOffset == -3 || pageData.isOffsetValid()) {
            // Only pages with a usable start replace the cache, so a page with offset -1 never
            // overwrites a good one.
            cachedPage = page
        }
        return page
    }

    /**
     * Re-lays out the given book and restores the reading position
     */
    fun reDownloadCompose(bookSkuId: String, chapterNumber: Int, forceRebuild: Boolean) {
        // Saves where the reader is before laying the book out again. A strict current page with
        // rows supplies its start offset and chapter; otherwise the manager restores the book's
        // saved page and supplies saved offset and chapter. loadBookAt then runs in mode 1 with
        // forceReload true, passing forceRebuild as isAnim.
        val currentChapterNumber = manager.getChapterNumber()
        val currentPageIndex = manager.getPageIndex()

        val currentPage = resolveCurrentPage(true)
        val beginOffset: Int
        val validChapterNumber: Int
        if (currentPage != null && currentPage.paragraphs.isNotEmpty()) {
            beginOffset = currentPage.startPosition
            // The chapter comes from the first text row, then the last row, then the manager's
            // chapter but at least 1. Example: a page showing the end of chapter 3 and the title
            // of chapter 4 saves chapter 3.
            val firstPara = currentPage.paragraphs.firstOrNull { it.type == 0 }
            validChapterNumber = if (firstPara != null && firstPara.chapterNumber > 0) {
                firstPara.chapterNumber
            } else {
                val lastPara = currentPage.paragraphs.last()
                if (lastPara.chapterNumber > 0) lastPara.chapterNumber else currentChapterNumber.coerceAtLeast(1)
            }
        } else {
            val savedPage = manager.getSavedPage(bookSkuId)
            manager.restorePage(savedPage)
            beginOffset = manager.getSavedOffset()
            validChapterNumber = manager.getSavedChapterNumber()
        }

        Logger.info(TAG, "reDownloadCompose: Saved position - chapterNumber=$currentChapterNumber, validChapterNumber=$validChapterNumber, offset=$beginOffset, pageIndex=$currentPageIndex")

        loadBookAt(
            bookSkuId,
            chapterNumber,
            1,
            true,
            beginOffset,
            validChapterNumber,
            forceRebuild
        )
    }

    /**
     * @param includeCurrentPage reports Int.MAX_VALUE as offset when the page ends with an end item
     * @return Triple<chapterNumber, offset, bookSkuId>
     */
    fun getReadingPosition(includeCurrentPage: Boolean): Triple<Int, Int, String> {
        // The page is non-strict, so it is never null; the manager fallback runs only when the
        // page has no rows. The sku is the last row's plainText when non-empty, else the manager's
        // book.
        val bookSkuId = manager.getBookSkuId()
        val currentPage = resolveCurrentPage(false)

        if (currentPage != null && currentPage.paragraphs.isNotEmpty()) {
            var finalOffset = currentPage.startPosition
            val pageBookSkuId = currentPage.paragraphs.last().plainText.takeIf { it.isNotEmpty() }
                ?: manager.getBookSkuId()
            if (includeCurrentPage) {
                val lastPara = currentPage.paragraphs.last()
                // With includeCurrentPage, a page whose last row is an end row reports
                // Int.MAX_VALUE as its offset.
                if (lastPara.type == 21 || lastPara.type == 20) {
                    finalOffset = Int.MAX_VALUE
                }
            }

            // Chapter per offset: -3 and Int.MAX_VALUE use the last row's chapter, -2 is always
            // chapter 1, and other offsets use the first text row's; each falls back to the
            // manager's chapter, at least 1, when the row's chapter is 0 or less.
            val realChapterNumber = when (finalOffset) {
                -3 -> {
                    val para = currentPage.paragraphs.lastOrNull()
                    if (para != null && para.chapterNumber > 0) para.chapterNumber else manager.chapterNumber.coerceAtLeast(1)
                }
                -2 -> 1
                Int.MAX_VALUE -> {
                    val lastPara = currentPage.paragraphs.last()
                    if (lastPara.chapterNumber > 0) lastPara.chapterNumber else manager.chapterNumber.coerceAtLeast(1)
                }
                else -> {
                    val para = currentPage.paragraphs.firstOrNull { it.type == 0 }
                    if (para != null && para.chapterNumber > 0) para.chapterNumber else manager.chapterNumber.coerceAtLeast(1)
                }
            }

            Logger.info(TAG, "getReadingPosition: chapter=$realChapterNumber, offset=$finalOffset, bookSkuId=$pageBookSkuId")
            return Triple(realChapterNumber, finalOffset, pageBookSkuId)
        }

        Logger.warn(TAG, "getReadingPosition: Failed to get from page, using manager values")
        val reader = getReaderActivity()
        // The offset fallback asks the ShortActivity to compute it; in any other context it is 0.
        val fallbackOffset = if (reader is ShortActivity) {
            reader.computeBeginOffset(true)
        } else {
            0
        }
        return Triple(manager.getChapterNumber().coerceAtLeast(1), fallbackOffset, bookSkuId)
    }

    /**
     * Either way the chapter check runs afterwards, after its 100 ms delay.
     */
    fun scrollByOffset(pixels: Int, smooth: Boolean = true) {
        if (smooth) {
            binding.readerScrollView.smoothScrollBy(0, pixels)
        } else {
            binding.readerScrollView.scrollBy(0, pixels)
        }
        scheduleUpdateChapterInfo()
    }

    /**
     * itemCount is read before any posted change, so postLoadedBookAndScroll can scroll to the
     * first new row; the sku is the manager's at callback time. Kinds: 1 prepend, 2 add then
     * scroll, 5 add, 6 append, 7 nothing, anything else a full reload.
     */
    fun dispatchLoadedParams(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?
    ) {
        val targetBookSkuId = manager.getBookSkuId()
        val totalLengthBefore = mAdapter.itemCount

        when (params.getLoadKind()) {
            1 -> postPrependLoadedBook(params, paragraphs, targetBookSkuId)
            2 -> postLoadedBookAndScroll(params, paragraphs, targetBookSkuId, totalLengthBefore)
            5 -> postApplyLoadedBook(params, paragraphs, targetBookSkuId)
            6 -> postAppendLoadedBook(params, paragraphs, targetBookSkuId)
            7 -> {}
            else -> handleReload(params, paragraphs, targetBookSkuId)
        }
    }

    fun setOnPageFlipListener(listener: PageFlipListener) {
        this.pageFlipListener = listener
    }

    /**
     * Click handling is passed straight to the recycler.
     */
    fun setReaderClickListener(listener: ShortsListener?) {
        binding.readerScrollView.readerClickListener = listener
    }

    override fun setViewSizeChangeListener(listener: SizeChangeListener) {
    }

    /**
     * For a positive offset or the -1/-2/-3 markers, findPosition gives the row and the pixel
     * offset inside it, and a positive offset never lands on row 0; otherwise the given row is
     * used with no inner offset. The list animates only when isAnim and the target is within 20
     * rows of the last visible one, else it jumps and shifts up by the inner offset. Example: last
     * visible 100, target 115 scrolls smoothly, target 130 jumps.
     */
    fun scrollToItem(position: Int, page: Int, offset: Int, isAnim: Boolean = true) {
        var toPos = position
        var toOffset = 0
        if (offset > 0 || offset == -1 || offset == -2 || offset == -3) {
            val positionAndOffset = mAdapter.findPosition(page, offset)
            toOffset = positionAndOffset.offset
            toPos = if (offset != -3 && offset != -2 && offset != -1) {
                positionAndOffset.position.coerceAtLeast(1)
            } else {
                positionAndOffset.position
            }
        }

        // Smooth scrolling only for short distances
        if (abs(mLayoutManager.findLastVisibleItemPosition() - toPos) <= 20 && isAnim) {
            binding.readerScrollView.smoothScrollToPosition(toPos)
        } else {
            binding.readerScrollView.scrollToPosition(toPos)
            mLayoutManager.scrollToPositionWithOffset(toPos, -toOffset)
        }
    }

    /**
     * Posted to the next frame; the over-scroll state is reset before the rows are added.
     */
    fun postApplyLoadedBook(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?,
        targetBookSkuId: String
    ) {
        post {
            binding.readerScrollView.resetOverScroll()
            mAdapter.addChapter(
                params.getChapter(),
                paragraphs,
                targetBookSkuId
            )
        }
    }

    /**
     * checkEnd travels as scheduleUpdateChapterInfo's checkExit argument.
     */
    fun scrollToPositionAndRefresh(
        position: Int,
        page: Int,
        offset: Int,
        useAnimation: Boolean = true,
        checkEnd: Boolean = false
    ) {
        scrollToItem(position, page, offset, useAnimation)
        scheduleUpdateChapterInfo(checkEnd)
    }

    /**
     * After appending, the chapter after the manager's current one is prefetched in mode 2 when it
     * is not already in the list, the manager knows it for this book, and it may be loaded.
     * Example: reading chapter 7 checks chapter 8.
     */
    fun postAppendLoadedBook(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?,
        targetBookSkuId: String
    ) {
        post {
            mAdapter.appendBookToEnd(
                params.getChapter(),
                paragraphs,
                targetBookSkuId
            )

            val loadPosition = manager.getChapterNumber() + 1
            if (
                !mAdapter.containsPosition(loadPosition) &&
                manager.getChapterByShortNumber(
                    manager.getBookSkuId(),
                    loadPosition
                ) != null &&
                manager.canLoadChapter(loadPosition)
            ) {
                loadPageIfAllowed(loadPosition, 2, false)
            }
        }
    }

    /**
     * Waits a frame so visible positions reflect the latest layout, and refreshes the mask only
     * while a book-end row is visible.
     */
    fun refreshCurrentBookEndMask() {
        binding.readerScrollView.post {
            val first = firstVisiblePosition(mLayoutManager)
            val last = mLayoutManager.findLastVisibleItemPosition()
            if (!isInBookEndMask()) {
                Logger.info(TAG, "refreshCurrentBookEndMask: 当前不在 BookEndMask，跳过刷新, first=$first, last=$last")
                return@post
            }
            Logger.info(TAG, "refreshCurrentBookEndMask: 刷新当前 BookEndMask, first=$first, last=$last")
            mAdapter.refreshBookEndMask()
        }
    }

    /**
     * Acts only when the load asked for a scroll. After rows go in at the top, the old first row
     * sits at index paragraphs.size (0 when nothing loaded), which is the target. Example: 30 new
     * rows put the old first row at 30.
     */
    fun postPrependLoadedBook(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?,
        targetBookSkuId: String
    ) {
        if (params.isNeedScroll()) {
            post {
                binding.readerScrollView.resetOverScroll()
                mAdapter.prependChapter(
                    params.getChapter(),
                    paragraphs,
                    targetBookSkuId
                )
                scrollToPositionAndRefresh(paragraphs?.size ?: 0, params.getChapter(), params.getOffsetValue(), false, false)
            }
        }
    }

    /**
     * Notifies a range change, retrying later while RecyclerView is computing its layout
     */
    fun notifyRangeChanged(start: Int, size: Int, tag: Any? = null) {
        // While the recycler is computing layout an adapter notify would throw, so the call
        // retries on the next frame. Otherwise it notifies 50 ms later and, on
        // IllegalStateException, tries once more after 100 ms, ignoring any failure then.
        if (binding.readerScrollView.isComputingLayout) {
            post {
                notifyRangeChanged(start, size, tag)
            }
            return
        }
        postDelayed({
            try {
                if (tag != null) {
                    mAdapter.notifyItemRangeChanged(start, size, tag)
                } else {
                    mAdapter.notifyItemRangeChanged(start, size)
                }
            } catch (e: IllegalStateException) {
                postDelayed({
                    runCatching {
                        if (tag != null) {
                            mAdapter.notifyItemRangeChanged(start, size, tag)
                        } else {
                            mAdapter.notifyItemRangeChanged(start, size)
                        }
                    }
                }, 100)
            }
        }, 50)
    }

    /**
     * totalLengthBefore is the index of the first added row: with 120 rows before, the list
     * scrolls to row 120. No scroll when nothing loaded, the list was empty, or the load asked for
     * none.
     */
    fun postLoadedBookAndScroll(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?,
        targetBookSkuId: String,
        totalLengthBefore: Int
    ) {
        post {
            binding.readerScrollView.resetOverScroll()
            mAdapter.addChapter(
                params.getChapter(),
                paragraphs,
                targetBookSkuId
            )
            if (paragraphs != null && totalLengthBefore != 0 && params.isNeedScroll()) {
                scrollToPositionAndRefresh(
                    totalLengthBefore,
                    params.getChapter(),
                    params.getOffsetValue(),
                    params.isSmooth(),
                    false
                )
            }
        }
    }

    /**
     * Runs directly, not posted, replacing the rows with the loaded chapter.
     */
    fun handleReload(
        params: ChapterLoadParams,
        paragraphs: List<ShortParagraphBuf>?,
        targetBookSkuId: String
    ) {
        mAdapter.reloadBook(
            params.getChapter(),
            paragraphs,
            targetBookSkuId
        )

        val oldBookSkuId = currentBookSkuId
        // A reload for another book makes it current and refreshes the over-scroll edges and both
        // neighbour preloads, as a finished switchToBook does.
        if (targetBookSkuId != oldBookSkuId) {
            currentBookSkuId = targetBookSkuId
            Logger.info(TAG, "handleReload: 切书 $oldBookSkuId -> $targetBookSkuId")
            updateOverScrollState()
            preloadNextBook()
            preloadPrevBook()
            cleanupPreloadedBooks()
        }

        // The list starts at the loaded chapter's first item (at offset 0 scrollToItem takes the position as given).
        scrollToPositionAndRefresh(
            mAdapter.findPosition(params.getChapter(), 0).position,
            params.getChapter(),
            params.getOffsetValue(),
            params.isSmooth(),
            params.isRetryOnly()
        )
    }

    /**
     * Only on the first call: padding is on unless first is 0, and both lastBookSkuId and
     * currentBookSkuId start from the manager's book.
     */
    fun initialize(first: Int) {
        if (!init) {
            initView()
            applyContentPadding(first != 0)
            lastBookSkuId = manager.getBookSkuId()
            currentBookSkuId = manager.getBookSkuId()
            Logger.info(TAG, "init: 初始化currentBookSkuId=$currentBookSkuId")
            updateOverScrollState()
        }
    }

    /**
     * Falls back to the manager's chapter when no valid first row exists or the read fails.
     */
    private fun getFirstItemChapterNumber(): Int {
        return try {
            val firstVisiblePos = firstVisiblePosition(mLayoutManager)
            if (!isValidPosition(firstVisiblePos)) {
                return manager.getChapterNumber()
            }
            mAdapter.getItem(firstVisiblePos).chapterNumber
        } catch (e: Exception) {
            manager.getChapterNumber()
        }
    }

    private fun getVerticalFooterHeight(): Int {
        return 0
    }

    private fun getVerticalHeaderHeight(): Int {
        return 0
    }

    /**
     * Page description built by extractPageContent; beginOffset -1 means no start was found.
     */
    data class PageContentInfo(
        var beginOffset: Int = -1,
        var endOffset: Int = -1,
        var firstText: String = "",
        var firstVisLine: ShortLineBuf? = null,
        val paragraphs: MutableList<ShortParagraphBuf> = ArrayList()
    ) {
        /**
         * The -2 (preface) and -3 (chapter name) markers count as valid positions alongside real
         * offsets.
         */
        fun isOffsetValid(): Boolean {
            return beginOffset >= 0 || beginOffset == -2 || beginOffset == -3
        }
    }

    // ---- calls of the short reader screen ----

    val currentPage: ShortPageBuf?
        @JvmName("currentPageValue") get() = getCurrentPage()

    fun isBookSwitching(): Boolean = switchingBook.get()

    /** Drops a book switch that has not finished, so the next one can run. */
    fun cancelSwitch() {
        // Clears the guard even while a switch animation is still running.
        switchingBook.set(false)
    }

    fun isAdapterReady(): Boolean = mAdapter.itemCount > 0

    fun isBookEndMask(): Boolean = isInBookEndMask()

    fun setHasExposure(exposed: Boolean) {
        hasExposure = exposed
    }

    /** Lays the current book out again and keeps the reader where it was. */
    fun reMeasureCompose() = reDownloadCompose(manager.getBookSkuId(), manager.getChapterNumber(), false)

    fun refreshContent() = reloadCurrentPage()

    fun onViewRefresh() = resetAdapter()

    /**
     * Padding is turned on only when the list has rows.
     */
    fun onReaderScreenModeChanged() = applyContentPadding(mAdapter.itemCount > 0)

    /**
     * Rebinds every row on the next frame without checking whether a book-end row is visible,
     * unlike refreshCurrentBookEndMask.
     */
    fun postRefreshBookEndMask() {
        post { mAdapter.notifyDataSetChanged() }
    }

    fun clearContent() = stopAndClear()

    fun reset() = resetReaderView()

    /** A cached chapter is loaded into the list; else the book is composed again and the list stays on the page being read. */
    fun reloadCurrentBook(bookSkuId: String, chapterNumber: Int, isCacheChapter: Boolean) =
        if (isCacheChapter) loadBookAt(bookSkuId, chapterNumber) else reDownloadCompose(bookSkuId, chapterNumber, false)

    /**
     * isFirstLoad maps to forceReload, so a first load replaces the rows and restores the offset;
     * the next book is preloaded afterwards on request.
     */
    fun showChapter(pageIndex: Int, offset: Int, isFirstLoad: Boolean, isPreloadCurrentBookEnd: Boolean) {
        loadBookAt(manager.getBookSkuId(), pageIndex, forceReload = isFirstLoad, offset = offset)
        if (isPreloadCurrentBookEnd) preloadNextBook()
    }

    /**
     * Goes through reloadAt unforced, so after initialisation this does nothing; mode is 2 when
     * animated, else 1.
     */
    fun scrollToChapter(chapterNumber: Int, offset: Int, isAnim: Boolean) =
        reloadAt(chapterNumber, offset, force = false, mode = if (isAnim) 2 else 1)

    /** (chapter, offset, book sku) of the place being read. */
    fun currentPosition(includeCurrentPage: Boolean): Triple<Int, Int, String> = getReadingPosition(includeCurrentPage)

    fun onChildStateTopDispatch(child: View, position: Int) = onChildStateTop(child, position)

    fun onChildStateBottomDispatch(child: View, position: Int) = onChildStateBottom(child, position)


    /**
     * Preloaded book data
     */
    data class PreloadedBookData(
        val bookSkuId: String,
        val paragraphs: List<ShortParagraphBuf>,
        val isComposed: Boolean = false
    )

    /**
     * TAG prefixes every log line of this class.
     */
    companion object {
        const val TAG = "ShortVerticalView"

        const val MODE_KEEP: Int = 0

        const val MODE_SWITCH_CHAPTER: Int = 1

        const val MODE_PREFETCH: Int = 2

        const val MODE_AUTO: Int = 3

        const val MODE_RELOAD: Int = 4

        const val MODE_SCROLL: Int = 5

        const val MODE_FLIP: Int = 6

        const val MODE_END: Int = 7

        const val SHORT_DELAY_MS = 200L

        const val LONG_DELAY_MS = 500L
    }

    /** The short reader screen this view is in, when it is one. */
    @JvmName("shortReaderActivity")
    private fun getReaderActivity(): ShortActivity? = context as? ShortActivity

    /** Whether the list shows its last item, the end of the books loaded so far. */
    val isRealLastPage: Boolean
        get() = mAdapter.itemCount > 0 &&
            mLayoutManager.findLastVisibleItemPosition() == mAdapter.itemCount - 1
}
