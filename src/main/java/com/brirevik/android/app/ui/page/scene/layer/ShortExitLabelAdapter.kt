/*
 * Shows tag labels with the short_exit_label layout. On a tap, it records a page click and then
 * opens SearchLabelListActivity for that tag. The SKU id given at construction goes into every
 * click record, and setTags replaces only the labels.
 */
package com.brirevik.android.app.ui.page.scene.layer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.ruffian.library.widget.RTextView

class ShortExitLabelAdapter(
    private val mContext: Context,
    private var mTags: List<BookTagBean>,
    private var mBookSkuId: String
) :
    RecyclerView.Adapter<ShortExitLabelAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var labelView: RTextView = itemView.findViewById(R.id.tv_label)
    }

    fun setTags(tags: List<BookTagBean>) {
        this.mTags = tags
        // Rebinds all rows, so each click listener picks up its row's new position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mTags[position]
        holder.labelView.text = bean.name
        holder.labelView.setOnClickListener {
            // Logs the tag name, the book's SKU id and a 1-based position string; for example, the
            // first label sends "1". This runs before the activity is opened.
            BehaviorLocalManager.singleton().pageClick(
                bean.name, mBookSkuId, (position + 1).toString()
            )
            SearchLabelListActivity.open(mContext, bean.tagId, bean.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.short_exit_label, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mTags.size
    }
}
