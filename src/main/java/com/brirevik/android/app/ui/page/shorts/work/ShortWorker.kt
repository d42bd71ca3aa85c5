/*
 * Checks whether a short-drama chapter is already stored, saves supplied chapter content to a
 * per-chapter file plus a Chapter row, and reads encrypted chapters back for decryption.
 * prepareDownload inspects the file store and database and either reports a result or hands the
 * params back through onNeedDownload. download then routes through downloadChapter to
 * loopDownload, which calls saveChapter on the IO dispatcher; saveChapter calls writeContent for
 * secret chapters. loadChapter later reads that file up to the row's endOffset and decrypts it
 * with the row's secret and sign.
 */
package com.brirevik.android.app.ui.page.shorts.work

import android.text.TextUtils
import app.bookcopy.ChapterDecryptor
import app.bookcopy.ChapterFileStore
import app.reader.chapter.ShortLoadParams
import app.reader.chapter.isLoadTypeValid
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.common.util.AppExecutorUtil
import com.brirevik.android.app.common.util.FileUtil
import com.brirevik.android.app.common.util.SignatureSecurityUtil
import com.brirevik.android.app.data.model.BookDetailBean.ChapterContent
import com.brirevik.android.app.data.model.ReaderResult
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.TOCService
import com.brirevik.android.app.data.network.execute
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.ChapterRepository
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import okio.BufferedSource
import okio.buffer
import okio.source

/**
 * 短剧下载工具类
 */
class ShortWorker @Inject constructor(manger: ShortManager) {
    val manager = manger


    /**
     * When isLoadTypeValid holds, success is posted from the disk IO executor to the main thread.
     * Otherwise the checks and callbacks run synchronously on the caller's thread, and
     * onResult(true) fires only when the chapter file exists and a matching row passes the
     * hasDbCanRead test.
     */
    fun prepareDownload(params: ShortLoadParams, listener: DownloadCallback?) {
        if (params.isLoadTypeValid()) {
            AppExecutorUtil.executeOnDiskIo { postSuccess(listener) }
        } else {
            val bookSkuId = params.bookId
            val chapterId = params.startPage
            if (bookSkuId.isEmpty()) {
                listener?.onError(NullPointerException("bookSkuId 不能为空"))
                return
            }
            // hasFile holds the value from getChapterFile, which ChapterFileStore.exists tests
            // below, not a boolean.
            val hasFile = ChapterFileStore.getChapterFile(bookSkuId, chapterId)
            val chapter = manager.queryChapter(bookSkuId, chapterId)
            // Example: a row whose canRead() is true and whose secret is empty gives false, so
            // onNeedDownload is called even if the file exists.
            val hasDbCanRead = chapter != null && (!chapter.canRead() || chapter.secret.isNotEmpty())

            if (ChapterFileStore.exists(hasFile) && hasDbCanRead) {
                listener?.onResult(true)
            } else {
                listener?.onNeedDownload(params)
            }
        }
    }

    /**
     * A null bookSkuId is reported through onError, but an empty string is not rejected here. When
     * both the file and the repository row exist, the supplied content is ignored and
     * onResult(true) is sent; every other case saves the content.
     */
    fun download(bookSkuId: String?, chapterId: Int, content: ChapterContent?, listener: DownloadCallback) {
        if (bookSkuId != null) {
            if (ChapterFileStore.exists(ChapterFileStore.getChapterFile(bookSkuId, chapterId))) {
                if (!ChapterRepository.getInstance().hasChapter(bookSkuId, chapterId)) {
                    downloadChapter(this, content, listener, bookSkuId, chapterId)
                } else {
                    listener.onResult(true)
                }
            } else {
                downloadChapter(this, content, listener, bookSkuId, chapterId)
            }
        } else {
            listener.onError(Throwable("bookSkuId is empty."))
        }
    }

    /**
     * 加载章节
     * 注意：被加密的章节需要获取SIGN
     */
    fun loadChapter(bookSkuId: String?, chapterId: Int): Chapter {
        if (bookSkuId != null) {
            val chapter = ChapterRepository.getInstance().findChapter(bookSkuId, chapterId)
            if (chapter != null) {
                if (!TextUtils.isEmpty(chapter.secret)) {
                    // Throws if the row has no endOffset; saveChapter always sets it to the saved
                    // text's length.
                    val endOffset = chapter.endOffset!!

                    val tpStart = 0L
                    var chapterContent: String? = ""
                    val path = ChapterFileStore.getContentPath(bookSkuId, chapterId)
                    // readFile runs the lambda before returning, so chapterContent is filled
                    // before decrypt. With a null or blank path the lambda gets null and
                    // chapterContent stays empty; readString reads endOffset bytes as UTF-8 and
                    // throws if the file is shorter.
                    readFile(path) { content ->
                        content?.let {
                            it.skip(tpStart)
                            chapterContent = it.readString(endOffset, StandardCharsets.UTF_8)
                            Logger.log("TXTReadPlugin", "内容读取完成")
                        }
                    }
                    // The decrypted text replaces both the local value and chapter.content;
                    // chapters with an empty secret are returned as loaded, without reading the
                    // file.
                    val decrypted = ChapterDecryptor.decrypt(
                        chapterContent,
                        chapter.secret,
                        bookSkuId,
                        chapter.id,
                        chapter.chapterNumber,
                        chapter.sign
                    )
                    chapterContent = decrypted
                    chapter.content = decrypted

                }
                return chapter
            }
            // A new empty Chapter is returned instead of null, both here and for a null bookSkuId.
            return Chapter()
        }
        return Chapter()
    }


    /**
     * Called from the disk IO executor, so this hop makes the listener run on the main thread.
     */
    private fun postSuccess(listener: DownloadCallback?) {
        AppExecutorUtil.executeOnMainThread { notifySuccess(listener) }
    }

    private fun notifySuccess(listener: DownloadCallback?) {
        if (listener != null) {
            listener.onResult(true)
        }
    }

    /**
     * Only repackages the id and chapter number as ShortLoadParams, with the number stored in
     * startPage.
     */
    private fun downloadChapter(
        worker: ShortWorker,
        content: ChapterContent?,
        listener: DownloadCallback,
        bookSkuId: String,
        chapterNumber: Int
    ) {
        val params = ShortLoadParams().apply {
            bookId = bookSkuId
            startPage = chapterNumber
        }
        worker.loopDownload(params, content, listener)
    }


    /**
     * Runs in a new CoroutineScope on Dispatchers.IO that nothing cancels, so listener calls
     * arrive on an IO thread. A null firstContent gives onError, a throwing save gives onError,
     * and a successful save gives onResult(false), unlike the true sent on cached paths.
     */
    private fun loopDownload(
        params: ShortLoadParams,
        firstContent: ChapterContent?,
        listener: DownloadCallback
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            if (firstContent != null) {
                try {
                    saveChapter(params.bookId, params.startPage, firstContent)
                } catch (e: Exception) {
                    listener.onError(e)
                    return@launch
                }
                listener.onResult(false)
            } else {
                listener.onError(Throwable("content is empty."))
            }
        }
    }


    interface ResultCallback {
        fun onResult(success: Boolean)
        fun onError(err: Throwable)
    }

    /**
     * Adds onNeedDownload, which only prepareDownload calls.
     */
    interface DownloadCallback : ResultCallback {
        fun onNeedDownload(params: ShortLoadParams)
    }

    companion object {
        const val TAG = "TDZWorker"
        const val FLAG_SECRET = 1
        const val FLAG_FREE = 0
        const val DELAY_MILLIS = 2000L

        // 返回 ReaderResult
        @JvmStatic
        suspend fun cacheReaderResult(bookSkuId: String?, chapterType: Int): Result<ReaderResult> {
            // Suspends while a TOCService created from ApiFactory fetches the ReaderResult, with
            // execute wrapping success or failure in a Result.
            return ApiFactory.getInstance().execute(isSilent = true) {
                create(TOCService::class.java).getReaderResult(bookSkuId, chapterType)
            }
        }

        @JvmStatic
        fun clearBook(bookSkuId: String?) {
            ChapterFileStore.clearBook(bookSkuId)
        }

        @JvmStatic
        fun clearAll() {
            ChapterFileStore.clearAll()
        }


        @JvmStatic
        fun removeChapter(bookSkuId: String?, chapterId: Int) {
            ChapterFileStore.removeChapter(bookSkuId, chapterId)
        }

        /**
         * After a chapter's row was dropped because its sign changed, its stored file goes too,
         * so the next read fetches the chapter again.
         */
        @JvmStatic
        fun cacheChapter(bookSkuId: String?, chapterId: Int) {
            ChapterFileStore.removeChapter(bookSkuId, chapterId)
        }


        @JvmStatic
        fun hasCache(bookSkuId: String?, chapterId: Int): Boolean {
            return ChapterFileStore.hasCache(bookSkuId, chapterId, 0)
        }


        @JvmStatic
        fun isDownloaded(bookSkuId: String?, chapterId: Int): Boolean {
            return ChapterFileStore.isDownloaded(bookSkuId, chapterId)
        }

        /**
         * Both the raw source and its buffer are closed by use once function returns, so the
         * BufferedSource must not be kept. A missing file makes source() throw
         * FileNotFoundException.
         */
        private fun readFile(path: String?, function: (BufferedSource?) -> Unit) {
            path?.let {
                if (!it.isBlank()) {
                    File(it).source().use { source ->
                        source.buffer().use { bufferedSource ->
                            function.invoke(bufferedSource)
                        }
                    }
                    return
                }
            }

            function.invoke(null)
        }

        @JvmStatic
        @Throws(Exception::class)
        fun writeContent(content: String, params: ShortLoadParams) {
            val bookId = params.bookId
            val chapterId = params.startPage
            val file = ChapterFileStore.getChapterFile(bookId, chapterId)
            FileUtil.deleteFile(file)
            try {
                file.parentFile?.mkdirs()
                PrintWriter(
                    BufferedWriter(
                        OutputStreamWriter(
                            FileOutputStream(file),
                            Charsets.UTF_8
                        ), 8192
                    )
                ).use { writer -> writer.println(content) }
            } catch (e: Exception) {
                // Write errors are printed, any partial file is removed, and the error is rethrown
                // to the caller.
                e.printStackTrace()
                FileUtil.deleteFile(file)
                throw e
            }
        }


        /**
         * The file is written and the secret updated only when the content text and secret are
         * both non-empty. A Chapter row is inserted in every case, even for null content.
         */
        @JvmStatic
        fun saveChapter(bookSkuId: String, chapterId: Int, content: ChapterContent?) {
            val currentContent = content?.content ?: ""
            if (currentContent.isNotEmpty() && content != null) {
                if (!content.secret.isNullOrEmpty()) {
                    val params = ShortLoadParams().apply {
                        bookId = bookSkuId
                        startPage = chapterId
                    }
                    writeContent(currentContent, params)
                    ChapterRepository.getInstance().updateSecret(
                        bookSkuId, chapterId, content.secret ?: ""
                    )
                }
            }

            val chapter = Chapter()
            val repository = ChapterRepository.getInstance()
            chapter.bookSkuId = bookSkuId
            chapter.chapterNumber = chapterId
            // isFree is set to true exactly when a secret is present.
            chapter.isFree = !content?.secret.isNullOrEmpty()
            chapter.secret = content?.secret ?: ""
            chapter.preContent = content?.freeContent ?: ""
            chapter.beginOffset = 0
            // Measured in chars of the text: "abc" gives 3, which loadChapter later reads as a
            // byte count.
            chapter.endOffset = currentContent.length.toLong()
            chapter.title = content?.title
            chapter.isPreload = chapter.isPreload
            chapter.words = content?.words ?: 0
            chapter.originTitle = content?.originTitle
            chapter.id = content?.id ?: ""
            // Stores 0 when hasScrambledSignature is true and 1 otherwise; loadChapter hands this
            // value to ChapterDecryptor.
            chapter.sign = if (SignatureSecurityUtil.hasScrambledSignature(MyApp.getInstance())) 0 else 1
            // Read after writeContent, so for secret chapters it reflects the file just written.
            chapter.contentSize = ChapterFileStore.getContentSize(bookSkuId, chapter.chapterNumber)
            chapter.downloadType = 0
            repository.insert(chapter)

        }

    }


}
