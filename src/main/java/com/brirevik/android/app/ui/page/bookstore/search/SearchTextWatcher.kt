/*
 * Watches the search box and feeds its text into a producer channel. Each edit hides the error,
 * result and trending panels. Non-empty text hides the recommendation area and sends the text down
 * the channel. Empty text shows the clean button as invisible and brings back history and hot
 * words.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.brirevik.android.app.R
import kotlinx.coroutines.channels.ProducerScope

class SearchTextWatcher(
    private val activity: SearchActivity,
    private val channel: ProducerScope<String>
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // default ignore
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Clearing the box also restores the default hint and stops any loading indicator.
        if (TextUtils.isEmpty(s.toString())) {
            activity.binding.etSearch.hint = activity.getString(R.string.book_store_top_search_hint)
            activity.hideLoading()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        s?.let {
            val hint = activity.binding.etSearch.hint.toString()
            // The tracking labels are reset unless the text just equals a custom hint; text that
            // equals the default hint still resets them.
            if (it.toString() != hint || hint == activity.getString(R.string.book_store_top_search_hint)) {
                activity.mTerm = "自主搜索"
                activity.searchSource = "关键词搜索"
                if (!activity.triggerSearch) {
                    activity.triggerSearch = false
                }
            }
            activity.binding.includeGlobalError.rootGlobalError.visibility =
                View.GONE
            activity.binding.recycleViewNoLoadMore.visibility = View.GONE
            activity.binding.refreshLayout.visibility = View.GONE
            activity.binding.llNoSearchList.visibility = View.GONE
            activity.binding.llTrendingSearch.visibility = View.GONE
            if (!TextUtils.isEmpty(s.toString())) {
                activity.binding.llRecommend.visibility = View.GONE
                activity.binding.imgClean.visibility = View.VISIBLE
                activity.hideLoading()
                // trySend never suspends, so if the channel can't take the text at once, this edit
                // is not delivered.
                channel.trySend(s.toString()).isSuccess
            } else {
                activity.binding.imgClean.visibility = View.INVISIBLE
                activity.binding.llRecommend.visibility = View.VISIBLE
                activity.reloadHistory()
                activity.renderHistoryList(activity.hotWords)
            }
        }
    }
}
