/*
 * Banner adapter for end-of-chapter book recommendations that reuses the item_scene_book_exit
 * layout. Each bind loads the cover, toggles the short-content tag and registers an
 * ExposureCallback on the item's ExposureLayout. Sending the report is left to
 * BookExposureManager. The report reads recommendSource and abResult from the adapter only at the
 * moment it runs.
 */
package com.brirevik.android.app.ui.page.scene.layer

import banner.BannerData
import android.content.Context
import android.view.View
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.banner.BaseBannerAdapter
import com.brirevik.android.app.ui.page.widget.banner.BaseViewHolder
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable
import logging.Logger

class ChapterEndAdapter(val context: Context) : BaseBannerAdapter<BannerData>() {
    private class ExposureCallback(
        private val position: Int,
        private val data: BannerData,
        private val adapter: ChapterEndAdapter
    ) : Showable {
        override fun show() {
            // This log text is the same as BookExitAdapter's, so the log line alone does not show
            // which adapter exposed the item.
            Logger.log("bookExit exposure: $position")
            // Reporting happens inside the lambda, so the manager decides whether this exposure is
            // sent. The key combines bookId and skuId.
            BookExposureManager.putSceneBookExposure("${data.bookId}_${data.skuId}") { reportExposure() }
        }

        private fun reportExposure() {
            // The call has the same shape as the exit banner's but passes this scene's label.
            // Position 2 is reported as rank 3, and the last argument is BookManager's current
            // bookId.
            BehaviorBookSource.verifyDbBookSource(
                data.bookId.orEmpty(),
                data.skuId, position + 1,
                *arrayOf(
                    "recommend", "末尾推", "",
                    "", BookManager.getInstance().bookId
                )
            )
            // The BookBehavior event and the local record both carry abResult, which is null if it
            // was never set.
            val bookBehavior = BookBehavior()
            bookBehavior.skuId = data.skuId
            bookBehavior.recommendSource = adapter.recommendSource
            bookBehavior.abResult = adapter.abResult
            BDBehaviorUtils.bookExposure(bookBehavior)
            BehaviorLocalManager.singleton()
                .bookExposure(data.skuId, position + 1, extraMap = adapter.abResult)
        }
    }

    var recommendSource: String? = null
    var abResult: Map<String, Any>? = null
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_scene_book_exit
    }

    override fun bindItem(holder: BaseViewHolder<BannerData>, data: BannerData, position: Int, realPosition: Int) {
        holder.findViewById<BookImageView?>(R.id.iv_banner)
            ?.loadCover(data.cover, placeholder = R.drawable.ic_book_alpha_placeholder)
        // Short items show the tag. Other items set it to GONE, which frees its space in the
        // layout.
        holder.findViewById<RTextView?>(R.id.tv_shorts_tag)?.visibility =
            if (data.isShort) View.VISIBLE else View.GONE
        holder.findViewById<ExposureLayout?>(R.id.layout_exposure)
            ?.setExposureCallback(ExposureCallback(position, data, this))
    }
}
