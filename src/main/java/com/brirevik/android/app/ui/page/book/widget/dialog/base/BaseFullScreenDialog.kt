/*
 * Shows a dialog that covers the whole screen in a transparent window with no dimming, so its
 * content supplies any background. onCreate sets this up once. The setters below then change
 * dimming, system bar visibility, cancel behaviour and window size later, each acting on the
 * current window and doing nothing when there is none.
 */
package com.brirevik.android.app.ui.page.book.widget.dialog.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A dialog over the whole screen with a transparent, undimmed window: reader menus and guides
 * draw their own backgrounds.
 */
open class BaseFullScreenDialog(context: Context) : BaseDialog(context, android.R.style.Theme_Translucent_NoTitleBar) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature is requested before super.onCreate, so the window reserves no title
        // area.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // This clears the dim that BaseDialog's onCreate has just set up, so its dim amount
            // only shows again after setDimEnabled(true).
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /** The activity this dialog shows over (its context, unwrapped). */
    val mActivity: Activity
        get() {
            var ctx: Context = context
            // Follows baseContext links until it reaches an Activity or a context that wraps
            // nothing; the cast below then needs an Activity to have been found.
            while (ctx !is Activity && ctx is ContextWrapper) ctx = ctx.baseContext
            return ctx as Activity
        }

    fun setDimEnabled(enabled: Boolean) {
        window?.let {
            // Turning the flag back on brings back BaseDialog's dim amount, which is 0.6 unless it
            // was changed.
            if (enabled) it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            else it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /** Shows or hides the status bar while this dialog is up. */
    fun setStatusBarEnabled(enabled: Boolean) {
        val w = window ?: return
        // The insets controller acts on the window's decor view, so the bars change only while
        // this dialog's window is in front.
        val controller = WindowCompat.getInsetsController(w, w.decorView)
        if (enabled) controller.show(WindowInsetsCompat.Type.statusBars())
        else controller.hide(WindowInsetsCompat.Type.statusBars())
    }

    fun setNavigationBarEnabled(enabled: Boolean) {
        val w = window ?: return
        val controller = WindowCompat.getInsetsController(w, w.decorView)
        if (enabled) controller.show(WindowInsetsCompat.Type.navigationBars())
        else controller.hide(WindowInsetsCompat.Type.navigationBars())
    }

    /** A transparent, undimmed window (what onCreate applies), set up front. */
    fun setupWindow() {
        // Unlike onCreate, this leaves the window size as it is.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    fun setOutsideCancelable(cancelable: Boolean) = setCanceledOnTouchOutside(cancelable)

    fun setBackCancelable(cancelable: Boolean) = setCancelable(cancelable)

    fun setFullWidth() {
        // Keeps the height currently in the window attributes and changes only the width.
        window?.let { it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, it.attributes.height) }
    }

    fun setFullHeight() {
        // Keeps the width currently in the window attributes and changes only the height.
        window?.let { it.setLayout(it.attributes.width, ViewGroup.LayoutParams.MATCH_PARENT) }
    }
}
