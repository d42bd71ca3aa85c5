package com.brirevik.android.app.ui.page.web

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import page.contract.ActivityCallback
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.common.util.HtmlWrapper
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import consent.ConsentManager
import domain.DomainStatsHolder
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger
import org.json.JSONException
import app.pay.GooglePayManager
import app.toast.ToastUtils
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlin.text.v_2

@AndroidEntryPoint
class H5PayActivity : BaseActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {


    /** Tag for log print. */
    companion object{
        const val TAG = "BrowserPayActivity"
    }

    private val fromPageTag:String = ""
    private var fromShort:Boolean = false
    fun setFromShort(l:Boolean){
        this.fromShort = l
    }

    @Inject
    lateinit var googlePayManager: GooglePayManager

    private var fromShortAudio:Boolean = false
    fun setFromShortAudio(l:Boolean){
        this.fromShortAudio = l
    }

    // ── 配置 ──
    private var reachPosition: Int = 0

    private var finishOnClose: Boolean = false

    private var exitConfirmNeeded: Boolean = false

    /**
     * 清理当前 reachPosition 的缓存配置
     */
    fun clearReachPopCache() {
        // This only acts for pages that finish on close. It removes just the first entry with a
        // matching reachPosition, and failures are logged instead of thrown.
        if (!finishOnClose) return
        try {
            val responseList = Initializer.reachPopResponse?.reachs
            if (responseList.isNullOrEmpty()) {
                Logger.warn(TAG, "[触达弹窗] 配置列表为空，无需清理")
                return
            }
            val index = responseList.indexOfFirst { it.reachPosition == reachPosition }
            if (index >= 0) {
                responseList.removeAt(index)
                Logger.info(TAG, "[触达弹窗] 已清理缓存: reachPosition=$reachPosition")
            } else {
                Logger.warn(TAG, "[触达弹窗] 未找到配置: reachPosition=$reachPosition")
            }
        } catch (e: Exception) {
            Logger.error(TAG, "[触达弹窗] 清理缓存失败: reachPosition=$reachPosition", e)
        }
    }

    private var isAdRewarded = false

    private var webView: WebView? = null

    /** 域名轮询加载处理器 */
    private var h5Loader: WebViewDomainFailoverHandler? = null

    private var paymentSucceeded: Boolean = false

    private val adRewardFlag: AtomicBoolean = AtomicBoolean(false)

    /** 广告 初始化加载展示、请求超时等弹窗 */
    private var adHelper: ConsentManager? = null
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null
    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null
    private var noRewardDialog: AdNoRewardFragmentDialog? = null
    /** 广告领取奖励Dialog*/
    private var rewardsDialog: GetRewardsDialog? = null

    /** 未看完广告弹窗 */
    private var adNotFinishedDialog: AdNotFinishedDialog? = null

    private var popupList: List<PopupShowResponseBean.Popup>? = null

    /** Facebook绑定回调管理器 */
    private var callbackManager: CallbackManager? = null

    private var pendingUrl: String? = null

    private var fromTikTok = false

    fun getFromTikTok():Boolean{
        return fromTikTok
    }

    private var inboxActivityId:String? = null

    fun setRedirectUrl(url:String?){
        inboxActivityId=url
    }

    private var hideToolbar = false

    fun setPageVisible(hideToolbar: Boolean) {
        this.hideToolbar=hideToolbar
    }

    var isFromPopup = false

    /** 延迟任务的Handler */
    private val handler = Handler(Looper.getMainLooper())

    /** 当前页面URL */
    private var currentUrl: String? = null

    fun setupWebSettings() {
        webView?.settings?.apply {
            // JavaScript
            javaScriptEnabled = true
            // 数据库
            databaseEnabled = true
            // Dom 存储
            domStorageEnabled = true
            // 默认文字百分比
            textZoom = 100
            // 启用定位
            setGeolocationEnabled(true)
            // 使用默认的缓存机制
            cacheMode = WebSettings.LOAD_DEFAULT
            // 启动Android系统的网络安全浏览服务
            if (AppUtils2.isSafeBrowsingSupported()) {
                setSafeBrowsingEnabled(true)
            }
            if (AppUtils2.isBackgroundAllowed()) {
                // Mixed content is allowed only when isBackgroundAllowed() is true. Otherwise the
                // WebView's default mixed content mode applies.
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
    }

    /**
     * 加载页面：内联 HTML 直接注入，否则走域名轮询加载；
     * 并注册各类观察与 Facebook 绑定回调
     */
    override fun loadData() {
        // Everything below runs only when currentUrl is set. The 500 ms retry posted on the main
        // looper is dropped by removeCallbacksAndMessages in onDestroy if the page closes first.
        currentUrl?.let { url ->
            handler.postDelayed({ retryRetentionIfNeeded() }, 500L)

            if (isInlineHtml) {
                webView?.let { wv ->
                    val inlineHtml = HtmlWrapper.HtmlWrapperHelper.wrap(v_2.v(url))
                    // The url string is passed through v_2.v and wrapped as page content, not
                    // loaded as an address. Every WebView load in this class is paired with the
                    // same JSHookAop call just before it, so keep each pair together.
                    JSHookAop.loadDataWithBaseURL(wv, null, inlineHtml, "text/html", "utf-8", null)
                    wv.loadDataWithBaseURL(null, inlineHtml, "text/html", "utf-8", null)
                }
            } else {
                // H5 URL：走域名轮询加载
                loadMainUrl(url)
            }
            webView?.requestFocus(View.FOCUS_DOWN)

            // These observers are tied to this activity's lifecycle and stop when it is destroyed.
            viewModel.rewardResult.observe(this) { onRewardResult(it) }
            viewModel.bindResult.observe(this) { onBindResult(it) }
            viewModel.popups.observe(this) { setPopupList(it) }
            // 广告SDK初始化结果
            LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).observe(this) { success ->
                onAdFinished(success)
            }
            // 初始化 Facebook CallbackManager 并注册绑定回调
            callbackManager = CallbackManager.Factory.create()
            // callbackManager must exist before this registration. Until loadData runs it is null,
            // and onActivityResult then passes nothing to the Facebook SDK.
            LoginManager.getInstance().registerCallback(callbackManager, object :
                FacebookCallback<LoginResult> {
                // Cancel and error are both handled as a binding failure: logged to both behavior
                // channels, shown as a toast on the main thread, and reported to the JS callback
                // as "error" if one is registered.
                override fun onCancel() {
                    val bh = BehaviorLocalManager.singleton()
                    bh.appError("user cancel", "FacebookException")
                    val bdErrorBehavior = AppErrorBehavior("FacebookException", e = "user cancel")
                    BDBehaviorUtils.appError(bdErrorBehavior)
                    Utils.runOnMain { ToastUtils.show(getString(R.string.binding_failed)) }
                    getBindCallback()?.let { notifyJsCallback(it, "error") }
                }
                override fun onError(error: FacebookException) {
                    val bh = BehaviorLocalManager.singleton()
                    bh.appError(error.toString(), "FacebookException")
                    val bdErrorBehavior = AppErrorBehavior("FacebookException", e = error.toString())
                    BDBehaviorUtils.appError(bdErrorBehavior)
                    Utils.runOnMain { ToastUtils.show(getString(R.string.binding_failed)) }
                    getBindCallback()?.let { notifyJsCallback(it, "error") }
                }
                override fun onSuccess(loginResult: LoginResult) {
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { obj, _ ->
                        var userId = ""
                        var email = ""
                        // If "email" is missing, getString throws after userId is already set, so
                        // the catch still binds with an empty email. If "id" is missing, userId
                        // stays empty and the bind is reported as failed. A null obj gives empty
                        // strings and no exception.
                        try {
                            userId = obj?.getString("id") ?: ""
                            email = obj?.getString("email") ?: ""
                        } catch (e: JSONException) {
                            val bh = BehaviorLocalManager.singleton()
                            bh.appError(e.toString(), "FacebookException")
                            val bdErrorBehavior =
                                AppErrorBehavior("FacebookException", e = e.toString())
                            BDBehaviorUtils.appError(bdErrorBehavior)
                            if (!TextUtils.isEmpty(userId)) {
                                viewModel.bindFbEmail(
                                    BindFbEmailRequestBean().apply {
                                        fbUserId = userId
                                        fbEmail = email
                                        source = getBindSource()
                                    })
                            } else {
                                Utils.runOnMain { ToastUtils.show(getString(R.string.binding_failed)) }
                                getBindCallback()?.let { notifyJsCallback(it, "error") }
                            }
                            // Returning here stops the bind below from being sent a second time
                            // after the catch path has already handled it.
                            return@newMeRequest
                        }
                        viewModel.bindFbEmail(
                            BindFbEmailRequestBean().apply {
                                fbUserId = userId
                                fbEmail = email
                                source = getBindSource() // 固定来源
                            })
                    }

                    val parameters = Bundle()
                    // Only id and email are requested, and those are the only fields read in the
                    // callback above.
                    parameters.putString("fields", "id,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

            })

        }

        // The timeout timer starts even when currentUrl is null, but only when finishOnClose is
        // set.
        if (finishOnClose) startTimeoutTimer()

    }

    fun dismissAdNoRewardDialog() {
        noRewardDialog?.dismiss()
        noRewardDialog = null
    }

    fun dismissAdTimeOutDialog() {
        // dismissAllowingStateLoss lets the dialog close after the state has been saved. Clearing
        // the field lets the next show create a fresh dialog.
        loadingTimeOutDialog?.dismissAllowingStateLoss()
        loadingTimeOutDialog = null
    }

    fun dismissAdCountDownDialog() {
        countDownDialog?.dismissAllowingStateLoss()
        countDownDialog = null
    }


    /**
     * Login results reach the FacebookCallback above only through this forwarding.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 转发 activity result 给 Facebook SDK
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Ad state is reset and the timeout is cancelled on every back press, even when it only steps
     * back in WebView history. Only a press with no history left closes the page.
     */
    override fun onBackPressed() {
        resetAfterAd()
        if(finishOnClose){
            cancelTimeoutTask()
        }
        if (this.webView?.canGoBack() == true){
            this.webView?.goBack()
        }else {
            // Outside recharge mode the wallet balance is refreshed on exit, and the reach pop
            // list is refreshed too when exitConfirmNeeded is set.
            if (!isRechargeMode()) {
                MyApp.instance.myAppViewModel.asyncGetWalletBalance()
                if (exitConfirmNeeded) {
                    MyApp.instance.myAppViewModel.getReachPopList()
                }
            }else{
                BehaviorCustomManager.singleton().rechargeBack()
                notifyRechargePageClose()
            }
            super.onBackPressed()
        }
    }

    /**
     * Timers and posted tasks are cancelled first so that nothing runs against the WebView while
     * it is being torn down.
     */
    override fun onDestroy() {
        try {
            if(finishOnClose){
                cancelTimeoutTask()
            }
            handler.removeCallbacksAndMessages(null)
            googlePayManager.destroy()
            binding.webContainer.removeAllViews()
            if (webView != null) {
                // A blank page and a cleared history are loaded before the WebView is detached and
                // destroyed.
                JSHookAop.loadDataWithBaseURL(webView!!, null, "", "text/html", "utf-8", null)
                webView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                // 清空浏览历史
                webView?.clearHistory()
                // 将其与父布局分离
                (webView?.parent as? ViewGroup)?.removeView(webView)
                // 最后释放WebView
                webView?.destroy()
                webView = null
            }
        } catch (e: Throwable) {
            // webView is cleared even when teardown throws, so later calls see null rather than a
            // half-destroyed view.
            webView = null
            e.printStackTrace()
        }

        pendingUrl = null

        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
        if (isFromPopup) {
            WindowUtils.adjustForPopup(this)
        }
        if (webView!=null){
            // This runs on every resume. The window.pageDataInit && guard skips the call when the
            // page does not define that function.
            JSHookAop.loadUrl(webView!!, "javascript:window.pageDataInit && window.pageDataInit()")
            webView!!.loadUrl("javascript:window.pageDataInit && window.pageDataInit()")
        }
    }

    private var isInlineHtml: Boolean = false

    fun isInlineHtml():Boolean{
        return isInlineHtml
    }

    fun setInlineHtml(isInlineHtml: Boolean) {
        this.isInlineHtml=isInlineHtml
    }

    /**
     * 使用域名轮询加载主链接
     */
    fun loadMainUrl(url: String) {
        try {
            // Each call creates a new failover handler that replaces any earlier one.
            h5Loader = WebViewDomainFailoverHandler(url, logTag = TAG)

            h5Loader?.setCallback(object : WebViewDomainFailoverHandler.FailoverCallback {

                override fun onLoadingStarted() {
                    onPayComplete()
                }

                override fun onSwitchStart(webView: WebView?) {
                    // 加载一次空白页面
                    webView?.let { wv ->
                        JSHookAop.loadDataWithBaseURL(wv, null, "", "text/html", "utf-8", null)
                        // A blank page is shown before switching domains, so the old domain's
                        // content is not left on screen.
                        wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    }
                }

                override fun onUrlLoaded(url: String) {
                    Logger.info(TAG, "H5支付页面主链接加载成功: $url")
                }

                override fun onSwitchComplete() {
                    if (isPaymentSucceeded()) hideLoading()
                }

                override fun onErrorCleared() {
                    setPaymentDone(true)
                }

                override fun onDomainSwitched(url: String) {
                    DomainStatsHolder.UrlTrackerInstance.track(url)
                    webView?.let { wv ->
                        JSHookAop.loadUrl(wv, url)
                        // Each switched URL is tracked before it is loaded, like the first load
                        // below.
                        wv.loadUrl(url)
                    }
                }

                override fun onErrorShown(webView: WebView?) {
                    webView?.stopLoading()
                }

                // This shows the error layout in place of the WebView. Its close view finishes the
                // activity.
                override fun onRetryDone() {
                    binding.webContainer.visibility = View.GONE
                    binding.errorLayout.visibility = View.VISIBLE
                    binding.errorCloseView.setOnClickListener { closeOnClick(it) }
                    binding.errorImage.setImageResource(R.drawable.ic_network_error_bg)
                    binding.errorHint.text = getString(R.string.network_error_hint)
                }

                @SensorsDataInstrumented
                fun closeOnClick(v: View) {
                    finish()
                    // Tracking is sent after finish(), so the tap is still recorded as the page
                    // closes.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

                // This restores the WebView and hides the error layout once a load succeeds.
                override fun onChainLoaded() {
                    binding.webContainer.visibility = View.VISIBLE
                    binding.errorLayout.visibility = View.GONE
                }
            })

            // 初始化域名轮询
            h5Loader?.initDomainRotator()

            // 开始加载
            val urlToLoad = h5Loader?.getLoadingUrl() ?: url
            // getLoadingUrl() falls back to the original url when it returns null. The error
            // layout is hidden before loading starts.
            binding.errorLayout.visibility = View.GONE
            DomainStatsHolder.UrlTrackerInstance.track(urlToLoad!!)
            webView?.let { wv ->
                JSHookAop.loadUrl(wv, urlToLoad)
                wv.loadUrl(urlToLoad)
            }
            Logger.info(TAG, "H5支付页面加载主链接URL: ${urlToLoad!!}")
        } catch (e: Exception) {
            // If setting up failover fails, the original url is loaded directly and no domain
            // switching happens.
            Logger.error(TAG, "域名轮询初始化失败，使用原始URL", e)
            if (paymentSucceeded) hideLoading()
            DomainStatsHolder.UrlTrackerInstance.track(url)
            webView?.let { wv ->
                JSHookAop.loadUrl(wv, url)
                wv.loadUrl(url)
            }
        }
    }

}
