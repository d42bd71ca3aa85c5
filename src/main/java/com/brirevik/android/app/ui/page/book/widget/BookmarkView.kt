/*
 * The panel behind the page that reacts to the pull-to-bookmark gesture. BookmarkLayout calls
 * setBookmarkState when a drag is taken and updateScroll with the page offset on each move and
 * spring frame; crossing 40 dp switches between expanded and collapsed, rotating the arrow and
 * changing the tip text and icon. The background follows the reader's night mode.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.reader.config.ReaderSettings
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ViewBookmarkBinding
import logging.Logger
import kotlin.math.min

class BookmarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {
    companion object {
        const val TAG = "BookmarkView"
    }

    /**
     * Tracks which state is shown so expand and collapse run only when the threshold is crossed,
     * not on every scroll update.
     */
    private var expanded: Boolean = false
    var hasBookmark: Boolean = false
    private val threshold = DisplayUtil.dpToPxFloat(40f)

    /**
     * Runs before the later init block inflates binding, so only code that does not touch binding
     * can go here.
     */
    init {
        updateBackground()
    }

    private var binding: ViewBookmarkBinding

    /**
     * Stores the state and always shows the collapsed tip for it.
     */
    fun setBookmarkState(hasBookmark: Boolean) {
        this.hasBookmark = hasBookmark
        return collapse()
    }

    fun isPastThreshold(scrollY: Float): Boolean {
        return scrollY > threshold
    }

    fun expand() {
        expanded = true
        binding.arrow.animate().rotation(180f).setDuration(200).start()
        // Tip text and icon are chosen by hasBookmark.
        binding.tipText.text = if (hasBookmark) "松开删除书签" else "松开添加书签"
        binding.bookmarkIcon.setImageResource(if (hasBookmark) R.drawable.ic_book_mark_del_down else R.drawable.ic_book_mark)
    }

    fun collapse() {
        expanded = false
        binding.arrow.animate().rotation(0f).setDuration(200).start()
        binding.tipText.text = if (hasBookmark) "下拉删除书签" else "下拉添加书签"
        binding.bookmarkIcon.setImageResource(if (hasBookmark) R.drawable.ic_book_mark_del_down else R.drawable.ic_book_mark)
    }

    fun updateScroll(scrollY: Float) {
        Logger.log(TAG, "onScrollYChanged = $scrollY")
        val bookmarkIconHeight = binding.bookmarkIcon.height
        // Example: with an icon 60 high, scrollY 40 gives -40 and scrollY 120 gives 0; the icon
        // slides in at half the scroll speed and stops at its laid-out position.
        binding.bookmarkIcon.translationY = min(scrollY / 2 - bookmarkIconHeight, 0f)

        if (isPastThreshold(scrollY)) {
            if (!expanded) {
                expand()
            }
        } else {
            if (expanded) {
                collapse()
            }
        }
    }

    /**
     * Colour depends on ReaderSettings night mode at call time; BookmarkLayout calls this through
     * updateBookmark.
     */
    fun updateBackground() {
        if (ReaderSettings.isNightMode()) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.comm_night_white))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    init {
        binding = ViewBookmarkBinding.inflate(LayoutInflater.from(context), this)
    }
}
