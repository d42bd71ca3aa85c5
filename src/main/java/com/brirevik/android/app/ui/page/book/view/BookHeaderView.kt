/*
 * Chapter header strip for the reader page: it shows a title taken from the injected BookManager
 * and sizes a padding view inside its inflated layout. updateHeight stores the computed header
 * height, and getVerticalHeaderHeight later adds 24dp to it, so that getter returns only 24dp
 * until updateHeight has run. Title colour is taken from ReaderTheme.currentTheme when
 * applyThemeColor is called.
 */
package com.brirevik.android.app.ui.page.book.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.transition.TransitionManager
import com.brirevik.android.app.common.util.dpToPx
import com.brirevik.android.app.databinding.ViewReaderHeaderBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import dagger.hilt.android.AndroidEntryPoint
import app.ads.PageProgress
import app.book.advert.ReaderPaint
import app.theme.ReaderTheme
import javax.inject.Inject

/**
 * 章节页头
 */
@AndroidEntryPoint
class BookHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_BookHeaderView(context, attrs, defStyleAttr) {
    private lateinit var binding : ViewReaderHeaderBinding
    private var headerHeight = 0

    @Inject
    lateinit var manager: BookManager

    init {
        binding = ViewReaderHeaderBinding.inflate(LayoutInflater.from(context),this@BookHeaderView)
    }

    fun update() {
    }


    /**
     * 更新页头高度，不传入值则使用文本偏移
     */
    fun updateHeight(height: Int = -1) {
        // Animates the padding layout's height change on the next layout pass instead of letting
        // it jump.
        TransitionManager.beginDelayedTransition(this)
        // headerHeight is recomputed on every call, even when an explicit height is passed, so
        // getVerticalHeaderHeight always follows the paint's text top; e.g. textTop 120px minus
        // 6dp at density 3 (18px) gives 102px.
        headerHeight = ReaderPaint.getInstance().textTop - 6.dpToPx()
        // -1 means use the text offset; any other value, including 0, is applied as given.
        val height = if (height == -1){
            headerHeight
        }else{
            height
        }

        val layoutParams: ViewGroup.LayoutParams = binding.paddingLayout.layoutParams
        layoutParams.height = height
        binding.paddingLayout.layoutParams = layoutParams
    }

    /**
     * 显示当前页的章节标题
     */
    fun showPageTitle(pageModel: PageProgress) {
        val chapterBuffer = manager.getSection(pageModel.chapterIndex)
        var title = chapterBuffer?.chapter?.title?:""
        // On the first page of a chapter the book name replaces the chapter title, unless the book
        // name is null or blank.
        if (pageModel.page == 0){
            val bookName = manager.getBook()?.bookName
            if (!bookName.isNullOrBlank()) {
                title = bookName
            }
        }
        setTitleText(title)
    }

    fun setTitleText(text: String = "") {
        binding.title.text = text
    }

    fun applyThemeColor() {
        val model = ReaderTheme.currentTheme

        binding.title.setTextColor(model.fontColorH2)
    }

    fun getVerticalHeaderHeight(): Int {
        return headerHeight + 24.dpToPx()
    }
}
