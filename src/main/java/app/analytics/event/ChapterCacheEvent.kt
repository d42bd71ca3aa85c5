/*
 * Holds chapter cache state for one SKU; equals and hashCode use only skuId.
 */
package app.analytics.event

import com.brirevik.android.app.data.model.ChapterUnlockBean

data class ChapterCacheEvent(
    val skuId: String
) {
    var unlocked = false
    var chapterCount = 0
    var chapterOrders: List<ChapterUnlockBean.ChapterOrder>? = null
}
