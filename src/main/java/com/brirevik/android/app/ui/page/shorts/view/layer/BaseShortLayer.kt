package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A page element container for this project with base implementations
 */
open class BaseShortLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
