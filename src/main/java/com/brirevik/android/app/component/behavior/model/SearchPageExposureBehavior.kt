/*
 * Mutable record pairing search page keywords with a source value; both default to empty.
 */
package com.brirevik.android.app.component.behavior.model

data class SearchPageExposureBehavior(
        var keyWords: String? = "",
        var sourceFrom: String? = ""
)
