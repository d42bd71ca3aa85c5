/*
 * Draws one page of a short onto an Android Canvas from prepared layout buffers. drawPage gets the
 * book model through shortComposer.getCachedBookModel and skips chapter 0 and pages whose own
 * pageIndex is 3. For other pages it paints a rounded highlight behind the type-5 paragraphs, then
 * passes each unselected paragraph to drawParagraph. drawParagraph numbers a paragraph's word
 * lines in lineBuf.pageIndex and hands each line to drawBlock, which picks glyph, underline or
 * text-block drawing by paragraph type, and for type 5 by line type. Glyphs go through drawWord,
 * whose computed position grows with that line number, while withPaint applies ShortProgress
 * overrides to the shared paints in styles and undoes them after each draw.
 */
package app.layout

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.book.model.ShortGlyphBuf
import app.book.model.ShortLineBuf
import app.book.model.ShortPageBuf
import app.book.model.ShortParagraphBuf
import logging.Logger
import app.reader.chapter.ShortPageLocation
import app.reader.chapter.ShortProgress
import app.reader.chapter.TextBounds
import app.reader.setting.ViewMetrics
import app.shorts.block.ShortTextBlock
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.MathUtils
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import javax.inject.Inject

class ShortCanvas @Inject constructor(
    private val shortComposer: ShortComposer
) {

    /**
     * Helpers here cannot reach instance members directly, so drawUnderline takes the ShortCanvas
     * to read its styles.
     */
    companion object {
        /**
         * Log tag for the drawPage debug message.
         */
        const val TAG = "BookCanvas"

        /**
         * 문자열을 그립니다.
         * @param paint 외부에서 수정된 paint를 전달받습니다.
         */
        private fun drawText(
            canvas: Canvas?,
            text: String,
            fontSize: Int,
            x: Float,
            paint: Paint
        ) {
            // Canvas.drawText takes x and then baseline y, so fontSize lands on the x position and
            // x on the y position; a null canvas draws nothing.
            canvas?.drawText(text, fontSize.toFloat(), x, paint)
        }

        /**
         * 줄의 밑줄을 그립니다.
         */
        private fun drawUnderline(
            canvas: Canvas?,
            buf: ShortLineBuf,
            bookCanvas: ShortCanvas,
            left: Int
        ) {
            if (canvas != null) {
                // Draws a horizontal line at y = bounds.top + left, from bounds.left past
                // textOrigin.x to bounds.right short of the content's right edge; with
                // textOrigin.x 20, contentWidth 300, bounds left 0, right 10, top 50 and left 100
                // it runs from x 20 to 310 at y 150.
                canvas.drawLine(
                    buf.bounds.left.toFloat() + bookCanvas.styles.textOrigin.x,
                    buf.bounds.top + left.toFloat(),
                    (bookCanvas.styles.textOrigin.x + bookCanvas.styles.contentWidth - buf.bounds.right).toFloat(),
                    buf.bounds.top + left.toFloat(),
                    bookCanvas.styles.linePaint
                )
            }
        }
    }

    /**
     * Paints and layout values shared by every draw in this instance; withPaint changes some of
     * them only for the length of one draw.
     */
    val styles: ReaderPaint = ReaderPaint.create()
    val wordMetrics: TextMetrics = TextMetrics()
    val manager: ShortManager = ShortManager.getInstance()

    /**
     * 서식 변경을 위해 Paint를 사용하고 사용 후에는 원래 값으로 복원합니다.
     */
    private fun withPaint(
        progress: ShortProgress? = null,
        paint: Paint,
        action: Runnable
    ) {
        // A null progress leaves the paint unchanged; otherwise -1 in currentIndex or
        // progressRatio means keep the paint's own color or stroke width.
        if (progress != null) {
            val originalColor = paint.color
            val originalStrokeWidth = paint.strokeWidth
            if (progress.currentIndex != -1) {
                paint.color = progress.currentIndex
            }
            if (progress.progressRatio != -1f) {
                paint.strokeWidth = progress.progressRatio
            }

            // Restoring after the action keeps the override from leaking into later draws that use
            // the same Paint from styles.
            action.run()
            // 그린 후에는 원래 값으로 복원
            paint.color = originalColor
            paint.strokeWidth = originalStrokeWidth
        } else {
            action.run()
        }
    }

    /**
     * 특정 글리프 인덱스에 해당하는 X 좌표를 찾습니다.
     * 줄의 0 인덱스 글리프부터 시작하여 targetIndex에 해당하는 글리프의 X 시작 좌표를 반환합니다.
     *
     * @param lineBuf 렌더링 정보가 담긴 줄 버퍼
     * @param targetIndex 찾을 타겟 글리프의 인덱스 (0부터 시작)
     * @return 해당 글리프의 X 시작 좌표 (Float). 타겟을 찾지 못하면 줄의 끝 좌표를 반환
     */
    fun findWordEndX(lineBuf: ShortLineBuf, targetIndex: Int): Float {
        // Returns the fontSize field of the glyph at targetIndex, or of the first glyph when
        // targetIndex is 0 or less; with three glyphs and targetIndex 2 it reads chars[2], and
        // with targetIndex 3 or an empty line it returns bounds.right.
        var currentGlyphIndex = 0

        for (charBuf in lineBuf.chars) {

            if (currentGlyphIndex >= targetIndex) {
                // 타겟 인덱스에 도달했으므로 현재 글리프의 X 시작 좌표 반환
                return charBuf.fontSize.toFloat()
            }

            currentGlyphIndex++
        }

        // targetIndex가 줄의 글리프 개수 이상이면 줄의 끝 좌표를 반환합니다.
        return lineBuf.bounds.right.toFloat()
    }

    /**
     * 특정 글리프 인덱스에 해당하는 X 좌표를 찾습니다.
     * 줄의 0 인덱스 글리프부터 시작하여 targetIndex에 해당하는 글리프의 X 시작 좌표를 반환합니다.
     *
     * @param lineBuf 렌더링 정보가 담긴 줄 버퍼
     * @param targetIndex 찾을 타겟 글리프의 인덱스 (0부터 시작)
     * @return 해당 글리프의 X 시작 좌표 (Float). 타겟을 찾지 못하면 줄의 끝 좌표를 반환
     */
    fun findWordEndOffset(lineBuf: ShortLineBuf, targetIndex: Int): Float {
        // Same lookup as findWordEndX, with the same fallback to bounds.right.
        var currentGlyphIndex = 0

        for (charBuf in lineBuf.chars) {

            if (currentGlyphIndex >= targetIndex) {
                // 타겟 인덱스에 도달했으므로 현재 글리프의 X 시작 좌표 반환
                return charBuf.fontSize.toFloat()
            }

            currentGlyphIndex++
        }

        // targetIndex가 줄의 글리프 개수 이상이면 줄의 끝 좌표를 반환합니다.
        return lineBuf.bounds.right.toFloat()
    }

    private fun drawWords(
        canvas: Canvas?,
        lineBuf: ShortLineBuf,
        requestChapter: Int,
        requestIndex: Int
    ) {
        // The line's absOffset becomes drawWord's offsetX and its pageIndex, the line number set
        // by drawParagraph, becomes drawWord's multiplier; requestIndex here carries the paragraph
        // offset passed as left by drawBlock.
        val absOffset = lineBuf.absOffset
        val paddingBottom = lineBuf.pageIndex
        for (charBuf in lineBuf.chars) {
            drawWord(
                canvas, charBuf, requestIndex, absOffset, paddingBottom, requestChapter
            )
        }
    }

    private fun drawRoundedBackground(
        canvas: Canvas,
        buf: ShortPageBuf,
    ) {
        // A page with no type-5 paragraph gets null bounds and no background.
        val bounds = getHighlightBounds(buf)
        if (bounds != null) {
            bounds.rect?.let { rect ->
                val radius = DisplayUtil.dpToPxFloat(10f)
                canvas.drawRoundRect(
                    rect,      // 그릴 영역 RectF
                    radius,    // X축 둥근 모서리 반지름
                    radius,    // Y축 둥근 모서리 반지름
                    styles.backgroundPaint            // 채우기에 사용할 Paint 객체
                )
            }
        }
    }

    private fun drawLineDecoration(canvas: Canvas?, lineBuf: ShortLineBuf, type: Int, left: Int) {
        // lineBuf.lineMetrics can override the underline's color and stroke width, and both are
        // undone once it is drawn.
        withPaint(lineBuf.lineMetrics, styles.linePaint) {
            drawUnderline(canvas, lineBuf, this, left)
        }
    }

    /**
     * Block 타입별로 줄을 그립니다.
     */
    fun drawBlock(
        canvas: Canvas?,
        lineBuf: ShortLineBuf,
        requestIndex: Int,
        requestChapter: Int,
        left: Int,
        paddingBottom: Int,
        forceDraw: Boolean,
    ) {
        // Dispatches on the paragraph type from drawParagraph: types 0, 1, 4 and unlisted ones
        // draw glyphs, 2 draws a ShortTextBlock title, 3 draws an underline, 5 chooses by the
        // line's own type and 15 draws nothing.
        when (requestChapter) {
            0 -> {
                drawWords(canvas, lineBuf, requestChapter, left)
            }

            1 -> {
                drawWords(canvas, lineBuf, requestChapter, left)
            }

            2 -> {
                // Only a ShortTextBlock has text to draw here; any other block leaves the line
                // blank, and the baseline adds the line and paragraph offsets to outerRect.top.
                val block = lineBuf.block
                if (block is ShortTextBlock) {
                    val text = block.text
                    canvas?.drawText(
                        text,
                        lineBuf.outerRect.left.toFloat() + styles.textOrigin.x,
                        lineBuf.outerRect.top + lineBuf.absOffset + left,
                        styles.boldTitlePaint
                    )
                }
            }

            3 -> {
                drawLineDecoration(canvas, lineBuf, requestChapter, left)
            }

            4 -> {
                drawWords(canvas, lineBuf, requestChapter, left)
            }

            5 -> {
                when (lineBuf.type) {
                    0 -> {
                        drawWords(canvas, lineBuf, requestChapter, left)
                    }

                    1 -> {
                        drawLineDecoration(canvas, lineBuf, requestChapter, left)
                    }

                    2 -> {
                        // drawTextBlock's parameters come in a different order, so requestIndex
                        // receives the paragraph type and requestChapter receives left, which is
                        // the value that shifts the text down.
                        drawTextBlock(canvas, lineBuf, requestChapter, left)
                    }

                    else -> {
                        drawWords(canvas, lineBuf, requestChapter, left)
                    }
                }
            }

            15 -> {

            }

            else -> drawWords(canvas, lineBuf, requestChapter, left)
        }
    }

    fun drawPage(pageModel: ShortPageLocation, canvas: Canvas?) {
        // A null canvas draws nothing.
        if (canvas != null) {

            val pageIndex = pageModel.pageNumber
            val chapterIndex = pageModel.chapterIndex
            val bookTitle = pageModel.bookTitle

            val book = shortComposer.getCachedBookModel(pageModel, bookTitle)
            val pages = book?.pages
            // Nothing is drawn for chapter 0, nor when the page at pageIndex has its own pageIndex
            // field set to 3.
            if (chapterIndex == 0) return

            if (pages != null) {
                pages.getOrNull(pageIndex)?.let {
                    if (it.pageIndex == 3) return
                }
            }
            val isNotEmpty = !pages.isNullOrEmpty()
            // Needs a non-empty page list and pageIndex within 0 to size - 1; a missing book or an
            // out-of-range index leaves the canvas untouched.
            if (pages != null && isNotEmpty && MathUtils.isInRange(pageIndex, 0, pages.size - 1)) {
                val page = pages.getOrNull(pageIndex)
                if (page == null) return
                val pageChapter = page.markerIndex
                val isEndPage = page.isLoaded
                val hasMask = page.paragraphs.any { it.type == 20 }
                // Logs only for loaded pages or pages that contain a type-20 paragraph.
                if (isEndPage || hasMask) {
                    Logger.debug(
                        TAG,
                        "drawPage: pageIndex=$pageIndex, requestChapter=$chapterIndex, pageChapter=${pageChapter}, isEndPage=$isEndPage, paragraphCount=${page.paragraphs.size}, hasMask=$hasMask"
                    )
                }

                // The background goes down first so paragraph text is painted over it; selected
                // paragraphs are skipped.
                drawRoundedBackground(canvas, page)
                for (paragraph in page.paragraphs) {
                    if (!paragraph.isSelected) {
                        drawParagraph(canvas, paragraph)
                    }
                }
            }
        }
    }

    /**
     * 문단 하나를 줄 단위로 그립니다.
     * posY가 0 이상이면 문단 오프셋 대신 사용합니다.
     */
    fun drawParagraph(
        canvas: Canvas?,
        paragraphBuf: ShortParagraphBuf,
        posY: Int = -1,
        forceDraw: Boolean = false
    ) {
        var absOffset = paragraphBuf.paragraphOffset
        if (posY >= 0) absOffset = posY
        val requestIndex = paragraphBuf.paragraphNumber
        val lines = paragraphBuf.runs
        var paddingBottom = 0
        var offset = 0
        for (line in lines.withIndex()) {
            val index = line.index
            val lineBuf = line.value

            val isFirstLineOfParagraph = (index == 0)

            if (isFirstLineOfParagraph) {
                paddingBottom = paragraphBuf.bounds.top
            }

            val requestChapter = paragraphBuf.type


            when (lineBuf.type) {
                0 -> {
                    // Only type-0 lines are numbered, 0, 1, 2 in order, written into the shared
                    // lineBuf.pageIndex on every draw for drawWord to multiply; for line types [0,
                    // 1, 0] the first and third lines get 0 and 1 and the middle line keeps its
                    // old pageIndex.
                    lineBuf.pageIndex = offset
                    offset++
                }
            }

            drawBlock(
                canvas = canvas,
                lineBuf = lineBuf,
                requestIndex = requestIndex,
                requestChapter = requestChapter,
                left = absOffset,
                paddingBottom = paddingBottom,
                forceDraw = forceDraw
            )
        }
    }

    /**
     * Grows the rectangle outward by ViewMetrics.defaultPadding on each side before filling it
     * with longPressPaint, so left 50 with a left padding of 16 draws from 34.
     */
    private fun drawRectWithMargin(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val margins = ViewMetrics
        // 1. 좌측(left) 값에서 defaultPadding의 좌측 여백을 뺍니다.
        val adjustedLeft = left  - margins.defaultPadding.left
        // 2. 상단(top) 값에서 defaultPadding의 상단 여백을 뺍니다.
        val adjustedTop = top - margins.defaultPadding.top

        // 3. 우측(right) 값에 defaultPadding의 우측 여백을 더합니다.
        val adjustedRight = right + margins.defaultPadding.right
        // 4. 하단(bottom) 값에 defaultPadding의 하단 여백을 더합니다.
        val adjustedBottom = bottom + margins.defaultPadding.bottom

        canvas.drawRect(
            adjustedLeft,
            adjustedTop,
            adjustedRight,
            adjustedBottom,
            styles.longPressPaint
        )
    }

    /**
     * ShortTextBlock의 텍스트를 그립니다.
     */
    private fun drawTextBlock(
        canvas: Canvas?,
        lineBuf: ShortLineBuf,
        requestIndex: Int,
        requestChapter: Int,
    ) {
        val paint = styles.boldTitlePaint
        val block = lineBuf.block
        if (block is ShortTextBlock) { // 스마트 캐스트
            val text = block.text
            // The baseline is bounds.top plus the line's absOffset plus requestChapter, which
            // drawBlock fills with the paragraph offset.
            canvas?.drawText(
                text,
                lineBuf.bounds.left.toFloat() + styles.textOrigin.x,
                lineBuf.bounds.top.toFloat() + lineBuf.absOffset + requestChapter,
                paint
            )
        }
    }

    fun drawWord(
        canvas: Canvas?,
        word: ShortGlyphBuf,
        requestIndex: Int,
        offsetX: Float,
        paddingBottom: Int,
        requestChapter: Int,
    ) {
        // Paint and line spacing both come from wordMetrics by paragraph type.
        val paint = wordMetrics.getPaintForType(requestChapter)
        val size = word.fontSize
        val posX = (word.weight + wordMetrics.getLineSpacingForType(requestChapter)) * paddingBottom +
                requestIndex + offsetX

        val label = word.label
        // An empty label falls back to the glyph's symbol as a string.
        val text = label.ifEmpty {
            word.symbol.toString()
        }
        // word.style can override the paint's color and stroke width for this glyph only.
        withPaint(word.style, paint) {
            drawText(canvas, text, size, posX, paint)
        }
    }

    /**
     * Spans all type-5 paragraphs on the page: the top is the first one's paragraphOffset, raised
     * by 8dp when it is the page's first paragraph, and the bottom is the last one's textIndex
     * plus 4dp, across the full content width; for types [5, 0, 5] with offset 40 and last
     * textIndex 200 it runs from 40 minus 8dp to 200 plus 4dp.
     */
    fun getHighlightBounds(pageBuf: ShortPageBuf): TextBounds? {
        val bounds = TextBounds()
        var found = false
        var hasVisible = false
        var startTop = 0
        var bottom = 0
        for (paragraph in pageBuf.paragraphs.withIndex()) {
            val index = paragraph.index
            val value = paragraph.value
            if (value.type == 5) {
                if (!found) {
                    startTop = value.paragraphOffset
                    found = true
                    if (index == 0) {
                        startTop -= DisplayUtil.dpToPx(8f)
                    }
                }
                // hasVisible ends true if any type-5 paragraph is visible.
                if (!hasVisible) hasVisible = value.isVisible
                bottom = value.textIndex
            }
        }
        if (found) {
            // When none of them is visible, the top becomes textOrigin.y minus half of
            // footerRect.top instead of startTop.
            bounds.rect = RectF(
                styles.textOrigin.x.toFloat(),
                // 보이는 문단이 없으면 본문 상단을 기준으로 합니다.
                (if (!hasVisible) styles.textOrigin.y - styles.footerRect.top / 2 else startTop).toFloat(),

                (styles.textOrigin.x + styles.contentWidth).toFloat(),

                bottom.toFloat() + ConvertUtils.dpToPx(4f),
            )
        }
        if (found) {
            return bounds
        }
        return null
    }

}
