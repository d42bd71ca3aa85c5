/*
 * A thin full-width divider line, 1 dp tall by default, colored from a color resource.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.anythink.debug.R
import com.anythink.debug.util.dpToPx

class FoldDividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    height: Int = dpToPx(1f),
    color: Int = R.color.brilano_debug_369E9E9E
) : View(context, attrs, defStyleAttr) {
    init {
        // color is a resource id that is resolved through the context's resources, not a raw color
        // value.
        setBackgroundColor(context.resources.getColor(color))
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
    }
}
