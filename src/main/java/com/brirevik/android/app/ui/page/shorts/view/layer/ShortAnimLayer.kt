/*
 * A ConstraintLayout with the three standard view constructors and no behaviour of its own.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class ShortAnimLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle)
