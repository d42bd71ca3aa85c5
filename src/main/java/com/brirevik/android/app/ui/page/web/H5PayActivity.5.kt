package com.brirevik.android.app.ui.page.web

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.data.model.AdResultCallbackBean
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import consent.ConsentManager
import page.contract.ActivityCallback
import app.ui.js.WebViewJsBridge
import logging.Logger
import activity.stack.ActivityStack
import java.lang.ref.WeakReference

@dagger.hilt.android.AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {
    private var hideToolbar = false
    private var isAdRewarded = false
    private var dialogShown = false
    var isFromPopup: Boolean = false
    var from: String? = null
    private var inboxActivityId: String? = null
    private var pageId: String? = ""
    private var bookIdValue: String? = ""
    private var adPlacement: String? = ""
    private var retryCount: Int = 0
    private var webView: WebView? = null
    private val handler: Handler = Handler()
    private var pendingAction: Runnable? = null
    private val adClosedKey = ""
    private var inlineHtml = false
    var fromRetention = false
    var adLoaded = false
    private var fromShortAudio = false
    var fromReader = false
    private var fromShort = false
    var fromCustomerService = false
    private var adHelper: ConsentManager? = null
    private var adCountdownSeconds = 0
    private var adRetryCount = 0
    private var rewardsDialog: GetRewardsDialog? = null
    private var adNotFinishedDialog: AdNotFinishedDialog? = null
    private var currentUrl: String? = null
    private val gson = Gson()
    private var reachPosition = 0
    var finishOnClose = false
    var exitConfirmNeeded = false
    private var bookId: String? = ""

    // 102 notifies audio pages, 101 book pages
    fun notifyRechargePageClose() {
        // Precedence groups this as !isRechargeMode() || (fromRetention && no book page open), so
        // recharge mode skips the wallet refresh unless it came from retention with no book page
        // in the stack.
        if (!isRechargeMode() || fromRetention && ActivityStack.getInstance().bookActivity == null) {
            MyApp.instance.myAppViewModel.asyncGetWalletBalance()
            if (exitConfirmNeeded) {
                MyApp.instance.myAppViewModel.getReachPopList()
            }
        }
        // A retention close posts at most one event and never falls through to the checks below;
        // audio pages win over book pages, and with neither open nothing is posted.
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
        // adLoaded holds the "fromAudio" extra, so audio and short-audio launches get 102 and
        // everything else gets 101.
        if (adLoaded || fromShortAudio) {
            LiveEventBus.get("rechargePageClose", Int::class.java).post(102)
        } else {
            LiveEventBus.get("rechargePageClose", Int::class.java).post(101)
        }
    }

    fun initWebView() {
        val webView = this.webView
        if (webView != null) {
            // The handler reaches the activity only through a WeakReference, so a page still
            // holding the bridge does not keep a finished activity alive.
            WebViewJsBridge(webView, H5PayJsCallbackHandler(WeakReference<H5PayActivity>(this))).addJavascriptInterfaces()
        }
    }

    private fun loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, mutableListOf<String?>("email", "public_profile"))
    }

    private fun sendAdResult(jsFunction: String, result: String, message: String) {
        val resultBean = AdResultCallbackBean()
        resultBean.setResult(result)
        resultBean.setMessage(message)
        val jsonString = gson.toJson(resultBean)
        // WebView calls must run on the UI thread, so the JSON is built here and only the
        // evaluation is posted to the main thread.
        Utils.runOnMainThread { evaluateJsFunction(this, jsFunction, jsonString) }
    }

    override fun initView() {
        LiveEventBus.get<Int>(adClosedKey, Int::class.java).observe(this, Observer { s: Int? -> checkH5AdScanTime(this, s) }
        )
        val intent = getIntent()
        if (intent != null) {
            // Missing string extras become "" rather than null.
            currentUrl = if (intent.getStringExtra("url") != null) intent.getStringExtra("url") else ""
            from = if (intent.getStringExtra("from") != null) intent.getStringExtra("from") else ""
            hideToolbar = intent.getBooleanExtra("hideToolbar", false)
            isFromPopup = intent.getBooleanExtra("transparent", false)
            // adPlacement is filled from the "bookId" extra and bookIdValue from "title";
            // bookIdValue is what the toolbar shows as its title.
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
        webView = WebView(this)
        Logger.log(TAG, "initView")
        LiveEventBus.get<Int>("chapter_price_notify", Int::class.java).observe(this, Observer { chapterPriceId: Int -> onRewardIdMatched(this, chapterPriceId) }
        )
        // addView throws IllegalStateException if the view already has a parent, so it is detached
        // first.
        val parent = webView?.getParent()
        if (parent is ViewGroup) {
            parent.removeView(webView)
        }
        getBinding().webviewLayout.addView(webView)
        if (isFromPopup) {
            webView?.setBackgroundColor(Color.TRANSPARENT)
            if (isRechargeMode() || fromRetention || finishOnClose || fromShortAudio) {
                getBinding().rootContainer.setBackgroundColor(Color.TRANSPARENT)
            }
            getBinding().toolBar.setColor(Color.TRANSPARENT)
            WindowUtils.setTransparent(this)
        } else {
            val webviewLayout = getBinding().webviewLayout
            // Outside popup mode the web content is pinned below the bar instead of the parent
            // top; -1 is ConstraintLayout's UNSET.
            val layoutParams = webviewLayout.getLayoutParams() as? ConstraintLayout.LayoutParams
            layoutParams?.topToTop = -1
            layoutParams?.topToBottom = R.id.bar
            getBinding().webviewLayout.setLayoutParams(layoutParams)
        }
        // Retention and reach-pop launches hide the toolbar even when hideToolbar is false, so the
        // title is only set when the toolbar stays visible.
        if (hideToolbar || fromRetention || finishOnClose) {
            getBinding().toolBar.setVisibility(View.GONE)
        } else {
            getBinding().toolBar.setTitleText(bookIdValue)
            getBinding().titleText.setText(bookIdValue)
        }
        getBinding().toolBar.setOnBackClickListener { view -> onBackButtonClicked(this, view) }
        getGooglePayManager().connect()
        getViewModel().getImageUrl()
            .observe(this, Observer { path -> uploadFileResult(this, path) }
            )
        getBinding().retryText.setOnClickListener { view -> onBackClicked(this, view) }
        // Settings and the JS bridge are applied before setupWebView; a JavaScript interface only
        // shows up in pages loaded after it is added.
        setupWebSettings()
        initWebView()
        setupWebView()
    }

    private fun sendCallbackResult(callbackId: String, result: String) {
        Utils.runOnMainThread { callJsWithValue(result, this, callbackId) }
    }

    override fun showLoadError(show: Boolean) {
        super.showLoadError(show)
        if (show) {
            getBinding().globalErrorLayout.setVisibility(View.VISIBLE)
            // The listener is set again each time the error shows; this replaces the previous one
            // rather than stacking.
            getBinding().errorBackImage.setOnClickListener { v -> onCloseClicked(this, v) }
            getBinding().errorImage.setImageResource(R.drawable.ic_empty_bg)
            getBinding().errorText.setText(getString(R.string.loading_failed_please_retry))
            getBinding().retryText.setVisibility(View.VISIBLE)
        }
    }

    private fun cancelTimeoutTask() {
        // Clearing pendingAction makes repeat calls no-ops, and the log line is written only when
        // a timer was actually cancelled.
        val runnable = pendingAction
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            pendingAction = null
            Logger.log(TAG, "[触达弹窗] 已取消超时计时器")
        }
    }

    companion object {
        const val TAG: String = "BrowserPayActivity"
    }
}
