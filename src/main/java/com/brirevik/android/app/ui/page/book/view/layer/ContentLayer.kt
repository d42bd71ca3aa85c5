/*
 * A layer that draws one book page with the injected BookCanvas each time it is drawn. updatePage
 * and bindPage store the page model and invalidate, while refresh redraws the stored page through
 * postInvalidate, which may be called from a non-UI thread.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.ads.PageProgress
import app.book.advert.BookCanvas

@AndroidEntryPoint
class ContentLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_ContentLayer(context, attrs, defStyleAttr) {

    @Inject
    lateinit var bookCanvas: BookCanvas

    /**
     * Renames the property getter on the JVM so it does not clash with the explicit getPageModel()
     * below.
     */
    @get:JvmName("pageModelValue")
    var pageModel: PageProgress = PageProgress(0)

    // A layout draws nothing of its own unless told: the page is drawn in onDraw.
    init {
        setWillNotDraw(false)
    }

    fun refresh() {
        postInvalidate()
    }

    fun updatePage(pageModel: PageProgress) {
        this.pageModel = pageModel
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bookCanvas.drawPage(pageModel, canvas)
    }



    // Accessors in the form the callers use.
    fun getPageModel(): PageProgress = pageModel

    fun bindPage(pageModel: PageProgress) {
        updatePage(pageModel)
    }
}
