/*
 * Reloads the activity after a download completes; every other BookEvent is ignored here.
 */
package com.brirevik.android.app.ui.page.book

import com.brirevik.android.app.ui.page.book.viewmodel.BookEvent
import kotlinx.coroutines.flow.FlowCollector

class ViewStateCollector(private val activity: BookActivity) : FlowCollector<BookEvent> {
    override suspend fun emit(value: BookEvent): Unit = handleViewState(value)

    fun handleViewState(state: BookEvent) {
        if (state is BookEvent.DownloadCompleted) {
            activity.reloadAfterDownload()
        }
    }
}
