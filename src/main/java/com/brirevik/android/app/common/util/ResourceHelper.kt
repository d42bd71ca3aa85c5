package com.brirevik.android.app.common.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.RippleDrawable
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import com.brirevik.android.app.application.MyApp

/**
 * 资源辅助工具
 */
object ResourceHelper {
    /**
     * 获取颜色状态列表
     * 优先尝试从资源 ID 获取，失败则尝试从值获取
     *
     * @param context 上下文
     * @param attributes TypedArray 对象
     * @param index 索引
     * @return ColorStateList，可能为 null
     */
    @JvmStatic
    fun getColorStateListFromAttr(
        context: Context,
        attributes: TypedArray,
        @StyleableRes index: Int
    ): ColorStateList? {
        // 先尝试从资源 ID 获取
        if (attributes.hasValue(index)) {
            // A resource id of 0 means there is no reference, so the inline value is read below
            // instead. That value is null when the attribute is absent.
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                val colorStateList = AppCompatResources.getColorStateList(context, resourceId)
                if (colorStateList != null) {
                    return colorStateList
                }
            }
        }
        
        // 尝试从值获取
        return attributes.getColorStateList(index)
    }
    
    /**
     * 设置水波纹半径
     */
    @JvmStatic
    fun setRippleRadius(drawable: RippleDrawable?, radius: Int) {
        // A null drawable throws NullPointerException here, so callers must pass a non-null one.
        drawable!!.radius = radius
    }

    /**
     * 通过资源 ID 获取颜色值
     * 使用 MyApp 实例获取资源
     *
     * @param colorResId 颜色资源 ID
     * @return 颜色值（Int）
     */
    fun getColorById(colorResId: Int): Int {
        // This resolves against the application context and its theme, not an activity's.
        return MyApp.getInstance().getColor(colorResId)
    }

    /**
     * 通过资源 ID 获取字符串
     * 使用 MyApp 实例获取资源
     *
     * @param stringResId 字符串资源 ID
     * @return 字符串内容
     */
    fun getStringById(stringResId: Int): String {
        return MyApp.getInstance().getString(stringResId)
    }
}
