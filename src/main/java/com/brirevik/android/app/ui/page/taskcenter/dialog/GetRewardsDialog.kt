/*
 * Shows a non-cancelable dialog after an ad finishes, with the reward amount and, when the popup
 * data asks for it, a member-offer block with a price, an optional struck-through original price
 * and an animation. newInstance puts the amount, the task-center flag and the popup into the
 * arguments, and onCreate reads them back into fields. onViewCreated then fills the views, wires
 * the buttons and reports an exposure event. Every exit (continue, close, or tapping the offer)
 * sends a tracking event and then dismisses. The offer path also opens a web payment page.
 */
package com.brirevik.android.app.ui.page.taskcenter.dialog

import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.DialogGetRewardsBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class GetRewardsDialog : BaseContentFragmentDialog() {

    /**
     * Lazy because requireView() only works once the view exists, so the first access must come
     * after onCreateView. After that the same binding object is reused.
     */
    private val binding by lazy { DialogGetRewardsBinding.bind(requireView()) }

    /**
     * Holds the deserialized popup from the arguments. It stays null if the argument is missing or
     * of another type, and then isShow stays false.
     */
    private var popup: PopupShowResponseBean.Popup? = null
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null
    /**
     * Kept only on this instance, not in the arguments, so a dialog rebuilt from its arguments has
     * no callback.
     */
    private var dismissCallback: (() -> Unit)? = null

    /**
     * These are public, but onCreate overwrites them from the arguments whenever arguments are
     * set.
     */
    var amount = 0
    var isFromTaskCenter = false
    var isShow: Boolean = false

    init {
        // With this off, back and outside taps do not close the dialog, so it only goes away
        // through the buttons or the offer block.
        isCancelable = false
        cancelable = false
    }

    companion object {
        fun newInstance(
            amount: Int = 0,
            isFromTaskCenter: Boolean,
            popup: PopupShowResponseBean.Popup?,
            callback: (() -> Unit)? = null
        ): GetRewardsDialog {
            // Everything except the callback goes into the Bundle, so these values survive the
            // fragment being recreated.
            val dialog = GetRewardsDialog()
            val args = Bundle().apply {
                putInt("amount", amount)
                putBoolean("is_from_task_center", isFromTaskCenter)
                putSerializable("popup", popup)
            }
            dialog.arguments = args
            dialog.dismissCallback = callback
            return dialog
        }
    }

    override fun getLayoutId() = R.layout.dialog_get_rewards

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            amount = it.getInt("amount", 0)
            isFromTaskCenter = it.getBoolean("is_from_task_center", false)
            // The safe cast yields null instead of throwing when the stored value is not a Popup.
            popup = it.getSerializable("popup") as? PopupShowResponseBean.Popup
            popup?.let { p ->
                isShow = p.isShow
                abTest = p.abTest
                abGroupTest = p.abGroupTest
                layerStrategy = p.layerStrategy
                userStratificationName = p.userStratificationName
            }
        }
    }

    override fun onDestroy() {
        // If the binding was never created, requireView() throws here because the view is already
        // gone, and runCatching swallows that.
        runCatching {
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The animation only plays when the offer block is shown, so pausing and resuming is
        // guarded by the same flag.
        if (isShow) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isShow) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPopupContent()
        bindClickListeners()
        // The exposure is sent on every view creation, and it uses the popup-level test fields
        // copied in onCreate.
        BDBehaviorUtils.adsPopupExposure(
            "广告任务_广告播放完成",
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            false
        )
    }

    private fun bindPopupContent() {
        // For example, an amount of 50 shows "+50".
        binding.tvTitle.text = "+$amount"

        if (isShow) {
            binding.clJoinNow.root.visibility = View.VISIBLE

            binding.clJoinNow.tvDialogMemberProductTitle.text =
                getString(R.string.ad_loading_time_out_member_title)
            binding.clJoinNow.tvDialogMemberProductSubtitle.text =
                getString(R.string.ad_loading_time_out_member_subtitle)

            // The "<price>" placeholder in priceText is replaced by displayPrice, and then only
            // that substring is enlarged. For example, "Only <price>/mo" with "1.99" becomes "Only
            // 1.99/mo", with a span over indices 5 to 9. indexOf finds the first match, so an
            // earlier identical substring would get the span instead.
            val displayPrice = popup?.popUpConfigs?.displayPrice ?: ""
            val priceText =
                (popup?.popUpConfigs?.priceText ?: "").replace("<price>", displayPrice)
            val spannablePrice = SpannableString(priceText)
            val startIndex = priceText.indexOf(displayPrice)
            if (startIndex >= 0) {
                val endIndex = startIndex + displayPrice.length
                // AbsoluteSizeSpan takes pixels, so 28sp is converted with the display metrics.
                // The rest of the text uses the 12sp base size set below.
                val priceSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics).toInt()
                spannablePrice.setSpan(
                    AbsoluteSizeSpan(priceSize),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = spannablePrice

            val originalPriceText = popup?.popUpConfigs?.originalPriceText
            val hasOriginalPrice = !originalPriceText.isNullOrEmpty()
            if (hasOriginalPrice) {
                binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                // OR-ing the flag keeps any paint flags already set and adds strike-through.
                binding.clJoinNow.tvOriginalPrice.paintFlags =
                    binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originalPriceText
            } else {
                binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
            }

            binding.clJoinNow.tvHint.text =
                popup?.popUpConfigs?.notificationText ?: ""

            val priceLayout =
                binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val originalPriceLayout =
                binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val vipIntroduceLayout =
                binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams

            // The introduce text follows the original price when it is shown, otherwise the price itself.
            if (hasOriginalPrice) {
                priceLayout.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayout.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()

                vipIntroduceLayout.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                vipIntroduceLayout.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
            } else {
                priceLayout.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayout.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

                vipIntroduceLayout.topToBottom = binding.clJoinNow.tvPrice.id
                vipIntroduceLayout.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt()
            }

            // Setting the params back applies the changed constraints. The original-price params
            // are passed back unchanged.
            binding.clJoinNow.tvPrice.layoutParams = priceLayout
            binding.clJoinNow.tvOriginalPrice.layoutParams = originalPriceLayout
            binding.clJoinNow.tvHint.layoutParams = vipIntroduceLayout

            // Unlike the popup exposure, these test and strategy fields come from popUpConfigs.
            // The same object is reused for the click event so both events carry identical data.
            val recharge = RechargeBehavior().apply {
                chargeCategory1 = "任务中心"
                chargeCategory2 = "广告弹窗"
                chargeCategory3 = "广告播放完成"
                extName = popup?.popUpConfigs?.abTest
                extGrpName = popup?.popUpConfigs?.abGroupTest
                userPolicyName = popup?.popUpConfigs?.layerStrategy
                userStratificationName = popup?.popUpConfigs?.userStratificationName
                pageName = popup?.popUpConfigs?.pageName
                pageId = popup?.popUpConfigs?.pageId
                productId = popup?.popUpConfigs?.productId
                productName = popup?.popUpConfigs?.productName
            }
            BDBehaviorUtils.rechargePageExposure(recharge)

            binding.clJoinNow.lavJoinNow.playAnimation()
            // The whole offer block is the click target, and it only gets a listener when it is
            // visible.
            binding.clJoinNow.root.setOnClickListener {
                openRechargePage(recharge)
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }
    }

    private fun openRechargePage(recharge: RechargeBehavior) {
        // The source is recorded before the click event and before the payment page opens.
        RechargeSourceNode.rechargeSources(
            "任务中心",
            "广告弹窗",
            "广告播放完成"
        )
        BDBehaviorUtils.rechargePageClick(recharge)
        // A missing link falls back to an empty URL and a missing scene falls back to 0.
        H5PayActivity.start(
            requireContext(),
            url = popup?.popUpConfigs?.linkUrl ?: "",
            scene = popup?.popUpConfigs?.scene ?: 0,
            pageId = popup?.popUpConfigs?.pageId,
            productId = popup?.popUpConfigs?.productId
        )
        // Unlike the two buttons in bindClickListeners, this exit does not invoke dismissCallback.
        dismiss()
    }

    private fun bindClickListeners() {
        // Both buttons run the same order: callback first, then the click event with the button's
        // own label, then dismiss.
        binding.tvContinueTask.setOnClickListener {
            dismissCallback?.invoke()
            trackPopupClick("继续广告")
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            dismissCallback?.invoke()
            trackPopupClick("关闭按钮")
            dismiss()
        }
    }

    private fun trackPopupClick(buttonName: String) {
        // Uses the same fixed event label as the exposure in onViewCreated, so clicks and
        // exposures share one key.
        BDBehaviorUtils.adsPopupClick(
            "广告任务_广告播放完成",
            buttonName,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            false
        )
    }
}
