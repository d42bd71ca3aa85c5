/*
 * A reader page element that shows either a chapter lock view or a chapter unlock view; which one
 * is added as a child is picked once in init from BookManager.instance.isTestGroup. layoutElement
 * drives the work: it sets horizontal padding, then refreshVisibility shows the view only when
 * BookManager.instance.isReadable is true and applies the current ReaderTheme, then bindPageModel
 * hands the page to that view. The view's callbacks go through the companion helpers to
 * iReaderActivity, which opens a floating config or starts a chapter unlock. The flag is read
 * again on each call.
 */
package com.brirevik.android.app.ui.page.book.view.element

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.widget.ChapterLockView
import com.brirevik.android.app.ui.page.book.widget.ChapterUnlockView
import app.ads.ChapterPriceState
import app.ads.FloatingConfig
import app.ads.PageProgress
import app.ads.UnlockParams
import app.theme.ReaderTheme

/**
 * VIP 填充区域元素
 *
 * 显示章节锁定/解锁界面，根据测试组显示不同的UI
 */
class VipFillRectElement @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseElement(context, attrs, defStyleAttr) {

    /**
     * Built on first access; init touches only the view that matches the group flag at
     * construction.
     */
    private val readerChapterLockView: ChapterLockView by lazy {
        createReaderChapterLockView(context)
    }

    private val readerChapterPurchase: ChapterUnlockView by lazy {
        createReaderChapterPurchase(context)
    }

    companion object {
        /**
         * The view fills the element: MATCH_PARENT in both directions, with all four edges tied to
         * the parent.
         */
        private fun createReaderChapterLockView(context: Context) =
            ChapterLockView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

        /**
         * Same full-size constraints as the lock view.
         */
        private fun createReaderChapterPurchase(context: Context) =
            ChapterUnlockView(context).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            }

        // region 弹窗和事件处理
        private fun onLockViewLoaded(element: VipFillRectElement, it: FloatingConfig?) {
            // The config is forced non-null with !!; nothing happens when no activity is attached.
            element.iReaderActivity?.showFloatingConfig(it!!)
        }

        /**
         * Turns the price state into unlock parameters: with no discountPrice the price is 0.0 and
         * the title is an empty string; with one, the price is its realPrice and the title is its
         * discount id, or empty when there is no discount.
         */
        private fun onPurchaseViewLoaded(element: VipFillRectElement, it: ChapterPriceState) {
            element.iReaderActivity?.unlockChapter(
                UnlockParams().apply {
                    chapterNumber = it.position
                    isCacheChapter = false
                    lockType = 1
                    price = it.discountPrice?.realPrice ?: 0.0
                    autoUnlock = it.isSelected
                    title = it.discountPrice?.discount?.id ?: ""
                }
            )
        }
        // endregion
    }


    /**
     * Forwards the click to the reader activity and does nothing when none is attached.
     */
    fun onChapterLockClick() {
        iReaderActivity?.onChapterLockClick()
    }

    fun onChapterPageClick() {
        iReaderActivity?.onChapterPageClick()
    }

    /**
     * The choice is made here only once, so the element holds exactly one of the two views as a
     * child.
     */
    init {
        if (BookManager.instance.isTestGroup) {
            addView(readerChapterLockView)
        } else {
            addView(readerChapterPurchase)
        }
    }


    /**
     * The theme is applied only when the view is shown, so a hidden view keeps whatever theme it
     * had before.
     */
    override fun refreshVisibility() {
        val isTest = BookManager.instance.isTestGroup
        if (isTest) {
            val isShow = BookManager.instance.isReadable
            readerChapterLockView.visibility = if (isShow) VISIBLE else GONE
            if (isShow) {
                val theme = ReaderTheme.getCurrentTheme()
                readerChapterLockView.applyTheme(theme)
            }
        } else {
            val isShow = BookManager.instance.isReadable
            readerChapterPurchase.visibility = if (isShow) VISIBLE else GONE
            if (isShow) {
                val theme = ReaderTheme.getCurrentTheme()
                readerChapterPurchase.applyTheme(theme)
            }
        }
    }

    /**
     * Sets visibility the same way as refreshVisibility and binds only when readable. The callback
     * passes this element explicitly because the companion helpers have no instance of their own.
     */
    override fun bindPageModel(pageModel: PageProgress) {
        val isShow = BookManager.instance.isReadable
        val isTest = BookManager.instance.isTestGroup
        if (isTest) {
            readerChapterLockView.visibility = if (isShow) VISIBLE else GONE
            if (isShow) {
                readerChapterLockView.bindPage(pageModel) {
                    onLockViewLoaded(this@VipFillRectElement, it)
                }
            }
        } else {
            readerChapterPurchase.visibility = if (isShow) VISIBLE else GONE
            if (isShow) {

                readerChapterPurchase.bindPageModel(pageModel) {
                    onPurchaseViewLoaded(this@VipFillRectElement, it)
                }
            }
        }
    }

    fun reset() {

    }

    /**
     * Order matters: padding from the margins first, then visibility and theme, then binding. The
     * three overrides below are empty, so the height and offset calls change nothing here.
     */
    override fun layoutElement(pageModel: PageProgress, rect: Rect, yOffset: Int) {
        setPadding(marginLeft, 0, marginRight, 0)
        setElementHeight(rect.height())
        setYOffset(rect, yOffset)
        refreshVisibility()
        bindPageModel(pageModel)
    }

    override fun setYOffset(rect: Rect, yOffset: Int) {}

    override fun updateElementHeight(h: Int) {}

    override fun setElementHeight(height: Int) {}
}
