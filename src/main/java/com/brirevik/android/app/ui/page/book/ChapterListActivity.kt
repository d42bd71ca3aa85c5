/*
 * Shows a book's table of contents and opens the reader at the chapter the user taps. onCreate
 * reads the book id, SKU id and current chapter number from the intent, then builds the list. It
 * fills the list first from the in-memory reader cache and then from a network fetch in a
 * coroutine, which also rewrites that cache. Both paths pass the chapters through applyUnlocks,
 * which stamps each one with the SKU id and marks those listed in the unlock data. showChapters
 * then hands them to the adapter and scrolls to the current chapter.
 */
package com.brirevik.android.app.ui.page.book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.cache2.BookDirCache
import app.ads.BookKey
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.UnlockBean
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ActivityChapterListBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.book.adapter.ChapterListAdapter
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.viewmodel.BookViewModel
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import activity.stack.ActivityStack

@AndroidEntryPoint
class ChapterListActivity : Hilt_ChapterListActivity<ActivityChapterListBinding, BookViewModel>() {

    companion object {
        const val EXTRA_BOOK_ID = "book_id"
        const val EXTRA_BOOK_SKU_ID = "book_sku_id"
        const val EXTRA_CHAPTER_NUMBER = "chapter_number"

        /**
         * Java-callable entry point that always opens with chapter 1 as the current chapter,
         * through launch's default value.
         */
        @JvmStatic
        fun start(context: Context, bookId: String, bookSkuId: String) {
            launch(context, bookId, bookSkuId)
        }

        /**
         * chapterNumber is 1-based: it marks the current row in the adapter and, minus one, gives
         * the scroll position, so passing 5 scrolls to index 4.
         */
        fun launch(context: Context, bookId: String, bookSkuId: String, chapterNumber: Int = 1) {
            val intent = Intent(context, ChapterListActivity::class.java)
            intent.putExtra(EXTRA_BOOK_ID, bookId)
            intent.putExtra(EXTRA_BOOK_SKU_ID, bookSkuId)
            intent.putExtra(EXTRA_CHAPTER_NUMBER, chapterNumber)
            context.startActivity(intent)
        }
    }

    override val viewModel: BookViewModel by viewModels()
    override val binding: ActivityChapterListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityChapterListBinding.inflate(layoutInflater) }

    @Inject
    lateinit var bookManager: BookManager

    /**
     * Assigned in initView, so showChapters must not run before initView.
     */
    lateinit var adapter: ChapterListAdapter

    /**
     * These defaults stand when the intent lacks the matching extra.
     */
    private var bookId = ""
    private var bookSkuId = ""
    private var chapterNumber = 1

    override fun initView() {
        binding.toolbar.showTitle(getString(R.string.Contents))

        // A book counts as VIP for the list only while it needs a VIP unlock and is not completed,
        // so a completed book is shown as non-VIP.
        val isVipBook = bookManager.needsVipUnlock() && !bookManager.isCompleted()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = ChapterListAdapter(isVipBook) { chapter ->
            openChapter(chapter)
        }
        binding.recyclerView.adapter = adapter
    }

    // The chapters load in onCreate, once the intent's extras are read.
    override fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before initView and loadChapters because the SKU id keys the cache
        // and the fetch, and chapterNumber drives the highlight and scroll.
        bookId = intent.getStringExtra(EXTRA_BOOK_ID) ?: ""
        bookSkuId = intent.getStringExtra(EXTRA_BOOK_SKU_ID) ?: ""
        chapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)
        initView()
        loadChapters()
    }

    // Taken from the open reader when it shows this book, else from the repository, else from Initializer.
    private fun resolveChapterIndex(): Int {
        val bookActivity = ActivityStack.getInstance().bookActivity
        if (bookActivity != null && bookActivity.bookSkuId == bookSkuId) {
            return bookActivity.bookManager.groupType
        }
        val repo = com.brirevik.android.app.data.room.repository.BookDataSource.getInstance()
        if (repo.isBookDownloaded(bookSkuId)) {
            return repo.getDownloadedChapterType(bookSkuId)
        }
        return Initializer.getLastReadChapterNumber(bookSkuId)
    }

    private fun loadChapters() {
        // The cached list appears at once, and the network result replaces it when the fetch
        // finishes.
        loadLocalChapters()
        loadNetworkChapters()
    }

    private fun loadLocalChapters() {
        val bookDirCache = BookDirCache.getInstance()
        val cachedResult = bookDirCache.getReaderResult(BookKey(bookSkuId))
        // This is false when the cache has no entry, no chapters object or an empty list, so only
        // a list with at least one chapter counts as local data.
        val hasLocalChapters = cachedResult?.chapters?.chapters?.isNotEmpty() == true

        if (hasLocalChapters) {
            val chapters = applyUnlocks(
                cachedResult.chapters.chapters,
                cachedResult.unlockedChapters,
            )
            setLoadingState(false)
            showChapters(chapters)
            return
        }

        // With nothing cached, the list stays hidden until the network path clears the loading
        // state.
        setLoadingState(true)
    }

    private fun loadNetworkChapters() {
        lifecycleScope.launch {
            try {
                val result = ReaderWorker.cacheReaderResult(bookSkuId, resolveChapterIndex())
                if (result.isSuccess) {
                    // A success carrying a null value ends the coroutine without clearing the
                    // loading state.
                    val readerResult = result.getOrNull() ?: return@launch
                    // Storing the fresh result lets the next opening of this screen for the same
                    // SKU show it through loadLocalChapters.
                    BookDirCache.getInstance().putReaderResult(
                        BookKey(bookSkuId),
                        readerResult,
                    )

                    val chapters = applyUnlocks(
                        readerResult.chapters?.chapters,
                        readerResult.unlockedChapters,
                    )
                    setLoadingState(false)
                    showChapters(chapters)
                    // The catalog-view event is logged only after a successful network load, not
                    // for cached data.
                    BDBehaviorUtils.catalogView(
                        BookBehavior().apply {
                            scene_type = 0
                        },
                    )
                } else {
                    // On failure the list becomes visible again, still showing the cached chapters
                    // or nothing.
                    setLoadingState(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                setLoadingState(false)
            }
        }
    }

    /**
     * onEach returns the same list, so the Chapter objects are changed in place, including those
     * held by the cache.
     */
    private fun applyUnlocks(
        chapters: List<Chapter>?,
        unlockBean: UnlockBean?,
    ): List<Chapter> {
        if (chapters == null) {
            return emptyList()
        }

        // Keyed by useChapterNumber; if two entries share a number, the last one wins. For
        // example, entries for 3 and 7 unlock only the chapters numbered 3 and 7.
        val unlockMap = unlockBean?.chapters?.associateBy { it.useChapterNumber }
        return chapters.onEach { chapter ->
            chapter.bookSkuId = bookSkuId
            // Chapters with no unlock entry keep their existing isUnlock and secret values.
            val unlockItem = unlockMap?.get(chapter.useChapterNumber) ?: return@onEach
            chapter.isUnlock = true
            // A null secret is stored as an empty string.
            chapter.secret = unlockItem.secret.orEmpty()
        }
    }

    private fun openChapter(chapter: Chapter) {
        BehaviorLocalManager.singleton().readerPageClick("章节弹窗-章节名称")
        // The reader receives useChapterNumber as the chapter number and opens at its start.
        BookActivity.launchBookActivity(
            context = this,
            bookId = bookId,
            bookSkuId = bookSkuId,
            chapterNumber = chapter.useChapterNumber,
            offset = 0,
            // The chosen chapter, not the last place read in the stored book.
            isCheckHistory = false,
        )
        // Finishing means that going back from the reader does not return to this list.
        finish()
    }

    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            onHide()
        } else {
            onShow()
        }
        // Once loading ends the list is made visible even when it holds no chapters.
        binding.recyclerView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    private fun showChapters(chapters: List<Chapter>) {
        adapter.submitChapters(chapters, chapterNumber)
        // The scroll is posted so that it runs after the current main-thread work, once the newly
        // submitted items have been handed to the view.
        binding.recyclerView.post {
            scrollToCurrentChapter()
        }
    }

    private fun scrollToCurrentChapter() {
        // This assumes that row i holds chapter i + 1; a chapter number of 0 or less scrolls to
        // the top.
        val position = (chapterNumber - 1).coerceAtLeast(0)
        binding.recyclerView.scrollToPosition(position)
    }
}
