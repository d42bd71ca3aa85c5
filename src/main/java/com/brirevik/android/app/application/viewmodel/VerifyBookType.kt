/*
 * Does the same check as the audio-book path, for a text book. The SKU id, or the book id when the
 * SKU is null or empty, selects an experiment bucket. Only when covertBookSkuId returns true is
 * the event flagged offline and the book opened.
 */
package com.brirevik.android.app.application.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.analytics.event.OpenBookEvent
import app.bookcopy.BookNavigator
import com.brirevik.android.app.application.Initializer
import kotlinx.coroutines.launch

fun MyAppViewModel.verifyBookType(openBookEvent: OpenBookEvent, context: Context) {
    viewModelScope.launch {
        val bookId = openBookEvent.bookId
        val bookSkuId = openBookEvent.bookSkuId
        val key = if (bookSkuId.isNullOrEmpty()) bookId else bookSkuId
        val bucketIndex = Initializer.getExperimentBucketIndex(key)
        if (covertBookSkuId(bookId, bookSkuId, openBookEvent.chapterIndex, bucketIndex, false, openBookEvent = openBookEvent)) {
            openBookEvent.offline = true
            BookNavigator.openBook(context, openBookEvent)
        }
    }
}
