/*
 * RecyclerView whose height is measured against a very large AT_MOST bound, so it can take the
 * full height of its content instead of the height its parent offers.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

//触摸不会滑动的RecyclerView
class NoScrollRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Shifting right by 2 keeps the size out of the two high bits that MeasureSpec reserves
        // for the mode.
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST
        )
        super.onMeasure(widthSpec, expandSpec)
    }
}
