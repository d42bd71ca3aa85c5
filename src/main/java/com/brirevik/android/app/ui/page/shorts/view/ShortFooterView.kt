/*
 * Footer strip of the reading page that writes page text into the pageNumber view and recolours it
 * and the time view from the current ReaderTheme.
 */
package com.brirevik.android.app.ui.page.shorts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.theme.ReaderTheme
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ViewReaderFooterBinding

/**
 * @Description: 阅读页页脚
 */
class ShortFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Inflated with this view as parent, so the layout's views are attached on construction.
     */
    val binding = ViewReaderFooterBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Recomputed on every read from FOOTER_HEIGHT, 32dp.
     */
    val verticalFooterHeight: Int
        get() = DisplayUtil.dpToPx(FOOTER_HEIGHT)


    /**
     * setFooterText and setPageText both write the same pageNumber view, so the later call wins.
     */
    fun setFooterText(text: String) {
        binding.pageNumber.text = text
    }

    fun setPageText(pageText: String) {
        binding.pageNumber.text = pageText
    }

    /**
     * 设置进度
     */
    fun setProgress(percent: Float) {
    }

    fun applyTheme() {
        val page = ReaderTheme.getCurrentTheme()
        binding.time.setTextColor(page.fontColor)
        binding.pageNumber.setTextColor(page.fontColor)
    }

    fun reset() {}

    companion object {
        const val FOOTER_HEIGHT = 32
    }

}
