/*
 * Wraps a ViewPager2 and a drawn indicator in a FrameLayout. realPosition maps the adapter's loop
 * positions to data positions, and the indicator, currentItem and wrapped page callbacks all share
 * it. The builder-style setters only store values: create installs the page transformers, edge
 * padding and adapter, and refreshData loads the list, picks the start page and restarts
 * auto-play. Auto-play is a main-thread Runnable that reposts itself, guarded by the looping flag.
 * Dragging stops it; going idle, attaching or new data restart it; detaching stops it.
 */
package com.brirevik.android.app.ui.page.widget.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.brirevik.android.app.ui.page.widget.banner.transform.OverlapPageTransformer
import com.brirevik.android.app.ui.page.widget.banner.transform.ScaleInTransformer

/**
 * A looping banner: a ViewPager2 fed by a [BaseBannerAdapter], an optional auto-play timer,
 * side pages revealed at the edges (scaled or overlapping), and a dot/slider indicator at the
 * bottom. Configure with the setters, then [create] and [refreshData].
 */
class BannerViewPager<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** A tap on a page: the page view and the position in the data list. */
    fun interface OnPageClickListener {
        fun onPageClick(clickedView: View, position: Int)
    }

    /**
     * The style values are distinct bits. create picks a transformer only for MULTI_PAGE_OVERLAP
     * and MULTI_PAGE_SCALE, and any other value adds none.
     */
    companion object {
        const val PAGE_STYLE_NORMAL = 0
        const val PAGE_STYLE_MULTI_PAGE = 2
        const val PAGE_STYLE_MULTI_PAGE_OVERLAP = 4
        const val PAGE_STYLE_MULTI_PAGE_SCALE = 8
        private const val DEFAULT_INTERVAL = 3000L
    }

    val viewPager = ViewPager2(context)
    private val indicator = IndicatorView(context)
    /**
     * One composite is set on the pager once in init; create swaps the margin and style
     * transformers inside it.
     */
    private val transformer = CompositePageTransformer()
    private var marginTransformer: MarginPageTransformer? = null
    private var styleTransformer: ViewPager2.PageTransformer? = null
    private var bannerAdapter: BaseBannerAdapter<T>? = null
    private val handler = Handler(Looper.getMainLooper())

    private var autoPlay = false
    private var canLoop = true
    private var interval = DEFAULT_INTERVAL
    private var scrollDuration = 0
    private var pageMargin = 0
    private var leftReveal = 0
    private var rightReveal = 0
    private var pageStyle = PAGE_STYLE_NORMAL
    private var pageScale = ScaleInTransformer.DEFAULT_MIN_SCALE
    private var pageClickListener: OnPageClickListener? = null
    /**
     * True while loopTask is posted. startLoop checks it so that repeated starts, such as one on
     * every IDLE state, never post a second copy.
     */
    private var looping = false

    /**
     * Moves one page forward with animation and reposts itself only while there are at least two
     * items, so with fewer the chain ends on its own. Each animated move ends in IDLE, where
     * startLoop returns early because looping is still true.
     */
    private val loopTask = object : Runnable {
        override fun run() {
            val adapter = bannerAdapter ?: return
            if (adapter.realItemCount > 1) {
                viewPager.setCurrentItem(viewPager.currentItem + 1, true)
                handler.postDelayed(this, interval)
            }
        }
    }

    init {
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(indicator, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        viewPager.setPageTransformer(transformer)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The indicator gets the data position and scroll fraction here, so in smooth mode
                // the slider follows the finger.
                indicator.update(realPosition(position), positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // A drag cancels the timer, and once the pager is idle again auto-play restarts.
                // The next advance therefore comes a full interval after the user lets go.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) stopLoop()
                else if (state == ViewPager2.SCROLL_STATE_IDLE && autoPlay) startLoop()
            }
        })
    }

    /**
     * Wraps an adapter position into 0 until realItemCount, negatives included: with 3 items, 7
     * gives 1 and -1 gives 2. With no items it returns 0 rather than dividing by zero.
     */
    private fun realPosition(position: Int): Int {
        val count = bannerAdapter?.realItemCount ?: 0
        return if (count == 0) 0 else ((position % count) + count) % count
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>): BannerViewPager<T> {
        bannerAdapter = adapter
        return this
    }

    fun getAdapter(): BaseBannerAdapter<T>? = bannerAdapter

    fun setAutoPlay(autoPlay: Boolean): BannerViewPager<T> {
        this.autoPlay = autoPlay
        // Turning auto-play on forces looping on; turning it off leaves canLoop as it was.
        if (autoPlay) canLoop = true
        return this
    }

    fun setCanLoop(canLoop: Boolean): BannerViewPager<T> {
        this.canLoop = canLoop
        return this
    }

    fun setInterval(interval: Int): BannerViewPager<T> {
        this.interval = interval.toLong()
        return this
    }

    /** Kept for the paging animation; ViewPager2 animates smooth scrolls itself. */
    fun setScrollDuration(duration: Int): BannerViewPager<T> {
        scrollDuration = duration
        return this
    }

    fun setPageMargin(margin: Int): BannerViewPager<T> {
        pageMargin = margin
        return this
    }

    fun setRevealWidth(left: Int, right: Int): BannerViewPager<T> {
        leftReveal = left
        rightReveal = right
        return this
    }

    fun setRevealWidth(width: Int): BannerViewPager<T> = setRevealWidth(width, width)

    fun setPageStyle(style: Int, scale: Float = ScaleInTransformer.DEFAULT_MIN_SCALE): BannerViewPager<T> {
        pageStyle = style
        pageScale = scale
        return this
    }

    fun setOnPageClickListener(listener: OnPageClickListener?, clickable: Boolean = true): BannerViewPager<T> {
        // When clickable is false the listener is dropped and taps report nothing.
        pageClickListener = if (clickable) listener else null
        return this
    }

    fun setPageClickListener(listener: OnPageClickListener?, clickable: Boolean = true): BannerViewPager<T> =
        setOnPageClickListener(listener, clickable)

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback): BannerViewPager<T> {
        // Each call adds another wrapper. The caller gets data positions instead of adapter
        // positions, and scroll states unchanged.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = callback.onPageSelected(realPosition(position))
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                callback.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels)
            override fun onPageScrollStateChanged(state: Int) = callback.onPageScrollStateChanged(state)
        })
        return this
    }

    // indicator
    fun setIndicatorVisibility(visibility: Int): BannerViewPager<T> {
        indicator.visibility = visibility
        return this
    }

    fun setIndicatorStyle(style: Int): BannerViewPager<T> {
        // Any non-zero style gives pill-shaped bars; 0 rounds each bar by half its smaller side.
        indicator.roundRect = style != 0
        return this
    }

    fun setIndicatorSlideMode(mode: Int): BannerViewPager<T> {
        // Any non-zero mode draws a checked bar that slides between pages.
        indicator.smooth = mode != 0
        return this
    }

    fun setIndicatorSliderWidth(width: Int): BannerViewPager<T> {
        indicator.normalWidth = width.toFloat()
        indicator.checkedWidth = width.toFloat()
        return this
    }

    fun setIndicatorSliderWidth(normalWidth: Int, checkedWidth: Int): BannerViewPager<T> {
        indicator.normalWidth = normalWidth.toFloat()
        indicator.checkedWidth = checkedWidth.toFloat()
        return this
    }

    fun setIndicatorSliderGap(gap: Int): BannerViewPager<T> {
        indicator.gap = gap.toFloat()
        return this
    }

    fun setIndicatorSliderRadius(radius: Int): BannerViewPager<T> {
        // The radius sets both widths and the height to the diameter, which gives round dots.
        indicator.normalWidth = radius * 2f
        indicator.checkedWidth = radius * 2f
        indicator.barHeight = radius * 2f
        return this
    }

    fun setIndicatorHeight(height: Int): BannerViewPager<T> {
        indicator.barHeight = height.toFloat()
        return this
    }

    fun setIndicatorSliderColor(normalColor: Int, checkedColor: Int): BannerViewPager<T> {
        indicator.normalColor = normalColor
        indicator.checkedColor = checkedColor
        return this
    }

    fun setIndicatorColor(normalColor: Int, checkedColor: Int): BannerViewPager<T> =
        setIndicatorSliderColor(normalColor, checkedColor)

    fun setIndicatorMargin(left: Int, top: Int, right: Int, bottom: Int): BannerViewPager<T> {
        (indicator.layoutParams as LayoutParams).setMargins(left, top, right, bottom)
        // The indicator was added with FrameLayout params in init, so the cast above holds.
        indicator.requestLayout()
        return this
    }

    /** Horizontal margin and bottom margin. */
    fun setIndicatorMargin(horizontal: Int, bottom: Int): BannerViewPager<T> =
        setIndicatorMargin(horizontal, 0, horizontal, bottom)

    /** Applies the settings: page transformers, revealed edges, the adapter. */
    fun create(): BannerViewPager<T> = create(null)

    fun create(data: List<T>?): BannerViewPager<T> {
        // Throws IllegalArgumentException when no adapter has been set.
        val adapter = requireNotNull(bannerAdapter) { "call setAdapter before create" }
        // Removing the old margin and style transformers first keeps repeated create calls from
        // stacking them.
        transformer.apply {
            marginTransformer?.let { removeTransformer(it) }
            styleTransformer?.let { removeTransformer(it) }
        }
        if (pageMargin > 0) {
            marginTransformer = MarginPageTransformer(pageMargin).also { transformer.addTransformer(it) }
        }
        styleTransformer = when (pageStyle) {
            PAGE_STYLE_MULTI_PAGE_OVERLAP -> OverlapPageTransformer(viewPager.orientation, pageScale, 0f, 1f, 0f)
            PAGE_STYLE_MULTI_PAGE_SCALE -> ScaleInTransformer(pageScale)
            else -> null
        }?.also { transformer.addTransformer(it) }
        (viewPager.getChildAt(0) as? RecyclerView)?.apply {
            // Padding the inner RecyclerView narrows each page so that its neighbours show in the
            // padding, and turning clipToPadding off lets them draw there. Example: a reveal of 40
            // and a margin of 10 give 50 px of padding on each side.
            setPadding(leftReveal + pageMargin, 0, rightReveal + pageMargin, 0)
            clipToPadding = leftReveal <= 0 && rightReveal <= 0
        }
        // Keeps one page on each side laid out, so the revealed edges are not blank.
        if (leftReveal > 0 || rightReveal > 0) viewPager.offscreenPageLimit = 1
        // The adapter's third callback argument is not used.
        adapter.setOnPageClickListener { v, realPosition, _ -> pageClickListener?.onPageClick(v, realPosition) }
        viewPager.adapter = adapter
        if (data != null) refreshData(data)
        return this
    }

    /** Shows [list]; with looping on, starts in the middle of the loop on the first item. */
    fun refreshData(list: List<T>?) {
        val adapter = bannerAdapter ?: return
        // The timer is stopped before the data changes, so it cannot advance while the list is
        // being swapped.
        stopLoop()
        // Looping needs canLoop and at least two items; with one item or none the pager starts at
        // 0 and cannot wrap.
        adapter.setLoopEnabled(canLoop && (list?.size ?: 0) > 1)
        adapter.setItems(list ?: emptyList())
        adapter.notifyDataSetChanged()
        indicator.count = adapter.realItemCount
        val start = if (adapter.isLoopEnabled) {
            // Subtracting mid % realItemCount rounds the middle of the loop down to a multiple of
            // the item count. realPosition(start) is then 0, so the first item shows with room to
            // scroll both ways.
            val mid = BaseBannerAdapter.LOOP_COUNT / 2
            mid - mid % adapter.realItemCount
        } else 0
        viewPager.setCurrentItem(start, false)
        // update(0, 0f) marks the first dot at once, before any scroll callback arrives.
        indicator.update(0, 0f)
        if (autoPlay) startLoop()
    }

    fun getData(): List<T> = bannerAdapter?.items ?: emptyList()

    var currentItem: Int
        get() = realPosition(viewPager.currentItem)
        set(value) {
            // base is the adapter position of the first item in the current cycle, and adding the
            // data index keeps the move inside that cycle. With 3 items at position 499, base is
            // 498, so setting currentItem to 2 goes to 500.
            val base = viewPager.currentItem - realPosition(viewPager.currentItem)
            viewPager.setCurrentItem(base + value, true)
        }

    fun startLoop() {
        // Returns early when the loop is already running, auto-play is off, or there are fewer
        // than two items.
        if (looping || !autoPlay || (bannerAdapter?.realItemCount ?: 0) <= 1) return
        looping = true
        handler.postDelayed(loopTask, interval)
    }

    fun stopLoop() {
        looping = false
        handler.removeCallbacks(loopTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlay) startLoop()
    }

    override fun onDetachedFromWindow() {
        // Removing the callback on detach keeps the handler from driving a pager that is no longer
        // in a window.
        stopLoop()
        super.onDetachedFromWindow()
    }

    /** Dots (or a slider) for the pages, the current one wider and in the checked colour. */
    private class IndicatorView(context: Context) : View(context) {
        /**
         * The defaults below are given in dp and multiplied by density to get pixels.
         */
        private val density = context.resources.displayMetrics.density
        var count = 0
            set(value) {
                field = value
                requestLayout()
            }
        var normalWidth = 6 * density
        var checkedWidth = 6 * density
        var barHeight = 6 * density
        var gap = 4 * density
        var normalColor = Color.parseColor("#80FFFFFF")
        var checkedColor = Color.WHITE
        var roundRect = false
        var smooth = false
        private var current = 0
        private var offset = 0f
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        fun update(position: Int, positionOffset: Float) {
            current = position
            offset = if (smooth) positionOffset else 0f
            invalidate()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The width is one checked bar plus count - 1 normal bars, each followed by a gap.
            // With the defaults and 3 pages: 2 × (6 + 4) + 6 = 26 dp. With one page or none the
            // view has zero size and onDraw draws nothing.
            val width = if (count <= 1) 0f else (count - 1) * (normalWidth + gap) + checkedWidth
            val height = if (count <= 1) 0f else barHeight
            setMeasuredDimension(width.toInt() + paddingLeft + paddingRight, height.toInt() + paddingTop + paddingBottom)
        }

        override fun onDraw(canvas: Canvas) {
            if (count <= 1) return
            var x = paddingLeft.toFloat()
            val top = paddingTop.toFloat()
            for (i in 0 until count) {
                val checked = i == current
                val w = if (checked) checkedWidth else normalWidth
                paint.color = if (checked) checkedColor else normalColor
                rect.set(x, top, x + w, top + barHeight)
                // roundRect gives a pill radius of half the height; otherwise the radius is half
                // the smaller side, which makes a circle when width and height match.
                val r = if (roundRect) barHeight / 2 else minOf(w, barHeight) / 2
                canvas.drawRoundRect(rect, r, r, paint)
                x += w + gap
            }
            // In smooth mode a checked-colour bar is drawn on top, offset from the current bar by
            // offset × (normalWidth + gap). At current 1, offset 0.5 and a 10 dp step, it starts
            // 15 dp past the left padding.
            if (smooth && offset > 0f) {
                val step = normalWidth + gap
                val start = paddingLeft + current * step + offset * step
                paint.color = checkedColor
                rect.set(start, top, start + checkedWidth, top + barHeight)
                canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint)
            }
        }
    }
}
