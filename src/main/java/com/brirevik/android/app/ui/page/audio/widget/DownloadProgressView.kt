/*
 * A pill-shaped progress button drawn on a canvas: a white rounded fill, an outline, a
 * left-to-right progress fill and a centred label. Its state is progress plus the isPaused and
 * isResumable flags. startDownload, showPaused, showResume, hide and hideCompleted set that state,
 * and onDraw reads it. Taps flip between the paused and resumable looks and report the change
 * through onClickListener. The drawing rectangles are computed only in onSizeChanged, so nothing
 * useful is drawn before the first layout.
 */
package com.brirevik.android.app.ui.page.audio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R

class DownloadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var progress = 0
        set(value) {
            // Values are clamped, so 150 becomes 100 and -5 becomes 0, and each set triggers a
            // redraw.
            field = value.coerceIn(0, 100)
            invalidate()
        }


    // 状态属性
    var isPaused = false
        /**
         * The setters never make isPaused and isResumable both true, and both false is the idle
         * state set by hide and hideCompleted.
         */
        private set

    var isResumable = false
        private set

    // 点击监听器
    var onClickListener: ((DownloadState) -> Unit)? = null

    // 尺寸属性
    private val minWidthDp = 79f
    private val minWidthPx by lazy {
        // Converted for the display density, so 79dp is 237px at density 3.0.
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minWidthDp, resources.displayMetrics).toInt()
    }

    // 画笔
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 圆角属性
    private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics)

    // 描边宽度
    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

    // 绘制区域
    private val progressRect = RectF()
    private val outerRect = RectF()
    private val backgroundRect = RectF()

    // 进度路径
    private val progressPath = Path()

    // 文本内容
    private var continueText: String = ""

    init {
        continueText = context.getString(R.string.continue_read)
        initPaints()
        bindClickListener()

        // 设置最小尺寸
        minimumWidth = minWidthPx
        // This matches the fixed 26dp height requested in onMeasure.
        minimumHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics).toInt()
    }

    /**
     * 进入下载状态（暂停状态）
     */
    fun startDownload() {
        // Paused is the state that shows the percentage, and from it a tap moves to the resumable
        // look.
        isPaused = true
        isResumable = false
        progress = 0
        this.visibility = VISIBLE
        invalidate()
    }

    /**
     * 隐藏控件（重置到初始状态）
     */
    fun hide() {
        isPaused = false
        isResumable = false
        progress = 0
        // No redraw is requested because a GONE view is not drawn.
        this.visibility = GONE
    }

    /**
     * 下载完成后的处理
     */
    fun hideCompleted() {
        isPaused = false
        isResumable = false
        // Progress stays at 100 while hidden, and the next startDownload resets it to 0.
        progress = 100
        this.visibility = GONE
    }

    /**
     * 显示暂停状态
     */
    fun showPaused() {
        isPaused = true
        isResumable = false
        invalidate()
    }

    /**
     * 显示恢复状态
     */
    fun showResume() {
        isPaused = false
        isResumable = true
        invalidate()
    }

    /**
     * 切换暂停/恢复状态
     */
    private fun bindClickListener() {
        this.setOnClickListener {
            // A tap in the paused look switches to the resumable look and reports PAUSED. A tap in
            // the resumable look switches back and reports RESUMED. With neither flag set, a tap
            // does nothing.
            when {
                isPaused -> {
                    showResume()
                    onClickListener?.invoke(DownloadState.PAUSED)
                }

                isResumable -> {
                    showPaused()
                    onClickListener?.invoke(DownloadState.RESUMED)
                }
            }
        }
    }

    /**
     * 初始化画笔
     */
    private fun initPaints() {
        // 描边画笔
        strokePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@DownloadProgressView.strokeWidth
            color = ContextCompat.getColor(context, R.color.color_525070D9)
        }

        // 背景画笔
        backgroundPaint.apply {
            style = Paint.Style.FILL
            color = android.graphics.Color.WHITE
        }

        // 进度画笔
        progressPaint.apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.color_525070D9)
        }

        // 文本画笔
        textPaint.apply {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
            color = ContextCompat.getColor(context, R.color.color_15141F)
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景（白色，带圆角）
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        // 绘制描边（最外层）
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, strokePaint)

        // 绘制进度（当有进度且不是初始状态时）
        if ((isPaused || isResumable) && progress > 0) {
            drawProgress(canvas)
        }
        // 绘制文字
        drawLabel(canvas)
    }

    private fun drawProgress(canvas: Canvas) {
        // For example, a 200px wide progress area at progress 40 gives an 80px fill.
        val progressWidth = progressRect.width() * progress / 100f
        progressPath.reset()

        // 创建进度路径（保持左侧圆角）
        if (progressWidth > 0) {
            val progressEndRect = RectF(
                progressRect.left,
                progressRect.top,
                progressRect.left + progressWidth,
                progressRect.bottom
            )

            // Save and restore keep the clip from affecting the label drawn afterwards, and the
            // finally block restores even if drawing throws.
            val save = canvas.save()
            try {
                // 裁剪到进度区域
                val clipPath = android.graphics.Path()
                // Clipping to the full rounded shape trims the fill's square right corners where
                // they would stick past the rounded right end near 100%.
                clipPath.addRoundRect(progressRect, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW)
                canvas.clipPath(clipPath)

                // 绘制进度（保持左侧圆角，右侧直角）
                val progressPath = android.graphics.Path()
                // The radii are x/y pairs per corner, clockwise from top-left, so only the left
                // end is rounded.
                val radii = floatArrayOf(
                    cornerRadius, cornerRadius, // 左上角
                    0f, 0f, // 右上角
                    0f, 0f, // 右下角
                    cornerRadius, cornerRadius  // 左下角（保持圆角）
                )
                progressPath.addRoundRect(progressEndRect, radii, android.graphics.Path.Direction.CW)
                canvas.drawPath(progressPath, progressPaint)
            } finally {
                canvas.restoreToCount(save)
            }
        }
    }

    /**
     * 绘制文字（居中）
     */
    private fun drawLabel(canvas: Canvas) {
        val centerX = (width / 2f)
        val centerY =
            (height / 2f) + (textPaint.fontMetrics.bottom - textPaint.fontMetrics.top) / 2 - textPaint.fontMetrics.bottom
        // The percentage shows in the paused and idle states, and continueText shows only when
        // resumable.
        val label = if (isPaused) {
            "${progress}%"
        } else if (isResumable) {
            continueText
        } else {
            "${progress}%"
        }
        canvas.drawText(label, centerX, centerY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = maxOf(minWidthPx, suggestedMinimumWidth)
        val desiredHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics).toInt() // 固定高度

        // resolveSize uses an exact spec as given, caps an at-most spec at its limit, and
        // otherwise uses the desired size.
        val width = resolveSize(desiredWidth, widthMeasureSpec)
        val height = resolveSize(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Zero sizes are skipped, so the rectangles keep their last values.
        if (w > 0 && h > 0) {
            updateRects()
        }
    }

    private fun updateRects() {
        // The outline rectangle is inset by half the stroke because a stroke is centred on its
        // path, which keeps the whole line inside the bounds. The background and progress areas
        // are inset by the full stroke so they start at the outline's inner edge.
        val halfStroke = strokeWidth / 2f

        // 外边框（描边）- 最外层
        outerRect.set(
            halfStroke,
            halfStroke,
            width - halfStroke,
            height - halfStroke
        )

        // 白色背景- 与外边框重叠
        backgroundRect.set(
            strokeWidth,
            strokeWidth,
            width - strokeWidth,
            height - strokeWidth
        )

        // 进度区域- 与背景区域相同
        progressRect.set(
            strokeWidth,
            strokeWidth,
            width - strokeWidth,
            height - strokeWidth
        )
    }



    fun showDownloading() {
        // A view that is not visible starts over from 0 via startDownload, while a visible one
        // keeps its progress and only switches to the paused look.
        if (visibility != VISIBLE) startDownload() else showPaused()
    }
}
