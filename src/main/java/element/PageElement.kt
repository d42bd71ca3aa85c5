package element

import android.graphics.Rect
import app.reader.chapter.ShortPageLocation

/**
 * A view the short reader's page layer places over a paragraph (book-end mask, VIP fill): it is
 * bound to a page and its paragraph's rectangle, and recycled when the page changes. Each element
 * overrides the steps it needs.
 */
interface PageElement {

    /** Binds a newly created element: padding, size and place from [rect], then the page. */
    fun bindPage(pageModel: ShortPageLocation, rect: Rect, paragraphOffset: Int) {
        bind(pageModel, rect, paragraphOffset)
    }

    fun bind(pageModel: ShortPageLocation, contentRect: Rect, rectOffset: Int) {
        prepareContent()
        bindModel(pageModel)
    }

    /** Rebinds a reused element to another page. */
    fun bindModel(pageModel: ShortPageLocation) {
        bindPageModel(pageModel)
    }

    fun bindPageModel(pageModel: ShortPageLocation) {}

    fun prepareContent() {}

    /** Redraws the element's mask in the current theme. */
    fun clearMask() {}

    /** The page changed: the element lets go of its page. */
    fun recycle() {}
}
