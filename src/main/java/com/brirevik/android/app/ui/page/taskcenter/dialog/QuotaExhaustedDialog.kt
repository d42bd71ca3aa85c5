/*
 * Shows a non-cancelable dialog for when the ad quota is used up, with an optional membership
 * offer card above the done and close buttons. newInstance packs a flag and a popup into the
 * arguments. onCreate unpacks them into fields, and those fields drive onViewCreated and the pause
 * and resume handlers. onViewCreated fills and lays out the card only when the popup says to show
 * it, then reports a popup exposure either way and wires the buttons. The analytics fields copied
 * from the popup are shared by the exposure report and by every click report.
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
import com.brirevik.android.app.databinding.DialogQuotaExhaustedBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class QuotaExhaustedDialog : BaseContentFragmentDialog() {

    /**
     * Bound lazily against requireView(), so the first access must come after the view exists;
     * reading it earlier throws IllegalStateException.
     */
    private val binding by lazy { DialogQuotaExhaustedBinding.bind(requireView()) }
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null
    private var fromTaskCenter: Boolean = false
    private var popupShow: Boolean = false
    private var popup: PopupShowResponseBean.Popup? = null

    companion object {
        /**
         * A null popup is allowed; popupShow then stays false and the offer card is hidden.
         */
        fun newInstance(isFromTaskCenter: Boolean, popup: PopupShowResponseBean.Popup?): QuotaExhaustedDialog {
            return QuotaExhaustedDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("is_from_task_center", isFromTaskCenter)
                    putSerializable("popup",  popup)
                }
            }
        }
    }

    /**
     * Runs at construction, before any lifecycle callback, so the base dialog starts out
     * non-cancelable and closes through the dismiss() calls in the click handlers.
     */
    init {
        cancelable = false
    }

    override fun getLayoutId(): Int = R.layout.dialog_quota_exhausted

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fromTaskCenter = it.getBoolean("is_from_task_center", false)
            // The safe cast yields null if the entry is missing or of another type, which leaves
            // popupShow false and every analytics field null.
            popup = it.getSerializable("popup") as? PopupShowResponseBean.Popup
            popupShow = popup?.isShow ?: false
            abTest = popup?.abTest
            abGroupTest = popup?.abGroupTest
            layerStrategy = popup?.layerStrategy
            userStratificationName = popup?.userStratificationName
        }

    }

    override fun onDestroy() {
        // If the view was never created or is already gone, requireView() inside the lazy binding
        // throws; runCatching swallows that so super.onDestroy() still runs.
        runCatching {
            binding.joinNowBinding.lavJoinNow.cancelAnimation()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The animation is only started when the card is shown, so pause and resume are gated by
        // the same flag.
        if(popupShow){
            binding.joinNowBinding.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if(popupShow){
            binding.joinNowBinding.lavJoinNow.resumeAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(popupShow){
            binding.joinNowBinding.root.visibility = View.VISIBLE
            binding.joinNowBinding.tvDialogMemberProductTitle.text = getString(R.string.ad_loading_member_title)
            binding.joinNowBinding.tvDialogMemberProductSubtitle.text = getString(R.string.ad_quota_exhausted_member_subtitle)

            // Fill the "<price>" placeholder and show the price itself in a larger size
            val price = popup?.popUpConfigs?.getDisplayPrice() ?: ""
            // For a price text "Only <price> today" and a display price "$4.99", fullText becomes
            // "Only $4.99 today" and indexOf gives 5, so the span covers 5 to 10. With an empty
            // price, indexOf returns 0 and the span covers nothing.
            val fullText = popup?.popUpConfigs?.getPriceText()?.orEmpty()?.replace("<price>", price) ?: ""
            val spannable = SpannableString(fullText)
            val start = fullText.indexOf(price)
            if (start >= 0) {
                val end = start + price.length
                val size = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics
                ).toInt()
                spannable.setSpan(
                    AbsoluteSizeSpan(size),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // 12sp is the size of the surrounding text; the span above overrides it to 28sp,
            // converted to pixels, for the price only.
            binding.joinNowBinding.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.joinNowBinding.tvPrice.text = spannable

            val originalPrice = popup?.popUpConfigs?.getOriginalPriceText()
            // A null or empty original price hides the strike-through row and picks the tighter
            // layout below.
            val isHideOriginalPrice = originalPrice.isNullOrEmpty()
            if(isHideOriginalPrice){
                binding.joinNowBinding.tvOriginalPrice.visibility = View.GONE
            }else{
                binding.joinNowBinding.tvOriginalPrice.visibility = View.VISIBLE
                // OR adds the strike-through flag without clearing other paint flags already on
                // the view.
                binding.joinNowBinding.tvOriginalPrice.paintFlags = binding.joinNowBinding.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.joinNowBinding.tvOriginalPrice.text = originalPrice
            }

            binding.joinNowBinding.tvHint.text = popup?.popUpConfigs?.getNotificationText() ?: ""

            // These casts hold only while the three views are direct children of a
            // ConstraintLayout; otherwise they throw ClassCastException.
            val lp = binding.joinNowBinding.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val lp2 = binding.joinNowBinding.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val lp3 = binding.joinNowBinding.tvHint.layoutParams as ConstraintLayout.LayoutParams

            // Without an original price the notification sits directly below the price
            if(isHideOriginalPrice){
                // With no original price, the price sits 16dp below the subtitle and the hint 9dp
                // below the price; otherwise the gaps are 10dp and 6dp, and the hint anchors to
                // the original price.
                lp.topToBottom = binding.joinNowBinding.tvDialogMemberProductSubtitle.id
                lp.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
                ).toInt()


                lp3.topToBottom = binding.joinNowBinding.tvPrice.id
                lp3.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics
                ).toInt()
            }else{

                lp.topToBottom = binding.joinNowBinding.tvDialogMemberProductSubtitle.id
                lp.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
                ).toInt()


                lp3.topToBottom = binding.joinNowBinding.tvOriginalPrice.id
                lp3.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
                ).toInt()
            }
            // The params were changed in place, and assigning them back makes the views request a
            // new layout so the changed constraints take effect; lp2 is assigned back unchanged.
            binding.joinNowBinding.tvPrice.layoutParams = lp
            binding.joinNowBinding.tvOriginalPrice.layoutParams = lp2
            binding.joinNowBinding.tvHint.layoutParams = lp3

            // Built once and used by both the exposure report below and the click handler, so both
            // send identical category, test and product values.
            val rechargePageBehavior = RechargeBehavior().apply {
                chargeCategory1 = "任务中心"
                chargeCategory2 = "广告弹窗"
                chargeCategory3 = "广告次数用完"
                extName = popup?.popUpConfigs?.getABTest()
                extGrpName = popup?.popUpConfigs?.getABGroupTest()
                userPolicyName = popup?.popUpConfigs?.getLayerStrategy()
                userStratificationName = popup?.popUpConfigs?.getUserStratificationName()
                pageName = popup?.popUpConfigs?.getPageName()
                pageId = popup?.popUpConfigs?.getPageId()
                productId = popup?.popUpConfigs?.getProductId()
                productName = popup?.popUpConfigs?.getProductName()
            }
            BDBehaviorUtils.rechargePageExposure(rechargePageBehavior)

            binding.joinNowBinding.lavJoinNow.playAnimation()
            binding.joinNowBinding.root.setOnClickListener {
                // Records the same three category labels as the behavior object before the payment
                // page opens.
                RechargeSourceNode.rechargeSources(
                    "任务中心",
                    "广告弹窗",
                    "广告次数用完"
                )

                BDBehaviorUtils.rechargePageClick(rechargePageBehavior)

                // A missing popup config falls back to an empty url and scene 0; the dialog closes
                // right after the page is launched.
                H5PayActivity.start(
                    context = requireContext(),
                    url = popup?.popUpConfigs?.getLinkUrl() ?: "",
                    scene = popup?.popUpConfigs?.getScene() ?: 0,
                    pageId = popup?.popUpConfigs?.getPageId(),
                    productId = popup?.popUpConfigs?.getProductId()
                )
                dismiss()
            }
        }else{
            binding.joinNowBinding.root.visibility = View.GONE
        }

        bindClickListeners()

        // Sent each time the view is created, whether or not the card is shown, using the fields
        // read in onCreate, which are null when there is no popup.
        BDBehaviorUtils.adsPopupExposure(
            scence = "广告任务_广告次数用完",
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = false,
        )
    }

    /**
     * Each button reports its own label through trackPopupClick before it dismisses the dialog.
     */
    private fun bindClickListeners() = with(binding) {
        doneButton.setOnClickListener {
            trackPopupClick("其他任务")
            dismiss()
        }
        closeImage.setOnClickListener {
            trackPopupClick("关闭按钮")
            dismiss()
        }
    }

    /**
     * Uses the same scene label and test fields as the exposure report above, so clicks can be
     * matched to that exposure.
     */
    private fun trackPopupClick(content: String) {
        BDBehaviorUtils.adsPopupClick(
            scence = "广告任务_广告次数用完",
            buttonContent = content,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = false
        )
    }
}
