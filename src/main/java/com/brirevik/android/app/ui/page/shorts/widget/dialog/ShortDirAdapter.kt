/*
 * Shows a list of recommended books in a RecyclerView and reports what the user sees and taps.
 * Each bound row gets a SceneExposure on its ExposureLayout, which files an exposure report with
 * BookExposureManager under the book's key. replaceBooks clears those exposure entries before it
 * swaps the list. Tapping a row that is not selected sends three behavior reports and then opens a
 * short or a regular book; tapping the selected row only runs the callback. The params from the
 * latest replace or append are held in the adapter and read when exposures are reported.
 */
package com.brirevik.android.app.ui.page.shorts.widget.dialog

import activity.stack.ActivityStack
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.ViewCountFormatter
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.component.behavior.beidou.BDBehaviorUtils
import com.brirevik.android.app.component.behavior.model.BookBehavior
import com.brirevik.android.app.data.model.BookTagBean
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.ui.page.book.view.BookImageView
import com.brirevik.android.app.ui.page.bookstore.search.SearchLabelListActivity
import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import jc.Showable

class ShortDirAdapter(
  private val mContext: Context,
  private val generalMode: Boolean = false, // 通用模式
  private val readerMode: Boolean = false, // 阅读器模式
  private val onItemClick: (() -> Unit)? = null, // Callback for item click
) : RecyclerView.Adapter<ShortDirAdapter.ViewHolder>() {

  /**
   * Backing list for every row; a row's position indexes it directly, and reports use the 1-based
   * page = position + 1.
   */
  val books: MutableList<BookstoreBookBean> = mutableListOf()
  /**
   * Holds only the params from the most recent replaceBooks or appendBooks call, so an append
   * changes the params reported for every later exposure, including older rows.
   */
  private var extraParams: Map<String, Any?>? = null

  fun replaceBooks(new: List<BookstoreBookBean>?, params: Map<String, Any?>?) {
    // Exposure entries are cleared even when new is null; in that case the list and params stay as
    // they were and no refresh happens.
    BookExposureManager.clearSceneBookExposure()
    if (new == null) return
    extraParams = params
    books.clear()
    books.addAll(new)

    notifyDataSetChanged()
  }

  fun appendBooks(new: List<BookstoreBookBean>, params: Map<String, Any?>?) {
    extraParams = params
    books.addAll(new)
    // The inserted range starts at the old size: with 10 books and 5 appended, the size becomes 15
    // and rows 10–14 are announced.
    notifyItemRangeInserted(books.size - new.size, new.size)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_short_dir, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
    val book = books[position]
    val page = position + 1
    val section = if (generalMode) "通用推荐书籍" else "作者其他书籍推荐"

    holder.recommendText.text = book.topic ?: ""

    // 选中状态更新
    val selected = if (generalMode) book.isSelected else position == 0
    holder.itemView.isSelected = selected
    holder.recommendText.setTextColor(mContext.getColor(if (selected) R.color.comm_color else R.color.color_15141F))

    // 书籍信息
    holder.coverImage.loadCover(book.cover)
    holder.nameText.text = book.title ?: ""
    holder.descText.text = book.topicContent ?: ""

    // 浏览量 & 加书架数
    val views = if (generalMode) book.viewsCount else book.views
    setCountText(holder.vpText, views, mContext.getString(R.string.book_detail_views))
    setCountText(holder.addedText, book.addBookShelf, mContext.getString(R.string.add_shelf_count))

    // 标签
    book.tags?.firstOrNull()?.let { tag ->
      holder.labelText.isVisible = true
      holder.labelText.text = tag.name
      holder.labelText.setOnClickListener {
        onTagClick(tag, book, page)
      }
    } ?: run { holder.labelText.isVisible = false }

    // item点击
    holder.itemView.setOnClickListener {
      onBookClick(selected, book, page, section)
    }

    // 曝光上报
    holder.exposureLayout.setExposureCallback(SceneExposure(book, page, this, section))
  }

  override fun getItemCount(): Int = books.size

  /**
   * Zero hides the view; any other count, negative included, is formatted and followed by a space
   * and the suffix.
   */
  private fun setCountText(view: android.widget.TextView, count: Int, suffix: String) {
    if (count != 0) {
      view.isVisible = true
      view.text = "${ViewCountFormatter.formatCountUpper(count)} $suffix"
    } else {
      view.isVisible = false
    }
  }

  private fun onTagClick(tag: BookTagBean, book: BookstoreBookBean, page: Int) {
    BehaviorLocalManager.singleton().pageClick(
      tag.name,
      skuId = book.bookSkuId, children_param = page.toString()
    )
    SearchLabelListActivity.start(mContext, tag.tagId, tag.name)
  }

  private fun onBookClick(isSelected: Boolean, book: BookstoreBookBean, page: Int, section: String) {

    // The selected row sends no reports and opens nothing; it only runs the optional callback, for
    // example to close the host.
    if (isSelected) {
      onItemClick?.invoke()
      return
    }

    // 上报行为
    BehaviorBookSource.getExposeBookSource(
      book.bookId, book.bookSkuId, page,
      "recommend",
      if (readerMode) "阅读器" else "目录",
      section, "",
      ActivityStack.getInstance().shortActivity?.pageName ?: ""
    )

    BookBehavior().also {
      it.skuId = book.bookSkuId
      it.recommendSource = book.recommendSource
    }.let { BDBehaviorUtils.bookClick(it) }

    BehaviorLocalManager.singleton().bookClick(book.bookSkuId, page)

    // generalMode wins over isShort, so in general mode even a non-short book is opened in
    // ShortActivity with the recommend flag.
    if (generalMode) {
      ShortActivity.start(
        mContext, book.bookId, book.bookSkuId,
        levelSource = 3, isRecommendBook = true
      )
    } else if (book.isShort) { // 短剧推荐短剧
      ShortActivity.start(mContext, book.bookId, book.bookSkuId, levelSource = 3)
    } else { // 短剧推荐长文
      // Non-short books in the other modes go through BookNavigator as not purchased and offline.
      OpenBookEvent(book.bookId, book.bookSkuId).apply {
        purchased = false
        offline = true
      }.let { BookNavigator.openBook(mContext, it) }
    }

    onItemClick?.invoke()
  }

  /**
   * Exposure hook handed to ExposureLayout; show() does not report directly but registers the
   * report lambda with BookExposureManager under book.key.
   */
  class SceneExposure(
    private val book: BookstoreBookBean,
    private val page: Int,
    private val adapter: ShortDirAdapter,
    private val section: String,
  ) : Showable {
    override fun show() {
      BookExposureManager.putSceneBookExposure(book.key) {
        doExpose(book, page, adapter, section)
      }
    }

    companion object {
      /**
       * Reads the adapter's readerMode and extraParams when it runs, not when the row was bound,
       * so params changed in between are the ones reported.
       */
      private fun doExpose(
        book: BookstoreBookBean,
        page: Int,
        adapter: ShortDirAdapter,
        section: String,
      ) {
        // 上报行为
        BehaviorBookSource.verifyDbBookSource(
          book.bookId, book.bookSkuId, page,
          "recommend",
          if (adapter.readerMode) "阅读器" else "目录",
          section, "",
          ActivityStack.getInstance().shortActivity?.pageName ?: ""
        )

        BookBehavior().also {
          it.skuId = book.bookSkuId
          it.recommendSource = book.recommendSource
          it.abResult = it.abResult
        }.let { b -> BDBehaviorUtils.bookExposure(b) }

        BehaviorLocalManager.singleton().bookExposure(book.bookSkuId, page, true, adapter.extraParams)
      }
    }
  }

  /**
   * Looks up each child view once per inflated row so binding does no repeated findViewById calls.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recommendText: TextView = itemView.findViewById(R.id.tv_book_recommend)
    val exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
    val nameText: TextView = itemView.findViewById(R.id.tv_book_name)
    val descText: TextView = itemView.findViewById(R.id.tv_book_des)
    val coverImage: BookImageView = itemView.findViewById(R.id.img_cover)
    val labelText: TextView = itemView.findViewById(R.id.tv_label)
    val addedText: TextView = itemView.findViewById(R.id.tv_added)
    val vpText: TextView = itemView.findViewById(R.id.tv_vp)
  }
}
