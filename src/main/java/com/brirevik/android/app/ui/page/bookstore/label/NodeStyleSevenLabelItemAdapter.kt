/*
 * Shows tag labels in a RecyclerView and binds each tag's name to a text view. addItems appends
 * tags page by page. Clicking a label records a click event with its 1-based position and opens
 * the label search list for that tag. Each row's exposure layout gets a PageViewExposureCallback,
 * which records a page view for the tag when it is shown. The context is only stored in
 * onCreateViewHolder, so click handlers depend on a holder having been created first.
 */
package com.brirevik.android.app.ui.page.bookstore.label

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.TagBean
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import com.ruffian.library.widget.RTextView
import jc.Showable

class NodeStyleSevenLabelItemAdapter: RecyclerView.Adapter<NodeStyleSevenLabelItemAdapter.ViewHolder>() {

    var context: Context? = null

    private val items = mutableListOf<TagBean.Data>()

    /**
     * Appends without clearing and notifies only the new range: with 5 existing tags and 3 new
     * ones, positions 5 to 7 are inserted.
     */
    fun addItems(dataList: List<TagBean.Data>) {
        val start = items.size
        items.addAll(dataList)
        notifyItemRangeInserted(start, dataList.size)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val data = items[position]

        holder.labelView.text = data.name

        holder.labelView.setOnClickListener {
            // The position is sent 1-based, so the first label reports "1".
            BehaviorLocalManager.singleton().pageClick(data.name, "", (position + 1).toString())
            SearchLabelListActivity.launch(context!!, data.id, data.name)
        }

        // A new callback is set on every bind, so a recycled row reports the tag it currently
        // shows.
        holder.exposureLayout.setExposureCallback(PageViewExposureCallback(data, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Stored for the click handler, which reads it with !! in onBindViewHolder.
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_style7_labe, parent, false)!!
        )
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var labelView: RTextView = itemView.findViewById(R.id.tv_label)
    }

    // Reports a page view for the label once it has been shown.
    class PageViewExposureCallback(private val data: TagBean.Data, private val position: Int) : Showable {
        override fun show() {
            BehaviorLocalManager.singleton().pageView(data.name, "", (position + 1).toString())
        }
    }
}
