/*
 * Resolves an audio book's type before opening it. The SKU id, or the book id when the SKU is
 * empty, picks an experiment bucket, and covertBookSkuId's result decides the outcome. Only a true
 * result marks the bundle's type as known and opens it through BookNavigator.
 */
package com.brirevik.android.app.application.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.bookcopy.BookNavigator
import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.data.model.AudioBookBundle
import kotlinx.coroutines.launch

fun MyAppViewModel.verifyAudioBookType(audioBookBundle: AudioBookBundle, context: Context) {
    viewModelScope.launch {
        val bookId = audioBookBundle.bookId
        val skuId = audioBookBundle.skuId
        val key = if (TextUtils.isEmpty(skuId)) bookId else skuId
        val bucketIndex = Initializer.getExperimentBucketIndex(key)
        // The bucket index goes in the fourth argument, where verifyBookId passes chapterType.
        if (covertBookSkuId(bookId, skuId, audioBookBundle.chapterNumber, bucketIndex, false, audioBookBundle = audioBookBundle)) {
            audioBookBundle.isKnowBookType = true
            BookNavigator.openAudioBook(context, audioBookBundle)
        }
    }
}
