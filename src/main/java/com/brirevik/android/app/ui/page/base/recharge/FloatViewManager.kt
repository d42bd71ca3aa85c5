/*
 * Manages a recharge offer shown as an app-wide floating button installed through the FloatingX
 * library, as an optional copy held in floatView inside a given container, and as the VIP or coin
 * recharge dialog that either one opens. The current offer lives in retentionBean.
 * fetchRechargeRetention loads it and handleRechargeRetention emits it on rechargeRetentionFlow,
 * while updateRechargeRetention stores a new offer and opens the dialog. Dialog buttons call
 * refreshFloatView, which shows, restores or rebuilds a float depending on which one exists. An
 * expiry countdown bound into the float's layout calls clearRechargeState once the offer's end
 * time passes.
 */
package com.brirevik.android.app.ui.page.base.recharge

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.api.RechargeService
import com.brirevik.android.app.ui.page.scene.BookExitActivity
import com.brirevik.android.app.ui.page.splash.SplashActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.petterp.floatingx.assist.FxAdsorbDirection
import com.petterp.floatingx.assist.FxScopeType
import com.petterp.floatingx.util.createFx

import com.android.billingclient.api.ProxyBillingActivity

import app.cache.PrefsManager

import activity.stack.ActivityStack

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

import q8.a_2

import com.petterp.floatingx.listener.control.IFxScopeControl

/**
 * 充值浮窗统一管理器
 * 负责管理充值弹窗和浮窗的生命周期
 */
object FloatViewManager {

    /**
     * Offer currently on screen. Null means no offer: binding, showing and rebuilding return early
     * or do nothing while it is null.
     */
    private var retentionBean: RechargeRetentionBean? = null

    /**
     * Float built by showFlowView inside a caller's ViewGroup, kept separate from the global
     * FloatingX float; clearRechargeState cancels it and showFloatView drops the reference.
     */
    private var floatView: IFxScopeControl? = null

    /**
     * At most one countdown runs, because startExpireCountdown cancels the previous one before
     * starting another.
     */
    private var expireTimer: CountDownTimer? = null

    private var collectJob: Job? = null
    /**
     * Main-thread scope cancelled in destroy; once cancelled it cannot run further work.
     */
    private val coroutineScope = MainScope()

    /**
     * 销毁时调用
     */
    fun destroy() {
        // Clears the floats, saved template id and timer before the coroutine work is cancelled.
        clearRechargeState()
        collectJob?.cancel()
        coroutineScope.cancel()
    }

    /**
     * 显示充值弹窗
     */
    @JvmStatic
    fun showRechargeDialog(fromClickEvent: Boolean = false) {
        // 隐藏全局浮窗
        FloatingX.isInstalled().takeIf { it }?.let {
            // Both floats are hidden while the dialog is open; the dialog's button listener calls
            // refreshFloatView to bring them back.
            FloatingX.control()?.hide()
        }
        // 隐藏浮窗
        floatView?.hide()

        // 点击触发且顶部Activity可用时使用顶部Activity，否则使用BaseActivity
        var activity = ActivityStack.getInstance().getTopActivity()
        val baseActivity = ActivityStack.getInstance().getTopBaseActivity()
        // The top activity is used only when fromClickEvent is true, that activity is alive and
        // the top base activity is not BookExitActivity; every other case falls back to the top
        // base activity.
        if (!fromClickEvent ||
            !ActivityUtils.isActivityAlive(activity) ||
            baseActivity is BookExitActivity
        ) {
            activity = baseActivity
        }

        // A null offer is not VIP kind, so it gets the coin dialog.
        if (retentionBean?.isVipKind() == true) {
            RechargeVipDialog().apply {
                // 弹窗关闭后刷新浮窗
                setOnButtonClickListener { _, _ -> refreshFloatView() }
                setFromClick(fromClickEvent)
                setRetentionData(FloatViewManager.retentionBean)
            }.showDialog(activity)
        } else {
            RechargeCoinDialog().apply {
                // 弹窗关闭后刷新浮窗
                setOnButtonClickListener { _, _ -> refreshFloatView() }
                setFromClick(fromClickEvent)
                setRetentionData(FloatViewManager.retentionBean)
            }.showDialog(activity)
        }
    }

    /**
     * 设置浮窗灰色状态
     */
    @JvmStatic
    fun setFloatViewDimmed(isDimmed: Boolean) {
        // Any exception while reading the control is printed rather than thrown.
        runCatching {
            if (FloatingX.isInstalled() && FloatingX.control().isShow()) {
                // Alpha 0.5 shows the dimmed state, and the dimmed flag makes handleFloatClick
                // undim on the next tap instead of opening the dialog.
                FloatingX.control().view?.alpha = if (isDimmed) 0.5f else 1f
                FloatingX.control().configControl().setDimmed(isDimmed)
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 刷新浮窗状态
     */
    @JvmStatic
    fun refreshFloatView() {
        // Checked in order: local float first, then installed global float, then rebuild. With an
        // offer but no float of either kind, refreshFromRetention calls showFloatView; with no
        // offer the last branch does nothing.
        when {
            floatView != null && retentionBean != null -> {
                // 本地已经有浮窗，处理显示隐藏
                updateFloatVisibility()
            }

            FloatingX.isInstalled() && retentionBean != null -> {
                // 全局浮窗已安装，恢复显示
                restoreFloatView()
            }

            else -> {
                // 使用保存的数据重新创建浮窗
                refreshFromRetention()
            }
        }
    }

    /**
     * 更新充值保留数据
     */
    @JvmStatic
    fun updateRechargeRetention(bean: RechargeRetentionBean?) {
        // 没有旧数据、商品不同或浮窗未安装时，更新数据并弹出充值弹窗
        if (retentionBean == null ||
            retentionBean?.productId != bean?.productId ||
            hasFloatView().not()
        ) {
            // Example: the same productId arriving while the global float is installed is ignored;
            // a different productId replaces the offer and opens the dialog with fromClickEvent
            // true.
            retentionBean = bean
            showRechargeDialog(true)
        }
    }

    /**
     * 拉取充值保留信息
     */
    @JvmStatic
    suspend fun fetchRechargeRetention(templateId: String? = "", showFloatView: Boolean = true) {
        // Loading is hidden but errors raise a toast; the Result, success or failure, goes
        // straight to handleRechargeRetention.
        val result = ApiFactory.getInstance().execute(showLoading = false, showErrorToast = true) {
            it.create(RechargeService::class.java).getRechargeRetention(templateId)
        }
        handleRechargeRetention(result, showFloatView)
    }

    @JvmStatic
    suspend fun handleRechargeRetention(result: Result<RechargeRetentionBean?>?, showFloat: Boolean = true) {
        // On success the showFloat flag is written onto the bean and the bean is emitted, a null
        // bean included.
        result?.takeIf { it.isSuccess }?.also {
            val bean = it.getOrNull()
            bean?.showFloat = showFloat
            MyApp.instance.eventCenter.rechargeRetentionFlow.emit(bean)
        }
        // A successful response with no offer also wipes all recharge state; a failed result
        // changes nothing.
        result?.takeIf { it.isSuccess && it.getOrNull() == null }
            ?.let {
                clearRechargeState()
            }
    }

    /**
     * 隐藏浮窗
     */
    @JvmStatic
    fun hideFloatViewInstance() {
        // Hides only the local float; hideFloatView below hides only the global one, and only
        // while it is showing.
        floatView?.hide()
    }

    @JvmStatic
    fun hideFloatView() {
        if (FloatingX.isInstalled() && FloatingX.control().isShow()) {
            FloatingX.control().hide()
        }
    }

    /**
     * 清除所有充值状态
     */
    @JvmStatic
    fun clearRechargeState() {
        // Leaves nothing for refreshFloatView to rebuild: global float uninstalled, saved template
        // id emptied, local float cancelled, offer and timer dropped.
        FloatingX.uninstall()
        PrefsManager.putString("recharge_template_id", "")
        floatView?.cancel()
        floatView = null
        retentionBean = null
        expireTimer?.cancel()
        expireTimer = null
    }

    /**
     * 绑定浮窗内容
     */
    @JvmStatic
    fun bindFloatViewContent(view: View?) {
        // Nothing is bound without both an offer and a view.
        val retention = retentionBean ?: return
        view ?: return

        val expireTimeView = view.findViewById<TextView>(R.id.expire_time)

        if (retention.isVipKind()) {
            val vipFreeText = view.findViewById<TextView>(R.id.vip_free)
            vipFreeText?.text = ActivityStack.getInstance().getTopBaseActivity().getString(R.string.vip_free)
        } else {
            val tvCoins = view.findViewById<TextView>(R.id.tv_coins)
            tvCoins?.let {
                try {
                    // The bonus comes from the first payment option, so "20" shows "+20". An empty
                    // list makes get(0) throw; the catch absorbs it and the text is left
                    // unchanged.
                    if (!TextUtils.isEmpty(retentionBean?.paymentOptionList?.get(0)?.bonusPercent)) {
                        it.text = "+${retentionBean?.paymentOptionList?.get(0)?.bonusPercent}"
                    }
                } catch (e: Throwable) {
                }
            }

            val tvCoinsBonus = view.findViewById<TextView>(R.id.tv_coins_bonus)
            tvCoinsBonus?.text = ActivityStack.getInstance().getTopBaseActivity().getString(R.string.recharge_bonus)
        }

        // Called for both layouts; the countdown hides the expiry view when the offer has no end
        // time.
        startExpireCountdown(expireTimeView, retention)
    }

    /**
     * 显示浮窗
     */
    @JvmStatic
    fun showFloatView(bean: RechargeRetentionBean? = retentionBean) {
        // Defaults to the current offer, so a no-argument call rebuilds the float for it.
        bean ?: return

        retentionBean = bean

        // 记录当前位置以保持位置不变
        var originalX = floatView?.x ?: (ScreenUtils.getDisplayWidth() - 150f)
        // Without a float the button starts 150 px from the right edge and 200 dp above the
        // bottom; a local float's position overrides this, and an installed global float's
        // position overrides both.
        var originalY = floatView?.y ?: (ScreenUtils.getDisplayHeight() - AppUtils.dp2px(200f))

        // 已安装全局浮窗时沿用其位置
        if (FloatingX.isInstalled()) {
            originalX = FloatingX.control().x
            originalY = FloatingX.control().y
        }

        // 移除原有浮窗
        FloatingX.uninstall()
        floatView = null

        // 创建新的浮窗配置
        val config = FxAppHelper.builder().apply {
            setContext(MyApp.instance)
            setLayout(getLayoutRes())
            setScopeType(FxScopeType.APP)
            // The float is not installed over these activities.
            addInstallBlackClass(SplashActivity::class.java)
            addInstallBlackClass(H5PayActivity::class.java)
            addInstallBlackClass(ProxyBillingActivity::class.java)
            setX(originalX)
            setY(originalY)
            setTopBorderMargin(AppUtils.getStatusBarHeight(MyApp.instance))
            setEnableLog(false)
            setEdgeAdsorbDirection(FxAdsorbDirection.RIGHT)
            // Taps on the global float go through handleFloatClick, which checks the dimmed state
            // first.
            setOnClickListener(100L) { handleFloatClick() }
        }

        // 显示浮窗
        FloatingX.install(config.build()).show()
        // 绑定浮窗内容
        bindFloatViewContent(FloatingX.control().view)
    }

    /**
     * 判断浮窗是否显示
     */
    @JvmStatic
    fun isFloatViewShowing(): Boolean {
        // Reports only whether a local float reference exists, not whether it is visible.
        return floatView != null
    }

    /**
     * 判断是否有浮窗
     */
    @JvmStatic
    fun hasFloatView(): Boolean {
        return FloatingX.isInstalled()
    }

    /**
     * 开始过期倒计时
     */
    @JvmStatic
    fun startExpireCountdown(expireTime: TextView, bean: RechargeRetentionBean) {
        expireTimer?.cancel()
        expireTime.visibility = if (bean.hasExpireTime()) View.VISIBLE else View.GONE
        if (bean.hasExpireTime().not()) return

        // Example: an endTime 90,000 ms ahead gives a first tick shown as 01:30.
        val remainingTime = bean.endTime - AppUtils2.currentTimeMillis()

        // An offer already expired clears everything instead of starting a timer.
        if (remainingTime <= 0) {
            clearRechargeState()
            return
        }

        expireTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val totalSeconds = millisUntilFinished / 1000
                // Minutes wrap at 60, so 3,723 seconds shows as 02:03 with the hour dropped.
                val minutes = (totalSeconds / 60) % 60
                val seconds = totalSeconds % 60
                expireTime.text = String.format("%02d:%02d", minutes, seconds)
                // totalSeconds of zero already implies zero minutes, so this clears state on the
                // last tick before the timer's own onFinish clears it again.
                if (totalSeconds == 0L && minutes == 0L) {
                    onFinish()
                }
            }

            override fun onFinish() {
                clearRechargeState()
            }
        }.start()
    }

    /**
     * 恢复浮窗显示
     */
    @JvmStatic
    fun resumeFloatView() {
        // Shows the global float only when it is installed; the local float is left alone.
        if (hasFloatView()) {
            FloatingX.control().show()
        }
    }

    /**
     * 在指定容器中创建浮窗
     */
    @JvmStatic
    fun showFlowView(viewGroup: ViewGroup?) {
        viewGroup ?: return
        // 创建新的浮窗配置
        val control by createFx {
            FxScopeHelper.Builder().apply {
                setLayout(getLayoutRes())
                setX(FloatingX.control().x)
                setY(FloatingX.control().y)
                setEnableAnimation(false)
                setEdgeAdsorbDirection(FxAdsorbDirection.RIGHT)
                // Taps here always open the dialog, without the dimmed check used by the global
                // float.
                setOnClickListener { showRechargeDialog() }
            }.build().toControl(viewGroup)
        }
        control?.let {
            it.show()
            // 绑定浮窗内容
            bindFloatViewContent(it.view)
            // Stored so refreshFloatView and hideFloatViewInstance can act on this float.
            floatView = it
        }
    }

    /**
     * 获取浮窗布局资源
     */
    fun getLayoutRes(): Int {
        // Picks the layout by the same VIP test as showRechargeDialog, so float and dialog match.
        return if (retentionBean?.isVipKind() == true) {
            R.layout.floating_view_vip
        } else {
            R.layout.floating_view_coins
        }
    }

    /**
     * 更新浮窗可见性
     */
    private fun updateFloatVisibility() {
        // No end time means always show. An expired offer only hides the local float, while
        // restoreFloatView clears all state.
        val shouldShow = retentionBean?.let { bean ->
            if (bean.hasExpireTime()) {
                val remainingTime = bean.endTime - AppUtils2.currentTimeMillis()
                remainingTime > 0
            } else true
        } ?: true

        if (shouldShow) {
            floatView?.show()
        } else {
            floatView?.hide()
        }
    }

    /**
     * 处理浮窗点击事件
     */
    private fun handleFloatClick() {
        // A tap on a dimmed float only restores full opacity.
        if (FloatingX.control().configControl().isDimmed()) {
            setFloatViewDimmed(false)
        } else {
            showRechargeDialog(false)
        }
    }

    /**
     * 恢复浮窗显示
     */
    private fun restoreFloatView() {
        // An offer past its end time clears all state instead of showing the global float.
        val shouldShow = retentionBean?.let { bean ->
            if (bean.hasExpireTime()) {
                val remainingTime = bean.endTime - AppUtils2.currentTimeMillis()
                remainingTime > 0
            } else true
        } ?: true

        if (shouldShow) {
            FloatingX.control().show()
        } else {
            clearRechargeState()
        }
    }

    /**
     * 从保存的数据刷新浮窗
     */
    private fun refreshFromRetention() {
        // A null offer does nothing; an expired one is cleared; otherwise the global float is
        // rebuilt.
        retentionBean?.let { bean ->
            if (bean.hasExpireTime()) {
                val remainingTime = bean.endTime - AppUtils2.currentTimeMillis()
                if (remainingTime > 0) {
                    showFloatView(bean)
                } else {
                    clearRechargeState()
                }
            } else {
                showFloatView(bean)
            }
        }
    }
}
