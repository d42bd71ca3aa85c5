/*
 * Holds one chapter's composed data for a chapterId; equality and hashing use only chapterId,
 * because the other fields are declared in the class body.
 */
package app.reader.chapter

import app.book.model.ShortChapterBuf
import app.book.model.ShortParagraphBuf
import com.brirevik.android.app.data.room.entity.Chapter

data class ChapterComposeValue(val chapterId: String) {
    var chapter: Chapter? = null
    var priceDetail: ShortChapterBuf = ShortChapterBuf()
    var paragraphs: List<ShortParagraphBuf> = ArrayList()
    var comments: List<ShortParagraphBuf> = ArrayList()

    override fun toString(): String {
        return "ShortComposeValue(chapterId=$chapterId)"
    }
}
