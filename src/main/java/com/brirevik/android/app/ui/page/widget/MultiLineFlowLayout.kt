package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A [FlowLayout] that callers limit to a number of lines with [maxLines] (search history and hot
 * words).
 */
class MultiLineFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr)
