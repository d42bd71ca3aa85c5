/*
 * An image view and Hilt entry point that shrinks its image to fit without cropping and lets the
 * view's bounds follow the drawable's aspect ratio.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class BookImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Hilt_BookImageView(context, attrs, defStyle) {
    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        adjustViewBounds = true
    }
}
