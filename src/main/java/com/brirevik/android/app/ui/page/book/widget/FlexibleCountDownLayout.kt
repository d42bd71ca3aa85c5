/*
 * Lays out a text label and a countdown view so the countdown either trails the last line of text
 * or drops below it. onMeasure measures the countdown first, then the text, which is capped at two
 * lines and the inner width. It compares the width left on the text's last line with the
 * countdown's width and stores the result in needWrapLine. onLayout reads that flag, so placement
 * depends on a preceding measure pass. Text style and the gap come from XML attributes or the
 * setters, and the countdown view is handed out for callers to drive.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirevik.android.app.R

class FlexibleCountDownLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    private val textView: TextView = TextView(context)
    private val countDownTimeView: CountDownTimeView = CountDownTimeView(context)
    /**
     * Set on every onMeasure pass and read in onLayout; true puts the countdown under the text,
     * false puts it after the last line.
     */
    private var needWrapLine: Boolean = false
    /**
     * Gap in pixels between text and countdown: added to the height in wrap mode and, minus 2dp,
     * used as the horizontal gap in follow mode.
     */
    private var spacing: Int = 0

    init {
        // 基础样式初始化
        textView.apply {
            id = View.generateViewId()
            // Children get MarginLayoutParams, the same type the generateLayoutParams overrides
            // produce.
            layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        countDownTimeView.apply {
            id = View.generateViewId()
            layoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
        addView(textView)
        addView(countDownTimeView)

        // Set before reading attributes so a view built without attrs still has the 9dp default;
        // loadAttributes overwrites it when attrs exist.
        spacing = dpToPx(9f) // 默认间距
        attrs?.let { loadAttributes(it) }
    }

    private fun loadAttributes(attrs: AttributeSet) {
        // Values are read by index in the FlexibleCountDownLayout styleable array, each with a
        // fallback for an absent attribute; recycle in finally releases the array even if a read
        // throws.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexibleCountDownLayout)
        try {
            // 文字颜色
            val textColor = typedArray.getColor(
                3,
                context.getColor(R.color.color_632334)
            )
            // 文字大小（默认14sp）
            val textSize = typedArray.getDimension(
                4,
                spToPx(14f)
            )
            // 文字左侧图标
            val drawableDrawable =
                typedArray.getDrawable(1)
            // 文字与图标间距（默认8dp）
            val drawablePadding = typedArray.getDimensionPixelSize(
                0,
                dpToPx(8f)
            )
            // 倒计时默认间距（默认9dp）
            spacing = typedArray.getDimensionPixelSize(
                2,
                dpToPx(9f)
            )

            // 应用文本属性
            textView.setTextColor(textColor)
            // getDimension yields pixels while textSize takes sp, so the value is converted back;
            // e.g. 14sp at scaledDensity 3 reads as 42px and is set as 14.
            textView.textSize = pxToSp(textSize)
            textView.compoundDrawablePadding = drawablePadding
            // drawable为空时不设置图标
            if (drawableDrawable != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawableDrawable, null, null, null)
            }
            // Bold is forced whenever attributes are loaded, which only happens when attrs is
            // non-null.
            textView.typeface = Typeface.DEFAULT_BOLD
        } finally {
            typedArray.recycle()
        }
    }

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 9dp gives
        // 24.75 + 0.5 = 25.25, so 25px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun spToPx(sp: Float): Float {
        return sp * context.resources.displayMetrics.scaledDensity
    }

    private fun pxToSp(px: Float): Float {
        return px / context.resources.displayMetrics.scaledDensity
    }

    /**
     * Together with the two overloads below, every child, whether added in code or inflated,
     * carries MarginLayoutParams.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获取布局总允许宽度（包含内边距）
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val paddingHorizontal = paddingStart + paddingEnd
        // Inner width used both as the text's maxWidth and as the base of the fit check below.
        val maxAvailableWidth = parentWidth - paddingHorizontal

        // 1. 测量倒计时（获取实际测量尺寸，包含padding）
        measureChild(countDownTimeView, widthMeasureSpec, heightMeasureSpec)
        val countDownMeasuredWidth = countDownTimeView.measuredWidth
        val countDownMeasuredHeight = countDownTimeView.measuredHeight

        // 2. 文本为空的处理
        val textContent = textView.text?.toString() ?: ""
        // With no text, only the countdown's size plus padding is used, and the countdown stays on
        // the same row.
        if (textContent.isEmpty()) {
            // Cleared here so a wrap decision left over from earlier text cannot reach onLayout.
            this.needWrapLine = false
            setMeasuredDimension(
                countDownMeasuredWidth + paddingHorizontal,
                countDownMeasuredHeight + paddingTop + paddingBottom
            )
            return
        }

        // 3. 让文本自然流动，不强制换行
        textView.maxLines = 2
        // Capping the text at two lines and the inner width bounds the Layout checked below.
        textView.maxWidth = maxAvailableWidth
        measureChild(textView, widthMeasureSpec, heightMeasureSpec)

        // 4. 通过Layout检查最后一行是否能容纳倒计时
        val layout = textView.layout
        // After a fresh measure the TextView may still have no Layout; laying it out at its
        // measured size gives it one, so line widths can be read.
        if (layout == null) {
            // 如果layout未生成，强制布局一次
            textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)
        }
        Log.d(
            "FlexibleCountDown",
            "文本自然流动: textWidth=${textView.measuredWidth}, availableWidth=$maxAvailableWidth"
        )

        // 重新获取layout
        val currentLayout: Layout? = textView.layout
        if (currentLayout != null && currentLayout.lineCount > 0) {
            val lastLineIdx = currentLayout.lineCount - 1
            val lastLineWidthRaw = currentLayout.getLineWidth(lastLineIdx)

            // 判断剩余空间是否足够放置倒计时
            val textViewContentWidth =
                maxAvailableWidth - textView.compoundPaddingLeft - textView.compoundPaddingRight
            // 判断剩余空间时考虑spacing
            val effectiveSpacing = spacing + dpToPx(2f) // 加上2dp左边距
            val remainingSpaceRaw =
                textViewContentWidth - lastLineWidthRaw - effectiveSpacing

            Log.d(
                "FlexibleCountDown",
                "lineCount=${currentLayout.lineCount}, lastLineWidth=$lastLineWidthRaw, contentWidth=$textViewContentWidth, effectiveSpacing=$effectiveSpacing, remainingSpace=$remainingSpaceRaw, countDownWidth=$countDownMeasuredWidth"
            )
            // The comparison is strict: a countdown exactly as wide as the leftover space still
            // follows the text.
            val needsWrapLine = remainingSpaceRaw < countDownMeasuredWidth
            if (needsWrapLine) {
                Log.d("FlexibleCountDown", "倒计时需要换行显示")
            } else {
                Log.d("FlexibleCountDown", "倒计时跟在第${currentLayout.lineCount}行后面")
            }
            this.needWrapLine = needsWrapLine
        } else {
            // Without line data the countdown is treated as following; onLayout then uses its own
            // fallback position.
            this.needWrapLine = false
            Log.d("FlexibleCountDown", "无法获取布局信息，使用默认模式")
            // 如果无法获取布局信息，使用默认行为
        }

        // 5. 设置最终尺寸
        val totalHeightRaw = if (needWrapLine) {
            // 换行模式下的高度计算：文本高度 + 间距 + 倒计时高度
            val textHeight = textView.measuredHeight
            // Wrap mode stacks the text, the gap and the countdown, each counted once.
            textHeight + spacing + countDownMeasuredHeight + paddingTop + paddingBottom
        } else {
            // 水平跟随模式下的高度计算
            val textHeight = textView.measuredHeight
            val textViewContentHeight =
                maxOf(textHeight, countDownMeasuredHeight)
            // Follow mode only needs the taller of the two views, since they share a row.
            textViewContentHeight + paddingTop + paddingBottom
        }

        // 宽度使用父容器给出的尺寸
        setMeasuredDimension(parentWidth, totalHeightRaw)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val left = paddingStart
        val top = paddingTop

        // 1. 布置文本
        textView.layout(
            left,
            top,
            left + textView.measuredWidth,
            top + textView.measuredHeight
        )

        Log.d(
            "FlexibleCountDown",
            "布局阶段: needWrapLine=$needWrapLine, textWidth=${textView.measuredWidth}"
        )

        // The flag comes from the last onMeasure, and each branch below must stay in step with the
        // height computed there.
        if (needWrapLine) {
            // 2. 换行模式：与文本的起点对齐
            // 获取文本的起点x坐标（考虑左padding）
            val alignX = left + textView.compoundPaddingLeft
            val lineBottomY = top + textView.measuredHeight

            // 获取文本第一行的底部位置，用于对齐第二行的顶部
            val textLayout = textView.layout
            // These defaults, the bottom of the text view and the text start, apply when the
            // TextView has no Layout.
            var targetTop = lineBottomY
            var targetX = alignX

            if (textLayout != null && textLayout.lineCount > 0) {
                // 文本最后一行的底部
                val firstLineBottom = textLayout.getLineBottom(textLayout.lineCount - 1)
                // The top comes from the bottom of the last text line, so the countdown sits
                // directly below the text.
                targetTop = top + firstLineBottom

                // 文本最后一行的宽度
                val lastLineWidth = textLayout.getLineWidth(textLayout.lineCount - 1)

                Log.d(
                    "FlexibleCountDown",
                    "换行布局: firstLineBottom=$firstLineBottom, lastLineWidth=$lastLineWidth, 对齐起点=$alignX, 顶部=$targetTop"
                )

                // 如果第一行只有文本（没有换行），或者第二行没有文本内容，则尝试从起点对齐
                if (textLayout.lineCount == 1 || lastLineWidth <= 1f) {
                    // 单行或第二行无内容，倒计时可以从padding起点开始
                    targetX = alignX
                }
            }

            Log.d(
                "FlexibleCountDown",
                "倒计时换行: countDownLeft=$targetX, countDownTop=$targetTop"
            )

            countDownTimeView.layout(
                targetX,
                targetTop,
                targetX + countDownTimeView.measuredWidth,
                targetTop + countDownTimeView.measuredHeight
            )
        } else {
            // 3. 水平跟随模式：跟在文本最后一行后面
            val textLayout = textView.layout

            // Layout line positions start at zero for the first line, so this view's top padding
            // is added to them.
            if (textLayout != null && textLayout.lineCount > 0) {
                // 获取最后一行的宽度
                val lastLineIndex = textLayout.lineCount - 1
                val lastLineWidth = textLayout.getLineWidth(lastLineIndex)
                val lastLineTop = textLayout.getLineTop(lastLineIndex)
                val lastLineBottom = textLayout.getLineBottom(lastLineIndex)
                val lastLineHeight = lastLineBottom - lastLineTop


                // 逐行输出文本内容用于调试
                val textContent = textView.text?.toString() ?: ""
                Log.d("FlexibleCountDown", "文本内容检查: '$textContent'")

                // This loop only logs each line's text and width and does not affect placement; a
                // line end past the string logs a placeholder instead of throwing.
                for (i in 0 until textLayout.lineCount) {
                    val lineStart = textLayout.getLineStart(i)
                    val lineEnd = textLayout.getLineEnd(i)
                    val lineText = if (lineEnd <= textContent.length) {
                        textContent.substring(lineStart, lineEnd)
                    } else {
                        "超出范围"
                    }
                    val lineWidth = textLayout.getLineWidth(i)
                    Log.d("FlexibleCountDown", "第${i + 1}行: '$lineText' 宽度=$lineWidth")
                }

                // 倒计时的左边距：文本起点 + 最后一行宽度 + 间距
                // 间距在spacing的基础上减去2dp用于视觉调整
                val visualLeftGap = dpToPx(2f)
                val extraSpacing = spacing - visualLeftGap
                val lastLineWidthPx = lastLineWidth.toInt()
                val countDownLeft =
                    left + textView.compoundPaddingLeft + lastLineWidthPx + extraSpacing

                // 计算文本行的实际垂直范围
                val textLineTop = top + lastLineTop
                val textLineHeight = lastLineHeight

                // 倒计时垂直居中于最后一行文本
                val countDownTop =
                    textLineTop + (textLineHeight - countDownTimeView.measuredHeight) / 2

                val textRight = left + lastLineWidthPx
                Log.d(
                    "FlexibleCountDown",
                    "跟随布局详细: " +
                            "lineCount=${textLayout.lineCount}, lastLineIndex=$lastLineIndex\n" +
                            "  lastLineWidth=$lastLineWidth, lastLineTop=$lastLineTop, lastLineHeight=$lastLineHeight\n" +
                            "  startX=$left, startY=$top, spacing=${spacing}, extraSpacing=$extraSpacing\n" +
                            "  textView尺寸: width=${textView.measuredWidth}, height=${textView.measuredHeight}\n" +
                            "  countDown尺寸: width=${countDownTimeView.measuredWidth}, height=${countDownTimeView.measuredHeight}\n" +
                            "  计算: startX + lastLineWidth + extraSpacing = $left + $lastLineWidthPx + $extraSpacing = $countDownLeft\n" +
                            "  countDownLeft=$countDownLeft, countDownTop=$countDownTop\n" +
                            "  水平分离: 文本[${left}-${textRight}], 倒计时[${countDownLeft}-${countDownLeft + countDownTimeView.measuredWidth}], 间距=${countDownLeft - textRight}px\n" +
                            "  垂直对齐: 文字行[${textLineTop}-${textLineTop + textLineHeight}], 倒计时[${countDownTop}-${countDownTop + countDownTimeView.measuredHeight}]"

                )

                countDownTimeView.layout(
                    countDownLeft,
                    countDownTop,
                    countDownLeft + countDownTimeView.measuredWidth,
                    countDownTop + countDownTimeView.measuredHeight
                )
            } else {
                // 如果无法获取布局信息，使用默认间距
                val defaultLeft = left + textView.measuredWidth + spacing
                val defaultTop = top + (textView.measuredHeight - countDownTimeView.measuredHeight) / 2

                Log.d("FlexibleCountDown", "跟随布局兜底: countDownLeft=$defaultLeft")

                countDownTimeView.layout(
                    defaultLeft,
                    defaultTop,
                    defaultLeft + countDownTimeView.measuredWidth,
                    defaultTop + countDownTimeView.measuredHeight
                )
            }
        }
    }

    // ========== 外部调用接口 ==========
    fun getCountDownView(): CountDownTimeView {
        // Returns the same instance as the countDownView property, whose JVM getter is renamed so
        // it does not clash with this method.
        return countDownTimeView
    }

    fun setText(text: String?) {
        // New text can change the line count or last-line width, so the wrap decision must be
        // recomputed in a fresh measure pass.
        textView.text = text
        // 添加布局请求，确保文本改变后重新测量
        requestLayout()
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextSize(size: Float) {
        // The value is in sp, as TextView's Float setTextSize takes.
        textView.textSize = size
    }

    fun setDrawableStart(drawable: Drawable?) {
        // Replaces all compound drawables with just the left one; passing null removes the icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    fun getText(): CharSequence? {
        return textView.getText()
    }

    /** The countdown part, for callers that update its time. */
    @get:JvmName("getCountDownViewValue")
    val countDownView: CountDownTimeView
        get() = countDownTimeView
}
