package com.brirevik.android.app.ui.page.widget

import android.view.View
import com.sunfusheng.marqueeview.MarqueeView

/**
 * Reports each line of this banner to [listener] when it is shown: the first line once the view is
 * laid out, then every line the banner flips to.
 */
fun MarqueeView.renderExposure(listener: OnItemExposureListener) {
    var lastPosition = -1
    val check = object : Runnable {
        override fun run() {
            val notices = notices
            val position = position
            if (isShown && position != lastPosition && position in notices.indices) {
                lastPosition = position
                listener.onExposure(position, notices[position].toString())
            }
            postDelayed(this, CHECK_INTERVAL_MS)
        }
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            removeCallbacks(check)
            post(check)
        }

        override fun onViewDetachedFromWindow(v: View) {
            removeCallbacks(check)
            lastPosition = -1
        }
    })
    if (isAttachedToWindow) post(check)
}

private const val CHECK_INTERVAL_MS = 500L
