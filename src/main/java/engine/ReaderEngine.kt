package engine

import app.book.advert.ReaderPaint
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * The reader's layout engine as the settings menu uses it: a change of font size or line spacing
 * drops the measured paints and the composed pages, so the pages are laid out again.
 */
object ReaderEngine {

    @JvmStatic
    fun getInstance(): ReaderEngine = this

    fun resetLayout() {
        ReaderPaint.getInstance().reset()
        BookManager.getInstance().getComposer().clearPages()
    }
}
