/*
 * Draws a reader page onto an Android Canvas. drawPage looks up the page's buffer through the
 * composer, paints a rounded frame behind type-5 paragraphs, and then hands each paragraph to
 * drawParagraph. drawParagraph numbers the paragraph's lines and calls drawLine once per line.
 * drawLine first paints any selection highlight under the line, then renders it word by word, as a
 * single text block, or as an underline, depending on the paragraph type. Paints, page geometry
 * and the selection range come from the shared instances held in the fields.
 */
package app.book.advert

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.ads.BoundsHolder
import app.ads.PageProgress
import app.ads.PositionScale
import app.page.buffer.LineBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import app.page.buffer.ParagraphPart
import app.reader.config.ReaderMargins
import app.reader.config.ReaderSettings
import app.page.read.TextBlock
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.TextCheckUtils
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.manager.DrawLineManager
import app.time.ReaderScope
import javax.inject.Inject
import logging.Logger
import app.bookcopy.ParagraphTypes

@ReaderScope
class BookCanvas @Inject constructor(
    private val composer: PageComposer,
    private val paramsBuilder: ParamsBuilder
) {

    /**
     * Source of the page geometry (origin, textWidth, headerRect) and of the background, line,
     * press, title and chapter-time paints.
     */
    val metrics: ReaderPaint = ReaderPaint.getInstance()
    val paintPool = TextMetrics()
    val bookStyle: BookManager = BookManager.getInstance()
    /**
     * Supplies the selection's minimum and maximum positions (page, line, column) that
     * drawSelection compares against.
     */
    var pageRange = DrawLineManager.getInstance()

    /**
     * Returns the width of the first char at index column or later, so widths [10, 20, 30] with
     * column 1 give 20; a column past the last char falls back to the line's right bound.
     */
    private fun computeStartX(lineBuf: LineBuffer, column: Int): Float {
        return lineBuf.chars.mapIndexedNotNull { index, itemPos ->
            if (index >= column) itemPos.width.toFloat().also { return@mapIndexedNotNull it }
            null
        }.firstOrNull() ?: lineBuf.bounds.right.toFloat()
    }

    /**
     * Same lookup as computeStartX, applied to the selection's end column.
     */
    private fun computeEndX(lineBuf: LineBuffer, column: Int): Float {
        return lineBuf.chars.mapIndexedNotNull { index, itemPos ->
            if (index >= column) itemPos.width.toFloat().also { return@mapIndexedNotNull it }
            null
        }.firstOrNull() ?: lineBuf.bounds.right.toFloat()
    }

    private fun withStyle(
        style: PositionScale? = null,
        paint: Paint,
        block: Runnable
    ) {
        // A null style draws with the paint unchanged; a value of -1 in position or ratio keeps
        // the current color or stroke width.
        if (style != null) {
            val oldColor = paint.color
            val oldWidth = paint.strokeWidth
            if (style.position != -1) paint.color = style.position
            if (style.ratio != -1f) paint.strokeWidth = style.ratio
            // Once the block has run, the old values are put back, so the shared paint does not
            // carry the override into later draws.
            block.run()
            paint.color = oldColor
            paint.strokeWidth = oldWidth
        } else {
            block.run()
        }
    }


    private fun drawWords(canvas: Canvas?, lineBuf: LineBuffer, style: Int, offsetY: Int) {
        lineBuf.chars.forEach { word: ParagraphPart ->
            drawWord(canvas, word, offsetY, lineBuf.offsetX, lineBuf.spacing, style)
        }
    }

    private fun drawPageFrame(canvas: Canvas, pageBuf: PageBuffer) {
        val rectR = computePageBounds(pageBuf)
        rectR?.bounds?.let { bounds ->
            val r = ConvertUtils.dpToPxFloat(10f)
            canvas.drawRoundRect(bounds, r, r, metrics.backgroundPaint)
        }
    }

    private fun drawUnderlined(canvas: Canvas?, lineBuf: LineBuffer, style: Int, offsetY: Int) {
        // Runs drawUnderline with the line's layoutInfo overriding the shared line paint; the
        // style argument is not used here.
        withStyle(lineBuf.layoutInfo, metrics.linePaint) { drawUnderline(canvas, lineBuf, this, offsetY) }
    }

    fun drawLine(
        canvas: Canvas?,
        lineBuf: LineBuffer,
        page: Int,
        lineType: Int,
        offsetY: Int,
        paddingTop: Int,
        isSelected: Boolean
    ) {
        // The highlight is drawn before the text, so the words land on top of it.
        if (canvas != null) {
            drawSelection(canvas, page, lineBuf, lineType, offsetY, isSelected)
        }
        // The paragraph type chooses the rendering, not the line's own type, except for type 5,
        // which branches on lineBuf.lineType.
        when (lineType) {
            0 -> {
                drawWords(canvas, lineBuf, lineType, offsetY)
            }

            1 -> {
                drawWords(canvas, lineBuf, lineType, offsetY)
            }

            2 -> {
                // Only a TextBlock style has text to draw; any other style leaves the line blank.
                if (lineBuf.lineStyle is TextBlock) {
                    val blockItem: TextBlock = lineBuf.lineStyle as TextBlock
                    val block = blockItem.text
                    drawText(
                        canvas,
                        block,
                        lineBuf.blockRect.left + metrics.origin.x,
                        (lineBuf.blockRect.top + lineBuf.offsetX + offsetY).toFloat(),
                        metrics.chapterTimePaint
                    )
                }
            }

            3 -> drawUnderlined(canvas, lineBuf, lineType, offsetY)

            4 -> drawWords(canvas, lineBuf, lineType, offsetY)

            5 -> {
                if (lineBuf.lineType == 1) {
                    drawUnderlined(canvas, lineBuf, lineType, offsetY)
                } else if (lineBuf.lineType == 2) {
                    drawTextBlock(canvas, lineBuf, lineType, offsetY)
                } else {
                    drawWords(canvas, lineBuf, lineType, offsetY)
                }
            }

            // These types draw no content, although a selection highlight may already have been
            // painted above.
            10, 15 -> {
            }

            else -> {
                drawWords(canvas, lineBuf, lineType, offsetY)
            }
        }
    }

    private fun drawTextBlock(canvas: Canvas?, lineBuf: LineBuffer, style: Int, offsetY: Int) {
        if (lineBuf.lineStyle is TextBlock) {
            val blockItem: TextBlock = lineBuf.lineStyle as TextBlock
            val block = blockItem.text
            drawText(
                canvas,
                block,
                lineBuf.textRect.left + metrics.origin.x,
                (lineBuf.textRect.top + lineBuf.offsetX + offsetY).toFloat(),
                metrics.titlePaint
            )
        }
    }

    fun drawWord(canvas: Canvas?, word: ParagraphPart, offsetY: Int, offsetX: Float, spacing: Int, style: Int = 0) {
        val paint = paintPool.getPaintForStyle(style)
        val left = word.width
        val styleGap = paintPool.getStyleGap(style)
        // The shadowing offsetX is the baseline y. With offsetX 100, height 40, styleGap 10,
        // spacing 2 and offsetY 20, it is 100 + 50 * 2 + 20 = 220. The x position is taken from
        // word.width.
        val offsetX = offsetX + (word.height + styleGap) * spacing + offsetY
        var text = word.text
        // An empty text falls back to the single symbol, so the part still draws a character.
        if (text.length == 0) text = word.symbol.toString()
        withStyle(word.fontInfo, paint) { drawText(canvas, text, left, offsetX, paint) }
    }

    // Bounds covering the page's paragraphs of type 5, or null when there are none.
    fun computePageBounds(pageBuf: PageBuffer): BoundsHolder? {
        val rect = BoundsHolder()
        var found = false
        var top = 0
        var bottom = 0
        var isFirstLine = false
        // Only type-5 elements count. The first one fixes top, any one can set isFirstLine, and
        // the last one's subIndex becomes bottom.
        pageBuf.elements.forEachIndexed { index, para ->
            if (para.type != 5) return@forEachIndexed

            if (!found) {
                top = para.extraSpace
                // When the run starts at the page's first element, top is raised by 8 dp.
                if (index == 0) {
                    top -= ConvertUtils.dpToPx(8f).toInt()
                }
                found = true
            }
            if (!isFirstLine) isFirstLine = para.isFirstLine
            bottom = para.subIndex
        }
        if (found) {
            val left = metrics.origin.x
            val right = (metrics.origin.x + metrics.textWidth).toFloat()
            // If no type-5 paragraph is marked as a first line, top is replaced by a position
            // derived from origin.y and the header rect.
            if (!isFirstLine) {
                top = metrics.origin.y - metrics.headerRect.top / 2
            }
            // The frame spans the full text width and reaches 4 dp below the last bottom.
            rect.bounds = RectF(left.toFloat(), top.toFloat(), right, bottom.toFloat() + DisplayUtil.dpToPx(4))
        }
        return if (found) rect else null
    }

    fun drawPage(
        pageModel: PageProgress,
        canvas: Canvas?
    ) {
        val chapterIndex = 0
        if (canvas == null) return
        val page = pageModel.page
        val chapterId = pageModel.chapterIndex
        val pageInfo = composer.findPageInfo(pageModel)
        val pageList = pageInfo?.pageList

        // Nothing is drawn for chapter index 0, and pages whose pageIndex is 3 are skipped.
        if (chapterId != chapterIndex) {
            if (pageList != null) {
                val pageType = pageList.getOrNull(page)?.pageIndex
                if (pageType == 3) return
            }

            // Drawing happens only when page is a valid index and the page info reports isComplete
            // as false; a null pageInfo fails this check.
            if (pageList != null && !pageList.isEmpty() &&
                TextCheckUtils.isInRangeFrom(page, 0, pageList.size - 1) &&
                pageInfo?.isComplete == false
            ) {
                val pageBuf = pageList.getOrNull(page)
                if (pageBuf != null) {
                    val size = pageBuf.elements.size
                    Logger.debug(TAG, "$pageModel size: $size")
                    // The frame is drawn first, so the paragraph text is painted over it.
                    drawPageFrame(canvas, pageBuf)
                    pageBuf.elements.forEach { paraBuf ->
                        drawParagraph(canvas, paraBuf)
                    }
                }
            }
        }
    }

    fun drawParagraph(
        canvas: Canvas?,
        paragraphBuf: ParagraphBuf,
        spaceOverride: Int = -1,
        isSelected: Boolean = false
    ) {
        var extraSpace: Int = paragraphBuf.extraSpace
        // A non-negative spaceOverride replaces the paragraph's extraSpace, and the result is
        // passed as offsetY for every line.
        if (spaceOverride >= 0) extraSpace = spaceOverride
        val page: Int = paragraphBuf.paragraphNumber
        var padding = 0
        var yPos = 0
        paragraphBuf.lines.forEachIndexed { index: Int, lineBuf: LineBuffer ->
            if (index == 0) {
                // padding is set from the first line and kept for the rest; drawLine receives it
                // as paddingTop.
                padding = paragraphBuf.paddingRect.top
            }
            val lineType: Int = paragraphBuf.type
            val lineBufType: Int = lineBuf.lineType
            // Only type-0 lines get spacing, numbered in order. For line types [0, 1, 0] the lines
            // get 0, unchanged, and 1, and drawWord multiplies this index into y.
            if (lineBufType == 0) {
                lineBuf.spacing = yPos
                ++yPos
            }
            drawLine(canvas, lineBuf, page, lineType, extraSpace, padding, isSelected);
        }
    }

    private fun drawSelection(
        canvas: Canvas,
        page: Int,
        lineBuf: LineBuffer,
        paragraphType: Int,
        offsetY: Int,
        isSelected: Boolean
    ) {
        // Selection paints only when line drawing is enabled and the paragraph type counts as a
        // paragraph.
        if (!bookStyle.isDrawLineEnabled || !ParagraphTypes.isParagraph(paragraphType)) return
        val top = (lineBuf.bounds.top + offsetY).toFloat()
        val bottom = (lineBuf.bounds.bottom + offsetY).toFloat()
        // When spacing is above 0, the highlight extends upward by the line height minus 4 dp,
        // bridging the gap to the line above.
        val top1 = if (lineBuf.spacing > 0) top - (ReaderSettings.getLineHeight() - DisplayUtil.dpToPx(4)) else top
        val min = pageRange.getMinPosition()
        val max = pageRange.getMaxPosition()
        // Pages outside the selection's page range get no highlight.
        if (page > max.page || page < min.page) return
        val lineNumber = lineBuf.lineNumber
        var startWordX = lineBuf.bounds.left.toFloat()
        var endWordX = lineBuf.bounds.right.toFloat()
        // Only the selection's first and last lines are trimmed to columns; lines between them
        // span their full bounds.
        if (lineNumber == min.line && page == min.page) {
            startWordX = computeStartX(lineBuf, min.column)
        }
        if (lineNumber == max.line && page == max.page) {
            endWordX = computeEndX(lineBuf, max.column)
        }
        // Lines before the start line on the start page, or after the end line on the end page,
        // fall outside the selection.
        if ((lineNumber < min.line && page == min.page) || (lineNumber > max.line && page == max.page)) return
        fillRect(canvas, startWordX, top1, endWordX, bottom)
    }

    private fun fillRect(
        canvas: Canvas,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        // The rectangle is grown by the reader margins on every side before it is filled with the
        // press paint.
        val rect = RectF(
            left - ReaderMargins.margins.left,
            top - ReaderMargins.margins.top,
            right + ReaderMargins.margins.right,
            bottom + ReaderMargins.margins.bottom
        )
        canvas.drawRect(rect, metrics.pressPaint)
    }

    companion object {
        const val TAG = "BookCanvas"

        /**
         * Draws a horizontal line at the text rect's top, running from origin.x plus the left
         * inset to origin.x plus textWidth minus the right inset.
         */
        fun drawUnderline(canvas: Canvas?, lineBuf: LineBuffer, bookCanvas: BookCanvas, offsetY: Int) {
            if (canvas == null) return
            canvas.drawLine(
                lineBuf.textRect.left.toFloat() + bookCanvas.metrics.origin.x,
                lineBuf.textRect.top.toFloat() + offsetY,
                (bookCanvas.metrics.origin.x + bookCanvas.metrics.textWidth - lineBuf.textRect.right).toFloat(),
                lineBuf.textRect.top.toFloat() + offsetY,
                bookCanvas.metrics.linePaint
            )
        }

        fun drawText(
            canvas: Canvas?,
            text: String,
            x: Int,
            y: Float,
            paint: Paint
        ) {
            // A null canvas is ignored, so callers can pass their optional canvas straight
            // through.
            if (canvas == null) return
            canvas.drawText(text, x.toFloat(), y, paint)
        }
    }
}
