/*
 * Shows recommended book covers in a banner and reports each cover's exposure. bindItem fills in
 * the cover and the short-content tag, then gives the item's ExposureLayout an ExposureCallback.
 * When the layout calls show(), the callback passes a book/SKU key and a reporting lambda to
 * BookExposureManager. The report reads recommendSource and abResult from the adapter when it
 * runs, not when the item is bound, so both should be set before items appear.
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

class BookExitAdapter(val context: Context) : BaseBannerAdapter<BannerData>() {
    private class ExposureCallback(
        private val position: Int,
        private val data: BannerData,
        private val adapter: BookExitAdapter
    ) : Showable {
        override fun show() {
            Logger.log("bookExit exposure: $position")
            // The key is bookId and skuId joined by an underscore, e.g. "b7_s3". reportExposure
            // runs only if the manager invokes this lambda.
            BookExposureManager.putSceneBookExposure("${data.bookId}_${data.skuId}") { reportExposure() }
        }

        private fun reportExposure() {
            // Ranks are 1-based, so position 0 is sent as 1. The spread array fills the trailing
            // varargs with a source tag, this scene's label and the bookId that BookManager
            // currently holds.
            BehaviorBookSource.verifyDbBookSource(
                data.bookId.orEmpty(),
                data.skuId, position + 1,
                *arrayOf(
                    "recommend", "返回推", "",
                    "", BookManager.getInstance().bookId
                )
            )
            val bookBehavior = BookBehavior()
            bookBehavior.skuId = data.skuId
            bookBehavior.recommendSource = adapter.recommendSource
            bookBehavior.abResult = adapter.abResult
            BDBehaviorUtils.bookExposure(bookBehavior)
            // Records the same 1-based rank locally, with abResult as the extra map.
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
        holder.findViewById<RTextView?>(R.id.tv_shorts_tag)?.visibility =
            if (data.isShort) View.VISIBLE else View.GONE
        // A new callback is built on every bind and carries `position`, not `realPosition`.
        holder.findViewById<ExposureLayout?>(R.id.layout_exposure)
            ?.setExposureCallback(ExposureCallback(position, data, this))
    }
}
