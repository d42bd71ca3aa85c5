/*
 * Suspends while collecting shelf book updates, refreshing this fragment on each emitted list.
 */
package com.brirevik.android.app.ui.page.bookshelf

import com.brirevik.android.app.data.room.repository.BookDataSource

internal suspend fun BookshelfFragment.observeBookUpdates() {
    BookDataSource.instance.observeShelfBooks().collect(BookUpdateCollector(this))
}
