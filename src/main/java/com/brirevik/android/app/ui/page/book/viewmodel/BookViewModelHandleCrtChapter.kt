/*
 * Handles arrival on a chapter. When auto-unlock is on, it loads the price for a locked chapter.
 * It then records the read for the current chapter, or checks purchase if that chapter is locked.
 * In scroll mode it handles both neighbouring chapters. In page mode it adds recommendation slots
 * on both sides, then either handles the neighbour in the reading direction or loads pricing for
 * the adjacent page.
 */
package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.PageLoadParams
import com.brirevik.android.app.component.behavior.BehaviorOnlineManager

// 处理当前章节：记录阅读、预加载相邻章节，不可读时拉取计费信息
internal suspend fun BookViewModel.handleCrtChapterLoad(
    chapterParams: PageLoadParams,
    idx: Int,
    isNext: Boolean
) {
    var canReadChapter = true
    val chapter = chapterParams.getChapter()  // 当前章节
    if (chapter != null && !chapter.canRead()) { // 章节不可读
        // The price is fetched only when it is not already priced, which avoids a second request
        // for the same pageCount.
        if (isAutoUnlockEnabled() && !chapterPriceManager.isPriced(chapterParams.pageCount)) {
            // 自动购买下一章，但下一章还没有加载过价格
            loadChapterParams(chapterParams, true)
        }
    }
    readerManager.getChapterByIndex(readerManager.currentChapterIndex)?.let {
        // 阅读记录
        if (it.canRead()) {
            BehaviorOnlineManager.singleton().saveBookViewCollectInfo(
                readerManager.bookId, readerManager.bookSkuId, readerManager.currentChapterIndex
            )
        } else {
            // A false result here sends page mode to the pricing branch below instead of handling
            // the neighbour.
            canReadChapter = checkChapterPurchase(idx)
        }
    }

    var realChapPage: Int = chapterParams.pageCount
    if (readerManager.isScrollMode()) {
        // 下一章
        handleNextChapter(idx)
        // 前一章
        handlePreChapter(idx)
    } else {
        // For example, a pageCount of 5 gives 6 when moving forward and 4 when moving back.
        realChapPage =
            if (isNext) chapterParams.pageCount + 1 else chapterParams.pageCount - 1
        // 获取推荐章节
        addSusChapter(idx + 1)
        addSusChapter(idx - 1)
        if (canReadChapter) {
            if (isNext) {
                handleNextChapter(idx)
            } else {
                handlePreChapter(idx)
            }
        } else {
            // 是否计费过该页
            if (!chapterPriceManager.isPriced(realChapPage)
                && realChapPage > 0 && realChapPage <= readerManager.getTotalChapterCount()
            ) {
                // This changes the caller's params so loadChapterParams targets realChapPage. It
                // runs only for an unpriced value between 1 and the total chapter count, so 0 or a
                // value past the end is skipped.
                chapterParams.pageCount = realChapPage // 加载当前章节的计费信息
                // 拉取当前页计费
                loadChapterParams(chapterParams, true)
            }
        }
    }
}
