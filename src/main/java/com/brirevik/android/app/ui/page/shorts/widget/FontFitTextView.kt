/*
 * A text view that shrinks its font so the text fits on one line across the view's width, within a
 * minimum and maximum size read from attributes (14 dp and 18 dp by default). The fit is
 * recomputed on measure, on a width change and on every text change. Each pass measures with a
 * separate Paint copied from the view's paint, so the view's own paint changes only when the
 * chosen size is applied.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2

class FontFitTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ITextView(context, attrs, defStyleAttr) {

    private val measurePaint: Paint = Paint()
    var minTextSize: Float = 0f
    var maxTextSize: Float = 0f

    init {
        measurePaint.set(paint)
        context.obtainStyledAttributes(attrs, R.styleable.TDFontFitTextView).apply {
            try {
                minTextSize = getDimensionPixelSize(
                    R.styleable.TDFontFitTextView_minTextSize,
                    AppUtils2.dipToPx(14f)
                ).toFloat()
                maxTextSize = getDimensionPixelSize(
                    R.styleable.TDFontFitTextView_maxTextSize,
                    AppUtils2.dipToPx(18f)
                ).toFloat()
            } finally {
                recycle()
            }
        }
    }

    /**
     * Binary search over the text size. If the maximum size fits, it is used; if even the minimum
     * does not fit strictly, the minimum is used. Otherwise the range is halved until it is
     * narrower than 0.5 px, and low stays the largest size found to fit. For example, with 40 to
     * 54 px and text that fits only below 47 px, low ends within 0.5 px under 47. A width of zero
     * or less leaves the size unchanged.
     */
    private fun fitTextToWidth(text: String, textWidth: Int) {
        if (textWidth > 0) {
            // The width left for text excludes the compound padding, which is the padding plus any
            // compound drawables.
            val avaiWidth = textWidth - compoundPaddingLeft - compoundPaddingRight

            var trySize = maxTextSize
            var low = minTextSize
            var hi = maxTextSize

            measurePaint.set(paint)
            measurePaint.textSize = trySize
            if (measurePaint.measureText(text) <= avaiWidth) {
                low = hi
            } else {
                measurePaint.textSize = low
                if (measurePaint.measureText(text) < avaiWidth) {
                    while (hi - low > 0.5f) {
                        trySize = (hi + low) / 2f
                        measurePaint.textSize = trySize
                        if (measurePaint.measureText(text) >= avaiWidth) {
                            hi = trySize
                        } else {
                            low = trySize
                        }
                    }
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, low)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val myWidth = MeasureSpec.getSize(widthMeasureSpec)
        val myHeight = measuredHeight
        // Fits the text against the width from the spec, then reports that width, keeping the
        // height that super measured.
        fitTextToWidth(text.toString(), myWidth)
        setMeasuredDimension(myWidth, myHeight)
    }

    /**
     * super.onSizeChanged is not called, so ITextView's autoGravity handling does not run for this
     * view.
     */
    override fun onSizeChanged(width: Int, height: Int, oldwidth: Int, oldheight: Int) {
        if (width != oldwidth) {
            fitTextToWidth(text.toString(), width)
        }
    }

    /**
     * Runs on each text change with the current width. Before the first layout the width is 0, so
     * nothing is fitted.
     */
    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        fitTextToWidth(text.toString(), width)
    }
}
