/*
 * Watches a text view before each draw and reports a single page-view event for the detail page
 * once the view sits in the visible area. After reporting, the listener removes itself, so it
 * fires only once.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.TextView
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager

class ViewVisibilityTracker(
    private val view: TextView,
    private val activity: BookDetailActivity
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // An exception while measuring or reporting is swallowed, and the listener stays
        // registered to try again on the next draw.
        runCatching {
            val rectf = Rect()
            view.getGlobalVisibleRect(rectf)
            // Reports the page view once the view shows above the bottom 64dp, then stops listening
            if (rectf.intersect(
                    0,
                    0,
                    view.rootView.width,
                    view.rootView.height - AppUtils2.dipToPx(64.0f)
                )
            ) {
                BehaviorLocalManager.singleton()
                    .pageView("详情页-View More", activity.skuId)
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
        }
        // Returning true lets every draw go ahead, whether or not the event fired.
        return true
    }
}
