/*
 * Shows the current audiobook's cover, title, author and chapter list in a bottom sheet, reading
 * everything from the shared AudioBookManager once, when the dialog is created. setSkuId must be
 * called before the dialog is first shown, because onCreate reads skuId only once to decide
 * whether the manager's chapters belong to the requested book. Tapping a row closes the sheet and
 * then asks the manager to play that chapter by its number.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.DialogBookDirLayoutBinding
import com.brirevik.android.app.databinding.ItemBookDirBinding
import com.brirevik.android.app.ui.page.audio.manager.AudioBookManager
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The contents of the book being listened to: its cover, title and author, and its chapters;
 * locked chapters show a lock, and a tap plays the chapter.
 */
class AudioDirDialog(context: Context) : BottomSheetDialog(context) {

    private val binding = DialogBookDirLayoutBinding.inflate(LayoutInflater.from(context))
    /**
     * The dialog and the player both go through this single manager, so the book, chapters and
     * current chapter shown here are whatever the manager holds at creation time.
     */
    private val manager: AudioBookManager = AudioBookManager.getInstance()
    /**
     * Empty means no book was named, and onCreate then accepts whatever book the manager holds.
     */
    private var skuId: String = ""

    fun setSkuId(skuId: String) {
        this.skuId = skuId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A null book leaves title and author blank and passes null to loadCover.
        val book = manager.getCurrentBook()
        binding.bookTitle.text = book?.bookName ?: ""
        binding.bookAuthor.text = book?.author ?: ""
        binding.bookCover.loadCover(book?.cover)
        // Only the chapters of the book whose sku was given; another book's list stays hidden.
        val chapters = if (skuId.isEmpty() || skuId == manager.getSkuId()) manager.getChapters().orEmpty() else emptyList()
        // Counts the filtered list, so a mismatched sku shows 0 and an empty list.
        binding.bookChapterCount.text = chapters.size.toString()
        binding.bookChapterRecycleView.layoutManager = LinearLayoutManager(context)
        // currentChapterNumber is read once here, so rows do not change their highlight if
        // playback moves on while the sheet is open.
        binding.bookChapterRecycleView.adapter = ChapterAdapter(chapters, manager.currentChapterNumber) { chapter ->
            dismiss()
            // The sheet is dismissed before playback is asked to switch chapters.
            manager.playChapter(chapter.chapterNumber)
        }
        // Gives -1 when the current chapter is not listed. For chapters numbered 5, 6, 7 with
        // current chapter 6 the index is 1 and the list scrolls there; index 0 is already at the
        // top, so no scroll is needed.
        val current = chapters.indexOfFirst { it.chapterNumber == manager.currentChapterNumber }
        if (current > 0) binding.bookChapterRecycleView.scrollToPosition(current)
    }

    /**
     * Binds each chapter to a row and reports taps through onPick; it holds no state beyond the
     * list and the chapter number it was given.
     */
    private class ChapterAdapter(
        private val chapters: List<Chapter>,
        private val currentChapter: Int,
        private val onPick: (Chapter) -> Unit
    ) : RecyclerView.Adapter<ChapterAdapter.Holder>() {

        class Holder(val binding: ItemBookDirBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(ItemBookDirBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = chapters.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val chapter = chapters[position]
            holder.binding.chapterTitle.text = chapter.chapterNameNotNull
            // Only the row whose number equals the chapter current at creation is marked selected.
            holder.binding.chapterTitle.isSelected = chapter.chapterNumber == currentChapter
            // The lock icon shows only when canRead returns false; the row stays tappable either
            // way.
            holder.binding.chapterLock.visibility = if (chapter.canRead()) View.GONE else View.VISIBLE
            holder.binding.root.setOnClickListener { onPick(chapter) }
        }
    }
}
