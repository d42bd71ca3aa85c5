package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A [FlowLayout] for keyword chips (search history, hot searches), limited to a few lines by
 * [maxLines].
 */
class MultiLineFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr)
