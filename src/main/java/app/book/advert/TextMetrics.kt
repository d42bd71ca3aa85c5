/*
 * Maps a numeric style type to the paint, text size, width budget and spacing used to measure and
 * place lines. Every value is read from the ReaderPaint fields at call time, so results follow the
 * latest applyDimensions. Types 1, 4 and 5 select the chapter-name, small and caption paints, and
 * every other type uses the body text paint. The spacing helpers mix values derived from the
 * reader's line spacing with fixed dp amounts.
 */
package app.book.advert

import android.graphics.Paint
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DisplayUtil

class TextMetrics {
    val readerPaint: ReaderPaint = ReaderPaint.instance

    /**
     * Midpoint of ascent and descent, minus 1.5 descents. Example: ascent -40 and descent 10 give
     * -15 - 15 = -30.
     */
    fun calcBaselineOffset(metrics: Paint.FontMetrics): Float {
        return (((metrics.ascent + metrics.descent) / 2) - (metrics.descent * 1.5f))
    }

    fun getScaledTextSize(paint: Paint): Float {
        return paint.getTextSize() * 0.9f
    }

    fun getLeadingIndent(styleType: Int): Float {
        // Types 4 and 5 get no leading indent; every other type gets the column gap.
        return if (styleType != 4 && styleType != 5) readerPaint.columnGap else 0f
    }

    fun measureWordWidth(styleType: Int, word: String): Float {
        return when (styleType) {
            5 -> readerPaint.captionPaint.measureText(word)

            1 -> readerPaint.chapterNamePaint.measureText(word)

            4 -> readerPaint.smallPaint.measureText(word)

            0, 2, 3 -> readerPaint.textPaint.measureText(word)

            else -> readerPaint.textPaint.measureText(word)
        }

    }

    /**
     * Only type 5 is narrowed, by twice its 16 dp extra indent.
     */
    fun getAvailableWidth(styleType: Int): Float {
        return when (styleType) {
            0, 2, 3 -> readerPaint.textWidth
            1, 4 -> readerPaint.textWidth
            5 -> readerPaint.textWidth - (getExtraIndent(styleType) * 2)
            else -> readerPaint.textWidth
        }
    }

    fun getStyleScaledSize(styleType: Int): Float {
        return when (styleType) {
            5 -> getScaledTextSize(readerPaint.captionPaint)
            1 -> getScaledTextSize(readerPaint.chapterNamePaint)

            4 -> getScaledTextSize(readerPaint.smallPaint)

            0, 2, 3 -> getScaledTextSize(readerPaint.textPaint)

            else -> getScaledTextSize(readerPaint.textPaint)
        }

    }

    /**
     * layoutLine subtracts this gap from the bottom of any line not last in its page.
     */
    fun getStyleGap(lineType: Int): Float {
        return when (lineType) {
            0, 2, 3 -> readerPaint.lineSpacing
            5 -> ConvertUtils.dpToPxFloat(4f)
            4 -> DisplayUtil.dpToPxFloat(10f)
            else -> readerPaint.lineSpacing
        }
    }

    fun getPaintForStyle(styleType: Int): Paint {
        return when (styleType) {
            1 -> readerPaint.chapterNamePaint
            4 -> readerPaint.smallPaint
            5 -> readerPaint.captionPaint
            else -> readerPaint.textPaint
        }
    }

    /**
     * Type 3 returns a raw 90 that is not converted from dp.
     */
    fun getTopOffsetForStyle(styleType: Int): Float {
        return when (styleType) {
            2 -> readerPaint.lineSpacing * 0.5f
            3 -> 90f
            5 -> ConvertUtils.dpToPxFloat(8f)
            else -> 0f
        }
    }

    fun getBottomOffsetForStyle(styleType: Int): Float {
        return when (styleType) {
            1 -> DisplayUtil.dpToPxFloat(24f)
            2 -> readerPaint.lineSpacing * 0.5f
            else -> 0f
        }
    }

    fun getLowerOffsetForStyle(styleType: Int): Float {
        return when (styleType) {
            2 -> 0.5f * readerPaint.lineSpacing
            3 -> 90f
            4 -> ConvertUtils.dpToPxFloat(20f)
            5 -> ConvertUtils.dpToPxFloat(8f)
            else -> 0f
        }
    }

    fun getExtraIndent(styleType: Int): Int {
        return if (styleType == 5) ConvertUtils.dpToPx(16f) else 0
    }

    /**
     * Type 0 uses the paragraphGap computed in applyDimensions from the line-space setting.
     */
    fun getParagraphIndentForStyle(styleType: Int): Float {
        return when (styleType) {
            0 -> readerPaint.paragraphGap
            5 -> ConvertUtils.dpToPxFloat(8f)
            15 -> ConvertUtils.dpToPxFloat(12f)
            else -> 0f
        }
    }

    fun getStyleTextSize(styleType: Int): Float {
        return when (styleType) {
            5 -> readerPaint.captionPaint.textSize
            1 -> readerPaint.chapterNamePaint.textSize

            4 -> readerPaint.smallPaint.textSize

            0, 2, 3 -> readerPaint.textPaint.textSize

            else -> readerPaint.textPaint.textSize
        }

    }
}
