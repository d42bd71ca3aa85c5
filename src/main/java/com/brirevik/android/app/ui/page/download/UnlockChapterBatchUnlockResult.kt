/*
 * Builds one batch unlock request for an offline download and sends it through ChapterService. The
 * caller supplies the starting order and index, the number of chapters, and implNum. implNum only
 * feeds the behaviour parameters. The book id, sku and chapter type come from book and task.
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
import com.brirevik.android.app.ui.page.book.manager.BookManager

/**
 * 执行批量解锁请求
 */
private suspend fun unlockChapterBatchUnlockResult(
    apiFactory: ApiFactory,
    book: Book,
    task: OfflineDownloadTask,
    startOrder: Int,
    startIndex: Int,
    unlockCount: Int,
    implNum: Int,
): BaseResponse<ChapterUnlockBean> {
    // 调用批量解锁API
    val chapterService = apiFactory.create(ChapterService::class.java)

    // 获取动态参数
    val unLockRequestBean = UnLockRequestBean()
    // Behaviour parameters are best effort: if building them throws, the stack trace is printed
    // and the request is still sent with whatever public_property it already had.
    try {
        val hashMap = BehaviorLocalManager.singleton().serverMap(
            implNum,
            false,
            false,
            false,
            false,
            false
        )
        unLockRequestBean.public_property = ConvertUtils.mapToBean(hashMap, BehaviorInfoBean::class.java)
        unLockRequestBean.public_property.chapter_purchase_type =
            BehaviorLocalManager.singleton().chapterPurchaseType(false, unLockRequestBean.count)
    } catch (e: Throwable) {
        e.printStackTrace()
    }

    unLockRequestBean.bookId = book.bookId
    unLockRequestBean.bookSkuId = task.bookSkuId
    unLockRequestBean.startOrder = startOrder
    unLockRequestBean.startIndex = startIndex
    unLockRequestBean.chapterType = task.chapterType
    unLockRequestBean.count = unlockCount
    // Discount, remaining and auto unlock are fixed off here, regardless of the task's own
    // discountId and isRemaining, and offline is set to 1.
    unLockRequestBean.discountId = ""
    unLockRequestBean.setRemaining(false)
    unLockRequestBean.setAutoUnlock(false)
    unLockRequestBean.offline = 1
    unLockRequestBean.expGroup = BookManager.getInstance().testGroupFlag.toString()

    // The type argument in this cast is unchecked because of erasure. Errors from the call
    // propagate to the caller.
    return chapterService.chapterUnlock(unLockRequestBean, 1) as BaseResponse<ChapterUnlockBean>
}
