/*
 * Its setYOffset, setElementHeight and updateElementHeight overrides do nothing, so the calls
 * layout makes to them leave size and position to the inflated layout. layout then applies the
 * theme tint to the hint text and wires the retry and close buttons to the host reader activity;
 * both do nothing when iReaderActivity is null.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ads.PageProgress
import app.theme.ReaderTheme
import com.brirevik.android.app.databinding.ElementErrorFillRectBinding
import kotlin.jvm.JvmOverloads
import kotlin.math.abs

/**
 * 错误时，填充屏幕（可读区间），同时显示提示和刷新按钮
 */
class ErrorFillRectElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElement(context, attrs, defStyleAttr) {

    private var lastClickTime: Long = 0L

    private val binding = ElementErrorFillRectBinding
        .inflate(LayoutInflater.from(context), this)

    override fun applyTheme() {
        val theme = ReaderTheme.getCurrentTheme()
        binding.includeGlobalError.errorRemain.setTextColor(theme.tintColor)
    }

    override fun bindPage(pageModel: PageProgress) {
        applyTheme()
    }

    override fun updateElementHeight(height: Int) {
    }

    fun reload() {
        iReaderActivity?.reloadChapter()
    }

    override fun setYOffset(textLayout: Rect, yOffset: Int) {
    }

    override fun setElementHeight(height: Int) {
    }

    override fun layout(pageModel: PageProgress, textLayout: Rect, yOffset: Int) {
        // Only horizontal padding is applied, taken from the element's margins.
        setPadding(marginLeft, 0, marginRight, 0)
        setElementHeight(textLayout.height())
        setYOffset(textLayout, yOffset)
        bindPage(pageModel)
        binding.includeGlobalError.chapterErrorRetry.setOnClickListener { v: View? ->
            val lastClickTime = System.currentTimeMillis()
            // A retry reloads only when more than DEFAULT_FLAG milliseconds have passed since the
            // last accepted one; with the value 0, only a second tap within the same millisecond
            // is dropped.
            if (abs(lastClickTime - this.lastClickTime) > DEFAULT_FLAG) {
                this.lastClickTime = lastClickTime
                reload()
            }
        }
        binding.includeGlobalError.noDataTop.setOnClickListener { v: View? ->
            iReaderActivity?.close()
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
