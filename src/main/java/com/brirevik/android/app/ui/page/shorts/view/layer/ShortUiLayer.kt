/*
 * Lays reader UI elements over a page. bindPage looks up the page buffer from ShortManager,
 * updates the footer text and the ad padding, and then, for each of five item view types, shows,
 * creates or hides a child of uiLayout, reusing children by fixed view IDs. currentPageModel keeps
 * the last bound page so refreshCurrentPage can bind it again. The footer is kept hidden, but its
 * text, theme and progress are still updated. The methods at the end forward to these operations.
 */
package com.brirevik.android.app.ui.page.shorts.view.layer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.book.model.ShortPageBuf
import app.element.ElementRegistry
import element.PageElement
import app.layout.ReaderPaint
import app.reader.chapter.ShortPageLocation
import com.brirevik.android.app.databinding.ReaderStableUiLayoutBinding
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.shorts.view.element.BaseShortElement
import javax.inject.Inject
import dagger.hilt.android.AndroidEntryPoint

/**
 * StableUiLayout
 * A UI layout that keeps UI elements of reader views on each page.
 */
@AndroidEntryPoint
class ShortUiLayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ShortUiLayer(context, attrs, defStyleAttr) {

    /**
     * Inflated in init and attached to this layer; every child view is reached through it.
     */
    private val binding: ReaderStableUiLayoutBinding
    /**
     * Last bottom padding applied to adRect, so setPadding is skipped when the value is unchanged.
     */
    private var bottomPadding = 0

    /**
     * Every bind, counter and indicator method uses this; as a lateinit, it throws if read before
     * injection.
     */
    @Inject
    lateinit var manager: ShortManager

    private fun resetState() {
    }

    init {
        // attachToParent is true, so the inflated root becomes a child of this layer.
        binding = ReaderStableUiLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        // The novel reader's footer, which bindPage always hides here, starts hidden: its battery draws
        // with the novel reader's paint (footerPaint), which only that reader sets up.
        binding.footerView.visibility = View.GONE
    }

    /**
     * Null until the first bindPage; until then refreshCurrentPage does nothing.
     */
    private var currentPageModel: ShortPageLocation? = null

    fun refreshLayout() {
        resetState()
        updateIndicator()
    }

    private fun updateBottomPadding() {
        // Follows ReaderPaint's topOffset. For example, 0 then 48 pads once, and a second 48 skips
        // setPadding.
        val adPaddingBottom = ReaderPaint.getInstance().topOffset
        if (adPaddingBottom != bottomPadding) {
            binding.adRect.setPadding(0, 0, 0, adPaddingBottom)
        }
        bottomPadding = adPaddingBottom
    }
    /**
     * True only when chapterIndex is above 0 and the buffer is missing or its pageIndex is not
     * 115. For example, chapter 2 with no buffer gives true, while chapter 0 always gives false.
     */
    fun isSpecialPage(pageLocation: ShortPageLocation): Boolean {

        val segment = pageLocation.chapterIndex

        val pageBuf = manager.getPageByNumber(
            pageLocation.bookTitle,
            segment, pageLocation.pageNumber
        )

        if( segment > 0 && (pageBuf == null || pageBuf.pageIndex != 115)){
            return true
        }else{

            return false

        }

    }

    /**
     * Padding, counter and footer theme are set before the elements are bound. notifyPageBound
     * runs last, after all children have been updated.
     */
    fun bindPage(pageModel: ShortPageLocation) {

        currentPageModel = pageModel

        // Update bottom padding
        updateBottomPadding()

        updateCounter(pageModel)

        refreshFooter()

        bindElements(pageModel)

        // Special pages also reset the footer; both branches leave it GONE.
        if (isSpecialPage(pageModel)) {
            binding.footerView.reset()
            binding.footerView.visibility = View.GONE
        } else {
            binding.footerView.visibility = View.GONE
        }

        manager.notifyPageBound()

        pageModel.pageNumber

    }

    /**
     * Calls recycle on each direct child that is a PageElement. Children stay attached, and other
     * children are left untouched.
     */
    fun recycleChildren() {
        binding.uiLayout.children.forEach {
            if (it is PageElement) {
                it.recycle()
            }
        }
    }

    private fun showTerminalElement(pageModel: ShortPageLocation, page: ShortPageBuf) {
        bindElement(pageModel, page, ELEMENT_ID_QUATERNARY, 21)

    }

    /**
     * Without a buffer the whole uiLayout is hidden and its children keep their old binding. With
     * a buffer, types 13, 14, 19, 20 and 21 are each bound to their own view ID.
     */
    private fun bindElements(pageModel: ShortPageLocation) {

        val page =
            manager.getPageByNumber(
                pageModel.bookTitle,
                pageModel.chapterIndex,
                pageModel.pageNumber
            )

        if (page != null) {
            binding.uiLayout.isVisible = true

            bindPrimaryElement(pageModel, page)

            bindTertiaryElement(pageModel, page)

            bindSecondaryElement(pageModel, page)

            showPromptElement(pageModel, page)

            showTerminalElement(pageModel, page)

        } else {

            binding.uiLayout.isGone = true

        }

        // Lays the layer out again, since children may have been added, shown or hidden.
        requestLayout()

    }

    /**
     * The footer shows the buffer's maxLines over the metadata's progress, each falling back to 1.
     * For example, 12 and 40 give "12/40", and no data gives "1/1".
     */
    private fun updateCounter(pageModel: ShortPageLocation) {
        val paragraph =
            manager.getPageByNumber(
                pageModel.bookTitle,
                pageModel.chapterIndex,
                pageModel.pageNumber
            )
        val pageNumber = paragraph?.maxLines ?: 1
        val max = manager.getMetadata(pageModel.bookTitle)?.progress ?: 1
        binding.footerView.setPageText("$pageNumber/$max")
    }

    fun refreshFooter() {

        binding.footerView.updateTheme()

    }

    fun showPromptElement(pageModel: ShortPageLocation, page: ShortPageBuf) {
        // The mask sells the locked chapter its paragraph stands for, not the page's chapter.
        val mask = page.findParagraph(20)
        // With a type-20 paragraph, the new location keeps pageIndex, totalPages and bookTitle but
        // takes that paragraph's chapterNumber. Without one, bindElement just hides the element.
        val maskModel = if (mask == null) pageModel else ShortPageLocation(pageModel.pageIndex).also {
            it.chapterIndex = mask.chapterNumber
            it.totalPages = pageModel.totalPages
            it.bookTitle = pageModel.bookTitle
        }
        bindElement(maskModel, page, ELEMENT_ID_QUINARY, 20)

    }

    private fun bindSecondaryElement(
        pageModel: ShortPageLocation,
        page: ShortPageBuf
    ) {
        bindElement(pageModel, page, ELEMENT_ID_TERTIARY, 19)
    }

    /**
     * Finds the child by elementId and the paragraph of itemViewType. When the paragraph exists,
     * an existing child is shown and updated, and a missing one is created, bound and added. When
     * it does not, an existing child is hidden but never removed.
     */
    fun bindElement(
        pageModel: ShortPageLocation,
        paragraph: ShortPageBuf,
        elementId: Int,
        itemViewType: Int,
    ) {
        val view = binding.uiLayout.findViewById<BaseShortElement>(elementId)
        val token = paragraph.findParagraph(itemViewType)
        if (token != null) {
            if (view != null) {
                view.isVisible = true
            }
            if (view == null) {
                // Create the element for this type and attach it
                val renderView = ElementRegistry.create(itemViewType, context)
                // The ID is set before addView so later findViewById calls reuse this view instead
                // of creating a duplicate.
                renderView.setId(elementId)
                renderView.bindPage(pageModel, token.rect, token.paragraphOffset)
                binding.uiLayout.addView(renderView)
            } else {
                // A reused view gets offset, height and model updates in that order rather than a
                // second bindPage.
                view.updateOffsetY(token.rect, token.paragraphOffset)
                view.updateHeight(token.rect.height())
                view.bindModel(pageModel)
            }
        } else {
            // not found
            if (view != null) {
                view.isGone = true
            }
        }
    }

    private fun bindTertiaryElement(
        pageModel: ShortPageLocation,
        page: ShortPageBuf
    ) {
        bindElement(pageModel, page, ELEMENT_ID_SECONDARY, 14)
    }


    /**
     * Rebinds the remembered page from scratch, including the counter, padding and all elements.
     */
    fun refreshCurrentPage() {
        currentPageModel?.let {
            bindPage(it)
        }
    }

    private fun bindPrimaryElement(pageModel: ShortPageLocation, page: ShortPageBuf) {
        bindElement(pageModel, page, ELEMENT_ID_PRIMARY, 13)
    }


    fun updateIndicator() {
        // The footer's progress comes from manager.pageRatio.
        binding.footerView.updateProgress(manager.pageRatio)
    }

    fun setGuideViewVisibility(visibility: Int) {
        binding.guideLayout.visibility = visibility
    }

    fun reset() {
        resetState()
    }

    /**
     * Fixed view IDs for the element children; bindElements pairs each one with a single item view
     * type.
     */
    companion object {
        const val ELEMENT_ID_PRIMARY = 1200005
        const val ELEMENT_ID_SECONDARY = 1200006
        const val ELEMENT_ID_TERTIARY = 1200009
        const val ELEMENT_ID_QUATERNARY = 1200010
        const val ELEMENT_ID_QUINARY = 1200011
    }


    // ---- calls of the page render view ----

    private var guideShown = false

    fun clear() = recycleChildren()

    fun playIntro() = refreshLayout()

    /**
     * Start and stop only flip guideShown and re-theme the footer; guideLayout's visibility is
     * changed only through setGuideViewVisibility.
     */
    fun startGuide() {
        guideShown = true
        refreshFooter()
    }

    fun stopGuide() {
        guideShown = false
        refreshFooter()
    }

    fun updateGuide(pageModel: ShortPageLocation) = bindPage(pageModel)

    fun refreshGuide() = refreshFooter()

    fun stopAnimation() {
        // Cancels any ViewPropertyAnimator animation running on this layer itself, not on its
        // children.
        animate().cancel()
    }
}
