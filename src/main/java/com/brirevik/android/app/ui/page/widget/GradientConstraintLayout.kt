/*
 * Paints a ConstraintLayout's own background and border beneath its children. A rounded-rectangle
 * path clips either a drawable, a solid fill or a linear gradient, and the same path is then
 * stroked as a solid or gradient border. XML attributes are read once in init. Each public setter
 * updates its fields, rebuilds the paint shaders through updateShaders with the current size, and
 * invalidates. onSizeChanged rebuilds the shaders again because gradient endpoints are in view
 * pixels. Background sources are chosen in the order image, solid color, color array, and the
 * border takes a solid color over a color array.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R

/**
 * 支持渐变色背景、自定义图片背景、渐变色边框、圆角裁剪的通用布局。
 */
@Suppress("JoinDeclarationAndAssignment")
class GradientConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // ─── 背景 ────────────────────────────────────────────────────────────

    /** 绘制优先级（高→低）：backgroundImage > backgroundSolidColor > backgroundColors > 透明 */
    private var backgroundImage: Drawable? = null
    /**
     * Color.TRANSPARENT (0) also means "no solid color", so a solid transparent background is
     * treated as unset and falls through to the gradient check.
     */
    private var backgroundSolidColor: Int = Color.TRANSPARENT
    /**
     * Public and directly assignable. A plain assignment does not rebuild the shader, so the new
     * colors only show after the next updateShaders call from a setter or a size change. Null or
     * empty means no gradient.
     */
    var backgroundColors: IntArray? = null
    /**
     * Expected to be one of the ORIENTATION_ constants; createGradientShader treats any other
     * value as left-to-right.
     */
    var backgroundOrientation: Int = ORIENTATION_LEFT_TO_RIGHT
    /**
     * Used only in init, to build a two-color background array when both colors are
     * non-transparent.
     */
    private var startColor: Int = Color.TRANSPARENT
    private var endColor: Int = Color.TRANSPARENT

    // ─── 边框 ────────────────────────────────────────────────────────────

    private var borderWidth: Float = 0f
    /**
     * Transparent means "no solid border"; any other value beats borderColors in updateShaders.
     */
    private var borderColor: Int = Color.TRANSPARENT
    var borderColors: IntArray? = null
    var borderOrientation: Int = ORIENTATION_LEFT_TO_RIGHT
    private var borderStartColor: Int = Color.TRANSPARENT
    private var borderEndColor: Int = Color.TRANSPARENT

    // ─── 圆角 ────────────────────────────────────────────────────────────

    private var cornerRadius: Float = 0f
    /**
     * Used as both the x and y radius of its corner in onDraw. It is written only by init,
     * setCornerRadii and setCornerRadius.
     */
    var topLeftRadius: Float = 0f; private set
    var topRightRadius: Float = 0f; private set
    var bottomLeftRadius: Float = 0f; private set
    var bottomRightRadius: Float = 0f; private set

    // ─── 渐变色代码设置接口 ───────────────────────────────────────────────

    /**
     * 两色背景渐变。将 [backgroundColors] 覆写为这两个颜色，
     * 并清除背景图片与纯色背景。
     *
     * @param startColor 渐变起始色（ARGB int，如 `0xFFFFFFFF.toInt()` 或 `Color.WHITE`）
     * @param endColor   渐变结束色
     * @param orientation 渐变方向，默认 [ORIENTATION_LEFT_TO_RIGHT]
     */
    fun setBackgroundGradient(
        startColor: Int,
        endColor: Int,
        orientation: Int = ORIENTATION_LEFT_TO_RIGHT
    ) {
        // The image and solid color are cleared because updateShaders and onDraw check them before
        // the gradient; leaving either set would hide the gradient.
        backgroundImage = null
        backgroundSolidColor = Color.TRANSPARENT
        backgroundColors = intArrayOf(startColor, endColor)
        backgroundOrientation = orientation
        // Before the first layout width and height are 0, so this shader is degenerate until
        // onSizeChanged rebuilds it with the real size.
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 自定义颜色数组背景渐变。沿方向均匀分布所有颜色，适合多色渐变效果。
     *
     * @param colors      颜色数组（ARGB int），至少放 2 个
     * @param orientation 渐变方向，默认从左到右
     */
    fun setBackgroundGradient(
        colors: IntArray,
        orientation: Int = ORIENTATION_LEFT_TO_RIGHT
    ) {
        backgroundImage = null
        backgroundSolidColor = Color.TRANSPARENT
        // The caller's array is stored by reference, so later edits to it change the colors at the
        // next shader rebuild.
        backgroundColors = colors
        backgroundOrientation = orientation
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 两色边框渐变。将 [borderColors] 覆写为仅含这两个颜色，并取消纯色边框模式（[borderColor] 置零）。
     *
     * @param startColor  边框渐变起始色（ARGB int）
     * @param endColor    边框渐变结束色
     * @param strokeWidth 边框宽度（px）
     * @param orientation 渐变方向，默认 [ORIENTATION_LEFT_TO_RIGHT]
     */
    fun setBorderGradient(
        startColor: Int,
        endColor: Int,
        strokeWidth: Float,
        orientation: Int = ORIENTATION_LEFT_TO_RIGHT
    ) {
        // The solid border is reset because updateShaders prefers a non-transparent borderColor
        // over borderColors.
        borderColor = Color.TRANSPARENT
        borderColors = intArrayOf(startColor, endColor)
        borderWidth = strokeWidth
        borderOrientation = orientation
        // The stroke width is set here because updateShaders never touches
        // strokePaint.strokeWidth.
        strokePaint.strokeWidth = strokeWidth
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 自定义颜色数组边框渐变。沿方向均匀分布所有颜色，适合多色渐变描边效果。
     *
     * @param colors      颜色数组（ARGB int），至少放 2 个
     * @param strokeWidth 边框宽度（px）
     * @param orientation 渐变方向，默认从左到右
     */
    fun setBorderGradient(
        colors: IntArray?,
        strokeWidth: Float,
        orientation: Int = ORIENTATION_LEFT_TO_RIGHT
    ) {
        borderColor = Color.TRANSPARENT
        // A null or empty array, together with the cleared borderColor, makes updateShaders drop
        // the border shader, so onDraw draws no border.
        borderColors = colors
        borderWidth = strokeWidth
        borderOrientation = orientation
        strokePaint.strokeWidth = strokeWidth
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 纯色边框。不依赖 XML 属性，用于在代码中直接设置固定颜色边框（取消渐变边框）。
     *
     * @param color       边框颜色（ARGB int，如 `Color.RED`）
     * @param strokeWidth 边框宽度（px）
     */
    fun setBorderSolidColor(color: Int, strokeWidth: Float) {
        // Passing a transparent color removes the border entirely, since borderColors is cleared
        // too.
        borderColor = color
        borderColors = null
        borderWidth = strokeWidth
        strokePaint.strokeWidth = strokeWidth
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 独立设置四角圆角半径。调用后会覆盖 XML 中对应属性的值。
     *
     * @param topLeft     左上角半径（px）
     * @param topRight    右上角半径（px）
     * @param bottomLeft  左下角半径（px）
     * @param bottomRight 右下角半径（px）
     */
    fun setCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomLeft: Float,
        bottomRight: Float
    ) {
        topLeftRadius = topLeft
        topRightRadius = topRight
        bottomLeftRadius = bottomLeft
        bottomRightRadius = bottomRight
        // Only invalidates, because onDraw reads the radii directly and the shaders do not depend
        // on them.
        invalidate()
    }

    // ─── 内部绘图对象 ────────────────────────────────────────────────────

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Switched to STROKE style in init; the stroke is centred on the path, which is why onDraw
     * insets the bounds.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept as fields so that onDraw can tell whether a gradient background or border exists.
     */
    private var backgroundShader: Shader? = null
    private var borderShader: Shader? = null
    private val clipPath = Path()
    /**
     * Reused by every onDraw so that no rectangle is allocated per frame.
     */
    private val bounds = RectF()

    // ─── 初始化 ──────────────────────────────────────────────────────────

    init {
        // ViewGroups skip onDraw by default; clearing this flag makes the custom background and
        // border drawing run.
        setWillNotDraw(false)
        if (attrs != null) {
            // The numeric indexes passed to the reads below are positions within this styleable
            // array.
            val ta: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientConstraintLayout)

            // 读取背景图片（优先级最高）
            val bgImageRes = ta.getResourceId(1, 0)
            // When an image resource is present, the solid and gradient background attributes are
            // not read at all.
            if (bgImageRes != 0) {
                backgroundImage = ContextCompat.getDrawable(context, bgImageRes)
            } else {
                // 读取背景纯色（优先级第二）
                backgroundSolidColor = ta.getColor(4, Color.TRANSPARENT)
                // The gradient attributes are considered only when no non-transparent solid color
                // was given.
                if (backgroundSolidColor == Color.TRANSPARENT) {
                    // 读取背景渐变色（优先级第三）
                    val bgColorsRes = ta.getResourceId(0, 0)
                    if (bgColorsRes != 0) {
                        backgroundColors = context.resources.getIntArray(bgColorsRes)
                    } else {
                        startColor = ta.getColor(5, Color.TRANSPARENT)
                        endColor = ta.getColor(2, Color.TRANSPARENT)
                        // Both ends must be set. For example, if only the start color is given, no
                        // background gradient is created.
                        if (startColor != Color.TRANSPARENT && endColor != Color.TRANSPARENT) {
                            backgroundColors = intArrayOf(startColor, endColor)
                        }
                    }
                }
            }
            // Read whichever background branch was taken, so the orientation still applies to a
            // gradient set later in code.
            backgroundOrientation = ta.getInt(
                3,
                ORIENTATION_LEFT_TO_RIGHT
            )

            // 读取边框纯色（优先级最高）
            borderColor = ta.getColor(9, Color.TRANSPARENT)
            if (borderColor == Color.TRANSPARENT) {
                // 读取边框渐变色（回退）
                val brdColorsRes = ta.getResourceId(6, 0)
                if (brdColorsRes != 0) {
                    borderColors = context.resources.getIntArray(brdColorsRes)
                } else {
                    borderStartColor = ta.getColor(10, Color.TRANSPARENT)
                    borderEndColor = ta.getColor(7, Color.TRANSPARENT)
                    if (borderStartColor != Color.TRANSPARENT && borderEndColor != Color.TRANSPARENT) {
                        borderColors = intArrayOf(borderStartColor, borderEndColor)
                    }
                }
            }

            // With the default of 0 no border is drawn, even when border colors are given, because
            // onDraw and updateShaders both require a width above 0.
            borderWidth = ta.getDimension(11, 0f)

            borderOrientation = ta.getInt(
                8,
                ORIENTATION_LEFT_TO_RIGHT
            )

            cornerRadius = ta.getDimension(14, 0f)
            // Each corner falls back to the shared radius. For example, a shared radius of 8 with
            // a top-left radius of 16 gives 16 at top-left and 8 at the other three corners.
            topLeftRadius = ta.getDimension(15, cornerRadius)
            topRightRadius = ta.getDimension(16, cornerRadius)
            bottomLeftRadius = ta.getDimension(12, cornerRadius)
            bottomRightRadius = ta.getDimension(13, cornerRadius)

            // Recycled only after the last attribute read.
            ta.recycle()
        }
        // Applied outside the attrs block, so a view built in code also gets a stroke paint, with
        // width 0 until a setter changes it.
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = borderWidth
    }

    // ─── 尺寸变化 ────────────────────────────────────────────────────────

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradients span (0,0) to (w,h), so they must be rebuilt at every size change; the
        // drawable is also stretched to the new size.
        updateShaders(w.toFloat(), h.toFloat())
        backgroundImage?.setBounds(0, 0, w, h)
    }

    // ─── 绘制 ────────────────────────────────────────────────────────────

    /**
     * 自绘顺序：
     * 1. 用圆角矩形 clipPath 裁剪画布
     * 2. 绘制背景（图片 / 纯色 / 渐变）
     * 3. 恢复画布后绘制边框
     * 4. 调用 super.onDraw()
     */
    override fun onDraw(canvas: Canvas) {
        // The path is inset by half the stroke so the centred stroke stays inside the view. For
        // example, a 4px border on a 100x50 view gives the rect (2,2,98,48).
        val halfBorder = borderWidth / 2f
        bounds.set(halfBorder, halfBorder, width - halfBorder, height - halfBorder)

        clipPath.reset()
        // Each corner takes an (x,y) radius pair, going clockwise: top-left, top-right,
        // bottom-right, bottom-left.
        clipPath.addRoundRect(bounds, floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        ), Path.Direction.CW)

        // save/restore limits the clip to the background. The border is drawn after the restore,
        // so the outer half of its stroke is not cut off.
        canvas.save()
        canvas.clipPath(clipPath)

        // 绘制背景：图片 > 纯色 > 渐变
        when {
            // The drawable's bounds are the full view size, set in onSizeChanged or
            // setBackgroundImage; the clip rounds its corners.
            backgroundImage != null -> backgroundImage?.draw(canvas)
            // A solid color draws with fillPaint.color, and a gradient draws with the shader that
            // updateShaders put on fillPaint.
            backgroundSolidColor != Color.TRANSPARENT || backgroundShader != null -> {
                canvas.drawPath(clipPath, fillPaint)
            }
        }

        canvas.restore()

        // 绘制边框：纯色优先，其次渐变
        if ((borderColor != Color.TRANSPARENT || borderShader != null) && borderWidth > 0f) {
            // Stroking the same path makes the border follow the rounded corners of the
            // background.
            canvas.drawPath(clipPath, strokePaint)
        }

        // Children are drawn later by dispatchDraw, so they appear above both the background and
        // the border.
        super.onDraw(canvas)
    }

    // ─── 私有工具 ────────────────────────────────────────────────────────

    private fun updateShaders(w: Float, h: Float) {
        // 背景：图片 > 纯色 > 渐变
        when {
            // With an image, the fill paint is not used by onDraw, so only its shader is cleared.
            backgroundImage != null -> fillPaint.shader = null
            backgroundSolidColor != Color.TRANSPARENT -> {
                fillPaint.shader = null
                fillPaint.color = backgroundSolidColor
            }
            backgroundColors != null && backgroundColors!!.isNotEmpty() -> {
                backgroundShader = createGradientShader(w, h, backgroundColors!!, backgroundOrientation)
                fillPaint.shader = backgroundShader
            }
            else -> {
                backgroundShader = null
                fillPaint.shader = null
            }
        }

        // 边框：纯色优先，其次渐变
        when {
            borderColor != Color.TRANSPARENT -> {
                strokePaint.shader = null
                strokePaint.color = borderColor
            }
            // A gradient border is built only for a positive width; otherwise both the field and
            // the paint shader are cleared.
            borderColors != null && borderColors!!.isNotEmpty() && borderWidth > 0f -> {
                borderShader = createGradientShader(w, h, borderColors!!, borderOrientation)
                strokePaint.shader = borderShader
            }
            else -> {
                borderShader = null
                strokePaint.shader = null
            }
        }
    }

    /**
     * Positions are null, so the colors are spread evenly from the start point to the end point,
     * and CLAMP extends the end colors beyond them. For example, TOP_LEFT_TO_BOTTOM_RIGHT on a
     * 200x100 view runs from (0,0) to (200,100).
     */
    private fun createGradientShader(w: Float, h: Float, colors: IntArray, orientation: Int): Shader {
        return when (orientation) {
            ORIENTATION_TOP_TO_BOTTOM ->
                LinearGradient(0f, 0f, 0f, h, colors, null, Shader.TileMode.CLAMP)
            ORIENTATION_TOP_LEFT_TO_BOTTOM_RIGHT ->
                LinearGradient(0f, 0f, w, h, colors, null, Shader.TileMode.CLAMP)
            ORIENTATION_BOTTOM_LEFT_TO_TOP_RIGHT ->
                LinearGradient(0f, h, w, 0f, colors, null, Shader.TileMode.CLAMP)
            else -> // ORIENTATION_LEFT_TO_RIGHT
                LinearGradient(0f, 0f, w, 0f, colors, null, Shader.TileMode.CLAMP)
        }
    }

    // ─── 外部调用接口 ────────────────────────────────────────────────────

    /**
     * 通过 setter 调用更新自定义背景图片。
     * 纯色和渐变色将被清除，背景图片优先级最高，优先于所有颜色。
     *
     * @param drawable 背景图片 Drawable（可为 NinePatchDrawable、BitmapDrawable 等）
     */
    fun setBackgroundImage(drawable: Drawable?) {
        backgroundImage = drawable
        // Bounds are set now in case layout has already happened. Before layout they are 0x0, and
        // onSizeChanged sets them later.
        drawable?.setBounds(0, 0, width, height)
        backgroundSolidColor = Color.TRANSPARENT
        // A null drawable, with both color sources cleared, leaves the layout without any
        // background.
        backgroundColors = null
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /**
     * 通过 setter 调用更新自定义背景图片 Resource ID。
     *
     * @param drawableRes Drawable 资源 ID
     */
    fun setBackgroundImage(@DrawableRes drawableRes: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        // Delegates so that the drawable path and the resource path clear the other sources the
        // same way.
        setBackgroundImage(drawable)
    }

    /**
     * 通过 setter 调用更新纯色背景颜色。
     * 背景图片与渐变色将被清除。
     *
     * @param color 背景颜色（ARGB int）
     */
    fun setBackgroundSolidColor(@ColorInt color: Int) {
        backgroundImage = null
        backgroundSolidColor = color
        backgroundColors = null
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /** 通过 setter 调用更新边框宽度 */
    fun setBorderWidth(strokeWidth: Float) {
        // The width both gates the gradient border in updateShaders and sets the half-stroke inset
        // in onDraw.
        borderWidth = strokeWidth
        strokePaint.strokeWidth = strokeWidth
        updateShaders(width.toFloat(), height.toFloat())
        invalidate()
    }

    /** 通过 setter 调用更新圆角半径（四角一致） */
    fun setCornerRadius(radius: Float) {
        // Overwrites all four per-corner radii, including any set by setCornerRadii or XML.
        cornerRadius = radius
        topLeftRadius = radius
        topRightRadius = radius
        bottomLeftRadius = radius
        bottomRightRadius = radius
        invalidate()
    }

    // ─── 常量 ────────────────────────────────────────────────────────────

    companion object {
        /** 左→右（水平） */
        const val ORIENTATION_LEFT_TO_RIGHT = 0
        /** 上→下（垂直） */
        const val ORIENTATION_TOP_TO_BOTTOM = 1
        /** 左上→右下（斜向 ↘） */
        const val ORIENTATION_TOP_LEFT_TO_BOTTOM_RIGHT = 2
        /** 左下→右上（斜向 ↗） */
        const val ORIENTATION_BOTTOM_LEFT_TO_TOP_RIGHT = 3
    }
}
