/*
 * Maps an item's Int view type to the paint, sizes, paddings, spacing and widths used to lay it
 * out, reading every value from the shared ReaderPaint at call time. Nothing is cached here, so
 * results follow the most recent applyLayout pass. In the paint-selecting methods, types 1, 4 and
 * 5 pick the chapter name, header and sub-header paints, and any other type falls back to the body
 * text paint.
 */
package app.layout

import android.graphics.Paint
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil

// The Int parameters are item view types.
class TextMetrics {
    /**
     * Resolved once, when this object is built.
     */
    val readerPaint: ReaderPaint = ReaderPaint.instance

    /**
     * In FontMetrics, ascent is negative and descent positive: ascent -40 and descent 10 give -15
     * - 15 = -30.
     */
    fun computeBaselineOffset(metrics: Paint.FontMetrics): Float {
        return (metrics.ascent + metrics.descent) / 2f - metrics.descent * 1.5f
    }

    /**
     * For example, 48 becomes 43.2.
     */
    fun getReducedTextSize(paint: Paint): Float {
        return paint.textSize * 0.9f
    }


    fun getGapForType(type: Int): Float {
        return if (type == 4 || type == 5) 0f else readerPaint.columnGap
    }

    fun getRawTextSizeForType(viewType: Int): Float {
        return when (viewType) {
            1 -> readerPaint.chapterNamePaint.textSize
            4 -> readerPaint.headerPaint.textSize
            5 -> readerPaint.subHeaderPaint.textSize
            else -> readerPaint.textPaint.textSize
        }
    }

    fun getPaintForType(viewType: Int): Paint {
        return when (viewType) {
            1 -> readerPaint.chapterNamePaint
            4 -> readerPaint.headerPaint
            5 -> readerPaint.subHeaderPaint
            else -> readerPaint.textPaint
        }
    }

    /**
     * Type 2 shares paragraphSpacing evenly with getBottomPaddingForType, so 12 gives 6 above and
     * 6 below; type 3 returns a fixed 90 with no dp conversion.
     */
    fun getTopPaddingForType(viewType: Int): Float {
        return when (viewType) {
            1 -> DisplayUtil.dpToPxFloat(16f)
            3 -> 90f
            2 -> readerPaint.paragraphSpacing * 0.5f
            5 -> ConvertUtils.dpToPxFloat(8f)
            else -> 0f
        }
    }

    fun getBottomPaddingForType(viewType: Int): Float {
        return when (viewType) {
            1 -> DisplayUtil.dpToPxFloat(24f)
            2 -> readerPaint.paragraphSpacing * 0.5f
            else -> 0f
        }
    }

    fun getMarginForType(viewType: Int): Float {
        return when (viewType) {
            4 -> ConvertUtils.dpToPxFloat(20f)
            2 -> readerPaint.paragraphSpacing * 0.5f
            5 -> ConvertUtils.dpToPxFloat(8f)
            3 -> 90f
            else -> 0f
        }
    }

    /**
     * Only type 5 is indented, and getContentWidthForType removes this indent from both sides.
     */
    fun getIndentForType(viewType: Int): Int {
        return if (viewType == 5) ConvertUtils.dpToPx(16f) else 0
    }

    /**
     * Type 0 uses the paragraph line height from ReaderPaint, types 15 and 5 use fixed dp insets,
     * and any other type gets none.
     */
    fun getVerticalInsetForType(viewType: Int): Float {
        return when (viewType) {
            15 -> ConvertUtils.dpToPxFloat(12f)
            5 -> ConvertUtils.dpToPxFloat(8f)
            0 -> readerPaint.lineHeight
            else -> 0f
        }
    }

    /**
     * Uses the same paint selection as getPaintForType, scaled to 90% by getReducedTextSize.
     */
    fun getTextSizeForType(viewType: Int): Float {
        return when (viewType) {
            1 -> getReducedTextSize(readerPaint.chapterNamePaint)
            4 -> getReducedTextSize(readerPaint.headerPaint)
            5 -> getReducedTextSize(readerPaint.subHeaderPaint)
            else -> getReducedTextSize(readerPaint.textPaint)
        }
    }

    /**
     * Measures with the paint getPaintForType would return, so widths match the drawn text.
     */
    fun measureWordWidth(viewType: Int, word: String): Float {
        return when (viewType) {
            1 -> readerPaint.chapterNamePaint.measureText(word)
            4 -> readerPaint.headerPaint.measureText(word)
            5 -> readerPaint.subHeaderPaint.measureText(word)
            else -> readerPaint.textPaint.measureText(word)
        }
    }

    fun getLineSpacingForType(viewType: Int): Float {
        return when (viewType) {
            4 -> DisplayUtil.dpToPxFloat(10f)
            5 -> ConvertUtils.dpToPxFloat(4f)
            else -> readerPaint.paragraphSpacing
        }
    }

    fun getContentWidthForType(viewType: Int): Float {
        return when (viewType) {
            4 -> readerPaint.contentWidth
            // A contentWidth of 1000 and a 48-pixel indent give 1000 - 96 = 904.
            5 -> readerPaint.contentWidth - getIndentForType(viewType) * 2
            else -> readerPaint.contentWidth
        }
    }
}
