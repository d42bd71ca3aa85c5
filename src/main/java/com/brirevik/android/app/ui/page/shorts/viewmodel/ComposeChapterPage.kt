/*
 * Lays out the book's chapter off the main thread, chooses the current page, then posts a
 * ChapterLoadData and reports the book change. A non-negative pageNumber wins, then a positive
 * offset or ratio, then an empty-params recompute, and otherwise page 0. Invalid-key failures show
 * an unlock error and other failures a load error. Success and general failure dismiss loading
 * only when not refreshing and no price request waits for the current book.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.common.util.AppUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.book.model.ShortChapterBuf
import logging.Logger
import app.reader.chapter.ChapterLoadData
import app.reader.chapter.ShortLoadParams
import java.security.InvalidKeyException
import kotlin.math.abs
import kotlin.math.min

/**
 * 触发编译
 *
 * @param chapterNumber 章节序号
 * @param pageNumber 页码
 * @param offset 偏移量
 * @param offsetRatio 滚动偏移量百分比
 * @param params 章节参数
 */
internal suspend fun ShortViewModel.composeChapterPage(
    chapterNumber: Int,
    pageNumber: Int,
    offset: Int,
    offsetRatio: Float,
    params: ShortLoadParams
) {
    try {
        Logger.debug("ShortViewModel","排当前第 $chapterNumber 章开始")
        // shortManager builds the buffer from params.bookId alone, on the IO dispatcher.
        val chapterBuf: ShortChapterBuf = withContext(Dispatchers.IO) {
            shortManager.getChapterBuf(params.bookId)
        }
        Logger.debug("ShortViewModel","排当前第 $chapterNumber 章结束")

        // A non-negative pageNumber is clamped to the last page, so with 5 pages a pageNumber of 9
        // gives page 4.
        if (pageNumber >= 0) {
            // 指定页面号
            shortManager.setCurrentPage(min(chapterBuf.getPageCount() - 1, pageNumber))
        } else if (offset > 0 || offsetRatio > 0) {
            // 指定了偏移位置,查找页码
            val pageIndex: Int = if (offset >= 1000 && offset < 1100) {
                // Offsets from 1000 to 1099 are matched before the ratio, so offset 1003 selects
                // page 3 even when offsetRatio is set.
                val actualPageIndex = offset - 1000
                Logger.debug("ShortViewModel", "检测到引言页面标记 offset=$offset, 真实pageIndex=$actualPageIndex")
                actualPageIndex
            } else if (offsetRatio > 0) {
                chapterBuf.findPageAt(offset, offsetRatio)
            } else {
                computeChapterIndex(chapterBuf, chapterNumber, offset, params.isEmpty)
            }
            // This branch is reached only when offset or offsetRatio is positive; a zero offset
            // with empty params takes the next branch and forces isEmpty to true.
            shortManager.setCurrentPage(pageIndex)
        } else if (offset == 0 && params.isEmpty) {
            // 当前页面为空,需要重新排版
            val pageIndex = computeChapterIndex(chapterBuf, chapterNumber, offset, true)
            shortManager.setCurrentPage(pageIndex)
        } else {
            // 从第一页开始
            shortManager.setCurrentPage(0)
        }

        val currentPageData = ChapterLoadData(
            chapterNumber = chapterNumber,
            state = 1,
            // The caller's load type rides in chapterIndex (see ShortActivity.updateReadingProgress).
            loadType = params.chapterIndex,
            offset = shortManager.getCurrentPageIndex(),
            isModify = chapterBuf.dirty,
            // Page count, more, favourite, limit and loading-more ride along for the screen.
            extra = mapOf(
                "maxPages" to params.maxPages,
                "hasMore" to params.hasMore,
                "isFavorite" to params.isFavorite,
                "limit" to params.limit,
                "loadingMore" to params.isLoadingMore
            ),
        )
        setChapterData(currentPageData)

        // 在数据设置完成后，通知书籍变化
        onBookChanged(params.bookId, chapterNumber)

        // 只有在没有未完成的解锁请求时才隐藏加载页面
        if (!params.isRefreshing) {
            val currentSkuId = shortManager.getCurrentBookSkuId()
            // A pending price request for the current sku keeps the loading screen up.
            if (!priceRequests.containsKey(currentSkuId)) {
                dismissLoading()
            } else {
                Logger.info("ShortViewModel", "compose: Unlock request in progress, will not dismiss loading here")
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a load error.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()

        val currentTime = AppUtils.currentTimeMillis()
        // Error timestamps in chapterLoadTimes are keyed by pageOffset when it is positive, else
        // by chapterIndex.
        val chapterKey = if (params.pageOffset > 0) params.pageOffset else params.chapterIndex
        val lastLoadTime = chapterLoadTimes[chapterKey] ?: 0L
        // Key errors show the unlock error at most once per 60 seconds per key; a second one 30
        // seconds later falls through to the load-error branch instead.
        if (e is InvalidKeyException && abs(currentTime - lastLoadTime) > 60000) {
            chapterLoadTimes[chapterKey] = currentTime
            Logger.warn("ShortViewModel", "secret invalid.")
            showUnlockError(chapterKey, e.message, params.isRefreshing)
        } else {
            val currentPageData = dataLiveData.value
            // When chapterIndex is 6 and the already posted data has stateValue 2, that data is
            // posted again instead of an error.
            if (params.chapterIndex == 6 && currentPageData != null && currentPageData.stateValue == 2) {
                setChapterData(currentPageData) // 再次刷新，确保已加载信息能够显示出来
            } else {
                showLoadError(params = params, state = 2)
            }

            // 只有在没有未完成的解锁请求时才隐藏加载页面
            if (!params.isRefreshing) {
                val currentSkuId = shortManager.getCurrentBookSkuId()
                if (!priceRequests.containsKey(currentSkuId)) {
                    dismissLoading()
                } else {
                    Logger.info(
                        "ShortViewModel",
                        "compose: Unlock request in progress (error case), will not dismiss loading here"
                    )
                }
            }
        }
    }
}
