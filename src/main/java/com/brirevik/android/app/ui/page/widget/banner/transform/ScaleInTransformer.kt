package com.brirevik.android.app.ui.page.widget.banner.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Shrinks the pages beside the current one to [minScale], growing each back to full size as it
 * reaches the centre.
 */
class ScaleInTransformer(private val minScale: Float, private val rtl: Boolean = false) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val pos = if (rtl) -position else position
        page.pivotY = page.height / 2f
        page.pivotX = when {
            pos < -1f -> page.width.toFloat()
            pos > 1f -> 0f
            pos < 0f -> page.width.toFloat()
            else -> 0f
        }
        val scale = if (abs(pos) >= 1f) minScale else minScale + (1f - minScale) * (1f - abs(pos))
        page.scaleX = scale
        page.scaleY = scale
    }
}
