/*
 * Applies an unlock result through the reader manager on the main dispatcher, suspending until
 * done.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun BookViewModel.unlockChapterOnMain(result: Any?) {
  withContext(Dispatchers.Main) {
    readerManager.applyUnlockResult(this@unlockChapterOnMain, result)
  }
}
