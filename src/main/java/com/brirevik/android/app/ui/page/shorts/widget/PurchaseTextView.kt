/*
 * Text view for a purchase option. It builds a bold label from two lines of text plus an optional
 * discount line that is smaller and colored. It can also expose a checked drawable state.
 * setChecked stores the flag and refreshes the drawable state, which makes onCreateDrawableState
 * add state_checked so state-based drawables can style the selected option.
 */
package com.brirevik.android.app.ui.page.shorts.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R

class PurchaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var checked = false

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * The label is "first\nsecond", with "\n \ndiscount" appended when a discount is given. The
     * second line is added even when secondText is empty, which leaves a trailing empty line.
     */
    fun setFormattedText(firstText: String, secondText: String = "", discountText: String = "") {
        var newFirst: String = firstText
        newFirst += "\n$secondText"
        if (!TextUtils.isEmpty(discountText)) {
            newFirst += "\n \n$discountText"
            val spannableString = SpannableString(newFirst)
            // 创建一个 ForegroundColorSpan 来设置颜色
            val discountForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.comm_color))
            // The true flag makes 12 a dp size rather than pixels.
            val discountSizeSpan = AbsoluteSizeSpan(12, true)
            // Spans are placed by counting back from the end. For ("A", "B", "10% off") the text
            // is "A\nB\n \n10% off" with length 13, so the discount covers 6..13. The 5dp span
            // covers 4..6, the blank line's space and newline, which shrinks the gap before the
            // discount.
            spannableString.setSpan(
                discountForegroundColorSpan,
                newFirst.length - discountText.length,
                newFirst.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                discountSizeSpan,
                newFirst.length - discountText.length,
                newFirst.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 缩小折扣前空行的字号
            spannableString.setSpan(
                AbsoluteSizeSpan(5, true),
                newFirst.length - discountText.length - 2,
                newFirst.length - discountText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置折扣之前的部分为加粗
            val boldSpan = StyleSpan(Typeface.BOLD)
            // Bold covers everything before the discount, including the shrunk blank line. The
            // discount itself keeps normal weight.
            spannableString.setSpan(boldSpan, 0, newFirst.length - discountText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannableString
        } else {
            // Without a discount, the whole text is bold and no color or size spans are set.
            val spannableString = SpannableString(newFirst)
            // 设置全部文本为加粗
            val boldSpan = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(boldSpan, 0, newFirst.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = spannableString
        }
    }

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room to add state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (checked) {
            mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        // refreshDrawableState makes the view rebuild its drawable state through
        // onCreateDrawableState, so the new flag takes effect.
        this.refreshDrawableState()
    }
}
