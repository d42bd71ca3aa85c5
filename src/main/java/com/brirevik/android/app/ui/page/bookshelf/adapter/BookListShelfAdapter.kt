/*
 * Shows shelf books as RecyclerView rows with a cover, a name, either a recommend badge or chapter
 * progress, and a finished or ongoing label. updateData replaces the list, the tracking extras and
 * the select mode, then rebinds every row, and bindSelection shows or hides the select icon for
 * that mode. In select mode a row click flips the book's isSelected flag and notifies the
 * listener. Otherwise the click records behavior and opens the book. Each row's exposure callback
 * reports recommended and ordinary books through different behavior paths, always with a 1-based
 * position, and the adapter writes isSelected directly on the Book objects the caller passed.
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
import com.brirevik.android.app.data.room.entity.Book
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.ui.page.book.view.BookImageView
import jc.Showable
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout

/**
 * 书架书籍列表适配器
 * 管理书架中书籍的显示、点击事件和曝光跟踪
 */
class BookListShelfAdapter : RecyclerView.Adapter<BookListShelfAdapter.ViewHolder>() {

    /**
     * 书籍显示列表
     */
    val books = mutableListOf<Book>()
    
    /**
     * 扩展参数（用于行为追踪）
     */
    private var extras: Map<String, Any>? = null
    
    /**
     * 是否处于多选模式
     */
    private var selectMode = false

    /**
     * 选择状态变化监听器
     */
    private var selectionListener: OnSelectionChangedListener? = null

    /**
     * Callback with no arguments; listeners read selection from the Book flags themselves, for
     * example by scanning books.
     */
    interface OnSelectionChangedListener {
        fun onSelectionChanged()
    }

    /**
     * 设置选择状态变化监听器
     */
    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener?) {
        this.selectionListener = listener
    }

    /**
     * 创建 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_book_list_shelf, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定数据到 ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The click and exposure closures below capture this bind-time position, and every report
        // adds 1 to it, so the first row is reported as 1.
        val book = books[position]
        
        // 设置书籍封面
        holder.coverImage.loadCover(book.cover)
        
        // 设置书籍名称
        holder.nameText.text = book.bookName
        
        // 设置推荐书籍标签的可见性
        holder.recommendIcon.visibility = if (book.isRecommend) View.VISIBLE else View.GONE
        
        // 设置章节数量的可见性和内容
        holder.chapterCountText.visibility = if (book.isRecommend) View.GONE else View.VISIBLE
        // For example, chapterNumber 12 and chapterCount 300 give "12/300" followed by the
        // shelf_chapter_count string; the text is set even when the view is hidden for recommended
        // books.
        holder.chapterCountText.text = "${book.chapterNumber}/${book.chapterCount}" + 
                holder.chapterCountText.context.getString(R.string.shelf_chapter_count)
        
        // 设置书籍完结状态文案
        holder.statusText.text = holder.statusText.context.getString(
                if (book.isFinished) R.string.chapter_complete else R.string.chapter_ongoing
        )
        
        // 设置选择状态
        holder.bindSelection(selectMode, book)

        // 设置点击事件
        holder.itemView.setOnClickListener { v: View ->
            if (selectMode) {
                // 多选模式：切换选择状态
                book.isSelected = !book.isSelected
                // Only this row's icon is updated here; the row is not rebound, so nothing else in
                // it changes.
                if (book.isSelected) {
                    holder.selectIcon.setImageResource(R.drawable.ic_book_shelf_select)
                } else {
                    holder.selectIcon.setImageResource(R.drawable.ic_book_shelf_unselect)
                }
                // 通知选择状态变化
                if (selectionListener != null) {
                    // Called after the flag has flipped, so the listener sees the new selection
                    // state.
                    selectionListener!!.onSelectionChanged()
                }
            } else {
                // 普通模式：打开书籍页面
                if (book.isRecommend) {
                    // 推荐书籍的行为追踪
                    BehaviorBookSource.getExposeBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        "书架",
                        "书架推荐"
                    )
                } else {
                    // 普通书籍的行为追踪
                    val tbBookSources =
                        BehaviorBookSource.queryBookByBookId(book.bookId)?.bookSources
                    // For ordinary books the source list comes from a stored record and is null
                    // when queryBookByBookId finds nothing.
                    BehaviorBookSource.getExposeBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        tbBookSources
                    )
                }
                
                // 打开书籍页面
                BookNavigator.openBook(
                    holder.itemView.context,
                    OpenBookEvent(book.bookId, book.bookSkuId).apply {
                        durationSeconds = 1
                        fromShelf = true
                    }
                )
                val readingEvent =
                    BookBehavior()
                readingEvent.skuId = book.bookSkuId
                // This click event carries only the sku id.
                BDBehaviorUtils.bookClick(readingEvent)
                
                // 上报点击跳转日志
                BehaviorLocalManager.singleton()
                    .bookClick(book.bookSkuId, position + 1)
            }
        }

        // 设置曝光事件
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // Recommended books record a source with fixed shelf labels and then hand the
                // remaining exposure reports to BookExposureManager under book.getKey(); the
                // manager decides when the lambda runs.
                if (book.isRecommend) {
                    // 上报书籍曝光日志
                    BehaviorBookSource.addAndPutBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        false,
                        true,
                        "书架",
                        "书架推荐"
                    )
                    
                    // 上报推荐书籍曝光日志
                    BookExposureManager.putShelfExposure(book.getKey()
                    ) {
                        val readingEvent =
                            BookBehavior()
                        readingEvent.skuId = book.bookSkuId
                        BDBehaviorUtils.bookExposure(readingEvent)
                        // extras is read from the field when the lambda runs, so it holds the
                        // value from the latest updateData call rather than the value at bind
                        // time.
                        BehaviorLocalManager.singleton().bookExposure(
                                book.bookSkuId,
                                position + 1,
                                extraMap = extras
                        )
                    }
                } else {
                    // Ordinary books report only through shelfBookSource, using the same optional
                    // source lookup as the click path.
                    val tbBookSources = BehaviorBookSource.queryBookByBookId(
                            book.bookId
                    )?.bookSources
                    BehaviorBookSource.shelfBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        tbBookSources
                    )
                }
            }
        })
    }

    /**
     * 返回列表项数量
     */
    override fun getItemCount(): Int = books.size

    /**
     * 更新数据列表
     */
    fun updateData(list: List<Book>?, extras: Map<String, Any>?, selectMode: Boolean) {
        // A null list changes nothing: the extras, the select mode and the rows stay as they were,
        // and no refresh happens.
        if (list == null) {
            return
        }
        this.extras = extras
        this.selectMode = selectMode
        
        // 重新设置数据并刷新列表
        if (list !== books) {
            // The identity check above matters when the caller passes this adapter's own books
            // list: clearing it first would empty the source too and leave the shelf blank.
            books.clear()
            books.addAll(list)
        }
        // A full refresh is needed because a change of select mode alters the select icon of every
        // row, not just rows whose data changed.
        notifyDataSetChanged()
    }

    /**
     * 获取列表中的第一本书
     */
    fun firstBookOf(list: List<Book>?): Book? {
        // Returns null for both a null and an empty list. This makes two empty lists compare as
        // equal by first book, while empty versus non-empty compares as different.
        val size = list?.size ?: 0
        return if (size > 0) {
            list?.get(0)
        } else {
            null
        }
    }

    /**
     * ViewHolder 内部类
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        
        // 曝光容器
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        // 书籍封面图片
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        // 书籍名称
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        // 推荐标签图标
        var recommendIcon: ImageView = itemView.findViewById(R.id.img_recommend)
        // 选择状态图标
        var selectIcon: ImageView = itemView.findViewById(R.id.img_select)
        // 书籍完结状态
        var statusText: TextView = itemView.findViewById(R.id.tv_book_status)
        // 章节数量
        var chapterCountText: TextView = itemView.findViewById(R.id.tv_chapter_count)

        /**
         * 绑定选择状态
         */
        fun bindSelection(selectMode: Boolean, book: Book) {
            // The flag is read before the mode check because the branch below may clear it.
            val selected: Boolean = book.isSelected
            if (selectMode) {
                selectIcon.visibility = View.VISIBLE
                // The icon shows the stored selection, so a row that is recycled and rebound keeps
                // the state toggled by earlier clicks.
                if (selected) {
                    selectIcon.setImageResource(R.drawable.ic_book_shelf_select)
                } else {
                    selectIcon.setImageResource(R.drawable.ic_book_shelf_unselect)
                }
            } else {
                // Only books that are bound while select mode is off get cleared. Books that are
                // not bound keep their flag until their row is next bound.
                book.isSelected = false
                // GONE rather than INVISIBLE, so the icon takes up no space outside select mode.
                selectIcon.visibility = View.GONE
            }
        }
    }
}
