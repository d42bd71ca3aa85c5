/*
 * Tracks where a book was reached from, as an ordered list of scene labels, so behaviour events
 * can carry that list, a list position and a traceId. Expose and verify calls build a
 * BookSourceNode through addAndPutBookSource, make it the current node, cache it in an LRU map
 * keyed by sources, SKU and user id, and can file it under the top activity's hash code. Reader,
 * audio and short-audio slots keep copies of the current node taken when those screens open. Shelf
 * lookups read a map of the user's books that a background collector keeps replacing. All of this
 * is shared, process-wide state in one object, so the order of calls decides which node the
 * getters return.
 */
package com.brirevik.android.app.component.behavior

import activity.stack.ActivityStack
import androidx.collection.LruCache
import app.user.UserSession
import logging.Logger
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.DeviceInfoUtil
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 采集用户行为的书籍来源
 */
object BehaviorBookSource {

    /**
     * Log tag for every Logger call in this object.
     */
    const val TAG = "BehaviorBookSource"

    /**
     * Top-level scene labels. The short-reader and short-audio generators put SCENE,
     * SCENE_RE_READER and SCENE_COMMON at the head of the lists they build.
     */
    const val SCENE = "recommend"
    const val SCENE_READER = "reader"
    // 阅读器
    const val SCENE_RE_READER = "阅读器"

    const val SCENE_COMMON = "通用推荐书籍"
    const val SCENE_DETAIL = "详情页推荐"
    // 同类书推荐
    const val SCENE_DETAIL_SAME = "同类书推荐"
    // 作者书推荐
    const val SCENE_DETAIL_AUTHOR = "作者书推荐"
    // 其他节点
    const val SCENE_DETAIL_OTHER = "其他节点"
    // 章末推
    const val SCENE_CHAPTER_END = "章末推"
    // 末尾推
    const val SCENE_READER_END = "末尾推"
    // 返回推
    const val SCENE_READER_EXIT = "返回推"
    // 作者页
    const val SCENE_AUTHOR = "作者页"
    const val SCENE_AUTHOR_OTHER = "作者其他书籍推荐"

    // 目录页
    const val SCENE_DIR = "目录"


    /**
     * Labels from here down are joined with "+" into cache keys, so changing a value also changes
     * which cached nodes later lookups hit.
     */
    const val SEARCH = "search"
    // 热搜榜
    const val SEARCH_RECOMMEND = "trending"
    // 推荐词
    const val SEARCH_TAGS = "推荐词"
    // 历史搜索词
    const val SEARCH_HISTORY = "历史搜索词"
    // 关键词搜索
    const val SEARCH_LOCAL = "关键词搜索"
    // 搜索轮播词
    const val SEARCH_LOOP = "搜索轮播词"
    // 搜索页结果推荐
    const val SEARCH_RESULT_RECOMMEND = "搜索页结果推荐"


    const val CATEGORY = "category"
    const val CATEGORY_TAGS = "tag"


    const val RANK = "排行榜"

    const val BOOKSTORE = "discover"
    // 继续阅读
    const val BOOKSTORE_CONTINUE = "继续阅读"
    // 冷启拉书
    const val BOOKSTORE_AUTOMATIC = "冷启拉书"

    const val BOOKSHELF = "书架"
    const val BOOKSHELF_DEFAULT = "书架推荐"
    const val BOOKSHELF_HISTORY = "历史"
    // 轮播
    const val BOOKSHELF_BANNER = "书架banner"
    // 阅读拉书
    const val BOOKSHELF_READER_PULL = "阅读拉书"

    const val SHORTS = "shorts"
    const val ME = "个人中心"
    // 活动信息
    const val ACTIVITY_MESSAGES = "活动信息"
    // 任务中心
    const val TASK_CENTER = "任务中心"
    // 福利中心
    const val OPERATOR_WELFARE = "福利中心"
    // Banner推书
    const val OPERATOR_WELFARE_BANNER = "Banner推书"
    // 弹窗推荐
    const val OPERATOR_DIALOG = "弹窗推荐"
    // 开屏推荐
    const val OPERATOR_SPLASH = "开屏推荐"

    // 站内信
    const val INBOX = "站内信"

    // 互动信息
    const val COMMENT_MESSAGES = "互动信息"
    // 下载管理
    const val DOWNLOAD_MANAGE = "下载管理"
    // 评论列表
    const val COMMENT_LIST = "评论列表"
    // 评论详情
    const val COMMENT_DETAIL = "评论详情"
    // 延迟深链
    const val OPERATOR_DELAY_DEEPLINK = "延迟深链"
    // 深链
    const val OPERATOR_DEEPLINK = "深链"
    // push
    const val OPERATOR_PUSH = "push"
    // 站外推书
    const val OPERATOR_OUTSIDE = "站外推书"

    /**
     * The user's books keyed by bookId. It is filled in init and then replaced as a whole on each
     * emission of the repository flow, and queryBookByBookId reads it.
     */
    private var dbBookMap : Map<String, Book>? = null


    /**
     * The node most getters prefer. It is set by the expose, verify, push and restore calls, and
     * only clearBookSource() and getAndReplaceBookSource reset it.
     */
    private var sourceNode: BookSourceNode? = null
    /**
     * 获取来源节点
     */
    @JvmStatic
    fun getCurrentSourceNode() = sourceNode

    // 书籍来源
    private val bookSourceNode = mutableMapOf<Int, BookSourceNode?>()
    // 按来源key缓存的节点
    private val pageBookSources = LruCache<String, BookSourceNode>(100)

    /**
     * Used as the traceId of nodes built by pushBookSource.
     */
    var pushId = ""

    /**
     * Runs on the object's first use. It loads the user's books synchronously so shelf lookups
     * work at once, then starts the collector that keeps them current.
     */
    init {
        val instance = BookRepository.obtainInstance()
        val lstBook = instance.booksByUser
        // Null entries are dropped; if two books share a bookId, associateBy keeps the last one.
        dbBookMap = lstBook?.filterNotNull()?.associateBy { it.bookId }
        collectUserBook()
    }

    /**
     * 监听用户书籍，直接更新map
     */
    @JvmStatic
    fun collectUserBook() {
        // Each call launches its own collector on the IO dispatcher, and each emitted list
        // replaces the whole map.
        CoroutineScope(Dispatchers.IO).launch {
            BookRepository.obtainInstance().observeAllUserBooks()?.collect {lstBooks->
                dbBookMap = lstBooks?.filterNotNull()?.associateBy { it.bookId }
            }
        }
    }

    /**
     * 获取当前栈顶页面的hashCode
     */
    @JvmStatic
    private val safeActivityHashCode get() = try {
        // Falls back to 0 when the stack has no top activity or throws, so 0 is the map key used
        // for "no page".
        ActivityStack.getInstance().getTop()?.hashCode() ?: 0
    } catch (e: Exception) {
        0
    }

    /**
     * 获取当前要使用的页面的参数，如果存在
     */
    @JvmStatic
    val bookSource: List<String> get() {
        // 优先取栈顶页面
        if (sourceNode != null) {
            // A non-null current node always wins. The per-activity map is read only once the
            // current node is null, and an empty list is returned when neither holds a node.
            return sourceNode?.sourceList ?: mutableListOf()
        }
        return bookSourceNode[safeActivityHashCode]?.sourceList ?: mutableListOf()
    }

    @JvmStatic
    fun getBookSource(activityHashCode: Int): List<String> {
        return bookSourceNode[activityHashCode]?.sourceList ?: mutableListOf()
    }

    /**
     * Same precedence as bookSource; -1 means no node, or one built with sortPosition -1, such as
     * a push node.
     */
    @JvmStatic
    fun sourceIndex() = if (sourceNode != null) (sourceNode?.sortPosition ?: -1) else (bookSourceNode[safeActivityHashCode]?.sortPosition ?: -1)

    /**
     * 获取当前要使用的页面参数
     */
    @JvmStatic
    val traceId: String get() {
        // 优先取栈顶页面
        if (sourceNode != null) {
            // Empty string when the current node has no traceId; the map is not consulted in that
            // case.
            return sourceNode?.traceId ?: ""
        }
        return bookSourceNode[safeActivityHashCode]?.traceId ?: ""
    }

    /**
     * Reads only the per-activity map, ignoring the current node.
     */
    @JvmStatic
    fun getTraceId(activityHashCode: Int): String {
        return bookSourceNode[activityHashCode]?.traceId ?: ""
    }

    /**
     * True only when the chosen node exists and its flag is set.
     */
    @JvmStatic
    val isMorePage: Boolean get() {
        // 优先取栈顶页面
        if (sourceNode != null) {
            return sourceNode?.isMorePage == true
        }
        return bookSourceNode[safeActivityHashCode]?.isMorePage == true
    }

    // ---------------------- 音频栈 ----------------------
    private var audioSourceNode: BookSourceNode? = null

    /**
     * The audio slot holds whatever cloneAudioBookSource last copied, not the live current node.
     */
    @JvmStatic
    fun getAudioBookSource(): List<String> {
        return audioSourceNode?.sourceList ?: mutableListOf()
    }

    @JvmStatic
    fun sourceAudioIndex() = (audioSourceNode?.sortPosition ?: -1)

    @JvmStatic
    val audioTraceId: String get() {
        return audioSourceNode?.traceId ?: ""
    }

    /**
     * Prefers the reader copy's position and otherwise uses sourceIndex(), which may be -1.
     */
    @JvmStatic
    fun readerAudioIndex() = readerSourceNode?.sortPosition ?: sourceIndex()

    @JvmStatic
    fun cloneAudioBookSource() {
        // Becomes null if there is no current node when this is called.
        audioSourceNode = sourceNode?.copy()
    }

    // ---------------------- 阅读器 ----------------------
    // 阅读器栈
    private var readerSourceNode: BookSourceNode? = null

    @JvmStatic
    fun getReaderSourceNode() = readerSourceNode

    /**
     * With no reader copy it falls back to the bookSource getter, with its
     * current-node-then-activity precedence.
     */
    @JvmStatic
    fun getReaderBookSource(): List<String> {
        return readerSourceNode?.sourceList ?: this.bookSource
    }

    @JvmStatic
    val readerTraceId: String get() = readerSourceNode?.traceId ?: this.traceId

    /**
     * Makes the node stored for that activity current again, or null if none was stored.
     */
    @JvmStatic
    fun getAndReplaceBookSource(activityHashCode: Int) {
        sourceNode = bookSourceNode[activityHashCode]

    }

    /**
     * Builds a node for a push entry. It prefers the book's stored sources when present, otherwise
     * uses the given labels.
     */
    @JvmStatic
    fun pushBookSource(bookId: String, vararg originSources: String) {
        try {
            val lst = mutableListOf<String>()
            val repository = BookRepository.obtainInstance()
            // Goes through the repository rather than the in-memory user-book map, and does not
            // check isAddBookShelf.
            val book = repository.findBookById(bookId)
            if (book != null && !book.isEmptyBookSource()) {
                // 1. 查询来源逻辑
                lst.addAll(book.bookSources ?: mutableListOf())
            } else {
                // 2. 通用逻辑
                lst.addAll(originSources)
            }

            // Position -1 and the pushId traceId. The node is neither cached in pageBookSources
            // nor stored under an activity.
            sourceNode = BookSourceNode(-1, false, lst, pushId)
        }catch (e: Throwable) {
            // Any failure leaves the previous current node in place.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun restoreSourceNode(sourceNode: BookSourceNode?, bookSkuId: String? = null) {
        // Set before the null check, so passing null clears the current node and leaves the other
        // slots alone.
        this.sourceNode = sourceNode
        sourceNode?.let {
            readerSourceNode = it.copy()
            val activityHashCode = safeActivityHashCode
            // Files the node under the top activity, or under key 0 when there is none.
            bookSourceNode[activityHashCode] = it

            // Same key shape as addAndPutBookSource. For example, sources [search, trending] and
            // SKU "s1" give "+search+trending+s1+" followed by the user id, so a later expose with
            // those sources and SKU reuses this node.
            val traceSource = if (bookSkuId != null) "+${it.sourceList.joinToString("+")}+${bookSkuId}+${UserSession.uid()}" else
                "+${it.sourceList.joinToString("+")}+${UserSession.uid()}"

            pageBookSources.put(traceSource, it)
            Logger.info(TAG, "restoreSourceNode: 恢复来源节点 - traceId=${it.traceId}, sources=${it.sourceList}, bookSkuId=$bookSkuId")
        }
    }

    /**
     * Like restoreSourceNode, but the copy goes to the short-audio slot and the node is not stored
     * per activity.
     */
    @JvmStatic
    fun restoreShortAudioSourceNode(sourceNode: BookSourceNode?, bookSkuId: String? = null) {
        this.sourceNode = sourceNode
        sourceNode?.let {
            shortAudioSourceNode = it.copy()
            val traceSource = if (bookSkuId != null) "+${it.sourceList.joinToString("+")}+${bookSkuId}+${UserSession.uid()}" else
                "+${it.sourceList.joinToString("+")}+${UserSession.uid()}"
            pageBookSources.put(traceSource, it)
            Logger.info(TAG, "restoreShortAudioSourceNode: 恢复来源节点 - traceId=${it.traceId}, sources=${it.sourceList}, bookSkuId=$bookSkuId")
        }
    }

    @JvmStatic
    fun setSourcePar(sourcePar: String?) {
        // Does nothing when there is no current node.
        sourceNode?.sourcePar = sourcePar
    }

    @JvmStatic
    fun sourcePar(pageIndex: Int): String {
        // 0 selects the current node. Any other value is used directly as a key of the
        // per-activity map, whose keys are activity hash codes.
        if (pageIndex == 0) {
            return sourcePar()
        }
        return bookSourceNode[pageIndex]?.sourcePar ?: ""
    }

    @JvmStatic
    fun sourcePar(): String {
        return sourceNode?.sourcePar ?: ""
    }

    /**
     * 查询书架的书籍来源
     */
    @JvmStatic
    fun verifyDbAndPutBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, source1: String, source2: String) {
        // Builds and registers the node first. The expose call then builds the same key
        // ("+source1+source2+SKU+uid") in both verify branches, so it normally finds that node in
        // the cache and makes it current again.
        verifyDbBookSource(bookId, bookSkuId, sortPosition, false, source1, source2)
        getExposeBookSource(bookId, bookSkuId, sortPosition, source1, source2)
    }

    /**
     * 查询书架的书籍来源
     */
    @JvmStatic
    fun verifyDbBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, vararg sources: String) {
        // Goes through the next overload, which registers the node under the top activity.
        verifyDbBookSource(bookId, bookSkuId, sortPosition, false, *sources)
    }

    @JvmStatic
    fun verifyDbBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isMorePage: Boolean, vararg sources: String) {
        verifyDbBookSource(bookId, bookSkuId, sortPosition, isMorePage, true, *sources)
    }

    @JvmStatic
    fun verifyDbBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isMorePage: Boolean, addSource: Boolean, vararg sources: String) {
        val book = queryBookByBookId(bookId)
        // For a shelf book with stored sources, the node's list comes from the book, while the
        // given sources still form the cache key. Otherwise the given sources are used for both.
        if (book != null && book.isAddBookShelf && book != null && !book.isEmptyBookSource()) {
            // 1. 查询来源逻辑
            this.addAndPutBookSource(bookId, bookSkuId, sortPosition, isMorePage, book.bookSources, addSource, false, *sources)
        } else {
            // 2. 通用逻辑
            this.addAndPutBookSource(bookId, bookSkuId, sortPosition, isMorePage, sources.toList(), addSource, false)
        }
    }

    @JvmStatic
    fun sourceShortAudioIndex() = shortAudioSourceNode?.sortPosition ?: -1

    @JvmStatic
    fun getShortAudioBookSource(): List<String> {
        return shortAudioSourceNode?.sourceList ?: mutableListOf()
    }

    @JvmStatic
    fun getShortAudioTraceId() = shortAudioSourceNode?.traceId ?: ""

    // ---------------------- 短剧来源 ----------------------
    // 短剧音频栈
    private var shortAudioSourceNode: BookSourceNode? = null

    @JvmStatic
    fun getShortAudioSourceNode() = shortAudioSourceNode

    /**
     * 生成短剧阅读器来源
     */
    @JvmStatic
    fun generateShortReaderBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isFromOutside: Boolean = false) {
        // Any exception is logged, and the current node keeps whatever the failed step last
        // assigned.
        try {
            // An outside entry keeps the current node and does not refresh the reader copy either.
            if (isFromOutside) {
                // 外边入口打开，不走任何来源逻辑，直接走当前来源
                Logger.info(TAG, "generateShortReaderBookSource: 从外边入口打开，不更新来源 - bookId=$bookId, bookSkuId=$bookSkuId")
            } else {
                // 查询书架数据
                val book = queryBookByBookId(bookId)
                // A book that is not in the user-book map, not on the shelf, or without stored
                // sources takes the generated branch.
                if (book != null && book.isAddBookShelf && book != null && !book.isEmptyBookSource()) {
                    // 1. 有数据来源逻辑
                    Logger.info(TAG, "generateShortReaderBookSource: 使用数据库来源 - bookId=$bookId, bookSkuId=$bookSkuId, sources=${book.bookSources}")
                    // addSource is false, so the node becomes current and is cached but is not
                    // filed under the activity.
                    this.verifyDbBookSource(bookId, bookSkuId, sortPosition, false, false, "")
                } else {
                    // 2. 通用逻辑
                    Logger.info(TAG, "generateShortReaderBookSource: 生成新来源 - bookId=$bookId, bookSkuId=$bookSkuId, sortPosition=$sortPosition")
                    // 当前短剧页面的来源
                    val shortPageSource = ActivityStack.getInstance().getTopShortActivity()?.getEnterSource() ?: ""
                    // Also not filed per activity. The last label is empty when no short activity
                    // is on the stack. The reader copy taken afterwards comes from this new
                    // current node.
                    this.addAndPutBookSource(bookId, bookSkuId, sortPosition, false, false, BehaviorBookSource.SCENE, BehaviorBookSource.SCENE_RE_READER, BehaviorBookSource.SCENE_COMMON, "", shortPageSource)
                }
                // 进入阅读器，更新阅读器来源
                this.putReaderBookSource(bookId)
            }
        }catch (e: Throwable) {
            Logger.error(TAG, "generateShortReaderBookSource: 生成来源失败", e)
            e.printStackTrace()
        }
    }

    /**
     * 生成短剧音频来源
     */
    @JvmStatic
    fun generateShortAudioBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isFromOutside: Boolean = false) {
        try {
            if (isFromOutside) {
                // 外边入口打开，不走任何来源逻辑，直接走当前来源
                Logger.info(TAG, "generateShortAudioBookSource: 从外边入口打开，不更新来源 - bookId=$bookId, bookSkuId=$bookSkuId")
            } else {
                // 查询书架数据
                val book = queryBookByBookId(bookId)
                // Same shelf test as the reader variant; only the label list and the final copy
                // differ.
                if (book != null && book.isAddBookShelf && book != null && !book.isEmptyBookSource()) {
                    // 1. 有数据来源逻辑
                    Logger.info(TAG, "generateShortAudioBookSource: 使用数据库来源 - bookId=$bookId, bookSkuId=$bookSkuId, sources=${book.bookSources}")
                    this.verifyDbBookSource(bookId, bookSkuId, sortPosition, false, false, "")
                } else {
                    // 2. 通用逻辑
                    Logger.info(TAG, "generateShortAudioBookSource: 生成新来源 - bookId=$bookId, bookSkuId=$bookSkuId, sortPosition=$sortPosition")
                    this.addAndPutBookSource(bookId, bookSkuId, sortPosition, false, false, BehaviorBookSource.SCENE, BehaviorBookSource.SCENE_RE_READER, BehaviorBookSource.SCENE_COMMON)
                }
                // Copies the node just built into the short-audio slot.
                cloneShortAudioBookSource()
            }
        }catch (e: Throwable) {
            Logger.error(TAG, "generateShortAudioBookSource: 生成来源失败", e)
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun cloneShortAudioBookSource() {
        shortAudioSourceNode = sourceNode?.copy()
    }

    @JvmStatic
    fun putBookSource(activityHashCode: Int, bookId: String = "") {
        // The shelf lookup runs only when there is no current node. When reached from
        // addAndPutBookSource a node has just been set, so it is skipped.
        if (sourceNode == null) {
            // 自动查找后田插入书籍来源
            val book = queryBookByBookId(bookId)
            if (book != null && book.isAddBookShelf && book != null && !book.bookSources.isNullOrEmpty()) {
                // addSource false keeps addAndPutBookSource from calling putBookSource again and
                // recursing.
                verifyDbBookSource(bookId, book.bookSkuId, 1, false, false, "")
            }
        }
        // Stores the current node even when it is still null, overwriting any earlier entry for
        // that activity.
        bookSourceNode[activityHashCode] = sourceNode
    }

    /**
     * 进入阅读器，把当前来源复制到阅读器栈。
     * 没有来源的时候，走冷启拉书。
     */
    @JvmStatic
    fun putReaderBookSource(bookId: String = "") {
        // 自动查找后田插入书籍来源
        if (sourceNode == null) {
            val book = queryBookByBookId(bookId)
            if (book != null && book.isAddBookShelf && book != null && !book.bookSources.isNullOrEmpty()) {
                verifyDbBookSource(bookId, book.bookSkuId, 1, false, false, "")
            }
        }
        // Cold-start fallback. bookId is also passed as the SKU, so the key is "+" + SCENE + "+" +
        // BOOKSTORE_AUTOMATIC + "+" + bookId + "+" + uid, and that path files the node under the
        // top activity.
        if (sourceNode == null) {
            // 插入冷启逻辑
            verifyDbAndPutBookSource(bookId, bookId, 1, SCENE, BOOKSTORE_AUTOMATIC)
        }
        // Null only if both the shelf lookup and the cold-start path failed to set a node.
        readerSourceNode = sourceNode?.copy()
    }

    @JvmStatic
    fun queryBookByBookId(bookId: String): Book? {
        // Only books in the collected user-book map are found here; others return null.
        return dbBookMap?.get(bookId)
    }



    @JvmStatic
    fun clearBookSource(activityHashCode: Int) {
        // Drops only that activity's entry; the current node and cached nodes stay.
        bookSourceNode.remove(activityHashCode)
    }

    @JvmStatic
    fun clearBookSource() {
        // Clears only the current node; getters then fall back to the per-activity map.
        sourceNode = null
    }

    /**
     * 展示书籍来源
     */
    @JvmStatic
    fun getExposeBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, vararg sources: String) {
        // A null book-source list means any node built here gets a fresh hashed traceId.
        getExposeBookSource(bookId, bookSkuId, sortPosition, null, *sources)
    }

    @JvmStatic
    fun getExposeBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, bookSourceList: List<String>?, vararg originSources: String) {
        try {
            val lst = mutableListOf<String>()
            if (bookSourceList != null) {
                lst.addAll(bookSourceList)
            }
            val bookSource = mutableListOf<String>()
            if (originSources.isNotEmpty()) {
                bookSource.addAll(originSources)
            } else {
                bookSource.addAll(lst)
            }
            // This key uses bookSkuId and only originSources, not bookSourceList. A cache hit reuses
            // the stored node and keeps its traceId stable across repeated exposures.
            val traceKey = "+${originSources.joinToString("+")}+${bookSkuId}+${UserSession.uid()}"
            // A hit makes the cached node current without touching the per-activity map.
            sourceNode = pageBookSources.get(traceKey)
            Logger.info(TAG, "get traceKey: $traceKey, sourceNode: $sourceNode")
            // On a miss the node is registered under the top activity. When a book-source list was
            // given, its traceId is read from the stored book.
            if (sourceNode == null) {
                // 不存在才去更新，防止重复刷新
                this.addAndPutBookSource(bookId, bookSkuId, sortPosition, false, bookSourceList, true, bookSourceList != null, *originSources)
            }
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun addAndPutBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isMorePage: Boolean, addSource: Boolean, vararg sources: String) {
        // Named vararg because defaulted parameters sit before it; isEmptySourceCheckDb stays
        // false.
        this.addAndPutBookSource(bookId, bookSkuId, sortPosition, isMorePage, null, addSource, originSources = *sources)
    }

    /**
     * 本地缓存的bookSource
     */
    @JvmStatic
    fun addAndPutBookSource(bookId: String, bookSkuId: String?, sortPosition: Int, isMorePage: Boolean, bookSourceList: List<String>?, addSource: Boolean = true, isEmptySourceCheckDb: Boolean = false, vararg originSources: String) {
        try {
            val lst = mutableListOf<String>()
            // The node's list prefers the explicit book-source list. For example, list [a,b] with
            // origins [x] stores [a,b].
            if (bookSourceList != null) {
                lst.addAll(bookSourceList)
            } else {
                lst.addAll(originSources)
            }
            val bookSource = mutableListOf<String>()
            // The cache key prefers the origin labels and uses the node's list only when none are
            // given. In the example above the key is built from x, not a and b.
            if (originSources.isNotEmpty()) {
                bookSource.addAll(originSources)
            } else {
                bookSource.addAll(lst)
            }
            // 当前使用的activity的hashcode
            val activityHashCode = safeActivityHashCode
            val traceKey = "+${bookSource.joinToString("+")}+${bookSkuId}+${UserSession.uid()}"
            // Nanosecond time makes repeated builds with the same key get different traceIds.
            val timeStamp = AppUtils2.nanoTime().toString()
            // In the check-db branch the traceId comes from the in-memory book, then the
            // repository record, then an empty string, so it is never null.
            val traceId = if (isEmptySourceCheckDb) {
                // 1. 使用书籍数据里的traceId
                queryBookByBookId(bookId)?.traceId
                    ?: BookRepository.obtainInstance().findBookById(bookId)?.traceId
                    ?: ""
            } else {
                // Hash of the timestamp plus the key, so the id depends on both.
                DeviceInfoUtil.hash(timeStamp + traceKey)
            }
            sourceNode = BookSourceNode(sortPosition, isMorePage, lst, traceId!!)
            Logger.info(TAG, "put traceKey: $traceKey, sourceNode: ${sourceNode.toString()}")
            // Overwrites any older node under this key, and later exposes reuse this one.
            pageBookSources.put(traceKey, sourceNode!!)
            // activityHashCode was read before the node was built, so registration targets the
            // page that was on top at the start.
            if (addSource) {
                this.putBookSource(activityHashCode, bookId)
            }
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun shelfBookSource(
        bookId: String,
        bookSkuId: String?, sortPosition: Int, bookSources: List<String>?
    ) {
        // Not filed per activity, and the traceId is taken from the stored book. The single origin
        // entry, not bookSources, forms the cache key.
        this.addAndPutBookSource(
            bookId,
            bookSkuId, sortPosition, false, bookSources, false, true, ""
        )
    }

}
