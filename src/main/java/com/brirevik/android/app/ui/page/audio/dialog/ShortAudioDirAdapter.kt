/*
 * Keeps an appendable or replaceable list of bookstore books for a short-audio directory dialog
 * and binds each one into an item_short_dir row. addBooks and replaceBooks both store the tracking
 * map that row exposures later read, and replaceBooks also clears the scene exposure records. Each
 * bind sets the row highlight, a tag link, click handling that either closes the dialog, hands the
 * book to onBookSelected, switches in the current ShortAudioBookActivity or opens the audio book,
 * and an exposure callback. updateSelection and setItemSelected change isSelected and refresh only
 * the affected rows.
 */
package com.brirevik.android.app.ui.page.audio.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirevik.android.app.R
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ActivityUtils
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.audio.ShortAudioBookActivity
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import activity.stack.ActivityStack
import app.bookcopy.BookNavigator
import jc.Showable
import logging.Logger

/**
 * 短音书目录适配器
 */
class ShortAudioDirAdapter(
    private val mContext: Context,
    private val isRecommended: Boolean = false,
    private val closeDialogCallback: (() -> Unit)? = null,
    private val onBookSelected: (bookSkuId: String, book: BookstoreBookBean) -> Unit
) : RecyclerView.Adapter<ShortAudioDirAdapter.ViewHolder>() {

    // 书籍列表
    private val data = ArrayList<BookstoreBookBean>()

    // 埋点参数
    private var params: Map<String, Any>? = null

    // 追加书籍数据 - 向列表追加数据
    fun addBooks(list: List<BookstoreBookBean>, map: Map<String, Any>?) {
        // The map replaces the earlier one rather than merging, and exposure callbacks read it
        // when they fire, so rows added earlier also report with the newest map.
        params = map
        // The old size is taken before appending so the insert range starts at the old end; with
        // 10 rows and 5 new books this notifies an insert of 5 rows at index 10.
        val oldSize = data.size
        data.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }

    // 获取书籍列表
    fun getBooks(): List<BookstoreBookBean> {
        // This is the adapter's own backing list, so the caller sees later appends and
        // replacements.
        return data
    }

    // 绑定数据 - 绑定书籍数据到ViewHolder
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val book = data[position]
        // All tracking uses a 1-based index, so the row at position 0 reports 1.
        val trueIdx = position + 1
        val source = if (isRecommended) "通用推荐书籍" else "作者其他书籍推荐"
        // 显示专题文字
        holder.recommendTag.text = book.topic ?: ""
        // 推荐tab按 isSelected 高亮，否则高亮首条
        val selected =
            if (isRecommended) book.isSelected == true else (position == 0)
        // With isRecommended false only the first row is highlighted, so the selection methods
        // change the highlight only in recommended mode.
        holder.itemView.isSelected = selected
        holder.recommendTag.setTextColor(
            mContext.getColor(if (selected) R.color.comm_color else R.color.color_15141F)
        )
        holder.cover.loadCover(book.cover)
        holder.bookName.text = book.title ?: ""
        holder.bookDesc.text = book.topicContent ?: ""
        // Recommended rows show viewsCount and other rows use getViews(); either way bindCount
        // hides the line when the value is 0.
        val countText =
            if (isRecommended) book.viewsCount else book.getViews()
        bindCount(
            holder.viewCount,
            countText,
            mContext.getString(R.string.book_detail_views)
        )
        // 显示书架人数
        bindCount(
            holder.added,
            book.addBookShelf,
            mContext.getString(R.string.add_shelf_count)
        )
        // Only the first tag is shown, and both branches set visibility because recycled rows may
        // still hold an earlier book's label.
        val tag = book.tags?.firstOrNull()
        val label = holder.label
        if (tag != null) {
            label.visibility = View.VISIBLE
            label.text = tag.name
            // A tag click records the tag name, SKU and 1-based index before opening the label
            // list for that tag.
            label.setOnClickListener { view: View? ->
                BehaviorLocalManager.singleton().pageClick(
                    tag.name,
                    book.bookSkuId,
                    trueIdx.toString()
                )
                SearchLabelListActivity.start(mContext, tag.tagId, tag.name)
            }
        } else {
            label.visibility = View.GONE
        }
        // selected is captured at bind time; the selection methods rebind the rows they change,
        // which keeps this flag current for those rows.
        holder.itemView.setOnClickListener { view: View? ->
            if (selected) {
                // 当前选中书籍：直接关闭弹窗
                closeDialogCallback?.invoke()
                return@setOnClickListener
            }
            // 埋点：书籍点击
            val chapterSkuId = ActivityStack.getInstance()
                .shortAudioBookActivity?.bookSkuId2 ?: ""
            // The tracking calls run before any branch, so every click on an unselected row is
            // reported, even one that only closes the dialog.
            BehaviorBookSource.getExposeBookSource(
                book.bookId,
                book.bookSkuId,
                trueIdx,
                "recommend",
                "目录",
                source,
                "",
                chapterSkuId
            )
            BDBehaviorUtils.bookClick(
                BookBehavior().apply {
                    this.skuId = book.bookSkuId
                    this.recommendSource = book.recommendSource
                }
            )
            // 埋点：书籍点击
            BehaviorLocalManager.singleton().bookClick(book.bookSkuId, trueIdx)
            Logger.info(
                "ShortAudioDirAdapter",
                "点击书籍: bookSkuId=${book.bookSkuId}, isShort=${book.isShort}, " +
                        "isRecommended=$isRecommended, " +
                        "isShortAudioBookActivity=${mContext is ShortAudioBookActivity}"
            )
            // 非短音书：仅关闭弹窗
            if (!book.isShort) {
                // A book that is not short audio is not opened here; the dialog just closes.
                closeDialogCallback?.invoke()
                return@setOnClickListener
            }

            // 短音书处理：推荐tab需要切换书籍，其他tab可以直接跳转
            val bundle = AudioBookBundle().apply {
                // The bundle always starts at chapter 1 and is only used by the BookNavigator
                // branch below.
                this.bookId = book.getBookId()
                this.skuId = book.bookSkuId
                this.chapterNumber = 1
                this.title = book.getTitle()
                this.coverUrl = book.getCover()
                this.authorName = book.getAuthorName()
                this.isFromReader = false
                this.isKnowBookType = true  // 标记已知书籍类型
                this.isShort = true
            }

            if (isRecommended) {
                // 推荐tab：回调切换书籍
                val bookSkuId = book.bookSkuId
                // A null or empty SKU cannot be handed to onBookSelected, which needs a String, so
                // the dialog closes instead.
                if (bookSkuId.isNullOrEmpty()) {
                    Logger.warn("ShortAudioDirAdapter", "书籍SKU ID为空，无法切书")
                    closeDialogCallback?.invoke()
                    return@setOnClickListener
                }

                Logger.info(
                    "ShortAudioDirAdapter",
                    "推荐tab切书: bookSkuId=$bookSkuId, title=${book.title}, cover=${book.cover}"
                )
                // This path does not close the dialog itself; closing is left to the
                // onBookSelected callback.
                onBookSelected.invoke(bookSkuId, book)
            } else {
                // 其他tab：在当前短音书页切书，否则跳转短音书页
                val activity = ActivityUtils.getValidActivity(mContext)
                // The dialog closes before the in-page switch. When the context resolves to any
                // other activity, the audio book page is started first and the dialog closed
                // after.
                if (activity is ShortAudioBookActivity) {
                    // 先关闭弹窗，再在当前页切书
                    closeDialogCallback?.invoke()
                    activity.switchToBookAndClearRecommend(book.bookSkuId, book)
                } else {
                    BookNavigator.startAudioBook(mContext, bundle)
                    closeDialogCallback?.invoke()
                }
            }
        }
        // 设置曝光回调
        holder.exposureLayout.setExposureCallback(ExposureCallback(book, trueIdx, source))
    }

    // ViewHolder类 - 书籍条目视图持有者（对齐布局：recommendTag/exposureLayout/bookName/bookDesc/cover/label/added/viewCount）
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused for every bind.
         */
        val recommendTag: TextView = itemView.findViewById(R.id.tv_book_recommend)
        val exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        val bookName: TextView = itemView.findViewById(R.id.tv_book_name)
        val bookDesc: TextView = itemView.findViewById(R.id.tv_book_des)
        val cover: BookImageView = itemView.findViewById(R.id.img_cover)
        val label: TextView = itemView.findViewById(R.id.tv_label)
        val added: TextView = itemView.findViewById(R.id.tv_added)
        val viewCount: TextView = itemView.findViewById(R.id.tv_vp)
    }

    // 曝光回调 - 处理书籍曝光埋点
    private inner class ExposureCallback(
        private val book: BookstoreBookBean,
        private val position: Int,
        private val source: String
    ) : Showable {
        
        /**
         * ExposureLayout calls this when the row is exposed. Reporting is keyed by book.key
         * through putSceneBookExposure, and replaceBooks clears those scene records.
         */
        override fun show() {
            // 埋点：书籍曝光
            val key = book.key
            BookExposureManager.putSceneBookExposure(key) {
                val chapterSkuId = ActivityStack.getInstance()
                    .shortAudioBookActivity?.bookSkuId2 ?: ""
                // The same source fields as the click report are passed here as a spread array.
                BehaviorBookSource.verifyDbBookSource(
                    book.bookId,
                    book.bookSkuId,
                    position,
                    *arrayOf("recommend", "目录", source, "", chapterSkuId)
                )
                BDBehaviorUtils.bookExposure(
                    BookBehavior().apply {
                        this.skuId = book.bookSkuId
                        this.recommendSource = book.recommendSource
                        // The exposure record also carries Initializer.conversionData as abResult,
                        // which the click record does not set.
                        this.abResult = Initializer.conversionData
                    }
                )
                // 埋点：书籍曝光
                BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, position, true, params)
            }
        }
    }

    // 绑定数量 - 绑定书籍数量信息到TextView
    fun bindCount(textView: TextView, count: Int, prefix: String) {
        // Zero hides the line; any other count shows the formatted number, a space, then the
        // prefix string.
        if (count != 0) {
            textView.visibility = View.VISIBLE
            textView.text = "${ViewCountFormatter.formatCountUpper(count)} $prefix"
        } else {
            textView.visibility = View.GONE
        }
    }

    // 创建视图持有者 - 创建ViewHolder实例
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_short_dir, parent, false)
        return ViewHolder(view)
    }

    // 替换书籍数据 - 更新整个书籍列表
    fun replaceBooks(bookstoreBookBeans: List<BookstoreBookBean>?, map: Map<String, Any>?) {
        // 清除场景书籍曝光信息
        BookExposureManager.clearSceneBookExposure()
        if (bookstoreBookBeans == null) {
            return
        }
        params = map
        data.clear()
        data.addAll(bookstoreBookBeans)
        // The whole list may differ, so every row is refreshed.
        notifyDataSetChanged()
    }

    // 获取条目数量 - 返回书籍列表的条目数
    override fun getItemCount(): Int {
        return data.size
    }

    // 更新选中状态 - 只刷新「原先选中」和「当前选中」条目，不全局 notifyDataSetChanged
    fun updateSelection(currentBookSkuId: String) {
        // Each row's SKU is compared with the target, and only rows whose flag flips are notified;
        // moving selection from row 2 to row 5 refreshes just those two rows. If no SKU matches,
        // every row ends up unselected, and duplicate SKUs all become selected.
        data.forEachIndexed { index, book ->
            val shouldSelect = (book.bookSkuId == currentBookSkuId)
            if (book.isSelected != shouldSelect) {
                book.isSelected = shouldSelect
                notifyItemChanged(index)
            }
        }
    }

    // 设置单个条目选中状态（用于点击时只刷新单条）
    fun setItemSelected(position: Int, selected: Boolean) {
        // An out-of-range position is ignored, and other rows keep their flags, so the caller must
        // clear any previous selection itself.
        if (position in 0 until data.size) {
            data[position].isSelected = selected
            notifyItemChanged(position)
        }
    }
}
