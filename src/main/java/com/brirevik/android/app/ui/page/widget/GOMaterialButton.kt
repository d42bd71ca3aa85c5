/*
 * A MaterialButton with no shadow, no press elevation animation and no top or bottom insets, set
 * once in init.
 */
package com.brirevik.android.app.ui.page.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.google.android.material.R

/**
 * 自定义 MaterialButton：禁用阴影和按压动画，去掉上下内边距
 */
class GOMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle // 默认使用 Material 按钮样式
) : MaterialButton(context, attrs, defStyleAttr) {

    init {
        // 禁用阴影和按压动画
        elevation = 0f
        stateListAnimator = null
        // 去掉默认的上下内边距
        insetTop = 0
        insetBottom = 0
    }
}
