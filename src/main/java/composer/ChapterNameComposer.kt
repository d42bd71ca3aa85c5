package composer

import app.book.advert.Measurer
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.data.room.entity.Chapter
import javax.inject.Inject

/**
 * Lays out a chapter's title line, the first paragraph of each chapter's pages.
 */
class ChapterNameComposer @Inject constructor() {

    private val measurer = Measurer()

    fun compose(chapter: Chapter): ParagraphBuf = measurer.createChapterTitle(chapter)
}
