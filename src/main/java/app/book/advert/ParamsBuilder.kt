/*
 * Computes the on-screen geometry of a chapter's lines once they have been split. layoutChapter
 * walks each page and layoutParagraphs walks each paragraph's lines. For every line,
 * applyLineFlags marks page-first and page-last spacing, layoutLine sets its bounds, and
 * positionWords places and tags each character. Measurements come from the shared ReaderPaint and
 * a TextMetrics built on it, so ReaderPaint must be dimensioned before layout runs. positionPair
 * is shared state: a type-0 paragraph's last line records its paragraph number and end x, a
 * type-10 paragraph with the same number reads it back, and layoutChapter clears it once its pages
 * are done.
 */
package app.book.advert

import app.bookcopy.ItemTypes
import app.di.component.ChapterServiceAccessor
import app.page.style.Block
import app.page.buffer.ChapterBuffer
import app.page.buffer.LineBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import app.state.EntryPointHelper
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.TextCheckUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max

@Singleton
class ParamsBuilder @Inject constructor() {
    val readerPaint: ReaderPaint = ReaderPaint.instance
    val textMetrics: TextMetrics = TextMetrics()
    /**
     * Characters compared by layoutLine with the final character of a type-0 line that ends its
     * paragraph.
     */
    private val kinsokuChars = charArrayOf('。', '！')
    /**
     * Paragraph number and end x of the latest type-0 paragraph's last line; (0, 0) means nothing
     * is recorded.
     */
    var positionPair: Pair<Int, Int> = Pair(0, 0)

    /**
     * Flags are only set, never cleared, so a middle line keeps whatever flags it had. At the top,
     * style 1 and any other style get spacing while 2 and 3 do not. At the bottom, style 3 and any
     * other style keep spacing while 1 and 2 drop it.
     */
    fun applyLineFlags(lineBuf: LineBuffer, type: Int, layoutStyle: Int, isFirst: Boolean, isLast: Boolean) {
        if (isFirst) {
            lineBuf.isFirstInPage = true
            when (layoutStyle) {
                1 -> lineBuf.hasTopSpacing = true
                2 -> lineBuf.hasTopSpacing = false
                3 -> lineBuf.hasTopSpacing = false
                else -> lineBuf.hasTopSpacing = true
            }
        }
        if (isLast) {
            lineBuf.isLastInPage = true
            when (layoutStyle) {
                1 -> lineBuf.hasBottomSpacing = false
                2 -> lineBuf.hasBottomSpacing = false
                3 -> lineBuf.hasBottomSpacing = true
                else -> lineBuf.hasBottomSpacing = true
            }
        }
    }

    /**
     * Places contentBounds at top, shifted right by the reader origin, and returns the right edge.
     * The bottom loses the style gap unless the line is flagged last in page, so applyLineFlags
     * must run first. Example: width 300, height 40, origin.x 20, top 100 and gap 8 give bounds
     * (20, 100, 320, 132).
     */
    fun layoutLine(lineBuf: LineBuffer, top: Int, type: Int, isLast: Boolean, paragraph: ParagraphBuf): Int {
        val isLastInPage = lineBuf.isLastInPage
        val lineGap = (if (isLastInPage) 0f else textMetrics.getStyleGap(type))
        val rect2 = lineBuf.contentBounds
        val left = readerPaint.origin.x + rect2.left.toFloat()
        var endX = rect2.width() + left
        val bottom = rect2.height() + top.toFloat() - lineGap

        // Only a plain line (lineType 0) that ends its paragraph is adjusted: type 1 defers to
        // adjustLastLine, and any other type may have its final character trimmed.
        if (isLast && lineBuf.lineType == 0) {
            val chars = lineBuf.chars
            if (type == 1) {
                lineBuf.adjustLastLine()
            } else if (!chars.isNullOrEmpty()) {
                val lastChar = chars.last()

                // Trailing punctuation is pulled back from the right edge
                if (kinsokuChars.contains(lastChar.symbol)) {
                    val scale = lastChar.scale
                    val rawWidth = rect2.width().toFloat()
                    // The extra quarter scale is taken only when the width plus one more scale
                    // reaches textWidth. Example: scale 40 trims 20, or 30 when rawWidth + 40 >=
                    // textWidth.
                    val considerScale = ((rawWidth + scale) >= readerPaint.textWidth)
                    val punctOffset = lastChar.scale / 4f
                    val adjustPunct = (if (considerScale) punctOffset else 0f)
                    val punctWidth = lastChar.scale / 2f
                    endX -= punctWidth + adjustPunct
                }
            }
        }
        val bounds = lineBuf.bounds
        bounds.set(left.toInt(), top, endX.toInt(), bottom.toInt())
        return endX.toInt()
    }

    /**
     * Reads the indent of the last line of the page's last element, which layoutParagraphs fills
     * with a running counter; an empty element or line list throws and yields 0.
     */
    fun getPageOffset(page: PageBuffer): Int {
        return try {
            page.elements.last().lines.last().indent
        } catch (e: Exception) {
            0
        }
    }

    fun resetParagraphs(chapterNumber: Int, list: List<ParagraphBuf>?) {
    }

    /**
     * Does nothing when chapterNumber is 0 or list is null. startNumber seeds the counter written
     * into line.indent for indented types, so the numbering continues across pages. indentLevel
     * receives each paragraph's 0-based position, and line tops start at bounds.top and grow by
     * each line's content height.
     */
    fun layoutParagraphs(chapterNumber: Int, list: List<ParagraphBuf>?, startNumber: Int = 0) {
        if (chapterNumber != 0 && list != null) {
            var lineNumber = startNumber
            var paragraphCount = 0
            // Number of type-0 paragraphs seen so far, including the current one; type-17
            // paragraphs size themselves from it.
            var importantParagraphIndex = 0
            list.forEach { p ->
                val lineCount = p.lines.size
                val layoutType = p.type
                val layoutStyle = p.layoutType
                val top = p.bounds.top
                val currentIndentLevel: Int = paragraphCount + 1
                p.indentLevel = paragraphCount
                p.chapterNumber = chapterNumber
                if (p.type == 0) {
                    importantParagraphIndex++
                }
                var lineTop = 0
                p.lines.forEachIndexed { lineIndex, line ->
                    if (lineIndex == 0) {
                        lineTop = top
                    }
                    val isFirst: Boolean = lineIndex == 0
                    val lastLine: Boolean = lineIndex == lineCount - 1
                    applyLineFlags(line, layoutType, layoutStyle, isFirst, lastLine)
                    val computedWidth = layoutLine(line, lineTop, layoutType, lastLine, p)
                    // Overwrites positionPair, so only the most recent type-0 paragraph's end
                    // position survives.
                    if (lastLine && p.type == 0) {
                        positionPair = Pair(p.paragraphNumber, computedWidth)
                    }
                    if (ItemTypes.paragraphTypes.isIndentedType(layoutType)) {
                        line.indent = lineNumber++
                    }
                    // charCount is given the paragraph number.
                    line.charCount = p.paragraphNumber
                    lineTop += line.contentBounds.height()
                    positionWords(chapterNumber, line, layoutType)
                }
                // On a paragraph-number match, the recorded end x, made relative to the left
                // padding, becomes the block offset; a Block is created first if the style is
                // null.
                if (p.type == 10 && positionPair.first == p.paragraphNumber) {
                    if (p.style == null) {
                        p.style = Block()
                    }
                    p.style?.setOffset(positionPair.second - readerPaint.paddingRect.left)
                }
                // Stores a pixel height: text height minus (type-0 count + 2) line heights and the
                // chapter-name size. Example: 1600 - (2 + 2) * 60 - 52 = 1308.
                if (p.type == 17) {
                    p.lineCount = (
                            (readerPaint.textHeight - (importantParagraphIndex + 2) * readerPaint.lineHeight)
                                    - readerPaint.chapterNamePaint.textSize).toInt()
                }
                paragraphCount = currentIndentLevel
            }
        }
    }

    /**
     * Skips a null chapter or one whose firstLine is 0, and lays out nothing when pageList is
     * null. Pages go in order, each counter starting one past the previous page's last indent,
     * with firstLine passed as the chapter number. Each page gets its 0-based index in lineCount
     * and firstLine in endLine.
     */
    fun layoutChapter(chapter: ChapterBuffer?) {
        var offset = 0
        val firstChapter = chapter?.firstLine ?: 0
        if (firstChapter != 0) {
            val pages = chapter?.pageList
            if (chapter != null && pages != null) {
                var pageIndex = 0
                var fragmentIndex = 0
                var startIndex = 1
                for (page in pages) {
                    layoutParagraphs(chapter.firstLine, page.elements, offset)
                    offset = getPageOffset(page) + 1
                    val indexIncrement: Int = pageIndex + 1
                    page.lineCount = pageIndex
                    page.endLine = firstChapter
                    // Leading pages get consecutive columnCount values from 1, and fragmentIndex
                    // counts those whose pageIndex is not -1. Progress is the number of leading
                    // pages so far, but at least 1.
                    if (ItemTypes.paragraphTypes.hasLeadingPage(page)) {
                        if (page.pageIndex != -1) {
                            fragmentIndex++
                        }
                        val columnIndex: Int = startIndex + 1
                        page.columnCount = startIndex
                        startIndex = columnIndex
                    }
                    chapter.setProgress(max((startIndex - 1), 1))
                    chapter.lastIndex = fragmentIndex
                    pageIndex = indexIncrement
                }
            }
            positionPair = Pair(0, 0)
        }
    }

    /**
     * Writes each character's start x into width and a tag of beginOffset + type offset + index.
     * The advance is the character's scale plus 1 for word characters or plus lineSpacing
     * otherwise, truncated to int. Example: left 0, origin 20, scale 30 and spacing 4 give x 20
     * then 54.
     */
    fun positionWords(chapterNumber: Int, lineBuf: LineBuffer, type: Int) {
        // Type-based offset keeps word tags of different line kinds apart
        val tagOffset = when (type) {
            0 -> 200000000
            1 -> 100000000
            else -> 0
        }
        var currentX = lineBuf.contentBounds.left + readerPaint.origin.x
        lineBuf.chars.forEachIndexed { index, word ->
            word.width = currentX
            word.tag = lineBuf.beginOffset + tagOffset + index
            val baseSpacing = if (TextCheckUtils.isWordChar(word.symbol)) 1.0f else lineBuf.lineSpacing.toFloat()
            currentX += (baseSpacing + word.scale).toInt()
        }
    }

    /**
     * Each read of instance performs a fresh entry-point lookup through the application context.
     */
    companion object {
        const val INDENT: String = "　"
        val instance: ParamsBuilder
            get() = EntryPointHelper
                .entryPointFromContext(MyApp.Companion.context, ChapterServiceAccessor::class.java)
                .getChapterService()
    }

    /** Lays the lines of a chapter's paragraphs out for the vertical (scrolling) view. */
    fun drawLines(chapterNumber: Int, list: List<ParagraphBuf>?) {
        layoutParagraphs(chapterNumber, list)
    }
}
