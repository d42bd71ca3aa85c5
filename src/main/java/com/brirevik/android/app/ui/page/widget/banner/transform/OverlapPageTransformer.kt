/*
 * Uses position as the distance in pages from the centre. The further a page is, the smaller it
 * gets, the more it shifts toward the centre, and the lower its elevation; it also takes an
 * optional turn and alpha. Horizontal pagers translate on X and turn about Y, vertical ones
 * translate on Y and turn about X.
 */
package com.brirevik.android.app.ui.page.widget.banner.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Side pages shrink, turn, fade and slide under the centre page, so the pages seem stacked.
 */
class OverlapPageTransformer(
    private val orientation: Int,
    private val minScale: Float = 0f,
    private val unSelectedItemRotation: Float = 0f,
    private val unSelectedItemAlpha: Float = 0f,
    private val itemGap: Float = 0f
) : ViewPager2.PageTransformer {

    private var scalingValue = 0.2f

    init {
        require(minScale in 0f..1f) { "minScale must be in 0..1" }
        require(unSelectedItemAlpha in 0f..1f) { "unSelectedItemAlpha must be in 0..1" }
        // Smaller minimum scales shrink faster per page: 0.85 gives 0.2, 0.7 gives 0.3 and 0.5
        // gives 0.4.
        scalingValue = if (minScale >= 0.8f) 0.2f else if (minScale >= 0.6f) 0.3f else 0.4f
    }

    override fun transformPage(page: View, position: Float) {
        // Elevation drops with distance, so the centre page is drawn above the pages it overlaps.
        page.elevation = -abs(position)
        val delta = 1 - abs(position)
        // Example: with minScale 0.85 at position 1, 1 - 0.2 = 0.8 is raised to 0.85.
        val scaleFactor = (-scalingValue * abs(position) + 1).coerceAtLeast(minScale)
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor
        // The page moves toward the centre by half the size it lost: a page 1000 wide at scale
        // 0.85 moves 75 px.
        val shift = (if (position > 0) -1 else 1) * (1 - scaleFactor)
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            page.translationX = shift * page.width / 2 + itemGap * position
            page.rotationY = unSelectedItemRotation * position.coerceIn(-1f, 1f)
        } else {
            page.translationY = shift * page.height / 2 + itemGap * position
            page.rotationX = -unSelectedItemRotation * position.coerceIn(-1f, 1f)
        }
        // Alpha rises linearly from unSelectedItemAlpha at one page away to 1 at the centre.
        page.alpha = if (abs(position) >= 1) unSelectedItemAlpha else unSelectedItemAlpha + (1 - unSelectedItemAlpha) * delta
    }
}
