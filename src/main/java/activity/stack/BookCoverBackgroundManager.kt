/*
 * Sets a three-stop GradientDrawable as the background of one view, with colors taken from a cover
 * image, from caller-given colors or from the config's fallback colors. A URL goes through Glide
 * as a Bitmap, then through Palette, whose callback builds and applies the gradient and then
 * reports the colors to onSuccess. A blank URL, a failed load or an error while starting
 * extraction falls back to the config colors and reports to onError. Every path ends in
 * applyGradient, which applies the config's alpha values before setting the background.
 */
package activity.stack

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget

/**
 * Holds only the context for Glide and the view whose background is replaced; each apply call
 * overwrites the previous background.
 */
class BookCoverBackgroundManager(
    private val context: Context,
    private val gradientOverlay: View
) {

    /* ---------------------------------------------------------
     * 配置参数
     * --------------------------------------------------------- */
    data class GradientConfig(
        val orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TL_BR,
        val startAlpha: Float = 0.8f,      // 起始透明度
        val middleAlpha: Float = 0.4f,     // 中间透明度
        val endAlpha: Float = 0.9f,        // 结束透明度
        @ColorInt val fallbackStartColor: Int = Color.parseColor("#333333"),
        @ColorInt val fallbackMiddleColor: Int = Color.parseColor("#111111"),
        @ColorInt val fallbackEndColor: Int = Color.parseColor("#111111"),
        val cornerRadius: Float = 0f
    )

    /* ---------------------------------------------------------
     * 数据类
     * --------------------------------------------------------- */
    data class ExtractedColors(
        @ColorInt val dominantColor: Int,
        @ColorInt val vibrantColor: Int
    )

    /**
     * Used as the default argument, so calls without a config get the gray fallback colors, alpha
     * values of 0.8, 0.4 and 0.9 and no rounded corners.
     */
    private val defaultConfig = GradientConfig()

    /* ---------------------------------------------------------
     * 公开 API
     * --------------------------------------------------------- */

    /**
     * 应用自定义颜色渐变到背景
     * @param dominantColor 主色调
     * @param vibrantColor 鲜艳色
     * @param endColor 结束色
     */
    fun applyColors(
        @ColorInt dominantColor: Int,
        @ColorInt vibrantColor: Int,
        @ColorInt endColor: Int,
        config: GradientConfig = defaultConfig
    ) {
        applyGradient(
            colors = ExtractedColors(dominantColor, vibrantColor),
            config = config,
            endOverride = endColor
        )
    }

    /**
     * 应用默认或自定义的渐变配置
     */
    fun applyConfig(config: GradientConfig = defaultConfig) {
        // Sends the three fallback colors through the same alpha rules as extracted colors, so
        // fallback backgrounds are faded the same way.
        applyGradient(
            colors = ExtractedColors(
                dominantColor = config.fallbackStartColor,
                vibrantColor = config.fallbackMiddleColor
            ),
            config = config,
            endOverride = config.fallbackEndColor
        )
    }

    /**
     * 通过封面 URL 应用渐变背景
     */
    fun applyCoverUrl(
        coverUrl: String?,
        config: GradientConfig = defaultConfig,
        onSuccess: ((ExtractedColors) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // For a null or blank URL the fallback gradient is set before onError runs, so the view is
        // never left with its old background and the error callback may override it.
        if (coverUrl.isNullOrBlank()) {
            applyConfig(config)
            onError?.invoke(IllegalArgumentException("封面URL为空"))
            return
        }
        loadCoverImage(coverUrl, config, onSuccess, onError)
    }

    /* ---------------------------------------------------------
     * 渐变提取与加载逻辑
     * --------------------------------------------------------- */
    /**
     * 从Bitmap提取颜色
     */
    private fun extractFromBitmap(
        bitmap: Bitmap,
        config: GradientConfig,
        onSuccess: ((ExtractedColors) -> Unit)? = null
    ) {
        // Palette runs asynchronously and the lambda runs later, so the background changes only
        // after extraction completes. A null palette, or a swatch it cannot find, falls back to
        // the config's start or middle color.
        Palette.from(bitmap).generate { palette ->
            val colors = if (palette != null) {
                ExtractedColors(
                    dominantColor = palette.getLightVibrantColor(config.fallbackStartColor),
                    vibrantColor = palette.getDarkVibrantColor(config.fallbackMiddleColor)
                )
            } else {
                ExtractedColors(config.fallbackStartColor, config.fallbackMiddleColor)
            }

            // No end override is passed, so the end stop is always the config's fallbackEndColor.
            applyGradient(colors, config)
            onSuccess?.invoke(colors)
        }
    }

    private fun loadCoverImage(
        url: String,
        config: GradientConfig,
        onSuccess: ((ExtractedColors) -> Unit)? = null,
        errorCallback: ((Throwable) -> Unit)? = null
    ) {
        // Glide.with(context) ties the request to that context's lifecycle. The default
        // CustomTarget constructor requests the image at its original size.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    try {
                        // Only errors raised while handing the bitmap to Palette are caught here,
                        // since the gradient itself is applied later in the Palette callback.
                        extractFromBitmap(resource, config, onSuccess)
                    } catch (e: Exception) {
                        errorCallback?.invoke(e)
                        // Here onError runs before the fallback is set, the reverse of the blank
                        // URL path.
                        applyConfig(config) // 出错时应用默认值
                    }
                }

                // Nothing is done here because the bitmap is only read once for Palette and no
                // reference to it is kept.
                override fun onLoadCleared(placeholder: Drawable?) {
                    // 加载被取消时的清理（可选）
                }


                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // onSuccess is never called on this path, so callers see exactly one of the
                    // two callbacks per load.
                    errorCallback?.invoke(RuntimeException("封面图片加载失败"))
                    applyConfig(config)
                }
            })
    }


    /* ---------------------------------------------------------
     * 具体 Drawable 构建与应用
     * --------------------------------------------------------- */
    private fun applyGradient(
        colors: ExtractedColors,
        config: GradientConfig,
        @ColorInt endOverride: Int? = null
    ) {
        // Alpha fractions are scaled to 0-255 and truncated, e.g. 0.8 gives 204, 0.4 gives 102 and
        // 0.9 gives 229 (from 229.5). Fractions outside 0 to 1 give an alpha outside that range,
        // which ColorUtils rejects with an exception.
        val startColor = ColorUtils.setAlphaComponent(
            colors.dominantColor,
            (config.startAlpha * 255).toInt()
        )
        val midColor = ColorUtils.setAlphaComponent(
            colors.vibrantColor,
            (config.middleAlpha * 255).toInt()
        )
        val endColor = ColorUtils.setAlphaComponent(
            endOverride ?: config.fallbackEndColor,
            (config.endAlpha * 255).toInt()
        )

        // Colors go from start to end along the config's orientation, top-left to bottom-right by
        // default.
        val gradient = GradientDrawable(
            config.orientation,
            intArrayOf(startColor, midColor, endColor)
        ).apply {
            shape = GradientDrawable.RECTANGLE
            // A radius of zero or less is skipped, leaving sharp corners.
            if (config.cornerRadius > 0) cornerRadius = config.cornerRadius
        }

        gradientOverlay.background = gradient
    }

    /* ---------------------------------------------------------
     * 工具方法
     * --------------------------------------------------------- */
    fun clearBackground() {
        // Removes any background on the view, including one it had before this manager was used.
        gradientOverlay.background = null
    }
}
