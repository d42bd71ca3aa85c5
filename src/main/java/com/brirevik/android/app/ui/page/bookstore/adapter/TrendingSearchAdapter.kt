/*
 * Binds the trending search list of books, where each row shows a rank, cover, title, description,
 * shorts badge and tag chips, and the top three ranks are styled apart. Clicking a row reports the
 * click to BehaviorBookSource, BDBehaviorUtils and BehaviorLocalManager. It then opens short books
 * directly through BookNavigator and other books in BookDetailActivity. The exposure callback
 * hands the matching exposure calls for the same three trackers to BookExposureManager under a
 * per-adapter key. setSourceInfo supplies the bookSource sent with these reports, and until it is
 * called that value is "".
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.widget.SingleFlowLayout
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

class TrendingSearchAdapter(private val mContext: Context, private val mBooksBeanList: List<BookstoreBookBean>) : RecyclerView.Adapter<TrendingSearchAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var container: ConstraintLayout = itemView.findViewById(R.id.cl_trending_search)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var indexText: TextView = itemView.findViewById(R.id.tv_index)
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById(R.id.tv_book_des)
        var tagLayout: SingleFlowLayout = itemView.findViewById(R.id.sfl_label)
    }

    private val tag: String = "TrendingSearchAdapter"
    private var pageSource: String = ""
    private var bookSource: String = ""

    /**
     * The click and exposure lambdas read bookSource when they run, not at bind time, so calling
     * this after rows are bound still changes what later clicks and exposures report.
     */
    fun setSourceInfo(pageSource: String, bookSource: String) {
        this.pageSource = pageSource
        this.bookSource = bookSource
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Positions 0, 1 and 2 each get their own row background and index badge, and every later
        // position shares the fourth badge.
        when (position) {
            0 -> {
                holder.container.setBackgroundResource(R.drawable.ic_trending_search_bg1)
                holder.indexText.setBackgroundResource(R.drawable.ic_trending_search_index1)
            }
            1 -> {
                holder.container.setBackgroundResource(R.drawable.ic_trending_search_bg2)
                holder.indexText.setBackgroundResource(R.drawable.ic_trending_search_index2)
            }
            2 -> {
                holder.container.setBackgroundResource(R.drawable.ic_trending_search_bg3)
                holder.indexText.setBackgroundResource(R.drawable.ic_trending_search_index3)
            }
            else -> {
                // Clearing the background is required because a holder recycled from one of the
                // top three rows would otherwise keep its highlighted background.
                holder.container.background = null
                holder.indexText.setBackgroundResource(R.drawable.ic_trending_search_index4)
            }
        }

        val bean = mBooksBeanList[position]
        holder.coverImage.loadCover(bean.cover)
        holder.shortsTag.visibility = if (bean.isShort) View.VISIBLE else View.GONE
        // The rank is 1-based, so position 5 shows "6".
        holder.indexText.text = (position + 1).toString()
        holder.nameText.text = bean.title
        holder.descText.text = bean.description

        // Chips are rebuilt from scratch on each bind; without clearing, a recycled holder would
        // show the old item's tags plus the new ones.
        holder.tagLayout.removeAllViews()
        val tags = bean.tags
        if (!tags.isNullOrEmpty()) {
            // Each chip is inflated without attaching and then added, and the layout's root must
            // be an RTextView or the cast throws.
            tags.forEach { tagBean ->
                val tag = LayoutInflater.from(mContext).inflate(R.layout.search_hot_tag_tv, holder.tagLayout, false)
                (tag as RTextView).text = tagBean.name
                holder.tagLayout.addView(tag)
            }
        }

        holder.itemView.setOnClickListener {
            // Clicks report position + 1, so the first row reports 1, matching the displayed rank.
            BehaviorBookSource.getExposeBookSource(bean.bookId, bean.bookSkuId, position + 1, "search", bookSource)
            val behavior = BookBehavior()
            behavior.skuId = bean.bookSkuId
            behavior.recommendSource = bean.recommendSource
            BDBehaviorUtils.bookClick(behavior)
            BehaviorLocalManager.singleton().bookClick(bean.bookSkuId, position + 1)

            // Short books skip the detail page and open directly with purchased and offline set;
            // other books go to the detail screen with the bean's fields copied into a
            // BookDetailBundle.
            if (bean.isShort) {
                val openParam = OpenBookEvent(bean.bookId, bean.bookSkuId)
                openParam.purchased = true
                openParam.offline = true
                openParam.durationSeconds = 3
                BookNavigator.openBook(mContext, openParam)
            } else {
                val bundle = BookDetailBundle()
                bundle.bookId = bean.bookId
                bundle.skuId = bean.bookSkuId
                bundle.coverUrl = bean.cover
                bundle.title = bean.title
                bundle.authorName = bean.authorName
                bundle.viewCount = bean.viewsCount
                bundle.addShelfCount = bean.addBookShelf
                bundle.description = bean.description
                bundle.tags = bean.tags
                // Passes "search" as the source for the detail screen.
                BookDetailActivity.start(mContext, bundle, "search")
            }
        }
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // Key combines the book's SKU with this adapter instance
                BookExposureManager.putSearchExposure("${bean.bookSkuId}${this@TrendingSearchAdapter.hashCode()}") {
                    // The spread array passes "search" and bookSource as two separate vararg
                    // values.
                    BehaviorBookSource.verifyDbBookSource(bean.bookId, bean.bookSkuId, position + 1, *arrayOf("search", bookSource))
                    val behavior = BookBehavior()
                    behavior.skuId = bean.bookSkuId
                    behavior.recommendSource = bean.recommendSource
                    BDBehaviorUtils.bookExposure(behavior)
                    BehaviorLocalManager.singleton().bookExposure(bean.bookSkuId, position + 1, true)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trending_search, parent, false))
    }

    override fun getItemCount(): Int {
        return mBooksBeanList.size
    }
}
