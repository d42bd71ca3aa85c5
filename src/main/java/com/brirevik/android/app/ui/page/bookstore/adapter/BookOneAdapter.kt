/*
 * Binds banner items, each a triple of strings, into one fixed layout. The first value is loaded
 * as a rounded image, and each item gets an exposure callback. The corner radius is 16 dp,
 * converted to pixels once per adapter.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.content.Context
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.ui.page.widget.CornerImageView
import com.brirevik.android.app.ui.page.widget.banner.BaseBannerAdapter
import com.brirevik.android.app.ui.page.widget.banner.BaseViewHolder
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout

class BookOneAdapter(private val context: Context) :
    BaseBannerAdapter<Triple<String, String, String>>() {
    var extras: Map<String, Any>? = null
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.view_style_one
    }

    /**
     * Computed once at construction, in pixels, and reused for every banner that is bound.
     */
    val cornerRadius = AppUtils2.dipToPx(16f)

    override fun bindItem(
        holder: BaseViewHolder<Triple<String, String, String>>,
        data: Triple<String, String, String>,
        position: Int, realPosition: Int
    ) {
        val ivCurrent = holder.findView<CornerImageView>(R.id.iv_banner)
        if (ivCurrent != null) {
            ivCurrent.setCornerRadius(cornerRadius.toFloat())
            Glide.with(context).load(data.first)
                .placeholder(R.drawable.ic_bookstore_banner_placeholder)
                .into(ivCurrent)
        }

        // The lookup is null-safe, so a layout without the exposure view just skips reporting.
        val exposureLayout = holder.findView<ExposureLayout>(R.id.layout_exposure)
        exposureLayout?.setExposureCallback(BannerExposure(position, data))
    }
}
