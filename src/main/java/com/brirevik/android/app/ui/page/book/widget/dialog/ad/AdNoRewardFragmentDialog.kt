/*
 * Shows the dialog raised when a multi-ad unlock is left part way: it offers to retry the ads and,
 * when the popup data allows, a membership offer with a price, a struck-out original price and a
 * hint. The constructor values and the optional popup feed onCreate. onCreate copies the popup's
 * tracking fields into the public vars, labels the retry button with the watched/total count, lays
 * out the offer and reports an exposure event. trackButtonClick reuses those fields for click
 * events. The offer's click records a recharge source and opens the pay page, and dismiss and
 * onStop cancel or pause the offer's animation.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.content.Context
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
import com.brirevik.android.app.databinding.AdNoRewardBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class AdNoRewardFragmentDialog(
    private val mContext: Context,
    val totalCount: Int,
    val watchedCount: Int,
    val fromTaskCenter: Boolean = false,
    val popup: PopupShowResponseBean.Popup? = null
) : BaseContentDialog(mContext) {
    /**
     * Inflated on first use, so a call to dismiss before onCreate would inflate the binding just
     * to cancel the animation.
     */
    private val binding by lazy { AdNoRewardBinding.inflate(layoutInflater) }

    /**
     * Set only in onCreate from popup.isShow, where a null isShow counts as false; it decides
     * whether the offer is shown and whether onStop pauses its animation.
     */
    var showPopup = false
    /**
     * These four tracking values are copied from the popup's top level in onCreate and sent with
     * both exposure and click events; the recharge bean reads same-named fields from popUpConfigs
     * instead.
     */
    var abTest: String? = null
    var abGroupTest: String? = null
    var layerStrategy: String? = null
    var userStratificationName: String? = null

    /**
     * Stays empty until onCreate sets it, so trackButtonClick called earlier sends an empty title.
     */
    private var adTitle: String = ""

    /**
     * The last argument is true when the dialog was not opened from the task center, the same flag
     * the exposure event sends.
     */
    fun trackButtonClick(buttonContent: String) {
        BDBehaviorUtils.adsPopupClick(
            adTitle,
            buttonContent,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            !fromTaskCenter
        )
    }


    override fun dismiss() {
        // Wrapped so that a failure while cancelling the animation still lets super.dismiss close
        // the dialog.
        runCatching {
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Touching outside does not close the dialog, so it can only be left through the close or
        // confirm views registered below.
        setCanceledOnTouchOutside(false)
        setWidthRatio(.8f)

        // With no popup, showPopup stays false and the tracking fields keep any values set on the
        // instance before showing.
        popup?.let {
            showPopup = it.isShow ?: false
            abTest = it.abTest
            abGroupTest = it.abGroupTest
            layerStrategy = it.layerStrategy
            userStratificationName = it.userStratificationName

        }

        setCloseButton(binding.ivClose)
        setConfirmButton(binding.clRetry)

        adTitle = "广告解锁_多广告解锁中途退出确认"
        // Outside the task center the count is appended, e.g. watchedCount 2 and totalCount 5 give
        // the label text plus "(2/5)".
        if (fromTaskCenter) {
            binding.tvRetry.text = mContext.getString(R.string.ad_watch)
        } else {
            binding.tvRetry.text = mContext.getString(R.string.ad_watch) + "($watchedCount/$totalCount)"
        }
        if (showPopup) {

            binding.clJoinNow.root.visibility = View.VISIBLE
            binding.clJoinNow.tvDialogMemberProductTitle.text = mContext.getString(R.string.ad_not_finished_member_title)
            binding.clJoinNow.tvDialogMemberProductSubtitle.text = mContext.getString(R.string.ad_not_finished_member_subtitle)
            // priceText is a template whose "<price>" is replaced by displayPrice. For example,
            // "Only <price>/month" with "9.9" becomes "Only 9.9/month", and the span below
            // enlarges characters 5 to 8, the first match of the price, to 28sp.
            val rePrice = popup?.popUpConfigs?.displayPrice.orEmpty()
            val reWaitPrice = popup?.popUpConfigs?.priceText.orEmpty()
            val reWaitPriceTxt = reWaitPrice.replace("<price>", rePrice)
            val ss = SpannableString(reWaitPriceTxt)
            val start = reWaitPriceTxt.indexOf(rePrice)
            if (start >= 0) {
                val end = start + rePrice.length
                // 将 28sp 转换为像素值
                val textSizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    28f,
                    mContext.resources.displayMetrics
                ).toInt()
                val priceSizeSpan = AbsoluteSizeSpan(textSizePx)
                ss.setSpan(priceSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The rest of the text is 12sp, so only the spanned price stands out at 28sp.
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = ss
            val originPrice = popup?.popUpConfigs?.originalPriceText
            // 判断是否为空
            val isEmpty = originPrice.isNullOrEmpty()
            if (isEmpty) {
                binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
            } else {
                binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                // OR-ing the flag keeps the view's other paint flags while adding the
                // strike-through.
                binding.clJoinNow.tvOriginalPrice.paintFlags =
                    binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originPrice
            }
            val tip = popup?.popUpConfigs?.notificationText.orEmpty()
            binding.clJoinNow.tvHint.text = tip
            // These casts assume the three views sit in a ConstraintLayout; the params are changed
            // in place and set back below so the new constraints take effect.
            val price = binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val orgPrice = binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val tips = binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams

            // Without an original price, the price sits 16dp under the subtitle and the hint 9dp
            // under the price; otherwise the price sits 10dp under the subtitle and the hint 6dp
            // under the original price.
            if (isEmpty) {
                //显示 priceText 隐藏 orgPrice
                price.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                price.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    mContext.resources.displayMetrics
                ).toInt()
                tips.topToBottom = binding.clJoinNow.tvPrice.id
                tips.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    9f,
                    mContext.resources.displayMetrics
                ).toInt()

            } else {
                //显示 priceText 与 orgPrice
                // 1. 让 price 以副标题的底部为顶部
                price.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                price.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    mContext.resources.displayMetrics
                ).toInt()
                // 2. 让 tips 以 orgPrice 的底部为顶部
                tips.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                tips.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    mContext.resources.displayMetrics
                ).toInt()
            }
            binding.clJoinNow.tvPrice.layoutParams = price
            binding.clJoinNow.tvOriginalPrice.layoutParams = orgPrice
            binding.clJoinNow.tvHint.layoutParams = tips

            // Built once and shared by the exposure event here and the click event in the
            // listener, so both report the same category and product values.
            val clickBean = RechargeBehavior().apply {
                chargeCategory1 = if (fromTaskCenter) "任务中心" else "阅读器"
                chargeCategory2 = "广告弹窗"
                chargeCategory3 = "多广告解锁中途退出确认"
                extName = popup?.popUpConfigs?.abTest
                extGrpName = popup?.popUpConfigs?.abGroupTest
                userPolicyName = popup?.popUpConfigs?.layerStrategy
                userStratificationName = popup?.popUpConfigs?.userStratificationName
                pageName = popup?.popUpConfigs?.pageName
                pageId = popup?.popUpConfigs?.pageId
                productId = popup?.popUpConfigs?.productId
                productName = popup?.popUpConfigs?.productName
                fromReader = !fromTaskCenter
            }
            BDBehaviorUtils.rechargePageExposure(clickBean)
            // Started only when the offer is shown; dismiss cancels it and onStop pauses it.
            binding.clJoinNow.lavJoinNow.playAnimation()
            binding.clJoinNow.root.setOnClickListener {

                // The recharge source is recorded before the pay page opens, with the same three
                // categories as the bean.
                RechargeSourceNode.rechargeSources(
                    if (fromTaskCenter) "任务中心" else "阅读器",
                    "广告弹窗",
                    "多广告解锁中途退出确认"
                )
                BDBehaviorUtils.rechargePageClick(clickBean)
                // fromReader is true only outside the task center when the current book's
                // vipBook() is true; a missing config gives an empty url and scene 0.
                H5PayActivity.start(
                    context = mContext,
                    url = popup?.popUpConfigs?.linkUrl ?: "",
                    fromReader = fromTaskCenter.not() && BookManager.getInstance().book?.vipBook() == true,
                    scene = popup?.popUpConfigs?.scene ?: 0,
                    pageId = popup?.popUpConfigs?.pageId,
                    productId = popup?.popUpConfigs?.productId
                )
                // The dialog closes after the pay page is launched, which also cancels the
                // animation through the override above.
                dismiss()
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }
        // Exposure is reported whether or not the membership offer is shown.
        BDBehaviorUtils.adsPopupExposure(
            adTitle,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            !fromTaskCenter
        )
    }

    override fun onStop() {
        super.onStop()
        // Only paused when the offer was shown, since otherwise the animation was never started.
        if (showPopup) binding.clJoinNow.lavJoinNow.pauseAnimation()
    }

    companion object {
        /**
         * Builds the dialog with the same arguments and defaults as the constructor.
         */
        fun create(
            context: Context,
            totalCount: Int,
            watchedCount: Int,
            fromTaskCenter: Boolean = false,
            popup: PopupShowResponseBean.Popup? = null
        ): AdNoRewardFragmentDialog {
            return AdNoRewardFragmentDialog(context, totalCount, watchedCount, fromTaskCenter, popup)
        }
    }
}
