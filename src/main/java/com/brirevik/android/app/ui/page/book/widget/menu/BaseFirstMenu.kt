/*
 * Abstract MotionLayout base that passes the standard three-argument view constructor through and
 * adds no behavior of its own.
 */
package com.brirevik.android.app.ui.page.book.widget.menu

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.motion.widget.MotionLayout

abstract class BaseFirstMenu(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : MotionLayout(context, attrs, defStyleAttr)
