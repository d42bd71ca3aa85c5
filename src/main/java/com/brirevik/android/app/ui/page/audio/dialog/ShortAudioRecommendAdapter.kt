/*
 * Binds recommended audio books into directory rows showing cover, title, topic, view and shelf
 * counts and the first tag, with the selected book highlighted. replaceBooks fills the list after
 * clearing the scene exposure record, and appendBooks extends it at the end. A tap on an
 * unselected row reports the click to three tracking helpers, passes the book's SKU id to
 * onBookSelected and then calls onMoreClick. A tap on the selected row only calls onMoreClick.
 * Each row's exposure layout gets an ExposureTracker that, when shown, records an exposure under
 * the book's key.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable

class ShortAudioRecommendAdapter(
    private val mContext: Context,
    private val onMoreClick: (() -> Unit)? = null,
    private val onBookSelected: (String) -> Unit
) : RecyclerView.Adapter<ShortAudioRecommendAdapter.ViewHolder>() {

    /**
     * This is the public, mutable backing list that rows index directly, so any change made
     * outside replaceBooks and appendBooks needs a matching notify call.
     */
    val books = mutableListOf<BookstoreBookBean>()
    var trackingParams: Map<String, Any>? = null

    /**
     * The exposure record is cleared even when books is null. A null list leaves the rows and
     * trackingParams unchanged, while a non-null one, even an empty one, replaces everything and
     * redraws all rows.
     */
    fun replaceBooks(books: List<BookstoreBookBean>?, trackingParams: Map<String, Any>?) {
        BookExposureManager.clearSceneBookExposure()
        books?.let {
            this.trackingParams = trackingParams
            this.books.clear()
            this.books.addAll(it)
            notifyDataSetChanged()
        }
    }

    fun appendBooks(list: List<BookstoreBookBean>, trackingParams: Map<String, Any>?) {
        this.trackingParams = trackingParams
        val originSize = this.books.size
        this.books.addAll(list)
        // With 10 rows present and 5 appended, rows 10 to 14 are reported as inserted. Appending
        // leaves earlier rows' positions unchanged, so positions captured by their click listeners
        // stay valid.
        notifyItemRangeInserted(originSize, list.size)
    }

    override fun getItemCount(): Int = books.size

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = books[position]
        // Tracking uses a 1-based position, so the first row reports 1.
        val positionValue = position + 1
        holder.recommendView.text = book.topic ?: ""
        // isSelected is read once at bind time, so the click handler acts on that value until the
        // row is bound again.
        val isSelected = book.isSelected
        holder.itemView.isSelected = isSelected
        holder.recommendView.setTextColor(mContext.getColor(if (isSelected) R.color.comm_color else R.color.color_15141F))
        holder.cover.loadCover(book.cover)
        holder.nameView.text = book.title ?: ""
        holder.descView.text = book.topicContent ?: ""
        // A count of zero hides the line instead of showing 0.
        if (book.viewsCount != 0) {
            holder.viewsView.visibility = View.VISIBLE
            holder.viewsView.text = ViewCountFormatter.formatCountUpper(book.viewsCount) + " " + mContext.getString(R.string.book_detail_views)
        } else {
            holder.viewsView.visibility = View.GONE
        }

        // 追书人数
        if (book.addBookShelf != 0) {
            holder.addedView.visibility = View.VISIBLE
            holder.addedView.text = ViewCountFormatter.formatCountUpper(book.addBookShelf) + " " + mContext.getString(R.string.add_shelf_count)
        } else {
            holder.addedView.visibility = View.GONE
        }

        // Only the first tag is shown, and a null or empty tag list hides the label.
        val tag = book.tags?.firstOrNull()
        if (tag != null) {
            holder.labelView.visibility = View.VISIBLE
            holder.labelView.text = tag.name
        } else {
            holder.labelView.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            // Tapping the book that is already selected skips tracking and selection and only
            // calls onMoreClick, if one was given.
            if (isSelected) {
                onMoreClick?.invoke()
                return@setOnClickListener
            }
            // The click is reported to three trackers before the selection callback runs, each
            // given the book ids and the 1-based position.
            BehaviorBookSource.getExposeBookSource(
                book.bookId, book.bookSkuId, positionValue,
                "recommend",
                "目录", "通用推荐书籍"
            )
            BDBehaviorUtils.bookClick(
                BookBehavior().apply {
                    skuId = book.bookSkuId
                    recommendSource = book.recommendSource
                }
            )
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, positionValue)
            onBookSelected(book.bookSkuId)
            onMoreClick?.invoke()
        }
        // The tracker is replaced on every bind, so a recycled row reports the book it currently
        // shows.
        holder.exposureLayout.setExposureCallback(
            ExposureTracker(book, positionValue, "通用推荐书籍")
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: BookImageView = itemView.findViewById(R.id.img_cover)
        val nameView: TextView = itemView.findViewById(R.id.tv_book_name)
        val descView: TextView = itemView.findViewById(R.id.tv_book_des)
        val recommendView: TextView = itemView.findViewById(R.id.tv_book_recommend)
        val viewsView: TextView = itemView.findViewById(R.id.tv_vp)
        val addedView: TextView = itemView.findViewById(R.id.tv_added)
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
        val exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_short_dir, parent, false))
    }

    /**
     * Connects the exposure layout's Showable callback to exposure tracking for one book at one
     * 1-based position.
     */
    class ExposureTracker(
        private val bean: BookstoreBookBean,
        private val position: Int,
        private val source: String
    ) : Showable {
        override fun show() {
            // The source check is handed to the exposure manager under the book's key, the same
            // manager whose scene record replaceBooks clears.
            BookExposureManager.putSceneBookExposure(bean.key) {
                BehaviorBookSource.verifyDbBookSource(
                    bean.bookId,
                    bean.bookSkuId,
                    position,
                    "recommend", "目录", source
                )
            }
        }
    }
}
