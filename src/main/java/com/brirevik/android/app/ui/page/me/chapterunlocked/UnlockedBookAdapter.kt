/*
 * Shows a growing list of books with unlocked chapters in a RecyclerView. Callers append pages
 * through addBooks, and onBindViewHolder fills each row from the list. Short books show a tag,
 * hide the count and arrow, and ignore taps. Other books show a count picked by SKU type, and a
 * tap opens UnlockedChapterActivity with the title and SKU id.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.UnlockedBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.ruffian.library.widget.RTextView

class UnlockedBookAdapter(val context: Context) :
    RecyclerView.Adapter<UnlockedBookAdapter.ViewHolder>() {

    /**
     * Backing list read by getItemCount and onBindViewHolder; changing it without the matching
     * notify call leaves the view out of step.
     */
    val books = mutableListOf<UnlockedBookBean>()

    /**
     * A null list is ignored. For example, with 10 books held, appending 5 sends
     * notifyItemRangeInserted(10, 5).
     */
    fun addBooks(list: List<UnlockedBookBean>?) {
        list?.let {
            val start = books.size
            books.addAll(it)
            notifyItemRangeInserted(start, list.size)
        }
    }

    /**
     * Shows the original-chapter count when Initializer treats the book's SKU id as an
     * original-chapter SKU, and the split-chapter count otherwise; a null bean or missing field
     * gives 0.
     */
    fun getUnlockedChapterCount(bean: UnlockedBookBean?): Int {
        return if (Initializer.isOriginalChapterSku(bean?.bookSkuId)) {
            bean?.unLockedOriginalChapterNum ?: 0
        } else {
            bean?.unLockedSplitChapterNum ?: 0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = books[position]

        holder.coverView.loadCover(bean?.bookCover)
        holder.shortsTagView.isVisible = bean?.isShort == true
        holder.bookNameView.text = bean?.bookTitle
        holder.numView.text = if (bean?.isShort == true) ""
            else String.format(context.getString(R.string.chapters_unlocked), getUnlockedChapterCount(bean))
        holder.arrowView.visibility = if (bean?.isShort == true) View.GONE else View.VISIBLE

        // The tap does nothing for short books, or when the title or SKU id is missing.
        holder.itemView.setOnClickListener {
            if (bean?.isShort == true) return@setOnClickListener
            val bookTitle = bean?.bookTitle ?: return@setOnClickListener
            val bookSkuId = bean.bookSkuId ?: return@setOnClickListener
            UnlockedChapterActivity.start(context, bookTitle, bookSkuId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_unlocked_book_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return books.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverView: BookImageView = itemView.findViewById(R.id.img_cover)
        var arrowView: ImageView = itemView.findViewById(R.id.img_arrow)
        var shortsTagView: RTextView = itemView.findViewById(R.id.tv_shorts_tag)
        var bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        var numView: TextView = itemView.findViewById(R.id.tv_num)
    }
}
