package app.bookcopy

import app.ads.PageProgress
import app.page.buffer.PageBuffer

/**
 * What the numeric types of laid-out paragraphs and pages mean. A text paragraph is type 0; its part
 * continued on the next page is type 10. A page whose pageIndex is 3 is an ad page.
 */
object ParagraphTypes {

    const val TEXT = 0
    const val TEXT_CONTINUED = 10
    const val AD_PAGE = 3

    @JvmStatic
    fun isParagraph(type: Int): Boolean = type == TEXT || type == TEXT_CONTINUED

    @JvmStatic
    fun isParagraphType(type: Int): Boolean = isParagraph(type)

    /** Only a paragraph's first part is indented. */
    @JvmStatic
    fun isIndentedType(type: Int): Boolean = type == TEXT

    /** True when the page counts in its chapter's page numbers: any page but an ad page. */
    @JvmStatic
    fun hasLeadingPage(page: PageBuffer): Boolean = page.pageIndex != AD_PAGE

    /** A turn towards the book's end. */
    @JvmStatic
    fun isForward(from: PageProgress, target: PageProgress): Boolean =
        target.chapterIndex > from.chapterIndex ||
            (target.chapterIndex == from.chapterIndex && target.pageIndex > from.pageIndex)

    /** True when the page shown belongs to the chapter the reader is on (not an ad page, and the chapter started). */
    @JvmStatic
    fun isSameChapter(chapterNumber: Int, pageStart: Int, page: PageBuffer?): Boolean =
        chapterNumber > 0 && pageStart >= 1 && page != null && page.pageIndex != AD_PAGE

    /**
     * True when the page is the chapter's own (text or its end), not an ad page; a page not laid
     * out yet counts as its own.
     */
    @JvmStatic
    fun isLastOfChapter(page: PageBuffer?, chapterIndex: Int?): Boolean = page == null || hasLeadingPage(page)

    @JvmStatic
    fun isEmptyPage(page: PageBuffer?): Boolean = page == null || page.elements.isEmpty()
}
