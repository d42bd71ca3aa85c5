/*
 * Backs the offline-downloads screen. It loads locally downloaded books into a LiveData list and,
 * when a user is logged in, fills each book's chapter totals and status from the server. Downloads
 * are removed on request, or automatically when the server marks a book for deletion. Both removal
 * paths follow the same order: cancel any active download, delete each offline chapter file, then
 * remove the book records. Storage work runs inside Dispatchers.IO blocks, while the LiveData is
 * assigned outside them.
 */
package com.brirevik.android.app.ui.page.me.download

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.bookcopy.ChapterFileStore
import app.user.UserSession
import com.brirevik.android.app.data.model.BookLastListRequestBean
import com.brirevik.android.app.data.model.BookLastListResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.download.OfflineDownloadManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@HiltViewModel
class DownladsViewModel  @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val bookDataSource: BookDataSource,
    private val chapterDataSource: ChapterRepository,
    private val offlineDownloadManager: OfflineDownloadManager
) : BaseViewModel() {
    /**
     * Observed list of downloaded books; it is set to an empty list when nothing is stored locally
     * or loading fails.
     */
    var books = MutableLiveData<List<DownloadedBookInfo>>()

    /**
     * 批量删除所选书籍的离线下载内容：取消正在进行的下载，删除章节文件与章节记录，然后刷新列表。
     *
     * @param books 待删除的书籍
     * @param onSuccess 成功回调，返回删除的章节记录条数
     * @param onError 失败回调
     */
    fun deleteOfflineDownloadBooks(
        books: List<DownloadedBookInfo>,
        onSuccess: (deletedChapterCount: Int) -> Unit = {},
        onError: (Exception) -> Unit = {}
    ) {
        viewModelLaunch {
            try {
                val deletedCount = withContext(Dispatchers.IO) {
                    val bookSkuIds = books.map { it.skuId }
                    // Every selected book still downloading is cancelled before any of its chapter
                    // files are touched.
                    bookSkuIds.forEach { skuId ->
                        if (offlineDownloadManager.isDownloading(skuId)) {
                            Log.d(TAG, "取消正在下载的书籍: $skuId")
                            offlineDownloadManager.cancelDownload(skuId)
                        }
                    }
                    // Counts only deletions that report true; an exception on one chapter is
                    // printed and skipped so the remaining chapters are still processed.
                    var deletedFiles = 0
                    bookSkuIds.forEach { skuId ->
                        chapterDataSource.getChapters(skuId)
                            .filter { it.isOfflineDownload() }
                            .forEach { ch ->
                                try {
                                    val ok = ChapterFileStore.deleteFile(ch.bookSkuId, ch.chapterNumber)
                                    if (ok) deletedFiles++
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                    }
                    // Taken before removeBookSkus so the records still exist to be counted. This
                    // count, not the file count, is what onSuccess receives: two books with 10 and
                    // 5 downloaded chapters yield 15 even if only 12 files were deleted.
                    val countBefore = chapterDataSource.countDownloaded(bookSkuIds)
                    val bookRows = bookDataSource.removeBookSkus(bookSkuIds)
                    Log.d(
                        TAG,
                        "硬删除 $bookRows 本书籍的离线下载内容（删除 $countBefore 个章节记录，$deletedFiles 个章节文件）"
                    )
                    countBefore
                }
                // Reloads the list so observers see the removal, and may trigger further
                // auto-deletion.
                getAllDownloadedBooks()
                onSuccess(deletedCount)
            } catch (e: Exception) {
                e.printStackTrace()
                onError(e)
            }
        }
    }

    fun getAllDownloadedBooks() {
        viewModelLaunch {
            try {
                val localBooks = withContext(Dispatchers.IO) {
                    chapterDataSource.downloadTasks
                }
                // With no local books the server is not queried and the list is cleared.
                if (localBooks.isEmpty()) {
                    books.value = emptyList()
                    return@viewModelLaunch
                }
                // Logged-out users get an empty map, so no book is updated from the server and
                // none is auto-deleted.
                val lastMap: Map<String, BookLastListResponseBean> = if (!UserSession.isLoggedIn()) {
                    emptyMap()
                } else {
                    val skuIds = localBooks.map { it.skuId }
                    val listReq = BookLastListRequestBean().apply { bookSkuIds = skuIds }
                    val apiResult = ApiFactory.getInstance().execute(isLoading = true) {
                        create(BookService::class.java).getBookLastList(listReq)
                    }.getOrNull()
                    apiResult?.associateBy { it.bookSkuId }.orEmpty()
                }
                val toAutoDelete = ArrayList<DownloadedBookInfo>()
                localBooks.forEach { book ->
                    val last = lastMap[book.skuId] ?: return@forEach
                    book.setTotalChapters(last.order)
                    book.setSplitTotalChapters(last.index)
                    book.setState(last.bookStatus)
                    // The server entry's shouldDelete decides whether this book's offline content
                    // is removed.
                    if (last.shouldDelete()) {
                        toAutoDelete.add(book)
                    }
                }
                if (toAutoDelete.isNotEmpty()) {
                    // As with the manual delete, downloads are cancelled and chapter files deleted
                    // before the records are removed.
                    withContext(Dispatchers.IO) {
                        val autoDeleteSkuIds = toAutoDelete.map { it.skuId }
                        autoDeleteSkuIds.forEach { skuId ->
                            if (offlineDownloadManager.isDownloading(skuId)) {
                                offlineDownloadManager.cancelDownload(skuId)
                            }
                            chapterDataSource.getChapters(skuId)
                                .filter { it.isOfflineDownload() }
                                .forEach { ch ->
                                    try {
                                        ChapterFileStore.deleteFile(ch.bookSkuId, ch.chapterNumber)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                        }
                        // Counted before removal and used only in the log line.
                        val beforeCount = chapterDataSource.countByIds(autoDeleteSkuIds)
                        val deleted = bookDataSource.removeBookSkus(autoDeleteSkuIds)
                        Log.d(
                            TAG,
                            "自动删除 $deleted 本下架/屏蔽书籍的离线下载状态（共 $beforeCount 个章节）"
                        )
                    }
                }
                // Books whose status is unspecified are left out of the visible list.
                books.value = localBooks.filter { !it.isUnspecifiedStatus() }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the screen shows an empty list rather than stale data.
                books.value = emptyList()
            }
        }
    }

  companion object{
      /**
       * Log tag for both delete paths.
       */
      const val TAG="DownladsViewModel"
  }
}
