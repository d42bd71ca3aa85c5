/*
 * Lists book tags as clickable labels inflated from book_exit_label. Tapping a label opens
 * SearchLabelListActivity with that tag's id and name. The adapter keeps the list it is given, and
 * setTags replaces it as a whole.
 */
package com.brirevik.android.app.ui.page.scene.layer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.ruffian.library.widget.RTextView

class BookExitLabelAdapter(private val mContext: Context, private var mTags: List<BookTagBean>) :
    RecyclerView.Adapter<BookExitLabelAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var labelView: RTextView = itemView.findViewById(R.id.tv_label)
    }

    /**
     * Swaps in the new list and redraws every row. An empty list shows no labels.
     */
    fun setTags(tags: List<BookTagBean>) {
        this.mTags = tags
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mTags[position]
        holder.labelView.text = bean.name
        // The listener captures this row's bean, so a recycled view gets a fresh listener on each
        // bind.
        holder.labelView.setOnClickListener(View.OnClickListener {
            SearchLabelListActivity.open(mContext, bean.tagId, bean.name)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.book_exit_label, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mTags.size
    }
}
