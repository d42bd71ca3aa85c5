/*
 * Shows a book as one continuous vertical RecyclerView of paragraph items. ReaderVerticalAdapter
 * holds the paragraphs of several loaded chapters at once, while BookManager tracks the current
 * chapter, chapter metadata and saved progress. Chapters are fetched through
 * BookViewModel.loadChapter, and the callback in loadChapterWithType replaces, prepends or appends
 * them according to a LOAD_TYPE value; jumpToChapter and preloadAdjacent pick the chapter and the
 * type. Scrolling drives the rest: each attached item runs checkChapterBoundary to fetch
 * neighbours, idle states and jumps schedule updateChapterInfoDelayed to switch the manager to the
 * chapter under the list's centre and save progress, and onScrolled pins the list at locked
 * chapters when the paid lock is on. initView must run first (through initViewIfNeeded,
 * initChapter or openChapter), and viewModel is bound only in onAttachedToWindow, so chapter loads
 * requested before attachment return without loading.
 */
package com.brirevik.android.app.ui.page.book.view.vertical

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.PageLoadParams
import app.ads.PageProgress
import app.book.advert.ReaderPaint
import logging.Logger
import app.page.buffer.LineBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import readerview.ReaderViewListener
import readerview.SizeChangeListener
import app.toast.ToastUtils
import bookreader.PageFlipListener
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
import com.brirevik.android.app.databinding.LayoutBookVerticalViewBinding
import com.brirevik.android.app.ui.page.base.recharge.FloatRechargeManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.BookViewListener
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderVerticalAdapter
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.scene.ChapterEndActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max

/**
 * BookVerticalView 是一个用于垂直阅读模式的视图。
 *
 * 此类继承自 [Hilt_BookVerticalView] 并实现了 [BookViewListener] 和 [ReaderViewListener]，
 * 依赖通过 AndroidEntryPoint 注解注入。
 *
 * @param context 应用程序的上下文。
 * @param attrs 用于视图的属性集。
 * @param defStyleAttr 应用到视图的默认样式属性。
 */
@AndroidEntryPoint
class BookVerticalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_BookVerticalView(context, attrs, defStyleAttr), BookViewListener, ReaderViewListener {

    /**
     * The LOAD_TYPE values are matched in loadChapterWithType's when by their raw numbers 1, 2, 5,
     * 6 and 7. LOAD_TYPE_4 returns before any load, and 0, 3 and any other value fall to the else
     * branch that replaces the adapter content. jumpToChapter turns LOAD_TYPE_3 into 2, 1 or 0
     * before it loads, so 3 only reaches that else branch when loadChapterWithType or
     * preloadChapter is called with it directly.
     */
    companion object {
        const val TAG3 = "ReaderVerticalView"

        const val LOAD_TYPE_0 = 0  // 加载并替换为该章节
        const val LOAD_TYPE_1 = 1  // 加载上一章并插入到前面
        const val LOAD_TYPE_2 = 2  // 加载下一章并追加到后面
        const val LOAD_TYPE_3 = 3  // 自动选择类型
        const val LOAD_TYPE_4 = 4  // 不加载
        const val LOAD_TYPE_5 = 5  // 追加章节，不滚动
        const val LOAD_TYPE_6 = 6  // 追加未解锁章节并预加载下一章
        const val LOAD_TYPE_7 = 7  // 加载后不处理
    }

    /**
     * Set in onAttachedToWindow from the view tree's ViewModelStoreOwner. While it is null,
     * requestChapter and loadChapterWithType return without loading, and the showLoading,
     * dismissLoading and preload calls made through it do nothing.
     */
    private var viewModel: BookViewModel? = null
    private var pageFlipListener: PageFlipListener? = null
    private var viewSizeChangeListener: SizeChangeListener? = null

    @Inject
    lateinit var manager: BookManager

    @Inject
    lateinit var chapterDataSource: ChapterRepository

    /**
     * Inflated with this view as the parent, so the layout's views become children of this view.
     * It is declared before the init block, which needs backgroundLayer to already exist when
     * refreshPageBackground runs.
     */
    private val binding = LayoutBookVerticalViewBinding.inflate(
        LayoutInflater.from(context), this
    )
    /**
     * Shared ReaderPaint instance. initView reads its content and line heights for scrLineCount,
     * refreshAdapterIfInit refreshes it, and scheduleLayoutPadding attaches the reader activity to
     * it.
     */
    private val readerConfig = ReaderPaint.getInstance()

    /**
     * This one instance is installed on the list in initView. Before that, the
     * find*VisibleItemPosition calls made on it by the helpers below have no laid-out children to
     * report.
     */
    val mLayoutManager: ReaderLayoutManager by lazy {
        ReaderLayoutManager(context)
    }

    /**
     * Counts consecutive calls to onChapterLoadFailed in which the current section's load state is
     * 1. Any other state resets it to 0, and at 3 that method stops loading the next chapter.
     */
    var errorChapterCount = 0
    /**
     * The number of text lines that fit in the content height, computed once in initView; for
     * example, a content height of 1800 and a line height of 60 give 30. checkChapterBoundary uses
     * it as an item distance from the start or end of a chapter or of the list when it decides to
     * load neighbours.
     */
    var scrLineCount = 0
    /**
     * The position last passed to checkChapterBoundary. Comparing a new position with it tells
     * whether items are attaching further down (larger) or further up (smaller). It is not updated
     * when the prepend branch returns early.
     */
    var lastPosition = 0
    /**
     * Set only at the end of initView. It gates refreshAdapterIfInit, scheduleLayoutPadding,
     * setScrollEnabled and onDataChanged, and lets initChapter run only once unless forced.
     */
    var isInit = false
    /**
     * Records whether the chapter-end exposure was already reported for the current stay at a
     * chapter's end. The idle handler sets it after reporting and clears it when the list leaves
     * the chapter end, and updateChapterInfoDelayed clears it on a chapter change. The JVM setter
     * is renamed so it does not clash with the explicit setHasExposure function below.
     */
    @set:JvmName("hasExposureValue")
    var hasExposure = false
    /**
     * Starts true and is handed to preloadChapter only in preloadAdjacent's previous-chapter
     * branch. Every path through preloadAdjacent past its initial file check sets it to false, so
     * only the first such call can pass true.
     */
    private var skipNextLoad = true
    /**
     * The last scroll state reported by the scroll listener; 0 is RecyclerView.SCROLL_STATE_IDLE,
     * so isScrolling is true while dragging or settling.
     */
    private var scrollState = 0
    /**
     * The display height in pixels, read once. isNearChapterEnd treats a chapter as nearly
     * finished when the unread height left is at most this much.
     */
    val screenHeight = ScreenUtils.getDisplayHeight()

    // 可调节参数：处理自动向下滚动时的位移微调（像素）
    var autoScrollAdjustOffset: Int = DisplayUtil.dpToPx(128)

    /**
     * Holds the paragraphs of every loaded chapter in one list. Adapter positions are what the
     * layout manager reports, and getParagraph, locate and getChapterPages map between positions,
     * chapter numbers and paragraphs.
     */
    var mAdapter: ReaderVerticalAdapter

    init {
        refreshPageBackground()
        mAdapter = ReaderVerticalAdapter(context)
    }

    /**
     * Both this and getVerticalHeaderHeight return 0, so setPaddingForHeader(true) sets the same
     * zero padding as false, and reComposeCurrent's correction depends only on the first item's
     * top.
     */
    private fun getVerticalFooterHeight(): Int {
        return 0
    }

    private fun getVerticalHeaderHeight(): Int {
        return 0
    }

    /**
     * Chapter of the first visible item. Any exception from the lookup, for example when nothing
     * is laid out, falls back to the manager's current chapter.
     */
    private fun getFirstItemChapterNumber(): Int {
        val chapterNumber: Int = try {
            val firstItemPosition: Int = mLayoutManager.findFirstVisibleItemPosition()
            val buf: ParagraphBuf = mAdapter.getParagraph(firstItemPosition)
            buf.getChapterNumber()
        } catch (e: Exception) {
            manager.getChapterNumber()
        }
        return chapterNumber
    }

    /**
     * Same as getFirstItemChapterNumber but for the last visible item. loadNextChapter and
     * checkChapterBoundary rely on it to find the chapter at the bottom edge.
     */
    private fun getLastItemChapterNumber(): Int {
        val chapterNumber: Int = try {
            val lastItemPosition: Int = mLayoutManager.findLastVisibleItemPosition()
            val buf: ParagraphBuf = mAdapter.getParagraph(lastItemPosition)
            buf.getChapterNumber()
        } catch (e: Exception) {
            manager.getChapterNumber()
        }
        return chapterNumber
    }

    /**
     * Returns null when no visible text item of the current chapter yielded a line.
     * getCurrentPageNotNull cannot hit the !! because buildPageInfo(false) returns a PageBuffer on
     * every path, possibly with indexes of -1 and a null line.
     */
    fun getCurrentPage(): PageBuffer? = buildPageInfo(true)

    fun getCurrentPageNotNull(): PageBuffer = buildPageInfo(false)!!

    /**
     * The first visible position within the current chapter divided by the chapter's paragraph
     * count minus one. For example, 10 of 21 gives 0.5. Returns 0 when the chapter is not in the
     * adapter or holds a single paragraph.
     */
    fun getScrollRadio(): Float {
        // If the first visible item belongs to an earlier chapter, the numerator is negative: with
        // start 40, first visible 35 and 21 paragraphs, the result is -5/20 = -0.25. The value
        // likewise passes 1 when the first visible item lies past this chapter's paragraphs.
        val firstItemPosition = mLayoutManager.findFirstVisibleItemPosition()
        val chapterNumber = manager.getChapterNumber()
        val buf = mAdapter.getChapterPages(chapterNumber)
        return if (buf == null) 0f else {
            val start = mAdapter.locate(chapterNumber, 0).getPosition()
            val last = buf.getParagraphs().size - 1
            if (last <= 0) 0f else (firstItemPosition - start).toFloat() / last
        }
    }

    fun isScrolling(): Boolean {
        return scrollState != 0
    }

    /**
     * Treats "can't scroll further down" as reaching the end of loaded content and loads the next
     * chapter; otherwise it pages down by one list height. The smooth scroll is posted so it runs
     * after the current event and layout finish.
     */
    override fun onBookLoaded() {
        val recyclerView = binding.readerScrollView
        if (!recyclerView.canScrollVertically(1)) {
            loadNextChapter()
        } else {
            post {
                binding.readerScrollView.smoothScrollBy(0, binding.readerScrollView.height)
            }
        }
    }

    override fun onBookScrolled() {
        TouchUtils.cancelTouch(binding.readerScrollView)
    }

    /**
     * Only the first branch works without loading: the chapter is already in the adapter, type is
     * not LOAD_TYPE_0 and ignoreExps is false. A type of LOAD_TYPE_0 or a missing chapter goes to
     * a load through loadChapterWithType, whose result arrives asynchronously in the view model
     * callback.
     */
    fun jumpToChapter(
        chapter: Int,
        type: Int = LOAD_TYPE_3,
        anchor: Int = 0,
        force: Boolean = true,
        smoothScroll: Boolean = true,
        skipAnim: Boolean = false,
        mode: Int = 1,
        ignoreExps: Boolean = false,
        needRefresh: Boolean = true,
    ) {
        var adjustedType = type

        if (!ignoreExps && mAdapter.containsChapter(chapter) && adjustedType != LOAD_TYPE_0) {
            // It scrolls only when the target differs from both the manager's chapter and the
            // first visible chapter, or when an in-chapter anchor is given. Jumping to the chapter
            // already shown at the top with anchor 0 does nothing.
            if ((manager.getChapterNumber() != chapter && getFirstItemChapterNumber() != chapter) || anchor > 0) {
                // The -1 chapter argument keeps scrollToItem from locating again, so the position
                // from locate(chapter, anchor) is used as is, with no pixel offset inside the
                // item.
                scrollAndUpdateInfo(
                    mAdapter.locate(chapter, anchor).getPosition(),
                    chapter,
                    -1,
                    force,
                )
            }
        } else {
            // canAppend is tried before canPrepend; when neither accepts the chapter, the adapter
            // content is replaced (LOAD_TYPE_0).
            if (adjustedType == LOAD_TYPE_3) {
                adjustedType = if (mAdapter.canAppend(chapter)) {
                    LOAD_TYPE_2
                } else if (mAdapter.canPrepend(chapter)) {
                    LOAD_TYPE_1
                } else {
                    LOAD_TYPE_0
                }
            }

            if (adjustedType == LOAD_TYPE_1) {
                // A negative chapter number with a prepend type requests nothing.
                if (chapter >= 0) {
                    loadChapterWithType(
                        chapterNum = chapter,
                        type = adjustedType,
                        chapter = anchor,
                        force = force,
                        smoothScroll = smoothScroll,
                        skipAnim = skipAnim,
                        mode = 1,
                        ignoreExps = needRefresh,
                        needRefresh = true
                    )
                }
            } else {
                loadChapterWithType(chapter, adjustedType, anchor, force, smoothScroll, skipAnim, mode, needRefresh, true)
            }
        }
    }

    /**
     * The loading indicator is shown only when the content will be fetched or replaced. A chapter
     * already in the adapter is just scrolled to, and the neighbours are then preloaded with the
     * target as both the loaded and the current chapter.
     */
    fun jumpToPosition(chapter: Int, type: Int = LOAD_TYPE_3) {
        if (type == LOAD_TYPE_0 || !mAdapter.containsChapter(chapter)) {
            viewModel?.showLoading()
        }
        jumpToChapter(chapter, type, 0, false)
        preloadAdjacent(chapter, chapter, true)
    }

    /**
     * The positional arguments land in loadChapterWithType as anchor 0, force true, smoothScroll =
     * ignoreErrors, skipAnim false, mode 1, ignoreExps true and needRefresh false. So with
     * LOAD_TYPE_1 the chapter is prepended only when ignoreErrors is true, and with LOAD_TYPE_2
     * the scroll after appending happens only then.
     */
    fun preloadChapter(chapter: Int, type: Int = LOAD_TYPE_2, ignoreErrors: Boolean = false) {
        loadChapterWithType(
            chapter, type, 0, true, ignoreErrors,
            false, 1, true, false
        )
    }

    fun requestChapter(chapter: Int, type: Int = 1, needRefresh: Boolean = false, closeRead: Boolean = false) {
        // A chapter that the manager reports as loading is not requested again, so repeated
        // boundary hits do not stack requests.
        if (manager.isChapterLoading(chapter)) {
            return
        }

        val model = viewModel ?: return

        // 构造参数类并设置属性
        val params = PageLoadParams()
        // needRefresh becomes the reload flag and closeRead the silent flag. type is passed both
        // as loadChapter's third argument and to handleChapterLoaded, where it decides how
        // updateChapter is told to apply the result.
        params.setChapterNumber(chapter)
        params.setReload(needRefresh)
        params.setSilent(closeRead)

        // 调用 ViewModel 加载章节
        model.loadChapter(true, params, type) { paragraphs, targetChapter, _ ->
            handleChapterLoaded(
                chapter,
                closeRead,
                needRefresh,
                type,
                paragraphs,
                targetChapter
            )
        }
    }

    fun reloadChapter(chapter: Int, closeRead: Boolean) {
        // With closeRead false, handleChapterLoaded takes its refresh branch, which clears the
        // adapter and reopens the chapter instead of patching it.
        requestChapter(chapter, needRefresh = true, closeRead = closeRead)
    }

    private fun handleChapterLoaded(
        chapterNumber: Int,
        closeRead: Boolean,
        needRefresh: Boolean,
        type: Int,
        paragraphs: List<ParagraphBuf>?,
        targetChapter: Chapter?
    ) {
        // The loading indicator is dismissed only if the loaded chapter is still the manager's
        // current one, so a background load finishing does not hide a spinner shown for another
        // chapter.
        val curChapterNum = manager.getChapterNumber()
        if (chapterNumber == curChapterNum) {
            viewModel?.dismissLoading()
        }

        when {
            // 如果 closeRead 为 false，并且需要刷新
            closeRead.not() && needRefresh -> {
                // The refresh branch discards the paragraphs delivered to this callback: it
                // empties every loaded chapter and lets initChapter load this chapter again from
                // anchor 0. Because the adapter is now empty, jumpToChapter resolves the type
                // again through canAppend and canPrepend.
                mAdapter.clear()
                initChapter(chapterNumber, 0, true)
            }
            // 当前章节的段落不为空时
            !paragraphs.isNullOrEmpty() -> {
                // The last argument is true for every type except 1. When paragraphs are null or
                // empty and no refresh was asked for, the adapter is left unchanged.
                mAdapter.updateChapter(
                    chapterNumber,
                    paragraphs,
                    targetChapter,
                    type != 1
                )
            }
        }

        // Runs for every result, after the adapter change, using the manager's current chapter
        // rather than the one just loaded.
        viewModel?.handleNextChapter(manager.getChapterNumber())
    }

    fun reComposeCurrent(autoPadding: Boolean = true) {
        try {
            val layoutManager = binding.readerScrollView.layoutManager
            if (layoutManager == null || layoutManager !is LinearLayoutManager) {
                Logger.e(
                    TAG3,
                    "LayoutManager is null or not LinearLayoutManager, skipping reComposeCurrent"
                )
                return
            }

            // The position, its view and the located position are captured before resetState,
            // because the reload below replaces the adapter content.
            val position = layoutManager.findFirstVisibleItemPosition()
            val firstItemView = layoutManager.findViewByPosition(position)
            val setUptr = mAdapter.locateItem(position).getPosition()
            val curChapterNumber = manager.getChapterNumber()

            manager.resetState()
            // LOAD_TYPE_0 skips the already-loaded check and replaces the adapter with the current
            // chapter; smoothScroll false makes the load silent.
            jumpToChapter(curChapterNumber, LOAD_TYPE_0, -1, false, false)

            // With chapter -1, scrollToItem goes straight to setUptr instead of locating an
            // anchor.
            scrollAndUpdateInfo(setUptr, curChapterNumber, -1, false)

            if (autoPadding) {
                // Restores the pixel offset of the old first item. If its top was -120, scrollBy(0
                // - (-120)) scrolls 120 px down, hiding the same 120 px of that item again.
                val top = firstItemView?.top ?: 0
                scrollByOffset(getVerticalHeaderHeight() - top, false)
            }

            preloadAdjacent(curChapterNumber, curChapterNumber, true)
        } catch (e: Throwable) {
            // Any failure in the relayout is printed and swallowed, so callers such as
            // onPageSettled and relayout get no error.
            e.printStackTrace()
        }
    }

    fun onPageReady(closeRead: Boolean) {
        mAdapter.notifyDataSetChanged()
    }

    fun scrollByOffset(offset: Int, smoothScroll: Boolean = true) {
        if (smoothScroll) {
            binding.readerScrollView.smoothScrollBy(0, offset)
        } else {
            binding.readerScrollView.scrollBy(0, offset)
        }

        // Scheduled after either kind of scroll so the chapter under the centre is evaluated again
        // once the list has moved.
        updateChapterInfoDelayed()
    }

    private fun scrollToItem(offset: Int, chapterNumber: Int, chapter: Int, smoothScroll: Boolean = true) {
        // Here offset is an adapter position and chapter is an anchor inside chapterNumber. A
        // positive anchor is located in the adapter, giving a position (raised to at least 1) and
        // a pixel offset inside that item.
        var anchorChecked = offset
        var anchorOffset = 0

        if (chapter > 0) {
            val pos = mAdapter.locate(chapterNumber, chapter)
            anchorOffset = pos.getOffset()
            anchorChecked = max(pos.getPosition(), 1)
        }

        // Smooth scrolling is used only when the target is within 20 items of the last visible
        // one. For example, last visible 40 and target 300 jump straight there, avoiding a long
        // animated scroll through laid-out items.
        if (abs(mLayoutManager.findLastVisibleItemPosition() - anchorChecked) <= 20 && smoothScroll) {
            binding.readerScrollView.smoothScrollToPosition(anchorChecked)
        } else {
            binding.readerScrollView.scrollToPosition(anchorChecked)
            // The negative offset puts the item's top that many pixels above the list's top. An
            // anchor offset of 250 therefore shows the anchor line at the top edge rather than the
            // item's first line.
            mLayoutManager.scrollToPositionWithOffset(anchorChecked, -anchorOffset)
        }
    }

    private fun scrollAndUpdateInfo(
        offset: Int,
        chapterNumber: Int,
        chapter: Int,
        smoothScroll: Boolean = true,
        closeRead: Boolean = false
    ) {
        // closeRead is passed as isDelay; when it is true and the chapter changes,
        // updateChapterInfoDelayed skips its preloadAdjacent call.
        scrollToItem(offset, chapterNumber, chapter, smoothScroll)
        updateChapterInfoDelayed(closeRead)
    }

    /**
     * 安全地延迟执行 notifyItemRangeChanged，避免在 RecyclerView 计算布局时调用
     * @param startPosition 起始位置
     * @param itemCount 项目数量
     * @param payload 可选的负载对象
     */
    private fun notifyItemRangeChangedDelayed(startPosition: Int, itemCount: Int, payload: Any? = null) {
        // Notifying the adapter while the list computes its layout raises IllegalStateException,
        // so the call is reposted until the layout pass is over. After that it runs 50 ms later,
        // with one retry 100 ms after a failure; a second failure is only logged.
        if (binding.readerScrollView.isComputingLayout) {
            Logger.i(TAG3, "RecyclerView正在计算布局，延迟执行notifyItemRangeChanged")
            post {
                notifyItemRangeChangedDelayed(startPosition, itemCount, payload)
            }
            return
        }

        postDelayed({
            try {
                if (payload != null) {
                    mAdapter.notifyItemRangeChanged(startPosition, itemCount, payload)
                } else {
                    mAdapter.notifyItemRangeChanged(startPosition, itemCount)
                }
            } catch (e: IllegalStateException) {
                Logger.e(TAG3, "notifyItemRangeChanged执行失败，将重试: ${e.message}")
                // 如果失败，再次延迟重试
                postDelayed({
                    try {
                        if (payload != null) {
                            mAdapter.notifyItemRangeChanged(startPosition, itemCount, payload)
                        } else {
                            mAdapter.notifyItemRangeChanged(startPosition, itemCount)
                        }
                    } catch (e2: Exception) {
                        Logger.e(TAG3, "notifyItemRangeChanged重试失败: ${e2.message}")
                    }
                }, 100)
            }
        }, 50)
    }

    fun notifyVisibleItemsChanged(index: Int) {
        // Widens the visible range by two items on each side: first 10 and last 15 give start 8
        // and count 15 + 2 - 8 + 1 = 10, covering 8 through 17. The payload 1 is handed to
        // notifyItemRangeChanged so bound items can take a partial rebind.
        val start = mLayoutManager.findFirstVisibleItemPosition() - 2
        notifyItemRangeChangedDelayed(start, mLayoutManager.findLastVisibleItemPosition() + 2 - start + 1, 1)
    }

    private fun updateChapterInfoDelayed(isDelay: Boolean = false, delayMillis: Long = 100) {
        // The whole body runs later on the UI thread, so it sees the list after pending scrolls
        // and layouts. Failures are printed and swallowed.
        postDelayed({
            try {
                // 确保LayoutManager不为null且已正确初始化
                val layoutManager = binding.readerScrollView.layoutManager
                if (layoutManager == null || layoutManager !is LinearLayoutManager) {
                    Logger.e(
                        TAG3,
                        "LayoutManager is null or not LinearLayoutManager, skipping updateChapterInfo"
                    )
                    return@postDelayed
                }

                val pos = layoutManager.findFirstVisibleItemPosition()
                val centerX = binding.readerScrollView.width / 2f
                val centerY = binding.readerScrollView.height / 2f
                // The chapter is decided by the item under the list's centre, not by the first
                // visible item; pos is used only in the log line.
                val child = binding.readerScrollView.findChildViewUnder(centerX, centerY)
                if (child != null) {
                    val position = binding.readerScrollView.getChildAdapterPosition(child)
                    val buf = mAdapter.getParagraph(position)
                    val book = manager.getBookId()

                    val chapterNumber = buf.getChapterNumber()

                    // Everything below up to saveProgress runs only when the centre item's chapter
                    // differs from the manager's current one.
                    if (manager.getChapterNumber() != chapterNumber) {
                        hasExposure = false
                        val chapter = chapterDataSource.findChapter(book, chapterNumber)

                        // 检测当前章节是否为收费章节，如果是则禁用滑动功能
                        if (manager.isPaidLockEnabled()) {
                            val isPaidChapter = manager.isPaidChapter(chapterNumber)
                            if (isPaidChapter) {
                                binding.readerScrollView.enableScroll = false
                                binding.readerScrollView.stopNestedScroll()
                                Logger.i(
                                    TAG3,
                                    "检测到收费章节 $chapterNumber，禁用滑动功能，滑动时将唤起菜单"
                                )

                                // 将收费章节的首个条目滚动到首屏
                                post {
                                    jumpToChapterStatic(chapterNumber)
                                }
                            } else {
                                binding.readerScrollView.enableScroll = true
                                Logger.i(TAG3, "当前章节 $chapterNumber 非收费章节，启用滑动功能")
                            }
                        }

                        // Independent of the paid lock, this stops a running fling when the
                        // manager asks to stop at locked chapters and the repository row says the
                        // chapter cannot be read.
                        if (manager.shouldStopAtLockedChapter() && chapter != null && !chapter.canRead()) {
                            binding.readerScrollView.stopScroll()
                        }

                        // page is filled with the manager's chapter before loadChapterSection and
                        // next with the chapter under the centre, so onChapterChanged is given the
                        // old and the new chapter.
                        val page = PageProgress(0)
                        page.setChapterIndex(manager.getChapterNumber())
                        val next = PageProgress(0)
                        next.setChapterIndex(chapterNumber)
                        // When the repository has no row for the chapter, the view model's
                        // getChapterOrEmpty result is passed instead.
                        if (chapter == null) {
                            manager.loadChapterSection(viewModel?.getChapterOrEmpty(chapterNumber))
                        } else {
                            manager.loadChapterSection(chapter)
                        }
                        try {
                            // 目标章节仍是占位内容且已可读时，重新请求该章节
                            val loadChapterNumber = next.getChapterIndex()
                            // If the chapter has no pages in the adapter the !! throws, and an
                            // empty paragraph list makes [0] throw. Both are caught below, so
                            // nothing is requested in those cases.
                            val pages = mAdapter.getChapterPages(loadChapterNumber)
                            val text = pages!!.getParagraphs()[0]
                            if (text.isPlaceholder()) {
                                val chapter1 = manager.findChapter(loadChapterNumber)
                                if (chapter1 != null && chapter1.canRead()) {
                                    binding.readerScrollView.stopScroll()
                                    manager.resetChapter(loadChapterNumber)
                                    requestChapter(loadChapterNumber)
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        val activity = getIReaderActivity()
                        activity?.onChapterChanged(page, next)
                        Log.d("llxxx", "当前可见item = $pos 所属章节 - ${buf.getChapterNumber()}")

                        // isDelay is true only when scrollAndUpdateInfo was called with closeRead;
                        // then the neighbours are not preloaded on this change.
                        if (!isDelay) {
                            preloadAdjacent(chapterNumber, manager.getChapterNumber(), true)
                        }
                    } else {
                        // When the chapter did not change, the checks run in this order. A null
                        // chapter matches neither == false nor == true, so a missing current or
                        // next chapter falls through to the preload branch, and addSusChapter is
                        // skipped for it.
                        if (manager.getCurrentChapter()?.canRead() == false) {
                            // 当前章节不可读，显示解锁对话框
                            viewModel?.showUnlockDialog(manager.getChapterNumber(), true)
                        } else if (manager.findChapter(manager.getChapterNumber() + 1)?.canRead() == false) {
                            // 下一章节不可读，处理下一章节逻辑
                            viewModel?.handleNextChapter(manager.getChapterNumber())
                        } else {
                            // 当前和下一章节都可读，执行预加载
                            if (manager.getCurrentChapter()?.canRead() == true) {
                                viewModel?.addSusChapter(manager.getChapterNumber())
                            }
                            if (manager.findChapter(manager.getChapterNumber() + 1)?.canRead() == true) {
                                viewModel?.addSusChapter(manager.getChapterNumber() + 1)
                            }

                            preloadAdjacent(manager.getChapterNumber(), manager.getChapterNumber(), false)
                        }
                    }

                    // Progress is saved only when an item was found under the centre, while the
                    // scroll offset below is stored even when none was.
                    manager.saveProgress()
                }

                manager.setScrollOffset(binding.readerScrollView.computeVerticalScrollOffset())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }, delayMillis)
    }

    /**
     * 将收费章节的首个条目滚动到首屏
     * @param chapterNumber 收费章节编号
     */
    private fun jumpToChapterStatic(chapterNumber: Int) {
        // Called from a posted block. A negative located position is skipped, and any throw from
        // locate is printed and swallowed.
        try {
            val pos = mAdapter.locate(chapterNumber, 0)
            if (pos.getPosition() >= 0) {
                mLayoutManager.scrollToPositionWithOffset(pos.getPosition(), 0)
                Logger.i(TAG3, "收费章节 $chapterNumber 位置矫正到首屏，position=${pos.getPosition()}")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun onChildAttached(child: View, position: Int) {
        // 当第一个item添加进RecyclerView时，移除header占位。
        if (position == 0 && mAdapter.getFirstItem().getChapterNumber() == 0) {
            setPaddingForHeader(false)
        }
        checkChapterBoundary(position)
    }

    private fun onChildDetached(child: View, position: Int) {
        // 当RecyclerView第一个item被移除时，重新添加header占位。
        if (position == 0) {
            setPaddingForHeader(true)
        }
    }

    /**
     * 上下边界添加空占位
     */
    private fun setPaddingForHeader(needPadding: Boolean) {
        // Both heights are 0, so either branch leaves the list with zero padding.
        if (needPadding) {
            binding.readerScrollView.setPadding(0, getVerticalHeaderHeight(), 0, getVerticalFooterHeight())
        } else {
            binding.readerScrollView.setPadding(0, 0, 0, 0)
        }
    }

    fun loadChapterWithType(
        chapterNum: Int,
        type: Int = LOAD_TYPE_0,
        chapter: Int = 0,
        force: Boolean = true,
        smoothScroll: Boolean = true,
        skipAnim: Boolean = false,
        mode: Int = 1,
        ignoreExps: Boolean = true,
        needRefresh: Boolean = true,
    ) {
        // Loading is asynchronous: everything in the callback below runs when the view model
        // delivers the chapter, and most branches post again so adapter changes happen outside the
        // delivering call.
        Logger.i(TAG3, "loadChapter start type: $type, chapterNum: $chapterNum")

        // 如果 type 等于 4，则不继续处理
        if (type == LOAD_TYPE_4) return

        // 获取 ViewModel
        val model = viewModel ?: return

        // 构建参数对象
        val params = PageLoadParams().apply {
            // smoothScroll is inverted into the silent flag, so a non-smooth load is a silent one.
            setChapterNumber(chapterNum)
            setSilent(smoothScroll.not())
            setIgnoreExps(ignoreExps)
            setNeedRefresh(needRefresh)
        }

        // 调用 ViewModel 加载章节
        model.loadChapter(true, params, mode) { paragraphs, chapterData, _ ->
            Logger.i(TAG3, "loadChapter end type: $type, chapterNum: $chapterNum")

            // 关闭加载状态
            viewModel?.dismissLoading()

            // Read before the posted append runs, so in type 2 it equals the adapter position
            // where the appended chapter's first item lands, which is where the list scrolls.
            val itemCount = mAdapter.itemCount

            // 根据 type 类型进行操作
            when (type) {
                1 -> {
                    // A prepend happens only when smoothScroll is true; otherwise this type loads
                    // but leaves the adapter untouched.
                    if (smoothScroll) {
                        post {
                            mAdapter.prependChapter(chapterNum, paragraphs, chapterData)
                            // pos is the count of prepended paragraphs. When the adapter adds one
                            // item per paragraph, position pos is where the former first item now
                            // sits, so the reader stays on the same text; for an unreadable
                            // chapter the list goes to 0, its start, instead.
                            val pos = paragraphs?.size ?: 0
                            val offset =
                                if (chapterData != null && chapterData.canRead()
                                        .not()
                            ) 0 else pos
                            scrollAndUpdateInfo(offset, chapterNum, chapter, false)
                        }
                    }

                }
                2 -> {
                    post {
                        mAdapter.appendChapter(chapterNum, paragraphs, chapterData)
                        // Scrolling follows an append only when there were paragraphs, the adapter
                        // was not empty before, and smoothScroll is true. force is passed on as
                        // scrollAndUpdateInfo's smoothScroll.
                        if (paragraphs != null && itemCount != 0 && smoothScroll) {
                            scrollAndUpdateInfo(itemCount, chapterNum, chapter, force)
                        }

                        // skipAnim suppresses the follow-up preload, as does the manager's preload
                        // block for this chapter.
                        if (skipAnim.not() && !manager.isPreloadBlocked(chapterNum)) {
                            preloadAdjacent(chapterNum, manager.getChapterNumber(), true)
                        }
                    }
                }
                5 -> {
                    post {
                        mAdapter.appendChapter(chapterNum, paragraphs, chapterData)
                    }
                }
                6 -> {
                    post {
                        // Only an unreadable chapter is appended here, as a locked entry.
                        if (chapterData != null && !chapterData.canRead()) {
                            mAdapter.appendLockedChapter(chapterNum, paragraphs, chapterData)
                        }

                        // 下一章未加载且已缓存时预加载
                        val nextChapterNum = manager.getChapterNumber() + 1
                        // The next chapter after the manager's current one is preloaded only if
                        // the adapter lacks it, the chapter map knows it and its file exists.
                        if (!mAdapter.containsChapter(nextChapterNum) && manager.getChapterMap()
                                ?.containsKey(nextChapterNum) == true
                            && manager.hasChapterFile(nextChapterNum)
                        ) {
                            preloadChapter(nextChapterNum, LOAD_TYPE_2)
                        }
                    }
                }
                7 -> {
                }
                else -> {
                    // Not posted: the adapter content is replaced inside the callback, then the
                    // list goes to position 0 or to the anchor. skipAnim is passed as closeRead,
                    // which becomes isDelay.
                    mAdapter.setChapter(chapterNum, paragraphs, chapterData)
                    scrollAndUpdateInfo(0, chapterNum, chapter, force, skipAnim)
                }
            }
        }
    }

    fun preloadAdjacent(chapterNum: Int, currentChapter: Int, force: Boolean = true) {
        // Nothing is preloaded while the manager's current chapter has no file; this early return
        // also leaves skipNextLoad unchanged.
        if (!manager.hasChapterFile(manager.getChapterNumber())) {
            Logger.i(TAG3, "Crt chapter not file, cache interrupt.")
            return
        }
        val nextChapterNum = chapterNum + 1
        // With force and no paid lock, a locked previous chapter that has a file but is not in the
        // adapter is loaded as LOAD_TYPE_6 (appended as a locked entry), and nothing else is
        // preloaded in this call.
        if (force && !manager.isPaidLockEnabled()) {
            val prevChapterNum = currentChapter - 1
            if (!mAdapter.containsChapter(prevChapterNum) && manager.hasChapterFile(prevChapterNum)) {
                val prevChapter = manager.findChapter(prevChapterNum)
                if (prevChapter != null && !prevChapter.canRead()) {
                    preloadChapter(prevChapterNum, LOAD_TYPE_6)
                    skipNextLoad = false
                    return
                }
            }
        }
        if (force) {
            // With force, a locked previous chapter known to the chapter map but without a file is
            // also loaded as LOAD_TYPE_6, and the call ends there.
            val chapterMap = manager.getChapterMap()
            if (chapterMap != null && chapterMap.containsKey(currentChapter - 1)) {
                val prevChapter = manager.getChapterMap()?.get(currentChapter - 1)
                if (prevChapter != null && !prevChapter.canRead()) {
                    val prevChapterNum = currentChapter - 1
                    if (!manager.hasChapterFile(prevChapterNum)) {
                        preloadChapter(prevChapterNum, LOAD_TYPE_6)
                        skipNextLoad = false
                        return
                    }
                }
            }
        }
        val previousChapter = manager.getPreviousChapter()
        // A readable previous chapter without a file is fetched as LOAD_TYPE_6, with skipNextLoad
        // as its ignoreErrors; it passes true only on the first such call.
        if (previousChapter != null && previousChapter.canRead() && manager.getChapterNumber() > 1 && force
            && !manager.hasChapterFile(manager.getChapterNumber() - 1)
        ) {
            preloadChapter(manager.getChapterNumber() - 1, LOAD_TYPE_6, skipNextLoad)
        } else {
            val previousChapter1 = manager.getPreviousChapter()
            // Next-chapter preloading happens only when at least one of these fails, that is,
            // unless the list is at item 0 with a readable previous chapter that has a file and is
            // not loaded. In that state this call preloads nothing.
            if (previousChapter1 == null || !previousChapter1.canRead() || manager.getChapterNumber() <= 1 || !force
                || mLayoutManager.findFirstVisibleItemPosition() != 0
                || !manager.hasChapterFile(manager.getChapterNumber() - 1)
                || mAdapter.containsChapter(manager.getChapterNumber() - 1)
            ) {
                // Walks forward to the first chapter not in the adapter within the manager's
                // preload end. With chapterNum 5 and end 7, chapter 6 already loaded makes it
                // recurse with 6 and then preload 7. The recursion stops because chapterNum grows
                // by one each step until it passes the end.
                if (nextChapterNum <= manager.getPreloadEndChapter(currentChapter)) {
                    if (!mAdapter.containsChapter(nextChapterNum)) {
                        preloadChapter(nextChapterNum)
                    } else {
                        preloadAdjacent(nextChapterNum, currentChapter, force)
                    }
                } else {
                    // Past the preload end it asks the view model to download the manager's next
                    // download chapter, unless that chapter is already loading.
                    val downloadChapter = manager.getNextDownloadChapter()
                    if (!manager.isChapterLoading(downloadChapter)) {
                        viewModel?.downloadChapter(downloadChapter)
                    }
                }
            }
        }
        skipNextLoad = false
    }

    fun initChapter(chapterNumber: Int, anchor: Int, force: Boolean = false, mode: Int = 1) {
        // Runs only on the first call unless force is true, so later calls for the same view do
        // nothing.
        if (!isInit || force) {
            initViewIfNeeded(chapterNumber)
            manager.setPageOffset(0)
            if (manager.isPaidLockEnabled()) {
                if (manager.isPaidChapter(chapterNumber)) {
                    binding.readerScrollView.enableScroll = false
                    Logger.i(
                        TAG3,
                        "初始化时检测到收费章节 $chapterNumber，禁用滑动功能，滑动时将唤起菜单"
                    )
                } else {
                    binding.readerScrollView.enableScroll = true
                    Logger.i(TAG3, "初始化时当前章节 $chapterNumber 非收费章节，启用滑动功能")
                }
            }
            // Uses the default LOAD_TYPE_3, so a chapter already in the adapter is scrolled to and
            // any other is appended, prepended or replaces the content.
            jumpToChapter(chapterNumber, anchor = anchor, force = false, mode = mode)
        }
    }

    private fun scheduleLayoutPadding() {
        // Before initView this does nothing. Afterwards, each size change attaches the reader
        // activity to the shared paint and resets the header padding 300 ms later.
        if (isInit) {
            readerConfig.attachActivity(getReaderActivity())
            postDelayed({
                setPaddingForHeader(true)
            }, 300)
        }
    }

    private fun loadNextChapter(anchor: Boolean = true, type: Int = 2, smoothScroll: Boolean = true) {
        // With anchor true, the next chapter is counted from the last visible item's chapter;
        // otherwise from the manager's current chapter.
        val current = if (anchor) getLastItemChapterNumber() else manager.getChapterNumber()
        // 当前章可读而下一章未解锁时，停在当前章末尾，不再加载下一章
        if (manager.isPaidLockEnabled()) {
            val curChapter = manager.findChapter(manager.getChapterNumber())
            val nextChapter = manager.findChapter(manager.getChapterNumber() + 1)
            if (curChapter != null && curChapter.canRead() && nextChapter != null && !nextChapter.canRead()) {
                val anchorPos = mAdapter.getChapterEndPosition(manager.getChapterNumber())
                if (anchorPos >= 0) {
                    Logger.i(TAG3, "loadNext blocked at free->paid boundary, anchor to end of ${manager.getChapterNumber()}")
                    mLayoutManager.scrollToPositionWithOffset(anchorPos, 0)
                    binding.readerScrollView.stopScroll()
                    binding.readerScrollView.enableScroll = false
                }
                return
            }
        }

        // At the manager's last chapter the end-of-book handling runs instead of a load.
        if (manager.getLastChapterNumber() == current) {
            handleReadingEnd()
        } else {
            // -1 means no anchor inside the chapter, and the anchor flag is passed on as force.
            jumpToChapter(current + 1, type, -1, anchor, smoothScroll)
        }
    }

    private fun loadPreviousChapter(anchor: Boolean = true, type: Int = 1, smoothScroll: Boolean = true, showFirstToast: Boolean = false) {
        val curFirstItemChapPos = if (anchor) getFirstItemChapterNumber() else manager.getChapterNumber()

        // Chapters at or below 1 are not stepped back from; the toast is shown only when the
        // caller asks for it.
        if (curFirstItemChapPos > 1) {
            jumpToChapter(curFirstItemChapPos - 1, type, -1, anchor, smoothScroll)
        } else if (showFirstToast) {
            showFirstPageToast()
        }
    }

    fun onChapterLoadFailed() {
        val section = manager.getSection(manager.getChapterNumber())
        // For example, three failures in a row with load state 1 give counts 1 and 2 (the next
        // chapter is loaded), then 3 (it stops). Any other state resets the run to 0.
        if (section != null && section.getLoadState() == 1) {
            errorChapterCount++
        } else {
            errorChapterCount = 0
        }
        if (errorChapterCount < 3) {
            loadNextChapter(true)
        }
    }

    private fun handleReadingEnd() {
        // With a chapter-end page, the reading timer is stopped before that activity opens;
        // without one, a toast is shown.
        if (manager.hasChapterEndPage()) {
            getReaderActivity()?.readingSplitTimeManager?.stop()
            ChapterEndActivity.start(getReaderActivity())
        } else {
            ToastUtils.showToast(MyApp.instance.currentActivity, R.string.reader_flip_end)
        }

    }

    private fun showFirstPageToast() {
        ToastUtils.showToast(MyApp.instance.currentActivity, R.string.reader_flip_first)
    }

    private fun initView() {
        // Integer lines per screen; the division is done on the paint's values before conversion
        // to Int.
        scrLineCount = (readerConfig.getContentHeight() / readerConfig.getLineHeight()).toInt()
        // isInit is still false on the first call, so this only repaints the background and does
        // not touch the adapter.
        refreshAdapterIfInit()

        val recyclerView = binding.readerScrollView
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter

        ReaderPagerSnapHelper(recyclerView, mAdapter).attachToRecyclerView(recyclerView)

        // Removing the item animator means appended or prepended chapters and payload rebinds show
        // without RecyclerView's default animations.
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Logger.d(TAG3, "newState = $newState")
                // Stored for isScrolling.
                this@BookVerticalView.scrollState = newState
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        FloatRechargeManager.setScrolling(true)
                    }
                    // On idle, the chapter under the centre is evaluated again after the default
                    // 100 ms with preloading allowed. Then the chapter-end exposure is reported
                    // once per stay near the end.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        updateChapterInfoDelayed(false)
                        val isChapterEnd = isNearChapterEnd()
                        if (isChapterEnd) {
                            if (!hasExposure) {
                                BehaviorLocalManager.singleton().chapterEndExposure()
                                // 北斗章末结束埋点
                                BDBehaviorUtils.bookReadChapterCompleted(BookBehavior())
                                hasExposure = true
                                Logger.i(TAG3, "Vertical is chapter end valid exposure.")
                            }
                        } else {
                            hasExposure = false
                        }
                        Logger.i(TAG3, "Vertical is chapter end: $isChapterEnd")
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 仅在向下滚动且开启付费锁定时执行以下逻辑
                if (dy > 0 && manager.isPaidLockEnabled()) {
                    // 获取当前RecyclerView中心位置（当前屏幕显示章节）
                    val centerX = binding.readerScrollView.width / 2f
                    val centerY = binding.readerScrollView.height / 2f
                    val centerChild = binding.readerScrollView.findChildViewUnder(centerX, centerY) ?: return
                    val centerPosition = binding.readerScrollView.getChildAdapterPosition(centerChild)
                    if (centerPosition == RecyclerView.NO_POSITION) return
                    try {
                        val centerChapter = mAdapter.getParagraph(centerPosition).getChapterNumber()

                        // 当前阅读章（manager的当前章）
                        val curChapterNum = manager.getChapterNumber()
                        val curChapter = manager.findChapter(curChapterNum)
                        val nextChapterNum = curChapterNum + 1
                        val nextChapter = manager.findChapter(nextChapterNum)

                        // 情况A：当前章可读、下一章未解锁且已接近章末，视口中出现下一章解锁面板时锁定滚动
                        if (curChapter != null && curChapter.canRead() && nextChapter != null && !nextChapter.canRead()
                            && isNearChapterEnd()
                        ) {
                            // Case A disables scrolling without moving the list once any visible
                            // item is the next chapter's unlock panel.
                            val first = mLayoutManager.findFirstVisibleItemPosition()
                            val last = mLayoutManager.findLastVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                                for (pos in first..last) {
                                    val buf = mAdapter.getParagraph(pos)
                                    // 14 为解锁面板条目
                                    if (buf.getChapterNumber() == nextChapterNum && buf.getType() == 14) {
                                        Logger.i(TAG3, "onScrolled boundary hit with unlock panel visible: cur=$curChapterNum -> nextPaid")
                                        binding.readerScrollView.stopScroll()
                                        binding.readerScrollView.enableScroll = false
                                        break
                                    }
                                }
                            }
                        }

                        // 情况B：中心章节正是未解锁的下一章，且其解锁面板完全可见时，定位到该章首并锁定
                        if (centerChapter == nextChapterNum && nextChapter != null && !nextChapter.canRead()) {
                            val first = mLayoutManager.findFirstVisibleItemPosition()
                            val last = mLayoutManager.findLastVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                                for (pos in first..last) {
                                    val buf = mAdapter.getParagraph(pos)
                                    if (buf.getChapterNumber() == nextChapterNum && buf.getType() == 14) {
                                        val unlockPanelView = mLayoutManager.findViewByPosition(pos)
                                        if (unlockPanelView != null) {
                                            // Window coordinates are compared so the panel and the
                                            // list share one frame; the panel counts only when it
                                            // lies entirely inside the list's bounds.
                                            val viewTop = IntArray(2).also { unlockPanelView.getLocationInWindow(it) }[1]
                                            val viewBottom = viewTop + unlockPanelView.height

                                            val recyclerViewTop = IntArray(2).also { binding.readerScrollView.getLocationInWindow(it) }[1]
                                            val recyclerViewBottom = recyclerViewTop + binding.readerScrollView.height

                                            if (viewTop >= recyclerViewTop && viewBottom <= recyclerViewBottom) {
                                                Logger.i(TAG3, "onScrolled center is first paid chapter with unlock panel fully visible: cur=$curChapterNum => $nextChapterNum")
                                                val targetPos = mAdapter.locate(nextChapterNum, 0).getPosition()
                                                if (targetPos >= 0) {
                                                    mLayoutManager.scrollToPositionWithOffset(targetPos, 0)
                                                    binding.readerScrollView.stopScroll()
                                                    binding.readerScrollView.enableScroll = false
                                                }
                                            }
                                        }
                                        // Only the first unlock panel of the next chapter is
                                        // examined.
                                        break
                                    }
                                }
                            }
                        }

                        // 情况C：下一付费章出现在视口中（首个条目不是解锁面板，或解锁面板完全可见）时，锁定并滚到当前章末
                        if (nextChapter != null && !nextChapter.canRead()) {
                            val first = mLayoutManager.findFirstVisibleItemPosition()
                            val last = mLayoutManager.findLastVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
                                var nextVisible = false
                                var hasUnlockPanel = false
                                var nextFullyVisible = false
                                // Stops at the first visible item of any later chapter, so only
                                // that item's type decides whether an unlock panel is present.
                                // With no panel, any later chapter in view triggers the pull-back.
                                for (pos in first..last) {
                                    if (mAdapter.getParagraph(pos).getChapterNumber() >= nextChapterNum) {
                                        nextVisible = true
                                        if (mAdapter.getParagraph(pos).getType() == 14) {
                                            hasUnlockPanel = true
                                            val nextPanel = mLayoutManager.findViewByPosition(pos)
                                            if (nextPanel != null) {
                                                val viewTop = IntArray(2).also { nextPanel.getLocationInWindow(it) }[1]
                                                val viewBottom = viewTop + nextPanel.height
                                                val recTop = IntArray(2).also { binding.readerScrollView.getLocationInWindow(it) }[1]
                                                val recBottom = recTop + binding.readerScrollView.height
                                                nextFullyVisible = viewTop >= recTop && viewBottom <= recBottom
                                            }
                                        }
                                        break
                                    }
                                }
                                if (nextVisible && (!hasUnlockPanel || nextFullyVisible)) {
                                    Logger.i(TAG3, "onScrolled paidVisible in viewport: cur=$curChapterNum, unlockPanelFullyVisible=$nextFullyVisible")
                                    val targetPos = mAdapter.getChapterEndPosition(curChapterNum)
                                    if (targetPos >= 0) {
                                        mLayoutManager.scrollToPositionWithOffset(targetPos, 0)
                                        binding.readerScrollView.stopScroll()
                                        binding.readerScrollView.enableScroll = false
                                    }
                                }
                            }
                        }

                        // 视口边界校验：视口中存在“可读章且下一章未解锁”时，若下一章解锁面板完全可见，则回滚到该可读章末尾并禁用滚动
                        try {
                            val first = mLayoutManager.findFirstVisibleItemPosition()
                            val last = mLayoutManager.findLastVisibleItemPosition()
                            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && last >= first) {
                                // Finds the first visible chapter that is readable while the
                                // chapter after it is locked. Its chapter number k must be at
                                // least 0 to count.
                                var freeK = -1
                                for (pos in first..last) {
                                    val k = mAdapter.getParagraph(pos).getChapterNumber()
                                    val curF = manager.findChapter(k)
                                    val nextF = manager.findChapter(k + 1)
                                    if (curF != null && curF.canRead() && nextF != null && !nextF.canRead()) {
                                        freeK = k
                                        break
                                    }
                                }
                                if (freeK >= 0) {
                                    var paidVisibleWithPanel = false
                                    // As above, only the first visible item of a later chapter is
                                    // looked at; the pull-back happens when that item is a fully
                                    // visible unlock panel.
                                    for (pos in first..last) {
                                        if (mAdapter.getParagraph(pos).getChapterNumber() >= freeK + 1) {
                                            if (mAdapter.getParagraph(pos).getType() == 14) {
                                                val nextPanel = mLayoutManager.findViewByPosition(pos)
                                                if (nextPanel != null) {
                                                    val viewTop = IntArray(2).also { nextPanel.getLocationInWindow(it) }[1]
                                                    val viewBottom = viewTop + nextPanel.height
                                                    val recTop = IntArray(2).also { binding.readerScrollView.getLocationInWindow(it) }[1]
                                                    val recBottom = recTop + binding.readerScrollView.height
                                                    paidVisibleWithPanel = viewTop >= recTop && viewBottom <= recBottom
                                                }
                                            }
                                            break
                                        }
                                    }
                                    if (paidVisibleWithPanel) {
                                        Logger.i(TAG3, "onScrolled viewport boundary violated: free=$freeK, unlock panel fully visible, rollback")
                                        val targetPos = mAdapter.getChapterEndPosition(freeK)
                                        if (targetPos >= 0) {
                                            mLayoutManager.scrollToPositionWithOffset(targetPos, 0)
                                            binding.readerScrollView.stopScroll()
                                            binding.readerScrollView.enableScroll = false
                                        }
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }

                        // 视口首尾分属两个不同的未解锁章节时，禁用滚动并回到首个章节章首
                        val first = mLayoutManager.findFirstVisibleItemPosition()
                        val last = mLayoutManager.findLastVisibleItemPosition()
                        // A viewport whose top and bottom items belong to two different unreadable
                        // chapters is pulled back to the start of the upper one.
                        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && last >= first) {
                            val firstChapterNum = mAdapter.getParagraph(first).getChapterNumber()
                            val lastChapterNum = mAdapter.getParagraph(last).getChapterNumber()
                            if (firstChapterNum != lastChapterNum) {
                                val firstChapter = manager.findChapter(firstChapterNum)
                                val lastChapter = manager.findChapter(lastChapterNum)
                                if (firstChapter != null && !firstChapter.canRead()
                                    && lastChapter != null && !lastChapter.canRead()
                                ) {
                                    binding.readerScrollView.enableScroll = false
                                    binding.readerScrollView.stopScroll()
                                    val targetPos = mAdapter.locate(firstChapterNum, 0).getPosition()
                                    if (targetPos >= 0) {
                                        mLayoutManager.scrollToPositionWithOffset(targetPos, 0)
                                    }
                                }
                            }
                        }

                        // 若用户越过两个及以上章节且下一章未解锁，统一回滚
                        if (centerChapter >= curChapterNum + 2) {
                            val lockChapter = manager.findChapter(nextChapterNum)
                            if (lockChapter != null && !lockChapter.canRead()) {
                                Logger.i(TAG3, "onScrolled jump beyond two chapters: center=$centerChapter, cur=$curChapterNum, rollback to $nextChapterNum")
                                val targetPos = mAdapter.locate(nextChapterNum, 0).getPosition()
                                if (targetPos >= 0) {
                                    mLayoutManager.scrollToPositionWithOffset(targetPos, 0)
                                    binding.readerScrollView.stopScroll()
                                    binding.readerScrollView.enableScroll = false
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        })
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Layout positions are used, which match adapter positions only once pending
                // adapter changes have been laid out.
                val childPosition = recyclerView.getChildLayoutPosition(view)
                onChildAttached(view, childPosition)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                val childPosition = recyclerView.getChildLayoutPosition(view)
                onChildDetached(view, childPosition)
            }
        })
        // These callbacks come from ReaderRecyclerView. Loading backwards shows the first-page
        // toast when there is no earlier chapter.
        recyclerView.setLoadListener(object : ReaderRecyclerView.LoadListener {
            override fun onLoadPrev() {
                loadPreviousChapter(showFirstToast = true)
            }

            override fun onLoadNext() {
                loadNextChapter()
            }
        })
        // Set last, after the adapter, listeners and snap helper are in place, so isInit-gated
        // code never runs against a half-set-up list.
        isInit = true
    }

    fun checkChapterBoundary(position: Int) {
        val chapterItemCount = mAdapter.getChapterItemCount(manager.getChapterNumber())
        // For example, a chapter of 120 items with scrLineCount 30 gives preloadPosition 90; with
        // 120 paragraphs, halfPosition is 120 - 60 = 60. When the chapter has no pages, size is
        // -1, -1 / 2 is 0 in integer division, and halfPosition equals the item count.
        val preloadPosition = chapterItemCount - scrLineCount
        val size = mAdapter.getChapterPages(manager.getChapterNumber())?.getParagraphs()?.size ?: -1
        val halfPosition = chapterItemCount - size / 2
        val lastItemChapterNumber = getLastItemChapterNumber()
        val nextChapterNum = lastItemChapterNumber + 1
        val isNextCurrent = nextChapterNum == manager.getChapterNumber()
        if (position == preloadPosition || position == halfPosition) {
            Logger.d(TAG3, "position=$position itemCount=$chapterItemCount")
            val nextChapter = manager.findChapter(nextChapterNum)
            // At those two positions a readable next chapter whose adapter pages hold a single
            // paragraph is prepared and requested again.
            if (nextChapter != null && nextChapter.canRead()) {
                val paragraphs = mAdapter.getChapterPages(nextChapterNum)?.getParagraphs()
                if (paragraphs != null && paragraphs.size == 1) {
                    viewModel?.prepareChapter(nextChapterNum)
                    requestChapter(nextChapterNum)
                }
            }
        }
        try {
            // When the bottom edge shows another chapter, the chapter info is updated on the next
            // message instead of after 100 ms.
            if (lastItemChapterNumber != manager.getChapterNumber()) {
                updateChapterInfoDelayed(delayMillis = 0)
            }
            val prevChapter = manager.findChapter(manager.getChapterNumber() - 1)
            // Prepends the previous chapter when item 0 attaches while moving up (or while the
            // next chapter is already current), the previous chapter is readable with a file and
            // not loaded. The early return skips the lastPosition update.
            if (prevChapter != null && prevChapter.canRead() && (position < lastPosition || isNextCurrent)
                && manager.getChapterNumber() > 1 && position == 0
                && mAdapter.containsChapter(manager.getChapterNumber())
                && manager.hasChapterFile(manager.getChapterNumber() - 1)
                && !mAdapter.containsChapter(manager.getChapterNumber() - 1)
            ) {
                preloadChapter(manager.getChapterNumber() - 1, LOAD_TYPE_1, true)
                return
            }
            // When moving down near the end of the list or of the bottom chapter, and the
            // following chapter is not loaded, it is appended as LOAD_TYPE_5 without scrolling,
            // provided the chapter list entry is readable.
            if ((position == mAdapter.itemCount - scrLineCount || mAdapter.isChapterEnd(lastItemChapterNumber, position))
                && !mAdapter.containsChapter(nextChapterNum) && position > 0 && position > lastPosition
            ) {
                val chapterList = manager.getChapterList()
                if (chapterList != null) {
                    val chapter = chapterList[lastItemChapterNumber]
                    if (chapter != null && chapter.canRead()) {
                        Logger.d(TAG3, "next position=$position itemCount=${mAdapter.itemCount}")
                        loadNextChapter(true, LOAD_TYPE_5, false)
                    }
                }
            }
            // LOAD_TYPE_7 loads the previous chapter without inserting it into the adapter.
            if ((!mAdapter.containsChapter(lastItemChapterNumber - 1) && lastItemChapterNumber > 1 && position == scrLineCount)
                || (isNextCurrent && manager.getChapterList()?.get(lastItemChapterNumber)?.canRead() == true)
            ) {
                Logger.d(TAG3, "pre position=$position itemCount=${mAdapter.itemCount}")
                loadPreviousChapter(true, LOAD_TYPE_7, false)
            }
            // Without the paid lock, a locked chapter list entry at the bottom while the next
            // chapter is current leads to the previous chapter being preloaded as LOAD_TYPE_6 if
            // its file exists.
            if (!mAdapter.containsChapter(manager.getChapterNumber() - 1) && lastItemChapterNumber > 1 && isNextCurrent) {
                val chapterList = manager.getChapterList()
                if (chapterList != null) {
                    val chapter = chapterList[lastItemChapterNumber]
                    if (chapter != null && !chapter.canRead() && manager.hasChapterFile(manager.getChapterNumber() - 1)
                        && !manager.isPaidLockEnabled()
                    ) {
                        preloadChapter(manager.getChapterNumber() - 1, LOAD_TYPE_6)
                    }
                }
            }
            lastPosition = position
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun isNearChapterEnd(): Boolean {
        val centerX = binding.readerScrollView.width / 2f
        val centerY = binding.readerScrollView.height / 2f
        var isNearEnd = false
        val child = binding.readerScrollView.findChildViewUnder(centerX, centerY)
        if (child != null) {
            val position = binding.readerScrollView.getChildAdapterPosition(child)
            // The chapter measured is the one under the centre, but the page line comes from
            // buildPageInfo, which uses the manager's current chapter; if they differ, no line
            // matches and readHeight stays 0.
            val chapterNumber = mAdapter.getParagraph(position).getChapterNumber()

            val pageBuffer = buildPageInfo(false)

            val chapterContent = mAdapter.getChapterPages(chapterNumber)

            // 累计整章高度，并记录到当前页首行为止的高度
            var totalHeight = 0
            var readHeight = 0
            // readHeight is the running total up to and including the matched line (compared with
            // equals). For example, total 5000, read 3400 and screen 2000 leave 1600 ≤ 2000, so it
            // counts as near the end. A chapter with no pages gives 0 ≤ screenHeight, which also
            // counts as near the end.
            chapterContent?.getParagraphs()?.forEach {
                it.getLines().forEach { line ->
                    totalHeight += line.getRemainingHeight()
                    if (line == pageBuffer?.getLine()) {
                        readHeight = totalHeight
                    }
                }
            }
            if (totalHeight - readHeight <= screenHeight) {
                isNearEnd = true
            }
        }

        return isNearEnd
    }

    fun refreshAdapterIfInit() {
        // The background is repainted every time; the paint refresh and full rebind happen only
        // after initView.
        refreshPageBackground()
        if (isInit) {
            readerConfig.refresh()
            mAdapter.notifyDataSetChanged()
        }
    }

    fun refreshPageBackground() {
        binding.backgroundLayer.applyBackgroundColor()
    }

    fun initViewIfNeeded(chapterNumber: Int) {
        if (!isInit) {
            initView()
            // Chapter 0 starts without header padding; onChildAttached also removes it when
            // chapter 0's first item attaches.
            setPaddingForHeader(chapterNumber != 0)
        }
    }

    fun openChapter(chapterNumber: Int, anchor: Int) {
        if (!isInit) {
            initViewIfNeeded(chapterNumber)
        }
        setPaddingForHeader(true)
        if (manager.isPaidLockEnabled()) {
            if (manager.isPaidChapter(chapterNumber)) {
                binding.readerScrollView.enableScroll = false
                Logger.i(
                    TAG3,
                    "打开章节时检测到收费章节 $chapterNumber，禁用滑动功能，滑动时将唤起菜单"
                )
            } else {
                binding.readerScrollView.enableScroll = true
                Logger.i(TAG3, "打开章节时当前章节 $chapterNumber 非收费章节，启用滑动功能")
            }
        }
        // Content is replaced with LOAD_TYPE_0 even if the chapter is already loaded, so the
        // spinner is shown up front; loadChapterWithType dismisses it when the load returns.
        viewModel?.showLoading()
        jumpToChapter(chapterNumber, LOAD_TYPE_0, anchor, false)
        preloadAdjacent(chapterNumber, chapterNumber, true)
    }

    fun buildPageInfo(allowNull: Boolean): PageBuffer? {
        val firstItemPosition: Int = mLayoutManager.findFirstVisibleItemPosition()
        val firstCompletelyItemPosition: Int = mLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastItemPosition: Int = mLayoutManager.findLastVisibleItemPosition()
        val insets: MutableList<ParagraphBuf> = ArrayList()
        val section = manager.getSection(manager.getChapterNumber())
        // Int.MAX_VALUE stands in when the manager has no section for the chapter; it is
        // overwritten with -1 once a line is found or for chapter 0.
        var startOffset: Int = section?.getStartOffset() ?: Int.MAX_VALUE
        var res: String? = ""
        var lineIndex: Int = -1
        var pageIndex: Int = -1
        var lineBuf: LineBuffer? = null

        if (firstItemPosition <= lastItemPosition) {
            var isTake = false
            // Walks every visible item. The first text item of the current chapter (type 0)
            // supplies the line, while pageIndex keeps being overwritten, so it ends with the last
            // such item's page. Every visible item up to the first exception is collected into
            // insets.
            for (position in firstItemPosition..lastItemPosition) {
                try {
                    val buf: ParagraphBuf = mAdapter.getParagraph(position)
                    if (buf.getType() == 0 && manager.getChapterNumber() == buf.getChapterNumber()) {
                        if (!isTake) {
                            // 首个条目只露出一部分时，取第一条未被遮住的行
                            if (position == firstItemPosition && firstItemPosition != firstCompletelyItemPosition) {
                                val firstChild = mLayoutManager.findViewByPosition(firstItemPosition)
                                // padding is how far the partly hidden item's top sits above the
                                // list's top padding. With the item's top at -150 and zero
                                // padding, lines spanning 0-60, 60-120 and 120-180 give the third
                                // line, the first whose bottom passes 150.
                                val padding = if (firstChild == null) 0 else abs(firstChild.top - binding.readerScrollView.paddingTop)
                                for (item in buf.getLines()) {
                                    if (isTake) {
                                        continue
                                    }
                                    val top = item.getRect().top
                                    val bottom = item.getRect().bottom
                                    if (top > padding || bottom > padding) {
                                        res = item.getText()
                                        lineIndex = item.getIndex()
                                        lineBuf = item
                                        isTake = true
                                    }
                                }
                            }
                            // When the first item is fully visible, or no line passed the cut, the
                            // paragraph's own first line and index are used.
                            if (!isTake) {
                                res = buf.getText()
                                lineBuf = buf.getFirstLine()
                                lineIndex = buf.getLineIndex()
                                isTake = true
                            }
                        }
                        pageIndex = buf.getPageIndex()
                    }
                    insets.add(buf)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }

        if (lineIndex >= 0 || manager.getChapterNumber() == 0) {
            startOffset = -1
        }

        // With allowNull false, a PageBuffer is returned even when nothing was found, carrying -1
        // indexes, the initial text and a null line.
        if ((lineIndex != -1 && pageIndex != -1) || !allowNull) {
            val fl = PageBuffer()
            fl.setLineIndex(lineIndex)
            fl.setPageIndex(pageIndex)
            fl.setStartOffset(startOffset)
            fl.setText(res)
            fl.setParagraphs(insets)
            fl.setLine(lineBuf)
            return fl
        }

        return null
    }

    fun getParagraphAt(x: Float, y: Float): ParagraphBuf? {
        val child = binding.readerScrollView.findChildViewUnder(x, y)
        if (child != null) {
            val holder: RecyclerView.ViewHolder? = binding.readerScrollView.getChildViewHolder(child)
            if (holder != null) {
                // Uses the holder's binding position, so a tap maps to the paragraph currently
                // bound there.
                return mAdapter.getParagraph(holder.bindingAdapterPosition)
            }
        }
        return null
    }

    /**
     * 根据位置获取章节
     */
    override fun getChapter(position: Int): Chapter? {
        // The argument is treated as a chapter number: the loaded pages are checked first, then
        // the manager's section.
        val chapter = mAdapter.getChapterPages(position)?.getChapter() ?: manager.getSection(position)?.getChapter()

        return chapter
    }

    fun updateProgress() {
        val layoutManager = binding.readerScrollView.layoutManager
        if (layoutManager == null || layoutManager !is LinearLayoutManager) {
            Logger.e(
                TAG3,
                "LayoutManager is null or not LinearLayoutManager, skipping updateProgress"
            )
            return
        }

        layoutManager.findLastVisibleItemPosition()
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // Progress is given as the first visible adapter position.
        mAdapter.updateProgress(firstVisibleItemPosition)
    }

    fun onPageSettled(i: Int, v: Float) {
        // onPageSettled, onPageDragged and onPageRefresh relayout without the pixel correction;
        // only onPageReset keeps the first item's offset.
        reComposeCurrent(false)
    }

    fun onPageReset() {
        reComposeCurrent()
    }

    fun onPageDragged(i: Int, v: Float) {
        reComposeCurrent(false)
    }

    fun onLoadNext() {
        loadNextChapter(false)
    }

    fun onLoadPrevious() {
        loadPreviousChapter(false)
    }

    fun onPageRefresh(i: Int, i1: Int, v: Float) {
        reComposeCurrent(false)
    }

    override fun setScrollEnabled(enable: Boolean) {
        if (isInit) {
            // Requests before initView are dropped, and initChapter or openChapter later set the
            // flag from the paid lock state.
            binding.readerScrollView.enableScroll = enable
        }
    }

    fun onRefreshView() {
        if (isInit) {
            refreshAdapterIfInit()
        } else {
            refreshPageBackground()
        }
    }

    override fun onDataChanged() {
        if (isInit) {
            mAdapter.notifyDataSetChanged()
        }
    }

    fun onIdle() {
    }

    fun onRelease() {
    }

    fun onHalt() {
    }

    fun onStop() {
    }

    fun onDestroyView() {
    }

    fun setReaderTitle(title: String) {

    }

    fun onLoadPreviousPage() {
        // Mirrors onBookLoaded upwards: at the top the previous chapter is loaded without the
        // first-page toast; otherwise it pages up by one list height after the current frame.
        if (!binding.readerScrollView.canScrollVertically(-1)) {
            loadPreviousChapter()
        } else {
            post {
                binding.readerScrollView.smoothScrollBy(0, -binding.readerScrollView.height)
            }
        }
    }

    override fun onTouch(e: MotionEvent) {
        val x = e.x
        val y = e.y
        val child = binding.readerScrollView.findChildViewUnder(x, y)
        if (child != null) {
            val position = binding.readerScrollView.getChildAdapterPosition(child)
            // Only text items (type 0) open the paragraph menu; other items just log.
            val buf = mAdapter.getParagraph(position)
            if (buf.getType() == 0) {
                Logger.d(TAG3, "页面段落内容 = ${buf.getText()}")
                val top = child.top
                // The menu is given the item's top in the list and a bottom derived from the
                // paragraph's bounds.
                val bottom = top + buf.getBounds().bottom
                buf.prepareSelection()
                // Scrolling stays off while the menu is shown and is turned back on in the menu's
                // callback.
                binding.readerScrollView.enableScroll = false

                getIReaderActivity()?.getReaderDelegate()?.showParagraphMenu(e, top, bottom, buf, binding.readerScrollView) { _ ->
                    binding.readerScrollView.enableScroll = true
                }
            }
        }
        Logger.d(TAG3, "onLongClick")
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // ViewModelProvider returns the instance already stored for this owner and class, so this
        // view shares BookViewModel with the other views of the same owner.
        val owner = findViewTreeViewModelStoreOwner()
        viewModel = if (owner != null) {
            ViewModelProvider(owner)[BookViewModel::class.java]
        } else {
            null
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewSizeChangeListener?.onSizeChanged(w, h, oldw, oldh)
        // The size listener is told first, then the header padding is rescheduled, which only
        // happens after initView.
        scheduleLayoutPadding()
    }

    fun setOnPageFlipListener(listener: PageFlipListener) {
        pageFlipListener = listener
    }

    fun setReaderClickListener(listener: BookViewListener?) {
        // Stored on the list itself, which delivers the click callbacks.
        binding.readerScrollView.readerClickListener = listener
    }

    override fun setViewSizeChangeListener(listener: SizeChangeListener) {
        viewSizeChangeListener = listener
    }

    /** The vertical view draws its layers with its items, so showing or hiding them redraws the list. */
    override fun setLayerVisibility(visible: Boolean) {
        binding.readerScrollView.invalidate()
    }

    override fun onBookRefreshed() {
        mAdapter.notifyDataSetChanged()
    }

    // Accessors in the form the callers use.
    fun setHasExposure(value: Boolean) {
        // Same effect as assigning hasExposure; the property's own setter is hasExposureValue on
        // the JVM so these two do not clash.
        hasExposure = value
    }

    // ---- the reader's calls ----

    val isInitialized: Boolean
        get() = isInit

    /**
     * Renamed on the JVM because the default getter name would clash with getScrollRadio above.
     */
    @get:JvmName("scrollRadioValue")
    val scrollRadio: Float
        get() = getScrollRadio()

    fun applyTheme() {
        refreshPageBackground()
        refreshAdapterIfInit()
    }

    fun relayout() {
        reComposeCurrent()
    }

    fun reMeasureCompose() {
        reComposeCurrent(false)
    }

    fun invalidateContent() {
        refreshAdapterIfInit()
    }

    fun refreshContent() {
        refreshAdapterIfInit()
    }

    fun reloadContent() {
        // Goes through reloadChapter with closeRead false, so the result clears every loaded
        // chapter and reopens the current one at anchor 0.
        reloadChapter(manager.getChapterNumber(), false)
    }

    fun scrollToChapter(chapterNumber: Int) {
        jumpToPosition(chapterNumber)
    }

    /** A chapter was unlocked (or locked again): it is laid out again in place. */
    fun updateChapterLock(chapterNumber: Int, unlockState: Int) {
        // With closeRead false, once the load returns handleChapterLoaded clears every loaded
        // chapter and initChapter reopens this one at anchor 0, rather than patching it in place.
        reloadChapter(chapterNumber, false)
    }

    fun updateChapter(chapterNumber: Int, anchor: Int, force: Boolean, state: Int) {
        // Like every initChapter call, this does nothing once the view is initialised unless force
        // is true.
        initChapter(chapterNumber, anchor, force)
    }

    fun setVisibleChapters(firstChapter: Int, lastChapter: Int, refresh: Boolean) {
        initViewIfNeeded(firstChapter)
        // Rebinds the visible items plus two on each side, with a payload.
        if (refresh) notifyVisibleItemsChanged(firstChapter)
    }

    fun notifyItemRangeChangedAround(index: Int) {
        notifyVisibleItemsChanged(index)
    }

    fun turnNextPage() {
        // Pages down by exactly one list height and then re-evaluates the chapter.
        scrollByOffset(binding.readerScrollView.height)
    }

    fun smoothScrollToPosition(offset: Int) {
        // offset counts list heights: 2 scrolls two screens down, a negative value scrolls up.
        scrollByOffset(offset * binding.readerScrollView.height)
    }

    /**
     * True when the list cannot scroll further up, including before any content is laid out.
     */
    fun isAtTop(): Boolean = !binding.readerScrollView.canScrollVertically(-1)

    /** Opens the chapter at a position; forceAction lays it out again even when it is shown. */
    fun openChapter(chapterNumber: Int, position: Int, isCached: Boolean, forceAction: Boolean) {
        // When the view is already initialised and forceAction is false, initChapter does nothing.
        initChapter(chapterNumber, position, forceAction)
    }
}
