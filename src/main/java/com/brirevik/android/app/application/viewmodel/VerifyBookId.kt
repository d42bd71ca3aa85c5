/*
 * Either converts a book id to a SKU through covertBookSkuId or emits the known pairing straight
 * to bookConvertState. A forced call or an empty SKU takes the conversion path, and a null bookId
 * there does nothing.
 */
package com.brirevik.android.app.application.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.brirevik.android.app.data.model.BookConvertBean
import kotlinx.coroutines.launch

fun MyAppViewModel.verifyBookId(
    force: Boolean,
    bookSkuId: String?,
    bookId: String?,
    isFromReader: Boolean,
    isShort: Boolean,
    chapterNum: Int,
    chapterType: Int
) {
    viewModelScope.launch {
        if (force || TextUtils.isEmpty(bookSkuId)) {
            bookId?.let { bookId ->
                viewModelScope.launch {
                    covertBookSkuId(bookId, bookSkuId, chapterNum, chapterType, isFromReader, isShort, null, null)
                }
            }
        } else {
            val bookConvertBean = BookConvertBean().apply {
                setBookId(bookId)
                setBookSkuId(bookSkuId)
                setFromReader(isFromReader)
                setShort(isShort)
            }
            // emit suspends until bookConvertState accepts the bean, which is why it runs inside
            // the coroutine.
            bookConvertState.emit(bookConvertBean)
        }
    }
}
