/*
 * Builds an unlock request for a chapter range and sends it through ChapterService with the chosen
 * unlock type. First it fills the analytics properties from BehaviorLocalManager; if that step
 * fails, the request is still sent. Next it copies the book id, chapter type and range mode from
 * the view model's book state. The caller's SKU, remaining flag and discount id are added
 * unchanged. Finally it adds the view model's auto-unlock flag and the recharge experiment group
 * as a string.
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

/**
 * 调用 [com.brirevik.android.app.data.network.api.ChapterService.chapterUnlock]。
 */
suspend fun requestChapterUnlock(
    factory: ApiFactory,
    viewModel: AudioBookViewModel,
    unlockType: Int,
    skuId: String,
    chapterNumber: Int,
    count: Int,
    isRemaining: Boolean,
    discountId: String,
    clickAutoLock: Boolean,
): BaseResponse<ChapterUnlockBean> {
    val unlockModel = factory.create(ChapterService::class.java)
    val bean = UnLockRequestBean()
    // Any Throwable thrown while filling the behavior data is printed and swallowed. The request
    // then continues with whatever public_property already holds.
    try {
        val behaviorMap =
            BehaviorLocalManager.singleton()
                .serverMap(chapterNumber, false, false, true)
        bean.public_property = ConvertUtils.mapToBean(
            behaviorMap,
            BehaviorInfoBean::class.java,
        )
        // The purchase type receives the inverse of clickAutoLock, together with the requested
        // count.
        bean.public_property.chapter_purchase_type =
            BehaviorLocalManager.singleton()
                .chapterPurchaseType(!clickAutoLock, count)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    val bookState = viewModel.getBookState()
    bean.bookId = bookState.bookId
    bean.bookSkuId = skuId
    // In all-chapters mode, chapter 5 gives startOrder 5 and startIndex 0. Otherwise, startOrder
    // comes from getStartOrder(5) and startIndex is 5.
    bean.startOrder =
        if (bookState.isAllChaptersMode) chapterNumber else bookState.getStartOrder(chapterNumber)
    bean.startIndex = if (bookState.isAllChaptersMode) 0 else chapterNumber
    bean.chapterType = bookState.chapterType
    // Single-unlock mode always sends a count of 1, whatever count the caller asked for.
    bean.count = if (bookState.isSingleUnlock) 1 else count
    bean.isRemaining = isRemaining
    bean.discountId = discountId
    bean.isAutoUnlock = viewModel.isAutoUnlock()
    bean.expGroup = Initializer.getShortRechargeOpzGroup().toString()
    // The non-null assertion throws a NullPointerException if the service returns null.
    return unlockModel.chapterUnlock(bean, unlockType)!!
}
