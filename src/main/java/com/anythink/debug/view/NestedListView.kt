/*
 * Measures a ListView with an unbounded AT_MOST height so it grows to show every row.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 以最大可用高度测量，使ListView展开显示全部条目
 */
class NestedListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ListView(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size that fits a MeasureSpec's size bits.
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
