/*
 * Hosts a membership-center web page in a WebView built at runtime and bridges the page's
 * JavaScript to native features: routing, closing the screen, picking and compressing an image for
 * upload, recharge page data, and Google Play purchases. reload() creates the WebView, applies
 * settings, attaches the bridge and clients, then loads the center URL, waiting on the app config
 * flow while that URL is still empty. A WebViewDomainFailoverHandler picks the URL actually loaded
 * and gets the first chance at each load error, while the fragment toggles the loading view and
 * the error panel. A purchase first creates an order through the API, then runs GooglePayManager,
 * and each outcome is posted to the page as callback(undefined, json) and logged with a step code.
 * Shared mutable state is webView (replaced after a render crash), payManager (one live instance)
 * and callbackName (set by chooseImage, read by upload results).
 */
package com.brirevik.android.app.ui.page.taskcenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.MimeTypeUtils
import com.brirevik.android.app.common.util.PerformanceReporter
import com.brirevik.android.app.common.util.RequestFilterUtils
import com.brirevik.android.app.common.util.UriPathUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.common.util.WebViewCrashGuard
import com.brirevik.android.app.common.util.WebViewErrorReporter
import com.brirevik.android.app.common.util.WebViewHelper
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeLogBehavior
import com.brirevik.android.app.component.monitor.WebViewMonitorHelper
import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.H5FileUpload
import com.brirevik.android.app.data.model.H5PayResult
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.data.model.PayResult
import com.brirevik.android.app.data.model.UploadFileRequest
import com.brirevik.android.app.data.model.WebPayBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.databinding.FragmentTaskCenterBinding
import com.brirevik.android.app.ui.page.web.WebViewDomainFailoverHandler
import dagger.hilt.android.AndroidEntryPoint
import app.pay.GooglePayManager
import app.cache.PrefsManager
import app.constants2.MonitorUtils
import app.user.UserManager
import app.ui.js.BaseJsCallbackHandler
import app.ui.js.WebViewJsBridge
import stats.DomainStatsHolder
import config.AppConfig
import logging.Logger
import okhttp3.Headers.Companion.toHeaders
import top.zibin.luban.Luban
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@AndroidEntryPoint
class VipCenterFragment: Hilt_VipCenterFragment<FragmentTaskCenterBinding, TaskCenterViewModel>() {
    /**
     * Root view captured in initWebView; onDestroy removes all of its children before tearing down
     * the WebView.
     */
    private var rootContainer: ConstraintLayout? = null
    /**
     * Current WebView instance; recoverWebView swaps it for a new one, so code that must reach the
     * live page reads this field at call time.
     */
    private var webView: WebView? = null
    
    /**
     * Drives two decisions in onPageFinished: whether the network error panel replaces the page,
     * and whether the performance report counts as a success.
     */
    private var networkError: Boolean  = false

    /**
     * Recreated by every loadPrimaryUrl call; while it is null, every client callback falls back
     * to the default WebViewClient handling.
     */
    private var pageLoader: WebViewDomainFailoverHandler? = null
    /**
     * Created in loadData and fed every activity result in onActivityResult.
     */
    private var callbackManager: CallbackManager? = null
    private var pendingUrl: String? = null
    /**
     * At most one purchase manager is kept: handleRecharge destroys any existing one before
     * storing a new one, and both purchase outcomes destroy it and clear this field.
     */
    private var payManager: GooglePayManager?=null
    /**
     * Coroutine waiting for the config that holds the center URL; cancelled before a new wait
     * starts so only one waiter can trigger a reload.
     */
    private var configJob: Job? = null

    override val binding: FragmentTaskCenterBinding by viewBindingLazy(FragmentTaskCenterBinding::inflate)
    override val viewModel: TaskCenterViewModel by viewModels()

    private val gson = Gson()
    /**
     * Refreshed from the app view model on each loadPageUrl; onLoginStateChanged reloads only when
     * this is non-empty.
     */
    internal var currentUrl: String? = ""
    /**
     * Passed as the page name to the performance report and to the recharge source recorded on
     * resume.
     */
    private var pageTitle = "会员中心"

    /**
     * Returns early when the fragment is detached. The WebView is added to webviewLayout before
     * setup; settings and the JS bridge are applied before the clients and the first load, so the
     * first page already sees the bridge. Any exception from the four setup steps is only logged.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        if (this.context == null) return

        rootContainer = binding.rootView
        // The crash guard may switch the view to a software layer; it is applied before the view
        // is attached, and recoverWebView does the same for replacements.
        val wv = WebView(requireContext())
        WebViewCrashGuard.applySoftwareLayerIfNeeded(wv)
        webView = wv
        binding.webviewLayout.addView(webView)

        try {
            configureWebSettings()
            attachJsBridge()
            setupWebViewClients()
            loadPageUrl()
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "initWebView failed", e)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        // textZoom 100 keeps the page layout independent of the system font scale. Safe browsing
        // is turned on only where AppUtils2 reports support, and mixed content is allowed only
        // when AppUtils2.isBackgroundAllowed() is true.
        webView?.settings?.apply {
            javaScriptEnabled = true
            databaseEnabled = true
            domStorageEnabled = true
            textZoom = 100
            setGeolocationEnabled(true)
            this.cacheMode = WebSettings.LOAD_DEFAULT
            if (AppUtils2.isSafeBrowsingSupported()) safeBrowsingEnabled = true
            if (AppUtils2.isBackgroundAllowed()) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
    }

    /**
     * Three outcomes: when not ready, the "loading failed" panel is shown and nothing loads; when
     * the URL is empty, a coroutine waits for config and the config is requested; otherwise the
     * panel is hidden and the URL goes to loadPrimaryUrl. Example: the first call sees an empty
     * URL, the config later emits with the URL set, the coroutine resumes and calls this again,
     * and this time the URL is loaded.
     */
    private fun loadPageUrl() {
        currentUrl = MyApp.instance.myAppViewModel.getVipCenterUrl()
        if (!isReady()) {
            binding.rootGlobalError.visibility = View.VISIBLE
            binding.imgError.setImageResource(R.drawable.ic_new_empty_bg)
            binding.tvError.text = getString(R.string.loading_failed_please_retry)
            return
        }
        if (TextUtils.isEmpty(currentUrl)) {
            // Repeated calls (retry taps, login changes) would otherwise stack waiters that each
            // trigger a load.
            configJob?.cancel()
            configJob = lifecycleScope.launch {
                // The predicate ignores the emitted value and re-reads getVipCenterUrl(), so any
                // emission after which the URL is non-empty ends the wait.
                MyApp.instance.myAppViewModel.configFlow.first {
                    !TextUtils.isEmpty(MyApp.instance.myAppViewModel.getVipCenterUrl())
                }
                loadPageUrl()
            }
            // The waiter is launched before the config request is issued; being in lifecycleScope,
            // it is cancelled if the fragment is destroyed first.
            MyApp.instance.myAppViewModel.getConfig()
            return
        }
        binding.rootGlobalError.visibility = View.GONE
        currentUrl?.let { loadPrimaryUrl(it) }
    }

    /**
     * 使用 WebViewDomainFailoverHandler 初始化域名轮询，加载主链接 URL
     */
    internal fun loadPrimaryUrl(url: String) {
        try {
            pageLoader = WebViewDomainFailoverHandler(url, tag = LOG_TAG).apply {
                setCallback(object : WebViewDomainFailoverHandler.FailoverCallback {
                    override fun onUrlLoaded(url: String) {
                        Logger.i(LOG_TAG, "会员中心主链接加载成功: $url")
                    }
                    // The handler is showing its own error state, so the current load is stopped.
                    override fun onErrorShown(view: WebView?) {
                        view?.stopLoading()
                    }
                    override fun onLoadingStarted() {
                        finishLoading()
                    }
                    // The main chain finished: the page is shown and the error panel is hidden.
                    override fun onChainLoaded() {
                        binding.webviewLayout.visibility = View.VISIBLE
                        binding.rootGlobalError.visibility = View.GONE
                    }
                    override fun onErrorCleared() { networkError = true }
                    // Loads the replacement domain in whatever WebView is current, including one
                    // created by recoverWebView.
                    override fun onDomainSwitched(url: String) {
                        DomainStatsHolder.recordUrl(url)
                        webView?.loadUrl(url)
                    }
                    // Blanks the view with an empty document before the next domain is tried.
                    override fun onSwitchStart(view: WebView?) {
                        view?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    }
                    override fun onSwitchComplete() { hideLoadingIndicator() }
                    // The handler has given up retrying, so the page is hidden behind the network
                    // error panel.
                    override fun onRetryDone() {
                        binding.webviewLayout.visibility = View.GONE
                        binding.rootGlobalError.visibility = View.VISIBLE
                        binding.imgError.setImageResource(R.drawable.ic_network_error_bg)
                        binding.tvError.text = getString(R.string.network_error_hint)
                    }
                })
                initDomainRotator()
            }
            // Uses the handler's chosen URL when it has one, else the URL that was passed in.
            val finalUrl = pageLoader?.getLoadingUrl() ?: url
            binding.rootGlobalError.visibility = View.GONE
            hideLoadingIndicator()
            DomainStatsHolder.recordUrl(finalUrl)
            webView?.loadUrl(finalUrl)
            Logger.i(LOG_TAG, "会员中心加载主链接URL: $finalUrl")
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "域名轮询初始化失败，使用原始URL", e)
            hideLoadingIndicator()
            DomainStatsHolder.recordUrl(url)
            webView?.loadUrl(url)
        }
    }

    /**
     * Same effect as finishLoading, but any exception from the loading view is caught and printed.
     */
    private fun hideLoadingIndicator() {
        try {
            binding.loadingView.visibility = View.GONE
            binding.loadingView.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Installs both clients on the WebView current at call time and captures it as wv, so wv.url
     * in each callback refers to the instance that client belongs to. recoverWebView calls this
     * again for each replacement view.
     */
    private fun setupWebViewClients() {
        val wv = webView ?: return
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.i(LOG_TAG, "onPageStarted:$url")
            }

            // The failover handler sees each finish first, and networkError is then reset from its
            // state (false when there is no handler). The loading view is hidden only when the
            // handler neither handled the finish nor has a URL still pending. The error panel
            // appears only when an error is flagged and the finished URL is outside the main
            // chain.
            override fun onPageFinished(view: WebView, url: String) {
                Logger.i(LOG_TAG, "onPageFinished:$url")
                super.onPageFinished(view, url)

                // 域名轮询回调
                val handled = pageLoader?.onPageFinished(view, url) ?: false
                networkError = pageLoader?.isErrorLoaded() ?: false
                val isMainChain = pageLoader?.isMainChainUrl(url) == true

                if (!handled && pageLoader?.hasLoadingUrl() != true) {
                    finishLoading()
                }

                // 仅在域名轮询完成后上报性能数据
                if (pageLoader?.isPrimaryDone() != false) {
                    PerformanceReporter.reportLoadPerformance(
                        url,
                        MyApp.instance.myAppViewModel.getVipCenterUrl(),
                        pageTitle,
                        lastStartTime,
                        isActive(),
                        !networkError && isReady(),
                        false,
                        true
                    ) {
                        // The report's completion callback marks the page active, which the next
                        // report receives through isActive().
                        setActive(true)
                    }
                } else {
                    Logger.i(LOG_TAG, "域名轮询未完成，暂不上报性能数据")
                }

                if (networkError && !isMainChain) {
                    binding.webviewLayout.visibility = View.GONE
                    binding.rootGlobalError.visibility = View.VISIBLE
                    binding.imgError.setImageResource(R.drawable.ic_network_error_bg)
                    binding.tvError.text = getString(R.string.network_error_hint)
                }

            }

            // The failover handler gets the error first; when it declines, the error is reported,
            // then static resources and requests whose headers accept images are ignored. Only
            // failures outside the main chain set networkError, which the next onPageFinished
            // turns into the error panel.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                val handled = pageLoader?.onReceivedError(view, request, error, wv.url) ?: false
                if (!handled) {
                    super.onReceivedError(view, request, error)
                    try {
                        WebViewErrorReporter.handleReceivedError(view, request, error, "VipCenter-onReceivedError")
                        if (MimeTypeUtils.isStaticResource(view?.context, request?.url.toString())) return
                        // Request headers are converted to OkHttp Headers for
                        // RequestFilterUtils.acceptsImage.
                        val s = request?.requestHeaders?.toHeaders()
                        if (RequestFilterUtils.acceptsImage(s)) return
                        val requestUrl = request?.url?.toString()
                        if (pageLoader?.isMainChainUrl(requestUrl) != true) {
                            networkError = true
                            webView?.setBackgroundColor(Color.WHITE)
                            WebViewMonitorHelper.handleReceivedError(request, error, wv.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            // networkError is refreshed from the handler before the handled check, so even handled
            // HTTP errors update it. Unhandled ones are logged and reported, and go to the monitor
            // only when the URL is outside the main chain; this path does not set networkError
            // itself.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
                val handled = pageLoader?.onReceivedHttpError2(view, request, response, wv.url) ?: false
                networkError = pageLoader?.isErrorLoaded() ?: false
                if (handled) return

                super.onReceivedHttpError(view, request, response)
                val url = request?.url
                val code = response?.statusCode
                Logger.i(LOG_TAG, "onReceivedHttpError, url: $url, code: $code")
                WebViewErrorReporter.handleHttpError(request, response, "VipCenter-onReceivedHttpError")
                val requestUrl = request?.url?.toString()
                if (pageLoader?.isMainChainUrl(requestUrl) != true) {
                    WebViewMonitorHelper.handleHttpError(request, response, wv.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                }
            }

            // The loader gets the SSL error first, along with the host-verify setting. Otherwise
            // main-chain errors go to the error reporter, non-main-chain errors go to the monitor
            // only when host verification is off, and the default super call then cancels the
            // request.
            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val handledByLoader = pageLoader?.onReceivedSslError(
                    view, handler, error, wv.url, AppConfig.isHttpsHostVerifyEnabled()
                ) ?: false
                if (handledByLoader) return

                val isMainChain = pageLoader?.isMainChainUrl(error?.url) == true
                if (isMainChain) {
                    WebViewErrorReporter.handleSslError(view, error, "VipCenter-onReceivedSslError")
                }
                if (!AppConfig.isHttpsHostVerifyEnabled() && !isMainChain) {
                    WebViewMonitorHelper.handleSslError(error, wv.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                }
                super.onReceivedSslError(view, handler, error)
            }

            // Always returns true, which tells WebView the app handled the crash so the app
            // process keeps running. When the crash guard refuses further recovery, the dead view
            // is left in place; when the last crash was too recent, recovery is retried after 2000
            // ms.
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
                try {
                    if (!WebViewCrashGuard.onRenderProcessGone(detail)) {
                        Logger.w(LOG_TAG, "崩溃次数过多，放弃恢复")
                        return true
                    }
                    if (!WebViewCrashGuard.isCooldownElapsed()) {
                        Logger.w(LOG_TAG, "距离上次崩溃时间过短，延迟恢复")
                        view?.postDelayed({ recoverWebView(detail) }, 2000)
                        return true
                    }
                    recoverWebView(detail)
                } catch (e: Exception) {
                    Logger.e(LOG_TAG, "onRenderProcessGone handle failed", e)
                }
                return true
            }

            // Captures the crashed view's parent, child index, layout params and URL, removes and
            // destroys it, and inserts a new WebView at the same index with the same params.
            // Example: a crashed view at index 0 of webviewLayout is replaced at index 0. The
            // field is reassigned before attachJsBridge, so the new bridge's base handler is built
            // with the new view; the URL is reloaded, and the crash count reset, only when a URL
            // was known.
            private fun recoverWebView(detail: RenderProcessGoneDetail?) {
                try {
                    val oldWebView = webView
                    val parentView = oldWebView?.parent as? ViewGroup
                    val index = parentView?.indexOfChild(webView) ?: -1
                    val layoutParams = webView?.layoutParams
                    // Shadows the fragment's currentUrl; this is the URL the crashed view was
                    // showing.
                    val currentUrl = wv.url

                    if (parentView != null) {
                        try { 
                            parentView.removeView(webView) 
                        } catch (_: Exception) {}
                    }

                    try { 
                        WebViewHelper.destroyWebView(webView) 
                    } catch (_: Exception) {}

                    val newWebView = WebView(requireContext())
                    WebViewCrashGuard.applySoftwareLayerIfNeeded(newWebView)
                    webView = newWebView

                    if (layoutParams != null) webView?.layoutParams = layoutParams
                    parentView?.let {
                        if (index >= 0) it.addView(webView, index) else it.addView(webView)
                    }

                    configureWebSettings()
                    attachJsBridge()
                    setupWebViewClients()

                    if (currentUrl != null) {
                        DomainStatsHolder.recordUrl(currentUrl)
                        webView?.loadUrl(currentUrl)
                        WebViewCrashGuard.resetCrashCount()
                    }
                } catch (e: Exception) {
                    Logger.e(LOG_TAG, "恢复WebView失败", e)
                }
            }

            // Returns the default response (normal loading); if that throws, the error is reported
            // and null is returned so WebView loads the resource itself.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                try {
                    return super.shouldInterceptRequest(view, request)
                } catch (e: Exception) {
                    WebViewErrorReporter.handleInterceptRequestError(request, e, "VipCenter-shouldInterceptRequest")
                    return null
                }
            }
        }

        webView?.webChromeClient = object : WebChromeClient() {
            // The loading view is hidden once progress reaches 85 or more, without waiting for
            // onPageFinished.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if(newProgress>=85){
                    finishLoading()
                }

            }

            // Shows a non-cancelable native dialog and returns true to tell WebView the alert is
            // handled; the page's script stays blocked until OK confirms the result.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                val builder = AlertDialog.Builder(wv.context).apply {
                    setTitle("Alert")
                    setMessage(message)
                    setPositiveButton(android.R.string.ok) { _, _ ->
                        result!!.confirm()
                    }
                    setCancelable(false)
                }.create()
                builder.show()
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                WebViewErrorReporter.handleConsoleError(consoleMessage, "VipCenter-onConsoleMessage")
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            // 处理WebView的权限请求
            override fun onPermissionRequest(request: PermissionRequest?) {
                if (WebViewCrashGuard.denyCaptureRequest(request)) return
                super.onPermissionRequest(request)
            }
        }
    }

    /**
     * Builds a fresh WebView on every call. The login LiveData is set to false before observing,
     * so a stale true does not trigger an immediate reload; only a later true does.
     */
    override fun reload() {
        super.reload()
        initWebView()

        UserManager.instance.loggedInData?.let { liveData ->
            liveData.value = false
            liveData.observe(this, ::onLoginStateChanged)
        }
    }

    /**
     * The retry button runs onRechargeClick, which reloads the page when the fragment is ready.
     */
    override fun initView() {
        RechargeSourceNode.rechargeSources("任务中心", "会员中心")
        binding.tvRetry.setOnClickListener {
            onRechargeClick()
        }
    }

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires. A
     * selected image is resolved to a file path and compressed by Luban, and CompressListener gets
     * this fragment. A null URI reports "cancel" to the page, and any exception while preparing
     * compression reports "error".
     */
    val imagePickerLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            Log.d("PhotoPicker", "Selected URI: $uri")
            try {
                val path = UriPathUtils.getPathFromUri(requireContext(), uri)
                Luban.with(requireContext())
                    .load(path)               // 传入要压缩的图片
                    .ignoreBy(100)                     // 小于 100kb 的图片不压缩
                    .setTargetDir(getCompressDir())     // 设置压缩后的文件存储路径
                    .filter { path1 -> path1.isNonGifPath() }
                    .setCompressListener(CompressListener(this))
                    .launch()
            } catch (e: Exception) {
                e.printStackTrace()
                sendFileResult("error")
            }
        } else {
            Log.d("PhotoPicker", "No media selected")
            sendFileResult("cancel")
        }
    }

    /**
     * Upload results arrive through uploadedImageUrl and are sent to the page by onImageUploaded.
     */
    override fun loadData() {
        super.loadData()
        Log.e("RewardsFragment", "initData")
        viewModel.uploadedImageUrl.observe(this, ::onImageUploaded)
        callbackManager = CallbackManager.Factory.create()
        
    }

    /**
     * JavaScript function name supplied by chooseImage; both upload result paths call it, and it
     * stays empty until chooseImage runs.
     */
    var callbackName: String = ""
    /**
     * A "success" with a file starts an upload, and its result comes back through onImageUploaded.
     * Any other result is sent straight to the page on the UI thread. Example:
     * sendFileResult("cancel") sends an H5FileUpload with result "cancel" and an empty url.
     */
    internal fun sendFileResult(result: String, file: File? = null) {
        callbackName?.let {
            if (result == "success" && file != null) {
                val uploadRequest = UploadFileRequest().apply {
                    filename = file.name
                    filetype = "image/*"
                }
                viewModel.uploadFile(file, uploadRequest)
            } else {
                val fileResult = H5FileUpload().apply {
                    this.result = result
                    this.url = ""
                }
                val jsonData = gson.toJson(fileResult)
                Utils.runOnUiThread {
                    callJsCallback(jsonData)
                }
            }
        }
    }

    /**
     * Loading a javascript: URL runs the script in the current page; callbackName and the JSON are
     * inserted as they are.
     */
    private fun callJsCallback(jsonData: String) {
        webView?.let { wv ->
            val script = "javascript:$callbackName(undefined,$jsonData)"
            wv.loadUrl(script)
        }
    }

    /**
     * The bridge holds the fragment through a WeakReference, so it does not keep the fragment
     * reachable. Each call builds a new bridge for the current WebView.
     */
    private fun attachJsBridge() {
        webView?.let { wv ->
            val jsCallback = JsBridge(WeakReference(this))
            WebViewJsBridge(wv, jsCallback).addJavascriptInterfaces()
        }
    }


    /**
     * Unguarded variant of hideLoadingIndicator.
     */
    private fun finishLoading() {
        binding.loadingView.visibility = View.GONE
        binding.loadingView.hide()
    }



    /**
     * Creates filesDir/Luban/image/ on demand; the returned path keeps its trailing slash.
     */
    private fun getCompressDir(): String {
        val path = requireContext().filesDir.path + "/Luban/image/"
        val file = File(path)
        if (!file.exists()) file.mkdirs()
        return path
    }

    /**
     * Does nothing when not ready, leaving the error panel as it is.
     */
    private fun onRechargeClick() {
        if (!isReady()) return
        loadPageUrl()
    }

    /**
     * An empty upload URL is sent to the page as "error"; otherwise the page gets "success" with
     * the URL, through the callback stored by chooseImage.
     */
    private fun onImageUploaded(url: String?) {
        val result = if (url?.isEmpty() == true) "error" else "success"
        val fileResult = H5FileUpload().apply {
            this.result = result
            this.url = url
        }
        val jsonData = gson.toJson(fileResult)
        Utils.runOnUiThread { callJsWithData(jsonData) }
    }

    private fun callJsWithData(jsonData: String) {
        webView?.apply {
            val script = "javascript:$callbackName(undefined,$jsonData)"
            loadUrl(script)
        }
    }

    /**
     * Reloads only on a true login state and only when a center URL was already known.
     */
    private fun onLoginStateChanged(state: Boolean?) {
        if (state == true && !TextUtils.isEmpty(currentUrl)) loadPageUrl()
    }

    /**
     * Nested class, so it holds no implicit reference to the fragment. The activity and WebView
     * handed to the base handler are read once, at construction; each method re-reads the fragment
     * from the weak reference and skips its work once the fragment is gone.
     */
    class JsBridge(val fragmentRef: WeakReference<VipCenterFragment>) :
        BaseJsCallbackHandler(
            fragmentRef.get()?.activity,
            fragmentRef.get()?.webView
        ) {

        /**
         * Parses an OpenPageBean and routes with its type and params, but only while the fragment
         * is attached to a context.
         */
        override fun openPage(json: String) {
            val bean = gson.fromJson(json, OpenPageBean::class.java)
            fragmentRef.get()?.let { fragment ->
                fragment.context?.let { ctx ->
                    RouteUtils.route(ctx, bean.data.type, bean.data.params)
                }
            }
        }

        /**
         * The JSON argument is ignored; the host activity is finished on the UI thread.
         */
        override fun closePage(json: String) {
            Utils.runOnUiThread {
                fragmentRef.get()?.let { fragment ->
                    fragment.activity?.finish()
                }
            }
        }

        /**
         * A purchase still held from an earlier call is destroyed first. The new manager is stored
         * on the fragment before connect, because startGooglePay later reads it from payManager.
         * Any Throwable is only printed.
         */
        override fun handleRecharge(json: String) {
            try {
                val fragment = fragmentRef.get() ?: return
                val existingPayManager = fragment.payManager
                if (existingPayManager != null) {
                    Logger.i(LOG_TAG, "handleRecharge: 检测到未完成的支付，先清理旧实例")
                    try {
                        existingPayManager.destroy()
                    } catch (e: Exception) {
                        Logger.e(LOG_TAG, "清理旧支付实例失败: ${e.message}")
                    }
                }
                val newPayManager = GooglePayManager(fragment.requireContext())
                fragment.payManager = newPayManager
                newPayManager.connect(DialogResultCallback(fragment, json))
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        /**
         * The callback name comes from the JSON and the data from BehaviorLocalManager's recharge
         * page map. The fragment is looked up again inside the UI-thread block, since it may be
         * gone by the time that block runs.
         */
        override fun getRechargePageData(json: String) {
            fragmentRef.get()?.let {
                val callback = gson.fromJson(json, H5Callback::class.java).data.callback
                val map = BehaviorLocalManager.singleton().rechargePageMap()
                val jsonString = gson.toJson(map)
                Utils.runOnUiThread {
                    fragmentRef.get()?.let { fragment1 ->
                        fragment1.webView?.let { webView1 ->
                            val script = "javascript:$callback(undefined,$jsonString)"
                            webView1.loadUrl(script)
                        }
                    }
                }
            }
        }

        /**
         * The callback name is stored before the picker launches, so the eventual result goes to
         * this call's callback.
         */
        override fun chooseImage(json: String) {
            fragmentRef.get()?.let { fragment ->
                fragment.callbackName = gson.fromJson(json, H5Callback::class.java).data.callback
            }
            fragmentRef.get()?.let { fragment ->
                fragment.imagePickerLauncher.launch("image/*")
            }
        }
    }

    /**
     * Forwards activity results to the Facebook CallbackManager created in loadData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * On each resume the page's pageDataInit runs if defined; the && guard keeps a page without it
     * from throwing.
     */
    override fun onResume() {
        super.onResume()
        webView?.let {
            it.loadUrl("javascript:window.pageDataInit && window.pageDataInit()")
        }

        RechargeSourceNode.rechargeSources("任务中心", pageTitle)
    }


    /**
     * Views are removed from the root before destroy(), since a WebView is to be detached before
     * it is destroyed. Clients and listeners are cleared, and any pending purchase manager is
     * destroyed.
     */
    override fun onDestroy() {
        rootContainer?.removeAllViews()
        
        webView?.apply {
            stopLoading()
            clearHistory()
            clearFormData()
            removeAllViews()
            removeAllViewsInLayout()
            webChromeClient = null
            setOnScrollChangeListener(null)
            destroy()
        }

        callbackManager = null

        payManager?.destroy()
        payManager = null
        
        pendingUrl = null
        
        super.onDestroy()
    }

    /**
     * Logs step "0", builds the order request and creates the order inside lifecycleScope with a
     * loading indicator. On success step "1" is logged and Google Play billing starts; on failure
     * the page's callback gets a failed H5PayResult with the API message, and the failure is
     * logged and sent to MonitorUtils.
     */
    internal fun startPay(json: String) {
        val payBean = gson.fromJson(json, WebPayBean::class.java)
        val data = payBean.data
        EventReporter.reportPurchaseLog(data.productId, data.paySourceId,"", "", "", "", "", "0")
        var extra = data.extra
        val rechargeLog = RechargeLogBehavior().apply {
            productId = data.productId
            paymentGatewayId = data.paySourceId
            payStep = "0"
        }
        BDBehaviorUtils.rechargeLog(rechargeLog)

        val requestBean = CreateOrderRequestBean().apply {
            productId = data.productId
            // Equal to PAYMENT_TYPE_GOOGLE.
            paymentType = "1"
            isRetention = false
            if (isRetention) {
                templateId = PrefsManager.getStringWithDefault("recharge_template_id", "")
            }
            countryCode = data.countryCode
            // Merges the server behavior map with the page's extra map; if merging throws,
            // sensorsPublicProperty stays unset and the order is still created.
            try {
                sensorsPublicProperty =
                    ConvertUtils.mergeMaps(BehaviorLocalManager.singleton().serverMap(), extra)
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        lifecycleScope.launch {
            val result = ApiFactory.getInstance().execute(withLoading = true) {
                startPayOrder(requestBean)
            }
            result.getOrNull()?.let { orderIdBean ->
                EventReporter.reportPurchaseLog(data.productId, orderIdBean.platformId, orderIdBean.id, "", "", "success", "", "1")

                val rechargeLog1 = RechargeLogBehavior().apply {
                    this.productId = data.productId
                    paymentGatewayId = orderIdBean.platformId
                    orderId = orderIdBean.id
                    status = "success"
                    payStep = "1"
                }
                BDBehaviorUtils.rechargeLog(rechargeLog1)

                val platformId = orderIdBean.platformId
                val orderId = orderIdBean.id
                val basePlatformId = orderIdBean.basePlatformId ?: ""
                val isOfferPeriod = orderIdBean.isOfferPeriod
                val promotionCode = orderIdBean.paymentContext?.promotionCode ?: ""
                startGooglePay(platformId, orderId, data,promotionCode,basePlatformId,isOfferPeriod)
            } ?: run {
                val errorJson = gson.toJson(H5PayResult("", "failed", result.getMessage()))
                webView?.apply {
                    val script = "javascript:${data.callback}(undefined,$errorJson)"
                    loadUrl(script)
                }

                EventReporter.reportPurchaseLog(data.productId, data.paySourceId,"", "", "", "fail", errorJson, "1")

                val rechargeLog2 = RechargeLogBehavior().apply {
                    productId = data.productId
                    paymentGatewayId = data.paySourceId
                    status = "fail"
                    errorReason = errorJson
                    payStep = "1"
                }
                BDBehaviorUtils.rechargeLog(rechargeLog2)
                
                MonitorUtils.reportPay("create order fail, msg: ${result.getMessage()}")
            }
        }
    }

    /**
     * Relies on the manager stored by handleRecharge; without it the page gets a failure and step
     * "11" is logged. productType 1 selects in-app billing, and any other value selects
     * subscriptions. Example: productType 2 gives SUBS. Both purchase outcomes destroy the manager
     * and clear the field.
     */
    private fun startGooglePay(
        platformId: String,
        orderId: String,
        data: WebPayBean.Data,
        promotionCode: String,
        basePlatformId: String,
        isOfferPeriod: Boolean
    ) {
        val pm = payManager
        if (pm == null) {
            Logger.e(LOG_TAG, "googlePayMethod: currentPayManager is null, 支付环境异常")
            AppExecutorUtil.executeOnMainThread {
                reportPayManagerMissing(data, platformId, orderId)
            }
            return
        }

        val payType = if (data.productType == 1) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS
        
        pm.startPurchase(requireActivity(), platformId,promotionCode,basePlatformId,isOfferPeriod, payType, orderId, object : GooglePayManager.PayListener {
            // The page gets the order id from the PayResult, which is null when the result is
            // null; step "9" is logged.
            override fun onSuccess2(result: PayResult?) {
                val successJson = gson.toJson(H5PayResult(result?.orderId, "success", ""))

                webView?.apply {
                    val script = "javascript:${data.callback}(undefined,$successJson)"
                    loadUrl(script)
                }

                EventReporter.reportPurchaseLog(data.productId, platformId, orderId, "", "", "success", successJson, "9")
                val rechargeLog = RechargeLogBehavior().apply {
                    productId = data.productId
                    paymentGatewayId = platformId
                    this.orderId = orderId
                    status = "success"
                    payStep = "9"
                }
                BDBehaviorUtils.rechargeLog(rechargeLog)

                pm.destroy()
                payManager = null
            }

            override fun onFailure(code: String?, msg: String?) {
                // The report, which includes the page callback, is posted via
                // AppExecutorUtil.executeOnMainThread, and the manager is destroyed right away.
                AppExecutorUtil.executeOnMainThread {
                    reportPayFailure(code ?: "", data, platformId, orderId, msg ?: "")
                }
                pm.destroy()
                payManager = null
            }

            // Launch results are ignored; only the final outcome reaches the page.
            override fun onLaunchResult(result: BillingResult?) {
                // 支付启动结果
            }
        })
    }

    /**
     * 上报支付管理器缺失异常
     */
    private fun reportPayManagerMissing(data: WebPayBean.Data, platformId: String, orderId: String) {
        val errorJson = gson.toJson(H5PayResult("", "failed", getString(R.string.pay_failed)))

        webView?.apply {
            val script = "javascript:${data.callback}(undefined,$errorJson)"
            loadUrl(script)
        }

        EventReporter.reportPurchaseLog(data.productId, platformId, orderId, "", "", "fail", "currentPayManager is null", "11")
        
        val rechargeLog = RechargeLogBehavior().apply {
            productId = data.productId
            paymentGatewayId = platformId
            this.orderId = orderId
            status = "fail"
            errorReason = "currentPayManager is null"
            payStep = "11"
        }
        BDBehaviorUtils.rechargeLog(rechargeLog)
    }

    /**
     * 上报支付失败
     */
    private fun reportPayFailure(code: String, data: WebPayBean.Data, platformId: String, orderId: String, msg: String) {
        val errorJson = gson.toJson(H5PayResult("", "failed", code))

        webView?.apply {
            val script = "javascript:${data.callback}(undefined,$errorJson)"
            loadUrl(script)
        }

        EventReporter.reportPurchaseLog(data.productId, platformId, orderId, "", "", "fail", msg, "9")

        val rechargeLog = RechargeLogBehavior().apply {
            productId = data.productId
            paymentGatewayId = platformId
            this.orderId = orderId
            status = "fail"
            errorReason = msg
            payStep = "9"
        }
        BDBehaviorUtils.rechargeLog(rechargeLog)
        
        MonitorUtils.reportPay("pay step 9, orderId: $orderId, msg: $msg")
    }

    /**
     * RESULT_* values equal the literals passed to sendFileResult and computed in onImageUploaded.
     */
    companion object {
        const val LOG_TAG = "VipCenterFragment"
        const val RESULT_SUCCESS = "success"
        const val RESULT_ERROR = "error"
        const val RESULT_CANCEL = "cancel"

        const val PAYMENT_TYPE_GOOGLE = "1"

        const val REQUEST_CODE = 1

        /**
         * Every call returns a new fragment without arguments.
         */
        fun newInstance(): VipCenterFragment = VipCenterFragment()

        // 过滤掉空路径和 gif 图片
        private fun String?.isNonGifPath() = !TextUtils.isEmpty(this) && !this!!.lowercase(Locale.ROOT).endsWith(".gif")
    }
}
