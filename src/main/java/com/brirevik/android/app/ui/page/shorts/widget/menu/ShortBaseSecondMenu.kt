/*
 * Abstract MotionLayout base for the second-level short-reader menu, giving brightness helpers and
 * typed access to the hosting ShortActivity.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import app.reader.setting.ReaderSettings
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.ui.page.shorts.ShortActivity

abstract class ShortBaseSecondMenu(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : MotionLayout(context, attrs, defStyleAttr) {

    fun setBrightness(progress: Int) {
        AppUtils2.setScreenBrightness(readerActivity, progress)
    }

    fun applyBrightness(activity: Activity) {
        // With system brightness on, -1 is passed instead of the stored level.
        if (ReaderSettings.isUseSystemBrightness()) {
            AppUtils2.setScreenBrightness(activity, -1)
        } else {
            AppUtils2.setScreenBrightness(activity, ReaderSettings.getBrightness())
        }
    }

    /**
     * Throws ClassCastException unless the view's context is a ShortActivity, so these views must
     * be created with that activity as their context.
     */
    internal val readerActivity: ShortActivity
        get() {
            if (context !is ShortActivity) {
                throw ClassCastException("请在阅读器内使用")
            }
            return context as ShortActivity
        }
}
