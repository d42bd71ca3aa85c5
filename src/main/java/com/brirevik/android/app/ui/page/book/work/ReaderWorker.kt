/*
 * Fetches, stores and reads book chapters. Chapter text goes into files through ChapterFileStore,
 * and each chapter's metadata (secret, offsets, unlock state, signature flag) goes into
 * ChapterRepository rows; a file is later read back and decrypted with its row's secret.
 * loadChapter, requestChapter and downloadChapter first check for a stored file together with a
 * row, or with the row's secret. When that check fails they fall back to onDownloadNeeded on the
 * listener or to a network fetch. Fetched content is stored by saveChapterModel or
 * saveChapterContent, which write the file first and touch the database only after that write
 * succeeds. The companion also wraps network calls for tables of contents, purchase options,
 * comments and likes, and launches unscoped IO coroutines for background caching.
 */
package com.brirevik.android.app.ui.page.book.work

import com.brirevik.android.app.data.network.api.CommentService
import app.ads.OptionKey
import app.cache2.BookDirCache
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.ChapterInBookModel
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.ReaderService
import com.brirevik.android.app.data.network.api.TOCService
import com.brirevik.android.app.data.network.execute
import app.user.UserSession
import android.text.TextUtils
import app.bookcopy.ChapterDecryptor
import app.bookcopy.ChapterFileStore
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.common.util.DirUtils
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.data.model.BookDetailBean
import com.brirevik.android.app.data.model.ChapterContentRequestUtil
import com.brirevik.android.app.data.model.CommentBean
import com.brirevik.android.app.data.model.CommentListBean
import com.brirevik.android.app.data.model.CommentPostBean
import com.brirevik.android.app.data.network.executeRetry
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ads.BookKey
import app.ads.PageLoadParams
import loader.isSupportedFileType
import logging.Logger
import okio.BufferedSource
import okio.buffer
import okio.source
import store.DataStore
import model.BookTag

/**
 * 章节加载与缓存 Worker。
 *
 * 章节正文以文件形式缓存，章节元数据保存在数据库中。
 */
class ReaderWorker @Inject constructor(
    val manger: BookManager
) {
    companion object {

        /**
         * Fetches purchase options for one SKU and caches them in BookDirCache under
         * OptionKey(bookSkuId). A failed result is dropped: nothing is cached and nothing is
         * rethrown.
         */
        suspend fun cacheChapterOption(bookSkuId: String) {
            val result = ApiFactory.getInstance()
                .execute { it.create(TOCService::class.java).getChapterPurchaseOption(bookSkuId) }
            result.onSuccess {
                BookDirCache.getInstance().putDiscountOption(OptionKey(bookSkuId), it)
            }
        }


        /**
         * Requests several chapters in split form and returns the wrapped result unchanged.
         */
        suspend fun cacheManyChapterContentSplit(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                // A null or empty md5 sends ut, the current time in milliseconds as a string,
                // instead of an md5. Any other md5 value is sent as it is.
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManySplitChapterContentWithUt(
                            bookSkuId,
                            chapterNumbers,
                            chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManySplitChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }

        /**
         * Same ut-or-md5 choice as the split variant, but against the non-split endpoints.
         * downloadChapter calls this with md5 null, so its requests always carry ut.
         */
        suspend fun cacheManyChapterContent(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContentWithUt(
                            bookSkuId,
                            chapterNumbers,
                            chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }


        /**
         * Builds the same two requests as cacheManyChapterContent, choosing between ut and md5 in
         * the same way.
         */
        suspend fun cacheManyChapterContentRetry(
            md5: String?,
            bookSkuId: String,
            chapterNumbers: List<Int>,
            chapterType: Int
        ): Result<List<ChapterInBookModel>> {
            return ApiFactory.getInstance().execute {
                if (md5.isNullOrEmpty()) {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContentWithUt(
                            bookSkuId, chapterNumbers, chapterType,
                            ut = AppUtils2.getCurrentTimeMillisString()
                        )
                } else {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookSkuId, chapterNumbers, chapterType, md5 = md5)
                }
            }
        }



        const val DEFAULT_SPLIT_NUMBER = 1

        const val NO_SPLIT = 0

        const val RETRY_DELAY_MS = 2000L

        const val LOG_TAG = "TDZWorker"

        /**
         * 读取文本内容
         *
         * 先跳过指定字节，再读取指定长度的字符串内容
         *
         * @param skipped 需要跳过的字节数
         * @param content 读取结果
         * @param dataLength 需要读取的字节数
         * @param source 输入流
         */

        private fun readTextContent(
            skipped: Ref.LongRef,
            content: Ref.ObjectRef<String>,
            dataLength: Long,
            source: BufferedSource?
        ) {
            // A null source leaves content.element untouched. readChapterContent seeds it with an
            // empty string, so decryption then receives that empty string.
            if (source == null) return
            // Skips skipped.element bytes and then decodes exactly dataLength bytes as UTF-8. Okio
            // throws EOFException if the source runs out before either step completes.
            source.skip(skipped.element)
            val result = source.readString(dataLength, StandardCharsets.UTF_8)
            content.element = result
            Logger.log("TXTReadPlugin", "内容读取完成")
        }

        /**
         * 读取文件内容
         *
         * 打开输入流并使用 Kotlin 惯用法 `use` 自动管理资源关闭。
         * 路径为空时以 null 调用回调。
         *
         * @param inputPkg 文件路径
         * @param processor 数据处理回调
         */

        private fun readFileSource(inputPkg: String?, processor: (BufferedSource?) -> Unit) {
            // A null or blank path hands the processor null instead of opening a file, so the
            // reader sees no source.
            if (inputPkg == null || inputPkg.isBlank()) {
                processor(null)
                return
            }
            val file = File(inputPkg)
            // Okio's File.source() throws if the file cannot be opened, and that exception
            // propagates to the caller. The nested use blocks close the buffered and raw sources
            // even when the processor throws.
            file.source().use { source ->
                source.buffer().use {
                    processor(it)
                }
            }
        }

        /** 获取评论详情 */
        @JvmStatic
        suspend fun getCommentDetail(chapterId: String): Result<CommentListBean?> {
            return ApiFactory.getInstance().execute {
                // The call is fully qualified so it reaches the package-level function of the same
                // name, not this companion member, which would otherwise call itself.
                com.brirevik.android.app.ui.page.book.work.getCommentDetail(it, chapterId)
            }
        }

        /** 获取评论列表 */
        @JvmStatic
        suspend fun getCommentList(
            bookId: String?,
            chapterId: String = "",
            limit: Int = 3,
            offset: Int = 1,
            showRepliesNumber: Int = 0,
            parentId: String = "",
            paragraphId: String = "",
            sortType: Int = 1
        ): Result<CommentBean?> {
            // The defaults ask for the first page (offset 1) of 3 comments, with no replies and
            // sortType 1. Arguments go to the service in the order bookId, parentId, chapterId,
            // paragraphId, offset, limit, sortType, showRepliesNumber, which is not this method's
            // parameter order.
            return ApiFactory.getInstance().execute {
                create(CommentService::class.java).getCacheCommentList(
                    bookId, parentId, chapterId, paragraphId,
                    offset, limit, sortType, showRepliesNumber
                )
            }
        }

        /**
         * A shelf record written by an older app version (empty appVersion): its cached chapters
         * may be in the old form, so they are dropped and the record is stamped with this version.
         */
        @JvmStatic
        fun updateBook(bookId: String?, bookSkuId: String?) {
            // Files are cleared by SKU id before the record is stamped by book id, so the app
            // version is set only after the cached chapters are gone.
            clearBookCache(bookSkuId)
            BookDataSource.instance.updateAppVersion(bookId)
        }

        /** 发布评论 */
        @JvmStatic
        suspend fun postComment(comment: CommentPostBean): Result<String?> {
            return ApiFactory.getInstance().execute {
                // Fully qualified for the same reason as getCommentDetail: the bare name would
                // resolve to this companion member.
                com.brirevik.android.app.ui.page.book.work.postComment(it, comment)
            }
        }

        /** 批量缓存章节内容 */
        @JvmStatic
        suspend fun cacheManyChapterContent(
            bookId: String?,
            startIndex: Int,
            chapterCount: Int,
            sourceType: Int
        ): Result<List<ChapterInBookModel>?> {
            // The table of contents comes from DataStore's cached reader result. It stays null
            // when nothing is cached, and that null is passed to the md5 calculation.
            var chapters: List<Chapter>? = null
            val readerResult = DataStore.instance.getReaderResult(BookKey(bookId))
            if (readerResult != null) {
                val toc = readerResult.chapters
                if (toc != null) {
                    chapters = toc.chapters
                }
            }
            val chapterList = ArrayList<Int>()
            // Each branch sends exactly one chapter number. For sourceType 1 with chapterCount 3,
            // the request is [3]. For sourceType 0, chapterCount is sent whatever its value.
            // Otherwise startIndex is sent: sourceType 1 with startIndex 5 and chapterCount 1 asks
            // for [5].
            if (chapterCount > 1 && sourceType == 1) {
                chapterList.add(chapterCount)
                val md5 = ChapterContentRequestUtil.calculateMd5(
                    chapterList,
                    allChapters = chapters,
                    getChapterNumber = { c: Chapter -> c.getUseChapterNumber(sourceType) },
                    bookSkuId = bookId
                )
                // A null md5 becomes an empty string. Each branch goes through executeRetry rather
                // than execute.
                return ApiFactory.getInstance().executeRetry {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookId, chapterList, sourceType, md5 = md5.orEmpty())
                }
            } else if (sourceType == 0) {
                chapterList.add(chapterCount)
                val md5 = ChapterContentRequestUtil.calculateMd5(
                    chapterList,
                    allChapters = chapters,
                    getChapterNumber = { c: Chapter -> c.getUseChapterNumber(sourceType) },
                    bookSkuId = bookId
                )
                return ApiFactory.getInstance().executeRetry {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookId, chapterList, sourceType, md5 = md5.orEmpty())
                }
            } else {
                chapterList.add(startIndex)
                val md5 = ChapterContentRequestUtil.calculateMd5(
                    chapterList,
                    allChapters = chapters,
                    getChapterNumber = { c: Chapter -> c.getUseChapterNumber(sourceType) },
                    bookSkuId = bookId
                )
                return ApiFactory.getInstance().executeRetry {
                    it.create(ReaderService::class.java)
                        .getSuspendManyChapterContent(bookId, chapterList, sourceType, md5 = md5.orEmpty())
                }
            }
        }

        /** 缓存阅读器数据 */
        @JvmStatic
        suspend fun cacheReaderResult(bookId: String?, sourceType: Int): Result<ReaderResult?> {
            // Fetches the reader result (its chapters hold the table of contents) for one book and
            // source type. This is the only wrapper here that passes silent = true to execute.
            return ApiFactory.getInstance().execute(silent = true) {
                it.create(TOCService::class.java).getReaderResult(bookId, sourceType)
            }
        }

        /** 获取用户评论点赞 */
        @JvmStatic
        suspend fun getUserCommentLikes(bookId: String?) {
            // Logged-out users make no request, so the stored likes and
            // BookCommentManager.commentIds stay as they were.
            if (!UserSession.isLoggedIn()) {
                return
            }
            val result = ApiFactory.getInstance().execute {
                com.brirevik.android.app.ui.page.book.work.getUserCommentLikes(it, bookId.orEmpty())
            }
            if (result.isSuccess) {
                // A successful answer that is null or not a list becomes an empty list, which
                // clears the stored likes and the manager's ids. A list [12, 40] is stored as it
                // is and becomes commentIds ["12", "40"].
                val data = result.getOrNull() as? List<*> ?: emptyList<Any>()
                val list = data.toMutableList()
                DataStore.instance.putStringList(BookKey(bookId), list as MutableList<Any?>?)
                val manager = BookCommentManager.instance
                manager.commentIds = list.map { it.toString() }.toMutableList()
            }
        }

        /** 缓存章节选项 */
        @JvmStatic
        fun cacheChapterOption(bookId: String?) {
            // A null or empty id does nothing. Otherwise the caching runs on a fresh IO scope tied
            // to no lifecycle, and this method returns before it finishes.
            if (bookId != null && bookId.isNotEmpty()) {
                CoroutineScope(Dispatchers.IO).launch {
                    DataStore.instance.cacheChapterOption(BookKey(bookId))
                }
            }
        }

        /** Starts a book's background fetches when it opens: purchase options and comment likes. */
        @JvmStatic
        fun schedule(bookId: String?) {
            // Starts two independent IO coroutines with no order between them and returns at once;
            // failures in either one do not reach the caller.
            cacheChapterOption(bookId)
            CoroutineScope(Dispatchers.IO).launch { getUserCommentLikes(bookId) }
        }

        /** 清理无效章节 */
        @JvmStatic
        fun cleanValidChapter(token: String?, bookId: String?) {
            // A null bookId does nothing. A null token is replaced by bookId in both the first and
            // the third argument.
            if (bookId == null) return
            CoroutineScope(Dispatchers.IO).launch {
                com.brirevik.android.app.ui.page.book.work.cleanValidChapter(token ?: bookId, bookId, token ?: bookId)
            }
        }

        /** 清除指定书籍的缓存 */
        @JvmStatic
        fun clearBookCache(bookId: String?) {
            // Drops the stored chapter files for this id; updateBook passes a SKU id here.
            ChapterFileStore.clearBook(bookId)
        }

        /** 清除所有章节缓存 */
        @JvmStatic
        fun clearAllCache() {
            ChapterFileStore.clearAll()
        }

        /** 清除缓存文件 */
        @JvmStatic
        fun clearCacheFiles() {
            ChapterFileStore.clearFiles()
        }

        /** 移除单个章节缓存 */
        @JvmStatic
        fun removeChapterCache(bookId: String?, chapterNumber: Int) {
            ChapterFileStore.removeChapter(bookId, chapterNumber)
        }

        /** 检查章节是否已缓存 */
        @JvmStatic
        fun isChapterCached(bookId: String?, chapterNumber: Int): Boolean {
            return ChapterFileStore.isCached(bookId, chapterNumber, 0)
        }

        /** 检查章节是否完整 */
        @JvmStatic
        fun isChapterComplete(bookId: String?, chapterNumber: Int): Boolean {
            return ChapterFileStore.isComplete(bookId, chapterNumber)
        }

        /** 保存书籍信息 */
        @JvmStatic
        fun saveBookInfo(bookDetail: BookDetailBean.Book? = null, maxChapterNumber: Int, totalChapters: Int, chapterType: Int) {
            // With a null bookDetail every text field becomes empty, counts become 0, payType
            // becomes -1 and tags stay null; the caller still supplies the chapter counts and
            // type.
            val book = Book()
            // One timestamp is used for both addedTime and latestOpenBookTime, so the two fields
            // are equal on every save.
            val now = DateUtils2.formatUtcNow()

            book.bookId = bookDetail?.bookId ?: ""
            book.bookSkuId = bookDetail?.bookSkuId ?: ""
            book.bookName = bookDetail?.title ?: ""
            book.author = bookDetail?.author?.authorName ?: ""
            book.authorId = bookDetail?.author?.authorId ?: ""
            book.authorAvatar = bookDetail?.author?.photo ?: ""
            val tags = bookDetail?.tags
            book.tags = if (bookDetail != null && tags != null)
                ArrayList(tags.map { BookTag(it.tagId, it.name) })
            else null
            book.viewsCount = bookDetail?.views ?: 0
            book.addShelfCount = bookDetail?.addBookShelf ?: 0
            book.description = bookDetail?.description ?: ""
            book.cover = bookDetail?.cover ?: ""
            book.isFinished = bookDetail?.isCompleted ?: false
            book.userId = UserSession.getUserId()
            // maxChapterNumber goes to chapterNumber and totalChapters to splitChapterNumber.
            book.chapterNumber = maxChapterNumber
            book.splitChapterNumber = totalChapters
            book.addedTime = now
            book.latestOpenBookTime = now
            book.resourceType = bookDetail?.resourceType ?: 0
            book.payType = bookDetail?.payType ?: -1
            // A short book is forced to chapterType 0 and bookType 1. Any other book keeps the
            // given chapterType and gets bookType 0.
            book.chapterType = if (bookDetail?.isShort == true) 0 else chapterType
            book.bookType = if (bookDetail?.isShort == true) 1 else 0
            book.languageCode = bookDetail?.languageCode ?: ""
            // The merge answer says nothing of the shelf: a stored row keeps its shelf flag.
            book.isAddBookShelf = BookDataSource.instance.findBookById(book.bookId)?.isAddBookShelf == true

            BookDataSource.instance.saveBook(book)
        }

        /** 保存章节内容 */
        @JvmStatic
        fun saveChapterContent(bookSkuId: String, chapterNumber: Int, content: BookDetailBean.ChapterContent?) {
            // A file is written only when both the text and the secret are non-empty. If that
            // write fails, the method returns before any database change.
            val text = content?.content ?: ""
            if (text.isNotEmpty() && content != null) {
                val secret = content.secret ?: ""
                if (secret.isNotEmpty()) {
                    if (!writeChapterFile(text, PageLoadParams().apply {
                        this.bookId = bookSkuId
                        this.pageCount = chapterNumber
                    })) return
                    // The secret of any existing row is updated before the fresh row is built and
                    // inserted below.
                    ChapterRepository.instance.updateSecret(bookSkuId, chapterNumber, content.secret ?: "")
                }
            }

            // A row is still inserted when there is no secret or no text; such a row has no file
            // behind it, and its endOffset is 0 for empty text.
            val chapter = Chapter()
            val repo = ChapterRepository.instance
            chapter.bookSkuId = bookSkuId
            chapter.chapterNumber = chapterNumber
            // isFree is set from whether a secret is present, not from a flag in the content.
            chapter.isFree = content?.secret?.isNotEmpty() == true
            chapter.secret = content?.secret ?: ""
            chapter.preContent = content?.freeContent ?: ""
            chapter.beginOffset = 0L
            // endOffset is the text length in characters. readChapterContent later passes it to
            // readTextContent as the byte count to read.
            chapter.endOffset = text.length.toLong()
            chapter.title = content?.title
            chapter.isPreload = true
            chapter.words = content?.words ?: 0
            chapter.originTitle = content?.originTitle
            chapter.id = content?.id ?: ""
            // sign is 0 when a scrambled app signature is detected, otherwise 1.
            // readChapterContent passes it to ChapterDecryptor.
            chapter.sign = if (SignatureSecurityUtil.hasScrambledSignature(MyApp.getInstance())) 0 else 1
            // The size is read back from the store after the write, so it reflects the file just
            // written, or none.
            chapter.contentSize = ChapterFileStore.getSize(bookSkuId, chapter.chapterNumber)
            chapter.downloadType = 0
            repo.insert(chapter)

            if (content != null && content.secret?.isNotEmpty() == true) {
                // Only chapters with a secret, the ones that got a file above, are precomposed.
                ChapterCacheWorker.getInstance().precomposeChapter(chapter)
            }
        }

        /** 保存章节模型 */
        @JvmStatic
        fun saveChapterModel(
            chapterId: String?,
            chapterNumber: Int,
            chapterModel: ChapterInBookModel?,
            isPreload: Boolean = true,
            isFree: Boolean = true,
            isUnlock: Boolean = false
        ) {
            val text = chapterModel?.content ?: ""
            // chapterId is used as the book key for both the file and the row; downloadChapter
            // passes the book SKU id here. A null id or empty content stores nothing, so locked
            // chapters are left to the caller.
            if (chapterId == null || !text.isNotEmpty()) return

            if (!writeChapterFile(text, PageLoadParams().apply {
                this.bookId = chapterId
                this.pageCount = chapterNumber
            })) return
            // The secret of any existing row is updated first; the insert below then writes the
            // full row.
            ChapterRepository.instance.updateSecret(chapterId, chapterNumber, chapterModel?.secret ?: "")

            val chapter = Chapter()
            ChapterRepository.instance.let { repo ->
                chapter.id = chapterModel?.id ?: ""
                chapter.bookSkuId = chapterId
                chapter.chapterNumber = chapterNumber
                chapter.isFree = chapterModel?.isFree ?: false
                // The secret is copied only when non-empty, so a fresh Chapter keeps its default
                // secret otherwise.
                if (!TextUtils.isEmpty(chapterModel?.secret ?: "")) {
                    chapter.secret = chapterModel?.secret ?: ""
                }
                chapter.preContent = chapterModel?.freeContent ?: ""
                chapter.beginOffset = 0L
                chapter.endOffset = text.length.toLong()
                chapter.title = chapterModel?.title
                // isPreload is taken from the isFree parameter and isUnlock from the caller's
                // flag.
                chapter.isPreload = isFree
                chapter.isUnlock = isUnlock
                chapter.words = chapterModel?.words ?: 0
                chapter.originTitle = chapterModel?.originTitle
                chapter.sign = if (!SignatureSecurityUtil.hasScrambledSignature(MyApp.getInstance())) 1 else 0
                chapter.contentSize = ChapterFileStore.getSize(chapterId, chapter.chapterNumber)
                chapter.downloadType = 0
                repo.insert(chapter)
            }

            // Precomposition needs three things: the caller's isPreload, a non-empty secret and a
            // model marked free.
            if (isPreload && chapterModel != null && chapterModel.secret?.isNotEmpty() == true && chapterModel.isFree) {
                ChapterCacheWorker.getInstance().precomposeChapter(chapter)
            }
        }

        /**
         * 写入章节文本文件到文件系统
         *
         * 调用 [ChapterFileStore.getFile] 获取目标文件路径，
         * [DirUtils.prepare] 确保父目录存在，
         * 使用 `use`（对应 Java 的 try-with-resources）保证流自动关闭。
         *
         * @param content 章节文本内容
         * @param params  章节加载参数（bookId、pageCount）
         */

        @JvmStatic
        @Throws(Exception::class)
        fun writeChapterFile(content: String, params: PageLoadParams): Boolean {
            // Only writer failures are caught. Exceptions thrown by getFile or DirUtils.prepare
            // still propagate, as @Throws declares.
            val targetFile = ChapterFileStore.getFile(params.bookId, params.pageCount)
            DirUtils.prepare(targetFile)
            // Failures while writing are printed and give false, so callers do not update the
            // database when no file was written.
            try {
                PrintWriter(
                    BufferedWriter(
                        OutputStreamWriter(
                            FileOutputStream(targetFile),
                            Charsets.UTF_8
                        ),
                        8192
                    )
                ).use {
                    // println adds a line separator after the content, so the file holds the text
                    // plus one separator. The stream is opened without append, so any earlier file
                    // for this chapter is replaced.
                    it.println(content)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
    }

    /**
     * 章节加载结果回调接口
     */

    interface ChapterLoadListener {
        /** 加载成功 */
        fun onResult(success: Boolean)

        /** 加载失败 */
        fun onError(error: Throwable)
    }

    /**
     * 下载通知监听器（扩展 [ChapterLoadListener]）
     *
     * @see ChapterLoadListener
     */

    interface ChapterDownloadListener : ChapterLoadListener {

        /**
         * 需要下载时触发
         *
         * @param params 章节加载参数（bookId、pageCount 等）
         */
        fun onDownloadNeeded(params: PageLoadParams)
    }

    /**
     * 加载章节内容
     *
     * 执行流程：
     * 1. 支持的类型直接在主线程回调成功
     * 2. 章节为空时回调错误
     * 3. 章节文件存在，且数据库中的章节不可直接阅读或带有 secret 时回调成功
     * 4. 否则通知需要下载
     *
     * @param params 章节加载参数，包含 Chapter 对象
     * @param listener 下载通知监听器
     */

    fun loadChapter(
        params: PageLoadParams,
        listener: ChapterDownloadListener?
    ) {
        val chapter = params.chapter
        if (isSupportedFileType(params)) {
            // This path hops to the network IO executor and then to the main thread, so
            // onResult(true) arrives asynchronously. Every other path calls the listener
            // synchronously on the caller's thread.
            AppExecutorUtil.executeOnNetworkIo {
                notifySuccessOnMain(listener)
            }
            return
        }
        if (chapter == null) {
            // The NullPointerException is handed to onError, not thrown.
            listener?.onError(NullPointerException("章节信息不能为空"))
            return
        }
        val bookId = chapter.bookStringId
        val currentChapterNumber = chapter.useChapterNumber
        val cacheFile = ChapterFileStore.getFile(bookId, currentChapterNumber)
        // The row is looked up through the injected BookManager, not ChapterRepository.
        val chapterInDb = manger.findChapterInDb(chapter.bookStringId, currentChapterNumber)
        // 数据库中的章节不可直接阅读或带有 secret
        val overwriteChapter = chapterInDb != null && (!chapterInDb.canRead() || chapterInDb.secret.isNotEmpty())
        val fileExists = ChapterFileStore.exists(cacheFile)
        // A file alone is not enough. A readable row with an empty secret asks for a download even
        // when the file exists, and so does a missing row.
        if (fileExists && overwriteChapter) {
            listener?.onResult(true)
        } else {
            listener?.onDownloadNeeded(params)
        }
    }

    /**
     * 通知加载成功（保证在主线程执行）
     *
     * @param listener 章节加载结果回调
     */

    private fun notifySuccessOnMain(listener: ChapterLoadListener?) {
        // Only loadChapter uses this; posting through the main-thread executor makes listeners run
        // on the UI thread.
        AppExecutorUtil.executeOnMainThread {
            notifySuccess(listener)
        }
    }

    /**
     * 通知加载成功
     *
     * @param listener 章节加载结果回调
     */

    private fun notifySuccess(listener: ChapterLoadListener?) {
        listener?.onResult(true)
    }

    /**
     * 请求章节内容并触发下载。
     *
     * 章节文件和数据库记录都存在时直接回调成功，否则开始下载。
     *
     * @param bookId 书籍 SKU ID
     * @param chapterNumber 章节编号
     * @param content 预缓存的章节内容（可为 null）
     * @param listener 下载结果回调
     */

    fun requestChapter(bookId: String?, chapterNumber: Int, content: BookDetailBean.ChapterContent?, listener: ChapterDownloadListener) {
        // A null id is reported through onError synchronously, and nothing is fetched.
        if (bookId == null) {
            listener.onError(Throwable("bookSkuId is empty."))
            return
        }
        // A missing file and a missing row both lead to the same download path, so a file without
        // a row is fetched again.
        val exists = ChapterFileStore.exists(ChapterFileStore.getFile(bookId, chapterNumber))
        if (!exists) {
            prepareAndDownload(this, content, listener, bookId, chapterNumber)
            return
        }
        val instance = ChapterRepository.instance
        if (!instance.hasChapter(bookId, chapterNumber)) {
            prepareAndDownload(this, content, listener, bookId, chapterNumber)
            return
        }
        // The listener hears of success before the stored row is precomposed, and precomposition
        // runs only if findChapter still returns the row.
        listener.onResult(true)
        val findChapter = instance.findChapter(bookId, chapterNumber)
        if (findChapter != null) {
            ChapterCacheWorker.getInstance().precomposeChapter(findChapter)
        }
    }

    /**
     * 读取章节并解密文本。
     *
     * 从文件系统读取章节内容，使用章节元数据中的 secret 字段进行解密。
     *
     * 所需 Chapter 字段：
     * - [Chapter.endOffset]：读取长度
     * - [Chapter.secret]：解密密钥来源
     * - [Chapter.id]/[Chapter.chapterNumber]/[Chapter.sign]：解密参数
     *
     * @param bookId 书籍 SKU ID
     * @param chapterNumber 章节编号
     * @return 带有解密文本内容的章节对象，找不到章节时返回空章节
     */

    fun readChapterContent(bookId: String?, chapterNumber: Int): Chapter {
        // A null id or a missing row yields a new, empty Chapter rather than null.
        val chapterId = bookId ?: return Chapter()
        val chapter = ChapterRepository.instance.findChapter(chapterId, chapterNumber)
        if (chapter == null) {
            return Chapter()
        }
        // 非 secret 章节直接返回
        if (TextUtils.isEmpty(chapter.secret)) {
            // Rows without a secret are returned as stored, and their content is never read from
            // the file.
            return chapter
        }

        // 读取文件内容
        val readLength = chapter.endOffset!!
        // skipBytes starts at 0, so reading begins at the start of the file.
        val skipBytes = Ref.LongRef()
        val rawContent = Ref.ObjectRef<String>().apply { element = "" }

        val filePath = ChapterFileStore.getPath(chapterId, chapterNumber)
        // A null path becomes an empty string, which readFileSource treats as having no source, so
        // decryption gets an empty string.
        readFileSource(filePath ?: "") { bufferedSource ->
            readTextContent(skipBytes, rawContent, readLength, bufferedSource)
        }

        // 解密
        val decrypted = ChapterDecryptor.decrypt(
            rawContent.element,
            chapter.secret,
            chapterId,
            chapter.id,
            chapter.chapterNumber,
            chapter.sign
        )
        // The decrypted text replaces the raw text and is set on the returned row; the database
        // row itself is not updated here.
        rawContent.element = decrypted
        chapter.content = decrypted
        return chapter
    }

    private fun prepareAndDownload(
        worker: ReaderWorker,
        content: BookDetailBean.ChapterContent?,
        listener: ChapterDownloadListener?,
        bookId: String,
        chapterNumber: Int
    ) {
        // The params carry a Chapter holding only the SKU id and number, which is enough for
        // downloadChapter to locate it. Both call sites pass this as worker.
        val pageLoadParams = PageLoadParams().apply {
            this.bookId = bookId
            this.pageCount = chapterNumber
        }
        pageLoadParams.chapter = Chapter().apply {
            this.bookSkuId = bookId
            this.chapterNumber = chapterNumber
        }
        worker.loopDownload(pageLoadParams, content, listener)
    }

    fun loopDownload(
        params: PageLoadParams,
        content: BookDetailBean.ChapterContent?,
        listener: ChapterDownloadListener?
    ) {
        // Runs on a fresh IO scope, so the listener is called on an IO thread. Content is saved
        // and then reported as success; with no content or no book id, the listener is asked to
        // download instead.
        CoroutineScope(Dispatchers.IO).launch {
            val bookId = params.bookId
            if (bookId != null && content != null) {
                saveChapterContent(bookId, params.pageCount, content)
                listener?.onResult(true)
            } else {
                listener?.onDownloadNeeded(params)
            }
        }
    }

    /**
     * Fetches a chapter's content (or finds it stored) and tells the listener: a stored chapter
     * (file and row) at once; otherwise the content is fetched, stored encrypted with its secret,
     * and onResult(false) follows. A chapter served without content (locked) ends in onError.
     */
    fun downloadChapter(params: PageLoadParams, listener: ChapterDownloadListener?) {
        val chapter = params.chapter
        // Values on the chapter win over params. With chapter null, params.bookId "b" and
        // pageCount 7, the fetch is for ("b", 7); a chapter number of 0 or less falls back to
        // pageCount.
        val bookSkuId = chapter?.bookSkuId?.takeIf { it.isNotEmpty() } ?: params.bookId
        val chapterNumber = chapter?.useChapterNumber?.takeIf { it > 0 } ?: params.pageCount
        // Cases without an id or a positive number, and supported file types, are left to
        // loadChapter, which reports through the same listener.
        if (bookSkuId.isNullOrEmpty() || chapterNumber <= 0 || isSupportedFileType(params)) {
            loadChapter(params, listener)
            return
        }
        // A stored file counts only with its secret stored too (a contents row alone has none).
        val stored = ChapterRepository.instance.findChapter(bookSkuId, chapterNumber)
        if (ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber) && stored != null && stored.secret.isNotEmpty()) {
            listener?.onResult(true)
            return
        }
        // The fetch runs on a fresh IO scope, so each callback below reaches the listener on an IO
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val groupType = manger.getGroupType()
            // md5 is null here, so the request carries ut (see cacheManyChapterContent).
            val result = cacheManyChapterContent(null, bookSkuId, listOf(chapterNumber), groupType)
            val models = result.getOrNull()
            // A failed fetch reports its own exception; a success with null data reports a generic
            // Throwable.
            if (models == null) {
                listener?.onError(result.exceptionOrNull() ?: Throwable("chapter $chapterNumber not loaded"))
                return@launch
            }
            // The row takes the contents' unlock state, as the download's save does (hasBuy): a chapter unlocked before it was fetched is read, not shown locked.
            // A paid chapter served with its content is unlocked, whatever the contents held before the unlock.
            models.forEach { saveChapterModel(bookSkuId, it.getUseOrder(groupType), it, isFree = it.isFree,
                isUnlock = !it.isFree && !it.content.isNullOrEmpty() || manger.getChapterMap()?.get(it.getUseOrder(groupType))?.isUnlock == true) }
            // A locked chapter keeps a row of its own (as saveChapterContent stores one), so the reader finds it locked and may unlock it.
            val locked = models.filter { !it.isFree && it.content.isNullOrEmpty() }
            // Existing rows are kept. A new row for a locked chapter has an empty secret, so
            // downloadChapter's stored check above will not accept it later.
            locked.filter { !ChapterRepository.instance.hasChapter(bookSkuId, it.getUseOrder(groupType)) }.forEach {
                ChapterRepository.instance.saveChapter(bookSkuId, it.getUseOrder(groupType), it.id, "", it.freeContent, 0, false, false,
                    it.title, it.originTitle, it.words, true, 0)
            }
            // A locked chapter comes without content: it is laid out as its lock page.
            if (ChapterFileStore.hasChapterFile(bookSkuId, chapterNumber) || locked.isNotEmpty()) {
                listener?.onResult(false)
            } else {
                // Reached when the fetch succeeded but left no file for this number and nothing
                // locked, for example an empty model list.
                listener?.onError(Throwable("chapter $chapterNumber has no content"))
            }
        }
    }
}
