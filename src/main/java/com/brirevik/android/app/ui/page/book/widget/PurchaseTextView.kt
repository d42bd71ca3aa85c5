/*
 * Text view for a purchase option that shows a checked drawable state and lays out up to three
 * lines. setChecked stores the flag and calls refreshDrawableState. onCreateDrawableState then
 * adds state_checked, so state-list backgrounds or colors can react. setFormattedText builds a
 * SpannableString, making the main lines bold and a discount line smaller and colored.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.brirevik.android.app.R

class PurchaseTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    internal var isChecked = false

    fun isChecked(): Boolean = isChecked

    fun setChecked(checked: Boolean) {
        isChecked = checked
        refreshDrawableState()
    }

    fun setFormattedText(firstText: String, secondText: String = "", discountText: String = "") {
        // The newline is appended even when secondText is empty, so the text then ends with a line
        // break.
        val sb = StringBuilder(firstText).append("\n").append(secondText)
        if (!TextUtils.isEmpty(discountText)) {
            // Example: first "A", second "B", discount "CD" gives "A\nB\n \nCD" of length 8, so
            // the discount spans indices 6 to 8, the spacer " \n" spans 4 to 6 and bold covers 0
            // to 6.
            sb.append("\n").append(" ").append("\n").append(discountText)
            val ss = SpannableString(sb.toString())
            //折扣文字
            val colorSpan =
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.comm_color))
            // The true flag makes 12 a size in density-independent pixels.
            val sizeSpan = AbsoluteSizeSpan(12, true)
            ss.setSpan(
                colorSpan,
                sb.toString().length - discountText.length,
                sb.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                sizeSpan,
                sb.toString().length - discountText.length,
                sb.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //折扣文字前的空行
            ss.setSpan(
                AbsoluteSizeSpan(5, true),
                sb.toString().length - discountText.length - 2,
                sb.toString().length - discountText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //折扣文字前的内容加粗
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                sb.toString().length - discountText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text = ss
        } else {
            // Without a discount, every character is bold, including the newline and an empty
            // second line.
            val ss = SpannableString(sb)
            //全部加粗
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = ss
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates has room for state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, checkedStateSet)
        }
        return drawableState
    }

    companion object {
        private val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}
