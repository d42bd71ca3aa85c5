/*
 * Shows the books found for a genre tag as a list of cards and reports clicks and exposures for
 * them. replaceBooks starts a fresh list and clears the genre exposure records first; appendBooks
 * adds a page after the current items. Each bound card shows the cover, a short badge, the title
 * and the description. A tap reports the source and the click, then opens a short book directly or
 * the detail page for the others. Each card gets an exposure callback that hands a report to
 * BookExposureManager, keyed by the book's key. The tag, channel, group and abResult are read from
 * the adapter when a report runs, not when the card is bound.
 */
package com.brirevik.android.app.ui.page.genres.adapter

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
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.GenreTagSearchBookBean.PagedResult.Data
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

class GenreSearchTagBookAdapter(
    private val mConText: Context,
    private val channelName: String,
    private val groupName: String,
    private val tagName: String
) : RecyclerView.Adapter<GenreSearchTagBookAdapter.ViewHolder>() {

    private val items: MutableList<Data> = mutableListOf()
    /**
     * Holds the value from the latest replaceBooks or appendBooks call. Exposure reports read it
     * when they fire, so after an append, earlier books that are shown later report the new value.
     */
    private var abResult: Map<String, Any>? = null
    /**
     * Empty until setCurrentTag is called. Clicks and exposure reports read it at that moment, so
     * a change reaches cards that are already bound.
     */
    private var currentTag = ""

    fun setCurrentTag(tag: String) {
        currentTag = tag
    }

    fun replaceBooks(books: List<Data>, abResult: Map<String, Any>?) {
        // Clearing the records first lets books in the new list report exposure again, even if
        // they were shown before.
        BookExposureManager.clearGenreExposure()
        this.abResult = abResult
        items.clear()
        items.addAll(books)
        notifyDataSetChanged()
    }

    fun appendBooks(books: List<Data>, abResult: Map<String, Any>?) {
        this.abResult = abResult
        // The new books go after the old ones, so existing positions don't move. For example, 20
        // items plus 10 new ones notifies the range starting at 20 with a count of 10. Exposure
        // records are kept, unlike in replaceBooks.
        val startPosition = items.size
        items.addAll(books)
        notifyItemRangeInserted(startPosition, books.size)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(mConText).inflate(R.layout.item_genre_search_tag_book, parent, false)
        return ViewHolder(view)
    }

    /**
     * The click and exposure closures capture position, and every report sends position + 1 as a
     * 1-based rank. The first card reports 1.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = items[position]

        holder.coverImage.loadCover(data.cover)
        // The same isShort flag also picks the route taken on a click.
        holder.shortsTag.visibility = if (data.isShort) View.VISIBLE else View.GONE
        holder.titleView.text = data.title
        holder.descriptionView.text = data.description

        holder.itemView.setOnClickListener {
            // Passes the fixed source label, then the channel, group and tag given to the
            // constructor, then the current tag.
            BehaviorBookSource.getExposeBookSource(
                data.bookId,
                data.bookSkuId,
                position + 1,
                "分类找书",
                channelName,
                groupName,
                tagName,
                currentTag
            )
            val bookBehavior = BookBehavior().apply {
                skuId = data.bookSkuId
            }
            BDBehaviorUtils.bookClick(bookBehavior)
            BehaviorLocalManager.singleton().bookClick(data.bookSkuId, position + 1)
            // A short book skips the detail page and opens through BookNavigator with an event
            // marked purchased and offline, with durationSeconds of 3. Other books open
            // BookDetailActivity with the item's fields copied into the bundle.
            if (data.isShort) {
                BookNavigator.openBook(
                    mConText,
                    OpenBookEvent(data.bookId, data.bookSkuId).apply {
                        this.purchased = true
                        this.offline = true
                        this.durationSeconds = 3
                    }
                )
            } else {
                BookDetailActivity.start(
                    mConText, BookDetailBundle().apply {
                        bookId = data.bookId
                        skuId = data.bookSkuId
                        coverUrl = data.cover
                        title = data.title
                        authorName = data.authorName
                        viewCount = data.views
                        addShelfCount = data.addBookShelf
                        description = data.description
                        tags = data.tags
                    }, "分类找书"
                )
            }
        }

        // A new callback is set on every bind and replaces the old one, so a recycled card reports
        // the book it now shows.
        holder.exposureLayout.setExposureCallback(ExposureCallback(data, position, this))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Registers the book's exposure report once the item has been shown.
    private class ExposureCallback(private val data: Data, private val position: Int, private val adapter: GenreSearchTagBookAdapter) : Showable {
        /**
         * Passes only the key and a lambda. BookExposureManager decides whether and when the
         * report runs.
         */
        override fun show() {
            val key = data.key
            BookExposureManager.putGenreBookExposure(key) {
                reportExposure(data, position, adapter)
            }
        }

        companion object {
            /**
             * Sends three reports in order: the source check with the 1-based rank, the exposure
             * event carrying abResult, and the local exposure with the rank, true and abResult.
             */
            private fun reportExposure(data: Data, position: Int, adapter: GenreSearchTagBookAdapter) {
                BehaviorBookSource.verifyDbBookSource(
                    data.bookId,
                    data.bookSkuId,
                    position + 1,
                    *arrayOf("分类找书", adapter.channelName, adapter.groupName, adapter.tagName, adapter.currentTag)
                )
                val bookBehavior = BookBehavior().apply {
                    skuId = data.bookSkuId
                    abResult = adapter.abResult
                }
                BDBehaviorUtils.bookExposure(bookBehavior)
                BehaviorLocalManager.singleton().bookExposure(data.bookSkuId, position + 1, true, adapter.abResult)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var exposureLayout: ExposureLayout
        lateinit var coverImage: BookImageView
        lateinit var shortsTag: RTextView
        lateinit var titleView: TextView
        lateinit var descriptionView: TextView

        init {
            exposureLayout = view.findViewById(R.id.layout_exposure)
            coverImage = view.findViewById(R.id.img_cover)
            shortsTag = view.findViewById(R.id.tv_shorts_tag)
            titleView = view.findViewById(R.id.tv_title)
            descriptionView = view.findViewById(R.id.tv_description)
        }
    }
}
