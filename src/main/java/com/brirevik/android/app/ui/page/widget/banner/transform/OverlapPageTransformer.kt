package com.brirevik.android.app.ui.page.widget.banner.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Lets neighbouring pages slide under the current one: they are scaled to [minScale], moved
 * towards the centre by [overlap] of their size, and their alpha falls towards [minAlpha].
 *
 * @param orientation ViewPager2 orientation the banner scrolls in
 */
class OverlapPageTransformer(
    private val orientation: Int,
    private val minScale: Float,
    private val unSelectedItemRotation: Float = 0f,
    private val unSelectedItemAlpha: Float = 1f,
    private val overlap: Float = 0f
) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = 1f - (1f - minScale) * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - (1f - unSelectedItemAlpha) * offset
        page.rotationY = if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) unSelectedItemRotation * position.coerceIn(-1f, 1f) else 0f
        val shift = -position * overlap
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            page.translationX = shift * page.width
        } else {
            page.translationY = shift * page.height
        }
        page.translationZ = -abs(position)
    }
}
