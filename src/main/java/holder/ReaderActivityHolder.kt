package holder

import com.brirevik.android.app.ui.page.book.BookActivity
import java.lang.ref.WeakReference

/**
 * Holds the reader that is open now, weakly, so offline-content work started for a book can find
 * the screen showing it.
 */
class ReaderActivityHolder private constructor() {

    private var reader: WeakReference<BookActivity>? = null

    fun attach(activity: BookActivity) {
        reader = WeakReference(activity)
    }

    companion object {
        private val INSTANCE = ReaderActivityHolder()

        @JvmStatic
        fun getInstance(): ReaderActivityHolder = INSTANCE
    }
}
