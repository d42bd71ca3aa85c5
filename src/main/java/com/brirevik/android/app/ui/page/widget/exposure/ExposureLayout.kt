package com.brirevik.android.app.ui.page.widget.exposure

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import jc.Showable

/**
 * A frame that reports an exposure: when at least half of it is on screen, its callback's show()
 * runs once; it may run again only after the frame has left the screen (or a new callback is set,
 * as adapters do on every bind).
 */
class ExposureLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var callback: Showable? = null

    /** The callback, as a property. */
    var exposureCallback: Showable?
        get() = callback
        @JvmName("assignExposureCallback") set(value) = setExposureCallback(value)
    private var exposed = false
    private val rect = Rect()

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        checkExposure()
        true
    }

    fun setExposureCallback(callback: Showable?) {
        this.callback = callback
        exposed = false
        if (isAttachedToWindow) post { checkExposure() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        exposed = false
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != VISIBLE) exposed = false
    }

    private fun checkExposure() {
        val visible = isShownEnough()
        if (visible && !exposed) {
            exposed = true
            callback?.show()
        } else if (!visible) {
            exposed = false
        }
    }

    private fun isShownEnough(): Boolean {
        if (!isShown || width == 0 || height == 0) return false
        if (!getLocalVisibleRect(rect)) return false
        val visibleArea = rect.width().toLong() * rect.height()
        return visibleArea * 2 >= width.toLong() * height
    }
}
