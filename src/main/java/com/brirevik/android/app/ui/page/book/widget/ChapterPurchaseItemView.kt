/*
 * Renders one chapter price option as a checkable item, taking its background, text color, checked
 * state and text from a ChapterPriceState and the reader's dark flag.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.R
import com.brirevik.android.app.databinding.ItemReaderChapterPurchaseBinding
import app.ads.ChapterPriceState
import app.theme.ReaderTheme

class ChapterPurchaseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    lateinit var binding: ItemReaderChapterPurchaseBinding

    init {
        binding = ItemReaderChapterPurchaseBinding.inflate(LayoutInflater.from(context), this)
    }

    fun bindPurchase(chapterPurchase: ChapterPriceState) {

        binding.apply {
            val isDarkTheme = ReaderTheme.isDarkTheme()
            val bgRes = if (isDarkTheme) R.drawable.reader_chapter_purchase_select_night
            else R.drawable.reader_chapter_purchase_select
            // In dark mode the text is white when the discount is shown and gray otherwise; in
            // light mode it is always black.
            val textColor = if (isDarkTheme) {
                if (chapterPurchase.isDiscountShown)
                    ReaderTheme.getWhiteColor() else ReaderTheme.getColorBBBBBB()
            } else
                ReaderTheme.getBlackColor()
            itemChapterPurchase.setBackgroundResource(bgRes)
            itemChapterPurchase.setTextColor(textColor)
            // The tag holds the bound state, so it can be read back from the view later.
            itemChapterPurchase.tag = chapterPurchase
            itemChapterPurchase.isChecked = chapterPurchase.isDiscountShown
            // The discount text is empty when no discount is available, or when the discount or
            // its title is null.
            val discount = if (chapterPurchase.hasAvailableDiscount())
                chapterPurchase.chapterPrice?.discount?.title ?: "" else ""
            itemChapterPurchase.setFormattedText(
                chapterPurchase.title,
                chapterPurchase.priceText,
                discount
            )
        }
    }

}
