/*
 * Main-page view model that puts books on the local shelf, binds a Facebook email, loads the
 * Google product list and redeems exchange codes. Adding a book either reuses the stored record or
 * builds a new one from the SKU detail fetched from the server, then saves it and tells
 * BookshelfSync to refresh the widget and sync. Every server call goes through ApiFactory's
 * execute wrapper, whose result is read with isSuccess, getOrNull and getCode. Results reach the
 * UI through the two LiveData fields or, for exchange codes, a callback.
 */
package com.brirevik.android.app.ui.page.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.bookshelf.BookshelfSync
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.data.model.BindFbEmailRequestBean
import com.brirevik.android.app.data.model.ExchangeCodeRequestBean
import com.brirevik.android.app.data.model.PayProductBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.getCode
import com.brirevik.android.app.data.network.api.BookService
import com.brirevik.android.app.data.network.api.MeService
import com.brirevik.android.app.data.network.api.RewardsService
import com.brirevik.android.app.data.network.api.UserService
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import model.BookTag
import app.toast.Toaster
import app.user.UserSession

@HiltViewModel
class MainViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Set only when the response is non-null, so after a failed load observers keep whatever list
     * they had before.
     */
    var products: MutableLiveData<List<PayProductBean>> = MutableLiveData()

    /**
     * Gets whatever getOrNull returns for the bind call, so observers may see null as well as true
     * or false.
     */
    var bindResult: MutableLiveData<Boolean> = MutableLiveData()

    fun addBookToShelf(bookId: String, bookSkuId: String?) {
        if (bookId.isEmpty()) return

        viewModelScope.launch {
            // A stored book never triggers a network call: it is only flagged and saved if it is
            // not on the shelf yet, and its metadata is not refreshed.
            val existingBook = BookRepository.getInstance().findBookById(bookId)
            if (existingBook != null) {
                if (!existingBook.isAddBookShelf) {
                    existingBook.isAddBookShelf = true
                    BookRepository.getInstance().saveBook(existingBook)
                    BookshelfSync.notifyWidgetRefresh()
                    BookshelfSync.syncBook(existingBook)
                }
                return@launch
            }

            try {
                // Only a null SKU falls back to the book id, not an empty one; for example
                // addBookToShelf("123", null) fetches detail for "123" and stores bookSkuId "123".
                val actualSkuId = bookSkuId ?: bookId
                val apiRequest = ApiFactory.getInstance().execute {
                    create(BookService::class.java)
                        .getBookSkuDetailInfo(actualSkuId, 1, Initializer.getSkuType(actualSkuId))
                }
                // A failed request or a response without a book saves nothing and sends no widget
                // or sync notification.
                if (apiRequest.isSuccess) {
                    val bookBean = apiRequest.getOrNull()?.book
                    if (bookBean != null) {
                        val book = Book()
                        // One timestamp is used for both addedTime and latestOpenBookTime, so the
                        // two start out equal.
                        val formatUtcNow = DateUtils2.formatUtcNow()
                        book.bookId = bookId
                        book.bookSkuId = actualSkuId
                        book.bookName = bookBean.title ?: ""
                        book.author = bookBean.author?.authorName ?: ""
                        book.authorId = bookBean.author?.authorId ?: ""
                        book.authorAvatar = bookBean.author?.photo ?: ""
                        book.tags = bookBean.tags?.map { BookTag(it.tagId, it.name) }
                        book.viewsCount = bookBean.views
                        book.addShelfCount = bookBean.addBookShelf
                        book.description = bookBean.description ?: ""
                        book.cover = bookBean.cover ?: ""
                        book.isAddBookShelf = true
                        book.isFinished = bookBean.isCompleted
                        // The reading position starts at the beginning: chapter 1, split 0, offset
                        // 0 and an empty chapter id.
                        book.chapterNumber = 1
                        book.splitChapterNumber = 0
                        book.chapterId = ""
                        book.offsetForChapter = 0
                        book.isOpenedReader = false
                        book.addedTime = formatUtcNow
                        book.isRecommend = false
                        book.userId = UserSession.getUserId()
                        book.bookStatus = bookBean.bookStatus
                        book.latestOpenBookTime = formatUtcNow
                        book.resourceType = bookBean.resourceType
                        book.payType = bookBean.payType
                        book.count = bookBean.chapterCount
                        book.isFinished = bookBean.isCompleted
                        book.words = bookBean.words
                        // Source and trace id are read from BehaviorBookSource's shared state at
                        // save time, so the values it holds at that moment are recorded.
                        book.bookSources = BehaviorBookSource.bookSource
                        book.traceId = BehaviorBookSource.traceId
                        book.languageCode = bookBean.languageCode
                        book.chapterType = BookRepository.getInstance().resolveChapterType(
                            actualSkuId, Initializer.getSkuType(actualSkuId)
                        )
                        // Short books are stored with bookType 1 and all others with 0.
                        book.bookType = if (bookBean.isShort) 1 else 0
                        // Save, widget refresh and sync run in the same order as on the
                        // existing-book path above.
                        BookRepository.getInstance().saveBook(book)
                        BookshelfSync.notifyWidgetRefresh()
                        BookshelfSync.syncBook(book)
                    }
                }
            } catch (e: Exception) {
                // Errors are only logged, so callers and observers get no sign that the add
                // failed.
                e.printStackTrace()
            }
        }
    }

    fun bindFbEmail(bean: BindFbEmailRequestBean) {
        // When logged out, no request is made and bindResult keeps its previous value.
        if (!UserSession.isLoggedIn()) return

        viewModelLaunch {
            val request = ApiFactory.getInstance().execute(true) {
                create(RewardsService::class.java).bindFbEmail(bean)
            }

            bindResult.value = request.getOrNull()
        }
    }

    fun getGoogleProductIdList() {
        viewModelLaunch {
            val request = ApiFactory.getInstance().execute {
                create(UserService::class.java).getGoogleProductIdList()
            }

            val result = request.getOrNull()
            if (result != null) {
                products.value = result
            }
        }
    }

    fun startExchangeCode(code: String, exchangeResult: () -> Unit) {
        if (!UserSession.isLoggedIn()) return

        viewModelLaunch {
            // Retries are turned off, so one failed attempt goes straight to the failure branch
            // below.
            val request = ApiFactory.getInstance().execute(
                showErrorToast = true,
                handleErrorCode = true,
                retryOnFail = false
            ) {
                val bean = ExchangeCodeRequestBean()
                bean.code = code
                create(MeService::class.java).postExchangeCode(bean)
            }

            if (request.isSuccess) {
                val result = request.getOrNull()
                if (result != null) {
                    // The callback runs only when the call succeeds and the server returns true; a
                    // false or null result does nothing.
                    if (result) {
                        exchangeResult()
                    }
                }
            } else {
                // Only code -1 shows the exchange-code error text here. If there is no current
                // activity, the message passed to Toaster is null.
                if (request.getCode() == -1) {
                    val currentActivity = MyApp.getInstance().getCurrentActivity()
                    val showMessage =
                        currentActivity?.getString(R.string.exchange_code_error)
                    Toaster.showShortMessage(showMessage)
                }
            }
        }
    }
}
