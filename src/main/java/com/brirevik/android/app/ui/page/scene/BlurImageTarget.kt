/*
 * Glide target that puts the finished bitmap straight into the given ImageView; on failure it only
 * logs the cover it was loading, so the view keeps whatever it showed before.
 */
package com.brirevik.android.app.ui.page.scene

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import logging.Logger

/**
 * Puts a blurred cover into the exit page's background image once Glide has it.
 */
class BlurImageTarget(private val imageView: ImageView, private val cover: String?) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        imageView.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        Logger.e("BlurImageTarget", "blur cover failed: $cover")
    }

    /**
     * Nothing to release here: the bitmap set in onResourceReady stays in the view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
