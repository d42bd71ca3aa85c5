package com.brirevik.android.app.ui.page.scene

import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager
import com.brirevik.android.app.ui.page.widget.banner.transform.OverlapPageTransformer
import com.brirevik.android.app.ui.page.widget.banner.transform.ScaleInTransformer
import java.util.WeakHashMap

/** The page style and scale each banner was given, for the transformers added after it. */
private val pageStyles = WeakHashMap<BannerViewPager<*>, Pair<Int, Float>>()

/**
 * The banner settings the recommendation pages use, in the terms BannerViewPager has.
 */
fun <T> BannerViewPager<T>.setAutoLoop(loop: Boolean): BannerViewPager<T> {
    setCanLoop(loop)
    if (!loop) setAutoPlay(false)
    return this
}

fun <T> BannerViewPager<T>.setOffscreenPageLimit(limit: Int): BannerViewPager<T> {
    viewPager.offscreenPageLimit = limit
    return this
}

/** Padding on each side of the current page, so its neighbours show beside it. */
fun <T> BannerViewPager<T>.setPagePadding(left: Int, right: Int): BannerViewPager<T> =
    setRevealWidth(left, right)

fun <T> BannerViewPager<T>.setTransformerScale(pageStyle: Int, scale: Float): BannerViewPager<T> {
    pageStyles[this] = pageStyle to scale
    return setPageStyle(pageStyle, scale)
}

/**
 * Adds a transformer that runs on the pages after the scale or overlap of the page style given to
 * [setTransformerScale].
 */
fun <T> BannerViewPager<T>.addPageTransformer(transformer: ViewPager2.PageTransformer): BannerViewPager<T> {
    val composite = CompositePageTransformer()
    pageStyles[this]?.let { (style, scale) ->
        when (style) {
            BannerViewPager.PAGE_STYLE_MULTI_PAGE_SCALE -> composite.addTransformer(ScaleInTransformer(scale))
            BannerViewPager.PAGE_STYLE_MULTI_PAGE_OVERLAP ->
                composite.addTransformer(OverlapPageTransformer(viewPager.orientation, scale, 0f, 1f, 0f))
        }
    }
    composite.addTransformer(transformer)
    viewPager.setPageTransformer(composite)
    return this
}

/** Applies the settings; the pages come with [setItems]. */
fun <T> BannerViewPager<T>.start(): BannerViewPager<T> = create()

fun <T> BannerViewPager<T>.setItems(items: List<T>?) = refreshData(items)
