/*
 * Binds top banner beans to pages of a BaseBannerAdapter, loading each cover into a corner-rounded
 * image with Glide and a placeholder. Each page also gets an exposure callback. When that callback
 * fires, it logs the banner position and forwards the bean's experiment fields, a title_id label
 * and actionValue to BehaviorLocalManager.bannerView.
 */
package com.brirevik.android.app.ui.page.bookshelf.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookshelfTopBannerBean
import com.brirevik.android.app.ui.page.widget.CornerImageView
import com.brirevik.android.app.ui.page.widget.banner.BaseBannerAdapter
import com.brirevik.android.app.ui.page.widget.banner.BaseViewHolder
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable
import logging.Logger

class BookshelfTopBannerAdapter(private val context: Context) : BaseBannerAdapter<BookshelfTopBannerBean>() {

    /**
     * 12dp converted to pixels once per adapter and reused for every page.
     */
    val roundRadius = AppUtils2.dipToPx(12f)

    /**
     * Every position uses the same layout.
     */
    override fun getLayoutId(position: Int): Int {
        return R.layout.item_book_shelf_top_banner
    }

    override fun bindItem(
        holder: BaseViewHolder<BookshelfTopBannerBean>,
        data: BookshelfTopBannerBean,
        position: Int,
        realPosition: Int
    ) {
        // If the view is not found, findView returns null and the image step is skipped.
        holder.findView<CornerImageView>(R.id.iv_banner)?.apply {
            setCornerRadius(roundRadius.toFloat())
            Glide.with(this@BookshelfTopBannerAdapter.context)
                .load(data.cover)
                .placeholder(R.drawable.ic_bookstore_banner_placeholder)
                .into(this)
        }
        holder.findView<ExposureLayout>(R.id.layout_exposure)?.apply {
            // Passes position rather than realPosition, so the logged index is the one the banner
            // base class supplies as position.
            setExposureCallback(BannerExposureCallback(position, data))
        }
    }

    class BannerExposureCallback(private val position: Int, private val bean: BookshelfTopBannerBean) : Showable {
        override fun show() {
            Logger.info("bookshelf banner exposure: $position")
            // The label joins title and id with an underscore, so title "Sale" with id 7 gives
            // "Sale_7".
            BehaviorLocalManager.singleton().bannerView(
                bean.stratificationName,
                bean.policyName,
                bean.expName,
                bean.expGrpName,
                bean.title + "_" + bean.id,
                bean.actionValue
            )
        }
    }

}
