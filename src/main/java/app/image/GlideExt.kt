/*
 * These Kotlin extensions load images into ImageViews or warm Glide's cache, and all of them go
 * through getRequestManager. getRequestManager swaps an Activity that is finishing or destroyed
 * for the application context and returns null when no RequestManager can be built. loadImage
 * appends an OSS resize query to the URL unless told not to, and loadCircleImage applies
 * CircleCrop. String.preload fetches the OSS_SUFFIX_400 variant into a target with no view, so
 * later loads of the same URL can come from the cache. When no manager is available, or building
 * the request throws, the view shows the placeholder resource.
 */
package app.image

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.brirevik.android.app.R
import logging.Logger
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition

/**
 * 图片加载扩展函数
 */

const val OSS_SUFFIX_400 = "?x-oss-process=image/resize,h_400"
/**
 * Appended verbatim to the URL: loadImage picks this suffix when isLarge is true, and the 400 one
 * otherwise. preload always uses the 400 one, so a preload can serve only non-large loadImage
 * calls made with overrideSignature true.
 */
const val OSS_SUFFIX_600 = "?x-oss-process=image/resize,h_600"

/**
 * 加载图片（矩形）
 * @param context Context（会自动检查有效性）
 * @param url 图片URL
 * @param placeholder 占位符资源ID
 * @param skipMemoryCache 是否使用最高加载优先级（默认false）
 * @param overrideSignature 是否追加OSS缩放后缀并设置过渡效果（默认true）
 * @param isLarge 是否大图（影响OSS后缀）
 */
fun ImageView.loadImage(
    context: Context,
    url: String?,
    @DrawableRes placeholder: Int = R.drawable.ic_bookstore_book_placeholder,
    skipMemoryCache: Boolean = false,
    overrideSignature: Boolean = true,
    isLarge: Boolean = false
) {
    // A null manager means Glide could not be reached at all, so the placeholder is shown directly
    // and no request is made.
    val requestManager = getRequestManager(context) ?: run {
        Logger.w("GlideExt", "无法创建Glide RequestManager，设置占位符图片")
        setImageResource(placeholder)
        return
    }

    // The try covers only building and starting the request; failures during the asynchronous load
    // are handled by Glide showing the error drawable, which here is the same placeholder.
    try {
        if (overrideSignature) {
            // For example, "a.jpg" with isLarge false becomes
            // "a.jpg?x-oss-process=image/resize,h_400", and that full string is also the cache
            // key.
            val finalUrl = url + (if (isLarge) OSS_SUFFIX_600 else OSS_SUFFIX_400)
            requestManager
                .load(finalUrl)
                .placeholder(placeholder)
                .error(placeholder)
                .priority(if (skipMemoryCache) Priority.IMMEDIATE else Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
        } else {
            // The url is passed unchanged here: no resize suffix is added and
            // the cross-fade transition is not applied.
            requestManager
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .priority(if (skipMemoryCache) Priority.IMMEDIATE else Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this)
        }
    } catch (e: Exception) {
        // 捕获Glide加载异常，避免崩溃
        Logger.e("GlideExt", "Glide加载图片失败: $url", e)
        // 使用占位符
        setImageResource(placeholder)
    }
}

/**
 * 加载图片并应用位图变换
 * @param context Context（会自动检查有效性）
 * @param url 图片URL
 * @param placeholder 占位符资源ID
 */
fun ImageView.loadCircleImage(
    context: Context,
    url: String?,
    @DrawableRes placeholder: Int
) {
    // Same fallback as loadImage: without a manager the placeholder is shown and nothing is
    // loaded.
    val requestManager = getRequestManager(context) ?: run {
        Logger.w("GlideExt", "无法创建Glide RequestManager，设置占位符图片")
        setImageResource(placeholder)
        return
    }

    try {
        // Unlike loadImage, the URL is used as given, with no resize suffix and no priority set.
        requestManager
            .load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(this)
    } catch (e: Exception) {
        Logger.e("GlideExt", "Glide加载圆角图片失败: $url", e)
        setImageResource(placeholder)
    }
}

/**
 * 检查Context是否有效
 * @return true表示Context有效，可以进行图片加载；false表示Context已失效
 */
fun isContextValid(context: Context): Boolean {
    // An Activity, and so also a FragmentActivity, counts as valid only while it is neither
    // finishing nor destroyed, and any other Context counts as valid. A check that throws is
    // reported as invalid, which makes getRequestManager switch to the application context.
    return try {
        when (context) {
            is Activity -> !context.isDestroyed && !context.isFinishing

            is FragmentActivity -> !context.isDestroyed && !context.isFinishing

            else -> true // 其他类型的Context（如Service），假设有效
        }
    } catch (e: Exception) {
        Logger.w("GlideExt", "检查Context状态时发生异常", e)
        false // 异常情况下认为Context无效
    }
}

/**
 * 预加载图片
 * @param context Context
 */
fun String.preload(context: Context) {
    // Preloading is best effort: with no manager it returns quietly, and nothing is shown or
    // reported.
    val requestManager = getRequestManager(context) ?: run {
        Logger.w("GlideExt", "无法创建Glide RequestManager，跳过图片预加载")
        return
    }

    try {
        requestManager
            .load(this + OSS_SUFFIX_400)
            .placeholder(R.drawable.ic_bookstore_book_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : ImageTarget<Drawable>() {
                // The drawable is discarded, because the target exists only so that Glide fetches
                // the resized URL and stores it in its caches.
                override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                    // 预加载完成，图片已缓存
                }

                override fun onLoadCleared(errorDrawable: Drawable?) {
                    // 无需处理
                }
            })
    } catch (e: Exception) {
        Logger.e("GlideExt", "Glide预加载图片失败: $this", e)
    }
}

/**
 * 获取安全的Glide RequestManager
 * 自动检查Context有效性，如果Context无效则使用ApplicationContext
 * @param context 原始Context
 * @return 安全的RequestManager，如果创建失败则返回null
 */
fun getRequestManager(context: Context): RequestManager? {
    return try {
        // Glide.with rejects a destroyed Activity, so invalid contexts are swapped for the
        // application context, whose requests follow the app lifecycle instead of the screen's.
        val safeContext = if (isContextValid(context)) {
            context
        } else {
            Logger.w("GlideExt", "Context无效，使用ApplicationContext替代")
            context.applicationContext
        }
        Glide.with(safeContext)
    } catch (e: Exception) {
        Logger.e("GlideExt", "创建Glide RequestManager失败", e)
        // 作为最后备选，尝试使用ApplicationContext
        try {
            Glide.with(context.applicationContext)
        } catch (e2: Exception) {
            Logger.e("GlideExt", "使用ApplicationContext创建Glide RequestManager也失败", e2)
            null
        }
    }
}
