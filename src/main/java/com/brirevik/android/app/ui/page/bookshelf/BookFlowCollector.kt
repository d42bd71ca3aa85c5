/*
 * Turns each shelf-book flow emission into a log line and a fragment refresh; the emitted list
 * itself, even null, is never read.
 */
package com.brirevik.android.app.ui.page.bookshelf

import com.brirevik.android.app.data.room.entity.Book
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

/**
 * Flow 收集器：每次书架书籍变化时触发界面刷新
 */
class BookFlowCollector(private val fragment: BookListShelfFragment) : FlowCollector<List<Book?>?> {
    override suspend fun emit(value: List<Book?>?) {
        Logger.log("BookShelf book update.")
        fragment.updateShelfView()
    }
}
