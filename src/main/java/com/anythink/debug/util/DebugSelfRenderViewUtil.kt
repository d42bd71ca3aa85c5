/*
 * Builds a plain native ad view in code. It clears the given container, then adds a title, a
 * description and a call-to-action button filled from the material. Last, it records those views
 * in prepareInfo so the SDK knows the parent, each asset view and the views that take clicks.
 */
package com.anythink.debug.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.anythink.nativead.api.ATNativeMaterial
import com.anythink.nativead.api.ATNativePrepareInfo

/** Fills the debugger's self-render native layout from the ad's material and tells the SDK its views. */
object DebugSelfRenderViewUtil {

    @JvmStatic
    fun bindSelfRenderView(
        context: Context,
        material: ATNativeMaterial?,
        selfRenderView: View?,
        prepareInfo: ATNativePrepareInfo
    ) {
        // Nothing happens unless the view is a ViewGroup; prepareInfo is then left untouched.
        val root = selfRenderView as? ViewGroup ?: return
        // Clearing first keeps a reused container from holding the views of an earlier bind.
        root.removeAllViews()
        val title = TextView(context).apply { text = material?.title ?: "" }
        val desc = TextView(context).apply { text = material?.descriptionText ?: "" }
        val cta = Button(context).apply {
            text = material?.callToActionText ?: ""
            // The button is hidden when there is no material or its call-to-action text is null or
            // empty.
            visibility = if (material?.callToActionText.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        root.addView(title)
        root.addView(desc)
        root.addView(cta)
        prepareInfo.parentView = root
        prepareInfo.titleView = title
        prepareInfo.descView = desc
        prepareInfo.ctaView = cta
        // All three views are registered for clicks, including a hidden button.
        prepareInfo.clickViewList = mutableListOf<View>(title, desc, cta)
    }
}
