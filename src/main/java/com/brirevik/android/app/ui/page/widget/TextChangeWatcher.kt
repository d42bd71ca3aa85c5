/*
 * Feeds each non-null text from onTextChanged into the producer for textChangeFlow; trySend does
 * not suspend inside the UI callback, and the other two callbacks do nothing.
 */
package com.brirevik.android.app.ui.page.widget

import android.text.Editable
import android.text.TextWatcher

import kotlinx.coroutines.channels.ProducerScope

internal class TextChangeWatcher(private val producer: ProducerScope<CharSequence>) :
    TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(str: CharSequence?, start: Int, before: Int, count: Int) {
        if (str != null) {
            producer.trySend(str)
        }
    }
}
