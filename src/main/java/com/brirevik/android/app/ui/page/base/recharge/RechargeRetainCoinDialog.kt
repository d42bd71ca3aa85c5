/*
 * Shows a bottom-sheet retention offer built from a RechargeRetentionBean: coins, an optional
 * bonus and bonus percent, a price button with the price highlighted, an optional struck-through
 * original price, and an expiry countdown. The caller must set retentionBean, isPopup and
 * onDismissCallback before the dialog is first shown, because onCreate binds the content once from
 * those fields. Binding reports an exposure event. Tapping the button reports a click, records the
 * recharge source, opens H5PayActivity when a link is present, and dismisses. The countdown timer
 * runs until the dialog leaves the window, where it is cancelled.
 */
package com.brirevik.android.app.ui.page.base.recharge

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.databinding.DialogRechargeRetainCoinBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import activity.stack.ActivityStack

class RechargeRetainCoinDialog(context: Context) : NavigationBarAdaptiveBottomSheetDialog(context) {

    /**
     * Inflated lazily, so getAdaptiveView and onCreate share the same root view.
     */
    private val binding: DialogRechargeRetainCoinBinding by lazy {
        DialogRechargeRetainCoinBinding.inflate(layoutInflater)
    }

    /**
     * Kept only so onDetachedFromWindow can cancel it; it stays null when endTime is unset or has
     * already passed.
     */
    private var countDownTimer: CountDownTimer? = null

    // 数据与事件回调
    var retentionBean: RechargeRetentionBean? = null
    /**
     * Chooses which of the two second-level source labels is used in both the click event and the
     * exposure event.
     */
    var isPopup: Boolean = false
    /**
     * Runs after every dismiss, including those from the close button and from recharge.
     */
    var onDismissCallback: (() -> Unit)? = null

    init {
        // Outside taps and dragging cannot close the sheet, which leaves the close button and
        // recharge as the ways shown here to dismiss it.
        setCanceledOnTouchOutside(false)
        setDraggable(false)
    }

    /**
     * 提供一个用于计算底部内边距的视图，满足条件时返回 binding.root，否则返回 null。
     *
     * @return 要根据导航栏高度进行内边距调整的 View。
     */
    override fun getAdaptiveView(): View? {
        if (!ActivityStack.getInstance().hasBookOrShort()) {
            return binding.root
        }
        return null
    }

    override fun dismiss() {
        super.dismiss()
        // Invoked after super.dismiss, so the callback sees the dialog already dismissed.
        onDismissCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindContent()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops onTick from writing to the binding once the window is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // ==================== 内容绑定 ====================
    private fun bindContent() {
        // Without a bean the views stay as inflated, no click listeners are set, and no exposure
        // is reported.
        val data = retentionBean ?: return
        // 金币
        binding.tvCoins.text = data.coins.orEmpty()
        // 额外赠送
        val bonusText = data.bonus?.takeIf { it.isNotBlank() && it != "0" }.orEmpty()
        val hasBonus = bonusText.isNotEmpty()
        binding.tvAdd.visibility = if (hasBonus) View.VISIBLE else View.GONE
        binding.tvBonus.visibility = if (hasBonus) View.VISIBLE else View.GONE
        binding.tvBonusUnit.visibility = if (hasBonus) View.VISIBLE else View.GONE
        if (hasBonus) {
            binding.tvBonus.text = bonusText
        }
        bindBonusPercent(data)
        // 按钮价格文案
        val displayPrice = data.displayPrice.orEmpty()
        // Example: priceText "Pay <price> now" with displayPrice "$4.99" gives "Pay $4.99 now".
        // indexOf finds the first match at 4, so the spans cover 4 to 9. An empty displayPrice
        // gives start 0 and zero-length spans.
        val priceText = data.priceText.orEmpty().replace("<price>", displayPrice)
        val spannable = SpannableString(priceText)
        val priceStart = priceText.indexOf(displayPrice)
        if (priceStart >= 0) {
            val priceEnd = priceStart + displayPrice.length
            val priceSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                36f,
                context.resources.displayMetrics
            ).toInt()
            spannable.setSpan(
                AbsoluteSizeSpan(priceSizePx),
                priceStart,
                priceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#D01111")),
                priceStart,
                priceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                priceStart,
                priceEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Sets the 14sp base size for the rest of the text, while the absolute span keeps the
        // price itself at 36sp.
        binding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.tvPrice.text = spannable
        if (!data.originalPriceText.isNullOrEmpty()) {
            binding.tvOriginalPrice.text = data.originalPriceText
            binding.tvOriginalPrice.visibility = View.VISIBLE
            // 添加删除线
            binding.tvOriginalPrice.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // Where the original price is placed depends on measured widths, so the placement is
            // deferred until after layout.
            scheduleAdjustPrice()
        } else {
            binding.tvOriginalPrice.visibility = View.GONE
        }
        // 按钮事件
        binding.tvRecharge.setOnClickListener {
            recharge(data)
        }
        // 关闭按钮
        binding.imgClose.setOnClickListener {
            dismiss()
        }
        reportExposure(data)
        // 倒计时
        startCountdown(data.endTime)
    }

    /**
     * Records the source, then reports the click with the same fields that reportExposure uses. It
     * opens the pay page only when linkUrl is non-empty, and it dismisses in either case.
     */
    private fun recharge(data: RechargeRetentionBean) {
        val rechargeSource2 = if (isPopup) "挽留弹窗" else "挽留浮标"
        RechargeSourceNode.rechargeSources(
            "挽留",
            rechargeSource2,
            RechargeSourceNode.getRechargeAlias().orEmpty()
        )

        val behavior = RechargeBehavior()
        behavior.chargeCategory1 = "挽留"
        behavior.chargeCategory2 = rechargeSource2
        behavior.chargeCategory3 = RechargeSourceNode.getRechargeAlias()
        behavior.pageName = data.templateName
        behavior.pageId = data.templateId
        behavior.productId = data.productId
        BDBehaviorUtils.rechargePageClick(behavior)

        val url = data.linkUrl
        if (!url.isNullOrEmpty()) {
            H5PayActivity.start(
                context = context,
                url = url,
                fromRetention = true,
                scene = data.scene,
                pageId = data.templateId,
                productId = data.productId
            )
        }
        dismiss()
    }

    private fun bindBonusPercent(data: RechargeRetentionBean) {
        val bonusPercent = data.bonusPercent
        // Hidden with INVISIBLE rather than GONE so the tag keeps its space in the layout; the
        // literal "0%" counts as no bonus.
        val showLimitTag = !bonusPercent.isNullOrEmpty() && bonusPercent != "0%"
        if (showLimitTag) {
            binding.tvLimitOffer.visibility = View.VISIBLE
            binding.tvLimitOffer.text = context.getString(R.string.recharge_limit_extra, bonusPercent)
        } else {
            binding.tvLimitOffer.visibility = View.INVISIBLE
        }
    }

    private fun startCountdown(endTime: Long) {
        // endTime is in milliseconds and compared with AppUtils2.currentTimeMillis(). A value of
        // zero or below hides the countdown.
        if (endTime <= 0) {
            binding.tvExpireIn.visibility = View.INVISIBLE
            binding.tvExpireTime.visibility = View.INVISIBLE
            return
        }
        binding.tvExpireIn.visibility = View.VISIBLE
        binding.tvExpireTime.visibility = View.VISIBLE
        // A remainder of zero or less shows "00 : 00" at once and creates no timer.
        val remainingTime = endTime - AppUtils2.currentTimeMillis()
        if (remainingTime > 0) {
            countDownTimer = object : CountDownTimer(remainingTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: 3725000 ms gives 3725 s, which is 1 h 2 min 5 s and shows "01 : 02
                    // : 05"; 125000 ms has zero hours and shows "02 : 05".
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

                override fun onFinish() {
                    binding.tvExpireTime.text = "00 : 00"
                }
            }.start()
        } else {
            binding.tvExpireTime.text = "00 : 00"
        }
    }

    // ==================== 埋点相关 ====================

    private fun reportExposure(data: RechargeRetentionBean) {
        // Called once per bindContent, so each onCreate reports one exposure carrying the same
        // categories and ids that a click reports.
        val rechargeSource2 = if (isPopup) "挽留弹窗" else "挽留浮标"
        val behavior = RechargeBehavior()
        behavior.chargeCategory1 = "挽留"
        behavior.chargeCategory2 = rechargeSource2
        behavior.chargeCategory3 = RechargeSourceNode.getRechargeAlias()
        behavior.pageName = data.templateName
        behavior.pageId = data.templateId
        behavior.productId = data.productId
        BDBehaviorUtils.rechargePageExposure(behavior)
    }

    // ==================== 布局调整 ====================

    private fun scheduleAdjustPrice() {
        // post runs after the current layout pass, so tvPrice and its parent have real widths by
        // then.
        binding.tvPrice.post {
            adjustPriceLayout(binding)
        }
    }

    private fun adjustPriceLayout(binding: DialogRechargeRetainCoinBinding) {
        // tvPrice uses its laid-out width, while the original price is measured from its text, so
        // the result does not depend on where that view currently sits.
        val priceWidth = binding.tvPrice.width
        val originalWidth = binding.tvOriginalPrice.paint
            .measureText(binding.tvOriginalPrice.text.toString())
            .toInt()
        // Changing constraints needs a ConstraintLayout parent; with any other parent the layout
        // is left unchanged.
        val parentLayout = binding.tvPrice.parent as? ConstraintLayout ?: return
        // 计算可用空间 = (总宽度 - price宽度) / 2 - 边距
        val parentWidth = parentLayout.width
        val resources = context.resources
        val marginDp = 12
        val marginPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp.toFloat(), resources.displayMetrics)
                .toInt()
        val marginSpDp = 8
        val marginSpPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginSpDp.toFloat(), resources.displayMetrics)
                .toInt()
        // Half of the width left beside the price, minus the 12dp and 8dp margins. Example at
        // density 3: parent 1080 and price 600 give 240 - 36 - 24 = 180 px. An original price 150
        // px wide then goes beside the price, and one 200 px wide goes below it.
        val availableSpace = (parentWidth - priceWidth) / 2 - marginPx - marginSpPx
        val constraintSet = ConstraintSet()
        constraintSet.clone(parentLayout)
        val minOriginalPriceMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
                .toInt()
        val originalId = binding.tvOriginalPrice.id
        val priceId = binding.tvPrice.id
        if (originalWidth <= availableSpace && availableSpace > 0) {
            // originalPrice 适合放在右边
            constraintSet.clear(originalId, ConstraintSet.START)
            constraintSet.clear(originalId, ConstraintSet.END)
            constraintSet.clear(originalId, ConstraintSet.TOP)
            constraintSet.clear(originalId, ConstraintSet.BOTTOM)
            // 放在 btn 右边，与 btn 底部对齐
            constraintSet.connect(
                originalId,
                ConstraintSet.START,
                priceId,
                ConstraintSet.END,
                marginSpPx
            )
            // Aligns its bottom edge with the price's bottom edge, using a 6dp margin.
            constraintSet.connect(
                originalId,
                ConstraintSet.BOTTOM,
                priceId,
                ConstraintSet.BOTTOM,
                minOriginalPriceMargin
            )
            constraintSet.constrainWidth(originalId, ConstraintSet.WRAP_CONTENT)
        } else {
            // 放在 btn 下方，左右与父布局对齐并保持边距
            val marginConstraintMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
                    .toInt()
            constraintSet.clear(originalId, ConstraintSet.START)
            constraintSet.clear(originalId, ConstraintSet.END)
            constraintSet.clear(originalId, ConstraintSet.TOP)
            constraintSet.clear(originalId, ConstraintSet.BOTTOM)
            // Stretches it between the parent's edges with 12dp margins; MATCH_CONSTRAINT below
            // makes it fill that width.
            constraintSet.connect(
                originalId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                marginPx
            )
            constraintSet.connect(
                originalId,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                marginPx
            )
            // 放在 btn 底部
            constraintSet.connect(
                originalId,
                ConstraintSet.TOP,
                priceId,
                ConstraintSet.BOTTOM,
                marginConstraintMargin
            )
            // 设置底部边距
            constraintSet.setMargin(
                originalId,
                ConstraintSet.BOTTOM,
                minOriginalPriceMargin
            )
            // 宽度由约束决定
            constraintSet.constrainWidth(originalId, ConstraintSet.MATCH_CONSTRAINT)
        }
        // 应用约束
        constraintSet.applyTo(parentLayout)
    }
}
