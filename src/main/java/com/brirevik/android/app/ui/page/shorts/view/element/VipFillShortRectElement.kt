/*
 * Hosts an element for one page region. bindPage clears vertical padding and then runs the height,
 * offset, content and model steps in that order, but all four are empty here. The two notify
 * methods pass reading start and stop to iReaderActivity, and do nothing while it is null.
 */
package com.brirevik.android.app.ui.page.shorts.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import app.reader.chapter.ShortPageLocation

class VipFillShortRectElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseShortElement(context, attrs, defStyleAttr) {

    override fun setElementHeight(height: Int) {

    }

    override fun bindModel(pageModel: ShortPageLocation) {

    }

    override fun updateHeight(height: Int) {

    }

    override fun prepareContent() {

    }

    override fun bindPage(
        pageModel: ShortPageLocation,
        rect: Rect,
        paragraphOffset: Int
    ) {

        // Vertical padding is set to zero, so only marginLeft and marginRight inset the content.
        setPadding(marginLeft, 0, marginRight, 0)

        setElementHeight(rect.height())

        updateOffsetY(rect, paragraphOffset)

        prepareContent()

        bindModel(pageModel)

    }

    override fun updateOffsetY(rect: Rect, paragraphOffset: Int) {

    }

    fun notifyReadingStart() {

        iReaderActivity?.onReadingStart()

    }

    fun notifyReadingStop() {

        iReaderActivity?.onReadingStop()

    }

    fun refreshState() {

    }

}
