/*
 * Base for fold title views whose content comes from a layout named by a bean of type VB. Callers
 * set the bean with setTitleViewBean and then call initView, which inflates that layout into this
 * FrameLayout.
 */
package com.anythink.debug.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.anythink.debug.util.DebugLog
import com.anythink.debug.view.bean.BaseTitleViewBean
import com.anythink.debug.view.interfaces.IBaseTitleView

abstract class BaseFoldTitleView<VB: BaseTitleViewBean> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IBaseTitleView<VB> {
    var baseTitleViewBean: VB? = null

    override fun initView() {
        DebugLog.d(DebugLog.ONLINE_TAG, "BaseFoldTitleView.initView() >>> $baseTitleViewBean")
        // If there is no bean, or its layoutId is 0 or less, nothing is inflated and the view
        // stays empty.
        baseTitleViewBean?.let {
            val layoutId = it.layoutId
            if (layoutId > 0) {
                LayoutInflater.from(context).inflate(layoutId, this, true)
            }
        }
    }

    override fun setTitleViewBean(titleViewBean: VB) {
        baseTitleViewBean = titleViewBean
    }

}
