/*
 * Keeps a book's comments, its paragraph comment bubbles and the ids of comments the user has
 * liked. It layers in-memory maps over BookDirCache and over per-book NetWorkCache entries keyed
 * by request URLs. Reads try memory first, then BookDirCache, then the cached JSON, and each
 * successful parse is written back to the faster layers. Most loaders first call loadCommentIds so
 * the liked-id list is filled as a side effect. The update and insert methods change a
 * CommentBean, store it under the same URL key the loaders read, and push it to flows on the
 * application's bookCommentViewModel.
 */
package com.brirevik.android.app.ui.page.book.manager

import android.text.TextUtils
import app.ads.BookKey
import app.ads.ChapterKey
import app.ads.ParagraphKey
import app.cache2.BookDirCache
import app.di.component.BookPageComponent
import app.state.EntryPointHelper
import app.user.UserSession
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.JsonUtils
import com.brirevik.android.app.data.model.CacheModel
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentRepliesBean
import com.brirevik.android.app.data.model.PurchaseBubbleBean
import com.brirevik.android.app.data.network.NetWorkCache
import com.brirevik.android.app.data.network.NetWorkCacheFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 评论跟点赞
 */
@Singleton
class BookCommentManager @Inject constructor() {
    /**
     * Static access and URL builders; the built URLs double as cache keys, so readers and writers
     * must pass identical arguments to hit the same entry.
     */
    companion object {
        const val TAG = "BookCommentManager"

        @get:JvmName("instanceValue")
        val instance: BookCommentManager
            get() = getInstance()

        /**
         * Resolves the injected singleton through the BookPageComponent entry point on the
         * application context, so callers outside injection still share the one instance.
         */
        fun getInstance(): BookCommentManager {
            return EntryPointHelper.entryPointFromContext(
                appCtx,
                BookPageComponent::class.java
            ).getBookCommentManager()
        }

        /**
         * 章节adsId查询评论list
         */
        @JvmStatic
        fun buildCommentsUrl(bookId: String, parentId: String = "",chapterId:String="",paragraphId:String="",offset:Int=1,limit:Int=1,
                             sort: Int=2, showRepliesNumber:Int=0): String {
            // With all defaults and bookId "b1" the key is
            // /api/v1/bookcommentapp/b1/comments?parentId=&chapterId=&paragraphId=&offset=1&limit=1&sort=2&showRepliesNumber=0;
            // passing chapterId "c2" changes only chapterId=c2, giving the chapter-level key.
            return "/api/v1/bookcommentapp/$bookId/comments?parentId=$parentId&chapterId=$chapterId&paragraphId=$paragraphId&offset=$offset" +
                    "&limit=$limit&sort=$sort&showRepliesNumber=$showRepliesNumber"
        }

        @JvmStatic
        fun buildLikeUrl(bookId: String): String {
            // The current user id is part of the URL, so each user's liked-id list is cached under
            // its own key.
            return "/api/v1/bookcommentapp/$bookId/comment/like?userId=${UserSession.getUserId()}&type=1"
        }

        /**
         * 章节adsId查段落评论count
         */
        @JvmStatic
        fun buildParagraphCountUrl(bookId: String, chapterId: String) =
            "/api/v1/bookcommentapp/$bookId/paragraphCount/comments?chapterId=$chapterId"

    }

    /**
     * Gson needs these TypeToken subclasses to keep the generic type at runtime, above all
     * List<String>, which would otherwise deserialize without its element type.
     */
    private class BookCommentTypeToken : TypeToken<CommentBean>()
    private class CommentIdListTypeToken : TypeToken<List<String>>()
    private class ChapterCommentTypeToken : TypeToken<CommentBean>()
    private class ParagraphCommentTypeToken : TypeToken<CommentBean>()
    // 章节id -> 章节评论
    var chapterComments: MutableMap<String, CommentBean?> = LinkedHashMap()

    // 段落评论bubble
    private var paragraphBubbles: MutableMap<String, Map<String, PurchaseBubbleBean>?> =
        LinkedHashMap()
    /**
     * Memoized on first use: later calls return this same instance whatever bookAdsId they pass,
     * until clear() sets it back to null.
     */
    private var commentCache: NetWorkCache? = null
    private var listCache: NetWorkCache? = null

    /**
     * 已点赞的评论id
     */
    var commentIds: MutableList<String>? = null

    /**
     * 本地化书评
     */
    private fun getCommentCache(bookAdsId: String): NetWorkCache {
        // Lazily fetched from the factory with argument 0, the same argument the update methods
        // use, so both reach one store.
        if (commentCache == null) {
            commentCache =
                NetWorkCacheFactory.getCache(0, bookAdsId)
        }
        return commentCache!!
    }

    /**
     * 本地化书评点赞
     */
    private fun getListCache(bookAdsId: String): NetWorkCache {
        // Fetched with argument 2, matching the store updateLike writes the liked-id JSON into.
        if (listCache == null) {
            listCache =
                NetWorkCacheFactory.getCache(2, bookAdsId)
        }
        return listCache!!
    }

    /**
     * 书评端加载点赞集合
     */
    @Suppress("SameParameterValue")
    fun loadCommentIds(bookAdsId: String?): List<String>? {
        // A null book id means nothing can be looked up, and commentIds stays untouched.
        if (bookAdsId == null) {
            return null
        }

        // The in-memory list wins once loaded, so later disk or cache changes are not reread until
        // commentIds is replaced.
        if (commentIds != null) {
            return commentIds
        }

        // Second layer: the liked list kept in BookDirCache under the book's key; a hit is copied
        // into a mutable list for updateLike to edit.
        val ids = BookDirCache.getInstance().getStringList(BookKey(bookAdsId))
        if (ids != null) {
            commentIds = ids.toMutableList()
            return ids
        }

        // Last layer: the JSON array stored under the like URL, parsed and then written back to
        // BookDirCache and memory so the next call stops earlier.
        val data: CacheModel? = getListCache(bookAdsId).get(buildLikeUrl(bookAdsId))
        if (data != null) {
            try {
                //本地获取json解析出comment里面展示部分数据
                val json: String = data.getValue()
                val type = CommentIdListTypeToken().type
                val commentList: List<String>? = Gson().fromJson(json, type)
                if (commentList != null) {
                    BookDirCache.getInstance()
                        .putStringList(BookKey(bookAdsId), commentList)
                    commentIds = commentList.toMutableList()
                    return commentList
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * 是否已点赞
     */
     fun containsCommentId(userId: String?, commentId: String?): Boolean {

        // Checks only the in-memory list, so it returns false until one of the loaders has filled
        // commentIds.
        return commentIds?.contains(commentId) == true
    }

    /**
     * 书评端加载书评并且存在本地状态
     * bookAdsId 书adsId
     *
     */
    @Suppress("SameParameterValue")
    fun loadBookComment(bookAdsId: String?): CommentBean? {

        // Returns null without a book id, skipping even the liked-id load.
        if (bookAdsId == null) {
            return null
        }
        // The URL built with defaults is the cache key for book-level comments. For bookId "b1" it
        // is
        // /api/v1/bookcommentapp/b1/comments?parentId=&chapterId=&paragraphId=&offset=1&limit=1&sort=2&showRepliesNumber=0,
        // and writers must build it with the same arguments.
        val data: CacheModel? = getCommentCache(bookAdsId).get(buildCommentsUrl(bookAdsId))

        // Called for its side effect of filling commentIds; the return value is ignored.
        loadCommentIds(bookAdsId = bookAdsId)

        if (data != null) {
            try {
                //本地获取json解析出comment里面展示部分数据
                val json: String = data.getValue()
                val type = BookCommentTypeToken().type

                val bookComment: CommentBean? = Gson().fromJson(json, type)
                if (bookComment != null) {
                    return bookComment
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * 根据段落id获取bubble 对应是否有书评
     */
    fun getParagraphBubbles(chapterId: String): Map<String, PurchaseBubbleBean>? {
        // Bubbles per chapter are cached in memory as a paragraphId-to-bubble map built from the
        // BookDirCache list.
        var purchaseBubbles: Map<String, PurchaseBubbleBean>? = paragraphBubbles[chapterId]
        if (purchaseBubbles == null) {
            val list: List<PurchaseBubbleBean>? = getBubbleList(
                BookManager.getInstance().getBookId(),
                chapterId
            )

            // associateBy keeps the last bubble when two share a paragraphId.
            purchaseBubbles = list?.associateBy { it.paragraphId }
            // A null result is stored as null and so reads back as null, which means the lookup
            // runs again on the next call.
            paragraphBubbles[chapterId] = purchaseBubbles
        }
        return purchaseBubbles
    }

    /**
     * 获取章节段落bubble列表
     */

    fun getBubbleList(bookAdsId: String?, chapterAdsId: String): List<PurchaseBubbleBean>? {

        if (bookAdsId == null) {
            return null
        }



        loadCommentIds(bookAdsId = bookAdsId)
        val value = BookDirCache.getInstance().getPurchaseBubbles(
            ChapterKey(
                bookAdsId,
                chapterAdsId
            )
        )
        if (value != null) {
            // Null entries in the stored list are dropped before returning.
            return value.filterNotNull()
        }
        return null

    }
    /**
     * 书评端章节component页面加载评论并且存在本地状态
     * bookAdsId 书adsId chapterId 章节adsId
     */
    fun loadChapterComment(bookAdsId: String?, chapterId: String): CommentBean? {
        if (bookAdsId == null) {
            return null
        }


        loadCommentIds(bookAdsId = bookAdsId)

        val value = BookDirCache.getInstance().getComment(
            ChapterKey(
                bookAdsId,
                chapterId
            )
        )
        // A BookDirCache hit returns at once; only a miss goes on to the URL-keyed cache.
        if (value != null) return value
        // An empty chapter id would build the book-level URL and read the book's comments, so it
        // stops here.
        if (TextUtils.isEmpty(chapterId)) {
            return null
        }
        // The chapter-level key adds only chapterId to the default URL, the same arguments
        // updateChapterComment writes with.
        val data: CacheModel? =
            getCommentCache(bookAdsId).get(buildCommentsUrl(bookAdsId, chapterId = chapterId))
        if (data != null) {
            try {
                //本地获取json解析出comment里面展示部分数据
                val json: String = data.getValue()
                val type = ChapterCommentTypeToken().type

                val chapterComment: CommentBean? = Gson().fromJson(json, type)
                if (chapterComment != null) {
                    // Promotes the parsed bean into BookDirCache so the next call returns from the
                    // first lookup.
                    BookDirCache.getInstance().putComment(
                        ChapterKey(
                            bookAdsId,
                            chapterId
                        ), chapterComment
                    )
                    return chapterComment
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    fun getChapterComment(chapterId: String): CommentBean? {
        // Neither a loaded result nor a miss is stored back into chapterComments, so a miss
        // reloads on every call.
        var chapterComment = chapterComments[chapterId]

        if (chapterComment == null) {
            chapterComment =
                loadChapterComment(BookManager.getInstance().getBookId(), chapterId)
        }

        return chapterComment
    }

    /**
     * 加载段落评论缓存
     */
    fun loadParagraphComment(
        bookAdsId: String?,
        chapterId: String,
        paragraphId: String
    ): CommentBean? {
        if (bookAdsId == null) {
            return null
        }

        loadCommentIds(bookAdsId)

       // Same layering as chapter comments, keyed by book, chapter and paragraph.
       val value= BookDirCache.getInstance().getReply(ParagraphKey(bookAdsId, chapterId, paragraphId))
        if (value != null) return value
        // Both ids are needed, or the URL would collapse to a chapter-level or book-level key.
        if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(paragraphId)) {
            return null
        }
        val data: CacheModel? = getCommentCache(bookAdsId).get(buildCommentsUrl(bookAdsId, chapterId = chapterId, paragraphId = paragraphId))
        if (data != null) {
            try {
                //本地获取json解析出comment里面展示部分数据
                val json: String = data.getValue()
                val type = ParagraphCommentTypeToken().type

                val paragraphComment: CommentBean? = Gson().fromJson(json, type)
                if (paragraphComment != null) {
                    // The parsed bean is written back to BookDirCache under the paragraph key.
                    BookDirCache.getInstance().putReply(
                        ParagraphKey(
                            bookAdsId,
                            chapterId,
                            paragraphId
                        ), paragraphComment
                    )
                    return paragraphComment
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    /**
     * 本地化
     * 给段落增加bubble
     */
    fun countParagraphComment(
        bookId: String,
        chapterId: String,
        paragraphId: String
    ) {
        // Adds one to the paragraph's bubble count in memory, then rewrites the chapter's bubble
        // list in BookDirCache.
        var map = paragraphBubbles[chapterId]
        if (map == null) {
            // First comment in a chapter: a fresh map with a single bubble whose count is 1.
            paragraphBubbles[chapterId] = mutableMapOf<String, PurchaseBubbleBean>().apply {
                this[paragraphId] = PurchaseBubbleBean().apply {
                    this.paragraphId = paragraphId
                    commentCount = 1
                }
            }
        } else {
            // The copy replaces the stored map; values are the same bean objects, so an increment
            // is also visible through the old map.
            map = map.toMutableMap()
            if (map[paragraphId] != null) {
                // An existing bubble with commentCount 2 becomes 3; a missing one is created with
                // count 1.
                map[paragraphId]!!.commentCount++
            } else {
                map[paragraphId] = PurchaseBubbleBean().apply {
                    this.paragraphId = paragraphId
                    commentCount = 1
                }
            }
            paragraphBubbles[chapterId] = map
        }

        // The chapter's bubbles are saved as a list of map values.
        BookDirCache.getInstance().putPurchaseBubbles(
            ChapterKey(bookId, chapterId),
            map?.values?.toList()
        )
    }

    /**
     * 本地刷新章节评论列表
     */
    fun updateChapterComment(
        bookId: String,
        chapterId: String,
        commentBean: CommentBean?
    ) {

        // A null commentBean is stored too, so hasChapterComment reports true for this chapter
        // afterwards.
        chapterComments[chapterId] = commentBean
        BookDirCache.getInstance().putComment(
            ChapterKey(bookId, chapterId),
            commentBean
        )


        // Written under the chapter-level URL that loadChapterComment reads, so a later load after
        // clear() sees this bean.
        NetWorkCacheFactory.getCache(0, bookId).put(
            buildCommentsUrl(bookId, chapterId = chapterId),
            JsonUtils.toJson(commentBean)
        )

        // emit suspends and this method does not, so the emission runs in a new coroutine on the
        // Main dispatcher and may happen after the method returns.
        CoroutineScope(Dispatchers.Main).launch {
            MyApp.getInstance().bookCommentViewModel.getChapterCommentFlow().emit(commentBean)
        }
    }

    /**
     * 本地刷新段落评论列表
     */
    fun updateParagraphComment(
        bookId: String,
        chapterId: String,
        paragraphId: String,
        commentBean: CommentBean?
    ) {
        // Saves to BookDirCache and the URL-keyed cache under the paragraph keys
        // loadParagraphComment reads.
        BookDirCache.getInstance().putReply(
            ParagraphKey(bookId, chapterId, paragraphId),
            commentBean
        )

        // The key matches loadParagraphComment's buildCommentsUrl call: book, chapterId and
        // paragraphId, all other arguments default.
        NetWorkCacheFactory.getCache(0, bookId).put(
            buildCommentsUrl(bookId, chapterId = chapterId, paragraphId = paragraphId),
            JsonUtils.toJson(commentBean)
        )

        CoroutineScope(Dispatchers.Main).launch {
            MyApp.getInstance().bookCommentViewModel.getChapterCommentFlow().emit(commentBean)
        }

    }

    /**
     * 本地刷新书评列表
     */
    fun updateBookComment(bookId: String, bookComment: CommentBean?) {

        // Uses the default URL, the key loadBookComment and insertBookComment use.
        NetWorkCacheFactory.getCache(0, bookId).put(
            buildCommentsUrl(bookId),
            JsonUtils.toJson(bookComment)
        )

        CoroutineScope(Dispatchers.Main).launch {
            MyApp.getInstance().bookCommentViewModel.getBookCommentFlow().emit(bookComment)
        }


    }

    /**
     * true点赞 false取消赞
     * 本地化
     */
    suspend fun updateLike(
        bookAdsId: String,
        commentId: String,
        isLike: Boolean,
        commentBean: CommentListBean? = null
    ) {
        // Makes sure the list exists, empty if nothing was cached, so the add or remove below
        // always has a target.
        if (commentIds == null)
            commentIds=loadCommentIds(bookAdsId)?.toMutableList()?: mutableListOf()

        if (isLike) {
               // No duplicate check: liking twice stores the id twice, and a later remove deletes
               // only one occurrence.
               commentIds?.add(commentId)
        } else {
                commentIds?.remove(commentId)
        }

        // Persisted to both BookDirCache and the like-URL cache, the two layers loadCommentIds
        // reads after memory.
        BookDirCache.getInstance()
            .putStringList(BookKey(bookAdsId), commentIds!!)

        NetWorkCacheFactory.getCache(2, bookAdsId).put(
            buildLikeUrl(bookAdsId),
            JsonUtils.toJson(commentIds)
        )

        if (commentBean != null) {
            // The list item's likes is changed in place by one, for example 10 becomes 11 on a
            // like or 9 on an unlike, and the same object is emitted.
            MyApp.getInstance().bookCommentViewModel.getCommentListFlow().emit(commentBean.apply {
                likes = likes + (if (isLike) 1 else -1)
            })
        }

    }

    fun hasChapterComment(chapterId: String): Boolean {
        // True for any chapter ever put into the map, even when its value is null.
        return chapterComments.containsKey(chapterId)
    }
    /**
     * 插入书评
     */
    fun insertBookComment(
        bookId: String,
        commentBean: CommentListBean?,
        commentId: String
    ) {
        // Starts from the cached book-level bean, or an empty one if nothing is cached or parsing
        // fails.
        var newBookComment = loadBookComment(bookId)
        newBookComment = newBookComment ?: CommentBean()

        // An empty commentId means a new top-level comment placed first in the list; otherwise
        // commentBean is a reply to the list item with that id.
        if (TextUtils.isEmpty(commentId)) {
            //主评论
            commentBean?.apply {
                newBookComment.list?.add(0, this)
                newBookComment.total++
            }
        } else {
            // Every item whose id matches gets the reply at the front of its replies and its total
            // raised by one.
            newBookComment.list?.let { list ->
                list.forEach {
                    if (it.id == commentId) {
                        val replies = (it.replies ?: mutableListOf())
                        replies.add(0, CommentRepliesBean().apply {
                            id = commentBean?.id
                            content = commentBean?.content
                            // The reply's total is kept as text, so a count of 4 becomes "4".
                            total = commentBean?.total?.toString()
                            user = commentBean?.user
                            replyTo = commentBean?.replyTo
                            ctime = commentBean?.ctime
                            parentId = commentBean?.parentId

                        })
                        it.replies = replies
                        ++it.total
                    }
                }
            }
        }

        // The merged bean replaces the book-level cache entry as JSON.
        NetWorkCacheFactory.getCache(0, bookId).put(
            buildCommentsUrl(bookId),
            JsonUtils.toJson(newBookComment)
        )

        // Nothing is emitted when the list is null or empty; for a reply only the parent item
        // found by commentId is emitted.
        if (!newBookComment.list.isNullOrEmpty())
            CoroutineScope(Dispatchers.Main).launch {
                if (!TextUtils.isEmpty(commentId))
                    MyApp.getInstance().bookCommentViewModel.getBookCommentListFlow()
                        .emit(newBookComment.list.find {
                            it.id == commentId
                        })
                else CoroutineScope(Dispatchers.Main).launch {
                    MyApp.getInstance().bookCommentViewModel.getBookCommentFlow()
                        .emit(newBookComment)
                }
            }

    }

    /**
     * 插入章节评论 主评添加带回复
     */
    fun insertChapterComment(
        bookId: String,
        chapterId: String,
        commentBean: CommentListBean?,
        commentId: String
    ) {
        // Works like insertBookComment but on the chapter bean, which is kept in chapterComments
        // and BookDirCache.
        var newChapterComment: CommentBean? =
            loadChapterComment(bookId, chapterId) ?: CommentBean()


        if (TextUtils.isEmpty(commentId)) {
            //主评论
            commentBean?.apply {
                newChapterComment?.list?.add(0, this)
                newChapterComment?.let { it.total++ }
            }

        } else {
            newChapterComment?.list?.let { list ->
                list.forEach {
                    if (it.id == commentId) {
                        val replies = (it.replies ?: mutableListOf())
                        replies.add(0, CommentRepliesBean().apply {
                            id = commentBean?.id
                            content = commentBean?.content
                            total = commentBean?.total?.toString()
                            user = commentBean?.user
                            replyTo = commentBean?.replyTo
                            ctime = commentBean?.ctime
                            parentId = commentBean?.parentId

                        })
                        it.replies = replies
                        ++it.total
                    }
                }
            }
        }
        // Storing it in chapterComments lets getChapterComment return it without reloading.
        newChapterComment?.let {

            chapterComments[chapterId] = newChapterComment
            BookDirCache.getInstance().putComment(
                ChapterKey(bookId, chapterId),
                newChapterComment
            )

        }
        // A reply emits the updated parent item to the comment-list flow; a top-level comment
        // emits the whole chapter bean.
        if (!newChapterComment?.list.isNullOrEmpty())
            CoroutineScope(Dispatchers.Main).launch {
                if (!TextUtils.isEmpty(commentId))
                    MyApp.getInstance().bookCommentViewModel.getCommentListFlow()
                        .emit(newChapterComment?.list?.find {
                            it.id == commentId
                        })
                else CoroutineScope(Dispatchers.Main).launch {
                    MyApp.getInstance().bookCommentViewModel.getChapterCommentFlow()
                        .emit(newChapterComment)
                }
            }

    }

    /**
     * 插入段落评论 主评添加带回复
     */
    fun insertParagraphComment(
        bookId: String,
        chapterId: String,
        paragraphId: String,
        commentBean: CommentListBean?,
        commentId: String
    ) {
        // The paragraph's bubble count goes up first, for replies as well as top-level comments.
        countParagraphComment(bookId, chapterId, paragraphId)

        // Loaded through the paragraph layers, or a new empty bean when none is cached.
        var newParagraphComment: CommentBean? =
            loadParagraphComment(bookId, chapterId, paragraphId) ?: CommentBean()
        if (TextUtils.isEmpty(commentId)) {
            //主评论
            commentBean?.apply {
                newParagraphComment?.list?.add(0, this)
                newParagraphComment?.let { it.total++ }
            }
        } else {
            newParagraphComment?.list?.let { list ->
                list.forEach {
                    if (it.id == commentId) {
                        val replies = (it.replies ?: mutableListOf())
                        replies.add(0, CommentRepliesBean().apply {
                            id = commentBean?.id
                            content = commentBean?.content
                            total = commentBean?.total?.toString()
                            user = commentBean?.user
                            replyTo = commentBean?.replyTo
                            ctime = commentBean?.ctime
                            parentId = commentBean?.parentId

                        })
                        it.replies = replies
                        ++it.total
                    }
                }
            }
        }




        // Same choice as for chapters, except that an empty list still emits the paragraph bean to
        // the chapter-comment flow.
        if (!newParagraphComment?.list.isNullOrEmpty())
            CoroutineScope(Dispatchers.Main).launch {
                if (!TextUtils.isEmpty(commentId))
                    MyApp.getInstance().bookCommentViewModel.getCommentListFlow()
                        .emit(newParagraphComment?.list?.find {
                            it.id == commentId
                        })
                else
                    MyApp.getInstance().bookCommentViewModel.getChapterCommentFlow()
                        .emit(newParagraphComment)
            }
        else CoroutineScope(Dispatchers.Main).launch {
            MyApp.getInstance().bookCommentViewModel.getChapterCommentFlow()
                .emit(newParagraphComment)
        }

    }

    /**
     * Drops chapter comments, bubbles in memory and in BookDirCache, and the memoized comment
     * cache, so the next read fetches a fresh cache instance.
     */
    fun clear() {
        chapterComments.clear()
        paragraphBubbles.clear()
        BookDirCache.getInstance().clearBubbles()
        commentCache = null
    }


}
