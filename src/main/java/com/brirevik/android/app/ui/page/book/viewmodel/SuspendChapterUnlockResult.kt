/*
 * Passes the user asset from a chapter unlock result on to the view model.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.ChapterUnlockBean
import kotlinx.coroutines.CoroutineScope

class SuspendChapterUnlockResult(
    val model: BookViewModel,
    val result: Result<ChapterUnlockBean?>,
) {
    suspend fun invoke(scope: CoroutineScope) {
        // A failed result or a null bean passes null to updateUserAsset.
        model.updateUserAsset(result.getOrNull()?.userAsset)
    }
}
