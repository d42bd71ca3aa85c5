/*
 * Describes one laid-out page: the paragraph buffers on it, the offsets and lines it spans, its
 * display flags, and an optional ad layout and regions. The lookups scan elements in list order.
 * findElement returns the first match by kind and isContentBlock, getElementsByKind returns every
 * such match, and findElementAt matches by vertical position. Many members are second names over
 * the same fields: type reads pageIndex, firstLine reads paragraphIndex, pageStart reads
 * beginOffset and lastLine reads endLine. Writing through either name therefore changes both.
 */
package app.page.buffer

import app.ads.AdPageParams
import app.ads.PageRegion
import com.brirevik.android.app.common.util.TextCheckUtils

/**
 * Buffer object for a page.
 * Contains paragraph list.
 */
class PageBuffer : BufferBase() {

    @get:JvmName("pageIndexValue") @set:JvmName("pageIndexValue")
    var pageIndex: Int = 0

    var paragraphIndex: Int = 0
    var beginOffset: Int = 0

    var endOffset: Int = 0
    /**
     * Both startLine and endLine stay at -1, the same value as NO_INDEX, until they are set;
     * setLineIndex writes startLine.
     */
    var startLine: Int = -1

    var contentHeight: Int = 0

    var offsetY: Int = 0

    var pageBreak: Boolean = false

    @get:JvmName("lineCountValue")
    var lineCount: Int = 0

    var endLine: Int = -1
        get
        set

    @get:JvmName("columnCountValue")
    var columnCount: Int = 1

    /**
     * getElements hands out this same list under a read-only type. setParagraphs instead stores a
     * new copy, so later changes to the caller's list do not reach the page.
     */
    @get:JvmName("elementsValue")
    var elements: MutableList<ParagraphBuf> = arrayListOf()

    var title: String? = null

    var hidden: Boolean = false

    var highlighted: Boolean = false

    var annotations: List<PageRegion>? = null

    @get:JvmName("pageLayoutValue")
    var pageLayout: AdPageParams? = null

    var lines: LineBuffer? = null

    var visible: Boolean = true

    fun clear() {
    }

    fun reset() {
    }

    /**
     * True as soon as pageLayout is non-null; no other state is checked.
     */
    fun hasLayout(): Boolean {
        return pageLayout != null
    }

    // First content block of the given kind in elements
    fun findElement(type: Int): ParagraphBuf? {
        for (element in elements) {
            // An element must both have the given kind and be a content block; elements of that
            // kind that are not content blocks are skipped.
            val find = (element.kind == type && element.isContentBlock)
            if (find) {
                return element
            }
        }
        return null
    }

    fun findElementAt(offsetY: Float): ParagraphBuf? {
        for (buf in elements) {
            val pos = buf.contentRect

            // Each element spans from extraSpace to contentRect.bottom + extraSpace. Whether each
            // end counts is decided by isInBounds. offsetY is truncated toward zero, so 41.9 is
            // tested as 41. When nothing matches, the result is null.
            val start = buf.extraSpace
            val end = pos.bottom + buf.extraSpace
            if (TextCheckUtils.isInBounds(offsetY.toInt(), start, end)) {
                return buf
            }
        }
        return null
    }

    /**  Get all content blocks of the given kind */
    fun getElementsByKind(type: Int): MutableList<ParagraphBuf> {
        // A fresh list is built on every call; it is empty when nothing matches.
        val result = arrayListOf<ParagraphBuf>()
        for (element in elements) {
            val find = element.kind == type && element.isContentBlock
            if (find) {
                result.add(element)
            }
        }
        return result
    }

    val elementCount: Int
        get() {
            return elements.size
        }

    val text: String
        get() {
            var text = ""
            // Concatenates each paragraph's allText in element order and rebuilds the string on
            // every read.
            for (buf in elements) {
                text += buf.allText
            }
            return text
        }

    companion object {
        const val LIMIT_HEIGHT: Int = 115
        const val NO_INDEX = -1

        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_TABLE = 3
    }

    // Accessors in the form the callers use.
    fun getColumnCount(): Int = columnCount

    fun getElements(): List<ParagraphBuf> = elements

    fun getPageIndex(): Int = pageIndex

    fun getPageLayout(): AdPageParams? = pageLayout

    fun setPageIndex(value: Int) {
        pageIndex = value
    }

    // Names the layout, the reader and the vertical view use.
    @set:JvmName("isHiddenAlias")
    var isHidden: Boolean
        get() = hidden
        set(value) {
            hidden = value
        }

    @set:JvmName("isHighlightedAlias")
    var isHighlighted: Boolean
        get() = highlighted
        set(value) {
            highlighted = value
        }

    @set:JvmName("isVisibleAlias")
    var isVisible: Boolean
        get() = visible
        set(value) {
            visible = value
        }

    /** The page's kind (its pageIndex): 0 text, 3 an ad page, 115 a chapter's end. */
    val type: Int
        get() = pageIndex

    val firstLine: Int
        get() = paragraphIndex

    val lastLine: Int
        get() = endLine

    val pageStart: Int
        get() = beginOffset

    /**
     * Same lookup as findElementAt, including its first-match order and null result.
     */
    fun getElementAt(offsetY: Float): ParagraphBuf? = findElementAt(offsetY)

    fun getLine(): LineBuffer? = lines

    fun setLine(line: LineBuffer?) {
        lines = line
    }

    /** The first visible line's index in its paragraph. */
    fun setLineIndex(index: Int) {
        startLine = index
    }

    fun setStartOffset(offset: Int) {
        beginOffset = offset
    }

    /**
     * Writes title, not text; text is always derived from elements.
     */
    fun setText(text: String?) {
        title = text
    }

    fun setParagraphs(paragraphs: List<ParagraphBuf>) {
        elements = paragraphs.toMutableList()
    }

    // Accessors in the form the callers use.
    fun getLineCount(): Int = lineCount

    /**
     * Another name for text, so it also rebuilds the string on every read.
     */
    val allText: String
        get() = text
}
