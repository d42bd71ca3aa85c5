/*
 * Prints the given cause to standard output; its signature matches a flow catch handler that
 * receives the collector and the exception.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import com.brirevik.android.app.data.model.SearchAggregationResponseBean
import kotlinx.coroutines.flow.FlowCollector

internal class FlowExceptionLogger {

    suspend operator fun invoke(collector: FlowCollector<SearchAggregationResponseBean>, cause: Throwable) {
        println("exception: $cause")
    }
}
