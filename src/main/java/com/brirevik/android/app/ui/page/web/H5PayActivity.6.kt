package com.brirevik.android.app.ui.page.web

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.HtmlWrapper
import com.brirevik.android.app.common.util.MimeTypeUtils
import com.brirevik.android.app.common.util.RequestFilterUtils
import com.brirevik.android.app.common.util.UrlChecker
import com.brirevik.android.app.common.util.WebViewCrashGuard
import com.brirevik.android.app.common.util.WebViewErrorReporter
import com.brirevik.android.app.common.util.WebViewHelper
import com.brirevik.android.app.component.monitor.WebViewMonitorHelper
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import config.AppConfig
import consent.ConsentManager
import page.contract.ActivityCallback
import kotlin.text.v_2
import logging.Logger
import okhttp3.Headers.Companion.toHeaders
import stats.DomainStatsHolder

@dagger.hilt.android.AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    companion object {
        /**
         * The tag differs from the class name, so log filters must use this value.
         */
        const val TAG = "BrowserPayActivity"

        const val EXTRA_PAYPAL_CALLBACK = "payPalCallback"
    }

    private var mWebView: WebView? = null
    private var adHelper: ConsentManager? = null
    private var mGetRewardsDialog: GetRewardsDialog? = null
    private var cachedValue: String? = null
    private var currentUrl: String? = null

    // 为 WebView 配置页面加载、错误处理与 JS 弹窗回调
    fun setupWebView() {
        // The whole client setup is skipped when mWebView is null, but the URL below is still
        // recorded.
        mWebView?.apply {
            webViewClient = object : WebViewClient() {

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    Logger.info(TAG, "onPageCommitVisible:$url")
                    // Pages opened with isFinishOnClose are revealed on their first visible
                    // commit. Others are revealed only for a main-chain URL with no error already
                    // loaded.
                    if (isFinishOnClose) {
                        isPageLoaded = true
                        notifyPageVisible()
                        Logger.info(TAG, "onPageCommitVisible [触达弹窗] 页面加载成功")
                        binding.webviewLayout.visibility = View.VISIBLE
                        binding.globalErrorLayout.visibility = View.GONE
                    } else if (url != null) {
                        val mainChainUrlMatched = viewModelHolder?.isMainChainUrl(url) == true
                        val errorLoaded = viewModelHolder?.isErrorLoaded() ?: false
                        if (mainChainUrlMatched && !errorLoaded) {
                            binding.webviewLayout.visibility = View.VISIBLE
                            binding.globalErrorLayout.visibility = View.GONE
                        }
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    Logger.info(TAG, "onPageFinished:$url")
                    super.onPageFinished(view, url)

                    // 检测含 paymentId 的页面，重新打开支付页
                    if (!isPayFinished && url.contains("paymentId")) {
                        // Any URL containing "paymentId", in the path or the query, lands here.
                        // The page is handed to a new instance flagged isFinishOnClose, and the
                        // return after finish() keeps the rest of this handler off a finishing
                        // activity.
                        view.clearHistory()
                        view.setBackgroundColor(0)
                        if (URLUtil.isValidUrl(url)) {
                            showDialog = true
                            val uri = Uri.parse(url)
                            // An absent or "false" hasHeader gives false, so the loading mask is
                            // shown unless the page asks for its own header.
                            val hasHeader = uri.getBooleanQueryParameter("hasHeader", false)
                            val title = uri.getQueryParameter("title")
                            launchWithOptions(
                                this@H5PayActivity, url,
                                isShowLoadingMask = !hasHeader, isFinishOnClose = true,
                                title = title,
                                isBraintree = checkPayUrl(url),
                                isPendingBackRecharge = isPendingBackRecharge,
                                isLoadFinished = isLoadFinished,
                                isVipChapter = isVipChapter,
                                isAdReady = isAdReady,
                                closeCount = closeCount,
                                adRetryCount = adRetryCount,
                                isBookUnlocked = isBookUnlocked,
                                payOrderId = payOrderId,
                                payChannel = payChannel
                            )
                            finish()
                            return
                        }
                    }

                    // The view model sees the URL first, and isErrorLoaded is read only after that
                    // call, so isPaymentDone reflects whatever onPageFinished recorded for this
                    // URL.
                    val isHandled = viewModelHolder?.onPageFinished(view, url) ?: false
                    isPaymentDone = viewModelHolder?.isErrorLoaded() ?: false
                    val mainChainUrlMatched = viewModelHolder?.isMainChainUrl(url) == true

                    // Runs when the view model did not handle the page and reports no pending URL.
                    // A missing view model counts as "no pending URL".
                    if (!isHandled && viewModelHolder?.hasLoadingUrl() != true) {
                        // 加载完成
                        onPayComplete()
                    }

                    // 等域名轮询完成后再上报
                    if (viewModelHolder?.isPrimaryDone() != false) {
                        handlePayCallback(url)
                    } else {
                        Logger.info(TAG, "域名轮询未完成，暂不上报性能数据")
                    }

                    // Payment progress is consulted only for pages opened with isFinishOnClose.
                    // Otherwise it is treated as not in progress.
                    val isPayInProgress = if (isFinishOnClose) isPayInProgress() else false

                    if (isPaymentDone && !mainChainUrlMatched && !isPayInProgress) {
                        // 显示错误页
                        binding.webviewLayout.visibility = View.GONE
                        binding.globalErrorLayout.visibility = View.VISIBLE
                        // The back arrow on the error page closes the screen. The click is
                        // recorded for SensorsData tracking after finish().
                        binding.errorBackImage.setOnClickListener {
                            finish()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        binding.errorImage.setImageResource(R.drawable.ic_network_error_bg)
                        binding.errorText.text = getString(R.string.network_error_hint)
                    } else if (isPayInProgress || !isPaymentDone && mainChainUrlMatched) {
                        binding.webviewLayout.visibility = View.VISIBLE
                        binding.globalErrorLayout.visibility = View.GONE
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    Logger.info(TAG, "onPageStarted:$url")
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // The view model gets the first chance. When it returns true, no logging,
                    // reporting or ad action runs for this error.
                    val handled = viewModelHolder?.onReceivedError(view, request, error, this@apply.url) ?: false
                    if (handled) return
                    super.onReceivedError(view, request, error)
                    val failingUrl = request?.url
                    val errorCode = error?.errorCode
                    val description = error?.description
                    Logger.info(TAG, "onReceivedError, url: $failingUrl, errorCode: $errorCode, description: $description")

                    // Anything thrown while reporting is printed and swallowed, so the callback
                    // never propagates an exception back into WebView.
                    try {
                        WebViewErrorReporter.handleReceivedError(view, request, error, "H5PayActivity-onReceivedError")
                        if (!MimeTypeUtils.isMediaUrl(view?.context, request?.url.toString())) {
                            // 排除headers为筛选类型的请求
                            val headers = request?.requestHeaders?.toHeaders()
                            if (!RequestFilterUtils.isFilteredRequest(headers)) {
                                val requestUrl = request?.url?.toString()
                                // Failures are counted as payment errors only for non-main-chain
                                // requests that passed the media and header filters. Media URLs
                                // and filtered requests never set isPaymentDone.
                                if (viewModelHolder?.isMainChainUrl(requestUrl) != true) {
                                    isPaymentDone = true
                                    mWebView?.setBackgroundColor(Color.WHITE)
                                    WebViewMonitorHelper.handleReceivedError(request, error, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                                }
                            }
                        }

                        if (isFinishOnClose) {
                            // 0 stands in the label when there is no error object.
                            handleAdAction("onReceivedError(errorCode:${error?.errorCode ?: 0})")
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    val handled = viewModelHolder?.onReceivedHttpError(view, request, errorResponse, this@apply.url) ?: false
                    // isPaymentDone is refreshed before the handled check, so it stays in step
                    // with the view model even when the view model consumes the error.
                    isPaymentDone = viewModelHolder?.isErrorLoaded() ?: false
                    if (handled) return
                    super.onReceivedHttpError(view, request, errorResponse)
                    val url = request?.url
                    val code = errorResponse?.statusCode
                    Logger.info(TAG, "onReceivedHttpError, url: $url, code: $code")
                    WebViewErrorReporter.handleHttpError(request, errorResponse, "H5PayActivity-onReceivedHttpError")

                    val requestUrl = request?.url?.toString()
                    if (viewModelHolder?.isMainChainUrl(requestUrl) != true) {
                        WebViewMonitorHelper.handleHttpError(request, errorResponse, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                    }

                    if (isFinishOnClose) {
                        handleAdAction("onReceivedHttpError(code:${errorResponse?.statusCode ?: 0})")
                    }
                }

                @SuppressLint("WebViewClientOnReceivedSslError")
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    Logger.info(TAG, "onReceivedSslError, url: ${error?.url}, primaryError: ${error?.primaryError}")
                    val handledBySsl = viewModelHolder?.onReceivedSslError(view, handler, error, this@apply.url, AppConfig.isHttpsHostVerifyEnabled()) ?: false
                    if (handledBySsl) return
                    val errorUrl = error?.url
                    val isMainChainUrl = viewModelHolder?.isMainChainUrl(errorUrl) ?: false
                    if (isMainChainUrl) {
                        WebViewErrorReporter.handleSslError(view, error, "H5PayActivity-onReceivedSslError")
                    }

                    // When host verification is on, the default WebViewClient handling applies,
                    // and it cancels the load.
                    if (AppConfig.isHttpsHostVerifyEnabled()) {
                        super.onReceivedSslError(view, handler, error)
                    } else {
                        if (!isMainChainUrl) {
                            WebViewMonitorHelper.handleSslError(error, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                        }
                    }

                    if (isFinishOnClose) {
                        handleAdAction("onReceivedSslError(error:${error?.primaryError ?: 0})")
                    }
                }

                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
                    Logger.info(TAG, "onRenderProcessGone")

                    try {
                        if (!WebViewCrashGuard.onRenderProcessGone(detail)) {
                            Logger.warn(TAG, "崩溃次数过多，放弃恢复")
                            return true
                        }
                        if (!WebViewCrashGuard.isCooldownElapsed()) {
                            Logger.warn(TAG, "距离上次崩溃时间过短，延迟恢复")
                            // Inside the cooldown, recovery is retried once after 2000 ms instead
                            // of immediately.
                            view?.postDelayed({
                                recoverWebView(detail)
                            }, 2000L)
                            return true
                        }
                        recoverWebView(detail)
                    } catch (e: Exception) {
                        Logger.error(TAG, "onRenderProcessGone handle failed", e)
                    }
                    // Always returns true, even when recovery is abandoned or throws. Returning
                    // false would let the system kill the whole app process along with the lost
                    // renderer.
                    return true
                }

                fun recoverWebView(detail: RenderProcessGoneDetail) {
                    try {
                        val oldView = mWebView
                        val parent = oldView?.parent as? ViewGroup
                        // The index is -1 when there is no parent or the view isn't found. The new
                        // view is then appended at the end, and with no parent it is never
                        // attached.
                        val index = parent?.indexOfChild(mWebView) ?: -1

                        val lp = mWebView?.layoutParams
                        var url = this@apply.url
                        // The URL and the inline-HTML flag are captured before the old view is
                        // destroyed, because they cannot be read afterwards.
                        val inlineHtml = isInlineHtml
                        try {
                            WebViewHelper.destroyWebView(mWebView)
                        } catch (ignore: java.lang.Exception) {
                        }

                        mWebView = WebView(this@H5PayActivity).apply {
                            WebViewCrashGuard.applySoftwareLayerIfNeeded(this)
                        }
                        //  如果有历史参数则使用历史参数
                        if (lp != null) mWebView?.layoutParams = lp
                        //  重新addView
                        if (index >= 0) {
                            parent?.addView(mWebView, index)
                        } else {
                            parent?.addView(mWebView)
                        }

                        onAdReady()
                        onPayPageReady()
                        onPopupShown()
                        //刷新页面
                        val recoveryUrl = viewModelHolder?.getCurrentLoadingUrl() ?: url
                        if (null != recoveryUrl) {
                            if (inlineHtml) {
                                mWebView?.apply {
                                    // 以 HTML 数据重新加载
                                    val dataUri =
                                        HtmlWrapper.buildHtml(v_2.v(recoveryUrl))
                                    // A null base URL makes the reloaded HTML use about:blank as
                                    // its origin.
                                    JSHookAop.loadDataWithBaseURL(this, null, dataUri, "text/html", "utf-8", null)
                                    loadDataWithBaseURL(null, dataUri, "text/html", "utf-8", null)
                                }
                            } else {
                                DomainStatsHolder.recordUrl(recoveryUrl)
                                mWebView?.apply {
                                    JSHookAop.loadUrl(this, recoveryUrl)
                                    loadUrl(recoveryUrl)
                                }
                            }
                            // 本次恢复成功
                            WebViewCrashGuard.resetCrashCount()
                        }
                    } catch (e: Exception) {
                        Logger.error(TAG, "恢复WebView失败", e)
                    }
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    try {
                        Logger.debug(TAG, "shouldInterceptRequest, url: ${request?.url}")
                        return super.shouldInterceptRequest(view, request)
                    } catch (e: Exception) {
                        WebViewErrorReporter.handleInterceptRequestError(request, e, "H5PayActivity-shouldInterceptRequest")
                    }
                    // Returning null after a failure lets WebView fetch the resource itself.
                    return null
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    try {
                        Logger.info(TAG, "shouldOverrideUrlLoading:${request?.url}")
                        // Every non-http(s) URL is blocked from loading in the WebView. Only the
                        // brirevik scheme is forwarded to DeepLinkUtil, with orderNo and
                        // sourceUrl, and all other schemes are dropped silently.
                        if (!UrlChecker.isHttpUrl(request?.url.toString())) {
                            if (request != null && request.url != null && request.url.scheme != null
                                    && request.url.scheme == "brirevik") {
                                DeepLinkUtil.openDeepLink(this@H5PayActivity, request.url.toString(), orderNo, sourceUrl)
                            }
                            return true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle("Alert")
                    builder.setMessage(message)
                    builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener {
                            dialog: DialogInterface?, which: Int ->
                        result!!.confirm()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    })
                    builder.setCancelable(false)
                    builder.create().show()
                    return true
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

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    Logger.info(TAG, "onProgressChanged: progress=$newProgress")
                    // From 85% on, this fires on every progress step and can fire again from
                    // onPageFinished, so onPayComplete runs several times per load.
                    if (newProgress >= 85) {
                        onPayComplete()
                    }
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    WebViewErrorReporter.handleConsoleError(consoleMessage, "H5PayActivity-onConsoleMessage")
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onPermissionRequest(request: PermissionRequest?) {
                    // Requests the crash guard denies get no further handling. All others fall
                    // through to the default handling, which denies them.
                    if (WebViewCrashGuard.denyCaptureRequest(request)) return
                    super.onPermissionRequest(request)
                }
            }
        }

        DomainStatsHolder.recordUrl(currentUrl)
    }

}
