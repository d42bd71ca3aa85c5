package com.brirevik.android.app.ui.page.book.widget.dialog.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.brirevik.android.app.R

/**
 * A dialog that sits at the bottom of the screen, full width, sliding in with the bottom-dialog
 * animation. Views are attached to (and detached from) its content frame; [enableFlag] keeps the
 * window from taking focus so the screen behind keeps its system bars.
 */
open class BaseBottomSheetDialog @JvmOverloads constructor(
    context: Context,
    private val enableFlag: Boolean = false
) : BaseDialog(context, R.style.BottomDialogTheme) {

    private val container: FrameLayout = FrameLayout(context)

    private var dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    init {
        super.setContentView(container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight)
            it.setWindowAnimations(R.style.BottomDialogAnimation)
            if (enableFlag) it.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    override fun setContentView(view: View) {
        container.removeAllViews()
        attachView(view)
    }

    /** Adds [view] to the sheet (taking it from any parent it has). */
    fun attachView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** A fixed sheet height in pixels; by default the sheet wraps its content. */
    fun setDialogHeight(height: Int) {
        dialogHeight = height
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    fun detachView(view: View) {
        container.removeView(view)
    }
}
