package com.brirevik.android.app.ui.page.web

import app.ad.admob.RewardedAdManager2
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.activity.viewModels
import page.contract.ActivityCallback
import com.facebook.CallbackManager
import com.google.gson.Gson
import com.brirevik.android.app.ad.max.RewardedAdCloseView
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import consent.ConsentManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import logging.Logger
import app.pay.GooglePayManager
import ads.topon.TopOnRewardedAdManager

@AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_HIDE_TOOLBAR = "hideToolbar"
        const val EXTRA_FROM = "from"
        const val EXTRA_URL = "url"
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_IS_UNLIMITED_BOOK = "isUnlimitedBook"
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
        const val AD_CLOSED_PREFIX = "H5_AD_CLOSED_H5_PAY_"
        const val SIGN_IN_TYPE = "signin"
        /**
         * Ten seconds.
         */
        const val TIMEOUT_MS = 10000L

        const val EXTRA_TRANSPARENT = "transparent"
        const val EXTRA_PAYPAL_CALLBACK = "payPalCallback"

        /**
         * JvmOverloads gives Java callers overloads that drop trailing defaulted parameters from
         * the end.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            url: String,
            title: String?,
            hideToolbar: Boolean,
            transparent: Boolean,
            from: String?,
            bookId: String?,
            fromReader: Boolean,
            fromShort: Boolean,
            fromPersonCenter: Boolean,
            pageId: String? = null,
            fromAudio: Boolean = false,
            fromShortAudio: Boolean = false,
            fromRetention: Boolean = false,
            fromReachPop: Boolean = false,
            isHtmlContent: Boolean = false,
            reachPosition: Int = 0,
            popupType: Int = 0,
            productIndex: Int = 0,
            isUnlimitedBook: Boolean = false,
            fromCustomerService: Boolean = false,
            inboxActivityId: String? = null,
            productId: String? = null,
            payPalCallback: Boolean = false,
            scene: Int = 0
        ) {
            // Every parameter is written as an extra, including nulls and defaults, so the
            // activity reads a full set of keys.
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
            }
            context.startActivity(intent)
        }
    }

    override val stateViewModel: H5ViewModel by viewModels()

    override val binding: ActivityPayH5Binding by viewBinding()

    @Inject
    lateinit var googlePayManager: GooglePayManager

    private var webView: WebView? = null
    private var isPageLoaded = false
    private var isAdShowing: Boolean = false
    private var h5Loader: WebViewDomainFailoverHandler? = null
    private var adHelper: ConsentManager? = null
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null
    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null
    private var noRewardDialog: AdNoRewardFragmentDialog? = null
    /**
     * Current time plus this instance's hash gives each opened page its own tag, so two pay pages
     * open at once do not share a closed-ad key.
     */
    private val fromPageTag = "${System.currentTimeMillis()}_${hashCode()}"
    /**
     * For a tag of "123_456" the key is "H5_AD_CLOSED_H5_PAY_123_456"; it is handed to H5Activity
     * so that page is tied to this instance.
     */
    private val adClosedKey = AD_CLOSED_PREFIX + fromPageTag
    private var finishOnClose: Boolean = false
    private var rewardsDialog: GetRewardsDialog? = null
    private var quotaExhaustedDialog: QuotaExhaustedDialog? = null
    private var adNotFinishedDialog: AdNotFinishedDialog? = null
    private var popupList: List<PopupShowResponseBean.Popup?>? = null // Popup list for traversing
    private var retryCount = 0
    private var adLoaded = false
    private var bookId: String? = ""
    private var bookIdValue: String? = ""
    private var exitConfirmNeeded: Boolean = false
    private var fromRetention: Boolean = false
    private var adCountdownSeconds: Int = 0
    private var fallbackOnError: Boolean = true
    private var adRetryCount = 0
    private var adPlacement: String? = ""
    private val adRewardFlag = AtomicBoolean(false)
    private var from: String? = ""
    private var bindCallback: String? = null

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var reachPosition: Int = 0
    private var fromReader: Boolean = false
    private var fromShort: Boolean = false
    private var fromShortAudio: Boolean = false
    private var fromReachPop: Boolean = false
    private var fromAudio: Boolean = false
    private var fromCustomerService: Boolean = false
    private var pendingUrl: String? = null
    private var inboxActivityId: String? = ""
    private var inlineHtml: Boolean = false
    private var callbackManager: CallbackManager? = null
    private var hideToolbar: Boolean = false
    private var isFromPopup: Boolean = false
    private var pageId: String? = ""
    var currentUrl: String = ""

    private var pendingAction: Runnable? = null

    private val gson = Gson()

    private var currentProductId: String? = ""

    private fun showAdNotFinishedDialog(url: String) {
        // Only one ad-not-finished dialog at a time; a second call while it is showing does
        // nothing.
        if (adNotFinishedDialog?.isDialogShowing() == true) return
        // Popup type 14 configures the ad-not-finished dialog
        val popup: PopupShowResponseBean.Popup? = popupList
            ?.find { it?.popupType == 14 }
        // The popup is null when the popup list is missing or has no type 14 entry, and the dialog
        // is still created with that null.
        adNotFinishedDialog = AdNotFinishedDialog.newInstance(true, popup)
        adNotFinishedDialog?.setListener(object : AdNotFinishedDialog.Listener {
            override fun onContinue() {
                // The pay flow is ended before the H5 page opens, whichever button is chosen.
                finishPayFlow()
                H5Activity.start(
                    this@H5PayActivity,
                    url = url,
                    isFromPopup = true,
                    key = adClosedKey
                )
            }

            override fun onCancel() {
                finishPayFlow()
            }
        })
        adNotFinishedDialog?.showInActivity(this)
    }

    // Runs when the ad loading dialog is dismissed: if the ad is still not ready, stop loading
    // and offer the timeout dialog once the countdown has run out.
    private fun onAdLoadingDismissed(url: String) {
        // The A/B config picks which rewarded ad manager is used; both branches follow the same
        // steps.
        if (Initializer.loadAbTestConfig()) {
            Logger.print(TAG, "Ad loading dismiss, isReady: " + TopOnRewardedAdManager.getInstance().isAdReady())
            if (!TopOnRewardedAdManager.getInstance().isAdReady()) {
                // Loading is cancelled only when the ad is still not ready, so a ready ad stays
                // available.
                TopOnRewardedAdManager.getInstance().cancelLoading()
                // The timeout dialog appears only after the countdown has fully run; dismissing
                // early, or having no countdown dialog, just stops loading.
                if (countDownDialog?.isCountdownFinished() == true) {
                    showLoadingTimeOutDialog(url)
                }
            }
        } else {
            Logger.print(TAG, "Ad loading dismiss, isReady: " + RewardedAdManager2.getInstance().isAdReady())
            if (!RewardedAdManager2.getInstance().isAdReady()) {
                RewardedAdManager2.getInstance().cancelLoading()
                if (countDownDialog?.isCountdownFinished() == true) {
                    showLoadingTimeOutDialog(url)
                }
            }
        }
    }

    /**
     * Resumes the countdown that was paused for the close confirmation; a null view does nothing.
     */
    private fun onCloseConfirmDismissed(closeView: RewardedAdCloseView?) {
        closeView?.resumeCountdown()
    }

    // Popup type 7 configures the quota exhausted dialog
    private fun onRewardsDialogClosed(checkQuota: Boolean) {
        // The rewards dialog is dismissed first, even when no quota check follows.
        dismissRewardsDialog()
        if (checkQuota) {
            popupList?.let { list ->
                val popup = list.firstOrNull { it?.popupType == 7 }
                // Needs both a type 7 entry and its show flag; a null list or a missing entry
                // shows nothing.
                if (popup != null && popup.isShow) {
                    showQuotaExhaustedDialog()
                }
            }
        }
    }
}
