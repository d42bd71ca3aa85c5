/*
 * Fetches recommended-book lists from SceneBookService for the short-book reading screen and hands
 * the results to ShortManager and to LiveData observers. Exit and end-of-book offers go through
 * loadSusSceneBook, which stores the response on manager.sceneBook and warms Glide's cache with
 * its covers. Exit requests are throttled to one per minute, and end requests run only once. The
 * directory list and an author's book list are paged: the first page is reordered so the current
 * book leads, and later pages are merged into the list the manager holds, under a lock on the
 * manager. End flags and page counters stop further requests. The short methods at the bottom map
 * screen events onto these loaders.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.AuthorBookResponseBean
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.model.ShortDirBookResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.network.executeString
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import com.brirevik.android.app.ui.page.shorts.manager.ShortMemberProductsManager
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import activity.stack.ActivityStack
import app.user.UserSession
import logging.Logger
import dagger.hilt.android.lifecycle.HiltViewModel
import android.graphics.drawable.Drawable
import javax.inject.Inject

/**
 * ShortSceneViewModel - holds short scene book data
 *
 * Responsibilities:
 * - Manage exit book (退出书籍) recommendations
 * - Manage end book (阅读结束) recommendations
 * - Manage author book lists
 * - Handle scene book API calls and data state
 */
@HiltViewModel
class ShortSceneViewModel @Inject constructor(
    val manager: ShortManager,
    val memberProductsManager: ShortMemberProductsManager
) : BaseViewModel() {

    /**
     * TAG labels every Logger call here, and the three scene ids are sent to getSceneBook as
     * sceneId.
     */
    companion object {
        const val TAG = "ShortSceneViewModel"

        // Scene type constants
        const val ENDBOOK_SCENE_TYPE = "endbook"
        /**
         * Used by requestExitBook; ENDBOOK_SCENE_TYPE is used by requestEndBook.
         */
        const val EXITBOOK_SCENE_TYPE = "exitbook"
        /**
         * Used only by loadShortSceneBook, the paged list whose responses are merged into
         * manager.shortDirBook.
         */
        const val DIRECTORYBOOK_SCENE_TYPE = "directorybook"
    }

    /**
     * Times when the last exit and end requests were launched, from AppUtils2.currentTimeMillis; 0
     * means never launched.
     */
    private var lastExitBookTime: Long = 0L
    private var lastEndBookTime: Long = 0L

    /**
     * Becomes true when a directory page comes back empty, and from then on loadShortSceneBook
     * returns at once until setSceneBookEnded(false) is called.
     */
    private var sceneBookEnded: Boolean = false
    /**
     * Set by loadAuthorBookList on an empty page or when the response reports no next page;
     * cleared when a different author is requested without refresh.
     */
    private var authorBookEnded: Boolean = false
    /**
     * The author of the last non-refresh request, which a repeated plain call for the same author
     * skips.
     */
    private var lastAuthorId: String? = null

    // Page index counters for pagination
    private var recommendedPageIndex: Int = 1
    /**
     * Only authorPageIndex is sent to the server; recommendedPageIndex is never passed to
     * getSceneBook and only decides whether a response replaces the list (index 1) or is merged
     * into it.
     */
    private var authorPageIndex: Int = 1

    // LiveData for observing data updates
    private val _loading = MutableLiveData<Boolean>()
    /**
     * Posted true after the first directory page is stored in the manager; nothing in this class
     * posts false.
     */
    val loading: LiveData<Boolean> = _loading

    /**
     * Receives the merged directory list, or null when a page is empty or the request throws, so
     * observers cannot tell those two cases apart by value.
     */
    private val _sceneBook = MutableLiveData<ShortDirBookResponseBean?>()
    /**
     * The JVM getter is renamed because a property getter named getSceneBook would clash with the
     * getSceneBook() function declared further down.
     */
    @get:JvmName("getSceneBookValue")
    val sceneBook: LiveData<ShortDirBookResponseBean?> = _sceneBook

    /**
     * Receives a page response, the empty response itself on an empty page, or null after the last
     * page, on a null result or on an exception.
     */
    private val _authorBooks = MutableLiveData<AuthorBookResponseBean?>()
    /**
     * Renamed for the same reason as sceneBook, since getAuthorBooks() is declared below.
     */
    @get:JvmName("getAuthorBooksValue")
    val authorBooks: LiveData<AuthorBookResponseBean?> = _authorBooks

    /**
     * Build a BookstoreBookBean from the manager's current book
     * Used to put the current book first in the book list
     */
    private fun buildCurrentBookBean(): BookstoreBookBean? {
        // With no current book in the manager this returns null, and reorderWithCurrentBook then
        // leaves its list untouched.
        val book = manager.currentBook ?: return null
        val bean = BookstoreBookBean()
        bean.bookId = book.bookId
        bean.bookSkuId = book.bookSkuId
        bean.title = book.bookName
        bean.cover = book.cover
        bean.description = book.description
        // Tags are copied into new BookTagBean objects; null tags stay null.
        bean.tags = book.tags?.map { tag ->
            BookTagBean().apply {
                tagId = tag.tagId
                name = tag.name
            }
        } as java.util.ArrayList<BookTagBean>?
        bean.authorName = book.author
        bean.viewsCount = book.viewsCount
        bean.addBookShelf = book.addShelfCount
        bean.resourceType = book.resourceType
        bean.payType = book.payType
        // Always true here, since the bean describes the book open in the short reader.
        bean.isShort = true
        bean.topic = book.topic
        bean.topicContent = book.topicContent
        // For example, "line one\n\nline two" becomes ["line one", "line two"], while an empty
        // string gives null rather than an empty list.
        bean.classicSentences = if (book.classicSentences.isNotEmpty()) {
            book.classicSentences.split("\n").filterTo(ArrayList<String>()) { it.isNotBlank() }
        } else null
        // Mark as selected
        bean.isSelected = true
        return bean
    }
    /**
     * Entry point for requesting scene book data with type selection
     */
    private fun loadSusSceneBook(sceneType: String) {
        // Runs in a coroutine and reports nothing to LiveData; the result is only kept on
        // manager.sceneBook, and exceptions are only logged.
        viewModelLaunch {
            try {
                // The flag sent as isShort is always true in every request in this class.
                val useCity = true
                val result =
                    ApiFactory.getInstance().execute { retrofit ->
                        val sceneBookService = retrofit.create(SceneBookService::class.java)
                        sceneBookService.getSceneBook(
                            sceneId = sceneType,
                            bookSkuId = manager.bookSkuId,
                            chapterNum = manager.chapterNumber3,
                            isShort = useCity
                        )
                    }

                // A failed result leaves manager.sceneBook as it was.
                if (result.isSuccess) {
                    manager.sceneBook = result.getOrNull()
                    // Pre-cache scene book covers
                    preCacheSceneCovers(manager.sceneBook)
                    // The message names getExitSceneBook even when the end-of-book scene was
                    // loaded.
                    Logger.info(TAG,"getExitSceneBook: Successfully loaded exit scene book with ${manager.sceneBook?.bookInfoList?.size ?: 0} books")
                }

            } catch (e: Exception) {
                Logger.error(TAG,
                    "getSusSceneBook: Exception occurred for sceneType=$sceneType",
                    e
                )
            }
        }
    }

    /**
     * Pre-cache scene book covers using Glide
     */
    private fun preCacheSceneCovers(response: SceneBookBean?) {
        // The top activity serves as Glide's context, so these loads follow that activity's
        // lifecycle.
        val activity = ActivityStack.getInstance().top
        // Nothing is cached when there is no usable activity or no response.
        if (!ActivityUtils.isActivityValid(activity) || response == null) return

        // Each cover is loaded into a target that throws the drawable away; the point is to leave
        // it in Glide's cache for the dialogs that show these books later.
        response.bookInfoList?.forEach { bookInfo ->
            try {
                Glide.with(activity!!)
                    .load(bookInfo.cover)
                    .placeholder(R.drawable.ic_bookstore_book_placeholder)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // Cover cached successfully, can be used later
                            Logger.debug(TAG,"preCacheSceneCover: Cover cached for ${bookInfo.bookId}")
                        }

                        // Nothing is held from onResourceReady, so there is nothing to release.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // No action needed
                        }
                    })
            } catch (e: Exception) {
                // A failure on one cover is logged, and the loop goes on with the rest.
                Logger.error(TAG,"preCacheSceneCover: Failed to cache cover", e)
            }
        }
    }

    /**
     * Map SceneBookBean list to ShortDirBookResponseBean
     */
    private fun toDirBookResponse(response: SceneBookBean): ShortDirBookResponseBean {
        // Copies each scene book into a BookstoreBookBean; view maps to viewsCount, and a null
        // bookInfoList gives null data.
        val result = ShortDirBookResponseBean()
        result.data = response.bookInfoList?.map { bookInfo ->
            BookstoreBookBean().apply {
                bookId = bookInfo.bookId
                bookSkuId = bookInfo.bookSkuId
                title = bookInfo.title
                cover = bookInfo.cover
                description = bookInfo.description
                tags = bookInfo.tags
                authorName = bookInfo.authorName
                viewsCount = bookInfo.view
                addBookShelf = bookInfo.addBookShelf
                score = bookInfo.score
                recommendations = bookInfo.recommendations
                briefDisplay = bookInfo.briefDisplay
                isShort = bookInfo.isShort
                topic = bookInfo.topic
                topicContent = bookInfo.topicContent
                classicSentences = bookInfo.classicSentences
                recommendSource = bookInfo.recommendSource
            }
        } as java.util.ArrayList<BookstoreBookBean>?
        result.abResult = response.abResult
        result.recommendSource = response.recommendSource
        return result
    }

    /**
     * Check if the time interval has elapsed since last request
     */
    private fun isIntervalElapsed(last: Long): Boolean {
        // Example: a last value 30 seconds ago gives a duration of 30000 ms, which is under one
        // minute, so the call is skipped.
        val current = AppUtils2.currentTimeMillis()
        val duration =  current - last
        // At least one minute must have passed, as in the book reader's SceneViewModel; a last of
        // 0 always passes.
        return duration >= SceneViewModel.ONE_MINUTE_MILLIS
    }

    /**
     * Request end book recommendations (调用结束书籍接口)
     */
    fun requestEndBook() {
        // Both checks must pass. After the first call sets lastEndBookTime, the inner check fails
        // for the life of this ViewModel, so the end-of-book scene is fetched at most once.
        if (isIntervalElapsed(lastEndBookTime)) {
            if (lastEndBookTime==0L){
                loadSusSceneBook(ENDBOOK_SCENE_TYPE)
                // The time is stored when the request is launched, not when it succeeds, so a
                // failed request also counts.
                lastEndBookTime = AppUtils2.currentTimeMillis()
            }

        }

    }
    /**
     * Request exit book recommendations (调用退出书籍接口)
     */
    fun requestExitBook() {
        if (isIntervalElapsed(lastExitBookTime)) {
            // Example: calls at 0 s and 40 s fetch once, and a call at 70 s fetches again. As with
            // the end scene, the timestamp is set on launch whatever the outcome.
            loadSusSceneBook(EXITBOOK_SCENE_TYPE)
            lastExitBookTime = AppUtils2.currentTimeMillis()
        }
    }

    /**
     * Get product list for short member subscription
     * Requires user to be logged in and not a guest
     */
    fun getProductList() {
        // Logged-out and guest users get no request at all.
        if (!UserSession.isLoggedIn() || UserSession.isGuest()) {
            return
        }

        viewModelLaunch {
            try {
                val result = ApiFactory.getInstance()
                    .executeString { retrofit ->
                        val sceneBookService = retrofit.create(SceneBookService::class.java)
                        // The position (1) and isPrepare (true) are fixed here; only the VIP flag
                        // and sku come from the manager.
                        sceneBookService.getProductList(
                            position = 1,
                            isUnlimitedBook = manager.isCurrentBookVip,
                            isPrepare = true,
                            bookSkuId = manager.bookSkuId
                        )
                    }

                // Only a successful, non-null response reaches manager.setPendingSource; a failed
                // result is dropped without a log.
                result.getOrNull()?.let { response ->

                    manager.setPendingSource(response)
                    Logger.info(TAG,"getProductList: Successfully loaded product list")
                }

            } catch (e: Exception) {
                Logger.error(TAG,"getProductList: Exception occurred", e)
            }
        }
    }

    /**
     * Load member product information for the current book (会员商品加载)
     */
    fun loadShortMemberProduct() {
        viewModelLaunch {

            // Whether anything is fetched is left to memberProductsManager; this only passes the
            // current sku.
            memberProductsManager.loadMemberProductIfNeeded(
                bookSkuId = manager.bookSkuId
            )
        }
    }

    /**
     * Get directorybook scene book data with pagination
     */
    fun loadShortSceneBook() {
        // After an empty page, no request is made until setSceneBookEnded(false) is called.
        if (sceneBookEnded) {
            Logger.info(TAG,"getShortSceneBook: Already loaded all data, skip request")
            return
        }
        viewModelLaunch {
            try {
                val useCity = true
                // The page index is logged only; the request below does not carry it.
                Logger.info(TAG,"getShortSceneBook: Loading page $recommendedPageIndex")
                val result =
                    ApiFactory.getInstance().execute { retrofit ->
                        val sceneBookService = retrofit.create(SceneBookService::class.java)
                        sceneBookService.getSceneBook(
                            sceneId = DIRECTORYBOOK_SCENE_TYPE,
                            bookSkuId = manager.bookSkuId,
                            chapterNum = manager.chapterNumber3,
                            isShort = useCity
                        )
                    }

                // A failed result skips this block, so nothing is posted and the page index stays
                // the same.
                result.getOrNull()?.let { response ->
                    // Check if data is empty (means all books loaded)
                    if (response.bookInfoList.isNullOrEmpty()) {
                        // Leaves recommendedPageIndex unchanged and posts null.
                        sceneBookEnded = true
                        Logger.info(TAG,"getShortSceneBook: Received empty data at page $recommendedPageIndex, marked as complete")
                        _sceneBook.postValue(null)
                        return@viewModelLaunch
                    }
                    // 先读 skuId，再转换数据
                    val skuId =manager.bookSkuId
                    // The sku was read before the conversion so that the first-page storage and
                    // the merge filter both use the same value.
                    val dir = toDirBookResponse(response)
                    // The first page replaces the manager's list outright, with the current book
                    // moved or inserted to the front.
                    if (recommendedPageIndex == 1) {
                        // 第一页：置顶逻辑
                        dir.data = reorderWithCurrentBook(dir.data ?: emptyList())
                        // 写入
                        manager.shortDirBook = dir
                        // The ordered list is seeded from this page, keyed by the sku read above.
                        manager.initOrderedBookList(skuId, dir.data)
                        // Tells observers of recommendBooksLoaded that at least one page is
                        // stored.
                        _loading.postValue(true)
                    } else {
                        // 翻页：合并逻辑
                        // 写操作
                        synchronized(manager) {
                            // 读 + 去重
                            val existingList =
                                ArrayList(manager.shortDirBook?.data ?: emptyList())
                            // Drops the current book and any sku already in the list. Example:
                            // existing [A, B] and a page [B, C, current] adds only C, giving [A,
                            // B, C].
                            val exaMap =
                                dir.data?.filter { it.bookSkuId != skuId }?.filter { candidate ->
                                    existingList.none { exist -> exist.bookSkuId == candidate.bookSkuId }
                                }
                            exaMap?.let { existingList.addAll(it) }
                            // 写入
                            dir.data = existingList as ArrayList<BookstoreBookBean>
                            manager.shortDirBook = dir
                            // Receives the full merged list, not just the new books.
                            manager.appendOrderedBookList(skuId, dir.data)
                        }
                    }
                    // The first count is the posted list's size, which after a merge equals the
                    // total.
                    Logger.info(TAG,"getShortSceneBook: Successfully loaded page $recommendedPageIndex with ${dir.data?.size ?: 0} books, total: ${manager.shortDirBook?.data?.size ?: 0}")
                    // Increment page index for next request
                    recommendedPageIndex++
                    // Post updated data to LiveData
                    _sceneBook.postValue(dir)
                }

            } catch (e: Exception) {
                // On an exception the page index is not advanced, so the next call is treated as
                // the same page again.
                Logger.error(TAG,
                    "getShortSceneBook: Exception occurred at page $recommendedPageIndex",
                    e
                )
                _sceneBook.postValue(null)
            }
        }
    }

    /**
     * 读取用户点赞的评论id
     * */
    fun loadUserCommentLikes(bookSkuId: String) {
        viewModelLaunch {
            try {
                // The sku is passed as the bookId argument.
                ReaderWorker.getUserCommentLikes(bookId = bookSkuId)
            } catch (e: Exception) {
                Logger.error(TAG,"getUserCommentLikes: Exception occurred", e)
            }
        }
    }

    /**
     * Reload short member product information (会员商品强制刷新)
     * Clears cache and loads member product information again
     */
    fun reloadShortMemberProduct() {
        viewModelLaunch {

            // The cache is cleared first so that loadMemberProductIfNeeded finds nothing kept and
            // loads again.
            memberProductsManager.clearCache()
            memberProductsManager.loadMemberProductIfNeeded(
                bookSkuId = manager.bookSkuId
            )
        }
    }

    /**
     * 重置作者书籍页码索引，并清除上次请求的作者ID
     */
    fun resetAuthorPageIndex() {
        // authorBookEnded is not cleared here. Call setAuthorBookEnded(false) as well, or
        // refreshing calls to loadAuthorBookList keep returning early.
        authorPageIndex = 1
        // With lastAuthorId cleared, the next plain call for the same author is no longer skipped
        // as a repeat.
        lastAuthorId = null
        Logger.info(TAG,"resetAuthorPageIndex: Reset to 1 and clear last requested authorId")
    }

    /**
     * 重置推荐书籍页码索引
     */
    fun resetRecommendedPageIndex() {
        // The next directory page then replaces the manager's list instead of merging.
        // sceneBookEnded is left as it is, so after an empty page setSceneBookEnded(false) is also
        // needed.
        recommendedPageIndex = 1
        Logger.info(TAG,"resetRecommendedPageIndex: Reset to 1")
    }

    /**
     * 设置作者书籍是否已加载完毕
     * @param ended true 表示已加载完毕，false 表示未加载完毕
     */
    fun setAuthorBookEnded(ended: Boolean) {
        authorBookEnded = ended
    }

    /**
     * 设置推荐书籍是否已加载完毕
     * @param ended true 表示已加载完毕，false 表示未加载完毕
     */
    fun setSceneBookEnded(ended: Boolean) {
        sceneBookEnded = ended
    }

    /**
     * 请求特定作者的书籍列表
     * @param authorId 作者ID
     * @param pageSize 每页数量
     * @param refresh 是否为刷新（同一作者继续加载）
     */
    fun loadAuthorBookList(authorId: String, pageSize: Int = 20,refresh: Boolean = false) {
        // Skips only a refresh or a same-author call once the end is reached. Example: ended is
        // true and "x" is a new author with refresh false; both checks pass, and the reset below
        // clears the flag.
        if (authorBookEnded && (refresh || authorId == lastAuthorId)) {
            Logger.info(TAG,"getAuthorBookList: Already loaded all author books, skip request")
            return
        }

        // 同一authorId不重复请求（除非是刷新）
        if (!refresh && authorId == lastAuthorId) {
            // A repeat of the current author without refresh does nothing, even before its first
            // page has arrived.
            Logger.info(TAG,"getAuthorBookList: Same authorId as last request, skip request. authorId=$authorId")
            return
        }

        // 非刷新时（新的authorId），重置页码
        if (!refresh) {
            // Clearing the stored list keeps the previous author's books from being merged into
            // the new author's pages.
            manager.authorBook = null  // 重置作者书籍列表
            authorPageIndex = 1
            authorBookEnded = false
            // Set at request time, so a failed request still blocks a plain repeat for the same
            // author until resetAuthorPageIndex is called.
            lastAuthorId = authorId
        }
        // A refresh keeps the current authorPageIndex, so it fetches the next page of the same
        // author rather than starting over.
        Logger.info(TAG,"getAuthorBookList: called with authorId=$authorId, pageSize=$pageSize, pageIndex=$authorPageIndex")
        viewModelLaunch {
            try {
                val useCity = true
                val result =
                    ApiFactory.getInstance().execute { retrofit ->
                        val classifyService = retrofit.create(SceneBookService::class.java)
                        classifyService.getAuthorBookList(
                            authorId = authorId,
                            pageSize = pageSize,
                            pageIndex = authorPageIndex,
                            isShort = useCity
                        )
                    }

                // A null result takes the run branch below, which posts null.
                result.getOrNull()?.let { response ->
                    // 判断是否为空
                    if (response.data.isNullOrEmpty()) {
                        Logger.info(TAG,"getAuthorBookList: Received empty data at page $authorPageIndex, marked as complete")
                        // The empty response itself is posted, not null, and manager.authorBook
                        // keeps the pages already merged. Here and below setValue is used, which
                        // LiveData allows only on the main thread.
                        authorBookEnded = true
                        _authorBooks.value = response
                        return@viewModelLaunch
                    }
                    // 先读 skuId
                    val skuId = manager.bookSkuId
                    // The first page is reordered so the current book leads, and it replaces the
                    // manager's author list.
                    if (authorPageIndex == 1) {
                        // 第一页：置顶逻辑
                        response.data = reorderWithCurrentBook(response.data ?: emptyList())
                        // 写入
                        manager.authorBook = response
                        _authorBooks.value = response
                        Logger.info(TAG,"getAuthorBookList: LiveData posted, current observers count=${_authorBooks.hasObservers()}")
                    }else{
                        // 翻页：合并逻辑
                        synchronized(manager) {
                           // 读 + 过滤当前书籍
                            val existingList =
                                ArrayList( manager.authorBook?.data ?: emptyList())
                            // Unlike the directory merge, only the current book is filtered out;
                            // books already in the list are not checked, so a repeated sku would
                            // be appended again.
                            val exaMap =
                                response.data?.filter { it.bookSkuId != skuId }
                            exaMap?.let { existingList.addAll(it) }
                            // 写入
                            response.data = existingList
                            manager.authorBook = response
                            // The posted value carries the whole merged list, not just this page.
                            _authorBooks.value = response
                            Logger.info(TAG,"getAuthorBookList: LiveData posted, current observers count=${_authorBooks.hasObservers()}")
                        }
                    }
                    Logger.info(TAG,"getAuthorBookList: successfully loaded page $authorPageIndex with ${response.data?.size ?: 0} books, total: ${manager.authorBook?.data?.size ?: 0}")
                    // 判断是否还有下一页
                    if (response.isHasNextPages) {
                        // The page index only moves forward when the server reports more pages.
                        authorPageIndex++
                    } else {
                        // On the last page the page is posted and null is posted straight after,
                        // so observers see the page and then null.
                        authorBookEnded = true
                        _authorBooks.value = null
                        Logger.info(TAG,"getAuthorBookList: LiveData posted, current observers count=${_authorBooks.hasObservers()}")
                    }
                } ?: run {
                    Logger.warn(TAG,"getAuthorBookList: API returned null at page $authorPageIndex")
                    _authorBooks.value = null
                }
            } catch (e: Exception) {
                Logger.error(TAG,"getAuthorBookList: Exception occurred at page $authorPageIndex", e)
                _authorBooks.value = null
            }
        }
    }
    /**
     *当前书籍放在第一位
     * **/
    private fun reorderWithCurrentBook(booksList: List<BookstoreBookBean>): List<BookstoreBookBean>  {
        // A null current book leaves the list as given.
        val currentBook = buildCurrentBookBean()

        if (currentBook == null) return booksList

        // 在列表中找出与 currentBook 匹配的项（按 bookSkuId 匹配）
        val found = booksList.find { it.bookSkuId == currentBook.bookSkuId }
        // Example: for [A, C, B] with current C, the result is [C, A, B]; for [A, B] without C, it
        // is [built C, A, B]. A found item is kept as the server sent it, so the built bean's
        // isSelected flag is not used. Every other item with the same sku is dropped.
        return if (found != null) {
            // [0]匹配项 + 其余
            val others = ArrayList<BookstoreBookBean>().apply {
                booksList.forEach { bookstoreBookBean ->
                    if (bookstoreBookBean.bookSkuId!=currentBook.bookSkuId)
                        add(bookstoreBookBean)
                }
            }
           return listOf(found) +others

        } else {
            // 不存在，当前书籍放最前面
            return listOf(currentBook)+booksList

        }
    }

    /**
     * 检查作者书籍是否已加载完毕
     * @return true 表示已加载完毕，false 表示未加载完毕
     */
    fun isAuthorBookEnded(): Boolean = authorBookEnded

    /**
     * 检查推荐书籍是否已加载完毕
     * @return true 表示已加载完毕，false 表示未加载完毕
     */
    fun isSceneBookEnded(): Boolean = sceneBookEnded

    /**
     * Set through setRefreshing and read by requestAuthorBooks to choose the refresh mode.
     */
    private var authorRefreshing = false

    /**
     * These plain getters are the reason the property getters above carry JvmName.
     */
    fun getSceneBook(): LiveData<ShortDirBookResponseBean?> = sceneBook

    fun getAuthorBooks(): LiveData<AuthorBookResponseBean?> = authorBooks

    /** True once a page of recommended books has arrived. */
    fun recommendBooksLoaded(): LiveData<Boolean> = loading

    /** The next page of recommended books. */
    fun loadMore() = loadShortSceneBook()

    /**
     * Reflects only the directory list; the author list has its own flag through
     * isAuthorBookEnded.
     */
    fun isAllLoaded(): Boolean = isSceneBookEnded()

    /**
     * Always a refresh, so it neither clears manager.authorBook nor records lastAuthorId, and it
     * continues from the current authorPageIndex.
     */
    fun loadAuthorInfo(authorId: String) = loadAuthorBookList(authorId, refresh = true)

    fun setRefreshing(refreshing: Boolean) {
        // Only affects requestAuthorBooks calls made after this point.
        authorRefreshing = refreshing
    }

    /**
     * With the flag false, this behaves as a new-author request that resets paging, or as a
     * skipped repeat for the same author.
     */
    fun requestAuthorBooks(authorId: String) = loadAuthorBookList(authorId, refresh = authorRefreshing)

    /** The books offered when the reader leaves (ShortExitDialog). */
    fun loadSceneBook() = requestExitBook()

    /** Some time into reading, the leaving offer is fetched in advance. */
    fun startDelayedScene() = requestExitBook()

    /** The reader reached the end of a book: the end-of-book offer is fetched. */
    fun stickPage() = requestEndBook()

    /**
     * Loads the member product for the sku currently in the manager.
     */
    fun onBookOpened() {
        loadShortMemberProduct()
    }

    fun onChapterOpened() {
        // Reads the sku from the manager at call time, so it follows whichever book is currently
        // open.
        loadUserCommentLikes(manager.bookSkuId)
    }
}
