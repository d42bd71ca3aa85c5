package com.brirevik.android.app.ui.page.web

import android.util.Log
import android.webkit.WebView
import com.google.android.ump.FormError
import com.google.gson.Gson
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.data.model.H5FileUpload
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.RewardsRequestAdCallback
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import consent.ConsentManager
import page.contract.ActivityCallback
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger
import app.cache.PrefsManager
import rewarded.RewardedAdManager
import app.toast.ToastUtils
import ads.topon.TopOnRewardedAdManager

@AndroidEntryPoint
class H5PayActivity :
    Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(),
    ActivityCallback {

    companion object {
        const val TAG = "BrowserPayActivity"

        // Intent extra key: whether to hide the top toolbar
        const val EXTRA_HIDE_TOOLBAR = "hideToolbar"

        // Intent extra key: whether to use a translucent top toolbar
        const val EXTRA_TRANSPARENT = "transparent"

        // Intent extra key: whether the activity was opened from the retention page
        const val EXTRA_FROM_RETENTION = "fromRetention"
    }

    var isAdRewarded = false

    var inlineHtml = false

    var fromRetention = false

    var adLoaded = false

    var fromShortAudio = false

    var fromReader = false

    var fromShort = false

    var fromCustomerService = false

    var adCountdownSeconds = 0

    var adRetryCount = 0

    var finishOnClose = false

    var isPageLoaded = false

    // WebView instance
    var webView: WebView? = null

    var isAdShowing = false

    private var h5Loader: WebViewDomainFailoverHandler? = null

    // Ad countdown dialog
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null

    // Ad loading timeout dialog
    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null

    // Ad not-rewarded dialog
    private var noRewardDialog: AdNoRewardFragmentDialog? = null

    // Popup list
    private var popupList: List<PopupShowResponseBean.Popup>? = null

    // Binding callback ID
    private var bindCallback: String? = null

    private var pendingUrl: String? = null

    var isFromPopup = false

    var currentUrl: String? = null

    var bookIdValue: String? = null

    var fallbackOnError = false

    var pageId: String? = ""

    var bookId: String? = ""

    private val gson = Gson()

    private var currentProductId = ""

    private val adRewardFlag = AtomicBoolean()

    private var adHelper: ConsentManager? = null

    private var adNotFinishedDialog: AdNotFinishedDialog? = null

    private fun startAudioServices() {
        // Both audio services are paused here. If the first call throws, the second is skipped,
        // and the exception is only printed.
        try {
            AudioBookServiceLauncher.pause(this, true)
            ShortAudioServiceLauncher.pause(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopAudioServices() {
        // Both audio services are resumed here, with the same exception handling as the pause.
        try {
            AudioBookServiceLauncher.resume(this, true)
            ShortAudioServiceLauncher.resume(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun closeDialogs() {
        // Any dismiss that throws stops the ones after it.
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

    fun checkPopupTimeout() {
        // After the page has loaded, a late timeout check only logs and does not report a failure.
        if (!isPageLoaded) {
            onLoadFailed("Timeout(10s)")
        } else {
            Logger.log(TAG, "[触达弹窗] 页面已成功加载，跳过超时逻辑")
        }
    }

    fun uploadFileResult(result: String?) {
        val resultStatus =
            if (result?.isEmpty() == true) {
                getErrorStatus()
            } else {
                getSuccessStatus()
            }
        val data =
            H5FileUpload().apply {
                this.result = resultStatus
                this.url = result
            }
        val jsonStr = gson.toJson(data)
        // The JS result is posted to the main thread, since the WebView is called from there.
        Utils.runOnMain {
            callUnlockJs(jsonStr)
        }
    }

    /**
     * Sends the result to JS
     */
    private fun callUnlockJs(code: String) {
        val javaCallJs = "javascript:${getResultPath()}(undefined,$code)"
        webView?.apply {
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    private fun callUnlockResult(code: String) {
        val javaCallJs = "javascript:${getResultPath()}(undefined,$code)"
        webView?.apply {
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

    fun callUnlockChapterPrice() {
        Logger.log(TAG, "updateChapterPrice")
        val map =
            BehaviorLocalManager.singleton().rechargePageMap(
                isRechargeMode(),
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
            // The guard makes this a no-op on pages without setUnlockChapterPriceInfo. A key
            // missing from the map is written as null, so the text would become "null".
            val javaCallJs =
                "javascript:window.setUnlockChapterPriceInfo && window.setUnlockChapterPriceInfo({price:$unlockChapterPrice,text:\"$unlockChapterCountTip\"})"
            JSHookAop.loadUrl(this, javaCallJs)
            loadUrl(javaCallJs)
        }
    }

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

    private fun evaluateJsFunction(
        callback: String,
        msg: String,
    ) {
        webView?.apply {
            val javaCallJs = "javascript:$callback(undefined,$msg)"
            // The returned value is ignored; this only runs the callback.
            this.evaluateJavascript(javaCallJs) { _ -> }
        }
    }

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

    private fun initUmpConsent() {
        val initialized =
            com.brirevik.android.app.application.Initializer.topOnInitialized
        if (!initialized) {
            // Consent is gathered only while TopOn is not yet initialized. Ads may already be
            // allowed before the form finishes, so canRequestAds is checked here and again in
            // onConsentFormLoaded.
            adHelper = ConsentManager.getInstance(this)?.apply {
                gatherConsent(this@H5PayActivity) { error ->
                    onConsentFormLoaded(error)
                }
            }
            if (adHelper?.canRequestAds() == true) {
                requestUmpOnce()
            }
        }
    }

    private fun onConsentFormLoaded(error: FormError?) {
        // A form error is only logged. The ad check below still runs, so consent kept from earlier
        // can still allow requests.
        error?.let {
            val message = String.format("%s: %s", it.errorCode, it.message)
            Log.w("TaskCenterFragment", message)
        }
        if (adHelper?.canRequestAds() == true) {
            requestUmpOnce()
        }
    }

    private fun requestUmpOnce() {
        // The flag makes this body run at most once per activity, although it is called both right
        // after gathering consent starts and again from the consent callback.
        if (adRewardFlag.getAndSet(true)) return
        if (!PrefsManager.getBoolean2("is_requested_google_ump")) {
            PrefsManager.putValue("is_requested_google_ump", true)
        }
        Initializer.forceDeleteBookOnce()
    }

    private fun dismissDialogs() {
        // dismissAllowingStateLoss avoids a crash if state is already saved. Clearing the field
        // means the next show creates a new dialog.
        adNotFinishedDialog?.dismissAllowingStateLoss()
        adNotFinishedDialog = null
    }

    fun onRewardResult(rewardItem: Pair<Int, RewardsRequestAdCallback.Data>?) {
        // A null reward is ignored. Otherwise JS gets "ads_complete" before the rewards dialog
        // opens.
        rewardItem?.let {
            val callback = it.second.callback
            sendAdResult(callback, "ads_complete", "")
            showGetRewardsDialog(it.first, it.second.isLast)
        }
    }

    private fun onFinishClick() {
        finish()
    }

    private fun onReloadRequested() {
        showLoading(true)
    }

    private fun onErrorFallbackCheck() {
        if (fallbackOnError) {
            showErrorView()
        }
    }

    /**
     * Shows the rewarded ad; while the ad is not ready yet, the countdown dialog is shown first
     */
    private fun playRewardedAd(adInfoJson: String) {
        if (Initializer.isTopOnEnabled()) {
            // When the ad is not ready, the countdown dialog is shown, and the show call below
            // still runs in both cases.
            if (!TopOnRewardedAdManager.getInstance().isReady()) {
                showCountDownDialog(adInfoJson)
            }
            showRewardedAd2(adInfoJson)
        } else {
            if (!RewardedAdManager.getInstance().isReady()) {
                showCountDownDialog(adInfoJson)
            }
            showRewardedAd(adInfoJson)
        }
    }

    private fun onFacebookBindResult(success: Boolean?) {
        // A null result means no bind outcome, so neither a toast nor a JS callback is sent.
        if (success == null) return
        if (success) {
            ToastUtils.show(getString(R.string.binding_successful))
            bindCallback?.let { sendCallbackResult(it, "complete") }
        } else {
            ToastUtils.show(getString(R.string.binding_failed))
            bindCallback?.let { sendCallbackResult(it, "error") }
            BehaviorLocalManager.singleton().appError("interface false", "FacebookException")
            BDBehaviorUtils.appError(AppErrorBehavior("FacebookException", null, "interface false"))
        }
    }

    private fun onPopupListLoaded(list: List<PopupShowResponseBean.Popup>?) {
        // A null list keeps the popups loaded earlier.
        if (list != null) {
            popupList = list
        }
    }

    private fun onAdPreloadEnabled(enabled: Boolean) {
        // Preloading happens only when the page was opened from customer service, using the same
        // TopOn/default choice as playback.
        if (enabled && fromCustomerService) {
            if (Initializer.isTopOnEnabled()) {
                TopOnRewardedAdManager.getInstance().load(this)
            } else {
                RewardedAdManager.getInstance().load(this)
            }
        }
    }

    /**
     * Grants the H5 ad reward once the required scan time is reached, otherwise reopens the ad page
     */
    private fun onH5AdScanTime(scanTime: Int) {
        if (pendingUrl != null) {
            // Only the first ad with adSpaceType 2 and adType 1 is used. With no match, or with no
            // pendingUrl, nothing happens.
            val selectedAd =
                Initializer.rewardsAdUnitIds
                    ?.ad
                    ?.firstOrNull { it.adSpaceType == 2 && it.adType == 1 }
            if (selectedAd != null) {
                // The comparison is inclusive. With h5ScanTime 15, a scanTime of 15 grants the
                // reward and 14 reopens the ad page.
                if (scanTime >= selectedAd.h5ScanTime) {
                    grantH5AdReward(pendingUrl!!)
                    if (!selectedAd.h5UrlId.isNullOrEmpty()) {
                        BehaviorOnlineManager.singleton().reportH5AdBehavior(selectedAd.h5UrlId)
                    }
                } else {
                    reopenH5Ad(selectedAd.h5Url)
                }
            }
        }
    }

    private fun onCloseClick() {
        // A click rejected by canClick does nothing. In recharge mode isAdShowing is set before
        // closePage runs.
        if (!canClick()) return
        if (isRechargeMode()) {
            isAdShowing = true
        }
        closePage()
    }

    private fun onChapterPriceChanged(id: Int) {
        // Exceptions are swallowed. The price only refreshes when the change is for the current
        // id.
        runCatching {
            if (id == BookManager.getInstance().getCurrentId()) {
                updateChapterPrice()
            }
        }
    }

    private fun onBackClick() {
        onBackPressed()
    }
}
