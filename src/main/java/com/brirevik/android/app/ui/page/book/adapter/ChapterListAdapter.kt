/*
 * Shows chapters as rows with the title and a lock icon that appears when the chapter cannot be
 * read, and reports a tapped row's chapter to the constructor callback. New data enters through
 * submitChapters, which stores a display mode and hands the list to ListAdapter.
 * ChapterDiffCallback then decides which rows move, change or stay.
 */
package com.brirevik.android.app.ui.page.book.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ItemChapterSimpleBinding

class ChapterListAdapter(
    private val selectable: Boolean,
    private val onChapterClick: (chapter: Chapter) -> Unit
) :
    ListAdapter<Chapter, ChapterListAdapter.ChapterViewHolder>(ChapterDiffCallback()) {

    /**
     * Starts at 1 and is replaced by each submitChapters call; every later bind receives the value
     * current at bind time.
     */
    private var displayMode = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        val binding =
            ItemChapterSimpleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return ChapterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        val chapter = getItem(position)!!
        holder.bind(chapter, displayMode)
    }


    /**
     * The mode is stored before submitList so that rows rebound by this submission see it. Rows
     * the diff finds unchanged are not rebound, so a new mode alone does not redraw them.
     */
    fun submitChapters(list: List<Chapter>?, displayMode: Int) {
        this.displayMode = displayMode
        submitList(list)
    }

    inner class ChapterViewHolder(val binding: ItemChapterSimpleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(chapter: Chapter, displayMode: Int) {
            binding.apply {
                chapterTitle.text = chapter.title
                lockIcon.isVisible = !chapter.canRead()
                // The listener is replaced on every bind and captures this bind's chapter, so a
                // recycled holder reports the chapter it currently shows.
                root.setOnClickListener {
                    onChapterClick.invoke(chapter)
                }
            }
        }
    }

    class ChapterDiffCallback : DiffUtil.ItemCallback<Chapter>() {
        override fun areItemsTheSame(oldItem: Chapter, newItem: Chapter): Boolean {
            // Matching ids let DiffUtil treat a row as moved or updated rather than removed and
            // inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Chapter, newItem: Chapter): Boolean {
            // Only these four fields count as content; a change elsewhere in Chapter does not
            // trigger a rebind.
            return oldItem.chapterNumber == newItem.chapterNumber &&
                    oldItem.title == newItem.title &&
                    oldItem.isFree == newItem.isFree &&
                    oldItem.isUnlock == newItem.isUnlock
        }
    }
}
