/*
 * Collects open-book metrics in mutable body fields, which equals, hashCode and copy ignore, since
 * only bookId and bookSkuId count.
 */
package app.analytics.event

data class OpenBookEvent(
    val bookId: String?,
    val bookSkuId: String?
) {
    var referrer = ""
    var chapterIndex = 1
    var scrollDepth = 0
    var durationSeconds = 0
    /**
     * Starts at -1, while the other counters start at 0.
     */
    var retryCount = -1
    var initialized = true
    var pageCount = 0
    var purchased = false
    var fromShelf = false
    var fromNotification = false
    var hasAudio = false
    var offline = false
    var hasPreview = false
}
