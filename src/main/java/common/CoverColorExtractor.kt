/*
 * Paints the overlay with a top-to-bottom gradient from one colour to transparent. extractColors
 * loads the cover as a bitmap with Glide, takes its colours from Palette, repaints the gradient
 * and then reports the colours. Failures go only to onError and leave the overlay as it was.
 */
package common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Tints a gradient overlay with the colours of a book cover: the default gradient first, then the
 * cover's dominant colour once the cover has loaded and its palette is known.
 */
class CoverColorExtractor(private val context: Context, private val overlay: View) {

    data class CoverColors(val dominantColor: Int, val vibrantColor: Int)

    fun applyDefaultGradient() {
        applyGradient(DEFAULT_COLOR)
    }

    fun extractColors(
        coverUrl: String?,
        onSuccess: (CoverColors) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // A null or empty URL fails at once, without starting a load.
        if (coverUrl.isNullOrEmpty()) {
            onError(IllegalArgumentException("no cover url"))
            return
        }
        Glide.with(context).asBitmap().load(coverUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Palette generates asynchronously, so the gradient and onSuccess happen in its
                // callback, not on return from here.
                Palette.from(resource).generate { palette ->
                    val dominant = palette?.getDominantColor(DEFAULT_COLOR) ?: DEFAULT_COLOR
                    // Vibrant falls back to the dominant colour, so a cover with no vibrant swatch
                    // reports the same colour twice.
                    val vibrant = palette?.getVibrantColor(dominant) ?: dominant
                    applyGradient(dominant)
                    onSuccess(CoverColors(dominant, vibrant))
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                onError(IllegalStateException("cover could not be loaded: $coverUrl"))
            }

            // Nothing keeps the bitmap, so there is nothing to release when Glide clears it.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun applyGradient(topColor: Int) {
        overlay.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(topColor, Color.TRANSPARENT)
        )
    }

    companion object {
        private val DEFAULT_COLOR = Color.parseColor("#FF3A3A4A")
    }
}
