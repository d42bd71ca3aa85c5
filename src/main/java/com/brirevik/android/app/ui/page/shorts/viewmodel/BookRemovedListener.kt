/*
 * Answers the book-removed dialog by closing the short activity's reader, whatever the removed
 * flag says.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog
import activity.stack.ActivityStack

class BookRemovedListener : BookRemovedDialog.ResultListener {
    override fun onResult(removed: Boolean) {
        val activity = ActivityStack.getInstance().getShortActivity()
        activity?.closeReader()
    }
}
