/*
 * Unlocks one chapter during loop download, passing its discount id and showing no loading
 * indicator.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.data.model.ChapterUnlockBean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * 循環下載時解鎖章節，帶上該章節的折扣 id
 */
class LoopDownloadRequestUnlock(
    val unlockChapterNum: Ref.IntRef,
    val model: BookViewModel
) {
    suspend fun invoke(scope: CoroutineScope) : Result<ChapterUnlockBean> {
        val chapterNumber = unlockChapterNum.element
        // With no price entry or no discount, discountId becomes an empty string; otherwise the
        // discount id is converted to its string form.
        val discountId = (model.chapterPriceManager.getChapterPrice(unlockChapterNum.element)
            ?.discount?.id ?: "").toString()
        return model.unlockChapter(chapterNumber, discountId = discountId, showLoading = false)
    }
}
