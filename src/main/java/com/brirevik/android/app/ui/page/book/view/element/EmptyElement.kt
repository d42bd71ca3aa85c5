/*
 * Acts as a placeholder element: it inflates no layout, and its layout, theme and page-binding
 * overrides all do nothing, so binding it leaves it unchanged.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import app.ads.PageProgress

class EmptyElement(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElement(context, attrs, defStyleAttr) {

    override fun layout(pageModel: PageProgress, textLayout: Rect, yOffset: Int) {
    }

    override fun applyTheme() {
    }

    override fun bindPage(pageModel: PageProgress) {
    }
}
