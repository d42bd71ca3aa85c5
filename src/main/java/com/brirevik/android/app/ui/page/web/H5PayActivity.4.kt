package com.brirevik.android.app.ui.page.web

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.facebook.CallbackManager
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.common.util.EventReporter
import com.brirevik.android.app.common.util.PerformanceReporter
import com.brirevik.android.app.common.util.UrlUtils
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeLogBehavior
import com.brirevik.android.app.data.model.CreateOrderRequestBean
import com.brirevik.android.app.data.model.H5Callback
import com.brirevik.android.app.data.model.H5PayResult
import com.brirevik.android.app.data.model.PayResult
import com.brirevik.android.app.data.model.PayUserInfoBean
import com.brirevik.android.app.data.model.RewardsAdRequestBean
import com.brirevik.android.app.data.model.RewardsRequestAdCallback
import com.brirevik.android.app.data.model.WebPayBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import consent.ConsentManager
import page.contract.ActivityCallback
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import logging.Logger
import app.constants2.MonitorUtils
import app.pay.GooglePayManager
import app.cache.PrefsManager
import rewardad.RewardedAdStateListener
import ads.topon.TopOnRewardedAdManager
import app.user.UserSession

@AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    companion object {
        const val TAG = "BrowserPayActivity"
        const val EXTRA_FROM_READER = "fromReader"
        const val EXTRA_IS_UNLIMITED_BOOK = "isUnlimitedBook"
    }

    private val viewModel: H5ViewModel by viewModels()

    override fun getViewModel(): H5ViewModel {
        return viewModel
    }

    private val handler = Handler(Looper.getMainLooper())
    private var pendingAction: Runnable? = null

    private var webView: WebView? = null
    var currentUrl: String? = null
    private var finishOnClose = false // 关闭时是否退出当前页面
    var isAdShowing = false // 标记是否正在播放广告

    private var from: String? = null

    private val gson = Gson()

    private var adHelper: ConsentManager? = null
    private var adNotFinishedDialog: AdNotFinishedDialog? = null
    private var callbackManager: CallbackManager? = null

    private var fromShort = false // 是否从短剧发起
    private var fromShortAudio = false
    private var fromReader = false // 是否从阅读器发起的充值
    private var fromRetention = false
    private var adCountdownSeconds = 0
    private var isFromPopup = false // 当前是否是从弹窗启动浏览器页

    private var inlineHtml = false // 标记页面是否是inlinehtml
    var adPlacement: String? = null
    private var fallbackOnError = false
    private  var adLoaded = false

    private fun showRewardedAd2(funName:String) {
        TopOnRewardedAdManager.getInstance().showRewardedAd(this,
            object : RewardedAdStateListener {
                override fun onStateChanged(state: RewardedAdState, ad: RewardedAd?) {
                    dismissAdLoading()
                    when (state) {
                        RewardedAdState.LOAD_FAILED,
                        RewardedAdState.DISPLAY_FAILED -> {
                            TopOnRewardedAdManager.getInstance().clearListener()

                            notifyAdFailed(funName)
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
                            onRewardAdCompleted()
                        }
                    }
                }
            })
    }

    /**
     * 开始支付流程
     */
    private fun startPay(requestJson: String) {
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
            isRetention = fromRetention
            //防挽留话术透传
            if (isRetention) {
                this.templateId =
                    PrefsManager.getStringWithDefault("recharge_template_id", "")
            }
            countryCode = data.countryCode

            try {
                // 在此合并本地行为埋点与H5传入的extra
                val localExtra = BehaviorLocalManager.singleton().serverMap(
                    isRecharge = isRechargeMode,
                    adLoaded = adLoaded,
                    fromShortAudio = fromShortAudio,
                    fromShort = fromShort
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
            val response = ApiFactory.getInstance().execute(
                useJsonFormat = true
            ) { orderRequest(createOrderRequestBean) }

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

                MonitorUtils.reportEventE("create order fail, msg: ${response.getMessage()}")
            }
        }
    }

    private fun startBillingFlow(
        paymentGatewayId: String,
        orderId: String,
        data: WebPayBean.Data,
        promotionCode: String,
        basePlatformId: String,
        isOfferPeriod: Boolean
    ) {
        // 调起谷歌支付
        googlePayManager.launchPurchase(
            this@H5PayActivity,
            paymentGatewayId,
            promotionCode,
            basePlatformId,
            isOfferPeriod,
            if (data.productType == 1) BillingClient.ProductType.INAPP else BillingClient.ProductType.SUBS,
            orderId,
            object : GooglePayManager.PayListener {
                override fun onLaunchResult(billingResult: BillingResult) {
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
                    message: String,
                    reason: String,
                ) {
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
                        MonitorUtils.reportEventE("pay step 9, orderId: $orderId, msg: $reason")

                    }
                }
            })
    }

    /**
     * 启动超时计时器
     */
    private fun startTimeoutTimer() {
        pendingAction = Runnable {
            checkPopupTimeout()
        }
        handler.postDelayed(pendingAction!!, 10_000L)
        Logger.info(
            TAG,
            "[触达弹窗] 已启动10秒超时计时器"
        )
    }

    private fun tryStartTimeout() {
        if (isRechargeMode && adCountdownSeconds == 0) {
            Utils.runOnUiThread {
                updateChapterPrice()
            }
        }
    }

    /**
     * 发送用户信息到JS
     */
    private fun sendUserInfoToJs(userinfoData: String) {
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

    private val isRechargeMode: Boolean
        /**
         * 检查是否是充值模式（阅读器充值页，或从阅读器、短剧发起）
         */
        get() = isReaderRechargeUrl(currentUrl) || fromReader || fromShort

    /**
     * 检查URL是否是阅读器充值URL
     */
    private fun isReaderRechargeUrl(url: String?): Boolean {
        if (url == null) return false
        val readerRechargeUrl = MyApp.getInstance().getAppConfig()
            .getRechargeUrl(0)
        return url.contains(UrlUtils.instance.normalizeUrl(readerRechargeUrl))
    }

    /**
     * 检查URL是否是个人中心充值URL
     */
    private fun isPersonalRechargeUrl(url: String?): Boolean {
        if (url == null) return false
        val personalRechargeUrl = MyApp.getInstance().getAppConfig()
            .getRechargeUrl(1)
        return url.contains(UrlUtils.instance.normalizeUrl(personalRechargeUrl))
    }

    /**
     * 检查当前URL是否是个人中心充值URL
     */
    private fun isPersonalRechargeUrlCurrent(): Boolean {
        return isPersonalRechargeUrl(currentUrl)
    }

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
        setResultPath(gottenData.data.callback)
        pickImageLauncher.launch("image/*") // 选择图片的 MIME 类型
    }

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
        val firstLoad = !inlineHtml && isFirstLoad()
        val isReaderRecharge = isReaderRechargeUrl(url)
        val isPersonalRecharge = isPersonalRechargeUrl(url)
        val (pageUrl, pageName) = if (isReaderRecharge) {
            MyApp.getInstance().getAppConfig().getRechargeUrl(0) to "阅读器充值页"
        } else if (isPersonalRecharge) {
            MyApp.getInstance().getAppConfig().getRechargeUrl(1) to "个人中心充值页"
        } else {
            null to ""
        }
        PerformanceReporter.reportPageLoad(
            url,
            pageUrl,
            pageName,
            getPageStartTime(),
            isColdStart(),
            firstLoad,
            false,
            isReaderRecharge || isPersonalRecharge
        ) {
            resetRewardState()
        }
    }

    /**
     * 触达弹窗页面加载失败时关闭页面
     */
    private fun onReachPopLoadFailed(error: String) {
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
            showRewardAd(funName)
        }
    }
}
