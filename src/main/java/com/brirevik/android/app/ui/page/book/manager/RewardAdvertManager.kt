/*
 * Runs the reader's rewarded-ad chapter unlock: popup configs from the book view model choose and
 * fill a set of dialogs, and a TopOn or AdMob manager, picked by Initializer's platform status,
 * loads and shows ads. Each COMPLETE callback, H5 close event or finished close countdown raises
 * completeAdCount until it reaches aucn from BookManager's unlock config, and the view model is
 * then told the unlock is complete. Countdown-gated dialogs (watch-to-unlock, cooldown,
 * exhaustion) either show, or skip straight to a coroutine chapter-price refresh when their
 * deadline has passed, and a refresh may reopen the watch dialog. Every dialog lives in a nullable
 * field that its dismiss helper clears, and dismissAllDialogs runs before each load, on most ad
 * state callbacks and in onDestroy. H5 ad close events come back over LiveEventBus on a
 * per-instance key, and steps are reported as JSON app-error events.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.view.View
import app.ad.admob.RewardedAdManager
import app.ad.admob.RewardedAdStateListener
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.cache.PrefsManager as CacheUtils
import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.FormError
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.ad.max.RewardedAdCloseView
import com.brirevik.android.app.ad.max.RewardedAdState
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ThreadUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.SplitChapter
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.ui.page.audio.AudioBookServiceLauncher
import com.brirevik.android.app.ui.page.audio.ShortAudioServiceLauncher
import com.brirevik.android.app.ui.page.base.lifecycle.BaseLifecycleObserver
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCooldownFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdCountDownLoadingFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdExhaustionFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdLoadingTimeOutFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNoRewardFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdNotFinishedDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdProgressFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.AdUnlockedSuccessDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.ad.WatchAdUnlockFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5Activity
import consent.ConsentManager
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import ad.max.AdRewardVerifier
import ad.max.ReaderRewardedAdManager
import max.ReaderRewardedAdManagerCloseListener
import org.json.JSONObject
import ads.topon.TopOnReaderRewardedAdManager
import activity.stack.ActivityStack
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * 书籍中广告管理
 */
@ActivityScoped
class RewardAdvertManager @Inject constructor(@ActivityContext private val context: Context, private val bookManager: BookManager) : BaseLifecycleObserver() {

    /**
     * The injected context must be a BookActivity, or this cast throws ClassCastException. The
     * view model, binding, readerAdvertManager and exitReader are all reached through it.
     */
    private val bookActivity = context as BookActivity

    // ConsentManager 实例，用于处理用户同意
    private var consentManager: ConsentManager? = null

    /**
     * After initAdManagers at most one of toponManager and admobManager is non-null, matching the
     * platform status at that moment. Both stay null until the first init, and onDestroy nulls
     * them again.
     */
    private var toponManager: TopOnReaderRewardedAdManager? = null
    private var admobManager: RewardedAdManager? = null
    /**
     * Only onMaxState uses this, and every call on it is null-safe.
     */
    private var maxManager: ReaderRewardedAdManager? = null

    /**
     * Set by the first startConsentFlow call, so Initializer.forceDeleteBookOnce runs at most once
     * per instance, even though initAdSdk and the consent callback can both reach
     * startConsentFlow.
     */
    private val initGuard = AtomicBoolean(false)
    /**
     * Combines the creation time with the identity hash, so two managers created at different
     * times or with different hashes get different event keys.
     */
    private val instanceTag = "${System.currentTimeMillis()}_${hashCode()}"

    /**
     * This key is handed to the loading-timeout dialog and to H5Activity as adSource, and
     * initAdManagers observes it on LiveEventBus. H5 close events posted under it therefore reach
     * this instance alone.
     */
    private val closedEventKey = "${H5_AD_CLOSED_PREFIX}$instanceTag"


    // ===== 弹窗 Dialog 实例 =====
    private var countDownLoadingDialog: AdCountDownLoadingFragmentDialog? = null
    /**
     * Besides being dismissed, this dialog's showing state gates the LOADED handlers: while it is
     * up, a freshly loaded ad is not shown, so the retry-or-close choice stays with the user.
     */
    private var loadingTimeOutDialog: AdLoadingTimeOutFragmentDialog? = null
    private var progressDialog: AdProgressFragmentDialog? = null
    private var noRewardDialog: AdNoRewardFragmentDialog? = null
    private var unlockedSuccessDialog: AdUnlockedSuccessDialog? = null
    private var notFinishedDialog: AdNotFinishedDialog? = null
    private var watchAdUnlockDialog: WatchAdUnlockFragmentDialog? = null
    private var cooldownDialog: AdCooldownFragmentDialog? = null
    private var exhaustionDialog: AdExhaustionFragmentDialog? = null

    // ===== 广告相关变量 =====
    private var rewardCallback: (() -> Unit)? = null
    /**
     * Ads finished in the current unlock run. It is raised on COMPLETE, on an H5 close past the
     * scan time, or on a close after the countdown finished, and reset only by
     * resetCompleteAdCount. Example with aucn 3: the second completion gives 2 and a progress
     * dialog, and the third gives 3 and exitBookPage.
     */
    private var completeAdCount: Int = 0

    /**
     * Dialogs are dismissed first, then the TopOn manager is reset and the AdMob manager
     * destroyed, and both fields are nulled. A later loadAndShowAd with the SDK initialized would
     * create them again.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissAllDialogs()
        toponManager?.reset()
        toponManager = null
        admobManager?.destroy()
        admobManager = null
    }

    /**
     * 设置章节价格配置刷新成功后的回调
     */
    fun setRewardCallback(callback: (() -> Unit)?) {
        // Invoked after each successful chapter-price refresh, whatever auct it returned. A new
        // call replaces the previous callback, and null disables it.
        this.rewardCallback = callback
    }

    /**
     * Each helper dismisses and nulls its own field. If one throws, the helpers after it in this
     * list are skipped, but the Throwable is only printed and never reaches the caller.
     */
    private fun dismissAllDialogs() {
        try {
            dismissCountDownLoadingDialog()
            dismissLoadingTimeOutDialog()
            dismissProgressDialog()
            dismissNoRewardDialog()
            dismissUnlockedSuccessDialog()
            dismissNotFinishedDialog()
            dismissWatchAdUnlockDialog()
            dismissCooldownDialog()
            dismissExhaustionDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // ===== 弹窗显示方法 =====

    /** 显示倒计时弹窗 */
    private fun showCountDownLoadingDialog() {
        val popups = getPopups()
        // Popup type 10 configures the loading countdown. A missing list or no matching entry
        // passes null to the dialog.
        val dialogItem = popups?.firstOrNull { it?.popupType == 10 }
        countDownLoadingDialog = AdCountDownLoadingFragmentDialog.newInstance(false, dialogItem)
        countDownLoadingDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                countDownLoadingDialog?.trackButtonClick("关闭按钮")
                dismissCountDownLoadingDialog()
            }

            override fun onConfirm() { }
        })
        // Fires on every dismissal, including the ones made by dismissAllDialogs when an ad state
        // arrives. onCountDownDismiss decides from ad readiness and from whether the countdown ran
        // out.
        countDownLoadingDialog?.setDismissListener { dialog -> onCountDownDismiss(dialog) }
        countDownLoadingDialog?.showInActivity(context)
    }

    /**
     * 广告加载倒计时结束之后如果还没有回调触发 OnReward，则显示广告加载超时弹窗
     */
    private fun onCountDownDismiss(dialog: DialogInterface) {
        // If the active platform's ad is ready, nothing happens and the show already requested
        // proceeds. Otherwise the listener is cleared, so a late load shows no ad. The timeout
        // dialog appears only when the countdown actually finished, so closing it early just ends
        // the flow. Both branches follow the same rule.
        if (Initializer.isTopOnPlatformStatus()) {
            Logger.i(LOG_TAG, "Ad loading dismiss, isReady: ${toponManager?.isRewardedAdReady()}")
            if (toponManager == null || toponManager?.isRewardedAdReady() != true) {
                // 销毁广告加载
                toponManager?.clearListener()
                if (countDownLoadingDialog?.isCountDownFinished() == true) {
                    this.showLoadingTimeOutDialog()
                }
            }
        } else {
            Logger.i(LOG_TAG, "Ad loading dismiss, isReady: ${admobManager?.isReady()}")
            if (admobManager == null || admobManager?.isReady() != true) {
                admobManager?.clearListener()
                if (countDownLoadingDialog?.isCountDownFinished() == true) {
                    this.showLoadingTimeOutDialog()
                }
            }
        }
    }

    /** 显示广告解锁弹窗 */
    private fun showWatchAdUnlockDialog(popup: PopupShowResponseBean.Popup?, clickAdContent: Boolean = true, canReloadPrice: Boolean = true) {
        // With no unlock config, auct and aul both default to 0 and compare equal.
        val auct = bookManager.getAdvertUnlockStr()?.auct ?: 0
        val aul = bookManager.getAdvertUnlockStr()?.aul ?: 0
        // This goes negative once the auws deadline has passed, and is always negative when auws
        // is missing (0 × 1000 − now).
        val countTimeMs = getCountTimeRemainingMs()
        
        // 如果允许重新请求价格配置，并且auct不等于aul，并且countTime值小于等于0
        if (canReloadPrice && auct != aul && countTimeMs <= 0) {
            reportDialogEvent(AD_UNLOCK_DIALOG, COUNTDOWN_ENDED_SKIP_SHOW, mapOf(
                "canReloadPrice" to canReloadPrice,
                "auct" to auct,
                "aul" to aul,
                "count_time_ms" to countTimeMs
            ))
            refreshChapterPriceConfig(delayRequest = false, dialogName = AD_UNLOCK_DIALOG)
            return
        }
        
        // The show event is reported before the dialog is built, capturing the values that decided
        // to show it.
        reportDialogEvent(
            AD_UNLOCK_DIALOG, "$SHOW_DIALOG（$AD_UNLOCK_DIALOG）", 
            mapOf(
                "clickAdContent" to clickAdContent,
                "canReloadPrice" to canReloadPrice,
                "auct" to auct,
                "aul" to aul,
                "auct_not_equal_aul" to (auct != aul),
                "count_time_ms" to countTimeMs,
                "popup_type" to (popup?.popupType ?: 0)
            )
        )
        
        watchAdUnlockDialog = WatchAdUnlockFragmentDialog.newInstance(popup)
        // Confirm starts an ad through onWatchConfirm. The dialog's own countdown ending calls
        // onWatchTimeout through the listener set below.
        watchAdUnlockDialog?.setOnConfirmListener { onWatchConfirm() }
        watchAdUnlockDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                watchAdUnlockDialog?.reportButtonClick("关闭按钮")
                dismissWatchAdUnlockDialog()
                // 如果不是CtaButton点击的这个，则退出阅读器
                if (!clickAdContent) {
                    this@RewardAdvertManager.bookActivity.exitReader()
                }
            }
            override fun onConfirm() { }
        })
        watchAdUnlockDialog?.setOnTimeoutListener { onWatchTimeout() }
        watchAdUnlockDialog?.showInActivity(context)
    }

    /**
     * 广告解锁弹窗倒计时结束，关闭弹窗并刷新章节价格配置
     */
    private fun onWatchTimeout() {
        // Refreshes with the default 2000 ms delay, unlike the immediate refresh taken when the
        // dialog is skipped.
        reportDialogEvent(AD_UNLOCK_DIALOG, COUNTDOWN_END_CALLBACK)
        dismissWatchAdUnlockDialog()
        this@RewardAdvertManager.refreshChapterPriceConfig(dialogName = AD_UNLOCK_DIALOG)
    }

    /**
     * 点击广告解锁，关闭弹窗并加载广告
     */
    private fun onWatchConfirm() {
        // loadAndShowAd dismisses every dialog again anyway. Passing false avoids reporting a
        // second content-ad click for the same tap.
        dismissWatchAdUnlockDialog()
        this@RewardAdvertManager.loadAndShowAd(false)
    }

    /** 按弹窗类型显示对应的弹窗 */
    fun handlePopupType(popupType: Int, clickAdContent: Boolean = true, canReloadPrice: Boolean = true) {
        // The click report uses the progress and limit at the moment of the tap. Example:
        // completeAdCount 1 and aucn 3 report progressAd 1 and countAd 3.
        if (clickAdContent) {
            // 广告点击行为上报
            val bookBehavior = BookBehavior()
            bookBehavior.progressAd = completeAdCount
            bookBehavior.countAd = getCountAdLimit()
            bookBehavior.ab_test = bookManager.getAdvertUnlockStr()?.abTest
            bookBehavior.ab_test_name = bookManager.getAdvertUnlockStr()?.abGroupTest
            bookBehavior.layer_strategy = bookManager.getAdvertUnlockStr()?.layerStrategy
            bookBehavior.user_stratification_name = bookManager.getAdvertUnlockStr()?.userStratificationName
            BDBehaviorUtils.contentAdClick(bookBehavior)
        }
        // The popup is matched by exact type. Types other than 17, 15 and 4 do nothing beyond the
        // optional click report.
        val popup = getPopups()?.firstOrNull { it?.popupType == popupType }
        when (popupType) {
            17 -> showWatchAdUnlockDialog(popup, clickAdContent, canReloadPrice)
            15 -> showCooldownDialog(popup)
            4 -> showExhaustionDialog(popup)
        }
    }

    /** 显示广告加载超时弹窗 */
    private fun showLoadingTimeOutDialog() {
        // Returns only when a consent manager exists and says ads cannot be requested. With no
        // consent manager created, the dialog still shows.
        if (consentManager?.canRequestAds == false) {
            return
        }
        val popups = getPopups()
        // Popup type 1 configures this dialog. closedEventKey is the same key initAdManagers
        // observes.
        val dialogItem = popups?.firstOrNull { it?.popupType == 1 }
        loadingTimeOutDialog = AdLoadingTimeOutFragmentDialog.create(false, dialogItem, closedEventKey)
        loadingTimeOutDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                loadingTimeOutDialog?.reportPopupClick("关闭按钮")
                dismissLoadingTimeOutDialog()
                // Closing offers the progress dialog only after at least one finished ad. With 0
                // finished, closing ends the flow.
                if (completeAdCount > 0) {
                    showProgressDialog()
                }
            }
            override fun onConfirm() {
                loadingTimeOutDialog?.reportPopupClick("重试(激励视频)")
                dismissLoadingTimeOutDialog()
                // Retry goes back through loadAndShowAd, which clears dialogs and shows the
                // countdown again if no ad is ready.
                loadAndShowAd(false)
            }
        })
        loadingTimeOutDialog?.showInActivity(context)
    }

    fun showUnlockedSuccessDialog() {
        val dialogPopup = getPopups()?.firstOrNull { it?.popupType == 3 }
        // Shown only when a popup of type 3 exists and is flagged isShow. Its callback just
        // dismisses it.
        if (dialogPopup != null && dialogPopup.isShow) {
            unlockedSuccessDialog = AdUnlockedSuccessDialog.create(false, dialogPopup, { onUnlockedSuccessCallback() })
            unlockedSuccessDialog?.showInActivity(context)
        }
    }

    /** 显示广告进度弹窗 */
    private fun showProgressDialog() {
        val popups = getPopups()
        val dialogItem = popups?.firstOrNull { it?.popupType == 2 }
        // Built from the limit and the current count, for example 1 of 3 after the first completed
        // ad.
        progressDialog = AdProgressFragmentDialog.newInstance(getCountAdLimit(), completeAdCount, false, dialogItem)
        progressDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                progressDialog?.reportPopupClick("关闭按钮")
                dismissProgressDialog()
                // Closing the progress dialog leads to the no-reward dialog rather than ending the
                // run.
                showNoRewardDialog()
            }

            override fun onConfirm() {
                progressDialog?.reportPopupClick("看下一个激励视频")
                dismissProgressDialog()
                loadAndShowAd(false)
            }
        })
        progressDialog?.showInActivity(context)
    }

    /** 显示无奖励弹窗 */
    private fun showNoRewardDialog() {
        // This overload has no ad activity or close view, so confirming loads a fresh ad, and
        // closing resets the count because there is no finished countdown.
        showNoRewardDialog(null, null)
    }

    /** 显示无奖励弹窗 */
    private fun showNoRewardDialog(activity: Activity?, adCloseView: RewardedAdCloseView?) {
        val popup = getPopups()?.firstOrNull { it?.popupType == 12 }
        // Popup type 12. A provided ad activity is used as the host instead of the reader context,
        // and the dialog is shown with show() rather than showInActivity.
        noRewardDialog = AdNoRewardFragmentDialog.create(activity ?: context, getCountAdLimit(), completeAdCount, false, popup)
        noRewardDialog?.setDialogListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                // 销毁广告
                if (Initializer.isTopOnPlatformStatus()) {
                    toponManager?.clearListener()
                } else {
                    admobManager?.clearListener()
                }
                noRewardDialog?.trackButtonClick("关闭按钮")
                this@RewardAdvertManager.dismissNoRewardDialog()
                // A finished close countdown counts as a completed ad: the ad activity is
                // finished, the count raised, and the limit checked 150 ms later on the main
                // thread. Otherwise the whole run restarts from 0.
                if (adCloseView != null && adCloseView.countDownFinished) {
                    activity?.takeIf { !activity.isDestroyed }?.finish()
                    completeAdCount++
                    ThreadUtils.postToMainThreadDelayed({ this@RewardAdvertManager.checkRewardAndContinue() }, 150)
                } else {
                    this@RewardAdvertManager.resetCompleteAdCount()
                    activity?.takeIf { !activity.isDestroyed }?.finish()
                }
                // Audio resumes on either close path.
                this@RewardAdvertManager.resumeAudioServices()
            }

            override fun onConfirm() {
                this@RewardAdvertManager.noRewardDialog?.trackButtonClick("继续广告")

                this@RewardAdvertManager.dismissNoRewardDialog()

                // Coming from an ad screen, continue resumes the close view's countdown, which
                // onNoRewardShown paused. Without one, a new ad is loaded.
                if (activity != null) {
                    // 继续广告
                    adCloseView?.startCountdown()
                } else {
                    this@RewardAdvertManager.loadAndShowAd(false)
                }
            }
        })
        // Pairs with startCountdown in onConfirm, so the countdown stays frozen while the dialog
        // is up.
        noRewardDialog?.setOnShowListener { onNoRewardShown(adCloseView) }
        noRewardDialog?.show()
    }

    /** 显示冷却弹窗 */
    private fun showCooldownDialog(popup: PopupShowResponseBean.Popup?) {
        val stageWaitRemainingMs = this@RewardAdvertManager.getStageWaitRemainingMs()
        val countTimeRemainingMs = this@RewardAdvertManager.getCountTimeRemainingMs()
        
        // 检查 adUnlockStageWaitSeconds 和 count_time 是否已经倒计时结束
        if (stageWaitRemainingMs > 0 && countTimeRemainingMs > 0) {
            reportDialogEvent(COOLDOWN_DIALOG, "$SHOW_DIALOG（$COOLDOWN_DIALOG）", 
                mapOf("adUnlockStageWaitSeconds_ms" to stageWaitRemainingMs, "count_time_ms" to countTimeRemainingMs, "popup_type" to (popup?.popupType ?: 0)))
            cooldownDialog = AdCooldownFragmentDialog.newInstance(popup)
            cooldownDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
                override fun onClose() {
                    cooldownDialog?.trackDialogClick("关闭按钮")
                    dismissCooldownDialog()
                }

                override fun onConfirm() { }
            })
            // When the dialog's countdown ends, onCooldownFinished refreshes the config.
            cooldownDialog?.setOnFinishListener { this@RewardAdvertManager.onCooldownFinished() }
            cooldownDialog?.showInActivity(context)
            return
        }
        
        // 任一倒计时结束，跳过显示弹窗，直接调用 refreshChapterPriceConfig
        reportDialogEvent(COOLDOWN_DIALOG, COUNTDOWN_ENDED_SKIP_SHOW, 
            mapOf("adUnlockStageWaitSeconds_ms" to stageWaitRemainingMs, "count_time_ms" to countTimeRemainingMs, 
                  "stage_wait_ended" to (stageWaitRemainingMs <= 0), "count_time_ended" to (countTimeRemainingMs <= 0)))
        // The positional false is delayRequest, so the refresh runs without the 2000 ms wait.
        this@RewardAdvertManager.refreshChapterPriceConfig(false, COOLDOWN_DIALOG)
    }

    /** 冷却结束，关闭弹窗并刷新章节价格配置 */
    private fun onCooldownFinished() {
        // Unlike the skip path, this refresh waits the default 2000 ms.
        reportDialogEvent(COOLDOWN_DIALOG, COUNTDOWN_END_CALLBACK)
        dismissCooldownDialog()
        this@RewardAdvertManager.refreshChapterPriceConfig(dialogName = COOLDOWN_DIALOG)
    }

    /** 显示耗尽弹窗 */
    private fun showExhaustionDialog(popup: PopupShowResponseBean.Popup?) {
        val countTimeRemainingMs = this@RewardAdvertManager.getCountTimeRemainingMs()
        
        // 检查 count_time 是否已经倒计时结束
        if (countTimeRemainingMs <= 0) {
            reportDialogEvent(EXHAUSTION_DIALOG, COUNTDOWN_ENDED_SKIP_SHOW, 
                mapOf("count_time_ms" to countTimeRemainingMs))
            this@RewardAdvertManager.refreshChapterPriceConfig(false, EXHAUSTION_DIALOG)
            return
        }
        
        reportDialogEvent(EXHAUSTION_DIALOG, "$SHOW_DIALOG（$EXHAUSTION_DIALOG）", 
            mapOf("count_time_ms" to countTimeRemainingMs, "popup_type" to (popup?.popupType ?: 0)))
        exhaustionDialog = AdExhaustionFragmentDialog.newInstance(popup)
        exhaustionDialog?.setContentListener(object : BaseContentFragmentDialog.ContentDialogListener {
            override fun onClose() {
                exhaustionDialog?.reportClick("关闭按钮")
                dismissExhaustionDialog()
            }

            override fun onConfirm() { }
        })
        exhaustionDialog?.setOnCountdownFinishedListener { this@RewardAdvertManager.onExhaustionFinished() }
        exhaustionDialog?.showInActivity(context)
    }

    /** 耗尽结束，关闭弹窗并刷新章节价格配置 */
    private fun onExhaustionFinished() {
        // Refreshes with the default 2000 ms delay after the exhaustion countdown ends.
        reportDialogEvent(EXHAUSTION_DIALOG, COUNTDOWN_END_CALLBACK)
        dismissExhaustionDialog()
        this@RewardAdvertManager.refreshChapterPriceConfig(dialogName = EXHAUSTION_DIALOG)
    }

    // ===== 广告核心逻辑 =====

    /**
     * 无奖励弹窗显示时回调广告关闭视图
     */
    private fun onNoRewardShown(closeView: RewardedAdCloseView?) {
        // Null-safe: from the reader-hosted no-reward path there is no close view, and nothing
        // happens.
        closeView?.pauseCountdown()
    }

    /** 检查奖励并继续 */
    private fun checkRewardAndContinue() {
        // Uses >=, so with no config (limit 0) the first completed ad already exits the page.
        if (this.completeAdCount >= getCountAdLimit()) {
            exitBookPage()
        } else {
            showProgressDialog()
        }
    }

    /** 重置广告完成计数 */
    fun resetCompleteAdCount() {
        // Called from the no-reward close path, and public so the reader can restart a run.
        this.completeAdCount = 0
    }

    /** 获取广告限制次数 */
    private fun getCountAdLimit(): Int = bookManager.getAdvertUnlockStr()?.aucn ?: 0

    /**
     * 加载并展示广告
     *
     * @param clickAdContent 是否上报广告点击
     */
    internal fun loadAndShowAd(clickAdContent: Boolean = false) {
        // Reports the same content-ad click payload as handlePopupType.
        if (clickAdContent) {
            val bookBehavior = BookBehavior()
            bookBehavior.progressAd = this.completeAdCount
            bookBehavior.countAd = this.getCountAdLimit()
            bookBehavior.ab_test = bookManager.getAdvertUnlockStr()?.abTest
            bookBehavior.ab_test_name = bookManager.getAdvertUnlockStr()?.abGroupTest
            bookBehavior.layer_strategy = bookManager.getAdvertUnlockStr()?.layerStrategy
            bookBehavior.user_stratification_name = bookManager.getAdvertUnlockStr()?.userStratificationName
            BDBehaviorUtils.contentAdClick(bookBehavior)
        }

        // Every open dialog is cleared before a load starts, so each flow begins from a clean
        // screen.
        dismissAllDialogs()
        // The first tap after the reader opened: the SDK is up but no manager is made yet. It is
        // made (and starts loading) here, so the show below sets the listener that shows the ad.
        if (Initializer.topOnInitialized && toponManager == null && admobManager == null) initAdManagers()
        if (Initializer.Companion.isTopOnPlatformStatus()) {
            Logger.i(LOG_TAG, "adUnlockChapter route -> TOPON, managerReady=${toponManager != null && toponManager!!.isRewardedAdReady()}, platform=${Initializer.Companion.getRewardAdPlatform()}")
            // The countdown dialog covers the wait only when there is no manager or its ad is not
            // ready. A ready ad is shown directly.
            if (toponManager == null || (toponManager != null && toponManager?.isRewardedAdReady() != true)) {
                showCountDownLoadingDialog()
            }
            // The elvis branch runs initAdSdk when the safe call yields null, which includes
            // toponManager still being null. The listener routes all states to onToponState.
            toponManager?.showRewardedAd(bookActivity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object : RewardedAdStateListener {
                override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onToponState(state, ads) }
            }) ?: initAdSdk()
        } else {
            Logger.i(LOG_TAG, "adUnlockChapter route -> ADMOB, managerReady=${admobManager != null && admobManager!!.isReady()}, platform=${Initializer.Companion.getRewardAdPlatform()}")
            // Same readiness check as the TopOn branch, applied to the AdMob manager.
            if (admobManager == null || (admobManager != null && admobManager?.isReady() != true)) {
                showCountDownLoadingDialog()
            }
            // As in the TopOn branch, initAdSdk runs when admobManager is null, and states go to
            // onAdmobState.
            admobManager?.show(bookActivity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object : RewardedAdStateListener {
                override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onAdmobState(state, ads) }
            }) ?: initAdSdk()
        }
    }

    /** Admob 状态处理 */
    private fun onAdmobState(state: RewardedAdState, ads: RewardedAd?) {
        Logger.i(LOG_TAG, "Admob call back state: $state, completeAdCount: $completeAdCount")
        // A load arriving while the timeout dialog is up is ignored before anything is dismissed,
        // leaving that dialog in place.
        if (state == RewardedAdState.LOADED && loadingTimeOutDialog?.isShowing() == true) return
        // Every other state clears all dialogs, including the countdown, whose dismiss listener
        // then runs onCountDownDismiss.
        dismissAllDialogs()

        when (state) {
            RewardedAdState.LOADED -> {
                if (loadingTimeOutDialog?.isShowing() == true) return
                // The old listener is cleared, and the show attaches a fresh one that routes back
                // here.
                admobManager?.clearListener()
                admobManager?.show(bookActivity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object : RewardedAdStateListener {
                    override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onAdmobState(state, ads) }
                })
            }
            RewardedAdState.COMPLETE -> {
                admobManager?.clearListener()
                // The count is raised before the comparison. Example with aucn 2: the first
                // COMPLETE gives 1 and the progress dialog, and the second gives 2 and
                // exitBookPage.
                ++completeAdCount
                if (completeAdCount >= getCountAdLimit()) {
                    this@RewardAdvertManager.exitBookPage()
                } else {
                    showProgressDialog()
                }
                resumeAudioServices()
            }
            RewardedAdState.DISPLAYED -> {
                // The stage text counts the ad being shown. Example: count 1 and limit 3 give
                // "2/3".
                admobManager?.setStage("${(completeAdCount + 1)}/${getCountAdLimit()}")
                pauseAudioServices()
            }
            // Both failure kinds drop the listener and offer a retry through the timeout dialog,
            // which is subject to the consent check.
            RewardedAdState.LOAD_FAILED, RewardedAdState.DISPLAY_FAILED -> {
                admobManager?.clearListener()
                this@RewardAdvertManager.showLoadingTimeOutDialog()
            }
        }
    }

    /** TopOn 状态处理 */
    private fun onToponState(state: RewardedAdState, ads: RewardedAd?) {
        // Mirrors onAdmobState step for step, driving the TopOn manager instead.
        Logger.i(LOG_TAG, "Advert call back state: $state, completeAdCount: $completeAdCount")
        if (state == RewardedAdState.LOADED && loadingTimeOutDialog?.isShowing() == true) return
        dismissAllDialogs()

        when (state) {
            RewardedAdState.LOADED -> {
                if (loadingTimeOutDialog?.isShowing() == true) return
                toponManager?.clearListener()
                toponManager?.showRewardedAd(bookActivity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object: RewardedAdStateListener {
                    override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onToponState(state, ads) }
                })
            }
            RewardedAdState.COMPLETE -> {
                toponManager?.clearListener()
                ++completeAdCount
                if (completeAdCount >= getCountAdLimit()) {
                    exitBookPage()
                } else {
                    showProgressDialog()
                }
                resumeAudioServices()
            }
            RewardedAdState.DISPLAYED -> {
                toponManager?.setStage("${(completeAdCount + 1)}/${getCountAdLimit()}")
                pauseAudioServices()
            }
            RewardedAdState.LOAD_FAILED, RewardedAdState.DISPLAY_FAILED -> {
                toponManager?.clearListener()
                this@RewardAdvertManager.showLoadingTimeOutDialog()
            }
        }
    }

    /** Max 状态处理 */
    fun onMaxState(state: RewardedAdState, ads: MaxAd?) {
        // Public entry point for Max ad states. Dialog handling and counting match the other
        // platforms, but the Max manager is released rather than having its listener cleared.
        Logger.i(LOG_TAG, "Advert call back state: $state, completeAdCount: $completeAdCount")
        if (state == RewardedAdState.LOADED && loadingTimeOutDialog?.isShowing() == true) return
        dismissAllDialogs()

        when (state) {
            RewardedAdState.LOADED -> {
                if (loadingTimeOutDialog?.isShowing() == true) return
                // The ad is shown with no listener passed, and no listener is rebound here.
                maxManager?.showRewardedAd(bookActivity)
            }
            RewardedAdState.COMPLETE -> {
                maxManager?.release()
                ++completeAdCount
                if (completeAdCount >= getCountAdLimit()) {
                    exitBookPage()
                } else {
                    showProgressDialog()
                }
                resumeAudioServices()
            }
            RewardedAdState.DISPLAYED -> {
                val context = ActivityStack.getInstance().getTopActivity()
                Initializer.lastUserId = context?.javaClass?.canonicalName
                maxManager?.setAdStage("${(completeAdCount + 1)}/${getCountAdLimit()}")

                // With no blanket rules or no ad object, audio is only paused. Otherwise the first
                // rule whose non-empty advertisePlatform equals the ad's networkName gets a close
                // listener, and the break stops at that one.
                val rewardAdInfoList = MyApp.getInstance().getAppConfig().getBlanketRules()
                if (rewardAdInfoList.isNullOrEmpty() || ads == null) {
                    pauseAudioServices()
                } else {
                    for (item in rewardAdInfoList) {
                        if (!TextUtils.isEmpty(item.advertisePlatform) && item.advertisePlatform == ads.networkName) {
                            AdRewardVerifier.instance.bindCloseListener(item, object : ReaderRewardedAdManagerCloseListener {
                                override fun onClose(activity: Activity?, adCloseView: RewardedAdCloseView) {
                                    // A finished close countdown counts the ad after releasing the
                                    // manager and finishing the ad screen. An early close instead
                                    // opens the no-reward dialog over that screen with its close
                                    // view.
                                    if (adCloseView.countDownFinished) {
                                        maxManager?.release()
                                        activity?.takeIf { !activity.isDestroyed }?.finish()
                                        completeAdCount++
                                        ThreadUtils.postToMainThreadDelayed({ this@RewardAdvertManager.checkRewardAndContinue() }, 150)
                                    } else {
                                        this@RewardAdvertManager.showNoRewardDialog(activity, adCloseView)
                                    }
                                }
                            })
                            break
                        }
                    }
                    // Audio is paused whether or not a rule matched.
                    pauseAudioServices()
                }
            }
            RewardedAdState.LOAD_FAILED, RewardedAdState.DISPLAY_FAILED -> {
                maxManager?.release()
                showLoadingTimeOutDialog()
            }
        }
    }

    /** 初始化广告 SDK */
    private fun initAdSdk() {
        // Before the SDK is initialized, consent is gathered, and the flow starts at once if ads
        // can already be requested. The completion callback checks again, and initGuard lets only
        // the first caller proceed. After the SDK is up, only the managers are created.
        if (!Initializer.topOnInitialized) {
            consentManager = ConsentManager.getInstance(context)
            consentManager?.gatherConsent(context as Activity, object : ConsentManager.OnConsentGatheringCompleteListener { override fun onComplete(error: FormError?) { onConsentFormError(error) } })
            if (consentManager?.canRequestAds == true) {
                startConsentFlow()
            }
        } else {
            initAdManagers()
        }
    }

    /** 同意表单错误处理 */
    private fun onConsentFormError(it: FormError?) {
        // A non-null form error is logged with its code and message. The canRequestAds check then
        // runs whether or not there was an error.
        it?.let {
            Log.w("TaskCenterFragment", String.format("%s: %s", it.errorCode, it.message))
        }
        if (consentManager?.canRequestAds == true) {
            startConsentFlow()
        }
    }

    /** 开始同意流程 */
    private fun startConsentFlow() {
        // getAndSet returns the previous value, so only the first call moves past this line.
        if (initGuard.getAndSet(true)) return
        Initializer.forceDeleteBookOnce()
    }

    /**
     * Marks that tryInitAds has passed all its guards once.
     */
    private var initStarted = false

    /** 满足条件时初始化广告 */
    fun tryInitAds() {
        // Each guard returns without setting initStarted, so a later call can succeed once
        // conditions change. Example: auct 0 returns now, and the same call succeeds after a
        // refresh raises auct.
        if (initStarted) return
        if (bookManager.isAdvertFree()) return
        if (!app.bookcopy.ReaderAdConfig.isAdEnabled()) return
        if ((bookManager.getAdvertUnlockStr()?.auct ?: 0) <= 0) return
        // Initialization here proceeds only when the is_requested_google_ump preference is already
        // true.
        if (!CacheUtils.getBoolean("is_requested_google_ump")) return

        Logger.i(LOG_TAG, "Book advert init.")

        initStarted = true
        initAdSdk()
    }

    /** 初始化广告管理器 */
    private fun initAdManagers() {
        // Creates the manager for the current platform and nulls the other, keeping at most one
        // active.
        if (Initializer.Companion.isTopOnPlatformStatus()) {
            toponManager = TopOnReaderRewardedAdManager()
            admobManager = null
        } else {
            admobManager = RewardedAdManager()
            toponManager = null
        }

        // The observer is bound to the activity's lifecycle, so events stop when the activity is
        // destroyed.
        LiveEventBus.get(this.closedEventKey, Int::class.java).observe(bookActivity) { time -> this.onRewardEvent(time) }


        // 初始化广告
        if (!CacheUtils.getBoolean("is_requested_google_ump")) {
            CacheUtils.putValue("is_requested_google_ump", true)
            bookActivity.readerAdvertManager.forceDeleteBook()
            if (Initializer.Companion.isTopOnPlatformStatus()) {
                toponManager?.updateAndLoadRewardedAd(context as Activity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object : RewardedAdStateListener {
                    override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onToponState(state, ads) }
                })
            } else {
                admobManager?.loadAd(context as Activity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter(), object : RewardedAdStateListener {
                    override fun onRewardedAdStateChanged(state: RewardedAdState, ads: RewardedAd?) { this@RewardAdvertManager.onAdmobState(state, ads) }
                })
            }
        } else {
            if (Initializer.Companion.isTopOnPlatformStatus()) {
                toponManager?.loadRewardedAd(context as Activity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter())
            } else {
                admobManager?.load(context as Activity, getTraceId(), bookManager.getBookSkuId(), buildSplitChapter())
            }
        }
    }

    /** H5 广告关闭事件处理 */
    private fun onRewardEvent(time: Int?) {
        // Only the first ad unit with adSpaceType 1 and adType 1 applies. Without one, the event
        // is ignored.
        val adInfo = Initializer.rewardsAdUnitIds?.ad?.firstOrNull { it.adSpaceType == 1 && it.adType == 1 }
        adInfo?.let {
            // time is compared with h5ScanTime in the same units. Example with h5ScanTime 15: time
            // 20 counts the ad, and time 10 opens the not-finished dialog with h5Url.
            if (time!! >= it.h5ScanTime) {
                // 销毁广告
                if (Initializer.isTopOnPlatformStatus()) {
                    toponManager?.clearListener()
                } else {
                    admobManager?.clearListener()
                }
                // The count is raised, the limit checked 150 ms later, and audio resumed. The H5
                // behaviour is reported only for a non-empty h5UrlId.
                ++completeAdCount
                ThreadUtils.postToMainThreadDelayed({ this@RewardAdvertManager.checkRewardAndContinue() }, 150)
                resumeAudioServices()

                if (!it.h5UrlId.isNullOrEmpty()) {
                    BehaviorOnlineManager.singleton().reportH5AdBehavior(it.h5UrlId)
                }

            } else {
                this@RewardAdvertManager.showNotFinishedDialog(it.h5Url)
            }
        }
    }

    /** 显示未完成弹窗 */
    private fun showNotFinishedDialog(url: String) {
        // A second event while the dialog is showing is dropped rather than stacking another
        // dialog.
        if (notFinishedDialog?.isShowing() == true) return
        // Popup type 11 configures this dialog, and null is passed when it is missing.
        val dialogPopup = getPopups()?.firstOrNull { it?.popupType == 11 }
        notFinishedDialog = AdNotFinishedDialog.create(false, dialogPopup)
        notFinishedDialog?.setListener(object: AdNotFinishedDialog.Listener {
            override fun onCancel() {
                dismissNotFinishedDialog()
                // Cancelling falls back to the timeout dialog, which offers a retry with a
                // rewarded video.
                showLoadingTimeOutDialog()
            }

            override fun onContinue() {
                dismissNotFinishedDialog()
                // The page reopens with the same closedEventKey, so its next close reaches
                // onRewardEvent again.
                H5Activity.start(bookActivity, url, isFromH5Ad = true, adSource = closedEventKey)
            }
        })
        notFinishedDialog?.showInActivity(context)
    }

    /** 暂停音频服务 */
    private fun pauseAudioServices() {
        try {
            // If the first pause throws, the second is skipped. The exception is printed, not
            // rethrown.
            AudioBookServiceLauncher.pause(context, true)
            ShortAudioServiceLauncher.pause(context, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 恢复音频服务 */
    private fun resumeAudioServices() {
        try {
            // As with pausing, a throw from the first call skips the second.
            AudioBookServiceLauncher.resume(context, true)
            ShortAudioServiceLauncher.resume(context, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onUnlockedSuccessCallback() {
        dismissUnlockedSuccessDialog()
    }

    /**
     * Read on every call, so each load or show carries the trace id current at that time.
     */
    private fun getTraceId(): String = BehaviorBookSource.traceId

    /**
     * A snapshot of the current chapter at call time, sent with each load and show.
     */
    private fun buildSplitChapter(): SplitChapter =
        SplitChapter(bookManager.getChapterNumber(), bookManager.getSplitChapterNumber(), bookManager.getChapterName(), bookManager.getChapterWords())

    /**
     * May be null, and every caller treats a null list as "no popup config".
     */
    private fun getPopups(): List<PopupShowResponseBean.Popup?>? = bookActivity.bookViewModel.getPopupList()

    /**
     * Reads the config from BookManager.getInstance() and returns "" when there is none. Example
     * with aucn 3 and one ad done: "1/3", or "3/3" when isComplete is true.
     */
    fun getAdProgressText(isComplete: Boolean = false): String {
        val advertInfoData = BookManager.getInstance().getAdvertUnlockStr()
        if (advertInfoData != null) {
            val index = if (isComplete) advertInfoData.aucn else completeAdCount
            return "$index/${advertInfoData.aucn}"
        }
        return ""
    }

    /** 是否有广告相关弹窗正在显示 */
    fun isAnyDialogShowing(): Boolean {
        // A null field counts as not showing, so only dialogs still held are checked.
        return countDownLoadingDialog?.isShowing() == true ||
            loadingTimeOutDialog?.isShowing() == true ||
            progressDialog?.isShowing() == true ||
            noRewardDialog?.isShowing == true ||
            unlockedSuccessDialog?.isShowing() == true ||
            notFinishedDialog?.isShowing() == true ||
            watchAdUnlockDialog?.isShowing() == true ||
            cooldownDialog?.isShowing() == true ||
            exhaustionDialog?.isShowing() == true
    }

    /** 获取广告倒计时剩余时间 */
    private fun getCountTimeRemainingMs(): Long {
        // auws is treated as an absolute deadline in epoch seconds. Example: auws 1,700,000,060 at
        // now 1,700,000,000,000 ms gives 60,000 ms remaining.
        val countTimeEnd = (bookManager.getAdvertUnlockStr()?.auws ?: 0L) * 1000
        val currentTime = AppUtils2.currentTimeMillis()
        return countTimeEnd - currentTime
    }

    /** 获取广告加载等待时间剩余值 */
    private fun getStageWaitRemainingMs(): Long {
        // Same calculation for adUnlockStageWaitSeconds, which is also treated as an epoch-second
        // deadline. A missing value gives a negative result.
        val adUnlockStageWaitSeconds = (bookManager.getAdvertUnlockStr()?.adUnlockStageWaitSeconds ?: 0L) * 1000
        val currentTime = AppUtils2.currentTimeMillis()
        return adUnlockStageWaitSeconds - currentTime
    }

    private fun exitBookPage() {
        // Only notifies the view model. Whatever leaving or unlocking follows happens there.
        bookActivity.bookViewModel.onAdUnlockCompleted()
    }

    /** 刷新章节价格配置 */
    private fun refreshChapterPriceConfig(delayRequest: Boolean = true, dialogName: String = UNKNOWN_DIALOG) {
        // Captured before the optional delay, so the price request is for the chapter open when
        // the refresh began.
        val chapterNumber = bookManager.getChapterNumber()
        // Runs in the book view model's scope, so this manager's onDestroy does not cancel it.
        bookActivity.bookViewModel.viewModelScope.launch {
            if (delayRequest) delay(2000)
            val result = bookActivity.bookViewModel.getChapterPrice(chapterNumber, clearBookRegion = true)
            val response = result.getOrNull()
            if (response != null) {
                Logger.i(LOG_TAG, "Get chapter price successful for chapter: $chapterNumber, auct: ${response.auc.auct}")
                reportDialogEvent(dialogName, REFRESH_PRICE_SUCCESS, mapOf(
                    "action" to "refresh_config_success",
                    "delay_request" to delayRequest,
                    "auct" to response.auc.auct,
                    "aul" to response.auc.aul,
                    "auws" to response.auc.auws,
                    "adUnlockStageWaitSeconds" to response.auc.adUnlockStageWaitSeconds,
                    "aucn" to response.auc.aucn
                ))
                // 如果 auct > 0 且 adUnlockStageWaitSeconds 倒计时值 == 0
                if (response.auc.auct > 0 && response.auc.adUnlockStageWaitSeconds == 0L) {
                    reportDialogEvent(dialogName, AUTO_TRIGGER_AFTER_REFRESH, mapOf(
                        "action" to "auto_trigger_after_refresh",
                        "auct" to response.auc.auct,
                        "adUnlockStageWaitSeconds" to response.auc.adUnlockStageWaitSeconds,
                        "delay_request" to delayRequest
                    ))
                    handlePopupType(17, false, false)
                }
                // The callback runs after any successful response, whether or not the dialog was
                // auto-triggered.
                rewardCallback?.invoke()
                return@launch
            }
            // A failed result is reported with its exception. A null response with no exception is
            // reported separately.
            val error = result.exceptionOrNull()
            if (error != null) {
                Logger.e(LOG_TAG, "Get chapter price failed for chapter: $chapterNumber", error)
                reportDialogEvent(dialogName, REFRESH_PRICE_ERROR, mapOf(
                    "action" to "refresh_config_error",
                    "delay_request" to delayRequest,
                    "error_message" to (error.message ?: "未知错误"),
                    "error_type" to error.javaClass.simpleName
                ))
            } else {
                Logger.w(LOG_TAG, "Get chapter price returned null for chapter: $chapterNumber")
                reportDialogEvent(dialogName, REFRESH_PRICE_NULL, mapOf(
                    "action" to "refresh_config_null",
                    "delay_request" to delayRequest
                ))
            }
        }
    }

    /** 上报广告解锁弹窗埋点事件 */
    private fun reportDialogEvent(dialogName: String, triggerTime: String) {
        // Convenience overload for events that carry no extra parameters.
        reportDialogEvent(dialogName, triggerTime, emptyMap())
    }

    /** 上报广告解锁弹窗埋点事件 */
    private fun reportDialogEvent(dialogName: String, triggerTime: String, additionalParams: Map<String, Any> = emptyMap()) {
        // Each event goes out as an AppErrorBehavior with code "10038" and the JSON string as its
        // reason. Failures are logged and never reach the caller.
        try {
            val errorReason = buildDialogEventJson(dialogName, triggerTime, additionalParams)
            val appError = AppErrorBehavior("APP", "10038", errorReason)
            BDBehaviorUtils.appError(appError)
            Logger.i(LOG_TAG, "广告解锁弹窗埋点上报成功: $dialogName, $triggerTime")
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "上报广告解锁弹窗埋点失败: $dialogName", e)
        }
    }

    /** 构建弹窗事件 JSON 参数 */
    private fun buildDialogEventJson(dialogName: String, triggerTime: String, additionalParams: Map<String, Any> = emptyMap()): String {
        return try {
            // dialog_name and trigger_time come first, then every parameter from
            // buildAdvertParams.
            val jsonObject = JSONObject()
            jsonObject.put("dialog_name", dialogName)
            jsonObject.put("trigger_time", triggerTime)
            
            val advertParams = buildAdvertParams(additionalParams)
            advertParams.forEach { (key, value) ->
                jsonObject.put(key, value)
            }
            
            jsonObject.toString()
        } catch (e: Exception) {
            Logger.e(LOG_TAG, "构建广告解锁弹窗埋点 errorReason 失败", e)
            "{\"dialog_name\":\"$dialogName\",\"trigger_time\":\"$triggerTime\",\"error\":\"构建JSON失败: ${e.message}\"}"
        }
    }

    /** 构建广告相关参数 */
    private fun buildAdvertParams(additionalParams: Map<String, Any> = emptyMap()): Map<String, Any> {
        // The caller's parameters go in first, so a caller value under the same key (auct, aul,
        // auws and so on) is replaced by the current config value written below.
        val params = mutableMapOf<String, Any>()
        params.putAll(additionalParams)
        
        val advertData = bookManager.getAdvertUnlockStr()
        advertData?.let { advert ->
            params["auct"] = advert.auct
            params["aul"] = advert.aul
            params["auws"] = advert.auws
            params["aucn"] = advert.aucn
            params["adUnlockStageWaitSeconds"] = advert.adUnlockStageWaitSeconds
            params["adUnlockMode"] = advert.adUnlockMode
            params["adTotalPeriodSeconds"] = advert.adTotalPeriodSeconds
            params["isUsable"] = advert.isUsable
            // These come from the same helpers as the dialog decisions and are negative once a
            // deadline has passed.
            params["count_time_remaining_ms"] = getCountTimeRemainingMs()
            params["stage_wait_time_remaining_ms"] = getStageWaitRemainingMs()
        }
        
        // These three keys are added even when there is no unlock config.
        params["chapter_number"] = bookManager.getChapterNumber()
        params["book_sku_id"] = bookManager.getBookSkuId()
        params["current_time_millis"] = AppUtils2.currentTimeMillis()
        
        return params
    }

    /** 隐藏冷却弹窗 */
    private fun dismissCooldownDialog() = cooldownDialog?.dismissAllowingStateLoss().also { cooldownDialog = null }

    /** 隐藏耗尽弹窗 */
    private fun dismissExhaustionDialog() = exhaustionDialog?.dismissAllowingStateLoss().also { exhaustionDialog = null }

    /** 隐藏加载倒计时弹窗 */
    private fun dismissCountDownLoadingDialog() {
        // dismissAllowingStateLoss avoids the IllegalStateException a normal dismiss raises after
        // state is saved. The field is cleared afterwards so isAnyDialogShowing stops seeing it.
        countDownLoadingDialog?.dismissAllowingStateLoss()
        countDownLoadingDialog = null
    }

    /** 隐藏无奖励弹窗 */
    private fun dismissNoRewardDialog() {
        // Unlike the other helpers, this calls plain dismiss().
        noRewardDialog?.dismiss()
        noRewardDialog = null
    }

    /** 隐藏未完成弹窗 */
    private fun dismissNotFinishedDialog() {
        notFinishedDialog?.dismissAllowingStateLoss()
        notFinishedDialog = null
    }

    /** 隐藏进度弹窗 */
    private fun dismissProgressDialog() {
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    /** 隐藏加载超时弹窗 */
    private fun dismissLoadingTimeOutDialog() {
        loadingTimeOutDialog?.dismissAllowingStateLoss()
        loadingTimeOutDialog = null
    }

    /** 隐藏解锁成功弹窗 */
    private fun dismissUnlockedSuccessDialog() {
        // Also uses plain dismiss() before clearing the field.
        unlockedSuccessDialog?.dismiss()
        unlockedSuccessDialog = null
    }

    /** 隐藏广告解锁弹窗 */
    private fun dismissWatchAdUnlockDialog() {
        watchAdUnlockDialog?.dismissAllowingStateLoss()
        watchAdUnlockDialog = null
    }

    /**
     * The dialog names and trigger texts fill dialog_name and trigger_time in the reported JSON.
     */
    companion object {
        // 弹窗名
        const val AD_UNLOCK_DIALOG = "广告解锁弹窗"
        const val COOLDOWN_DIALOG = "冷却弹窗"
        const val EXHAUSTION_DIALOG = "耗尽弹窗"
        const val UNKNOWN_DIALOG = "未知弹窗"
        
        // 触发时机
        const val SHOW_DIALOG = "显示弹窗"
        const val COUNTDOWN_ENDED_SKIP_SHOW = "倒计时已结束，跳过显示弹窗"
        const val COUNTDOWN_END_CALLBACK = "倒计时结束回调"
        const val REFRESH_PRICE_SUCCESS = "刷新章节价格配置接口成功返回"
        const val REFRESH_PRICE_ERROR = "刷新章节价格配置接口异常"
        const val REFRESH_PRICE_NULL = "刷新章节价格配置接口返回null"
        const val AUTO_TRIGGER_AFTER_REFRESH = "刷新配置后自动触发显示弹窗"
        const val LOG_TAG = "BookAdvertManager"

        /**
         * Combined with instanceTag to form closedEventKey.
         */
        const val H5_AD_CLOSED_PREFIX = "H5_AD_CLOSED_READER_"
    }

    // ---- the reader's calls ----

    /** A rewarded ad is on screen (the unlock view raises it when it starts one). */
    var isAdShowing = false

    /**
     * Without the JvmName, this getter would compile to getPopups() and clash on the JVM with the
     * private function of the same signature.
     */
    @get:JvmName("popupsValue")
    val popups: List<PopupShowResponseBean.Popup?>?
        get() = getPopups()

    /**
     * Returns the same list as popups, through a getter with a different name.
     */
    val popupList: List<PopupShowResponseBean.Popup?>?
        get() = getPopups()

    /** Opens the rewarded-ad flow for the popup type (17 watch to unlock, 15 cooldown, 4 exhausted). */
    fun showRewardAd(popupType: Int, clickAdContent: Boolean = true) {
        // canReloadPrice keeps its default of true, so an expired watch dialog refreshes the
        // config instead of showing.
        handlePopupType(popupType, clickAdContent)
    }

    /** The reader is ready: the ad SDKs start, so a rewarded ad can load before it is asked for. */
    fun onRewardReady() {
        // tryInitAds starts initialization only once, so repeated ready signals are harmless.
        tryInitAds()
    }

    fun hideBanner() {
        // GONE also removes the banner's layout space. showBanner restores it with VISIBLE.
        bookActivity.binding.bottomAdvert.visibility = View.GONE
    }

    fun showBanner() {
        bookActivity.binding.bottomAdvert.visibility = View.VISIBLE
    }

    /**
     * Same result as isAnyDialogShowing.
     */
    fun isAdDialogShowing(): Boolean = isAnyDialogShowing()
}
