/*
 * Lays the reader's fixed interface over a page: the inflated layout holds a header, a footer, a
 * bubbles strip, a chapter-end card and a container of element views, each view tied to one
 * element kind. bindPage is the main path. It stores the page, sets the bottom padding and fills
 * the page indicator. It then refreshes the header and footer, asks BookManager for the page's
 * buffer, and shows, creates or hides the element views. Element views are found again through
 * fixed IDs in the companion, so binding again reuses the views already added rather than stacking
 * new ones.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import com.brirevik.android.app.databinding.ReaderStableUiLayoutBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.element.BaseElement
import dagger.hilt.android.AndroidEntryPoint
import element.ElementFactory
import element.Refreshable
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import logging.Logger
import app.page.buffer.PageBuffer
import app.ads.PageProgress
import app.book.advert.ReaderPaint

@AndroidEntryPoint
class UiLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_UiLayer(context, attrs, defStyleAttr) {

    @Inject
    lateinit var manager: BookManager

    val binding: ReaderStableUiLayoutBinding

    /**
     * Holds the page from the last bindPage so that rebind can replay it. It stays null until the
     * first bind, and until then rebind does nothing.
     */
    private var currentPage: PageProgress? = null

    /**
     * Holds the footer height last applied as adRect's bottom padding. It starts at 0, so a footer
     * height of 0 never triggers setPadding.
     */
    private var bottomPadding = 0

    init {
        // attachToParent is true, so the inflated views become direct children of this
        // FrameLayout.
        binding = ReaderStableUiLayoutBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    /**
     * Asks manager.getPage three times for the same chapter and page: in the indicator, in the
     * native UI and in the guide check. With no buffer, the indicator falls back to 1 and the
     * element container is hidden, but the footer can still show.
     */
    fun bindPage(pageModel: PageProgress) {
        currentPage = pageModel
        updatePadding()
        updatePageIndicator(pageModel)
        // Sizes the header's padding view (0dp until set, which let the header take the whole
        // layer and pushed the chapter-end card, placed under it, below the page).
        binding.headerView.updateHeight()
        binding.headerView.showPageTitle(pageModel)
        binding.headerView.applyThemeColor()
        resetFooter()
        updateNativeUI(pageModel)
        // For example, chapterIndex 0 hides the footer on any page. Chapter 3 with a buffer whose
        // pageIndex is 115 hides it too. Chapter 3 with no buffer shows it.
        if (shouldShowGuide(pageModel)) {
            binding.footerView.updateTheme()
            binding.footerView.visibility = View.VISIBLE
        } else {
            binding.footerView.visibility = View.GONE
        }

        val index = manager.getPageIndex()
        if (index == pageModel.page) {
            // 当前页无需额外处理
        }
    }


    fun refresh() {
        clearElements()
        updateFooter()
    }

    fun clearLayout() {
        clearElements()
    }

    fun rebind() {
        currentPage?.let { bindPage(it) }
    }


    private fun updateNativeUI(pageModel: PageProgress) {
        Logger.debug("updateNativeUI $pageModel")
        // A null buffer hides the whole element container, yet the bubbles view is still updated
        // and layout is still requested.
        val pageBuffer = manager.getPage(pageModel.chapterIndex, pageModel.page)
        if (pageBuffer != null) {
            binding.uiLayout.visibility = View.VISIBLE
            // A bind refreshes only kinds 13, 14 and 8. The other kind wrappers are public and run
            // only when called directly.
            updateElementKind13(pageModel, pageBuffer)
            updateElementKind14(pageModel, pageBuffer)
            updateElementKind8(pageModel, pageBuffer)
            updateSpecialView(pageModel, pageBuffer)
        } else {
            binding.uiLayout.visibility = View.GONE
        }
        updateBottomView(pageModel)
        requestLayout()
    }


    /**
     * Each wrapper pairs an element kind with its fixed view ID from the companion; for example,
     * kind 7 uses ID 1200002.
     */
    fun updateElementKind7(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_7, 7)
    }

    fun updateElementKind18(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_18, 18)
    }

    fun updateElementKind6(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_6, 6)
    }

    fun updateElementKind8(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_8, 8)
    }

    fun updateElementKind9(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_9, 9)
    }

    fun updateElementKind13(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_13, 13)
    }

    fun updateElementKind14(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_14, 14)
    }

    fun updateElementKind115(pageModel: PageProgress, pageBuffer: PageBuffer) {
        updateElement(pageModel, pageBuffer, ELEMENT_ID_KIND_115, 115)
    }


    // 按元素类型显示、创建或隐藏 uiLayout 中对应 ID 的元素视图
    private fun updateElement(
        pageModel: PageProgress,
        pageBuffer: PageBuffer,
        elementId: Int,
        elementKind: Int
    ) {
        // The lookup returns null on the first bind for this kind, and after that returns the view
        // added then.
        val baseView = binding.uiLayout.findViewById<BaseElement?>(elementId)
        val element = pageBuffer.findElement(elementKind)
        Logger.debug("UILayout $pageModel")
        if (element != null) {
            baseView?.visibility = View.VISIBLE
            if (baseView == null) {
                // The ID is set before addView so that later binds find this view. setup receives
                // the bounds and extra space only once, at creation.
                val newView = ElementFactory.createElement(elementKind, context)
                newView.id = elementId
                newView.setup(pageModel, element.getBounds(), element.getExtraSpace())
                binding.uiLayout.addView(newView)
            } else {
                // A reused view is moved and resized from the new bounds before update refreshes
                // its content.
                baseView.setYOffset(element.getBounds(), element.getExtraSpace())
                baseView.updateElementHeight(element.getBounds().height())
                baseView.update(pageModel)
            }
        } else {
            // The view is hidden rather than removed, so its ID can be reused when a later page
            // has this kind again.
            baseView?.visibility = View.GONE
        }
    }

    fun updateFooter() {
        binding.footerView.updateProgress(manager.progress)
    }

    fun clearElements() {
        // 默认不需要清理元素，因为使用固定 ID 复用
    }

    // 章节序号大于 0 且页面类型不是 115 时显示
    fun shouldShowGuide(pageModel: PageProgress): Boolean {
        val chapterIndex = pageModel.chapterIndex
        val buffer = pageModel.page
        val pageBuffer = manager.getPage(chapterIndex, buffer)
        // A missing buffer counts as "not 115", so the guide still shows for chapters above 0.
        return chapterIndex > 0 && (pageBuffer == null || pageBuffer.pageIndex != 115)
    }

    fun setGuideViewVisibility(visibility: Int) {
        binding.guideLayout.visibility = visibility
    }


    fun updateSpecialView(pageModel: PageProgress, pageBuffer: PageBuffer) {
        // The card needs both a buffer pageIndex of 115 and a scene chapter. It reads the
        // BookManager singleton rather than the injected manager.
        if (pageBuffer.pageIndex == 115 && BookManager.getInstance()
                .hasSceneBookChapter(pageModel.chapterIndex)
        ) {
            binding.chapterEndElement.visibility = View.VISIBLE
            binding.chapterEndElement.update(pageModel)
        } else {
            binding.chapterEndElement.visibility = View.GONE
        }
    }


    // 通知 uiLayout 中可刷新的子视图刷新
    fun dispatchChildRefresh() {
        binding.uiLayout.children.forEach { child ->
            if (child is Refreshable) {
                child.refresh()
            }
        }
    }

    private fun updatePageIndicator(pageModel: PageProgress) {
        val pageBuffer = manager.getPage(pageModel.chapterIndex, pageModel.page)
        // For example, a buffer with columnCount 4 and a section whose progress is 12 gives
        // "4/12". Each missing value becomes 1, so an unloaded page shows "1/1".
        val pageIndex = pageBuffer?.columnCount ?: 1
        val sectionBuffer = manager.getSection(pageModel.chapterIndex)
        val chapterIndex = sectionBuffer?.progress ?: 1
        val indicator = "$pageIndex/$chapterIndex"
        binding.footerView.setPageText(indicator)
    }

    private fun updateBottomView(pageModel: PageProgress) {
        // Shown on every bind, even when the page has no buffer.
        binding.bubblesLayout.visibility = View.VISIBLE
        binding.bubblesLayout.update(pageModel)
    }


    private fun updatePadding() {
        val paddingBottom = ReaderPaint.getInstance().footerHeight
        // Padding is set only when the footer height changes, for example from 0 to 48 px. An
        // unchanged height skips setPadding.
        if (paddingBottom != bottomPadding) {
            binding.adRect.setPadding(0, 0, 0, paddingBottom)
        }
        bottomPadding = paddingBottom
    }

    fun resetFooter() {
        binding.footerView.reset()
    }

    fun onPageUpdated(pageModel: PageProgress) {

    }

    companion object {
        const val ELEMENT_ID_KIND_6 = 1200001
        const val ELEMENT_ID_KIND_7 = 1200002
        const val ELEMENT_ID_KIND_8 = 1200003
        const val ELEMENT_ID_KIND_9 = 1200004
        const val ELEMENT_ID_KIND_13 = 1200005
        const val ELEMENT_ID_KIND_14 = 1200006
        const val ELEMENT_ID_KIND_18 = 1200007
        const val ELEMENT_ID_KIND_115 = 1200008
    }

    // ---- the page view's calls ----

    fun reset() {
        clearLayout()
    }

    /** The first page shows the reading guide over it. */
    fun startGuide() {
        setGuideViewVisibility(View.VISIBLE)
    }

    fun pause() {
        // Only stops the guide's animation; the element views stay as they are.
        binding.guideLayout.clearAnimation()
    }

    fun resume() {
        // Reloads footer progress from the manager without rebinding the page.
        refresh()
    }

    fun stop() {
        clearElements()
    }

    fun release() {
        clearLayout()
    }
}
