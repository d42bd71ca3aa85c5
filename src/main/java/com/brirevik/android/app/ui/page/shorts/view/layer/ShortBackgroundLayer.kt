/*
 * Paints the reader background from ShortTheme.currentModel. When the colour changes while the
 * view is shown, it cross-fades from the old colour; otherwise it sets the new colour at once.
 * lastBackgroundColor holds the colour last applied, and reset clears it so the next update skips
 * the fade.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.shorts.theme.ShortTheme

/**
 * ShortBackgroundLayer
 * A background layer with transition animation for the reader
 */
class ShortBackgroundLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private var lastBackgroundColor = NO_COLOR

    companion object {
        const val NO_COLOR = Color.TRANSPARENT
    }

    fun updateBackground() {
        val config = ShortTheme.currentModel
        // A fade needs a known old colour, a non-transparent new one, a real change and a view on
        // screen. For example, the first update after reset takes the else branch because the old
        // colour is NO_COLOR.
        if (lastBackgroundColor != NO_COLOR && config.backgroundColor != NO_COLOR && lastBackgroundColor != config.backgroundColor && isShown) {
            val transitionDrawable =
                TransitionDrawable(arrayOf(ColorDrawable(lastBackgroundColor), ColorDrawable(config.backgroundColor)))
            background = transitionDrawable
            transitionDrawable.startTransition(150)
        } else {
            setBackgroundColor(config.backgroundColor)
        }
        lastBackgroundColor = config.backgroundColor
    }

    fun applyTheme() = updateBackground()

    /** Forgets the last colour so the next update draws it again. */
    fun reset() {
        lastBackgroundColor = NO_COLOR
        updateBackground()
    }
}
