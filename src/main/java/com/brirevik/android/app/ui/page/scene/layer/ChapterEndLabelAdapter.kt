/*
 * Shows tag labels at the end of a chapter using the chapter_end_label layout. A tap opens
 * SearchLabelListActivity for the tapped tag's id and name. Only setTags changes the data.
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

class ChapterEndLabelAdapter(private val mContext: Context, private var mTags: List<BookTagBean>) :
    RecyclerView.Adapter<ChapterEndLabelAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var labelView: RTextView = itemView.findViewById(R.id.tv_label)
    }

    /**
     * notifyDataSetChanged rebinds every row, because the new list is not compared with the old
     * one.
     */
    fun setTags(tags: List<BookTagBean>) {
        this.mTags = tags
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, which returns the size of
        // mTags.
        val bean = mTags[position]
        holder.labelView.text = bean.name
        holder.labelView.setOnClickListener {
            SearchLabelListActivity.open(mContext, bean.tagId, bean.name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.chapter_end_label, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mTags.size
    }
}
