package app.bookcopy

import app.page.buffer.PageBuffer

/**
 * Which laid-out items hold the chapter's text (and so can be selected, commented and searched),
 * and which pages are ad pages.
 */
object ItemTypes {

    @JvmField
    val paragraphTypes = ParagraphTypes

    @JvmStatic
    fun isParagraph(type: Int): Boolean = ParagraphTypes.isParagraph(type)

    @JvmStatic
    fun isTextItem(type: Int): Boolean = ParagraphTypes.isParagraph(type)

    @JvmStatic
    fun isSelectable(type: Int): Boolean = ParagraphTypes.isParagraph(type)

    @JvmStatic
    fun isAdvertPage(page: PageBuffer?, chapterNumber: Int): Boolean =
        page != null && chapterNumber > 0 && page.pageIndex == ParagraphTypes.AD_PAGE
}
