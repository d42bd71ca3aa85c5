/*
 * Replaces a view's background with a bitmap that draws a blurred rectangle behind the old
 * background, grown by the radius on each flagged side. Padding grows by the same amounts so
 * content stays clear of the shadow. applyShadow posts it so the view's size is already laid out.
 */
package com.brirevik.android.app.ui.page.widget

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View

import androidx.core.graphics.drawable.toBitmap

internal class ShadowRunnable(
    private val view: View,
    private val flags: Int,
    private val radius: Int,
    private val color: Int
) : Runnable {
    override fun run() {
        // The view must already have a background, and the size is clamped to at least 1 so the
        // bitmap size is never zero.
        val bitmap = view.background!!.toBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1))

        val dx = (if ((flags and flagLeft()) == flagLeft()) radius else 0) + (if ((flags and flagRight()) == flagRight()) radius else 0)
        val dy = (if ((flags and flagBottom()) == flagBottom()) radius else 0) + (if ((flags and flagTop()) == flagTop()) radius else 0)

        val paddingL = view.paddingLeft
        val paddingR = view.paddingRight
        val paddingB = view.paddingBottom
        val paddingT = view.paddingTop

        view.setPadding(
            paddingL + (if ((flags and flagLeft()) == flagLeft()) radius else 0),
            paddingT + (if ((flags and flagTop()) == flagTop()) radius else 0),
            paddingR + (if ((flags and flagRight()) == flagRight()) radius else 0),
            paddingB + (if ((flags and flagBottom()) == flagBottom()) radius else 0)
        )

        // Example: flags left, right and bottom with radius 10 on a 100x50 view give dx 20, dy 10
        // and a 120x60 bitmap; the shadow rect is (10,10,110,50) and the old background is drawn
        // into (10,0,110,50).
        val output =
            Bitmap.createBitmap(view.width + dx, view.height + dy, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The blur spreads past the rect into the margin that the inset leaves on every side.
            maskFilter = BlurMaskFilter(radius.toFloat(), BlurMaskFilter.Blur.NORMAL)
            this.color = this@ShadowRunnable.color
        }

        // Draw shadow
        val rect = Rect(radius, radius, canvas.width - radius, canvas.height - radius) // Inset the rect to avoid adding alpha where it shouldn't be any
        canvas.drawRect(rect, paint)

        // Draw bitmap
        canvas.drawBitmap(
            bitmap,
            null,
            Rect(
                if ((flags and flagLeft()) == flagLeft()) radius else 0,
                if ((flags and flagTop()) == flagTop()) radius else 0,
                canvas.width - (if ((flags and flagRight()) == flagRight()) radius else 0),
                canvas.height - (if ((flags and flagBottom()) == flagBottom()) radius else 0)
            ),
            Paint()
        )
        view.background = BitmapDrawable(view.resources, output)
    }
}
