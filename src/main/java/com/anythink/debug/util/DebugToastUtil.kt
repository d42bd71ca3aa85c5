/*
 * Shows a toast through the application context, short and centred by default; null or empty text
 * is skipped, so no blank toast appears, and callers may override duration and gravity.
 */
package com.anythink.debug.util

import android.view.Gravity
import android.widget.Toast

class DebugToastUtil {

    companion object {
        /**
         *显示文字toast
         */
        fun show(text: String?, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.CENTER) {
            text?.let {
                if (text.isNotEmpty()) {
                    val toast: Toast = Toast.makeText(
                        getAppContext(),
                        text,
                        duration
                    )
                    toast.setGravity(gravity, 0, 0) // x、y 偏移设为0

                    toast.show()
                }
            }

        }
    }
}
