/*
 * Reacts to each emitted shelf book list by logging and telling the bookshelf fragment to refresh
 * its content; the list itself, even null, is never read.
 */
package com.brirevik.android.app.ui.page.bookshelf

import com.brirevik.android.app.data.room.entity.Book
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * A custom Flow Collector to handle book updates.
 */
internal class BookUpdateCollector : FlowCollector<List<Book?>?> {
    override suspend fun emit(value: List<Book?>?) {
        Logger.log("BookShelf book update.")
        fragment.refreshContent()
    }

    private val fragment: BookshelfFragment

    constructor(fragment: BookshelfFragment) {
        this.fragment = fragment
    }
}
