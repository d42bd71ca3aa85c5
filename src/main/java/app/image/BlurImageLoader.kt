/*
 * Three helpers start Glide loads whose results reach the caller through a callback instead of a
 * plain into(view). One hands a raw Bitmap from a URL, loaded with options the caller supplies, to
 * the callback. The other two run a drawable resource or a URL through BlurTransformation and put
 * the result into an ImageView before calling back. Each uses an anonymous CustomTarget, so the
 * callback runs only when Glide reports the resource ready, or, in the two view-bound loaders,
 * also on failure or when no view is given. Exceptions thrown inside onResourceReady are caught
 * and logged, not rethrown.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import logging.Logger
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition

/**
 * 按给定选项加载网络图片为Bitmap，成功后回调blurFinish
 */
fun loadAdvertBitmap(
    mContext: Context,
    url: String?,
    options: RequestOptions,
    blurFinish: (Bitmap) -> Unit
) {
    // The target is not tied to a view, so the decoded size depends only on the options passed in;
    // on failure only a log line is written and blurFinish is not called.
    Glide.with(mContext)
        .asBitmap()
        .apply(options)
        .load(url)
        .into(object : ImageTarget<Bitmap>() {
            // The Bitmap is only passed on to the callback and never kept by this target, so there
            // is nothing to release here.
            override fun onLoadCleared(placeholderDrawable: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                Logger.d("Load advert image failed, url: $url")
            }

            override fun onResourceReady(originBitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                try {
                    // An exception from the caller's callback is swallowed, so the success log is
                    // skipped but Glide still treats the load as finished.
                    blurFinish(originBitmap)
                    Logger.d("Load advert image success, url: $url")
                } catch (e: Exception) {
                    Logger.d("Load advert image exception, the msg: " + e.message)
                }
            }
        })
}

/**
 * 加载模糊处理后的资源图片到imageView；imageView为空时直接回调
 */
fun loadBlurredResource(
    mContext: Context,
    resId: Int,
    imageView: ImageView?,
    blurFinish: () -> Unit
) {
    // With no view to fill, no load is started, but the callback still runs at once so a caller
    // waiting for completion goes on.
    if (imageView == null) {
        blurFinish()
        return
    }

    // Glide.with ties the request to this context's lifecycle, and the transformed result arrives
    // as a Drawable.
    Glide.with(mContext)
        .load(resId)
        .apply(RequestOptions.bitmapTransform(BlurTransformation(mContext)))
        .into(object : ImageTarget<Drawable>() {
            override fun onLoadCleared(placeholderDrawable: Drawable?) {}

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // The callback runs on failure too, so the caller sees completion either way while
                // the view keeps what it showed before.
                blurFinish()
                Logger.d("Load blur image failed.")
            }

            override fun onResourceReady(originBitmap: Drawable, transition: ImageTransition<in Drawable>?) {
                try {
                    // The drawable is set before the callback, so the view already shows the
                    // transformed image when blurFinish runs.
                    imageView.setImageDrawable(originBitmap)
                    blurFinish()
                    Logger.d("Load blur image success.")
                } catch (e: Exception) {
                    Logger.d("Load blur image exception, the msg: " + e.message)
                }
            }
        })
}

/**
 * 加载模糊处理后的网络图片，按imageView的尺寸解码
 */
fun loadBlurredUrl(
    mContext: Context,
    url: String?,
    imageView: ImageView?,
    blurFinish: () -> Unit
) {
    if (imageView == null) {
        blurFinish()
        return
    }

    Glide.with(mContext)
        .asBitmap()
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(RequestOptions.bitmapTransform(BlurTransformation(mContext)))
        .override(imageView!!.width, imageView.height)
        .into(object : ImageTarget<Bitmap>() {
            override fun onLoadCleared(placeholderDrawable: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // As in loadBlurredResource, failure still ends with the callback so the caller is
                // not left waiting.
                blurFinish()
                Logger.d("Load advert image failed, url: $url")
            }

            override fun onResourceReady(originBitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                try {
                    imageView.setImageBitmap(originBitmap)
                    blurFinish()
                    Logger.d("Load advert image success, url: $url")
                } catch (e: Exception) {
                    Logger.d("Load advert image exception, the msg: " + e.message)
                }
            }
        })
}
