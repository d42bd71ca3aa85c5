/*
 * Extensions that report when views, RecyclerView items and ViewPager2 pages are shown or hidden,
 * plus helpers for marquee callbacks, shadows, text and click flows, touch-area expansion, image
 * fitting, rect geometry and screen size. State and installed helpers live in view tags under
 * fixed integer keys, so a later call on the same view can find or skip earlier setup. Most
 * observers add an attach-state listener that removes their callbacks on detach and then removes
 * itself.
 */
package com.brirevik.android.app.ui.page.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.coordinatorlayout.widget.ViewGroupUtils
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.brirevik.android.app.common.util.DisplayUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sunfusheng.marqueeview.MarqueeView

import kotlin.math.min

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.ExperimentalCoroutinesApi

typealias PageActionListener = (pos: Int, title: String?) -> Unit

/**
 * True only when the view is attached, VISIBLE and at least partly inside its local visible rect.
 */
fun View.isVisibleOnScreen() = ViewCompat.isAttachedToWindow(this)
        && visibility == View.VISIBLE
        && getLocalVisibleRect(Rect())

/**
 * Calls block(child, position, true) once when a child reaches the percent threshold and
 * block(..., false) once when it drops below it. visibleSet holds the positions last reported
 * visible. Checks run on every scroll and whenever the RecyclerView itself changes visibility.
 * Scroll observation inside observeVisibilityChange is off because the scroll listener here
 * already covers it.
 */
fun RecyclerView.observeVisibleItems(
    percent: Float = 0.5f,
    list: List<ViewGroup>? = null,
    block: (View, Int, Boolean) -> Unit
) {
    val visibleSet = mutableSetOf<Int>()
    val rect = Rect()
    var action: () -> Unit = {}
    action = { notifyVisibleChildren(this, rect, percent, visibleSet, block) }

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            action()
        }
    }
    addOnScrollListener(onScrollListener)
    observeVisibilityChange(list, false) { v, visible ->
        onChildVisibilityChanged(action, this, visibleSet, block, v, visible)
    }

    val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        // Only the scroll listener is removed here; observeVisibilityChange removes its own
        // observers.
        override fun onViewDetachedFromWindow(v: View) {
            if (v !is RecyclerView) return
            v.removeOnScrollListener(onScrollListener)
            removeOnAttachStateChangeListener(this)
        }
    }
    addOnAttachStateChangeListener(onAttachStateChangeListener)
}

/**
 * A child counts as visible when the RecyclerView is more than percent visible and the child shows
 * at least percent of its area. Example with 0.5: a 100x200 child showing 100x120 has 12000 of
 * 20000 pixels, which is above the 10000 needed. Children without an adapter position are skipped.
 */
private fun notifyVisibleChildren(
    view: RecyclerView,
    rect: Rect,
    percent: Float,
    visibleSet: MutableSet<Int>,
    block: (View, Int, Boolean) -> Unit
) {
    for (i in 0 until view.childCount) {
        val child = view.getChildAt(i)!!
        val adapterIndex = view.getChildAdapterPosition(child)
        if (adapterIndex == RecyclerView.NO_POSITION) continue
        val isChildVisible = child.getLocalVisibleRect(rect)
        // visibleArea must be computed before the visibleRatio calls below, because they reuse
        // rect for the RecyclerView's own visible rect.
        val visibleArea = rect.height() * rect.width()
        val realArea = child.width * child.height
        Log.e("pos", "$i")
        Log.e("visiblePercent", "${view.visibleRatio(rect)}")
        Log.e("isChildVisible", "${isChildVisible}")
        Log.e("visibleArea", "${visibleArea}")
        Log.e("realArea * percent", "${realArea * percent}")
        Log.e("adapterIndex", "${adapterIndex}")
        Log.e("visibleAdapterIndexs", "${visibleSet}")

        if (
            view.visibleRatio(rect) > percent &&
            isChildVisible &&
            visibleArea >= realArea * percent
        ) {
            // add returns false for a position that is already reported, so block fires only on
            // the transition into view.
            if (visibleSet.add(adapterIndex)) {
                block(child, adapterIndex, true)
            }
        } else if (visibleSet.contains(adapterIndex)) {
            block(child, adapterIndex, false)
            visibleSet.remove(adapterIndex)
        }
    }
}

/**
 * Becoming visible reruns the full scan. Becoming hidden reports false for each current child
 * whose position is in the set, without checking geometry.
 */
private fun onChildVisibilityChanged(
    function: () -> Unit,
    recyclerView: RecyclerView,
    visibleSet: MutableSet<Int>,
    block: (View, Int, Boolean) -> Unit,
    v: View,
    it: Boolean
) {
    if (it) {
        function()
    } else {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)!!
            val adapterIndex = recyclerView.getChildAdapterPosition(child)
            if (visibleSet.contains(adapterIndex)) {
                block(child, adapterIndex, false)
                visibleSet.remove(adapterIndex)
            }
        }
    }
}

/**
 * On each selection, reports the previous page as hidden and the new page as visible. Example:
 * moving from page 0 to 2 calls block(0, false) and then block(2, true). Reselecting the same page
 * only calls block(p, true). The starting page is currentItem at the time of registration.
 */
fun ViewPager2.observePageSelection(
    block: (pos: Int, vis: Boolean) -> Unit
) {
    var currentPosition = currentItem
    val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (currentPosition != position) {
                block(currentPosition, false)
            }
            block(position, true)
            currentPosition = position
        }
    }
    registerOnPageChangeCallback(onPageChangeCallback)
    val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (v !is ViewPager2) return

            // The callback is unregistered only if isAttachedToWindow still reports true here; the
            // attach listener is removed either way.
            if (ViewCompat.isAttachedToWindow(v)) {
                v.unregisterOnPageChangeCallback(onPageChangeCallback)
            }
            removeOnAttachStateChangeListener(this)
        }
    }
    addOnAttachStateChangeListener(onAttachStateChangeListener)
}

/**
 * Installs observers that call block(view, visible) and store the last reported state in a tag.
 * Global layout, optional scroll changes and window focus changes each recheck visibility, where
 * visible means visibleRatio is above zero. When a child is added to a ViewGroup in list, layout
 * checks switch to coverage: the view is hidden if that child's global visible rect contains the
 * view's own.
 */
fun View.observeVisibilityChange(
    list: List<ViewGroup>? = null,
    observeScroll: Boolean = true,
    block: (View, Boolean) -> Unit
) {
    // The guard tag is set only at the end, after every observer is installed.
    if (getTag(112828121) == true) return

    val rect = Rect()
    val checkTag = {
        checkVisibilityTag(
            this,
            -208931566,
            rect,
            block
        )
    }

    class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        var childView: View? = null
        override fun onGlobalLayout() {
            // In coverage mode block runs on every layout pass, not only on a change.
            if (childView != null) {
                val r = Rect()
                childView?.getGlobalVisibleRect(r)
                val viewRect = Rect()
                getGlobalVisibleRect(viewRect)
                if (r.contains(viewRect)) {
                    block(this@observeVisibilityChange, false)
                    setTag(
                        -208931566,
                        false
                    )
                } else {
                    block(this@observeVisibilityChange, true)
                    setTag(
                        -208931566,
                        true
                    )
                }
            } else checkTag()
        }
    }

    val layoutListener = GlobalLayoutListener()
    // setOnHierarchyChangeListener replaces any existing hierarchy listener on these ViewGroups. A
    // removed child clears childView, which returns layout checks to checkVisibilityTag.
    list?.forEach { l ->
        l.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewRemoved(parent: View?, child: View?) {
                layoutListener.childView = null
            }

            override fun onChildViewAdded(parent: View?, child: View?) {
                layoutListener.childView = child
            }
        })
    }
    viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    val scrollListener =
        if (observeScroll) ViewTreeObserver.OnScrollChangedListener(checkTag) else null
    scrollListener?.let {
        viewTreeObserver.addOnScrollChangedListener(it)
    }
    val focusListener = ViewTreeObserver.OnWindowFocusChangeListener {
        updateVisibilityOnFocus(
            this,
            -208931566,
            rect,
            block,
            it
        )
    }
    viewTreeObserver.addOnWindowFocusChangeListener(focusListener)

    val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            // Removal is posted and runs after the detach dispatch, on the tree observer v had
            // while attached. The installed tag is not cleared, so later calls on this view still
            // return early.
            val observer = v.viewTreeObserver
            post {
                if (observer.isAlive) {
                    try {
                        observer.removeOnGlobalLayoutListener(layoutListener)
                    } catch (e: Exception) {
                        //noinspection deprecation
                        observer.removeGlobalOnLayoutListener(layoutListener)
                    }
                    observer.removeOnWindowFocusChangeListener(focusListener)
                    scrollListener?.let {
                        observer.removeOnScrollChangedListener(it)
                    }
                }
                list?.forEach { vg -> vg.setOnHierarchyChangeListener(null) }
            }
            removeOnAttachStateChangeListener(this)
        }
    }
    addOnAttachStateChangeListener(onAttachStateChangeListener)
    setTag(112828121, true)
}

/**
 * Until a state is stored, only a visible result is reported, so a view that starts hidden gives
 * no initial false. After that, block runs only when the result changes.
 */
private fun checkVisibilityTag(
    view: View,
    tagKey: Int,
    rect: Rect,
    block: (View, Boolean) -> Unit
) {
    val tag = view.getTag(tagKey) as? Boolean
    val ratio = view.visibleRatio(rect)
    val isVisible = ratio > 0
    if (tag == null) {
        if (isVisible) {
            block(view, true)
            view.setTag(tagKey, true)
        }
    } else {
        if (tag != isVisible) {
            block(view, isVisible)
            view.setTag(tagKey, isVisible)
        }
    }
}

/**
 * On focus gain, a result that differs from the stored one is reported; a missing tag counts as
 * different, so the first gain may report false. On focus loss, a view last reported visible is
 * reported hidden whatever its geometry.
 */
private fun updateVisibilityOnFocus(
    view: View,
    tagKey: Int,
    rect: Rect,
    block: (View, Boolean) -> Unit,
    it: Boolean
) {
    val tag = view.getTag(tagKey) as? Boolean
    val ratio = view.visibleRatio(rect)
    val isVisible = ratio > 0
    if (it) {
        if (tag != isVisible) {
            block(view, isVisible)
            view.setTag(tagKey, isVisible)
        }
    } else {
        if (tag == true) {
            block(view, false)
            view.setTag(tagKey, false)
        }
    }
}

/**
 * Moves this rect into a space whose origin is otherRect's top-left and keeps its size. Example:
 * (50,80,150,130) relative to left 10 and top 20 gives (40,60,140,110).
 */
fun Rect.rectRelativeTo(otherRect: Rect): Rect {
    val l = left - otherRect.left
    val t = top - otherRect.top
    val r = l + right - left
    val b = t + bottom - top
    return Rect(l, t, r, b)
}

/**
 * Polls the marquee position every pushDelay ms on the main looper and calls listener when the
 * position differs from the last one stored in a tag. Each call first cancels the earlier call's
 * poll through the stored handler and runnable. A null listener cancels the poll, clears the tags
 * and returns.
 */
fun MarqueeView.startMarqueeListener(listener: PageActionListener?, pushDelay: Long = 100) {
    (getTag(-482542294) as? Handler)
        ?.also { handler ->
            (getTag(-1246566115) as? Runnable)
                ?.also { run ->
                    handler.removeCallbacks(run)
                }
        }
    if (listener == null) {
        setTag(-482542294, null)
        setTag(-1246566115, null)
        setTag(243815090, null)
        return
    }
    // Seeding only when the tag is absent means the position showing now is not reported. Example:
    // seeded with 0, a poll that sees 0 does nothing, and after a move to 1 listener(1, text of
    // notice 1) runs.
    if (getTag(243815090) as? Int == null) {
        val pos = try {
            position
        } catch (ignored: Exception) {
            -1
        }
        setTag(243815090, pos)
    }
    val mHandler = Handler(Looper.getMainLooper())

    val those = this
    val run = object : Runnable {
        override fun run() {
            // Returning here skips the repost, so a detached marquee ends the loop.
            if (!ViewCompat.isAttachedToWindow(those)) return
            try {
                val pos = those.position
                val title = those.notices?.getOrNull(pos)?.toString()
                val lastPos =
                    getTag(243815090) as? Int
                        ?: -1
                if (pos != lastPos) {
                    listener(pos, title)
                    setTag(243815090, pos)
                }
            } catch (ignored: Exception) {
            }
            // The repost sits outside the try, so a failed read does not stop polling.
            mHandler.postDelayed(this, pushDelay)
        }
    }
    setTag(-482542294, mHandler)
    setTag(-1246566115, run)
    mHandler.post(run)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            mHandler.removeCallbacks(run)
            removeOnAttachStateChangeListener(this)
        }
    })

}

/**
 * Defaults give a 5 dp shadow on the left, bottom and right. The runnable is posted so it sees
 * laid-out sizes. A view that is not yet attached waits for its first attach and then posts once.
 */
fun View.applyShadow(
    flags: Int = flagLeft() or flagBottom() or flagRight(),
    radius: Int = DisplayUtil.dpToPx(5),
    color: Int = Color.parseColor("#3c000000")
) {
    val shadowCall = ShadowRunnable(this, flags, radius, color)
    if (ViewCompat.isAttachedToWindow(this)) {
        post(shadowCall)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                removeOnAttachStateChangeListener(this)
                this@applyShadow.post(shadowCall)
            }

            override fun onViewDetachedFromWindow(view: View) {
            }
        })
    }
}

/**
 * Each collector adds its own watcher, which is removed when that collection ends.
 */
@ExperimentalCoroutinesApi
fun EditText.textChangeFlow(): Flow<CharSequence> {
    return callbackFlow {
        val watcher = TextChangeWatcher(this)
        addTextChangedListener(watcher)
        awaitClose { removeTextChangedListener(watcher) }
    }
}

/**
 * Fraction of width times height inside the local visible rect; 0 when detached, not VISIBLE or
 * fully clipped. It overwrites rect. Example: a 100x200 view showing 100x50 gives 0.25.
 */
fun View.visibleRatio(rect: Rect): Float {
    val rectHeightWidth = getLocalVisibleRect(rect)
    return if (ViewCompat.isAttachedToWindow(this)
        && this.visibility == View.VISIBLE
        && rectHeightWidth ) {
        val visibleArea = (rect.height() * rect.width()).toFloat()
        val realArea = (width * height).toFloat()
        val ratio = visibleArea / realArea
        ratio
    }else 0f
}

/**
 * On each scroll, compares the adapter positions of the children under the top-left and
 * bottom-right corners with the last ones seen. action gets code 0 for an item leaving at an edge,
 * 1 for an item arriving, and 2 for the old edge item when a new one arrives. The first sighting
 * at each edge only records the item.
 */
fun RecyclerView.observeEdgeItems(action: ((View?, Int, Int) -> Unit)?) {
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        var top = ViewItem(-1, null)
        var bottom = ViewItem(-1, null)
        var top2 = ViewItem(0, null)
        var bottom2 = ViewItem(Int.MAX_VALUE, null)
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerView.findChildViewUnder(0f, 0f)?.also { child ->
                val adapterIndex = recyclerView.getChildAdapterPosition(child)
                top2 = top2.copy(index = adapterIndex, view = child)
                if (top.empty) top = top2
                if (top.isBefore(top2)) { // 旧顶部消失了
                    action?.invoke(top.view, top.index, 0)
                } else if (top.isAfter(top2)) { // 新顶部出现了
                    action?.invoke(top2.view, top2.index, 1)
                    action?.invoke(top.view, top.index, 2)
                }
                top = top.copy(index = top2.index, view = top2.view)
            }
            recyclerView.findChildViewUnder(recyclerView.width.toFloat(), recyclerView.height.toFloat())?.also { child ->
                val adapterIndex = recyclerView.getChildAdapterPosition(child)
                bottom2 = bottom2.copy(index = adapterIndex, view = child)
                if (bottom.empty) bottom = bottom2
                if (bottom.isBefore(bottom2)) { // 新底部出现了
                    action?.invoke(bottom2.view, bottom2.index, 1)
                    action?.invoke(bottom.view, bottom.index, 2)
                } else if (bottom.isAfter(bottom2)) { // 旧底部消失了
                    action?.invoke(bottom.view, bottom.index, 0)
                }
                bottom = bottom.copy(index = bottom2.index, view = bottom2.view)
            }
        }
    }
    addOnScrollListener(onScrollListener)
}

/**
 * Reports on every vertical scroll event that ends at an edge: 2 when the list cannot scroll down
 * any further, 1 when it cannot scroll up. Events with dy 0 are ignored.
 */
fun RecyclerView.observeScrollEdge(listener: ((Int) -> Unit)?) {
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy == 0) return
            when {
                !recyclerView.canScrollVertically(1) -> { // bottom
                    listener?.invoke(2)
                }
                !recyclerView.canScrollVertically(-1) -> { // top
                    listener?.invoke(1)
                }
                else -> {}
            }
        }
    }
    addOnScrollListener(onScrollListener)
}

/**
 * Replaces the click listener while the flow is collected. Each click sends Unit without
 * suspending and goes to the analytics click tracker. The listener is cleared when collection
 * ends.
 */
@ExperimentalCoroutinesApi
fun View.clickFlow(): Flow<Unit> {
    return callbackFlow {
        setOnClickListener {
            trySend(Unit)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        awaitClose { setOnClickListener(null) }
    }
}

/**
 * Widens the area that routes touches to this view by dx on the left and right and dy on the top
 * and bottom. If the parent already has another kind of TouchDelegate, the cast fails and nothing
 * is registered. The rect is computed after layout; for example, (10,10,50,50) with dx 20 and dy
 * 10 becomes (-10,0,70,60).
 */
@SuppressLint("RestrictedApi")
fun View.expandTouchArea(dx: Int, dy: Int) {
    val parent = parent as? ViewGroup ?: return

    if (parent.touchDelegate == null) {
        parent.touchDelegate = MultiTouchDelegate(null, this)
    }

    post {
        val rect = Rect()

        ViewGroupUtils.getDescendantRect(parent, this, rect)
        rect.inset(-dx, -dy)

        (parent.touchDelegate as? MultiTouchDelegate)?.also { multiTouchDelegate ->
            multiTouchDelegate.getViewBounds()[this] = rect
        }
    }
}

/**
 * Returning false lets normal touch handling continue, so the click listener still fires; the
 * animator runs forward on press and reverses on release or cancel.
 */
fun View.bindPressAnimation(animator: ValueAnimator, action: (View) -> Unit) {
    setOnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                animator.start()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                animator.reverse()
            }
        }
        return@setOnTouchListener false
    }
    setOnClickListener {
        action(this)
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/**
 * Posting defers the work until measuredWidth and measuredHeight are set.
 */
fun ImageView.postFitImage(fitRect: RectF? = null) {
    post { applyFitMatrix(fitRect) }
}

/**
 * Scales the drawable uniformly to fit fitRect, given as fractions of the measured size, and
 * centers it there. The drawable size is read as minimumWidth by intrinsicHeight. Example: a
 * 400x300 view with a 200x100 drawable gives scale 2 and translation (0, 50).
 */
private fun ImageView.applyFitMatrix(fitRect: RectF? = null) {
    val rect = fitRect ?: RectF(0f, 0f, 1f, 1f)
    this.scaleType = ImageView.ScaleType.MATRIX
    val imageMatrix = imageMatrix
    val (dw, dh) = this.drawable?.run { minimumWidth to intrinsicHeight } ?: return
    val rWidth = rect.width() * measuredWidth
    val rHeight = rect.height() * measuredHeight
    val mScale = min(rWidth / dw, rHeight / dh)
    imageMatrix.postScale(mScale, mScale) // 设置缩放系数

    val rCenterX = rect.centerX() * measuredWidth
    val rCenterY = rect.centerY() * measuredHeight
    val imgCenterX = dw * mScale / 2
    val imgCenterY = dh * mScale / 2
    imageMatrix.postTranslate(rCenterX - imgCenterX, rCenterY - imgCenterY) // 这两个参数代表偏移量
    this.imageMatrix = imageMatrix
}

/**
 * Both rects are global visible rects, so clipping of either view changes the result.
 */
fun View.getRectRelativeTo(otherView: View): Rect {
    val otherRect = Rect().apply {
        otherView.getGlobalVisibleRect(this)
    }
    return Rect().apply {
        getGlobalVisibleRect(this)
    }.rectRelativeTo(otherRect)
}

/**
 * Side bits for applyShadow and ShadowRunnable, combined with or.
 */
inline fun flagLeft() = 2

inline fun flagTop() = 16

inline fun flagRight() = 4

inline fun flagBottom() = 8

/**
 * From API 30 this is the current window's bounds. Before that it is the default display's real
 * metrics, falling back to resource metrics when there is no display.
 */
val Context.screenSize: Size
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getSystemService(WindowManager::class.java)!!.currentWindowMetrics.run { Size(bounds.width(), bounds.height()) }
    } else {
        run {
            val display = getSystemService(WindowManager::class.java)!!.defaultDisplay
            if (display != null) {
                DisplayMetrics().also { display.getRealMetrics(it) }
            } else resources.displayMetrics
        }.run { Size(widthPixels, heightPixels) }
    }
