/*
 * Shows a bottom sheet that offers to unlock the current audiobook chapter. When the sheet is
 * created it inflates its views, wires the listeners, applies reader theme 3 and reads the price
 * from ChapterPriceManager for AudioBookManager's current chapter number. Tapping unlock compares
 * the wallet balance with that chapter's real price. If the balance covers it, the sheet dismisses
 * and asks AudioBookManager to unlock. Otherwise unlockChapter opens the recharge page or a
 * retryable error dialog. The binding is the only state the dialog holds, and updatePriceView can
 * be called from outside to refresh the price.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import activity.stack.ActivityStack
import app.theme.ReaderTheme
import app.theme.ThemeResources
import app.veldavex.setOnClickListenerNoRepeat
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.data.model.ChapterPriceResponseBean
import com.brirevik.android.app.data.room.repository.AutoUnlockDataSource
import com.brirevik.android.app.databinding.ViewAudioUnlockBinding
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import com.brirevik.android.app.ui.page.book.widget.dialog.NavigationBarAdaptiveBottomSheetDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseContentFragmentDialog
import com.brirevik.android.app.ui.page.book.widget.dialog.common.CommentErrorDialog
import com.brirevik.android.app.ui.page.web.H5PayActivity
import java.math.BigDecimal

class AudioUnlockDialog(context: Context) :
    NavigationBarAdaptiveBottomSheetDialog(context) {

    /**
     * Inflated in init, before onCreate runs, so getAdaptiveView and setContentView return the
     * same root view.
     */
    lateinit var binding: ViewAudioUnlockBinding

    init {
        binding = ViewAudioUnlockBinding.inflate(this.layoutInflater)
        setCanceledOnTouchOutside(false)
        setSkipCollapsed(true)
        setBehaviorState(1)
    }

    override fun getAdaptiveView(): View {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
        loadChapterPrice()
    }

    /** 格式化价格：去掉尾部的 0 */
    private fun formatPrice(price: Double?): String {
        // A null price is shown as 0. stripTrailingZeros with toPlainString avoids scientific
        // notation: 12.50 gives "12.5", and 100.0 gives "100" rather than "1E+2".
        return BigDecimal.valueOf(price ?: 0.0)
            .stripTrailingZeros()
            .toPlainString()
    }

    private fun setupViews() {
        binding.layoutChapterUnlock.setOnClickListener {
            dismiss()
        }

        binding.tvAudioClose.setOnClickListener {
            dismiss()
        }

        binding.chapterAutoUnlock.setOnClickListener {
            // The checkbox is flipped locally and the global switch is toggled separately, with no
            // read-back, so the two only stay in step if every change goes through this listener.
            binding.chapterAutoUnlock.setChecked(!binding.chapterAutoUnlock.isChecked())
            AutoUnlockDataSource.instance.toggleGlobalLock()
        }

        binding.chapterUnlock.setOnClickListenerNoRepeat(500L) {
            val price = ChapterPriceManager.getInstance()
                .getChapterPrice(AudioBookManager.getInstance().currentChapterNumber)
            val balance = MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
            // realPrice is truncated to Int and a missing price entry counts as 0, so a null entry
            // always takes the direct unlock path. For example, a balance of 10 against a
            // realPrice of 10.9 compares 10 >= 10 and unlocks. This check uses realPrice, not the
            // price or discount shown by updatePriceView.
            if (balance >= (price?.realPrice?.toInt() ?: 0)) {
                dismiss()
                AudioBookManager.getInstance().requestUnlock(true)
            } else {
                unlockChapter()
            }
        }

        //自动解锁开关已开启或无记录时隐藏
        val autoUnlock = AutoUnlockDataSource.instance.getGlobalUnlock()?.lockSwitch != false
        binding.chapterAutoUnlock.visibility = if (autoUnlock) View.GONE else View.VISIBLE

        applyTheme(ReaderTheme.getThemeById(3))
    }

    /**
     * 更新价格显示
     */
    fun updatePriceView(chapterPrice: ChapterPriceResponseBean?) {
        binding.run {
            // A null bean leaves every price view unchanged.
            chapterPrice?.apply {
                // Starts from the list price. With a valid discount, the list price moves to the
                // struck-through chapterDiscountPrice and the main label shows the discount price.
                // For example, price 20 with discount 15 shows "15", with "20" struck through.
                var priceValue = this.price
                binding.chapterPrice.visibility = View.VISIBLE
                if (this@AudioUnlockDialog.hasDiscount(chapterPrice, true)) {
                    binding.chapterDiscountLayout.visibility = View.VISIBLE
                    binding.chapterDiscount.text = chapterPrice.discount?.title
                    binding.chapterDiscountPrice.text = formatPrice(priceValue)
                    priceValue = chapterPrice.discount?.price ?: 0.0
                } else {
                    binding.chapterDiscountLayout.visibility = View.GONE
                }
                val displayPrice = formatPrice(priceValue)
                binding.chapterPrice.text = displayPrice
                // The balance view is refreshed on every price update, so it stays in step with
                // the shown price.
                binding.chapterUnlockBalance.refreshBalance()
            }
        }
    }

    fun loadChapterPrice() {
        val chapterPrice = ChapterPriceManager.getInstance()
            .getChapterPrice(AudioBookManager.getInstance().currentChapterNumber)
        updatePriceView(chapterPrice)
    }

    /** 有充值地址时打开充值页，否则弹出可重试的错误提示 */
    fun unlockChapter() {
        val payUrl = MyApp.instance.myAppViewModel.getReaderUrl(0)
        RechargeSourceNode.rechargeSources("听书")
        if (!TextUtils.isEmpty(payUrl)) {
            // Records the wallet balance in AudioBookManager.playlistOffset at the moment the pay
            // page opens.
            AudioBookManager.getInstance().playlistOffset =
                MyApp.instance.myAppViewModel.getWalletInfo()?.balance ?: 0
            BehaviorBookSource.getAndReplaceBookSource(hashCode())
            H5PayActivity.start(
                ActivityStack.getInstance().currentActivity(),
                payUrl,
                bookId = AudioBookManager.getInstance().bookId,
                isUnlimitedBook = AudioBookManager.getInstance().book?.vipBook() == true,
                fromAudio = true
            )
            dismiss()
        } else {
            // Any failure while building or showing the error dialog, for example with the current
            // activity, is printed rather than thrown.
            runCatching {
                CommentErrorDialog(ActivityStack.getInstance().currentActivity()).apply {
                    setDialogListener(object : BaseContentFragmentDialog.RetryContentDialogListener {
                        override fun onRetry() {
                            // Each retry runs the whole method again, so the pay URL is read
                            // afresh. Closing does nothing.
                            unlockChapter()
                        }

                        override fun onClose() {}
                    })
                }.show()
            }.onFailure { it.printStackTrace() }
        }
    }

    fun applyTheme(themeModel: ThemeModel) {
        binding.let { binding ->
            val isNight = themeModel.isNight()
            val priceColor = if (isNight) ReaderTheme.getWhiteColor() else ReaderTheme.getColor1F1D1D()
            val discountColor =
                if (isNight) ReaderTheme.getWhite60Color() else ReaderTheme.getColor888888()
            // The !! throws if the theme type has no entry in the ThemeResources maps.
            binding.chapterTopView.setBackgroundResource(ThemeResources.backgroundDrawables[themeModel.type]!!)
            binding.chapterBottomView.setBackgroundColor(
                ContextCompat.getColor(context, ThemeResources.backgroundColors[themeModel.type]!!)
            )
            binding.layoutChapterUnlock.helper.setBackgroundColorNormal(
                ContextCompat.getColor(context, ThemeResources.textColors[themeModel.type]!!)
            )
            binding.chapterPrice.setTextColor(priceColor)
            binding.chapterDiscountPrice.setTextColor(discountColor)
            // The OR keeps the existing flags and adds strike-through, so calling applyTheme more
            // than once gives the same result.
            binding.chapterDiscountPrice.paintFlags =
                binding.chapterDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.chapterUnlockBalance.applyTheme(themeModel)
            binding.chapterAutoUnlock.setTextColor(discountColor)
        }
    }

    /**
     * 判断是否有折扣
     * @param checkValid false=仅检查折扣标题是否非空
     *                    true=同时校验折扣价低于原价且折扣价>0
     */
    fun hasDiscount(
        chapterPrice: ChapterPriceResponseBean?,
        checkValid: Boolean = false
    ): Boolean {
        // Price 20 with discount price 15 gives true. A discount price of 0, or of 25, gives
        // false. A null bean or a null discount gives false in both modes.
        return if (checkValid) {
            chapterPrice?.discount != null
                    && chapterPrice.price > (chapterPrice.discount?.price ?: 0.0)
                    && (chapterPrice.discount?.price ?: 0.0) > 0
        } else {
            !chapterPrice?.discount?.title.isNullOrEmpty()
        }
    }
}
