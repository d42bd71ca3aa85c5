/*
 * Full-size error placeholder that centers one red, 18sp text view. setErrorTip drives visibility.
 * A non-empty message shows the view with that text. Null or an empty string hides the view with
 * GONE and leaves the previous text in place.
 */
package com.anythink.debug.view.loadstatus

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.debug.util.gone
import com.anythink.debug.util.show

class LoadFailedView @JvmOverloads constructor(
    context : Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    private val tipText = TextView(context).apply {
        textSize = 18f
        setTextColor(resources.getColor(android.R.color.holo_red_light))
    }

    init {
        this.addView(tipText, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setErrorTip(errorTip: String?) {
        if (!errorTip.isNullOrEmpty()) {
            this.show()
            tipText.text = errorTip
        } else {
            this.gone()
        }
    }
}
