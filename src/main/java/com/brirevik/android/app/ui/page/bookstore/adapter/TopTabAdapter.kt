/*
 * Drives the bookstore page's vertical list, where each BookstoreDataBean becomes one section
 * whose numeric style selects a view holder. The items list is filtered against SUPPORTED_STYLES
 * on every setItems and appendItems call. getItemViewType folds unknown styles into STYLE_9, and
 * onCreateViewHolder inflates the matching layout. Binding a section builds a fresh child adapter
 * and layout manager for its inner list and passes on the constructor's slide title, page index
 * and first source. More buttons log a page click and open a more page. Style-5 and style-8 rows
 * share a per-bind AtomicInteger between the tab listener and the more button.
 */
package com.brirevik.android.app.ui.page.bookstore.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.DeepLinkUtil
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.common.util.ColorHelper
import app.book.util.BookViewUtils
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BookstoreChildNodeBean
import com.brirevik.android.app.data.model.BookstoreDataBean
import com.brirevik.android.app.data.model.ReporterBean
import com.brirevik.android.app.data.model.StyleTabBean
import com.brirevik.android.app.databinding.ViewNodeStyle10Binding
import com.brirevik.android.app.databinding.ViewNodeStyle11Binding
import com.brirevik.android.app.databinding.ViewNodeStyleShortBinding
import com.brirevik.android.app.ui.page.bookstore.label.NodeStyleSevenLabelActivity
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListActivity
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListStyleFiveActivity
import com.brirevik.android.app.ui.page.rank.RankActivity
import com.brirevik.android.app.ui.page.rank.adapter.RankStoreStyle11Adapter
import com.brirevik.android.app.ui.page.rank.viewmodel.RankFilter
import com.brirevik.android.app.ui.page.widget.ExpandStaggeredManager
import com.brirevik.android.app.ui.page.widget.RecyclerViewAtViewPager2
import com.brirevik.android.app.ui.page.widget.banner.BannerViewPager
import com.brirevik.android.app.ui.page.widget.exposure.ExposureLayout
import rank.cache.SnapHelperAttacher
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * mSlideTitle, pageIndex and mFirstSource are public because the style-5 and style-8 tab listeners
 * read them back through this adapter. pageIndex is 0-based and is always reported as pageIndex +
 * 1.
 */
class TopTabAdapter(
    private val mContext: Context,
    val mSlideTitle: String,
    val pageIndex: Int,
    val mFirstSource: String = "discover",
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each filter assigns a new list object, so a reference taken from this property earlier will
     * not see later changes. The setter is private, so only this adapter's methods replace it.
     */
    var items: MutableList<BookstoreDataBean> = mutableListOf()
        private set

    /**
     * A null argument is ignored and keeps the current sections. Otherwise the list is replaced,
     * unsupported styles are dropped and the whole list is redrawn. For example, styles [1, 5, 12,
     * 3] leave [1, 3], because 5 and 12 are not in SUPPORTED_STYLES.
     */
    fun setItems(newItems: List<BookstoreDataBean>?) {
        newItems?.let {
            items.clear()
            items.addAll(it)

            items = items.filter { item -> SUPPORTED_STYLES.contains(item.style) }.toMutableList()
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the last section in place without checking its style against SUPPORTED_STYLES. The
     * list must not be empty: an empty list makes the index -1 and the assignment throws. With all
     * = true every row is rebound; otherwise only the last row is.
     */
    fun updateLastItem(item: BookstoreDataBean, all: Boolean) {
        items[items.size - 1] = item
        if (all) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(items.size - 1)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Styles 1–8, 10, 11 and 22 map to themselves, and anything else, including 9, maps to
     * STYLE_9. Every returned type therefore has a branch in onCreateViewHolder. For example, a
     * section with style 15 is drawn as a style-9 list.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val style = items[position].style) {
            1, 2, 3, 4, 5, 6, 7, 8, 10, 11, STYLE_22 -> style
            else -> STYLE_9
        }
    }

    /**
     * Pages of this pager are Triple(picSrc, name, clickUrl), built from the section's banners in
     * onBindViewHolder.
     */
    class Style1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var banner: BannerViewPager<Triple<String, String, String>> =
            itemView.findViewById(R.id.banner)
    }

    /**
     * One grid whose column count depends on how many banners the section has.
     */
    class Style2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_view)
    }

    class Style3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style3_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style3_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_view)
    }

    class Style4ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style4_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style4_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_view)
    }

    /**
     * tabRecyclerView shows the tab strip and recyclerView shows the current tab's books in a
     * three-row horizontal grid.
     */
    class Style5ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style5_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style5_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var tabRecyclerView: RecyclerView = itemView.findViewById(R.id.tab_recycle_view)
        var recyclerView: RecyclerViewAtViewPager2 = itemView.findViewById(R.id.recycle_view)
    }

    /**
     * Row for style 9, which also stands in for every unrecognised style.
     */
    class Style9ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style9_name)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_view)
    }

    class Style6ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style6_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style6_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_view)
    }

    /**
     * Has no tab strip; its list shows the section's tags rather than books.
     */
    class Style7ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style7_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style7_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var recyclerView: RecyclerViewAtViewPager2 = itemView.findViewById(R.id.recycle_view)
    }

    /**
     * Looks up the same view ids as Style5ViewHolder. The style-8 layout must therefore contain
     * tv_style5_name, btn_style5_more, tab_recycle_view and recycle_view, or these non-null fields
     * fail at construction.
     */
    class Style8ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.findViewById(R.id.tv_style5_name)
        var moreButton: TextView = itemView.findViewById(R.id.btn_style5_more)
        var exposureLayout: ExposureLayout = itemView.findViewById(R.id.layout_exposure)
        var tabRecyclerView: RecyclerView = itemView.findViewById(R.id.tab_recycle_view)
        var recyclerView: RecyclerViewAtViewPager2 = itemView.findViewById(R.id.recycle_view)
    }

    /**
     * Styles 10, 11 and 22 use view binding instead of findViewById, and the binding's root is the
     * row view.
     */
    class Style10ViewHolder(val binding: ViewNodeStyle10Binding) :
        RecyclerView.ViewHolder(binding.root)

    class Style11ViewHolder(val binding: ViewNodeStyle11Binding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Remembers the pager of the most recently bound style-1 row so stopBanner can stop its
     * looping. Only one pager is kept, and the field stays null until a style-1 row is bound.
     */
    private var banner: BannerViewPager<Triple<String, String, String>>? = null

    /**
     * Appends a page of sections and notifies only the inserted range. The count is taken after
     * filtering. For example, with 10 supported items already present and 5 new ones of which 2
     * are unsupported, 3 rows are announced starting at position 10.
     */
    fun appendItems(newItems: List<BookstoreDataBean>) {
        val startPosition = items.size
        items.addAll(newItems)
        // 这里需要过滤不支持的style样式
        items = items.filter { item -> SUPPORTED_STYLES.contains(item.style) }.toMutableList()
        notifyItemRangeInserted(startPosition, items.size - startPosition)
    }

    /**
     * Does nothing while no style-1 row has been bound.
     */
    fun stopBanner() {
        banner?.stopLoop()
    }

    /**
     * Each branch that passes its empty check builds a new child adapter and layout manager for
     * the row. Branches that return early leave the holder's inner views as they were from that
     * holder's last bind. The position captured by click listeners and exposure callbacks is the
     * bind-time index, which is why the lint warning is suppressed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = items[position]
        ReporterBean().from = item.name
        when (holder) {
            is Style10ViewHolder -> {
                with(holder.binding) {
                    // Empty or null books hide the whole row instead of returning early, and a
                    // later bind with books makes it visible again.
                    if (!item.books.isNullOrEmpty()) {
                        root.visibility = View.VISIBLE
                        nodeTitle.text = item.name
                        val adapter =
                            StyleTenBookAdapter(
                                mContext,
                                item.name,
                                item.isListen,
                                item.books
                            )
                        adapter.setReportParams(
                            mSlideTitle,
                            pageIndex,
                            position,
                            firstSource = mFirstSource
                        )
                        // Two columns stacked vertically, letting cells of different heights sit
                        // side by side.
                        nodeRecycle.layoutManager =
                            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                        nodeRecycle.adapter = adapter
                    } else {
                        root.visibility = View.GONE
                    }
                }
            }
            is Style1ViewHolder -> {
                // Stored before the empty check, so stopBanner targets this pager even when the
                // section has no banners to show.
                banner = holder.banner
                val banners = item.banners
                if (!banners.isNullOrEmpty()) {
                    holder.banner.apply {
                        // h is a 9 dp reveal width used on both sides. bottomDistance, 10 dp, is
                        // reused for both indicator margins.
                        val h = AppUtils2.dipToPx(9f)
                        val bottomDistance = AppUtils2.dipToPx(10f)
                        val adapter = BookOneAdapter(context)
                        setAdapter(adapter)
                        setAutoPlay(item.isAuto)
                        setPageMargin(AppUtils2.dipToPx(8f))
                        setScrollDuration(800)
                        setRevealWidth(h, h)
                        setPageStyle(8, 0.93f)
                        create()
                        // The lambda's position is the tapped page index, shadowing the row
                        // position. It indexes the banners list captured at this bind and is
                        // reported 1-based. A page whose clickUrl is null or empty does nothing
                        // when tapped.
                        setOnPageClickListener({ _, position ->
                            val banner = banners[position]
                            if (!TextUtils.isEmpty(banner.clickUrl)) {
                                val singleton = BehaviorLocalManager.singleton()
                                singleton.pageClick(banner.name, "", (position + 1).toString())
                                // isNewsApp is true only when this adapter was created with
                                // mFirstSource "shorts".
                                DeepLinkUtil.handleDeepLink(mContext, banner.clickUrl,
                                    isNewsApp = mFirstSource == "shorts")
                            }
                        }, true)
                        setIndicatorVisibility(0)
                        setIndicatorStyle(4)
                        setIndicatorSliderWidth(BookViewUtils.dpToPx(4f))
                        setIndicatorSlideMode(2)
                        setIndicatorSliderGap(AppUtils2.dipToPx(3f))
                        setIndicatorSliderColor(
                            ColorHelper.resolveColor(R.color.color_B39388),
                            ColorHelper.resolveColor(R.color.comm_color)
                        )
                        setIndicatorMargin(bottomDistance, bottomDistance)
                        // Supplies the pages last, after the pager and its indicator are
                        // configured.
                        refreshData(banners.map { Triple(it.picSrc, it.name, it.clickUrl) })


                    }
                }

            }

            is Style2ViewHolder -> {
                // Style 2 reads item.banners rather than item.books.
                val books = item.banners
                val size = books.size
                if (books.isEmpty()) {
                    return
                }
                // Columns equal the item count capped at 4. Three items give 3 columns; seven
                // items give 4 columns, with a second row of 3.
                val spanCount = if (size > 4) 4 else size
                val bookStoreTwoBookAdapter =
                    StyleTwoBookAdapter(
                        mContext,
                        books,
                        mFirstSource
                    )
                bookStoreTwoBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    position
                )
                holder.recyclerView.layoutManager = GridLayoutManager(mContext, spanCount)
                holder.recyclerView.adapter = bookStoreTwoBookAdapter
            }

            is Style3ViewHolder -> {
                holder.titleView.text = item.name
                // The listener is set before the empty check, so the more button still works for a
                // section with no books.
                holder.moreButton.setOnClickListener {
                    onStyle3MoreClick(
                        position,
                        item,
                        it
                    )
                }
                val books = item.books
                if (books.isNullOrEmpty()) {
                    return
                }
                val bookStoreThreeBookAdapter =
                    StyleThreeBookAdapter(
                        mContext,
                        item.name,
                        item.isListen,
                        books
                    )

                bookStoreThreeBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    position,
                    firstSource = mFirstSource
                )
                val gridLayoutManager = GridLayoutManager(mContext, 4)
                // The inner position is the book's index, not the row's. The first book spans all
                // 4 columns and the rest take one column each, so 9 books give a full-width first
                // row followed by two rows of 4.
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (position == 0) {
                            return 4
                        }
                        return 1
                    }
                }
                holder.recyclerView.layoutManager = gridLayoutManager
                holder.recyclerView.adapter = bookStoreThreeBookAdapter
                // The callback keeps this row's bind-time position and logs it 1-based when the
                // exposure layout fires.
                holder.exposureLayout.setExposureCallback(Style3ExposureCallback(position))
            }

            is Style4ViewHolder -> {
                holder.titleView.text = item.name
                holder.moreButton.setOnClickListener {
                    onStyle4MoreClick(
                        position,
                        item,
                        it
                    )
                }
                val books = item.books
                if (books.isNullOrEmpty()) {
                    return
                }
                val bookStoreFourBookAdapter =
                    StyleFourBookAdapter(
                        mContext,
                        item.name,
                        item.isListen,
                        item.tagStyle,
                        books
                    )

                bookStoreFourBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    position,
                    firstSource = mFirstSource
                )
                // Four equal columns; unlike style 3, the first book has no full-width row.
                holder.recyclerView.layoutManager = GridLayoutManager(mContext, 4)
                holder.recyclerView.adapter = bookStoreFourBookAdapter
                holder.exposureLayout.setExposureCallback(Style4ExposureCallback(position))
            }

            is Style5ViewHolder -> {
                // Per-bind state shared by the tab adapter, the tab listener and the more button.
                // booksChildren holds the tab labels, bookstoreChildNodes holds the nodes behind
                // them in the same order, and selectPosition holds the current tab index, starting
                // at 0.
                val booksChildren = ArrayList<StyleTabBean>()
                val bookstoreChildNodes = ArrayList<BookstoreChildNodeBean>()
                val selectPosition = AtomicInteger()
                holder.titleView.text = item.name
                // selectPosition is read at tap time, so the more page opens on whichever tab was
                // last selected.
                holder.moreButton.setOnClickListener {
                    onStyle5MoreClick(
                        position,
                        item,
                        selectPosition,
                        it
                    )
                }
                val childNodes = item.childNodes
                if (childNodes.isNullOrEmpty()) {
                    return
                }
                val childNodeSize = childNodes.size
                // A single child node with books shows those books without a tab strip and leaves
                // the tab adapter null. Otherwise a tab is built for each node whose books for
                // item.recommendSource are non-empty. For example, three nodes where the second
                // has no books give two tabs, for the first and third nodes.
                val fiveAndEightTabAdapter: StyleFiveAndEightTabAdapter?
                if (childNodeSize == 1 && !childNodes[0]?.getBooks(item.recommendSource)
                        .isNullOrEmpty()
                ) {
                    holder.tabRecyclerView.visibility = View.GONE
                    holder.recyclerView.visibility = View.VISIBLE
                    fiveAndEightTabAdapter = null
                } else {
                    holder.tabRecyclerView.visibility = View.VISIBLE
                    holder.recyclerView.visibility = View.VISIBLE
                    (0..<childNodeSize).forEach {
                        val bookstoreChildNode = childNodes[it]
                        if (!bookstoreChildNode.getBooks(item.recommendSource)
                                .isNullOrEmpty()
                        ) {
                            booksChildren.add(StyleTabBean().apply { tabName = bookstoreChildNode.name })
                            bookstoreChildNodes.add(bookstoreChildNode)
                        }
                        // Runs on every pass of the loop but only ever marks the first kept tab,
                        // so exactly one tab starts selected once any node has books.
                        if (booksChildren.isNotEmpty()) {
                            booksChildren[0].isSelected = true
                        }
                    }
                    fiveAndEightTabAdapter = StyleFiveAndEightTabAdapter(booksChildren)
                    fiveAndEightTabAdapter.setReportParams(mSlideTitle, pageIndex, position)
                    holder.tabRecyclerView.layoutManager =
                        LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    holder.tabRecyclerView.adapter = fiveAndEightTabAdapter
                }

                // The book list starts on childNodes[0]'s books and reports childNodes[0]'s name,
                // whether or not a tab strip is shown.
                val bookstoreFiveBookAdapter =
                    StyleFiveBookAdapter(mContext, item.name, item.isListen)
                bookstoreFiveBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    childNodes[0]?.name,
                    position,
                    mFirstSource
                )
                // With HORIZONTAL orientation the span count of 3 means three rows that scroll
                // sideways.
                holder.recyclerView.layoutManager =
                    GridLayoutManager(mContext, 3, RecyclerView.HORIZONTAL, false)
                holder.recyclerView.adapter = bookstoreFiveBookAdapter
                bookstoreFiveBookAdapter.setBooks(childNodes[0]?.getBooks(item.recommendSource))
                // With a single child node there is no tab adapter, so no listener is attached and
                // selectPosition stays 0.
                fiveAndEightTabAdapter?.setOnTabSelectedListener(
                    Style5TabSelectListener(
                        selectPosition,
                        bookstoreFiveBookAdapter,
                        this,
                        childNodes,
                        bookstoreChildNodes,
                        item
                    )
                )
                holder.exposureLayout.setExposureCallback(Style5ExposureCallback(position))
            }

            is Style9ViewHolder -> {
                // An empty list hides the row. Because holders are recycled, the row is made
                // visible again on a later bind that has books.
                val books = item.books
                if (books.isNullOrEmpty()) {
                    holder.itemView.visibility = View.GONE
                    return
                }
                holder.itemView.visibility = View.VISIBLE
                holder.titleView.text = item.name
                val styleNineItemAdapter =
                    StyleNineItemAdapter(
                        mContext,
                        item.name,
                        item.isListen
                    )
                styleNineItemAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    position,
                    firstSource = mFirstSource
                )
                holder.recyclerView.layoutManager = LinearLayoutManager(mContext)
                holder.recyclerView.adapter = styleNineItemAdapter
                // Books are handed over after the adapter is attached, through replaceBooks rather
                // than the constructor.
                styleNineItemAdapter.replaceBooks(item.books)
            }

            is Style11ViewHolder -> {
                with(holder.binding) {
                    // Style 11 shows child nodes as rank lists, and the row is hidden when there
                    // are none.
                    if (item.childNodes.isNullOrEmpty()) {
                        root.visibility = View.GONE
                    } else {
                        root.visibility = View.VISIBLE
                        rankTitle.text = item.name
                        moreButton.setOnClickListener {
                            // Passes this adapter so the handler can read its mContext and
                            // mFirstSource.
                            onRankMoreClick(position, this@TopTabAdapter, it)
                        }
                        rankRecycle.layoutManager =
                            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                        // A new PagerSnapHelper on each bind makes the horizontal rank list settle
                        // on one item per fling. It is attached through SnapHelperAttacher.
                        val snapHelper = PagerSnapHelper()
                        SnapHelperAttacher.attach(snapHelper, rankRecycle)
                        val rankFilter = RankFilter()
                        rankFilter.title = mFirstSource
                        rankFilter.nodeIcon = mSlideTitle
                        // These keys use the same 1-based formats as buildSourceKey and
                        // buildItemKey. pageIndex 0 with slide title "Hot" gives "1_Hot", and row
                        // 4 named "Top" gives "5_Top".
                        rankFilter.nodeId = "${pageIndex + 1}_$mSlideTitle"
                        rankFilter.parentNodeId = "${position + 1}_${item.name}"
                        val adapter = RankStoreStyle11Adapter(rankFilter, item.isListen, mFirstSource)
                        adapter.updateStoreRankList(item.childNodes)
                        rankRecycle.adapter = adapter
                    }
                }
            }

            is Style6ViewHolder -> {
                holder.titleView.text = item.name
                holder.moreButton.setOnClickListener {
                    onStyle6MoreClick(
                        position,
                        item,
                        it
                    )
                }
                if (item.books.isNullOrEmpty()) {
                    return
                }
                // Made visible explicitly because this holder may be a recycled one.
                holder.recyclerView.visibility = View.VISIBLE
                val styleSixBookAdapter =
                    StyleSixBookAdapter(
                        mContext,
                        item.name,
                        item.isListen,
                        item.tagStyle,
                        item.books
                    )
                styleSixBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    position,
                    firstSource = mFirstSource
                )
                // A single horizontal row of books.
                holder.recyclerView.layoutManager = LinearLayoutManager(
                    mContext,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                holder.recyclerView.adapter = styleSixBookAdapter
                holder.exposureLayout.setExposureCallback(Style6ExposureCallback(position))
            }

            is Style7ViewHolder -> {
                holder.titleView.text = item.name
                // onStyle7MoreClick takes the item before the position, the reverse order of the
                // other more handlers.
                holder.moreButton.setOnClickListener {
                    onStyle7MoreClick(
                        item,
                        position,
                        it
                    )
                }
                // Style 7 lists item.tags rather than books and returns early when there are none.
                if (item.tags.isNullOrEmpty()) {
                    return
                }
                val styleSevenLabelAdapter =
                    StyleSevenLabelAdapter(
                        item.tags,
                        item.name
                    )
                styleSevenLabelAdapter.setReportParams(mSlideTitle, pageIndex, position)
                // Three spans laid out horizontally.
                holder.recyclerView.layoutManager =
                    ExpandStaggeredManager(3, StaggeredGridLayoutManager.HORIZONTAL)
                holder.recyclerView.adapter = styleSevenLabelAdapter
                holder.exposureLayout.setExposureCallback(Style7ExposureCallback(position))
            }

            is Style8ViewHolder -> {
                // Same per-bind tab state and selection rules as style 5. Only the book list
                // differs: one horizontal row instead of a three-row grid.
                val booksChildren = ArrayList<StyleTabBean>()
                val bookstoreChildNodes = ArrayList<BookstoreChildNodeBean>()
                val selectPosition = AtomicInteger()
                holder.titleView.text = item.name
                holder.moreButton.setOnClickListener {
                    onStyle8MoreClick(
                        position,
                        item,
                        selectPosition,
                        it
                    )
                }
                val childNodes = item.childNodes
                if (childNodes.isNullOrEmpty()) {
                    return
                }
                val childNodeSize = childNodes.size
                val fiveAndEightTabAdapter: StyleFiveAndEightTabAdapter?
                if (childNodeSize == 1 && !childNodes[0]?.getBooks(item.recommendSource)
                        .isNullOrEmpty()
                ) {
                    holder.tabRecyclerView.visibility = View.GONE
                    holder.recyclerView.visibility = View.VISIBLE
                    fiveAndEightTabAdapter = null
                } else {
                    holder.tabRecyclerView.visibility = View.VISIBLE
                    holder.recyclerView.visibility = View.VISIBLE
                    (0..<childNodeSize).forEach {
                        val bookstoreChildNode = childNodes[it]
                        if (!bookstoreChildNode?.getBooks(item.recommendSource)
                                .isNullOrEmpty()
                        ) {
                            booksChildren.add(StyleTabBean().apply { tabName = bookstoreChildNode.name })
                            bookstoreChildNodes.add(bookstoreChildNode)
                        }
                        if (booksChildren.isNotEmpty()) {
                            booksChildren[0].isSelected = true
                        }
                    }
                    fiveAndEightTabAdapter = StyleFiveAndEightTabAdapter(booksChildren)
                    fiveAndEightTabAdapter.setReportParams(mSlideTitle, pageIndex, position)
                    holder.tabRecyclerView.layoutManager =
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    holder.tabRecyclerView.adapter = fiveAndEightTabAdapter
                }

                val styleEightBookAdapter =
                    StyleEightBookAdapter(mContext, item.name, item.isListen)
                styleEightBookAdapter.setReportParams(
                    mSlideTitle,
                    pageIndex,
                    childNodes[0]?.name,
                    position,
                    mFirstSource
                )
                holder.recyclerView.layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                holder.recyclerView.adapter = styleEightBookAdapter
                // As in style 5, the list starts on the first child node's books until a tab is
                // tapped.
                styleEightBookAdapter.setBooks(childNodes[0]?.getBooks(item.recommendSource))
                fiveAndEightTabAdapter?.setOnTabSelectedListener(
                    Style8TabSelectListener(
                        selectPosition,
                        styleEightBookAdapter,
                        this,
                        childNodes,
                        bookstoreChildNodes,
                        item
                    )
                )
                holder.exposureLayout.setExposureCallback(Style8ExposureCallback(position))
            }

            is Style22ViewHolder -> {
                // Style 22 uses view binding like styles 10 and 11 and hides the row when it has
                // no books.
                with(holder.binding) {
                    val books = item.books
                    if (books.isNullOrEmpty()) {
                        root.visibility = View.GONE
                    } else {
                        root.visibility = View.VISIBLE
                        val styleShortItemAdapter =
                            StyleShortItemAdapter(
                                mContext,
                                item.name,
                                item.isListen
                            )
                        styleShortItemAdapter.setReportParams(
                            mSlideTitle,
                            pageIndex,
                            position,
                            firstSource = mFirstSource
                        )
                        recycleView.layoutManager = LinearLayoutManager(mContext)
                        recycleView.adapter = styleShortItemAdapter
                        styleShortItemAdapter.replaceBooks(item.books)
                    }
                }
            }
        }
    }

    /**
     * Declared here rather than beside the other holders; it wraps the short-style binding.
     */
    class Style22ViewHolder(val binding: ViewNodeStyleShortBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * STYLE_22 is handled before the when. Every other value getItemViewType can return has a
     * branch below, so the exception is reached only by a view type that getItemViewType does not
     * produce.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == STYLE_22) {
            val binding =
                ViewNodeStyleShortBinding.inflate(LayoutInflater.from(parent.context), parent,false)
            return Style22ViewHolder(binding)
        }

        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> Style1ViewHolder(inflater.inflate(R.layout.view_node_style1, parent, false))
            STYLE_2 -> Style2ViewHolder(inflater.inflate(R.layout.view_node_style2, parent, false))
            STYLE_3 -> Style3ViewHolder(inflater.inflate(R.layout.view_node_style3, parent, false))
            STYLE_4 -> Style4ViewHolder(inflater.inflate(R.layout.view_node_style4, parent, false))
            STYLE_5 -> Style5ViewHolder(inflater.inflate(R.layout.view_node_style5, parent, false))
            STYLE_6 -> Style6ViewHolder(inflater.inflate(R.layout.view_node_style6, parent, false))
            STYLE_7 -> Style7ViewHolder(inflater.inflate(R.layout.view_node_style7, parent, false))
            STYLE_8 -> Style8ViewHolder(inflater.inflate(R.layout.view_node_style8, parent, false))
            // Also serves every unrecognised style, since getItemViewType maps them to 9.
            STYLE_9 -> Style9ViewHolder(inflater.inflate(R.layout.view_node_style9, parent, false))
            STYLE_10 -> {
                val binding = ViewNodeStyle10Binding.inflate(inflater, parent, false)
                Style10ViewHolder(binding)
            }
            STYLE_11 -> {
                val binding = ViewNodeStyle11Binding.inflate(inflater, parent, false)
                Style11ViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * 获取指定位置的BookstoreDataBean对象
     *
     * @param position 指定位置索引
     * @return BookstoreDataBean对象
     */
    fun getItem(position: Int): BookstoreDataBean {
        // Reads the filtered list, so the index must match the positions RecyclerView uses.
        return items[position]
    }

    companion object {
        const val STYLE_1 = 1

        const val STYLE_2 = 2

        const val STYLE_3 = 3

        const val STYLE_4 = 4

        const val STYLE_5 = 5

        const val STYLE_6 = 6

        const val STYLE_7 = 7

        const val STYLE_8 = 8

        const val STYLE_9 = 9

        const val STYLE_10 = 10

        const val STYLE_11 = 11

        const val STYLE_22 = 22

        /**
         * STYLE_5 is absent, so setItems and appendItems drop style-5 sections. A style-5 holder
         * can only be created for an item placed by updateLastItem.
         */
        val SUPPORTED_STYLES = listOf(
            STYLE_1, STYLE_2, STYLE_3, STYLE_4, STYLE_6, STYLE_7,
            STYLE_8, STYLE_9, STYLE_10, STYLE_11, STYLE_22
        )
    }


    /**
     * Registers a more-page book source, logs the more-button click with the 1-based row, opens
     * NodeMoreListActivity for the section, then reports the click to SensorsData. For page 0,
     * slide title "Hot" and row 2 named "New", the keys are "1_Hot" and "3_New".
     */
    private fun onStyle3MoreClick(position: Int, data: BookstoreDataBean, view: View) {
        BehaviorBookSource.addAndPutBookSource(
            "",
            "",
            position + 1,
            isMorePage = true,
            addSource = true, mFirstSource, buildSourceKey(), buildItemKey(position, data.name)
        )

        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())

        NodeMoreListActivity.start(mContext, data.name, data.id, data.isListen, mFirstSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same steps and keys as the style-3 handler, used for style-4 sections.
     */
    private fun onStyle4MoreClick(position: Int, data: BookstoreDataBean, view: View) {
        BehaviorBookSource.addAndPutBookSource(
            "",
            "",
            position + 1,
            isMorePage = true,
            addSource = true, mFirstSource, buildSourceKey(), buildItemKey(position, data.name)
        )

        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())

        NodeMoreListActivity.start(mContext, data.name, data.id, data.isListen, mFirstSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Registers no book source, unlike styles 3, 4 and 6. It opens NodeMoreListStyleFiveActivity
     * with the whole section and the current tab index; after the third tab is tapped, that index
     * is 2.
     */
    private fun onStyle5MoreClick(
        position: Int,
        data: BookstoreDataBean,
        selectPosition: AtomicInteger,
        view: View
    ) {
        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())
        NodeMoreListStyleFiveActivity.launch(mContext,data,selectPosition.get(),mFirstSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Opens the label page by section name before logging the click, and registers no book source.
     */
    private fun onStyle7MoreClick(data: BookstoreDataBean, position: Int, view: View) {
        NodeStyleSevenLabelActivity.start(mContext, data.name);
        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same steps and keys as the style-3 handler, used for style-6 sections.
     */
    private fun onStyle6MoreClick(position: Int, data: BookstoreDataBean, view: View) {
        BehaviorBookSource.addAndPutBookSource(
            "",
            "",
            position + 1,
            isMorePage = true,
            addSource = true, mFirstSource, buildSourceKey(), buildItemKey(position, data.name)
        )

        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())

        NodeMoreListActivity.start(mContext, data.name, data.id, data.isListen, mFirstSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same as the style-5 handler, reading the style-8 row's own selectPosition.
     */
    private fun onStyle8MoreClick(
        position: Int,
        data: BookstoreDataBean,
        selectPosition: AtomicInteger,
        view: View
    ) {
        val singleton = BehaviorLocalManager.singleton()
        singleton.pageClick("更多按钮", "", (position + 1).toString())
        NodeMoreListStyleFiveActivity.launch(mContext,data,selectPosition.get(),mFirstSource)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Called only with this adapter from the style-11 branch. It opens the rank page with null and
     * false as its leading arguments and the adapter's first source.
     */
    private fun onRankMoreClick(position: Int, topTabAdapter: TopTabAdapter, view: View) {
        val reportManager = BehaviorLocalManager.singleton()
        reportManager.pageClick("更多按钮", "", (position + 1).toString())
        RankActivity.startWithSource(
            topTabAdapter.mContext,
            null, false,
            firstSource = topTabAdapter.mFirstSource
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    /**
     * 1-based page key matching style 11's nodeId format; pageIndex 1 with title "Boys" gives
     * "2_Boys".
     */
    private fun buildSourceKey(): String = "${pageIndex + 1}_$mSlideTitle"
    /**
     * Public, unlike buildSourceKey; row 0 named "New" gives "1_New".
     */
    fun buildItemKey(position: Int, name: String): String = "${position + 1}_$name"
}
