/*
 * Shows a dialog after an ad has played to the end. When the popup passed in is flagged to show,
 * it also fills a member-offer card with a formatted price, sends recharge exposure and click
 * events, and opens the payment page when the card is tapped. The arguments are read in onCreate
 * and drive everything onViewCreated builds. The card's animation is started, paused, resumed and
 * cancelled only when that flag is set. Both the plain buttons and the card dismiss the dialog,
 * but only the plain buttons run the caller's dismiss callback.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.AdUnlockedSuccessBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

/**
 * A dialog that indicates that an ad was successfully unlocked.
 */
class AdUnlockedSuccessDialog : BaseContentFragmentDialog() {

    companion object {
        /**
         * Creates an instance of [AdUnlockedSuccessDialog]
         * with arguments.
         *
         * @param isFromTaskCenter Indicates whether the dialog is launched from the task center.
         * @param popup The popup configuration details.
         * @param onDismiss A lambda function to be invoked when the continue or close button is clicked.
         * @return An instance of [AdUnlockedSuccessDialog].
         */
        fun create(
            isFromTaskCenter: Boolean,
            popup: PopupShowResponseBean.Popup?,
            onDismiss: (() -> Unit)? = null
        ): AdUnlockedSuccessDialog {
            // The flag and popup go into the arguments Bundle, so they come back if the fragment
            // is recreated. The popup must be Serializable for putSerializable.
            val dialog = AdUnlockedSuccessDialog()
            dialog.arguments = Bundle().also {
                it.putBoolean(KEY_FROM_TASK_CENTER, isFromTaskCenter)
                it.putSerializable(KEY_POPUP, popup)
            }
            // The callback is kept only in this instance's field, not in the arguments, so an
            // instance the system recreates has a null callback.
            dialog.onDismissCallback = onDismiss
            return dialog
        }


        private const val KEY_FROM_TASK_CENTER = "is_from_task_center"
        private const val KEY_POPUP = "popup"
    }

    private val binding: AdUnlockedSuccessBinding by viewBinding(AdUnlockedSuccessBinding::bind)

    /**
     * These fields stay at their defaults (false or null) when there are no arguments or no popup,
     * which hides the offer card.
     */
    private var isFromTaskCenter = false
    private var popup: PopupShowResponseBean.Popup? = null
    private var isPopupShown = false

    /**
     * These four values come from the top-level popup and are used only by the ads popup events.
     * The recharge events read the same-named fields from popUpConfigs instead.
     */
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null

    private var onDismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            isFromTaskCenter = bundle.getBoolean(KEY_FROM_TASK_CENTER, false)
            // A safe cast, so a missing or mismatched value gives a null popup instead of
            // throwing.
            popup = bundle.getSerializable(KEY_POPUP) as? PopupShowResponseBean.Popup
            popup?.let { popup ->
                isPopupShown = popup.isShow
                abTest = popup.abTest
                abGroupTest = popup.abGroupTest
                layerStrategy = popup.layerStrategy
                userStratificationName = popup.userStratificationName
            }
        }
    }

    override fun onDestroy() {
        // Failures while releasing the ad view are ignored
        runCatching {
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The animation is only started when the card is shown, so pause and resume are skipped
        // otherwise.
        if (isPopupShown) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPopupShown) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isPopupShown) {
            binding.clJoinNow.root.isVisible = true
            binding.clJoinNow.tvDialogMemberProductTitle.text =
                getString(R.string.ad_loading_time_out_member_title)
            binding.clJoinNow.tvDialogMemberProductSubtitle.text =
                getString(R.string.ad_loading_time_out_member_subtitle)
            // The price template's "<price>" placeholder is replaced with the display price. The
            // first match of that price in the result is then drawn at 28sp on a 12sp base. For
            // example, "Only <price>/mo" with "$4.99" becomes "Only $4.99/mo", and characters 5 to
            // 10 are enlarged.
            val priceStr = popup?.popUpConfigs?.displayPrice.orEmpty()
            val price = (popup?.popUpConfigs?.priceText.orEmpty()).replace("<price>", priceStr)
            val spannableString = SpannableString(price)
            val index = price.indexOf(priceStr)
            // A negative index means the price text was not found, and then no size span is added.
            if (index >= 0) {
                spannableString.setSpan(
                    AbsoluteSizeSpan(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics
                        ).toInt()
                    ),
                    index,
                    index + priceStr.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            binding.clJoinNow.tvPrice.text = spannableString
            val originPriceText = popup?.popUpConfigs?.originalPriceText
            val originHide = originPriceText.isNullOrEmpty()
            // A null or empty original price hides that view. Otherwise it is shown with a
            // strike-through added to its existing paint flags.
            if (originHide) {
                binding.clJoinNow.tvOriginalPrice.isVisible = false
            } else {
                binding.clJoinNow.tvOriginalPrice.isVisible = true
                binding.clJoinNow.tvOriginalPrice.paintFlags =
                    binding.clJoinNow.tvOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originPriceText
            }
            binding.clJoinNow.tvHint.text = popup?.popUpConfigs?.notificationText ?: ""
            var layoutParams =
                binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val layoutParams1 =
                binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val layoutParams2 =
                binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams
            // The price always sits below the subtitle. With no original price it gets a 16dp gap
            // and the hint sits 9dp below the price. With an original price the gap is 10dp and
            // the hint sits 6dp below the original price.
            if (originHide) {
                layoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                layoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16F, resources.displayMetrics
                ).toInt()
                layoutParams2.topToBottom = binding.clJoinNow.tvPrice.id
                layoutParams2.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9F, resources.displayMetrics
                ).toInt()
            } else {
                layoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                layoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10F, resources.displayMetrics
                ).toInt()
                layoutParams2.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                layoutParams2.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6F, resources.displayMetrics
                ).toInt()
            }

            // Setting the params again makes each view lay itself out again. The original-price
            // params are set back unchanged.
            binding.clJoinNow.tvPrice.layoutParams = layoutParams
            binding.clJoinNow.tvOriginalPrice.layoutParams = layoutParams1
            binding.clJoinNow.tvHint.layoutParams = layoutParams2

            val rechargeBehavior = RechargeBehavior()
            // These labels mark where the recharge came from: task center or reader. The same
            // three labels are passed to the recharge source record when the card is clicked.
            rechargeBehavior.chargeCategory1 = if (isFromTaskCenter) "任务中心" else "阅读器"
            rechargeBehavior.chargeCategory2 = "广告弹窗"
            rechargeBehavior.chargeCategory3 = "广告播放完成"
            rechargeBehavior.extName = popup?.popUpConfigs?.abTest
            rechargeBehavior.extGrpName = popup?.popUpConfigs?.abGroupTest
            rechargeBehavior.userPolicyName = popup?.popUpConfigs?.layerStrategy
            rechargeBehavior.userStratificationName = popup?.popUpConfigs?.userStratificationName
            rechargeBehavior.pageName = popup?.popUpConfigs?.pageName
            rechargeBehavior.pageId = popup?.popUpConfigs?.pageId
            rechargeBehavior.productId = popup?.popUpConfigs?.productId
            rechargeBehavior.productName = popup?.popUpConfigs?.productName
            rechargeBehavior.fromReader = !isFromTaskCenter
            // The recharge exposure is sent once per view creation, just before the animation
            // starts.
            BDBehaviorUtils.rechargePageExposure(rechargeBehavior)
            binding.clJoinNow.lavJoinNow.playAnimation()
            // The click record reuses the behavior object built for the exposure, so both events
            // carry the same fields.
            binding.clJoinNow.root.setOnClickListener {
                RechargeSourceNode.rechargeSources(
                    if (isFromTaskCenter) "任务中心" else "阅读器",
                    "广告弹窗",
                    "广告播放完成"
                )
                BDBehaviorUtils.rechargePageClick(rechargeBehavior)
                // The payment page is flagged as an unlimited-book purchase only when the dialog
                // was opened from the reader and the current book is a VIP book. A missing link
                // gives an empty URL, and a missing scene gives 0.
                H5PayActivity.start(
                    requireContext(),
                    url = popup?.popUpConfigs?.linkUrl ?: "",
                    isUnlimitedBook = !isFromTaskCenter &&
                        BookManager.getInstance().getCurrentBook()?.vipBook() == true,
                    scene = popup?.popUpConfigs?.scene ?: 0,
                    pageId = popup?.popUpConfigs?.pageId,
                    productId = popup?.popUpConfigs?.productId
                )
                // This path dismisses without calling onDismissCallback.
                dismiss()
            }
        } else {
            binding.clJoinNow.root.isGone = true
        }
        // The plain buttons and the ads popup exposure are set up whether or not the offer card is
        // shown.
        setupClickListeners()
        trackReaderPopupExposure()
    }

    /**
     * Both buttons run the caller's callback first, then record which button was pressed, then
     * dismiss.
     */
    private fun setupClickListeners() {
        binding.tvDone.setOnClickListener {
            onDismissCallback?.invoke()
            trackReaderPopupClick("继续阅读")
            dismiss()
        }
        binding.ivClose.setOnClickListener {
            onDismissCallback?.invoke()
            trackReaderPopupClick("关闭按钮")
            dismiss()
        }
    }


    /**
     * Tracks the exposure of the reader ad unlocked success dialog
     */
    private fun trackReaderPopupExposure() {
        // The last argument is true when the dialog was opened from the reader rather than from
        // the task center.
        BDBehaviorUtils.adsPopupExposure(
            "广告解锁_广告播放完成",
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            !isFromTaskCenter
        )
    }


    /**
     * Tracks the click event of the reader popup
     */
    fun trackReaderPopupClick(buttonContent: String) {
        // The click event shares its event name and test fields with the exposure event, so clicks
        // can be matched to the exposure. Only the button label differs between the two buttons.
        BDBehaviorUtils.adsPopupClick(
            "广告解锁_广告播放完成",
            buttonContent,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            !isFromTaskCenter
        )
    }

    /**
     * The base dialog inflates this layout, and the binding delegate binds the resulting view.
     */
    override fun getLayoutId() = R.layout.ad_unlocked_success
}
