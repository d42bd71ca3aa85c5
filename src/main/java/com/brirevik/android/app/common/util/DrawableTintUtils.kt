/*
 * Applies one color as a tint. tintDrawable mutates and wraps a drawable, and tintView sets an
 * image tint list. The left, top and right methods route through tintCompound, which tints one
 * slot with tintDrawable and sets all four compound drawables again.
 */
package com.brirevik.android.app.common.util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints drawables, image views and the compound drawables of text views with one color.
 */
object DrawableTintUtils {

    /** Tints a mutated copy of [drawable] and returns it (null stays null). */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        // mutate() comes first so the tint does not spread to other drawables sharing the same
        // constant state.
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    @JvmStatic
    fun tintView(view: ImageView?, color: Int) {
        view ?: return
        view.imageTintList = ColorStateList.valueOf(color)
    }

    @JvmStatic
    fun tintLeftDrawable(textView: TextView?, color: Int) = tintCompound(textView, 0, color)

    @JvmStatic
    fun tintTopDrawable(textView: TextView?, color: Int) = tintCompound(textView, 1, color)

    @JvmStatic
    fun tintRightDrawable(textView: TextView?, color: Int) = tintCompound(textView, 2, color)

    private fun tintCompound(textView: TextView?, index: Int, color: Int) {
        textView ?: return
        // Relative slots are read first, and the absolute ones are used only when all four are
        // empty. Both are written back as relative, so with index 0 a left drawable ends up in the
        // start slot.
        val drawables = textView.compoundDrawablesRelative.copyOf()
        val start = if (drawables.all { it == null }) textView.compoundDrawables.copyOf() else drawables
        start[index] = tintDrawable(start[index], color)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start[0], start[1], start[2], start[3])
    }
}
