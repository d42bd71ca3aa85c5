/*
 * Abstract MotionLayout base for the first-level short-reader menu, adding no members.
 */
package com.brirevik.android.app.ui.page.shorts.widget.menu

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout

abstract class ShortBaseFirstMenu(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : MotionLayout(context, attrs, defStyleAttr)
