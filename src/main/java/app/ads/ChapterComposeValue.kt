package app.ads

import app.page.buffer.ChapterBuffer
import app.page.buffer.PageBuffer
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.data.room.entity.Chapter

/**
 * Only chapterId is in the constructor, so the generated equals and hashCode ignore every other
 * property.
 */
data class ChapterComposeValue(val chapterId: String) {
    @get:JvmName("chapterValue")
    var chapter: Chapter? = null
    var content: ChapterBuffer = ChapterBuffer()
    var visibleParagraphs: MutableList<ParagraphBuf> = mutableListOf()
    var pendingParagraphs: MutableList<ParagraphBuf> = mutableListOf()

    override fun toString(): String {
        return "ComposeValue(chapterId=" + chapterId + ")"
    }

    // Names the reader uses.
    /** The composed chapter's pages (its chapter buffer), as the reader manager reads them. */
    fun getChapter(): ChapterBuffer = content

    fun getPageList(): List<PageBuffer> = content.pageList

    /** The layout as composed (its chapter buffer). */
    fun getRawValue(): ChapterBuffer = content
}
