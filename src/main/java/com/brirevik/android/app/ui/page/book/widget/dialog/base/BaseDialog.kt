package com.brirevik.android.app.ui.page.book.widget.dialog.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog

/**
 * The plain dialog under the fragment dialogs: a dim amount applied to its window, optional blur
 * behind it (API 31+), and a soft-input mode for dialogs that hold an edit box.
 */
open class BaseDialog(context: Context?, themeResId: Int) : AppCompatDialog(context!!, themeResId) {

    /** Keep the content above the navigation bar. */
    @JvmField
    var autoFitNavigationBar: Boolean = true

    /** The dialog holds an edit box: open the keyboard with it and resize around it. */
    @JvmField
    var editMode: Boolean = false

    private var dimAmount: Float = 0.6f
    private var blurEnabled: Boolean = false

    fun setDimAmount(dimAmount: Float) {
        this.dimAmount = dimAmount
        window?.setDimAmount(dimAmount)
    }

    fun setBlurEnabled(enabled: Boolean) {
        blurEnabled = enabled
        applyBlur()
    }

    /** Makes the window [ratio] of the screen width wide. */
    fun setWidthRatio(ratio: Float) {
        val w = window ?: return
        val width = (context.resources.displayMetrics.widthPixels * ratio).toInt()
        w.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { w ->
            w.setDimAmount(dimAmount)
            if (editMode) {
                w.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            }
        }
        applyBlur()
    }

    private fun applyBlur() {
        val w = window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (blurEnabled) {
                w.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                w.attributes = w.attributes.apply { blurBehindRadius = 20 }
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            }
        }
    }
}
