/*
 * Represents one paragraph of a laid-out page as an ordered list of line runs, plus its kind,
 * offsets, alignment and display flags, with its boxes held in the inherited outerRect and
 * innerRect. Text and height values are derived from the runs and outerRect on each access rather
 * than stored. copy() builds a new buffer that shares the runs list but gets its own Rect copies.
 * The companion names the numeric codes that type and alignment are compared against.
 */
package app.book.model

import android.graphics.Rect
import app.reader.chapter.PageLayout
import app.shorts.block.ParagraphDecoration
import com.brirevik.android.app.common.util.CollectionUtils

class ShortParagraphBuf : ShortBounds() {

    var layout: PageLayout? = null
    var isEndOfSection: Boolean = false
    var lineIndex: Int = 0
    var wordIndex: Int = 0
    var isIndented: Boolean = false
    var isCentered: Boolean = false
    var isHighlighted: Boolean = false
    var indentLevel: Int = 0
    var orderIndex: Int = 0
    var type: Int = 0
    var decoration: ParagraphDecoration? = null
    /**
     * The renamed getter leaves room for the explicit getBeginOffset() below. chapterNumber and
     * plainText are renamed the same way for their accessors.
     */
    @get:JvmName("beginOffsetValue")
    var beginOffset: Int = 0
    var isSelected: Boolean = false
    @get:JvmName("chapterNumberValue")
    var chapterNumber: Int = 0
    var paragraphNumber: Int = 0
    var rowCount: Int = 0
    var alignment: Int = 0
    var endOffset: Int = 0
    var indentWidth: Int = 0
    var paragraphOffset: Int = 0
    var spanIndex: Int = -1
    var textIndex: Int = 0
    var index: Int = 0
    var isEndParagraph: Boolean = false
    var hasImage: Boolean = false
    var isVisible: Boolean = false
    var isUnderlined: Boolean = false
    var isItalic: Boolean = false
    var lineHeight: Float = -1f
    var pageNumber: Int = -1
    @get:JvmName("plainTextValue")
    var plainText: String = ""
    var isNewLine: Boolean = true
    var fontName: String = ""
    var imagePath: String = ""
    var runs: MutableList<ShortLineBuf> = ArrayList()
    var purchaseId: String = ""
    var children: MutableList<ShortParagraphBuf>? = ArrayList()
    var rawText: String = ""

    val runCount: Int
        get() = runs.size

    /**
     * Returns on the first loop pass, so this is the first element of runs, or null when runs is
     * empty.
     */
    val firstRun: ShortLineBuf?
        get() {
            for (run in runs) {
                return run
            }
            return null
        }

    /**
     * Concatenates every run's plain text with no separator. Nothing is cached, so each access
     * rebuilds the string.
     */
    val text: String
        get() {
            var text: String  = ""
            for (run in runs) {
                text += run.getPlainText()
            }
            return text
        }

    // Only the first run contributes to the leading text.
    val leadingText: String
        get() {
            var text: String  = ""
            var index: Int  = 0
            // Every run is visited, but only the one at index 0 adds text, so the result matches
            // the plain text of firstRun. Nothing is added when runs is empty.
            for (run in runs) {
                if (index == 0) {
                    text += run.getPlainText()
                }
                index++
            }
            return text
        }

    /**
     * Rect.height() is bottom minus top, so a box from top 10 to bottom 58 gives 48. getHeight()
     * returns the same value.
     */
    val boundsHeight: Int
        get() = outerRect.height()

    fun getHeight(): Int {
        return boundsHeight
    }

    /**
     * True for ALIGN_START (0) and ALIGN_EXTRA (3). ALIGN_MIDDLE (1) and ALIGN_END (2) give false.
     */
    val isStartAligned: Boolean
        get() = alignment == 0 || alignment == 3

    /**
     * Matches KIND_BREAK (13), KIND_RUBY (14) and KIND_NONE (-1), so a paragraph from
     * createDefault() counts as a break.
     */
    val isBreakType: Boolean
        get() = type == 13 || type == 14 || type == -1

    override fun toString(): String {
        return "ParagraphBuf(chapterNumber=" + chapterNumber + ", type=" + type + ", beginOffset=" + beginOffset + ", paragraphNumber=" + paragraphNumber + ", endOffset=" + endOffset + ", index=" + index + ", purchaseId=" + purchaseId + ", isEndParagraph=" + isEndParagraph + ")"
    }

    /**
     * Copies only the fields assigned below. Others, such as layout, alignment, endOffset,
     * plainText, fontName and children, keep the defaults of a new buffer.
     */
    fun copy(): ShortParagraphBuf {
        val buf: ShortParagraphBuf = ShortParagraphBuf()
        buf.chapterNumber = chapterNumber
        buf.type = type
        buf.decoration = decoration
        buf.beginOffset = beginOffset
        buf.paragraphNumber = paragraphNumber
        buf.rowCount = rowCount
        buf.isNewLine = isNewLine
        buf.paragraphOffset = paragraphOffset
        buf.spanIndex = spanIndex
        buf.textIndex = textIndex
        buf.isEndParagraph = isEndParagraph
        // The runs list is shared, not duplicated, so adding or removing runs through either
        // buffer shows in both.
        buf.runs = runs
        // The boxes go into new Rect objects, so changing the copy's geometry leaves this
        // paragraph's boxes untouched.
        buf.outerRect = Rect(outerRect)
        buf.innerRect = Rect(innerRect)
        buf.index = index
        buf.hasImage = hasImage
        buf.isVisible = isVisible
        buf.isUnderlined = isUnderlined
        buf.isItalic = isItalic
        buf.isSelected = isSelected
        buf.lineHeight = lineHeight
        buf.pageNumber = pageNumber
        buf.imagePath = imagePath
        buf.indentWidth = indentWidth
        buf.purchaseId = purchaseId
        buf.rawText = rawText
        buf.isIndented = isIndented
        buf.isCentered = isCentered
        buf.isHighlighted = isHighlighted
        buf.indentLevel = indentLevel
        buf.orderIndex = orderIndex
        return buf
    }

    // -2 when there are no runs, -1 for non-text paragraphs.
    fun measureHeight(): Int {
        if (CollectionUtils.isListEmpty(runs)) {
            return ALIGN_AUTO
        }
        // Only KIND_TEXT paragraphs are measured, and only from the first run. A first run
        // spanning top 0 to bottom 32 gives 32, whatever the later runs are.
        if (type == 0) {
            return runs.get(0).outerRect.height()
        }
        return -1
    }

    companion object {
        const val ALIGN_AUTO = -2
        const val ALIGN_END = 2
        const val ALIGN_EXTRA = 3
        const val ALIGN_MIDDLE = 1
        const val ALIGN_NONE = -1
        const val ALIGN_START = 0
        const val FLAG_SPECIAL = 0x73
        const val KIND_BREAK = 13
        const val KIND_CODE = 6
        const val KIND_FOOTER = 15
        const val KIND_HEADER = 16
        const val KIND_HEADING = 2
        const val KIND_IMAGE = 11
        const val KIND_LINK = 12
        const val KIND_LIST = 4
        const val KIND_NOTE = 7
        const val KIND_NONE = -1
        const val KIND_OTHER = 1
        const val KIND_QUOTE = 3
        const val KIND_RUBY = 14
        const val KIND_TABLE = 5
        const val KIND_TEXT = 0
        const val LAYOUT_CENTER = 20
        const val LAYOUT_FULL = 21
        const val LAYOUT_INDENT = 17
        const val LAYOUT_JUSTIFY = 18
        const val LAYOUT_RIGHT = 19
        const val LAYOUT_WRAP = 16

        /**
         * Sets only type, to KIND_NONE. With no runs, measureHeight() on such a paragraph returns
         * ALIGN_AUTO (-2).
         */
        fun createDefault(): ShortParagraphBuf {
            val paragraph = ShortParagraphBuf()
            paragraph.type = KIND_NONE
            return paragraph
        }
    }


    // Accessors in the form the callers use.
    fun getBeginOffset(): Int = beginOffset

    fun getChapterNumber(): Int = chapterNumber

    fun getPlainText(): String = plainText

    // Short reader: the paragraph's box under the names its list items read.
    val bounds: Rect
        get() = outerRect
    val rect: Rect
        get() = outerRect
}
