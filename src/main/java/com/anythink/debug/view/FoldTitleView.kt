/*
 * Shows a foldable section header. initView fills the title and sets the arrow visibility from a
 * FoldTitleViewBean, defaulting to GONE when no bean is set. Clicks are wrapped so each tap first
 * animates the arrow and then forwards to the caller's listener.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.anythink.debug.R
import com.anythink.debug.util.rotateView
import com.anythink.debug.view.bean.FoldTitleViewBean

class FoldTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFoldTitleView<FoldTitleViewBean>(context, attrs, defStyleAttr) {
    private var titleView: TextView? = null
    private var arrowView: ImageView? = null

    override fun initView() {
        super.initView()
        titleView = findViewById<TextView>(R.id.brilano_debug_tv_item_fold_title)
        arrowView = findViewById<ImageView>(R.id.brilano_debug_iv_arrow)
        titleView?.text = baseTitleViewBean?.title ?: ""
        arrowView?.visibility = baseTitleViewBean?.arrowVisibility ?: GONE
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The wrapper is installed even for a null listener, so taps still rotate the arrow.
        super.setOnClickListener {
            arrowView?.run {
                // The current angle picks the direction: at 0 the arrow turns to -90, and any
                // other angle turns it back to 0.
                if (rotation == 0f) {
                    rotateView(floatArrayOf(0f, -90f))
                } else {
                    rotateView(floatArrayOf(-90f, 0f))
                }
            }
            listener?.onClick(it)
        }
    }
}
