package composer

import app.book.advert.Measurer
import app.page.buffer.ParagraphBuf
import javax.inject.Inject

/**
 * Lays out the empty paragraph that separates blocks on a page.
 */
class DividerComposer @Inject constructor() {

    private val measurer = Measurer()

    fun compose(): ParagraphBuf = measurer.createEmptyParagraph()
}
