/*
 * Keeps one hidden WebView warm so a page can take it over with content already loading, and
 * resolves the payment host through system DNS ahead of use. URLs are fed into an ordered queue
 * that one main-thread coroutine drains one at a time. Each load waits for page finish, a
 * main-frame error, a render crash or a timeout, and its outcome is recorded. The `lock` object
 * guards the WebView and its flags, while the queue and the preloaded-URL set each lock on
 * themselves. init, preload, getPreWebView and destroy return early unless called on the main
 * thread.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.viewModelScope

import app.cache.PrefsManager
import app.di.component.BookPageComponent
import logging.Logger
import app.state.EntryPointHelper
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.WebViewCrashGuard
import com.brirevik.android.app.common.util.WebViewHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.coroutines.resume

import okhttp3.Dns

import splitties.init.appCtx

/**
 * A single instance holds the WebView, the queue, the preloaded-URL set and the stats, so every
 * caller shares the same preloading state.
 */
@Singleton
class WebViewPreloader @Inject constructor() {

    companion object {
        const val TAG = "WebViewPreloader"
        const val INTERVAL_MS = 3600000L  // 1小时
        const val TIMEOUT_MS = 30000L  // 30秒超时
        const val MAX_CACHE_SIZE = 20  // 缓存URL总大小限制

        /**
         * Looks up the injected instance through the book-page entry point on the application
         * context, so code without injection still gets the shared object.
         */
        fun get() = EntryPointHelper.entryPointFromContext(
            appCtx, BookPageComponent::class.java
        ).webViewPreloader
    }

    /**
     * Null before the first init, after destroy, or when creating the WebView throws. Reads and
     * writes of this field are wrapped in `lock`.
     */
    @Volatile
    private var webView: WebView? = null
    private var prefetchJob: Job? = null
    @Volatile
    private var intervalRunning = false
    /**
     * True while the current WebView is still owned by the preloader. getPreWebView sets it to
     * false once the view is handed out. The next init then leaves the handed-out view alone
     * instead of destroying it, and the queue creates a fresh view rather than loading into it.
     */
    @Volatile
    private var needsRecreate = true
    /**
     * Set under `lock` before the drain coroutine starts and cleared when it ends, so at most one
     * drain loop runs at a time.
     */
    @Volatile
    private var queueRunning = false
    /**
     * True only while destroy is tearing the view down. init, preload, getPreWebView and the queue
     * loop all back off while it is set.
     */
    @Volatile
    private var destroying = false

    /**
     * Being a Kotlin mutable set, it keeps insertion order, so firstOrNull is the oldest entry and
     * a URL added twice keeps its first position.
     */
    private val urlQueue = mutableSetOf<String>()  // 待预加载URL队列
    // 已预加载URL集合（避免重复预加载相同URL）
    private val preloadedUrls = mutableSetOf<String>()

    // 预加载统计信息
    data class PreloadStats(
        var totalPreloaded: Int = 0,
        var successCount: Int = 0,
        var failedCount: Int = 0,
        var totalTime: Long = 0
    ) {
        // Only successful loads count toward the average. For example, 3 successes taking 4500 ms
        // in total give an average of 1500 ms. The rate uses integer division, so 7 of 9 gives
        // 700/9 = 77%.
        fun logSummary() {
            if (totalPreloaded > 0) {
                Logger.d(TAG, """
                    Preload Stats:
                    - Total: $totalPreloaded
                    - Success: $successCount
                    - Failed: $failedCount
                    - Avg Time: ${if (successCount > 0) totalTime / successCount else 0}ms
                    - Success Rate: ${successCount * 100 / totalPreloaded}%
                """.trimIndent())
            }
        }
    }

    /**
     * Its counters are written only from the main-thread drain coroutine through
     * recordPreloadResult, and they are never reset.
     */
    private val stats = PreloadStats()
    private val lock = Any()
    /**
     * Starts from the stored "pay_host" preference, or empty if there is none. prepareDns and
     * startIntervalTask do nothing while it is empty.
     */
    private var host: String = PrefsManager.getString("pay_host") ?: ""

    /**
     * 更新支付域名
     */
    fun updatePayHost(newHost: String) {
        // An empty host or the host already in use is ignored. A real change triggers one
        // immediate DNS lookup.
        if (!TextUtils.isEmpty(newHost) && newHost != host) {
            host = newHost
            prepareDns()
        }
    }

    /**
     * 预加载单个URL
     */
    fun preload(url: String?) {
        // The WebView may only be touched on the main thread, so calls from any other thread are
        // logged and dropped.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.e(TAG, "preload() must be called on main thread")
            return
        }
        if (url.isNullOrEmpty()) return

        synchronized(lock) {
            val view = webView
            if (destroying || view == null || !isWebViewValid(view)) {
                Logger.w(TAG, "Cannot preload: WebView is invalid or destroying")
                return
            }

            // Loads only into a view that is still hidden. Once a page has taken the view and made
            // it visible, this call does nothing.
            if (view.visibility == View.INVISIBLE) {
                try {
                    JSHookAop.loadUrl(view, url)
                    view.loadUrl(url)
                    Logger.d(TAG, "Preload single url: $url")
                } catch (e: Exception) {
                    Logger.e(TAG, "Failed to preload url: $url", e)
                }
            }
        }
    }

    /**
     * 准备DNS预解析
     */
    fun prepareDns() {
        // The lookup blocks on the network, so it runs on the Default dispatcher instead of the
        // caller's thread.
        if (!TextUtils.isEmpty(host)) {
            // 立即执行一次
            MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Default) {
                lookupPayUrl()
            }
        }
    }

    /**
     * 处理预加载队列
     */
    private fun processPreloadQueue() {
        // The check and the set of queueRunning happen inside one critical section, so two
        // concurrent adds cannot both start a drain loop.
        synchronized(lock) {
            if (queueRunning || urlQueue.isEmpty() || destroying) return
            queueRunning = true
        }

        // Runs on Main because init and every WebView call here require the main thread.
        MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Main) {

            while (urlQueue.isNotEmpty() && !destroying) {
                // Pops the oldest URL under the queue's own lock. If another thread cleared the
                // queue after the loop check, the result is null and the loop ends.
                val urlToLoad = synchronized(urlQueue) {
                    urlQueue.firstOrNull()?.also { urlQueue.remove(it) }
                } ?: break

                val startTime = System.currentTimeMillis()
                var success = false

                try {
                    Logger.d(TAG, "Start preloading: $urlToLoad")

                    // 确保WebView存在
                    var skipPreload = false
                    synchronized(lock) {
                        val view = webView
                        // Creates a new view when there is none, the current one fails the
                        // validity check, or it has already been handed out by getPreWebView
                        // (needsRecreate false). That way a page's WebView never receives preload
                        // traffic.
                        if (destroying || view == null || !isWebViewValid(view) || !needsRecreate) {
                            if (!destroying) {
                                init(MyApp.instance)
                            } else {
                                Logger.w(TAG, "Skipping preload: WebView is destroying")
                                skipPreload = true
                            }
                        }
                    }

                    // Either a destroy began or a skip was flagged. The whole loop stops here, and
                    // any URLs still queued stay in the queue.
                    if (destroying || skipPreload) break

                    // 验证WebView状态
                    val view = synchronized(lock) { webView }
                    if (view == null || !isWebViewValid(view)) {
                        Logger.w(TAG, "WebView is invalid, skip preload: $urlToLoad")
                        break
                    }

                    // 开始预加载（带超时）
                    success = withTimeoutOrNull(TIMEOUT_MS) {
                        // The WebViewClient is replaced for every URL, and the isCompleted flag
                        // makes sure only the first of finish, error, crash or load failure
                        // resumes the continuation. If none comes within TIMEOUT_MS,
                        // withTimeoutOrNull returns null, which counts as failure.
                        suspendCancellableCoroutine<Boolean> { cont ->
                            var isCompleted = false

                            val view = synchronized(lock) { webView }
                            if (view != null && isWebViewValid(view) && !destroying) {
                                view.webViewClient = object : WebViewClient() {

                                    override fun onPageFinished(view: WebView?, url: String?) {
                                        super.onPageFinished(view, url)
                                        if (!isCompleted && cont.isActive && !destroying) {
                                            isCompleted = true
                                            Logger.d(TAG, "Preload finished: $url")
                                            cont.resume(true)
                                        }
                                    }

                                    override fun onReceivedError(
                                        view: WebView?,
                                        request: WebResourceRequest?,
                                        error: WebResourceError?
                                    ) {
                                        super.onReceivedError(view, request, error)
                                        // Errors from subresources such as images or scripts are
                                        // ignored. Only a failure of the main document ends the
                                        // wait early.
                                        if (request?.isForMainFrame == true && !isCompleted && cont.isActive && !destroying) {
                                            isCompleted = true
                                            Logger.e(TAG, "Preload error: $urlToLoad, error: ${error?.description}")
                                            cont.resume(false)
                                        }
                                    }

                                    override fun onRenderProcessGone(
                                        view: WebView?,
                                        detail: RenderProcessGoneDetail
                                    ): Boolean {
                                        try {
                                            // 使用统一的崩溃处理
                                            WebViewCrashGuard.onRenderProcessGone(detail)

                                            // Resumes with failure before scheduling recreation,
                                            // so the queue moves on instead of waiting out the
                                            // full timeout.
                                            if (!isCompleted && cont.isActive) {
                                                isCompleted = true
                                                cont.resume(false)
                                            }

                                            // 延迟后重新初始化
                                            MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Main) {
                                                // Recreation is delayed by one second and skipped if
                                                // a destroy is in progress by then.
                                                delay(1000)

                                                if (!destroying) {
                                                    init(MyApp.instance)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            Logger.e(TAG, "Error handling render process crash in preload", e)
                                        }

                                        // 返回true表示已处理，防止应用崩溃
                                        return true
                                    }
                                }

                                // A synchronous throw from loadUrl resumes with failure straight
                                // away, because no client callback would follow it.
                                try {
                                    JSHookAop.loadUrl(view, urlToLoad)
                                    view.loadUrl(urlToLoad)
                                } catch (e: Exception) {
                                    Logger.e(TAG, "Failed to load URL in preload: $urlToLoad", e)
                                    if (!isCompleted && cont.isActive) {
                                        isCompleted = true
                                        cont.resume(false)
                                    }
                                }
                            } else {
                                // The view became unusable between the earlier check and now, so
                                // this attempt fails without loading anything.
                                cont.resume(false)
                            }
                        }
                    } ?: false

                    if (!success) {
                        Logger.w(TAG, "Preload timeout or failed: $urlToLoad")
                    }

                    // 预加载间隔
                    if (!destroying) {
                        // The 500 ms pause happens after both successes and failures, to space out
                        // consecutive loads.
                        delay(500)
                    }

                } catch (e: Exception) {
                    Logger.e(TAG, "Preload exception: $urlToLoad", e)
                    success = false
                }

                // Results arriving during a destroy are dropped, so neither the stats nor the
                // preloaded set is touched.
                if (!destroying) {
                    recordPreloadResult(urlToLoad, success, System.currentTimeMillis() - startTime)
                }
            }

            // This is reached after the queue empties and after every break, so a later add can
            // start a new drain.
            queueRunning = false
            if (!destroying) {
                stats.logSummary()
                Logger.d(TAG, "Preload queue finished, cached URLs: ${preloadedUrls.size}")
            }
        }
    }

    /**
     * 启动定时任务
     */
    fun startIntervalTask() {
        if (!TextUtils.isEmpty(host)) {
            // Cancels any earlier loop first, so repeated calls leave only one hourly job running.
            prefetchJob?.cancel()
            prefetchJob = MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Default) {
                intervalRunning = true
                while (intervalRunning) {
                    Logger.d(TAG, "startIntervalTask")
                    // While the app is in the background, iterations still wake every hour but
                    // skip the lookup.
                    if (MyApp.isForeground) {
                        lookupPayUrl()
                    }
                    delay(INTERVAL_MS)
                }
            }
        }
    }

    fun stopIntervalTask() {
        Logger.d(TAG, "stopIntervalTask")
        // Clearing the flag ends the loop at its next check, and the cancel interrupts a pending
        // delay right away.
        intervalRunning = false
        prefetchJob?.cancel()
    }

    /**
     * 记录预加载结果
     */
    private fun recordPreloadResult(url: String, success: Boolean, duration: Long) {
        // Called only from the drain loop, so these counters are not synchronized.
        stats.totalPreloaded++
        if (success) {
            stats.successCount++
            stats.totalTime += duration
            synchronized(preloadedUrls) {
                preloadedUrls.add(url)
                // 限制缓存大小，避免内存浪费
                if (preloadedUrls.size > MAX_CACHE_SIZE) {
                    // Because the set keeps insertion order, take(5) returns the five URLs added
                    // earliest. Adding a 21st URL pushes the size past 20 and trims the set back
                    // to 16.
                    val toRemove = preloadedUrls.take(5) // 移除最旧的5个
                    preloadedUrls.removeAll(toRemove.toSet())
                    Logger.d(TAG, "Preload cache overflow, removed ${toRemove.size} oldest entries")
                }
            }
        } else {
            stats.failedCount++
        }

        Logger.d(TAG, "Preload ${if (success) "success" else "failed"}: $url, duration: ${duration}ms")
    }

    /**
     * 添加预加载URL到队列
     */
    fun addPreloadUrl(url: String, priority: Boolean = false, force: Boolean = false) {
        if (url.isEmpty()) return

        // With force set, a URL already marked preloaded is queued again.
        if (!force && isPreloaded(url)) {
            Logger.d(TAG, "URL already preloaded, skip: $url")
            return
        }

        synchronized(urlQueue) {
            // Rebuilds the set with the new URL first. If the URL was already queued, it is in
            // effect moved to the front, because addAll skips the duplicate.
            if (priority) {
                // 优先级URL插入队列头部
                val temp = urlQueue.toList()
                urlQueue.clear()
                urlQueue.add(url)
                urlQueue.addAll(temp)
            } else {
                urlQueue.add(url)
            }
        }
        Logger.d(TAG, "Add preload url: $url, priority: $priority, queue size: ${urlQueue.size}")
        processPreloadQueue()
    }

    /**
     * 批量添加预加载URL
     */
    fun addPreloadUrls(urls: List<String>, priority: Boolean = false) {
        var validUrls = urls.filter { it.isNotEmpty() }
        if (validUrls.isEmpty()) return

        // Here priority only means URLs already preloaded are kept. The batch is still appended at
        // the end of the queue, not placed at the front.
        if (!priority) {
            validUrls = validUrls.filter { !isPreloaded(it) }
        }
        if (validUrls.isEmpty()) {
            Logger.d(TAG, "All URLs already preloaded, skip")
            return
        }

        synchronized(urlQueue) {
            urlQueue.addAll(validUrls)
        }
        Logger.d(TAG, "Add preload urls: ${validUrls.size}/${urls.size}, queue size: ${urlQueue.size}")
        processPreloadQueue()
    }

    /**
     * 清除预加载队列
     */
    fun clearPreloadQueue() {
        // Only pending URLs are dropped. A load already in progress runs until it finishes, and
        // the drain loop then ends on the empty queue.
        synchronized(urlQueue) {
            urlQueue.clear()
        }
        Logger.d(TAG, "Preload queue cleared")
    }

    /**
     * 清除预加载缓存
     */
    fun clearPreloadedCache() {
        synchronized(preloadedUrls) {
            preloadedUrls.clear()
        }
        Logger.d(TAG, "Preloaded cache cleared")
    }

    /**
     * 销毁WebView
     */
    fun destroy() {
        // Only the first concurrent call proceeds. A call made while a destroy is running returns
        // at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.e(TAG, "destroy() must be called on main thread")
            return
        }

        synchronized(lock) {
            if (destroying) {
                Logger.w(TAG, "Already destroying WebView")
                return
            }
            destroying = true
        }

        try {
            val view = synchronized(lock) { webView }
            view?.let {
                WebViewHelper.destroyWebView(it)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error destroying WebView", e)
        } finally {
            // Runs even if teardown throws. It leaves no view, clears destroying and sets
            // needsRecreate to true, so the next getPreWebView or queue pass builds a fresh view.
            synchronized(lock) {
                webView = null
                destroying = false
                needsRecreate = true
            }
            Logger.i(TAG, "WebView destroyed")
        }
    }

    /**
     * 销毁并重新初始化
     */
    fun destroyAndReinit() {
        destroy()
        MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Main) {
            // Waits 500 ms before recreating, and skips recreation if another destroy is in
            // progress at that point.
            delay(500)  // 等待清理完成
            if (!destroying) {
                init(MyApp.instance)
            }
        }
    }

    /**
     * 获取预加载的WebView
     */
    fun getPreWebView(): WebView? {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.e(TAG, "getPreWebView() must be called on main thread")
            return null
        }

        synchronized(lock) {
            if (destroying) {
                Logger.w(TAG, "Cannot get WebView while destroying")
                return null
            }

            val view = webView
            // A fresh view is built if the current one was handed out earlier, is missing or fails
            // the check. Setting needsRecreate to false afterwards marks the returned view as the
            // caller's, so a later init will not destroy it.
            if (!needsRecreate || view == null || !isWebViewValid(view)) {
                init(MyApp.instance)
            }
            needsRecreate = false
            // Can still return null if creating the WebView failed inside init.
            return webView
        }
    }

    /**
     * 检查WebView是否有效
     */
    private fun isWebViewValid(view: WebView): Boolean {
        // A view counts as usable when its context and that context's application context are both
        // non-null. Any exception thrown while reading them counts as unusable.
        return try {
            // 尝试访问WebView的基本属性
            val context = view.context
            context != null && context.applicationContext != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取预加载统计
     */
    fun getStatsSummary(): String {
        val successCount = stats.successCount
        val totalPreloaded = stats.totalPreloaded
        val avgTime = if (successCount > 0) stats.totalTime / successCount else 0
        return "Preloaded: $successCount/$totalPreloaded, Avg: ${avgTime}ms"
    }

    fun lookupPayUrl() {
        runCatching {
            Logger.d(TAG, "lookup payUrl: $host")
            // The resolved addresses are discarded, and a failed lookup is only printed.
            Dns.SYSTEM.lookup(host)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * 初始化WebView
     */
    fun init(context: Context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.e(TAG, "init() must be called on main thread")
            return
        }

        // The whole init runs under `lock`, so a concurrent getPreWebView or preload call sees
        // either the old view or the finished new one.
        synchronized(lock) {
            if (destroying) {
                Logger.w(TAG, "Cannot init WebView while destroying")
                return
            }

            // 销毁旧的WebView
            webView?.takeIf { needsRecreate }?.let { old ->
                try {
                    // The old view is destroyed only while the preloader still owns it
                    // (needsRecreate true). A view handed to a page is left to that page.
                    WebViewHelper.destroyWebView(old)
                } catch (e: Exception) {
                    Logger.e(TAG, "Failed to destroy old WebView", e)
                }
            }

            try {
                // 创建新的WebView
                webView = WebView(context).apply {
                    // It starts hidden, and preload() loads into it only while it stays invisible.
                    this@apply.visibility = View.INVISIBLE

                    WebViewCrashGuard.applySoftwareLayerIfNeeded(this)

                    // 设置透明背景
                    setBackgroundColor(Color.TRANSPARENT)

                    // 添加WebViewClient处理渲染进程崩溃
                    webViewClient = object : WebViewClient() {
                        // A crash in the idle view is absorbed and the view is rebuilt one second
                        // later. The drain loop replaces this client with its own for each URL it
                        // loads.
                        override fun onRenderProcessGone(
                            view: WebView?,
                            detail: RenderProcessGoneDetail
                        ): Boolean {
                            try {
                                // 使用统一的崩溃处理
                                WebViewCrashGuard.onRenderProcessGone(detail)

                                // 异步安全地重新初始化
                                MyApp.instance.myAppViewModel.viewModelScope.launch(Dispatchers.Main) {
                                    delay(1000)

                                    if (!destroying) {
                                        init(MyApp.instance)
                                    }
                                }
                            } catch (e: Exception) {
                                Logger.e(TAG, "Error handling render process crash", e)
                            }

                            // 返回true表示我们处理了渲染进程崩溃
                            return true
                        }
                    }
                }
                // Marks the new view as owned by the preloader, so the next init may destroy it
                // and getPreWebView can hand it out without rebuilding.
                needsRecreate = true
                Logger.i(TAG, "WebView initialized successfully")
            } catch (e: Exception) {
                Logger.e(TAG, "Failed to initialize WebView", e)
                // After a failed creation no view is left. The callers see null and log or skip.
                webView = null
            }
        }
    }

    /**
     * 检查URL是否已预加载
     */
    fun isPreloaded(url: String): Boolean {
        // Checks the set on its own lock, because it is also read from threads other than the
        // drain coroutine.
        synchronized(preloadedUrls) {
            return url in preloadedUrls
        }
    }
}
