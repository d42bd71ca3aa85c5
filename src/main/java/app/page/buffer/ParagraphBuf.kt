/*
 * Holds one laid-out paragraph of a page: its type and layout codes, text offsets, chapter and
 * page numbers, the LineBuffer lines it was split into, and flags for drawing and selection. Its
 * geometry is the contentRect and paddingRect it inherits, and height, bounds and rect all read
 * contentRect. Text is rebuilt on demand by joining the texts of its lines. copy() makes a sibling
 * with new rects but the same lines list. Many members exist twice, as a property and as an
 * explicit get or is function or alias, and the JvmName annotations rename the generated JVM
 * accessors so the two forms do not clash.
 */
package app.page.buffer

import android.graphics.Rect
import app.ads.AdPageParams
import app.page.style.Block
import com.brirevik.android.app.common.util.CollectionUtils

class ParagraphBuf : BufferBase() {
    var endParagraph = false
    var lastLine = false
    var isFirstLine = false
    var blank = false
    var drawn = false
    var lastInChapter = false
    var progress = -1f
    var chapterTitle : String = ""
    var paragraphText = ""
    var marginTop = 0

    var purchaseId = ""
    /**
     * Starts as an empty list but may be set to null, and copy() does not carry it over.
     */
    var subParagraphs: MutableList<ParagraphBuf>? = ArrayList()

    companion object {
        // Type codes compared by isSpecialType, isPlaceholder and isContentBlock; TYPE_NONE is
        // what createEmpty assigns.
        const val TYPE_NONE = -1
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
        const val TYPE_6 = 6
        const val TYPE_7 = 7
        const val TYPE_8 = 8
        const val TYPE_9 = 9
        const val TYPE_10 = 10
        const val TYPE_11 = 11
        const val TYPE_12 = 12
        const val TYPE_13 = 13
        const val TYPE_14 = 14
        const val TYPE_15 = 15
        const val TYPE_16 = 16
        const val TYPE_115 = 115
        // Has the same value as TYPE_16, so a comparison against either matches the same
        // paragraphs.
        const val TYPE_16_ALT = 16
        const val TYPE_17 = 17
        const val TYPE_18 = 18

        // LAYOUT_0 and LAYOUT_3 count as plain in isLayoutPlain; LAYOUT_NONE and LAYOUT_EMPTY
        // double as the -1 and -2 results of firstLineHeight.
        const val LAYOUT_NONE = -1
        const val LAYOUT_EMPTY = -2
        const val LAYOUT_0 = 0
        const val LAYOUT_1 = 1
        const val LAYOUT_2 = 2
        const val LAYOUT_3 = 3

        // With type -1 the result is at once special, a placeholder and a content block; every
        // other field keeps its default.
        fun createEmpty(): ParagraphBuf {
            val item = ParagraphBuf()
            item.type = TYPE_NONE
            return item
        }
    }

    var chapter: AdPageParams? = null

    /**
     * The property getter would compile to getType(), which clashes with the explicit getType()
     * below, so it is renamed typeValue on the JVM.
     */
    @get:JvmName("typeValue")
    var type = 0
    var style: Block? = null

    var beginOffset = 0


    @get:JvmName("paragraphNumberValue")
    var paragraphNumber = 0
    var indentLevel = 0
    var shown = true

    var layoutType = 0

    var endOffset = 0

    @get:JvmName("extraSpaceValue")
    var extraSpace = 0

    var cursor = -1

    @get:JvmName("subIndexValue")
    var subIndex = 0

    var index = 0

    @get:JvmName("chapterNumberValue")
    var chapterNumber = 0


    @get:JvmName("linesValue")
    var lines: MutableList<LineBuffer> = ArrayList()


    var selected = false
    /**
     * Both accessors are renamed because getLineIndex() and setLineIndex() are also declared
     * explicitly.
     */
    @get:JvmName("lineIndexValue") @set:JvmName("lineIndexValue")
    var lineIndex = 0
    var lineCount =0

    /**
     * Stays -1 until a page is assigned; pageIndex reads and writes this same field.
     */
    var pageNumber = -1

    @get:JvmName("firstLineValue")
    val firstLine: LineBuffer?
        get() {
            // Returns on the first pass, so the result is element 0, or null when lines is empty.
            for (item in lines) {
                return item
            }
            return null
        }

    val firstLineText: String
        get() {
            var text = ""
            // Only index 0 is appended, so the result is the first line's text, or "" when there
            // are no lines.
            for ((i, item) in lines.withIndex()) {
                if (i == 0) {
                    text += item.text
                }
            }
            return text
        }

    fun getHeight(): Int {
        return contentRect.height()
    }

    fun getAllText(): String {
        var text = ""
        // Texts are joined with no separator: lines "ab" and "cd" give "abcd"; no lines give "".
        for (line in lines) {
            text += line.text
        }
        return text
    }

    /**
     * Returns the whole paragraph's height, not the height of one line.
     */
    fun getLineHeight(): Int {
        return getHeight()
    }

    fun isSpecialType(): Boolean {
        // True only for -1, 13 and 14; 115 is not included.
        return type == TYPE_13 || type == TYPE_14 || type == TYPE_NONE
    }

    fun copy(): ParagraphBuf {
        val item = ParagraphBuf()
        item.chapterNumber = chapterNumber
        item.type = type
        item.style = style
        item.beginOffset = beginOffset
        item.paragraphNumber = paragraphNumber
        item.indentLevel = indentLevel
        item.shown = shown
        item.extraSpace = extraSpace
        item.cursor = cursor
        item.subIndex = subIndex
        item.endParagraph = endParagraph
        // The copy shares this list object, so adding or removing lines through either paragraph
        // changes both.
        item.lines = lines

        // New Rect objects, so moving the copy leaves this paragraph's rects unchanged.
        item.contentRect = Rect(contentRect)
        item.paddingRect = Rect(paddingRect)
        item.index = index
        item.lastLine = lastLine
        item.isFirstLine = isFirstLine
        item.blank = blank
        item.drawn = drawn
        item.lastInChapter = lastInChapter
        item.progress = progress
        item.pageNumber = pageNumber
        item.paragraphText = paragraphText
        item.marginTop = marginTop
        item.purchaseId = purchaseId

        // Fields not assigned above, such as endOffset, layoutType, selected, lineIndex, chapter
        // and subParagraphs, start at their defaults in the copy.
        return item
    }

    // -2 when there are no lines, -1 when the paragraph is not of type 0
    val firstLineHeight: Int
        get() {
            if (CollectionUtils.isListEmpty(lines)) {
                return LAYOUT_EMPTY
            }
            return if (type == LAYOUT_0) {
                lines[0].contentRect.height()
            } else LAYOUT_NONE
        }

    /**
     * Checks layoutType, not type, and is true only for 0 and 3.
     */
    fun isLayoutPlain(): Boolean {
        return layoutType == LAYOUT_0 || layoutType == LAYOUT_3
    }

    val lineSize: Int
        get() = lines.size


    override fun toString(): String {
        return "ParagraphBuf(" +
                "chapterNumber=$chapterNumber," +
                " type=$type," +
                " beginOffset=$beginOffset," +
                " paragraphNumber=$paragraphNumber," +
                " endOffset=$endOffset," +
                " index=$index," +
                " purchaseId=$purchaseId," +
                " isEndParagraph=$endParagraph" +
                ")"
    }

    // Accessors in the form the callers use.
    fun getChapterNumber(): Int = chapterNumber

    fun getExtraSpace(): Int = extraSpace

    fun getFirstLine(): LineBuffer? = firstLine

    fun getLineIndex(): Int = lineIndex

    fun getLines(): MutableList<LineBuffer> = lines

    fun getParagraphNumber(): Int = paragraphNumber

    fun getType(): Int = type

    /**
     * The setter would compile to setDrawn(Boolean), which is already generated for drawn, so it
     * is renamed; reading and writing go straight to drawn.
     */
    @set:JvmName("isDrawnAlias")
    var isDrawn: Boolean
        get() = drawn
        set(value) {
            drawn = value
        }

    @set:JvmName("isEndParagraphAlias")
    var isEndParagraph: Boolean
        get() = endParagraph
        set(value) {
            endParagraph = value
        }

    @set:JvmName("isLastLineAlias")
    var isLastLine: Boolean
        get() = lastLine
        set(value) {
            lastLine = value
        }

    @set:JvmName("isSelectedAlias")
    var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
        }


    fun setLineIndex(value: Int) {
        lineIndex = value
    }

    // Names the layout, the page views and the layers use.
    @get:JvmName("heightValue")
    val height: Int
        get() = getHeight()

    /**
     * Renamed because its getter would clash with the explicit getAllText(); each read rebuilds
     * the string.
     */
    @get:JvmName("allTextValue")
    val allText: String
        get() = getAllText()

    /** The paragraph's place on its page. */
    @get:JvmName("boundsValue")
    val bounds: Rect
        get() = contentRect

    /**
     * Returns the contentRect object itself, so changing it changes bounds and height too.
     */
    val rect: Rect
        get() = contentRect

    /**
     * Returns the same Rect object as bounds and rect, not a copy.
     */
    fun getBounds(): Rect = contentRect

    fun getText(): String = getAllText()

    /** The kind of element the paragraph is (its type): 13, 14 and 115 are drawn by element views. */
    val kind: Int
        get() = type

    /** A block drawn by a view (an element, an ad, the lock view) rather than as text. */
    val isContentBlock: Boolean
        get() = type != TYPE_0 && type != TYPE_10

    /**
     * The setter is renamed to avoid a clash with setShown(Boolean), which is generated for shown.
     */
    @set:JvmName("isShownAlias")
    var isShown: Boolean
        get() = shown
        set(value) {
            shown = value
        }

    var isHighlighted: Boolean = false

    /** The page of its chapter the paragraph is on. */
    @get:JvmName("pageIndexValue")
    var pageIndex: Int
        get() = pageNumber
        set(value) {
            // Writing pageIndex updates pageNumber, which copy() and toString() see.
            pageNumber = value
        }

    /**
     * This explicit function is why the pageIndex getter is renamed pageIndexValue.
     */
    fun getPageIndex(): Int = pageNumber

    // Accessors in the form the callers use.
    fun getSubIndex(): Int = subIndex

    /**
     * Renamed because its getter would compile to isSpecialType(), the same signature as the
     * function above.
     */
    @get:JvmName("isSpecialTypeProperty")
    val isSpecialType: Boolean
        get() = isSpecialType()

    /** The stand-in a chapter shows before its content is laid out (an empty paragraph). */
    fun isPlaceholder(): Boolean = type == TYPE_NONE || (lines.isEmpty() && type == TYPE_12)

    /** A long press starts a selection on this paragraph: it is marked selected from its first line. */
    fun prepareSelection() {
        // Sets the same field that isSelected reads.
        selected = true
        lineIndex = 0
    }
}
