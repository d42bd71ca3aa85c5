/*
 * RecyclerView that does not take its height limit from the parent when measuring. Its height spec
 * is replaced with a very large AT_MOST bound, so it can grow to the full height of its items.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoScrollRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The shifted value fits within the size bits of a MeasureSpec. AT_MOST with that size
        // lets the list report its whole content height.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, expandSpec)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
