/*
 * Attaches a SnapHelper to a RecyclerView after setting the view's private mOnFlingListener field
 * to null by reflection. attachToRecyclerView throws when a fling listener is already set.
 */
package rank.cache

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

object SnapHelperAttacher {
    fun attach(snapHelper: SnapHelper, recyclerView: RecyclerView) {
        clearFlingListener(recyclerView)
        snapHelper.attachToRecyclerView(recyclerView)
    }

    // Clears any fling listener already set so a new SnapHelper can be attached
    private fun clearFlingListener(view: RecyclerView) {
        // A missing or inaccessible field is only printed, and attach goes on to attach the helper
        // anyway.
        try {
            val listener =
                RecyclerView::class.java.getDeclaredField("mOnFlingListener")
            listener.isAccessible = true
            listener.set(view, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
