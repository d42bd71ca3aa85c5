/*
 * Runs a WebView screen for recharge, reward and reach-popup pages, and answers the page's bridge
 * calls with native work: Google Play purchases, rewarded ads, Facebook e-mail binding, image
 * upload and tracking maps. Results go back by loading "javascript:<callback>(undefined,<json>)",
 * where the callback name comes from the page's own request. initView turns the launch extras into
 * flags that set the layout and recharge mode, and loadData loads the page either as inline HTML
 * or through WebViewDomainFailoverHandler, whose state the WebViewClient callbacks combine with
 * finishOnClose to show the page or the error view. Rewarded ads run through the TopOn or the H5
 * ad manager, with countdown, timeout, no-reward and reward dialogs picked from the popup list by
 * popup type, and a completed ad claims its reward through the view model. Closing paths call
 * notifyRechargePageClose, which can refresh the wallet and post 101 or 102 on the
 * rechargePageClose channel.
 */
package com.brirevik.android.app.ui.page.web

import activity.stack.ActivityStack
import ad.max.AdRewardVerifier
import ad.max.TaskCenterRewardedAdManager
import app.ad.admob.RewardedAdStateListener
import ads.topon.TopOnRewardedAdManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ad.admob.H5RewardedAdManager
import app.cache.PrefsManager
import app.constants2.MonitorUtils
import app.pay.GooglePayManager
import app.toast.ToastUtils
import app.ui.js.BaseJsCallbackHandler
import app.ui.js.WebViewJsBridge
import app.user.UserSession
import appinfo.AppInfo
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.applovin.mediation.MaxAd
import com.brirevik.android.app.R
import com.brirevik.android.app.ad.max.RewardedAdCloseView
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.AppUpdateHelper
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.HtmlWrapper
import com.brirevik.android.app.common.util.MimeTypeUtils
import com.brirevik.android.app.common.util.PerformanceReporter
import com.brirevik.android.app.common.util.RequestFilterUtils
import com.brirevik.android.app.common.util.UrlChecker
import com.brirevik.android.app.common.util.UrlUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.common.util.WebViewCrashGuard
import com.brirevik.android.app.common.util.WebViewErrorReporter
import com.brirevik.android.app.common.util.WebViewHelper
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.RechargeLogBehavior
import com.brirevik.android.app.component.monitor.WebViewMonitorHelper
import com.brirevik.android.app.data.model.AdResultCallbackBean
import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.H5FileUpload
import com.brirevik.android.app.data.model.H5PayResult
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.data.model.OpenPageExtraBean
import com.brirevik.android.app.data.model.PayResult
import com.brirevik.android.app.data.model.PayUserInfoBean
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.ReceiveRewardsPopInfoBean
import com.brirevik.android.app.data.model.RewardsAdRequestBean
import com.brirevik.android.app.data.model.RewardsRequestAdCallback
import com.brirevik.android.app.data.model.UploadFileRequest
import com.brirevik.android.app.data.model.WebPayBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.taskcenter.RouteUtils
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.FormError
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import config.AppConfig
import consent.ConsentManager
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import ad.max.RewardedAdStateListener as MaxRewardedAdStateListener
import okhttp3.Headers.Companion.toHeaders
import org.json.JSONException
import page.contract.ActivityCallback
import stats.DomainStatsHolder

@AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    /**
     * Intent extra keys written by start(). initView reads the same keys as string literals rather
     * than through these constants, so a key's value has to change in both places together.
     */
    companion object {
        const val EXTRA_TITLE = "title"

        /** Whether a recharge page has loaded in this process yet. */
        private var rechargePageLoadedInProcess = false
        // Intent extra key: whether to hide the top toolbar
        const val EXTRA_HIDE_TOOLBAR = "hideToolbar"
        const val EXTRA_FROM = "from"
        const val EXTRA_URL = "url"
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_IS_UNLIMITED_BOOK = "isUnlimitedBook"
        // Intent extra key: whether the activity was opened from the retention page
        const val EXTRA_FROM_RETENTION = "fromRetention"
        const val EXTRA_FROM_AUDIO = "fromAudio"
        const val EXTRA_FROM_SHORT_AUDIO = "fromShortAudio"
        const val EXTRA_FROM_READER = "fromReader"
        const val EXTRA_FROM_SHORT = "fromShort"
        const val EXTRA_IS_HTML_CONTENT = "isHtmlContent"
        const val EXTRA_INBOX_ACTIVITY_ID = "inboxActivityId"
        const val EXTRA_SCENE = "scene"
        const val EXTRA_POPUP_TYPE = "popupType"
        const val EXTRA_REACH_POSITION = "reachPosition"
        const val EXTRA_FROM_REACH_POP = "fromReachPop"
        const val EXTRA_FROM_PERSON_CENTER = "fromPersonCenter"
        const val EXTRA_PAGE_ID = "pageId"
        const val EXTRA_PRODUCT_ID = "productId"
        const val EXTRA_FROM_CUSTOMER_SERVICE = "fromCustomerService"
        const val TAG = "BrowserPayActivity"
        const val EXTRA_PRODUCT_INDEX = "productIndex"
        const val FLAG_TRUE = "1"
        const val AD_TYPE_COUNTDOWN = 1
        const val AD_TYPE_REWARDED = 2
        /**
         * Prefix of adClosedKey, the event-bus channel name this instance observes for the H5 ad
         * scan time and hands to H5Activity as adSource.
         */
        const val AD_CLOSED_PREFIX = "H5_AD_CLOSED_H5_PAY_"
        const val SIGN_IN_TYPE = "signin"
        /** The source the Facebook e-mail binding reports. */
        const val BIND_SOURCE = "recharge"
        const val TIMEOUT_MS = 10000L
        // Intent extra key: whether to use a translucent top toolbar
        const val EXTRA_TRANSPARENT = "transparent"
        // Intent extras
        const val EXTRA_PAYPAL_CALLBACK = "payPalCallback"
        /**
         * Packs every launch option into extras. Each option that is not passed keeps its default
         * (false, 0 or null), and initView reads these back as false, 0 or an empty string.
         * Callers outside an activity get FLAG_ACTIVITY_NEW_TASK, which Android requires for
         * starting an activity from a non-activity context.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            url: String,
            title: String? = null,
            hideToolbar: Boolean = false,
            transparent: Boolean = false,
            from: String? = null,
            bookId: String? = null,
            payPalCallback: Boolean = false,
            isUnlimitedBook: Boolean = false,
            isHtmlContent: Boolean = false,
            inboxActivityId: String? = null,
            fromRetention: Boolean = false,
            fromAudio: Boolean = false,
            fromShortAudio: Boolean = false,
            fromReader: Boolean = false,
            fromShort: Boolean = false,
            scene: Int = 0,
            popupType: Int = 0,
            reachPosition: Int = 0,
            fromReachPop: Boolean = false,
            fromPersonCenter: Boolean = false,
            pageId: String? = null,
            productId: String? = null,
            fromCustomerService: Boolean = false,
            productIndex: Int = 0
        ) {
            val intent = Intent(context, H5PayActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_HIDE_TOOLBAR, hideToolbar)
                putExtra(EXTRA_TRANSPARENT, transparent)
                putExtra(EXTRA_FROM, from)
                putExtra(EXTRA_BOOK_ID, bookId)
                putExtra(EXTRA_FROM_READER, fromReader)
                putExtra(EXTRA_FROM_SHORT, fromShort)
                putExtra(EXTRA_FROM_PERSON_CENTER, fromPersonCenter)
                putExtra(EXTRA_PAGE_ID, pageId)
                putExtra(EXTRA_FROM_AUDIO, fromAudio)
                putExtra(EXTRA_FROM_SHORT_AUDIO, fromShortAudio)
                putExtra(EXTRA_FROM_RETENTION, fromRetention)
                putExtra(EXTRA_FROM_REACH_POP, fromReachPop)
                putExtra(EXTRA_IS_HTML_CONTENT, isHtmlContent)
                putExtra(EXTRA_REACH_POSITION, reachPosition)
                putExtra(EXTRA_POPUP_TYPE, popupType)
                putExtra(EXTRA_PRODUCT_INDEX, productIndex)
                putExtra(EXTRA_IS_UNLIMITED_BOOK, isUnlimitedBook)
                putExtra(EXTRA_FROM_CUSTOMER_SERVICE, fromCustomerService)
                putExtra(EXTRA_INBOX_ACTIVITY_ID, inboxActivityId)
                putExtra(EXTRA_PRODUCT_ID, productId)
                putExtra(EXTRA_PAYPAL_CALLBACK, payPalCallback)
                putExtra(EXTRA_SCENE, scene)
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // ViewBinding
    override val binding by viewBindingLazy(ActivityPayH5Binding::inflate)

    /**
     * Billing client for startBillingFlow. initView connects it and onDestroy destroys it, so
     * purchases are started between those two calls.
     */
    @Inject
    lateinit var googlePayManager: GooglePayManager

    // WebView instance
    var webView: WebView? = null

    /**
     * Set when a reach-popup page reports success: its first visible commit with finishOnClose, or
     * the page's notifyConfigRefresh call. checkPopupTimeout closes the page when the 10-second
     * timer fires and this is still false.
     */
    private var isPageLoaded = false

    /**
     * True while an ad is on screen (onPayStarted), and also set by onCloseClick in recharge mode.
     * onAdFlowFinished resumes audio only when it finds this set, and it clears the flag first, so
     * one pause is matched by at most one resume.
     */
    private var isAdShowing: Boolean = false

    /** 域名轮询加载处理器 */
    private var h5Loader: WebViewDomainFailoverHandler? = null

    /**
     * Consent helper from initUmpConsent; afterwards only its canRequestAds is consulted.
     */
    private var adHelper: ConsentManager? = null

    // Ad countdown dialog
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null

    // Ad loading timeout dialog
    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null

    // Ad not-rewarded dialog
    private var noRewardDialog: AdNoRewardFragmentDialog? = null

    /**
     * Launch time plus hash code, so two instances share an adClosedKey channel only if both parts
     * match.
     */
    private val fromPageTag = "${System.currentTimeMillis()}_${hashCode()}"

    /**
     * Channel name for scan-time events. initView observes it, and H5 ad pages opened from here
     * receive it as adSource, as does the loading-timeout dialog.
     */
    private val adClosedKey = AD_CLOSED_PREFIX + fromPageTag

    /**
     * Holds the fromReachPop extra. It turns on the reach-popup behaviour: the 10-second load
     * timer, the reveal on first visible commit, the onReachPopLoadFailed call on unhandled load
     * errors, and removal of the cached reach entry. onPageFinished also hands paymentId pages to
     * a new instance with this set.
     */
    private var finishOnClose = false // 关闭时是否退出当前页面

    /** 广告领取奖励Dialog*/
    private var rewardsDialog: GetRewardsDialog? = null

    /** 配额用完弹窗当前实例 */
    private var quotaExhaustedDialog: QuotaExhaustedDialog? = null

    /** 未看完广告弹窗 */
    private var adNotFinishedDialog: AdNotFinishedDialog? = null

    /**
     * Popup configuration from viewModel.popups. Each dialog picks its entry by popupType (5
     * rewards, 6 loading timeout, 7 quota, 12 no reward, 13 countdown). The list stays null until
     * it arrives, and a null list leaves the dialogs without an entry.
     */
    private var popupList: List<PopupShowResponseBean.Popup?>? = null // Popup list for traversing

    /**
     * Holds the productIndex extra; it is only passed on to BDBehaviorUtils.rechargePageMap.
     */
    private var retryCount: Int = 0

    /**
     * Holds the fromAudio extra. It selects close code 102, the audio book pending product id, and
     * the isAudio flag of the order's tracking map.
     */
    private  var adLoaded = false

    /**
     * Holds the productId extra. It is sent as bookId in tracking maps and as productId when
     * relaunching or routing.
     */
    private var bookId: String? = ""

    /**
     * Holds the title extra and is shown as the toolbar title.
     */
    private var bookIdValue: String? = ""

    /**
     * Holds the fromPersonCenter extra; when it is set, leaving the page also refreshes the reach
     * popup list.
     */
    private var exitConfirmNeeded: Boolean = false

    /**
     * Holds the fromRetention extra. It hides the toolbar, marks orders as retention orders with
     * the stored template id, retries the retention offer after load, and changes which close code
     * is posted.
     */
    private var fromRetention: Boolean = false

    /**
     * Holds the scene extra. Any nonzero value stops chapter-price pushes (tryStartTimeout) and
     * product id replies (getProductList).
     */
    private var adCountdownSeconds: Int = 0

    /**
     * Starts true; resetAfterAd clears it.
     */
    private var fallbackOnError: Boolean = true

    /**
     * Holds the popupType extra; setRechargeTemplateId stores a template id only while this is 0.
     */
    private var adRetryCount = 0

    private var adPlacement: String? = ""

    /**
     * Makes requestUmpOnce run its body once per instance, though initUmpConsent may call it both
     * directly and from the consent callback.
     */
    private val adRewardFlag: AtomicBoolean = AtomicBoolean(false)

    /**
     * Holds the from extra. It is sent as the source of reward claims and as the return URL when
     * the page opens another page.
     */
    var from: String? = null

    // Binding callback ID
    private var bindCallback: String? = null

    /**
     * Main-thread handler for the reach-popup timeout and the delayed retention retry.
     * resetAfterAd and onDestroy remove everything posted on it, so a back press also drops both
     * pending tasks.
     */
    private val handler = Handler(Looper.getMainLooper())

    // ── 配置 ──
    private var reachPosition: Int = 0

    private var fromReader = false // 是否从阅读器发起的充值

    private var fromShort = false // 是否从短剧发起

    /**
     * Settable through setFromShortAudio. It selects the short-audio pending product id and close
     * code 102.
     */
    private var fromShortAudio: Boolean = false

    private var fromReachPop: Boolean = false

    private var fromAudio: Boolean = false

    /**
     * Only customer-service launches preload a rewarded ad when the ad SDK reports that it is
     * initialized.
     */
    private var fromCustomerService: Boolean = false

    /**
     * Ad request JSON kept by showLoadingTimeOutDialog. onH5AdScanTime claims the reward with it
     * once and clears it, and onDestroy clears it too.
     */
    private var pendingUrl: String? = null

    private var inboxActivityId: String? = null

    /**
     * When set, the url extra is HTML-escaped page content. loadData and recoverWebView unescape
     * currentUrl and load it as data instead of as an address.
     */
    private var inlineHtml = false // 标记页面是否是inlinehtml

    /** Facebook绑定回调管理器 */
    private var callbackManager: CallbackManager? = null

    private var hideToolbar: Boolean = false

    /**
     * Holds the transparent extra. It selects the transparent popup layout and is required for
     * onReachPopLoadFailed to act.
     */
    private var isFromPopup = false // 当前是否是从弹窗启动浏览器页

    /**
     * Holds the pageId extra; it is passed to tracking maps and relaunches.
     */
    private var pageId: String? = ""

    /** 当前页面URL */
    private var currentUrl: String? = null

    // Handler 待执行任务
    private var pendingAction: Runnable? = null

    private val gson = Gson()

    private var currentProductId: String? = ""

    private fun showAdNotFinishedDialog(url: String) {
        if (adNotFinishedDialog?.isDialogShowing() == true) return
        // Popup type 14 configures the ad-not-finished dialog
        val popup: PopupShowResponseBean.Popup? = popupList
            ?.find { it?.popupType == 14 }
        adNotFinishedDialog = AdNotFinishedDialog.create(true, popup)
        adNotFinishedDialog?.setListener(object : AdNotFinishedDialog.Listener {
            override fun onContinue() {
                onAdFlowFinished()
                H5Activity.start(
                    this@H5PayActivity,
                    url = url,
                    isFromH5Ad = true,
                    adSource = adClosedKey
                )
            }

            override fun onCancel() {
                onAdFlowFinished()
            }
        })
        adNotFinishedDialog?.showInActivity(this)
    }

    // Runs when the ad loading dialog is dismissed: if the ad is still not ready, stop loading
    // and offer the timeout dialog once the countdown has run out.
    private fun onAdLoadingDismissed(url: String) {
        // The manager here is chosen by Initializer.loadAbTestConfig(). The timeout dialog is
        // offered only when the countdown has run out; a dismissal before that, such as the close
        // button, just drops the load.
        if (Initializer.loadAbTestConfig()) {
            Logger.print(TAG, "Ad loading dismiss, isReady: " + TopOnRewardedAdManager.getInstance().isAdReady())
            if (!TopOnRewardedAdManager.getInstance().isAdReady()) {
                TopOnRewardedAdManager.getInstance().reset()
                if (countDownDialog?.isCountDownFinished() == true) {
                    showLoadingTimeOutDialog(url)
                }
            }
        } else {
            Logger.print(TAG, "Ad loading dismiss, isReady: " + H5RewardedAdManager.getInstance().isAdReady())
            if (!H5RewardedAdManager.getInstance().isAdReady()) {
                H5RewardedAdManager.getInstance().cancelLoading()
                if (countDownDialog?.isCountDownFinished() == true) {
                    showLoadingTimeOutDialog(url)
                }
            }
        }
    }

    private fun onCloseConfirmDismissed(closeView: RewardedAdCloseView?) {
        closeView?.startCountdown()
    }

    // Popup type 7 configures the quota exhausted dialog
    private fun onRewardsDialogClosed(checkQuota: Boolean) {
        // checkQuota is the isLast flag of the reward callback, passed through
        // showGetRewardsDialog. So the quota dialog can follow only the last reward, and only when
        // popup type 7 exists with isShow set.
        dismissRewardsDialog()
        if (checkQuota) {
            popupList?.let { list ->
                val popup = list.firstOrNull { it?.popupType == 7 }
                if (popup != null && popup.isShow) {
                    showQuotaExhaustedDialog()
                }
            }
        }
    }

    /**
     * Holds the isUnlimitedBook extra; it is passed to tracking maps, relaunches and RouteUtils.
     */
    private var isAdRewarded = false

    /**
     * Pauses the audio book and short audio services while an ad plays. A failure is only printed,
     * so the ad flow goes on.
     */
    private fun startAudioServices() {
        try {
            AudioBookServiceLauncher.pause(this, true)
            ShortAudioServiceLauncher.pause(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resumes both audio services after the ad flow; it is paired with the pause through
     * isAdShowing.
     */
    private fun stopAudioServices() {
        try {
            AudioBookServiceLauncher.resume(this, true)
            ShortAudioServiceLauncher.resume(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun closeDialogs() {
        try {
            dismissAdCountDownDialog()
            dismissAdTimeOutDialog()
            dismissAdNoRewardDialog()
            dismissRewardsDialog()
            dismissQuotaDialog()
            dismissDialogs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Body of the 10-second timer. It closes the reach-popup page unless a success signal has set
     * isPageLoaded first.
     */
    fun checkPopupTimeout() {
        if (!isPageLoaded) {
            onReachPopLoadFailed("Timeout(10s)")
        } else {
            Logger.log(TAG, "[触达弹窗] 页面已成功加载，跳过超时逻辑")
        }
    }

    /**
     * Observer of viewModel.imageUrl. An empty string reports statusError; any other value, null
     * included, reports statusSuccess with that value as url. For example, "" gives an error with
     * url "", while null gives success with the url field left out by Gson. The JSON goes on the
     * main thread to the callback stored in path.
     */
    fun uploadFileResult(result: String?) {
        val resultStatus =
            if (result?.isEmpty() == true) {
                statusError
            } else {
                statusSuccess
            }
        val data =
            H5FileUpload().apply {
                this.result = resultStatus
                this.url = result
            }
        val jsonStr = gson.toJson(data)
        Utils.runOnMain {
            callUnlockJs(jsonStr)
        }
    }

    /**
     * Sends the result to JS
     */
    private fun callUnlockJs(code: String) {
        // Calls the callback saved in path with undefined as the first argument and the result as
        // the second, the (undefined, result) shape used for page callbacks. The string is issued
        // through JSHookAop.loadUrl and then WebView.loadUrl.
        val javaCallJs = "javascript:${path}(undefined,$code)"
        webView?.apply {
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    /**
     * Same call shape as callUnlockJs; uploadResult uses it for results that skip the upload.
     */
    private fun callUnlockResult(code: String) {
        val javaCallJs = "javascript:${path}(undefined,$code)"
        webView?.apply {
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    /**
     * Pushes the price and tip text from BehaviorLocalManager's recharge map into
     * window.setUnlockChapterPriceInfo; the guard skips the call when the page lacks that
     * function. The price goes in as a raw JS value and the tip inside double quotes. For example,
     * price 30 with tip "2 chapters" gives setUnlockChapterPriceInfo({price:30,text:"2
     * chapters"}). A missing key prints as null.
     */
    fun callUnlockChapterPrice() {
        Logger.log(TAG, "updateChapterPrice")
        val map =
            BehaviorLocalManager.singleton().rechargePageMap(
                isRechargeMode,
                isAdRewarded,
                adLoaded,
                fromShortAudio,
                fromShort,
                adCountdownSeconds,
                adRetryCount,
                pageId,
                bookId,
            )

        val unlockChapterPrice = map["unlockChapterPrice"]
        val unlockChapterCountTip = map["unlockChapterCountTip"]

        webView?.apply {
            val javaCallJs =
                "javascript:window.setUnlockChapterPriceInfo && window.setUnlockChapterPriceInfo({price:$unlockChapterPrice,text:\"$unlockChapterCountTip\"})"
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    /**
     * Loads "javascript:callback(undefined,msg)". msg must already be valid JS, which here is JSON
     * from Gson.
     */
    private fun callJsFunction(
        callback: String,
        msg: String,
    ) {
        webView?.apply {
            val javaCallJs = "javascript:$callback(undefined,$msg)"
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    /**
     * Same call shape, but through evaluateJavascript, whose return value is ignored; sendAdResult
     * uses it.
     */
    private fun evaluateJsFunction(
        callback: String,
        msg: String,
    ) {
        webView?.apply {
            val javaCallJs = "javascript:$callback(undefined,$msg)"
            this.evaluateJavascript(javaCallJs) { _ -> }
        }
    }

    /**
     * result is placed inside the quotes as it is; the callers pass "complete" or "error".
     */
    private fun callJsWithValue(
        callback: String,
        result: String,
    ) {
        val msg = "{\"value\":\"$result\"}"
        webView?.apply {
            val javaCallJs = "javascript:$callback(undefined,$msg)"
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    /**
     * Runs only while Initializer reports TopOn as uninitialized. Consent is gathered
     * asynchronously. requestUmpOnce is tried now, for consent that already allows ads, and again
     * in the callback, and adRewardFlag keeps the second try from repeating the work.
     */
    private fun initUmpConsent() {
        val initialized =
            com.brirevik.android.app.application.Initializer.topOnInitialized
        if (!initialized) {
            adHelper = ConsentManager.getInstance(this)?.apply {
                gatherConsent(this@H5PayActivity, object : ConsentManager.OnConsentGatheringCompleteListener {
                    override fun onComplete(error: FormError?) {
                        onConsentFormLoaded(error)
                    }
                })
            }
            if (adHelper?.canRequestAds == true) {
                requestUmpOnce()
            }
        }
    }

    /**
     * Consent callback: a form error is logged, then requestUmpOnce runs if ads may now be
     * requested.
     */
    private fun onConsentFormLoaded(error: FormError?) {
        error?.let {
            val message = String.format("%s: %s", it.errorCode, it.message)
            Log.w("TaskCenterFragment", message)
        }
        if (adHelper?.canRequestAds == true) {
            requestUmpOnce()
        }
    }

    /**
     * Sets the is_requested_google_ump preference and calls Initializer.forceDeleteBookOnce; later
     * calls return at the flag.
     */
    private fun requestUmpOnce() {
        if (adRewardFlag.getAndSet(true)) return
        if (!PrefsManager.getBoolean2("is_requested_google_ump")) {
            PrefsManager.putValue("is_requested_google_ump", true)
        }
        Initializer.forceDeleteBookOnce()
    }

    private fun dismissDialogs() {
        adNotFinishedDialog?.dismissAllowingStateLoss()
        adNotFinishedDialog = null
    }

    /**
     * Handles the view-model reward result. first is the reward type and second is the claim data.
     * Missing data does nothing. Otherwise the page's callback gets ads_complete, and the rewards
     * dialog opens, with data.isLast deciding the quota check when it closes.
     */
    fun onRewardResult(rewardItem: Pair<Int, RewardsRequestAdCallback.Data?>?) {
        rewardItem?.let {
            val data = it.second ?: return
            sendAdResult(data.callback, "ads_complete", "")
            showGetRewardsDialog(it.first, data.isLast)
        }
    }

    private fun onFinishClick() {
        finish()
    }

    /**
     * Retry button: reloads currentUrl through a fresh failover handler. An empty or null URL does
     * nothing.
     */
    private fun onReloadRequested() {
        currentUrl?.takeIf { it.isNotEmpty() }?.let { loadMainUrl(it) }
    }

    private fun onErrorFallbackCheck() {
        if (fallbackOnError) {
            showLoadError(true)
        }
    }

    /**
     * Shows the rewarded ad; while the ad is not ready yet, the countdown dialog is shown first
     */
    private fun playRewardedAd(adInfoJson: String) {
        // The countdown dialog is shown only while the ad is not ready, but the show call runs
        // either way. The manager's state callback dismisses the countdown on any state.
        if (Initializer.isTopOnEnabled()) {
            if (!TopOnRewardedAdManager.getInstance().isAdReady()) {
                showCountDownDialog(adInfoJson)
            }
            showRewardedAd2(adInfoJson)
        } else {
            if (!H5RewardedAdManager.getInstance().isAdReady()) {
                showCountDownDialog(adInfoJson)
            }
            showRewardedAd(adInfoJson)
        }
    }

    /**
     * Result of bindFbEmail from the view model; null is ignored. Success answers the page's bind
     * callback with complete; failure answers with error and files two error reports.
     */
    private fun onFacebookBindResult(success: Boolean?) {
        if (success == null) return
        if (success) {
            ToastUtils.showAppToast(getString(R.string.binding_successful))
            bindCallback?.let { sendCallbackResult(it, "complete") }
        } else {
            ToastUtils.showAppToast(getString(R.string.binding_failed))
            bindCallback?.let { sendCallbackResult(it, "error") }
            BehaviorLocalManager.singleton().appError("interface false", "FacebookException")
            BDBehaviorUtils.appError(AppErrorBehavior("FacebookException", null, "interface false"))
        }
    }

    /**
     * A null list keeps the previous one.
     */
    private fun onPopupListLoaded(list: List<PopupShowResponseBean.Popup>?) {
        if (list != null) {
            popupList = list
        }
    }

    /**
     * Preloads a rewarded ad after the ad SDK reports success, only for customer-service launches.
     * The manager is chosen the same way as in playRewardedAd.
     */
    private fun onAdPreloadEnabled(enabled: Boolean) {
        if (enabled && fromCustomerService) {
            if (Initializer.isTopOnEnabled()) {
                TopOnRewardedAdManager.getInstance().loadRewardedAd(this)
            } else {
                H5RewardedAdManager.getInstance().preload(this)
            }
        }
    }

    /**
     * Grants the H5 ad reward once the required scan time is reached, otherwise reopens the ad page
     */
    private fun onH5AdScanTime(scanTime: Int) {
        // Scan time arrives on adClosedKey (0 for a null value) and counts only while pendingUrl
        // holds a request. The first ad entry with adSpaceType 2 and adType 1 sets the threshold.
        // For example, with h5ScanTime 15, a report of 10 reopens that H5 ad page. A report of 20
        // claims the reward with pendingUrl, clears it, and reports h5UrlId if present. With no
        // matching entry nothing happens.
        if (pendingUrl != null) {
            val selectedAd =
                Initializer.rewardsAdUnitIds
                    ?.ad
                    ?.firstOrNull { it.adSpaceType == 2 && it.adType == 1 }
            if (selectedAd != null) {
                if (scanTime >= selectedAd.h5ScanTime) {
                    setPayStatus(pendingUrl)
                    pendingUrl = null
                    if (!selectedAd.h5UrlId.isNullOrEmpty()) {
                        BehaviorOnlineManager.singleton().reportH5AdBehavior(selectedAd.h5UrlId)
                    }
                } else {
                    H5Activity.start(this, selectedAd.h5Url, isFromH5Ad = true, adSource = adClosedKey)
                }
            }
        }
    }

    /**
     * Error-view back button, debounced by canClick. In recharge mode it first sets isAdShowing,
     * so a later onAdFlowFinished would resume audio. It then notifies the pages behind and
     * finishes.
     */
    private fun onCloseClick() {
        if (!canClick()) return
        if (isRechargeMode) {
            isAdShowing = true
        }
        closePage()
    }

    /**
     * The event carries a book id. The price is pushed again only when that id matches
     * BookManager's current id, and any exception is swallowed by runCatching.
     */
    private fun onChapterPriceChanged(id: Int) {
        runCatching {
            if (id.toString() == BookManager.getInstance().getCurrentId()) {
                callUnlockChapterPrice()
            }
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }

    /** Last accepted tap on the close button; taps within half a second of it are ignored. */
    private var lastCloseClickTime = 0L

    /**
     * Example: a tap at 1000 ms is accepted. A tap at 1300 ms is refused (300 < 500) and does not
     * move the mark, so a tap at 1600 ms is accepted.
     */
    private fun canClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastCloseClickTime < 500L) return false
        lastCloseClickTime = now
        return true
    }

    /** Tells the pages behind that the recharge page closes, then closes it. */
    private fun closePage() {
        notifyRechargePageClose()
        finish()
    }

    /** The ad on screen finished with its reward earned: the reward the page asked for is claimed. */
    internal fun setPayStatus(resultValue: String?) {
        // Empty or null input does nothing. Otherwise requestRewardsAd parses the JSON and claims
        // the reward through the view model.
        if (resultValue.isNullOrEmpty()) return
        requestRewardsAd(resultValue)
    }

    /** The ad could not load or show: the page's callback hears so and the flow ends. */
    private fun onAdFailed(resultValue: String?) {
        dismissAdCountDownDialog()
        // The callback name comes from data.callback of the same request JSON. Unparsable JSON
        // gives null, and then only the flow end runs.
        val callback = runCatching {
            gson.fromJson(resultValue, RewardsRequestAdCallback::class.java)?.data?.callback
        }.getOrNull()
        if (!callback.isNullOrEmpty()) {
            sendAdResult(callback, "ads_failed", "")
        }
        onAdFlowFinished()
    }

    /** An ad is on screen: the audio players pause while it plays. */
    private fun onPayStarted() {
        isAdShowing = true
        startAudioServices()
    }

    /** The ad flow is over, rewarded or not: audio resumes. */
    internal fun onAdFlowFinished() {
        if (isAdShowing) {
            isAdShowing = false
            stopAudioServices()
        }
    }

    /** Any state of the ad ends the wait, so the loading countdown goes. */
    private fun onAdStateUpdated() {
        dismissAdCountDownDialog()
    }

    /** Plays the rewarded ad again for the request the page made. */
    private fun forwardH5Result(resultValue: String?) {
        if (resultValue.isNullOrEmpty()) return
        playRewardedAd(resultValue)
    }

    /** Keeps the order id the page reports for the purchase in progress. */
    fun savePayOrderId(json: String) {
        // Bad JSON or a missing id leaves payOrderId null.
        payOrderId = runCatching { gson.fromJson(json, H5Callback::class.java)?.data?.id }.getOrNull()
    }

    @Inject
    lateinit var mGooglePayManager: GooglePayManager

    private val accountData: String = ""

    /**
     * Reset to false when the page-load performance report completes.
     */
    var isRewardShown: Boolean = false

    /**
     * Handed, together with orderNo, to DeepLinkUtil for custom-scheme links.
     */
    var sourceUrl: String? = null

    var payOrderId: String? = null

    /**
     * Set on the first paymentId page handed to a new instance, so later page finishes here skip
     * that handoff.
     */
    var isPayFinished: Boolean = false

    var payChannel: String? = null

    /**
     * Incremented by isFirstLoad; only its first read counts as a first load.
     */
    var loadCount: Int = 0

    var closeCount: Int = 0

    /**
     * Read by the failover handler's onSwitchComplete to decide whether onShow runs.
     */
    var isPaymentSucceeded: Boolean = false

    var orderNo: String? = null

    /**
     * Does nothing without an activity, and popup type 12 supplies the content. Showing the dialog
     * pauses the close view's countdown, and confirm resumes it. Close clears the task-center
     * listener, finishes the activity if it is alive, claims the reward only when the countdown
     * had finished, and ends the ad flow. So a finished countdown gives finish then
     * setPayStatus(resultValue), while an unfinished countdown or no view gives finish only.
     */
    fun showNoRewardDialog(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView?, resultValue: String?) {
        if (activity != null) {
            val photos = popupList?.find { it?.popupType == 12 }
            noRewardDialog = AdNoRewardFragmentDialog.create(activity, 0, 0, true, photos)
            noRewardDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
                override fun onConfirm() {
                    noRewardDialog?.trackButtonClick("继续广告")
                    dismissAdNoRewardDialog()
                    rewardedAdCloseView?.startCountdown()
                }

                override fun onClose() {
                    TaskCenterRewardedAdManager.instance.clearListener()
                    noRewardDialog?.trackButtonClick("关闭按钮")
                    dismissAdNoRewardDialog()
                    rewardedAdCloseView?.let {
                        if (it.countDownFinished) {
                            if (!activity.isDestroyed) {
                                activity.finish()
                            }
                            setPayStatus(resultValue)
                        } else {
                            if (!activity.isDestroyed) {
                                activity.finish()
                            }
                        }
                    } ?: run {
                        if (!activity.isDestroyed) {
                            activity.finish()
                        }
                    }
                    onAdFlowFinished()
                }
            })
            noRewardDialog?.setOnShowListener(DialogInterface.OnShowListener { rewardedAdCloseView?.pauseCountdown() })
            noRewardDialog?.show()
        }
    }

    private var paymentStarted = false

    /** Whether the page met a load error outside its main chain (set by the web view client). */
    private var isPaymentDone = false

    /**
     * Popup type 13 supplies the content. The dismiss listener runs onAdLoadingDismissed with the
     * request JSON (empty when null), so a close before the ad is ready stops the load and may
     * offer the timeout dialog.
     */
    fun showCountDownDialog(resultValue: String?) {
        val photos = popupList?.find { it?.popupType == 13 }
        countDownDialog = AdCountDownLoadingFragmentDialog.newInstance(true, photos)
        countDownDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onConfirm() {
            }

            override fun onClose() {
                countDownDialog?.trackButtonClick("关闭按钮")
                dismissAdCountDownDialog()
            }
        })

        countDownDialog?.setDismissListener(DialogInterface.OnDismissListener { dialogInterface -> onAdLoadingDismissed(resultValue ?: "") })
        if (countDownDialog != null) {
            countDownDialog!!.showInActivity(this)
        }
    }

    override fun uploadResult(result: String, file: File?) {
        val resultValue: String? = path
        // Nothing happens when path is null, so no result reaches the page.
        resultValue?.let {
            if (result == statusSuccess && file != null) {
                viewModel.uploadFile(file, UploadFileRequest().apply {
                    setFilename(file.name)
                    setFiletype("image/*")
                })
            } else {
                val fileUpload = H5FileUpload()
                fileUpload.setResult(result)
                fileUpload.setUrl("")
                val json: String = gson.toJson(fileUpload)
                Utils.runOnUiThread(Runnable { callUnlockResult(json) })
            }
        }
    }

    /**
     * Popup type 7 supplies the content.
     */
    fun showQuotaExhaustedDialog() {
        val photos = popupList?.find { it?.popupType == 7 }
        quotaExhaustedDialog = QuotaExhaustedDialog.newInstance(true, photos)
        if (quotaExhaustedDialog != null) {
            quotaExhaustedDialog!!.showInActivity(this)
        }
    }

    /**
     * LoadingTimeOut 弹窗
     */
    fun showLoadingTimeOutDialog(url: String?) {
        // Keeps url as pendingUrl, so a scan-time event from an H5 ad opened with adClosedKey can
        // still claim it. Retry dismisses the dialog and plays the ad again with the same request;
        // close only dismisses.
        val photos = popupList?.find { it?.popupType == 6 }
        loadingTimeOutDialog = AdLoadingTimeOutFragmentDialog.create(true, photos, adClosedKey)
        this.pendingUrl = url
        loadingTimeOutDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onConfirm() {
                loadingTimeOutDialog?.reportPopupClick("重试(激励视频)")
                dismissAdTimeOutDialog()
                forwardH5Result(url)
            }

            override fun onClose() {
                loadingTimeOutDialog?.reportPopupClick("关闭按钮")
                dismissAdTimeOutDialog()
            }
        })
        loadingTimeOutDialog?.showInActivity(this)
    }

    /**
     * 显示领取奖励弹窗
     *
     * @param rewardType     奖励类型
     * @param resultValue    关闭回调时传入的值
     */
    fun showGetRewardsDialog(rewardType: Int, resultValue: Boolean) {
        // Popup type 5 supplies the content. resultValue is the isLast flag, forwarded to
        // onRewardsDialogClosed as its quota check.
        val photos: PopupShowResponseBean.Popup? = popupList?.find { it?.popupType == 5 }
        rewardsDialog = GetRewardsDialog.newInstance(rewardType, true, photos) { onRewardsDialogClosed(resultValue) }
        rewardsDialog?.showInActivity(this)
    }

    /**
     * 显示激励广告（Google Rewarded）
     */
    fun showRewardedAd(resultValue: String?) {
        // Each state first dismisses the countdown. LOADED clears the listener and calls showAd
        // again with this same listener, so the display states come back here. Failures report
        // ads_failed, DISPLAYED pauses audio, and COMPLETE claims the reward from resultValue and
        // resumes audio.
        val listener: RewardedAdStateListener = object : RewardedAdStateListener {
            override fun onRewardedAdStateChanged(state: RewardedAdState, rewardedAd: RewardedAd?) {
                onAdStateUpdated()
                when (state) {
                    RewardedAdState.LOADED -> {
                        H5RewardedAdManager.getInstance().clearListener()
                        H5RewardedAdManager.getInstance().showAd(this@H5PayActivity, this)
                    }

                    RewardedAdState.LOAD_FAILED -> {
                        H5RewardedAdManager.getInstance().clearListener()
                        onAdFailed(resultValue)
                    }

                    RewardedAdState.DISPLAYED -> onPayStarted()

                    RewardedAdState.DISPLAY_FAILED -> {
                        H5RewardedAdManager.getInstance().clearListener()
                        onAdFailed(resultValue)
                    }

                    RewardedAdState.COMPLETE -> {
                        H5RewardedAdManager.getInstance().clearListener()
                        setPayStatus(resultValue)
                        onAdFlowFinished()
                    }
                }
            }
        }
        H5RewardedAdManager.getInstance().showAd(this, listener)
    }

    /**
     * 显示 Max 激励广告（使用 TaskCenterRewardedAdManager）
     */
    fun showMaxRewardedAd(resultValue: String?) {
        // Same state handling through TaskCenterRewardedAdManager, with two differences. On
        // DISPLAYED, the top activity's class name is stored in Initializer.lastUserId, and the
        // first blanket rule whose advertisePlatform equals the ad's network name goes to
        // AdRewardVerifier, whose callback claims the reward. On LOADED, the ad is shown without
        // clearing the listener.
        val taskCenterRewardedAdManager = TaskCenterRewardedAdManager.instance

        taskCenterRewardedAdManager.showRewardedAd(this, object : MaxRewardedAdStateListener {
            override fun onRewardedAdStateChanged(state: RewardedAdState, adMax: MaxAd?) {
                onAdStateUpdated()
                when (state) {
                    RewardedAdState.LOADED -> {
                        TaskCenterRewardedAdManager.instance.showAd(this@H5PayActivity)
                    }
                    RewardedAdState.LOAD_FAILED -> {
                        TaskCenterRewardedAdManager.instance.clearListener()
                        onAdFailed(resultValue)
                    }
                    RewardedAdState.DISPLAYED -> {
                        Initializer.lastUserId =
                            ActivityStack.getInstance().currentActivity()?.javaClass?.canonicalName
                        val blanketRewardRuleList = MyApp.getInstance().myAppViewModel.getBlanketRules()
                        if (blanketRewardRuleList.isNotEmpty() && adMax != null) {
                            for (blanketRewardRule in blanketRewardRuleList) {
                                val advertisePlatform = blanketRewardRule.advertisePlatform
                                if (!TextUtils.isEmpty(advertisePlatform) &&
                                    advertisePlatform == adMax.networkName
                                ) {
                                    AdRewardVerifier.instance.verify(blanketRewardRule) {
                                        setPayStatus(resultValue)
                                    }
                                    break
                                }
                            }
                        }
                        onPayStarted()
                    }
                    RewardedAdState.DISPLAY_FAILED -> {
                        TaskCenterRewardedAdManager.instance.clearListener()
                        onAdFailed(resultValue)
                    }
                    RewardedAdState.COMPLETE -> {
                        TaskCenterRewardedAdManager.instance.clearListener()
                        setPayStatus(resultValue)
                        onAdFlowFinished()
                    }
                }
            }
        })
    }

    /**
     * 显示位置 6 的触达弹窗
     */
    fun showReachPopForMembershipToggle() {
        // Checks run in order, and any failing check returns: a pending app update, a reach
        // config, an entry for position 6, the time window, resourceType 4, and a non-empty
        // linkUrl. The window applies only when both bounds are nonzero, so start 0 with end 5000
        // means no window check. Outside the window the config is refreshed and nothing opens. On
        // success a new H5PayActivity opens as a reach popup at position 6.
        try {
            if (AppUpdateHelper.checkAndShowAppUpdate()) {
                return
            }
            // 从 Initializer 获取触达弹窗配置
            val reachPopResponse = Initializer.reachPopResponse
            if (reachPopResponse == null) {
                Log.d(TAG, "showReachPopForMembershipToggle: 触达弹窗配置为空")
                return
            }

            // 找到位置6的触达配置
            val reachInfo = reachPopResponse.reachs?.find { it.reachPosition == 6 }
            if (reachInfo == null) {
                Log.d(TAG, "showReachPopForMembershipToggle: 未找到位置6的触达配置")
                return
            }

            // 检查当前时间是否在有效期内
            val currentTime = System.currentTimeMillis()
            if (reachInfo.startTime != 0L && reachInfo.endTime != 0L) {
                if (currentTime < reachInfo.startTime || currentTime > reachInfo.endTime) {
                    Log.d(
                        TAG, "showReachPopForMembershipToggle: " +
                                "当前时间不在有效期内，刷新触达配置 (当前: $currentTime, " +
                                "开始: ${reachInfo.startTime}, 结束: ${reachInfo.endTime})"
                    )
                    // 刷新触达配置
                    val viewModel = MyApp.getInstance().myAppViewModel
                    viewModel.getReachPopList()

                    return
                }
            }

            // resourceType=4 时不弹窗
            if (reachInfo.resourceType == 4) {
                Log.d(TAG, "showReachPopForMembershipToggle: resourceType=4 (App升级弹窗)，不触发弹窗")
                return
            }

            // 显示触达弹窗，使用 linkUrl
            var resourceUrl = reachInfo.linkUrl
            if (resourceUrl == null || resourceUrl.isEmpty()) {
                Log.w(TAG, "showReachPopForMembershipToggle: 触达弹窗URL为空")
                return
            }

            Log.i(TAG, "showReachPopForMembershipToggle: 显示触达弹窗 reachPosition=6, URL=$resourceUrl")

            // 打开触达弹窗页面
            start(
                this,
                resourceUrl,
                fromReachPop = true,
                reachPosition = 6
            )
        } catch (e: Exception) {
            Log.e(TAG, "showReachPopForMembershipToggle: 显示触达弹窗失败", e)
        }
    }

    // 延迟初始化
    override val viewModel: H5ViewModel by viewModels()

    /**
     * TopOn path of playRewardedAd, with the same flow as showRewardedAd. LOADED clears the
     * listener and calls showRewardedAd again with this listener, failures report ads_failed,
     * DISPLAYED pauses audio, and COMPLETE claims the reward and resumes audio.
     */
    private fun showRewardedAd2(funName:String) {
        TopOnRewardedAdManager.getInstance().showRewardedAd(this,
            object : RewardedAdStateListener {
                override fun onRewardedAdStateChanged(state: RewardedAdState, ad: RewardedAd?) {
                    dismissAdCountDownDialog()
                    when (state) {
                        RewardedAdState.LOAD_FAILED,
                        RewardedAdState.DISPLAY_FAILED -> {
                            TopOnRewardedAdManager.getInstance().clearListener()

                            onAdFailed(funName)
                        }

                        RewardedAdState.LOADED -> {
                            // 广告加载成功，清理临时资源
                            TopOnRewardedAdManager.getInstance().clearListener()

                            // 广告加载成功，直接播放
                            TopOnRewardedAdManager.getInstance().showRewardedAd(this@H5PayActivity, this)
                        }

                        RewardedAdState.DISPLAYED -> {
                            // 广告开始播放
                            onPayStarted()
                        }

                        RewardedAdState.COMPLETE -> {
                            // 清理TopOn广告资源
                            TopOnRewardedAdManager.getInstance().clearListener()

                            // 播放完成，回传广告完成事件
                            setPayStatus(funName)
                            onAdFlowFinished()
                        }
                    }
                }
            })
    }

    /**
     * 开始支付流程
     */
    private fun startPay(requestJson: String) {
        // Steps: parse the page request, log pay step 0, build the order with merged tracking
        // data, create it on lifecycleScope, then launch billing. A parse failure throws out of
        // this method before step 0 is logged.
        Logger.info(TAG, "开始处理支付请求: $requestJson")
        val webPayBean = gson.fromJson(requestJson, WebPayBean::class.java)
        val data = webPayBean.data

        // 1) 上报开始日志
        EventReporter.reportPurchaseLog(data.productId, data.paySourceId, "", "", "", "", "", "0")

        // 2. 解析 extra
        val extra = data.extra
        Logger.info(TAG, "接收到的动态 extra 数据: $extra")

        // 3. 打一个 pay_step 0
        BDBehaviorUtils.rechargeLog(RechargeLogBehavior().apply {
            productId = data.productId
            paymentGatewayId = data.paySourceId
            payStep = "0"
        })

        // 4. 构造创建订单的请求体
        val createOrderRequestBean = CreateOrderRequestBean().apply {
            productId = data.productId
            paymentType = "1" // Google Pay
            // Retention orders also carry the template id that the page stored through
            // setRechargeTemplateId, with an empty default.
            isRetention = fromRetention
            //防挽留话术透传
            if (isRetention) {
                this.templateId =
                    PrefsManager.getStringWithDefault("recharge_template_id", "")
            }
            countryCode = data.countryCode

            // A failure while building or merging the map is only logged. The order is still
            // created, with sensorsPublicProperty left unset.
            try {
                // 在此合并本地行为埋点与H5传入的extra
                val localExtra = BehaviorLocalManager.singleton().serverMap(
                    isAudio = adLoaded,
                    isShortAudio = fromShortAudio,
                    isShort = fromShort
                )
                val merged = ConvertUtils.mergeMaps(localExtra, extra)
                Logger.info(TAG, "合并后的埋点数据: $merged")
                this.sensorsPublicProperty = merged
                Logger.info(TAG, "埋点数据设置成功，使用动态 Map 结构")
            } catch (e: Throwable) {
                Logger.error(TAG, "设置埋点数据失败", e)
            }
        }

        // 5. 真正去创建订单（协程）
        lifecycleScope.launch {
            // The coroutine is tied to lifecycleScope, so it is cancelled with the activity.
            // Success needs both isSuccess and a body. Otherwise the page callback gets failed
            // with the server message, and step 1 fail is logged.
            val response = ApiFactory.getInstance().execute(
                useJsonFormat = true
            ) { createPayOrder(this, createOrderRequestBean) }

            if (response.isSuccess && response.getOrNull() != null) {
                response.getOrNull()?.let { order ->
                    // 下单成功
                    // pay_step 1
                    EventReporter.reportPurchaseLog(
                        data.productId,
                        order.platformId,
                        order.id,
                        "",
                        "",
                        "success",
                        "",
                        "1"
                    )
                    BDBehaviorUtils.rechargeLog(RechargeLogBehavior().apply {
                        this.productId = data.productId
                        this.paymentGatewayId = order.platformId
                        this.orderId = order.id
                        this.status = "success"
                        this.payStep = "1"
                    })

                    // The promotion code and base platform id fall back to empty strings when the
                    // order leaves them null.
                    startBillingFlow(
                        order.platformId,
                        order.id,
                        data,
                        order.paymentContext?.promotionCode ?: "",
                        order.basePlatformId ?: "",
                        order.isOfferPeriod
                    )
                }
            } else {
                // 下单失败
                val resultBean = H5PayResult(
                    "",
                    "failed",
                    response.getMessage()
                )
                val callbackJson = gson.toJson(resultBean)
                webView?.let {
                    val js = "javascript:${data.callback}(undefined,$callbackJson)"
                    JSHookAop.loadUrl(it, js)
                    it.loadUrl(js)
                }

                // pay_step 1 失败
                EventReporter.reportPurchaseLog(
                    data.productId,
                    data.paySourceId,
                    "",
                    "",
                    "",
                    "fail",
                    callbackJson,
                    "1"
                )
                BDBehaviorUtils.rechargeLog(RechargeLogBehavior().apply {
                    this.productId = data.productId
                    this.paymentGatewayId = data.paySourceId
                    this.status = "fail"
                    this.errorReason = callbackJson
                    this.payStep = "1"
                })

                MonitorUtils.reportPay("create order fail, msg: ${response.getMessage()}")
            }
        }
    }

    /**
     * productType 1 buys an in-app product, and any other value a subscription. The listener
     * answers data.callback: success with the purchase's orderId at step 9, or failure with the
     * message, with its reason logged at step 9.
     */
    private fun startBillingFlow(
        paymentGatewayId: String,
        orderId: String,
        data: WebPayBean.Data,
        promotionCode: String,
        basePlatformId: String,
        isOfferPeriod: Boolean
    ) {
        // 调起谷歌支付
        googlePayManager.startPurchase(
            this@H5PayActivity,
            paymentGatewayId,
            promotionCode,
            basePlatformId,
            isOfferPeriod,
            if (data.productType == 1) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS,
            orderId,
            object : GooglePayManager.PayListener {
                override fun onLaunchResult(billingResult: BillingResult?) {
                    // 谷歌支付调起结果
                }

                override fun onSuccess2(payResult: PayResult?) {
                    // 支付成功
                    val paySuccess = H5PayResult(payResult?.orderId, "success", "")
                    val callbackJson = gson.toJson(paySuccess)
                    webView?.let {
                        val js = "javascript:${data.callback}(undefined,$callbackJson)"
                        JSHookAop.loadUrl(it, js)
                        it.loadUrl(js)
                    }
                    EventReporter.reportPurchaseLog(
                        data.productId,
                        paymentGatewayId,
                        orderId,
                        "",
                        "",
                        "success",
                        callbackJson,
                        "9"
                    )
                    BDBehaviorUtils.rechargeLog(RechargeLogBehavior().apply {
                        this.productId = data.productId
                        this.paymentGatewayId = paymentGatewayId
                        this.orderId = orderId
                        this.status = "success"
                        this.payStep = "9"
                    })
                }

                override fun onFailure(
                    message: String?,
                    reason: String?,
                ) {
                    // The failure handling is posted to the main thread, where WebView calls must
                    // run.
                    AppExecutorUtil.executeOnMainThread {
                        // 支付失败
                        // 在主线程中执行UI操作和WebView调用
                        val payFailResult = H5PayResult(
                            "",
                            "failed",
                            message
                        )
                        val callbackJson = gson.toJson(payFailResult)

                        webView?.let {
                            val js = "javascript:${data.callback}(undefined,$callbackJson)"
                            JSHookAop.loadUrl(it, js)
                            it.loadUrl(js)
                        }
                        // pay_step 9 失败
                        EventReporter.reportPurchaseLog(
                            data.productId,
                            paymentGatewayId,
                            orderId,
                            "",
                            "",
                            "fail",
                            reason,
                            "9"
                        )
                        BDBehaviorUtils.rechargeLog(RechargeLogBehavior().apply {
                            this.productId = data.productId
                            this.paymentGatewayId = paymentGatewayId
                            this.orderId = orderId
                            this.status = "fail"
                            this.errorReason = reason
                            this.payStep = "9"
                        })
                        MonitorUtils.reportPay("pay step 9, orderId: $orderId, msg: $reason")

                    }
                }
            })
    }

    /**
     * 启动超时计时器
     */
    private fun startTimeoutTimer() {
        // Started only from loadData for reach-popup pages. The Runnable is kept in pendingAction
        // so that cancelTimeoutTask can remove this one task.
        pendingAction = Runnable {
            checkPopupTimeout()
        }
        handler.postDelayed(pendingAction!!, 10_000L)
        Logger.info(
            TAG,
            "[触达弹窗] 已启动10秒超时计时器"
        )
    }

    /**
     * Pushes the chapter price in recharge mode with scene 0. It runs on each onPageFinished that
     * ends loading and on each progress report of 85 or more, so the push can repeat within one
     * load.
     */
    private fun tryStartTimeout() {
        if (isRechargeMode && adCountdownSeconds == 0) {
            Utils.runOnUiThread {
                callUnlockChapterPrice()
            }
        }
    }

    /**
     * 发送用户信息到JS
     */
    private fun sendUserInfoToJs(userinfoData: String) {
        // Answers with the user id, nickname, avatar, an empty fourth field, the token as a Bearer
        // header value, and the device id. The parsed JSON must contain data.callback.
        val from = gson.fromJson(userinfoData, H5Callback::class.java)

        val funcName = from.data.callback
        val gottenData = PayUserInfoBean(
            PayUserInfoBean.UserInfo(
                UserSession.getUserId(),
                UserSession.getNickname(),
                UserSession.getAvatar(),
                "",
                ),
            "Bearer ${UserSession.getToken()}",
            UserSession.getDeviceId()
        )

        val dataJson = gson.toJson(gottenData)
        Utils.runOnUiThread {
            callJsFunction(funcName, dataJson)
        }
    }

    /**
     * Recomputed on each read from currentUrl and the reader and short flags, so a later
     * setFromShort call changes it.
     */
    private val isRechargeMode: Boolean

        /**
         * 检查是否是充值模式（阅读器充值页，或从阅读器、短剧发起）
         */
        get() = isReaderRechargeUrl(currentUrl) || fromReader || fromShort

    /**
     * 检查URL是否是阅读器充值URL
     */
    private fun isReaderRechargeUrl(url: String?): Boolean {
        // Matches when url contains the normalized getReaderUrl(0), so any prefix or query string
        // around it does not matter.
        if (url == null) return false
        val readerRechargeUrl = MyApp.getInstance().myAppViewModel
            .getReaderUrl(0)
        return url.contains(UrlUtils.normalizeUrl(readerRechargeUrl))
    }

    /**
     * 检查URL是否是个人中心充值URL
     */
    private fun isPersonalRechargeUrl(url: String?): Boolean {
        // Same match against getReaderUrl(1).
        if (url == null) return false
        val personalRechargeUrl = MyApp.getInstance().myAppViewModel
            .getReaderUrl(1)
        return url.contains(UrlUtils.normalizeUrl(personalRechargeUrl))
    }

    /**
     * 检查当前URL是否是个人中心充值URL
     */
    private fun isPersonalRechargeUrlCurrent(): Boolean {
        return isPersonalRechargeUrl(currentUrl)
    }

    /**
     * A type of "signin" goes to signInAd, and any other type to claimAd. The claim carries
     * taskId, categoryName, and the from extra as its source.
     */
    private fun requestRewardsAd(videoArg: String) {
        val gottenData = gson.fromJson(videoArg, RewardsRequestAdCallback::class.java)
        val data = gottenData.data
        val triggerPayload = RewardsAdRequestBean()
        triggerPayload.id = data.taskId
        triggerPayload.categoryName = data.categoryName
        triggerPayload.source = from
        if (data.type.equals("signin")){
            viewModel.signInAd(triggerPayload,data)
        }else{
            viewModel.claimAd(triggerPayload,data)
        }
    }

    private fun pickImage(file: String) {
        val gottenData = gson.fromJson(file, H5Callback::class.java)
        path = gottenData.data.callback
        pickMedia.launch("image/*") // 选择图片的 MIME 类型
    }

    /**
     * Shows the WebView, clears fallbackOnError, and drops every task posted on handler, including
     * the reach-popup timeout and the retention retry, then calls onShow.
     */
    private fun resetAfterAd() {
        webView?.visibility = View.VISIBLE
        fallbackOnError = false
        // 关键：清除所有挂起的消息/回调
        handler.removeCallbacksAndMessages(null)
        onShow()
    }

    /**
     * 上报充值页面加载性能
     */
    private fun reportRechargePageLoad(url: String?) {
        // Because of the && short-circuit, isFirstLoad runs only for non-inline pages, so inline
        // HTML never counts a load. isColdStart runs on every report and consumes the process-wide
        // flag. The page name and configured URL are set only for reader or personal-center
        // recharge pages, and the completion callback clears isRewardShown.
        val firstLoad = !inlineHtml && isFirstLoad()
        val isReaderRecharge = isReaderRechargeUrl(url)
        val isPersonalRecharge = isPersonalRechargeUrl(url)
        val (pageUrl, pageName) = if (isReaderRecharge) {
            MyApp.getInstance().myAppViewModel.getReaderUrl(0) to "阅读器充值页"
        } else if (isPersonalRecharge) {
            MyApp.getInstance().myAppViewModel.getReaderUrl(1) to "个人中心充值页"
        } else {
            null to ""
        }
        PerformanceReporter.reportLoadPerformance(
            url ?: "",
            pageUrl,
            pageName,
            startTime,
            isColdStart(),
            firstLoad,
            false,
            isReaderRecharge || isPersonalRecharge
        ) {
            isRewardShown = false
        }
    }

    /** A page opened from the recharge retention offer asks for the offer again once it shows. */
    private fun retryRetentionIfNeeded() {
        if (fromRetention && !isFinishing) {
            MyApp.instance.myAppViewModel.getRechargeRetention()
        }
    }

    /** The first page this activity loads; later loads (navigation, retries) are not first loads. */
    private fun isFirstLoad(): Boolean = loadCount++ == 0

    /** The first recharge page the process loads is the cold one; pages after it are warm. */
    private fun isColdStart(): Boolean {
        // Example: the first report in the process returns true and sets the flag; every later
        // report, from any instance, returns false.
        if (rechargePageLoadedInProcess) return false
        rechargePageLoadedInProcess = true
        return true
    }

    /**
     * 触达弹窗页面加载失败时关闭页面
     */
    private fun onReachPopLoadFailed(error: String) {
        // Acts only for pages launched as transparent. Order: reset the page (which empties the
        // handler), stop the timer, drop the cached reach entry (finishOnClose pages only), and
        // finish.
        if (!isFromPopup) {
            return
        }
        resetAfterAd()
        Logger.warn(TAG, "[触达弹窗] 加载失败: $error")
        cancelTimeoutTask()
        clearReachPopCache()
        finish()
    }

    private fun showRewardAdOnMainThread(funName: String) {
        Utils.runOnUiThread {
            playRewardedAd(funName)
        }
    }

    var dialogShown = false

    // 102 notifies audio pages, 101 book pages
    fun notifyRechargePageClose() {
        // Precedence groups this as !isRechargeMode || (fromRetention && no book page open), so
        // recharge mode skips the wallet refresh unless it came from retention with no book page
        // in the stack.
        if (!isRechargeMode || fromRetention && ActivityStack.getInstance().bookActivity == null) {
            // The wallet refresh also refreshes the reach popup list for personal-center launches.
            MyApp.instance.myAppViewModel.asyncGetWalletBalance()
            if (exitConfirmNeeded) {
                MyApp.instance.myAppViewModel.getReachPopList()
            }
        }
        // Retention launches post according to the activity stack. An open audio book or short
        // audio page gets 102; otherwise an open book or short page gets 101; otherwise nothing is
        // posted. Other launches post 102 for audio or short-audio sources and 101 for the rest.
        if (fromRetention) {
            if (ActivityStack.getInstance().audioBookActivity != null || ActivityStack.getInstance().shortAudioBookActivity != null) {
                LiveEventBus.get("rechargePageClose", Int::class.java).post(102)
                return
            }
            if (ActivityStack.getInstance().bookActivity != null || ActivityStack.getInstance().shortActivity != null) {
                LiveEventBus.get("rechargePageClose", Int::class.java).post(101)
                return
            }
            return
        }
        if (adLoaded || fromShortAudio) {
            LiveEventBus.get("rechargePageClose", Int::class.java).post(102)
        } else {
            LiveEventBus.get("rechargePageClose", Int::class.java).post(101)
        }
    }

    /**
     * The handler holds the activity weakly, so the JS interface does not keep a finished activity
     * alive. BaseJsCallbackHandler receives the current webView at construction, so recoverWebView
     * calls this again for the new view.
     */
    fun initWebView() {
        val webView = this.webView
        if (webView != null) {
            WebViewJsBridge(webView, H5PayJsCallbackHandler(WeakReference<H5PayActivity>(this))).addJavascriptInterfaces()
        }
    }

    /**
     * The login result comes back through onActivityResult to callbackManager, and then to the
     * callback registered in loadData.
     */
    private fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
    }

    /**
     * Sends {result, message} to the page's ad callback on the main thread through
     * evaluateJavascript.
     */
    private fun sendAdResult(jsFunction: String, result: String, message: String) {
        val resultBean = AdResultCallbackBean()
        resultBean.setResult(result)
        resultBean.setMessage(message)
        val jsonString = gson.toJson(resultBean)
        Utils.runOnMainThread { evaluateJsFunction(jsFunction, jsonString) }
    }

    /**
     * Order: observe scan time on adClosedKey, read extras, create and attach a new WebView, shape
     * the layout, connect billing, then apply settings, bridge and clients. recoverWebView repeats
     * the last three in the same order on a replacement view.
     */
    override fun initView() {
        LiveEventBus.get<Int>(adClosedKey, Int::class.java).observe(this, Observer { s: Int? -> onH5AdScanTime(s ?: 0) }
        )
        val intent = getIntent()
        if (intent != null) {
            // Several fields keep extras under other names: adPlacement takes bookId, bookIdValue
            // takes title, dialogShown takes payPalCallback, isAdRewarded takes isUnlimitedBook,
            // adLoaded takes fromAudio, adCountdownSeconds takes scene, adRetryCount takes
            // popupType, finishOnClose takes fromReachPop, exitConfirmNeeded takes
            // fromPersonCenter, bookId takes productId, retryCount takes productIndex and
            // isFromPopup takes transparent. Missing strings become empty.
            currentUrl = if (intent.getStringExtra("url") != null) intent.getStringExtra("url") else ""
            from = if (intent.getStringExtra("from") != null) intent.getStringExtra("from") else ""
            hideToolbar = intent.getBooleanExtra("hideToolbar", false)
            isFromPopup = intent.getBooleanExtra("transparent", false)
            adPlacement = if (intent.getStringExtra("bookId") != null) intent.getStringExtra("bookId") else ""
            bookIdValue = if (intent.getStringExtra("title") != null) intent.getStringExtra("title") else ""
            dialogShown = intent.getBooleanExtra("payPalCallback", false)
            isAdRewarded = intent.getBooleanExtra("isUnlimitedBook", false)
            fromRetention = intent.getBooleanExtra("fromRetention", false)
            adLoaded = intent.getBooleanExtra("fromAudio", false)
            fromShortAudio = intent.getBooleanExtra("fromShortAudio", false)
            fromReader = intent.getBooleanExtra("fromReader", false)
            fromShort = intent.getBooleanExtra("fromShort", false)
            inlineHtml = if (getIntent() != null) getIntent().getBooleanExtra("isHtmlContent", false) else false
            inboxActivityId = if (intent.getStringExtra("inboxActivityId") != null) intent.getStringExtra("inboxActivityId") else ""
            adCountdownSeconds = intent.getIntExtra("scene", 0)
            adRetryCount = intent.getIntExtra("popupType", 0)
            reachPosition = intent.getIntExtra("reachPosition", 0)
            finishOnClose = intent.getBooleanExtra("fromReachPop", false)
            exitConfirmNeeded = intent.getBooleanExtra("fromPersonCenter", false)
            pageId = if (intent.getStringExtra("pageId") != null) intent.getStringExtra("pageId") else ""
            bookId = if (intent.getStringExtra("productId") != null) intent.getStringExtra("productId") else ""
            fromCustomerService = intent.getBooleanExtra("fromCustomerService", false)
            retryCount = intent.getIntExtra("productIndex", 0)
        }
        // The WebView is created in code, not inflated. recoverWebView may replace it, and
        // onDestroy destroys it and sets the field to null.
        webView = WebView(this)
        Logger.log(TAG, "initView")
        LiveEventBus.get<Int>("chapter_price_notify", Int::class.java).observe(this, Observer { chapterPriceId: Int -> onChapterPriceChanged(chapterPriceId) }
        )
        val parent = webView?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        binding.webviewLayout.addView(webView)
        // Transparent launches get a transparent WebView, toolbar colour and window. The root also
        // turns transparent for recharge-mode, retention, reach-popup or short-audio launches.
        // Other launches constrain the web layout below the toolbar, where -1, ConstraintLayout's
        // unset value, removes the top-to-top constraint.
        if (isFromPopup) {
            webView?.setBackgroundColor(Color.TRANSPARENT)
            if (isRechargeMode || fromRetention || finishOnClose || fromShortAudio) {
                binding.rootView.setBackgroundColor(Color.TRANSPARENT)
            }
            binding.bar.setColor(Color.TRANSPARENT)
            WindowUtils.setTransparent(this)
        } else {
            val webviewLayout = binding.webviewLayout
            val layoutParams = webviewLayout.getLayoutParams() as? ConstraintLayout.LayoutParams
            layoutParams?.topToTop = -1
            layoutParams?.topToBottom = R.id.bar
            binding.webviewLayout.setLayoutParams(layoutParams)
        }
        // The toolbar is hidden for hideToolbar, retention and reach-popup launches; otherwise
        // bookIdValue, the title extra, is shown.
        if (hideToolbar || fromRetention || finishOnClose) {
            binding.bar.setVisibility(View.GONE)
        } else {
            binding.bar.showTitle(bookIdValue)
            binding.tvTile.setText(bookIdValue)
        }
        binding.bar.setLeftClickListener { onBackClick() }
        googlePayManager.connect()
        viewModel.imageUrl
            .observe(this, Observer { path -> uploadFileResult(path) }
            )
        binding.tvRetry.setOnClickListener { onReloadRequested() }
        setupWebSettings()
        initWebView()
        setupWebView()
    }

    private fun sendCallbackResult(callbackId: String, result: String) {
        Utils.runOnMainThread { callJsWithValue(callbackId, result) }
    }

    /**
     * Shows the generic error view with a retry button; false leaves the view as it is.
     */
    fun showLoadError(show: Boolean) {
        if (show) {
            binding.rootGlobalError.setVisibility(View.VISIBLE)
            binding.imgErrorBack.setOnClickListener { onCloseClick() }
            binding.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.tvError.setText(getString(R.string.loading_failed_please_retry))
            binding.tvRetry.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A no-op when no task is pending.
     */
    private fun cancelTimeoutTask() {
        val runnable = pendingAction
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            pendingAction = null
            Logger.log(TAG, "[触达弹窗] 已取消超时计时器")
        }
    }


    private var mGetRewardsDialog: GetRewardsDialog? = null

    private var cachedValue: String? = null

    // 为 WebView 配置页面加载、错误处理与 JS 弹窗回调
    fun setupWebView() {
        // The whole client setup is skipped when webView is null, but the URL below is still
        // recorded.
        webView?.apply {
            // Visibility is decided between these callbacks and WebViewDomainFailoverHandler,
            // which may claim errors and page finishes before the code here runs.
            webViewClient = object : WebViewClient() {

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    Logger.info(TAG, "onPageCommitVisible:$url")
                    // Pages opened with finishOnClose are revealed on their first visible
                    // commit. Others are revealed only for a main-chain URL with no error already
                    // loaded.
                    if (finishOnClose) {
                        isPageLoaded = true
                        cancelTimeoutTask()
                        Logger.info(TAG, "onPageCommitVisible [触达弹窗] 页面加载成功")
                        binding.webviewLayout.visibility = View.VISIBLE
                        binding.rootGlobalError.visibility = View.GONE
                    } else if (url != null) {
                        val mainChainUrlMatched = h5Loader?.isMainChainUrl(url) == true
                        val errorLoaded = h5Loader?.isErrorLoaded() ?: false
                        if (mainChainUrlMatched && !errorLoaded) {
                            binding.webviewLayout.visibility = View.VISIBLE
                            binding.rootGlobalError.visibility = View.GONE
                        }
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    Logger.info(TAG, "onPageFinished:$url")
                    super.onPageFinished(view, url)

                    // 检测含 paymentId 的页面，重新打开支付页
                    if (!isPayFinished && url.contains("paymentId")) {
                        // Any URL containing "paymentId", in the path or the query, lands here.
                        // The page is handed to a new instance flagged finishOnClose, and the
                        // return after finish() keeps the rest of this handler off a finishing
                        // activity.
                        view.clearHistory()
                        view.setBackgroundColor(0)
                        if (URLUtil.isValidUrl(url)) {
                            isPayFinished = true
                            val uri = Uri.parse(url)
                            val hasHeader = uri.getBooleanQueryParameter("hasHeader", false)
                            val title = uri.getQueryParameter("title")
                            start(
                                this@H5PayActivity, url,
                                title = title,
                                hideToolbar = hasHeader,
                                fromReachPop = true,
                                payPalCallback = url.contains("braintree", true) || url.contains("paypal", true),
                                isUnlimitedBook = isAdRewarded,
                                fromAudio = adLoaded,
                                fromShortAudio = fromShortAudio,
                                fromReader = fromReader,
                                fromShort = fromShort,
                                scene = adCountdownSeconds,
                                popupType = adRetryCount,
                                pageId = pageId,
                                productId = bookId
                            )
                            finish()
                            return
                        }
                    }

                    // The failover handler sees the finish first and may claim it; isPaymentDone
                    // mirrors the handler's error state.
                    val isHandled = h5Loader?.onPageFinished(view, url) ?: false
                    isPaymentDone = h5Loader?.isErrorLoaded() ?: false
                    val mainChainUrlMatched = h5Loader?.isMainChainUrl(url) == true

                    // Loading counts as done only when the handler neither claimed this finish nor
                    // has another URL pending. Then the timer stops and the price is pushed.
                    if (!isHandled && h5Loader?.hasLoadingUrl() != true) {
                        // 加载完成
                        cancelTimeoutTask()
                        tryStartTimeout()
                    }

                    // 等域名轮询完成后再上报
                    if (h5Loader?.isPrimaryDone() != false) {
                        reportRechargePageLoad(url)
                    } else {
                        Logger.info(TAG, "域名轮询未完成，暂不上报性能数据")
                    }

                    // Payment progress is consulted only for pages opened with finishOnClose.
                    // Otherwise it is treated as not in progress.
                    val isPayInProgress = if (finishOnClose) paymentStarted else false

                    // An error off the main chain with no payment in progress shows the error
                    // view, whose back button closes the page. A payment in progress, or a
                    // main-chain URL with no error, shows the page. Anything else leaves
                    // visibility alone. For example, with no handler there is neither a main-chain
                    // match nor an error, so neither branch runs unless a payment is in progress.
                    if (isPaymentDone && !mainChainUrlMatched && !isPayInProgress) {
                        // 显示错误页
                        binding.webviewLayout.visibility = View.GONE
                        binding.rootGlobalError.visibility = View.VISIBLE
                        binding.imgErrorBack.setOnClickListener {
                            finish()
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                        binding.imgError.setImageResource(R.drawable.ic_network_error_bg)
                        binding.tvError.text = getString(R.string.network_error_hint)
                    } else if (isPayInProgress || !isPaymentDone && mainChainUrlMatched) {
                        binding.webviewLayout.visibility = View.VISIBLE
                        binding.rootGlobalError.visibility = View.GONE
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    Logger.info(TAG, "onPageStarted:$url")
                }

                // The failover handler may claim the error first. Unclaimed errors are reported.
                // For non-media requests that do not accept images and lie off the main chain,
                // isPaymentDone is set, the background turns white and the monitor is told.
                // Reach-popup pages go to onReachPopLoadFailed for any unclaimed error, media
                // included.
                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    val handled = h5Loader?.onReceivedError(view, request, error, this@apply.url) ?: false
                    if (handled) return
                    super.onReceivedError(view, request, error)
                    val failingUrl = request?.url
                    val errorCode = error?.errorCode
                    val description = error?.description
                    Logger.info(TAG, "onReceivedError, url: $failingUrl, errorCode: $errorCode, description: $description")

                    try {
                        WebViewErrorReporter.handleReceivedError(view, request, error, "H5PayActivity-onReceivedError")
                        if (!MimeTypeUtils.isMediaUrl(view?.context, request?.url.toString())) {
                            // 排除headers为筛选类型的请求
                            val headers = request?.requestHeaders?.toHeaders()
                            if (!RequestFilterUtils.acceptsImage(headers)) {
                                val requestUrl = request?.url?.toString()
                                if (h5Loader?.isMainChainUrl(requestUrl) != true) {
                                    isPaymentDone = true
                                    webView?.setBackgroundColor(Color.WHITE)
                                    WebViewMonitorHelper.handleReceivedError(request, error, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                                }
                            }
                        }

                        if (finishOnClose) {
                            onReachPopLoadFailed("onReceivedError(errorCode:${error?.errorCode ?: 0})")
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
                    // isPaymentDone is refreshed from the handler's error state before the claimed
                    // check, so it updates even for claimed errors.
                    val handled = h5Loader?.onReceivedHttpError2(view, request, errorResponse, this@apply.url) ?: false
                    isPaymentDone = h5Loader?.isErrorLoaded() ?: false
                    if (handled) return
                    super.onReceivedHttpError(view, request, errorResponse)
                    val url = request?.url
                    val code = errorResponse?.statusCode
                    Logger.info(TAG, "onReceivedHttpError, url: $url, code: $code")
                    WebViewErrorReporter.handleHttpError(request, errorResponse, "H5PayActivity-onReceivedHttpError")

                    val requestUrl = request?.url?.toString()
                    if (h5Loader?.isMainChainUrl(requestUrl) != true) {
                        WebViewMonitorHelper.handleHttpError(request, errorResponse, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                    }

                    if (finishOnClose) {
                        onReachPopLoadFailed("onReceivedHttpError(code:${errorResponse?.statusCode ?: 0})")
                    }
                }

                @SuppressLint("WebViewClientOnReceivedSslError")
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    // The handler may claim the error, and it is told whether host verification is
                    // on. Otherwise main-chain errors are reported. With verification on,
                    // WebViewClient's default handling cancels the load; with it off, off-chain
                    // errors go to the monitor. Reach-popup pages then run onReachPopLoadFailed.
                    Logger.info(TAG, "onReceivedSslError, url: ${error?.url}, primaryError: ${error?.primaryError}")
                    val handledBySsl = h5Loader?.onReceivedSslError(view, handler, error, this@apply.url, AppConfig.isHttpsHostVerifyEnabled()) ?: false
                    if (handledBySsl) return
                    val errorUrl = error?.url
                    val isMainChainUrl = h5Loader?.isMainChainUrl(errorUrl) ?: false
                    if (isMainChainUrl) {
                        WebViewErrorReporter.handleSslError(view, error, "H5PayActivity-onReceivedSslError")
                    }

                    if (AppConfig.isHttpsHostVerifyEnabled()) {
                        super.onReceivedSslError(view, handler, error)
                    } else {
                        if (!isMainChainUrl) {
                            WebViewMonitorHelper.handleSslError(error, this@apply.url, WebViewMonitorHelper.MonitorType.RECHARGE)
                        }
                    }

                    if (finishOnClose) {
                        onReachPopLoadFailed("onReceivedSslError(error:${error?.primaryError ?: 0})")
                    }
                }

                // Returning true tells the WebView that the app handled the crash, so the app
                // process is not killed. The crash guard decides what happens: too many crashes
                // leave the dead view in place, a crash too soon after the last one retries after
                // 2 seconds, and otherwise recovery runs now.
                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail): Boolean {
                    Logger.info(TAG, "onRenderProcessGone")

                    try {
                        if (!WebViewCrashGuard.onRenderProcessGone(detail)) {
                            Logger.warn(TAG, "崩溃次数过多，放弃恢复")
                            return true
                        }
                        if (!WebViewCrashGuard.isCooldownElapsed()) {
                            Logger.warn(TAG, "距离上次崩溃时间过短，延迟恢复")
                            view?.postDelayed({
                                recoverWebView(detail)
                            }, 2000L)
                            return true
                        }
                        recoverWebView(detail)
                    } catch (e: Exception) {
                        Logger.error(TAG, "onRenderProcessGone handle failed", e)
                    }
                    return true
                }

                // The old view's parent, index, layout params and URL are read before it is
                // destroyed, so the replacement goes into the same slot. The new view repeats the
                // settings, bridge and client setup. It then reloads the handler's current loading
                // URL, else the old URL; for inline HTML it unescapes currentUrl again instead.
                // The crash count resets once the reload is issued.
                fun recoverWebView(detail: RenderProcessGoneDetail) {
                    try {
                        val oldView = webView
                        val parent = oldView?.parent as? ViewGroup
                        val index = parent?.indexOfChild(webView) ?: -1

                        val lp = webView?.layoutParams
                        var url = this@apply.url
                        val inlineHtml = this@H5PayActivity.inlineHtml
                        try {
                            WebViewHelper.destroyWebView(webView)
                        } catch (ignore: java.lang.Exception) {
                        }

                        webView = WebView(this@H5PayActivity).apply {
                            WebViewCrashGuard.applySoftwareLayerIfNeeded(this)
                        }
                        //  如果有历史参数则使用历史参数
                        if (lp != null) webView?.layoutParams = lp
                        //  重新addView
                        if (index >= 0) {
                            parent?.addView(webView, index)
                        } else {
                            parent?.addView(webView)
                        }

                        setupWebSettings()
                        initWebView()
                        setupWebView()
                        //刷新页面
                        val recoveryUrl = h5Loader?.getCurrentLoadingUrl() ?: url
                        if (null != recoveryUrl) {
                            if (inlineHtml) {
                                webView?.apply {
                                    // 以 HTML 数据重新加载
                                    val dataUri =
                                        HtmlWrapper.unescapeHtml(currentUrl ?: recoveryUrl)
                                    JSHookAop.loadDataWithBaseURL(this, null, dataUri, "text/html", "utf-8", null)
                                    loadDataWithBaseURL(null, dataUri, "text/html", "utf-8", null)
                                }
                            } else {
                                DomainStatsHolder.recordUrl(recoveryUrl)
                                webView?.apply {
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

                // There is no interception: the default returns null, so the WebView fetches
                // normally. Exceptions are reported and also give null.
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
                    // http and https URLs take the default path and load in this WebView.
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            webChromeClient = object : WebChromeClient() {
                // A page alert() becomes a native dialog. The dialog cannot be cancelled, so the
                // JS result is confirmed through OK, which releases the page's blocked alert call.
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
                    // Progress of 85 or more counts as loaded: the timer stops and the price is
                    // pushed. This repeats for each later report in the same load.
                    if (newProgress >= 85) {
                        cancelTimeoutTask()
                        tryStartTimeout()
                    }
                }

                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    WebViewErrorReporter.handleConsoleError(consoleMessage, "H5PayActivity-onConsoleMessage")
                    return super.onConsoleMessage(consoleMessage)
                }

                override fun onPermissionRequest(request: PermissionRequest?) {
                    // Capture requests that the crash guard denies are dropped; the rest reach
                    // WebChromeClient's default handling.
                    if (WebViewCrashGuard.denyCaptureRequest(request)) return
                    super.onPermissionRequest(request)
                }
            }
        }

        DomainStatsHolder.recordUrl(currentUrl)
    }

    /**
     * Changes isRechargeMode and the close routing for later reads.
     */
    fun setFromShort(l:Boolean){
        this.fromShort = l
    }

    fun setFromShortAudio(l:Boolean){
        this.fromShortAudio = l
    }

    /**
     * 清理当前 reachPosition 的缓存配置
     */
    fun clearReachPopCache() {
        // Reach-popup pages only. Removes the first cached entry with this reachPosition from
        // Initializer's shared list, so that entry is no longer found by
        // showReachPopForMembershipToggle or getPopupPageInitData. For example, positions [3, 6,
        // 6] with reachPosition 6 leave [3, 6].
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

    private var paymentSucceeded: Boolean = false

    private var fromTikTok = false

    fun getFromTikTok():Boolean{
        return fromTikTok
    }

    /**
     * Stores the value in inboxActivityId.
     */
    fun setRedirectUrl(url:String?){
        inboxActivityId=url
    }

    /**
     * hideToolbar is read only in initView, so calls after it leave the toolbar as it is.
     */
    fun setPageVisible(hideToolbar: Boolean) {
        this.hideToolbar=hideToolbar
    }

    /**
     * Mixed content is allowed only when AppUtils2.isBackgroundAllowed() is true, and
     * setSafeBrowsingEnabled runs only where AppUtils2 reports support.
     */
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
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
    }

    /**
     * 加载页面：内联 HTML 直接注入，否则走域名轮询加载；
     * 并注册各类观察与 Facebook 绑定回调
     */
    override fun loadData() {
        // Consent gathering starts before anything loads. The rest needs currentUrl: the retention
        // retry after 500 ms, the load itself, the observers and the Facebook callback
        // registration. The reach-popup timer below starts either way.
        initUmpConsent()
        currentUrl?.let { url ->
            handler.postDelayed({ retryRetentionIfNeeded() }, 500L)

            if (inlineHtml) {
                webView?.let { wv ->
                    val inlineHtml = HtmlWrapper.unescapeHtml(url)
                    // The url string is unescaped and loaded as page content, not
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

            viewModel.rewardResult.observe(this) { onRewardResult(it) }
            viewModel.bindResult.observe(this) { onFacebookBindResult(it) }
            viewModel.popups.observe(this) { onPopupListLoaded(it) }
            // 广告SDK初始化结果
            LiveEventBus.get("ad_sdk_initialized", Boolean::class.java).observe(this) { success ->
                onAdPreloadEnabled(success)
            }
            // 初始化 Facebook CallbackManager 并注册绑定回调
            callbackManager = CallbackManager.Factory.create()
            // Facebook login feeds the binding flow started by bindFbEmail. Cancel and error
            // report failures and answer the bind callback with error. Success asks the Graph API
            // for id and email and binds them through the view model.
            LoginManager.getInstance().registerCallback(callbackManager, object :
                FacebookCallback<LoginResult> {
                override fun onCancel() {
                    val bh = BehaviorLocalManager.singleton()
                    bh.appError("user cancel", "FacebookException")
                    val bdErrorBehavior = AppErrorBehavior("FacebookException", errorReason = "user cancel")
                    BDBehaviorUtils.appError(bdErrorBehavior)
                    Utils.runOnMain { ToastUtils.showAppToast(getString(R.string.binding_failed)) }
                    bindCallback?.let { sendCallbackResult(it, "error") }
                }
                override fun onError(error: FacebookException) {
                    val bh = BehaviorLocalManager.singleton()
                    bh.appError(error.toString(), "FacebookException")
                    val bdErrorBehavior = AppErrorBehavior("FacebookException", errorReason = error.toString())
                    BDBehaviorUtils.appError(bdErrorBehavior)
                    Utils.runOnMain { ToastUtils.showAppToast(getString(R.string.binding_failed)) }
                    bindCallback?.let { sendCallbackResult(it, "error") }
                }
                override fun onSuccess(loginResult: LoginResult) {
                    val request = GraphRequest.newMeRequest(
                        loginResult.accessToken
                    ) { obj, _ ->
                        var userId = ""
                        var email = ""
                        // Example: an id of 123 with no email makes getString throw after userId
                        // is set, so the binding still runs with an empty email. No id at all
                        // gives the failure toast and an error answer.
                        try {
                            userId = obj?.getString("id") ?: ""
                            email = obj?.getString("email") ?: ""
                        } catch (e: JSONException) {
                            val bh = BehaviorLocalManager.singleton()
                            bh.appError(e.toString(), "FacebookException")
                            val bdErrorBehavior =
                                AppErrorBehavior("FacebookException", errorReason = e.toString())
                            BDBehaviorUtils.appError(bdErrorBehavior)
                            if (!TextUtils.isEmpty(userId)) {
                                viewModel.bindFbEmail(
                                    BindFbEmailRequestBean().apply {
                                        fbUserId = userId
                                        fbEmail = email
                                        source = BIND_SOURCE
                                    })
                            } else {
                                Utils.runOnMain { ToastUtils.showAppToast(getString(R.string.binding_failed)) }
                                bindCallback?.let { sendCallbackResult(it, "error") }
                            }
                            return@newMeRequest
                        }
                        viewModel.bindFbEmail(
                            BindFbEmailRequestBean().apply {
                                fbUserId = userId
                                fbEmail = email
                                source = BIND_SOURCE // 固定来源
                            })
                    }

                    val parameters = Bundle()
                    parameters.putString("fields", "id,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

            })

        }

        // Starts the 10-second reach-popup timer after the load has been issued.
        if (finishOnClose) startTimeoutTimer()

    }

    /**
     * Each dismiss helper sets its field to null, so later calls and ?. uses become no-ops.
     */
    fun dismissAdNoRewardDialog() {
        noRewardDialog?.dismiss()
        noRewardDialog = null
    }

    fun dismissAdTimeOutDialog() {
        loadingTimeOutDialog?.dismissAllowingStateLoss()
        loadingTimeOutDialog = null
    }

    fun dismissAdCountDownDialog() {
        countDownDialog?.dismissAllowingStateLoss()
        countDownDialog = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 转发 activity result 给 Facebook SDK
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * resetAfterAd runs first and empties the handler, so the later cancelTimeoutTask only clears
     * pendingAction. WebView history is walked back before leaving. At the root, non-recharge
     * pages refresh the wallet, and recharge pages log the back press and notify the pages behind.
     */
    override fun onBackPressed() {
        resetAfterAd()
        if(finishOnClose){
            cancelTimeoutTask()
        }
        if (this.webView?.canGoBack() == true){
            this.webView?.goBack()
        }else {
            if (!isRechargeMode) {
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
     * Teardown order: stop timers, release billing, detach the web layout, blank the page, clear
     * history, then detach and destroy the WebView. A failure still sets webView to null before
     * super.onDestroy.
     */
    override fun onDestroy() {
        try {
            if(finishOnClose){
                cancelTimeoutTask()
            }
            handler.removeCallbacksAndMessages(null)
            googlePayManager.destroy()
            binding.webviewLayout.removeAllViews()
            if (webView != null) {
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
            webView = null
            e.printStackTrace()
        }

        pendingUrl = null

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls window.pageDataInit when the page defines it, so returning from
        // another screen triggers it again. The guard makes the call a no-op otherwise.
        if (isFromPopup) {
            WindowUtils.adjustForPopup(this)
        }
        if (webView!=null){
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
        // Each call builds a new failover handler for url, replacing the previous one.
        // initDomainRotator must run before getLoadingUrl, which gives the URL to try first; the
        // original URL is used when it returns null. If anything throws, the original URL is
        // loaded directly.
        try {
            h5Loader = WebViewDomainFailoverHandler(url, tag = TAG)

            h5Loader?.setCallback(object : WebViewDomainFailoverHandler.FailoverCallback {

                override fun onLoadingStarted() {
                    binding.rootGlobalError.visibility = View.GONE
                }

                // Before a domain switch the view is blanked; onDomainSwitched then tracks the new
                // URL and loads it.
                override fun onSwitchStart(webView: WebView?) {
                    // 加载一次空白页面
                    webView?.let { wv ->
                        JSHookAop.loadDataWithBaseURL(wv, null, "", "text/html", "utf-8", null)
                        wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
                    }
                }

                override fun onUrlLoaded(url: String) {
                    Logger.info(TAG, "H5支付页面主链接加载成功: $url")
                }

                override fun onSwitchComplete() {
                    if (isPaymentSucceeded) onShow()
                }

                // Clears the error flag that the WebViewClient callbacks read.
                override fun onErrorCleared() {
                    isPaymentDone = false
                }

                override fun onDomainSwitched(url: String) {
                    DomainStatsHolder.UrlTrackerInstance.track(url)
                    webView?.let { wv ->
                        JSHookAop.loadUrl(wv, url)
                        wv.loadUrl(url)
                    }
                }

                override fun onErrorShown(webView: WebView?) {
                    webView?.stopLoading()
                }

                // Retries have run out: the network error view replaces the page, and its back
                // button closes this screen.
                override fun onRetryDone() {
                    binding.webviewLayout.visibility = View.GONE
                    binding.rootGlobalError.visibility = View.VISIBLE
                    binding.imgErrorBack.setOnClickListener { closeOnClick(it) }
                    binding.imgError.setImageResource(R.drawable.ic_network_error_bg)
                    binding.tvError.text = getString(R.string.network_error_hint)
                }

                @SensorsDataInstrumented
                fun closeOnClick(v: View) {
                    finish()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

                override fun onChainLoaded() {
                    binding.webviewLayout.visibility = View.VISIBLE
                    binding.rootGlobalError.visibility = View.GONE
                }
            })

            // 初始化域名轮询
            h5Loader?.initDomainRotator()

            // 开始加载
            val urlToLoad = h5Loader?.getLoadingUrl() ?: url
            binding.rootGlobalError.visibility = View.GONE
            DomainStatsHolder.UrlTrackerInstance.track(urlToLoad!!)
            webView?.let { wv ->
                JSHookAop.loadUrl(wv, urlToLoad)
                wv.loadUrl(urlToLoad)
            }
            Logger.info(TAG, "H5支付页面加载主链接URL: ${urlToLoad!!}")
        } catch (e: Exception) {
            Logger.error(TAG, "域名轮询初始化失败，使用原始URL", e)
            if (paymentSucceeded) onShow()
            DomainStatsHolder.UrlTrackerInstance.track(url)
            webView?.let { wv ->
                JSHookAop.loadUrl(wv, url)
                wv.loadUrl(url)
            }
        }
    }

    /** 关闭并清理领取弹窗 */
    fun dismissRewardsDialog() {
        rewardsDialog?.dismissAllowingStateLoss()
        rewardsDialog = null
    }

    /** 关闭并清理配额用完弹窗 */
    fun dismissQuotaDialog() {
        quotaExhaustedDialog?.dismissAllowingStateLoss()
        quotaExhaustedDialog = null
    }


    var extraText: String? = null

    var extraFlag = false

    var savedText: String? = null

    var savedExtra: String? = null


    private var isHtmlContent = false

    /**
     * 统一的 JavaScript 桥接回调处理器
     */
    class H5PayJsCallbackHandler(private val activityRef: WeakReference<H5PayActivity>) :

        BaseJsCallbackHandler(activityRef.get(), activityRef.get()?.webView) {

        /**
         * Bridge methods that the page calls with a JSON string; where a reply is sent, its target
         * is read from data.callback. The activity is held weakly, and methods skip activity work
         * once it has been collected. Replies to the page are posted to the main thread.
         */
        override fun getUserInfo(json: String) {
            val activity = activityRef.get() ?: return
            if (UserSession.isLoggedIn()) {
                activity.sendUserInfoToJs(json)
            } else {
                activity.sendUserInfoToJs(json)
            }
        }

        /**
         * Fetches popups first if none are loaded yet. That request is asynchronous, so dialogs in
         * this ad flow may still find no entry. It then ends any earlier ad flow, which resumes
         * audio paused by it, and plays the ad for this request.
         */
        override fun requestAd(json: String) {
            val activity = activityRef.get() ?: return
            if (activity.popupList == null) {
                activity.viewModel.getPopupShow()
            }
            Utils.runOnMainThread {
                activity.onAdFlowFinished()
                activity.forwardH5Result(json)
            }
        }

        /**
         * Reach-popup pages treat this call as their load success: isPageLoaded is set and the
         * timer stops. The reach list is refreshed in all cases.
         */
        override fun notifyConfigRefresh(json: String) {
            val activity = activityRef.get()
            if (activity != null && activity.finishOnClose) {
                activity.isPageLoaded = true
                activity.cancelTimeoutTask()
                Logger.info(TAG, "handleNotifyConfigRefresh [触达弹窗] 页面加载成功")
            }
            val myAppViewModel = MyApp.getInstance().getMyAppViewModel()
            myAppViewModel.getReachPopList()
        }

        /**
         * Opens the Play Store subscriptions page for this app's package, pinned to the Play Store
         * app; the sku parameter is left empty.
         */
        override fun toPayManage(json: String) {
            val activity = activityRef.get() ?: return
            val intent = Intent(Intent.ACTION_VIEW).apply {
                val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=&package=" + AppInfo.getContext().packageName)
                setData(uri)
                setPackage("com.android.vending")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activity.startActivity(intent)
        }

        /**
         * Page-initiated close: on the main thread, notifies the pages behind and then finishes.
         */
        override fun webViewBack(json: String) {
            Utils.runOnMainThread {
                val activity = activityRef.get()
                if (activity != null) {
                    activity.notifyRechargePageClose()
                    activity.finish()
                }
            }
        }

        /**
         * BDBehaviorUtils map variant. Its audio argument combines adLoaded or fromShortAudio, and
         * retryCount (productIndex) is added. The reply is sent with a plain loadUrl.
         */
        override fun getBeiDouH5ChargePageBuried(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.data.callback
            val json2 = BDBehaviorUtils.rechargePageMap(
                activity.isRechargeMode,
                activity.isAdRewarded,
                (activity.adLoaded || activity.fromShortAudio),
                activity.fromShort,
                activity.adCountdownSeconds,
                activity.adRetryCount,
                activity.retryCount
            )
            val result = getGson().toJson(json2)
            Utils.runOnMainThread {
                activityRef.get()?.webView?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        /**
         * BehaviorLocalManager variant, with the same arguments as the map in
         * callUnlockChapterPrice.
         */
        override fun getH5ChargePageBuried(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.data.callback
            val json2 = BehaviorLocalManager.singleton().rechargePageMap(
                activity.isRechargeMode,
                activity.isAdRewarded,
                activity.adLoaded,
                activity.fromShortAudio,
                activity.fromShort,
                activity.adCountdownSeconds,
                activity.adRetryCount,
                activity.pageId,
                activity.bookId
            )
            val result = getGson().toJson(json2)
            Utils.runOnMainThread {
                activityRef.get()?.webView?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        /**
         * Stores data.id under recharge_template_id, which startPay sends with retention orders.
         * This happens only in recharge mode with popupType 0, and parse errors are printed.
         */
        override fun setRechargeTemplateId(json: String) {
            val activity = activityRef.get() ?: return

            if (activity.isRechargeMode && activity.adRetryCount == 0) {
                runCatching {
                    val data = getGson().fromJson(
                        json,
                        H5Callback::class.java
                    )
                    PrefsManager.putValue("recharge_template_id", data.getData().getId())
                }.onFailure { it.printStackTrace() }
            }
        }

        /**
         * Replies with the value string of the cached reach entry for this page's reachPosition.
         * It is inserted as raw JS, so it must be a JS expression such as JSON; without an entry
         * the argument is empty.
         */
        override fun getPopupPageInitData(json: String) {
            val activity = activityRef.get() ?: return

            val data = getGson().fromJson(json, H5Callback::class.java)
            val callback = data.data.callback
            val cfg: String = Initializer.reachPopResponse?.reachs?.let { reachList ->
                reachList.firstOrNull { it.reachPosition == activity.reachPosition }
            }?.value ?: ""
            Utils.runOnMainThread {
                activityRef.get()?.webView?.loadUrl("javascript:$callback(undefined,$cfg)")
            }
        }

        /**
         * Routes to another screen with the launch flags under the names RouteUtils takes:
         * isPendingBackRecharge is isAdRewarded, isLoadFinished is fromReader, isRead is adLoaded,
         * isUnlockBook is fromShort and isShort is fromShortAudio. The call passes isRead and
         * isShort before isLoadFinished and isUnlockBook, so keep that order when editing. Scene,
         * popupType, pageId and productId travel together in OpenPageExtraBean.
         */
        override fun openPage(json: String) {
            val bean = getGson().fromJson(json, OpenPageBean::class.java)

            val activity = activityRef.get() ?: return

            // 取出必要参数
            val type = bean.data.type
            val params = bean.data.params
            val returnUrl = activity.from
            val isPendingBackRecharge = activity.isAdRewarded
            val isLoadFinished = activity.fromReader
            val isRead = activity.adLoaded
            val isUnlockBook = activity.fromShort
            val isShort = activity.fromShortAudio

            // 合并 scene、popupType、pageId、productId 4个参数
            val extraBean = OpenPageExtraBean().apply {
                scene = activity.adCountdownSeconds
                popupType = activity.adRetryCount
                pageId = activity.pageId
                productId = activity.bookId
            }
            RouteUtils.route(
                activity,
                type,
                params,
                returnUrl,
                isPendingBackRecharge,
                isRead,
                isShort,
                isLoadFinished,
                isUnlockBook,
                extraBean
            )
        }

        /**
         * Always answers with scene 5 and popupType 5. showRechargeEntry mirrors isShow of popup
         * type 5, and is false when the list or the entry is missing.
         */
        override fun getReceiveRewardsPopInfo(json: String) {
            val activity = activityRef.get() ?: return

            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.data.callback
            val info = ReceiveRewardsPopInfoBean()
            val list = activity.popupList
            val unlockPopup = list?.find { it?.popupType == 5 }
            info.setShowRechargeEntry(unlockPopup?.isShow ?: false)
            info.setScene(5)
            info.setPopupType(5)
            val result = getGson().toJson(info)
            Utils.runOnMainThread {
                activityRef.get()?.webView?.loadUrl("javascript:$callback(undefined,$result)")
            }
        }

        /**
         * Stores the page's callback for the result, then starts Facebook login. The answer
         * arrives later through the login callback or bindResult.
         */
        override fun bindFbEmail(json: String) {
            val activity = activityRef.get() ?: return
            val bean = getGson().fromJson(json, H5Callback::class.java)
            activity.bindCallback = bean.data.callback
            activity.loginWithFacebook()
        }

        override fun toggleMembershipAndTopup(json: String) {
            val activity = activityRef.get() ?: return
            activity.showReachPopForMembershipToggle()
        }

        /**
         * Shows the quota dialog only when popups are loaded and type 7 has isShow set; no fetch
         * is started here.
         */
        override fun showAdExhaustedDialog(json: String) {
            val activity = activityRef.get() ?: return
            val list = activity.popupList ?: return
            val popups = list.find { it?.popupType == 7 }
            if (popups?.isShow ?: false) {
                Utils.runOnMainThread { activity.showQuotaExhaustedDialog() }
            }
        }

        /**
         * Starts the purchase flow on the main thread.
         */
        override fun recharge(json: String) {
            Utils.runOnMainThread {
                try {
                    activityRef.get()?.startPay(json)
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
            }
        }

        fun savePayOrderId(json: String) {
            val activity = activityRef.get() ?: return
            activity.savePayOrderId(json)
        }

        /**
         * Replies only in recharge mode with scene 0, and only with a non-empty id. The pending
         * subscription product id comes from the short audio, audio book or book manager, in that
         * order of precedence, and is encoded as a JSON string.
         */
        override fun getProductList(json: String) {
            val activity = activityRef.get() ?: return
            if (!activity.isRechargeMode || activity.adCountdownSeconds != 0) return
            val bean = getGson().fromJson(json, H5Callback::class.java)
            val callback = bean.data.callback
            val id: String? = if (activity.fromShortAudio) {
                ShortAudioManager.getInstance().getPendingSubsPId()
            } else if (activity.adLoaded) {
                AudioBookManager.getInstance().getPendingSubsPId()
            } else {
                BookManager.getInstance().getPendingSubsPId()
            }
            if (!TextUtils.isEmpty(id)) {
                Utils.runOnMainThread {
                    activityRef.get()?.webView?.loadUrl("javascript:$callback(undefined,${getGson().toJson(id)})")
                }
            }
        }

    }
}
