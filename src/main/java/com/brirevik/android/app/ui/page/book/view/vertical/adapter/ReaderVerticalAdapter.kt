/*
 * Backs the vertical reader's RecyclerView with a run of loaded chapters, each held twice: as a
 * ChapterViewModel in sections and as its ParagraphBuf list in chapterItems, keyed by chapter
 * number, and the loading methods update both together. A flat adapter position is mapped to a
 * section and an offset by summing section sizes in order. That row's type is used directly as the
 * view type that picks a holder. Chapters enter through resetWithChapter, grow at either end with
 * appendChapter or prependChapterInserted only next to a chapter already held, or are swapped in
 * place by replaceChapter, whose change notifications are posted to the main thread with one
 * delayed retry. Lookup helpers turn chapter numbers and character offsets into positions, and the
 * functions at the end are thin wrappers for the vertical view.
 */
package com.brirevik.android.app.ui.page.book.view.vertical.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ads.ChapterViewModel
import app.ads.ParagraphWrapBuf
import app.ads.ScrollParams
import app.bookcopy.ReaderAdConfig
import app.bookcopy.ParagraphTypes
import app.page.buffer.ParagraphBuf
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.databinding.ItemAdBinding
import com.brirevik.android.app.databinding.ItemChapterCommentBinding
import com.brirevik.android.app.databinding.ItemChapterEndBinding
import com.brirevik.android.app.databinding.ItemChapterNameBinding
import com.brirevik.android.app.databinding.ItemCopyrightBinding
import com.brirevik.android.app.databinding.ItemCreateTimeBinding
import com.brirevik.android.app.databinding.ItemDividerBinding
import com.brirevik.android.app.databinding.ItemEmptyBinding
import com.brirevik.android.app.databinding.ItemEndSpaceBinding
import com.brirevik.android.app.databinding.ItemErrorFillRectBinding
import com.brirevik.android.app.databinding.ItemImageBinding
import com.brirevik.android.app.databinding.ItemPSpaceBinding
import com.brirevik.android.app.databinding.ItemParagraphBinding
import com.brirevik.android.app.databinding.ItemTipBinding
import com.brirevik.android.app.databinding.ItemVipFillRectBinding
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.BaseItemHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemAdHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemChapterCommentHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemChapterEndHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemChapterNameHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemCopyrightHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemCreateTimeHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemDividerHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemEmptyHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemEndSpaceHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemErrorFillRectHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemImageHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemPSpaceHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemParagraphHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemTipHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ItemVipFillRectHolder
import com.brirevik.android.app.ui.page.book.view.vertical.adapter.viewholder.ParagraphListener
import kotlin.math.max
import logging.Logger

/**
 * Every position lookup walks sections from the first one, so its cost grows with the number of
 * loaded chapters.
 */
class ReaderVerticalAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 主线程Handler,用于处理UI更新
    private val mainHandler = Handler(Looper.getMainLooper())

    // 数据项列表
    var sections: MutableList<ChapterViewModel> = mutableListOf()
    /**
     * Tag passed to Logger by the notification helpers below.
     */
    val TAG = "ReaderVerticalAdapter"

    // 章节内容的段落映射
    private var chapterItems: SparseArray<List<ParagraphBuf>> = SparseArray()

    // 总章节数
    private var chapterCount = 0

    // 获取总章节数
    fun getTotalChapterCount(): Int {
        // The count is cached once it is positive. While BookManager reports no chapters or a null
        // list, 0 is returned and the manager is asked again on the next call.
        if (chapterCount <= 0) {
            val manager = BookManager.getInstance()
            chapterCount = manager.chapters?.size ?: 0
        }
        return chapterCount
    }

    // 获取列表项总数
    override fun getItemCount(): Int {
        // Each section's size is its row count, so the total is the flat length of all loaded
        // chapters; sections of 5, 3 and 4 rows give 12.
        return sections.sumOf { it.size }
    }

    // 获取指定位置的数据项和偏移
    fun getItemWithOffset(position: Int): ParagraphWrapBuf {
        // A negative position, such as -1 for a holder with no position or position - 1 from
        // adjustSpacing at the top, maps to the first row of the first section. With no sections
        // loaded this throws.
        if (position < 0) {
            val firstSection = sections[0]
            val firstItem = firstSection.paragraphItems[0]
            return ParagraphWrapBuf(firstItem, 0)
        }

        // With sizes 5, 3 and 4, position 6 fails the first section (6 >= 5), then fits the second
        // (6 < 8), giving section 1 and offset 1.
        var currentSize = 0
        var found = false
        var foundIndex = 0
        var offset = 0

        // The loop has no break; after a match it runs on without changing anything.
        for ((index, section) in sections.withIndex()) {
            if (!found) {
                if (position < currentSize + section.size) {
                    found = true
                    foundIndex = index
                    offset = position - currentSize
                } else {
                    currentSize += section.size
                }
            }
        }

        // A position at or past the total never matches, so foundIndex and offset stay 0 and the
        // first row of the first section is returned. The offset indexes paragraphItems, so each
        // section's size must equal that list's length, as every constructor call here does by
        // passing newData.size with newData.
        return ParagraphWrapBuf(sections[foundIndex].paragraphItems[offset], offset)
    }

    // 计算指定位置在所属章节中的阅读进度
    fun calculatePageProgress(position: Int): String {
        // 获取当前数据项所属章节的段落列表
        val data = getItemAt(position)
        // When the chapter isn't in chapterItems the total falls back to 1, and any indentLevel of
        // 0 or more then gives at least 100 before the cap.
        val items = chapterItems[data.chapterNumber]
        val totalParagraphs = items?.size ?: 1
        val progressPerParagraph = 100f / totalParagraphs
        // Example: 8 paragraphs and indentLevel 3 give (3 + 1) × 12.5 = 50, shown as "50.00%".
        val currentProgress = (data.indentLevel + 1) * progressPerParagraph
        // String.format here uses the default locale, so the decimal mark may be a comma.
        return "${String.format("%.2f", minOf(currentProgress, 100f))}%"
    }

    // 获取章节标题
    fun getChapterTitle(position: Int): String {
        // An unloaded chapter, or a null chapterData or title, yields an empty string.
        val data = getItemAt(position)
        val chapterNumber = data.chapterNumber
        val section = findSectionById(chapterNumber)
        return section?.chapterData?.title ?: ""
    }

    // 检查索引是否位于小节的一半处
    fun isSectionSplitHalf(sectionId: Int, index: Int): Boolean {
        // Integer division: a chapter of 7 rows has its half at index 3. A chapter not in
        // chapterItems gives false.
        return if (chapterItems.indexOfKey(sectionId) >= 0) {
            chapterItems[sectionId].size / 2 == index
        } else false
    }

    // 检查索引是否位于小节的三分之一处
    fun isSectionSplitThird(sectionId: Int, position: Int): Boolean {
        // The argument is compared as an index within that chapter's list: with 7 rows the third
        // falls at 7 / 3 = 2.
        return if (chapterItems.indexOfKey(sectionId) >= 0) {
            chapterItems[sectionId].size / 3 == position
        } else {
            false
        }
    }

    // 获取列表中第 chapterNumber 个小节在数据列表中的起始位置
    fun getSectionStartPosition(chapterNumber: Int): Int {
        // The argument is compared with each section's index in the list, not its chapter number.
        // With sizes 5, 3 and 4, argument 2 sums the first two and returns 8, and any value past
        // the last index gives the total count.
        var position = 0
        for ((index, view) in sections.withIndex()) {
            if (index < chapterNumber) {
                position += view.size
            }
        }
        return position
    }

    // 获取章节最后一个位置
    fun getLastPositionOfChapter(targetId: Int): Int {
        // Adds the chapter's size to its running start. With sizes 5, 3 and 4, the second section
        // ends at 5 + 3 - 1 = 7. Only the first section with that number counts, and -1 means it
        // isn't loaded.
        var position = 0
        for (section in sections) {
            if (section.number == targetId) {
                return position + section.size - 1
            }
            position += section.size
        }
        return -1
    }

    /**
     * Same search as findScrollPosition, keeping only the list position and dropping the pixel
     * offset.
     */
    fun getScrollOffset(chapterNumber: Int, charOffset: Int): Int {
        return findScrollPosition(chapterNumber, charOffset).position
    }

    // 根据章节内的字符偏移查找列表位置及所在行的顶部偏移
    fun findScrollPosition(chapterNumber: Int, targetId: Int): ScrollParams {
        // currentPosition is the flat position of each row. It skips whole sections until the
        // chapter is found, then advances row by row inside it.
        var currentPosition = 0
        for (section in sections) {
            if (section.number == chapterNumber) {
                // A target of 0 or less skips the search and lands on the chapter's first row.
                if (targetId > 0) {
                    section.paragraphItems.forEach { line ->
                        if (line.type == 0) {
                            if (targetId >= line.beginOffset && targetId <= line.endOffset) {
                                // A target at the row's first character needs no offset; otherwise
                                // the line holding it supplies bounds.top. Example: sections of 5
                                // and 3, target 150 in the chapter's second row (100 to 200), on a
                                // line spanning 140 to 180 with top 48, gives ScrollParams(6, 48).
                                if (targetId == line.beginOffset) {
                                    return ScrollParams(currentPosition, 0)
                                } else {
                                    line.lines.forEach { lineData ->
                                        if (targetId >= lineData.beginOffset && targetId <= lineData.endOffset) {
                                            return ScrollParams(
                                                currentPosition,
                                                lineData.bounds.top
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Also reached by a type 0 row whose range holds the target but none of
                        // whose lines do.
                        currentPosition++
                    }
                } else {
                    currentPosition++
                }
                // After a search with no match, currentPosition is one past the chapter's last
                // row, so subtracting 1 lands on that row. In the target-0 case it is one past the
                // chapter start, giving the start.
                return ScrollParams(max(currentPosition - 1, 0), 0)
            }
            currentPosition += section.size
        }
        // (-1, -1) means the chapter isn't loaded.
        return ScrollParams(-1, -1)
    }

    /**
     * Returns the first section with that number, or null.
     */
    fun findSectionById(targetId: Int): ChapterViewModel? {
        return sections.find { it.number == targetId }
    }

    // 获取第一个数据项
    fun getFirstItem(): ParagraphBuf {
        // Throws when no chapter is loaded, so callers need at least one section with at least one
        // row.
        return sections[0].paragraphItems[0]
    }

    // 获取最后一个数据项
    fun getLastItem(): ParagraphBuf {
        // Same precondition as getFirstItem.
        return sections[sections.size - 1].paragraphItems.last()
    }

    /**
     * The view type is the row's ParagraphBuf type (see getItemViewType), so each number picks the
     * layout and holder for that kind of row. Every unlisted value falls to the else branch and
     * gets the error fill holder. Only the ad holder also receives the adapter's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CHAPTER_NAME -> {
                val binding = ItemChapterNameBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemChapterNameHolder(binding)
            }

            0 -> {
                val binding = ItemParagraphBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemParagraphHolder(binding)
            }

            3 -> {
                val binding = ItemDividerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemDividerHolder(binding)
            }

            15 -> {
                val binding = ItemImageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemImageHolder(binding)
            }

            14 -> {
                val binding = ItemVipFillRectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemVipFillRectHolder(binding)
            }

            // Type 11 rows can take their selected flag from a preceding ad row in adjustSpacing.
            11 -> {
                val binding = ItemPSpaceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemPSpaceHolder(binding)
            }

            4 -> {
                val binding = ItemCopyrightBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemCopyrightHolder(binding)
            }

            17 -> {
                val binding = ItemEndSpaceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemEndSpaceHolder(binding)
            }

            2 -> {
                val binding = ItemCreateTimeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemCreateTimeHolder(binding)
            }

            // Type 16 is the row adjustSpacing looks for before a type 11 row.
            16 -> {
                val binding = ItemAdBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemAdHolder(context, binding)
            }

            6 -> {
                val binding = ItemTipBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemTipHolder(binding)
            }

            115 -> {
                val binding = ItemChapterEndBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemChapterEndHolder(binding)
            }

            8 -> {
                val binding = ItemChapterCommentBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemChapterCommentHolder(binding)
            }

            TYPE_EMPTY -> {
                val binding = ItemEmptyBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemEmptyHolder(binding)
            }

            else -> {
                val binding = ItemErrorFillRectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemErrorFillRectHolder(binding)
            }
        }
    }

    /**
     * RecyclerView always calls the three-argument overload. Its default implementation, reached
     * through super below, forwards here, so all binding happens in the payload overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 此方法不实现，由带 payloads 的重载方法处理
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Uses the holder's bindingAdapterPosition, not the position argument. A holder with no
        // position reports -1, which getItemWithOffset turns into the first row.
        val adapterPosition = holder.bindingAdapterPosition
        val data = getItemAt(adapterPosition)
        // A first payload equal to the Int 1 is a visibility update: only paragraph-type rows
        // whose holder implements ParagraphListener get onParagraphVisible, and spacing is left
        // alone. Full binds and any other payload adjust spacing and then pass the row to
        // onParagraphClick.
        if (payloads.getOrNull(0) is Int && payloads[0] == 1) {
            if (ParagraphTypes.isParagraphType(data.type) && holder is ParagraphListener) {
                holder.onParagraphVisible(data, payloads[0] as Int)
            }
        } else {
            // adjustSpacing may set data.selected, so it runs before the holder reads the row.
            adjustSpacing(data, adapterPosition)
            if (holder is ParagraphListener) {
                holder.onParagraphClick(data)
            }
        }
    }

    fun adjustSpacing(data: ParagraphBuf, position: Int) {
        // Only while ads are enabled, a type 11 row directly after a type 16 row with a non-null
        // chapter copies that chapter's isCacheResult into its own selected flag. At position 0,
        // position - 1 resolves to the row itself, which is type 11, so nothing changes.
        if (data.type == 11 && ReaderAdConfig.isAdEnabled()) {
            val prevItem = getItemAt(position - 1)
            val cacheInfo = prevItem.chapter
            if (prevItem != null && prevItem.type == 16 && cacheInfo != null) {
                data.selected = cacheInfo.isCacheResult
            }
        }
    }

    /**
     * New row types need a branch in onCreateViewHolder, or they get the error fill holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type // 直接返回当前位置数据的类型
    }

    // 根据位置获取数据项
    fun getItemAt(position: Int): ParagraphBuf {
        // Shared by binding, view types and the progress and title helpers.
        return getItemWithOffset(position).buf
    }

    // 替换章节内容
    fun replaceChapter(
        oldChapterIndex: Int,
        newData: List<ParagraphBuf>?,
        chapterTree: Chapter?,
        refreshAll: Boolean = false
    ) {
        // Only a chapter already in chapterItems can be replaced, and null or empty data changes
        // nothing.
        if (newData.isNullOrEmpty() || chapterItems.indexOfKey(oldChapterIndex) < 0) return

        val newSize = newData.size
        var targetSectionIndex = 0
        var currentSize = 0
        var matchingSectionSize = 0
        var chapterIndex = 0

        // Finds the chapter's list index, its current row count and its flat start. The loop does
        // not stop, so if numbers repeat the last match wins.
        for ((index, section) in sections.withIndex()) {
            if (section.number == oldChapterIndex) {
                targetSectionIndex = index
                matchingSectionSize = section.size
                chapterIndex = currentSize
            }
            currentSize += section.size
        }

        // With the same row count and no refreshAll, nothing is replaced or notified, so the old
        // rows stay in both sections and chapterItems.
        if (matchingSectionSize == newSize && !refreshAll) return

        // The section is replaced at once, while the notifications below run later on the main
        // thread in the order they were posted.
        sections.removeAt(targetSectionIndex)
        sections.add(
            targetSectionIndex,
            ChapterViewModel(oldChapterIndex, chapterTree, newData.size, newData)
        )
        chapterItems.put(oldChapterIndex, newData)

        // The rows both sizes share are changed, and the rest are inserted or removed after them.
        // With sizes 5, 3 (target) and 4 and 6 new items, this changes 3 items from position 5
        // and inserts 3 at position 8.
        notifyRangeChangedOnMain(chapterIndex, minOf(matchingSectionSize, newSize))
        // At most one insert or removal is posted, and none when the sizes match under refreshAll.
        if (newSize > matchingSectionSize) {
            mainHandler.post { notifyItemRangeInserted(chapterIndex + matchingSectionSize, newSize - matchingSectionSize) }
        } else if (newSize < matchingSectionSize) {
            mainHandler.post { notifyItemRangeRemoved(chapterIndex + newSize, matchingSectionSize - newSize) }
        }
    }

    // 追加章节内容
    fun appendChapter(chapterIndex: Int, newData: List<ParagraphBuf>?, chapterTree: Chapter?) {
        // Appends only a non-empty chapter that isn't held yet and whose number follows a held
        // one, with chapterIndex - 1 in chapterItems.
        if (newData.isNullOrEmpty() || chapterItems.indexOfKey(chapterIndex) >= 0 || chapterItems.indexOfKey(
                chapterIndex - 1
            ) < 0
        ) return

        // Read before adding, so the new rows go right after the current last row: 12 rows plus 6
        // new ones insert 6 at position 12.
        val oldSize = getItemCount()
        chapterItems.put(chapterIndex, newData)
        sections.add(ChapterViewModel(chapterIndex, chapterTree, newData.size, newData))

        // Unlike replaceChapter, this notification is sent directly rather than posted.
        notifyItemRangeInserted(oldSize, newData.size)
    }

    // 在列表开头插入前一章节内容
    fun prependChapterInserted(chapterIndex: Int, newData: List<ParagraphBuf>?, chapterTree: Chapter?) {
        // Mirrors appendChapter: the chapter must be new and chapterIndex + 1 must already be
        // held.
        if (newData.isNullOrEmpty() || chapterItems.indexOfKey(chapterIndex) >= 0 || chapterItems.indexOfKey(
                chapterIndex + 1
            ) < 0
        ) return

        chapterItems.put(chapterIndex, newData)
        sections.add(0, ChapterViewModel(chapterIndex, chapterTree, newData.size, newData))

        // Every existing row moves down by newData.size.
        notifyItemRangeInserted(0, newData.size)
    }

    // 刷新前章节内容
    fun prependChapterRefresh(chapterIndex: Int, newData: List<ParagraphBuf>?, chapterTree: Chapter?) {
        // Unlike prependChapterInserted, no following chapter must be held, and the whole list is
        // refreshed instead of a ranged insert.
        if (newData.isNullOrEmpty() || chapterItems.indexOfKey(chapterIndex) >= 0) return

        chapterItems.put(chapterIndex, newData)
        sections.add(0, ChapterViewModel(chapterIndex, chapterTree, newData.size, newData))

        notifyDataSetChanged()
    }

    // 加载指定章节的内容
    fun resetWithChapter(chapterIndex: Int, newData: List<ParagraphBuf>?, chapterTree: Chapter?) {
        // Both structures are emptied first. With null or empty data the adapter is left with no
        // rows, and getFirstItem and getLastItem then throw.
        sections.clear()
        chapterItems.clear()

        if (!newData.isNullOrEmpty()) {
            chapterItems.put(chapterIndex, newData)
            sections.add(ChapterViewModel(chapterIndex, chapterTree, newData.size, newData))
        }

        notifyDataSetChanged()
    }

    // 清空数据
    fun clear() {
        // Drops every pending posted notification and delayed retry on mainHandler. No change
        // notification is sent here.
        mainHandler.removeCallbacksAndMessages(null)
        sections.clear()
        chapterItems.clear()
    }

    // 检查是否是下一个章节
    fun isNextChapterId(chapterIndex: Int): Boolean {
        // Compares with the last section's number, while appendChapter checks chapterItems.
        return !sections.isEmpty() && sections.last().number + 1 == chapterIndex
    }

    // 检查是否是上一个章节
    fun isPreviousChapterId(chapterIndex: Int): Boolean {
        // Compares with the first section's number minus 1.
        return !sections.isEmpty() && sections.first().number - 1 == chapterIndex
    }

    // 检查小节是否存在
    fun hasChapterItems(sectionId: Int): Boolean {
        // Checks chapterItems, which every loading method updates alongside sections.
        return chapterItems.indexOfKey(sectionId) >= 0
    }

    fun onItemRecycled(position: Int) {
    }

    /**
     * Only these two view types are named; the other type numbers appear as literals in
     * onCreateViewHolder and adjustSpacing.
     */
    companion object {
        const val TYPE_EMPTY = -1
        const val TYPE_CHAPTER_NAME = 1
    }

    fun notifyRangeChangedOnMain(
        startPosition: Int,
        count: Int,
        payload: Any? = null
    ) {
        // Posting defers the notification to the main thread's queue, after the current call
        // returns. A null payload sends a plain range change.
        mainHandler.post {
            notifyItemRangeChangedSafely(payload, this, startPosition, count)
        }
    }

    private fun notifyItemRangeChangedSafely(
        payload: Any?,
        adapter: ReaderVerticalAdapter,
        startPosition: Int,
        count: Int
    ) {
        // RecyclerView throws IllegalStateException when notified while it is computing a layout
        // or scrolling. Only that exception is caught here, and the notification is tried once
        // more after 100 ms.
        try {
            if (payload != null) {
                adapter.notifyItemRangeChanged(startPosition, count, payload)
            } else {
                adapter.notifyItemRangeChanged(startPosition, count)
            }
        } catch (e: IllegalStateException) {
            Logger.error(adapter.TAG, "notifyItemRangeChanged执行失败，将重试: ${e.message}")
            adapter.mainHandler.postDelayed(
                { retryNotifyItemRange(payload, adapter, startPosition, count) },
                100
            )
        }
    }

    /**
     * Second and last try: any exception is logged and the notification is dropped.
     */
    private fun retryNotifyItemRange(
        payload: Any?,
        adapter: ReaderVerticalAdapter,
        startPosition: Int,
        count: Int
    ) {
        try {
            if (payload != null) {
                adapter.notifyItemRangeChanged(startPosition, count, payload)
            } else {
                adapter.notifyItemRangeChanged(startPosition, count)
            }
        } catch (e: Exception) {
            Logger.error(adapter.TAG, "notifyItemRangeChanged重试失败: ${e.message}")
        }
    }

    // ---- the vertical view's calls ----

    /** The first visible item, for the reading progress. */
    var progressPosition = 0
        /**
         * Written only through updateProgress; nothing in the adapter reads it.
         */
        private set

    fun getParagraph(position: Int): ParagraphBuf = getItemAt(position)

    fun locate(chapterNumber: Int, targetId: Int): ScrollParams = findScrollPosition(chapterNumber, targetId)

    fun locateItem(position: Int): ParagraphWrapBuf = getItemWithOffset(position)

    fun getChapterEndPosition(chapterNumber: Int): Int = getLastPositionOfChapter(chapterNumber)

    /**
     * Counts the section's paragraphs list, not paragraphItems; 0 when the chapter isn't loaded or
     * the list is null.
     */
    fun getChapterItemCount(chapterNumber: Int): Int = findSectionById(chapterNumber)?.paragraphs?.size ?: 0

    fun getChapterPages(chapterNumber: Int): ChapterViewModel? = findSectionById(chapterNumber)

    fun containsChapter(chapterNumber: Int): Boolean = hasChapterItems(chapterNumber)

    /**
     * The hasChapterItems check stops an unloaded chapter's -1 from matching a position of -1.
     */
    fun isChapterEnd(chapterNumber: Int, position: Int): Boolean =
        hasChapterItems(chapterNumber) && position == getLastPositionOfChapter(chapterNumber)

    fun updateProgress(position: Int) {
        progressPosition = position
    }

    /**
     * Checks only the number against the last section; appendChapter still applies its own checks.
     */
    fun canAppend(chapterNumber: Int): Boolean = isNextChapterId(chapterNumber)

    fun canPrepend(chapterNumber: Int): Boolean = isPreviousChapterId(chapterNumber)

    /**
     * refreshAll forces the replace even when the row count is unchanged.
     */
    fun updateChapter(chapterNumber: Int, paragraphs: List<ParagraphBuf>?, chapter: Chapter?, refreshAll: Boolean) {
        replaceChapter(chapterNumber, paragraphs, chapter, refreshAll)
    }

    /**
     * Uses the ranged-insert prepend, so chapterNumber + 1 must already be held.
     */
    fun prependChapter(chapterNumber: Int, paragraphs: List<ParagraphBuf>?, chapter: Chapter?) {
        prependChapterInserted(chapterNumber, paragraphs, chapter)
    }

    fun appendLockedChapter(chapterNumber: Int, paragraphs: List<ParagraphBuf>?, chapter: Chapter?) {
        appendChapter(chapterNumber, paragraphs, chapter)
    }

    /**
     * Replaces everything loaded with this one chapter.
     */
    fun setChapter(chapterNumber: Int, paragraphs: List<ParagraphBuf>?, chapter: Chapter?) {
        resetWithChapter(chapterNumber, paragraphs, chapter)
    }
}
