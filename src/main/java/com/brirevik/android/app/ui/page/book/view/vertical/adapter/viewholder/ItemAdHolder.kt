/*
 * Binds an advert row in the vertical reader. onParagraphClick passes the paragraph's chapter
 * value, read as page params, to the ad element. It then sets the root's top margin, pulling the
 * row up by one reader line height when the params are a cached split ad.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder

import android.content.Context
import android.view.ViewGroup
import app.ads.AdPageParams as PageParams
import app.book.advert.ReaderPaint
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.common.util.dipToPx
import com.brirevik.android.app.databinding.ItemAdBinding

class ItemAdHolder(val activity: Context, val binding: ItemAdBinding) : BaseItemHolder(binding) {
    var baseMargin = dipToPx(30f)

    override fun onParagraphVisible(model: ParagraphBuf, chapterSize: Int) {

    }

    override fun onParagraphClick(model: ParagraphBuf) {
        val pageParams: PageParams? = model.chapter
        var isSplit = false
        val defaultMargin = 0
        if (pageParams != null) {
            binding.adElement.showAdPage(pageParams)

            //分页广告 并且有缓存返回 则提高广告上方边距
            isSplit = pageParams.isCacheResult && pageParams.splitAd
        }

        //获取根布局的 LayoutParams
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
        // Example: with a line height of 48, a cached split ad gets topMargin -48. Every other
        // case, including null params, resets the margin to 0, so a recycled row drops an earlier
        // offset.
        layoutParams.topMargin = if (isSplit) -ReaderPaint.instance.lineHeight + defaultMargin else defaultMargin
    }
}
