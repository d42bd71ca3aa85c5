/*
 * Shows the ad-unlock cooldown dialog: a countdown until ad unlocking resumes, a progress view of
 * unlock counts, and optionally a recharge card, a task-center entry and a bookstore entry.
 * newInstance stores the popup config as a serializable argument, and onCreate unpacks it into
 * showPopup and the tracking fields. onViewCreated then wires the buttons and progress, binds the
 * recharge card, starts the timer and reports exposure, in that order. Most branches read
 * adUnlockMode from the lazily cached BookManager: 0 selects the full-site-limit labels and hides
 * the bookstore entry. Both the cooldown timer and the progress refill countdown can invoke the
 * listener set through setOnFinishListener.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import activity.stack.ActivityStack
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.FragmentBindings
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.DialogAdCooldownBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity

/**
 * 广告冷却期弹窗
 *
 * 使用场景：
 * 广告解锁冷却期间显示倒计时和解锁进度，同时展示充值入口。
 *
 * 功能：
 * - 显示倒计时冷却时间
 * - 展示进度条
 * - 充值入口
 * - 任务中心入口
 * - 发现更多书籍入口
 */
class AdCooldownFragmentDialog : BaseContentFragmentDialog() {

    /**
     * Passing the config through arguments rather than a field lets onCreate read it back after
     * the fragment is recreated by the framework.
     */
    companion object {
        /**
         * 创建弹窗实例
         * @param popup 充值弹窗配置信息
         */
        fun newInstance(popup: PopupShowResponseBean.Popup?): AdCooldownFragmentDialog {
            val dialog = AdCooldownFragmentDialog()
            val args = Bundle()
            // A null popup is stored as null; onCreate's type check then skips it, so showPopup
            // stays false and the recharge card is hidden.
            args.putSerializable("popup", popup)
            dialog.arguments = args
            return dialog
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_ad_cooldown

    /** ViewBinding */
    private val binding by FragmentBindings.viewBinding(this, DialogAdCooldownBinding::bind)

    /** 倒计时定时器 */
    var countDownTimer: CountDownTimer? = null

    /** 是否显示充值弹窗 */
    var showPopup = false

    /** 充值弹窗配置 */
    var popup: PopupShowResponseBean.Popup? = null

    /** 冷却结束回调 */
    private var onFinishListener: (() -> Unit)? = null

    /** 设置冷却结束监听器 */
    fun setOnFinishListener(listener: () -> Unit) {
        // Set this before the view is created, because setupProgress and startCooldownTimer can
        // call it synchronously during onViewCreated when the wait time has already passed.
        onFinishListener = listener
    }

    /** 创建视图时是否已回调过冷却结束 */
    private var finishInvokedOnCreate = false

    /** 创建视图时至多回调一次冷却结束 */
    private fun invokeFinishOnCreateOnce() {
        // The guard only covers the two create-time paths (progress refill and cooldown timer both
        // already expired), so a single view creation reports at most one finish from them; the
        // timers' own finish paths call the listener directly and are not limited by this flag.
        if (finishInvokedOnCreate) return
        finishInvokedOnCreate = true
        onFinishListener?.invoke()
    }

    /** 获取共享的 BookManager 实例 */
    private fun getSharedBookManager(): BookManager? {
        return BookManager.getInstance()
    }

    /** 延迟初始化的 BookManager */
    private val bookManagerLazy = lazy { getSharedBookManager() }

    /** 获取 BookManager */
    private fun getBookManager(): BookManager? {
        // lazy keeps the first result, including null, so every later call in this dialog returns
        // the same instance without asking BookManager again.
        return bookManagerLazy.value
    }

    /** A/B 测试标识 */
    var abTest: String? = null
    /** A/B 测试组别 */
    var abGroupTest: String? = null
    /** 分层策略 */
    var layerStrategy: String? = null
    /** 用户分层名称 */
    var userStratificationName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从 arguments 获取弹窗配置
        arguments?.let { args ->
            val popupValue = args.getSerializable("popup")
            if (popupValue is PopupShowResponseBean.Popup) {
                // These top-level copies feed the exposure and click tracking, while
                // createRechargeBehavior reads the same-named fields from popUpConfigs instead.
                popup = popupValue
                // 解析 A/B 测试和分层信息
                showPopup = popupValue.isShow
                abTest = popupValue.abTest
                abGroupTest = popupValue.abGroupTest
                layerStrategy = popupValue.layerStrategy
                userStratificationName = popupValue.userStratificationName
            }
        }
    }

    /** 页面名称 */
    private var pageName = "广告解锁_冷却弹窗"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset on every new view so a recreated view can again report one create-time finish.
        finishInvokedOnCreate = false
        // 设置按钮点击事件
        setupButtons()
        // 绑定充值弹窗内容
        bindPopupContent()
        // 开始倒计时
        startCooldownTimer()
        // 上报曝光事件
        trackDialogExposure()
    }

    /**
     * 设置按钮点击事件
     */
    private fun setupButtons() {
        // 关闭按钮
        bindCloseView(binding.ivClose)
        // 设置进度条显示
        setupProgress()

        // 任务中心按钮
        binding.tvGetBonus.setOnClickListener {
            // The click is reported before navigation, because openTaskCenter dismisses the dialog
            // first.
            trackDialogClick("任务中心获取书币")
            openTaskCenter()
        }

        // 发现更多书籍按钮（根据 adUnlockMode 决定是否显示）
        val unlockMode = getBookManager()?.getAdvertUnlock()?.adUnlockMode
        // A null BookManager or unlock config makes unlockMode null, which falls into the else
        // branch and shows the bookstore entry.
        if (unlockMode == 0) {
            // 全站上限模式，隐藏"发现更多"按钮
            binding.tvDiscover.visibility = View.GONE
        } else {
            binding.tvDiscover.visibility = View.VISIBLE
            binding.tvDiscover.setOnClickListener {
                trackDialogClick("发现更多书籍")
                navigateToBookstore()
            }
        }
    }

    /**
     * 绑定充值弹窗内容
     * 显示原价、现价、通知文字
     */
    private fun bindPopupContent() {
        // 设置标题和副标题
        binding.clJoinNow.tvDialogMemberProductTitle.text = getString(com.brirevik.android.app.R.string.ad_pop_want_unlimited_access)
        binding.clJoinNow.tvDialogMemberProductSubtitle.text = getString(com.brirevik.android.app.R.string.ad_pop_read_any_book)

        // When showPopup is false the card is hidden and neither its exposure event nor its
        // animation starts, which is why onPause and onResume check the same flag.
        if (showPopup) {
            binding.clJoinNow.root.visibility = View.VISIBLE

            // 构建价格（价格部分字号更大）
            val displayPrice = popup?.popUpConfigs?.displayPrice ?: ""
            val priceText = popup?.popUpConfigs?.priceText ?: ""
            // 用 displayPrice 替换 <price> 占位符，若无占位符则保持 priceText 不变
            val priceDisplay = priceText.replace("<price>", displayPrice)
            val spannableString = SpannableString(priceDisplay)
            val priceStartIndex = priceDisplay.indexOf(displayPrice)
            if (priceStartIndex >= 0) {
                // AbsoluteSizeSpan takes pixels here, so 28sp is converted through the display
                // metrics; the rest of the text keeps the 12sp set on the view below.
                val priceEndIndex = priceStartIndex + displayPrice.length
                // 将价格部分字体设为 28sp
                spannableString.setSpan(
                    AbsoluteSizeSpan(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 28f,
                            resources.displayMetrics
                        ).toInt()
                    ),
                    priceStartIndex,
                    priceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = spannableString

            // 设置原价（带删除线）
            val originalPriceText = popup?.popUpConfigs?.originalPriceText
            val isOriginalPriceEmpty = originalPriceText.isNullOrEmpty()
            if (isOriginalPriceEmpty) {
                binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
            } else {
                binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                // OR-ing the strike-through flag keeps the paint flags already set on the view.
                binding.clJoinNow.tvOriginalPrice.paintFlags = binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originalPriceText
            }

            // 设置通知文字
            binding.clJoinNow.tvHint.text = popup?.popUpConfigs?.notificationText ?: ""
            // 调整现价和通知文字的位置
            val priceLayoutParams = binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val originalPriceLayoutParams = binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val notificationLayoutParams = binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams

            // Without an original price the hint is constrained to the price view; otherwise it
            // sits under the struck-through original price, and the price's top margin changes
            // from 16dp to 10dp.
            if (isOriginalPriceEmpty) {
                // 原价为空时，原价不显示，通知文字在现价下面
                priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f,
                    resources.displayMetrics
                ).toInt()
                notificationLayoutParams.topToBottom = binding.clJoinNow.tvPrice.id
                notificationLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9f,
                    resources.displayMetrics
                ).toInt()
            } else {
                // 原价不为空时，通知文字在原价下面
                priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f,
                    resources.displayMetrics
                ).toInt()
                notificationLayoutParams.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                notificationLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f,
                    resources.displayMetrics
                ).toInt()
            }
            // Reassigning the layout params applies the changed constraints and margins to the
            // views.
            binding.clJoinNow.tvPrice.layoutParams = priceLayoutParams
            binding.clJoinNow.tvOriginalPrice.layoutParams = originalPriceLayoutParams
            binding.clJoinNow.tvHint.layoutParams = notificationLayoutParams

            // 上报充值页曝光
            val rechargeBehavior = createRechargeBehavior()
            BDBehaviorUtils.rechargePageExposure(rechargeBehavior)

            binding.clJoinNow.lavJoinNow.playAnimation()

            // 点击充值弹窗跳转到支付页
            binding.clJoinNow.root.setOnClickListener {
                context?.let { ctx ->
                    // 广告弹窗充值来源
                    val unlockMode = getBookManager()?.getAdvertUnlock()?.adUnlockMode
                    val chargeCategory3 = if (unlockMode == 0) {
                        "冷却弹窗_全站上限"
                    } else {
                        "冷却弹窗_单本上限"
                    }
                    RechargeSourceNode.rechargeSources(
                        "阅读器",
                        "广告弹窗",
                        chargeCategory3
                    )
                    BDBehaviorUtils.rechargePageClick(rechargeBehavior)

                    val url = popup?.popUpConfigs?.linkUrl ?: ""
                    val bookFinish = BookManager.getInstance().getBook()?.vipBook() ?: false
                    // A missing scene defaults to 0, and a missing link URL is passed on as an
                    // empty string.
                    val scene = popup?.popUpConfigs?.scene ?: 0
                    val pageId = popup?.popUpConfigs?.pageId
                    val productId = popup?.popUpConfigs?.productId
                    H5PayActivity.start(
                        ctx,
                        url,
                        hideToolbar = true,
                        fromReader = true,
                        scene = scene,
                        pageId = pageId,
                        productId = productId
                    )
                    // The dialog is dismissed after the pay activity is started, and only when a
                    // context was still available.
                    dismiss()
                }
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }
    }

    /**
     * 倒计时定时器
     * 冷却结束时回调 onFinishListener
     */
    class CooldownTimer(
        millisInFuture: Long,
        private val dialog: AdCooldownFragmentDialog
    ) : CountDownTimer(millisInFuture, 1000L) {
        /**
         * The timer fires every 1000 ms; ticks arriving after the view is gone are dropped so the
         * binding is not touched.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (!dialog.isAdded || dialog.view == null) return
            // 计算倒计时剩余时间
            val seconds = millisUntilFinished / 1000
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val remainingSeconds = seconds % 60
            // 格式化显示 HH:MM:SS
            val timeText = String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds)
            dialog.binding.tvSubTitle.text = timeText
        }
        override fun onFinish() {
            // Finishing after the view is destroyed does not call the listener.
            if (!dialog.isAdded || dialog.view == null) return
            // 冷却结束回调
            dialog.onFinishListener?.invoke()
        }
    }

    /**
     * 开始冷却倒计时
     */
    private fun startCooldownTimer() {
        // Cancelling first keeps a repeated start from leaving two timers writing to the same
        // label.
        countDownTimer?.cancel()
        // The wait value is treated as a target instant in seconds on the same clock as
        // AppUtils2.currentTimeMillis; for example, a target of 100 s with the clock at 40,000 ms
        // leaves 60,000 ms. A missing value gives 0, which counts as already finished.
        val targetTime = (getBookManager()?.getAdvertUnlock()?.adUnlockStageWaitSeconds ?: 0L) * 1000
        val remainingTime = targetTime - AppUtils2.currentTimeMillis()
        if (remainingTime <= 0) {
            // 冷却已结束
            invokeFinishOnCreateOnce()
        } else {
            countDownTimer = CooldownTimer(remainingTime, this).start()
        }
    }

    /**
     * 打开任务中心页面获取书币
     */
    private fun openTaskCenter() {
        try {
            // The dialog is dismissed before the host activity is looked up; with no activity the
            // method returns without opening the task center.
            dismiss()
            val activity = activity ?: return
            TaskCenterActivity.open(activity as? androidx.fragment.app.FragmentActivity, "", "阅读器")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转到发现更多书籍页面（书城）
     */
    private fun navigateToBookstore() {
        try {
            dismiss()
            // If a book activity is on the stack, it shows its unlock dialog and is finished
            // before the bookstore event is posted and the main activity is started.
            val activity = ActivityStack.getInstance().getBookActivity()
            if (activity != null) {
                activity.showUnlockDialog()
                activity.finish()
            }
            LiveEventBus.get("go2Bookstore", String::class.java).post("go2Store")
            context?.let {
                MainActivity.start(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 创建充值埋点行为对象
     */
    private fun createRechargeBehavior(): RechargeBehavior {
        // Any mode other than 0, including null, is labelled as a per-book limit; the same rule is
        // used by the click listener and both tracking methods.
        val unlockMode = getBookManager()?.getAdvertUnlock()?.adUnlockMode
        val chargeCategory3 = if (unlockMode == 0) {
            "冷却弹窗_全站上限"
        } else {
            "冷却弹窗_单本上限"
        }
        return RechargeBehavior(
            chargeCategory1 = "阅读器",
            chargeCategory2 = "广告弹窗",
            chargeCategory3 = chargeCategory3,
            extName = popup?.popUpConfigs?.abTest,
            extGrpName = popup?.popUpConfigs?.abGroupTest,
            userPolicyName = popup?.popUpConfigs?.layerStrategy,
            userStratificationName = popup?.popUpConfigs?.userStratificationName,
            pageName = popup?.popUpConfigs?.pageName,
            pageId = popup?.popUpConfigs?.pageId,
            productId = popup?.popUpConfigs?.productId,
            productName = popup?.popUpConfigs?.productName,
            fromReader = true
        )
    }

    /**
     * 上报弹窗曝光事件
     */
    private fun trackDialogExposure() {
        val unlockMode = getBookManager()?.getAdvertUnlock()?.adUnlockMode
        // Uses pageName as the scene and the A/B and layer fields copied in onCreate, so an absent
        // popup reports them as null.
        BDBehaviorUtils.adsPopupExposure(
            scence = pageName,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            type_name = if (unlockMode == 0) "全站上限" else "单本上限"
        )
    }

    /**
     * 上报弹窗点击事件
     */
    fun trackDialogClick(buttonContent: String) {
        // Public so code outside this dialog can report a button click with the same scene and A/B
        // fields.
        val unlockMode = getBookManager()?.getAdvertUnlock()?.adUnlockMode
        BDBehaviorUtils.adsPopupClick(
            scence = pageName,
            buttonContent = buttonContent,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            type_name = if (unlockMode == 0) "全站上限" else "单本上限"
        )
    }

    /**
     * 设置进度条显示
     */
    private fun setupProgress() {
        binding.energyUnlockProgressView.run {
            // 根据 adUnlockMode 设置标题
            val titleRes = if (getBookManager()?.getAdvertUnlock()?.adUnlockMode == 0) {
                // Mode 0 shows the free-chapter title, and any other mode the per-book title.
                com.brirevik.android.app.R.string.ad_pop_free_chapter
            } else {
                com.brirevik.android.app.R.string.ad_pop_per_book
            }
            setLeftTitle(getString(titleRes))
            // 动态更新计数显示
            val value = getBookManager()?.getAdvertUnlock()?.auct ?: 0
            val max = getBookManager()?.getAdvertUnlock()?.aul ?: 0
            updateCounts(value, max)
            // 启动恢复倒计时
            val targetTime = (getBookManager()?.getAdvertUnlock()?.auws ?: 0L) * 1000
            val remainingTime = targetTime - AppUtils2.currentTimeMillis()
            if (remainingTime <= 0) {
                // 能量已恢复，回调结束
                invokeFinishOnCreateOnce()
            } else {
                startRefillCountdown(remainingTime) {
                    // 能量恢复回调
                    if (it == "00:00:00") {
                        onFinishListener?.invoke()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Wrapped in runCatching so a failure while touching the binding or animation still lets
        // super.onDestroyView run.
        runCatching {
            // 取消倒计时定时器
            countDownTimer?.cancel()
            countDownTimer = null
            // Clears the refill text left from the last countdown.
            binding.energyUnlockProgressView.setRefillTimeText("")
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The animation is only started when the card is shown, and view is null before the view
        // is created or after it is destroyed.
        if (showPopup && view != null) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (showPopup && view != null) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    /**
     * 重写 dismiss 方法，处理状态保存异常
     */
    override fun dismiss() {
        runCatching {
            // Once the state is saved or the fragment is detached, the call silently does nothing
            // instead of dismissing, so callers such as openTaskCenter continue without an
            // exception.
            if (isAdded && !isStateSaved) {
                super.dismiss()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    /**
     * 重写 dismissAllowingStateLoss 方法，处理状态保存异常
     */
    override fun dismissAllowingStateLoss() {
        runCatching {
            // Uses the same added and state-saved check as dismiss, so this variant also does
            // nothing once the state is saved.
            if (isAdded && !isStateSaved) {
                super.dismissAllowingStateLoss()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }
}
