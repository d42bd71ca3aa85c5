/*
 * Shows an image clipped to a rounded rectangle with its own radius for each corner. Radii come
 * from XML attributes in the constructor or from setCornerRadii. onLayout caches the view size
 * that onDraw uses to build the clip path, so no clipping happens before the first layout.
 * loadImage fetches a bitmap through Glide into one held target, which is cleared before each new
 * request.
 */
package com.brirevik.android.app.ui.page.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brirevik.android.app.R

class RoundImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Set by onLayout. Both stay 0 until the first layout, and onDraw skips clipping while they
     * are 0.
     */
    var viewWidth = 0f
    var viewHeight = 0f

    private var DEFAULT_VALUE = 0
    private var radius = 0
    private var topLeftRadius = 0
    private var topRightRadius = 0
    private var bottomRightRadius = 0
    private var bottomLeftRadius = 0
    private var imageTarget: CustomTarget<Bitmap?>? = null

    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TDRoundImageView)
        // 按 TDRoundImageView 的属性下标读取各圆角半径
        radius = array.getDimensionPixelOffset(4, DEFAULT_VALUE)
        topLeftRadius = array.getDimensionPixelOffset(1, DEFAULT_VALUE)
        topRightRadius = array.getDimensionPixelOffset(3, DEFAULT_VALUE)
        bottomRightRadius = array.getDimensionPixelOffset(2, DEFAULT_VALUE)
        bottomLeftRadius = array.getDimensionPixelOffset(0, DEFAULT_VALUE)
        // A corner read as 0, whether absent or set to 0 in XML, falls back to the shared radius.
        // With radius 8px and only one corner set to 20px, the other three corners become 8px.
        if (DEFAULT_VALUE == topLeftRadius) {
            topLeftRadius = radius
        }
        if (DEFAULT_VALUE == topRightRadius) {
            topRightRadius = radius
        }
        if (DEFAULT_VALUE == bottomRightRadius) {
            bottomRightRadius = radius
        }
        if (DEFAULT_VALUE == bottomLeftRadius) {
            bottomLeftRadius = radius
        }
        array.recycle()
    }

    fun loadImage(url: String) {
        // Cancels the previous request so that a slower earlier image cannot replace the newer
        // one.
        imageTarget?.let { Glide.with(context).clear(it) }
        imageTarget = Glide.with(context)
            .asBitmap()
            .load(url).placeholder(R.drawable.ic_bookstore_book_placeholder)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    setImageBitmap(resource)
                }

                // Runs when Glide clears this request, for example on the next loadImage, and
                // swaps in the given drawable so the view stops showing the released bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                    setImageDrawable(placeholder)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    setImageDrawable(errorDrawable)
                }
            })
    }

    /**
     * Values are truncated to whole pixels and used from the next onDraw. Unlike the XML path, a 0
     * here does not fall back to the shared radius.
     */
    fun setCornerRadii(topLeft: Float, bottomLeft: Float, topRight: Float, bottomRight: Float) {
        topLeftRadius = topLeft.toInt()
        bottomLeftRadius = bottomLeft.toInt()
        topRightRadius = topRight.toInt()
        bottomRightRadius = bottomRight.toInt()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Each side needs room for the larger radius at both of its ends. For a 100x60 view with
        // all radii at 10, 20 <= 100 and 20 < 60, so the clip applies. With radii of 40 the height
        // needs 80, and the image draws with square corners.
        val leftRadius = Math.max(topLeftRadius, bottomLeftRadius)
        val rightRadius = Math.max(topRightRadius, bottomRightRadius)
        val topRadius = Math.max(topLeftRadius, topRightRadius)
        val bottomRadius = Math.max(bottomLeftRadius, bottomRightRadius)
        val widthRadius = leftRadius + rightRadius
        val heightRadius = topRadius + bottomRadius
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        if (viewWidth >= widthRadius && viewHeight > heightRadius) {
            val rectF = Path()
            // Each corner is a quadratic curve whose control point is the sharp corner itself,
            // which approximates a circular arc.
            rectF.moveTo(topLeftRadius.toFloat(), 0f)
            rectF.lineTo(viewWidth - topRightRadius, 0f)
            //绘制右上角圆弧
            rectF.quadTo(viewWidth, 0f, viewWidth, topRightRadius.toFloat())
            //绘制右侧竖边
            rectF.lineTo(viewWidth, viewHeight - bottomRightRadius)
            //绘制右下角圆弧
            rectF.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight)
            //绘制底部横边
            rectF.lineTo(bottomLeftRadius.toFloat(), viewHeight)
            //绘制左下角圆弧
            rectF.quadTo(0f, viewHeight, 0f, viewHeight - bottomLeftRadius)
            //绘制左侧竖边
            rectF.lineTo(0f, topLeftRadius.toFloat())
            //绘制左上角圆弧
            rectF.quadTo(0f, 0f, topLeftRadius.toFloat(), 0f)
            // Clipping before super.onDraw keeps the image drawing inside the path.
            canvas.clipPath(rectF)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Read after super.onLayout so that width and height reflect the final size.
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
    }
}
