/*
 * An empty ConstraintLayout subclass with no behaviour of its own beyond its parent's.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class AnimLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

}
