/*
 * Shows the reader's wallet balance on the chapter purchase screen as a row of label pieces around
 * the coin and bonus numbers taken from the app-wide wallet info. refreshBalance fills in the two
 * numbers. applyTheme and applyDefaultTheme rebuild the fixed label pieces from string resources
 * and set their colours, and only applyDefaultTheme then refreshes the numbers.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.databinding.ViewChapterPurchaseNewBalanceBinding
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import app.theme.ReaderTheme

class ChapterPurchaseBalanceNewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: ViewChapterPurchaseNewBalanceBinding

    init {
        binding = ViewChapterPurchaseNewBalanceBinding.inflate(LayoutInflater.from(context), this)
    }

    fun refreshBalance() {
        val view = binding
        // When no wallet info is available, the numbers already on screen stay as they are.
        val walletInfo = MyApp.instance.myAppViewModel.getWalletInfo()
        if (walletInfo != null) {
            view.readerChapterPurchaseCoins.text = walletInfo.coins.toString()
            view.readerChapterPurchaseBonus.text = walletInfo.bonus.toString()
        }
    }

    fun applyTheme(themeModel: ThemeModel) {
        val view = binding
        val isDarkTheme = ReaderTheme.isDarkTheme()
        val themeColor = ReaderTheme.color999999
        // The pieces "(", " + " and ")" join the labels and numbers into one line; with coins 120
        // and bonus 30 it reads roughly balance(120 coins + 30 bonus), depending on the string
        // resources.
        view.chapterPurchaseBalanceRemain.text = context?.getString(R.string.balance) + "("
        view.readerChapterPurchaseCoinsRemain.text = " " + context?.getString(R.string.coins) + " + "
        view.readerChapterPurchaseBonusRemain.text = " " + getContext().getString(R.string.recharge_bonus) + ")"

        view.chapterPurchaseBalanceRemain.setTextColor(themeColor)
        view.readerChapterPurchaseCoins.setTextColor(themeColor)
        // Only the coins label takes the theme's highlight colour; the other coloured views use
        // ReaderTheme.color999999.
        view.readerChapterPurchaseCoinsRemain.setTextColor(themeModel.highLightColor)
        view.readerChapterPurchaseBonus.setTextColor(themeColor)
    }

    /**
     * 应用默认主题
     */
    fun applyDefaultTheme() {
        val view = binding
        val themeColor = ReaderTheme.color999999
        view.chapterPurchaseBalanceRemain.text = context?.getString(R.string.balance) + "("
        view.readerChapterPurchaseCoinsRemain.text = " " + context?.getString(R.string.coins) + " + "
        view.readerChapterPurchaseBonusRemain.text = " " + getContext().getString(R.string.recharge_bonus) + ")"
        view.chapterPurchaseBalanceRemain.setTextColor(themeColor)
        view.readerChapterPurchaseCoins.setTextColor(themeColor)
        view.readerChapterPurchaseBonus.setTextColor(themeColor)

        // Unlike applyTheme, this also fills in the current coin and bonus numbers.
        refreshBalance()

    }
}
