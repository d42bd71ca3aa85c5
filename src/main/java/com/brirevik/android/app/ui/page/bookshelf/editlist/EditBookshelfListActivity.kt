/*
 * Runs a screen where the user picks books in a three-column grid and removes them from the shelf.
 * loadData fills a BookshelfAdapter with local shelf books, recommended books, or both, and
 * registers the observer for server delete results. Selection lives only in each Book's isSelected
 * flag inside adapter.books; the selection listener, getSelectedCount, setAllSelected and the
 * removal code all read or write that one list. On removal, the signed-in user's own books go to
 * viewModel.deleteBookshelf and behaviour reporting, and the observer finishes the screen. Every
 * other selected book is dropped locally, and if nothing was sent to the server the screen
 * finishes at once.
 */
package com.brirevik.android.app.ui.page.bookshelf.editlist

import android.annotation.SuppressLint
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.DeleteBookSelfRequestBean
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityEditBookShelfListBinding
import com.brirevik.android.app.ui.page.bookshelf.adapter.BookshelfAdapter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.bookshelf.BookshelfSync
import app.user.UserManager

@AndroidEntryPoint
class EditBookshelfListActivity :
    Hilt_EditBookshelfListActivity<ActivityEditBookShelfListBinding, EditBookshelfListViewModel>() {

    override val viewModel: EditBookshelfListViewModel by viewModels()
    override val binding: ActivityEditBookShelfListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityEditBookShelfListBinding.inflate(layoutInflater)
    }
    /**
     * Set in initView; every other method reads it, so touching it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: BookshelfAdapter



    override fun initView() {
        with(binding) {
            toolbar.showTitle(getString(R.string.shelf_edit))
            toolbar.setTvRight(getString(R.string.book_shelf_edit_list_select_all))
            // The right-hand toolbar text works as a toggle: refreshSelectionUi selects all books,
            // or clears the selection when all are already selected.
            toolbar.setRightClickListener { refreshSelectionUi() }
            val normalIconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_book_shelf_edit_remove_unselect, null
            )
            normalIconDrawable?.let {
                // setCompoundDrawables draws with the bounds the drawable already has, so they are
                // set to its minimum size first or the icon would not show.
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                removeText.setCompoundDrawables(it, null, null, null)
            }
            removeText.setOnClickListener { removeSelectedBooks() }

            adapter = BookshelfAdapter()
            // Books are laid out three to a row.
            val layoutManager = GridLayoutManager(this@EditBookshelfListActivity, 3)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            // Fired by the adapter when the user toggles a single book; it picks one of three
            // button states from the selected count.
            adapter.selectionListener = (object : BookshelfAdapter.SelectionListener {
                override fun onSelectionChanged() {
                    val selectedCount = getSelectedCount()
                    // Nothing selected: the remove label has no count, uses the unselected icon
                    // and the color_FCCFC8 text color.
                    if (selectedCount == 0) {
                        binding.toolbar.setTvRight(getString(R.string.book_shelf_edit_list_select_all))
                        val normalIconDrawable = ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_book_shelf_edit_remove_unselect, null
                        )
                        normalIconDrawable?.let {
                            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                            binding.removeText.setCompoundDrawables(it, null, null, null)
                        }
                        binding.removeText.setTextColor(resources.getColor(R.color.color_FCCFC8))
                        binding.removeText.text = resources.getString(R.string.book_shelf_edit_list_remove)
                    } else if (selectedCount < adapter.itemCount) {
                        binding.toolbar.setTvRight(getString(R.string.book_shelf_edit_list_select_all))
                        val selectedIconDrawable = ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_book_shelf_edit_remove_select, null
                        )
                        selectedIconDrawable?.let {
                            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                            binding.removeText.setCompoundDrawables(it, null, null, null)
                        }
                        binding.removeText.setTextColor(resources.getColor(R.color.comm_color))
                        binding.removeText.text =
                            resources.getString(R.string.book_shelf_edit_list_remove) + " ($selectedCount)"
                    } else {
                        binding.toolbar.setTvRight(getString(R.string.book_shelf_edit_list_deselect))
                        val selectedIconDrawable = ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_book_shelf_edit_remove_select, null
                        )
                        selectedIconDrawable?.let {
                            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                            binding.removeText.setCompoundDrawables(it, null, null, null)
                        }
                        binding.removeText.setTextColor(resources.getColor(R.color.comm_color))
                        binding.removeText.text =
                            resources.getString(R.string.book_shelf_edit_list_remove) + " ($selectedCount)"
                    }
                }
            })
        }
    }

    override fun loadData() {
        // Runs once the server delete succeeds. Any selected book it finds is saved as neither on
        // the shelf nor recommended, and the shared book source is cleared; then the widget is
        // refreshed and the screen closes.
        viewModel.deleteResult.observe(this) {
            val books = adapter.books
            // Selection is read again here, so it is the selection at the moment the result
            // arrives that decides which books are saved as removed.
            if (books.isNullOrEmpty()) return@observe
            for (book in books) {
                if (book.isSelected) {
                    book.isAddBookShelf = false
                    book.isRecommend = false
                    BookDataSource.instance.saveBook(book)
                    BehaviorBookSource.clearBookSource()
                }
            }
            BookshelfSync.notifyWidgetRefresh()
            finish()
        }

        val bookList = BookDataSource.instance.listBooksSafely()?.filterNotNull()
        val recommendBooks = Initializer.sceneBookVip?.bookInfoList
        val abResult = Initializer.sceneBookVip?.abResult
        // With both lists present, shelf books come first and recommendations follow; the early
        // return keeps the branches below from replacing this combined list.
        if (!recommendBooks.isNullOrEmpty() && !bookList.isNullOrEmpty()) {
            binding.recyclerView.visibility = View.VISIBLE
            val recommendBookList = buildRecommendBooks(recommendBooks)
            adapter.updateData(
                bookList.plus(recommendBookList),
                abResult, true
            )
            return
        }
        // Only one of the next two branches can take effect, since both lists were non-empty is
        // handled above. If both are null or empty, the adapter is not updated and the list
        // visibility is left as it was.
        if (!recommendBooks.isNullOrEmpty()) {
            binding.recyclerView.visibility = View.VISIBLE
            val recommendBookList = buildRecommendBooks(recommendBooks)
            adapter.updateData(recommendBookList, abResult, true)
        }
        if (!bookList.isNullOrEmpty()) {
            binding.recyclerView.visibility = View.VISIBLE
            adapter.updateData(bookList, abResult, true)
        }
    }

    /**
     * Turns scene recommendations into Book rows flagged isRecommend. Entries whose bookId is
     * already on the shelf are removed from the passed list itself, which here is the shared
     * Initializer list. For example, 3 recommendations with 1 already shelved gives 2 Books and
     * leaves 2 entries in the shared list.
     */
    private fun buildRecommendBooks(recommendBooks: MutableList<SceneBookBean.SceneBookInfo>): List<Book> {
        val recommendBookList: MutableList<Book> = ArrayList<Book>()
        val iterator = recommendBooks.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            if (BookDataSource.instance.isBookOnShelf(bean.bookId)) {
                iterator.remove()
            } else {
                val book = Book()
                book.bookId = bean.bookId
                book.bookSkuId = bean.bookSkuId
                book.bookName = bean.title
                book.cover = bean.cover
                book.isRecommend = true
                recommendBookList.add(book)
            }
        }
        return recommendBookList
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeSelectedBooks() {
        val books = adapter.books
        if (books.isNullOrEmpty()) return

        // Filled in parallel, one entry each per server-side book, so the two lists always have
        // the same size.
        val deleteIds: MutableList<String> = ArrayList<String>()
        val deleteSkuIds: MutableList<String> = ArrayList<String>()

        for (book in books) {
            if (book.isSelected) {
                // 未登录
                if (!UserManager.instance.isLoggedIn) {
                    removeBookFromShelf(book)
                    continue
                }
                // 已登录
                if (book.userId == UserManager.instance.userId) {
                    // Only books owned by the logged-in user are deleted through the server; the
                    // deleteResult observer then finishes the screen.
                    deleteIds.add(book.bookId)
                    deleteSkuIds.add(book.bookSkuId)
                } else {
                    // 书架中书籍的用户与当前登录操作用户不属于同一个用户时，仅删除本地数据库
                    removeBookFromShelf(book)
                }
            }
        }

        if (deleteIds.isNotEmpty()) {
            val bean = DeleteBookSelfRequestBean()
            bean.bookIds = deleteIds
            viewModel.deleteBookshelf(bean)
            // Runs on the IO dispatcher so reporting stays off the main thread. The comma join
            // adds a comma after every entry but the last: for SKUs a, b, c the string grows "a,"
            // then "a,b," then "a,b,c". Using deleteIds.size is correct only because both lists
            // grow together.
            lifecycleScope.launch(Dispatchers.IO) {
                var skuIds = ""
                deleteSkuIds.forEachIndexed { index, s ->
                    skuIds += s
                    skuIds = if (index < deleteIds.size - 1) {
                        "$skuIds,"
                    } else {
                        skuIds
                    }

                    // Each removed SKU is reported separately with fixed action and scene codes,
                    // before one combined shelf-removal record is written with the joined string.
                    val bookBehavior = BookBehavior()
                    bookBehavior.skuId = s
                    bookBehavior.action_type_ = 1
                    bookBehavior.scene_type = 4
                    BDBehaviorUtils.contentInteraction(bookBehavior)
                }
                BehaviorLocalManager.singleton().bookRemoveShelf(skuIds, "手动")
            }
        } else if (getSelectedCount() != 0) {
            BookshelfSync.notifyWidgetRefresh()
            finish()
        }
    }

    /**
     * A recommended book exists only in the shared scene list, so it is dropped from that list,
     * removing every entry with a matching bookId. Any other book is deleted from the local
     * database by bookId.
     */
    private fun removeBookFromShelf(book: Book) {
        if (book.isRecommend) {
            val sceneBookVip = Initializer.sceneBookVip
            val recommendBooks = sceneBookVip?.bookInfoList
            if (!recommendBooks.isNullOrEmpty()) {
                val recommendBookIterator = recommendBooks.iterator()
                while (recommendBookIterator.hasNext()) {
                    val recommendBookInfo = recommendBookIterator.next()
                    if (book.bookId == recommendBookInfo.bookId) {
                        recommendBookIterator.remove()
                    }
                }
            }
        } else {
            BookDataSource.instance.deleteBook(book.bookId)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshSelectionUi() {
        val books = adapter.books
        if (books.isEmpty()) {
            return
        }
        // Anything short of full selection selects everything. For example, with 3 of 5 selected
        // all 5 become selected and the label shows " (5)".
        if (getSelectedCount() != books.size) {
            setAllSelected(true)
            binding.toolbar.setTvRight(getString(R.string.book_shelf_edit_list_deselect))
            val selectedIconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_book_shelf_edit_remove_select, null
            )
            selectedIconDrawable?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                binding.removeText.setCompoundDrawables(it, null, null, null)
            }
            binding.removeText.setTextColor(resources.getColor(R.color.comm_color))
            binding.removeText.text =
                resources.getString(R.string.book_shelf_edit_list_remove) + " (" + books.size + ")"
        } else {
            setAllSelected(false)
            binding.toolbar.setTvRight(getString(R.string.book_shelf_edit_list_select_all))
            val normalIconDrawable = ResourcesCompat.getDrawable(
                resources, R.drawable.ic_book_shelf_edit_remove_unselect, null
            )
            normalIconDrawable?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                binding.removeText.setCompoundDrawables(it, null, null, null)
            }
            binding.removeText.setTextColor(resources.getColor(R.color.color_FCCFC8))
            binding.removeText.text = resources.getString(R.string.book_shelf_edit_list_remove)
        }
        // Every item's checked state may have changed, so the whole list is rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * Only flips the flags; callers must refresh the views.
     */
    private fun setAllSelected(selected: Boolean) {
        val books = adapter.books
        if (books.isNullOrEmpty()) return
        for (book in books) {
            book.isSelected = selected
        }
    }

    /**
     * Counts flagged books in adapter.books; 0 for an empty list.
     */
    private fun getSelectedCount(): Int {
        val books = adapter.books
        if (books.isEmpty()) {
            return 0
        }
        var count = 0
        for (book in books) {
            if (book.isSelected) {
                count++
            }
        }
        return count
    }
}
