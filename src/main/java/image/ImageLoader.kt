package image

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads pictures into image views through Glide.
 */
object ImageLoader {

    /** A round picture (an author's avatar); the placeholder shows while loading and on failure. */
    fun loadCircleImage(
        imageView: ImageView,
        context: Context,
        imageUrl: String?,
        @DrawableRes placeholder: Int
    ) {
        Glide.with(context)
            .load(imageUrl)
            .placeholder(placeholder)
            .error(placeholder)
            .circleCrop()
            .into(imageView)
    }
}
