package readerevent

import app.ads.PageLoadParams

/**
 * A request to open a page of a chapter, as the reader builds it: the book, the page offset, the
 * chapter (pageCount, the chapter number) and the page position.
 */
class ChapterRequest {

    private var bookId: String = ""
    private var chapter: Int = 0
    private var pageCount: Int = 1
    private var position: Int = -1

    fun setBookId(bookId: String?) {
        this.bookId = bookId.orEmpty()
    }

    /** The page offset inside the chapter. */
    fun setChapter(offset: Int) {
        chapter = offset
    }

    fun getPageCount(): Int = pageCount

    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun toLoadParams(): PageLoadParams = PageLoadParams().also {
        it.bookId = bookId
        it.pageCount = pageCount
        it.pageOffset = chapter
        it.position = position
    }
}
