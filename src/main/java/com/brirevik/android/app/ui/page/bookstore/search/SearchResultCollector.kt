/*
 * Receives each search response from the keyword flow and passes it to the activity's
 * handleSearchResult.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import com.brirevik.android.app.data.model.SearchAggregationResponseBean
import kotlinx.coroutines.flow.FlowCollector

class SearchResultCollector(private val activity: SearchActivity) :
    FlowCollector<SearchAggregationResponseBean> {

    override suspend fun emit(value: SearchAggregationResponseBean) {
        activity.handleSearchResult(value)
    }
}
