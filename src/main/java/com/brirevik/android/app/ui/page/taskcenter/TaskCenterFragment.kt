package com.brirevik.android.app.ui.page.taskcenter

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import ad.max.TaskCenterRewardedAdManager
import ads.topon.TopOnRewardedAdManager
import app.ad.admob.H5RewardedAdManager
import app.ad.admob.RewardedAdStateListener as H5RewardedAdStateListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.brirevik.android.app.application.Initializer
import app.pay.GooglePayManager
import app.ui.js.BaseJsCallbackHandler
import app.ui.js.WebViewJsBridge
import com.brirevik.android.app.R
import com.brirevik.android.app.ad.max.RewardedAdCloseView
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.H5FileUpload
import com.brirevik.android.app.data.model.OpenPageBean
import com.brirevik.android.app.data.model.RewardsAdRequestBean
import com.brirevik.android.app.data.model.RewardsRequestAdCallback
import com.brirevik.android.app.data.model.UploadFileRequest
import com.brirevik.android.app.data.model.WebPayBean
import com.brirevik.android.app.databinding.FragmentTaskCenterBinding
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.brirevik.android.app.ui.page.web.WebViewDomainFailoverHandler
import com.google.android.ump.FormError
import com.google.gson.Gson
import consent.ConsentManager
import logging.Logger
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import top.zibin.luban.Luban

/**
 * The rewards tab's task list: the task centre page (config's rewards URL) in a web view. The page
 * asks the app through the JS bridge to open screens, play a rewarded ad for a task or the daily
 * check-in, recharge and upload an image; the app answers through the page's callbacks.
 */
@AndroidEntryPoint
class TaskCenterFragment : Hilt_TaskCenterFragment<FragmentTaskCenterBinding, TaskCenterViewModel>() {

    companion object {
        const val TAG = "TaskCenterFragment"
        private const val SIGN_IN_TYPE = "signin"

        @JvmStatic
        fun create(): TaskCenterFragment = TaskCenterFragment()

        @JvmStatic
        fun newInstance(): TaskCenterFragment = TaskCenterFragment()
    }

    override val binding: FragmentTaskCenterBinding by viewBindingLazy(FragmentTaskCenterBinding::inflate)

    override val viewModel: TaskCenterViewModel by viewModels()

    private val gson = Gson()

    /** The page last loaded, or about to be. */
    var currentUrl: String? = ""

    /** Where the tab was opened from; sent with ad rewards as their source. */
    private var sourceName: String? = ""

    private var webView: WebView? = null
    private var pageLoader: WebViewDomainFailoverHandler? = null
    private var payManager: GooglePayManager? = null

    /** The task the rewarded ad on screen is for. */
    private var pendingAdData: RewardsRequestAdCallback.Data? = null

    /** The page's callback for the image being picked and uploaded. */
    private var uploadCallback: String? = null

    private val imagePickerLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            if (uri == null) {
                sendFileResult("cancel", "")
            } else {
                compressImage(uri)
            }
        }

    fun setSourceName(sourceName: String?) {
        this.sourceName = sourceName
    }

    /** Loads the task centre page again: tasks and rewards may have changed elsewhere. */
    fun refreshData() {
        currentUrl?.takeIf { it.isNotEmpty() }?.let { loadWithDomainPolling(it) }
    }

    override fun initView() {
        binding.tvRetry.setOnClickListener {
            currentUrl?.takeIf { it.isNotEmpty() }?.let { loadWithDomainPolling(it) }
        }
        initWebView()
        gatherConsent()
    }

    /** Asks for the user's ad consent (UMP) before the tab's rewarded ads may be requested. */
    private fun gatherConsent() {
        val activity = activity ?: return
        ConsentManager.getInstance(activity).gatherConsent(activity, object : ConsentManager.OnConsentGatheringCompleteListener {
            override fun onComplete(error: FormError?) {
                error?.let { Logger.warn(TAG, "consent: ${it.errorCode}: ${it.message}") }
            }
        })
    }

    override fun loadData() {
        super.loadData()
        viewModel.rewardResult.observe(this) { onRewardResult(it) }
        viewModel.getPopupShow()
        viewModel.uploadedImageUrl.observe(this) { url ->
            sendFileResult(if (url.isNullOrEmpty()) "error" else "success", url ?: "")
        }
        // Every config the app loads re-reads the task centre URL and loads it.
        lifecycleScope.launch {
            MyApp.getInstance().myAppViewModel.configFlow.collect(ConfigCollector(this@TaskCenterFragment))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val wv = WebView(requireContext())
        wv.settings.javaScriptEnabled = true
        wv.settings.domStorageEnabled = true
        wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                pageLoader?.onPageFinished(view, url)
                binding.loadingView.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                val handled = pageLoader?.onReceivedError(view, request, error, view?.url) ?: false
                if (!handled && request?.isForMainFrame == true) showLoadError()
            }
        }
        binding.webviewLayout.addView(
            wv,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        webView = wv
        WebViewJsBridge(wv, JsBridge(WeakReference(this))).addJavascriptInterfaces()
    }

    /** Loads [url], through the backup domains when its domain does not answer. */
    fun loadWithDomainPolling(url: String) {
        val wv = webView ?: return
        binding.rootGlobalError.visibility = View.GONE
        binding.webviewLayout.visibility = View.VISIBLE
        binding.loadingView.visibility = View.VISIBLE
        val loader = WebViewDomainFailoverHandler(url, tag = TAG)
        loader.initDomainRotator()
        loader.setCallback(object : WebViewDomainFailoverHandler.FailoverCallback {
            override fun onSwitchStart(view: WebView?) {}
            override fun onSwitchComplete() {}
            override fun onLoadingStarted() {}
            override fun onRetryDone() {}
            override fun onErrorCleared() {}
            override fun onChainLoaded() {}
            override fun onUrlLoaded(url: String) {}
            override fun onDomainSwitched(newUrl: String) {
                webView?.loadUrl(newUrl)
            }

            override fun onErrorShown(view: WebView?) {
                showLoadError()
            }
        })
        pageLoader = loader
        wv.loadUrl(loader.getLoadingUrl())
    }

    private fun showLoadError() {
        binding.loadingView.visibility = View.GONE
        binding.webviewLayout.visibility = View.GONE
        binding.rootGlobalError.visibility = View.VISIBLE
        binding.imgError.setImageResource(R.drawable.ic_new_empty_bg)
        binding.tvError.text = getString(R.string.loading_failed_please_retry)
    }

    private fun callJs(callback: String?, json: String) {
        if (callback.isNullOrEmpty()) return
        Utils.runOnUiThread { webView?.loadUrl("javascript:$callback(undefined,$json)") }
    }

    // ---- rewarded ads ----

    /**
     * Plays a rewarded ad for the task the page names on the platform the ads strategy chose
     * (TopOn, else AdMob), as the recharge page does; the reward is claimed once it completes.
     */
    private fun requestRewardAd(json: String) {
        val data = gson.fromJson(json, RewardsRequestAdCallback::class.java)?.data ?: return
        val activity = activity ?: return
        if (!ConsentManager.getInstance(activity).canRequestAds) {
            callJs(data.callback, "{\"result\":\"ads_failed\"}")
            return
        }
        pendingAdData = data
        val topOn = Initializer.isTopOnEnabled()
        val listener = object : H5RewardedAdStateListener {
            override fun onRewardedAdStateChanged(state: RewardedAdState, rewardedAd: RewardedAd?) {
                onRewardedAdState(state, data) {
                    val current = this@TaskCenterFragment.activity ?: return@onRewardedAdState
                    if (topOn) TopOnRewardedAdManager.getInstance().showRewardedAd(current, this)
                    else H5RewardedAdManager.getInstance().showAd(current, this)
                }
            }
        }
        if (topOn) {
            TopOnRewardedAdManager.getInstance().showRewardedAd(activity, listener)
        } else {
            H5RewardedAdManager.getInstance().showAd(activity, listener)
        }
    }

    private fun onRewardedAdState(state: RewardedAdState, data: RewardsRequestAdCallback.Data, show: () -> Unit) {
        when (state) {
            RewardedAdState.COMPLETE -> {
                onRewardGranted(data.type ?: "")
                onAdFlowFinished()
            }
            RewardedAdState.LOADED -> show()
            RewardedAdState.LOAD_FAILED, RewardedAdState.DISPLAY_FAILED -> {
                callJs(data.callback, "{\"result\":\"ads_failed\"}")
                onAdFlowFinished()
            }
            else -> {}
        }
    }

    /** Claims the reward of the task whose ad was watched; a check-in claims its ad bonus. */
    fun onRewardGranted(type: String) {
        val data = pendingAdData ?: return
        val request = RewardsAdRequestBean()
        request.id = data.taskId
        request.categoryName = data.categoryName
        request.source = sourceName
        if (type == SIGN_IN_TYPE) {
            viewModel.signInAd(request, data)
        } else {
            viewModel.claimAd(request, data)
        }
    }

    /** The ad is over, rewarded or not; the next one starts loading. */
    fun onAdFlowFinished() {
        TaskCenterRewardedAdManager.instance.clearListener()
        TopOnRewardedAdManager.getInstance().clearListener()
        H5RewardedAdManager.getInstance().clearListener()
        pendingAdData = null
    }

    /** The ad was closed before its countdown ended: nothing is claimed and the page is told. */
    fun showNoRewardDialogFor(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView, type: String) {
        if (activity != null && !activity.isDestroyed) activity.finish()
        callJs(pendingAdData?.callback, "{\"result\":\"ads_not_complete\",\"type\":\"$type\"}")
        onAdFlowFinished()
    }

    private fun onRewardResult(result: Pair<Int, RewardsRequestAdCallback.Data>?) {
        result ?: return
        callJs(result.second.callback, "{\"result\":\"ads_complete\",\"reward\":${result.first}}")
        // After the day's last ad, closing the reward shows that the quota is used up.
        activity?.let {
            GetRewardsDialog.newInstance(result.first, true, popup(5)) { if (result.second.isLast) showQuotaExhaustedDialog() }.showInActivity(it)
        }
        // The page reloads its task list and status now that the claim is in.
        webView?.loadUrl("javascript:window.pageDataInit && window.pageDataInit()")
    }

    private fun popup(type: Int) = viewModel.popups.value?.find { it?.popupType == type }

    /** The page's ad quota is used up: the quota dialog, when the popup config shows it. */
    fun showQuotaExhaustedDialog() {
        val popup = popup(7)?.takeIf { it.isShow } ?: return
        activity?.let { QuotaExhaustedDialog.newInstance(true, popup).showInActivity(it) }
    }

    // ---- recharge ----

    private fun startRecharge(json: String) {
        payManager?.destroy()
        val manager = GooglePayManager(requireContext())
        payManager = manager
        manager.connect(LoadResultCallback(this, json))
    }

    /** Billing is ready: the product the page picked opens on the recharge page. */
    fun onRechargeRequested(type: String) {
        val data = gson.fromJson(type, WebPayBean::class.java)?.data ?: return
        val context = context ?: return
        H5PayActivity.start(
            context,
            MyApp.getInstance().myAppViewModel.getReaderUrl(1),
            from = sourceName,
            productId = data.productId
        )
    }

    // ---- image upload ----

    private fun compressImage(uri: Uri) {
        try {
            val dir = File(requireContext().filesDir, "Luban/image/").apply { mkdirs() }
            val input = requireContext().contentResolver.openInputStream(uri) ?: throw IllegalStateException("no image")
            val source = File(dir, "pick_${System.currentTimeMillis()}")
            input.use { stream -> source.outputStream().use { stream.copyTo(it) } }
            Luban.with(requireContext())
                .load(source)
                .ignoreBy(100)
                .setTargetDir(dir.path)
                .setCompressListener(CompressCallback(this))
                .launch()
        } catch (e: Exception) {
            e.printStackTrace()
            onCompressFailed("error")
        }
    }

    /** The picked image is compressed: it is uploaded and the page gets its address. */
    fun onFileCompressed(status: String, file: File) {
        val request = UploadFileRequest()
        request.filename = file.name
        request.filetype = "image/*"
        viewModel.uploadFile(file, request)
    }

    fun onCompressFailed(status: String) {
        sendFileResult(status, "")
    }

    private fun sendFileResult(result: String, url: String) {
        val upload = H5FileUpload()
        upload.result = result
        upload.url = url
        callJs(uploadCallback, gson.toJson(upload))
    }

    override fun onResume() {
        super.onResume()
        webView?.loadUrl("javascript:window.pageDataInit && window.pageDataInit()")
    }

    override fun onDestroy() {
        webView?.apply {
            stopLoading()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        webView = null
        payManager?.destroy()
        payManager = null
        super.onDestroy()
    }

    /** What the task centre page asks of the app. */
    class JsBridge(private val fragmentRef: WeakReference<TaskCenterFragment>) :
        BaseJsCallbackHandler(fragmentRef.get()?.activity, fragmentRef.get()?.webView) {

        override fun openPage(json: String) {
            val bean = gson.fromJson(json, OpenPageBean::class.java) ?: return
            Utils.runOnUiThread {
                val fragment = fragmentRef.get() ?: return@runOnUiThread
                val context = fragment.context ?: return@runOnUiThread
                RouteUtils.route(context, bean.data.type, bean.data.params, fragment.sourceName)
            }
        }

        override fun requestAd(json: String) {
            Utils.runOnUiThread { fragmentRef.get()?.requestRewardAd(json) }
        }

        override fun recharge(json: String) {
            Utils.runOnUiThread { fragmentRef.get()?.startRecharge(json) }
        }

        override fun showAdExhaustedDialog(json: String) {
            Utils.runOnUiThread { fragmentRef.get()?.showQuotaExhaustedDialog() }
        }

        override fun uploadFile(json: String) {
            val fragment = fragmentRef.get() ?: return
            fragment.uploadCallback = gson.fromJson(json, H5Callback::class.java)?.data?.callback
            Utils.runOnUiThread { fragment.imagePickerLauncher.launch("image/*") }
        }
    }
}
