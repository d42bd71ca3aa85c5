package app.book.advert

import android.graphics.Rect
import app.ads.FileType
import app.ads.PageBuffers
import app.ads.PageRegion
import app.ads.PositionScale
import app.bookcopy.ChapterDecryptor
import app.bookcopy.Punctuation
import app.bookcopy.TextSplitter
import app.page.buffer.LineBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import app.page.buffer.ParagraphPart
import app.page.read.ReadPage
import app.page.read.TextBlock
import logging.Logger
import com.brirevik.android.app.common.util.dipToPx
import com.brirevik.android.app.common.util.dpToPx
import com.brirevik.android.app.common.util.isAlphabetic
import com.brirevik.android.app.common.util.isLetterChar
import com.brirevik.android.app.common.util.isListEmpty
import com.brirevik.android.app.common.util.isWithinTolerance
import com.brirevik.android.app.common.util.isWordChar
import com.brirevik.android.app.common.util.toHalfWidth
import com.brirevik.android.app.data.room.entity.Chapter
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Measures text and lays it out into lines, paragraphs and pages.
 *
 * Responsibilities:
 * - Measure and wrap text into [ParagraphBuf] paragraphs
 * - Handle indentation, line spacing, justification and line-edge punctuation
 * - Split paragraphs across pages when needed
 * - Produce pages ([PageBuffer]) for rendering
 *
 * Notes:
 * - This class queries [ReaderPaint] and [TextMetrics] for text metrics and typography
 * - Opening/closing punctuation at line edges is handled here
 * - Coordinates operate in pixel space
 */
class Measurer {

    companion object {
        const val TAG = "Measurer"

        // Paragraph types
        const val MODE_NONE = 0
        const val MODE_FIRST = 1
        const val MODE_LAST = 2

        // Chars that should not appear at the beginning of a line
        @JvmField
        val closingPunctuation = charArrayOf(
            '、', '，', '。', '.', '；', ';', '：', ':',
            ',', ';', '？', '?', '！', '!', '）', ')',
            '”', '"', '-', '】', ']', '}', '’'
        )

        // Chars that should not appear at the end of a line
        @JvmField
        val openingPunctuation = charArrayOf('(', '（', '“', '"', '【', '[', '{', '‘')
    }

    private val metrics: ReaderPaint = ReaderPaint.getInstance()
    private val textMetrics = TextMetrics()

    /**
     * Paginate a list of [ParagraphBuf] into [PageBuffer]s for a given book.
     *
     * Steps:
     * 1) Apply line spacing & style gaps
     * 2) Place paragraphs on page until vertical space is exhausted
     * 3) Split paragraphs across pages if necessary
     * 4) Summarize and annotate each produced page
     */
    fun paginate(
        bookId: String,
        pageStart: Int,
        isPurchased: Boolean,
        paragraphs: List<ParagraphBuf>
    ): List<PageBuffer> {
        val pages = mutableListOf<PageBuffer>()

        // Y occupation of the current page
        val usedY = Ref.IntRef().apply { element = metrics.origin.y.toInt() }
        // Paragraphs that are placed on the current page
        val pageElements = Ref.ObjectRef<PageBuffer>().apply { element = PageBuffer() }

        for (paragraph in paragraphs) {
            val availableHeight = metrics.textHeight
            applyLineSpacing(paragraph)

            // Special paragraphs take the remaining height of the page
            if (paragraph.isSpecialType) {
                // The special paragraph is stretched to the space left on the page.
                // setParagraphHeight raises it to at least 48 dp, so it can still overflow and be
                // moved by the checks below.
                setParagraphHeight((availableHeight - usedY.element + metrics.origin.y.toInt()).toInt(), paragraph)
            }

            // usedY starts at origin.y, so truePageHeight is the bottom edge of the text area and
            // fullPageHeight is the space left. Example: origin.y 40, textHeight 1000, usedY 700
            // gives 340 left and a limit of 1040.
            val paraHeight = usedY.element + paragraph.height
            val fullPageHeight = availableHeight - usedY.element + metrics.origin.y.toInt()
            val truePageHeight = availableHeight + metrics.origin.y.toInt()

            // Whether this paragraph cannot fit into the current page
            if (paraHeight > truePageHeight) {
                val lineLast = paragraph.lines.last()
                // The second test drops the paragraph's trailing gap and the last line's bottom
                // padding. A paragraph that overflows only by that spacing is appended whole
                // rather than split.
                val paraHeight2 = paraHeight - paragraph.paddingRect.bottom - lineLast.paddingRect.bottom
                if (paraHeight2 > truePageHeight) {
                    val splits = splitParagraph(paragraph, fullPageHeight.toFloat())

                    for ((pos, split) in splits.withIndex()) {
                        // The first chunk fills what is left of the current page and may be null.
                        // Every later chunk opens a new page. The last chunk's page stays open so
                        // following paragraphs can share it.
                        if (0 == pos) {
                            split?.let { appendParagraph(pageElements, usedY, it) }
                        } else if (pos == splits.size - 1) {
                            flushPage(pages, this, pageElements, isPurchased, usedY)
                            appendParagraph(pageElements, usedY, split!!)
                        } else {
                            flushPage(pages, this, pageElements, isPurchased, usedY)
                            appendParagraph(pageElements, usedY, split!!)
                        }
                    }
                    // Split paragraphs skip the isDrawn flush below.
                    continue
                }
            }

            // Otherwise append and flush if this paragraph ends a logical block
            appendParagraph(pageElements, usedY, paragraph)
            // isDrawn is set by createPageEndParagraph, so a page-end block always closes its
            // page.
            if (paragraph.isDrawn) {
                flushPage(pages, this, pageElements, isPurchased, usedY)
            }
        }

        // Flush remaining page
        if (!isListEmpty(pageElements.element.elements)) {
            flushPage(pages, this, pageElements, isPurchased, usedY)
        }

        return pages
    }

    /**
     * Split a paragraph among successive pages when lines overflow.
     * Returns a list of [ParagraphBuf] where a leading `null` means nothing goes on the current page.
     */
    fun splitParagraph(paragraph: ParagraphBuf, firstPageSpace: Float): List<ParagraphBuf?> {
        // Such paragraphs are not split; they go whole onto the next page
        if (!paragraph.isShown) {
            // Paragraphs with isShown false are never cut: page-end blocks and paragraphs turned
            // into images by adjustParagraphType. The leading null makes paginate flush the
            // current page and put the whole paragraph on a new one.
            return listOf(null, paragraph)
        }
        val list = mutableListOf<ParagraphBuf?>()

        val drawnHeight = Ref.IntRef()                                          // Height of the current chunk
        val pageElements = Ref.FloatRef().apply { element = firstPageSpace }    // Remaining space on this page
        val pageRange = Ref.IntRef()         // Start index for current chunk
        val pageRange2 = Ref.IntRef()        // End index (exclusive)

        var drawnLines = 0
        paragraph.lines.forEachIndexed { lineIndex, line ->
            drawnLines++

            val lineHeight = line.contentRect.height()
            // Overflow is tested without the current line's bottom padding. A line whose trailing
            // gap alone passes the limit still counts as fitting.
            drawnHeight.element += lineHeight

            // The first line does not fit on the current page
            if (drawnHeight.element - line.paddingRect.bottom > pageElements.element && lineIndex == 0) {
                // Nothing of this paragraph goes on the current page
                list.add(null)
                resetLineState(pageElements, this, drawnHeight, pageRange, pageRange2)
                drawnHeight.element = line.contentRect.height()
                drawnLines = 1
            }

            // Does the current chunk already exceed available height?
            if (drawnHeight.element - line.paddingRect.bottom > pageElements.element) {
                // drawnLines == 1 means a single line overflows even a fresh page. It becomes its
                // own chunk [start, start + 1), and drawnLines drops to 0 so the last-line check
                // below cannot add an empty duplicate chunk.
                if (drawnLines == 1) {
                    // A single line taller than the page gets a chunk of its own
                    pageRange2.element = pageRange.element + 1
                    list.add(sliceParagraph(paragraph, pageRange.element, pageRange2.element))
                    resetLineState(pageElements, this, drawnHeight, pageRange, pageRange2)
                    drawnLines = 0
                } else {
                    // Commit previous lines on this page; current line begins new page
                    pageRange2.element = lineIndex
                    // This commits lines [pageRange, lineIndex) to the page just filled.
                    // resetLineState moves pageRange to lineIndex, and the overflowing line
                    // becomes the first line of the next chunk. Example: 300 px left, full page
                    // 1000, five lines of 100 gives chunks [0,3) and [3,5).
                    list.add(sliceParagraph(paragraph, pageRange.element, lineIndex))
                    resetLineState(pageElements, this, drawnHeight, pageRange, pageRange2)
                    drawnHeight.element = line.contentRect.height()
                    drawnLines = 1
                }
            }

            // Last line: flush any pending chunk
            if (lineIndex == paragraph.lines.size - 1 && drawnLines >= 1) {
                pageRange2.element = paragraph.lines.size
                list.add(sliceParagraph(paragraph, pageRange.element, pageRange2.element))
            }
        }

        return list
    }

    /**
     * Build a new [ParagraphBuf] by taking a slice of lines from [paragraph].
     * Returns `null` if slice is empty.
     */
    fun sliceParagraph(paragraph: ParagraphBuf, begin: Int, end: Int): ParagraphBuf? {
        if (begin == end) return null

        val split = paragraph.copy()
        val count = paragraph.lines.size

        // 1: first slice; 2: middle slice; 3: last slice; 0: whole paragraph (no split)
        val splitType = when {
            (begin == 0 && end < count) -> 1
            (begin > 0 && end < count) -> 2
            (begin > 0 && end == count) -> 3
            else -> 0
        }

        // Collect sublines for the chunk
        val sublines = split.lines.subList(begin, end)

        var height = 0
        var width = 0

        sublines.forEachIndexed { index, line ->
            val rect = line.contentRect
            // Line indices restart at 0 within the slice.
            line.columnIndex = index
            height += rect.height()
            if (rect.width() > width) width = rect.width()
        }

        val splitRect = split.contentRect
        splitRect.left = 0
        splitRect.top = 0
        splitRect.right = width
        // The height is the sum of the slice's lines plus the paragraph's bottom padding. The top
        // padding is not added.
        splitRect.bottom = height + split.paddingRect.bottom

        split.lines = sublines
        split.beginOffset = sublines[0].beginOffset
        split.endOffset = sublines[sublines.size - 1].endOffset
        split.layoutType = splitType

        return split
    }

    /**
     * Create a top-level title paragraph (e.g., chapter title) as a single styled line.
     */
    fun createTitleParagraph(
        titleText: String,
        paddingRect: Rect = Rect(0, 0, 0, 0),
        paragraphType: Int,
        lineType: Int
    ): ParagraphBuf {
        val start = paddingRect.top
        val paragraph = ParagraphBuf()

        val fontSize = metrics.titlePaint.textSize
        val width = metrics.textWidth - paddingRect.left - paddingRect.right
        // The content rect covers the top and bottom padding as well as the font size, and narrows
        // by the side padding.
        val height = start + fontSize + paddingRect.bottom

        paragraph.lines.add(LineBuffer().apply {
            this.lineType = lineType
            this.paddingRect.set(paddingRect)
            contentRect.set(0, 0, width.toInt(), height.toInt())
            offsetX = textMetrics.getScaledTextSize(metrics.titlePaint).toFloat()
            lineStyle = TextBlock().apply { text = titleText }
        })

        paragraph.type = paragraphType
        paragraph.paddingRect.set(0, 0, 0, 0)
        paragraph.contentRect.set(0, 0, width.toInt(), height.toInt())
        return paragraph
    }

    /**
     * Create an empty paragraph placeholder (used for spacing).
     */
    fun createEmptyParagraph(): ParagraphBuf = ParagraphBuf().also { it.type = 12 }

    /**
     * Apply per-style line gap to each line and recompute paddings.
     * Skips for image paragraphs (type = 15).
     */
    fun applyLineSpacing(paragraph: ParagraphBuf) {
        // Image paragraphs (type 15) keep the heights they were built with.
        if (paragraph.type == 15) return

        val lines = paragraph.lines
        var lineGap = textMetrics.getStyleGap(paragraph.type).toFloat()
        var paragraphGap = 0f
        var totalHeight = 0

        // Every line except the last gets the style gap added to its bottom padding. The last line
        // gets 0. The paragraph's trailing gap comes from progress when it is >= 0, otherwise from
        // the style's lower offset. Spacer, margin and page-end paragraphs set progress to 0 to
        // suppress that gap.
        lines.forEachIndexed { index, line ->
            if (index == lines.size - 1) {
                paragraphGap = if (paragraph.progress >= 0) {
                    paragraph.progress
                } else {
                    textMetrics.getLowerOffsetForStyle(paragraph.type).toFloat()
                }
                lineGap = 0f
            }
            line.paddingRect.bottom += lineGap.toInt()
            // The whole bottom padding is added, not just this call's gap, so bottoms grow on
            // every call. Run this once per paragraph.
            line.contentRect.bottom += line.paddingRect.bottom
            totalHeight += line.contentRect.height()
        }

        paragraph.paddingRect.top = textMetrics.getBottomOffsetForStyle(paragraph.type).toInt()
        paragraph.paddingRect.bottom = paragraphGap.roundToInt()
        // Example: three 40 px lines with a 10 px gap become 50 + 50 + 40 = 140. With top 8 and
        // bottom 20 the paragraph is 168.
        paragraph.contentRect.bottom = totalHeight + paragraph.paddingRect.bottom + paragraph.paddingRect.top
    }

    /** Segment the page content into regions via [TextSplitter]. */
    fun segmentPage(page: PageBuffer): List<PageRegion> {
        return TextSplitter.splitIntoRegions(page.elements)
    }

    /** Create a spacer paragraph with a fixed block height. */
    fun createSpacerParagraph(): ParagraphBuf = createBlockParagraph(com.brirevik.android.app.common.util.AppUtils2.dipToPx(270f), 8).apply { progress = 0f }

    /** Create a chapter title paragraph with padding. */
    fun createChapterTitle(chapter: Chapter): ParagraphBuf {
        val paddingTop = metrics.lineSpacing * 0.5f
        val paddingBottom = metrics.lineSpacing * 0.5f
        val lineHeight = metrics.chapterTimePaint.textSize
        val paragraph = ParagraphBuf()

        val width = metrics.textWidth
        val height = paddingTop + lineHeight

        paragraph.lines.add(LineBuffer().apply {
            contentRect.set(0, paddingTop.toInt(), width.toInt(), height.toInt())
            offsetX = textMetrics.getScaledTextSize(metrics.chapterTimePaint).toFloat()
            lineStyle = TextBlock().apply { text = "" }
        })

        paragraph.type = 2
        paragraph.paddingRect.set(0, paddingTop.toInt(), 0, paddingBottom.toInt())
        paragraph.contentRect.set(0, 0, width.toInt(), (height + paddingBottom).toInt())
        return paragraph
    }

    /** Create a page-end paragraph that occupies full text height. */
    fun createPageEndParagraph(): ParagraphBuf {
        // It fills the whole text height. isDrawn makes paginate close the page after it, and
        // isShown false keeps it in one piece.
        return createBlockParagraph(metrics.textHeight.toInt(), 115).apply {
            progress = 0f
            isDrawn = true
            isShown = false
        }
    }

    /**
     * Adjust paragraph type based on file type and known image tags.
     */
    fun adjustParagraphType(paragraph: ParagraphBuf, fileType: FileType?) {
        val tag = paragraph.chapterTitle
        if (fileType != null && fileType.fileType == 2 && ImageTagRules.isImageTag(tag)) {
            paragraph.type = 15
            // isShown false keeps the image paragraph whole in splitParagraph.
            paragraph.isShown = false
        }
    }

    // -------------------------------------------------------------------------
    // Internal helpers
    // -------------------------------------------------------------------------

    /**
     * Layout a single line from [lineBeginOffset] by consuming [elements].
     * Returns a [LineBuffer] describing the line; also sets `isLastInPage` when end-of-paragraph is reached.
     */
    fun layoutLine(
        lineBeginOffset: Int,
        elements: List<ReadPage?>,
        lineIndex: Int,
        type: Int
    ): LineBuffer {
        val line = LineBuffer()
        line.beginOffset = lineBeginOffset

        var lineRight = 0f
        val lineHeight = textMetrics.getStyleTextSize(type).toFloat()

        line.offsetX = textMetrics.getStyleScaledSize(type).toFloat()

        // Add indentation when starting a paragraph
        var indent = 0f
        if (ImageTagRules.isFirstLineHidden(lineIndex, type)) {
            // The indent is two full-width spaces, each with the 1 px glyph gap. Example: a 30 px
            // space gives 62 px.
            indent = (measureWord("　", type) + 1) * 2
        }
        var lineX = indent

        val pageSize = elements.size
        var needEnd = 0

        for (index in lineBeginOffset until pageSize) {
            val element = elements[index]
            val next = elements.getOrNull(index + 1)

            if (element == null) continue

            val char = element.symbol
            val text = element.text
            line.endOffset = index

            // End of page
            if (index >= elements.size - 1) {
                line.isLastInPage = true
                line.isBold = true
            }

            // End of paragraph?
            if (char == '\n' || text == "\n") {
                line.isLastInPage = true
                break
            }

            // Skip punctuation at the line start or before another punctuation mark or a line break
            if (next != null) {
                if (Punctuation.isPunctuation(char) && Punctuation.isPunctuationText(text) &&
                    (needEnd == 0 || Punctuation.isPunctuation(next.symbol) || next.symbol == '\n')
                ) {
                    continue
                }
            }

            // Width for current glyph
            val charWidth = measureWord(element.displayText, type)

            // Check if line is full
            if (lineX + charWidth > textMetrics.getAvailableWidth(type)) {
                // The last element left over starts the next line, so this one doesn't end the page.
                if (line.chars.isNotEmpty()) {
                    line.isLastInPage = false
                    line.isBold = false
                }
                break
            }

            // Build glyph part
            val part = createGlyph(char, text)
            // width holds the line indent here; the glyph's own width is kept in scale.
            part.width = indent.toInt()
            part.height = lineHeight.toInt()
            part.scale = charWidth
            part.fontInfo = element.fontInfo
            part.styleInfo = element.styleInfo
            part.isVisible = element.visible

            if (part.isVisible) {
                line.isWrapped = true
            }

            // Each glyph is followed by a 1 px gap. The gap after the last glyph is removed below,
            // so three 20 px glyphs give lineX = 62.
            lineX += charWidth + 1
            lineRight += charWidth
            line.chars.add(part)
            needEnd = 1
        }

        lineX -= 1

        // First line of the paragraph
        if (lineIndex == 0) {
            line.isHyphenated = true
            line.isJustified = true
        }

        line.lineSpacing = 1f
        // blockIndex is the sum of glyph widths without gaps, and wordSpacing is the width
        // available after the indent. composeParagraph spreads their difference across the gaps.
        line.blockIndex = lineRight.toInt()
        line.wordSpacing = (textMetrics.getAvailableWidth(type).toInt() - indent).toInt()

        line.paddingRect.apply {
            left = textMetrics.getExtraIndent(type)
            top = 0
            right = 0
            bottom = 0
        }

        line.contentRect.apply {
            left = indent.toInt() + line.paddingRect.left
            top = 0
            right = lineX.toInt() + line.paddingRect.left
            bottom = lineHeight.toInt()
        }

        // The backward adjustment runs first and may shorten the line. The forward one then checks
        // punctuation against the new end. A failure in either leaves the line as it stands.
        try {
            adjustLineEndBack(elements, line, lineX, lineHeight, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            adjustLineEndForward(elements, line, lineX, lineHeight, type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        when {
            line.chars.size > 0 -> {
                Logger.info(TAG, "line created data = $line")
            }
            // A glyphless line is marked -1 unless it sits at the very end. This lets
            // composeParagraph stop even when one element is wider than the line, so the loop
            // cannot spin.
            lineBeginOffset + 1 >= elements.size - 1 -> {
                Logger.info(TAG, "line created data = $line")
            }
            else -> {
                line.lineType = -1
                Logger.info(TAG, "line created data = 空段落 $line")
            }
        }

        return line
    }

    /**
     * Compose a full paragraph from [elements], using [layoutLine] iteratively.
     * Handles offsets and paddings, and assigns paragraph-level attributes.
     */
    fun composeParagraph(
        windowBegin: Int,
        elements: List<ReadPage?>?,
        type: Int = MODE_NONE,
        fileType: FileType? = null
    ): ParagraphBuf {
        if (elements == null) {
            Logger.info(TAG, "Paragraph created data = 空段落")
            return ParagraphBuf.createEmpty()
        }

        var lineIndex = 0
        var lineBegin = windowBegin
        var paragraphHeight = 0f

        val paragraph = ParagraphBuf()
        paragraph.beginOffset = windowBegin
        paragraph.type = type

        var isEndPage = 0

        do {
            val line = layoutLine(lineBegin, elements, lineIndex, type)
            line.label = if (type == MODE_FIRST) line.rawText else line.text

            // chapterTitle collects the text of every line; adjustParagraphType tests it for image
            // tags.
            paragraph.chapterTitle = paragraph.chapterTitle + line.label
            // The exclusive layout end becomes the next line's start. The line's own endOffset is
            // then made inclusive, clamped at 0.
            lineBegin = line.endOffset
            line.endOffset = max(0, line.endOffset - 1) // 行添加完后，立刻移除最后一个字符

            if (line.isWrapped) {
                paragraph.lastLine = true
            }

            // A line marked -1 is not added to the paragraph; it only ends it, copying its end
            // flags onto the last accepted line.
            if (line.lineType == -1) {
                // Empty paragraph
                paragraph.endOffset = lineBegin
                if (paragraph.lineSize > 0) {
                    val prev = paragraph.lines[paragraph.lineSize - 1]
                    prev.isLastInPage = line.isLastInPage
                    prev.isBold = line.isBold
                }
                if (line.isBold) paragraph.isEndParagraph = true
                isEndPage = 1
            } else {
                // Normal line accepted
                paragraph.endOffset = lineBegin
                val addedHeight = textMetrics.getStyleTextSize(type).toFloat()
                // This counts lines times the style text size only. Gaps and paddings are added
                // later by applyLineSpacing. Example: 3 lines at 40 px give 120.
                paragraphHeight = addedHeight + lineIndex * addedHeight

                if (line.isLastInPage) isEndPage = 1
                if (line.isBold) paragraph.isEndParagraph = true

                line.lineNumber = lineIndex
                line.columnIndex = lineIndex
                paragraph.lines.add(line)
                lineIndex++
            }

            // Adjust justification spaces for non-final lines
            if (!line.isLastInPage) {
                val lineCurrent = line.contentRect.right + line.paddingRect.left
                val lineMax = textMetrics.getAvailableWidth(type).toInt()

                if (!isWithinTolerance(lineCurrent, lineMax, 2)) {
                    val size = line.chars.size - 1
                    if (size > 0) {
                        // Increase inter-character gaps to justify
                        line.lineSpacing = (line.wordSpacing - line.blockIndex) / size.toFloat()
                    }
                    line.contentRect.right = lineMax + line.paddingRect.left
                }
            }
        } while (isEndPage == 0)

        val rect = paragraph.contentRect
        rect.left = 0
        rect.top = 0
        rect.right = textMetrics.getAvailableWidth(type).toInt()
        rect.bottom = paragraphHeight.toInt()

        val padding = paragraph.paddingRect
        padding.left = 0
        padding.top = 0f.toInt()
        padding.right = 0
        padding.bottom = 0

        // Adjust paragraph type by registered rules
        adjustParagraphType(paragraph, fileType)

        return paragraph
    }

    /** Create a single glyph part. */
    fun createGlyph(char: Char, text: String): ParagraphPart =
        ParagraphPart().also { it.symbol = char; it.text = text }

    /**
     * Compose all paragraphs of the given elements.
     * Inserts margins and filters empty paragraphs.
     */
    fun composeParagraphs(
        elements: List<ReadPage?>?,
        type: Int = MODE_NONE,
        fileType: FileType? = null,
        chapter: Chapter? = null
    ): PageBuffers? {
        if (elements == null || elements.isEmpty()) return null

        var index = 0
        var windowBegin = 0
        var windowEnd = 0
        var isEndPage = 0
        val paragraphs = mutableListOf<ParagraphBuf>()

        paragraphs.clear()

        do {
            val paragraph = composeParagraph(windowBegin, elements, type, fileType)
            if (paragraph.isEndParagraph) isEndPage = 1

            windowEnd = paragraph.endOffset
            // The element at endOffset is the newline, so the next paragraph starts after it.
            windowBegin = windowEnd + 1

            // Blank paragraphs are dropped, and the previous paragraph takes over their end offset
            // and end flag. continue in a do-while still evaluates the condition, so an ending
            // blank paragraph stops the loop.
            if (isEmptyParagraph(paragraph)) {
                // Empty paragraph placeholder — extend previous end marker
                if (paragraphs.isNotEmpty()) {
                    val last = paragraphs[paragraphs.size - 1]
                    last.isEndParagraph = paragraph.isEndParagraph
                    last.endOffset = paragraph.endOffset
                }
                continue
            }

            // Only regular paragraphs are numbered, from 1. Blank and styled paragraphs do not
            // take a number, and that number feeds the purchase id.
            if (paragraph.type == MODE_NONE) {
                // Regular paragraph
                index++
                paragraph.paragraphNumber = index
                if (chapter != null) {
                    paragraph.purchaseId = ChapterDecryptor.buildPurchaseId(
                        chapter.bookSkuId,
                        chapter.chapterNumber,
                        paragraph.paragraphNumber
                    )
                }
            }

            paragraphs.add(paragraph)

            // Insert margin if not at the end, or for type 0 and image paragraphs
            if (isEndPage == 0 || type == MODE_NONE || type == 15) {
                val margin = createMarginParagraph(paragraph.type, type)
                if (margin != null) {
                    paragraphs.add(margin)
                }
            }
        } while (isEndPage == 0)

        // If the last paragraph is a standalone margin, remove it (to avoid trailing empty space)
        if (fileType != null && fileType.isReadable && paragraphs.isNotEmpty()) {
            if (paragraphs.last().type == 11) {
                paragraphs.removeAt(paragraphs.lastIndex)
            }
        }

        Logger.info("Composer", "Paragraphs list created")

        return PageBuffers().apply {
            pendingPages = paragraphs
            currentPages = ArrayList(paragraphs)
            currentIndex = windowEnd - 9
        }
    }

    /**
     * Create a horizontal marker/rule paragraph (e.g., for scene breaks).
     */
    fun createMarkerParagraph(
        paddingRect: Rect = Rect(0, 0, 0, 0),
        paragraphType: Int = 3,
        lineType: Int = 1,
        layout: PositionScale? = null
    ): ParagraphBuf {
        val paragraph = ParagraphBuf()
        // When no positive ratio is given, the rule is 2 px tall.
        val height = if (layout == null || layout.ratio <= 0f) 2f else layout.ratio
        val start = paddingRect.top
        val width = metrics.textWidth
        val end = start + height

        paragraph.lines.add(LineBuffer().apply {
            layoutInfo = layout
            this.lineType = lineType
            this.paddingRect.set(paddingRect.left, start, paddingRect.right, paddingRect.bottom)
            contentRect.set(0, 0, width.toInt(), end.toInt())
        })

        val total = end + paddingRect.bottom
        paragraph.type = paragraphType
        paragraph.contentRect.set(0, 0, metrics.textWidth.toInt(), total.toInt())
        paragraph.paddingRect.set(0, 0, 0, 0)
        return paragraph
    }

    /**
     * Move a word split at the line end to the next line by removing its trailing chars.
     */
    fun adjustLineEndBack(
        elements: List<ReadPage?>,
        line: LineBuffer,
        contentEnd: Float,
        textHeight: Float,
        type: Int
    ) {
        val pageSize = elements.size
        val lineEnd = line.endOffset
        val tDelete = lineEnd - 1

        // Only for lines that are not the last
        if (line.endOffset < pageSize - 1) {
            val charTemp = elements[tDelete]
            val charNext = elements[line.endOffset]

            if (charTemp != null && charNext != null) {
                // Nothing moves unless both sides of the break are word chars, that is, a word is
                // cut.
                if (!charTemp.symbol.isWordChar() || !charNext.symbol.isWordChar()) {
                    return
                }

                if (line.text.isAlphabetic()) {
                    return
                }

                // Remove trailing chars from the end until a non-letter char is reached
                var i = line.chars.size - 1
                var removedWidth = 0f
                while (i >= 0) {
                    val temp = line.chars[i]
                    if (!temp.symbol.isLetterChar()) return
                    val width = temp.scale
                    // Each removed letter lowers endOffset, so the next line starts with the
                    // letters taken off this one.
                    line.endOffset = line.endOffset - 1
                    removedWidth += width
                    line.contentRect.right = (contentEnd - textMetrics.getLeadingIndent(type) - removedWidth).toInt()
                    line.chars.removeAt(i)
                    line.blockIndex = line.blockIndex - width.toInt()
                    i--
                }
            }
        }
    }

    /**
     * Adjust the line end so that opening punctuation does not end a line
     * and closing punctuation does not start the next one.
     */
    fun adjustLineEndForward(
        elements: List<ReadPage?>,
        line: LineBuffer,
        contentEnd: Float,
        textHeight: Float,
        type: Int
    ) {
        val pageSize = elements.size
        val lineEnd = line.endOffset
        val tDelete = lineEnd - 1

        if (line.endOffset < pageSize - 1 && line.chars.isNotEmpty()) {
            val charCurrent = elements[tDelete]                // Last char in current line
            val charNext = elements[line.endOffset]            // First char in next line
            // charNextNext is null when the next line's first element is the last one.
            val charNextNext = if (tDelete < pageSize - 2) elements[line.endOffset + 1] else null // Second char in next line

            var typeInsertEnd = 0

            // Case 1: the line ends with an opening punctuation mark
            if (charCurrent != null && charCurrent.symbol in openingPunctuation) {
                typeInsertEnd = 1
            }
            // Next line starts with a closing punctuation mark: pull it up (2),
            // or move the last char down if another closing mark follows (1)
            else if (charNext != null && charNext.symbol in closingPunctuation) {
                // One closing mark can be pulled up, but two in a row cannot. The last char moves
                // down instead, so the next line starts with it rather than with a mark.
                typeInsertEnd = if (charNextNext != null && charNextNext.symbol in closingPunctuation) 1 else 2
            }

            when (typeInsertEnd) {
                1 -> {
                    // Move the last char of the current line to the next line
                    val charEnd = line.chars.last()
                    val width = charEnd.scale
                    line.endOffset = line.endOffset - 1
                    line.contentRect.right = (contentEnd - textMetrics.getLeadingIndent(type) - width).toInt()
                    line.chars.remove(charEnd)
                    line.blockIndex = line.blockIndex - width.toInt()
                }
                2 -> {
                    // Append charNext to end of current line
                    if (charNext != null) {
                        // The pulled-up mark is stored in half-width form and widens the line past
                        // the layout width. endOffset grows by one so the next line starts after
                        // it.
                        val part = createGlyph(charNext.symbol.toHalfWidth(), charNext.text)
                        val width = measureWord(part.symbol.toString(), type)
                        part.width = contentEnd.toInt()
                        part.height = textHeight.toInt()
                        part.scale = width
                        part.fontInfo = charNext.fontInfo
                        part.styleInfo = charNext.styleInfo
                        part.isVisible = charNext.visible

                        line.endOffset = line.endOffset + 1
                        line.contentRect.right = (contentEnd + textMetrics.getLeadingIndent(type) + width).toInt()
                        line.chars.add(part)
                        line.blockIndex = line.blockIndex + width.toInt()
                    }
                }
            }
        }
    }

    /** Measure a word/segment width under a given style. */
    fun measureWord(word: String, type: Int = MODE_NONE): Float =
        textMetrics.measureWordWidth(type, word)

    /** Get current paint/metrics holder. */
    fun getMetrics(): ReaderPaint = metrics

    /**
     * Check for an empty paragraph of type NONE.
     */
    fun isEmptyParagraph(paragraph: ParagraphBuf): Boolean =
        paragraph.type == MODE_NONE &&
                (paragraph.lines.size <= 0 || (paragraph.lines.size == 1 && paragraph.lines[0].chars.size <= 0))

    /** Create a pure block/rectangle paragraph with given height. */
    fun createBlockParagraph(height: Int, paragraphType: Int = 3): ParagraphBuf {
        val paragraph = ParagraphBuf()
        paragraph.lastInChapter = true
        paragraph.type = paragraphType

        paragraph.lines.add(LineBuffer().apply {
            contentRect.set(0, 0, metrics.textWidth.toInt(), height)
            paddingRect.set(0, 0, 0, 0)
        })

        paragraph.contentRect.set(0, 0, metrics.textWidth.toInt(), height)
        paragraph.paddingRect.set(0, 0, 0, 0)
        return paragraph
    }

    /**
     * Create a margin paragraph for extra vertical spacing based on style settings.
     */
    fun createMarginParagraph(type: Int = MODE_NONE, page: Int = -1): ParagraphBuf? {
        val height = textMetrics.getParagraphIndentForStyle(type)
        // A style with a zero paragraph indent gets no margin, and composeParagraphs then inserts
        // nothing.
        return if (height == 0f) null else {
            createBlockParagraph(height.toInt(), 11).apply {
                progress = 0f
                pageNumber = page
            }
        }
    }

    /** Set paragraph/line height explicitly (used for special paragraphs). */
    fun setParagraphHeight(height: Int, paragraph: ParagraphBuf) {
        // Minimal cell height
        val minHeight = dpToPx(48)
        // Only the first line is resized. The result is never below 48 dp even when less space is
        // left.
        paragraph.contentRect.bottom = height.coerceAtLeast(minHeight)
        paragraph.lines[0].contentRect.bottom = height.coerceAtLeast(minHeight)
    }

    // -------------------------------------------------------------------------
    // Page summarization / annotations
    // -------------------------------------------------------------------------

    /** Summarize a [PageBuffer] with basic text span info. */
    fun summarizePage(page: PageBuffer): PageBuffer {
        var title = ""
        var index = -1
        var textHead = -1
        var textRear = -1

        val pageElements = page.elements

        for (paragraph in pageElements) {
            // Whichever of a page-end block (115) or a regular paragraph (0) comes last sets
            // pageIndex. It stays -1 if neither is present. textHead and textRear stay -1 without
            // a regular paragraph.
            if (paragraph.type == 115) index = 115
            if (paragraph.type == 0) {
                if (textHead == -1) textHead = paragraph.beginOffset
                textRear = paragraph.endOffset
                index = 0
            }
            // The title is the first non-blank first-line text on the page.
            if (title.isBlank() && paragraph.lines.size > 0) {
                title = paragraph.lines[0].text
            }
            if (paragraph.isLastLine) page.isHidden = true
            if (paragraph.isHighlighted) page.isHighlighted = true
        }

        page.title = title
        page.paragraphIndex = textHead
        page.beginOffset = textRear
        page.pageIndex = index

        return page
    }

    /**
     * Append a paragraph to the current page buffer and advance the vertical cursor.
     * A margin paragraph is not placed at the top of an empty page.
     */
    private fun appendParagraph(
        pageElements: Ref.ObjectRef<PageBuffer>,
        usedY: Ref.IntRef,
        newElement: ParagraphBuf
    ) {
        // extraSpace is the paragraph's top Y on the page and subIndex its bottom Y.
        newElement.extraSpace = usedY.element
        newElement.subIndex = usedY.element + newElement.height

        // Skip a leading margin paragraph on an empty page
        if (pageElements.element.elements.isNotEmpty() || newElement.type != 11) {
            usedY.element = newElement.subIndex
            pageElements.element.elements.add(newElement)
        }
    }
}

// -------------------------------------------------------------------------
// Private top-level helpers
// -------------------------------------------------------------------------

/**
 * Flush the current page buffer into [pageElements], segment/annotate, and reset accumulators.
 */
private fun flushPage(
    pageElements: MutableList<PageBuffer>,
    measurer: Measurer,
    current: Ref.ObjectRef<PageBuffer>,
    isPurchased: Boolean,
    usedY: Ref.IntRef
) {
    pageElements.add(measurer.summarizePage(current.element))
    // summarizePage returns the same object that was just added. The annotations and visibility
    // set here also reach the page in the list.
    current.element.annotations = measurer.segmentPage(current.element)
    current.element.isVisible = isPurchased
    current.element = PageBuffer()
    // The new page starts at the text origin, matching the initial cursor in paginate.
    usedY.element = measurer.getMetrics().origin.y.toInt()
}

/**
 * Reset chunk accumulation markers when starting a new page chunk.
 */
private fun resetLineState(
    pageElements: Ref.FloatRef,
    measurer: Measurer,
    drawnHeight: Ref.IntRef,
    pageRange: Ref.IntRef,
    pageRange2: Ref.IntRef
) {
    // Every chunk after the first gets a full page. It starts where the previous chunk ended.
    pageElements.element = measurer.getMetrics().textHeight
    drawnHeight.element = 0
    pageRange.element = pageRange2.element
}
