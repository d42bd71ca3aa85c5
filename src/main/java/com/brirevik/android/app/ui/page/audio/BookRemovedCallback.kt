/*
 * Dialog listener that, whatever result the dialog reports, passes its stored book id to
 * BookNavigator's removed-book handling.
 */
package com.brirevik.android.app.ui.page.audio

import app.bookcopy.BookNavigator
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog

class BookRemovedCallback(val bookId: String) : BookRemovedDialog.ResultListener {
    override fun onResult(result: Boolean) {
        BookNavigator.handleBookRemoved(bookId)
    }
}
