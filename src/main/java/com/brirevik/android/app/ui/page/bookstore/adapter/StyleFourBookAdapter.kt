/*
 * Shows a fixed list of bookstore books as RecyclerView rows with a cover, a title, an optional
 * shorts tag, an audio icon and, for style type 2, a clickable label for the book's first tag.
 * setReportParams supplies the section and module context. The click and exposure callbacks read
 * it when they fire, so it can be set after the adapter is created. A row tap records the book's
 * source and click behavior, then opens an audio book, a short book or the book detail page. An
 * exposure callback passes a per-row key and a reporting block to BookExposureManager.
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

class StyleFourBookAdapter(
    private val mContext: Context,
    private val name: String,
    private val isAudio: Boolean,
    private val styleType: Int,
    private val booksBeanList: List<BookstoreBookBean>
) :
    RecyclerView.Adapter<StyleFourBookAdapter.ViewHolder>() {

    /**
     * Reporting context: indices are zero-based and turned into 1-based keys later. Until
     * setReportParams runs, the indices are 0, the title is empty and the source is "discover".
     */
    private var sectionIndex = 0
    private var moduleIndex = 0
    private var sectionTitle = ""
    private var firstSource = "discover"

    /**
     * Only stores values. The keys are built inside the click and exposure lambdas when they fire,
     * so calling this after rows are bound still affects later events.
     */
    fun setReportParams(title: String, sectionIndex: Int, moduleIndex: Int, firstSource: String = "discover") {
        this.sectionTitle = title
        this.sectionIndex = sectionIndex
        this.moduleIndex = moduleIndex
        this.firstSource = firstSource
    }

    /**
     * Converts the zero-based index to 1-based, e.g. sectionIndex 0 with title "Hot" gives
     * "1_Hot".
     */
    private fun sectionKey() = "${sectionIndex + 1}_$sectionTitle"

    /**
     * Always called with the adapter's name, e.g. moduleIndex 2 with name "Top" gives "3_Top".
     */
    private fun moduleKey(moduleTitle: String) = "${moduleIndex + 1}_$moduleTitle"

    override fun getItemCount(): Int {
        return booksBeanList.size
    }

    /**
     * The click and exposure lambdas capture position. Every bind replaces them, which is why the
     * lint check is suppressed.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = booksBeanList[position]

        holder.coverImage.loadCover(book.cover)
        holder.shortsTag.visibility =
            if (book.isShort) View.VISIBLE else View.GONE
        holder.audioIcon.visibility =
            if (isAudio) View.VISIBLE else View.GONE
        holder.nameText.text = book.title
        // The label shows only for style type 2. The else branch clears the text and click
        // listener, because a recycled holder would otherwise keep the previous book's tag action.
        if (styleType == 2) {
            holder.labelText.visibility = View.VISIBLE
            if (book.tags != null && book.tags.isNotEmpty()) {
                val tagId = book.tags[0].tagId
                val tagName = book.tags[0].name
                holder.labelText.text = tagName
                holder.labelText.setOnClickListener {
                    BehaviorLocalManager.singleton().pageClick(tagName!!,book.bookSkuId,(position+1).toString())
                    SearchLabelListActivity.start(mContext, tagId, tagName)
                }
            } else {
                holder.labelText.text = ""
                holder.labelText.setOnClickListener(null)
            }
        } else {
            holder.labelText.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Records the book's source with its 1-based position and section and module keys
            // before any navigation starts.
            BehaviorBookSource.getExposeBookSource(book.bookId, book.bookSkuId, position + 1, firstSource, sectionKey(), moduleKey(name))
            val behavior = BookBehavior()
            behavior.skuId = book.bookSkuId
            behavior.recommendSource = book.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            // The audio flag is checked first, so a short book in an audio adapter opens in the
            // audio player with its short flag carried in the bundle.
            if (isAudio) {
                val audioBook = AudioBookBundle()
                audioBook.bookId = book.bookId
                audioBook.skuId = book.bookSkuId
                audioBook.coverUrl = book.cover
                audioBook.title = book.title
                audioBook.authorName = book.authorName
                audioBook.setKnowBookType(true)
                audioBook.setShort(book.isShort)
                BookNavigator.openAudioBook(mContext, audioBook)
            } else if (book.isShort){
                // Short books that are not audio skip the detail page and open directly with an
                // event that has fixed flags set.
                BookNavigator.openShortBook(mContext, OpenBookEvent(book.bookId,book.bookSkuId).apply {
                    purchased = true
                    offline = true
                    durationSeconds = 3
                })
            }else {
                // Every other book opens the detail page. The bundle is filled from the list item,
                // and firstSource is passed along.
                BookDetailActivity.start(mContext,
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
                    firstSource
                )
            }
        }
        // The exposure key joins sectionTitle, the adapter name, the 1-based position, "+" and
        // book.key. For example, title "Hot", name "Top", position 0 gives "HotTop1+" followed by
        // the key. The block holds the reporting work handed to BookExposureManager.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                BookExposureManager.putStoreExposure(sectionTitle, "$sectionTitle${this@StyleFourBookAdapter.name}${position + 1}+${book.key}") {
                    BehaviorBookSource.verifyDbBookSource(book.bookId, book.bookSkuId, position + 1, firstSource, sectionKey(), moduleKey(this@StyleFourBookAdapter.name))
                    val behavior = BookBehavior()
                    behavior.skuId = book.bookSkuId
                    behavior.recommendSource = book.recommendSource
                    // Exposure reports attach Initializer.conversionData as the AB result, while
                    // click reports do not.
                    behavior.abResult = Initializer.conversionData
                    BDBehaviorUtils.bookExposure(behavior)
                    BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, true,Initializer.conversionData)
                }

            }
        })
    }

    /**
     * The parent is passed only for layout params, and attachToRoot is false because RecyclerView
     * attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_style_four_item, parent, false)

        return ViewHolder(view!!)
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder reuses these references
     * instead of calling findViewById again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout =
            itemView.findViewById(R.id.layout_exposure)

        val coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var audioIcon: ImageView =
            itemView.findViewById(R.id.img_audio_earphone)
        val nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        val labelText: RTextView = itemView.findViewById(R.id.tv_label)
    }
}
