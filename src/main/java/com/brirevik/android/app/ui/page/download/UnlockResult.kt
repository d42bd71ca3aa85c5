/*
 * Builds an offline chapter-unlock request and posts it through ChapterService.chapterUnlock with
 * the given unlockType. Behavior properties from BehaviorLocalManager are filled in first, inside
 * a guarded block. The book id, the task's sku, chapterType and discount, and the start position
 * and count of the range are then set. The response is cast to BaseResponse<ChapterUnlockBean>.
 */
package com.brirevik.android.app.ui.page.download

import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BehaviorInfoBean
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnLockRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ChapterService
import com.brirevik.android.app.data.room.entity.Book
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.manager.BookManager

internal suspend fun ApiFactory.unlockResult(
    unlockType: Int,
    book: Book,
    task: OfflineDownloadTask,
    startOrder: Int,
    startIndex: Int,
    chapters: List<Chapter>,
    isRemaining: Boolean,
    implNum: Int,
): BaseResponse<ChapterUnlockBean> {
    val service = this.create(ChapterService::class.java)
    val unLockRequestBean = UnLockRequestBean()
    // If building public_property throws, the error is only printed and the request is still sent
    // with whatever public_property holds.
    try {
        val serverMap =
            BehaviorLocalManager.singleton().serverMap(implNum)
        unLockRequestBean.public_property =
            ConvertUtils.mapToBean(serverMap, BehaviorInfoBean::class.java)
        // chapter_purchase_type is always requested with isSuccess false and hasAdsRewardVip 0.
        unLockRequestBean.public_property.chapter_purchase_type =
            BehaviorLocalManager.singleton()
                .chapterPurchaseType(isSuccess = false, hasAdsRewardVip = 0)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    unLockRequestBean.bookId = book.bookId
    unLockRequestBean.bookSkuId = task.bookSkuIdValue
    unLockRequestBean.startOrder = startOrder
    unLockRequestBean.startIndex = startIndex
    unLockRequestBean.chapterType = task.chapterTypeValue
    // Only the size of the list is sent, not the chapters themselves. For example, three chapters
    // give count 3 starting at startOrder and startIndex.
    unLockRequestBean.count = chapters.size
    unLockRequestBean.isRemaining = isRemaining
    unLockRequestBean.isAutoUnlock = false
    unLockRequestBean.discountId = task.discountIdValue
    // Every request built here has offline set to 1 and isAutoUnlock set to false.
    unLockRequestBean.offline = 1
    unLockRequestBean.expGroup = BookManager.getInstance().testGroupFlag.toString()
    return service.chapterUnlock(unLockRequestBean, unlockType) as BaseResponse<ChapterUnlockBean>
}
