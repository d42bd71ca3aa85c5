/*
 * Forwards each book from a flow to the detail activity by storing it and then refreshing the
 * shelf state.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import com.brirevik.android.app.data.room.entity.Book
import kotlinx.coroutines.flow.FlowCollector

class BookCollector<T>(private val activity: BookDetailActivity) : FlowCollector<Book?> {
    /**
     * Null values are passed on as they are, not skipped.
     */
    suspend fun handleBook(book: Book?) {
        activity.setLocalBook(book)
        activity.refreshShelfStateOnLoad()
    }

    override suspend fun emit(value: Book?) {
        handleBook(value as Book?)
    }
}
