package com.brirevik.android.app.ui.page.audio

import app.bookcopy.BookNavigator
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog

class BookRemovedCallback(
    private val bookId: String
) : BookRemovedDialog.ResultListener {
    /**
     * The book is opened whatever result the dialog returns.
     */
    override fun onResult(result: Boolean) {
        BookNavigator.instance.openBook(bookId)
    }
}
