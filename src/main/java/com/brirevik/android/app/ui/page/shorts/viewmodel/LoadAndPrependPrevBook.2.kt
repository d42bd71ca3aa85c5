package com.brirevik.android.app.ui.page.shorts.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * 加载并插入前一书籍
 * 在短故事列表头部加载前一书籍的内容
 * 1. 在主线程加载前一书籍的缓存
 * 2. 插入前一书籍，结果通过 onPrependComplete 回调
 * 3. 出现异常时在主线程通知失败
 */
internal suspend fun ShortViewModel.loadAndPrependPrevBook(prevBookSkuId: String, onPrependComplete: (Boolean) -> Unit) {
    try {
        Logger.d("ShortViewModel", "loadAndPrependPrevBook: Starting for $prevBookSkuId")
        
        // Load cache on Main thread
        withContext(Dispatchers.Main) {
            loadPrevBookCache(this@loadAndPrependPrevBook)
        }
        
        // Prepend the previous book and report the result
        prependPrevBookToCache(prevBookSkuId) { success: Boolean ->
            viewModelLaunch {
                // The callback can fire after this function has returned, so the result is handled
                // in a fresh view-model coroutine instead of this one.
                onPrependResult(this@loadAndPrependPrevBook, success, prevBookSkuId, onPrependComplete)
            }
        }
    } catch (e: Exception) {
        Logger.e("ShortViewModel", "loadAndPrependPrevBook: Exception occurred", e)
        // Only failures thrown before the callback is registered reach here; the caller is still
        // told through onPrependComplete.
        withContext(Dispatchers.Main) {
            onPrependFailed(this@loadAndPrependPrevBook, onPrependComplete)
        }
    }
}
