/*
 * Shows a growing list of unlocked chapters, each row with its title and creation time;
 * addChapters appends a page and notifies only the inserted range.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DateUtils2
import com.brirevik.android.app.data.model.UnlockedChapterBean

class UnlockedChapterAdapter : RecyclerView.Adapter<UnlockedChapterAdapter.ViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; change it only through addChapters so
     * that the notifications match.
     */
    val chapters = mutableListOf<UnlockedChapterBean>()

    /**
     * A null list is ignored. For example, appending 20 chapters to 40 held ones notifies range
     * (40, 20).
     */
    fun addChapters(list: List<UnlockedChapterBean>?) {
        list?.let {
            val start = chapters.size
            chapters.addAll(it)
            notifyItemRangeInserted(start, list.size)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = chapters[position]

        holder.chapterNameView.text = bean?.chapterTitle
        holder.timeView.text = if (bean != null)
            // The creation time in milliseconds is formatted as day/month/year followed by 24-hour
            // hours and minutes.
            DateUtils2.formatMillis(bean.createTime, "dd/MM/yyyy HH:mm") else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_unlocked_chapter_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var chapterNameView: TextView = itemView.findViewById(R.id.tv_chapter_name)
        var timeView: TextView = itemView.findViewById(R.id.tv_time)
    }
}
