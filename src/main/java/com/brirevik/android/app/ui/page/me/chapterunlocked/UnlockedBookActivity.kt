/*
 * Shows the list from UnlockedBookViewModel in a vertical RecyclerView and moves one shared error
 * overlay between the network-error, empty, load-failed and hidden states. loadData creates the
 * adapter and either shows the network-error overlay or starts a load, then observes
 * unlockedBookList and loadFailed. The retry button asks for the list again only when
 * NetworkUtils2 reports a network. Each state sets the overlay's image, text and retry visibility
 * itself.
 */
package com.brirevik.android.app.ui.page.me.chapterunlocked

import android.view.View
import androidx.activity.viewModels
import dagger.hilt.android.AndroidEntryPoint
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.databinding.ActivityUnlockedBookBinding
import com.brirevik.android.app.ui.page.base.BaseActivity
import kotlin.LazyThreadSafetyMode
import androidx.recyclerview.widget.LinearLayoutManager

@AndroidEntryPoint
class UnlockedBookActivity : Hilt_UnlockedBookActivity<ActivityUnlockedBookBinding, UnlockedBookViewModel>() {
    override val binding: ActivityUnlockedBookBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityUnlockedBookBinding.inflate(
            layoutInflater
        )
    }
    override val viewModel: UnlockedBookViewModel by viewModels<UnlockedBookViewModel>()

    override fun initView() {
        binding.includeGlobalError.tvRetry.setOnClickListener {
            // Without a network the tap is ignored and the overlay stays as it was.
            if (!NetworkUtils2.isNetworkAvailable()) return@setOnClickListener
            viewModel.loadUnlockedBooks()
        }
        binding.bar.showTitle(getString(R.string.chapter_unlocked))
    }

    /**
     * Only a true value changes the UI, showing the empty image, the retry prompt and the retry
     * button. A false value leaves the overlay as the list observer last set it.
     */
    fun onLoadFailed(failed: Boolean) {
        if (failed) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
            binding.includeGlobalError.tvError.text =
                getString(R.string.loading_failed_please_retry)
            binding.includeGlobalError.tvRetry.visibility = View.VISIBLE
        }
    }

    /**
     * Assigned in loadData, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: UnlockedBookAdapter

    override fun loadData() {
        mAdapter = UnlockedBookAdapter(this)
        val layoutManager = LinearLayoutManager(this)
        binding.recycleView.layoutManager = layoutManager
        binding.recycleView.adapter = mAdapter
        // When isReady is false no request is made, only the network-error overlay appears, and
        // loading waits for the retry button.
        if (!isReady) {
            binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
            binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_network_error_bg)
            binding.includeGlobalError.tvError.text = getString(R.string.network_error_hint)
        } else {
            viewModel.loadUnlockedBooks()
        }
        // Registered after the load starts, but LiveData still delivers the latest value once the
        // activity is active, so an early result is not lost.
        viewModel.unlockedBookList.observe(this) {
            // 已解锁的书籍
            if (it == null || it.isEmpty()) {
                // A null or empty list shows the no-results overlay, hides retry, and leaves the
                // adapter untouched.
                binding.includeGlobalError.rootGlobalError.visibility = View.VISIBLE
                binding.includeGlobalError.imgError.setImageResource(R.drawable.ic_empty_bg)
                binding.includeGlobalError.tvError.text = getString(R.string.no_results)
                binding.includeGlobalError.tvRetry.visibility = View.GONE
                return@observe
            }
            // A non-empty list hides the overlay and the retry button before the list is passed to
            // the adapter.
            binding.includeGlobalError.rootGlobalError.visibility = View.GONE
            binding.includeGlobalError.tvRetry.visibility = View.GONE
            mAdapter.addBooks(it)
        }
        viewModel.loadFailed.observe(this) { onLoadFailed(it) }
    }
}
