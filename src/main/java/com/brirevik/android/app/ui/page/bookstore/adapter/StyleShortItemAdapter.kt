/*
 * Shows bookstore short-style book items in a RecyclerView, binds each BookstoreBookBean to a
 * card, and turns taps and on-screen exposure into navigation and behavior reports. Data enters
 * through replaceBooks or addBooks and is held in books, which onBindViewHolder reads by position.
 * The report fields set by setReportParams are read only when a click or exposure callback runs,
 * so later calls change what already-bound items report. A tap records the click, then opens the
 * audio player, the reader directly for short books, or the detail page, in that order of checks.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

/**
 * 短篇的itemAdapter
 */
class StyleShortItemAdapter(
    private val mContext: Context,
    private val name: String,
    private val audioMode: Boolean,
) : RecyclerView.Adapter<StyleShortItemAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; callers should change it through
     * replaceBooks or addBooks so the matching notify call is made.
     */
    val books: MutableList<BookstoreBookBean> = ArrayList()

    /**
     * Report context used by buildKey, buildSourceKey and the exposure key; until setReportParams
     * runs, pageNumber -1 makes buildKey yield "0_" followed by an empty title.
     */
    private var pageTitle = ""
    private var pageNumber = -1
    private var sectionNumber = 0
    private var firstSource = ""

    /**
     * Only stores values and triggers no rebind, but listeners read these fields when they fire,
     * so every bound item picks up the new values at its next click or exposure.
     */
    fun setReportParams(title: String, pageNumber: Int, sectionNumber: Int, firstSource: String = "") {
        this.pageTitle = title
        this.pageNumber = pageNumber
        this.sectionNumber = sectionNumber
        this.firstSource = firstSource
    }

    // "<page number>_<page title>"
    private fun buildKey(): String {
        // pageNumber is shifted to 1-based, so pageNumber 0 with title "Home" gives "1_Home".
        return String.format(
            "%s_%s",
            (pageNumber + 1).toString(),
            pageTitle
        )
    }

    // "<section number>_<source name>"
    private fun buildSourceKey(sourceName: String): String {
        // sectionNumber is shifted to 1-based, so sectionNumber 2 with source "Shorts" gives
        // "3_Shorts".
        return String.format(
            "%s_%s",
            (sectionNumber + 1).toString(),
            sourceName
        )
    }

    override fun getItemCount(): Int {
        return books.size
    }

    /**
     * A null argument is ignored and keeps the current items, while an empty list clears them; the
     * whole list is redrawn either way.
     */
    fun replaceBooks(books: List<BookstoreBookBean>?) {
        if (books != null) {
            this.books.clear()
            this.books.addAll(books)
            notifyDataSetChanged()
        }
    }

    /**
     * The insert range starts at the old size, so 10 existing items plus 5 new ones notify
     * positions 10 to 14.
     */
    fun addBooks(books: List<BookstoreBookBean>) {
        val size = this.books.size
        this.books.addAll(books)
        notifyItemRangeInserted(size, books.size)
    }

    /**
     * Each listener set here captures this bind's book and position, and reports use position + 1
     * as a 1-based rank.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = this.books[position]
        holder.recommendText.setText(book.topic ?: "")
        holder.coverImage.loadCover(book.cover)
        holder.nameText.setText(book.title ?: "")
        holder.descText.setText(book.topicContent ?: "")
        holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
        // A zero count hides the line entirely rather than showing "0"; non-zero counts are
        // formatted and followed by the localized label.
        if (book.viewsCount != 0) {
            holder.vpText.visibility = View.VISIBLE
            holder.vpText.text = ViewCountFormatter.formatCountUpper(book.viewsCount) + " " + this.mContext.getString(R.string.book_detail_views)
        } else {
            holder.vpText.visibility = View.GONE
        }
        if (book.addBookShelf != 0) {
            holder.addedText.visibility = View.VISIBLE
            holder.addedText.text = ViewCountFormatter.formatCountUpper(book.addBookShelf) + " " + this.mContext.getString(R.string.add_shelf_count)
        } else {
            holder.addedText.visibility = View.GONE
        }
        // Only the first tag is shown; a null or empty tag list hides the label.
        val tag: BookTagBean? = book.tags?.firstOrNull()
        if (tag != null) {
            holder.labelText.visibility = View.VISIBLE
            holder.labelText.text = tag.name
            // Logs the label click with the tag name, sku and 1-based rank before opening the
            // tag's search list.
            holder.labelText.setOnClickListener { v: View ->
                BehaviorLocalManager.singleton().pageClick(
                    tag.name,
                    book.bookSkuId,
                    (position + 1).toString()
                )
                SearchLabelListActivity.start(mContext, tag.tagId, tag.name)
            }
        } else {
            holder.labelText.visibility = View.GONE
        }
        // Reports the book's source and logs the click through both behavior channels before
        // navigating, so reports are made whatever route follows.
        holder.itemView.setOnClickListener {
            BehaviorBookSource.getExposeBookSource(
                book.bookId, book.bookSkuId, position + 1, firstSource,
                buildKey(), buildSourceKey(name)
            )
            val behavior = BookBehavior()
            behavior.skuId = book.bookSkuId
            behavior.recommendSource = book.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            // audioMode takes priority over isShort, so a short book in audio mode still opens the
            // audio player.
            if (audioMode) {
                val audioBookBundle = AudioBookBundle()
                audioBookBundle.bookId = (book.bookId)
                audioBookBundle.skuId = (book.bookSkuId)
                audioBookBundle.coverUrl = (book.cover)
                audioBookBundle.title = (book.title)
                audioBookBundle.authorName = (book.authorName)
                audioBookBundle.isKnowBookType = (true)
                audioBookBundle.isShort = book.isShort
                BookNavigator.openAudioBook(mContext, audioBookBundle)
            } else {
                // Short books skip the detail page and open straight into the book with the flags
                // set below.
                if (book.isShort) {
                    val openBookEvent = OpenBookEvent(book.bookId, book.bookSkuId)
                    openBookEvent.purchased = true
                    openBookEvent.offline = true
                    openBookEvent.durationSeconds = 3
                    BookNavigator.openBook(mContext, openBookEvent)
                } else {
                    // Non-short books go to the detail page, which receives the card's counts,
                    // description and tags, along with firstSource.
                    val bookDetailBundle = BookDetailBundle()
                    bookDetailBundle.bookId = (book.bookId)
                    bookDetailBundle.skuId = (book.bookSkuId)
                    bookDetailBundle.coverUrl = (book.cover)
                    bookDetailBundle.title = (book.title)
                    bookDetailBundle.authorName = (book.authorName)
                    bookDetailBundle.viewCount = (book.viewsCount)
                    bookDetailBundle.addShelfCount = (book.addBookShelf)
                    bookDetailBundle.description = (book.description)
                    bookDetailBundle.tags = book.tags
                    BookDetailActivity.start(mContext, bookDetailBundle, firstSource)
                }
            }
        }
        // Setting the callback on every bind replaces the one left by the holder's previous item,
        // so exposure always refers to the book now shown.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // Key joins page title, adapter name, 1-based position and book key, e.g. "Home",
                // "Shorts", position 0 and key "abc" give "HomeShorts1+abc".
                val key = pageTitle + name + (position + 1) + "+" + book.key
                // 曝光埋点
                BookExposureManager.putStoreExposure(pageTitle, key) {
                    BehaviorBookSource.verifyDbBookSource(
                        book.bookId, book.bookSkuId, position + 1,
                        firstSource, buildKey(), buildSourceKey(name)
                    )
                    val behavior = BookBehavior()
                    behavior.skuId = book.bookSkuId
                    behavior.recommendSource = book.recommendSource
                    // Unlike the click path, exposure reports also attach
                    // Initializer.conversionData as the abResult.
                    behavior.abResult = Initializer.conversionData
                    BDBehaviorUtils.bookExposure(behavior)
                    BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, true, Initializer.conversionData)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // still passed so layout params are resolved.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_style_short_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Child views are looked up once per holder and reused on every rebind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recommendText: TextView = itemView.findViewById(R.id.tv_book_recommend)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById(R.id.tv_book_des)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var labelText: TextView = itemView.findViewById(R.id.tv_label)
        var addedText: TextView = itemView.findViewById(R.id.tv_added)
        var vpText: TextView = itemView.findViewById(R.id.tv_vp)
    }
}
