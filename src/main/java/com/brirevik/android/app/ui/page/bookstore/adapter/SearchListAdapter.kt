/*
 * Shows search results in a RecyclerView. Each row binds cover, title, description and tags,
 * reports clicks to several behavior trackers, and opens either the reader for short books or the
 * detail page for others. Callers fill the list with replaceItems or addItems. bookSource stays
 * empty until setSources is called, and both clicks and SearchExposure read it. Extras always hold
 * the map from the latest batch and apply to every row.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.component.behavior.model.SearchResultClickBehavior
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView

class SearchListAdapter(private val context: Context) : RecyclerView.Adapter<SearchListAdapter.ViewHolder>() {
    private val TAG = "SearchListAdapter"
    private var pageSource: String = ""
    /**
     * SearchExposure and the click handler read this; only setSources changes it.
     */
    var bookSource: String = ""
        private set
    private val books = mutableListOf<BookstoreBookBean>()
    /**
     * Set by the caller and copied into each result-click event as the total result count.
     */
    var searchResultCount = 0
    /**
     * Overwritten by every addItems or replaceItems call, so all rows, earlier ones included,
     * report the most recent batch's map.
     */
    var extras: Map<String, Any>? = null
        private set

    /**
     * Appends a page: with 10 rows present and 5 new ones, start is 10 and rows 10 to 14 are
     * announced as inserted.
     */
    fun addItems(list: List<BookstoreBookBean>, extras: Map<String, Any>?) {
        this.extras = extras
        val start = books.size
        books.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun setSources(pageSource: String, bookSource: String) {
        this.pageSource = pageSource
        this.bookSource = bookSource
    }

    fun replaceItems(list: List<BookstoreBookBean>?, extras: Map<String, Any>?) {
        // A null list returns before anything changes, keeping the old rows and extras; an empty
        // list clears all rows.
        list ?: return
		this@SearchListAdapter.extras = extras
        books.clear()
        books.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Indexes the backing list directly; valid positions come from getItemCount, which returns
        // its size.
        val bean = books[position]
        holder.coverImage.loadCover(bean.cover)
        holder.shortsTag.visibility = if (bean.isShort) View.VISIBLE else View.GONE
        holder.nameText.text = bean.title
        holder.descText.text = bean.description
        // tag
        val tags = bean.tags
        // Holders are recycled, so tags left from a previously bound book must be removed before
        // this book's tags are added.
        holder.tagLayout.removeAllViews()
        if (!tags.isNullOrEmpty()) {
            tags.forEach {
                val textView = LayoutInflater.from(context).inflate(R.layout.search_hot_tag_tv, holder.tagLayout, false) as RTextView
                textView.text = it.name
                holder.tagLayout.addView(textView)
            }
        }
        // The listener captures the bind-time position, and every tracker receives it as a
        // one-based rank, so row 0 reports 1.
        holder.itemView.setOnClickListener {
            BehaviorLocalManager.singleton().searchModuleClick("搜索结果", position + 1, bean.bookSkuId)
            // 搜索结果点击埋点
            val resultClick = SearchResultClickBehavior().apply {
                bookAuthor = bean.author?.authorName
                contentSkuId = bean.bookSkuId
                sourceIndex = position + 1
                searchResultCount = this@SearchListAdapter.searchResultCount
                isSuccess = true
                errorReason = ""
            }
            BDBehaviorUtils.searchResultClick(resultClick)
            BehaviorBookSource.getExposeBookSource(bean.bookId, bean.bookSkuId, position + 1, "search" , bookSource)
            // 书籍行为埋点
            val behavior = BookBehavior().apply {
                skuId = bean.bookSkuId
                recommendSource = bean.recommendSource
            }
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(bean.bookSkuId, position + 1)
            // 跳转阅读页或详情页
            if (bean.isShort) {
                val openBookEvent = OpenBookEvent(bean.bookId, bean.bookSkuId).apply {
                    purchased = true
                    offline = true
                    durationSeconds = 3
                }
                BookNavigator.openReader(context, openBookEvent)
            } else {
                val detailBundle = BookDetailBundle().apply {
                    bookId = bean.bookId
                    skuId = bean.bookSkuId
                    coverUrl = bean.cover
                    title = bean.title
                    authorName = bean.authorName
                    viewCount = bean.viewsCount
                    addShelfCount = bean.addBookShelf
                    description = bean.description
                    this.tags = bean.tags
                }
                BookDetailActivity.start(context, detailBundle, "search")
            }
        }
        // Attached on every bind so the callback matches the book now shown in this holder.
        holder.exposureLayout.setExposureCallback(SearchExposure(bean, this, position))
    }

    override fun getItemCount(): Int {
        return books.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up every child view once when the holder is created, so binding reuses these
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById<ExposureLayout>(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById<BookImageView>(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById<RTextView>(R.id.tv_shorts_tag)
        var nameText: TextView = itemView.findViewById<TextView>(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById<TextView>(R.id.tv_book_des)
        var tagLayout: SingleFlowLayout = itemView.findViewById<SingleFlowLayout>(R.id.sfl_label)
    }
}
