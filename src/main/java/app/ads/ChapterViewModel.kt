/*
 * Bundles a chapter's number, entity and paragraph buffers for display. Equality and hashing cover
 * those four fields, and the alias getters return the same values under the names other views
 * read.
 */
package app.ads

import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.data.room.entity.Chapter

data class ChapterViewModel(
    var chapterNumber: Int,
    @get:JvmName("chapterValue")
    var chapter: Chapter?,
    var paragraphSize: Int,
    @get:JvmName("paragraphsValue")
    var paragraphs: List<ParagraphBuf>
) {
    /**
     * Paragraphs are compared with list equality, so two models whose lists hold equal elements in
     * the same order match even when the lists are different objects.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ChapterViewModel) return false
        if (this.chapterNumber != o.chapterNumber) return false
        if (this.chapter != o.chapter) return false
        if (this.paragraphSize != o.paragraphSize) return false
        if (this.paragraphs != o.paragraphs) return false
        return true
    }

    override fun hashCode(): Int {
        // Example: chapterNumber 2, a null chapter, paragraphSize 5 and an empty list (hash 1)
        // give 62, then 1927, then 59738. The chapter hash is added without a further multiply.
        var result = 31 * chapterNumber
        result += if (chapter == null) 0 else chapter.hashCode()
        result = 31 * result + paragraphSize
        result = 31 * result + paragraphs.hashCode()

        return result
    }

    override fun toString(): String {
        return "ChapterVModel(chapterNumber=" + chapterNumber + ", chapter=" + chapter + ", paragraphSize=" + paragraphSize + ", paragraphs=" + paragraphs + ")"
    }

    // Accessors in the form the callers use.
    fun getChapter(): Chapter? = chapter

    fun getParagraphs(): List<ParagraphBuf> = paragraphs

    // Names the vertical view uses.
    val number: Int
        get() = chapterNumber

    val size: Int
        get() = paragraphSize

    val paragraphItems: List<ParagraphBuf>
        get() = paragraphs

    val chapterData: Chapter?
        get() = chapter
}
