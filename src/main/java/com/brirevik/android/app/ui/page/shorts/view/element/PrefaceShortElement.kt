/*
 * Shows the preface paragraph of a page in the short-book reader as a card. bind first sizes and
 * shifts the element to the page's content rect through the base class, then hands the location to
 * bindModel. bindPageModel looks the page up through the ShortManager singleton and draws its type
 * 19 paragraph into the inflated layout.
 */
package com.brirevik.android.app.ui.page.shorts.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import app.reader.chapter.ShortPageLocation
import com.brirevik.android.app.databinding.ElementPrefaceBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager

/**
 * 序言卡片：页面模式下放在序言段落（type 19）上的书籍信息和序言。
 */
class PrefaceShortElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseShortElement(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach set to true, so the layout's root becomes a child of this element.
     */
    private val binding = ElementPrefaceBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bind(pageModel: ShortPageLocation, contentRect: Rect, rectOffset: Int) {
        updatePadding()
        setElementHeight(contentRect.height())
        updateOffsetY(contentRect, rectOffset)
        bindModel(pageModel)
    }

    override fun bindPageModel(pageModel: ShortPageLocation) {
        val page = ShortManager.getInstance().getPageByNumber(pageModel.bookTitle, pageModel.chapterIndex, pageModel.pageNumber)
        // A missing page, or a page with no type 19 paragraph, returns early and leaves the
        // previous content bound.
        val paragraph = page?.findParagraph(19) ?: return
        // The container height is pinned to the paragraph's laid-out outer rect before binding.
        binding.root.fixedContainerHeight = paragraph.outerRect.height()
        binding.root.bindParagraph(paragraph, null, paragraph.isIndented)
        binding.root.updateTheme()
    }
}
