package composer

import app.book.advert.Measurer
import app.page.buffer.ParagraphBuf
import javax.inject.Inject

/**
 * Lays out the non-text blocks of a chapter's pages: an empty block filling the rest of a page, the
 * block the lock view takes on a locked chapter, the block of a chapter that failed to load, and
 * the block closing a chapter.
 */
class EmptyRectComposer @Inject constructor() {

    private val measurer = Measurer()

    /** An empty block of the given height in pixels (none below 0). */
    fun createRect(height: Int): ParagraphBuf = measurer.createBlockParagraph(height.coerceAtLeast(0))

    /** The block a locked chapter's lock view is drawn in, after its preview (type 14, the lock view's element). */
    fun createBlank(): ParagraphBuf = measurer.createSpacerParagraph().apply { type = 14 }

    /** The page of a chapter that failed to load (type 13, the error element's: its message and Retry). */
    fun createError(): ParagraphBuf = measurer.createPageEndParagraph().apply { type = 13 }

    /** The block at a chapter's end (recommendations, add to shelf). */
    fun createPlaceholder(): ParagraphBuf = measurer.createPageEndParagraph()
}
