/*
 * Builds a chapter-unlock request body from the view model's book info and local behavior data,
 * then sends it through ChapterService with the given unlock type and returns the response.
 * Behavior data is filled first and may fail without stopping the request; the book, range and
 * discount fields are set afterwards either way.
 */
package com.brirevik.android.app.ui.page.audio

import com.brirevik.android.app.application.Initializer
import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BehaviorInfoBean
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnLockRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ChapterService

internal suspend fun ApiFactory.requestChapterUnlock(
    unlockType: Int,
    model: ShortAudioViewModel,
    bookSkuId: String,
    chapterNumber: Int?,
    unlockCount: Int,
    discountId: String?,
    clickAutoLock: Boolean,
): BaseResponse<ChapterUnlockBean> {
    val service = create(ChapterService::class.java)
    val bean = UnLockRequestBean().apply {
        // If serverMap, mapToBean or chapterPurchaseType throws, the stack trace is printed and
        // the request is still sent with the remaining fields set.
        runCatching {
            public_property = ConvertUtils.mapToBean(
                BehaviorLocalManager.singleton().serverMap(chapterNumber ?: 0, false, false, false, true, false),
                BehaviorInfoBean::class.java,
            )
            // The purchase type gets the inverse of clickAutoLock together with the unlock count.
            public_property.chapter_purchase_type =
                BehaviorLocalManager.singleton().chapterPurchaseType(!clickAutoLock, unlockCount)
        }.onFailure { it.printStackTrace() }
        this.bookId = model.bookInfo.bookId
        this.bookSkuId = bookSkuId
        // A null chapterNumber becomes 0 here, matching the value passed to serverMap.
        this.startOrder = chapterNumber ?: 0
        startIndex = 0
        chapterType = model.bookInfo.chapterType
        this.count = unlockCount
        isRemaining = true
        this.discountId = discountId
        // Sent as false whatever clickAutoLock is.
        isAutoUnlock = false
        this.expGroup = Initializer.shortRechargeOpzGroup.toString()
    }
    // The !! throws NullPointerException if the service returns a null response.
    return service.chapterUnlock(bean, unlockType)!!
}
