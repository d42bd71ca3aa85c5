/*
 * Finds the task's book by sku id and passes it to BookNavigator.syncBook with followCount 1.
 */
package com.brirevik.android.app.ui.page.download

import app.bookcopy.BookNavigator
import com.brirevik.android.app.data.room.repository.BookDataSource

internal suspend fun unlockChapterAndSync(task: OfflineDownloadTask) {
    val bookModel = BookDataSource.obtainInstance().findBookBySkuId(task.bookSkuIdValue)
    BookNavigator.syncBook(book = bookModel, followCount = 1)
}
