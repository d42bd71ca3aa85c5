package com.brirevik.android.app.ui.page.widget

import android.content.Context
import androidx.fragment.app.Fragment
import com.brirevik.android.app.common.util.ThreadUtils

/**
 * WebView 预加载扩展函数
 *
 * 在页面中使用预加载功能
 */

/**
 * 预加载阅读页
 */
fun Context.preloadReadingPage(url: String, isImmediate: Boolean = false) {
    if (url.isNotEmpty()) {
        WebViewPreloader.get().addPreloadUrl(url, isImmediate)
    }
}

/**
 * 延迟预加载阅读页
 *
 * @param url 要预加载的 URL
 * @param delayMs 延迟时间（毫秒）
 * @param immediate 是否立即预加载
 * @param onPreloadComplete 延迟结束后（或 URL 为空时）的回调
 */
fun Context.preloadReadingPageWithDelay(
    url: String,
    delayMs: Long = 500,
    immediate: Boolean = true,
    onPreloadComplete: (() -> Unit)? = null
) {
    if (url.isEmpty()) {
        onPreloadComplete?.invoke()
        return
    }

    WebViewPreloader.get().addPreloadUrl(url, immediate)

    // The callback runs after delayMs whether or not the page has finished preloading; it marks
    // only the end of the delay.
    ThreadUtils.postToMainThreadDelayed({
        onPreloadComplete?.invoke()
    }, delayMs)
}

/**
 * 在 Fragment 中预加载阅读页
 */
fun Fragment.preloadReadingPageForFragment(urls: List<String>) {
    // Only a visible fragment queues URLs; a fragment without a context queues nothing.
    if (isVisible) {
        context?.preloadReadingPages(urls)
    }
}

/**
 * 批量预加载阅读页（忽略空 URL）
 */
fun Context.preloadReadingPages(urls: List<String>) {
    // Empty strings are dropped, and if none remain the preloader is never called.
    val validUrls = urls.filter { it.isNotEmpty() }
    if (validUrls.isNotEmpty()) {
        WebViewPreloader.get().addPreloadUrls(validUrls)
    }
}

/**
 * 检查某个 URL 是否已预加载
 */
fun String.isPreloaded(): Boolean {
    return WebViewPreloader.get().isPreloaded(this)
}
