/*
 * When shown, hands BookExposureManager a block, keyed by book and adapter, that verifies the book
 * source and sends two exposure events ranked position plus one.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookstoreBookBean
import jc.Showable

class SearchExposure(
    private val bean: BookstoreBookBean,
    private val adapter: SearchListAdapter,
    private val position: Int
) : Showable {
    override fun show() {
        // The key joins the sku id with this adapter's hash code, so another adapter instance
        // showing the same book gets a separate key.
        BookExposureManager.putSearchExposure(bean.bookSkuId + adapter.hashCode()) {
            BehaviorBookSource.verifyDbBookSource(bean.bookId, bean.bookSkuId, position + 1, "search", adapter.bookSource)
            // 书籍曝光
            val behavior = BookBehavior().apply {
                skuId = bean.bookSkuId
                recommendSource = bean.recommendSource
                // Read from the adapter when the block runs, not captured when this object is
                // built.
                abResult = adapter.extras
            }
            BDBehaviorUtils.bookExposure(behavior)
            BehaviorLocalManager.singleton().bookExposure(bean.bookSkuId, position + 1, true, adapter.extras)
        }

    }
}
