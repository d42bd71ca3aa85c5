/*
 * Shows a paged list of books for one node, opened through start with the title, node id, listen
 * flag and source passed as intent extras. loadData reads those extras, fires the first request
 * when the network is up, then sets up the adapter and observes nodeBooks. Each emission ends the
 * load-more spinner, appends books and moves pageNum forward only when the server reports another
 * page. Load-more, retry and the first request all share pageNum. Tapping a book sends the user to
 * the audio player, the reader or the detail screen, chosen by listen mode and isShort.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BehaviorBookSource
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.AudioBookBundle
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.databinding.ActivityNodeMoreListBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent

@AndroidEntryPoint
class NodeMoreListActivity : Hilt_NodeMoreListActivity<ActivityNodeMoreListBinding, NodeMoreListViewModel>(), NodeMoreListAdapter.NodeMoreItemListener {

    override val binding: ActivityNodeMoreListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityNodeMoreListBinding.inflate(layoutInflater)
    }
    override val viewModel: NodeMoreListViewModel by viewModels()

    private lateinit var mAdapter: NodeMoreListAdapter
    private var title: String = ""
    private var nodeId: String? = null
    private var isListenMode = false
    /**
     * pageSize is fixed at 20. pageNum starts at 1 and is only raised after a page that reports a
     * next page, so an empty or failed page is asked for again under the same number.
     */
    private val pageSize = 20
    private var pageNum = 1
    /**
     * When this is "shorts", every request passes true as the last argument to loadNodeBookList.
     * When the extra is missing, it falls back to "discover".
     */
    private var firstSource: String = "discover"

    companion object {
        @JvmStatic
        fun start(context: Context, title: String?, nodeId: String?, isListen: Boolean, firstSource: String = "discover") {
            val intent = Intent(context, NodeMoreListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", nodeId)
            intent.putExtra("isListen", isListen)
            intent.putExtra("firstSource", firstSource)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // Pull-to-refresh is turned off, so pages are only fetched forward through load-more.
        binding.refreshLayout.setEnableRefresh(false)
        // Every load, from here, retry or start-up, reuses the current pageNum. When nodeId is
        // null, no request is ever made.
        binding.refreshLayout.setOnLoadMoreListener { refresh ->
            nodeId?.let { id ->
                viewModel.loadNodeBookList(id, pageSize, pageNum, firstSource == "shorts")
            }
        }
        // Registers this activity instance, by its hashCode, with BehaviorBookSource.
        BehaviorBookSource.putBookSource(this.hashCode())
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // Retry does nothing while NetworkUtils2.isAvailable reports no network, and the error
            // panel stays up.
            if (!NetworkUtils2.isAvailable()) return@setOnClickListener
            nodeId?.let { id ->
                viewModel.loadNodeBookList(id, pageSize, pageNum, firstSource == "shorts")
            }
        }
    }

    /**
     * Only a true argument changes the UI. It shows the error panel with retry visible, and false
     * leaves the panel as it is.
     */
    fun onLoadError(isError: Boolean) {
        if (isError) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_empty_bg)
                tvError.text = getString(R.string.loading_failed_please_retry)
                tvRetry.visibility = View.VISIBLE
            }
        }
    }

    override fun loadData() {
        title = intent.getStringExtra("title") ?: ""
        if (!TextUtils.isEmpty(title)) {
            binding.bar.showTitle(title)
        }
        nodeId = intent.getStringExtra("id")
        isListenMode = intent.getBooleanExtra("isListen", false)
        firstSource = intent.getStringExtra("firstSource") ?: "discover"
        // When the network is down at start, no request is sent and only the network error panel
        // is shown. Retry visibility is not set here.
        if (!NetworkUtils2.isNetworkAvailable()) {
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.VISIBLE
                imgError.setImageResource(R.drawable.ic_network_error_bg)
                tvError.text = getString(R.string.network_error_hint)
            }
        } else {
            nodeId?.let { id ->
                viewModel.loadNodeBookList(id, pageSize, pageNum, firstSource == "shorts")
            }
        }
        BehaviorLocalManager.singleton().pageView("更多页")
        mAdapter = NodeMoreListAdapter(this, title, isListenMode, firstSource)
        mAdapter.setListener(this)
        val layoutManager = LinearLayoutManager(this)
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter

        viewModel.nodeBooks.observe(this) { data ->
            binding.refreshLayout.finishLoadMore()
            // A null or empty first page shows the no-results panel and hides retry; a null or
            // empty later page only ends loading and leaves the books already in the list.
            if (data == null || data.getData().isEmpty()) {
                if (pageNum == 1) {
                    binding.includeGlobalError.apply {
                        rootGlobalError.visibility = View.VISIBLE
                        imgError.setImageResource(R.drawable.ic_empty_bg)
                        tvError.text = getString(R.string.no_results)
                        tvRetry.visibility = View.GONE
                    }
                }
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                return@observe
            }
            binding.includeGlobalError.apply {
                rootGlobalError.visibility = View.GONE
                tvRetry.visibility = View.GONE
            }
            mAdapter.addBooks(data.getData())
            // For example, page 1 returns 20 books with a next page, so pageNum becomes 2 and the
            // next load-more asks for page 2. If page 2 reports no next page, the footer shows no
            // more data and pageNum stays 2.
            if (data.isHasNextPages()) pageNum++ else binding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the exposure records for this screen when it is destroyed.
        BookExposureManager.clearNodeMoreExposure()
    }

    override fun onBookSelected(bookBean: BookstoreBookBean?, sourceInfo: String?) {
        // Listen mode is checked first, so a short book also opens in the audio player, carrying
        // its isShort flag. If bookBean is null, every copied field is null.
        if (isListenMode) {
            val b = AudioBookBundle()
            b.bookId = bookBean?.bookId
            b.skuId = bookBean?.bookSkuId
            b.coverUrl = bookBean?.cover
            b.title = bookBean?.title
            b.authorName = bookBean?.authorName
            b.isKnowBookType = true
            b.isShort = bookBean?.isShort == true
            BookNavigator.openAudioBook(this, b)
            return
        }
        if (bookBean?.isShort == true) {
            // Short books outside listen mode skip the detail screen and open the reader directly,
            // with purchased and offline set to true.
            val b = OpenBookEvent(bookBean.bookId, bookBean.bookSkuId).apply {
                purchased = true
                offline = true
            }
            BookNavigator.openReader(this, b)
        } else {
            BookDetailActivity.start(this, BookDetailBundle().apply {
                bookId = bookBean?.bookId
                skuId = bookBean?.bookSkuId
                coverUrl = bookBean?.cover
                title = bookBean?.title
                authorName = bookBean?.authorName
                // Missing view and shelf counts default to 0.
                viewCount = bookBean?.viewsCount ?: 0
                addShelfCount = bookBean?.addBookShelf ?: 0
                description = bookBean?.description
                tags = bookBean?.tags
            }, sourceInfo)
        }
    }
}
