/*
 * Copies book metadata from one Book entity onto another and compares chapters by number.
 * copyBookWithCharset runs copyBookFields and then also copies charset and tocRule, but only for
 * books where isTypeTwoBook holds.
 */
package shorts.utils

import app.ads.isTypeTwoBook
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter

object BookCopyUtils {

    /**
     * Writes into srcBook the values read from book, so srcBook is the target despite its name;
     * most fields are overwritten unconditionally.
     */
    fun copyBookFields(srcBook: Book, book: Book) {
        srcBook.bookId = book.bookId
        srcBook.bookSkuId = book.bookSkuId
        srcBook.bookName = book.bookName
        // A null or empty path on the incoming book leaves the target's existing path in place.
        if (!book.bookPath.isNullOrEmpty()) {
            srcBook.bookPath = book.bookPath
        }
        srcBook.author = book.author
        srcBook.authorAvatar = book.authorAvatar
        srcBook.authorId = book.authorId
        srcBook.cover = book.cover
        srcBook.bookStatus = book.bookStatus
        srcBook.isFinished = book.isFinished
        srcBook.tags = book.tags
        srcBook.viewsCount = book.viewsCount
        srcBook.addShelfCount = book.addShelfCount
        srcBook.description = book.description
        // The incoming sync time is taken only when the target has none yet (zero or negative), so
        // a recorded sync time is kept.
        if (srcBook.latestSyncTime <= 0) {
            srcBook.latestSyncTime = book.latestSyncTime
        }
        srcBook.type = book.type
        srcBook.payType = book.payType
        srcBook.languageCode = book.languageCode
        srcBook.count = book.count
        srcBook.isFinished = book.isFinished
        srcBook.words = book.words
        srcBook.classicSentences = book.classicSentences
        srcBook.topic = book.topic
        srcBook.topicContent = book.topicContent
    }

    /**
     * Null on either side returns false, so two null chapters are not the same; only chapterNumber
     * is compared.
     */
    fun isSameChapter(first: Chapter?, second: Chapter?): Boolean {
        return first != null && second != null && first.chapterNumber == second.chapterNumber
    }

    fun copyBookWithCharset(srcBook: Book, book: Book) {
        copyBookFields(srcBook, book)
        // Books of other types keep the target's own charset and tocRule.
        if (book.isTypeTwoBook()) {
            srcBook.charset = book.charset
            srcBook.tocRule = book.tocRule
        }
    }
}
