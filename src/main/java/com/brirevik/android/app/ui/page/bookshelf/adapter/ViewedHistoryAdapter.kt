/*
 * Shows a list of books in a RecyclerView, each row with cover, title, finished state and chapter
 * count, and lets the user open a book or add it to the shelf. updateBooks replaces the whole
 * backing list and rebinds every row. onBindViewHolder fills a row and wires click, add-to-shelf
 * and exposure listeners that pass the row's 1-based position on to the behavior calls. The
 * companion functions hold the click logic. onAddShelfClick changes the Book's isAddBookShelf flag
 * in place, so later binds of that same Book object show the added icon and skip the not-on-shelf
 * behavior calls.
 */
package com.brirevik.android.app.ui.page.bookshelf.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import app.toast.Toaster

import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import jc.Showable

class ViewedHistoryAdapter :
    RecyclerView.Adapter<ViewedHistoryAdapter.ViewHolder>() {
    // 已浏览书籍数据源
    private val books: MutableList<Book> = ArrayList()

    /**
     * The listeners capture the bind-time position. That position stays right only because
     * updateBooks always rebinds every row through notifyDataSetChanged.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book: Book = books[position]
        holder.coverImage.loadCover(book.cover)
        // A bookType of 1 shows the shorts tag. The same value sets purchased in onBookClick.
        holder.shortsTag.visibility = if (book.bookType == 1) View.VISIBLE else View.GONE
        holder.titleView.text = book.bookName
        holder.completeStatus.text = holder.completeStatus.context.getString(
            if (book.isFinished) R.string.chapter_complete else R.string.chapter_ongoing
        )
        // Short books hide the separator and progress views. Other books get the views made
        // visible again, because recycled holders may have had them hidden.
        if (book.isShortBook()) {
            holder.pointView.visibility = View.GONE
            holder.progressView.visibility = View.GONE
        } else{
            holder.pointView.visibility = View.VISIBLE
            holder.progressView.visibility = View.VISIBLE
            // The space is joined to the label first, so 12 chapters gives "12" plus " " plus the
            // shelf_chapter_count string.
            holder.progressView.text = (book.getChapterNum().toString()+" ".plus(holder.itemView.context.getString(R.string.shelf_chapter_count)))
        }

        // 点击事件
        holder.itemView.setOnClickListener { v: View ->
            onBookClick(book,position,holder,v)
        }

        // 添加书架按钮
        holder.addImage.setImageResource(if (book.isAddBookShelf) R.drawable.ic_book_shelf_added else R.drawable.ic_book_shelf_default)
        // The holder is passed along so the icon can be swapped right away without a rebind.
        holder.addImage.setOnClickListener{ v: View ->
            onAddShelfClick(book,holder,v)
        }
        // 设置书架列表的曝光回调
        holder.exposureLayout.setExposureCallback(object : Showable{
            override fun show() {
                // exposeBook runs only inside the callback handed to putShelfViewExposure for this
                // row's bookSkuId.
                BookExposureManager.putShelfViewExposure(book.bookSkuId){
                    exposeBook(book,position)
                }
            }
        })
    }

    private fun exposeBook(book: Book, bindingAdapterPosition: Int) {
        // Positions are reported 1-based: the first row (index 0) is sent as 1.
        BehaviorBookSource.verifyDbBookSource(book.bookId,book.bookSkuId,bindingAdapterPosition+1,"书架","历史")
        // Books already on the shelf get only the source check above, with no exposure calls.
        if(!book.isAddBookShelf){
            BDBehaviorUtils.bookExposure(BookBehavior().apply {
                skuId = book.bookSkuId
                recommendSource = book.recommendSource
            })
            BehaviorLocalManager.singleton().bookExposure(book.bookSkuId,bindingAdapterPosition+1)
        }
    }

    /**
     * A null list is ignored and the current rows stay. An empty list clears every row.
     */
    fun updateBooks(bookList: List<Book>?) {
        if (bookList != null) {
            books.clear()
            books.addAll(bookList)
            notifyDataSetChanged()
        }
    }

     override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_book_shelf_viewed_history, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return books.size
    }

    // ViewHolder类
     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder in init and reused on every bind.
         */
        var exposureLayout:ExposureLayout
        var coverImage: BookImageView
        var shortsTag: RTextView
        var titleView: TextView
        var completeStatus: TextView
        var pointView: TextView
        var progressView: TextView
        var addImage: ImageView

        init {
            exposureLayout = itemView.findViewById(R.id.layout_exposure)
            coverImage = itemView.findViewById(R.id.img_cover)
            shortsTag = itemView.findViewById(R.id.tv_shorts_tag)
            titleView = itemView.findViewById(R.id.tv_title)
            completeStatus = itemView.findViewById(R.id.tv_complete_status)
            pointView = itemView.findViewById(R.id.tv_point)
            progressView = itemView.findViewById(R.id.tv_progress)
            addImage = itemView.findViewById(R.id.img_add)
        }
    }
    companion object {
        /**
         * Records the book source, then opens the book with a fixed event: duration 2, not from
         * the shelf, purchased when bookType is 1, and offline. It then sends click behavior for
         * books not yet on the shelf. The page click and auto-tracked view click are sent on every
         * call.
         */
        fun onBookClick(book: Book,bindingAdapterPosition: Int, holder: ViewHolder, v: View ){
            // 埋点
            BehaviorBookSource.getExposeBookSource(
                book.bookId,book.bookSkuId,bindingAdapterPosition+1,"书架","历史")
            BookNavigator.openBook(
                holder.itemView.context,
                OpenBookEvent(book.bookId,book.bookSkuId).apply {
                    durationSeconds = 2
                    fromShelf = false
                    purchased = book.bookType == 1
                    offline = true
                }
            )
            if(!book.isAddBookShelf){
                BDBehaviorUtils.bookClick(BookBehavior().apply {
                    skuId = book.bookSkuId
                    recommendSource = book.recommendSource
                })
                //記錄點擊
                BehaviorLocalManager.singleton().bookClick(book.bookSkuId,bindingAdapterPosition+1)
            }
            BehaviorLocalManager.singleton().pageClick("历史页面")
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        /**
         * Does its work only for a book not already on the shelf. It swaps the icon, adds the book
         * with argument 0, sets the flag so repeated taps do nothing, and shows a toast. The view
         * click is tracked on every tap.
         */
        fun onAddShelfClick(book: Book,holder: ViewHolder,view: View){
            if(!book.isAddBookShelf){
                holder.addImage.setImageResource(R.drawable.ic_book_shelf_added)
                //添加書籍到書架
                BookNavigator.addBookToShelf(book, 0)
                book.isAddBookShelf = true
                Toaster.showShortMessage(holder.itemView.context.getString(R.string.added_successfully))
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
