/*
 * Defines attaching a floating view to an activity. The shorter calls chain down to
 * attachWithCallback, so implementers must supply only that, destroy and setDragEnabled.
 */
package app.bravilin.listener

import android.app.Activity
import com.petterp.floatingx.assist.helper.FxBuilderDsl

/**
 * Description : the shorter overloads delegate step by step to [attachWithCallback]
 */
@FxBuilderDsl
interface FxAttachment {
    fun attach(activity: Activity, force: Boolean, animate: Boolean) {
        attachWithCallback(activity, force, animate, null)
    }
    fun detach(activity: Activity) {
        // Routes through attachWith with true, which ends in attachWithCallback with animation on
        // and no callback.
        attachWith(activity, true)
    }
    fun destroy()
    fun setDragEnabled(enabled: Boolean)
    fun attachWith(activity: Activity, dragEnabled: Boolean) {
        attach(activity, dragEnabled, true)
    }
    fun attachWithCallback(
        activity: Activity,
        dragEnabled: Boolean,
        animate: Boolean,
        callback: ((Boolean) -> Unit)?
    )
}
