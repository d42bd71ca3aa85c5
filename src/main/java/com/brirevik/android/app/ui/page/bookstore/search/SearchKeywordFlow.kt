/*
 * Runs one search for the text currently in the search box and sends the result to a collector.
 * Invoking it builds a cold flow. When collected, the flow resets the activity's search state and
 * then takes one of three branches: blank text shows history and hot words, a ready activity
 * fetches page one from the bookstore service, and otherwise a network error panel with a retry
 * button appears. Only a non-null response is emitted, so a failed request completes the flow
 * without emitting anything.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.text.TextUtils
import android.view.View
import com.brirevik.android.app.R
import com.brirevik.android.app.common.util.NetworkUtils2
import com.brirevik.android.app.component.behavior.BookExposureManager
import com.brirevik.android.app.data.model.HotWordsBean
import com.brirevik.android.app.data.model.SearchAggregationResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.api.BookstoreService
import com.brirevik.android.app.data.network.execute
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

class SearchKeywordFlow(private val activity: SearchActivity) {

    suspend operator fun invoke(collector: FlowCollector<SearchAggregationResponseBean>, keyword: String) {
        println("keyword = $keyword")
        collector.emitAll(flow {
            activity.triggerSearch = false
            BookExposureManager.clearSearchExposure()
            activity.binding.includeGlobalError.rootGlobalError.visibility =
                View.GONE
            // The query is read from the edit text when the flow is collected, not taken from the
            // keyword argument, which is only printed.
            val keywordNew = activity.binding.etSearch.text.toString()
            if (TextUtils.isEmpty(keywordNew.trim())) {
                activity.binding.recycleViewNoLoadMore.visibility = View.GONE
                activity.binding.refreshLayout.visibility = View.GONE
                activity.binding.llRecommend.visibility = View.VISIBLE
                activity.reloadHistory()
                activity.renderHistoryList(activity.hotWords)
            } else if (activity.isReady()) {
                activity.binding.refreshLayout.resetNoMoreData()
                // Setting page to 1 makes a new keyword start from the first page; the request
                // below sends it as nowPage.
                activity.page = 1
                activity.showLoading()

                // execute wraps the call in a result and getOrNull turns any failure into null,
                // which skips the emit below.
                val bean = ApiFactory.getInstance()
                    .execute { create(BookstoreService::class.java).getSearchTextBooks(
                        text = keywordNew.trim(),
                        pageSize = activity.pageSize,
                        nowPage = activity.page
                    ) }
                    .getOrNull()
                if (bean != null) {
                    emit(bean)
                }
            } else {
                activity.binding.includeGlobalError.rootGlobalError.visibility =
                    View.VISIBLE
                activity.binding.includeGlobalError.imgError
                    .setImageResource(R.drawable.ic_network_error_bg)
                activity.binding.includeGlobalError.tvError
                    .text = activity.getString(R.string.network_error_hint)
                activity.binding.includeGlobalError.tvRetry
                    .text = activity.getString(R.string.retry)
                // Retry does nothing while the network is unavailable; otherwise it resubmits the
                // box's text as though it had been picked from the hot words.
                activity.binding.includeGlobalError.tvRetry.setOnClickListener { v: View? ->
                    if (!NetworkUtils2.instance
                            .isAvailable()
                    ) {
                        return@setOnClickListener
                    }
                    val keywordNew = activity.binding.etSearch.text.toString()
                    activity.binding.etSearch.setText(keywordNew)
                    val searchHotResultBean = HotWordsBean()
                    searchHotResultBean.keyword = keywordNew
                    activity.onHotWordSelected(searchHotResultBean)
                }
            }
        })
    }
}
