/*
 * Hosts a full-screen WebView page that is opened with a URL, a title and optional ad-tracking
 * extras, and loads that URL. The start launcher packs the extras, initView reads them back, lays
 * out the header and calls configureWebView, and loadData then starts the load and records its
 * start time. configureWebView installs the settings, the navigation and error clients and a
 * JavaScript bridge that routes page requests to native screens. When the renderer process dies,
 * the client swaps in a fresh WebView and reconfigures it. onDestroy reports the viewing time for
 * ad pages and tears the WebView down.
 */
package com.brirevik.android.app.ui.page.web

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.viewbinding.ViewBinding

import dagger.hilt.android.AndroidEntryPoint

import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.WebViewCrashGuard
import com.brirevik.android.app.common.util.WebViewErrorReporter
import com.brirevik.android.app.common.util.WebViewHelper
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.databinding.ActivityH5Binding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.taskcenter.RouteUtils
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import config.AppConfig

import stats.DomainStatsHolder

import logging.Logger

import java.net.URI

@AndroidEntryPoint
class H5Activity : Hilt_H5Activity<ActivityH5Binding, H5ViewModel>() {
    /**
     * The extra keys written here ("mUrl", "mTitle", "isFromH5Ad", "adSource") must match the keys
     * that initView reads.
     */
    companion object Launcher {
        private const val TAG: String = "BrowserActivity"

        /**
         * JvmOverloads gives Java callers overloads that drop trailing arguments; each dropped
         * argument falls back to its Kotlin default, either an empty string or false.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            url: String? = "",
            title: String? = "",
            isFromH5Ad: Boolean = false,
            adSource: String? = ""
        ) {
            Intent(context, H5Activity::class.java).apply {
                putExtra("mUrl", url)
                putExtra("mTitle", title)
                putExtra("isFromH5Ad", isFromH5Ad)
                putExtra("adSource", adSource)
            }.also(context::startActivity)
        }
    }

    /**
     * A function object passed to the lazy binding delegate; it inflates the binding with the
     * activity's own layoutInflater when the binding is first read.
     */
    private class ViewBindingFactory(
        private val activity: BaseActivity<*, *>
    ) : () -> ActivityH5Binding {
        override fun invoke(): ActivityH5Binding = ActivityH5Binding.inflate(activity.layoutInflater)
    }

    /**
     * Set from the "isFromH5Ad" extra in initView; it chooses the ad header layout and enables the
     * duration report in onDestroy.
     */
    var isFromAd: Boolean = false
    var adSource: String? = null

    private val gson: Gson = Gson()
    /**
     * Inflated on first access under a lock, so every read of binding returns the same instance.
     */
    override val binding: ActivityH5Binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ViewBindingFactory(this))
    /**
     * Scoped to this activity's ViewModelStore and built by its default factory and creation
     * extras.
     */
    override val viewModel: H5ViewModel by ViewModelLazy(
        H5ViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    /**
     * The launch URL, never the page currently shown; the renderer-crash recovery reloads this
     * value.
     */
    var url = ""
    var title = ""
    /**
     * Starts as the WebView from the layout, is replaced by a newly built view after a renderer
     * crash, and is cleared to null in onDestroy.
     */
    private var webView: WebView? = null

    /**
     * Reads the current webView field, so it must run after initView assigns it or after recovery
     * installs a new one; calling it again on the same view replaces its clients and bridge
     * object.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        val currentWebView = webView
        if (currentWebView != null) {
            WebViewCrashGuard.applySoftwareLayerIfNeeded(currentWebView)
            val cookieManager = CookieManager.getInstance()
            // With the third-party flag set, pages can set and send cookies for embedded content
            // from other domains.
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            val webSettings = currentWebView.settings
            //开启JavaScript支持
            webSettings.setJavaScriptEnabled(true);
            //支持viewport
            webSettings.setUseWideViewPort(true);
            //缩放至屏幕的大小
            webSettings.setLoadWithOverviewMode(true);
            //支持缩放
            webSettings.setSupportZoom(true);
            // 设置内置的缩放控件。若为false，则该WebView不可缩放
            webSettings.setBuiltInZoomControls(true);
            // 隐藏原生的缩放控件
            webSettings.setDisplayZoomControls(false);
            // 允许访问文件
            webSettings.setAllowFileAccess(true);
            // 支持通过JS打开新窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // 支持自动加载图片
            webSettings.setLoadsImagesAutomatically(true);
            //默认编码
            webSettings.setDefaultTextEncodingName("utf-8");
            // 允许加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // 设置 缓存模式
            // 缓存模式如下：
            // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
            // 开启 DOM storage API 功能-开启本地DOM存储
            webSettings.domStorageEnabled = true
            webSettings.setAllowContentAccess(true)
            webSettings.setSupportMultipleWindows(true)
            webSettings.mediaPlaybackRequiresUserGesture = false

            // 注册 WebView 用于广告互动测量
            webView?.let { MobileAds.registerWebView(it) }

            currentWebView.webViewClient = object : WebViewClient() {
                // Every path, including the catch, returns true, which tells the WebView the app
                // handled the renderer loss, so the app process is not killed. The guard decides
                // whether to give up, to retry after 2000 ms, or to recover at once.
                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
                    try {
                        if (!WebViewCrashGuard.onRenderProcessGone(detail)) {
                            Logger.warn(TAG, "崩溃次数过多，放弃恢复")
                            return true
                        }
                        if (!WebViewCrashGuard.isCooldownElapsed()) {
                            Logger.warn(TAG, "距离上次崩溃时间过短，延迟恢复")
                            view?.postDelayed({ recoverWebView(detail) }, 2000)
                            return true
                        }
                        recoverWebView(detail)
                    } catch (e: Exception) {
                        Logger.error(TAG, "onRenderProcessGone handle failed", e)
                    }
                    return true
                }

                // 用新的WebView替换崩溃的WebView，并重新加载当前地址
                private fun recoverWebView(detail: RenderProcessGoneDetail?) {
                    try {
                        val host = webView?.parent as? ViewGroup
                        val index = host?.indexOfChild(webView) ?: -1
                        val params = webView?.layoutParams
                        val currentUrl = url

                        // Removal and destruction are each wrapped on their own, so a failure in
                        // one does not stop the new view from being built.
                        try {
                            host?.removeView(webView)
                        } catch (_: Exception) {
                        }
                        try {
                            WebViewHelper.destroyWebView(webView)
                        } catch (_: Exception) {
                        }

                        webView = WebView(this@H5Activity).also {
                            WebViewCrashGuard.applySoftwareLayerIfNeeded(it)
                        }
                        if (params != null) {
                            webView?.layoutParams = params
                        }
                        if (index >= 0) {
                            host?.addView(webView, index)
                        } else {
                            host?.addView(webView)
                        }

                        // Reapplies the settings, clients and the jsBridge_openPage bridge to the
                        // new view, which starts with none of them.
                        configureWebView()
                        if (currentUrl.isNotEmpty()) {
                            webView?.let { view ->
                                JSHookAop.loadUrl(view, currentUrl)
                                view.loadUrl(currentUrl)
                            }
                            // The crash count is reset only when there was a URL to reload; with
                            // an empty URL the blank view is installed but the count stays.
                            WebViewCrashGuard.resetCrashCount()
                        }
                    } catch (e: Exception) {
                        Logger.error(TAG, "恢复WebView失败", e)
                    }
                }

                @SuppressLint("WebViewClientOnReceivedSslError")
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    WebViewErrorReporter.handleSslError(view, error, "H5Activity-onReceivedSslError")
                    // The base WebViewClient cancels the request, so after the error is reported
                    // the page with the certificate error does not load.
                    super.onReceivedSslError(view, handler, error)
                }
                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    val url = request?.url
                    val statusCode = errorResponse?.statusCode
                    Logger.debug(TAG, "onReceivedHttpError, url: $url, code: $statusCode")
                    WebViewErrorReporter.handleHttpError(request, errorResponse, "H5Activity-onReceivedHttpError")
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    WebViewErrorReporter.handleReceivedError(view, request, error, "H5Activity-onReceivedError")
                }

                // Any exception from the default lookup is reported and turned into null, and the
                // WebView then loads the resource from the network.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return try {
                        super.shouldInterceptRequest(view, request)
                    } catch (e: Exception) {
                        WebViewErrorReporter.handleInterceptRequestError(request, e, "H5Activity-shouldInterceptRequest")
                        null
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                }


                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    Logger.debug(TAG, "shouldOverrideUrlLoading:${request?.url}")
                    // A request URL with neither host nor scheme cannot be classified, so it is
                    // left to the WebView.
                    if ((request?.url?.host == null) && (request?.url?.scheme == null)) {
                        Logger.debug(TAG, "shouldOverrideUrlLoading: no host and no scheme")
                        return false
                    }
                    // Host of the page now shown; a null or unparsable URL yields null, and then
                    // no http request counts as same-domain.
                    val topUrlHost = kotlin.runCatching {
                        URI(view?.url ?: "").toURL().host
                    }.getOrNull()
                    val scheme = request!!.url.scheme // 获取scheme

                    // 判断是否是http/https协议
                    if ("http".equals(scheme, ignoreCase = true) || "https".equals(
                            scheme,
                            ignoreCase = true
                        )
                    ) {
                        // 如果是http/https，则检查是否在Custom Tabs中打开
                        if (topUrlHost.equals(request.url.host)) {
                            Logger.debug(TAG, "shouldOverrideUrlLoading: same domain")
                            return false;
                        } else {
                            val customTabsIntent = CustomTabsIntent.Builder().build()
                            customTabsIntent.launchUrl(this@H5Activity, request.url)
                            Logger.debug(TAG, "shouldOverrideUrlLoading: open in custom tabs")
                            return true // 拦截URL，使用Custom Tabs打开
                        }

                    } else {
                        Logger.debug(TAG, "shouldOverrideUrlLoading: custom scheme")
                        // 对于其他协议，尝试使用默认的Intent处理
                        val intent = Intent(Intent.ACTION_VIEW, request.url)
                        // When no installed app handles the scheme, the failure is only logged,
                        // and the true below still stops the WebView from trying the URL itself.
                        try {
                            this@H5Activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            Log.d(TAG, "Failed to load URL with scheme: " + request.url.scheme)
                        }
                        return true // 拦截URL处理
                    }
                }
            }

            currentWebView.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // loadData hides the content before loading, and it is shown again only when a
                    // load reaches 100 percent.
                    if (newProgress == 100) {
                        this@H5Activity.onShow()
                    }
                    super.onProgressChanged(view, newProgress)


                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    WebViewErrorReporter.handleConsoleError(consoleMessage, "H5Activity-onConsoleMessage")
                    return super.onConsoleMessage(consoleMessage)
                }

                // Requests the guard refuses are dropped here; all others go to the default
                // handler, which denies them.
                override fun onPermissionRequest(request: PermissionRequest?) {
                    if (WebViewCrashGuard.denyCaptureRequest(request)) {
                        return
                    }
                    super.onPermissionRequest(request)
                }
            }
        }
        // Added with a safe call outside the null check, so the bridge is attached only when a
        // WebView is present. Pages reach it as window.jsBridge_openPage.postMessage(json).
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun postMessage(json: String) {
                try {
                    Logger.info(TAG, "open page $json")
                    val obj = gson.fromJson(json, OpenPageBean::class.java)
                    val goToPage = obj.data.type
                    val param = obj.data.params
                    RouteUtils.route(this@H5Activity, goToPage, param)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }, "jsBridge_openPage")
    }


    override fun initView() {
        // Posts the value 999 on the "destroy_pre_webview" channel before this page sets itself
        // up.
        LiveEventBus.get("destroy_pre_webview", Int::class.java).post(999)
        // Missing extras become an empty URL and title and false for the ad flag, while adSource
        // may stay null.
        url = intent?.getStringExtra("mUrl") ?: ""
        title = intent?.getStringExtra("mTitle") ?: ""
        isFromAd = intent?.getBooleanExtra("isFromH5Ad", false)?:false
        adSource = intent?.getStringExtra("adSource")
        binding.bar.showTitle(title)
        webView = binding.webView
        binding.imgBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The WebView's top constraint is cleared and then pinned below the ad header or the title
        // bar, whichever this launch makes visible, so the other header takes no part in the
        // layout.
        val layoutParams = webView?.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
        }
        if (isFromAd) {
            binding.clH5AdTop.visibility = View.VISIBLE
            layoutParams?.let {
                layoutParams.topToBottom = com.brirevik.android.app.R.id.cl_h5_ad_top
            }
        } else {
            binding.bar.visibility = View.VISIBLE
            layoutParams?.let {
                layoutParams.topToBottom = com.brirevik.android.app.R.id.bar
            }
        }
        webView?.layoutParams = layoutParams
        // Runs last so the settings and clients go onto the view from the layout that was assigned
        // above.
        configureWebView()
    }

    /**
     * Set when loadData starts the load; onDestroy subtracts it from the current time to get
     * seconds on the page.
     */
    private var startTime2: Long = 0

    override fun loadData() {

        onHide()
        // Every launch URL is passed to the domain tracker before loading, including an empty one.
        DomainStatsHolder.UrlTrackerInstance.track(url)
        webView?.let {
            JSHookAop.loadUrl(it, url)
            it.loadUrl(url)
        }
        startTime2 = System.currentTimeMillis()
    }

    /**
     * The back action walks the WebView history first and closes the activity only when no earlier
     * page is left.
     */
    override fun onBackPressed() {
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Posts whole seconds on a channel named by adSource, for example 65400 ms since loadData
        // becomes 65.
        if (isFromAd && !adSource.isNullOrEmpty()) {
            LiveEventBus.get(adSource.toString(), Int::class.java).post(((System.currentTimeMillis()-startTime2)/1000).toInt())
        }

        // Loading an empty document first stops the current page's scripts and media before the
        // view is destroyed.
        webView?.let {
            JSHookAop.loadDataWithBaseURL(it, null, "", "text/html", "utf-8", null)
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        }


        // The view is cleared, detached from its parent and only then destroyed, and the field is
        // nulled so no later callback uses the destroyed instance.
        webView?.clearHistory()
        (webView?.parent as? ViewGroup)?.removeView(webView)
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
