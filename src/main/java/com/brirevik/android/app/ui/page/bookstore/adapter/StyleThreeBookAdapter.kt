/*
 * Binds a list of bookstore books into a RecyclerView. The book at position 0 gets a full card
 * with a description, a view count and up to two tag labels, and every later book gets a compact
 * card with a cover, a short tag, an audio icon and a title. Both card types share one click path:
 * they report the click through three behavior trackers, then open the audio player in audio mode,
 * the reader for short books, or the detail page otherwise. Both also register an exposure
 * callback that reports the book when its layout is shown. The page and column keys in these
 * reports come from fields that setReportParams fills, and they are read when a click or exposure
 * happens, not at bind time.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator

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
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView

import jc.Showable

/**
 * The name is joined into the item key and the exposure keys. audioMode switches both the earphone
 * icon and the click target for every card, and booksBeanList supplies the item count and the book
 * for each position.
 */
class StyleThreeBookAdapter(
    private val mContext: Context,
    private val name: String,
    private val audioMode: Boolean,
    private val booksBeanList: List<BookstoreBookBean>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reporting state keeps these defaults until setReportParams runs. pageNumber and columnIndex
     * are zero-based, and the key builders make them one-based.
     */
    private var pageId: String? = null
    private var pageNumber: Int = 0
    private var columnIndex: Int = 0
    private var firstSource: String = "discover"

    /**
     * Builds the page key from the one-based page number and the page id, so pageNumber 0 and
     * pageId "p7" give "1_p7". A null pageId is written into the template as "null".
     */
    private fun buildPageKey(): String = "${pageNumber + 1}_$pageId"
    /**
     * Builds the item key from the one-based column and the given name, so columnIndex 2 and name
     * "Hot" give "3_Hot".
     */
    private fun buildItemKey(itemName: String): String = "${columnIndex + 1}_$itemName"

    override fun getItemCount(): Int = booksBeanList.size

    /**
     * Only position 0 uses the full layout, so five books give one full card followed by four
     * compact ones.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_ONE else TYPE_TWO

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ONE) {
            // TYPE_ONE gets the full layout. onBindViewHolder then tells the two holders apart by
            // class, not by view type.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_style_three_item1, parent, false)
            Style1ViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_style_three_item2, parent, false)
            Style2ViewHolder(view)
        }
    }

    /**
     * The listeners below capture position at bind time. Every report adds one to it, so the first
     * book is reported as 1. The lint suppression silences the warning about capturing it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = booksBeanList[position]

        if (holder is Style1ViewHolder) {
            holder.coverImage.loadCover(book.cover)
            // Each visibility is set in both directions because holders are recycled and would
            // otherwise keep the previous book's state.
            holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
            holder.audioIcon.visibility = if (audioMode) View.VISIBLE else View.GONE
            holder.bookName.text = book.title
            holder.bookDesc.text = book.description

            // A zero count hides the field. Any other value is formatted by ViewCountFormatter.
            if (0 == book.viewsCount) {
                holder.viewCount.visibility = View.GONE
            } else {
                holder.viewCount.visibility = View.VISIBLE
                holder.viewCount.text = ViewCountFormatter.formatCountUpper(book.viewsCount)
            }

            val labels = book.tags
            // Null or empty tags hide the whole label row. Otherwise only the first two tags are
            // shown, and each one is hidden on its own when its entry is null.
            if (!labels.isNullOrEmpty()) {
                holder.labelLayout.visibility = View.VISIBLE
                if (labels[0] != null) {
                    holder.label1.visibility = View.VISIBLE
                    val labelId1 = labels[0].tagId
                    val labelName1 = labels[0].name
                    holder.label1.text = labelName1
                    // A shown label must have a non-null name, because the click asserts it before
                    // logging the tap with the book sku and one-based position and then opening
                    // that label's search list.
                    holder.label1.setOnClickListener {
                        BehaviorLocalManager.singleton().pageClick(
                            labelName1!!, book.bookSkuId, (position + 1).toString()
                        )
                        SearchLabelListActivity.start(mContext, labelId1, labelName1)
                    }
                } else {
                    holder.label1.visibility = View.GONE
                }

                // The size check stops a one-tag list from reading index 1.
                if (labels.size > 1 && labels[1] != null) {
                    holder.label2.visibility = View.VISIBLE
                    val labelId2 = labels[1].tagId
                    val labelName2 = labels[1].name
                    holder.label2.text = labelName2
                    holder.label2.setOnClickListener {
                        BehaviorLocalManager.singleton().pageClick(
                            labelName2!!, book.bookSkuId, (position + 1).toString()
                        )
                        SearchLabelListActivity.start(mContext, labelId2, labelName2)
                    }
                } else {
                    holder.label2.visibility = View.GONE
                }
            } else {
                holder.labelLayout.visibility = View.GONE
            }

            // Reporting runs before navigation: the book source is recorded with the current page
            // and item keys, then the click goes to both trackers.
            holder.itemView.setOnClickListener {
                BehaviorBookSource.getExposeBookSource(
                    book.bookId, book.bookSkuId, position + 1, firstSource,
                    buildPageKey(), buildItemKey(name)
                )

                BDBehaviorUtils.bookClick(
                    BookBehavior().apply {
                        skuId = book.bookSkuId
                        recommendSource = book.recommendSource
                    }
                )

                BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
                // Audio mode takes priority over the short flag, so a short book in audio mode
                // still opens the audio player.
                if (audioMode) {
                    val audioBookBundle = AudioBookBundle()
                    audioBookBundle.bookId = book.bookId
                    audioBookBundle.skuId = book.bookSkuId
                    audioBookBundle.coverUrl = book.cover
                    audioBookBundle.title = book.title
                    audioBookBundle.authorName = book.authorName
                    audioBookBundle.isKnowBookType = true
                    audioBookBundle.isShort = book.isShort
                    BookNavigator.openAudioBook(mContext, audioBookBundle)
                } else if (book.isShort) {
                    BookNavigator.openReader(mContext, OpenBookEvent(
                        book.bookId,
                        book.bookSkuId
                    ).apply {
                        purchased = true
                        offline = true
                        durationSeconds = 3
                    })
                } else {
                    // Any other book opens the detail page, which gets the book fields plus
                    // firstSource as it stands at click time.
                    BookDetailActivity.start(
                        mContext,
                        BookDetailBundle().apply {
                            bookId = book.bookId
                            skuId = book.bookSkuId
                            coverUrl = book.cover
                            title = book.title
                            authorName = book.authorName
                            viewCount = book.viewsCount
                            addShelfCount = book.addBookShelf
                            description = book.description
                            tags = book.tags
                        },
                        firstSource,
                    )
                }
            }

            // Setting the callback on each bind replaces the one left by a recycled holder, so
            // exposures report the book that is bound now.
            holder.exposureLayout.setExposureCallback(object : Showable {
                override fun show() {
                    // The full card's key has no position, so pageId "p", name "Hot" and book key
                    // "k" give "pHot+k". The block passed here sends the source check and both
                    // exposure reports.
                    BookExposureManager.putStoreExposure(pageId, "${pageId}${name}+${book.key}") {
                        BehaviorBookSource.verifyDbBookSource(
                            book.bookId, book.bookSkuId, position + 1,
                            firstSource, buildPageKey(),
                            buildItemKey(name)
                        )

                        BDBehaviorUtils.bookExposure(
                            BookBehavior().apply {
                                skuId = book.bookSkuId
                                recommendSource = book.recommendSource
                                abResult = Initializer.conversionData
                            }
                        )

                        // The local report sends the sku, the one-based position, true and the
                        // conversion data.
                        BehaviorLocalManager.singleton().bookExposure(
                            book.bookSkuId, (position + 1), true, Initializer.conversionData
                        )
                    }
                }
            })
        } else {
            // Only two view types exist, so any holder that is not the full card is cast to the
            // compact one.
            holder as Style2ViewHolder
            holder.coverImage.loadCover(book.cover)
            holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
            holder.audioIcon.visibility = if (audioMode) View.VISIBLE else View.GONE
            holder.bookName.text = book.title

            // This follows the same click path as the full card: source record, both click
            // reports, then the audio player, reader or detail page.
            holder.itemView.setOnClickListener {
                BehaviorBookSource.getExposeBookSource(
                    book.bookId, book.bookSkuId, position + 1, firstSource,
                    buildPageKey(), buildItemKey(name)
                )
                BDBehaviorUtils.bookClick(
                    BookBehavior().apply {
                        skuId = book.bookSkuId
                        recommendSource = book.recommendSource
                    }
                )

                // The compact items pass book.bookSkuId here, as the first item does.
                BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
                if (audioMode) {
                    val audioBookBundle = AudioBookBundle()
                    audioBookBundle.bookId = book.bookId
                    audioBookBundle.skuId = book.bookSkuId
                    audioBookBundle.coverUrl = book.cover
                    audioBookBundle.title = book.title
                    audioBookBundle.authorName = book.authorName
                    audioBookBundle.isKnowBookType = true
                    audioBookBundle.isShort = book.isShort
                    BookNavigator.openAudioBook(mContext, audioBookBundle)
                } else if (book.isShort) {
                    BookNavigator.openReader(mContext, OpenBookEvent(
                        book.bookId,
                        book.bookSkuId,
                    ).apply {
                        purchased = true
                        offline = true
                        durationSeconds = 3
                    })
                } else {
                    BookDetailActivity.start(
                        mContext,
                        BookDetailBundle().apply {
                            bookId = book.bookId
                            skuId = book.bookSkuId
                            coverUrl = book.cover
                            title = book.title
                            authorName = book.authorName
                            viewCount = book.viewsCount
                            addShelfCount = book.addBookShelf
                            description = book.description
                            tags = book.tags
                        },
                        firstSource,
                    )
                }
            }

            holder.exposureLayout.setExposureCallback(object : Showable {
                override fun show() {
                    // Compact cards put the one-based position between the name and '+', so pageId
                    // "p", name "Hot", position 2 and key "k" give "pHot3+k".
                    BookExposureManager.putStoreExposure(pageId, "${pageId}${name}${position + 1}+${book.key}") {
                        BehaviorBookSource.verifyDbBookSource(
                            book.bookId, book.bookSkuId, position + 1,
                            firstSource, buildPageKey(),
                            buildItemKey(name)
                        )

                        BDBehaviorUtils.bookExposure(
                            BookBehavior().apply {
                                skuId = book.bookSkuId
                                recommendSource = book.recommendSource
                                abResult = Initializer.conversionData
                            }
                        )

                        BehaviorLocalManager.singleton().bookExposure(
                            book.bookSkuId, (position + 1), true, Initializer.conversionData
                        )
                    }
                }
            })
        }
    }

    /**
     * Call this before clicks or exposures fire so they report real keys. Keys are built at event
     * time, so a later call also changes the reports from cards already bound. firstSource
     * defaults to "discover", like the field.
     */
    fun setReportParams(
        pageId: String?,
        pageNumber: Int,
        columnIndex: Int,
        firstSource: String = "discover",
    ) {
        this.pageId = pageId
        this.pageNumber = pageNumber
        this.columnIndex = columnIndex
        this.firstSource = firstSource
    }

    /**
     * Looks up all views once, when the holder is created. The full-card layout must contain every
     * id, because the properties are non-null.
     */
    class Style1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        val coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        val audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        val bookName: TextView = itemView.findViewById(R.id.tv_book_name)
        val bookDesc: TextView = itemView.findViewById(R.id.tv_book_des)
        val viewCount: TextView = itemView.findViewById(R.id.tv_vp)
        var labelLayout: LinearLayout = itemView.findViewById(R.id.ll_label)
        val label1: RTextView = itemView.findViewById(R.id.tv_label1)
        val label2: RTextView = itemView.findViewById(R.id.tv_label2)
    }

    /**
     * The compact holder looks up only the views that the compact binding touches, from the
     * compact layout.
     */
    class Style2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        val audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var bookName: TextView = itemView.findViewById(R.id.tv_book_name)
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
    }
}
