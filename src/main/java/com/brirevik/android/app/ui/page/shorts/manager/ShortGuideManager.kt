/*
 * Shows a one-time full-screen guide dialog on the short-drama page and tracks whether it is still
 * open. Two switches gate it: a reader-wide flag loaded once from preferences, and a short-drama
 * flag that is read from and written to preferences on every access. The dismiss listener clears
 * the dialog reference, so hasGuideDialog stays true only while the dialog is alive. Other
 * managers check that to hold back actions.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import android.content.Context
import android.content.DialogInterface
import com.brirevik.android.app.ui.page.shorts.widget.guide.FullScreenShortGuideDialog
import app.cache.PrefsManager
import dagger.hilt.android.qualifiers.ActivityContext
import javax.inject.Inject

// 阅读器引导管理器，处理引导对话框
class ShortGuideManager @Inject constructor(
    @ActivityContext private val context: Context,
    private val shortManager: ShortManager
) {

    // 引导对话框
    private var guideDialog: FullScreenShortGuideDialog? = null

    // 阅读器引导
    companion object {
        /**
         * 阅读器引导菜单是否开启，默认为开启
         */
        private var readerGuideEnabled = PrefsManager.getBooleanWithDefault("reader_guide_meun", true)
        
        /**
         * The value is loaded from preferences once, when the companion is initialised. The setter
         * changes only this in-memory copy, so it lasts for the process and is not stored.
         */
        var isGuideEnabled: Boolean
            get() = readerGuideEnabled
            set(enabled) {
                readerGuideEnabled = enabled
            }
        
        /**
         * Each get and set goes straight to preferences under its own key, defaulting to true, so
         * the value survives restarts.
         */
        var isShortGuideEnabled: Boolean
            get() = PrefsManager.getBooleanWithDefault("short_guide_meun", true)
            set(enabled) {
                PrefsManager.putValue("short_guide_meun", enabled)
            }
        
        /**
         * Clearing the reference is what makes hasGuideDialog and isShowing report false after the
         * user closes the guide.
         */
        fun onGuideDismissed(manager: ShortGuideManager, di: DialogInterface) {
            manager.guideDialog = null
        }
    }
    
    fun getShortManager(): ShortManager {
        return shortManager
    }
    
    fun hasGuideDialog(): Boolean {
        return guideDialog != null
    }

    // 显示引导对话框
    fun showGuide() {
        // 如果阅读器菜单引导被设置为永不显示，则不再显示
        if (!isGuideEnabled) {
            return
        }
        if (isShortGuideEnabled) {
            FullScreenShortGuideDialog(context).apply {
                guideType = 3
                guideDialog = this
            }.setOnDismissListener(
                DialogInterface.OnDismissListener { di -> onGuideDismissed(this, di) }
            )
            guideDialog?.show()
            // The flag is turned off right after showing, so the guide appears at most once until
            // something sets the flag back to true.
            isShortGuideEnabled = false
        }
    }

    fun isShowing(): Boolean = guideDialog?.isShowing == true
}
