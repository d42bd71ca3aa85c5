/*
 * Shows the downloaded books in a list, or an empty-state panel with a button back to the
 * bookstore if there are none. loadData builds the adapter and fills it the first time. onResume
 * fills it again only after that, so the data source's downloads are re-read whenever the screen
 * comes back.
 */
package com.brirevik.android.app.ui.page.bookshelf

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.R
import com.brirevik.android.app.data.room.repository.BookDataSource
import com.brirevik.android.app.databinding.ActivityViewedHistoryBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import com.brirevik.android.app.ui.page.bookshelf.adapter.ViewedHistoryAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ViewedHistoryActivity : BaseActivity<ActivityViewedHistoryBinding, ViewedHistoryViewModel>() {

    private var adapter: ViewedHistoryAdapter? = null
    /**
     * Set only after loadData has installed the adapter, so onResume does not refresh before it
     * exists.
     */
    private var adapterReady = false

    override val binding: ActivityViewedHistoryBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityViewedHistoryBinding.inflate(layoutInflater)
    }

    override val viewModel: ViewedHistoryViewModel by viewModels()

    override fun initView() {
        binding.bar.setTitle(getString(R.string.book_shelf_viewed))
    }

    override fun loadData() {
        adapter = ViewedHistoryAdapter().also {
            binding.recycleView.run {
                layoutManager = LinearLayoutManager(this@ViewedHistoryActivity)
                // Inside run, the name adapter refers to the RecyclerView's own adapter, not this
                // activity's field, which is set from the result of also.
                adapter = it
            }
        }
        adapterReady = true
        showHistory(adapter = adapter)
    }

    override fun onResume() {
        super.onResume()
        var safeAdapter: ViewedHistoryAdapter? = null
        // The also copies the field into a local, so showHistory receives the value that was
        // null-checked here.
        if (adapterReady && adapter.also {
                safeAdapter = it
            } != null) {
            showHistory(safeAdapter)
        }
    }

    private fun showHistory(adapter: ViewedHistoryAdapter?) {
        BookDataSource.instance.downloadedBooks.let {
            // Null and empty lists both show the empty state. A list holding only null entries is
            // not empty, so the adapter gets an empty list and the panel stays hidden.
            if (!it.isNullOrEmpty()) {
                binding.includeGlobalError.rootGlobalError.visibility = View.GONE
                adapter?.updateBooks(bookList = it.filterNotNull())
            } else {
                binding.includeGlobalError.run {
                    rootGlobalError.visibility = View.VISIBLE
                    imgError.setImageResource(R.drawable.ic_empty_bg)
                    tvError.text = getString(R.string.no_results)
                    tvRetry.setText(getString(R.string.book_shelf_discover_more))
                    tvRetry.visibility = View.VISIBLE
                    tvRetry.setOnClickListener { view -> goToBookstore(view) }
                }
            }
        }
    }

    @SensorsDataInstrumented
    private fun goToBookstore(view: View) {
        // Posts on the go2Bookstore key for any subscriber to that key, then closes this screen.
        LiveEventBus.get<String>("go2Bookstore").post("go2Bookstore")
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
