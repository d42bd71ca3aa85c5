package com.brirevik.android.app.ui.page.web

import app.ad.admob.RewardedAdManager2
import admob.RewardedAdStateListener
import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import app.pay.GooglePayManager
import page.contract.ActivityCallback
import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.brirevik.android.app.ad.max.RewardedAdCloseView
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppUpdateHelper
import com.brirevik.android.app.common.util.Utils
import com.brirevik.android.app.data.model.H5FileUpload
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.data.model.UploadFileRequest
import com.brirevik.android.app.databinding.ActivityPayH5Binding
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.GetRewardsDialog
import com.brirevik.android.app.ui.page.taskcenter.dialog.QuotaExhaustedDialog
import com.brirevik.android.app.ui.page.web.viewmodel.H5ViewModel
import consent.ConsentManager
import dagger.hilt.android.AndroidEntryPoint
import lifecycle.ActivityTracker
import ad.max.AdRewardVerifier
import maxad.MaxRewardedAdStateListener
import ad.max.TaskCenterRewardedAdManager
import java.io.File
import javax.inject.Inject

@AndroidEntryPoint
class H5PayActivity : Hilt_H5PayActivity<ActivityPayH5Binding, H5ViewModel>(), ActivityCallback {

    @Inject
    lateinit var mGooglePayManager: GooglePayManager

    private var adHelper: ConsentManager? = null
    private var countDownDialog: AdCountDownLoadingFragmentDialog? = null
    private var noRewardDialog: AdNoRewardFragmentDialog? = null
    // 弹窗数据
    private var popupList: List<PopupShowResponseBean.Popup>? = null

    private val accountData: String = ""

    private val adClosedKey: String = ""

    private val gson = Gson()

    companion object {
        const val EXTRA_HIDE_TOOLBAR = "hideToolbar"
        const val EXTRA_FROM_RETENTION = "fromRetention"
        const val EXTRA_FROM_SHORT = "fromShort"
        const val TAG = "BrowserPayActivity"
    }

    var isRewardShown: Boolean = false

    var sourceUrl: String? = null

    var payOrderId: String? = null

    var isPayFinished: Boolean = false

    var retryCount: Int = 0

    var payChannel: String? = null

    var loadCount: Int = 0

    var closeCount: Int = 0

    var adRetryCount: Int = 0

    var isPaymentSucceeded: Boolean = false

    var orderNo: String? = null

    fun showNoRewardDialog(activity: Activity?, rewardedAdCloseView: RewardedAdCloseView?, resultValue: String?) {
        // With a null activity nothing is shown and any earlier dialog reference is kept.
        if (activity != null) {
            // Null when the popup list has not been loaded or holds no entry of this type; the
            // dialog is then built without that data.
            val photos = popupList?.find { it?.popupType == 12 }
            noRewardDialog = AdNoRewardFragmentDialog.newInstance(activity, 0, 0, true, photos)
            noRewardDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
                override fun onConfirm() {
                    noRewardDialog?.trackButtonClick("继续广告")
                    clearNoRewardDialog()
                    // Confirming resumes the countdown on the same close view rather than loading
                    // a new ad.
                    rewardedAdCloseView?.startCountdown()
                }

                override fun onClose() {
                    // Detaches the Max listener first, so no later ad state reaches this screen
                    // after the user gives up.
                    TaskCenterRewardedAdManager.getInstance().clearListener()
                    noRewardDialog?.trackButtonClick("关闭按钮")
                    clearNoRewardDialog()
                    // The activity is finished on every path. The pay status is only set when the
                    // countdown had already finished, and a null close view never sets it.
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
                    // Runs on every close path, after the activity has been asked to finish.
                    onAdFlowFinished()
                }
            })
            // Hides the reward view as soon as this dialog appears, so the two are never on screen
            // together.
            noRewardDialog?.setOnShowListener(DialogInterface.OnShowListener { dialogInterface -> this.dismissRewardView(rewardedAdCloseView, dialogInterface) })
            noRewardDialog?.show()
        }
    }

    private var paymentStarted = false
    private var adLoaded = false

    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null
    var pendingUrl: String? = null

    fun showCountDownDialog(resultValue: String?) {
        val photos = popupList?.find { it?.popupType == 13 }
        countDownDialog = AdCountDownLoadingFragmentDialog.newInstance(true, photos)
        countDownDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onConfirm() {
            }

            override fun onClose() {
                countDownDialog?.trackButtonClick("关闭按钮")
                clearCountDownDialog()
            }
        })

        // Every dismissal, not only the close button, goes through onAdLoadingDismissed with the
        // original result value.
        countDownDialog?.setDismissListener(DialogInterface.OnDismissListener { dialogInterface -> onAdLoadingDismissed(resultValue, dialogInterface) })
        if (countDownDialog != null) {
            countDownDialog!!.showInActivity(this)
        }
    }

    override fun uploadResult(result: String, file: File?) {
        val resultValue: String? = resultPath()
        // Nothing happens when resultPath() is null, so no result reaches the page.
        resultValue?.let {
            // Only a success with a file is uploaded. A failure, or a success without a file, is
            // reported at once as JSON with an empty url.
            if (result == successStatus() && file != null) {
                viewModel().uploadFile(file, UploadFileRequest().apply {
                    setFilename(file.name)
                    setFiletype("image/*")
                })
            } else {
                val fileUpload = H5FileUpload()
                fileUpload.setResult(result)
                fileUpload.setUrl("")
                val json: String = gson.toJson(fileUpload)
                // The result callback runs on the UI thread, since callUnlockResult may touch the
                // web view.
                Utils.runOnUiThread(Runnable { callUnlockResult(json) })
            }
        }
    }

    fun showQuotaExhaustedDialog() {
        val photos = popupList?.find { it?.popupType == 7 }
        quotaExhaustedDialog = QuotaExhaustedDialog.newInstance(true, photos)
        if (quotaExhaustedDialog != null) {
            quotaExhaustedDialog!!.showInActivity(this)
        }
    }

    private var rewardsDialog: GetRewardsDialog? = null
    private var quotaExhaustedDialog: QuotaExhaustedDialog? = null
    private var adNotFinishedDialog: AdNotFinishedDialog? = null

    /**
     * LoadingTimeOut 弹窗
     */
    fun showLoadingTimeOutDialog(url: String?) {
        val photos = popupList?.find { it?.popupType == 6 }
        loadingTimeOutDialog = AdLoadingTimeOutFragmentDialog.newInstance(true, photos, adClosedKey)
        // Keeps the url so the retry below forwards the same request.
        this.pendingUrl = url
        loadingTimeOutDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onConfirm() {
                loadingTimeOutDialog?.reportPopupClick("重试(激励视频)")
                clearLoadingTimeOutDialog()
                forwardH5Result(url)
            }

            override fun onClose() {
                loadingTimeOutDialog?.reportPopupClick("关闭按钮")
                clearLoadingTimeOutDialog()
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
        val photos: PopupShowResponseBean.Popup? = popupList?.find { it?.popupType == 5 }
        // The close callback passes the boolean given here unchanged to onPopupStateChanged.
        rewardsDialog = GetRewardsDialog.newInstance(rewardType, true, photos) { onPopupStateChanged(resultValue) }
        rewardsDialog?.showInActivity(this)
    }

    /**
     * 显示激励广告（Google Rewarded）
     */
    fun showRewardedAd(resultValue: String?) {
        val listener: RewardedAdStateListener = object : RewardedAdStateListener {
            override fun onRewardedAdStateChanged(state: RewardedAdState, rewardedAd: RewardedAd?) {
                // Called for every state before it is handled, including failures and completion.
                onAdStateUpdated()
                when (state) {
                    RewardedAdState.LOADED -> {
                        RewardedAdManager2.getInstance().clearListener()
                        // The cleared listener is passed straight back to showAd, so the display,
                        // failure and completion states still reach this same object once the ad
                        // is shown.
                        RewardedAdManager2.getInstance().showAd(this@H5PayActivity, this)
                    }

                    RewardedAdState.LOAD_FAILED -> {
                        RewardedAdManager2.getInstance().clearListener()
                        // The listener is cleared before failure handling, so later states from
                        // this load do not reach it.
                        onAdFailed(resultValue)
                    }

                    RewardedAdState.DISPLAYED -> onPayStarted()

                    RewardedAdState.DISPLAY_FAILED -> {
                        RewardedAdManager2.getInstance().clearListener()
                        onAdFailed(resultValue)
                    }

                    RewardedAdState.COMPLETE -> {
                        RewardedAdManager2.getInstance().clearListener()
                        setPayStatus(resultValue)
                        onAdFlowFinished()
                    }
                }
            }
        }
        RewardedAdManager2.getInstance().showAd(this, listener)
    }

    /**
     * 显示 Max 激励广告（使用 TaskCenterRewardedAdManager）
     */
    fun showMaxRewardedAd(resultValue: String?) {
        val taskCenterRewardedAdManager = TaskCenterRewardedAdManager.getInstance()

        taskCenterRewardedAdManager.showRewardedAd(this, object : MaxRewardedAdStateListener {
            override fun onRewardedAdStateChanged(state: RewardedAdState, adMax: MaxAd?) {
                onAdStateUpdated()
                when (state) {
                    RewardedAdState.LOADED -> {
                        // No listener is cleared or passed here, so the listener given to
                        // showRewardedAd keeps receiving the display and completion states.
                        TaskCenterRewardedAdManager.getInstance().showAd(this@H5PayActivity)
                    }
                    RewardedAdState.LOAD_FAILED -> {
                        TaskCenterRewardedAdManager.getInstance().clearListener()
                        onAdFailed(resultValue)
                    }
                    RewardedAdState.DISPLAYED -> {
                        // Records the canonical class name of the tracked current activity, or
                        // null when none is tracked.
                        Initializer.lastUserId =
                            ActivityTracker.getCurrentActivity()?.javaClass?.canonicalName
                        val blanketRewardRuleList = MyApp.getInstance().myAppViewModel.blanketRules
                        // No rule is checked when the ad is null or the rule list is empty. Only
                        // the first rule whose non-empty platform equals the network name is
                        // verified, and the loop stops there.
                        if (blanketRewardRuleList.isNotEmpty() && adMax != null) {
                            for (blanketRewardRule in blanketRewardRuleList) {
                                val advertisePlatform = blanketRewardRule.advertisePlatform
                                if (!TextUtils.isEmpty(advertisePlatform) &&
                                    advertisePlatform == adMax.networkName
                                ) {
                                    AdRewardVerifier.getInstance().verify(blanketRewardRule) {
                                        setPayStatus(resultValue)
                                    }
                                    break
                                }
                            }
                        }
                        // Runs whether or not a rule matched, so payment counts as started for
                        // every displayed Max ad.
                        onPayStarted()
                    }
                    RewardedAdState.DISPLAY_FAILED -> {
                        TaskCenterRewardedAdManager.getInstance().clearListener()
                        onAdFailed(resultValue)
                    }
                    RewardedAdState.COMPLETE -> {
                        TaskCenterRewardedAdManager.getInstance().clearListener()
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
        try {
            // A pending app update popup takes precedence, and then no reach popup is shown.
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
            // The time window only applies when both bounds are non-zero. A zero bound means no
            // time limit. Both ends are inclusive, so currentTime equal to endTime still shows the
            // popup.
            if (reachInfo.startTime != 0L && reachInfo.endTime != 0L) {
                if (currentTime < reachInfo.startTime || currentTime > reachInfo.endTime) {
                    Log.d(
                        TAG, "showReachPopForMembershipToggle: " +
                                "当前时间不在有效期内，刷新触达配置 (当前: $currentTime, " +
                                "开始: ${reachInfo.startTime}, 结束: ${reachInfo.endTime})"
                    )
                    // 刷新触达配置
                    val viewModel = MyApp.getInstance().myAppViewModel
                    // The config is refreshed, but this call returns without showing anything.
                    viewModel.getReachPopListWithDefaults()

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
            // A null or empty link means no page can be opened, so the popup is skipped.
            if (resourceUrl == null || resourceUrl.isEmpty()) {
                Log.w(TAG, "showReachPopForMembershipToggle: 触达弹窗URL为空")
                return
            }

            Log.i(TAG, "showReachPopForMembershipToggle: 显示触达弹窗 reachPosition=6, URL=$resourceUrl")

            // 打开触达弹窗页面
            startToWebView(
                this,
                resourceUrl,
                needRefresh = true,
                fromReachPop = true,
                reachPosition = 6
            )
        } catch (e: Exception) {
            // Any failure is only logged, so opening the popup can never crash this screen.
            Log.e(TAG, "showReachPopForMembershipToggle: 显示触达弹窗失败", e)
        }
    }
}
