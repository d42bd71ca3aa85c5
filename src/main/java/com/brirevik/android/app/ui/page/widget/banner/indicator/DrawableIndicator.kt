/*
 * Draws a page indicator from two images, one for the current page and one for the others, laid
 * out left to right and centred vertically. setBitmaps loads the images and setBitmapSizes stores
 * target sizes. Both then run updateBitmapSizes, which resizes the bitmaps and caches their widths
 * and heights, so the two setters may be called in either order. onMeasure and onDraw read those
 * cached sizes, the spacing, and the page count and position from BaseIndicatorView. Nothing is
 * drawn until both images are set and there are at least two pages.
 */
package com.brirevik.android.app.ui.page.widget.banner.indicator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zhpan.indicator.base.BaseIndicatorView

/**
 * The context is asserted non-null before it is passed to BaseIndicatorView.
 */
class DrawableIndicator @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicatorView(context!!, attrs, defStyleAttr) {

    private var selectedBitmap: Bitmap? = null
    private var unselectedBitmap: Bitmap? = null
    private var spacing: Int = 0
    private var selectedWidth: Int = 0
    private var selectedHeight: Int = 0
    private var unselectedWidth: Int = 0
    private var unselectedHeight: Int = 0
    private var size: BitmapSize? = null
    /**
     * Cleared when a bitmap had to be rasterised from a drawable, which forces the copy-and-scale
     * path in updateBitmapSizes.
     */
    private var unselectedScalable = true
    private var selectedScalable = true

    private fun drawIndicator(canvas: Canvas, x: Int, y: Int, bitmap: Bitmap?) {
        bitmap?.let { canvas.drawBitmap(it, x.toFloat(), y.toFloat(), null) }
    }

    /**
     * Fallback for resources BitmapFactory cannot decode: it draws the drawable onto a new
     * ARGB_8888 bitmap of the drawable's intrinsic size, or returns null when the resource yields
     * no drawable.
     */
    private fun createBitmapFromDrawable(context: Context, @DrawableRes resId: Int): Bitmap? {
        return ContextCompat.getDrawable(context, resId)?.let { drawable ->
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

    private fun updateBitmapSizes() {
        // Resize mutable bitmaps in place; otherwise scale into a new bitmap
        selectedBitmap?.let { bitmap ->
            size?.let {
                // setWidth and setHeight change the bitmap's dimensions without resampling its
                // pixels and need a mutable bitmap. BitmapFactory's default decode gives an
                // immutable bitmap, which takes the scaling copy below.
                if (bitmap.isMutable && selectedScalable) {
                    bitmap.setWidth(it.primaryWidth)
                    bitmap.setHeight(it.primaryHeight)
                } else {
                    val width = bitmap.width
                    val height = bitmap.height
                    // Scale factors map the current size onto the target, e.g. a 40x40 image with
                    // a primary size of 20x10 gives 0.5 and 0.25.
                    val scaleWidth = it.primaryWidth.toFloat() / width
                    val scaleHeight = it.primaryHeight.toFloat() / height
                    val matrix = Matrix().apply { postScale(scaleWidth, scaleHeight) }
                    selectedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                }
            }
            // Cached even when no size is set, so layout then uses the image's own size.
            selectedBitmap?.let {
                selectedWidth = it.width
                selectedHeight = it.height
            }
        }

        unselectedBitmap?.let { bitmap ->
            size?.let {
                if (bitmap.isMutable && unselectedScalable) {
                    bitmap.setWidth(it.secondaryWidth)
                    bitmap.setHeight(it.secondaryHeight)
                } else {
                    val width = bitmap.width
                    val height = bitmap.height
                    val scaleWidth = it.secondaryWidth.toFloat() / bitmap.width
                    val scaleHeight = it.secondaryHeight.toFloat() / bitmap.height
                    val matrix = Matrix().apply { postScale(scaleWidth, scaleHeight) }
                    unselectedBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
                }
            }
            unselectedBitmap?.let { bitmap ->
                unselectedWidth = bitmap.width
                unselectedHeight = bitmap.height
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A single page or a missing image draws nothing.
        if (pageSize <= 1 || selectedBitmap == null || unselectedBitmap == null) return

        for (i in 1..pageSize) {
            // Pages after the current one shift right by the wider selected image. With unselected
            // width 10, selected width 20, spacing 5 and current position 1, x is 0, 15 and 40 for
            // pages 1 to 3.
            val (bitmap, x, y) = when {
                // Pages before the current one sit at a stride of unselected width plus spacing.
                i - 1 < currentPosition -> Triple(
                    unselectedBitmap,
                    (i - 1) * (unselectedWidth + spacing),
                    measuredHeight / 2 - unselectedHeight / 2
                )

                // The current page starts where the next unselected slot would start, and is
                // centred on its own height.
                i - 1 == currentPosition -> Triple(
                    selectedBitmap,
                    (i - 1) * (unselectedWidth + spacing),
                    measuredHeight / 2 - selectedHeight / 2
                )

                else -> Triple(
                    unselectedBitmap,
                    (i - 2) * unselectedWidth + (i - 1) * spacing + selectedWidth,
                    measuredHeight / 2 - unselectedHeight / 2
                )
            }
            drawIndicator(canvas, x, y, bitmap)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the measure specs. Height is the taller image, and width is one selected image
        // plus one slot per other page, e.g. 20 + (10 + 5) * 2 = 50 for three pages, which matches
        // where the last page ends in onDraw.
        val maxHeight = maxOf(selectedHeight, unselectedHeight)

        val totalWidth = selectedWidth + (unselectedWidth + spacing) * (pageSize - 1)
        setMeasuredDimension(totalWidth, maxHeight)
    }

    fun setBitmaps(
        @DrawableRes unselectedResId: Int,
        @DrawableRes selectedResId: Int
    ): DrawableIndicator = apply {
        // Tries plain decoding first; a null result, as for drawables that are not bitmaps,
        // triggers rasterising.
        unselectedBitmap = BitmapFactory.decodeResource(resources, unselectedResId)
        selectedBitmap = BitmapFactory.decodeResource(resources, selectedResId)

        if (unselectedBitmap == null) {
            unselectedBitmap = createBitmapFromDrawable(context, unselectedResId)
            unselectedScalable = false
        }

        if (selectedBitmap == null) {
            selectedBitmap = createBitmapFromDrawable(context, selectedResId)
            selectedScalable = false
        }

        updateBitmapSizes()
        // postInvalidate can be called from any thread.
        postInvalidate()
    }

    fun setSpacing(spacing: Int): DrawableIndicator = apply {
        // Negative spacing is ignored and the previous value is kept.
        if (spacing >= 0) {
            this.spacing = spacing
            postInvalidate()
        }
    }

    fun setBitmapSizes(
        unselectedWidth: Int,
        unselectedHeight: Int,
        selectedWidth: Int,
        selectedHeight: Int
    ): DrawableIndicator = apply {
        // Each call replaces the stored size and resizes from the bitmaps' current dimensions.
        size = BitmapSize(unselectedWidth, unselectedHeight, selectedWidth, selectedHeight)
        updateBitmapSizes()
        postInvalidate()
    }

    /**
     * Secondary holds the unselected size and primary holds the selected size, as setBitmapSizes
     * maps them.
     */
    class BitmapSize(
        var secondaryWidth: Int,
        var secondaryHeight: Int,
        var primaryWidth: Int,
        var primaryHeight: Int
    )
}
