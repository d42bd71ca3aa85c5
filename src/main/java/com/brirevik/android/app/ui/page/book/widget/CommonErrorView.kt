/*
 * Wraps the common error layout in a LinearLayout and exposes its binding so callers can reach the
 * error views.
 */
package com.brirevik.android.app.ui.page.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.brirevik.android.app.databinding.LayoutCommonErrorBinding

class CommonErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    lateinit var binding: LayoutCommonErrorBinding

    init {
        // Passing attachToRoot as true makes the layout's views children of this view.
        binding = LayoutCommonErrorBinding.inflate(LayoutInflater.from(context), this, true)

    }


}
