/*
 * Binds a list of Book entities to item_book_shelf rows, showing the cover, the name, the
 * recommendation and shorts tags, and a selection icon while selection mode is on. updateData
 * replaces the list, the A/B result map and the mode together and redraws every row.
 * onBindViewHolder then wires each row's click handler and exposure callback. A click either
 * toggles the book's isSelected flag and notifies selectionListener, or records the book source,
 * opens the book and logs click behavior. Row exposure is reported through BookExposureCallback,
 * which reads abResult from the adapter when it fires.
 */
package com.brirevik.android.app.ui.page.bookshelf.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent

@Suppress("DEPRECATION")
class BookshelfAdapter : RecyclerView.Adapter<BookshelfAdapter.ViewHolder>() {

    interface SelectionListener {
        fun onSelectionChanged()
    }

    val books: MutableList<Book> = mutableListOf()
    /**
     * When true, row clicks toggle selection instead of opening the book. Rows only reflect a
     * change after they are rebound, for example through updateData.
     */
    var selectmode = false
    var selectionListener: SelectionListener? = null
    /**
     * BookExposureCallback reads this map when show fires, not at bind time, so exposures carry
     * the latest value set by updateData.
     */
    var abResult : Map<String, Any>? = null

    /**
     * Returns element 0, or null when the list is null or empty. Element 0 may itself be null.
     */
    fun firstBook(books: List<Book?>?): Book? {
        return if ((books?.size ?: 0) > 0) books?.get(0) else null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var cover: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var recommendTag: TextView = itemView.findViewById(R.id.book_recommend)
        var selectIcon: ImageView = itemView.findViewById(R.id.img_select)
        var bookName: TextView = itemView.findViewById(R.id.tv_book_name)

        // 封装列表的绑定逻辑
        fun bindData(selectmode: Boolean, book: Book) {
            val isSelected = book.isSelected
            if (selectmode) {
                selectIcon.visibility = View.VISIBLE
                if (isSelected) {
                    selectIcon.setImageResource(R.drawable.ic_book_shelf_delete_select)
                } else {
                    selectIcon.setImageResource(R.drawable.ic_book_shelf_delete_unselect)
                }
            } else {
                // Leaving selection mode clears the flag whenever the row binds, so a book does
                // not stay selected once selectmode is false and its row is rebound.
                book.isSelected = false
                selectIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Reports rank as position + 1, so the first row reports 1.
     */
    class BookExposureCallback(private val book: Book, private val position: Int, private val adapter: BookshelfAdapter) : Showable {
        override fun show() {
            // The reporting work runs inside a lambda handed to putShelfExposure under the book's
            // key, and that call decides when it runs.
            BookExposureManager.putShelfExposure(book.getKey()) {
                val localBook = BehaviorBookSource.queryBookByBookId(book.bookId) ?: BookDataSource.instance.findBookById(book.bookId)
                // Non-recommended books with no local copy, or with a local copy that has sources,
                // report those stored sources. Recommended books, and books whose local copy has
                // an empty source list, go through the recommendation path with fixed labels plus
                // behavior exposure events.
                if (!book.isRecommend && (localBook == null || !localBook.isEmptyBookSource())) {
                    BehaviorBookSource.shelfBookSource(book.bookId, book.bookSkuId, position + 1, localBook?.bookSources)
                } else {
                    BehaviorBookSource.addAndPutBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        false,
                        true,
                        "书架", "书架推荐"
                    )
                    val behavior = BookBehavior()
                    behavior.skuId = book.bookSkuId
                    behavior.recommendSource = book.recommendSource
                    behavior.abResult = adapter.abResult
                    BDBehaviorUtils.bookExposure(behavior)
                    BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, extraMap = adapter.abResult)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = books[position]
        holder.cover.loadCover(book.cover)
        holder.bookName.text = book.bookName
        val isRecommend = book.isRecommend
        holder.recommendTag.visibility = if (isRecommend) View.VISIBLE else View.GONE
        // A bookType of 1 shows the shorts tag; the same test sets purchased when the book is
        // opened.
        val isShort = book.bookType == 1
        holder.shortsTag.visibility = if (isShort) View.VISIBLE else View.GONE
        holder.bindData(selectmode, book)

        // The listener captures the position from bind time, hence the suppressed lint warning. It
        // stays in step because updateData redraws the whole list.
        val onItemClick = View.OnClickListener {
            val context = holder.itemView.context
            if (selectmode) {
                val isSelected = book.isSelected
                // The icon is swapped directly here rather than through a rebind, so the row
                // updates without a notify call.
                book.isSelected = !isSelected
                if (book.isSelected) {
                    holder.selectIcon.setImageResource(R.drawable.ic_book_shelf_delete_select)
                } else {
                    holder.selectIcon.setImageResource(R.drawable.ic_book_shelf_delete_unselect)
                }
                selectionListener?.onSelectionChanged()
            } else {
                (BehaviorBookSource.queryBookByBookId(book.bookId) ?: BookDataSource.instance.findBookById(book.bookId)).let { localBook ->
                    if (book.isRecommend || (localBook != null && localBook.isEmptyBookSource())) {
                        // The branch test mirrors the exposure callback. A non-recommended book
                        // with no local copy takes the else branch with null sources.
                        BehaviorBookSource.getExposeBookSource(
                            book.bookId,
                            book.bookSkuId,
                            position + 1,
                            "书架",
                            "书架推荐"
                        )
                    } else {
                        BehaviorBookSource.getExposeBookSource(
                            book.bookId,
                            book.bookSkuId,
                            position + 1,
                            localBook?.bookSources
                        )
                    }
                }
                // The source is recorded before the book opens. The event marks the open as coming
                // from the shelf, offline, and purchased when bookType is 1.
                BookNavigator.openBook(
                    context,
                    OpenBookEvent(book.bookId, book.bookSkuId).apply {
                        durationSeconds = 1
                        fromShelf = true
                        purchased = book.bookType == 1
                        offline = true
                    }
                )
                val bookBehavior = BookBehavior()
                bookBehavior.skuId = book.bookSkuId
                bookBehavior.recommendSource = book.recommendSource
                BDBehaviorUtils.bookClick(bookBehavior)
                BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            }
        }
        holder.itemView.setOnClickListener(onItemClick)

        // A fresh callback is set on every bind, so a recycled row reports the book and position
        // it currently shows.
        holder.exposureLayout.setExposureCallback(
            BookExposureCallback(
                book,
                position,
                this
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_shelf, parent, false)
        return ViewHolder(view!!)
    }

    override fun getItemCount(): Int {
        return books.size
    }

    /**
     * A null newItems leaves the list, abResult and selectmode all unchanged. Otherwise the list
     * is replaced wholesale and every row rebinds, so switching selectmode to false clears
     * isSelected on each book as its row binds.
     */
    fun updateData(newItems: List<Book>?, abResult: Map<String, Any>?, selectmode: Boolean) {
        newItems?.let {
            this.abResult = abResult
            this.selectmode = selectmode
            books.clear()
            books.addAll(it)
            notifyDataSetChanged()
        }
    }

}
