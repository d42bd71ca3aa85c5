/*
 * Wraps a single mutable purchase state code that starts at STATE_IDLE. The codes form two
 * separate ranges, 0–3 and 101–104, and nothing here enforces moves between states.
 */
package app.reader.chapter

/**
 * 章节付费状态
 */
data class ChapterPurchaseState(var purchaseState: Int = STATE_IDLE) {

    override fun toString(): String {
        return "ShortChapterPurchaseState(purchaseState=$purchaseState)"
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
        const val STATE_PAYING = 101
        const val STATE_PAY_SUCCESS = 102
        const val STATE_PAY_FAILED = 103
        const val STATE_CANCELLED = 104
    }
}
