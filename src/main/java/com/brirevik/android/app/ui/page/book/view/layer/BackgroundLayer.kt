/*
 * A full-size image view that paints the current reader theme's background colour. When the colour
 * changes while the view is on screen, it cross-fades from the last colour; otherwise it sets the
 * colour directly. The last applied colour is kept so the next call can compare against it.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.theme.ReaderTheme

class BackgroundLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * NO_COLOR (0) marks that no colour has been applied yet. 0 is also fully transparent, so a
     * theme colour of 0 never starts a fade.
     */
    var lastBackgroundColor: Int = NO_COLOR

    fun applyBackgroundColor() {
        val readerTheme = ReaderTheme.getCurrentTheme()
        val backgroundColor = readerTheme.backgroundColor
        // 如果上次背景颜色不等于当前背景颜色，则进行切换动画效果
        if (lastBackgroundColor != NO_COLOR && backgroundColor != NO_COLOR && lastBackgroundColor != backgroundColor && this.isShown) {
            val colorDrawable = TransitionDrawable(
                arrayOf(
                    ColorDrawable(lastBackgroundColor),
                    ColorDrawable(backgroundColor)
                )
            )
            setBackground(colorDrawable)
            // Fades from the old colour to the new one over 150 ms.
            colorDrawable.startTransition(150)
        } else setBackgroundColor(readerTheme.backgroundColor)
        // Recorded on both paths, so the next change fades from this colour.
        lastBackgroundColor = readerTheme.backgroundColor
    }

    companion object {
        const val NO_COLOR = 0
    }
}
