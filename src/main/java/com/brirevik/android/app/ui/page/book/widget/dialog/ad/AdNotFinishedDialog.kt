/*
 * Shows a dialog when an ad has not finished playing, with a button to continue the ad, a close
 * button and, when the popup data asks for it, a member offer that opens an H5 payment page.
 * create() puts the entry source and popup data into the arguments, and onCreate() reads them back
 * into fields, so the fields are only filled once onCreate has run. onViewCreated() then builds
 * the offer section, sends exposure events, and wires the buttons to the listener and to click
 * tracking. onResume, onPause and onDestroy drive the offer animation.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.ad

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
import com.brirevik.android.app.databinding.DialogAdNotFinishedBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity

/**
 * 广告未看完弹窗
 * - 根据 popup.isShow 控制是否展示会员推荐区（popupShow）
 * - 埋点上报 A/B 策略字段
 */
class AdNotFinishedDialog() : BaseContentFragmentDialog() {

  /**
   * Stays null until setListener is called; the continue and close buttons still send their click
   * event but then do nothing else. The dialog never dismisses itself for these two buttons, so
   * the listener has to close it.
   */
  private var listener: Listener? = null

  // ====== A/B & 行为埋点关联字段 ======
  // 曝光事件名
  var exposureEvent: String = ""

  // abTest时的参数
  var abTest: String? = null
  var abGroupTest: String? = null
  var layerStrategy: String? = null
  var userStratificationName: String? = null

  // ====== 使用传递的Popup数据源 ======
  var fromTaskCenter: Boolean = false
  var popup: PopupShowResponseBean.Popup? = null

  /**
   * Stays false when no popup is passed, so the offer section is hidden and its animation is never
   * touched.
   */
  var popupShow: Boolean = false


  init {
    // With cancel turned off, back presses and outside taps do not close the dialog; it closes
    // only through the listener or the offer click. Turning off showsDialog means the content is
    // not placed in a separate dialog window.
    isCancelable = false
    showsDialog = false
  }

  private val binding by viewBinding(DialogAdNotFinishedBinding::bind)

  companion object {
    // 创建弹窗实例
    fun create(fromTaskCenter: Boolean, popup: PopupShowResponseBean.Popup?): AdNotFinishedDialog {
      // The values go through arguments so that onCreate can read them back if the fragment is
      // recreated; the popup must be Serializable for putSerializable.
      return AdNotFinishedDialog().apply {
        arguments = Bundle().apply {
          putBoolean("is_from_task_center", fromTaskCenter)
          putSerializable("popup", popup)
        }
      }
    }
  }

  fun setListener(listener: Listener) {
    this.listener = listener
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // 从Bundle中获取参数
    arguments?.let {
      fromTaskCenter = it.getBoolean("is_from_task_center", false)
      // A missing key or a value of another type gives null, which leaves popupShow and the A/B
      // fields at their defaults.
      popup = it.getSerializable("popup") as? PopupShowResponseBean.Popup


      // 初始化AB测试参数
      popup?.let { popup ->
        popupShow = popup.isShow
        // These A/B fields come from the popup itself and feed the ad popup events. The recharge
        // events below read fields of the same names from popUpConfigs.
        abTest = popup.abTest
        abGroupTest = popup.abGroupTest
        layerStrategy = popup.layerStrategy
        userStratificationName = popup.userStratificationName
      }
    }

  }

  interface Listener {
    fun onContinue()
    fun onCancel()
  }

  override fun getLayoutId(): Int {
    return R.layout.dialog_ad_not_finished
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (popupShow) {

      // ====== 会员推荐 ======
      binding.clJoinNow.root.visibility = View.VISIBLE
      binding.clJoinNow.tvDialogMemberProductTitle.text = getString(R.string.ad_not_finished_member_title)
      binding.clJoinNow.tvDialogMemberProductSubtitle.text = getString(R.string.ad_not_finished_member_subtitle)
      // 文案：priceText 支持 <price> 占位，并放大金额（28sp）
      val price = popup?.popUpConfigs?.displayPrice ?: ""
      val rawText = popup?.popUpConfigs?.priceText ?: ""
      val merged = rawText.replace("<price>", price)
      val spannable = SpannableString(merged)
      val start = merged.indexOf(price)
      if (start >= 0) {
        val end = start + price.length
        val px = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_SP,
          28f,
          resources.displayMetrics
        ).toInt()
        spannable.setSpan(
          AbsoluteSizeSpan(px),
          start,
          end,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
      }
      // The whole text is 12sp, and the absolute size span overrides that only for the price
      // range.
      binding.clJoinNow.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
      binding.clJoinNow.tvPrice.setText(spannable)
      val original = popup?.popUpConfigs?.originalPriceText
      // A null or empty originalPriceText both count as having no original price.
      val hasOriginal = !original.isNullOrEmpty()

      if (!hasOriginal) {
        // 无原始价格时隐藏
        binding.clJoinNow.tvOriginalPrice.visibility = View.GONE
      } else {
        // 有原始价格时，显示原始价格（带删除线）
        binding.clJoinNow.tvOriginalPrice.visibility = View.VISIBLE
        // Using or keeps the flags already on the paint and only adds the strike-through.
        binding.clJoinNow.tvOriginalPrice.paintFlags =
          binding.clJoinNow.tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        binding.clJoinNow.tvOriginalPrice.text = original
      }

      binding.clJoinNow.tvHint.text = popup?.popUpConfigs?.notificationText ?: ""
      // 调整约束：当没有原始价格时，将中间价格与底部文案上移
      val lpMiddle = binding.clJoinNow.tvPrice.layoutParams as ConstraintLayout.LayoutParams
      val lpOriginal = binding.clJoinNow.tvOriginalPrice.layoutParams as ConstraintLayout.LayoutParams
      val lpNote = binding.clJoinNow.tvHint.layoutParams as ConstraintLayout.LayoutParams

      // Without an original price, the note sits 9dp under the price, and the price sits 16dp
      // under the subtitle. With an original price, the price sits 10dp under the subtitle and the
      // note sits 6dp under the original price.
      if (!hasOriginal) {
        // 中间价格在副标题下方
        lpMiddle.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
        lpMiddle.topMargin = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          16f,
          resources.displayMetrics
        )
          .toInt() // 16dp

        // 底部文案在中间价格下方
        lpNote.topToBottom = binding.clJoinNow.tvPrice.id
        lpNote.topMargin = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          9f,
          resources.displayMetrics
        ).toInt() // 9dp

      } else {
        // 中间价格在副标题下方
        lpMiddle.topToBottom = binding.clJoinNow.tvDialogMemberProductSubtitle.id
        lpMiddle.topMargin = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          10f,
          resources.displayMetrics
        ).toInt() // 10dp

        // 底部文案在原始价格下方
        lpNote.topToBottom = binding.clJoinNow.tvOriginalPrice.id
        lpNote.topMargin = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP,
          6f,
          resources.displayMetrics
        ).toInt() // 6dp

      }

      // Setting the edited params again makes the views lay out with the new constraints.
      binding.clJoinNow.tvPrice.layoutParams = lpMiddle
      binding.clJoinNow.tvOriginalPrice.layoutParams = lpOriginal
      binding.clJoinNow.tvHint.layoutParams = lpNote

      // 充值页行为埋点数据
      val behavior = RechargeBehavior()
      // The same three category strings are passed to RechargeSourceNode when the offer is
      // clicked.
      behavior.chargeCategory1 = if (fromTaskCenter) "任务中心" else "阅读器"
      behavior.chargeCategory2 = "广告弹窗"
      behavior.chargeCategory3 = "广告播放未完成"
      behavior.extName = popup?.popUpConfigs?.abTest
      behavior.extGrpName = popup?.popUpConfigs?.abGroupTest
      behavior.userPolicyName = popup?.popUpConfigs?.layerStrategy
      behavior.userStratificationName = popup?.popUpConfigs?.userStratificationName
      behavior.pageName = popup?.popUpConfigs?.pageName
      behavior.pageId = popup?.popUpConfigs?.pageId
      behavior.productId = popup?.popUpConfigs?.productId
      behavior.productName = popup?.popUpConfigs?.productName
      behavior.fromReader = !fromTaskCenter

      // 充值页曝光
      BDBehaviorUtils.rechargePageExposure(behavior = behavior)

      // The animation starts only when the offer is shown, which is why onResume and onPause check
      // popupShow.
      binding.clJoinNow.lavJoinNow.playAnimation()

      // root 点击：进入H5充值页
      binding.clJoinNow.root.setOnClickListener {
        RechargeSourceNode.rechargeSources(
          if (fromTaskCenter) "任务中心" else "阅读器",
          "广告弹窗",
          "广告播放未完成"
        )
        BDBehaviorUtils.rechargePageClick(
          behavior = behavior,
        )

        // Elvis binds tighter than &&, so isUnlimitedBook is true only when opened from the reader
        // and the current book reports vipBook(). A missing URL becomes an empty string, and a
        // missing scene becomes 0.
        H5PayActivity.start(
          context = requireContext(),
          url = popup?.popUpConfigs?.linkUrl ?: "",
          isUnlimitedBook = !fromTaskCenter && BookManager.getInstance().book?.vipBook() ?: false,
          fromReader = !fromTaskCenter,
          scene = popup?.popUpConfigs?.scene ?: 0,
          pageId = popup?.popUpConfigs?.pageId,
          productId = popup?.popUpConfigs?.productId
        )
        // The dialog closes right after the payment page is launched.
        dismiss()
      }

    } else {
      // 无会员推荐：明确隐藏会员推荐容器，防止遗留显示
      binding.clJoinNow.root.visibility = View.GONE
    }

    bindClickListeners()

    // 弹窗曝光（仅一次）
    exposureEvent = if (fromTaskCenter) "广告任务_广告播放未完成" else "广告解锁_广告播放未完成"

    BDBehaviorUtils.adsPopupExposure(
      scence = exposureEvent,
      abTest = abTest,
      abTestName = abGroupTest,
      layerStrategy = layerStrategy,
      userStratificationName = userStratificationName,
      isContentPage = !fromTaskCenter
    )
  }

  override fun onResume() {
    super.onResume()
    if (popupShow) {
      // 恢复动画
      binding.clJoinNow.lavJoinNow.resumeAnimation()
    }
  }

  override fun onPause() {
    super.onPause()
    if (popupShow) {
      binding.clJoinNow.lavJoinNow.pauseAnimation()
    }
  }

  /**
   * Reaching the view is wrapped so that a failure here cannot stop super.onDestroy() from
   * running.
   */
  override fun onDestroy() {
    runCatching {
      // 停止动画
      binding.clJoinNow.lavJoinNow.cancelAnimation()
    }
    super.onDestroy()
  }

  private fun bindClickListeners() {
    binding.btnResume.setOnClickListener {
      onContinueAd()
    }

    binding.ivClose.setOnClickListener {
      onClose()
    }
  }

  private fun onContinueAd() {
    trackAdsPopupClick("继续广告")
    listener?.onContinue()
  }

  private fun onClose() {
    trackAdsPopupClick("关闭按钮")
    listener?.onCancel()
  }

  /**
   * Every click event uses the exposure scene and the popup-level A/B fields, so clicks match the
   * exposure sent in onViewCreated.
   */
  private fun trackAdsPopupClick(btn: String = "") {
    BDBehaviorUtils.adsPopupClick(
      scence = exposureEvent,
      buttonContent = btn,
      abTest = abTest,
      abTestName = abGroupTest,
      layerStrategy = layerStrategy,
      userStratificationName = userStratificationName,
      isContentPage = !fromTaskCenter
    )
  }
}
