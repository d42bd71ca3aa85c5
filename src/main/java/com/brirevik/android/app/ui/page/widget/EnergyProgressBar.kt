/*
 * Draws a thin horizontal progress track with a gradient fill and a round shadowed thumb at the
 * fill's right end. setProgress clamps the value, recomputes the fill rectangle from the current
 * width and invalidates. onSizeChanged rebuilds the track rectangle, the fill rectangle and the
 * gradient when the size changes. onDraw paints the track, then the fill (only above zero), then
 * the thumb and its center dot, taking the thumb position from the fill rectangle. Set the maximum
 * before the value, because the value is clamped against whatever maximum is current at that
 * moment.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.brirevik.android.app.common.util.DisplayUtil

class EnergyProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    
    // 尺寸规范
    private val BAR_HEIGHT = DisplayUtil.dpToPxFloat(4f) // 轨道高度
    private val THUMB_RADIUS = DisplayUtil.dpToPxFloat(5f) // 滑块半径 (直径 10dp)
    private val DOT_RADIUS = DisplayUtil.dpToPxFloat(2f) // 小点半径 (直径 4dp)
    /**
     * Half the track height, so both ends of the rounded rectangles are full semicircles.
     */
    private val CORNER_RADIUS = BAR_HEIGHT / 2 // 轨道圆角
    
    // 颜色规范
    private val TRACK_COLOR = Color.parseColor("#DFDFDF") // 轨道颜色
    private val PROGRESS_START_COLOR = Color.parseColor("#DF9347") // 进度渐变起始色
    private val PROGRESS_END_COLOR = Color.parseColor("#FF7DA5") // 进度渐变结束色
    private val WHITE_COLOR = Color.WHITE // 滑块白色
    /**
     * Alpha 51 of 255 is about 20% black.
     */
    private val SHADOW_COLOR = Color.argb(51, 0, 0, 0) // 滑块阴影色
    
    // 模糊半径
    private val SHADOW_RADIUS = DisplayUtil.dpToPxFloat(1f) // 阴影模糊半径
    private val SHADOW_OFFSET_Y = DisplayUtil.dpToPxFloat(1f) // 阴影Y偏移
    
    // 小点颜色
    private val DOT_INACTIVE_COLOR = Color.parseColor("#DFDFDF") // 未激活状态小点
    private val DOT_ACTIVE_COLOR = Color.parseColor("#F4799C") // 激活状态小点
    
    // 进度数据
    private var progress = 0f
    private var maxProgress = 100f
    
    // 画笔
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = TRACK_COLOR
    }
    
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    
    private val thumbShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = WHITE_COLOR
        // The white thumb gets its shadow from this paint's shadow layer, not from a separately
        // drawn shape.
        setShadowLayer(SHADOW_RADIUS, 0f, SHADOW_OFFSET_Y, SHADOW_COLOR)
    }
    
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    
    // 矩形区域
    private val trackRect = RectF()
    private val progressRect = RectF()
    
    // 渐变
    private var progressGradient: LinearGradient? = null
    
    /**
     * Drawing in software keeps the thumb paint's shadow layer working on a circle, not only on
     * text.
     */
    init {
        // 使用软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Thumb diameter plus the shadow's blur and downward offset; onMeasure uses the same
        // formula, so thumb and shadow fit without clipping.
        minimumHeight = (THUMB_RADIUS * 2 + SHADOW_RADIUS + SHADOW_OFFSET_Y).toInt()
    }
    
    // 设置最大进度值 (不小于 1)
    fun setMaxProgress(max: Float) {
        // The floor of 1 keeps progress / maxProgress from dividing by zero or going negative.
        // Reapplying the current progress re-clamps it, so lowering the maximum from 100 to 40
        // turns 70 into 40, and raising it again does not restore 70.
        maxProgress = max.coerceAtLeast(1f)
        setProgress(progress)
    }
    
    fun setMaxProgress(max: Int) {
        setMaxProgress(max.toFloat())
    }
    
    fun setProgress(progress: Int) {
        setProgress(progress.toFloat())
    }
    
    fun setProgress(progress: Float) {
        // -5 becomes 0 and 150 with a maximum of 100 becomes 100. Before the first layout the
        // rectangle is computed against a zero width and is replaced once onSizeChanged runs.
        this.progress = progress.coerceIn(0f, maxProgress)
        updateProgressRect()
        invalidate()
    }
    
    fun getProgress(): Float = progress
    
    fun getMaxProgress(): Float = maxProgress
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // 高度固定
        val height = (THUMB_RADIUS * 2 + SHADOW_RADIUS + SHADOW_OFFSET_Y).toInt()
        setMeasuredDimension(width, height)
    }
    
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTrackRect()
        // The gradient is tied to the full width, so it must be rebuilt along with the rectangles
        // on every size change.
        updateGradient()
    }
    
    // 更新轨道矩形
    private fun updateTrackRect() {
        val trackTop = (height - BAR_HEIGHT) / 2
        trackRect.set(
            0f,
            trackTop,
            width.toFloat(),
            trackTop + BAR_HEIGHT
        )
        updateProgressRect()
    }
    
    // 更新进度矩形 (为两端留出滑块半径)
    private fun updateProgressRect() {
        // 计算进度对应的位置 (预留左右两侧滑块半径)
        val visualWidth = width.toFloat()
        val startX = THUMB_RADIUS
        val endX = visualWidth - THUMB_RADIUS
        val progressPercent = progress / maxProgress
        
        // 进度最右侧的截断点
        val progressEndX = startX + (endX - startX) * progressPercent
        val adjustedProgressEnd = (progressEndX + THUMB_RADIUS).coerceAtMost(visualWidth)
        
        val trackTop = (height - BAR_HEIGHT) / 2
        progressRect.set(
            0f,
            trackTop,
            adjustedProgressEnd,
            trackTop + BAR_HEIGHT
        )
    }
    
    // 更新渐变
    private fun updateGradient() {
        // The gradient spans the whole width rather than the fill, so a partial fill shows only
        // the start-colour side and the end colour appears only near full progress.
        progressGradient = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            PROGRESS_START_COLOR, PROGRESS_END_COLOR,
            Shader.TileMode.CLAMP
        )
        progressPaint.shader = progressGradient
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        
        // 1. 绘制轨道
        canvas.drawRoundRect(trackRect, CORNER_RADIUS, CORNER_RADIUS, trackPaint)
        
        // 2. 绘制进度条
        if (progress > 0) {
            canvas.drawRoundRect(progressRect, CORNER_RADIUS, CORNER_RADIUS, progressPaint)
        }
        
        // 3. 计算滑块位置 (跟随进度条右端，并限制在轨道范围内)
        val thumbCenterX = (progressRect.right - THUMB_RADIUS).coerceIn(THUMB_RADIUS, width - THUMB_RADIUS)
        val thumbCenterY = height / 2f
        
        // 4. 绘制带阴影的滑块背景圆形
        canvas.drawCircle(
            thumbCenterX,
            thumbCenterY,
            THUMB_RADIUS,
            thumbShadowPaint
        )
        
        // 5. 绘制内部中心圆点
        val innerDotColor = if (progress == 0f) DOT_INACTIVE_COLOR else DOT_ACTIVE_COLOR
        dotPaint.color = innerDotColor
        canvas.drawCircle(
            thumbCenterX,
            thumbCenterY,
            DOT_RADIUS,
            dotPaint
        )
    }
}
