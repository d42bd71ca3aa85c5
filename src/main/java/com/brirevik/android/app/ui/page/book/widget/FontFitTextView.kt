/*
 * Shrinks the text size so the whole text fits on one line of the view's width, staying between a
 * minimum and a maximum read from attributes. fitTextToWidth runs after each measure, on width
 * changes and on text changes. It measures with a separate Paint copied from the view's paint, so
 * the view itself only changes through setTextSize.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2

class FontFitTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ITextView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Sizes are in pixels, defaulting to 14dp and 18dp converted through AppUtils2.
     */
    private var maxTextSize = 0f
    private var minTextSize = 0f
    private var measurePaint: Paint = Paint()

    init {
        measurePaint.set(this.paint)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TDFontFitTextView)
        try {
            minTextSize = a.getDimensionPixelSize(
                1, AppUtils2.dipToPx(14f)
            ).toFloat()
            maxTextSize = a.getDimensionPixelSize(
                0, AppUtils2.dipToPx(18f)
            ).toFloat()
        } finally {
            a.recycle()
        }
    }

    /**
     * Nothing happens for a width of zero or less, e.g. on text changes before the first layout.
     */
    private fun fitTextToWidth(text: String, width: Int) {
        if (width > 0) {
            val availableWidth = width - compoundPaddingLeft - compoundPaddingRight
            var widthLimit: Float
            var maxSize = maxTextSize
            var minSize = minTextSize

            // 先测试最大值能否全部显示
            measurePaint.set(this.paint)
            measurePaint.textSize = maxTextSize
            if (measurePaint.measureText(text) <= availableWidth.toFloat()) {
                // Text that fits at the maximum simply uses the maximum.
                minSize = maxTextSize
            } else {
                // 验证最小值能否全部显示
                measurePaint.textSize = minTextSize
                // If the text does not fit even at the minimum, minSize stays at the minimum and
                // that size is applied.
                if (measurePaint.measureText(text) < availableWidth.toFloat()) {
                    // 二分查找能完整显示的最大字号
                    while (maxSize - minSize > 0.5f) {
                        widthLimit = ((maxSize + minSize) / 2)
                        measurePaint.textSize = widthLimit
                        if (measurePaint.measureText(text) >= availableWidth.toFloat()) {
                            maxSize = widthLimit
                        } else {
                            minSize = widthLimit
                        }
                    }
                }
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, minSize)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = measuredHeight

        // 当text view的大小定下来的时候，重新设置字体的大小
        fitTextToWidth(text.toString(), width)
        // Width is forced to the spec size, while the height is kept from the super measure.
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw) {
            fitTextToWidth(text.toString(), w)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        fitTextToWidth(text.toString(), width)
    }
}
