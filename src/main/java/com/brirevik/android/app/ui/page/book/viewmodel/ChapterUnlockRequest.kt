/*
 * Builds a chapter unlock request for the reader's current book and sends it to the chapter
 * service with the given unlock type, returning the response as is. Behavior properties for the
 * chapter come from the local behavior manager, and the book, position, discount, auto-unlock and
 * experiment fields come from the view model's reader manager.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import com.brirevik.android.app.common.util.ConvertUtils
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.data.model.BehaviorInfoBean
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.model.UnLockRequestBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.ChapterService

internal suspend fun BookViewModel.requestChapterUnlock(
  apiFactory: ApiFactory,
  unlockType: Int,
  chapterNumber: Int,
  isRemaining: Boolean,
  discountId: String,
  clickAutoLock: Boolean,
  count: Int
): BaseResponse<ChapterUnlockBean>? {
  val service = apiFactory.create(ChapterService::class.java)
  val unLockRequestBean = UnLockRequestBean()
  // Behavior data is best-effort: any exception here only prints a stack trace, and the request is
  // still sent with whatever properties were set before the failure.
  runCatching {
    val behaviorInfoMap = BehaviorLocalManager.singleton().serverMap(chapterNumber)
    unLockRequestBean.public_property = ConvertUtils.mapToBean(behaviorInfoMap, BehaviorInfoBean::class.java)
    unLockRequestBean.public_property.chapter_purchase_type =
      BehaviorLocalManager.singleton().chapterPurchaseType(!clickAutoLock, count)
  }.onFailure {
    it.printStackTrace()
  }

  unLockRequestBean.bookId = this.readerManager.currentBookId()
  unLockRequestBean.bookSkuId = this.readerManager.currentBookSkuId()
  // The chapter number is either the order itself or an index that maps to one
  unLockRequestBean.startOrder = if (this.readerManager.isOrderIndexed()) chapterNumber else this.readerManager.chapterOrderAt(
    chapterNumber
  )
  // Example: when order-indexed, chapterNumber 5 gives startOrder 5 and startIndex 0; otherwise
  // startOrder is chapterOrderAt(5) and startIndex is 5.
  unLockRequestBean.startIndex = if (this.readerManager.isOrderIndexed()) 0 else chapterNumber
  unLockRequestBean.setChapterType(this.readerManager.currentChapterType())
  // The count parameter only feeds the purchase type above; the request itself always asks for one
  // chapter.
  unLockRequestBean.setCount(1)
  unLockRequestBean.setRemaining(isRemaining)
  unLockRequestBean.setDiscountId(discountId)
  unLockRequestBean.setAutoUnlock(this.isAutoUnlockEnabled())
  unLockRequestBean.setExpGroup(this.readerManager.expGroup())
  return service.chapterUnlock(unLockRequestBean, unlockType)
}
