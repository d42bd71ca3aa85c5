/*
 * Shows a bottom-sheet retention offer for a recharge product, built from retentionBean when the
 * dialog is created. onCreate sets the content and runs bindData. bindData fills in the price with
 * the amount emphasized, an optional struck-through original price placed after layout, a hint
 * line, an expiry countdown and an exposure report. The recharge button reports a click, opens the
 * payment page when a link exists and then dismisses. retentionBean and isDialogMode are read once
 * in onCreate, so they must be set before the first show. Dismissing runs onDismissListener, and
 * detaching from the window cancels the countdown.
 */
package com.brirevik.android.app.ui.page.base.recharge

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.cache.PrefsManager
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.databinding.DialogRechargeRetainVipBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import activity.stack.ActivityStack

/**
 * 充值挽留弹窗。
 *
 * 同时承载半屏弹窗样式和浮标挽留样式，两者通过 [isDialogMode] 区分：
 * 1. 行为上报：充值分类二级取值不同。
 * 2. 弹窗模式展示时，若书籍页在栈顶则通知其 ViewModel。
 */
class RechargeRetainVipDialog(
    context: Context,
) : NavigationBarAdaptiveBottomSheetDialog(context) {

    // ================================================================
    // region 绑定与数据
    // ================================================================

    val binding by lazy { DialogRechargeRetainVipBinding.inflate(layoutInflater) }

    /**
     * 挽留数据模型。
     */
    var retentionBean: RechargeRetentionBean? = null

    /**
     * true 表示半屏弹窗场景，false 表示浮标场景。
     */
    var isDialogMode: Boolean = false

    /**
     * Runs after every dismiss, including the one that ends a recharge click.
     */
    var onDismissListener: (() -> Unit)? = null

    // endregion

    // ================================================================
    // region 生命周期
    // ================================================================

    init {
        // Outside taps and dragging do not close the sheet; the close and recharge buttons both
        // call dismiss.
        setCanceledOnTouchOutside(false)
        setDraggable(false)
    }

    /**
     * Gives the base class the root view only when ActivityStack reports no book or short page;
     * otherwise it returns null.
     */
    override fun getAdaptiveView(): View? {
        return if (!ActivityStack.getInstance().hasBookOrShort()) binding.root else null
    }

    /**
     * The listener runs after the base dismiss, so it sees the dialog already dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissListener?.invoke()
    }

    /**
     * The content must be set before bindData, which writes into the bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindData()
    }

    /**
     * Cancelling here keeps onFinish from clearing the stored template id and requesting a popup
     * after the dialog is gone.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // endregion

    // ================================================================
    // region 数据绑定
    // ================================================================

    private fun bindData() {
        // With no bean, the views keep their layout defaults, and no listeners, report or
        // countdown are set up.
        val bean = retentionBean ?: return

        binding.tvTitle.text = bean.getProductNameOrDefault()

        // 售价
        val price = bean.getDisplayPrice().orEmpty()
        // The template's <price> marker is replaced by the price, so "Only <price> today" with
        // "4.99" becomes "Only 4.99 today". The span then covers the first place "4.99" occurs.
        val priceTemplate = bean.getPriceTextOrDefault()!!
        val priceFull = priceTemplate.replace("<price>", price)
        val spannable = SpannableString(priceFull).apply {
            val start = priceFull.indexOf(price)
            if (start >= 0) {
                val end = start + price.length
                // 36sp is converted to pixels for the price span only; the rest of the text uses
                // the 14sp set on the view below.
                val textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 36f,
                    context.resources.displayMetrics,
                ).toInt()
                setSpan(AbsoluteSizeSpan(textSize), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(Color.parseColor("#D01111")), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.tvPrice.text = spannable

        // 原价
        val originalPrice = bean.getOriginalPriceText()
        // The text is set and made visible first, because layoutOriginalPrice measures that text.
        if (!originalPrice.isNullOrEmpty()) {
            binding.tvOriginalPrice.text = bean.getOriginalPriceText()
            binding.tvOriginalPrice.visibility = View.VISIBLE
            binding.tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            layoutOriginalPrice()
        } else {
            binding.tvOriginalPrice.visibility = View.GONE
        }

        // 通知文案
        binding.tvRechargeHint.text = bean.getNotificationTextOrDefault()
        // The hint line is hidden when the notification text is empty.
        binding.tvRechargeHint.visibility = if (bean.getNotificationTextOrDefault().isNotEmpty()) View.VISIBLE else View.GONE

        // 充值按钮
        binding.tvRecharge.setOnClickListener { v ->
            onRechargeClick(bean, v)
        }

        // 关闭按钮
        binding.imgClose.setOnClickListener { v ->
            onCloseClick(v)
        }

        // 曝光上报
        reportExposure(bean)

        // 倒计时
        startCountdown(bean.getEndTime())

        // 弹窗模式且书籍页在栈顶时，通知书籍页 ViewModel
        if (isDialogMode && ActivityStack.getInstance().isTopBook()) {
            // The book page's ViewModel is told only in dialog mode, and only when the book page
            // is on top of the stack.
            ActivityStack.getInstance().getBookActivity()?.viewModel?.requestPopupShow(true)
        }
    }

    // endregion

    // ================================================================
    // region 点击事件
    // ================================================================

    /** 充值按钮点击 */
    private fun onRechargeClick(bean: RechargeRetentionBean, v: View) {
        // The report and the navigation happen before click tracking; reportClickAndRecharge also
        // dismisses the dialog.
        reportClickAndRecharge(bean)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /** 关闭按钮点击 */
    private fun onCloseClick(v: View) {
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // endregion

    // ================================================================
    // region 行为上报
    // ================================================================

    private fun reportClickAndRecharge(bean: RechargeRetentionBean) {
        // Dialog mode and floating-button mode differ only in this second category. The recharge
        // source is recorded with it, using the current alias as the scene, or an empty string
        // when there is no alias.
        val chargeCategory2 = if (isDialogMode) "挽留弹窗" else "挽留浮标"
        val scene = RechargeSourceNode.getRechargeAlias() ?: ""
        RechargeSourceNode.rechargeSources("挽留", chargeCategory2, scene)
        val behavior = RechargeBehavior().apply {
            chargeCategory1 = "挽留"
            this.chargeCategory2 = chargeCategory2
            chargeCategory3 = RechargeSourceNode.getRechargeAlias()
            pageName = bean.getTemplateName()
            pageId = bean.getTemplateId()
            productId = bean.getProductId()
        }
        BDBehaviorUtils.rechargePageClick(behavior)
        // The payment page opens only for a non-empty link, and the dialog dismisses either way.
        val url = bean.linkUrl
        if (url != null && url.isNotEmpty()) {
            H5PayActivity.start(
                this.context,
                url,
                hideToolbar = true,
                fromRetention = true,
                scene = bean.getScene(),
                pageId = bean.templateId,
                productId = bean.productId
            )
        }
        this.dismiss()
    }

    /**
     * Sends the same behavior fields as the click report, as an exposure, once each time bindData
     * runs.
     */
    private fun reportExposure(bean: RechargeRetentionBean) {
        val chargeCategory2 = if (isDialogMode) "挽留弹窗" else "挽留浮标"
        val behavior = RechargeBehavior().apply {
            chargeCategory1 = "挽留"
            this.chargeCategory2 = chargeCategory2
            chargeCategory3 = RechargeSourceNode.getRechargeAlias()
            pageName = bean.getTemplateName()
            pageId = bean.getTemplateId()
            productId = bean.getProductId()
        }
        BDBehaviorUtils.rechargePageExposure(behavior)
    }

    // endregion

    // ================================================================
    // region 倒计时
    // ================================================================

    private var countDownTimer: CountDownTimer? = null

    /**
     * An end time of zero or less hides both labels as INVISIBLE, which keeps their space. An end
     * time already past shows 00 : 00 without a timer. Otherwise the labels count down in
     * one-second ticks.
     */
    fun startCountdown(endTimeMillis: Long) {
        if (endTimeMillis <= 0) {
            binding.tvExpireIn.visibility = View.INVISIBLE
            binding.tvExpireTime.visibility = View.INVISIBLE
            return
        }
        binding.tvExpireIn.visibility = View.VISIBLE
        binding.tvExpireTime.visibility = View.VISIBLE

        // The end time is an absolute timestamp in milliseconds, compared against
        // AppUtils2.currentTimeMillis().
        val duration = endTimeMillis -  AppUtils2.currentTimeMillis()
        // An end time 90 seconds ahead gives a duration of 90000, which starts a 90-second timer.
        if (duration <= 0) {
            binding.tvExpireTime.text = "00 : 00"
            return
        }

        // The timer is kept in a field so onDetachedFromWindow can cancel it.
        countDownTimer = object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as "01 : 02 : 05".
                // Below an hour, 125000 ms shows as "02 : 05".
                val totalSeconds = millisUntilFinished / 1000
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60
                binding.tvExpireTime.text = if (hours > 0) {
                    String.format("%02d : %02d : %02d", hours, minutes, seconds)
                } else {
                    String.format("%02d : %02d", minutes, seconds)
                }
            }

            // At expiry this clears the stored recharge_template_id preference and asks the book
            // page's ViewModel to show a popup, in either mode.
            override fun onFinish() {
                binding.tvExpireTime.text = "00 : 00"
                PrefsManager.putValue("recharge_template_id", "")
                ActivityStack.getInstance().getBookActivity()?.viewModel?.requestPopupShow(true)
            }
        }.start()
    }

    // endregion

    // ================================================================
    // region 原价布局适配
    // ================================================================

    private fun layoutOriginalPrice() {
        // This is posted to tvPrice so the widths are read after layout; before layout, the width
        // would still be 0.
        binding.tvPrice.post {
            adjustOriginalPriceLayout()
        }
    }

    /**
     * Decides whether the struck-through original price fits to the right of the price or must go
     * below it. It then rewrites only that view's constraints.
     */
    private fun adjustOriginalPriceLayout() {
        val priceWidth = binding.tvPrice.width
        val originalWidth = binding.tvOriginalPrice.paint.measureText(binding.tvOriginalPrice.text.toString()).toInt()
        // If the price's parent is not a ConstraintLayout, the layout from XML is left as it is.
        val root = binding.tvPrice.parent as? ConstraintLayout ?: return
        val rootWidth = root.width

        // 边距 12dp + 间距 8dp
        val paddingDp = 12
        val reservedDp = 8
        val paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp.toFloat(), context.resources.displayMetrics).toInt()
        val reservedPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reservedDp.toFloat(), context.resources.displayMetrics).toInt()

        // Half of the width left beside the price, less 12dp padding and an 8dp gap. At density 3
        // with a root of 1080 and a price of 400: (1080-400)/2-36-24 = 280, so a 200px original
        // price fits and a 300px one does not.
        val availableWidth = (rootWidth - priceWidth) / 2 - paddingPx - reservedPx
        val canFit = originalWidth <= availableWidth && availableWidth > 0

        val constraintSet = ConstraintSet()
        // Cloned from the current root so that only the original price's constraints change.
        constraintSet.clone(root)

        val marginDp = 6
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp.toFloat(), context.resources.displayMetrics).toInt()
        val originalPriceId = binding.tvOriginalPrice.id

        // If it fits, it starts 8dp after the price's end, sits 6dp above the price's bottom edge
        // and wraps its content.
        if (canFit) {
            constraintSet.clear(originalPriceId, ConstraintSet.START)
            constraintSet.clear(originalPriceId, ConstraintSet.END)
            constraintSet.clear(originalPriceId, ConstraintSet.TOP)
            constraintSet.clear(originalPriceId, ConstraintSet.BOTTOM)

            // 位于售价右侧
            constraintSet.connect(originalPriceId, ConstraintSet.START, binding.tvPrice.id, ConstraintSet.END, reservedPx)
            constraintSet.connect(originalPriceId, ConstraintSet.BOTTOM, binding.tvPrice.id, ConstraintSet.BOTTOM, margin)
            constraintSet.constrainWidth(originalPriceId, ConstraintSet.WRAP_CONTENT)
        } else {
            val spacingDp = 4
            val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp.toFloat(), context.resources.displayMetrics).toInt()

            constraintSet.clear(originalPriceId, ConstraintSet.START)
            constraintSet.clear(originalPriceId, ConstraintSet.END)
            constraintSet.clear(originalPriceId, ConstraintSet.TOP)
            constraintSet.clear(originalPriceId, ConstraintSet.BOTTOM)

            // 横向居中
            constraintSet.connect(originalPriceId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, paddingPx)
            constraintSet.connect(originalPriceId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, paddingPx)
            // 位于售价下方
            constraintSet.connect(originalPriceId, ConstraintSet.TOP, binding.tvPrice.id, ConstraintSet.BOTTOM, spacing)
            constraintSet.setMargin(originalPriceId, ConstraintSet.BOTTOM, margin)
            constraintSet.constrainWidth(originalPriceId, ConstraintSet.MATCH_CONSTRAINT)
        }

        // Applying the set to the root re-lays out the price row with the new placement.
        constraintSet.applyTo(root)
    }

    // endregion
}
