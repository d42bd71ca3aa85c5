/*
 * A RecyclerView adapter that shows a ranked list of bookstore books. Each row shows a cover, a
 * rank badge, a 1-based index, the title, the first tag and a view count. Tapping a row or its tag
 * goes through the companion functions, which record the click source and behavior events and then
 * navigate. Each row's exposure callback passes a composed key and reporting work to
 * BookExposureManager. setReportParams supplies the title, section and source values for every
 * key; the click and exposure code reads them when it fires, not when a row is bound.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import jc.Showable

/**
 * name is used as the source-key suffix for row clicks and exposures and is part of the exposure
 * key. audioMode changes both the row icon and where a tap leads.
 */
class StyleFiveBookAdapter(private val context: Context, private val name: String, private val audioMode: Boolean) :
    RecyclerView.Adapter<StyleFiveBookAdapter.ViewHolder>() {

    companion object {
        /**
         * Records the click like onItemClick does, but the source key is built from the tag name
         * instead of the adapter name. It then opens the label list for that tag. tagName must be
         * non-null because it is passed to sourceKey with a non-null assertion.
         */
        @SensorsDataInstrumented
        private fun onTagClick(
            book: BookstoreBookBean,
            position: Int,
            adapter: StyleFiveBookAdapter,
            tagName: String?,
            tagId: String?,
            view: View?
        ) {
            val bookBean = book
            // Ranks are reported 1-based, so position 0 becomes rank 1.
            BehaviorBookSource.getExposeBookSource(
                bookBean.bookId,
                bookBean.bookSkuId,
                position + 1,
                adapter.firstSource,
                adapter.sectionKey(),
                adapter.sourceKey(tagName!!),
                adapter.sectionId.orEmpty()
            )
            val behavior = BookBehavior()
            behavior.skuId = bookBean.bookSkuId
            behavior.recommendSource = bookBean.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(bookBean.bookSkuId, position + 1)
            SearchLabelListActivity.start(adapter.context, tagId, tagName)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Records the click source and behavior events, then picks a destination. Audio mode opens
         * the audio player, a short book opens the reader directly, and any other book opens the
         * detail page.
         */
        @SensorsDataInstrumented
        private fun onItemClick(
            book: BookstoreBookBean,
            position: Int,
            adapter: StyleFiveBookAdapter,
            view: View?
        ) {
            val bookBean = book
            BehaviorBookSource.getExposeBookSource(
                bookBean.bookId,
                bookBean.bookSkuId,
                position + 1,
                adapter.firstSource,
                adapter.sectionKey(),
                adapter.sourceKey(adapter.name),
                adapter.sectionId.orEmpty()
            )
            val behavior = BookBehavior()
            behavior.skuId = bookBean.bookSkuId
            behavior.recommendSource = bookBean.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(bookBean.bookSkuId, position + 1)
            // audioMode is checked first, so a short book in audio mode still goes to the audio
            // player, with isShort copied into the bundle.
            if (adapter.audioMode) {
                val bundle = AudioBookBundle()
                bundle.bookId = bookBean.bookId
                bundle.skuId = bookBean.bookSkuId
                bundle.coverUrl = bookBean.cover
                bundle.title = bookBean.title
                bundle.authorName = bookBean.authorName
                bundle.isKnowBookType = true
                bundle.isShort = bookBean.isShort
                BookNavigator.openAudioBook(adapter.context, bundle)
            } else if (bookBean.isShort) {
                // Short books skip the detail page. The reader gets an OpenBookEvent with
                // purchased, offline and durationSeconds set here.
                BookNavigator.openReader(
                    adapter.context,
                    OpenBookEvent(
                        bookBean.bookId,
                        bookBean.bookSkuId,
                    ).also {
                        it.purchased = true
                        it.offline = true
                        it.durationSeconds = 3
                    }
                )
            } else {
                // The detail page is handed the list's own data, including the view count, shelf
                // count and tags, together with firstSource.
                val bundle = BookDetailBundle()
                bundle.bookId = bookBean.bookId
                bundle.skuId = bookBean.bookSkuId
                bundle.coverUrl = bookBean.cover
                bundle.title = bookBean.title
                bundle.authorName = bookBean.authorName
                bundle.viewCount = bookBean.viewsCount
                bundle.addShelfCount = bookBean.addBookShelf
                bundle.description = bookBean.description
                bundle.tags = bookBean.tags
                BookDetailActivity.start(adapter.context, bundle, adapter.firstSource)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Public list that backs getItemCount and onBindViewHolder. It is replaced as a whole by
     * setBooks.
     */
    val books = mutableListOf<BookstoreBookBean>()
    private var title: String = ""
    /**
     * Zero-based indexes. sectionKey and sourceKey add one to them.
     */
    private var sourceIndex = 0
    private var sectionIndex = 0
    private var sectionId: String? = null
    private var firstSource = ""

    /**
     * For example, sectionIndex 2 with title "Hot" gives "3_Hot".
     */
    private fun sectionKey(): String {
        return "${sectionIndex + 1}_$title"
    }

    /**
     * For example, sourceIndex 0 with name "Top" gives "1_Top".
     */
    private fun sourceKey(name: String): String {
        return "${sourceIndex + 1}_$name"
    }

    /**
     * A null argument leaves the current list untouched, while an empty list clears it.
     * notifyDataSetChanged rebinds every row.
     */
    fun setBooks(contents: List<BookstoreBookBean>?) {
        if (contents == null) {
            return
        }
        books.clear()
        books.addAll(contents)
        notifyDataSetChanged()
    }

    /**
     * Only stores the values and does not notify. Rows that are already bound still pick up new
     * values, because their click and exposure code reads these fields when it runs.
     */
    fun setReportParams(
        title: String,
        sectionIndex: Int,
        sectionId: String?,
        sourceIndex: Int,
        firstSource: String = "",
    ) {
        this.title = title
        this.sectionIndex = sectionIndex
        this.sectionId = sectionId
        this.sourceIndex = sourceIndex
        this.firstSource = firstSource
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_style_five_item, parent, false))
    }

    /**
     * position is captured by the click listeners and the exposure callback, so they report the
     * position from the time of binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val contentBean = books[position]
        holder.coverImage.loadCover(contentBean.cover)
        holder.shortsTag.visibility = if (contentBean.isShort) View.VISIBLE else View.GONE
        holder.audioIcon.visibility = if (audioMode) View.VISIBLE else View.GONE
        // Positions 0 to 2 each get their own rank drawable, and every later position shares
        // ic_rank.
        when (position) {
            0 -> {
                holder.rankImage.setBackgroundResource(R.drawable.ic_rank1)
            }
            1 -> {
                holder.rankImage.setBackgroundResource(R.drawable.ic_rank2)
            }
            2 -> {
                holder.rankImage.setBackgroundResource(R.drawable.ic_rank3)
            }
            else -> {
                holder.rankImage.setBackgroundResource(R.drawable.ic_rank)
            }
        }
        holder.indexText.text = "${position + 1}"
        holder.bookNameText.text = contentBean.title
        // The label appears only when the first tag exists and is non-null. Every other case sets
        // it to GONE explicitly, because recycled holders may still show a label from an earlier
        // book.
        if (!contentBean.tags.isNullOrEmpty()) {
            if (contentBean.tags?.get(0) != null) {
                holder.labelText.visibility = View.VISIBLE
                val tagId = contentBean.tags?.get(0)?.tagId
                val tagName = contentBean.tags?.get(0)?.name
                holder.labelText.text = tagName
                holder.labelText.setOnClickListener { view ->
                    onTagClick(contentBean, position, this, tagName, tagId, view)
                }
            } else {
                holder.labelText.visibility = View.GONE
            }
        } else {
            holder.labelText.visibility = View.GONE
        }
        // A count of zero hides the counter instead of showing a formatted zero.
        if (contentBean.viewsCount != 0) {
            holder.viewCountText.visibility = View.VISIBLE
            holder.viewCountText.text = ViewCountFormatter.formatCountUpper(contentBean.viewsCount)
        } else {
            holder.viewCountText.visibility = View.GONE
        }
        // The listener is set again on every bind, so a recycled holder opens the book it
        // currently shows.
        holder.itemView.setOnClickListener { view ->
            onItemClick(contentBean, position, this, view)
        }
        // The key joins title, sectionId, name, the 1-based rank and the book key. For example,
        // "Hot", "s1", "Top", position 0 and key "k" give "Hots1Top1+k". A null sectionId appears
        // as the text "null" in the key.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                BookExposureManager.putStoreExposure(
                    title,
                    "${title}${sectionId}$name${position + 1}+${contentBean.key}"
                ) {
                    // Exposure uses verifyDbBookSource where clicks use getExposeBookSource, but
                    // it passes the same rank and keys.
                    BehaviorBookSource.verifyDbBookSource(
                        contentBean.bookId,
                        contentBean.bookSkuId,
                        position + 1,
                        firstSource,
                        sectionKey(),
                        sourceKey(name),
                        sectionId.orEmpty()
                    )
                    val behavior = BookBehavior()
                    behavior.skuId = contentBean.bookSkuId
                    behavior.recommendSource = contentBean.recommendSource
                    // Only exposures attach Initializer.conversionData, both to the behavior's
                    // abResult and to the local exposure record. The click paths do not.
                    behavior.abResult = Initializer.conversionData
                    BDBehaviorUtils.bookExposure(behavior)
                    BehaviorLocalManager.singleton().bookExposure(
                        contentBean.bookSkuId, position + 1, true,
                        Initializer.conversionData
                    )
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return books.size
    }

    /**
     * Every view is looked up once when the holder is created and then reused across binds.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        val audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var rankImage: ImageView = itemView.findViewById(R.id.img_rank)
        var indexText: TextView = itemView.findViewById(R.id.tv_index)
        var bookNameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var labelText: TextView = itemView.findViewById(R.id.tv_label)
        var viewCountText: TextView = itemView.findViewById(R.id.tv_vp)
    }
}
