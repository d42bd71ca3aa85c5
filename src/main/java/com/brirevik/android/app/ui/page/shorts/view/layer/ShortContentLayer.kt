package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import app.layout.ShortCanvas
import app.reader.chapter.ShortPageLocation
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * ShortContentLayer
 * This view layer is used to host a canvas and provides paragraph content to the user
 */
@AndroidEntryPoint
class ShortContentLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : Hilt_ShortContentLayer(context, attrs, defStyle) {

    /**
     * A model for the current page content
     */
    var pageModel: ShortPageLocation =
        ShortPageLocation(0)

    @Inject
    lateinit var bookCanvas: ShortCanvas

    fun refresh(){
        // postInvalidate is safe off the UI thread, unlike invalidate in updatePageModel.
        postInvalidate()
    }

    fun updatePageModel(pageModel: ShortPageLocation) {
        this.pageModel = pageModel
        // Must be called on the UI thread, because it uses invalidate directly.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // bookCanvas is lateinit, so drawing before injection throws.
        bookCanvas.drawPage(pageModel,canvas)
    }


    fun bindPage(pageModel: ShortPageLocation) = updatePageModel(pageModel)
}
