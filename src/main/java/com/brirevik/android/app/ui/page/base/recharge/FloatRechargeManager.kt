/*
 * Keeps one recharge retention offer in memory and shows it as a floating badge, either one
 * FloatingX float for the whole app (tag RETENTION_KEY) or one float inside a given layout, plus
 * retention dialogs chosen by offer kind and saved source. Fetched results go through
 * handleRechargeRetention, which records the source, emits to the app view model flow and may
 * refresh the float. verifyAndShow then decides between showing the in-page float, restoring the
 * global float, or installing a new one, and bindFloatView fills the badge and starts the shared
 * countdown. clearRetention tears down both floats, the timer and the in-memory offer, and every
 * dialog dismissal leads back to refreshFloatState.
 */
package com.brirevik.android.app.ui.page.base.recharge

import activity.stack.ActivityStack
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.cache.PrefsManager
import com.android.billingclient.api.ProxyBillingActivity
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.RechargeService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.audio.AudioBookActivity
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.membership.RetentionMembershipDialog
import com.brirevik.android.app.ui.page.scene.BookExitActivity
import com.brirevik.android.app.ui.page.splash.SplashActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.listener.control.IFxScopeControl
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.petterp.floatingx.assist.helper.FxScopeHelper
import com.petterp.floatingx.FloatingX
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger

/**
 * A process-wide singleton, so all the state below is shared by every caller and assumes
 * main-thread use: the countdown, the dialog and the float views all touch UI.
 */
object FloatRechargeManager {

    // ================= 悬浮 Key =================

    const val RETENTION_KEY = "retention"

    // --------------------------------------------------
    // 状态
    // --------------------------------------------------

    private var retentionBean: RechargeRetentionBean? = null

    // --------------------------------------------------
    // 悬浮 / 定时
    // --------------------------------------------------

    private var floatView: IFxScopeControl? = null
    /**
     * Only one timer exists at a time. startCountdown cancels the previous one, so binding a new
     * badge view stops the countdown on whichever view was bound before.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The main-dispatcher scope used to delay showDialogOnClose. destroy cancels it, and once it
     * is cancelled a later launch no longer runs its body.
     */
    private val scope = MainScope()
    /**
     * Cancelled in destroy; nothing in this object assigns it.
     */
    private var job: Job? = null
    // --------------------------------------------------
    // Dialog 状态（不持久化）
    // --------------------------------------------------

    private var vipDialog: RetentionMembershipDialog? = null
    /**
     * vipDialog and coinDialog act as the re-entry guard for showRechargeDialog. Every dismissal
     * handler resets both to null so the next dialog can open.
     */
    private var coinDialog: RechargeRetainCoinDialog? = null

    /*------------------- 公开 API ---------------------*/

    @JvmStatic
    fun isFloatActive(): Boolean {
        // True when either float exists: the in-page control is held here, or FloatingX still has
        // the global float installed under RETENTION_KEY.
        return hasFloatView() || hasStoredRetention()
    }

    /* =========================================================
     * 对外入口
     * ========================================================= */

    /**
     * 刷新悬浮窗状态
     */
    @JvmStatic
    fun refreshFloatState() {
        // Plain alias used by every dialog dismissal handler, so closing a dialog re-runs the show
        // decision.
        verifyAndShow()
    }

    /**
     * 根据当前挽留数据校验并显示悬浮窗
     */
    @JvmStatic
    fun verifyAndShow() {

        // Without an offer in memory nothing is installed; clearRetention and a null
        // updateRetention both lead here.
        if (retentionBean == null) {
            Logger.print(RETENTION_KEY, "verifyIfShow: No local data, skipping float installation")
            return
        }

        when {
            // The in-page float wins over the global one. refreshFloat only shows or hides it and
            // never clears the data.
            hasFloatView() -> {
                // 页面内悬浮窗已创建
                refreshFloat()
            }

            // The global float exists but the in-page one does not. restoreFloat either shows it
            // again or clears everything if the offer has expired.
            hasStoredRetention() -> {
                // 全局悬浮窗已安装，尝试恢复
                restoreFloat()
            }

            else -> {
                // 既没页面内悬浮窗，也没全局悬浮窗
                installFloat()
            }
        }
    }

    /**
     * Replaces the in-memory offer and decides whether a retention dialog pops. For example, with
     * old id "A", new id "A" and the global float installed, no dialog opens. With a null new
     * bean, a different id, or no global float, showRechargeDialog(true) runs.
     */
    @JvmStatic
    fun updateRetention(newBean: RechargeRetentionBean?) {

        val oldId = retentionBean?.productId
        val newId = newBean?.productId
        // Two null ids count as the same product, which matters only when the global float is also
        // missing.
        val isSameProduct = oldId == newId

        // 1. 更新内存
        retentionBean = newBean

        // 同一产品且全局悬浮窗仍在时不重复弹窗
        if (newBean == null || !isSameProduct || !hasStoredRetention()) {
            // This opens as if from the reader, so the book activity is preferred and its chapter
            // is locked on dismissal.
            showRechargeDialog(true)
        }
    }

    /**
     * True only while an in-page float made by showFlowView is held. showFloat, clearRetention and
     * dismissFloat drop it.
     */
    @JvmStatic
    fun hasFloatView(): Boolean {
        return floatView != null
    }

    /**
     * Asks FloatingX directly rather than keeping a flag here, so it reflects install and cancel
     * calls made anywhere in this object.
     */
    @JvmStatic
    fun hasStoredRetention(): Boolean = FloatingX.isInstalled(RETENTION_KEY)

    /* =========================================================
     * 显示逻辑
     * ========================================================= */

    // 显示挽留剩余时间的倒计时，结束后清理挽留
    @JvmStatic
    fun startCountdown(txt: TextView, bean: RechargeRetentionBean) {
        // Stops any countdown tied to an earlier view before the visibility decision, even when
        // this offer has no expiry.
        countDownTimer?.cancel()
        // An offer without an expiry gets no countdown. The time view is hidden and the offer is
        // left in place.
        if (bean.hasExpireTime()) {
            txt.visibility = View.VISIBLE
        }else{
            txt.visibility = View.GONE
            return
        }
        // Remaining time in milliseconds against AppUtils2's clock. An end time 1 ms in the past
        // gives -1 and clears the whole retention at once.
        val duration = bean.endTime - AppUtils2.currentTimeMillis()
        // Zero or negative remaining time means the offer has already expired, so the retention is
        // cleared right away instead of starting a timer.
        if (duration <= 0) {
            clearRetention()
            return
        }
        // Ticks every second for the remaining duration. The same anonymous timer is stored so the
        // next bind or clear can cancel it.
        countDownTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millis: Long) {
                // Whole seconds, rounded down. For 3,725,000 ms, s=3725, h=1, m=2, sec=5, giving
                // "01:02:05". For 125,000 ms, h=0 and the text is "02:05".
                val s = millis / 1000
                val h = s / 3600
                val m = (s % 3600) / 60
                val sec = s % 60
                val text = if (h > 0)
                    String.format("%02d:%02d:%02d", h, m, sec)
                else
                    String.format("%02d:%02d", m, sec)
                txt.text = text
                // A last tick under 1000 ms rounds to s=0, and the tick runs the finish logic
                // itself at that point.
                if (s ==0L){
                    onFinish()
                }
            }

            // Expiry path: a VIP offer first asks the book activity's view model for its popup,
            // then all retention state is cleared.
            override fun onFinish() {
                // Only VIP offers trigger the reader popup request; coin offers just disappear.
                if (bean.isVipKind) {
                    ActivityStack.getInstance().getBookActivity()?.viewModel?.requestPopupShow(true)
                }
                clearRetention()
            }
        }.start()
    }


    /**
     * 显示悬浮窗（不改状态）
     */


    @JvmStatic
    fun showRetentionFloat() {
        // Re-shows the global float only if it is still installed, and never reinstalls it.
        if (hasStoredRetention()) {
            FloatingX.control(RETENTION_KEY).show()
        }
    }
    // 在指定布局内创建并显示挽留悬浮窗
    @JvmStatic
    fun showFlowView(activityRoot: ViewGroup?) {
        // Both preconditions are needed: a host layout to attach to, and an offer to render.
        // Either missing makes the call a no-op.
        if (activityRoot == null) return

        // Without an offer there is nothing to lay out, since getLayoutRes and bindFloatView both
        // read retentionBean.
        if (retentionBean == null) {
            return
        }

        // When the global float is installed, the in-page float reuses its coordinates so it
        // appears where that one was.
        val newFloatView by lazy(LazyThreadSafetyMode.NONE) {
            // Builds a float scoped to activityRoot rather than to the app, with animation off and
            // snapping to the right edge. Tapping it goes straight to showRechargeDialog with
            // fromReader false.
            FxScopeHelper.Builder()
                .setLayout(getLayoutRes())
                .apply {
                    // Each coordinate is read from the global float only if it is installed.
                    // Otherwise the builder's own default position applies.
                    if (hasStoredRetention()) {
                        setX(FloatingX.control(RETENTION_KEY).getX())
                        setY(FloatingX.control(RETENTION_KEY).getY())
                    }
                }
                .setEnableAnimation(false)
                .setEdgeAdsorbDirection(FxAdsorbDirection.RIGHT)
                .setOnClickListener { showRechargeDialog() }
                .build()
                .toControl(activityRoot)
        }
        // Accessing the lazy value builds the control here. Showing it, binding it (which restarts
        // the shared countdown on this view) and storing it happen in that order, and any earlier
        // in-page control is simply replaced.
        newFloatView?.let { view ->
            view.show()
            bindFloatView(view.getView())
            this.floatView = view
        }
    }

    /**
     * 显示挽留弹窗
     */
    @JvmStatic
    fun showRechargeDialog(fromReader: Boolean = false) {

        // Flow: hide both floats, pick a host activity, guard against a second dialog, then choose
        // the dialog by VIP kind and the saved source ("short" or "long").
        Logger.print(RETENTION_KEY, "showRechargeDialog called, fromReader=$fromReader, rechargeRetention=$retentionBean")

        /* ---------- 先隐藏悬浮窗 ---------- */
        if(hasStoredRetention()){
            FloatingX.control(RETENTION_KEY)?.hide()
        }

        // The in-page float is hidden as well, so no badge sits above the dialog. The dismissal
        // handlers bring it back through refreshFloatState.
        floatView?.hide()

        /* ---------- Activity 选择 ---------- */

        var currentActivity: BaseActivity<*, *>? =
            ActivityStack.getInstance().getBookActivity()

        // The top of the activity stack is the default host. The book activity is kept only for
        // reader calls, when it is alive and the top is not an audio, splash or exit page.
        val currentActivity1 =
            ActivityStack.getInstance().getTop()

        // Example: fromReader true, a live book activity, a non-audio offer, and a top that is
        // some other page, so the dialog opens on the book activity.
        if (
        fromReader &&
        ActivityUtils.isAlive(currentActivity)
        ) {
            // Audio-sourced offers, and these three top pages, send the dialog to the top activity
            // even when called from the reader.
            if (
                retentionBean?.isFromAudio == true ||
                currentActivity1 is AudioBookActivity ||
                currentActivity1 is SplashActivity ||
                currentActivity1 is BookExitActivity
            ) {
                // From here on the chosen activity must be non-null, because every branch below
                // asserts it with !!.
                currentActivity = currentActivity1
            }
        } else {
            currentActivity = currentActivity1
        }

        /* ---------- 重入保护 ---------- */

        Logger.print(RETENTION_KEY, "currentActivity=$currentActivity, vipDialog=$vipDialog, coinDialog=$coinDialog")

        // Only the short-VIP and coin dialogs are stored in these fields, so they are the ones
        // that block a second call.
        if (vipDialog != null || coinDialog != null) {

            Logger.print(RETENTION_KEY, "recharge dialog is showing.")
            return
        }

        /* ---------- 来源 ---------- */
        Logger.print(RETENTION_KEY, "isVipKind=${retentionBean?.isVipKind}")

        // Reads the source saved by recordRetainSource. Any value other than "short" or "long",
        // and any non-VIP or missing offer, falls through to the coin dialog.
        val source = RechargeRetainHelper.getLastSource()
        val isVipKind = retentionBean?.isVipKind == true

        // VIP offer whose saved source is "short": the membership dialog is used, and fromReader
        // controls its presentation.
        if (isVipKind && source == "short") {
            retentionBean?.let {
                Logger.print(RETENTION_KEY, "Showing RetentionMembershipDialog for SHORT source")
                vipDialog = RetentionMembershipDialog.show(currentActivity!!, it, fromReader)
                vipDialog?.setDismissCallback {
                    onShortRetainDismissed(fromReader)
                }
            }
        }
        else if (isVipKind && source == "long") {
            retentionBean?.let {
                Logger.print(RETENTION_KEY, "Showing RechargeRetainVipDialog for LONG source")

                // The long-source VIP dialog is held only in a local, so it leaves both guard
                // fields null while it shows.
                vipDialog = null
                val dialog = RechargeRetainVipDialog(currentActivity!!)
                dialog.setOnDismissListener {
                    onLongRetainDismissed(fromReader)
                }

                dialog.isDialogMode = fromReader
                dialog.retentionBean = it
                dialog.show()
            }
        }
        else {

            Logger.print(RETENTION_KEY, "Showing RechargeRetainCoinDialog")
            // The coin dialog also serves as the fallback. It may be given a null retentionBean
            // when no offer is held.
            coinDialog = RechargeRetainCoinDialog(currentActivity!!)

            coinDialog?.onDismissCallback = {
                onCoinRetainDismissed(fromReader)
            }

            coinDialog?.isPopup = fromReader
            coinDialog?.retentionBean = retentionBean
            coinDialog?.show()
        }

        // For reader calls the book activity gets onShow and then onStop2, in that order, after
        // the dialog has been shown.
        if (fromReader) {
            ActivityStack.getInstance().getBookActivity()?.onShow()
            ActivityStack.getInstance().getBookActivity()?.onStop2()
        }
    }

    @JvmStatic
    fun getRetentionBean(): RechargeRetentionBean? = retentionBean

    /**
     * This handler and the two below do the same work: re-run the float decision, lock the current
     * chapter when the dialog came from the reader, then release the re-entry guard.
     */
    fun onShortRetainDismissed(fromReader: Boolean) {
        refreshFloatState()
        if(fromReader){
            ActivityStack.getInstance().getBookActivity()?.lockCurrentChapter()
        }
        vipDialog = null
        coinDialog = null
    }

    /**
     * Dismissal of the long-source VIP dialog; same steps as the short handler.
     */
    fun onLongRetainDismissed(fromReader: Boolean) {
        refreshFloatState()
        if(fromReader){
            ActivityStack.getInstance().getBookActivity()?.lockCurrentChapter()
        }
        vipDialog = null
        coinDialog = null
    }

    /**
     * Dismissal of the coin dialog; same steps as the other two reader-side handlers.
     */
    fun onCoinRetainDismissed(fromReader: Boolean) {
        refreshFloatState()
        if(fromReader){
            ActivityStack.getInstance().getBookActivity()?.lockCurrentChapter()
        }
        vipDialog = null
        coinDialog = null
    }
    
    /* =========================================================
     * 关闭短剧会员弹窗后展示挽留弹窗（受每日曝光次数限制）
     * ========================================================= */
    @JvmStatic
    fun showDialogOnClose(): Boolean {
        // No offer means no dialog. The float state is still refreshed and false is returned so
        // the caller knows nothing opened.
        val retention = retentionBean ?: run {
            refreshFloatState()
            return false
        }

        // Daily cap on these close-triggered dialogs. When the cap is reached, only the float
        // decision runs.
        val isExposureValid = RechargeRetainHelper.canShowToday()
        if (!isExposureValid) {
            Logger.print(RETENTION_KEY, "Daily exposure limit reached for ShortMemberDialog close.")
            refreshFloatState()
            return false
        }

        // Dialog choice mirrors showRechargeDialog, but always on the top activity and always in
        // popup or dialog mode (true).
        val source = RechargeRetainHelper.getLastSource()
        val isVipKind = retention.isVipKind

        // There is no book-activity preference here. The top activity is asserted non-null in
        // every branch below.
        val topActivity = ActivityStack.getInstance().getTop()
        if (isVipKind && source == "short") {
            // Stored in vipDialog, so a showRechargeDialog call made while it is open returns
            // early.
            vipDialog = RetentionMembershipDialog.show(topActivity!!, retention, true)
            vipDialog?.setDismissCallback { onShortMemberDismissed() }
        } else if (isVipKind && source == "long") {
            // As in showRechargeDialog, the long VIP dialog is kept only locally.
            val dialog = RechargeRetainVipDialog(topActivity!!)
            vipDialog = null
            dialog.setOnDismissListener { onLongMemberDismissed() }
            dialog.isDialogMode = true
            dialog.retentionBean = retention
            dialog.show()
        } else {
            // Non-VIP offers, or VIP offers with any other saved source, get the coin dialog.
            coinDialog = RechargeRetainCoinDialog(topActivity!!)

            coinDialog?.onDismissCallback = { onCoinMemberDismissed() }
            coinDialog?.isPopup = true
            coinDialog?.retentionBean = retention
            coinDialog?.show()
        }

        // 记录曝光
        RechargeRetainHelper.recordExposure()
        // One exposure is recorded per dialog shown, and it is recorded only after the dialog has
        // been created.
        return true
    }

    /**
     * The close-path handlers only refresh the float and release the guard; unlike the reader
     * handlers, they never lock a chapter.
     */
    fun onShortMemberDismissed() {
        refreshFloatState()
        vipDialog = null
        coinDialog = null
    }

    fun onLongMemberDismissed() {
        refreshFloatState()
        vipDialog = null
        coinDialog = null
    }

    fun onCoinMemberDismissed() {
        refreshFloatState()
        vipDialog = null
        coinDialog = null
    }

    /**
     * 悬浮窗半透明显示（dimmed 为 true 时），并同步到悬浮窗配置
     */
    @JvmStatic
    fun setFloatDimmed(dimmed: Boolean) {
        // Any failure while touching the global float is printed and dropped, so a caller never
        // sees an exception from this call.
        runCatching {
            // Works only when the global float is installed and visible. A hidden float keeps its
            // previous alpha and dimmed flag.
            if (hasStoredRetention() && FloatingX.control(RETENTION_KEY).isShow()) {
                FloatingX.control(RETENTION_KEY).getView()?.alpha = if (dimmed) 0.5f else 1.0f
                FloatingX.control(RETENTION_KEY).configControl().setDimmed(dimmed)
            }
        }.onFailure { it.printStackTrace() }
    }

    // --------------------------------------------------
    // 挽留数据拉取与处理
    // --------------------------------------------------

    /**
     * 拉取挽留配置并交给 handleRechargeRetention 处理
     */
    @JvmStatic
    suspend fun fetchRechargeRetention(
        templateId: String? = "",
        showFloatView: Boolean = true,
        fromAudio: Boolean = false,
        fromShort: Boolean = false
    ) {
        // No loading UI is shown and errors are ignored. A null or failed result makes every pass
        // in handleRechargeRetention skip its work.
        val instance = ApiFactory.getInstance()
        // The service call's result is passed on unchanged, wrapped in Result.
        val result = instance.execute(showLoading = false, ignoreError = true) {
            it.create(RechargeService::class.java).getRechargeRetention(templateId)
        }
        // Passes showFloatView, fromAudio and fromShort through unchanged, so they tag the fetched
        // bean and choose the source label.
        handleRechargeRetention(result, showFloatView, fromAudio, fromShort)
    }

    /**
     * 处理挽留接口结果：记录来源、推送数据，并按产品变化刷新或清理悬浮窗
     */
    @JvmStatic
    suspend fun handleRechargeRetention(
        result: Result<RechargeRetentionBean>?,
        showFloatView: Boolean = true,
        fromAudio: Boolean = false,
        fromShort: Boolean = false
    ) {
        // Snapshots taken before any pass runs. This method never assigns retentionBean, so the
        // later checks compare against the same in-memory offer it started with.
        val hadLocalRetentionBeforeFetch = retentionBean != null
        val localProductIdBeforeFetch = retentionBean?.productId

        // Success results are handled in three passes. This first pass records the source and then
        // emits only when the product id differs from the pre-fetch id. A null bean after a
        // non-null local product emits an empty bean unless the fetch is for the other source.
        if (result != null && result.isSuccess) {
            // The source is recorded only for a non-null bean: "short" when fromShort, otherwise
            // "long". showFloatView and fromAudio go in as isPopup and isShowVip.
            val bean = result.getOrNull()
            if (bean != null) {
                recordRetainSource(if (fromShort) "short" else "long", showFloatView, fromAudio, bean.productId)
            }
            // Example: the local offer came from "long" and a fromShort fetch returns no bean.
            // "short" differs from the saved "long", so the emptied result is not published and
            // the other source's offer survives.
            val keepsOtherSource = bean == null && hadLocalRetentionBeforeFetch &&
                (if (fromShort) "short" else "long") != RechargeRetainHelper.getLastSource()
            // Publishing happens only on a product id change. An unchanged id skips the emit,
            // which avoids reinstalling the float.
            if (localProductIdBeforeFetch != bean?.productId && !keepsOtherSource) {
                // The fetched bean is tagged with the request flags before being published to the
                // app view model's retention flow.
                val retentionFlow = MyApp.getInstance().myAppViewModel.rechargeRetentionState
                // Only a real bean is tagged; the empty placeholder below carries default flags.
                if (bean != null) {
                    bean.isShowFloat = showFloatView
                    bean.isFromAudio = fromAudio
                    bean.isFromShort = fromShort
                }
                // No retention is sent as an empty bean, so collectors drop the old offer.
                retentionFlow.emit(bean ?: RechargeRetentionBean())
            } else {
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Same product (${bean?.productId}), skipping flow emit to avoid float reinstall")
            }
        }

        // Second pass, for non-null beans only: decides whether the float or the close-path dialog
        // should react.
        if (result != null && result.isSuccess) {
            val bean = result.getOrNull()
            if (bean != null) {
                val productId = result.getOrNull()?.productId
                // A short-source fetch with no float requested shows the retention dialog instead.
                // The 100 ms delay runs on the main scope, and the early return skips the third
                // pass.
                if (fromShort && !showFloatView) {
                    Logger.print(RETENTION_KEY, "handleRechargeRetention: fromShort && !showFloatView, showing retain dialog after ShortMemberTestDialog close")
                    // The delay gives the dialog that triggered the fetch time to finish closing
                    // before showDialogOnClose picks the top activity.
                    scope.launch {
                        delay(100)
                        showDialogOnClose()
                    }
                    return
                }
                // With no local offer before the fetch, the float stays hidden here. Only a
                // product change on an existing offer calls verifyAndShow, which works from
                // retentionBean as it stands at that moment.
                if (hadLocalRetentionBeforeFetch) {
                    if (localProductIdBeforeFetch == productId) {
                        Logger.print(RETENTION_KEY, "handleRechargeRetention: Same product ($productId), skipping float reinstall")
                    } else {
                        Logger.print(RETENTION_KEY, "handleRechargeRetention: Product changed ($localProductIdBeforeFetch -> $productId), updating float")
                        verifyAndShow()
                    }
                } else {
                    Logger.print(RETENTION_KEY, "handleRechargeRetention: No local data, keeping float hidden")
                }
            }
        }

        // Third pass, for a successful result with a null body: the server has no offer for this
        // request.
        if (result != null && result.isSuccess) {
            val bean = result.getOrNull()
            // A non-null bean never reaches the clearing logic below.
            if (bean == null) {
                // Nothing is held locally, so clearRetention only tidies up leftover floats, the
                // saved template id and the timer.
                if (retentionBean == null) {
                    clearRetention()
                    Logger.print(RETENTION_KEY, "handleRechargeRetention: No local data, hiding float view")
                } else {
                    // The local offer is cleared only if it belongs to the same source as this
                    // request. Otherwise it is kept; for example, a "long" request leaves a saved
                    // "short" offer alone.
                    val currentSource = if (fromShort) "short" else "long"
                    val savedSource = RechargeRetainHelper.getLastSource()
                    if (currentSource == savedSource) {
                        clearRetention()
                        Logger.print(RETENTION_KEY, "handleRechargeRetention: Same source ($currentSource), retention removed by admin, hiding float view")
                    } else {
                        Logger.print(RETENTION_KEY, "handleRechargeRetention: Different source (current=$currentSource, saved=$savedSource), keeping existing retention data")
                    }
                }
            }
        }
    }

    /**
     * 根据本地产品变化更新保存的挽留来源
     */
    fun recordRetainSource(
        currentSource: String,
        isPopup: Boolean,
        isShowVip: Boolean,
        currentProductId: String?
    ) {
        // The saved source is read from prefs directly, and only an empty or null value counts as
        // "never saved".
        val lastSource = PrefsManager.getString("last_retain_source", "")
        // The old product id comes from the in-memory offer, which handleRechargeRetention has not
        // replaced yet.
        val bean = retentionBean
        val oldProductId = bean?.productId
        
        // 全局悬浮窗刷新（long 来源、非音频）时，本地产品为空也保留已保存的来源
        val shouldResetOnProductSwitch = isPopup && currentSource == "long" && !isShowVip

        // Branch order matters. For example, saved "short", no local product, and a long request
        // with isPopup true and isShowVip false hits the second branch and keeps "short". The same
        // call with isShowVip true falls to the third branch and saves "long".
        when {
            // 1. 之前没有保存过来源
            lastSource.isNullOrEmpty() -> {
                // First use: whatever source asks first becomes the saved one.
                RechargeRetainHelper.saveLastSource(currentSource)
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Saved source empty, initialize source to $currentSource")
            }

            // 2. 本地产品为空且为全局悬浮窗刷新：保留已保存的来源
            oldProductId.isNullOrEmpty() && shouldResetOnProductSwitch -> {
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Global float refresh with empty local product, keep saved source=$lastSource")
            }

            // 本地产品为空：以当前来源初始化
            oldProductId.isNullOrEmpty() -> {
                RechargeRetainHelper.saveLastSource(currentSource)
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Local productId empty, initialize source to $currentSource")
            }

            // 3. 产品发生变化：更新来源
            oldProductId != currentProductId -> {
                RechargeRetainHelper.saveLastSource(currentSource)
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Product changed ($oldProductId -> $currentProductId), update source to $currentSource")
            }

            // 4. 产品未变化：保持来源
            else -> {
                Logger.print(RETENTION_KEY, "handleRechargeRetention: Product unchanged ($currentProductId), keep source")
            }
        }
    }

    /**
     * Full teardown: retention state, the job field and the main scope. After this, the delayed
     * showDialogOnClose launch no longer runs.
     */
    fun destroy() {
        clearRetention()
        job?.cancel()
        // The scope is cancelled for good; it is a val and is never recreated.
        scope.cancel()
    }

    /**
     * 隐藏页面内悬浮窗（不改状态）
     */
    @JvmStatic
    fun hideFloat() {
        // Hides without cancelling, so refreshFloat or showRechargeDialog's dismissal path can
        // show the same control again.
        floatView?.hide()
    }

    /**
     * 仅隐藏全局悬浮窗（不清除数据）
     */
    @JvmStatic
    fun hideRetentionFloat(){
        // Both checks are needed: control is only fetched once FloatingX reports the tag
        // installed, and hide is skipped when the float is already hidden.
        if(hasStoredRetention() && FloatingX.control(RETENTION_KEY).isShow()){
            FloatingX.control(RETENTION_KEY).hide()
        }
    }

    /**
     * 清理悬浮窗、缓存与倒计时
     */
    @JvmStatic
    fun clearRetention() {

        // Exceptions from any teardown step are printed. The steps after a failing one are
        // skipped.
        try {
            //删除悬浮窗
            if (hasStoredRetention()){
                FloatingX.control(RETENTION_KEY)?.cancel()
            }

            // The saved template id is reset to an empty string alongside the floats.
            PrefsManager.putString("recharge_template_id", "")

            // The in-page float is cancelled before the reference is dropped, so hasFloatView
            // turns false.
            floatView?.cancel()
            floatView = null
            retentionBean = null
            countDownTimer?.cancel()
            countDownTimer = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The in-page float is shown when the offer has no expiry or still has time left. Otherwise it
     * is hidden, and the offer and timer stay in memory.
     */
    private fun refreshFloat() {
        // A null offer never reaches this point, because verifyAndShow returns first, so the else
        // branch covers offers without an expiry.
        val shouldShow = when {
            retentionBean?.hasExpireTime() == true -> {
                val remaining = retentionBean?.let { it.endTime - AppUtils2.currentTimeMillis() }
                remaining != null && remaining > 0
            }
            else -> true
        }
        if (shouldShow) {
            floatView?.show()
        } else {
            floatView?.hide()
        }
    }

    /**
     * Unlike refreshFloat, an expired offer here tears everything down through clearRetention.
     */
    private fun restoreFloat() {
        // Example: an end time 5,000 ms ahead gives 5000 > 0, so the float is shown. An end time
        // already passed gives a value of zero or less, so the retention is cleared. Offers
        // without an expiry always pass.
        val shouldShow =
            retentionBean?.hasExpireTime() != true || (retentionBean?.let { it.endTime - AppUtils2.currentTimeMillis() } ?: 0L) > 0

        // The install check is repeated so that control is not reached for a tag FloatingX no
        // longer knows.
        if (hasStoredRetention() && shouldShow) {
            FloatingX.control(RETENTION_KEY).show()
        } else {
            clearRetention()
        }
    }

    /**
     * The same expiry check as restoreFloat, but it creates the global float through showFloat
     * instead of showing an existing one.
     */
    private fun installFloat() {

        // Guards against the offer being cleared between verifyAndShow's check and this call.
        val bean = retentionBean ?: return

        // Offers with an expiry need time left, otherwise everything is cleared. Offers without
        // one are always installed.
        if (bean.hasExpireTime()) {
            val remaining = bean.endTime - AppUtils2.currentTimeMillis()
            if (remaining > 0) {
                showFloat(bean)
            } else {
                clearRetention()
            }
        } else {
            showFloat(bean)
        }
    }

    /**
     * Always rebuilds the global float from scratch: it picks a position, cancels any old global
     * float, forgets the in-page control, installs, shows, then binds.
     */
    @JvmStatic
    fun showFloat(bean: RechargeRetentionBean? = retentionBean) {

        // A null argument together with a null stored offer makes this a no-op.
        if (bean == null) return

        // A passed-in bean becomes the stored offer, so getLayoutRes and bindFloatView below read
        // it.
        retentionBean = bean

        // Position priority: the in-page float's position first. Otherwise the default is 150 px
        // in from the right edge and 225 dp (converted to px) above the bottom.
        var x = floatView?.getX()?:(ScreenUtils.getDisplayWidth() - 150f)
        var y = floatView?.getY()?:(ScreenUtils.getDisplayHeight() - DisplayUtil.dpToPx(225)).toFloat()

        // 沿用全局悬浮窗的位置
        if (hasStoredRetention() && floatView == null) {
            // With no in-page float, an installed global float lends its position, so reinstalling
            // keeps the badge where it was.
            x = FloatingX.control(RETENTION_KEY).getX()
            y = FloatingX.control(RETENTION_KEY).getY()
        }

        // 清除之前的浮窗
        if(hasStoredRetention()){
            // The old global float is cancelled before installing under the same tag, so only one
            // RETENTION_KEY float exists.
            FloatingX.control(RETENTION_KEY)?.cancel()
        }
        // 重置 floatView
        floatView = null

        // App-scoped install that never appears on the splash, H5 pay or billing proxy activities.
        // It is kept below the status bar, snaps to the right edge, and its clicks go through
        // onFloatClicked.
        FloatingX.install(
            FxAppHelper.builder()
                .setContext(MyApp.getInstance())
                .setTag(RETENTION_KEY)
                .setLayout(getLayoutRes())
                .setScopeType(FxScopeType.APP)

                .addInstallBlackClass(SplashActivity::class.java)
                .addInstallBlackClass(H5PayActivity::class.java)
                .addInstallBlackClass(ProxyBillingActivity::class.java)

                .setX(x)
                .setY(y)
                .setTopBorderMargin(AppUtils2.getStatusBarHeight(MyApp.getInstance()))
                .setEnableLog(false)
                .setEdgeAdsorbDirection(FxAdsorbDirection.RIGHT)
                .setOnClickListener(100L) { onFloatClicked() }
                .build()
        ).show()

        // Binding after show fills the freshly inflated global view and moves the shared countdown
        // onto it.
        bindFloatView(FloatingX.control(RETENTION_KEY).getView())
    }

    /**
     * Clicks on the global float go through the dim toggle, not straight to the dialog like the
     * in-page float.
     */
    private fun onFloatClicked() {
        toggleRetentionDialog()
    }

    /**
     * VIP offers use the VIP badge; everything else, including no offer, uses the coins badge.
     */
    private fun getLayoutRes(): Int {
        return when {
            retentionBean?.isVipKind == true -> R.layout.floating_view_vip
            else -> R.layout.floating_view_coins
        }
    }


    /* =========================================================
     * 绑定逻辑
     * ========================================================= */

    @JvmStatic
    fun bindFloatView(view: View?) {
        // Any failure while binding, such as a missing view or no top activity, is printed and
        // stops the binding.
        try {
            // Both the stored offer and a view are required; either missing leaves the view
            // untouched.
            val b = retentionBean ?:return
            val rootView = view ?: return
            // Both badge layouts are expected to contain expire_time, since both branches assert
            // it non-null for the countdown.
            val hourMinuteSecond:TextView? = rootView.findViewById(R.id.expire_time)
            // The VIP badge gets a fixed label from the top activity's resources. The coins badge
            // gets the bonus percent plus a label.
            if (b.isVipKind) {
                val vipFree = rootView.findViewById<TextView>(R.id.vip_free)
                vipFree?.text = ActivityStack.getInstance().getTop()!!.getString(R.string.vip_free)
                // Starting the countdown here cancels the countdown on any previously bound view.
                startCountdown(hourMinuteSecond!!, b)
            } else {
                val robotImageView = rootView.findViewById<TextView>(R.id.tv_coins)
                robotImageView?.let {
                    try {
                        // The percent is shown with a leading plus sign. For example, "20" becomes
                        // "+20", while an empty value or "0" leaves the layout's text as it is.
                        val txt = retentionBean?.bonusPercent
                        // TextUtils.isEmpty treats null and "" alike, so both skip the update.
                        if (!TextUtils.isEmpty(txt) && txt != "0")
                            it.text = "+$txt"
                    } catch (ignored: Throwable) {
                        // 奖励比例显示失败时忽略
                    }
                }
                // The label text comes from the current top activity, not from the application
                // context.
                val tvCoinsBonus = rootView.findViewById<TextView>(R.id.tv_coins_bonus)
                tvCoinsBonus?.text = ActivityStack.getInstance().getTop()!!.getString(R.string.recharge_bonus)
                // Same shared timer as in the VIP branch.
                startCountdown(hourMinuteSecond!!, b)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * When the global float is dimmed, the first tap only restores full opacity; a tap on an
     * undimmed float opens the dialog. The config is read without an install check, so this
     * expects the global float to exist.
     */
    fun toggleRetentionDialog() {
        // The dimmed flag is the one setFloatDimmed stores in the float's config, not the view's
        // alpha.
        if (FloatingX.control(RETENTION_KEY).configControl().isDimmed()) {
            setFloatDimmed(false)
        } else {
            showRechargeDialog()
        }
    }

    // ---- names the reader, the shorts page and the start code call ----
    // Over a reading page the float is half transparent (as the audio float is hidden there) and
    // it is shown at full strength while a menu holds it; the calls below say which.

    /** Reader or shorts page opened (true) or left (false). */
    @JvmStatic
    fun setVisible(visible: Boolean) = setFloatDimmed(visible)

    /**
     * This wrapper and all those near it pass their flag straight to setFloatDimmed, so true
     * always means half transparent and false always means full opacity.
     */
    @JvmStatic
    fun setFloatVisible(visible: Boolean) = setFloatDimmed(visible)

    /**
     * Short mode set to true dims the global float; false restores it.
     */
    @JvmStatic
    fun setShortMode(shortMode: Boolean) = setFloatDimmed(shortMode)

    /** A page turn finished with no dialog open. */
    @JvmStatic
    fun setFloatEnabled(enabled: Boolean) = setFloatDimmed(enabled)

    /** The reading list is being scrolled or dragged. */
    @JvmStatic
    fun setScrolling(scrolling: Boolean) = setFloatDimmed(scrolling)

    /**
     * Dragging set to true dims the float, like scrolling.
     */
    @JvmStatic
    fun setDragging(dragging: Boolean) = setFloatDimmed(dragging)

    /** false: a menu opens and takes the float; true: the menu closes and the page gets it back. */
    @JvmStatic
    fun setRetainPending(pending: Boolean) = setFloatDimmed(pending)

    /** The menu shows the float in its own [root] while it is open. */
    @JvmStatic
    fun attachRechargeView(root: ViewGroup?) = showFlowView(root)

    /** The app-wide float gives way while the menu holds its own. */
    @JvmStatic
    fun detachRechargeView() = hideRetentionFloat()

    /** The menu closed: its float goes and the app-wide one comes back. */
    @JvmStatic
    fun dismissFloat() {
        // The in-page float is cancelled before the global one is shown again, so both never stay
        // visible together.
        floatView?.cancel()
        floatView = null
        // Shows the global float only if it is still installed; nothing is reinstalled here.
        showRetentionFloat()
        // Rebinding moves the shared countdown back to the global view, since the in-page view
        // that held it has just been cancelled.
        if (hasStoredRetention()) {
            bindFloatView(FloatingX.control(RETENTION_KEY).getView())
        }
    }

    /**
     * Same as dismissFloat.
     */
    @JvmStatic
    fun dismissFloatView() = dismissFloat()

    /**
     * Same as fetchRechargeRetention, with the same defaults.
     */
    @JvmStatic
    suspend fun fetchRetention(
        templateId: String? = "",
        showFloatView: Boolean = true,
        fromAudio: Boolean = false,
        fromShort: Boolean = false
    ) = fetchRechargeRetention(templateId, showFloatView, fromAudio, fromShort)
}
