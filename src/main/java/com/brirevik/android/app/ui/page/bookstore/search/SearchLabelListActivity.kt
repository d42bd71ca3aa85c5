/*
 * Shows a paged list of books for one label, whose id and name arrive as intent extras. loadData
 * reads the extras, sets the title, requests the first page through the view model, builds the
 * adapter and observes tagBooks. Each result goes to onLabelBooksLoaded, which either shows the
 * empty state or appends the books and moves the page counter forward. Load-more and retry both
 * request the current value of page with a page size of 10. Tapping a book either opens it
 * directly for short books or opens the detail screen.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.TagBookBean
import com.brirevik.android.app.databinding.ActivitySearchLabelListBinding
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import com.brirevik.android.app.ui.page.bookstore.more.NodeMoreListAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import dagger.hilt.android.AndroidEntryPoint
import kotlin.LazyThreadSafetyMode
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent

@AndroidEntryPoint
class SearchLabelListActivity : Hilt_SearchLabelListActivity<ActivitySearchLabelListBinding, SearchLabelListViewModel>(), NodeMoreListAdapter.NodeMoreItemListener {
    companion object {
        /**
         * Runs for every tagBooks emission. The load-more spinner is finished before anything
         * else, so it stops on every result. A null result or one with no data shows the "no
         * results" state with retry hidden, and turns off further load-more.
         */
        private fun onLabelBooksLoaded(activity: SearchLabelListActivity, bean: TagBookBean?) {
            activity.binding.refreshLayout.finishLoadMore()
            if (bean == null || bean.data.isEmpty()) {
                activity.binding.includeGlobalError.rootGlobalError.setVisibility(View.VISIBLE)
                activity.binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                activity.binding.includeGlobalError.tvError.setText(activity.getString(R.string.no_results))
                activity.binding.includeGlobalError.tvRetry.setVisibility(View.GONE)
                activity.binding.refreshLayout.finishLoadMoreWithNoMoreData()
                return
            }
            activity.binding.includeGlobalError.rootGlobalError.setVisibility(View.GONE)
            activity.binding.includeGlobalError.tvRetry.setVisibility(View.GONE)
            val list = bean.data
            activity.adapter.addBooks(list)
            // The page advances only after a page arrives that reports more pages, so the next
            // load-more asks for the following page. For example, page 1 arrives with
            // isHasNextPages true, page becomes 2, and the next load-more requests page 2.
            if (bean.isHasNextPages) {
                activity.page += 1
            } else {
                activity.binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

        /**
         * Requests the current page, which onLabelBooksLoaded has already advanced past the last
         * loaded one. Nothing is requested when labelId is null or empty.
         */
        private fun onLoadMore(activity: SearchLabelListActivity, refreshLayout: RefreshLayout) {
            if (!TextUtils.isEmpty(activity.labelId)) {
                val id = activity.labelId
                if (id != null) {
                    activity.viewModel.getTagBookList(id, activity.pageSize, activity.page)
                }
            }
        }

        /**
         * When the network is available, retry re-requests the current page. The click is reported
         * to the tracker on both paths.
         */
        @SensorsDataInstrumented
        private fun onRetryClick(activity: SearchLabelListActivity, view: View) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val id = activity.labelId
            if (id != null) {
                activity.viewModel.getTagBookList(id, activity.pageSize, activity.page)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * The "id" and "name" extra keys must match the ones read back in loadData.
         */
        @JvmStatic
        fun start(context: Context, id: String?, name: String?) {
            val intent = Intent(context, SearchLabelListActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("name", name)
            context.startActivity(intent)
        }

        /** Same as [start], for the label lists that call it by this name. */
        @JvmStatic
        fun open(context: Context, id: String?, name: String?) = start(context, id, name)

        /** Same as [start], for the bookstore rows that call it by this name. */
        @JvmStatic
        fun launch(context: Context, id: String?, name: String?) = start(context, id, name)
    }

    override val binding: ActivitySearchLabelListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivitySearchLabelListBinding.`inflate`(
            layoutInflater
        )
    }
    override val viewModel: SearchLabelListViewModel by viewModels()
    /**
     * Assigned in loadData before the tagBooks observer is added, and used by onLabelBooksLoaded
     * to append books.
     */
    public lateinit var adapter: NodeMoreListAdapter
    var labelId: String? = null
    var labelName: String? = null
    /**
     * The page number is 1-based. It is sent as is to getTagBookList and only grows.
     */
    var page: Int = 1
    val pageSize: Int = 10

    @Override
    override fun initView() {
        // Pull-to-refresh is off, so the list only grows through load-more at the bottom.
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener(
            { refreshLayout ->
                onLoadMore(this, refreshLayout)
            }
        )
        binding.includeGlobalError.tvRetry.setOnClickListener { view ->
            onRetryClick(this, view)
        }
    }

    @Override
    fun showLoadError(isFailed: Boolean) {
        if (isFailed) {
            binding.includeGlobalError.rootGlobalError.setVisibility(View.VISIBLE)
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.includeGlobalError.tvError.setText(getString(R.string.loading_failed_please_retry))
            binding.includeGlobalError.tvRetry.setVisibility(View.VISIBLE)
        }
    }

    @Override
    override fun loadData() {
        labelId = getIntent().getStringExtra("id")
        labelName = getIntent().getStringExtra("name")
        binding.bar.setTitle(labelName)
        // When isReady() returns false, the network-error state is shown and no request is made;
        // the retry button's visibility is not set here.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.setVisibility(View.VISIBLE)
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.setText(getString(R.string.network_error_hint))
        } else {
            val id = labelId
            if (id != null) {
                viewModel.getTagBookList(id, pageSize, page)
            }
        }
        // A null label name becomes an empty string for both the adapter title and its source tag.
        var str: String? = labelName
        if (str == null) {
            str = ""
        }
        adapter = NodeMoreListAdapter(this, str, false)
        adapter.setListener(this)
        var str2: String? = labelName
        if (str2 == null) {
            str2 = ""
        }
        adapter.sourceTag = str2
        val linearLayoutManager = LinearLayoutManager(this)
        binding.recycleView.setLayoutManager(linearLayoutManager)
        binding.recycleView.setAdapter(adapter)
        // The observer is tied to this activity's lifecycle, so results only reach the views while
        // the activity is active.
        viewModel.tagBooks.observe(this, { bean ->
            onLabelBooksLoaded(this, bean)
        })
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Exposure records are keyed by this instance's hashCode string, so only this screen's
        // entries are cleared.
        BookExposureManager.clearSearchLabelExposure(hashCode().toString())
    }

    @Override
    override fun onBookSelected(itemData: BookstoreBookBean?, itemTag: String?) {
        // A short book skips the detail screen and is opened straight away, with an event flagged
        // purchased and offline and a duration of 3 seconds.
        if (itemData != null && itemData.isShort) {
            val longEvent = OpenBookEvent(itemData.bookId, itemData.bookSkuId)
            longEvent.purchased = true
            longEvent.offline = true
            longEvent.durationSeconds = 3
            BookNavigator.openBook(this, longEvent)
            return
        }
        // A null itemData still leads to the detail screen, with null fields and zero counts in
        // the bundle.
        val bookDetailBundle = BookDetailBundle()
        bookDetailBundle.bookId = itemData?.bookId
        bookDetailBundle.skuId = itemData?.bookSkuId
        bookDetailBundle.coverUrl = itemData?.cover
        bookDetailBundle.title = itemData?.title
        bookDetailBundle.authorName = itemData?.authorName
        // Both counts fall back to 0 when itemData or the field itself is null.
        bookDetailBundle.viewCount = itemData?.viewsCount ?: 0
        bookDetailBundle.addShelfCount = itemData?.addBookShelf ?: 0
        bookDetailBundle.description = itemData?.description
        bookDetailBundle.tags = itemData?.tags
        BookDetailActivity.Companion.start(this, bookDetailBundle, itemTag)
    }
}
