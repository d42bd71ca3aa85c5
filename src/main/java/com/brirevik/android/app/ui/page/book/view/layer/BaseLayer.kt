/*
 * A plain FrameLayout subclass with no behaviour added, open for layers to extend.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class BaseLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
}
