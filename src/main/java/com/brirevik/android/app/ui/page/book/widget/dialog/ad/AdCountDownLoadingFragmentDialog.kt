/*
 * Shows a dialog while an ad loads: it counts down about ten seconds in a subtitle and closes
 * itself when the count runs out. When the popup's isShow flag is set, it also shows a membership
 * offer panel whose click opens a payment web page. newInstance packs the source flag and popup
 * into arguments, onCreate unpacks them into fields, and onViewCreated fills the views, reports
 * exposure and starts the timer. Every close path cancels the timer first, so no tick runs after
 * the dialog has been asked to close.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.common.binding.FragmentViewBindingDelegate
import com.brirevik.android.app.common.binding.viewBinder
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.RechargeBehavior
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.databinding.AdCountDownLoadingBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AdCountDownLoadingFragmentDialog : BaseContentFragmentDialog(){

    companion object {
        @SensorsDataInstrumented
        fun onPayButtonClick(dialog: AdCountDownLoadingFragmentDialog, behavior: RechargeBehavior, view: View) {
            val context = dialog.context ?: run {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // The first label depends on fromTaskCenter. The same three labels are set on the
            // RechargeBehavior built in onViewCreated.
            RechargeSourceNode.rechargeSources(if (dialog.fromTaskCenter) "任务中心" else "阅读器", "广告弹窗", "广告加载中")
            BDBehaviorUtils.rechargePageClick(behavior)
            H5PayActivity.start(
                context = context,
                url = dialog.popup?.popUpConfigs?.linkUrl ?: "",
                hideToolbar = true,
                fromReader = !dialog.fromTaskCenter,
                isUnlimitedBook = !dialog.fromTaskCenter && BookManager.getInstance().book?.vipBook() ?: false,
                scene = dialog.popup?.popUpConfigs?.scene ?: 0,
                pageId = dialog.popup?.popUpConfigs?.pageId,
                productId = dialog.popup?.popUpConfigs?.productId
            )
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * The argument keys here must match the ones read in onCreate. A null popup leaves
         * popupShow false, so the offer panel stays hidden.
         */
        fun newInstance(fromTaskCenter: Boolean, popup: PopupShowResponseBean.Popup?): AdCountDownLoadingFragmentDialog {
            return AdCountDownLoadingFragmentDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("is_from_task_center", fromTaskCenter)
                    putSerializable("popup", popup)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.ad_count_down_loading
    }

    private val bindingDelegate: FragmentViewBindingDelegate<AdCountDownLoadingBinding> = viewBinder(AdCountDownLoadingBinding::bind)

    val binding by bindingDelegate


    /**
     * Copied from the popup in onCreate. It controls whether the offer panel is shown and whether
     * its animation is paused and resumed.
     */
    private var popupShow: Boolean = false
    private var popup: PopupShowResponseBean.Popup? = null
    private var abTest: String? = null
    private var abGroupTest: String? = null
    private var layerStrategy: String? = null
    private var userStratificationName: String? = null
    /**
     * Stays empty until onViewCreated sets it, so a trackButtonClick made earlier would report an
     * empty scene.
     */
    private var popupSource: String = ""
    
    private var countDownTimer: CountDownTimer? = null
    /**
     * Whole seconds left, rewritten on each tick by integer division of the milliseconds
     * remaining.
     */
    private var remainingSeconds: Long = 0
    
    private var fromTaskCenter = false

    fun isCountDownFinished(): Boolean {
        // remainingSeconds starts at 0, so this reports true until the first tick arrives, as well
        // as after the count ends.
        return remainingSeconds <= 0
    }

    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null
        try {
            // Once the state is saved, the close is silently skipped, but the timer has already
            // been cancelled above.
            if (isAdded && !isStateSaved) {
                super.dismiss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun dismissAllowingStateLoss() {
        countDownTimer?.cancel()
        countDownTimer = null
        try {
            // Unlike dismiss(), this commits with state loss, so it also closes after the state is saved.
            if (isAdded) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun trackButtonClick(buttonContent: String) {
        BDBehaviorUtils.adsPopupClick(
            scence = popupSource,
            buttonContent = buttonContent,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = !fromTaskCenter
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            fromTaskCenter = args.getBoolean("is_from_task_center", false)
            // The safe cast leaves popup null if the argument is absent or of another type.
            popup = args.getSerializable("popup") as? PopupShowResponseBean.Popup
            popup?.let {
                popupShow = it.isShow
                abTest = it.abTest
                abGroupTest = it.abGroupTest
                layerStrategy = it.layerStrategy
                userStratificationName = it.userStratificationName
            }
        }
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        try {
            // Wrapped so that a failure reaching the binding or the animation view cannot stop
            // super.onDestroy from running.
            binding.clJoinNow.lavJoinNow.cancelAnimation()
        } catch (_: Throwable) {
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化会员提醒内容
        binding.clJoinNow.tvDialogMemberProductTitle.text = getString(R.string.ad_loading_member_title)
        binding.clJoinNow.tvDialogMemberProductSubtitle.text = getString(R.string.ad_quota_exhausted_member_subtitle)

        // 设置关闭监听器
        setCloseListener(binding.ivClose)
        // Set before the exposure event and kept for trackButtonClick, so the exposure and click
        // events report the same scene.
        popupSource = if (fromTaskCenter) "广告任务_广告加载中" else "广告解锁_广告加载中"
        BDBehaviorUtils.adsPopupExposure(
            scence = popupSource,
            abTest = abTest,
            abTestName = abGroupTest,
            layerStrategy = layerStrategy,
            userStratificationName = userStratificationName,
            isContentPage = !fromTaskCenter
        )

        if (popupShow) {
            // 显示并展示价格信息
            binding.clJoinNow.root.visibility = View.VISIBLE
            val priceNum = popup?.popUpConfigs?.displayPrice ?: ""
            // Example: priceText "Only <price>/month" with displayPrice "9.9" becomes "Only
            // 9.9/month". indexOf then gives start 5 and end 8, so only "9.9" gets the 28sp span,
            // and the rest uses the 12sp size set below.
            val priceText = (popup?.popUpConfigs?.priceText ?: "").replace("<price>", priceNum)
            val spannable = SpannableString(priceText)
            // indexOf finds the first occurrence, so if the price digits also appear earlier in
            // the template, that earlier copy gets the span. With an empty price, start is 0 and
            // the span is zero-length, so the text looks unchanged.
            val start = priceText.indexOf(priceNum)
            if (start >= 0) {
                val end = start + priceNum.length
                val sizePx28 = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics
                ).toInt()
                spannable.setSpan(
                    AbsoluteSizeSpan(sizePx28),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.clJoinNow.tvPrice.text = spannable
            // 处理原价显示逻辑
            val originalPrice = popup?.popUpConfigs?.originalPriceText
            // Both null and empty original price count as absent. The same flag picks the
            // constraint chain further down.
            val hideExtraInfo = originalPrice.isNullOrEmpty()
            if (hideExtraInfo) {
                // 隐藏原价
                binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
            } else {
                // 显示原价
                binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
                // 添加删除线效果
                binding.clJoinNow.tvOriginalPrice.paintFlags = binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                binding.clJoinNow.tvOriginalPrice.text = originalPrice
            }

            // 优惠文案
            binding.clJoinNow.tvHint.text =
                popup?.popUpConfigs?.notificationText ?: ""

            // 动态调整约束布局
            val priceLayoutParams = binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
            val originalPriceLayoutParams = binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
            val notificationLayoutParams = binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams

            // Without an original price, the hint hangs 9dp below the price, which sits 16dp under
            // the subtitle. With one, the price sits 10dp under the subtitle and the hint hangs
            // 6dp below the struck-through original price.
            if (hideExtraInfo) {
                // 重新布局：价格 -> 优惠文案
                priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
                
                notificationLayoutParams.topToBottom = binding.clJoinNow.tvPrice.id
                notificationLayoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, resources.displayMetrics).toInt()
            } else {
                // 恢复原布局：价格 -> 原价 -> 优惠文案
                priceLayoutParams.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
                priceLayoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
                
                notificationLayoutParams.topToBottom = binding.clJoinNow.tvOriginalPrice.id
                notificationLayoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
            }

            // 应用新的布局参数
            binding.clJoinNow.tvPrice.layoutParams = priceLayoutParams
            // Reassigning each view's params makes the changed constraints take effect. The
            // original price's params are reassigned unchanged.
            binding.clJoinNow.tvOriginalPrice.layoutParams = originalPriceLayoutParams
            binding.clJoinNow.tvHint.layoutParams = notificationLayoutParams

            // Built once and shared by the exposure event below and every click on the panel. A
            // click therefore reports the values captured here, read from popUpConfigs rather than
            // from the popup-level fields used for the ad events.
            val behavior = RechargeBehavior().apply {
                chargeCategory1 = if (fromTaskCenter) "任务中心" else "阅读器"
                chargeCategory2 = "广告弹窗"
                chargeCategory3 = "广告加载中"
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

            BDBehaviorUtils.rechargePageExposure(behavior)
            binding.clJoinNow.lavJoinNow.playAnimation()
            
            // 设置弹窗点击跳转
            binding.clJoinNow.root.setOnClickListener {
                // Called with this dialog, so onPayButtonClick reads its popup and fromTaskCenter
                // and dismisses it after starting the payment page.
                onPayButtonClick(this, behavior, it)
            }
        } else {
            // 隐藏会员提醒
            binding.clJoinNow.root.visibility = View.GONE
        }
        
        // 开始倒计时，结束后自动关闭
        countDownTimer = object : CountDownTimer(11000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                try {
                    // A final tick with under a second left gives 0, which takes the else branch
                    // and closes early.
                    remainingSeconds = millisUntilFinished / 1000
                    if (remainingSeconds > 0) {
                        // 更新提示文案
                        if (context != null) {
                            val newText = getString(R.string.ad_loading_subtitle, remainingSeconds)
                            // Looks the subtitle up through the view captured by onViewCreated,
                            // and the safe call skips a missing view.
                            view.findViewById<TextView>(R.id.tv_sub_title)?.text = newText
                        }
                    } else {
                        // 倒计时结束，自动关闭弹窗
                        onFinish()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                try {
                    // dismissAllowingStateLoss() commits even after the state is saved, so the
                    // dialog closes without throwing.
                    if (isAdded && parentFragmentManager != null) {
                        dismissAllowingStateLoss()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

}
