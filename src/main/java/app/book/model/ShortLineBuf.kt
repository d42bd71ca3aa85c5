/*
 * Describes one laid-out line: its kind, its character range, its place within paragraph, page and
 * chapter, its style flags and the glyph buffers it draws. Its text is rebuilt on demand from the
 * glyphs, using either each glyph's symbol or its label. Its heights come from the rectangles
 * inherited from ShortBounds.
 */
package app.book.model

import android.graphics.Rect
import app.reader.chapter.ShortProgress
import app.shorts.block.ParagraphDecoration
import kotlin.math.abs

class ShortLineBuf : ShortBounds() {

    companion object {
        /**
         * NO_INDEX (-1024) is kept apart from INVALID_INDEX (-1), which create() uses as the line
         * type.
         */
        const val NO_INDEX: Int = -1024

        const val INVALID_INDEX: Int = -1
        const val TYPE_TEXT: Int = 0
        const val TYPE_TITLE: Int = 1
        const val TYPE_IMAGE: Int = 2

        fun create(): ShortLineBuf {
            val lineBuf = ShortLineBuf()
            // Lines built by create() start with type -1 instead of the default 0, which equals
            // TYPE_TEXT.
            lineBuf.type = INVALID_INDEX
            return lineBuf
        }
    }

    var type: Int = 0
    var block: ParagraphDecoration? = null
    var beginOffset: Int = 0
    var lineNumber: Int = 0
    var paragraphIndex: Int = 0
    var paragraphLine: Int = 0
    var pageIndex: Int = 0
    var chapterIndex: Int = 0
    var endOffset: Int = 0
    var isHeader: Boolean = false
    var isLast: Boolean = false
    var isWrapped: Boolean = false
    var isTitle: Boolean = false
    var isBold: Boolean = false
    var isParagraphEnd: Boolean = false
    var spanCount: Int = 0
    var lineMetrics: ShortProgress? = null
    var isVisible: Boolean = false
    var offset: Float = 0.0f
    var charBufs: MutableList<ShortGlyphBuf> = ArrayList<ShortGlyphBuf>()
    var baseline: Float = 0.0f
    var isIndented: Boolean = false
    var columnOffset: Int = 0
    var fontScale: Float = 0.0f
    var text: String = ""
    var bounds: Rect = Rect()

    val absOffset: Float
        get() {
            // The magnitude of offset, so -12.5 and 12.5 both give 12.5.
            return abs(offset)
        }

    val height: Int
        get() {
            return outerRect.height()
        }

    @get:JvmName("plainTextValue")
    val plainText: String
        get() {
            // Built from each glyph's symbol, while displayText uses each glyph's label; with no
            // glyphs both give an empty string.
            var plainText = ""

            for (charBuf in charBufs) {
                plainText = plainText + charBuf.symbol  // 获取字符本身
            }

            return plainText
        }

    val displayText: String
        get() {
            var displayText = ""

            for (charBuf in charBufs) {
                displayText = displayText + charBuf.label
            }

            return displayText
        }

    val contentHeight: Int
        get() {
            // The top and bottom of innerRect act as insets here, so an outer height of 60 with 8
            // and 4 gives 48.
            return outerRect.height() - innerRect.top - innerRect.bottom
        }

    override fun toString(): String {
        return "LineBuf(type=$type, beginOffset=$beginOffset, lineNumber=$lineNumber, endOffset=$endOffset)"
    }

    // Accessors in the form the callers use.
    fun getPlainText(): String = plainText

    // Short reader: the glyphs under the name the measurer and views use, and the extra advance
    // the click areas add after each glyph.
    var chars: MutableList<ShortGlyphBuf>
        get() = charBufs
        set(value) {
            // chars and charBufs name the same list, so assigning through either one replaces what
            // both return.
            charBufs = value
        }
    var lineHeightRatio: Float = 0f

    /** A last line that is not justified: no extra advance between glyphs, spacing kept below. */
    fun alignEnd() {
        lineHeightRatio = 0f
        isLast = true
    }
}
