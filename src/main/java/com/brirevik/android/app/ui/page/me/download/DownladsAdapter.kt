/*
 * Shows downloaded books in a RecyclerView list and lets the user switch into a multi-select mode
 * for batch actions. Selection is stored in each DownloadedBookInfo's selected flag, not in the
 * adapter, so updateItems, toggleSelectAll and removeSelectedItems all work by reading or writing
 * those flags. A row tap goes through onItemClick, which reports a click event and then calls
 * handleItemClick. That method either toggles selection with a payload-only refresh or forwards
 * the tap to the item-click listener. The manage button goes through onActionClick to the action
 * listener, and both the progress text and that button's visibility come from the chapter total
 * chosen by chapterKind.
 */
package com.brirevik.android.app.ui.page.me.download

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout

class DownladsAdapter(
    private val mContext: Context
) : RecyclerView.Adapter<DownladsAdapter.ViewHolder>() {

    /**
     * Backing list, replaced wholesale by updateItems and pruned by removeSelectedItems.
     */
    private val items = mutableListOf<DownloadedBookInfo>()
    /**
     * Set through setOnItemClickListener and called by handleItemClick for taps made outside
     * selection mode.
     */
    private var onActionClickListener: ((DownloadedBookInfo, Int) -> Unit)? = null
    /**
     * Set through setOnActionClickListener and called only after onActionClick has reported the
     * manage-button click.
     */
    private var onActionListener: ((DownloadedBookInfo, Int) -> Unit)? = null
    private var selectionMode = false
    /**
     * Receives the new selected count after single toggles and after toggleSelectAll; updateItems,
     * clearSelection and removeSelectedItems do not call it.
     */
    private var onSelectionChangedListener: ((Int) -> Unit)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        val coverView: BookImageView = itemView.findViewById(R.id.img_cover)
        val selectView: ImageView = itemView.findViewById(R.id.img_select)
        val bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        val downloadSizeView: TextView = itemView.findViewById(R.id.tv_download_size)
        val downloadedView: TextView = itemView.findViewById(R.id.tv_downloaded)
        val managerView: TextView = itemView.findViewById(R.id.tv_manager)
        val statusView: TextView = itemView.findViewById(R.id.tv_status)

        fun getExposureLayout(): ExposureLayout = exposureLayout
    }

    // 设置点击监听器的方法
    fun setOnItemClickListener(listener: ((DownloadedBookInfo, Int) -> Unit)?) {
        this.onActionClickListener = listener
    }

    fun getOnItemClickListener(): ((DownloadedBookInfo, Int) -> Unit)? = onActionClickListener

    // 设置操作监听器的方法
    fun setOnActionClickListener(listener: ((DownloadedBookInfo, Int) -> Unit)?) {
        this.onActionListener = listener
    }

    fun getOnActionClickListener(): ((DownloadedBookInfo, Int) -> Unit)? = onActionListener

    // 更新数据的方法
    fun updateItems(newList: List<DownloadedBookInfo>) {
        // Copies newList so that later removals change only this adapter's list, while the item
        // objects and their selected flags are shared with the caller.
        items.clear()
        items.addAll(newList)
        notifyDataSetChanged()
    }

    // 设置选择模式的方法
    fun setSelectionMode(enabled: Boolean) {
        // Repeat calls with the same value do nothing, so no redraw happens.
        if (selectionMode != enabled) {
            selectionMode = enabled
            if (!enabled) {
                // 当退出选择模式时，清除所有选择
                clearSelection()
            }
            notifyDataSetChanged()
        }
    }

    // 清除选择的方法
    fun clearSelection() {
        // Resets only the flags and leaves redrawing to the caller, as setSelectionMode does right
        // after.
        items.forEach { it.selected = false }
    }

    var onSelectionChangedListener1: ((Int) -> Unit)?
        get() = onSelectionChangedListener
        set(listener) {
            onSelectionChangedListener = listener
        }

    fun isAllSelected(): Boolean {
        // An empty list counts as not all selected, although toggleSelectAll treats an empty list
        // as all selected.
        return items.isNotEmpty() && items.all { it.selected }
    }

    fun getSelectedItems(): List<DownloadedBookInfo> {
        return items.filter { it.selected }
    }

    fun getSelectedCount(): Int {
        return items.count { it.selected }
    }

    fun toggleSelectAll() {
        // If every item is selected, all are cleared; otherwise all are selected, so 2 of 3
        // selected becomes 3 of 3.
        val newSelectedState = !items.all { it.selected }
        items.forEach { it.selected = newSelectedState }
        notifyDataSetChanged()
        onSelectionChangedListener?.invoke(getSelectedCount())
    }

    fun removeSelectedItems() {
        // The remaining rows get new positions, so a full refresh is needed to rebind the click
        // lambdas that capture position.
        items.removeAll { it.selected }
        notifyDataSetChanged()
    }

    fun isFullyDownloaded(item: DownloadedBookInfo): Boolean {
        // chapterKind 0 uses the whole-book total and any other value uses the split total; both
        // are set through setters and stay 0 until then.
        val totalChapters = if (item.chapterKind == 0) {
            item.getTotalChapters()
        } else {
            item.getSplitTotalChapters()
        }
        // 总章节数 <= 0 时不算作已完成
        return if (totalChapters <= 0) {
            false
        } else {
            // For example, 10 total and 10 downloaded leaves 0 remaining, so the book counts as
            // complete and the manage button is hidden.
            val remaining = totalChapters - item.getDownloadedCountValue()
            remaining <= 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_downlads, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = items[position]

        with(holder) {
            bookNameView.text = item.bookName
            coverView.loadCover(item.cover)
            downloadedView.text =
                mContext.getString(R.string.chapters_downloaded, item.getDownloadedCountValue())
            //下载的大小
            downloadSizeView.text = item.getSizeText()
            statusView.text = getDownloadProgressText(item)

            // 设置选择框的可见性
            selectView.isVisible = selectionMode
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the button
            // shows.
            managerView.visibility = if (selectionMode || isFullyDownloaded(item)) View.INVISIBLE else View.VISIBLE
            if (selectionMode) {
                selectView.setImageResource(
                    if (isItemSelected(item)) {
                        R.drawable.ic_downlads_select  // 选中状态
                    } else {
                        R.drawable.ic_downlads_unselect  // 未选中状态
                    }
                )
            }
            // A new callback is set on every full bind so that the exposure report carries this
            // row's current item and position.
            getExposureLayout().setExposureCallback(
                DownloadExposureCallback(
                    info = item,
                    position = position
                )
            )
            // Listeners are set again on each full bind because they capture the item and
            // position.
            bindClickListeners(this, item, position)
        }
    }

    /**
     * 重写带payload的绑定方法，支持局部更新
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked; any other payload list falls back to a full bind
        // through the base class.
        if (payloads.isNotEmpty() && payloads[0] == "SELECTION_CHANGED") {
            // 只更新选择相关的内容，避免重新设置点击事件
            val item = items[position]
            with(holder) {
                if (selectionMode) {
                    selectView.setImageResource(
                        if (isItemSelected(item)) {
                            R.drawable.ic_downlads_select
                        } else {
                            R.drawable.ic_downlads_unselect
                        }
                    )
                }
            }
            // 不调用 onBindViewHolder，避免重复操作
        } else {
            // 没有payload，进行完整绑定
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun bindClickListeners(holder: ViewHolder, item: DownloadedBookInfo, position: Int) {
        // 在这里设置点击事件
        holder.itemView.setOnClickListener { onItemClick(item, position) }
        holder.managerView.setOnClickListener { onActionClick(item, position) }
        // The checkbox skips the click reporting done for row taps and goes straight to the
        // selection or item-click handling.
        holder.selectView.setOnClickListener { handleItemClick(item, position) }
    }

    override fun getItemCount(): Int = items.size
    private fun isItemSelected(item: DownloadedBookInfo): Boolean {
        return item.selected
    }

    private fun onItemClick(item: DownloadedBookInfo, position: Int) {
        // position + 1 passes a one-based rank; this report is sent in both normal and selection
        // mode, before the tap is handled.
        BehaviorBookSource.getExposeBookSource(
            item.exposureBookId,
            item.skuId,
            position + 1,
            "个人中心",
            "下载管理"
        )
        val bookBehavior = BookBehavior()
        bookBehavior.skuId = item.skuId
        BDBehaviorUtils.bookClick(
            bookBehavior
        )
        handleItemClick(item, position)
    }

    /**
     * Shared by row taps and checkbox taps; in selection mode the SELECTION_CHANGED payload is
     * caught by the three-argument onBindViewHolder, which redraws only the checkbox icon.
     */
    private fun handleItemClick(item: DownloadedBookInfo, position: Int) {
        if (selectionMode) {
            // 在选择模式下，点击整个item切换选择状态
            item.selected = !item.selected
            // 使用payload进行局部更新，包括选择框图标
            notifyItemChanged(position, "SELECTION_CHANGED")
            onSelectionChangedListener?.invoke(getSelectedCount())
        } else {
            // 在普通模式下，回调点击监听器
            onActionClickListener?.invoke(item, position)
        }
    }

    private fun onActionClick(item: DownloadedBookInfo, position: Int) {
        BehaviorBookSource.getExposeBookSource(
            item.exposureBookId,
            item.skuId,
            position + 1,
            "个人中心",
            "下载管理"
        )
        val bookBehavior = BookBehavior()
        bookBehavior.skuId = item.skuId
        BDBehaviorUtils.bookClick(
            bookBehavior
        )
        onActionListener?.invoke(item, position)
    }

    private fun getDownloadProgressText(item: DownloadedBookInfo): String {
        // Example: 50 total and 20 downloaded gives the remaining text with 30; a total of 0 or
        // less means unknown and falls back to the downloaded count alone.
        val totalChapters = if (item.chapterKind == 0) {
            item.getTotalChapters()
        } else {
            item.getSplitTotalChapters()
        }

        if (totalChapters <= 0) {
            return mContext.getString(R.string.chapters_downloaded, item.getDownloadedCountValue())
        }

        val remaining = totalChapters - item.getDownloadedCountValue()
        return if (remaining > 0) {
            mContext.getString(R.string.chapters_remaining_undownloaded, remaining)
        } else {
            mContext.getString(R.string.the_entire_book_has_been_downloaded)
        }
    }
}
