/*
 * Shows the reader's wallet balance as coin and bonus counts with labels, colored for the current
 * reader theme. refreshBalance copies the counts from the app-wide wallet info. applyTheme sets
 * labels and colors for dark or light mode but does not fill in the counts, while applyLightTheme
 * forces light colors and refreshes the counts itself.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.databinding.ViewChapterPurchaseBalanceBinding
import com.brirevik.android.app.ui.page.book.config.theme.ThemeModel
import app.theme.ReaderTheme

class ChapterPurchaseBalanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var binding: ViewChapterPurchaseBalanceBinding

    init {
        binding = ViewChapterPurchaseBalanceBinding.inflate(LayoutInflater.from(context), this)
    }

    fun refreshBalance() {
        binding.apply {
            // With no wallet info the method returns early, and the counts already on screen stay
            // as they were.
            val userInfo = MyApp.instance.myAppViewModel.getWalletInfo() ?: return
            readerChapterPurchaseCoins.text = userInfo.coins.toString()
            readerChapterPurchaseBonus.text = userInfo.bonus.toString()
        }
    }

    fun applyTheme(themeModel: ThemeModel, isSingle: Boolean) {
        binding.apply {
            // The text color follows ReaderTheme's dark flag rather than themeModel, which only
            // supplies the highlight color for the coin and bonus labels.
            val textColor =
                if (ReaderTheme.isDarkTheme()) ReaderTheme.getColorE4E4E4() else ReaderTheme.getColor444444()
            chapterPurchaseBalanceRemain.text = context?.getString(R.string.balance) + " "
            readerChapterPurchaseCoinsRemain.text = context?.getString(R.string.coins) + " "
            // The bonus label is reset here before the suffix below is added, so repeated calls
            // never append the suffix more than once.
            readerChapterPurchaseBonusRemain.text = context.getString(R.string.bonus)

            chapterPurchaseBalanceRemain.setTextColor(textColor)
            readerChapterPurchaseCoins.setTextColor(textColor)
            readerChapterPurchaseCoinsRemain.setTextColor(themeModel.getHighLightColor())
            readerChapterPurchaseBonus.setTextColor(textColor)
            readerChapterPurchaseBonusRemain.setTextColor(themeModel.getHighLightColor())
            if (!isSingle) {
                readerChapterPurchaseBonusRemain.text =
                    "${readerChapterPurchaseBonusRemain.text} ${context.getString(R.string.reader_chapter_purchase_single_remain)}"
            }
        }
    }

    fun applyLightTheme() {
        binding.apply {
            val textColor = ReaderTheme.getColor444444()
            chapterPurchaseBalanceRemain.text = context?.getString(R.string.balance) + " "
            readerChapterPurchaseCoinsRemain.text = context?.getString(R.string.coins) + " "
            readerChapterPurchaseBonusRemain.text = context.getString(R.string.bonus)

            chapterPurchaseBalanceRemain.setTextColor(textColor)
            readerChapterPurchaseCoins.setTextColor(textColor)
            readerChapterPurchaseBonus.setTextColor(textColor)

            // Unlike applyTheme, this fills in the counts, and it leaves the coin and bonus label
            // colors unchanged.
            refreshBalance()
        }
    }

}
