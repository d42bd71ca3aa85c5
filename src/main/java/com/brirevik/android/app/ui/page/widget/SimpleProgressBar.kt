/*
 * Draws a flat progress bar as two rounded rectangles: a full-width background and a fill whose
 * width follows progress over maxProgress. The rectangles are recomputed when progress changes or
 * the view is resized, and onDraw only paints them. The fill is therefore correct only after
 * onSizeChanged has run.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DisplayUtil

/**
 * 简化版进度条，使用圆角矩形
 */
class SimpleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 背景画笔
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.comm_white)
    }

    // 进度画笔
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_F93773)
    }

    // 进度条高度
    private val barHeight = DisplayUtil.dpToPxFloat(4f)
    private val cornerRadius = DisplayUtil.dpToPxFloat(12f)

    // 背景RectF
    private val backgroundRect = RectF()
    // 进度RectF
    private val progressRect = RectF()

    // 进度 (0-maxProgress)
    var progress: Float = 1f
        set(value) {
            // Clamps into 0..maxProgress. Before layout the width is 0, so the fill stays empty
            // until onSizeChanged recomputes it.
            field = value.coerceIn(0f, maxProgress)
            updateProgressRect()
            invalidate()
        }


    // 最大值
    var maxProgress: Float = 100f
        set(value) {
            field = value.coerceAtLeast(1f)
            // Reassigning runs the progress setter again. Lowering the maximum from 100 to 20
            // while progress is 30 clamps progress to 20 and redraws.
            progress = progress // 重新限制当前进度
        }

    init {
        minimumHeight = barHeight.toInt()
    }

    fun setProgress(value: Int) {
        progress = value.toFloat()
    }

    fun setMaxProgress(value: Int) {
        maxProgress = value.toFloat()
    }

    private fun updateProgressRect() {
        // For a 200px wide bar at 30 of 100, the fill is 60px wide.
        val progressWidth = (width * progress / maxProgress).coerceAtLeast(0f)
        progressRect.set(0f, 0f, progressWidth, height.toFloat())
    }

    private fun updateBackgroundRect() {
        backgroundRect.set(0f, 0f, width.toFloat(), height.toFloat())
        updateProgressRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制背景
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        // 绘制进度
        if (progress > 0) {
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is always the 4dp bar height, whatever the parent asks for. Width is the spec
        // size even when the spec is unspecified.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = barHeight.toInt()
        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBackgroundRect()
    }
}
