/*
 * Shows a paged list of books for one category node: the view model fetches each page and the
 * observer appends it to the adapter. The values passed to newInstance are read back in initView,
 * which builds the adapter and wires the load-more and retry handlers. loadData then makes the
 * first request and attaches the one observer that handles every page. pageIndex is shared by all
 * three request sites and only the observer advances it, so a failed or empty response never skips
 * a page.
 */
package com.brirevik.android.app.ui.page.bookstore.more

import androidx.recyclerview.widget.LinearLayoutManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.data.model.BookDetailBundle
import com.brirevik.android.app.data.model.BookstoreBookBean
import com.brirevik.android.app.data.model.NodeBookBean
import com.brirevik.android.app.databinding.FragmentMoreNodeStyleFiveBinding
import com.brirevik.android.app.ui.page.base.BaseFragment
import com.brirevik.android.app.ui.page.bookstore.bookdetail.BookDetailActivity
import dagger.hilt.android.AndroidEntryPoint
import app.bookcopy.BookNavigator
import app.analytics.event.OpenBookEvent

@AndroidEntryPoint
class MoreNodeStyleFiveFragment :
    Hilt_MoreNodeStyleFiveFragment<FragmentMoreNodeStyleFiveBinding, MoreNodeStyleFiveViewModel>(),
    NodeMoreListAdapter.NodeMoreItemListener {
    companion object {
        /**
         * The bundle keys must match the ones read in initView; a firstSource of "shorts" makes
         * every request ask for short books.
         */
        fun newInstance(
            id: String?,
            name: String?,
            isListen: Boolean,
            firstSource: String = "discover",
        ): MoreNodeStyleFiveFragment = MoreNodeStyleFiveFragment().apply {
            arguments = Bundle().apply {
                putString("id", id)
                putString("name", name)
                putBoolean("isListen", isListen)
                putString("firstSource", firstSource)
            }
        }
    }

    private var categoryId: String? = null
    private var name = ""
    private var listenMode = false
    private lateinit var mAdapter: NodeMoreListAdapter
    /**
     * Starts at 1 and is sent as-is with each request. It moves forward only after a non-empty
     * page reports more pages, so a retry asks for the same page again.
     */
    private var pageIndex = 1
    private val pageSize = 10
    private var firstSource: String = "discover"

    override val viewModel: MoreNodeStyleFiveViewModel by viewModels()
    override val binding: FragmentMoreNodeStyleFiveBinding by lazy {
        FragmentMoreNodeStyleFiveBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.refreshLayout.apply {
            setEnableRefresh(false)
            // Requests the next page when the list reaches its end
            setOnLoadMoreListener {
                // With no id argument, neither this handler nor retry nor loadData sends a
                // request.
                categoryId?.let { id ->
                    viewModel.loadNodeBooks(
                        id,
                        pageSize,
                        pageIndex,
                        isShort = firstSource == "shorts"
                    )
                }
            }
        }
        // These fields are read after the listeners are attached, which works because the
        // listeners only read them when they fire.
        categoryId = arguments?.getString("id")
        name = arguments?.getString("name") ?: ""
        listenMode = arguments?.getBoolean("isListen", false) ?: false
        firstSource = arguments?.getString("firstSource") ?: "discover"
        // The adapter receives the name and listen flag once, so they must be read from the
        // arguments before this line.
        mAdapter = NodeMoreListAdapter(requireContext(), name, listenMode).apply {
            setListener(this@MoreNodeStyleFiveFragment)
        }
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter
        binding.includeGlobalError.tvRetry.setOnClickListener { view: View? ->
            if (!NetworkUtils2.isAvailable()) return@setOnClickListener
            categoryId?.let { id ->
                viewModel.loadNodeBooks(
                    id,
                    pageSize,
                    pageIndex,
                    isShort = firstSource == "shorts"
                )
            }
        }
    }

    override fun loadData() {
        super.loadData()
        // When isReady() is false, the network-error panel replaces the list and no first request
        // is made, but the observer below is still attached.
        if (!isReady()) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        } else {
            categoryId?.let { id ->
                viewModel.loadNodeBooks(
                    id,
                    pageSize,
                    pageIndex,
                    isShort = firstSource == "shorts"
                )
            }
        }
        // Every response first stops the load-more spinner, so the footer never stays stuck
        // whatever the outcome.
        viewModel.getNodeBooks().observe(this) { bean: NodeBookBean? ->
            binding.refreshLayout.finishLoadMore()
            // A null or empty page shows the no-results panel and turns off load-more, whether it
            // is the first page or a later one.
            if (bean != null && !bean.getData().isEmpty()) {
                binding.includeGlobalError.rootGlobalError.visibility = View.GONE
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                mAdapter.addBooks(bean.data)
                // For example, if page 1 arrives with more pages, pageIndex becomes 2 and the next
                // load-more asks for page 2. If the page reports none, the footer switches to no
                // more data.
                if (bean.isHasNextPages) {
                    pageIndex++
                } else {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_results)
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onBookSelected(bean: BookstoreBookBean?, selectedFrom: String?) {
        // Short books open straight in the reader with a prebuilt event. Anything else, including
        // a null bean, goes to the detail screen.
        if (bean != null && bean.isShort()) {
            BookNavigator.openBook(
                requireContext(),
                OpenBookEvent(bean.bookId, bean.bookSkuId).apply {
                    purchased = true
                    offline = true
                    durationSeconds = 3
                },
            )
        } else {
            // If bean is null, the bundle gets null text fields and zero for both counts.
            BookDetailActivity.start(requireContext(), BookDetailBundle().apply {
                bookId = bean?.bookId
                skuId = bean?.bookSkuId
                coverUrl = bean?.cover
                title = bean?.title
                authorName = bean?.authorName
                viewCount = bean?.viewsCount ?: 0
                addShelfCount = bean?.addBookShelf ?: 0
                description = bean?.description
                tags = bean?.tags
            }, selectedFrom)
        }
    }
}
