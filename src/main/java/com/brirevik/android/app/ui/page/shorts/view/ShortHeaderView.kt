/*
 * Header strip of the reading page that shows a title and sizes a spacer from where ReaderPaint
 * places the content top. headerHeight stays 0 until setHeaderHeight runs, so verticalHeaderHeight
 * counts only the fixed 24dp before that.
 */
package com.brirevik.android.app.ui.page.shorts.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.transition.TransitionManager
import com.brirevik.android.app.common.util.DisplayUtil
import com.brirevik.android.app.databinding.ViewReaderHeaderBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.layout.ReaderPaint
import app.shorts.theme.ShortTheme

/**
 * @Description: 阅读页页头
 */
@AndroidEntryPoint
class ShortHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : Hilt_ShortHeaderView(context, attrs, defStyle) {

    @Inject
    lateinit var manager: ShortManager

    val binding: ViewReaderHeaderBinding = ViewReaderHeaderBinding.inflate(
        LayoutInflater.from(context),
        this,
    )

    /**
     * 头部的高度
     */
    private var headerHeight = 0

    /**
     * Header height plus 24dp; with headerHeight 100 and 24dp taken as 48px, this gives 148.
     */
    val verticalHeaderHeight: Int
        get() = headerHeight + DisplayUtil.dpToPx(24)


    /**
     * 设置头布局内容
     */
    fun setTitle(text: String = "") {
        binding.title.text = text
    }

    /**
     * Always recomputes headerHeight as contentTop minus 6dp, but sizes the spacer to the given
     * height unless it is -1. With contentTop 120 and 6dp taken as 12px, the default call sets
     * 108. The delayed transition animates the size change.
     */
    fun setHeaderHeight( height: Int = -1) {
        TransitionManager.beginDelayedTransition(this)
        headerHeight =
            ReaderPaint.getInstance().contentTop - DisplayUtil.dpToPx(6)
        val layoutParams = binding.paddingLayout.layoutParams
        layoutParams.height = if(height == -1) headerHeight else height
        binding.paddingLayout.layoutParams = layoutParams
    }

    /**
     * 应用主题
     */
    fun applyTheme() {
        val page = ShortTheme.currentModel
        binding.title.setTextColor(page.fontColorH2)
    }

    fun reset() {


    }

}
