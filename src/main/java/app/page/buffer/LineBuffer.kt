package app.page.buffer

import android.graphics.Rect
import app.ads.PositionScale
import app.page.style.Block
import kotlin.math.abs

/**
 * Buffer object for a single line.
 * Contains its symbol list.
 */
class LineBuffer : BufferBase() {

    var lineType: Int = 0
    var lineStyle: Block? = null

    var beginOffset: Int = 0

    @get:JvmName("lineNumberValue")
    var lineNumber: Int = 0

    var columnIndex: Int = 0

    @get:JvmName("indentValue")
    var indent: Int = 0

    var spacing: Int = 0
    var charCount: Int = 0

    var endOffset: Int = 0

    var firstInPage: Boolean = false

    var lastInPage: Boolean = false
    var hyphenated: Boolean = false
    var justified: Boolean = false
    var indented: Boolean = false
    var centered: Boolean = false
    var bold: Boolean = false
    var wordSpacing: Int = 0
    var blockIndex: Int = 0
    var lineSpacing: Float = 0f
    var wrapped: Boolean = false

    /**
     * The setter keeps the sign, so assigning -12f reads back 12f.
     */
    var offsetX: Float = 0f
        /**
         * Always read back as an absolute value.
         */
        get() {
            return abs(field)
        }
        set

    /**
     * Symbol chars buffer list.
     */
    @get:JvmName("charsValue")
    var chars: MutableList<ParagraphPart> = arrayListOf()

    var layoutInfo: PositionScale? = null

    var scale: Float = 0f

    var label: String = ""

    @get:JvmName("boundsValue")
    var bounds: Rect = android.graphics.Rect()

    /**
     * Includes padding, unlike remainingHeight.
     */
    val height: Int get() = contentRect.height()

    @get:JvmName("remainingHeightValue")
    val remainingHeight: Int
        get() {
            // Example: height 100 with top padding 10 and bottom padding 6 gives 84. It goes
            // negative when the padding exceeds the height.
            return contentRect.height() - paddingRect.top - paddingRect.bottom
        }

    @get:JvmName("textValue")
    val text: String
        get() {
            var text = ""
            for (sym in chars) {
                // Joins each part's symbol, whereas rawText joins each part's text.
                text += sym.symbol
            }
            return text
        }

    val rawText: String
        get() {
            var text = ""
            for (sym in chars) {
                text += sym.text
            }
            return text
        }

    override fun toString(): String {
        return "LineBuf(type=$lineType, beginOffset=$beginOffset, " +
                "lineNumber=$lineNumber, endOffset=$endOffset)"
    }

    companion object {
        const val UNDEFINED_OFFSET: Int = -1024
        const val NO_VALUE: Int = -1

        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_TABLE = 2

        fun create(): LineBuffer {
            val buffer = LineBuffer()
            // -1 matches none of the TYPE_ constants and equals NO_VALUE.
            buffer.lineType = -1
            return buffer
        }
    }

    // Accessors in the form the callers use.






    // Names the layout and drawing code use for the line's flags and rects.
    @set:JvmName("isLastInPageAlias")
    var isLastInPage: Boolean
        get() = lastInPage
        set(value) {
            lastInPage = value
        }

    @set:JvmName("isFirstInPageAlias")
    var isFirstInPage: Boolean
        get() = firstInPage
        set(value) {
            firstInPage = value
        }

    @set:JvmName("isBoldAlias")
    var isBold: Boolean
        get() = bold
        set(value) {
            bold = value
        }

    @set:JvmName("isWrappedAlias")
    var isWrapped: Boolean
        get() = wrapped
        set(value) {
            wrapped = value
        }

    @set:JvmName("isJustifiedAlias")
    var isJustified: Boolean
        get() = justified
        set(value) {
            justified = value
        }

    @set:JvmName("isHyphenatedAlias")
    var isHyphenated: Boolean
        get() = hyphenated
        set(value) {
            hyphenated = value
        }

    /** Space is kept above the line (a paragraph's first line). */
    var hasTopSpacing: Boolean = false

    /** Space is kept below the line (a paragraph's last line). */
    var hasBottomSpacing: Boolean = false

    /** Where the line's text is drawn. */
    val textRect: Rect
        get() = contentRect

    val contentBounds: Rect
        get() = contentRect

    /** Where a line drawn as one block (TextBlock) is drawn. */
    val blockRect: Rect
        get() = bounds

    val parts: List<ParagraphPart>
        get() = chars

    /** A paragraph's last line is not stretched to the full width. */
    fun adjustLastLine() {
        justified = false
        hasBottomSpacing = true
    }

    // Accessors in the form the callers use.
    fun getBounds(): Rect = bounds

    fun getChars(): List<ParagraphPart> = chars

    fun getIndent(): Int = indent

    fun getLineNumber(): Int = lineNumber

    fun getText(): String = text

    // Accessors in the form the callers use.
    fun getRemainingHeight(): Int = remainingHeight

    /** The line's place in its paragraph's list. */
    fun getRect(): Rect = contentRect

    fun getIndex(): Int = lineNumber
}
