/*
 * A TextView that cuts its text to a set number of lines ending in a coloured "... more" label and
 * can switch to the full text. setText keeps the full text and calls updateDisplay once a width
 * exists, or after one global layout pass if it does not. updateDisplay either shows everything
 * or, when the text has more lines than the limit, lets applyEllipsis build a shortened spannable
 * from the laid-out line ends. toggle, expand and collapse change the expanded flag and redisplay.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.TextCheckUtils

class ExpandMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var expanded = false
    private var fullText: CharSequence = ""
    private var collapsedLines = 2
    private var moreText = "more"
    private var moreColor = Color.BLUE

    init {
        // Values are read by index: 0 is the collapsed line count (default 2), 1 is the label
        // (default R.string.more), 2 is the label colour (default blue).
        context.theme.obtainStyledAttributes(attrs, R.styleable.ExpandMoreTextView, 0, 0).apply {
            try {
                collapsedLines = getInt(0, 2)
                moreText = getString(1) ?: context.getString(R.string.more)
                moreColor = getColor(2, Color.BLUE)
            } finally {
                recycle()
            }
        }
        // The TextView constructor can call the overridden setText before this class's property
        // initializers run, and the initializer then resets fullText to empty; reading text here
        // restores it.
        fullText = text
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps taps handled by the link movement method from tinting the
        // text.
        highlightColor = 0
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        fullText = text ?: ""
        super.setText(text, type)
        // Without a width there is no layout yet, so the line ends are unknown; the listener
        // removes itself after one layout pass.
        if (width > 0) {
            updateDisplay()
        } else {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    refreshAfterLayout(this@ExpandMoreTextView)
                }
            })
        }
    }

    fun updateDisplay() {
        if (expanded) {
            super.setText(fullText, BufferType.SPANNABLE)
            maxLines = Int.MAX_VALUE
        } else if (lineCount > collapsedLines) {
            applyEllipsis()
        }
    }

    private fun applyEllipsis() {
        try
        {
            maxLines = collapsedLines
            // The offset just past the last character of the last collapsed line; the label's
            // length is taken off it to make room.
            val start = layout.getLineEnd(collapsedLines - 1)
            val subString = fullText.subSequence(0, start - moreText.length).toString()
            // 统计前 4 个字符中非中文字符的数量，用于为 "... more" 多留出位置
            var nonChineseCount = 0
            subString.toCharArray().asIterable().forEachIndexed { index, c ->
                if (index <= 3 && !TextCheckUtils.isChinese(c.toString())) {
                    nonChineseCount++
                }
            }

            // If line two ends at 60 and the label is "more", the first cut is at 56. If the first
            // four of those characters are all non-Chinese, four more go, and 52 characters
            // precede "... more". At most four extra are removed.
            val shownText = fullText.subSequence(0, start - moreText.length - nonChineseCount).toString()
            val spannableString = SpannableString(shownText + "... " + moreText)
            // 设置 "... more" 的颜色
            spannableString.setSpan(
                ForegroundColorSpan(moreColor),
                shownText.length,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            super.setText(spannableString, BufferType.SPANNABLE)
        }catch (e:Exception){
            // If any step fails, such as a missing layout or a negative cut, the full text is
            // shown uncut.
            super.setText(fullText, BufferType.NORMAL)
            e.printStackTrace()
        }


    }


    fun toggle() {
        expanded = !expanded
        updateDisplay()
    }

    /**
     * Unlike toggle, expand and collapse do nothing when already in the requested state.
     */
    fun collapse() {
        if (expanded) {
            expanded = false
            updateDisplay()
        }
    }

    fun expand() {
        if (!expanded) {
            expanded = true
            updateDisplay()
        }
    }

    companion object {
        private fun refreshAfterLayout(view: ExpandMoreTextView) {
            view.updateDisplay()
        }
    }
}
