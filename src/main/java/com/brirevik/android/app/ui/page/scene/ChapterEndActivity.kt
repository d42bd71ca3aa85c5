/*
 * Screen shown after the last chapter: initView wires the navigation buttons, the comment block
 * and a banner whose page-change callback refreshes the book panel for the selected page, and
 * loadData turns the chosen scene's books into banner items. The panel, the back button and banner
 * clicks all read the book for a position through sceneBookInfo, so a position with no book simply
 * yields no action. loadData uses chapterEndAdapter, which is a lateinit set in initView, so
 * initView must run first. The shelf icon state lives in addedToShelf and is re-read from the
 * local book table each time a page is selected.
 */
package com.brirevik.android.app.ui.page.scene

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import banner.BannerData
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityChapterEndBinding
import com.brirevik.android.app.ui.page.book.manager.BookCommentManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.main.MainActivity
import com.brirevik.android.app.ui.page.scene.layer.ChapterEndAdapter
import com.brirevik.android.app.ui.page.scene.layer.ChapterEndLabelAdapter
import com.brirevik.android.app.ui.page.scene.viewmodel.SceneViewModel
import activity.stack.ActivityStack
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import dagger.hilt.android.AndroidEntryPoint
import logging.Logger
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

/**
 * Shown when the reader reaches the end of a book: the book's comments and the books recommended
 * for the end of a book (the end-book scene that SceneViewModel loads into
 * BookManager.pendingSceneBook), one per banner page, each of which can be read or added to the
 * shelf.
 */
@AndroidEntryPoint
class ChapterEndActivity : Hilt_ChapterEndActivity<ActivityChapterEndBinding, SceneViewModel>() {

    /**
     * Injected book state: supplies pendingSceneBook, sceneBook, bookId and the book sku used in
     * the page-view report.
     */
    @Inject
    lateinit var manager: BookManager
    private lateinit var chapterEndAdapter: ChapterEndAdapter
    /**
     * Null until the first updateBookInfo; after that the same adapter gets new tags through
     * setTags, so the layout manager and the 8dp item decoration are added only once.
     */
    private var labelAdapter: ChapterEndLabelAdapter? = null
    /**
     * Whether the book on the selected banner page is on the shelf; re-read per page by
     * updateShelfState and set to true on the add tap, which keeps the add from running twice.
     */
    private var addedToShelf = false
    /**
     * Banner page last selected, kept so the back button can report that page's book sku.
     */
    private var currentPosition = 0
    /**
     * Kept as a field so the same callback can be registered on the banner; set to null in
     * onDestroy.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    companion object {
        const val TAG = "ChapterEndActivity"

        /**
         * A null activity starts nothing.
         */
        fun start(activity: FragmentActivity?) {
            if (activity != null) {
                activity.startActivity(Intent(activity, ChapterEndActivity::class.java))
            }
        }
    }

    override val viewModel: SceneViewModel by viewModels()
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ActivityChapterEndBinding.inflate(layoutInflater) }



    /**
     * The end-book scene when it has books, else the scene the reader has now.
     */
    private fun sceneBook(): SceneBookBean? =
        manager.pendingSceneBook?.takeIf { !it.bookInfoList.isNullOrEmpty() } ?: manager.sceneBook

    /**
     * runCatching turns an out-of-range index into null, the same as a missing scene or list; for
     * example position 3 of a two-book list gives null, and every caller then skips its work.
     * sceneBook() is read again on each call, so the fallback to manager.sceneBook applies
     * whenever the pending scene has no books.
     */
    private fun sceneBookInfo(pos: Int): SceneBookBean.SceneBookInfo? =
        runCatching { sceneBook()?.bookInfoList?.get(pos) }.getOrNull()

    /**
     * The report label is the page's fixed prefix joined to the element name, sent with the book
     * sku.
     */
    private fun pageClick(elementContent: String?, bookSkuId: String?) {
        BehaviorLocalManager.singleton().pageClick("\u672b\u5c3e\u63a8\u4e66-" + elementContent, bookSkuId)
    }

    /**
     * Reports the read tap and finishes this screen before opening the book; the open event marks
     * the book as purchased exactly when it is a short one.
     */
    private fun openReader(info: SceneBookBean.SceneBookInfo) {
        pageClick("\u9605\u8bfb\u6309\u94ae", info.bookSkuId)
        finish()
        val event = OpenBookEvent(info.bookId, info.bookSkuId)
        event.purchased = info.isShort
        BookNavigator.openBook(this, event)
    }

    /**
     * A book missing from the local table counts as not on the shelf, so the default icon is
     * shown.
     */
    private fun updateShelfState(bookId: String?) {
        addedToShelf = BookDataSource.instance.findBookById(bookId)?.isAddBookShelf == true
        binding.ceImgAdd.setImageResource(
            if (addedToShelf) R.drawable.ic_book_shelf_added else R.drawable.ic_book_shelf_default
        )
    }

    /**
     * Fills the info panel for one page and returns early on a null book or a finishing or
     * destroyed activity. The click listeners are set again on each call so that they capture the
     * book of the page now shown rather than the first one.
     */
    private fun updateBookInfo(info: SceneBookBean.SceneBookInfo?) {
        if (info == null || isFinishing || isDestroyed) return
        binding.ceTitle.text = info.title?.trim()
        binding.tvAuthor.text = info.authorName ?: ""
        // The completion flag picks the complete or ongoing label; the view and shelf counts go
        // through the lower-case count formatter.
        binding.tvBookStatus.text = getString(if (info.isCompleted) R.string.chapter_complete else R.string.chapter_ongoing)
        binding.beViews.text = ViewCountFormatter.formatCountLower(info.view)
        binding.beAdded.text = ViewCountFormatter.formatCountLower(info.addBookShelf)
        binding.ceChapterTitle.text = info.title?.trim()
        binding.ceChapterContent.text = info.description
        updateShelfState(info.bookId)

        // Each server tag is copied into a BookTagBean with its id and name; a book without tags
        // gives an empty list, which clears the labels of the page before.
        val tags = info.tags?.map { tag -> BookTagBean().apply { tagId = tag.tagId; name = tag.name } } ?: emptyList()
        if (labelAdapter == null) {
            labelAdapter = ChapterEndLabelAdapter(this, tags)
            binding.ceLabel.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            binding.ceLabel.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // An 8dp gap to the right of every tag.
                    outRect.right = AppUtils2.dipToPx(8f)
                }
            })
            binding.ceLabel.adapter = labelAdapter
        } else {
            labelAdapter?.setTags(tags)
        }

        binding.ceReadNow.setOnClickListener { openReader(info) }
        binding.ceChapterMore.setOnClickListener { openReader(info) }
        // Only the first tap per page adds: the icon switches first, then the book is added and
        // the flag set, so further taps do nothing until another page is selected and the flag is
        // read again from the database.
        binding.ceImgAdd.setOnClickListener {
            if (!addedToShelf) {
                pageClick("\u6dfb\u52a0", info.bookSkuId)
                binding.ceImgAdd.setImageResource(R.drawable.ic_book_shelf_added)
                BookManager.getInstance().addBookToShelf(info)
                addedToShelf = true
            }
        }
    }

    override fun initView() {
        // Page view is reported with the sku of the book that was being read, not a recommended
        // one.
        BehaviorLocalManager.singleton().pageView("\u672b\u5c3e\u63a8\u4e66", manager.getBookSkuId())
        binding.iconBack.setOnClickListener {
            pageClick("\u8fd4\u56de", sceneBookInfo(currentPosition)?.bookSkuId)
            finish()
        }
        binding.tvLibrary.setOnClickListener {
            // Leaves the reader for the main screen.
            ActivityStack.getInstance().getBookActivity()?.finish()
            MainActivity.startMainActivity(this)
            finish()
        }
        // Same exit as the library button, but the main screen opens on the bookstore tab.
        binding.tvDiscover.setOnClickListener {
            ActivityStack.getInstance().getBookActivity()?.finish()
            MainActivity.startMainActivityWithTab(this, MainActivity.TAB_BOOKSTORE)
            finish()
        }
        // The comment block gets the current book id and its comments as loaded by
        // BookCommentManager for that id.
        binding.commentLayout.setCommentData(
            manager.bookId,
            null,
            BookCommentManager.getInstance().loadBookComment(manager.bookId),
            "\u672b\u5c3e\u63a8\u4e66"
        )

        chapterEndAdapter = ChapterEndAdapter(this)
        // On each selection the position is kept and the panel shows that page's book.
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateBookInfo(sceneBookInfo(position))
            }
        }
        // The settings are applied before start(), which creates the banner; looping off also
        // switches autoplay off in setAutoLoop. The pages themselves arrive later through setItems
        // in loadData.
        binding.ceBanner.apply {
            setAdapter(chapterEndAdapter)
            setAutoLoop(false)
            setPageMargin(AppUtils2.dipToPx(16F))
            setOnPageClickListener({ _, position ->
                sceneBookInfo(position)?.let { openReader(it) }
            }, true)
            registerOnPageChangeCallback(pageChangeCallback!!)
            start()
        }
        // The panel shows the first book at once, without waiting for a page-selected event.
        updateBookInfo(sceneBookInfo(0))
    }

    override fun loadData() {
        // No scene means no banner items. Otherwise the adapter gets the scene's test and source
        // values and each book becomes one banner item with its cover, ids and short flag, in list
        // order.
        sceneBook()?.let { sceneBook ->
            chapterEndAdapter.abResult = sceneBook.abResult
            chapterEndAdapter.recommendSource = sceneBook.recommendSource
            binding.ceBanner.setItems(sceneBook.bookInfoList.map {
                BannerData(
                    imageUrl = it.cover,
                    bookId = it.bookId,
                    bookSkuId = it.bookSkuId,
                    isShort = it.isShort
                )
            })
        }
    }

    /**
     * Drops the callback reference and clears the scene-book exposure records kept by
     * BookExposureManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        pageChangeCallback = null
        BookExposureManager.clearSceneBookExposure()
    }
}
