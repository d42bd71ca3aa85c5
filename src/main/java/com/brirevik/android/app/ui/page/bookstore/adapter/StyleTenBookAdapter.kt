/*
 * Shows bookstore books as cards, each sized to half the screen width after a 72dp margin, with
 * cover, short-book tag, audio icon, title and description. onBindViewHolder fills each card and
 * wires its click to handleClick and its exposure callback to exposeBook. Both report analytics
 * using the page and list indexes stored by setReportParams, which are read when the event fires
 * rather than at binding. A click opens the audio player, the reader or the detail page, depending
 * on the adapter's audio flag and the book's short flag.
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
import com.brirevik.android.app.common.util.ScreenUtils
import com.brirevik.android.app.common.util.AppUtils2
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
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

/**
 * 书店中第十种书籍布局样式的书籍列表数据
 */
class StyleTenBookAdapter(
    private val mContext: Context,
    private val name: String,
    private val isAudio: Boolean,
    private val booksBeanList: List<BookstoreBookBean>
) :
    RecyclerView.Adapter<StyleTenBookAdapter.ViewHolder>() {

    /**
     * Computed once at construction. Example: a 1080px display at density 3 gives 72dp = 216px, so
     * (1080 - 216) / 2 = 432px.
     */
    private val itemWidth = (ScreenUtils.getDisplayWidth() - AppUtils2.dipToPx(72F)) / 2
    /**
     * Stays null until setReportParams runs; string templates then render it as "null" in the
     * prefix and exposure key.
     */
    private var sourcePrefix: String? = null
    private var pageNum = 0
    private var positionNum = 0
    private var firstSource = "discover"
    /**
     * Only stores the values and does not rebind. Until it is called, the defaults of page 0,
     * position 0 and "discover" are used.
     */
    fun setReportParams(
        prefix: String?,
        pageNum: Int,
        positionNum: Int,
        firstSource: String = "discover",
    ) {
        this.sourcePrefix = prefix
        this.pageNum = pageNum
        this.positionNum = positionNum
        this.firstSource = firstSource
    }

    /**
     * Turns the zero-based page into a one-based one. Example: pageNum 0 with prefix "rec" gives
     * "1_rec".
     */
    private fun buildPagePrefix(): String = "${pageNum + 1}_${sourcePrefix}"
    /**
     * Same one-based shift for the list. Example: positionNum 2 with list "hot" gives "3_hot".
     */
    private fun buildSourceTag(list: String): String = "${positionNum + 1}_${list}"

    /**
     * Reports in a fixed order: the book source first, then the click behaviours, then navigation.
     * Every report uses a one-based position.
     */
    fun handleClick(book: BookstoreBookBean, position: Int) {
        BehaviorBookSource.getExposeBookSource(
            book.bookId, book.bookSkuId, position + 1,
            firstSource, buildPagePrefix(), buildSourceTag(name)
        )
        val behavior = BookBehavior().apply {
            skuId = book.bookSkuId
            recommendSource = book.recommendSource
        }
        BDBehaviorUtils.bookClick(behavior)
        BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
        // The adapter-wide audio flag is checked before the book's short flag, so a short audio
        // book still goes to the audio player, with isShort passed along.
        if (isAudio) {
            BookNavigator.openAudioBook(mContext, AudioBookBundle().apply {
                bookId = book.bookId
                skuId = book.bookSkuId
                coverUrl = book.cover
                title = book.title
                authorName = book.authorName
                isKnowBookType = true
                isShort = book.isShort
            })
        } else if (book.isShort) {
            // Non-audio short books skip the detail page and open straight in the reader.
            BookNavigator.openBook(
                mContext,
                OpenBookEvent(book.bookId, book.bookSkuId).apply {
                    purchased = true
                    offline = true
                    durationSeconds = 3
                }
            )
        } else {
            // All remaining books go to the detail page, with the list's data prefilled and
            // firstSource passed along.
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
                firstSource
            )
        }
    }

    /**
     * The reporting block is handed to BookExposureManager rather than run here, together with a
     * key. Example: prefix "p", name "hot", position 0 and key "k1" give "phot1+k1".
     */
    fun exposeBook(book: BookstoreBookBean, position: Int) {
        BookExposureManager.putStoreExposure(
            sourcePrefix,
            "$sourcePrefix$name${position + 1}+${book.key}"
        ) {
            val bookId = book.bookId
            val bookSkuId = book.bookSkuId
            BehaviorBookSource.verifyDbBookSource(
                bookId, bookSkuId, position + 1,
                firstSource, buildPagePrefix(), buildSourceTag(name)
            )
            BDBehaviorUtils.bookExposure(BookBehavior().apply {
                skuId = book.bookSkuId
                recommendSource = book.recommendSource
                abResult = Initializer.conversionData
            })
            BehaviorLocalManager.singleton().bookExposure(
                book.bookSkuId, position + 1, true, Initializer.conversionData
            )
        }
    }

    override fun getItemCount(): Int = booksBeanList.size

    /**
     * The click and exposure lambdas capture the position passed to this bind, and the lint check
     * on that use is suppressed.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = booksBeanList[position]
        holder.coverImage.loadCover(book.cover, true)
        holder.coverImage.run {
            // The height keeps a 158:210 width-to-height ratio using integer division. Example:
            // 432 * 210 / 158 = 574.
            layoutParams.apply {
                width = itemWidth
                height = width * 210 / 158
            }.let { layoutParams = it }
            // The cover view gets the same computed size as its layout params.
            setCoverSize(itemWidth, itemWidth * 210 / 158)
        }
        holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
        holder.audioIcon.visibility = if (isAudio) View.VISIBLE else View.GONE
        holder.nameText.text = book.title
        holder.descText.text = book.description
        holder.itemView.setOnClickListener {
            handleClick(book, position)
        }
        // The callback is replaced on every bind, so a recycled holder reports the book it
        // currently shows.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                exposeBook(book, position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_style_ten_item, parent, false)
        )
    }

    /**
     * Looks up every child view once when the holder is created, so binding does no searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        val audioIcon: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById(R.id.tv_book_desc)
    }
}
