/*
 * Fills a page slot with a full-size BookEndMaskView that shows the bound page's book title. bind
 * applies padding, height and vertical offset in turn, refreshes the mask's theme, then passes the
 * page model and its bookTitle to the mask view.
 */
package com.brirevik.android.app.ui.page.shorts.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.ui.page.shorts.widget.BookEndMaskView
import logging.Logger
import app.reader.chapter.ShortPageLocation

/**
 * 书籍结束遮罩
 */
class BookEndMaskShortElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseShortElement(context, attrs, defStyleAttr) {

    /**
     * Fills the element in both directions, and its content comes only from bindPageModel.
     */
    private val maskView = BookEndMaskView(context).apply {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
    }

    init {
        addView(maskView)
    }

    /**
     * Refreshes the mask view's theme, which bind does on every call before new content is set.
     */
    override fun clearMask() {
        maskView.updateTheme()
    }

    override fun bind(
        pageModel: ShortPageLocation,
        contentRect: Rect,
        rectOffset: Int
    ) {
        Logger.info(TAG, "initView: chapter=${pageModel.chapterIndex}, pageIndex=${pageModel.pageNumber}, rect=$contentRect, offsetY=$rectOffset")
        updatePadding()
        setElementHeight(contentRect.height())
        updateOffsetY(contentRect, rectOffset)
        clearMask()
        bindPageModel(pageModel)
    }

    /**
     * Unlike the base version, this creates no LayoutParams when missing and does not record the
     * base elementHeight, so the height is dropped while the view has no LayoutParams.
     */
    override fun setElementHeight(elementHeight: Int) {
        // 只在LayoutParams已存在时更新高度
        val layoutParams = layoutParams
        if (layoutParams != null) {
            layoutParams.height = elementHeight
            // 设置新的LayoutParams
            setLayoutParams(layoutParams)
        }
    }

    override fun bindPageModel(pageModel: ShortPageLocation) {
        maskView.updateContent(pageModel, pageModel.bookTitle)
    }

    override fun updateOffsetY(rect: Rect, offsetY: Int) {
        super.updateOffsetY(rect, offsetY)
        Logger.info(TAG, "offsetYChanged: offsetY=$offsetY, rect=$rect")
    }

    /**
     * Calls setElementHeight on every call instead of using the base comparison, which would check
     * a stored height that this class never updates.
     */
    override fun updateHeight(newHeight: Int) {
        setElementHeight(newHeight)
    }

    companion object {
        const val TAG = "BookEndMaskShortElement"
    }
}
