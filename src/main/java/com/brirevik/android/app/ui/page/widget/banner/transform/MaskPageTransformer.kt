/*
 * Fades a mask view over each ViewPager2 page by its offset, so the current page stays clear and
 * its neighbours are dimmed.
 */
package com.brirevik.android.app.ui.page.widget.banner.transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.brirevik.android.app.R

/**
 * @className: MaskPageTransformer
 * @packageName: com.brirevik.android.app.ui.page.widget.banner.transform
 * @description: 遮罩view设置
 */
class MaskPageTransformer : ViewPager2.PageTransformer {
    // 最大透明度
    val maxAlpha = 0.6f

    override fun transformPage(page: View, position: Float) {
        val maskView = page.findViewById<View>(R.id.view_mask)
        maskView ?: return
        // Alpha rises linearly with distance from centre and stops at maxAlpha: position -0.5
        // gives 0.3, and 2 gives 0.6.
        val alpha =
            if (position == 0f) 0f else if (Math.abs(position) <= 1f) maxAlpha * Math.abs(
                position
            ) else maxAlpha
        maskView.alpha = alpha
    }
}
