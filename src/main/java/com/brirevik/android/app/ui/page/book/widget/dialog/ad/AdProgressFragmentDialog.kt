/*
 * Shows a dialog that tells the reader how many ads are left before a book unlocks. It is built
 * from arguments that newInstance packs and onCreate reads back. When the popup's show flag is
 * set, onViewCreated also fills a membership offer card: it puts the price into a template,
 * enlarges the price, strikes through any original price, re-anchors the price and hint views,
 * reports an exposure and starts the card's animation. Lifecycle callbacks pause, resume and
 * cancel that animation, and tapping the card opens the payment page. reportPopupClick lets
 * callers report button clicks with the same experiment fields.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.AdProgressBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * <pre>
 *     desc   : 看书广告解锁进度弹窗
 * </pre>
 */
class AdProgressFragmentDialog : BaseContentFragmentDialog() {
    private val binding: AdProgressBinding by viewBinding(AdProgressBinding::bind)

    //弹窗数据
    private var popupShow: Boolean = false
    /**
     * Null when the argument is missing or is not a Popup. In that case the offer card stays
     * hidden and the four experiment fields below stay null.
     */
    private var popup: PopupShowResponseBean.Popup? = null
    /**
     * Copied from the popup's top-level fields and used only by the ads popup exposure and click
     * events. The recharge behavior reads the same-named fields from popUpConfigs instead.
     */
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null

    /** 广告总次数 */
    private var adAllCount = 0

    /** 广告完成次数 */
    private var adCompleteCount = 0

    /**
     * Picks the task center or reader source label in every tracking call, and its negation is
     * sent as fromReader.
     */
    private var fromTaskCenter = false

    companion object {
        /**
         * The keys written here must match the ones onCreate reads, or the values silently fall
         * back to defaults. The popup goes in through putSerializable, so it must be Serializable.
         */
        fun newInstance(adAll: Int, adComplete: Int, fromTaskCenter: Boolean, popup: PopupShowResponseBean.Popup?): AdProgressFragmentDialog {
            val adProgressDialogFragment = AdProgressFragmentDialog()
            val bundle = Bundle()
            bundle.apply {
                putInt("adAllCount", adAll)
                putInt("adCompleteCount", adComplete)
                putBoolean("is_from_task_center", fromTaskCenter)
                putSerializable("popup", popup)
            }
            adProgressDialogFragment.arguments = bundle
            return adProgressDialogFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ad_progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both counts stay 0 and popupShow stays false, so only the ad progress
        // text is shown.
        arguments?.let {
            adAllCount = it.getInt("adAllCount", 0)
            adCompleteCount = it.getInt("adCompleteCount", 0)
            fromTaskCenter = it.getBoolean("is_from_task_center", false)
            val serializablePopup = it.getSerializable("popup")
            popup = serializablePopup as? PopupShowResponseBean.Popup
            popup?.let { popup ->
                popupShow = popup.isShow
                this.abTest = popup.abTest
                this.abGroupTest = popup.abGroupTest
                this.layerStrategy = popup.layerStrategy
                this.userStratificationName = popup.userStratificationName
            }
        }
    }

    override fun onDestroy() {
        // runCatching swallows any exception from reaching the binding or the animation view, so
        // super.onDestroy still runs.
        kotlin.runCatching {
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // This guard matches onViewCreated, which only starts the animation when the card is
        // shown.
        if (popupShow) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (popupShow) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseView(binding.ivClose)
        bindContentView(binding.cl)

        // When popupShow is false, none of the card set-up or recharge exposure below runs.
        if (popupShow) {
            // 会员券
            binding.clJoinNow.root.visibility = View.VISIBLE

            binding.clJoinNow.tvDialogMemberProductTitle.text = getString(R.string.ad_loading_time_out_member_title)
            binding.clJoinNow.tvDialogMemberProductSubtitle.text = getString(R.string.ad_loading_time_out_member_subtitle)

            // Missing prices become empty strings. A missing original price stays null and is
            // treated as absent further down.
            val displayPrice = popup?.popUpConfigs?.displayPrice ?: ""
            val priceText = popup?.popUpConfigs?.priceText ?: ""
            val originalPriceText = popup?.popUpConfigs?.originalPriceText

            //更新文案
            val contentText = priceText.replace("<price>", displayPrice)


            val ssb = SpannableString(contentText)
            // indexOf finds the first match. For example, template "Only <price> today" with price
            // "9.9" becomes "Only 9.9 today", giving start 5 and end 8. With an empty price,
            // indexOf returns 0 and end equals start, so the span covers nothing.
            val startPricePosition = contentText.indexOf(displayPrice)
            if (startPricePosition >= 0) {

                val endPricePosition = startPricePosition + displayPrice.length
                // AbsoluteSizeSpan takes pixels, so 28sp is converted with the display metrics
                // first.
                val priceSize28: Int =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics)
                        .toInt()

                ssb.setSpan(
                    AbsoluteSizeSpan(priceSize28),
                    startPricePosition,
                    endPricePosition,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // 12sp is the base size for the rest of the text, so only the price span appears at
            // 28sp.
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = ssb

            // A null or empty original price hides the struck-through view, and the layout below
            // changes to match.
            val onlyHasPrice: Boolean = originalPriceText.isNullOrEmpty()

            if (onlyHasPrice) {
                //隐藏
                binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
            } else {
                binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                //加中划线
                binding.clJoinNow.tvOriginalPrice.setPaintFlags(binding.clJoinNow.tvOriginalPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                binding.clJoinNow.tvOriginalPrice.setText(originalPriceText)
            }

            var notificationText: String = popup?.popUpConfigs?.notificationText ?: ""

            binding.clJoinNow.tvHint.setText(notificationText)

            val paramsToUpdateKV =
                binding.clJoinNow.tvPrice.getLayoutParams() as ConstraintLayout.LayoutParams
            val paramsToUpdateDes =
                binding.clJoinNow.tvOriginalPrice.getLayoutParams() as ConstraintLayout.LayoutParams
            val paramsToUpdateAttachNode =
                binding.clJoinNow.tvHint.getLayoutParams() as ConstraintLayout.LayoutParams


            // With only the current price, the price sits 16dp below the subtitle and the hint 9dp
            // below the price, because the original price view is GONE. Otherwise the price sits
            // 10dp below the subtitle and the hint 6dp below the original price.
            if (onlyHasPrice) { //只显示现价
                paramsToUpdateKV.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                paramsToUpdateKV.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
                        .toInt()

                paramsToUpdateAttachNode.topToBottom = binding.clJoinNow.tvPrice.id
                paramsToUpdateAttachNode.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics)
                    .toInt()
            } else {  //显示原价+ 现价
                paramsToUpdateKV.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                paramsToUpdateKV.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics)
                        .toInt()

                paramsToUpdateAttachNode.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                paramsToUpdateAttachNode.topMargin =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
                        .toInt()
            }

            // Assigning layoutParams again makes each view apply the changed constraints and
            // margins.
            binding.clJoinNow.tvPrice.layoutParams = paramsToUpdateKV
            binding.clJoinNow.tvOriginalPrice.layoutParams = paramsToUpdateDes
            binding.clJoinNow.tvHint.layoutParams = paramsToUpdateAttachNode


            // The behavior is built once and captured by the click listener, so the exposure and
            // click events carry the same fields.
            val behavior = RechargeBehavior()
            behavior.chargeCategory1 = if (fromTaskCenter) "任务中心" else "阅读器"
            behavior.chargeCategory2 = "广告弹窗"
            behavior.chargeCategory3 = "多广告解锁进度提示"
            behavior.extName = popup?.popUpConfigs?.abTest
            behavior.extGrpName = popup?.popUpConfigs?.abGroupTest
            behavior.userPolicyName = popup?.popUpConfigs?.layerStrategy
            behavior.userStratificationName = popup?.popUpConfigs?.userStratificationName
            behavior.pageName = popup?.popUpConfigs?.pageName
            behavior.pageId = popup?.popUpConfigs?.pageId
            behavior.productId = popup?.popUpConfigs?.productId
            behavior.productName = popup?.popUpConfigs?.productName
            behavior.fromReader = !fromTaskCenter

            BDBehaviorUtils.rechargePageExposure(behavior)

            // The animation starts here; after that, onPause and onResume control it, and
            // onDestroy cancels it.
            binding.clJoinNow.lavJoinNow.playAnimation()
            binding.clJoinNow.root.setOnClickListener {
                onRechargeClick(behavior, it)
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }


        // The remaining count is not clamped. For example, 5 total and 2 done gives 3 remaining
        // and a button reading watch(2/5), but a done count above the total gives a negative
        // number.
        binding.tvSubTitle.text = getString(R.string.ad_progress_subtitle, adAllCount - adCompleteCount)
        binding.tvWatchAd.text = "${getString(R.string.ad_watch)}($adCompleteCount/$adAllCount)"

        // The ads popup exposure is reported on each view creation, whether or not the offer card
        // is shown.
        BDBehaviorUtils.adsPopupExposure("广告解锁_多广告解锁进度提示", abTest, abGroupTest, layerStrategy, userStratificationName, !fromTaskCenter)
    }

    /** 弹窗按钮点击打点 */
    fun reportPopupClick(buttonContent: String) {
        // It uses the same popup name and experiment fields as the exposure in onViewCreated.
        BDBehaviorUtils.adsPopupClick("广告解锁_多广告解锁进度提示", buttonContent, abTest, abGroupTest, layerStrategy, userStratificationName, !fromTaskCenter)
    }

    @SensorsDataInstrumented
    private fun onRechargeClick(behavior: RechargeBehavior, view: View) {
        // The recharge source is recorded before the click event and before the payment page
        // opens.
        RechargeSourceNode.rechargeSources(if (fromTaskCenter) "任务中心" else "阅读器", "广告弹窗", "多广告解锁进度提示")
        BDBehaviorUtils.rechargePageClick(behavior)
        // A missing link becomes an empty URL and a missing scene becomes 0. isUnlimitedBook is
        // true only when the dialog was not opened from the task center and the current book
        // reports vipBook.
        H5PayActivity.start(
            requireContext(),
            popup?.popUpConfigs?.linkUrl ?: "",
            transparent = true,
            hideToolbar = true,
            isUnlimitedBook = !fromTaskCenter && BookManager.getInstance().getBook()?.vipBook() == true,
            fromReader = !fromTaskCenter,
            scene = popup?.popUpConfigs?.scene ?: 0,
            pageId = popup?.popUpConfigs?.pageId,
            productId = popup?.popUpConfigs?.productId
        )
        // The dialog is dismissed right after the payment page is started.
        dismiss()
        // The click is handed to the auto-tracking helper after dismissal, as the last step of the
        // handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
