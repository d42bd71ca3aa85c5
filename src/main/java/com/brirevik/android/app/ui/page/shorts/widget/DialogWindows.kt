package com.brirevik.android.app.ui.page.shorts.widget

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Window settings of the short reader's full-screen dialogs (menus and the guide).
 */

/** The screen the dialog belongs to: its context unwrapped down to the activity. */
val Dialog.mActivity: Activity
    get() {
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        return c as Activity
    }

/** A window over the whole screen with a transparent background. */
fun Dialog.setupWindow() {
    window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

/** With full screen the status bar is hidden while the dialog shows. */
fun Dialog.setFullScreenMode(fullScreen: Boolean) {
    window?.apply {
        if (fullScreen) addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}

/** Without animation the window appears and leaves at once. */
fun Dialog.setAnimationEnabled(enabled: Boolean) {
    if (!enabled) window?.setWindowAnimations(0)
}

/** Whether the screen behind the dialog is dimmed. */
fun Dialog.setDimAmountEnabled(enabled: Boolean) {
    window?.apply {
        if (enabled) addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        else clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}

/**
 * The app's bottom sheets are fixed panels at the bottom of the screen: they never drag, so
 * turning dragging off keeps them as they are, and turning it on is not supported.
 */
fun com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseBottomSheetDialog.setDraggable(draggable: Boolean) {
    require(!draggable) { "bottom sheets of this app cannot be dragged" }
}
