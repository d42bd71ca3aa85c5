/*
 * Shows at most three of a book's tags as clickable labels. Each tap logs a page click with the
 * tag name and the tag's 1-based position, then opens the tag search list for that tag's id and
 * name. getItemCount caps the count, so only the first three tags are ever bound.
 */
package com.brirevik.android.app.ui.page.bookstore.bookdetail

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
import kotlin.ranges.coerceAtMost

/**
 * Desc: 书籍详情 Labe 适配器
 */
class BookDetailLabelAdapter(private val mContext: Context, private val mTags: List<BookTagBean>) :
    RecyclerView.Adapter<BookDetailLabelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.book_detail_labe, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mTags[position]
        holder.label.text = bean.name
        holder.label.setOnClickListener {
            // Position is shifted to 1-based, so the first tag is reported as "1".
            BehaviorLocalManager.singleton().pageClick(bean.name, "", (position + 1).toString())
            SearchLabelListActivity.start(mContext, bean.tagId, bean.name)
        }
    }

    override fun getItemCount(): Int {
        // With five tags this returns 3, and with two tags it returns 2.
        return mTags.size.coerceAtMost(3)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: RTextView = itemView.findViewById(R.id.tv_label)
    }
}
