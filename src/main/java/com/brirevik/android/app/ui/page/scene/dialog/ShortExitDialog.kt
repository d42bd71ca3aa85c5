/*
 * Full-screen dialog shown when leaving the short reader: onCreate inflates the layout, fills it
 * from one recommended book and wires three buttons. Reading the recommendation starts a new
 * ShortActivity and finishes the current one; adding the current book to the shelf and closing
 * both end in leave, which dismisses the dialog and finishes the activity after its transition.
 * With no recommended book, the name and read button are hidden and reading falls back to leaving.
 */
package com.brirevik.android.app.ui.page.scene.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.DialogShortExitBinding
import com.brirevik.android.app.ui.page.book.widget.dialog.base.BaseFullScreenDialog
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.manager.ShortManager

/**
 * 退出短篇阅读时的挽留弹窗：推荐一本短篇（封面、书名、作者、阅读量），可以立即阅读、
 * 把当前这本加入书架，或者关闭并退出阅读页。
 * The book shown is the first of the exit scene books the reader loaded (ShortManager.sceneBook).
 */
class ShortExitDialog(context: Context) : BaseFullScreenDialog(context) {

    private lateinit var binding: DialogShortExitBinding

    private val manager: ShortManager get() = ShortManager.getInstance()

    /**
     * Computed once, at the first read in bindBook; later changes to ShortManager.sceneBook do not
     * reach this dialog. Views and shelf counts are copied from the scene entry.
     */
    private val book: BookstoreBookBean? by lazy {
        manager.sceneBook?.bookInfoList?.firstOrNull()?.let { info ->
            BookstoreBookBean().apply {
                bookId = info.bookId
                bookSkuId = info.bookSkuId
                title = info.title
                cover = info.cover
                description = info.description
                authorName = info.authorName
                viewsCount = info.view
                addBookShelf = info.addBookShelf
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogShortExitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindBook()
        binding.closeImage.setOnClickListener { leave() }
        binding.readNowText.setOnClickListener { readNow() }
        binding.addImage.setOnClickListener { addCurrentToShelf() }
    }

    /**
     * Without a book only the title and the read button are hidden; the other text views keep
     * their layout defaults.
     */
    private fun bindBook() {
        val book = book
        if (book == null) {
            binding.bookNameText.visibility = View.GONE
            binding.readNowText.visibility = View.GONE
            return
        }
        binding.bookNameText.text = book.title
        binding.authorText.text = book.authorName
        binding.contentText.text = book.description
        binding.viewsText.text = book.viewsCount.toString()
        binding.addedText.text = book.addBookShelf.toString()
        Glide.with(context).load(book.cover).placeholder(R.drawable.ic_bookstore_book_placeholder).into(binding.coverImage)
    }

    /** Opens the recommended book in the short reader in place of the current one. */
    private fun readNow() {
        // With no book this just leaves, like the close button.
        val book = book ?: return leave()
        dismiss()
        ShortActivity.start(context, book.bookId, book.bookSkuId, isRecommendBook = true)
        // The new reader is started first and then the current activity finishes, so the
        // recommended book replaces the one being read.
        mActivity.finish()
    }

    /** Keeps the book being read on the shelf, then leaves. */
    private fun addCurrentToShelf() {
        // The current book is saved with the shelf flag only when it exists and is not on the
        // shelf yet; the button is disabled so a second tap cannot run this again before the
        // dialog closes.
        val current = manager.getCurrentBook()
        if (current != null && !current.isAddBookShelf) {
            current.isAddBookShelf = true
            BookDataSource.getInstance().saveBook(current)
        }
        binding.addImage.isEnabled = false
        leave()
    }

    private fun leave() {
        dismiss()
        mActivity.finishAfterTransition()
    }
}
