/*
 * Mutable record pairing carousel keywords with a page name; both default to empty.
 */
package com.brirevik.android.app.component.behavior.model

data class SearchCarouselBehavior(
    var keyWords: String? = "",
    var pageName: String? = ""
)
