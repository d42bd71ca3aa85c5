/*
 * Writes the reader's position in a short book to the local book store. saveCurrentBookToDB is
 * debounced through lastSaveTime. It takes the chapter number from the page's paragraphs, builds a
 * Chapter through resolveChapter and saves the current book. saveReadHistory refreshes or looks up
 * the book, decides its bookshelf flag, carries over audio progress from the stored row, saves it,
 * refreshes the widget and may sync it remotely. Both call manager.createValidParams(page) before
 * reading the valid chapter and offset from ShortManager.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import app.bookshelf.BookshelfSync
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.data.room.repository.BookRepository
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import javax.inject.Inject
import kotlin.math.abs
import logging.Logger
import shorts.utils.PageTurnUtils
import app.book.model.ShortPageBuf
import dagger.hilt.android.scopes.ActivityScoped

/**
 * 短剧数据持久化管理器
 * 负责阅读历史保存、章节信息解析、数据库持久化
 */
@ActivityScoped
class ShortDataPersistenceManager @Inject constructor(
    private val manager: ShortManager
) {
    /**
     * 上次保存时间戳，用于防抖
     */
    private var lastSaveTime: Long = 0

    companion object {
        private const val TAG = "ShortDataPersistence"
        /**
         * 保存防抖间隔（毫秒）
         */
        private const val SAVE_INTERVAL_MS = 500L
    }

    /**
     * 解析当前页面的章节信息
     * @param chapterNumber 当前页面的章节序号
     * @param page 当前页面数据
     * @param bookSkuId 书籍SKU ID
     * @param bookSource 书籍来源
     * @param viewModel ShortViewModel 实例
     * @param getBeginOffset 获取开始偏移量的函数
     * @return 解析后的章节信息
     */
    private fun resolveChapter(
        chapterNumber: Int,
        page: ShortPageBuf?,
        bookSkuId: String,
        bookSource: Int,
        viewModel: ShortViewModel,
        getBeginOffset: () -> Int
    ): Chapter? {
        // Starts as the manager's current chapter. Only the non-content branch replaces it; on the
        // normal branch a null chapter is returned as null.
        var chapter = manager.getCurrentChapter()
        val buf = manager.getComposition(manager.getBookSkuId())

        // 检测是否为非内容页
        val isNonContentPage = PageTurnUtils.canGoBack(
            manager.getChapterNumber(),
            buf?.wordCount ?: 1,
            page
        )

        // The check uses the manager's chapter number, not the chapterNumber argument. It uses a
        // word count of 1 when the book has no composition buffer.
        if (isNonContentPage) {
            // 非内容页，使用上一章的信息
            chapter = viewModel.getChapterOrPlaceholder(manager.getChapterNumber())
            chapter.chapterOffset = manager.getValidOffset()
            Logger.i(
                TAG,
                "非内容页，使用上一章信息: chapter=$chapterNumber, offset=${manager.getValidOffset()}"
            )
        } else {
            // 正常页面，使用当前的offset
            var beginOffset = manager.getValidOffset()
            // Negative offsets are replaced with getBeginOffset(), except -2 and -3, which pass
            // through unchanged. For example, -1 becomes the callback's value, -2 stays -2, and 0
            // or more is kept.
            if (beginOffset < 0 && beginOffset != -2 && beginOffset != -3) {
                beginOffset = getBeginOffset()
            }

            chapter?.let {
                it.chapterOffset = beginOffset
                // 第0章（版权信息）标题特殊处理
                if (chapterNumber == 0) {
                    it.title = "版权信息"
                }
            }
            Logger.i(TAG, "正常页面保存: chapter=$chapterNumber, offset=$beginOffset")
        }

        return chapter
    }

    /**
     * 获取当前阅读的章节对象
     * @param chapterNumber 当前页面的章节序号
     * @param page 当前页面数据
     * @param bookSkuId 书籍SKU ID
     * @param bookSource 书籍来源
     * @param viewModel ShortViewModel 实例
     * @param getBeginOffset 获取开始偏移量的函数
     * @return 章节对象
     */
    fun getChapter(
        chapterNumber: Int,
        page: ShortPageBuf?,
        bookSkuId: String,
        bookSource: Int,
        viewModel: ShortViewModel,
        getBeginOffset: () -> Int
    ): Chapter? {
        return resolveChapter(
            chapterNumber, page, bookSkuId, bookSource, viewModel, getBeginOffset
        )
    }

    /**
     * 重置保存时间戳，允许立即保存
     */
    fun resetSaveTime() {
        // With lastSaveTime at 0, the gap from now is far above 500 ms, so the next save passes
        // the debounce check.
        lastSaveTime = 0
        Logger.i(TAG, "重置保存时间戳")
    }

    fun saveCurrentBookToDB(
        page: ShortPageBuf?,
        bookSkuId: String,
        bookId: String,
        bookSource: Int,
        viewModel: ShortViewModel,
        getBeginOffset: () -> Int
    ) {
        // 防抖
        val now = System.currentTimeMillis()
        // Example: a last save at 10000 ms and a call at 10300 ms give a gap of 300, which is
        // under 500, so the call returns. lastSaveTime is set only after this check passes, so a
        // save that then finds no book still blocks saves for the next 500 ms.
        if (!manager.hasBookSkuId() || abs(now - lastSaveTime) < SAVE_INTERVAL_MS) {
            return
        }
        lastSaveTime = now

        val sdf = DateUtils2.formatUtcNow()

        val book = manager.getCurrentBook()

        // Called before the fallback getValidChapter below and before the getValidOffset calls
        // inside resolveChapter.
        manager.createValidParams(page)

        var histChapterOffset: Int? = null

        // 查找第一个 type 为 0、1 或 19 的段落的 chapterNumber，找不到时使用 manager 的有效章节
        val actualChapterNumber: Int = page?.paragraphs
            ?.firstOrNull { para ->
                para.type == 0 || para.type == 1 || para.type == 19
            }
            ?.chapterNumber ?: manager.getValidChapter()


        // Example: paragraphs of types 5, 1 and 0 give the chapterNumber of the type 1 paragraph.
        // A null page, or no paragraph of type 0, 1 or 19, falls back to getValidChapter().
        Logger.i(
            TAG,
            "saveCrtBookToDB: manager.chapterNumber=${manager.getChapterNumber()}, actualChapterNumber=$actualChapterNumber"
        )

        // 解析章节对象
        val chapter = resolveChapter(
            actualChapterNumber, page, bookSkuId, bookSource, viewModel, getBeginOffset
        )

        // With no current book nothing is written, but the debounce time and the resolved
        // chapter's offset have already been set.
        if (book != null) {
            // 设置 book 的章节信息
            manager.applyChapterToBook(chapter)
            book.latestOpenBookTime = sdf
            BookRepository.getInstance().saveBook(book)
            histChapterOffset = chapter?.chapterOffset
            Logger.d(TAG, "书籍保存成功，书籍id:${book.bookId} - 章节序号：$actualChapterNumber - 内容偏移量：$histChapterOffset")
        }
    }

    /**
     * Updates and stores the book row for bookSkuId as read history. Any Throwable is caught and
     * logged, so callers never see a failure, and nothing after the failing step runs.
     */
    fun saveReadHistory(
        bookSkuId: String,
        bookId: String,
        page: ShortPageBuf?,
        chapterNumber: Int,
        onlyLocal: Boolean,
        viewModel: ShortViewModel,
        getBeginOffset: () -> Int,
        bookSource: Int,
        deepLink: String,
        addToShelf: Boolean,
        entranceType: Int,
        keepShelfStatus: Boolean = false
    ) {
        try {
            // 1. 优先使用 manager 当前的书籍
            var book = manager.refreshCurrentBook()
            // A null refreshed book ends the save at once, before any cached lookup by bookSkuId.
            if (book == null) {
                return
            }

            // 如果当前书籍不匹配，尝试从缓存Map中查找
            if (!manager.hasBookSkuId() || book.bookSkuId != bookSkuId) {
                val id: String = bookSkuId
                // Used when the manager holds no SKU or a different one. If the cache has no book
                // either, the method returns.
                book = manager.getCachedBook(id)
            }

            if (book == null) {
                return
            }
            manager.createValidParams(page)
            manager.setBookChapterPosition(book, manager.getValidChapter(), manager.getValidOffset())
            // Looked up by bookId. This row supplies the existing shelf flag and audio progress.
            val persisted = BookRepository.getInstance().findBookById(bookId)

            book.isOpenedReader = true
            if (!keepShelfStatus) {
                // 已在书架、通过 deepLink 进入（entranceType 不为 8）或指定加入时加入书架
                book.isAddBookShelf =
                    if (persisted != null && persisted.isAddBookShelf) {
                        true
                    } else if (deepLink.isNotEmpty() && entranceType != 8) {
                        true
                    } else {
                        // Example: with no stored row, a non-empty deepLink and entranceType 8,
                        // the choice falls through to addToShelf.
                        addToShelf
                    }
            } else {
                // With keepShelfStatus the stored flag is copied, and a book with no stored row
                // ends up off the shelf.
                book.isAddBookShelf = persisted?.isAddBookShelf ?: false
            }
            book.latestOpenBookTime = DateUtils2.formatUtcNow()

            // When getPageIndex returns -1, bookStatus is left as it was.
            if (viewModel.getPageIndex() != -1) {
                book.bookStatus = viewModel.getPageIndex()
            }
            book.resourceType = 1
            book.bookSources = BehaviorBookSource.getBookSource(bookSource)
            book.traceId = BehaviorBookSource.getTraceId(bookSource)
            book.chapterNumber = manager.getValidChapter()

            // 保留音频播放进度信息，避免被覆盖
            book.audioChapterNumber = persisted?.audioChapterNumber ?: 0
            // Without a stored row, these become 0 and 0.0.
            book.playbackProgress = persisted?.playbackProgress ?: 0.0

            // 保存短剧实验组信息
            book.chapterType = manager.getChapterType()
            book.chapterTitle = manager.resolveChapterTitle() ?: ""
            book.bookType = book.bookType

            BookRepository.getInstance().saveBook(book)
            BookshelfSync.notifyWidgetRefresh()

            Logger.i(
                TAG,
                "保存阅读历史: bookId=$bookId, book.chapterNumber=${book.chapterNumber}, book.splitChapterNumber=${book.splitChapterNumber}, book.offsetForChapter=${book.offsetForChapter}, onlyLocal=$onlyLocal, isAddBookShelf=${book.isAddBookShelf}"
            )
            // Remote sync happens only for books on the shelf and only when onlyLocal is false.
            // The local save above happens either way.
            if (!onlyLocal && book.isAddBookShelf == true) {
                BookshelfSync.syncBook(book)
            }
        } catch (e: Throwable) {
            Logger.e(TAG, "保存阅读历史失败", e)
            e.printStackTrace()
        }
    }
}
