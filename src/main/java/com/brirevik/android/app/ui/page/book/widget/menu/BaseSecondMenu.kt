/*
 * MotionLayout base for a second reader menu that resolves its host activity and applies screen
 * brightness through AppUtils2. readerActivity throws ClassCastException whenever the view's
 * context is not a BookActivity, so setScreenBrightness only works inside the reader.
 * applyScreenBrightness accepts any activity and passes -1 when the system-brightness setting is
 * on, otherwise the stored brightness.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout
import app.reader.config.ReaderSettings
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.ui.page.book.BookActivity

abstract class BaseSecondMenu(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : MotionLayout(context, attrs, defStyleAttr) {

    internal val readerActivity: BookActivity
        get() = if (context is BookActivity) {
            context as BookActivity
        } else {
            throw ClassCastException("请在阅读器内使用")
        }

    fun setScreenBrightness(value: Int) {
        AppUtils2.setScreenBrightness(readerActivity, value)
    }

    fun applyScreenBrightness(activity: Activity) {
        if (ReaderSettings.isUseSystemBrightness()) {
            AppUtils2.setScreenBrightness(activity, -1);
        } else {
            AppUtils2.setScreenBrightness(activity, ReaderSettings.getBrightness())
        }
    }
}
