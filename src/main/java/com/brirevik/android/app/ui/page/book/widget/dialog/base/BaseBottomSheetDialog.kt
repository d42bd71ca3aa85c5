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

    init {
        super.setContentView(container)
        setDraggable(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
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

    fun detachView(view: View) {
        container.removeView(view)
    }

    private var draggable = true
    private var dragStartY = 0f

    /** Whether a downward swipe on the sheet closes it (on unless a caller turns it off). */
    var isDraggable: Boolean
        get() = draggable
        @JvmName("updateDraggable") set(value) {
            setDraggable(value)
        }

    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
        if (draggable) {
            container.setOnTouchListener { v, event -> dragSheet(v, event) }
        } else {
            container.setOnTouchListener(null)
            container.translationY = 0f
        }
    }

    /** The sheet and everything on it stay put (or follow the finger) together. */
    fun setAllDraggable(draggable: Boolean) = setDraggable(draggable)

    private fun dragSheet(v: View, event: android.view.MotionEvent): Boolean {
        when (event.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> dragStartY = event.rawY
            android.view.MotionEvent.ACTION_MOVE -> v.translationY = (event.rawY - dragStartY).coerceAtLeast(0f)
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {
                // Pulled down past a third of its height the sheet closes, otherwise it springs back.
                if (v.height > 0 && v.translationY > v.height / 3f) dismiss() else v.animate().translationY(0f).start()
            }
        }
        return true
    }
}
