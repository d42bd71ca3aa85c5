/*
 * Shows recommended books on a book detail page, each with a cover, a title and a tag that is
 * visible only for short items. A tap records the book's source and sends click events to two
 * behavior trackers with the 1-based position. It then opens short items straight through
 * BookNavigator, and opens any other item as a new detail page built from that item's fields.
 * Exposure is reported from the ExposureLayout callback, through BookExposureManager, under a key
 * tied to both the item and this adapter instance. The constructor's bookSkuId belongs to the page
 * being viewed and is passed last to both source calls.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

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
import com.brirevik.android.app.data.model.SceneBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

/**
 * Desc: 书籍详情推荐
 */
class BookDetailRecommendAdapter(
    private val mContext: Context,
    private val booksBeanList: List<SceneBookBean.SceneBookInfo>,
    private var abResult: Map<String, Any>?,
    private val bookSkuId: String
) : RecyclerView.Adapter<BookDetailRecommendAdapter.ViewHolder>() {
    private var sourceTag: String? = null
    private var sourcePosition = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var cover: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var nameView: TextView = itemView.findViewById(R.id.tv_book_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_book_detail_recommend,
            parent, false
        )
        return ViewHolder(view)
    }

    /**
     * Position is captured by the click and exposure lambdas, so they report the position at bind
     * time.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val info = booksBeanList[position]
        //封面
        holder.cover.loadCover(info.cover, placeholder = R.drawable.ic_book_placeholder)
        //短剧标签
        holder.shortTag.visibility = if (info.isShort) View.VISIBLE else View.GONE
        //书名
        holder.nameView.text = info.title
        //点击
        holder.itemView.setOnClickListener {
            // The source entry uses the "recommend" slot name, the 1-based position and the
            // current page's skuId as its last argument.
            BehaviorBookSource.getExposeBookSource(
                info.bookId,
                info.bookSkuId,
                position + 1,
                "recommend",
                "详情页推荐",
                "",
                "",
                bookSkuId
            )
            // The click bean carries only skuId and recommendSource, while the exposure bean below
            // also carries abResult.
            val bean = BookBehavior()
            bean.skuId = info.bookSkuId
            bean.recommendSource = info.recommendSource
            BDBehaviorUtils.bookClick(bean)
            BehaviorLocalManager.singleton().bookClick(info.bookSkuId, position + 1)
            // Short items open directly with purchased and offline set and a duration of 3
            // seconds, and all other items open a detail page.
            if (info.isShort) {
                val openEvent = OpenBookEvent(info.bookId, info.bookSkuId)
                openEvent.purchased = true
                openEvent.offline = true
                openEvent.durationSeconds = 3
                BookNavigator.openBook(mContext, openEvent)
            } else {
                // Copies the item's display fields into the bundle handed to the new detail page.
                val bundle = BookDetailBundle().apply {
                    bookId = info.bookId
                    skuId = info.bookSkuId
                    coverUrl = info.cover
                    title = info.title
                    authorName = info.authorName
                    viewCount = info.view
                    addShelfCount = info.addBookShelf
                    description = info.description
                    tags = info.tags
                }
                BookDetailActivity.start(mContext, bundle, "recommend", false)
            }
        }
        //书籍曝光
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                // The key joins the item key with this adapter's hashCode, so the same book shown
                // by two adapter instances gets two different keys. The block is given to
                // BookExposureManager, which decides whether it runs.
                BookExposureManager.putDetailBookExposure(info.getKey() + this@BookDetailRecommendAdapter.hashCode()) {
                    // Unlike the click path, this checks the stored source with two false flags
                    // before the exposure events are sent.
                    BehaviorBookSource.verifyDbBookSource(
                        info.bookId,
                        info.bookSkuId,
                        position + 1,
                        false,
                        false,
                        "recommend", "详情页推荐", "", "", bookSkuId
                    )
                    val bean = BookBehavior()
                    bean.skuId = info.bookSkuId
                    bean.recommendSource = info.recommendSource
                    // abResult reaches both trackers, as a bean field here and as extraMap on the
                    // local manager.
                    bean.abResult = abResult
                    BDBehaviorUtils.bookExposure(bean)
                    BehaviorLocalManager.singleton().bookExposure(info.bookSkuId, position + 1, extraMap = abResult)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return booksBeanList.size
    }

    /**
     * Stores a source tag and position on this adapter.
     */
    fun setSource(source: String?, position: Int) {
        sourceTag = source
        sourcePosition = position
    }
}
