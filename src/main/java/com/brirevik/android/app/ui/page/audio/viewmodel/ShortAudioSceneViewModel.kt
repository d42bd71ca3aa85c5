/*
 * Backs the short-audio screen: it loads recommended "scene" books and an author's books page by
 * page, publishes them through LiveData and mirrors the accumulated lists into the
 * ShortAudioManager instance. Both loaders launch in viewModelScope. The first page puts the
 * currently playing book at the front, and later pages are appended to the list already held by
 * audioManager. Page indexes and all-loaded flags gate further requests until one of the reset
 * methods clears them. Member products are cached per bookSkuId behind login, VIP, cache and
 * in-flight checks. A successful load may trigger a recharge-retention call at most once per
 * session for each template id.
 */
package com.brirevik.android.app.ui.page.audio.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.AppErrorBehavior
import app.cache.PrefsManager
import com.brirevik.android.app.data.model.AuthorBean
import com.brirevik.android.app.data.model.AuthorBookResponseBean
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.model.ShortDirBookResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.ui.page.audio.manager.ShortAudioManager
import app.user.UserSession
import logging.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class ShortAudioSceneViewModel @Inject constructor(application: Application) :
    AndroidViewModel(application) {

    /**
     * Of these constants, only directoryBookType is used here, as the sceneId of the scene-book
     * request in getShortSceneBook.
     */
    companion object {
        const val logTag = "ShortAudioSceneVM"
        const val endBookType = "endbook"
        const val exitBookType = "exitbook"
        const val directoryBookType = "directorybook"
    }

    /**
     * Resolved on first access through ShortAudioManager.getInstance(); every paging result and
     * the current book and chapter are read from or written to this object.
     */
    val audioManager: ShortAudioManager by lazy { ShortAudioManager.getInstance() }

    /**
     * Keyed by bookSkuId. A key is added only after a non-null response, even when the list is
     * empty or has no linkUrl, and is removed only by clearAllState.
     */
    private val memberProductsByBookSku: MutableMap<String, List<MemberProductResponseBean>> =
        mutableMapOf()
    /**
     * Read and written only inside synchronized(loadingBookSkuIds); an id is added before its
     * request and removed in the finally block.
     */
    private val loadingBookSkuIds: MutableSet<String> = mutableSetOf()  // 防止重复请求

    /**
     * Posted true when the first page of scene books has been stored; nothing here posts false.
     */
    private val mutableSceneLoaded = MutableLiveData<Boolean>()
    val sceneLoaded: LiveData<Boolean> get() = mutableSceneLoaded

    /**
     * True only when a cached list exists and its first product has a non-empty linkUrl; an
     * uncached id or an empty cached list gives false.
     */
    fun hasMemberProductLink(bookSkuId: String): Boolean {
        return !TextUtils.isEmpty(memberProductsByBookSku[bookSkuId]?.firstOrNull()?.linkUrl)
    }

    /**
     * Checks key presence only, so a cached empty list still counts and stops
     * loadMemberProductIfNeeded from requesting again.
     */
    fun hasMemberProducts(bookSkuId: String): Boolean {
        return memberProductsByBookSku.containsKey(bookSkuId)
    }

    /**
     * Returns at once when the user is logged out, is VIP or already has a cache entry. Otherwise
     * it fetches the products, caches them and may call getRechargeRetention; a null result or an
     * exception leaves no cache entry, so a later call retries.
     */
    suspend fun loadMemberProductIfNeeded(bookSkuId: String) {
        // 检查条件
        if (!UserSession.isLogin() || UserSession.isVip() || hasMemberProducts(bookSkuId)) {
            Logger.d(logTag, "loadMemberProductIfNeeded: Skipped for $bookSkuId (not logged in, is VIP, or already cached)")
            return
        }

        // 检查是否正在加载中，防止重复请求
        synchronized(loadingBookSkuIds) {
            // The check and the add share one lock, so two concurrent callers for the same id
            // cannot both start a request.
            if (loadingBookSkuIds.contains(bookSkuId)) {
                Logger.d(logTag, "loadMemberProductIfNeeded: Already loading $bookSkuId, skip duplicate request")
                return
            }
            loadingBookSkuIds.add(bookSkuId)
        }

        Logger.d(logTag, "loadMemberProductIfNeeded: Starting request for $bookSkuId")
        try {
            ApiFactory.getInstance().execute {
                create(SceneBookService::class.java).getShortMemberProduct(bookSkuId, isPrepare = true)
            }.getOrNull()?.let { productList ->
                if (TextUtils.isEmpty(productList.firstOrNull()?.linkUrl)) {
                    // A product list whose first entry lacks a linkUrl is reported as an app error
                    // but is still cached below, so it is not requested again.
                    BDBehaviorUtils.appError(
                        AppErrorBehavior().apply {
                            errorType = "Api"
                            errorCode = "10012"
                            errorReason = "member product linkUrl is empty, bookSkuId=$bookSkuId, response=$productList"
                        }
                    )
                }
                putMemberProducts(bookSkuId, productList)
                Logger.d(logTag, "loadMemberProductIfNeeded: Successfully loaded for $bookSkuId")

                val firstProduct = productList.firstOrNull()
                Logger.d(logTag, "loadMemberProductIfNeeded: Product list size=${productList.size}, firstProduct=$firstProduct")

                Logger.d(logTag, "loadMemberProductIfNeeded: vipPageId=${firstProduct?.vipPageId}, pageId=${firstProduct?.pageId}")

                // vipPageId takes priority over pageId; for example, vipPageId "" with pageId "p1"
                // gives templateId "p1", and an empty list gives null.
                val templateId = if (!firstProduct?.vipPageId.isNullOrEmpty()) {
                    firstProduct?.vipPageId
                } else {
                    firstProduct?.pageId  // 使用 API 返回的 pageId
                }

                Logger.d(logTag, "loadMemberProductIfNeeded: Final templateId=$templateId")

                // Runs only for a non-empty templateId. The retention call is skipped only when it
                // already ran this session and the stored "recharge_template_id" equals this id. A
                // first call, or a call with a different id, stores the id, sets the flag and
                // calls it.
                templateId?.takeIf { it.isNotEmpty() }?.let {
                    val cachedTemplateId = PrefsManager.getStringWithDefault("recharge_template_id", "")
                    if (rechargeCalledInSession && cachedTemplateId == it) {
                        Logger.d(logTag, "loadMemberProductIfNeeded: Skip calling getRechargeRetention (already called in session, templateId unchanged: $templateId)")
                    } else {
                        // 写入缓存
                        PrefsManager.putValue("recharge_template_id", it)
                        rechargeCalledInSession = true
                        Logger.d(logTag, "loadMemberProductIfNeeded: Calling getRechargeRetention (firstCall=false, templateId=$templateId)")
                        MyApp.getInstance().myAppViewModel.getRechargeRetention(
                            isGetData = false,
                            fromMain = true,
                            fromFloatPop = true
                        )
                    }
                } ?: Unit
            }
        } catch (e: Exception) {
            Logger.e(logTag, "loadMemberProductIfNeeded: Failed to load for $bookSkuId", e)
        } finally {
            // 确保总是移除 loading 标记
            synchronized(loadingBookSkuIds) {
                // Runs on success, null result and exception alike, so a failed id can be
                // requested again.
                loadingBookSkuIds.remove(bookSkuId)
            }
            Logger.d(logTag, "loadMemberProductIfNeeded: Finished request for $bookSkuId")
        }
    }

    private fun putMemberProducts(bookSkuId: String, products: List<MemberProductResponseBean>) {
        memberProductsByBookSku[bookSkuId] = products
    }

    fun getMemberProducts(bookSkuId: String): List<MemberProductResponseBean>? {
        return memberProductsByBookSku[bookSkuId]
    }

    /**
     * Receives the accumulated list after each page, and null after an empty page or an exception.
     */
    private val mutableSceneBooks = MutableLiveData<ShortDirBookResponseBean>()
    val sceneBooks: LiveData<ShortDirBookResponseBean> get() = mutableSceneBooks

    /**
     * Receives the accumulated list after each non-empty page. After the last page it is set to
     * null right after the list, and it is also set to null on a null response or an exception.
     */
    private val mutableAuthorBooks = MutableLiveData<AuthorBookResponseBean>()
    val authorBooks: LiveData<AuthorBookResponseBean> get() = mutableAuthorBooks

    // Use independent paging indexes for scene and author requests
    private var recommendedPageIndex = 1
    /**
     * The page number for the next author request. It moves forward only after a non-empty page
     * that reports more pages.
     */
    private var authorPageIndex = 1
    /**
     * Once true, the matching loader returns without a request until a setter or a reset clears
     * the flag.
     */
    private var allSceneBooksLoaded = false
    private var allAuthorBooksLoaded = false

    /**
     * A call that is not loadMore and has the same authorId is dropped; resetAuthorPaging and
     * resetAll clear this value to allow it again.
     */
    private var lastAuthorId: String? = null  // 记录最后请求的 authorId
    /**
     * Cancelled when a new non-loadMore author request starts; a loadMore call is dropped while
     * this job is still active.
     */
    private var authorJob: Job? = null
    
    // Whether getRechargeRetention has already been called in this ShortAudio session
    private var rechargeCalledInSession = false
    
    private var lastAuthorRequestTime: Long = 0L
    private var lastSceneRequestTime: Long = 0L

    fun isAllAuthorBooksLoaded(): Boolean = allAuthorBooksLoaded

    fun isAllSceneBooksLoaded(): Boolean = allSceneBooksLoaded

    fun setAllAuthorBooksLoaded(loaded: Boolean) {
        allAuthorBooksLoaded = loaded
    }

    fun setAllSceneBooksLoaded(loaded: Boolean) {
        allSceneBooksLoaded = loaded
    }

    /**
     * Leaves rechargeCalledInSession, the LiveData values and authorJob untouched.
     */
    fun clearAllState() {
        // 清除会员商品缓存
        memberProductsByBookSku.clear()
        // 清除正在加载中的 bookSkuId 列表
        loadingBookSkuIds.clear()
        // 重置分页索引
        recommendedPageIndex = 1
        authorPageIndex = 1
        allSceneBooksLoaded = false
        allAuthorBooksLoaded = false
        lastAuthorId = null
    }

    /**
     * Also resets the session flag, so a new ViewModel instance can call getRechargeRetention
     * again.
     */
    override fun onCleared() {
        super.onCleared()
        clearAllState()
        // Reset session flag when ViewModel is cleared
        resetSessionFlag()
    }

    /**
     * The guards run in order. The all-loaded flag is checked first, so even a different authorId
     * is ignored until it is reset. A repeated non-loadMore call for the same author is dropped. A
     * loadMore call is dropped while the previous job is running.
     */
    fun getAuthorBookList(authorId: String, pageSize: Int = 20, loadMore: Boolean = false) {
        if (allAuthorBooksLoaded) {
            Logger.d(logTag, "getAuthorBookList: Already loaded all author books, skip request")
            return
        }

        if (!loadMore && authorId == lastAuthorId) {
            Logger.d(logTag, "getAuthorBookList: Same authorId as last request, skip request. authorId=$authorId")
            return
        }

        if (loadMore && authorJob?.isActive == true) {
            Logger.d(logTag, "getAuthorBookList: Request in progress, skip load more. authorId=$authorId")
            return
        }

        val excludeBookSkuId = audioManager.bookSkuId

        // A fresh author load cancels any running job, clears the stored author list and restarts
        // at page 1 before the new request begins.
        if (!loadMore) {
            authorJob?.cancel()
            audioManager.authorBook = null
            authorPageIndex = 1
            lastAuthorId = authorId
        }

        Logger.d(
            logTag,
            "getAuthorBookList: called with authorId=$authorId, bookSkuId=$excludeBookSkuId, pageSize=$pageSize, pageIndex=$authorPageIndex"
        )
        authorJob = viewModelScope.launch {
            try {
                // authorPageIndex is read when the coroutine runs, not when getAuthorBookList is
                // called.
                val responseBean = ApiFactory.getInstance().execute {
                    create(SceneBookService::class.java).getAuthorBookList(
                        authorId = authorId,
                        pageSize = pageSize,
                        pageIndex = authorPageIndex,
                        isShort = true
                    )
                }.getOrNull()

                responseBean?.let {
                    // 重新获取当前的 bookSkuId
                    val currentBookSkuId = audioManager.bookSkuId
                    // An empty page ends paging and is published as is, without touching
                    // audioManager.authorBook.
                    if (it.data.isNullOrEmpty()) {
                        Logger.d(
                            logTag,
                            "getAuthorBookList: Received empty data at page $authorPageIndex, marked as complete"
                        )
                        allAuthorBooksLoaded = true
                        mutableAuthorBooks.value = it
                    } else {
                        // On page 1 the current book goes to the front, and the result replaces
                        // audioManager.authorBook.
                        if (authorPageIndex == 1) {
                            // 第一页：将当前书籍移到首位
                            it.data = moveCurrentBookFirst(it.data ?: emptyList())
                            audioManager.authorBook = it
                            mutableAuthorBooks.value = it
                        } else {
                            // 非首页：使用新建列表并排除当前书籍
                            synchronized(audioManager) {
                                // Later pages are added after the list already held by
                                // audioManager, dropping only entries whose bookSkuId equals the
                                // current book's.
                                val currentData = audioManager.authorBook?.data?.toMutableList()
                                    ?: mutableListOf()
                                it.data?.filter { book -> book.bookSkuId != currentBookSkuId }
                                    ?.let { books -> currentData.addAll(books) }
                                it.data = currentData
                                audioManager.authorBook = it
                                mutableAuthorBooks.value = it
                            }
                        }

                        Logger.d(
                            logTag,
                            "getAuthorBookList: successfully loaded page $authorPageIndex with ${it.data?.size ?: 0} books"
                        )

                        // Only a non-empty page can advance the index; an empty or failed page
                        // leaves it as it was, so a retry asks for the same page.
                        if (it.isHasNextPages) {
                            authorPageIndex++
                        } else {
                            allAuthorBooksLoaded = true
                            mutableAuthorBooks.value = null
                        }
                    }
                } ?: run {
                    // The page index and flags stay unchanged, so calling again re-requests this
                    // page.
                    Logger.w(logTag, "getAuthorBookList: API returned null at page $authorPageIndex")
                    mutableAuthorBooks.value = null
                }
            } catch (e: Exception) {
                Logger.e(logTag, "getAuthorBookList: Exception occurred at page $authorPageIndex", e)
                mutableAuthorBooks.value = null
            }
        }
    }

    /**
     * Runs loadMemberProductIfNeeded in viewModelScope for callers outside a coroutine.
     */
    fun getShortMemberProduct(bookSkuId: String) {
        viewModelScope.launch {
            loadMemberProductIfNeeded(bookSkuId)
        }
    }

    /**
     * recommendedPageIndex is not sent with the request; it only decides whether a response
     * replaces the stored list (page 1) or is merged into it. Nothing here stops two calls from
     * running at once.
     */
    fun getShortSceneBook() {
        if (allSceneBooksLoaded) {
            Logger.d(logTag, "getShortSceneBook: Already loaded all data, skip request")
            return
        }

        viewModelScope.launch {
            try {
                Logger.d(logTag, "getShortSceneBook: Loading page $recommendedPageIndex")
                ApiFactory.getInstance().execute {
                    create(SceneBookService::class.java).getSceneBook(
                        sceneId = directoryBookType,
                        bookSkuId = audioManager.bookSkuId,
                        chapterNum = audioManager.currentChapter,
                        isShort = true
                    )
                }.getOrNull()?.let { sceneBookBean ->
                    if (sceneBookBean.bookInfoList.isNullOrEmpty()) {
                        // An empty bookInfoList ends paging and posts null without changing
                        // audioManager.shortDirBook.
                        allSceneBooksLoaded = true
                        Logger.d(
                            logTag,
                            "getShortSceneBook: Received empty data at page $recommendedPageIndex, marked as complete"
                        )
                        mutableSceneBooks.postValue(null)
                        return@launch
                    }

                    val currentBookSkuId = audioManager.bookSkuId
                    val data = toShortDirBookResponse(sceneBookBean)
                    // On page 1 the current book is moved to the front, stored in audioManager and
                    // used to start its ordered list. sceneLoaded then signals that the first page
                    // is ready.
                    if (recommendedPageIndex == 1) {
                        // 第一页：将当前书籍移到首位并初始化有序列表
                        data.data = moveCurrentBookFirst(data.data ?: emptyList())
                        audioManager.shortDirBook = data
                        audioManager.initOrderedBookList(currentBookSkuId, data.data)
                        mutableSceneLoaded.postValue(true)
                    } else {
                        // 非首页：使用新建列表排除当前书籍和已有书籍
                        synchronized(audioManager) {
                            // Later pages skip the current book and any bookSkuId already stored;
                            // for example, stored [A(current), B] with a page [B, C, A] becomes
                            // [A, B, C].
                            val currentData = audioManager.shortDirBook?.data?.toMutableList()
                                ?: mutableListOf()
                            data.data?.filter { book ->
                                book.bookSkuId != currentBookSkuId &&
                                        !currentData.any { it.bookSkuId == book.bookSkuId }
                            }?.let { currentData.addAll(it) }
                            data.data = currentData
                            audioManager.shortDirBook = data
                            audioManager.appendOrderedBookList(currentBookSkuId, data.data)
                        }
                    }

                    Logger.d(
                        logTag,
                        "getShortSceneBook: Successfully loaded page $recommendedPageIndex with ${data.data?.size ?: 0} books"
                    )
                    // Incremented only after a non-empty page has been stored; an exception leaves
                    // it unchanged.
                    recommendedPageIndex++

                    mutableSceneBooks.postValue(data)
                }
            } catch (e: Exception) {
                Logger.e(
                    logTag,
                    "getShortSceneBook: Exception occurred at page $recommendedPageIndex",
                    e
                )
                // Posting null tells observers the load failed; the index stays, so the next call
                // counts as the same page.
                mutableSceneBooks.postValue(null)
            }
        }
    }

    /**
     * Builds a list entry from audioManager.book, or returns null when there is no book. The
     * author is set only when authorId is non-empty. classicSentences is split on newlines with
     * blank lines dropped, so "a\n\nb" gives ["a", "b"] and an empty string gives null. The entry
     * is marked short and selected.
     */
    private fun buildCurrentBookBean(): BookstoreBookBean? {
        val book = audioManager.book ?: return null
        return BookstoreBookBean().apply {
            this.bookId = book.bookId
            this.bookSkuId = book.bookSkuId
            this.title = book.bookName
            this.cover = book.cover
            this.description = book.description
            if (!book.authorId.isNullOrEmpty()) {
                this.author = AuthorBean().apply {
                    this.authorId = book.authorId
                    this.authorName = book.author
                }
            }
            this.tags = book.tags?.map { tag ->
                BookTagBean().apply {
                    this.tagId = tag.tagId
                    this.name = tag.name
                }
            }
            this.authorName = book.author
            this.viewsCount = book.viewsCount
            this.addBookShelf = book.addShelfCount
            this.resourceType = book.resourceType
            this.payType = book.payType
            this.short = true
            this.topic = book.topic
            this.topicContent = book.topicContent
            this.classicSentences = if (book.classicSentences.isNotEmpty()) {
                book.classicSentences.split("\n").filter { it.isNotBlank() }
            } else null
            this.selected = true
        }
    }

    /**
     * With current book A, [B, A, C] becomes [A, B, C], reusing the list's own A and dropping any
     * other entries with A's bookSkuId. [B, C] becomes [A', B, C], using the built entry. With no
     * current book the list is returned unchanged.
     */
    private fun moveCurrentBookFirst(books: List<BookstoreBookBean>): List<BookstoreBookBean> {
        val currentBook = buildCurrentBookBean() ?: return books

        // 查找是否已存在于列表中
        val existingBook = books.firstOrNull { it.bookSkuId == currentBook.bookSkuId }

        return if (existingBook != null) {
            listOf(existingBook) + books.filter { it.bookSkuId != currentBook.bookSkuId }
        } else {
            listOf(currentBook) + books
        }
    }

    /**
     * Copies each scene book field by field into a BookstoreBookBean, mapping view to viewsCount.
     * A null bookInfoList gives null data.
     */
    private fun toShortDirBookResponse(sceneBook: SceneBookBean): ShortDirBookResponseBean {
        return ShortDirBookResponseBean().apply {
            this.data = sceneBook.bookInfoList?.map { book ->
                BookstoreBookBean().apply {
                    this.bookId = book.bookId
                    this.bookSkuId = book.bookSkuId
                    this.title = book.title
                    this.cover = book.cover
                    this.description = book.description
                    this.tags = book.tags
                    this.authorName = book.authorName
                    this.author = book.author
                    this.viewsCount = book.view
                    this.addBookShelf = book.addBookShelf
                    this.score = book.score
                    this.recommendations = book.recommendations
                    this.briefDisplay = book.briefDisplay
                    this.short = book.isShort
                    this.topic = book.topic
                    this.topicContent = book.topicContent
                    this.classicSentences = book.classicSentences
                    this.recommendSource = book.recommendSource
                    this.classicSentencesCom = book.classicSentencesCom
                }
            }
            this.abResult = sceneBook.abResult
            this.recommendSource = sceneBook.recommendSource
        }
    }

    /**
     * Resets paging only; the member-product cache, the in-flight set and the session flag are
     * kept.
     */
    fun resetAll() {
        recommendedPageIndex = 1
        authorPageIndex = 1
        allSceneBooksLoaded = false
        allAuthorBooksLoaded = false
        lastAuthorId = null
        lastAuthorRequestTime = 0L
        lastSceneRequestTime = 0L
    }

    /**
     * Clearing lastAuthorId lets the next non-loadMore call for the same author go through; a
     * running authorJob is not cancelled here.
     */
    fun resetAuthorPaging() {
        authorPageIndex = 1
        lastAuthorId = null
        allAuthorBooksLoaded = false
        Logger.d(
            logTag,
            "resetAuthorPageIndex: Reset to 1 and clear last requested authorId and bookSkuId"
        )
    }

    fun resetRecommendedPaging() {
        recommendedPageIndex = 1
        allSceneBooksLoaded = false
        Logger.d(logTag, "resetRecommendedPageIndex: Reset to 1")
    }

    /**
     * After this, the next member-product load with a template id calls getRechargeRetention even
     * if the stored template id is unchanged.
     */
    fun resetSessionFlag() {
        rechargeCalledInSession = false
        Logger.d(logTag, "resetSessionFlag: Session flag reset")
    }

    /** Recommended books from the first page again. */
    fun loadSceneBooks() {
        resetRecommendedPaging()
        getShortSceneBook()
    }

    /**
     * With refresh, paging is reset and a non-loadMore request starts at page 1, passing the
     * same-author guard because lastAuthorId was cleared. Without refresh, it requests the next
     * page as loadMore, and the call is dropped while authorJob is active.
     */
    fun loadAuthorBooks(authorId: String, pageSize: Int, refresh: Boolean) {
        if (refresh) resetAuthorPaging()
        getAuthorBookList(authorId, pageSize, loadMore = !refresh)
    }
}
