/*
 * Copies book metadata onto an existing book object in place, adds two rule fields for books that
 * pass isTypeTwoBook, and compares chapters by chapter number.
 */
package app.bookcopy

import app.ads.isTypeTwoBook
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter

object BookCopier {

    /**
     * Overwrites srcBook with book's values field by field, so srcBook is the target despite its
     * name and book is left unchanged.
     */
    fun copyBookFields(srcBook: Book, book: Book) {
        srcBook.bookId = book.bookId
        srcBook.bookSkuId = book.bookSkuId
        srcBook.bookName = book.bookName
        // A null or empty incoming path keeps the stored path instead of clearing it.
        if (book.bookPath.isNullOrEmpty().not()) {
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
        // A positive sync time on the target is kept, and only zero or negative values take the
        // incoming one.
        if (srcBook.latestSyncTime <= 0) {
            srcBook.latestSyncTime = book.latestSyncTime
        }
        srcBook.type = book.type
        srcBook.payType = book.payType
        srcBook.languageCode = book.languageCode
        srcBook.count = book.count
        srcBook.isFinished = book.isFinished
        srcBook.words = book.words
    }

    fun isSameChapter(chapter: Chapter?, other: Chapter?): Boolean {
        // Null on either side counts as different, even when both are null.
        if (chapter == null || other == null) return false
        return chapter.chapterNumber == other.chapterNumber
    }

    fun copyBookWithRules(srcBook: Book, book: Book) {
        copyBookFields(srcBook, book)
        if (book.isTypeTwoBook()) {
            srcBook.charset = book.charset
            srcBook.tocRule = book.tocRule
        }
    }


}
