/*
 * Fits initialText plus dynamicData onto one line of the given width. It measures each candidate
 * with a StaticLayout that uses the TextView's paint, and it shortens initialText one character at
 * a time, putting "..." before dynamicData, until the layout has at most one line.
 */
package com.brirevik.android.app.common.util

import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView

/**
 * 文本省略工具类
 * 用于确保文本在给定宽度内不超过1行，超过时在initialText部分添加省略号，并保留dynamicData
 */
object TextEllipsizer {
    /**
     * 计算适合单行的文本，通过在initialText部分添加省略号
     * @param initialText 初始的静态文本部分
     * @param dynamicData 动态数据部分
     * @param width 显示宽度
     * @return 返回适合单行的文本
     */
    fun ellipsizeToLines(textView: TextView, initialText: String, dynamicData: String, width: Int): String {
        val fullText = initialText + dynamicData
        val textPaint = textView.paint
        val staticLayout = StaticLayout(
            fullText,
            textPaint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f,
            0f,
            false
        )
        
        // 如果整体文本已经只有1行，直接返回
        if (staticLayout.lineCount <= 1) {
            // If the untrimmed text already fits, it is returned with no ellipsis.
            return fullText
        }
        
        // 逐步缩短initialText，直到整体文本只有1行
        for (i in initialText.length downTo 0) {
            // Each pass builds a new layout, so the cost grows with the length of initialText. The
            // first pass keeps all of initialText and adds the ellipsis. For example, "Total:" is
            // tried as "Total:...", then "Total...", then "Tota...", each followed by dynamicData.
            // If even "..." plus dynamicData does not fit, the loop ends and that same string is
            // returned.
            val truncatedInitialText = initialText.substring(0, i)
            val ellipsizedText = truncatedInitialText + "..." + dynamicData
            
            val newStaticLayout = StaticLayout(
                ellipsizedText,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1f,
                0f,
                false
            )
            
            if (newStaticLayout.lineCount <= 1) {
                return ellipsizedText
            }
        }
        
        // 如果连空字符串都无法显示在1行，返回省略号+dynamicData
        return "..." + dynamicData
    }
}
