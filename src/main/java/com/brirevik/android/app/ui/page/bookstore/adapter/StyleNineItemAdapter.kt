/*
 * Shows bookstore books as rows with a cover, short and audio markers, title, description, view
 * count and up to two clickable tag labels. Row data comes from `books`, which `replaceBooks` and
 * `appendBooks` fill and then notify the adapter. A row click sends click reports to several
 * recorders and then opens an audio player, a reader or a detail page. A row's exposure passes a
 * key and a string to `BookExposureManager.putStoreExposure`, along with a block that sends the
 * exposure reports. `setReportParams` supplies the title, indices and first source used in the
 * keys, and these are read only when a click or exposure fires.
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
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

class StyleNineItemAdapter(
    private val mContext: Context,
    private val name: String,
    private val audioMode: Boolean
) :
    RecyclerView.Adapter<StyleNineItemAdapter.ViewHolder>() {

    /**
     * Starts at -1, so until `setReportParams` runs, `buildTitleKey` gives a "0_" prefix; with
     * titleIndex 2 and title "Hot" it gives "3_Hot".
     */
    private var titleIndex = -1
    private var sourceIndex: Int = 0

    /**
     * `getItemCount` and binding read this list directly, so changes should go through
     * `replaceBooks` or `appendBooks` to keep the adapter notified.
     */
    val books: MutableList<BookstoreBookBean> = ArrayList()

    private var title: String = ""
    private var firstSource: String = ""

    override fun getItemCount(): Int {
        return books.size
    }


    /**
     * A null list is ignored and the current rows stay; an empty list clears every row.
     */
    fun replaceBooks(books: List<BookstoreBookBean>?) {
        if (books != null) {
            this.books.clear()
            this.books.addAll(books)
            notifyDataSetChanged()
        }
    }

    /**
     * The start is read before adding, so the inserted range begins at the old size: 10 existing
     * plus 5 appended gives `notifyItemRangeInserted(10, 5)`.
     */
    fun appendBooks(list: List<BookstoreBookBean>) {
        val start = this.books.size
        this.books.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * These values are read only inside click and exposure handlers, so a call after binding still
     * affects later reports; `firstSource` defaults to an empty string.
     */
    fun setReportParams(title: String, titleIndex: Int, sourceIndex: Int, firstSource: String = "") {
        this.title = title
        this.titleIndex = titleIndex
        this.sourceIndex = sourceIndex
        this.firstSource = firstSource
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_style_nine_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * The listeners below capture the bind-time `position`, and every report sends it as a
     * one-based rank (`position + 1`).
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = books[position]
        holder.coverImage.loadCover(book.cover)
        holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
        holder.audioIcon.visibility = if (audioMode) View.VISIBLE else View.GONE
        holder.nameText.text = book.title
        holder.descText.text = book.description
        // A count of zero hides the view-count text instead of showing a formatted zero.
        if (book.viewsCount != 0) {
            holder.viewCountText.visibility = View.VISIBLE
            holder.viewCountText.text = ViewCountFormatter.formatCountUpper(book.viewsCount)
        } else {
            holder.viewCountText.visibility = View.GONE
        }
        val tags = book.tags
        // A null or empty tag list hides the whole label row; otherwise only the first two tags
        // can be shown.
        if (!tags.isNullOrEmpty()) {
            holder.labelLayout.visibility = View.VISIBLE
            // Entries may be null, so each slot is checked before its name and id are read.
            if (tags[0] != null) {
                val label = tags[0].name
                val labelId = tags[0].tagId
                holder.label1.visibility = View.VISIBLE
                holder.label1.text = label
                holder.label1.setOnClickListener {
                    BehaviorLocalManager.singleton()
                        .pageClick(label, book.bookSkuId, (position + 1).toString())
                    SearchLabelListActivity.launch(mContext, labelId, label)
                }
            } else {
                holder.label1.visibility = View.GONE
            }
            // The second label needs at least two entries, which keeps `tags[1]` in range.
            if (tags.size > 1 && tags[1] != null) {
                holder.label2.visibility = View.VISIBLE
                val label = tags[1].name
                val labelId = tags[1].tagId
                holder.label2.text = label
                holder.label2.setOnClickListener {
                    BehaviorLocalManager.singleton()
                        .pageClick(label, book.bookSkuId, (position + 1).toString())
                    SearchLabelListActivity.launch(mContext, labelId, label)
                }
            } else {
                holder.label2.visibility = View.GONE
            }
        } else {
            holder.labelLayout.visibility = View.GONE
        }
        // All click reports are sent before navigation starts, whichever page is opened.
        holder.itemView.setOnClickListener {
            BehaviorBookSource.getExposeBookSource(
                book.bookId,
                book.bookSkuId,
                position + 1,
                firstSource,
                buildTitleKey(),
                buildSourceKey(name)
            )
            val bdBehavior = BookBehavior()
            bdBehavior.skuId = book.bookSkuId
            bdBehavior.recommendSource = book.recommendSource
            BDBehaviorUtils.bookClick(bdBehavior)
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            // `audioMode` is checked first, so in audio mode short books also open the audio
            // player.
            if(audioMode){
                //有声书跳转
                val bundle = AudioBookBundle()
                bundle.bookId = book.bookId
                bundle.skuId = book.bookSkuId
                bundle.coverUrl = book.cover
                bundle.title = book.title
                bundle.authorName = book.authorName
                bundle.setKnowBookType(true)
                bundle.isShort = book.isShort
                BookNavigator.openAudioBook(mContext,bundle)
            } else if (book.isShort) {
                //短篇跳转

                BookNavigator.openBook(mContext, OpenBookEvent(book.bookId, book.bookSkuId).apply {
                    purchased = true
                    offline = true
                    durationSeconds = 3
                })
            } else {
                //长篇跳转
                val bundle = BookDetailBundle()
                bundle.bookId = book.bookId
                bundle.skuId = book.bookSkuId
                bundle.coverUrl = book.cover
                bundle.title = book.title
                bundle.authorName = book.authorName
                bundle.viewCount = book.viewsCount
                bundle.addShelfCount = book.addBookShelf
                bundle.description = book.description
                bundle.tags = book.tags
                BookDetailActivity.start(mContext, bundle, firstSource)
            }

        }
        // The callback is replaced on each bind, so a recycled holder reports its current book.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // Concatenated with no separators except "+": title "Hot", name "Rank", position 0
                // and key "k" give "HotRank1+k".
                val date =
                    title + name + (position + 1) + "+" + book.key
                val key = title

                BookExposureManager.putStoreExposure(key, date) {
                    BehaviorBookSource.verifyDbBookSource(
                        book.bookId,
                        book.bookSkuId,
                        position + 1,
                        firstSource,
                        buildTitleKey() ,
                        buildSourceKey(name)
                    )
                    val bdBehavior = BookBehavior()
                    bdBehavior.skuId = book.bookSkuId
                    bdBehavior.recommendSource = book.recommendSource
                    // Only the exposure path attaches `Initializer.conversionData`; the click
                    // report above does not.
                    bdBehavior.abResult = Initializer.conversionData
                    BDBehaviorUtils.bookExposure(bdBehavior)
                    BehaviorLocalManager.singleton()
                        .bookExposure(book.bookSkuId, position + 1, true, Initializer.conversionData)
                }
            }
        })
    }

    private fun buildTitleKey(): String {
        return "${titleIndex + 1}_$title"
    }

    /**
     * Called with the adapter's `name`; with sourceIndex 0 and name "Rank" it gives "1_Rank".
     */
    private fun buildSourceKey(source: String): String {
        return "${sourceIndex + 1}_$source"
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById(R.id.tv_book_des)
        var viewCountText: TextView = itemView.findViewById(R.id.tv_vp)
        var labelLayout: LinearLayout = itemView.findViewById(R.id.ll_label)
        var label1: RTextView = itemView.findViewById(R.id.tv_label1)
        var label2: RTextView = itemView.findViewById(R.id.tv_label2)
    }
}
