/*
 * Exposes an EditText's text changes as a cold Flow of strings, attaching a watcher when
 * collection starts and removing it when the collector closes.
 */
package com.brirevik.android.app.ui.page.bookstore.search

import android.widget.EditText
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun SearchActivity.textChangeFlow(editText: EditText): Flow<String> = callbackFlow {
    val watcher = SearchTextWatcher(this@textChangeFlow, this)
    editText.addTextChangedListener(watcher)
    awaitClose { editText.removeTextChangedListener(watcher) }
}
