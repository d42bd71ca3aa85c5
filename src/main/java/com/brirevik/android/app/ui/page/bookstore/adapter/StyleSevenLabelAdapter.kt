/*
 * Shows a fixed list of tags as clickable labels. Clicking a label sends a page-click report with
 * the tag name and its one-based position, then opens the tag's search list. Each bound item gets
 * an exposure callback that sends a page-view report with the same position. The list is passed in
 * the constructor and never changed, so the item count stays fixed.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

class StyleSevenLabelAdapter(
    private val mTagBeanList: List<BookTagBean>,
    private val name: String
) :
    RecyclerView.Adapter<StyleSevenLabelAdapter.ViewHolder>() {

    /**
     * Set in `onCreateViewHolder`; because creation always comes before binding, it is non-null
     * when a bound item is clicked.
     */
    private var context: Context? = null
    private var title: String? = null
    private var titleIndex = 0
    private var sourceIndex: Int = 0

    /**
     * Stores the title and indices that `buildTitleKey` and `buildSourceKey` format into
     * "index+1_value" strings.
     */
    fun setReportParams(title: String?, titleIndex: Int, sourceIndex: Int) {
        this.title = title
        this.titleIndex = titleIndex
        this.sourceIndex = sourceIndex
    }

    override fun getItemCount(): Int {
        return mTagBeanList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_style7_labe, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tag = mTagBeanList[position]
        holder.tagText.text = tag.name

        // A tag has no book, so an empty string is passed where the book adapter passes a SKU id.
        holder.itemView.setOnClickListener { v: View? ->
            BehaviorLocalManager.singleton()
                .pageClick(tag.name, "", (position + 1).toString())
            SearchLabelListActivity.launch(
                context!!,
                tag.tagId,
                tag.name
            )
        }
        // A new callback holding the bind-time position is made on each bind, so a recycled holder
        // reports its new position.
        holder.exposureLayout.setExposureCallback(TagExposureCallback(position))
    }

    private fun buildTitleKey(): String {
        return "${titleIndex + 1}_$title"
    }

    private fun buildSourceKey(source: String): String {
        return "${sourceIndex + 1}_$source"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var tagText: RTextView = itemView.findViewById(R.id.tv_label)

    }


    /**
     * A private nested class holds only the position, so it keeps no reference to the adapter;
     * `show` sends a page view with `position + 1` and fixed flag values.
     */
    private class TagExposureCallback internal constructor(private val position: Int) :
        Showable {
        override fun show() {
            BehaviorLocalManager.singleton()
                .pageView("书籍", "", (position + 1).toString(), false, true, false)
        }
    }
}
