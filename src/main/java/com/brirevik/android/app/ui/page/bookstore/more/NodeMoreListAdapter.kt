/*
 * Shows a list of books that only grows, one row per book with cover, title, description, an
 * optional view count and up to two tag labels, and reports row clicks and exposures to several
 * tracking helpers. Books enter only through addBooks, which appends them and notifies the
 * inserted range. Each bound row picks one of two tracking paths from nodeName: when it is empty,
 * the path uses the "tag" source with sourceTag; otherwise it uses firstSource with nodeName. Row
 * clicks are passed to the listener given to setListener, and with no listener set a row click
 * does nothing.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

/**
 * Whether nodeName is empty decides every tracking call in onBindViewHolder; firstSource is read
 * only when nodeName is non-empty.
 */
class NodeMoreListAdapter(
    private val context: Context,
    private val nodeName: String = "",
    private val showAudioIcon: Boolean,
    private val firstSource: String = "discover",
) :
    RecyclerView.Adapter<NodeMoreListAdapter.ViewHolder>() {
    /**
     * Items are only ever appended, never removed or reordered, so a position captured at bind
     * time still points to the same book later.
     */
    private val books = ArrayList<BookstoreBookBean>()
    private var listener: NodeMoreItemListener? = null
    /**
     * Read only on the empty-nodeName path, as the second source value for click and exposure
     * tracking, so it should be set before rows are bound.
     */
    var sourceTag = ""

    fun setListener(listener: NodeMoreItemListener?) {
        this.listener = listener
    }

    /**
     * Notifies from the old size onward, so rows already shown are not rebound; for example, with
     * 10 books, adding 5 notifies positions 10 to 14.
     */
    fun addBooks(list: List<BookstoreBookBean>) {
        val startIndex = books.size
        books.addAll(list)
        notifyItemRangeInserted(startIndex, list.size)
    }

    override fun getItemCount(): Int {
        return books.size
    }

    /**
     * The click and exposure lambdas capture position and report position + 1 as a 1-based rank,
     * so position 0 is reported as 1.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book: BookstoreBookBean = books.get(position)
        holder.cover.loadCover(book.cover)
        holder.shortsTag.visibility = if (book.isShort) View.VISIBLE else View.GONE
        holder.audioEarphone.visibility = if (showAudioIcon) View.VISIBLE else View.GONE
        holder.nameText.text = book.title
        holder.descText.text = book.description
        // A count of zero hides the label instead of showing a formatted zero.
        if (book.viewsCount!=0){
            holder.vpText.visibility = View.VISIBLE
            holder.vpText.text = ViewCountFormatter.formatCountUpper(book.viewsCount)
        }else{
            holder.vpText.visibility = View.GONE
        }
        // Every branch below sets visibility explicitly because rows are recycled, and a row that
        // showed labels for a previous book would otherwise keep them.
        if (book.tags != null && book.tags.isNotEmpty()) {
            holder.labelLayout.visibility = View.VISIBLE
            if (book.tags[0] != null) {
                holder.labelOne.visibility = View.VISIBLE
                val id = book.tags[0].tagId
                val name = book.tags[0].name
                holder.labelOne.text = name
                holder.labelOne.setOnClickListener {
                    // Logs the label click with the tag name, the book sku and the 1-based rank,
                    // then opens the tag's search list with the tag id and name.
                    BehaviorLocalManager.singleton().pageClick(name,book.bookSkuId,(position + 1).toString())
                    SearchLabelListActivity.start(context,id,name)

                }
            }else{
                holder.labelOne.visibility = View.GONE
            }
            // The size check keeps a book with a single tag from indexing past the end of the tags
            // list.
            if (book.tags.size > 1 && book.tags[1] != null) {
                holder.labelTwo.visibility = View.VISIBLE
                val id = book.tags[1].tagId
                val name = book.tags[1].name
                holder.labelTwo.text = name
                holder.labelTwo.setOnClickListener {
                    BehaviorLocalManager.singleton().pageClick(name,book.bookSkuId,(position + 1).toString())
                    SearchLabelListActivity.start(context,id,name)
                }
            }else{
                holder.labelTwo.visibility = View.GONE
            }
        } else {
            holder.labelLayout.visibility = View.GONE
        }
        // The whole click body is inside listener?.let, so with no listener set no tracking is
        // logged either.
        holder.itemView.setOnClickListener {
            listener?.let { listener ->
                if (TextUtils.isEmpty(nodeName)) {
                    BehaviorBookSource.getExposeBookSource(book.bookId, book.bookSkuId, position + 1, "tag", sourceTag, )
                } else {
                    BehaviorBookSource.getExposeBookSource(book.bookId,book.bookSkuId, position + 1, firstSource, nodeName,)
                }
                // Only the nodeName path sets this fixed source marker, in the same way as its
                // exposure branch.
                if (!TextUtils.isEmpty(nodeName)){
                    BehaviorBookSource.setSourcePar("\u6765\u81ea\u66f4\u591a\u9875")
                }
                val bookBehavior = BookBehavior()
                bookBehavior.skuId = book.bookSkuId
                bookBehavior.recommendSource = book.recommendSource
                BDBehaviorUtils.bookClick(bookBehavior)
                BehaviorLocalManager.singleton().bookClick(book.bookSkuId,position + 1)
                // The tab passed on mirrors the source chosen above: firstSource when nodeName is
                // set, otherwise "tag".
                listener.onBookSelected(books[position], if (!TextUtils.isEmpty(nodeName)){
                    firstSource
                }else{
                    "tag"
                })
            }
        }

        // Hands a key and a reporting block to BookExposureManager, which decides whether the
        // block runs.
        holder.exposureLayout.setExposureCallback(object : Showable {
            override fun show() {
                if (TextUtils.isEmpty(nodeName)) {
                    // The key is the hosting context's hash code plus book.key, so it is scoped to
                    // that context instance.
                    BookExposureManager.putSearchLabelExposure(
                        context.hashCode().toString(), book.key
                    ) { 
                        BehaviorBookSource.verifyDbBookSource(
                            book.bookId,
                            book.bookSkuId, position + 1,
                            *arrayOf(
                                "tag"
                                , sourceTag
                            )
                        )
                        val bookBehavior = BookBehavior()
                        bookBehavior.skuId = book.bookSkuId
                        bookBehavior.recommendSource = book.recommendSource
                        BDBehaviorUtils.bookExposure(bookBehavior)
                        BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, true)
                    }
                } else {
                    // The key is book.key joined with nodeName, so the same book under two
                    // different nodes gets two separate keys.
                    BookExposureManager.putNodeMoreExposure(book.key + nodeName) { 
                        BehaviorBookSource.verifyDbBookSource(
                            book.bookId, book.bookSkuId, position + 1, true,
                            *arrayOf(
                                firstSource
                                , nodeName
                            )
                        )
                        BehaviorBookSource.setSourcePar("\u6765\u81ea\u66f4\u591a\u9875")
                        val bookBehavior = BookBehavior()
                        bookBehavior.skuId = book.bookSkuId
                        bookBehavior.recommendSource = book.recommendSource
                        // Only this path attaches Initializer.conversionData, both to the behavior
                        // object and to the local exposure report.
                        bookBehavior.abResult = Initializer.conversionData
                        BDBehaviorUtils.bookExposure(bookBehavior)
                        BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position + 1, true, Initializer.conversionData)
                    }
                }

            }

        })
    }

    /**
     * Passing false leaves attaching the view to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_style_nine_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * tab receives either firstSource or "tag", depending on whether nodeName is empty.
     */
    interface NodeMoreItemListener {
        fun onBookSelected(book: BookstoreBookBean?, tab: String?)
    }


    /**
     * Looks up each child view once per inflated row so that binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var cover: BookImageView = itemView.findViewById(R.id.img_cover)
        var shortsTag: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var audioEarphone: ImageView = itemView.findViewById(R.id.img_audio_earphone)
        var nameText: TextView = itemView.findViewById(R.id.tv_book_name)
        var descText: TextView = itemView.findViewById(R.id.tv_book_des)
        var vpText: TextView = itemView.findViewById(R.id.tv_vp)
        var labelLayout: LinearLayout = itemView.findViewById(R.id.ll_label)
        var labelOne: RTextView = itemView.findViewById(R.id.tv_label1)
        var labelTwo: RTextView = itemView.findViewById(R.id.tv_label2)

    }
}
