/*
 * Brings locally stored chapters in line with a completed unlock, then refreshes the reader. The
 * chapter numbers in unlockMap are checked against the cache. Uncached ones are downloaded and
 * saved, and each stored chapter among them that is not yet readable is marked unlocked with its
 * order's secret. When chapterUnlocks is non-empty, the reader position is read from the short
 * manager and the book cache is cleared. A target chapter is then reopened through loadChapter
 * unless curl flip mode is on, and a ChapterCacheEvent goes to the app-wide cache sync view model.
 * Otherwise only scheduleDelayed runs.
 */
package com.brirevik.android.app.ui.page.shorts.viewmodel

import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.data.model.ChapterUnlockBean
import com.brirevik.android.app.data.network.getCode
import app.analytics.event.ChapterCacheEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import app.reader.chapter.ShortLoadParams
import app.reader.chapter.ShortUnlockParams
import app.reader.setting.ReaderSettings

/**
 * 解锁后更新章节缓存：下载尚未缓存的已解锁章节并更新 canRead，
 * 随后在需要时重新打开章节并发送缓存事件。
 */
suspend fun ShortViewModel.updateChapterCache3(
    scope: CoroutineScope,
    unlockMap: Map<Int, ChapterUnlockBean.ChapterOrder>,
    bookSkuId: String,
    chapterUnlocks: List<ChapterUnlockBean.ChapterOrder>,
    unlockParams: ShortUnlockParams
) {
    // Any exception other than cancellation is logged and swallowed. Chapters already updated stay updated, and the
    // remaining steps are skipped.
    try {
        Logger.i("ShortViewModel", "updateChapterCache: unlockMap contains chapters: ${unlockMap.keys.sorted()}")
        Logger.i("ShortViewModel", "updateChapterCache: current chapter is: ${getShortManager().getChapterNumber()}")
        val chapterRepository = getChapterRepository()
        // Only the keys of unlockMap are checked here, so chapters that appear only in
        // chapterUnlocks are never downloaded or marked readable by this function.
        val uncachedChapters = chapterRepository.findUncachedChapters(
            bookSkuId = bookSkuId,
            chapterNumbers = unlockMap.keys
        )
        if (uncachedChapters.isEmpty()) {
            Logger.i("ShortViewModel", "updateChapterCache: No chapters need download after unlock (all already cached)")
            // 所有已解锁章节均已缓存，只需更新它们的 canRead = true
            unlockMap.forEach { (chapterNum, order) ->
                val chapter = getRoomRepository().findChapter(bookSkuId = bookSkuId, chapterNumber = chapterNum)
                // A chapter with no stored row is skipped silently, and one that is already
                // readable is left untouched.
                if (chapter != null && !chapter.canRead()) {
                    Logger.i("ShortViewModel", "updateChapterCache: Updating canRead status for chapter $chapterNum (no download needed)")
                    getRoomRepository().updateChapterIfChanged(
                        bookSkuId = bookSkuId,
                        chapterId = chapter.id,
                        chapterNumber = chapterNum,
                        isFree = chapter.isFree,
                        unlock = true,
                        secret = order.getSecret(),
                        words = chapter.words
                    )
                }
            }
        } else {
            Logger.i("ShortViewModel", "updateChapterCache: Downloading unlocked chapters $uncachedChapters for $bookSkuId")
            // The download runs in the given scope and is awaited here. Its outcome is inspected
            // as a Result rather than caught.
            val result = chapterRepository.downloadChapters(
                scope,
                bookSkuId = bookSkuId,
                chapters = uncachedChapters, isReDownload = false
            ).await()

            if (result.isSuccess) {
                val downloadedChapters = result.getOrNull()
                // 保存下载的章节
                downloadedChapters?.forEach { chapter ->
                    if (chapter != null) {
                        val params = ShortLoadParams()
                        params.bookId = bookSkuId
                        // Each chapter is saved with a fresh ShortLoadParams that carries only the
                        // book id. The count passed is the full list size, null entries included.
                        chapterRepository.saveChapter(chapter, params, downloadedChapters.size, 0)
                    }
                }
                Logger.i("ShortViewModel", "updateChapterCache: Successfully downloaded ${downloadedChapters?.size ?: 0} chapters")
                // This is the same readable-marking pass as the all-cached branch. It runs only
                // after a successful download and after the saves above.
                unlockMap.forEach { (chapterNum, order) ->
                    val chapter = getRoomRepository().findChapter(bookSkuId = bookSkuId, chapterNumber = chapterNum)
                    if (chapter != null && !chapter.canRead()) {
                        Logger.i("ShortViewModel", "updateChapterCache: Updating canRead status for chapter $chapterNum")
                        getRoomRepository().updateChapterIfChanged(
                            bookSkuId = bookSkuId,
                            chapterId = chapter.id,
                            chapterNumber = chapterNum,
                            isFree = chapter.isFree,
                            unlock = true,
                            secret = order.getSecret(),
                            words = chapter.words
                        )
                    }
                }
            } else {
                // On failure no chapter is marked readable, yet the reopen and event steps below
                // still run.
                Logger.e("ShortViewModel", "updateChapterCache: Download unlocked chapters failed: ${result.exceptionOrNull()?.message}")
            }
        }

        if (chapterUnlocks.isNotEmpty()) {
            // 在清除缓存前保存当前位置和页面索引，以便重新打开章节时恢复
            val currentChapterNumber = getShortManager().getChapterNumber()
            val pageIndex = getShortManager().getPageIndex()
            val currentPage = getShortManager().getCurrentPage(bookSkuId)
            // The valid offset and valid chapter are read only after createValidParams has been
            // given the current page.
            getShortManager().createValidParams(currentPage)
            val validOffset = getShortManager().getValidOffset()
            val validChapterNumber = getShortManager().getValidChapter()

            if (unlockParams.isPaid) {
                // 将有效章节号/偏移量同步到管理器
                getShortManager().setBookSkuId(bookSkuId)
                getShortManager().setChapterNumber(validChapterNumber)
                // The current page's start position takes priority. validOffset is used only when
                // no current page exists.
                getShortManager().setValidOffset(currentPage?.startPosition ?: validOffset)
            }

            // 检查当前页面是否包含蒙版段落，用于判断是否停留在当前章节
            val hasMaskParagraph = currentPage?.paragraphs?.any { paragraph ->
                paragraph.type == 20 // mask paragraph
            } ?: false

            Logger.i("ShortViewModel", "updateChapterCache: Chapter unlocked, saved position - chapterNumber=$currentChapterNumber, " +
                "validChapterNumber=$validChapterNumber, offset=$validOffset, pageIndex=$pageIndex, hasMaskParagraph=$hasMaskParagraph")

            // 清除缓存并重新打开章节
            clearBookCache()
            // 仅在非垂直翻页模式下重新打开章节
            if (!ReaderSettings.isCurlFlipMode()) {
                // 存在蒙版段落时停留在当前章节，否则跳到有效章节
                val targetChapterNumber = when {
                    // Example with current chapter 5 and valid chapter 7: a mask on the page gives
                    // 5, no mask gives 7, and a valid chapter of 0 or less falls back to 5.
                    hasMaskParagraph -> {
                        Logger.i("ShortViewModel", "updateChapterCache: Mask paragraph detected, staying at chapter $currentChapterNumber")
                        currentChapterNumber
                    }
                    validChapterNumber > 0 -> validChapterNumber
                    else -> currentChapterNumber
                }

                Logger.i("ShortViewModel", "updateChapterCache: Will reopen chapter $targetChapterNumber with offset=$validOffset (continuous layout mode)")

                val chapter = getRoomRepository().findChapter(
                    bookSkuId = bookSkuId, chapterNumber = targetChapterNumber
                )
                // If the target chapter is not stored, composing and presetting the page index are
                // skipped, but loadChapter is still called.
                if (chapter != null) {
                    Logger.i("ShortViewModel", "updateChapterCache: Pre-updating manager.chapterNumber to $targetChapterNumber before openChapter")
                    getShortManager().composeChapter(chapter)
                    // 预设页面索引，防止错误的章节跳转
                    getShortManager().resetPageIndex(maxOf(pageIndex, 1))
                    Logger.i("ShortViewModel", "updateChapterCache: Pre-setting pageIndex to ${getShortManager().getPageIndex()} to prevent incorrect chapter jump")
                }

                val flipType = getShortManager().getFlipType(targetChapterNumber)
                // The offset passed is the manager's validOffset, not the page start position that
                // paid unlocks pushed into the manager above.
                val params = createParams(
                    bookSkuId = bookSkuId,
                    chapterNumber = targetChapterNumber,
                    validOffset = validOffset,
                    flipType = flipType,
                    isPrepend = false,
                    direction = -1
                )
                // isEmpty is forced to false on whatever createParams returned.
                params.isEmpty = false
                Logger.i("ShortViewModel", "updateChapterCache: About to call openChapter with params.chapterNumber=${params.startPage}, offset=${params.maxPages}")
                loadChapter(params)
            } else {
                Logger.i("ShortViewModel", "updateChapterCache: Vertical flip mode, page refresh will be handled by notifyChapter -> reCachePurchaseChapter")
            }

            // The sku id comes from the manager, which holds bookSkuId only if it was set earlier,
            // as the paid branch does. chapterCount takes the unlock parameters' chapter number.
            val event = ChapterCacheEvent(skuId = getShortManager().getBookSkuId())
            event.chapterCount = unlockParams.chapterNumber
            event.chapterOrders = chapterUnlocks
            MyApp.instance.getCacheSyncViewModel().stateEvents.emit(event)
        } else {
            // With no chapter unlocks, nothing is cleared, reopened or emitted.
            scheduleDelayed()
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine can stop, instead of being logged by the
        // generic handler below.
        throw e
    } catch (e: Exception) {
        Logger.e("ShortViewModel", "updateChapterCache: Exception while downloading unlocked chapters", e)
    }
}
