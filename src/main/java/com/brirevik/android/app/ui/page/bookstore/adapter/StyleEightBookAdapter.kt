/*
 * Binds a list of bookstore books into rows showing the cover, short and audio badges, the title
 * and the first tag, and connects each row's clicks and exposure to analytics and navigation. The
 * owner fills the list through setBooks and sets the reporting context through setReportParams.
 * The click and exposure callbacks created in onBindViewHolder read that context from the
 * adapter's fields when they run, not when the row is bound. A row click records the source and
 * behaviour events first. It then opens the audio player, the short-book reader or the detail
 * page, depending on the adapter's audio flag and the book's short flag.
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

class StyleEightBookAdapter(private val mContext: Context, private val name: String, private val isAudioBook: Boolean) : RecyclerView.Adapter<StyleEightBookAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and binding; setBooks replaces its contents and notifies the
     * view.
     */
    val books: MutableList<BookstoreBookBean> = mutableListOf()

    /**
     * Reporting context filled by setReportParams; pageIndex and sourceIndex are zero-based and
     * the key builders below turn them one-based.
     */
    private var title: String = ""
    private var pageIndex: Int = 0
    private var secondSource: String? = null
    private var sourceIndex: Int = 0
    private var firstSource: String = ""

    /**
     * The position argument becomes pageIndex; firstSource falls back to an empty string when the
     * caller omits it.
     */
    fun setReportParams(title: String, position: Int, secondSource: String?, sourceIndex: Int, firstSource: String = "") {
        this.title = title
        this.pageIndex = position
        this.secondSource = secondSource
        this.sourceIndex = sourceIndex
        this.firstSource = firstSource
    }

    override fun getItemCount(): Int = books.size

    /**
     * For example, pageIndex 0 and title "Hot" give "1_Hot".
     */
    private fun buildPageKey() = "${(pageIndex + 1)}_${title}"

    /**
     * Callers pass the adapter's name, so sourceIndex 2 with name "Rank" gives "3_Rank".
     */
    private fun buildSourceKey(firstSource: String) = "${(sourceIndex + 1)}_${firstSource}"

    /**
     * The listeners below capture this bound position and report it one-based; it changes only
     * when the row is rebound.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = books[position]

        holder.cover.loadCover(book.cover)

        holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE

        holder.audioIcon.visibility = if (isAudioBook) View.VISIBLE else View.GONE

        holder.bookName.text = book.title

        // Only the first tag is shown; a null or empty tag list hides the label so a recycled row
        // does not keep an earlier book's tag.
        val tags = book.tags
        if (tags != null) {
            if (tags.isNotEmpty()) {
                holder.label.visibility = View.VISIBLE
                val tagId = tags[0].tagId
                val tagName = tags[0].name
                holder.label.text = tagName
                // A tag click logs the tag name, the sku and the one-based position, then opens
                // the list of books for that tag id.
                holder.label.setOnClickListener {
                    // 点击标签统计
                    BehaviorLocalManager.singleton().pageClick(tagName, book.bookSkuId, (position + 1).toString())
                    SearchLabelListActivity.start(mContext, tagId, tagName)
                }
            } else {
                holder.label.visibility = View.GONE
            }
        } else {
            holder.label.visibility = View.GONE
        }

        // 点击详情
        holder.itemView.setOnClickListener {
            // 点击书籍统计
            BehaviorBookSource.getExposeBookSource(book.bookId, book.bookSkuId, position + 1, firstSource, this@StyleEightBookAdapter.buildPageKey(), this@StyleEightBookAdapter.buildSourceKey(name), secondSource ?: "")
            val behaviorBook = BookBehavior().apply {
                skuId = book.bookSkuId
                recommendSource = book.recommendSource
            }
            BDBehaviorUtils.bookClick(behaviorBook)
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            // The audio flag takes precedence over the short flag. Audio books always open in the
            // player and carry isShort along. Otherwise short books open directly in the reader
            // and the rest open the detail page with firstSource.
            if (isAudioBook) {
                BookNavigator.openAudioBook(mContext, AudioBookBundle().apply {
                    bookId = book.bookId
                    skuId = book.bookSkuId
                    coverUrl = book.cover
                    title = book.title
                    authorName = book.authorName
                    isKnowBookType = true
                    isShort = book.isShort
                })
            } else {
                if (book.isShort) {
                    BookNavigator.openShortBook(mContext, OpenBookEvent(book.bookId, book.bookSkuId).apply {
                        purchased = true
                        offline = true
                        durationSeconds = 3
                    })
                } else {
                    BookDetailActivity.start(mContext, BookDetailBundle().apply {
                        bookId = book.bookId
                        skuId = book.bookSkuId
                        coverUrl = book.cover
                        title = book.title
                        authorName = book.authorName
                        viewCount = book.viewsCount
                        addShelfCount = book.addBookShelf
                        description = book.description
                        this.tags = book.tags
                    }, firstSource)
                }
            }
        }

        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // The exposure key joins title, secondSource, name, the one-based position and the
                // book key. A null secondSource is concatenated as the text "null". For example,
                // title "Hot", name "Rank", position 0 and key "k1" give "HotnullRank1+k1". The
                // lambda holds the source check and both exposure reports.
                BookExposureManager.putStoreExposure(title, title + secondSource + name + "${position + 1}+${book.key}") {
                    // Here a null secondSource becomes an empty string, unlike in the exposure key
                    // above.
                    BehaviorBookSource.verifyDbBookSource(book.bookId, book.bookSkuId, position + 1, *arrayOf(firstSource, this@StyleEightBookAdapter.buildPageKey(), this@StyleEightBookAdapter.buildSourceKey(name), secondSource ?: ""))
                    val bookBehavior = BookBehavior().apply {
                        skuId = book.bookSkuId
                        recommendSource = book.recommendSource
                        abResult = Initializer.conversionData
                    }
                    BDBehaviorUtils.bookExposure(bookBehavior)
                    BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, true, Initializer.conversionData)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_style_six_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list leaves the current books untouched; any other list, including an empty one,
     * replaces them and redraws every row.
     */
    fun setBooks(newBooks: List<BookstoreBookBean>?) {
        if (newBooks != null) {
            books.clear()
            books.addAll(newBooks)
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up the row views once when the holder is created, so binding only sets their content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var cover: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var bookName: TextView = itemView.findViewById(R.id.tv_book_name)
        var label: TextView = itemView.findViewById(R.id.tv_label)
    }
}
