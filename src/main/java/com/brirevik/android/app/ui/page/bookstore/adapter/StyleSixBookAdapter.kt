/*
 * Binds a fixed list of bookstore books into RecyclerView items inflated from one layout. Each
 * item shows a cover and a title, plus an optional short-book tag, an optional audio icon and, for
 * tag style 2, the first tag as a clickable label. A click first reports to several behavior
 * trackers and then opens the audio player, the short-book reader or the detail page. An exposure
 * fires when the item's ExposureLayout reports it shown. Both paths read the report fields from
 * setReportParams when they run, not when the item is bound.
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
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView

import jc.Showable

// 书库流程 - 组件-样式6
class StyleSixBookAdapter(private val mContext: Context, // 组件名称
                          private val name: String, private val audioMode: Boolean, private val tagStyle: Int, private val booksBeanList: List<BookstoreBookBean>) : RecyclerView.Adapter<StyleSixBookAdapter.ViewHolder>() {

    /**
     * Report fields keep these defaults until setReportParams is called; a null sourceId appears
     * as the text "null" inside the built keys.
     */
    private var sourceId: String? = null
    private var pageIndex: Int = 0
    private var sectionIndex: Int = 0
    private var firstSource = "discover"

    /**
     * The list is fixed at construction, so the count never changes for this adapter instance.
     */
    override fun getItemCount(): Int {
        return booksBeanList.size;
    }

    /**
     * Each view's visibility is set on every bind, because recycled holders keep the state of the
     * book they showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = booksBeanList[position]

        holder.coverImage.loadCover(book.cover);
        // 短书标签
        holder.shortsTag.visibility = if (book.isShort) {View.VISIBLE} else {View.GONE}
        // 有声书：音频耳机图标
        holder.audioIcon.visibility = if (audioMode) {View.VISIBLE} else {View.GONE}
        // 书名
        holder.bookNameView.text = book.title
        // 标签 二级
        if (tagStyle == 2 && book.tags != null) {
            // A non-null but empty tag list hides the label, the same as a null list or any
            // tagStyle other than 2.
            if (book.tags.isNotEmpty()) {
                holder.labelView.visibility = View.VISIBLE
                // Only the first tag is shown; the element is cast to BookTagBean, so any other
                // element type throws here.
                val tagId = (book.tags[0] as BookTagBean).tagId
                val tagName = (book.tags[0] as BookTagBean).name
                holder.labelView.text = tagName;
                holder.labelView.setOnClickListener {
                    // The tag click is reported with a one-based rank, so position 0 is reported
                    // as "1".
                    BehaviorLocalManager.singleton().pageClick(tagName, book.bookSkuId, (position + 1).toString())
                    SearchLabelListActivity.start(mContext, tagId, tagName)
                }
            } else {
                holder.labelView.visibility = View.GONE
            }
        } else {
            holder.labelView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Records the book's source with the page and section keys current at click time; e.g.
            // pageIndex 0, sourceId "s", sectionIndex 2 and name "Hot" give "1_s" and "3_Hot".
            BehaviorBookSource.getExposeBookSource(
                book.bookId,
                book.bookSkuId,
                position + 1,
                firstSource,
                buildPageKey(),
                buildSectionKey(name),
            )
            BDBehaviorUtils.bookClick(BookBehavior().apply {
                skuId = book.bookSkuId
                recommendSource = book.recommendSource
            })
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, position + 1)
            // Audio mode wins over the short flag: a short book in audio mode opens the audio
            // player, with the short flag carried in the bundle.
            if (audioMode) {
                BookNavigator.openAudioBook(
                    mContext, AudioBookBundle().apply {
                        bookId = book.bookId
                        skuId = book.bookSkuId
                        coverUrl = book.cover
                        title = book.title
                        authorName = book.authorName
                        isKnowBookType = true
                        setShort(book.isShort)
                    }
                )
            } else if (book.isShort) {
                // Short books outside audio mode skip the detail page and open directly with the
                // flags set here.
                BookNavigator.openShortBook(
                    mContext, OpenBookEvent(book.bookId, book.bookSkuId).apply {
                        purchased = true
                        offline = true
                        durationSeconds = 3
                    }
                )
            } else {
                // Any other book opens the detail page with the list data already loaded, plus
                // firstSource.
                BookDetailActivity.start(
                    mContext, BookDetailBundle().apply {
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

        holder.exposureLayout.apply {
            setExposureCallback(object : Showable {
                override fun show() {
                    // The exposure key joins sourceId, component name, one-based position, "+" and
                    // the book key; e.g. sourceId "s", name "Hot", position 2 and key "k" give
                    // "sHot3+k". The tracking lambda is handed to the manager rather than run
                    // here.
                    BookExposureManager.putStoreExposure(
                        sourceId, sourceId + name + (position + 1) + "+" + book.key
                    ) {
                        trackExposure(book, position)
                    }
                }

                // Reports one exposure to three trackers with the same one-based rank as the click
                // path; the Initializer conversion data goes to both the behavior record and the
                // local manager.
                private fun trackExposure(book: BookstoreBookBean, index: Int) {
                    BehaviorBookSource.verifyDbBookSource(
                        book.bookId,
                        book.bookSkuId,
                        index + 1,
                        firstSource, buildPageKey(),
                        buildSectionKey(name)
                    )
                    BDBehaviorUtils.bookExposure(BookBehavior().apply {
                        skuId = book.bookSkuId
                        recommendSource = book.recommendSource
                        abResult = Initializer.conversionData
                    })
                    BehaviorLocalManager.singleton().bookExposure(
                        book.bookSkuId, index + 1, true, Initializer.conversionData
                    )
                }
            })
        }
    }

    override
    /**
     * Every item uses the same layout; viewType is not read.
     */
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleSixBookAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_style_six_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * 样式6 书籍区域
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder in init and reused across binds.
         */
        var exposureLayout: ExposureLayout
        var coverImage: BookImageView
        var shortsTag: RTextView
        var audioIcon: ImageView
        var bookNameView: TextView
        var labelView: TextView

        init {
            exposureLayout = itemView.findViewById(R.id.layout_exposure)
            coverImage = itemView.findViewById(R.id.img_cover)
            shortsTag = itemView.findViewById(R.id.tv_shorts_tag)
            audioIcon = itemView.findViewById(R.id.img_audio_earphone)
            bookNameView = itemView.findViewById(R.id.tv_book_name)
            labelView = itemView.findViewById(R.id.tv_label)
        }
    }

    /**
     * firstSource defaults to "discover" here as well, so leaving it out resets any earlier value.
     */
    fun setReportParams(sourceId: String?, pageIndex: Int, sectionIndex: Int, firstSource: String = "discover") {
        this.sourceId = sourceId
        this.pageIndex = pageIndex
        this.sectionIndex = sectionIndex
        this.firstSource = firstSource
    }

    /**
     * Turns the zero-based page index into a one-based one and appends sourceId, e.g. pageIndex 1
     * with sourceId "abc" gives "2_abc".
     */
    private fun buildPageKey() = "${pageIndex + 1}_$sourceId"

    /**
     * Same one-based form for the section; a null key gives, e.g., "1_null".
     */
    private fun buildSectionKey(key: String?) = "${sectionIndex + 1}_$key"
}
