/*
 * Shows comment bubbles for the paragraphs of a reader page. Each bind hides every child and looks
 * the page up in BookManager. For each paragraph whose layout type and type qualify, it fetches
 * the chapter's bubble map from BookCommentManager and looks up the paragraph's purchaseId. Each
 * matching paragraph gets a BubbleView found by index, with ids counted from VIEW_ID_BASE, or a
 * new one created and added. Views persist across binds and are hidden rather than removed.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.ads.PageProgress
import app.book.advert.CharMeasurer
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.databinding.ElementParagraphBubblesBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.BubbleView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 气泡视图元素
 *
 * 为当前页中符合条件的段落动态加载并显示气泡Views
 */
@AndroidEntryPoint
open class BubblesElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Hilt_BubblesElement(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BubblesElement"
        /**
         * A bubble's view id is this base plus its per-page index, so the first bubble's id is
         * 13000.
         */
        private const val VIEW_ID_BASE = 13000
        private const val BUBBLE_HEIGHT_DP = 18f
    }

    @Inject
    lateinit var manger: BookManager

    @Inject
    lateinit var charMeasurer: CharMeasurer

    private var pageId: String? = null
    private var bookId: String? = null
    /**
     * Reset to 0 on each bind and advanced once per bubble shown. Indices therefore restart on
     * every page, and earlier views are reused.
     */
    var autoIncrementId = 0

    private val binding: ElementParagraphBubblesBinding =
        ElementParagraphBubblesBinding.inflate(LayoutInflater.from(context), this)

    override fun injectDependencies() {
    }

    /**
     * 创建 BubbleView 实例
     */
    private fun createBubbleView(id: Int): BubbleView {
        val view = BubbleView(context)
        // The height is fixed at 18dp converted to pixels, the width wraps content, and the view
        // is pinned to the parent's top-left corner.
        val height = ConvertUtils.dp2px(BUBBLE_HEIGHT_DP)
        view.layoutParams = LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, height
        ).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        view.id = id
        return view
    }

    /**
     * 将逻辑索引转换为 View ID
     */
    private fun toViewId(index: Int): Int = VIEW_ID_BASE + index

    /**
     * 获取或创建 BubbleView
     * @param index 逻辑索引
     * @return BubbleView 实例
     */
    private fun getOrCreateBubble(index: Int): BubbleView {
        val viewId = toViewId(index)
        // An existing view with this id is reused. On a page with fewer bubbles, the extra views
        // stay hidden from hideAllBubbles.
        var view = findViewById<BubbleView>(viewId)
        if (view == null) {
            view = createBubbleView(viewId)
            addView(view)
        }
        return view
    }

    override fun bindPageModel(pageModel: PageProgress) {
        autoIncrementId = 0

        // 隐藏所有气泡（重新绑定页面前）
        hideAllBubbles()
        pageId = manger.bookSkuId
        val page = manger.getPage(pageModel.chapterIndex, pageModel.page)
        // A missing or invisible page hides the whole element. Otherwise VISIBLE is set only when
        // a qualifying paragraph is found, so a page with none keeps its earlier visibility.
        if (page == null || !page.isVisible) {
            visibility = View.GONE
            return
        }

        val elements = page.elements
        for (i in 0..<elements.size) {
            val element = elements.get(i)
            val paragraph = element as ParagraphBuf
            if (isBubbleVisible(paragraph)) {
                // The bubble map is fetched again for each qualifying paragraph, using the chapter
                // id for the page's chapter index.
                val paragraphBubbles = BookCommentManager.getInstance()
                    .getParagraphBubbles(BookManager.getInstance().getChapterId(pageModel.chapterIndex))
                val purchaseBubbleBean =
                    paragraphBubbles?.get(paragraph.purchaseId)

                visibility = View.VISIBLE
                // Paragraphs with no bubble entry or an empty purchaseId consume no index. For
                // qualifying paragraphs P1 (no entry), P2 and P3, the bubbles get indices 0 and 1.
                if (purchaseBubbleBean == null || paragraph.purchaseId.isEmpty()) {
                    continue
                }
                val id = autoIncrementId++
                val bubbleView: BubbleView = getOrCreateBubble(id)

                bubbleView.visibility = View.VISIBLE
                bubbleView.bind(paragraph, purchaseBubbleBean, paragraph.extraSpace)
            }
        }
    }

    override fun onPageLayout(pageModel: PageProgress, viewport: Rect, startY: Int) {
    }

    /**
     * 判断段落是否应该显示气泡
     */
    private fun isBubbleVisible(paragraph: ParagraphBuf): Boolean {
        // Qualifies only when layoutType is 0 or 3 and type is 0.
        return (paragraph.layoutType == 0 || paragraph.layoutType == 3) && paragraph.type == 0
    }

    /**
     * 隐藏所有气泡
     */
    private fun hideAllBubbles() {
        for (child in children) {
            child.visibility = View.GONE
        }
    }
}
