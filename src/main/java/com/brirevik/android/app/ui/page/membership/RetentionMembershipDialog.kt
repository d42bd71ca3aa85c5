/*
 * Shows a bottom-sheet retention offer built from a RechargeRetentionBean. onCreate inflates the
 * layout and bindData fills the title, subtitle, price, discount badges, notice, product name,
 * benefit rows and buttons. It then reports an exposure event, starts a per-frame hand animation
 * and picks a countdown: a real one to data.endTime when hasExpireTime() is true, otherwise a
 * simulated one. The simulated countdown's remaining seconds persist in PrefsManager under two
 * keys, so a later dialog resumes from that value minus the time since it was saved. dismiss
 * cancels the timer, saves any positive remainder and then runs the dismiss callback; detaching
 * from the window cancels the timer and resets the animation.
 */
package com.brirevik.android.app.ui.page.membership

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.RechargeRetentionBean
import com.brirevik.android.app.databinding.DialogRetentionMembershipBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import activity.stack.ActivityStack
import app.cache.PrefsManager

/**
 * 挽留弹窗
 */
class RetentionMembershipDialog(
    context: Context,
    private val product: RechargeRetentionBean,
    /** true=弹窗样式，false=浮标样式 */
    private val isPopup: Boolean = false
) : NavigationBarAdaptiveBottomSheetDialog(context) {

    /** 关闭回调，通知调用方「挽留弹窗已关闭」 */
    private var dismissCallback: (() -> Unit)? = null

    /**
     * The callback runs after super.dismiss on every dismiss path: the close and secondary
     * buttons, the primary action and a failed bindData. Passing null removes it.
     */
    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun getDismissCallback(): (() -> Unit)? = dismissCallback

    /**
     * Assigned in onCreate. getAdaptiveView and both timer classes read it, so any access before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogRetentionMembershipBinding
    /**
     * Holds whichever countdown bindData started, ExpireTimer or FakeCountdownTimer. Both dismiss
     * and onDetachedFromWindow cancel it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Only the simulated countdown writes this (startFakeCountdown and FakeCountdownTimer). It
     * stays 0 during an expiry countdown, so dismiss saves nothing in that mode.
     */
    private var remainingSeconds: Int = 0

    // 手掌瞬移动画帧驱动
    private var frameRunnable: Runnable? = null
    /**
     * Kept together with frameRunnable so stopFrameAnimation can remove the posted callback from
     * the same view and undo its transforms.
     */
    private var animatedView: ImageView? = null

    /**
     * PRICE_NUMBER_REGEX matches one to three digits, then optional comma groups of three digits,
     * then an optional plus. In "Over 12,345+ readers" it matches "12,345+".
     */
    companion object {
        /** 副标题中数字高亮的正则 */
        private val PRICE_NUMBER_REGEX = Regex("\\d{1,3}(,\\d{3})*\\+?")
        /**
         * Both sizes are in sp and are converted with the display metrics in bindData, so they
         * follow the user's font scale.
         */
        private const val PRICE_TEXT_SIZE_SP = 32f
        private const val PREFIX_TEXT_SIZE_SP = 24f

        /** 手掌瞬移动画位移距离（dp） */
        private const val ANIMATION_DISTANCE_DP = 5

        /**
         * 创建并展示挽留弹窗
         */
        @JvmStatic
        fun show(context: Context, product: RechargeRetentionBean, isPopup: Boolean = false): RetentionMembershipDialog {
            // show() triggers onCreate, which binds the data, so the returned dialog is already
            // populated.
            val dialog = RetentionMembershipDialog(context, product, isPopup)
            dialog.show()
            return dialog
        }
    }

    init {
        // Tapping outside does not cancel the sheet, and dragging through the base class is turned
        // off.
        setCanceledOnTouchOutside(false)
        setDraggable(false)
    }

    /**
     * dp 转 px
     */
    private fun dpToPx(dp: Float): Float {
        // For example, 5 dp at density 3.0 gives 15 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before bindData, because bindData, the timers and getAdaptiveView all go
        // through binding.
        binding = DialogRetentionMembershipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching also stops the ticks, so no timer keeps writing to tvCountdown. Unlike
        // dismiss, this path does not save remainingSeconds.
        countDownTimer?.cancel()
        countDownTimer = null
        stopFrameAnimation()
    }

    override fun getAdaptiveView(): View? {
        // Returns null while ActivityStack reports hasBookOrShort(), and the content root
        // otherwise.
        return if (ActivityStack.getInstance().hasBookOrShort()) {
            null
        } else {
            binding.root
        }
    }

    override fun dismiss() {
        // The timer is cancelled before the save, so no later tick can overwrite remainingSeconds
        // or write its own save after this one.
        countDownTimer?.cancel()
        // remainingSeconds is 0 during an expiry countdown or after the simulated one finishes, so
        // only a running simulated countdown is stored for restoreCountdown.
        if (remainingSeconds > 0) {
            saveCountdownState(remainingSeconds)
        }
        super.dismiss()
        // Runs after the sheet is dismissed, so the caller sees the dialog as already closed.
        dismissCallback?.invoke()
    }

    private fun bindData() {
        // 数据绑定与渲染异常防护：绑定失败时关闭弹窗
        runCatching {
            // Everything inside runCatching runs once at onCreate. Exceptions thrown later, inside
            // click listeners or timer ticks, are not caught by it.
            val data = product

            // ---- 1. 标题 (title) ----
            val title = data.getTitleOrDefault()
            if (title.isNotEmpty()) {
                binding.tvTitle.text = title
                binding.tvTitle.visibility = View.VISIBLE
            } else {
                binding.tvTitle.visibility = View.GONE
            }

            // ---- 2. 副标题 (socialProof) ----
            val subTitle = data.getSubTitleOrDefault()
            if (subTitle.isNotEmpty()) {
                val ss = SpannableString(subTitle)
                // Only the first match is coloured. range.last is inclusive, so the span end adds
                // 1: "Over 1,000+ users" matches indices 5..10 and the span covers 5 to 11.
                PRICE_NUMBER_REGEX.find(subTitle)?.let { match ->
                    val range = match.range
                    ss.setSpan(ForegroundColorSpan(context.getColor(R.color.retention_title_text)), range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                binding.tvSocialProof.text = ss
                binding.tvSocialProof.visibility = View.VISIBLE
            } else {
                binding.tvSocialProof.visibility = View.GONE
            }

            // ---- 3. 价格 (price / prefix + shortPriceText) ----
            val prefix = data.getPrefixOrDefault()
            val shortPriceText = data.getShortPriceTextOrDefault()
            // The single space joining the parts is what the prefix.length + 1 offsets below
            // assume. For example, prefix "US$" and price "4.99" give "US$ 4.99".
            val displayShortPrice = if (prefix.isNotEmpty()) "$prefix $shortPriceText" else shortPriceText

            if (displayShortPrice.isEmpty()) {
                binding.tvPrice.visibility = View.GONE
            } else {
                binding.tvPrice.visibility = View.VISIBLE
            }

            // Built even when the string is empty; in that case tvPrice ends up hidden with empty
            // text.
            val ss = SpannableString(displayShortPrice)

            // originalPriceText is checked with isNullOrEmpty, so null and "" both count as no
            // discount.
            val originalPriceText = data.getOriginalPriceTextOrDefault()
            val discountRate = data.getDiscountRateOrDefault()
            val discountAmount = data.getDiscountAmountOrDefault()

            // 判断是否有折扣信息（originalPriceText、discountRate、discountAmount 全部非空才算有）
            val hasDiscount = !originalPriceText.isNullOrEmpty()
                    && discountRate.isNotEmpty()
                    && discountAmount.isNotEmpty()

            if (displayShortPrice.isNotEmpty()) {
                // applyDimension returns float pixels, and toInt() truncates them for
                // AbsoluteSizeSpan.
                val priceSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, PRICE_TEXT_SIZE_SP, context.resources.displayMetrics)
                if (hasDiscount) {
                    // 有折扣时：整串价格都用大号粗体并着色，不区分prefix
                    ss.setSpan(AbsoluteSizeSpan(priceSize.toInt()), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(ForegroundColorSpan(context.getColor(R.color.retention_price_text)), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(StyleSpan(Typeface.BOLD), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (prefix.isNotEmpty()) {
                    // 无折扣时：prefix 小号字，shortPriceText 大号粗体并着色
                    val prefixSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, PREFIX_TEXT_SIZE_SP, context.resources.displayMetrics)
                    ss.setSpan(AbsoluteSizeSpan(prefixSize.toInt()), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The spans skip the space at index prefix.length. With "US$ 4.99", indices
                    // 0..3 get the small size, index 3 stays unstyled, and 4..8 get the large
                    // size, the colour and bold.
                    ss.setSpan(AbsoluteSizeSpan(priceSize.toInt()), prefix.length + 1, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(ForegroundColorSpan(context.getColor(R.color.retention_price_text)), prefix.length + 1, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(StyleSpan(Typeface.BOLD), prefix.length + 1, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // 无折扣无prefix：整串用大号粗体并着色
                    ss.setSpan(AbsoluteSizeSpan(priceSize.toInt()), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(ForegroundColorSpan(context.getColor(R.color.retention_price_text)), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ss.setSpan(StyleSpan(Typeface.BOLD), 0, displayShortPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                binding.tvPrice.text = ss
            } else {
                binding.tvPrice.text = ""
            }

            // ---- 原价划线 + 折扣 + 节省金额 (rightContainer) ----
            if (hasDiscount) {
                binding.tvOriginalPrice.text = originalPriceText
                // setFlags replaces the whole flag set of the paint, leaving only strike-through
                // and anti-aliasing.
                binding.tvOriginalPrice.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)

                binding.tvDiscountBadge.text = discountRate
                binding.tvSaveBadge.text = discountAmount

                // The badge container is shown only when all three discount fields are present.
                binding.rightContainer.visibility = View.VISIBLE
            } else {
                binding.rightContainer.visibility = View.GONE
            }

            // ---- 补充说明 (notificationText) ----
            val subscriptionInfo = data.getNotificationTextOrDefault()
            if (subscriptionInfo.isNotEmpty()) {
                binding.tvSubscriptionInfoOutside.text = subscriptionInfo
                binding.tvSubscriptionInfoOutside.visibility = View.VISIBLE
            } else {
                binding.tvSubscriptionInfoOutside.visibility = View.GONE
            }

            // ---- 4. 标题 (productName) ----
            val productName = data.getProductNameOrDefault()
            if (productName.isNotEmpty()) {
                binding.tvMembershipTitle.text = productName
                binding.tvMembershipTitle.visibility = View.VISIBLE
            } else {
                binding.tvMembershipTitle.visibility = View.GONE
            }

            // ---- 5. 权益列表 (benefitText) ----
            val benefits = data.getBenefitTextOrDefault()
            // 权益文本为空时隐藏行
            if (benefits.isNotEmpty()) {
                // A row is visible only when its index exists and its string is non-empty. Entries
                // after the third are ignored.
                binding.tvBenefit1.visibility = if (benefits[0].isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.tvBenefit1.visibility = View.GONE
            }
            if (benefits.size > 1) {
                binding.tvBenefit2.visibility = if (benefits[1].isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.tvBenefit2.visibility = View.GONE
            }
            if (benefits.size > 2) {
                binding.tvBenefit3.visibility = if (benefits[2].isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.tvBenefit3.visibility = View.GONE
            }
            // 根据 list 长度动态绑定（兼容 list 比 3 短或长）
            if (benefits.isNotEmpty()) binding.tvBenefit1.text = benefits[0]
            // Text is set only for indices that exist. Hidden rows keep whatever text the layout
            // gave them.
            if (benefits.size > 1) binding.tvBenefit2.text = benefits[1]
            if (benefits.size > 2) binding.tvBenefit3.text = benefits[2]

            // ---- 6. 主按钮 (primaryButtonText) ----
            val btnText = data.primaryButtonText
            // An empty button text leaves the layout's default label in place.
            if (btnText.isNotEmpty()) {
                binding.btnPrimary.text = btnText
            }

            // ---- 7. 次按钮 (secondaryButtonText) ----
            val btnSecondary = data.secondaryButtonText
            if (btnSecondary.isNotEmpty()) {
                binding.btnSecondary.text = btnSecondary
            }

            // ---- 8. 点击事件 ----
            // 主按钮 → 跳套餐页
            binding.btnPrimary.setOnClickListener {
                // The product passed here is the same one bound above. handlePrimaryAction
                // reports, may navigate, and always dismisses.
                handlePrimaryAction(product)
            }

            // 次按钮 → 关闭弹窗
            binding.btnSecondary.setOnClickListener {
                // This goes through the overridden dismiss, so a running simulated countdown is
                // saved first.
                dismiss()
            }

            // 关闭按钮 → 关闭弹窗
            binding.ivClose.setOnClickListener {
                dismiss()
            }

            // ---- 埋点：挽留弹窗曝光 ----
            reportExposure(data)

            // ---- 10. 手掌瞬移动效果 ----
            restartHandAnimation(binding.ivHandIcon)

            // ---- 9. 倒计时（优先级：具体时间 > 模拟时间 > 未传则不显示） ----
            if (data.hasExpireTime()) {
                // Clearing here keeps an older simulated countdown from resuming in a later dialog
                // once an expiry time is used.
                clearSavedCountdown()
                startExpiryCountdown(data.endTime)
            } else {
                val fakeSeconds = data.getFakeCountdownOrDefault()
                if (fakeSeconds > 0) {
                    // For example, 120 s saved and the dialog reopened 45 s later gives 75 s.
                    // Reopened 130 s later, the result is -10, so the saved state is cleared and
                    // the full fakeSeconds is used.
                    val restoreSeconds = restoreCountdown(fakeSeconds)
                    startFakeCountdown(restoreSeconds)
                } else {
                    // With neither an expiry time nor positive simulated seconds, the countdown
                    // row is hidden and stale state is dropped.
                    clearSavedCountdown()
                    binding.tvCountdown.visibility = View.GONE
                }
            }
        }.onFailure {
            it.printStackTrace()
            // A binding failure closes the dialog, which also fires the dismiss callback.
            dismiss()
        }
    }

    private fun reportExposure(data: RechargeRetentionBean) {
        // isPopup selects the second category label. handlePrimaryAction computes it the same way,
        // so exposure and click events match.
        val poppingType = if (isPopup) "挽留弹窗" else "挽留浮标"
        val behavior = RechargeBehavior().also { b ->
            b.chargeCategory1 = "挽留"
            b.chargeCategory2 = poppingType
            b.chargeCategory3 = RechargeSourceNode.getRechargeAlias()
            b.pageName = data.getTemplateName()
            b.pageId = data.getTemplateId()
            b.productId = data.getProductId()
        }
        // Sent once per bindData call, which runs once per onCreate.
        BDBehaviorUtils.rechargePageExposure(behavior)
    }

    private fun handlePrimaryAction(data: RechargeRetentionBean) {
        val poppingType = if (isPopup) "挽留弹窗" else "挽留浮标"

        // 更新来路标记：弹挽留
        RechargeSourceNode.rechargeSources("挽留", poppingType, RechargeSourceNode.getRechargeAlias() ?: "")

        // 埋点：挽留弹窗点击
        val behavior = RechargeBehavior().also { b ->
            b.chargeCategory1 = "挽留"
            b.chargeCategory2 = poppingType
            // Read after the rechargeSources call above, so it reflects whatever state that call
            // leaves. The exposure event reads it before any such call.
            b.chargeCategory3 = RechargeSourceNode.getRechargeAlias()
            b.pageName = data.getTemplateName()
            b.pageId = data.getTemplateId()
            b.productId = data.getProductId()
        }
        BDBehaviorUtils.rechargePageClick(behavior)

        val linkUrl = data.linkUrl
        // With a null or empty link nothing opens, but the dialog is still dismissed below.
        if (linkUrl != null && linkUrl.isNotEmpty()) {
            H5PayActivity.start(
                context,
                linkUrl,
                hideToolbar = true,
                scene = data.getScene(),
                pageId = data.getTemplateId(),
                productId = data.getProductId()
            )
        }
        // Dismissing after starting the page also saves a running simulated countdown.
        dismiss()
    }

    // ========== 手掌瞬移动画 ==========
    /**
     * 开启手掌瞬移动画
     * 通过 postOnAnimation 逐帧驱动
     *
     * 动画曲线（在 1 秒周期内）：
     * - phase1 (0-0.25): 原位 → 左上偏移 distance，放大至 1.05，透明度降至 0.9
     * - phase2 (0.25-0.5): 左上 → 右下偏移 distance，放大至 1.1，透明度回到 1
     * - phase3 (0.5-0.75): 右下 → 左上偏移 distance，缩小至 1.05，透明度降至 0.9
     * - phase4 (0.75-1): 左上 → 原位，缩小至 1，透明度回到 1
     */
    private fun startFrameAnimation(imageView: ImageView) {
        // The distance is computed once per start, so later density changes take effect only after
        // a restart.
        val distance = dpToPx(ANIMATION_DISTANCE_DP.toFloat())
        // elapsedRealtime is monotonic, so wall-clock changes do not make the phase jump.
        val startTime = SystemClock.elapsedRealtime()
        val durationMs = 1000L

        val rr = object : Runnable {
            override fun run() {
                // The loop ends here without re-posting. A view that was hidden and shown again
                // stays still until restartHandAnimation runs.
                if (!imageView.isAttachedToWindow || imageView.visibility != View.VISIBLE) {
                    return
                }
                val elapsedTime = SystemClock.elapsedRealtime() - startTime
                // The modulo makes the cycle repeat: 2,630 ms elapsed gives 630/1000 = 0.63, which
                // falls in phase3.
                val fraction = (elapsedTime % durationMs).toFloat() / durationMs.toFloat()
                applyFrameTransform(imageView, fraction, distance)
                // Re-posting each frame keeps the loop running, and frameRunnable lets
                // stopFrameAnimation remove it.
                imageView.postOnAnimation(this)
            }
        }

        frameRunnable = rr
        animatedView = imageView

        // 在下一帧开始驱动动画
        imageView.postOnAnimation(rr)
    }

    /**
     * 根据动画进度应用变换
     *
     * @param imageView 目标 ImageView
     * @param fraction 当前帧在周期内的进度（0.0 ~ 1.0）
     * @param distance 位移距离（px），来源于 dpToPx(ANIMATION_DISTANCE_DP)
     */
    private fun applyFrameTransform(imageView: ImageView, fraction: Float, distance: Float) {
        // The phases meet without jumps: offsets run 0 → -d, -d → +d, +d → -d, -d → 0, and scale
        // and alpha match at every boundary.
        when {
            // === phase1: 原位 → 左上，放大，降透明度，持续 25% ===
            fraction < 0.25f -> {
                val t = fraction / 0.25f
                val offset = -distance * t
                imageView.translationX = offset
                imageView.translationY = offset
                val scale = 0.05f * t + 1.0f              // 1 → 1.05
                imageView.scaleX = scale
                imageView.scaleY = scale
                imageView.alpha = 1f - t * 0.1f           // 1 → 0.9
            }

            // === phase2: 左上 → 右下，放大，恢复透明度，持续 25% ===
            fraction < 0.5f -> {
                // For example, at fraction 0.375 with d = 15 px: t = 0.5, offset = 0, scale =
                // 1.075, alpha = 0.95.
                val t = (fraction - 0.25f) / 0.25f
                val offset = -distance + distance * 2f * t
                imageView.translationX = offset
                imageView.translationY = offset
                val scale = 0.05f * t + 1.05f             // 1.05 → 1.1
                imageView.scaleX = scale
                imageView.scaleY = scale
                imageView.alpha = t * 0.1f + 0.9f         // 0.9 → 1
            }

            // === phase3: 右下 → 左上，缩小，降透明度，持续 25% ===
            fraction < 0.75f -> {
                val t = (fraction - 0.5f) / 0.25f
                val offset = distance - 2f * distance * t
                imageView.translationX = offset
                imageView.translationY = offset
                val scale = 1.1f - 0.05f * t              // 1.1 → 1.05
                imageView.scaleX = scale
                imageView.scaleY = scale
                imageView.alpha = 1f - t * 0.1f           // 1 → 0.9
            }

            // === phase4: 左上 → 原位，缩小，恢复透明度，持续 25% ===
            else -> {
                val t = (fraction - 0.75f) / 0.25f
                val offset = -distance + distance * t
                imageView.translationX = offset
                imageView.translationY = offset
                val scale = 1.05f - 0.05f * t             // 1.05 → 1
                imageView.scaleX = scale
                imageView.scaleY = scale
                imageView.alpha = t * 0.1f + 0.9f         // 0.9 → 1
            }
        }
    }

    /**
     * 停止手掌瞬移动画，移除帧回调并重置视图状态
     */
    private fun stopFrameAnimation() {
        // The callback is removed from the same view it was posted to. Resetting the transforms
        // leaves the icon where it would be with no animation.
        frameRunnable?.let { animatedView?.removeCallbacks(it) }
        animatedView?.let {
            it.translationX = 0f
            it.translationY = 0f
            it.scaleX = 1f
            it.scaleY = 1f
            it.alpha = 1f
        }
        frameRunnable = null
        animatedView = null
    }

    /**
     * 重启手掌动画（先停止再启动，防止重复叠加）
     * 通过 post 确保在视图测量和布局完成后再启动动画
     */
    private fun restartHandAnimation(imageView: ImageView) {
        stopFrameAnimation()
        // post defers the start until after the view's pending layout, so the first frame runs
        // against the measured view.
        imageView.post { startFrameAnimation(imageView) }
    }

    /**
     * 开启截止时间的倒计时
     *
     * @param endTime 倒计时截止时间（时间戳，毫秒）
     */
    private fun startExpiryCountdown(endTime: Long) {
        // A non-positive endTime counts as "no expiry" and hides the row.
        if (endTime <= 0L) {
            binding.tvCountdown.visibility = View.GONE
            return
        }
        binding.tvCountdown.visibility = View.VISIBLE
        val now = AppUtils2.currentTimeMillis()
        // endTime is in epoch milliseconds. For example, endTime = now + 90,000 starts a 90-second
        // timer, and a past endTime hides the row instead.
        val remainingMs = endTime - now
        if (remainingMs <= 0L) {
            binding.tvCountdown.visibility = View.GONE
            return
        }
        // ExpireTimer never touches remainingSeconds, so dismiss does not persist this countdown.
        countDownTimer = ExpireTimer(remainingMs, this).start()
    }

    /**
     * 开启模拟时间的倒计时
     *
     * @param fakeSeconds 倒计时秒数，不大于 0 时不显示倒计时
     */
    private fun startFakeCountdown(fakeSeconds: Int) {
        if (fakeSeconds <= 0) {
            binding.tvCountdown.visibility = View.GONE
            return
        }
        binding.tvCountdown.visibility = View.VISIBLE
        // Set before the first tick, so dismissing immediately still saves the full starting
        // value.
        remainingSeconds = fakeSeconds

        // Multiplying by 1000L promotes to Long, so large second counts cannot overflow Int.
        countDownTimer = FakeCountdownTimer(fakeSeconds * 1000L, this).start()
    }

    private fun saveCountdownState(remainingSeconds: Int) {
        // The two keys are written as a pair. restoreCountdown treats either one being
        // non-positive as having no saved state.
        PrefsManager.putValue("retain_countdown_remaining", remainingSeconds)
        PrefsManager.putValue("retain_countdown_saved_at", AppUtils2.currentTimeMillis())
    }

    private fun clearSavedCountdown() {
        // Zero in both keys is the "empty" marker that restoreCountdown checks for.
        PrefsManager.putValue("retain_countdown_remaining", 0)
        PrefsManager.putValue("retain_countdown_saved_at", 0L)
    }

    /**
     * 还原倒计时
     * @param fakeSeconds 无有效缓存时使用的倒计时秒数
     * @return 扣除已流逝时间后的剩余秒数；缓存无效或已耗尽时返回 fakeSeconds
     */
    private fun restoreCountdown(fakeSeconds: Int): Int {
        val savedRemaining = PrefsManager.getIntWithDefault("retain_countdown_remaining", 0)
        val savedAt = PrefsManager.getLongWithDefault("retain_countdown_saved_at", 0L)
        if (savedRemaining <= 0 || savedAt <= 0L) {
            clearSavedCountdown()
            return fakeSeconds
        }
        // coerceAtLeast(0) keeps elapsed time from going negative when the current time is earlier
        // than savedAt. The division truncates to whole seconds.
        val elapsedSeconds = ((AppUtils2.currentTimeMillis() - savedAt).coerceAtLeast(0L) / 1000L).toInt()
        val restoredSeconds = savedRemaining - elapsedSeconds
        return if (restoredSeconds > 0) {
            restoredSeconds
        } else {
            clearSavedCountdown()
            fakeSeconds
        }
    }

    /**
     * 截止时间的倒计时
     */
    private class ExpireTimer(
        millis: Long,
        private val dialog: RetentionMembershipDialog
    ) : CountDownTimer(millis, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates. For example, 3,725,400 ms gives 3725 s, shown as
            // 01:02:05.
            val totalSeconds = millisUntilFinished / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            // Hours are not capped at 99; larger values simply print more digits.
            val timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            dialog.binding.tvCountdown.text = timeStr
        }

        override fun onFinish() {
            // The row stays visible and shows zeros after the deadline passes.
            dialog.binding.tvCountdown.text = "00:00:00"
        }
    }

    /**
     * 模拟时间的倒计时，每 5 秒缓存一次剩余秒数，结束时清除缓存
     */
    private class FakeCountdownTimer(
        millis: Long,
        private val dialog: RetentionMembershipDialog
    ) : CountDownTimer(millis, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            val totalSeconds = millisUntilFinished / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            val timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            dialog.binding.tvCountdown.text = timeStr
            // Tracks the latest second so dismiss can save an exact value between the periodic
            // saves.
            dialog.remainingSeconds = totalSeconds.toInt()
            // Saves land on whole seconds divisible by 5: from 120 s, ticks save at 120, 115, 110
            // and so on.
            if (totalSeconds % 5 == 0L) {
                dialog.saveCountdownState(dialog.remainingSeconds)
            }
        }

        override fun onFinish() {
            dialog.binding.tvCountdown.text = "00:00:00"
            dialog.remainingSeconds = 0
            // Clearing on finish means the next dialog starts again from the full fakeSeconds.
            dialog.clearSavedCountdown()
        }
    }
}
