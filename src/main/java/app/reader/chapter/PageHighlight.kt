/*
 * Mutable record of a highlight on one page: its page number, RectF bounds, optional title and
 * link.
 */
package app.reader.chapter

import android.graphics.RectF

class PageHighlight {
    var pageNumber: Int = 0
    var bounds: RectF = RectF()
    var title: String? = null
    var pageLink: CharMetrics? = null

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
    }
}
