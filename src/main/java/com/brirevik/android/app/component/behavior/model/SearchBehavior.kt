/*
 * Mutable record of a search's keyword, outcome and chosen result.
 */
package com.brirevik.android.app.component.behavior.model

/**
 * Only the two Int fields and isSuccess are non-null; the rest default to empty or false.
 */
data class SearchBehavior(
        var searchSource: String? = "",
        var searchKeyword: String? = "",
        var searchType: String? = "",
        var searchHasResult: Boolean? = false,
        var searchResultCount: Int = 0,
        var isSuccess: Boolean = false,
        var errorReason: String? = "",
        var bookAuthor: String? = "",
        var searchResultIndex: Int = 0,
        var bookId: String? = ""
)
