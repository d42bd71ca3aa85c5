/*
 * A dialog fragment that offers unlocking reader content by watching an ad, with an optional
 * membership purchase panel beneath it. A popup bean passed through the arguments bundle is
 * unpacked in onCreate; its show flag decides whether the purchase panel is shown, and its A/B and
 * stratification fields are attached to every analytics report. After the view is created, the
 * unlock progress and countdown are filled from BookManager's ad-unlock state, the panel's price
 * layout is built, and an exposure is reported. The host supplies the timeout and confirm
 * callbacks, which must be set before the view is created because the countdown can fire the
 * timeout synchronously.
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
import androidx.core.view.isVisible
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.DialogWatchAdUnlockBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

class WatchAdUnlockFragmentDialog : BaseContentFragmentDialog() {
    private val binding by viewBinding(DialogWatchAdUnlockBinding::bind)
    private val bookManager: BookManager? by lazy { BookManager.getInstance() }
    /**
     * Scene name shared by the exposure report and every button-click report from this dialog.
     */
    private val exposurePageName = "广告解锁_广告加载前"
    /**
     * Gates the purchase panel, its exposure report and its animation pause and resume; it stays
     * false when no popup was supplied.
     */
    private var shouldShow = false
    private var popup: PopupShowResponseBean.Popup? = null
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null
    private var timeoutListener: (() -> Unit)? = null
    private var confirmListener: (() -> Unit)? = null

    /**
     * The isAdded and isStateSaved check avoids dismissing after onSaveInstanceState; any
     * remaining exception is caught and only printed.
     */
    override fun dismiss() {
        runCatching {
            if (isAdded && !isStateSaved) {
                super.dismiss()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        runCatching {
            // Dismisses while attached, even after state is saved.
            if (isAdded) {
                super.dismissAllowingStateLoss()
            }
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_watch_ad_unlock

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The safe cast leaves popup null if the argument is missing or of another type, which
            // keeps shouldShow false and hides the panel.
            popup = it.getSerializable("popup") as? PopupShowResponseBean.Popup
            popup?.let { p ->
                shouldShow = p.isShow
                abTest = p.abTest
                abGroupTest = p.abGroupTest
                layerStrategy = p.layerStrategy
                userStratificationName = p.userStratificationName
            }
        }
    }

    /**
     * Order matters: setupViews may call the timeout listener at once, before the panel is bound
     * and the exposure is reported.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCloseView(binding.ivClose)
        setupViews()
        bindPopupContent()
        reportExposure()
    }

    override fun onDestroyView() {
        runCatching {
            // Clearing the refill text and cancelling the animation runs before super tears the
            // view down; any failure here is silently ignored.
            binding.energyUnlockProgressView.setRefillTimeText("")
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The view check keeps binding from being read when no view exists, such as after
        // onDestroyView.
        if (shouldShow && view != null) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldShow && view != null) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    /**
     * These listeners are plain fields, so a fragment recreated by the system loses them until the
     * host sets them again.
     */
    fun setOnTimeoutListener(l: () -> Unit) { timeoutListener = l }
    fun setOnConfirmListener(l: () -> Unit) { confirmListener = l }

    private fun bindPopupContent() {
        binding.clJoinNow.tvDialogMemberProductTitle.text = getString(R.string.ad_pop_go_ad_free_unlimited)
        binding.clJoinNow.tvDialogMemberProductSubtitle.text = getString(R.string.ad_pop_unlock_all_books_instantly)
        if (shouldShow) {
            binding.clJoinNow.root.isVisible = true
            val priceText0 = popup?.popUpConfigs?.displayPrice.orEmpty()
            val priceText1 = popup?.popUpConfigs?.priceText.orEmpty()
            val originalPrice = popup?.popUpConfigs?.originalPriceText
            // Example: priceText "Only <price>/month" with displayPrice "$4.99" gives "Only
            // $4.99/month"; the first occurrence of "$4.99" (index 5 to 10) is drawn at 28sp while
            // the rest uses the 12sp set below.
            val priceText = priceText1.replace("<price>", priceText0)
            val span = SpannableString(priceText)
            val start = priceText.indexOf(priceText0)
            if (start >= 0) {
                val end = start + priceText0.length
                val sizePx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    28f,
                    resources.displayMetrics
                ).toInt()
                span.setSpan(AbsoluteSizeSpan(sizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = span
            val noDiscount = originalPrice.isNullOrEmpty()
            if (noDiscount) {
                binding.clJoinNow.tvOriginalPrice.isVisible = false
            } else {
                binding.clJoinNow.tvOriginalPrice.isVisible = true
                binding.clJoinNow.tvOriginalPrice.paintFlags = binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originalPrice
            }
            binding.clJoinNow.tvHint.text = popup?.popUpConfigs?.notificationText.orEmpty()
            // The price always hangs under the subtitle; the hint follows the price (16dp/9dp
            // gaps) when there is no original price, or the struck-through original price
            // (10dp/6dp) when there is one.
            val priceParams = binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val origParams = binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val noteParams = binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams
            if (noDiscount) {
                priceParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
                noteParams.topToBottom = binding.clJoinNow.tvPrice.id
                noteParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt()
            } else {
                priceParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
                noteParams.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                noteParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
            }
            // Reassigning the params applies the changed constraints and margins; origParams is
            // set back unchanged.
            binding.clJoinNow.tvPrice.layoutParams = priceParams
            binding.clJoinNow.tvOriginalPrice.layoutParams = origParams
            binding.clJoinNow.tvHint.layoutParams = noteParams
            
            // 上报充值页面曝光
            val rechargeBehavior = buildRechargeBehavior()
            BDBehaviorUtils.rechargePageExposure(behavior = rechargeBehavior)
            binding.clJoinNow.lavJoinNow.playAnimation()
            binding.clJoinNow.root.setOnClickListener {
                // A click that arrives after the fragment has detached has no context and does
                // nothing.
                val context = context ?: return@setOnClickListener
                RechargeSourceNode.rechargeSources("阅读器", "广告弹窗", "广告加载前")
                // 上报充值页面点击
                BDBehaviorUtils.rechargePageClick(behavior = rechargeBehavior)

                val h5Url = popup?.popUpConfigs?.linkUrl.orEmpty()
                // Whether the current book is a VIP book decides the isUnlimitedBook flag passed
                // to the payment page; scene falls back to 0 when the popup has none.
                val isVip = BookManager.getInstance().getBook()?.vipBook() == true
                val scene = popup?.popUpConfigs?.scene ?: 0
                val pageId = popup?.popUpConfigs?.pageId
                val productId = popup?.popUpConfigs?.productId
                H5PayActivity.start(
                    context = context,
                    url = h5Url,
                    isUnlimitedBook = isVip,
                    scene = scene,
                    pageId = pageId,
                    productId = productId
                )
                // The dialog closes only after the payment page has been started.
                dismiss()
            }
        } else {
            binding.clJoinNow.root.isVisible = false
        }
    }

    private fun setupViews() {
        bindProgressView()
        bindWatchButton()
        binding.btnWatchVideo.setOnClickListener {
            // The click is reported even when no confirm listener has been set.
            reportButtonClick("点击确认")
            confirmListener?.invoke()
        }
    }

    private fun reportExposure() {
        BDBehaviorUtils.adsPopupExposure(
            scence = exposurePageName,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = true
        )
    }

    private fun bindProgressView() {
        val progress = binding.energyUnlockProgressView
        val unlock = bookManager?.getAdvertUnlock()
        // adUnlockMode 0 selects the free-chapter title; any other value, or no unlock state at
        // all, selects the per-book title.
        val leftTitle = if (unlock?.adUnlockMode == 0) R.string.ad_pop_free_chapter else R.string.ad_pop_per_book
        progress.setLeftTitle(getString(leftTitle))
        val aucn = unlock?.auct ?: 0
        val aul = unlock?.aul ?: 0
        progress.updateCounts(aucn, aul)
        // When the count and limit match, a refill period is shown instead of a countdown; with no
        // unlock state both sides are null, so this branch runs and shows nothing, because the
        // period defaults to 0.
        if (unlock?.auct == unlock?.aul) {
            val totalSec = unlock?.adTotalPeriodSeconds ?: 0L
            if (totalSec > 0){
                val h = totalSec / 3600
                val m = (totalSec % 3600) / 60
                val s = totalSec % 60
                // Example: 3725 seconds gives h=1, m=125/60=2, s=5, shown as "01:02:05".
                val text = String.format("%02d:%02d:%02d", h, m, s)
                progress.setRefillTimeText("${progress.context.getString(R.string.ad_pop_refill_in)}: $text")
            }
        } else {
            // auws is an epoch time in seconds; count down from now until it is reached
            val durationMs = (unlock?.auws ?: 0L) * 1000
            if (durationMs > 0){
                // Example: if auws times 1000 is 90,000 ms past the current time, a 90-second
                // countdown starts; a target already at or before now fires the timeout
                // immediately, during view setup.
                val target = durationMs - AppUtils2.currentTimeMillis()
                if (target <= 0) {
                    timeoutListener?.invoke()
                } else progress.startRefillCountdown(target) {
                    // The end of the countdown is detected by the formatted text reaching zero,
                    // not by a separate finish callback.
                    if (it == "00:00:00"){
                        timeoutListener?.invoke()
                    }
                }
            }
        }
    }

    private fun bindWatchButton() {
        // The label always shows 0 done out of aucn; aucn falls back to 0 when there is no unlock
        // state.
        val aucn = bookManager?.getAdvertUnlock()?.aucn ?: 0
        binding.tvWatchVideo.text = getString(R.string.ad_watch) + "(0/$aucn)"
    }

    /**
     * Public, so the host can report other buttons under the same scene and test fields.
     */
    fun reportButtonClick(buttonContent: String) {
        BDBehaviorUtils.adsPopupClick(
            scence = exposurePageName,
            buttonContent = buttonContent,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = true
        )
    }

    /**
     * The category strings match those passed to RechargeSourceNode on click, and the test and
     * stratification fields come from popUpConfigs, not from the popup-level values captured in
     * onCreate.
     */
    private fun buildRechargeBehavior(): RechargeBehavior {
        return RechargeBehavior().apply {
            this.chargeCategory1 = "阅读器"
            this.chargeCategory2 = "广告弹窗"
            this.chargeCategory3 = "广告加载前"
            this.extName = popup?.popUpConfigs?.abTest
            this.extGrpName = popup?.popUpConfigs?.abGroupTest
            this.userPolicyName = popup?.popUpConfigs?.layerStrategy
            this.userStratificationName = popup?.popUpConfigs?.userStratificationName
            this.pageName = popup?.popUpConfigs?.pageName
            this.pageId = popup?.popUpConfigs?.pageId
            this.productId = popup?.popUpConfigs?.productId
            this.productName = popup?.popUpConfigs?.productName
            this.fromReader = true
        }
    }

    companion object {
        fun newInstance(popup: PopupShowResponseBean.Popup?): WatchAdUnlockFragmentDialog {
            val fragment = WatchAdUnlockFragmentDialog()
            // The popup goes into the arguments bundle so it survives fragment recreation; a null
            // popup is allowed and leaves the purchase panel hidden.
            val args = Bundle().apply { putSerializable("popup", popup) }
            fragment.arguments = args
            return fragment
        }
    }
}
