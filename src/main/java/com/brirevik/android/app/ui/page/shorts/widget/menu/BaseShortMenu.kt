/*
 * Base for the short-reader menu dialogs: a full-screen dialog with no dim and no container
 * animation, using the menubar_anim window animation, that closes on an outside touch or on back.
 * Every touch it receives is reported to the hosting ShortActivity before normal dispatch. onStart
 * re-applies the full-screen layout and the bar icon style each time the dialog becomes visible,
 * using light bars unless the reading theme is active.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.WindowUtils
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFullScreenDialog
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.widget.mActivity
import com.brirevik.android.app.ui.page.shorts.widget.setAnimationEnabled
import com.brirevik.android.app.ui.page.shorts.widget.setDimAmountEnabled
import com.brirevik.android.app.ui.page.shorts.widget.setFullScreenMode

abstract class BaseShortMenu(context: Context) : BaseFullScreenDialog(context), ShortMenuCallback {

    /**
     * Set to true when back closes the menu; nothing here resets it.
     */
    var backPressed: Boolean = false

    init {
        setFullScreenMode(false)
        setAnimationEnabled(false)   // 禁用容器动画
        setDimAmountEnabled(false)   // 禁用灰色遮罩
        window?.setWindowAnimations(R.style.menubar_anim)
    }

    /**
     * Does nothing here; subclasses override it to close after a delay.
     */
    open fun scheduleDismiss() {}

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        (mActivity as ShortActivity).readingSplitTimeManager.onUserTouch()
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            WindowUtils.setLayoutFullScreen(this)
            WindowUtils.setLightStatusBar(this, !ReaderSettings.isInReadingTheme())
            WindowUtils.setLightNavigationBar(this, !ReaderSettings.isInReadingTheme())
        }
    }

    override fun onBackPressed() {
        backPressed = true
        super.onBackPressed()
        // The press is also forwarded to the activity, so one back both closes the menu and runs
        // the activity's own back handling.
        mActivity.onBackPressed()
    }




    // 刷新菜单
    abstract override fun refreshMenu();

}
