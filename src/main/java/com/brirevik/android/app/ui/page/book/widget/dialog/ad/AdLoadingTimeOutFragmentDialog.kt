/*
 * Shows the dialog that appears when an ad fails to load in time. It always offers close and retry
 * controls, and can add a membership purchase card and an H5 ad button. create packs the entry
 * point, the popup config and the ad source into the arguments. onCreate reads them back into
 * fields, and onViewCreated builds the view from those fields and reports exposure events through
 * BDBehaviorUtils. The card's animation is paused and resumed with the fragment lifecycle only
 * when the popup is marked to show, and cancelled on destroy.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.AdTimeOutLoadingBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5Activity
import com.brirevik.android.app.ui.page.web.H5PayActivity

class AdLoadingTimeOutFragmentDialog : BaseContentFragmentDialog() {


    companion object {
        /**
         * Builds the dialog with its inputs stored in arguments, so they come back after the
         * fragment is recreated; the three keys must match the ones read in onCreate.
         */
        fun create(
            isFromTaskCenter: Boolean,
            popup: PopupShowResponseBean.Popup?,
            adSource: String? = ""
        ): AdLoadingTimeOutFragmentDialog {
            val dialog = AdLoadingTimeOutFragmentDialog()
            val bundle = Bundle()
            bundle.putBoolean("is_from_task_center", isFromTaskCenter)
            bundle.putSerializable("popup", popup)
            bundle.putString("adSource", adSource)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * These four tracking values are copied from the popup in onCreate and stay null when no popup
     * was passed; every ad popup exposure and click report sends them.
     */
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null

    private val binding: AdTimeOutLoadingBinding by viewBinding(AdTimeOutLoadingBinding::bind)

    private var fromTaskCenter = false

    /**
     * Taken from the popup's isShow(). It gates both the purchase card and the animation calls in
     * onPause and onResume.
     */
    private var isAdPopup = false

    private var adPopup: PopupShowResponseBean.Popup? = null
    private var adSource: String? = ""

    /**
     * Assigned at the end of onViewCreated, before any click listener can fire, so
     * reportPopupClick sends the name that matches the entry point.
     */
    private var adPopName: String = ""

    override fun getLayoutId() = R.layout.ad_time_out_loading

    /**
     * Reports a click on this popup with the given button label; the last flag is true when the
     * dialog was opened from the reader rather than the task center.
     */
    fun reportPopupClick(buttonContent: String) {
        BDBehaviorUtils.adsPopupClick(
            adPopName, buttonContent, abTest, abGroupTest, layerStrategy, userStratificationName,
            !fromTaskCenter
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = arguments
        if (null != extra) {
            fromTaskCenter = extra.getBoolean("is_from_task_center", false)
            val popup = extra.getSerializable("popup")
            // A missing value or one of another type leaves adPopup null, which hides the purchase
            // card and leaves the tracking fields null.
            adPopup = if (popup is PopupShowResponseBean.Popup) {
                popup
            } else {
                null
            }
            adSource = extra.getString("adSource")

            adPopup?.let {
                isAdPopup = it.isShow()
                abTest = it.getABTest()
                abGroupTest = it.getABGroupTest()
                layerStrategy = it.getLayerStrategy()
                userStratificationName = it.getUserStratificationName()
            }
        }
    }

    override fun onDestroy() {
        // Any throwable from reaching the binding or cancelling the animation is swallowed, so
        // super.onDestroy always runs.
        try {
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        } catch (throwable: Throwable) {

        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (isAdPopup) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isAdPopup) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseButton(binding.ivClose)
        bindRetryLayout(binding.btnRetry)

        // The card is shown only when isShow() is true and a popup exists; if isShow() is true but
        // the popup is null, neither branch sets the card's visibility, so it keeps its layout
        // default.
        if (isAdPopup) {
            adPopup?.let { popup ->
                binding.clJoinNow.root.visibility = View.VISIBLE
                binding.clJoinNow.tvDialogMemberProductTitle.text =
                    getString(R.string.ad_loading_time_out_member_title)
                binding.clJoinNow.tvDialogMemberProductSubtitle.text =
                    getString(R.string.ad_loading_time_out_member_subtitle)

                // 处理价格文本，放大 displayPrice 部分
                val displayPrice = popup.getPopUpConfigs()?.getDisplayPrice() ?: ""
                val priceText = popup.getPopUpConfigs()?.getPriceText() ?: ""
                // The "<price>" placeholder is replaced with the display price. For example, "Only
                // <price>/mo" with "$4.99" becomes "Only $4.99/mo".
                val replacedText = priceText.replace("<price>", displayPrice)

                val spannableString = SpannableString(replacedText)
                // indexOf finds the first match, so in the example the span covers characters 5 to
                // 10. An empty display price gives an empty span at 0, so nothing is enlarged, and
                // a price not found in the text means no span is set.
                val displayPriceStart = replacedText.indexOf(displayPrice)
                if (displayPriceStart >= 0) {
                    val displayPriceEnd = displayPriceStart + displayPrice.length
                    // 将 28sp 转换为像素值
                    val textSizePx = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        28f,
                        resources.displayMetrics
                    ).toInt()
                    spannableString.setSpan(
                        AbsoluteSizeSpan(textSizePx),
                        displayPriceStart,
                        displayPriceEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // The whole price line uses 12sp, and the AbsoluteSizeSpan overrides only the
                // price part to 28sp.
                binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.clJoinNow.tvPrice.text = spannableString

                val originalPriceText = popup.getPopUpConfigs()?.getOriginalPriceText() ?: ""
                // 处理原价显示
                val isOriginalPriceHidden = originalPriceText.isNullOrEmpty()

                if (isOriginalPriceHidden) {
                    binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
                } else {
                    binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                    binding.clJoinNow.tvOriginalPrice.paintFlags =
                        binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    binding.clJoinNow.tvOriginalPrice.text = originalPriceText
                }

                // 设置提示文本
                val notificationText = popup.getPopUpConfigs()?.getNotificationText() ?: ""
                val notificationView = binding.clJoinNow.tvHint
                notificationView.text = notificationText


                val priceLayoutParams =
                    binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
                val originalPriceLayoutParams =
                    binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
                val notificationLayoutParams =
                    notificationView.layoutParams as ConstraintLayout.LayoutParams

                // With no original price, the hint is anchored to the price line with wider gaps
                // (16dp and 9dp). Otherwise it sits under the original price with 10dp and 6dp, so
                // removing the GONE view leaves no empty slot.
                if (isOriginalPriceHidden) {
                    // 无原价时：价格在subtitle下方，增加间距
                    priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                    priceLayoutParams.topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f,
                        resources.displayMetrics
                    ).toInt() // subtitle下方间距
                    // 提示文本在价格下方，增加间距
                    notificationLayoutParams.topToBottom = binding.clJoinNow.tvPrice.id
                    notificationLayoutParams.topMargin =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            9f,
                            resources.displayMetrics
                        ).toInt() // 价格下方间距
                } else {
                    // 显示原价时：价格在subtitle下方，正常间距
                    priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                    priceLayoutParams.topMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        resources.displayMetrics
                    ).toInt() // 原始间距
                    // 提示文本在原价下方，正常间距
                    notificationLayoutParams.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                    notificationLayoutParams.topMargin =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            6f,
                            resources.displayMetrics
                        ).toInt() // 原始间距
                }

                // 应用参数更改
                binding.clJoinNow.tvPrice.layoutParams = priceLayoutParams
                binding.clJoinNow.tvOriginalPrice.layoutParams = originalPriceLayoutParams
                notificationView.layoutParams = notificationLayoutParams

                // The recharge event takes its A/B and strategy values from getPopUpConfigs(),
                // while the ad popup events use the values read from the popup itself. Its three
                // category labels depend on the entry point and match those passed to
                // RechargeSourceNode on click.
                val rechargeBehavior = RechargeBehavior().apply {
                    chargeCategory1 = if (fromTaskCenter) "任务中心" else "阅读器"
                    chargeCategory2 = "广告弹窗"
                    chargeCategory3 = "广告加载失败"
                    extName = popup.getPopUpConfigs()?.getABTest()
                    extGrpName = popup.getPopUpConfigs()?.getABGroupTest()
                    userPolicyName = popup.getPopUpConfigs()?.getLayerStrategy()
                    userStratificationName = popup.getPopUpConfigs()?.getUserStratificationName()
                    pageName = popup.getPopUpConfigs()?.getPageName()
                    pageId = popup.getPopUpConfigs()?.getPageId()
                    productId = popup.getPopUpConfigs()?.getProductId()
                    productName = popup.getPopUpConfigs()?.getProductName()
                    fromReader = !fromTaskCenter
                }
                // Exposure is reported each time the view is created, right before the card's
                // animation starts.
                BDBehaviorUtils.rechargePageExposure(rechargeBehavior)
                binding.clJoinNow.lavJoinNow.playAnimation()

                // 点击事件
                binding.clJoinNow.root.setOnClickListener {
                    // The recharge source is recorded before the click report and the pay page
                    // launch, using the same three labels as the exposure event.
                    RechargeSourceNode.rechargeSources(
                        if (fromTaskCenter) "任务中心" else "阅读器",
                        "广告弹窗",
                        "广告加载失败"
                    )
                    BDBehaviorUtils.rechargePageClick(rechargeBehavior)
                    H5PayActivity.start(
                        requireContext(),
                        popup.getPopUpConfigs()?.getLinkUrl() ?: "",
                        hideToolbar = true,
                        isUnlimitedBook = !fromTaskCenter && BookManager.getInstance().getBook()?.vipBook() ?: false,
                        scene = popup.getPopUpConfigs()?.getScene() ?: 0,
                        pageId = popup.getPopUpConfigs()?.getPageId(),
                        bookId = popup.getPopUpConfigs()?.getProductId()
                    )
                    // The dialog closes after starting the pay page, so it is not left behind when
                    // the user comes back.
                    dismiss()
                }
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }

        val rewardsAdUnitIds = Initializer.rewardsAdUnitIds
        // Picks the first rewards ad whose ad type is 1, with space type 2 for the task center or
        // 1 for the reader. There is no button when no config or match exists.
        val filterAd = rewardsAdUnitIds?.getAd()?.find {
            if (fromTaskCenter) {
                it.getAdSpaceType() == 2 && it.getAdType() == 1
            } else {
                it.getAdSpaceType() == 1 && it.getAdType() == 1
            }

        }
        // A match without an H5 URL is treated like no match, so the button is never shown with
        // nothing to open.
        if (null == filterAd || filterAd.getH5Url().isNullOrEmpty()) {
            binding.btnViewBlog.visibility = View.GONE
        } else {
            // The label is followed by the scan time in seconds, for example the label plus "
            // 15s".
            binding.btnViewBlog.text =
                getString(R.string.ad_loading_time_out_view_blog) + " " + filterAd.getH5ScanTime() + "s"
            binding.btnViewBlog.visibility = View.VISIBLE
            // 点击事件
            binding.btnViewBlog.setOnClickListener {
                // The click is reported before the H5 page starts, and the ad source from the
                // arguments is passed on to it.
                reportPopupClick("h5广告")
                H5Activity.start(
                    requireContext(), filterAd.getH5Url(),
                    isFromH5Ad = true,
                    adSource = adSource
                )
                dismiss()
            }
        }

        adPopName = if (fromTaskCenter) {
            //广告任务_广告加载失败
            "广告任务_广告加载失败"
        } else {
            //广告解锁_广告加载失败
            "广告解锁_广告加载失败"
        }

        // Exposure is reported last, after adPopName is set, with the tracking values from
        // onCreate and a flag that is true for the reader entry.
        BDBehaviorUtils.adsPopupExposure(
            adPopName,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            !fromTaskCenter
        )
    }
}
