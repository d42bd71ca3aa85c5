/*
 * Shows a recharge offer dialog when the user closes an ad in the reader, filled from a popup bean
 * passed in through arguments. The factory create stores the bean and ad source type in a Bundle,
 * onCreate reads them back, and onViewCreated binds the title, styled price, struck-through
 * original price and hint, then reports an exposure. After the first layout pass,
 * layoutOriginalPrice moves the original price beside or below the price, depending on the
 * measured widths. Tapping the button reports a click, opens the H5 pay page, runs the stored
 * listener and dismisses.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.DialogCloseAdRechargeVipBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 关闭广告挽回弹窗 Fragment
 */
class CloseAdRechargeVipFragmentDialog : BaseContentFragmentDialog() {

    private var popup: PopupShowResponseBean.Popup? = null
    /**
     * Stays TYPE_BANNER unless the arguments hold ARG_AD_SOURCE_TYPE.
     */
    private var adSourceType: Int = TYPE_BANNER  // 默认为 banner 类型
    /**
     * This and the next three fields are copied from the popup bean in onCreate and stay null when
     * no popup was passed.
     */
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null

    private val binding: DialogCloseAdRechargeVipBinding by viewBinding(
        DialogCloseAdRechargeVipBinding::bind
    )

    /**
     * Set through setOnDismissListener and run from onRechargeClick just before the dialog
     * dismisses itself.
     */
    private var onDismissListener: (() -> Unit)? = null

    /**
     * 获取广告来源名称
     */
    fun getAdSourceName(): String {
        // Any value other than TYPE_BANNER, including TYPE_INTERSTITIAL and unknown values, gets
        // the interstitial label; the label is used as the third recharge category and source.
        return if (adSourceType == TYPE_BANNER) "banner" else "插屏"
    }

    override fun getLayoutResId(): Int = R.layout.dialog_close_ad_recharge_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The safe cast means a missing or differently typed argument leaves popup null, and
            // every text below then falls back to an empty string.
            @Suppress("DEPRECATION")
            popup = it.getSerializable(ARG_POPUP) as? PopupShowResponseBean.Popup
            // 获取广告类型，默认为 banner
            adSourceType = it.getInt(ARG_AD_SOURCE_TYPE, TYPE_BANNER)
        }

        // 解析行为参数
        popup?.let { popupBean ->
            abTest = popupBean.abTest
            abGroupTest = popupBean.abGroupTest
            layerStrategy = popupBean.layerStrategy
            userStratificationName = popupBean.userStratificationName
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindViews()
    }

    /**
     * 安全关闭弹窗
     */
    override fun dismiss() {
        try {
            // Skips the dismiss once state is saved, because a committed fragment transaction
            // would throw then; failures are printed rather than rethrown, so callers can call
            // this at any time.
            if (isAdded && !isStateSaved) {
                super.dismiss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 安全关闭弹窗（允许状态丢失）
     */
    override fun dismissAllowingStateLoss() {
        try {
            // Unlike dismiss() above, this still dismisses after state is saved.
            if (isAdded) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun bindViews() {
        // 关闭按钮
        bindCloseView(binding.closeImage)

        // 设置标题
        binding.title.text = popup?.popUpConfigs?.productName ?: ""

        // 设置价格文案（带格式）
        val priceDisplay = popup?.popUpConfigs?.displayPrice ?: ""
        val priceTemplate = popup?.popUpConfigs?.priceText ?: ""
        // Only the literal "<price>" placeholder is replaced. For example, "Only <price>/month"
        // with display price "9.9" becomes "Only 9.9/month".
        val priceText = priceTemplate.replace("<price>", priceDisplay)
        val spannable = SpannableString(priceText)
        // Finds the first occurrence of the price text. In the example this is index 5, so the
        // span covers indices 5 to 8. An empty display price gives index 0 and a zero-length span,
        // which styles nothing.
        val startIndex = priceText.indexOf(priceDisplay)
        if (startIndex >= 0) {
            val endIndex = startIndex + priceDisplay.length
            // The price gets an absolute 30sp size in pixels, so it stays larger than the 14sp
            // base size set on the view below.
            val fontPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                30f,
                resources.displayMetrics
            ).toInt()
            spannable.setSpan(
                AbsoluteSizeSpan(fontPx),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.price.text = spannable

        // 设置原价（带删除线）
        binding.originalPrice.paintFlags =
            binding.originalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        binding.originalPrice.text = popup?.popUpConfigs?.originalPriceText ?: ""
        // Placement needs measured widths, so it waits until after the view is laid out.
        scheduleOriginalPriceLayout()

        // 设置提示文案
        val notificationText = popup?.popUpConfigs?.notificationText ?: ""
        // The hint row is collapsed when the text is null or empty.
        if (!TextUtils.isEmpty(notificationText)) {
            binding.rechargeHint.visibility = View.VISIBLE
            binding.rechargeHint.text = notificationText
        } else {
            binding.rechargeHint.visibility = View.GONE
        }

        // 构建充值行为参数
        val rechargeBehavior = buildRechargeBehavior()

        // 上报充值Page页面展示（挽回弹窗展示）
        BDBehaviorUtils.rechargePageExposure(rechargeBehavior)

        // 马上充值
        binding.rechargeButton.setOnClickListener { view ->
            onRechargeClick(this, rechargeBehavior, view)
        }
    }

    private fun scheduleOriginalPriceLayout() {
        // Runs on the next message-queue pass of the price view, after the first layout, when
        // price.width and the parent's width are no longer zero.
        binding.price.post {
            CloseAdRechargeVipFragmentDialog.layoutOriginalPrice(this)
        }
    }

    private fun buildRechargeBehavior(): RechargeBehavior {
        return RechargeBehavior().apply {
            chargeCategory1 = "阅读器"
            chargeCategory2 = "广告位"
            chargeCategory3 = getAdSourceName()
            // These behavior fields are read from popUpConfigs, not from the fields filled in
            // onCreate.
            extName = popup?.popUpConfigs?.abTest
            extGrpName = popup?.popUpConfigs?.abGroupTest
            userPolicyName = popup?.popUpConfigs?.layerStrategy
            userStratificationName = popup?.popUpConfigs?.userStratificationName
            pageName = popup?.popUpConfigs?.pageName
            pageId = popup?.popUpConfigs?.pageId
            productId = popup?.popUpConfigs?.productId
            productName = popup?.popUpConfigs?.productName
            // Always true here, while the pay page's fromReader argument depends on whether the
            // current book is a VIP book.
            fromReader = true
        }
    }

    /**
     * 设置点击充值后的回调
     */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    companion object Factory {
        private const val ARG_POPUP = "popup"
        const val ARG_AD_SOURCE_TYPE = "ad_source_type"

        // 广告类型常量
        const val TYPE_BANNER = 1
        const val TYPE_INTERSTITIAL = 2

        fun create(
            popup: PopupShowResponseBean.Popup?,
            adSourceType: Int = TYPE_BANNER
        ): CloseAdRechargeVipFragmentDialog {
            val fragment = CloseAdRechargeVipFragmentDialog()
            // The values go into arguments rather than fields so that a recreated fragment can
            // restore them in onCreate.
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_POPUP, popup)
                putInt(ARG_AD_SOURCE_TYPE, adSourceType)
            }
            return fragment
        }

        @SensorsDataInstrumented
        private fun onRechargeClick(
            self: CloseAdRechargeVipFragmentDialog,
            rechargeBehavior: RechargeBehavior,
            v: View
        ) {
            // If there is no context, the click is still tracked, but nothing is reported or
            // opened.
            val ctx = self.context ?: run {
                SensorsDataAutoTrackHelper.trackViewOnClick(
                    v
                )
                return
            }
            // Records the same three category values that buildRechargeBehavior uses.
            RechargeSourceNode.rechargeSources("阅读器", "广告位", self.getAdSourceName())

            // 上报充值Page页面点击（挽回弹窗点击）
            BDBehaviorUtils.rechargePageClick(rechargeBehavior)

            val linkUrl = self.popup?.popUpConfigs?.linkUrl ?: ""
            // A null current book counts as not a VIP book.
            val isVipBook = BookManager.instance.book?.vipBook() == true
            val fromSource = self.popup?.popUpConfigs?.scene ?: 0
            H5PayActivity.start(
                ctx,
                linkUrl,
                fromReader = isVipBook,
                pageId = self.popup?.popUpConfigs?.pageId,
                productId = self.popup?.popUpConfigs?.productId
            )
            // Order matters: the listener runs before dismiss, and dismiss does nothing if state
            // is already saved.
            self.onDismissListener?.invoke()
            self.dismiss()
            // Tracking runs last on this path and also on the early return above, so every click
            // is recorded.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        fun layoutOriginalPrice(self: CloseAdRechargeVipFragmentDialog) {
            val priceWidth = self.binding.price.width
            val originalText = self.binding.originalPrice.text.toString()
            val originalWidth =
                self.binding.originalPrice.paint.measureText(originalText).toInt()
            // Gives up, leaving the XML constraints unchanged, when the price view's parent is not
            // a ConstraintLayout.
            val parent = self.binding.price.parent as? ConstraintLayout ?: return
            val parentWidth = parent.width
            val edgeMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                self.resources.displayMetrics
            ).toInt()
            val gapMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                self.resources.displayMetrics
            ).toInt()
            // This is the room on one side of a centered price, minus a 20dp edge margin and an
            // 8dp gap. For example, with a 1080px parent, a 400px price and density 3: 680/2 - 60
            // - 24 = 256px.
            val availableWidth = ((parentWidth - priceWidth) / 2) - edgeMargin - gapMargin

            val set = ConstraintSet()
            set.clone(parent)

            val bottomMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, self.resources.displayMetrics)
                    .toInt()
            // Text measuring 200px fits within 256px and sits beside the price, while 300px text
            // goes below it. A parent that has not been laid out gives a negative width, which
            // also sends the text below.
            if (originalWidth <= availableWidth && availableWidth > 0) {
                // Every old anchor is cleared first, so constraints from the layout XML or a
                // previous pass don't combine with the new ones.
                set.clear(self.binding.originalPrice.id, ConstraintSet.START)
                set.clear(self.binding.originalPrice.id, ConstraintSet.END)
                set.clear(self.binding.originalPrice.id, ConstraintSet.TOP)
                set.clear(self.binding.originalPrice.id, ConstraintSet.BOTTOM)
                set.connect(
                    self.binding.originalPrice.id,
                    ConstraintSet.START,
                    self.binding.price.id,
                    ConstraintSet.END,
                    gapMargin
                )
                // Aligns the bottoms of both views, lifted 2dp, so the smaller struck-through text
                // sits near the price's baseline area.
                set.connect(
                    self.binding.originalPrice.id,
                    ConstraintSet.BOTTOM,
                    self.binding.price.id,
                    ConstraintSet.BOTTOM,
                    bottomMargin
                )
                set.constrainWidth(self.binding.originalPrice.id, ConstraintSet.WRAP_CONTENT)
            } else {
                val belowGapMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    self.resources.displayMetrics
                ).toInt()
                set.clear(self.binding.originalPrice.id, ConstraintSet.START)
                set.clear(self.binding.originalPrice.id, ConstraintSet.END)
                set.clear(self.binding.originalPrice.id, ConstraintSet.TOP)
                set.clear(self.binding.originalPrice.id, ConstraintSet.BOTTOM)
                // Below the price, the text is pinned to both parent edges with 20dp margins.
                set.connect(
                    self.binding.originalPrice.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    edgeMargin
                )
                set.connect(
                    self.binding.originalPrice.id,
                    ConstraintSet.END,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    edgeMargin
                )
                set.connect(
                    self.binding.originalPrice.id,
                    ConstraintSet.TOP,
                    self.binding.price.id,
                    ConstraintSet.BOTTOM,
                    belowGapMargin
                )
                set.setMargin(self.binding.originalPrice.id, ConstraintSet.BOTTOM, bottomMargin)
                // A width of 0 means match-constraint, so the text fills the space between the two
                // edge margins and can wrap instead of overflowing.
                set.constrainWidth(self.binding.originalPrice.id, 0)
            }
            // Writes the cloned and edited constraints back to the parent, which causes a new
            // layout pass.
            set.applyTo(parent)
        }
    }
}
