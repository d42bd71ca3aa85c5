/*
 * Backs the book detail page. It fetches a book's detail and its comment list in parallel, logs an
 * exposure event to two behavior trackers, and publishes either the combined result or an error
 * pair through LiveData. A 404 or 601 code clears the book's local data and shows a removal
 * dialog. The detail request's chapter argument comes from getLastReadChapter, while separate
 * calls fill chapterLiveData with chapter 1 and recommendLiveData with related books.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.ads.PageLoadParams
import app.bookcopy.BookNavigator
import app.bookshelf.BookshelfSync
import activity.stack.ActivityStack
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookService
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.getMessage
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.async
import javax.inject.Inject

@HiltViewModel
class BookDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    workReaderWorker: ReaderWorker,

    ) : BaseViewModel() {
    val readerWorker: ReaderWorker = workReaderWorker

    //将书籍详情和书籍评论信息打包到一起
    var detailLiveData = MutableLiveData<BookCommentWrapper>()

    /**
     * Receives null when the chapter download reports failure or throws.
     */
    var chapterLiveData = MutableLiveData<Chapter?>()

    var recommendLiveData = MutableLiveData<SceneBookBean>()

    /**
     * Holds the error code and message; the code is -1 when the request gave no result at all.
     */
    var errorLiveData = MutableLiveData<Pair<Int, String>>()
    /**
     * flagContent is sent as 1 or 0 with the request, and deepLink is used only as the tracking
     * source.
     */
    fun loadBookDetail(
        bookId: String,
        bookSkuId: String,
        deepLink: String = "",
        flagContent: Boolean = true
    ) {
        viewModelLaunch {
            // Both requests start before either is awaited, so they run concurrently.
            val bookInfo = async {
                ApiFactory.getInstance().execute(showError = true) {
                    create(BookService::class.java).getBookSkuDetailInfo(
                        bookSkuId,
                        if (flagContent) 1 else 0,
                        getLastReadChapter(bookSkuId)
                    )
                }
            }
            // A failed or missing comment result does not block the detail: the wrapper then
            // carries a null comment.
            val bookComment = async { ReaderWorker.getCommentList(bookId) }
            val bookInfoResult = bookInfo.await()
            val commentFlow = bookComment.await()

            // The error passed here is the result's message, or null when the result itself is
            // null.
            BehaviorLocalManager.singleton().bookDetailExposure(
                skuId = bookSkuId,
                sourcePar = deepLink,
                error = bookInfoResult?.let { it.getMessage() })

            val behavior = BookBehavior().apply {
                this.skuId = bookSkuId
                this.sourceParameter = deepLink
                this.errorReason = bookInfoResult?.let { it.getMessage() }
            }
            BDBehaviorUtils.bookDetailExposure(behavior)

            // A success whose value is null posts nothing to either LiveData.
            if (bookInfoResult?.isSuccess == true) {
                bookInfoResult.getOrNull()?.let {
                    val comment = commentFlow?.getOrNull()
                    detailLiveData.value = BookCommentWrapper(it, comment)
                }
            } else {
                // For example, a null result posts Pair(-1, "Unknown error") and skips removal,
                // since -1 matches neither code.
                val error = bookInfoResult?.getCode() ?: -1
                val errorMessage = bookInfoResult?.getMessage() ?: "Unknown error"
                errorLiveData.value = Pair(error, errorMessage)
                if (error == 404 || error == 601) {
                    removeBookAndShowDialog(0, bookId, bookSkuId)
                }
            }
        }
        // Runs at once, outside the coroutine, so it is recorded before the detail request
        // finishes and whatever its outcome.
        BehaviorOnlineManager.singleton().saveBookViewCollectInfo(bookId, bookSkuId)
    }

    /**
     * A null bookId skips only the local chapter and file cleanup; the shelf refresh, removal log
     * and dialog still happen.
     */
    private fun removeBookAndShowDialog(type: Int, bookId: String?, bookSkuId: String) {
        if (null != bookId) {
            BookDataSource.instance.updateChapterType(type, bookId)
            BookNavigator.removeBookFiles(bookId)
        }
        // 书架刷新
        BookshelfSync.notifyWidgetRefresh()
        //取消收藏的埋点
        BehaviorLocalManager.singleton().bookRemoveShelf(bookSkuId, "自动")

        BookRemovedDialog.create(object : BookRemovedDialog.ResultListener {
            override fun onResult(isCleared: Boolean) {
                // The cache is removed whatever isCleared reports.
                BookNavigator.removeBookCache(bookSkuId)
            }

        }).showInActivity(ActivityStack.getInstance().top)
    }

    /**
     * 请求第一章内容，成功后读取并发送到 chapterLiveData，失败时发送 null
     * */
    fun downloadChapter(bookId: String, content: BookDetailBean.ChapterContent) {
        // Always requests chapter 1, matching the index that loadChapter reads.
        readerWorker.requestChapter(bookId, 1, content,
            object : ReaderWorker.ChapterDownloadListener {
                override fun onDownloadNeeded(params: PageLoadParams) {
                }

                override fun onResult(success: Boolean) {
                    // Callbacks may arrive off the main thread, so values go through postValue,
                    // and loadChapter also runs on that thread.
                    if (success) loadChapter(bookId) else chapterLiveData.postValue(null)
                }

                override fun onError(e: Throwable) {
                    chapterLiveData.postValue(null)
                }
            })
    }

    /**
     * 获取章节参数：阅读页正在打开同一本书时取其当前章节，
     * 否则已下载的书取下载记录，其余取默认值
     */
    fun getLastReadChapter(bookSkuId: String): Int {
        // Priority order: the chapter type of the reader when it has this same SKU open, then the
        // downloaded record, then the default.
        val bookActivity = ActivityStack.getInstance().bookActivity
        if (null != bookActivity && bookSkuId == bookActivity.bookManager.bookSkuId) {
            return bookActivity.bookManager.getChapterType()
        } else if (BookDataSource.instance.isBookDownloaded(bookSkuId)) {
            return BookDataSource.instance.getDownloadedChapterType(bookSkuId)
        } else {

            return Initializer.getDefaultChapterType(bookSkuId)
        }
    }

    /**
     * If reading throws, the error is only printed and nothing is posted, so observers receive no
     * value.
     */
    fun loadChapter(bookId: String) {
        try {
            val content = readerWorker.readChapterContent(bookId, 1)
            chapterLiveData.postValue(content)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * Asks the "detailbook" scene for this SKU; a failed request leaves recommendLiveData
     * unchanged.
     */
    fun loadRecommendBooks(bookSkuId: String) {
        viewModelLaunch {
            ApiFactory.getInstance().execute {
                create(SceneBookService::class.java).getSceneBook(
                    "detailbook",
                    bookSkuId,
                    0
                )
            }.getOrNull()?.let { recommendLiveData.value = it }
        }
    }
}
