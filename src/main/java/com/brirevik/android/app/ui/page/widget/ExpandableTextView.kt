package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.brirevik.android.app.R

/**
 * A text view that shows at most maxCollapsedLines lines (3 unless the layout says otherwise) and
 * opens to its whole text when tapped; a second tap folds it again.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var collapsedLines = DEFAULT_COLLAPSED_LINES
    var isExpanded = false
        private set

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
            collapsedLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_COLLAPSED_LINES)
            a.recycle()
        }
        maxLines = collapsedLines
        setOnClickListener { toggle() }
    }

    fun toggle() {
        isExpanded = !isExpanded
        maxLines = if (isExpanded) Int.MAX_VALUE else collapsedLines
    }

    companion object {
        private const val DEFAULT_COLLAPSED_LINES = 3
    }
}
