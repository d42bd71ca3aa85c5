/*
 * Scales each page between minScale and 1 by its distance from the centre. The pivot moves so that
 * side pages shrink toward the centre page. rtl negates the position to mirror the effect.
 */
package com.brirevik.android.app.ui.page.widget.banner.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Side pages shrink to [minScale] as they move away from the centre (mirrored for right-to-left).
 */
class ScaleInTransformer @JvmOverloads constructor(
    private val minScale: Float = DEFAULT_MIN_SCALE,
    private val rtl: Boolean = false
) : ViewPager2.PageTransformer {

    companion object {
        const val DEFAULT_MIN_SCALE = 0.85f
        private const val DEFAULT_CENTER = 0.5f
    }

    override fun transformPage(page: View, position: Float) {
        val pos = if (rtl) -position else position
        val width = page.width.toFloat()
        val height = page.height.toFloat()
        page.pivotY = height / 2
        page.pivotX = width / 2
        when {
            // A page more than one page to the left gets the smallest size, with its pivot on the
            // right edge next to the centre.
            pos < -1 -> {
                page.scaleX = minScale
                page.scaleY = minScale
                page.pivotX = width
            }
            pos <= 1 -> {
                // Example: with minScale 0.85 at pos 0.5, factor is 0.5, scale is 0.925 and pivotX
                // is a quarter of the width. Across the range, pivotX runs from the right edge at
                // -1 to the left edge at 1.
                val factor = if (pos < 0) 1 + pos else 1 - pos
                val scale = minScale + (1 - minScale) * factor
                page.scaleX = scale
                page.scaleY = scale
                page.pivotX = width * (DEFAULT_CENTER + DEFAULT_CENTER * -pos)
            }
            else -> {
                page.pivotX = 0f
                page.scaleX = minScale
                page.scaleY = minScale
            }
        }
    }
}
