package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows a few lines (3 unless set in the layout) and opens to its full length when
 * tapped, closing again on the next tap.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val collapsedLines: Int = if (maxLines in 1 until Int.MAX_VALUE) maxLines else 3
    private var expanded = false

    init {
        maxLines = collapsedLines
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { toggle() }
    }

    fun isExpanded(): Boolean = expanded

    fun toggle() {
        expanded = !expanded
        maxLines = if (expanded) Int.MAX_VALUE else collapsedLines
        ellipsize = if (expanded) null else TextUtils.TruncateAt.END
    }
}
