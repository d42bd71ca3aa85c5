package com.brirevik.android.app.ui.page.shorts.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import app.reader.chapter.ShortPageLocation
import app.shorts.theme.ShortTheme
import com.brirevik.android.app.databinding.ElementErrorFillRectBinding
import com.brirevik.android.app.ui.page.shorts.ShortActivity

/**
 * 错误时，填充屏幕（可读区间），同时显示提示和刷新按钮 (the short reader's error row).
 */
class ErrorFillRectShortElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseShortElement(context, attrs, defStyleAttr) {

    private val binding = ElementErrorFillRectBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Sets the horizontal padding, tints the hint and wires retry and back. As in the book reader's
     * error element, size and place are left to the row, which the holder sizes to the screen.
     */
    fun render(pageModel: ShortPageLocation, rect: Rect, paragraphOffset: Int) {
        setPadding(marginLeft, 0, marginRight, 0)
        binding.includeGlobalError.errorRemain.setTextColor(ShortTheme.fontColor)
        binding.includeGlobalError.chapterErrorRetry.setOnClickListener {
            (context as? ShortActivity)?.reloadCurrentBook(0)
        }
        binding.includeGlobalError.noDataTop.setOnClickListener {
            iReaderActivity?.goBack()
        }
    }
}
