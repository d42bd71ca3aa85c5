/*
 * Full-screen reader dialog that turns off dimming and status and navigation bar handling, sets a
 * menu window animation, and on start makes the status bar transparent with bar light mode chosen
 * from the night-mode setting. Each touch is reported to the host BookActivity's reading timer
 * before normal dispatch, so mActivity must be a BookActivity or the cast throws.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.ui.page.book.BookActivity
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFullScreenDialog
import app.reader.config.ReaderSettings

/**
 * 阅读器 Menu
 */
abstract class BaseReaderMenu(context: Context) : BaseFullScreenDialog(context),
    MenuActionListener {

    /**
     * Set before the dialog's own back handling runs, so a subclass dismiss can tell a back-press
     * close from other closes.
     */
    var backPressed: Boolean = false

    open fun onMenuDismissing() {
    }

    init {
        setDimEnabled(false)
        setStatusBarEnabled(false)
        setNavigationBarEnabled(false)
        window?.let {
            it.setWindowAnimations(R.style.menubar_anim)
        }
    }

    abstract fun refreshFirstMenu()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        (mActivity as BookActivity).readingSplitTimeManager.onUserTouch()
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        backPressed = true
        super.onBackPressed()
        // The press is forwarded to the activity after the dialog has handled it.
        mActivity.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            WindowUtils.setTransparentStatusBar(it)
            WindowUtils.setStatusBarLightMode(it, !ReaderSettings.isNightMode())
            WindowUtils.setNavigationBarLightMode(it, !ReaderSettings.isNightMode())
        }
    }
}
