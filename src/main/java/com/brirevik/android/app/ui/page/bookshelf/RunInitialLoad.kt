package com.brirevik.android.app.ui.page.bookshelf

/**
 * Runs loadData under this name and adds no behaviour of its own.
 */
internal fun BookshelfFragment.runInitialLoad() {
    loadData()
}
