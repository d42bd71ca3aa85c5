/*
 * Shows the dialog a reader sees once ad-based unlocking is used up. onCreate reads a serialized
 * popup config from the arguments. onViewCreated then fills the title, the usage counts and the
 * refill countdown, optionally shows a paid offer card, and reports exposure. Most labels and
 * tracking values branch on adUnlockMode: 0 picks the site-wide wording, and any other value picks
 * the per-book wording, as does a missing BookManager or advertUnlock. The action buttons dismiss
 * the dialog before opening the task center, the bookstore or the payment page.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import androidx.fragment.app.FragmentActivity
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.viewBinding
import com.brirevik.android.app.common.util.AppUtils
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.DialogAdExhaustionBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.taskcenter.TaskCenterActivity
import com.brirevik.android.app.ui.page.web.H5PayActivity
import activity.stack.ActivityStack

class AdExhaustionFragmentDialog : BaseContentFragmentDialog() {
    /**
     * Bound to the fragment's view, so the lifecycle callbacks below check view != null before
     * touching it.
     */
    val binding by viewBinding(this, DialogAdExhaustionBinding::bind)

    /** 当广告耗尽后，等待时间倒计时结束回调  */
    private var onCountdownFinished: (() -> Unit)? = null
    /**
     * Fixed page name passed first to both adsPopupClick and adsPopupExposure.
     */
    private var adsPopupPageName: String = "广告解锁_耗尽弹窗"
    /**
     * These four are copied from the popup in onCreate and stay null when no popup was passed;
     * only reportClick and reportExposure read them.
     */
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null

    /**
     * Nullable, so every read goes through ?. and a null manager falls into the non-zero
     * adUnlockMode branches.
     */
    private val bookManager: BookManager? by lazy { BookManager.getInstance() }

    override fun getLayoutId() = R.layout.dialog_ad_exhaustion

    /**
     * 解锁卡片
     */
    private var popupShow = false
    /**
     * popup holds the config read from the arguments; popupShow copies its isShow and stays false
     * when popup is null, which keeps the offer card hidden and its animation idle.
     */
    private var popup: PopupShowResponseBean.Popup? = null


    /**
     * Builds the recharge tracking record from popUpConfigs. For example, adUnlockMode 0 gives
     * category3 "耗尽弹窗_全站上限", and 1 or null gives "耗尽弹窗_单本上限". bindUnlockViews makes one instance
     * and reuses it for both the exposure report and the click report.
     */
    private fun createRechargeBehavior(): RechargeBehavior {
        val rechargeBehavior = RechargeBehavior().apply {
            chargeCategory1 = "阅读器"
            chargeCategory2 = "广告弹窗"
            chargeCategory3 = if (bookManager?.advertUnlock?.adUnlockMode == 0) "耗尽弹窗_全站上限" else "耗尽弹窗_单本上限"
            extName = popup?.popUpConfigs?.abTest
            extGrpName = popup?.popUpConfigs?.abGroupTest
            userPolicyName = popup?.popUpConfigs?.layerStrategy
            userStratificationName = popup?.popUpConfigs?.userStratificationName
        }
        rechargeBehavior.pageName = popup?.popUpConfigs?.pageName
        rechargeBehavior.pageId = popup?.popUpConfigs?.pageId
        rechargeBehavior.productId = popup?.popUpConfigs?.productId
        rechargeBehavior.productName = popup?.popUpConfigs?.productName
        rechargeBehavior.fromReader = true
        return rechargeBehavior
    }

    companion object {
        /**
         * Puts popup into the arguments under "popup", so it is restored if the fragment is
         * recreated. A null popup is accepted and simply hides the offer card.
         */
        fun newInstance(popup: PopupShowResponseBean.Popup?): AdExhaustionFragmentDialog {
            val args = Bundle()
            args.putSerializable("popup", popup)
            val fragment = AdExhaustionFragmentDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The safe cast turns a missing or differently typed entry into null instead of
            // throwing.
            popup = this.getSerializable("popup") as? PopupShowResponseBean.Popup
        }

        popup?.let {
            popupShow = it.isShow
            abTest = it.abTest
            abGroupTest = it.abGroupTest
            layerStrategy = it.layerStrategy
            userStratificationName = it.userStratificationName
        }
    }

    /**
     * Clears the refill text and cancels the card animation before the view goes away. Any
     * throwable is swallowed so that super.onDestroyView still runs.
     */
    override fun onDestroyView() {
        try {
            binding.energyUnlockProgressView.setRefillTimeText("")
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        } catch (_: Throwable) {
        }
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // The animation only ever started when popupShow was true, and onPause can arrive while no
        // view exists.
        if (popupShow && view != null) {
            binding.clJoinNow.lavJoinNow.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (popupShow && view != null) {
            binding.clJoinNow.lavJoinNow.resumeAnimation()
        }
    }

    /**
     * initViews runs updateCountdown, which may fire onCountdownFinished at once, so the listener
     * has to be set before the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindUnlockViews()
        reportExposure()
    }

    private fun initViews() {
        bindCloseIcon(binding.ivClose)
        binding.tvTitle.text = if (bookManager?.advertUnlock?.adUnlockMode == 0)
            getString(R.string.ad_pop_free_unlock_limit_reached)
        else
            getString(R.string.ad_pop_book_limit_reached)

        // 初始化时更新一次
        updateCountdown()

        // 获取任务中心书币
        binding.tvGetBonus.setOnClickListener {
            // The click is reported first, because openTaskCenter dismisses the dialog.
            reportClick("任务中心获取书币")
            openTaskCenter()
        }


        // 探索更多
        if (bookManager?.advertUnlock?.adUnlockMode == 0) {
            // In site-wide mode the button is hidden and gets no click listener.
            binding.tvDiscover.visibility = View.GONE
        } else {
            binding.tvDiscover.visibility = View.VISIBLE
            binding.tvDiscover.setOnClickListener {
                reportClick("发现更多书籍")
                navigateToBookstore()
            }
        }
    }

    /**
     * Fills the offer card when popupShow is true, otherwise hides it. Layout, exposure and click
     * handling all depend on which price fields the config carries.
     */
    private fun bindUnlockViews() {
        val joinNow = binding.clJoinNow
        /**
         * 在弹窗中绑定解锁套餐/广告变现内容
         */
        joinNow.tvDialogMemberProductTitle.text = getString(R.string.ad_pop_want_unlimited_access)
        joinNow.tvDialogMemberProductSubtitle.text = getString(R.string.ad_pop_read_any_book)
        if (popupShow) {
            joinNow.root.visibility = View.VISIBLE

            //价格
            val displayPrice = popup?.popUpConfigs?.displayPrice ?: ""
            val price = popup?.popUpConfigs?.priceText ?: ""

            // The "<price>" placeholder in priceText is filled with displayPrice. For example,
            // "Only <price>/mo" with "$4.99" becomes "Only $4.99/mo". indexOf then finds the price
            // at 5, so characters 5–10 are enlarged.
            val target = price.replace("<price>",displayPrice)
            val spannableString = SpannableString(target)


            // Only the first occurrence of the price gets the larger size; a negative index leaves
            // the whole text at the base size.
            val startPrice: Int = target.indexOf(displayPrice)
            if (startPrice >= 0) {
                val endPrice: Int = startPrice + displayPrice.length

                // AbsoluteSizeSpan(int) takes pixels, so 28sp is converted with the display
                // metrics. The rest of the text stays at the 12sp set below.
                val size = 28
                val priceSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    size.toFloat(),
                    resources.displayMetrics
                ).toInt()
                spannableString.setSpan(
                    AbsoluteSizeSpan(priceSize),
                    startPrice,
                    endPrice,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            joinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            joinNow.tvPrice.text = spannableString

            //原价
            var originalPriceTextStr = ""
            // True when there is no original price text, which both hides that view and picks the
            // tighter layout below.
            val isOriginalPriceText = popup?.popUpConfigs?.originalPriceText.isNullOrEmpty()
            if (isOriginalPriceText) {
                joinNow.tvOriginalPrice.visibility = View.GONE
            } else {
                originalPriceTextStr = popup?.popUpConfigs?.originalPriceText.toString()
                joinNow.tvOriginalPrice.visibility = View.VISIBLE
                // 添加中划线
                joinNow.tvOriginalPrice.paintFlags  = joinNow.tvOriginalPrice.paintFlags  or Paint.STRIKE_THRU_TEXT_FLAG;
                joinNow.tvOriginalPrice.text = originalPriceTextStr
            }

            joinNow.tvHint.text = popup?.popUpConfigs?.notificationText ?: ""

            val layoutParamsPrice = joinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val oldPriceLayoutParams = joinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val notificationTextLayoutParams = joinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams
            // Without an original price, the price sits 16dp below the subtitle and the hint sits
            // 9dp below the price. Otherwise the price is 10dp below the subtitle and the hint is
            // 6dp below the struck-through original price.
            if (isOriginalPriceText) {
                layoutParamsPrice.topToBottom = joinNow.tvDialogMemberProductSubtitle.id
                layoutParamsPrice.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics
                ).toInt()
                notificationTextLayoutParams.topToBottom = joinNow.tvPrice.id
                notificationTextLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics
                ).toInt()
            } else {
                layoutParamsPrice.topToBottom = joinNow.tvDialogMemberProductSubtitle.id
                layoutParamsPrice.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics
                ).toInt()
                notificationTextLayoutParams.topToBottom = joinNow.tvOriginalPrice.id
                notificationTextLayoutParams.topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
                ).toInt()
            }


            // The params were changed in place; assigning them back makes each view request a new
            // layout.
            joinNow.tvPrice.layoutParams = layoutParamsPrice
            joinNow.tvOriginalPrice.layoutParams = oldPriceLayoutParams
            joinNow.tvHint.layoutParams = notificationTextLayoutParams

            val rechargeBehavior = createRechargeBehavior()
            // Exposure is reported only when the offer card is actually shown.
            BDBehaviorUtils.rechargePageExposure(rechargeBehavior)

            // 启动解锁套餐上的动画
            joinNow.lavJoinNow.playAnimation()
            // On tap, records the recharge source by mode, reports the click with the same
            // behavior record, and opens the payment page. An empty link or scene 0 is used when
            // the config lacks them. isUnlimitedBook is true only when vipBook() returns true.
            joinNow.root.setOnClickListener {
                //提交用户溯源产品记录
                val context = context ?: return@setOnClickListener
                val rechargeName =
                    if (bookManager?.advertUnlock?.adUnlockMode == 0) "耗尽弹窗_全站上限" else "耗尽弹窗_单本上限"
                RechargeSourceNode.rechargeSources("阅读器", "广告弹窗", rechargeName)

                BDBehaviorUtils.rechargePageClick(rechargeBehavior)
                H5PayActivity.start(
                    context,
                    popup?.popUpConfigs?.linkUrl ?: "",
                    isUnlimitedBook = BookManager.getInstance().book?.vipBook() == true,
                    fromReader = true,
                    scene = popup?.popUpConfigs?.scene ?: 0,
                    pageId = popup?.popUpConfigs?.pageId,
                    productId = popup?.popUpConfigs?.productId
                )
                dismiss()
            }
        } else {
            binding.clJoinNow.root.visibility = View.GONE
        }
    }

    /**
     * 跳转任务中心
     */
    private fun openTaskCenter() {
        try {
            dismiss()
            activity?.let {
                TaskCenterActivity.open(it as? FragmentActivity, "", "阅读器")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 倒计时更新
     */
    private fun updateCountdown() {
        // Shows the used and total counts and starts the refill countdown. Without a future refill
        // time it reports completion at once.
        val progressView = binding.energyUnlockProgressView

        // 根据解锁模式设置标题
        val leftTitle = if (bookManager?.advertUnlock?.adUnlockMode == 0)
            getString(R.string.ad_pop_free_chapter)
        else
            getString(R.string.ad_pop_per_book)
        progressView.setLeftTitle(leftTitle)

        val unlockedFreeCount = bookManager?.advertUnlock?.auct ?: 0
        val totalWaitCount = bookManager?.advertUnlock?.aul ?: 0

        progressView.updateCounts(unlockedFreeCount, totalWaitCount)

        // auws is scaled by 1000 and compared with the current millis. For example, auws 1000 and
        // now 900000 give diff 100000 ms. A missing auws counts as 0, so diff is negative and the
        // callback fires immediately.
        val diff =
            (bookManager?.advertUnlock?.auws
                ?: 0L) * 1000 - AppUtils.currentTimeMillis()

        if (diff <= 0) {
            onCountdownFinished?.invoke()
        } else {
            progressView.startRefillCountdown(diff) { formattedTime ->
                // 更新倒计时显示
                if (!isAdded || view == null) {
                    return@startRefillCountdown
                }
                binding.tvSubTitle.text = formattedTime

                // 倒计时结束时回调
                if (formattedTime == "00:00:00") {
                    onCountdownFinished?.invoke()
                }
            }
        }
    }

    /**
     * Must be called before the dialog's view is created to catch the case where the countdown has
     * already expired.
     */
    fun setOnCountdownFinishedListener(listener: () -> Unit) {
        this.onCountdownFinished = listener
    }

    override fun dismiss() {
        try {
            // Skips the dismiss when the dialog is detached or its state is already saved, so a
            // late button tap is ignored rather than committing after state loss. Any throwable is
            // printed.
            if (isAdded && !isStateSaved) {
                super.dismiss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 跳转书库
     */
    private fun navigateToBookstore() {
        // The dialog is dismissed before the book activity is finished, and MainActivity is
        // started last.
        try {
            dismiss()
            val activity = ActivityStack.getInstance().bookActivity
            if (activity != null) {
                // showUnlockDialog is called on the book activity just before it finishes.
                activity.showUnlockDialog()
                activity.finish()
            }
            // The "go2Store" event is posted whether or not a book activity was found.
            LiveEventBus.get("go2Bookstore", String::class.java).post("go2Store")
            context?.let {
                MainActivity.start(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            // Unlike dismiss, this still dismisses once the state is saved.
            if (isAdded) {
                // Still a no-op when the fragment is not added, and errors are printed rather than
                // thrown.
                super.dismissAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Public and called with a button label. It sends the same popup fields as the exposure
     * report, plus a page label chosen by adUnlockMode.
     */
    fun reportClick(buttonContent: String) {
        val adsPage = if (bookManager?.advertUnlock?.adUnlockMode == 0) "全站上限" else "单本上限"
        BDBehaviorUtils.adsPopupClick(
            adsPopupPageName,
            buttonContent,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            true,
            adsPage
        )
    }

    /**
     * Runs each time the view is created, so a recreated view reports exposure again.
     */
    private fun reportExposure() {
        // 广告弹窗曝光
        val adsPage = if (bookManager?.advertUnlock?.adUnlockMode == 0) "全站上限" else "单本上限"
        BDBehaviorUtils.adsPopupExposure(
            adsPopupPageName,
            abTest,
            abGroupTest,
            layerStrategy,
            userStratificationName,
            true,
            adsPage
        )
    }
}
