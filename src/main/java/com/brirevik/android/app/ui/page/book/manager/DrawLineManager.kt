/*
 * Tracks a text selection on the reader page. It holds two DrawLine handles (startPosition and
 * endPosition), the last touch point, paragraph and line indexes, and the current page number and
 * page count read from BookManager. The handles are ordered with DrawLine's comparison, so the
 * getMin* and getMax* methods give the upper-left and lower-right handle whichever one was dragged
 * past the other. updateTouch stores the touch, picks the grabbed handle and refreshes the page
 * data. applyPosition then writes a location into a handle and stamps it with that page number,
 * which hasNextPage and hasPrevPage read back.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.graphics.Point
import android.graphics.Rect
import com.brirevik.android.app.application.MyApp
import app.state.EntryPointHelper
import app.di.component.BookManagerAccessor
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger
import app.page.buffer.ChapterBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import app.ads.ChapterComposeValue as ChapterCache
import app.ads.DrawLine
import app.reader.config.ReaderSettings

@Singleton
class DrawLineManager @Inject constructor() {
    /** 是否在开始标记上 */
    var touchInside = false
    /** 段落id */
    @get:JvmName("paragraphIdValue")
    var paragraphId = -1
    /** 行号 */
    var lineIndex = -1
    /** 最后一行的行号 */
    var lastLineIndex = -1
    /** 字索引 */
    var charIndex = -1
    /** 是否选中行 */
    @set:JvmName("lineSelectedValue")
    var lineSelected = false

    /** 起始标记开始点 */
    @get:JvmName("startPositionValue")
    var startPosition: DrawLine = DrawLine()

    /** 结束标记开始点 */
    @get:JvmName("endPositionValue")
    var endPosition: DrawLine =DrawLine()

    /** 当前触摸的坐标 */
    @get:JvmName("touchXValue") @set:JvmName("touchXValue")
    var touchX = -1F
    @get:JvmName("touchYValue") @set:JvmName("touchYValue")
    var touchY = -1F

    /** 是否拖动改变位置ing */
    @get:JvmName("draggingFlag")
    @set:JvmName("draggingValue")
    var isDragging = false

    /** 当前位置 */
    @get:JvmName("currentPositionValue")
    var currentPosition : DrawLine = startPosition
        /**
         * Only updateTouch replaces this, and it starts as the same object as startPosition.
         */
        private set

    /** 总页数,当前页码 */
    private var pageNumber = -1

    private var totalPages = -1

    fun isStartPosition(model : DrawLine) : Boolean {
        // Compares with equals against the upper-left handle, so it reports whether model is the
        // leading end of the selection.
        return getMinPosition() == model
    }

    fun hitsAnyBounds(x : Float, y : Float) : Boolean {
        // The float coordinates are cut to Int with toInt before the Rect test, so the handles'
        // bounds are hit-tested in whole pixels.
        val minHitsAnyBounds = getMinRect().contains(x.toInt(), y.toInt())
        val maxHitsAnyBounds = getMaxRect().contains(x.toInt(), y.toInt())
        return minHitsAnyBounds || maxHitsAnyBounds
    }

    fun hitsStartBounds(x : Float, y : Float) : Boolean {
        return getMinRect().contains(x.toInt(), y.toInt())
    }

    fun hitsEndBounds(x : Float, y : Float) : Boolean {
        return getMaxRect().contains(x.toInt(), y.toInt())
    }

    /**
     * Clears only touch, drag and character state; the two handles, paragraphId and lineIndex keep
     * their values.
     */
    fun reset() {
        touchX = -1F
        touchY = -1F
        lineSelected = false
        isDragging = false
        charIndex = -1
    }

    fun updateParagraph(paragraph: ParagraphBuf) {
        // paragraphId takes the paragraph's chapterNumber and lineIndex takes its paragraphNumber.
        paragraphId = paragraph.chapterNumber
        lineIndex = paragraph.paragraphNumber
        updateLastLineIndex()
    }

    fun updateTouch(x: Float, y: Float) {
        touchX = x
        touchY = y
        // touchInside is true only for a hit on the upper-left handle; a miss on both handles also
        // selects the lower-right one below.
        touchInside = hitsStartBounds(x, y)
        updateLastLineIndex()
        currentPosition = if (touchInside) getMinPosition() else getMaxPosition()
    }

    fun updateLastLineIndex() {
        val manager = BookManager.getInstance()
        val page: PageBuffer? = manager.currentPage
        // In flip mode 2 the page number and page count keep whatever they held before, including
        // the initial -1.
        if (!ReaderSettings.isFlipMode2()) {
            pageNumber = if (page != null) page.columnCount else 1
            val section: ChapterBuffer? = manager.getSection(manager.chapterNumber)
            totalPages = if (section != null) section.lastIndex else 1
        }

        val cache: ChapterCache? = manager.getChapterCache(manager.chapterNumber)
        // A missing cache or visibleParagraphs list, or a list with no type 0 paragraph,
        // gives -1.
        val i: Int = if (cache != null) {
            val list = cache.visibleParagraphs
            if (list != null) {
                // 最后一个类型为0的段落，不存在时为-1
                list.lastOrNull { it.type == 0 }?.paragraphNumber ?: -1
            } else {
                -1
            }
        } else {
            -1
        }

        lastLineIndex = i
    }

    fun applyPosition(model: DrawLine, page: Int, line: Int, column: Int, endColumn: Int, weight: Int) {
        model.page = page
        model.line = line
        model.column = column
        // The handle's index is the manager's pageNumber, not the page argument, so updateTouch or
        // updateLastLineIndex must run first for the stamp to be current.
        model.index = pageNumber
        model.endColumn = endColumn
        model.weight = weight
        Logger.log(TAG, " 是否是起始段落= 当前选中内容：页码=${pageNumber} 段落号=$page - 行号=$line - 字索引=$column")
    }

    fun getScrollDirection(): Int {
        val endOffset = getMaxOffset()
        val fullOffsetDelta = endOffset - getMinOffset()
        // The result is the page span between the handles, signed by whether the lower-right
        // handle is on this page. For example, with the handles on pages 3 and 5, it gives 2 when
        // pageNumber is 5 and -2 when it is 3.
        return if (endOffset == pageNumber) fullOffsetDelta else -fullOffsetDelta
    }

    fun hasNextPage(): Boolean {
        // With both handles on one page the direction is 0, so both this check and hasPrevPage can
        // pass.
        return getScrollDirection() <= 0 && pageNumber < totalPages
    }

    fun hasPrevPage(): Boolean {
        return getScrollDirection() >= 0 && pageNumber > 1
    }

    /**
     * 获取右下边游标的位置
     */

    fun getMaxPosition() : DrawLine {
        // On a tie the comparison is false, so endPosition is returned here, while getMinPosition
        // returns startPosition.
        return if (startPosition > endPosition) startPosition else endPosition
    }

    fun getMaxOffset() : Int { return getMaxPosition().index }

    fun getMaxPoint() : Point {
        // A handle on the shown page uses its anchor; on another page it falls back to its
        // bottom-right corner.
        return if (isCurrentPage(getMaxPosition().index)) getMaxPosition().anchor else getMaxPosition().getBottomRight()
    }

    fun getMaxRect() : Rect { return getMaxPosition().getBounds() }

    fun getMaxPointX() : Int { return getMaxPoint().x }

    fun getMaxPointY() : Int { return getMaxPoint().y }

    /**
     * 获取左上边游标位置
     */

    fun getMinPosition() : DrawLine {
        return if (startPosition > endPosition) endPosition else startPosition
    }

    fun getMinOffset() : Int { return getMinPosition().index }

    fun getMinPoint() : Point {
        // Mirrors getMaxPoint: the anchor on the shown page, otherwise the handle's top-left
        // corner.
        return if (isCurrentPage(getMinPosition().index)) getMinPosition().anchor else getMinPosition().getTopLeft()
    }

    fun getMinRect() : Rect { return getMinPosition().getBounds() }

    fun getMinPointX() : Int { return getMinPoint().x }

    fun getMinPointY() : Int { return getMinPoint().y }

    fun isCurrentPage(index : Int) : Boolean { return pageNumber == index }

    companion object {
        private const val TAG = "DrawLineManager"

        /**
         * 其他地方调用-获取画线管理类
         */
        fun getInstance() : DrawLineManager {
            // Each call resolves the instance through the entry point on the application object,
            // without storing it here.
            val bootstrap = EntryPointHelper.entryPointFromContext(MyApp.getInstance(), BookManagerAccessor::class.java)
            return bootstrap.getBookManager2()
        }
    }

    // Accessors in the form the callers use.
    fun getParagraphId(): Int = paragraphId

    fun getStartPosition(): DrawLine = startPosition

    fun getTouchX(): Float = touchX

    fun getTouchY(): Float = touchY

    fun isLineSelected(): Boolean = lineSelected

    fun setLineSelected(value: Boolean) {
        lineSelected = value
    }

    fun setTouchX(value: Float) {
        touchX = value
    }

    fun setTouchY(value: Float) {
        touchY = value
    }

    // The selection handles, as the selection dialog and view ask for them.
    fun setDragging(dragging: Boolean) {
        isDragging = dragging
    }

    fun getCurrentPosition(): DrawLine = currentPosition

    fun isDragging(): Boolean = isDragging

    fun getEndPosition(): DrawLine = endPosition

    /** Keeps the selection in step when ad pages are put into a chapter. */
    class AdManager private constructor() {

        /** Pages of [chapterBuffer] moved: a selection made before the ad page came in is dropped. */
        fun updateChapter(chapterBuffer: app.page.buffer.ChapterBuffer?) {
            if (chapterBuffer != null) {
                // Any non-null chapter clears the touch and drag state; a null chapter changes
                // nothing.
                DrawLineManager.getInstance().reset()
            }
        }

        companion object {
            private val INSTANCE = AdManager()

            @JvmStatic
            fun getInstance(): AdManager = INSTANCE
        }
    }
}
