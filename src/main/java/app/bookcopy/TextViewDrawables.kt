/*
 * Each side's resource id is resolved through ContextCompat, then all four drawables are set in
 * one call at their intrinsic sizes.
 */
package app.bookcopy

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Sets a TextView's compound drawables from resource ids (null for none) with a padding.
 */
object TextViewDrawables {

    @JvmStatic
    @JvmOverloads
    fun setDrawables(
        textView: TextView,
        context: Context,
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null,
        drawablePadding: Int = 0
    ) {
        // A null or 0 id yields no drawable, so any side not passed is cleared rather than kept.
        fun load(id: Int?) = if (id == null || id == 0) null else ContextCompat.getDrawable(context, id)
        textView.setCompoundDrawablesWithIntrinsicBounds(load(left), load(top), load(right), load(bottom))
        // The default of 0 also clears any padding set earlier.
        textView.compoundDrawablePadding = drawablePadding
    }
}
