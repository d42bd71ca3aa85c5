/*
 * A full-screen dialog that keeps a text selection over the reader's content, in paged mode and in
 * vertical scroll mode. setSelectionData must run before onCreate, because onCreate selects the
 * whole paragraph it stored. Gestures reported by DrawLineView are turned into a paragraph, line
 * and character. They reach applySelectionEdge, which writes them into the DrawLineManager
 * singleton, recomputes the anchors and handle bounds, then redraws and notifies the host. In
 * scroll mode a RecyclerView scroll listener keeps moving the dragged edge while the list
 * auto-scrolls. In paged mode the page-flip callbacks turn pages at most once per
 * PAGE_FLIP_INTERVAL.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.common.util.TouchUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.DrawLineManager
import com.brirevik.android.app.ui.page.book.view.vertical.ReaderRecyclerView
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderVerticalAdapter
import com.brirevik.android.app.ui.page.book.widget.DrawLineView
import com.brirevik.android.app.ui.page.book.widget.dialog.base.TDFullScreenFragmentDialog
import app.ads.DrawLine
import app.bookcopy.ItemTypes
import listener.IBookActivity
import logging.Logger
import app.book.advert.ReaderPaint
import app.reader.config.ReaderMargins
import app.reader.config.ReaderSettings

import kotlin.math.abs

/**
 * Implements DrawLineView.DrawLineListener so the overlay view it creates in getRootView3 can
 * report touches, drags and page-flip requests back to it.
 */
class DrawLineDialog : TDFullScreenFragmentDialog(), DrawLineView.DrawLineListener {
    /**
     * Nothing happens when dismissal starts; the selection is torn down in onDestroyView.
     */
    override fun onDismissStart() {}
    

    /**
     * Set only by setSelectionData; onCreate and restoreSelectionView read it, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var paragraph: ParagraphBuf
    
    
    /**
     * Host notifications go through the context only when it implements the nested
     * DrawLineListener; otherwise this is null and every notification is silently skipped.
     */
    fun getDrawLineListener(): com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog.DrawLineListener? {
        return if (context is com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog.DrawLineListener) {
            context as com.brirevik.android.app.ui.page.book.widget.dialog.DrawLineDialog.DrawLineListener
        } else {
            null
        }
    }
    
    
    
    
    
    /**
     * Returns the hosting context as IBookActivity, or null when the context is not one.
     */
    private fun getBookListener(): IBookActivity? {
        return if (context is IBookActivity) context as IBookActivity else null
    }
    
    
    /**
     * Paged-mode refresh: redraws the overlay only once getRootView3 has created it, then tells
     * the host the selection changed.
     */
    private fun refreshDrawLine() {
        if (::drawLineView.isInitialized) {
            drawLineView.invalidate()
        }
        getDrawLineListener()?.onSelectionChanged()
    }
    

    /**
     * Scroll-mode refresh; position is the adapter position returned by updateVisibleSelection,
     * which is -1 when no list child lies under the touch point.
     */
    private fun refreshDrawLineAt(position: Int) {
        if (::drawLineView.isInitialized) {
            drawLineView.invalidate()
        }
        getDrawLineListener()?.onPageJump(position)
    }

    /**
     * Assigned in getRootView3; the isInitialized checks let refreshes called during onCreate run
     * before the view exists.
     */
    private lateinit var drawLineView: DrawLineView

    /**
     * A shared instance whose state outlives this dialog, which is why onCancel and onDestroyView
     * both reset it.
     */
    private var drawLineManager = DrawLineManager.getInstance()

    /**
     * Set by attachScrollView; while it is null, the scroll-mode helpers return false or -1 and
     * onDrag does nothing.
     */
    var recyclerView: ReaderRecyclerView? = null
    
    private var lineHeight = 0f
    
    /**
     * Used as the lower fallback edge for the last paragraph's hit band (viewHeight plus 200dp),
     * so touches below all text still land on it.
     */
    var viewHeight = 0f

    private var textConfig = ReaderPaint.getInstance()
    
    /**
     * Line spacing; half of it is added above and below each inner line so neighbouring line hit
     * bands meet without a gap.
     */
    var paragraphGap = 0f
    
    /**
     * Turned on by onDismissTip and onStartDrag and off by onReset; both edge checks require it,
     * so auto-extension during scrolling stops after a reset.
     */
    private var scrollEnabled = false
    
    /**
     * Captured from ReaderSettings.isScrollMode() in setSelectionData; applySelectionEdge uses it
     * to choose RecyclerView-based anchors over page-element-based anchors.
     */
    private var isTouchMode = false
    
    /**
     * Raw values kept from setSelectionData; the manager's touch point is taken from event.x and
     * event.y instead.
     */
    private var touchX: Float = 0f
    
    private var touchY: Float = 0f
    
    private var touchEvent: MotionEvent? = null
    
    
    
    

    /**
     * Active only in scroll mode after attachScrollView. While the list scrolls with a selection
     * edge held, it keeps dragging that edge to the screen edge the list is moving toward, at most
     * once per 100 ms.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Downward scroll (dy > 0) extends toward the bottom while the last fully visible item
            // still qualifies; otherwise onReset stops the auto-scroll.
            val currentTime = System.currentTimeMillis()
            if (dy > 0) {
                if (isLastVisibleSelectable()) {
                    if (Math.abs(currentTime - lastScrollTime) > 100) {
                        // The drag point is 3dp inside the right padding at bottomBound, so the
                        // hit test lands on the end of the lowest reachable line.
                        getBookActivity()?.runOnUiThread {
                            onDrag(
                                textConfig.getViewWidth() - textConfig.getPaddingRect().right - DisplayUtil.dpToPxFloat(3f),
                                bottomBound
                            )
                            drawLineView.updateMagnifier(
                                drawLineManager.getTouchX(),
                                drawLineManager.getTouchY()
                            )
                            lastScrollTime = currentTime
                        }
                    }
                } else {
                    onReset()
                }
            } else {
                // Any dy that is not positive, including 0, is treated as upward scrolling and
                // checks the first visible item instead.
                if (isFirstVisibleSelectable()) {
                    if (Math.abs(currentTime - lastScrollTime) > 100) {
                        getBookActivity()?.runOnUiThread {
                            // One pixel inside the left padding at topBound, so the hit test
                            // resolves to column 0 of the highest reachable line.
                            onDrag(
                                textConfig.getPaddingRect().left + 1f,
                                topBound
                            )
                            drawLineView.updateMagnifier(
                                drawLineManager.getTouchX(),
                                drawLineManager.getTouchY()
                            )
                            lastScrollTime = currentTime
                        }
                    }
                } else {
                    onReset()

                }
            }
        }
    }


    /**
     * Rebuilt on every onDrag with the visible paragraph items whose chapter number matches the
     * manager's paragraph id, in adapter order.
     */
    private val selectedParagraphs = ArrayList<ParagraphBuf>()
    /**
     * Must be called before scroll-mode drags. It reads scrollView.bottom, which is 0 before
     * layout. Example at 3x density: paddingTop 0 gives topBound 0 + 96 = 96px; bottom 2000 with
     * paddingBottom 0 gives bottomBound 2000 - 96 = 1904px. onDrag clamps its y into this band.
     */
    fun attachScrollView(scrollView: ReaderRecyclerView) {
        recyclerView = scrollView
        scrollView.addOnScrollListener(scrollListener)
        topBound = scrollView.paddingTop.toFloat()
        bottomBound = scrollView.bottom.toFloat() - scrollView.paddingBottom - DisplayUtil.dpToPxFloat(
            32f
        )
        topBound += DisplayUtil.dpToPxFloat(32f)
    }

    /**
     * Both stay 0 until attachScrollView sets them.
     */
    private var topBound = 0f
    private var bottomBound = 0f


    /**
     * Supplies the dialog's content: one DrawLineView, kept so refreshes and the magnifier can
     * reach it.
     */
    override fun getRootView3(): View {
        val view = DrawLineView(requireActivity())
        drawLineView = view
        return view
    }

    /**
     * Returning null requests no Animation for this fragment's transitions.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return null
    }

    /**
     * Caches text metrics from ReaderPaint, then selects the whole paragraph passed to
     * setSelectionData. The paragraph must already be set, or the lateinit read throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lineHeight = textConfig.getTextHeight()
        paragraphGap = textConfig.getLineSpacing()
        viewHeight = textConfig.getViewHeight()
        drawLineManager.setDragging(true)
        applyParagraphSelection(paragraph)
        BehaviorLocalManager.singleton().commentInteraction("正文段评", "入口曝光")

    }

    /**
     * Each cleanup step has its own try so a failure in one still lets the later ones run. The
     * scroll listener is removed first so no scroll callback reaches the manager after it is
     * reset.
     */
    override fun onDestroyView() {
        try {
            if (recyclerView != null) {
                recyclerView!!.removeOnScrollListener(scrollListener)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to remove scroll listener", e)
        }

        try {
            drawLineManager.reset()
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to reset draw line manager", e)
        }
        
        try {
            getDrawLineListener()?.onDrawLineReset()
        } catch (e: Exception) {
            Logger.e(TAG, "Failed to notify draw line listener", e)
        }
        
        super.onDestroyView()
    }



    /**
     * Throttle timestamp for the scroll listener, compared against a 100 ms window.
     */
    private var lastScrollTime: Long = 0

    /**
     * Null when the host is not a BookActivity; page flips and scroll-edge drags then do nothing.
     */
    fun getBookActivity(): BookActivity? {
        return if (context is BookActivity) context as BookActivity else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        drawLineView.mDrawLineListener = this
        // May be null when the host is not a BookActivity.
        drawLineView.mLongClickListener = getBookActivity()
        drawLineView.positionTip()

    }

    /**
     * Call before the dialog is created. The manager's touch point comes from event coordinates,
     * while touchX and touchY are only stored here.
     */
    fun setSelectionData(touchX: Float, touchY: Float, event: MotionEvent, paragraph: ParagraphBuf) {
        drawLineManager.setTouchX(event.x)
        drawLineManager.setTouchY(event.y)
        isTouchMode = ReaderSettings.isScrollMode()
        this.touchX = touchX
        this.touchY = touchY
        touchEvent = event
        this.paragraph = paragraph
    }

    /**
     * Shared by forward and backward flips, so the two directions share one PAGE_FLIP_INTERVAL
     * window.
     */
    private var lastPageFlipTime: Long = 0

    /**
     * Page-forward request during paged selection. It flips only when the manager allows a next
     * page and more than 1000 ms have passed since the last flip. After flipping it re-runs
     * onDragEnd at the stored touch point, so the held edge is re-hit-tested against the new page.
     */
    override fun onShowMagnifier() {
        val currentTime = System.currentTimeMillis()
        val hasNextPage = drawLineManager.hasNextPage()
        
        if (!hasNextPage) {
            Logger.d(TAG, "已达最大选择页数，无法翻阅下一页")
        }
        
        if (abs(currentTime - lastPageFlipTime) > PAGE_FLIP_INTERVAL && hasNextPage) {
            lastPageFlipTime = currentTime
            val nextPage = getNextPageIndex()
    
            if (nextPage == -1) {
                // No matching later page was found, so the book activity's onBookLoaded handles it
                // instead of a seek.
                getBookActivity()?.onBookLoaded()
            } else {
                getBookActivity()?.onSeekTo(nextPage)
                getBookActivity()?.onContentRefresh()

            }
            drawLineManager.updateLastLineIndex()
            onDragEnd(drawLineManager.getTouchX(), drawLineManager.getTouchY())
        }
    }

    /**
     * Mirror of onShowMagnifier for the previous page; when no earlier page matches,
     * onLeftTap(false) is used instead of a seek.
     */
    override fun onShowTip() {
        val currentTime = System.currentTimeMillis()
        val hasPrevPage = drawLineManager.hasPrevPage()
        if (!hasPrevPage) {
            Logger.d(TAG, "已达最大选择页数，无法翻阅上一页")
        }
        if (abs(currentTime - lastPageFlipTime) > PAGE_FLIP_INTERVAL && hasPrevPage) {
            lastPageFlipTime = currentTime
            val prevPage = getPrevPageIndex()
    
            if (prevPage == -1) {
                getBookActivity()?.onLeftTap(false)
            } else {
                getBookActivity()?.onSeekTo(prevPage)
                getBookActivity()?.onContentRefresh()

            }
            drawLineManager.updateLastLineIndex()
            onDragEnd(drawLineManager.getTouchX(), drawLineManager.getTouchY())
        }
    }


    /**
     * Searches from the current page index to the end for the first page whose getColumnCount() is
     * one more than the current page's. Example: current 3 matches the first page with 4. It
     * returns that page's getLineCount(), which callers pass to onSeekTo. Returns -1 when there is
     * no chapter, no pages, or no match. With no current page it uses -1, so it matches a page
     * with count 0.
     */
    fun getNextPageIndex(): Int {
        val bookManager = BookManager.getInstance()

        val chapter = bookManager.getCurrentSection()
        val pages = chapter?.getPageList()
        val currentTarget = bookManager.getPageIndex()
        val currentPage = bookManager.getCurrentPage()
        val currentColumnId = currentPage?.getColumnCount() ?: -1
    
        if (pages == null || pages.isEmpty()) {
            return -1
        }
    
        for (i in currentTarget until pages.size) {
            val page = pages[i]
            if (currentColumnId == page.getColumnCount() - 1) {
                return page.getLineCount()
            }
        }
        return -1
    }
    
    /**
     * Searches only pages before the current index, from index 0 upward, for a column count one
     * less than the current page's. Example: current 3 returns the first page with 2. Returns -1
     * in the same empty and no-match cases as getNextPageIndex.
     */
    fun getPrevPageIndex(): Int {
        val bookManager = BookManager.getInstance()
        val chapter = bookManager.getCurrentSection()
        val pages = chapter?.getPageList()
        val currentTarget = bookManager.getPageIndex()
        val currentPage = bookManager.getCurrentPage()
        val currentColumnId = currentPage?.getColumnCount() ?: -1
    
        if (pages == null || pages.isEmpty()) {
            return -1
        }
    
        for (i in 0 until currentTarget) {
            val page = pages[i]
            if (currentColumnId == page.getColumnCount() + 1) {
                return page.getLineCount()
            }
        }
        return -1
    }
    
    override fun onStartSelect(x: Float, y: Float) {
        drawLineManager.setTouchX(x)
        drawLineManager.setTouchY(y)
    }

    /**
     * canStartSelect, canMove and canExtend only delegate to the manager's hit tests: end bounds,
     * start bounds and any bounds, respectively.
     */
    override fun canStartSelect(x: Float, y: Float): Boolean {
        return drawLineManager.hitsEndBounds(x, y)
    }

    override fun canMove(x: Float, y: Float): Boolean {
        return drawLineManager.hitsStartBounds(x, y)
    }

    override fun canExtend(x: Float, y: Float): Boolean {
        return drawLineManager.hitsAnyBounds(x, y)
    }

    /**
     * Paged-mode hit test that moves the edge chosen by getCurrentPosition to the character under
     * (x, y). It uses the current page's paragraph elements and the first match ends the call; if
     * nothing matches, the selection is unchanged.
     */
    override fun onDragEnd(x: Float, y: Float) {
        val manager = BookManager.getInstance()
        val page = manager.getCurrentPage()
        val direction = drawLineManager.getCurrentPosition()

        // y is shifted 12dp down for the start edge and 12dp up for the end edge before testing.
        val centerYOffset = if (drawLineManager.isStartPosition(direction)) {
            y + DisplayUtil.dpToPx(12)
        } else {
            y - DisplayUtil.dpToPx(12)
        }
    
        val valueList = page?.getElements()?.filter {
            ItemTypes.isParagraph(it.getType())
        }
        if (valueList != null) {
            for ((index, paragraph) in valueList.withIndex()) {
                val bottom = valueList.getOrNull(index-1)
                val top = valueList.getOrNull(index+1)
                // Each paragraph's band is bounded by midpoints with its neighbours. Example:
                // previous getSubIndex() 100 and this getExtraSpace() 120 give a top of 110. The
                // first and last paragraphs use -200dp and viewHeight + 200dp as the missing
                // neighbour.
                val topValue = (bottom?.getSubIndex() ?: DisplayUtil.dpToPx(-200)).toFloat()
                val bottomValue = (top?.getExtraSpace() ?: (viewHeight.toInt() + DisplayUtil.dpToPx(200))).toFloat()
                val paragraphTopOffset = (topValue + paragraph.getExtraSpace()) / 2 // 最顶部的高度
                val paragraphBottomOffset = (bottomValue + paragraph.getSubIndex()) / 2 // 最底部的高度
                if (centerYOffset > paragraphTopOffset && centerYOffset < paragraphBottomOffset) {
                    // 使用增加后的偏移值
                    for ((j, line) in paragraph.getLines().withIndex()) {
                        // Only the first and last lines take the paragraph band's edges; inner
                        // lines use their bounds offset by getExtraSpace() and widened by half the
                        // line spacing.
                        val topPadding: Float = if (j == 0) {
                            paragraphTopOffset
                        } else {
                            line.getBounds().top + paragraph.getExtraSpace() - (paragraphGap / 2)
                            // 获取前一行的行距
                        }
                        val bottomPadding: Float = if (j == paragraph.getLines().size - 1) {
                            paragraphBottomOffset
                        } else {
                            line.getBounds().bottom + paragraph.getExtraSpace() + (paragraphGap / 2) // 获取行距
                        }
                        if (centerYOffset > topPadding && centerYOffset < bottomPadding) {
                            // An empty line ends the whole call without changing the selection.
                            if (line.getChars().isEmpty()) return
                            val firstSize = line.getChars().first().getScale()
                            val lastSize = line.getChars().last().getScale()
    
                            for ((charIndex, char) in line.getChars().withIndex()) {
                                // Left of half the first char's scale selects column 0. Right of
                                // the last char's half scale selects after the last char (column
                                // size, tag + 1). Otherwise the first char with x < getWidth() +
                                // getScale() is chosen; for example, width 100 and scale 40 catch
                                // x = 130.
                                if (x < line.getBounds().left + (firstSize / 2f)) {
                                    applySelectionEdge(
                                        direction, paragraph.getParagraphNumber(),
                                        line.getLineNumber(), 0, line.getChars().first().getTag(),
                                        line.getIndent()
                                    )
                                    return
                                } else if (x > line.getBounds().right - (lastSize / 2f)) {
                                    applySelectionEdge(
                                        direction, paragraph.getParagraphNumber(),
                                        line.getLineNumber(), line.getChars().size, line.getChars().last().getTag() + 1,
                                        line.getIndent()
                                    )
                                    return
                                } else if (x < char.getWidth() + char.getScale()) {
                                    applySelectionEdge(direction, paragraph.getParagraphNumber(), line.getLineNumber(), charIndex, char.getTag(), line.getIndent())
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Handle size in px from 1.3 times the text size treated as dp; for example, text size 20
     * gives 26dp.
     */
    fun getHandleSize(): Int {
        return ConvertUtils.dpToPx(ReaderSettings.getTextSize() * 1.3f)
    }

    override fun onMoveSelect(x: Float, y: Float) {
        drawLineManager.updateTouch(x, y)
    }

    /**
     * Limits auto-scroll extension. The weight gap between the two ends times one text row (text
     * size + line spacing) must not exceed two page heights. Example: weights 10 and 40 with a
     * 50px row give 1500px, which passes for a 900px page (limit 1800px).
     */
    fun isSelectionWithinViewport(): Boolean {
        val start = drawLineManager.getMinPosition()
        val end = drawLineManager.getMaxPosition()
        val itemHeight = textConfig.getTextPaint().textSize + textConfig.getLineSpacing()
        val itemDistance = abs(start.weight - end.weight) * itemHeight
        return itemDistance <= textConfig.getPageHeight() * 2
    }

    /**
     * Casts fail with ClassCastException if the list uses another adapter or layout manager. True
     * only while scrolling is enabled, the selection is within range, and the first visible item
     * belongs to the manager's paragraph id.
     */
    fun isFirstVisibleSelectable(): Boolean {
        val recyclerView = recyclerView ?: return false
        val adapter = recyclerView.adapter as ReaderVerticalAdapter
        val layoutManager = recyclerView.layoutManager as com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
        val firstItem = adapter.getItemAt(layoutManager.findFirstVisibleItemPosition())
        return scrollEnabled &&
                isSelectionWithinViewport() &&
                firstItem.getChapterNumber() == drawLineManager.getParagraphId()
    }

    /**
     * Like isFirstVisibleSelectable, but it uses the last completely visible item and also rejects
     * the listed item types.
     */
    fun isLastVisibleSelectable(): Boolean {
        val recyclerView = recyclerView ?: return false
        val adapter = recyclerView.adapter as ReaderVerticalAdapter
        val layoutManager = recyclerView.layoutManager as com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
        val lastItem = adapter.getItemAt(layoutManager.findLastCompletelyVisibleItemPosition())
        return scrollEnabled &&
                isSelectionWithinViewport() &&
                lastItem.getChapterNumber() == drawLineManager.getParagraphId() &&
                lastItem.getType() != 4 &&
                lastItem.getType() != 6 &&
                lastItem.getType() != 5 &&
                lastItem.getType() != 7 &&
                lastItem.getType() != 8 &&
                lastItem.getType() != 16 &&
                lastItem.getType() != 9


    }


    /**
     * Stops auto-extension and cancels the touch in progress on the list.
     */
    override fun onReset() {
        scrollEnabled = false
        TouchUtils.cancelTouch(recyclerView)
    }

    /**
     * Lets the list scroll and aims it at a position past the end, so it keeps scrolling down
     * while scrollListener drags the edge along.
     */
    override fun onDismissTip() {
        scrollEnabled = true
        if (isLastVisibleSelectable()) {
            recyclerView?.enableScroll = true
            recyclerView?.smoothScrollToPosition(Int.MAX_VALUE)
        }
    }

    /**
     * Same as onDismissTip, but aimed before the first position so the list scrolls upward.
     */
    override fun onStartDrag() {
        scrollEnabled = true
        if (isFirstVisibleSelectable()) {
            recyclerView?.enableScroll = true
            recyclerView?.smoothScrollToPosition(-Int.MAX_VALUE)
        }
    }

    /**
     * Builds the selected text for the label, or "" when the two ends compare equal or anything
     * throws.
     */
    override fun getLabel(): String {
        return try {
            val bookManager = BookManager.getInstance()
            val chapter = bookManager.findLoadedChapter(bookManager.getChapterNumber())
            val value = if (chapter != null) bookManager.getSectionElements(chapter) else emptyList()
            val minPosition = drawLineManager.getMinPosition()
            val maxPosition = drawLineManager.getMaxPosition()

            val min = minPosition.page
            val nextPage = drawLineManager.isLineSelected()

            val max = maxPosition.page
            // By default the character-tag range is [min endColumn, max endColumn).
            var prevLine = minPosition.endColumn
            var nextLine = maxPosition.endColumn

            if (minPosition == maxPosition) {
                ""
            } else {
                // When no line is selected, the range widens to the whole paragraph numbered min:
                // from its first char's tag to its last char's tag + 1.
                if (!nextPage && value != null) {
                    val target = value.firstOrNull { it.getParagraphNumber() == min && ItemTypes.isParagraph(it.getType()) }
                    if (target != null) {
                        prevLine = target.getLines().first().getChars().first().getTag()
                        nextLine = target.getLines().last().getChars().last().getTag() + 1
                    }
                }
                val builder = StringBuilder()
                // Text is built only when the chapter's element list is longer than the max
                // paragraph number. Paragraphs are read in list order until one numbered above
                // max.
                if (value != null && value.size > max) {
                    for (paragraph in value) {
                        val paragraphIndex = paragraph.getParagraphNumber()
                        if (paragraphIndex > max) {
                            break
                        }
                        if (paragraphIndex >= min && TextCheckUtils.isInBounds(paragraphIndex, min, max) && ItemTypes.isParagraph(paragraph.getType())) {
                            // Each included paragraph starts with two full-width spaces as an
                            // indent. The indent is removed again when none of its chars fall
                            // inside the tag range. Example: range 5..9 over tags 3..12 appends
                            // tags 5 to 8.
                            builder.append('　')
                            builder.append('　')
                            var hasContent = false
                            for (line in paragraph.getLines()) {
                                for (char in line.getChars()) {
                                    val charTag = char.getTag()
                                    if (prevLine <= charTag && charTag < nextLine) {
                                        builder.append(char.getSymbol().toString())
                                        hasContent = true
                                    }
                                }
                            }
                            if (hasContent) {
                                builder.append('\n')
                            } else {
                                builder.delete(builder.length - 2, builder.length)
                            }
                        }
                    }
                }
                // Only the trailing newline is trimmed, so paragraphs stay separated by single
                // newlines.
                if (builder.endsWith('\n')) {
                    builder.deleteCharAt(builder.length - 1)
                }
                builder.toString()
            }
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Clears the selection before dismissing; onDestroyView then resets again and notifies the
     * host.
     */
    override fun onCancel() {
        drawLineManager.reset()
        dismiss()
    }

    /**
     * Implemented by the host context. onSelectionChanged follows paged refreshes, onPageJump
     * carries the adapter position after scroll-mode refreshes, and onDrawLineReset fires when the
     * view is destroyed.
     */
    interface DrawLineListener {
        fun onSelectionChanged()
        fun onDrawLineReset()
        fun onPageJump(position: Int)
    }
    

    /**
     * Paged-mode anchor placement using the current page's elements. On each end's line, x is the
     * width of the first char at or after the stored column, or the line's right edge when the
     * column is past the last char. For example, column == chars.size from a paragraph end gives
     * the right edge. y is getExtraSpace() plus the line's vertical centre. An end whose line is
     * absent or empty keeps its parked value.
     */
    fun updateSelectionBounds() {
        val bookManager = BookManager.getInstance()
        val currentPage = bookManager.getCurrentPage()
        val startPosition = drawLineManager.getMinPosition()
        val endPosition = drawLineManager.getMaxPosition()

        val startPoint = startPosition.anchor
        val endPoint = endPosition.anchor

        // Park both anchors far outside the page until a matching character is found
        startPoint.set(-10000, -10000)
        endPoint.set(10000, 10000)
        
        val elements = currentPage?.getElements()
        if (elements != null) {
            for (paragraph in elements) {
                if (TextCheckUtils.isInBounds(paragraph.getParagraphNumber(), startPosition.page, endPosition.page)) {
                    for (c in paragraph.getLines()) {
                        if (paragraph.getParagraphNumber() == startPosition.page && c.getLineNumber() == startPosition.line) {
                            for ((j, char) in c.getChars().withIndex()) {
                                if (j >= startPosition.column) {
                                    startPoint.set(
                                        char.getWidth(),
                                        paragraph.getExtraSpace() + c.getBounds().top + c.getBounds().height() / 2
                                    )
                                    break
                                } else if (j == c.getChars().size - 1) {
                                    startPoint.set(
                                        c.getBounds().right,
                                        paragraph.getExtraSpace() + c.getBounds().top + c.getBounds().height() / 2
                                    )
                                }
                            }
                        }
                        if (paragraph.getParagraphNumber() == endPosition.page && c.getLineNumber() == endPosition.line) {
                            for ((j, char) in c.getChars().withIndex()) {
                                if (j >= endPosition.column) {
                                    endPoint.set(
                                        char.getWidth(),
                                        paragraph.getExtraSpace() + c.getBounds().top + c.getBounds().height() / 2
                                    )
                                    break
                                } else if (j == c.getChars().size - 1) {
                                    endPoint.set(
                                        c.getBounds().right,
                                        paragraph.getExtraSpace() + c.getBounds().top + c.getBounds().height() / 2
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets each end's touch rect 40dp wide around its anchor x. The start rect reaches above the
     * anchor by 16dp + half a handle + 2 large margins, and below by half a handle + 6dp. The end
     * rect is the vertical mirror.
     */
    fun updateHandlePositions() {
        val handleSize = this.getHandleSize()
        
        val startPosition = drawLineManager.getMinPosition()
        val startPoint = drawLineManager.getMinPoint()
        startPosition.bounds.set(startPoint.x - DisplayUtil.dpToPx(20), (startPoint.y - DisplayUtil.dpToPx(16) - (handleSize / 2) - (ReaderMargins.marginLarge * 2f)).toInt(), startPoint.x + DisplayUtil.dpToPx(20), startPoint.y + (handleSize / 2) + DisplayUtil.dpToPx(6))
        
        val endPosition = drawLineManager.getMaxPosition()
        val endPoint = drawLineManager.getMaxPoint()
        endPosition.bounds.set(endPoint.x - DisplayUtil.dpToPx(20), endPoint.y - (handleSize / 2) - DisplayUtil.dpToPx(6), endPoint.x + DisplayUtil.dpToPx(20), (endPoint.y + DisplayUtil.dpToPx(16) + (handleSize / 2) + (ReaderMargins.marginLarge * 2f)).toInt())
    }
    
    /**
     * Scroll-mode version of onDragEnd. Bands come from visible item views instead of page
     * elements, and y is clamped to [topBound, bottomBound] after the 12dp shift.
     */
    override fun onDrag(x: Float, y: Float) {
        selectedParagraphs.clear()
        
        val recyclerView = this.recyclerView ?: return
        val adapter = recyclerView.adapter as ReaderVerticalAdapter
        val layoutManager = recyclerView.layoutManager as com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
        val direction = drawLineManager.getCurrentPosition()
    
        val centerYOffset = TextCheckUtils.clampFloat(if (drawLineManager.isStartPosition(direction)) {
            y + DisplayUtil.dpToPx(12)
        } else {
            y - DisplayUtil.dpToPx(12)
        },topBound  , bottomBound )
    
        // If the last visible position is smaller than the first (for example -1 with no items),
        // the loop body never runs.
        var i = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
    
        while (i <= end) {
            val paragraph = adapter.getItemAt(i)
            if (ItemTypes.isParagraph(paragraph.getType()) && drawLineManager.getParagraphId() == paragraph.getChapterNumber()) {
                // Stores the adapter position on the item so the band pass below can find its view
                // and its neighbours' views.
                paragraph.setLineIndex(i)
                selectedParagraphs.add(paragraph)
            }
            if (i == end) break
            i++
        }
    
    
        for ((index, paragraph) in selectedParagraphs.withIndex()) {
            val firstItem = selectedParagraphs.getOrNull(index - 1)
            val lastItem = selectedParagraphs.getOrNull(index + 1)
            val firstView = layoutManager.findViewByPosition(firstItem?.getLineIndex() ?: -1)
            val currentView = layoutManager.findViewByPosition(paragraph.getLineIndex())
            val lastView = layoutManager.findViewByPosition(lastItem?.getLineIndex() ?: -1)
            if (currentView != null) {
                // The band edges are midpoints between this view's edges and its neighbours'
                // edges. Missing neighbours fall back to -200dp and viewHeight + 200dp.
                val topValue = ((firstView?.bottom ?: DisplayUtil.dpToPx(-200)) + currentView.top) / 2.0f // 最顶部的高度
                val bottomValue = ((lastView?.top ?: (viewHeight.toInt() + DisplayUtil.dpToPx(
                    200
                ))) + currentView.bottom) / 2.0f // 最底部的高度
                if (centerYOffset > topValue && centerYOffset < bottomValue) {
                    // 使用增加后的偏移值
                    for ((j, line) in paragraph.getLines().withIndex()) {
                        // Checked before the band test, so any empty line in a matched paragraph
                        // ends the call.
                        if (line.getChars().isEmpty()) return
                        val topPadding: Float = if (j == 0) {
                            topValue
                        } else {
                            line.getBounds().top + currentView.top - (paragraphGap / 2) // 获取前一行的行距
                        }
                        val bottomPadding: Float = if (j == paragraph.getLines().size - 1) {
                            bottomValue
                        } else {
                            line.getBounds().bottom + currentView.top + (paragraphGap / 2)
                        }
                        if (centerYOffset > topPadding && centerYOffset < bottomPadding) {
                            val firstSize = line.getChars().first().getScale()
                            val lastSize = line.getChars().last().getScale()

                            for ((charIndex, char) in line.getChars().withIndex()) {
                                if (x < line.getBounds().left + (firstSize / 2f)) {
                                    applySelectionEdge(direction, paragraph.getParagraphNumber(), line.getLineNumber(), 0, line.getChars().first().getTag(), line.getIndent())
                                    return
                                } else if (x > line.getBounds().right - (lastSize / 2f)) {
                                    applySelectionEdge(direction, paragraph.getParagraphNumber(), line.getLineNumber(), line.getChars().size, line.getChars().last().getTag() + 1, line.getIndent())
                                    return
                                } else if (x < char.getWidth() + char.getScale()) {
                                    applySelectionEdge(direction, paragraph.getParagraphNumber(), line.getLineNumber(), charIndex, char.getTag(), line.getIndent())
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Re-selects the whole stored paragraph and repositions the tip. It also clears the
     * line-selected flag, which makes getLabel use the whole min paragraph as its range.
     */
    fun restoreSelectionView() {
        applyParagraphSelection(paragraph)
        drawLineView.positionTip()
        drawLineManager.setLineSelected(false)
    }

    /**
     * Scroll-mode anchor placement. If no list child lies under the manager's touch point, it
     * returns -1 and leaves the anchors untouched. Otherwise it sets each end's anchor from the
     * visible item holding that paragraph, offset by the item view's top, using the same column
     * rule as updateSelectionBounds. It returns the touched child's adapter position.
     */
    fun updateVisibleSelection(): Int {
        val recyclerView = this.recyclerView ?: return -1
        val adapter = recyclerView.adapter as ReaderVerticalAdapter
        val layoutManager = recyclerView.layoutManager as com.brirevik.android.app.ui.page.book.view.vertical.adapter.ReaderLayoutManager
    
        val startPosition = layoutManager.findFirstVisibleItemPosition()
        val endPosition = layoutManager.findLastVisibleItemPosition()
        val touchedView = recyclerView.findChildViewUnder(drawLineManager.getTouchX(), drawLineManager.getTouchY())
    
        val minPosition = drawLineManager.getMinPosition()
        val maxPosition = drawLineManager.getMaxPosition()
    
        if (touchedView != null) {
            val offsetY = touchedView.top
            val centerPosition = recyclerView.getChildAdapterPosition(touchedView)
    
            var position = startPosition
            while (position <= endPosition) {
                val paragraph = adapter.getItemAt(position)
                if (paragraph.getParagraphNumber() == minPosition.page) {
                    val view = layoutManager.findViewByPosition(position)
                    if (view != null) {
                        val dy = view.top
                        for (line in paragraph.getLines()) {
                            if (line.getLineNumber() == minPosition.line) {
                                for ((j, char) in line.getChars().withIndex()) {
                                    if (j >= minPosition.column) {
                                        minPosition.anchor.set(
                                            char.getWidth(),
                                            line.getBounds().top + dy + line.getBounds().height() / 2
                                        )
                                        break
                                    } else if (j == line.getChars().size - 1) {
                                        minPosition.anchor.set(
                                            line.getBounds().right,
                                            line.getBounds().top + dy + line.getBounds().height() / 2
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                if (paragraph.getParagraphNumber() == maxPosition.page) {
                    val view = layoutManager.findViewByPosition(position)
                    if (view != null) {
                        val dy = view.top
                        for (line in paragraph.getLines()) {
                            if (line.getLineNumber() == maxPosition.line) {
                                for ((j, char) in line.getChars().withIndex()) {
                                    if (j >= maxPosition.column) {
                                        maxPosition.anchor.set(
                                            char.getWidth(),
                                            line.getBounds().top + dy + line.getBounds().height() / 2
                                        )
                                        break
                                    } else if (j == line.getChars().size - 1) {
                                        maxPosition.anchor.set(
                                            line.getBounds().right,
                                            line.getBounds().top + dy + line.getBounds().height() / 2
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                if (position == endPosition) break
                position++
            }
    
            Logger.d(
                TAG,
                "更新 item 数据：当前 起始position = " + startPosition + " 结束position = " + endPosition + " 选中段落起始offset = " + offsetY + " 选中段落position = " + centerPosition
            )
            return centerPosition
        }
        return -1
    }
    
    /**
     * Selects an entire paragraph: the start is column 0 at the first line's first char tag, and
     * the end is after the last line's last char (size, tag + 1). With no lines it returns early.
     * An empty first or last line throws inside the try and is only printed. Each edge call
     * recomputes and redraws, so this refreshes twice.
     */
    fun applyParagraphSelection(paragraph: ParagraphBuf) {
        try {
            if (paragraph.getLines().isEmpty()) return
            drawLineManager.updateParagraph(paragraph)
    
            applySelectionEdge(drawLineManager.getStartPosition(),
                               paragraph.getParagraphNumber(),
                               paragraph.getLines().first().getLineNumber(),
                               0,
                               paragraph.getLines().first().getChars().first().getTag(),
                               paragraph.getLines().first().getIndent())
    
            applySelectionEdge(drawLineManager.getEndPosition(),
                               paragraph.getParagraphNumber(),
                               paragraph.getLines().last().getLineNumber(),
                               paragraph.getLines().last().getChars().size,
                               paragraph.getLines().last().getChars().last().getTag() + 1,
                               paragraph.getLines().last().getIndent())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Single path for every edge change: it stores the position in the manager, then recomputes
     * anchors for the current mode, rebuilds handle rects, and redraws. Exceptions are printed and
     * swallowed.
     */
    fun applySelectionEdge(position: DrawLine, paragraphGlobalId: Int, lineGlobalId: Int, charGlobalId: Int, positionIndex: Int, lineIndex: Int) {
        try {
            drawLineManager.applyPosition(position, paragraphGlobalId, lineGlobalId, charGlobalId, positionIndex, lineIndex)
            if (isTouchMode) {
                val buf = updateVisibleSelection()
                updateHandlePositions()
                refreshDrawLineAt(buf)

            } else {
                updateSelectionBounds()
                updateHandlePositions()
                this.refreshDrawLine()
            }
            
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
    
    
    

    companion object {
        const val TAG: String = "DrawLineDialog"
        /**
         * Minimum milliseconds between page flips during a selection.
         */
        const val PAGE_FLIP_INTERVAL = 1000
    }
}
