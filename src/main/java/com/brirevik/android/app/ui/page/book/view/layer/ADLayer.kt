/*
 * An overlay layer that shows an advert for one page. bindPage finds the page's layout through the
 * injected BookManager, marks it as the ad page only when it is the page shown now, and replaces
 * the layer's content with the view that ReaderAdvertManager prepares for that layout. The
 * injected fields must be set before bindPage runs.
 */
package com.brirevik.android.app.ui.page.book.view.layer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brirevik.android.app.databinding.ReaderAdLayoutBinding
import com.brirevik.android.app.ui.page.book.core.advert.ReaderAdvertManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import logging.Logger
import app.ads.PageProgress
import app.book.advert.ReaderPaint

@AndroidEntryPoint
class ADLayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    Hilt_ADLayer(context, attrs, defStyleAttr) {
    @Inject
    lateinit var manager: BookManager

    @Inject
    lateinit var readerAdvertManager: ReaderAdvertManager

    /**
     * Inflated straight into this layer, with attachToParent true, so binding.root is the
     * container whose children bindPage swaps.
     */
    private val binding = ReaderAdLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun reset() {

    }

    fun bindPage(pageModel: PageProgress) {
        // A missing section gives a null list, which leaves the layer's current content in place.
        val pageList = manager.getSection(pageModel.chapterIndex)?.pageList
        // Example: with manager.pageIndex 3 and chapterNumber 5, a model with page 3 and
        // chapterIndex 5 is current, so isAdPage is set to true; any other page sets it to false.
        val isCurrentPage =
            manager.pageIndex == pageModel.page && manager.chapterNumber == pageModel.chapterIndex

        Logger.log("ADLayer advert isCurrentPage: $isCurrentPage")

        val pageLayout = if (!pageList.isNullOrEmpty())
            pageList[pageModel.page].pageLayout?.apply {
                isAdPage = isCurrentPage
            }
        else null

        pageLayout?.let {
            // Old children are removed first so only one advert view is held at a time.
            binding.root.removeAllViews()
            // Like the text (ReaderPaint.footerHeight), the ad page stands above the bottom banner's band.
            binding.root.setPadding(0, 0, 0, ReaderPaint.getInstance().footerHeight)
            binding.root.addView(readerAdvertManager.prepareAdvertView(it))
        }
    }

}
