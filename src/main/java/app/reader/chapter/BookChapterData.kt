package app.reader.chapter

import app.book.model.ShortParagraphBuf

/**
 * One book in the short reader's vertical list: its sku, where its first item sits in the list,
 * how many items it has, and its paragraphs in order.
 */
data class BookChapterData(
    @get:JvmName("bookSkuIdValue")
    val bookSkuId: String,
    var startIndex: Int,
    var count: Int,
    @get:JvmName("paragraphsValue")
    val paragraphs: List<ShortParagraphBuf>,
) {
    /** Position just past this book's last item. */
    val endIndex: Int
        get() = startIndex + count

    fun getParagraphs(): List<ShortParagraphBuf> = paragraphs

    fun getBookSkuId(): String = bookSkuId
}
