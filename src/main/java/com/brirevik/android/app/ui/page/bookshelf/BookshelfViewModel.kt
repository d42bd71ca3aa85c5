/*
 * Keeps the logged-in user's bookshelf in local storage in step with the server, fetching up to 30
 * books per request. getBookShelfBook requests a page with the saved timestamp, merges each
 * returned book into its local record and saves the batch. On the first page it also publishes
 * recommendation and banner data to Initializer and saves the new timestamp. After each page it
 * runs refreshLocalBooks and the widget refresh, then calls itself with the next page while the
 * response sets isHasPrevPages. The page number and timestamp persist across calls, so
 * resetBookShelf is called before a fresh full fetch.
 */
package com.brirevik.android.app.ui.page.bookshelf

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import app.cache.PrefsManager
import app.constants2.MonitorUtils
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.BookShelfInfoResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookshelfService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import app.bookshelf.BookshelfSync
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import app.user.UserManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BookshelfViewModel @Inject constructor(savedStateHandle: SavedStateHandle) : BaseViewModel() {

    private val pageSize = 30
    /**
     * Starts at 1 and only rises through the recursive call below, so it stays at the last fetched
     * page until resetBookShelf sets it back.
     */
    private var page = 1
    /**
     * Read once, when the view model is created. Saving lastModified on page 1 changes only the
     * preference, so pages 2, 3 and on in the same run send this same value.
     */
    private var lastTimestamp = PrefsManager.getLong2("bookshelf_lastTimestamp")

    /**
     * 从服务端拉取书架书籍列表，同时刷新Banner与推荐书籍信息。
     */
    fun getBookShelfBook() {
        // A logged-out user gets no request and no loading indicator.
        if (!UserManager.getInstance().isLoggedIn) {
            return
        }
        viewModelLaunch {
            val bookResult = ApiFactory.getInstance().execute(
                showLoading = true
            ) {
                create(BookshelfService::class.java).getBookShelfBook(lastTimestamp, page, pageSize)
            }
            // A failure is only reported; getOrNull below then gives null, so nothing is saved and
            // the page is not advanced.
            if (bookResult.isFailure) {
                val err = bookResult.getMessage()
                MonitorUtils.reportBookshelf(
                    "书架书籍拉取失败，code: ${bookResult.getCode()}, msg: $err"
                )
            }

            bookResult.getOrNull()?.let { bookshelfInfo ->
                val bookList: List<BookShelfInfoResponseBean.BookBean>? = bookshelfInfo.books
                // A null or empty list skips saving, but banner data, the timestamp and the local
                // refresh below still run.
                if (!bookList.isNullOrEmpty()) {
                    // Holds the books in server order and is saved in one saveBooks call.
                    val treeMap = ArrayList<Book>()
                    bookList.forEach {
                        var book = Book()
                        book.bookId = it.bookId ?: ""
                        book.bookSkuId = it.bookSkuId
                        val oldBook = BookDataSource.instance.findBookById(it.bookId)
                        if (oldBook != null) {

                            // Server progress replaces local progress when the local one is
                            // already uploaded, or when the reader was never opened. Otherwise
                            // unsent local progress is kept.
                            if (oldBook.isUploadServerSuccess) {
                                oldBook.chapterNumber = it.lastReadChapterOrder
                                oldBook.splitChapterNumber = it.lastReadChapterIndex
                                oldBook.offsetForChapter = it.lastReadPosition
                                oldBook.latestOpenBookTime = it.lastReadTime
                                oldBook.bookStatus = it.bookStatus

                            } else if (!oldBook.isOpenedReader) {
                                // 本地未上传成功同时未打开阅读器，使用线上阅读记录
                                oldBook.chapterNumber = it.lastReadChapterOrder
                                oldBook.splitChapterNumber = it.lastReadChapterIndex
                                oldBook.offsetForChapter = it.lastReadPosition
                                oldBook.latestOpenBookTime = it.lastReadTime
                                oldBook.bookStatus = it.bookStatus
                            }

                            if (TextUtils.isEmpty(oldBook.bookSkuId)) { //本地没有SKUID的时候才更新
                                oldBook.bookSkuId = it.bookSkuId
                            }

                            // The stored entity replaces the fresh Book, so the fields set below
                            // update that record and the fields they don't touch keep their local
                            // values.
                            book = oldBook


                        } else {
                            book.chapterNumber = it.lastReadChapterOrder
                            book.splitChapterNumber = it.lastReadChapterIndex
                            book.offsetForChapter = it.lastReadPosition
                            book.latestOpenBookTime = it.lastReadTime
                            book.bookStatus = it.bookStatus
                        }
                        // Nullable fields overwrite only when the server sends them; resourceType
                        // and payType are always overwritten.
                        it.bookCover?.let { book.cover = it }
                        it.bookTitle?.let { book.bookName = it }
                        it.authorName?.let { book.author = it }
                        it.authorId?.let { book.authorId = it }
                        it.authorPhoto?.let { book.authorAvatar = it }
                        book.resourceType = it.resourceType
                        book.payType = it.payType
                        it.traceId?.let { book.traceId = it }
                        it.bookSources?.let { book.bookSources = it }
                        it.languageCode?.let { book.languageCode = it }
                        // Set for every book, so even when local progress is kept above, the
                        // status comes from the server.
                        book.bookStatus = it.bookStatus
                        book.isAddBookShelf = true
                        book.isRecommend = false
                        // With no addTime, the current epoch milliseconds are stored as a string.
                        book.addedTime = it.addTime ?: System.currentTimeMillis().toString()
                        book.isFinished = it.isCompleted
                        book.count = it.chapterCount
                        // 1 为短篇，0 为长篇
                        book.bookType = if (it.isShort) 1 else 0
                        treeMap.add(book)
                    }
                    BookDataSource.instance.saveBooks(treeMap)
                }

                // Only the first page updates scene and banner data and the saved timestamp.
                if (page == 1) {
                    Initializer.sceneBook = SceneBookBean().apply {
                        this.bookInfoList = bookshelfInfo.topRecommendBooks
                        this.abResult = bookshelfInfo.abResult
                    }
                    Initializer.bookshelfBanners = bookshelfInfo.banner ?: arrayListOf()
                    Initializer.sceneBookVip = SceneBookBean().apply {
                        this.bookInfoList = bookshelfInfo.recommendBooks
                        this.abResult = bookshelfInfo.abResult
                    }
                    // This value is read by the next view model instance, not by this one's later
                    // pages.
                    PrefsManager.putValue("bookshelf_lastTimestamp", bookshelfInfo.lastModified)
                }
                // Runs after every page, so the local refresh and widget notice repeat once per
                // fetched page.
                refreshLocalBooks()
                BookshelfSync.notifyWidgetRefresh()
                // Each further page runs as a new call, with its own coroutine and loading
                // indicator.
                if (bookshelfInfo.isHasPrevPages) {
                    page++
                    getBookShelfBook()
                }

            }
        }
    }

    /**
     * 处理本地没有用户信息的书籍，并同步已加入书架的书籍。
     */
    private fun refreshLocalBooks() {
        // Null entries are dropped before any checks.
        val localBooksList = BookDataSource.instance.listLocalBooks()?.filterNotNull()
        if (!localBooksList.isNullOrEmpty()) {
            localBooksList.forEach {
                // Books with an empty userId are moved from recommendations onto the shelf.
                if (TextUtils.isEmpty(it.userId)) {
                    BookDataSource.instance.moveRecommendToShelf(it.bookId)
                }
            }
            BookshelfSync.notifyWidgetRefresh()
            val localBooks = localBooksList.filter {
                it.isAddBookShelf
            }
            if (localBooks.isNotEmpty()) {
                // Only books flagged isAddBookShelf are handed to the sync; none means no sync
                // call.
                BookshelfSync.syncBookshelf2(localBooks)
            }
        }
    }

    /**
     * 重置书架请求的时间戳与页码。
     */
    fun resetBookShelf() {
        // Writing 0 and then reading it back means the next request starts from page 1 with a zero
        // timestamp.
        PrefsManager.putValue("bookshelf_lastTimestamp", 0L)
        page = 1
        lastTimestamp = PrefsManager.getLong2("bookshelf_lastTimestamp")
    }
}
