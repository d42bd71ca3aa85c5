/*
 * Preloads the book before or after the current one in a sequence of short books, so a page turn
 * or slide can cross into it without waiting for it to load. The page-turn entry points compare
 * the target location's book with the last book recorded in currentSkuId. When it differs, they
 * ask ShortManager for the neighbouring book id, pass it to ShortViewModel.preloadBook, and
 * refresh the ShortView if that succeeds. A single loading flag keeps the page-turn loads and
 * triggerPreloadNextBook from running two loads at once. The background path, which runs only on
 * the last readable chapter or the vertical end mask, never reads or sets that flag.
 */
package com.brirevik.android.app.ui.page.shorts.manager

import com.brirevik.android.app.ui.page.shorts.ShortActivity
import com.brirevik.android.app.ui.page.shorts.view.ShortView
import com.brirevik.android.app.ui.page.shorts.view.vertical.ShortVerticalView
import com.brirevik.android.app.ui.page.shorts.viewmodel.ShortViewModel
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.reader.chapter.ShortPageLocation

/**
 * Activity-scoped, so currentSkuId and loading persist for one activity and are shared by every
 * caller in it.
 */
@ActivityScoped
class ShortBookPreloadManager @Inject constructor(
    private val manager: ShortManager,
) {
    companion object {
        const val TAG = "ShortBookPreloadMgr"
    }

    /**
     * Last book seen by a page turn. It starts empty, so the first turn onto any non-empty book id
     * counts as a crossing.
     */
    private var currentSkuId: String = ""
    /**
     * Guards against overlapping loads in the page-turn and trigger methods. Each successful
     * launch must clear it on success, on failure and on exception.
     */
    private var loading = false

    fun checkAndLoadNextBook(
        target: ShortPageLocation,
        scope: CoroutineScope,
        shortView: ShortView,
        viewModel: ShortViewModel,
    ) {
        // Without a cached current book nothing is recorded, so currentSkuId is left unchanged and
        // a later call can try again.
        val stat = manager.getBookSkuId()
        val novel = manager.composer.getBookCache(stat)
        if (novel == null) {
            Logger.warn(TAG, "checkAndLoadNextBook: No cache available")
            return
        }
        // The target's bookTitle value is used as the book id. When it is empty, the current book
        // counts, so a turn within book "A" gives "A" and never a crossing.
        val tSkuId = target.bookTitle.ifEmpty { stat }
        // Staying in the same book ends the call here, so turns inside one book cost only this
        // comparison.
        if (tSkuId == currentSkuId) return
        Logger.info(TAG, "跨书切换: $currentSkuId -> $tSkuId")
        // Recorded before the lookup and the loading guard. A crossing skipped because no next
        // book exists or a load is already running is not retried until the book changes again.
        currentSkuId = tSkuId
        // A null from the manager becomes "", so a single emptiness check covers both.
        val nextBookSkuId = manager.getNextBookSkuId(tSkuId) ?: ""
        if (nextBookSkuId.isEmpty()) {
            Logger.info(TAG, "没有下一本书: $tSkuId")
            return
        }
        if (viewModel.isBookPreloaded(nextBookSkuId)) {
            Logger.info(TAG, "下一本书已预加载: $nextBookSkuId")
            return
        }
        // Checked after the preloaded test, so a book that is already preloaded returns quietly
        // even while another load runs.
        if (loading) {
            Logger.info(TAG, "已在加载中，跳过")
            return
        }
        Logger.info(TAG, "开始预加载下一本书: $nextBookSkuId")
        // Set before launching, so a second call made before the coroutine starts is already
        // skipped.
        loading = true
        scope.launch {
            try {
                val nextNovel = manager.getCachedBook(nextBookSkuId)
                // The title is used only in log lines. It comes from the cached book, then the
                // directory entry with the same id, then a fixed fallback.
                val nextTitle = nextNovel?.bookName
                    ?: manager.shortDirBook?.data?.firstOrNull { it.bookSkuId == nextBookSkuId }?.title
                    ?: "Unknown"
                Logger.info(TAG, "预加载书籍: $nextBookSkuId ($nextTitle)")
                viewModel.preloadBook(nextBookSkuId) { success ->
                    if (success) {
                        Logger.info(TAG, "预加载成功: $nextBookSkuId ($nextTitle)")
                        // View work is moved to Main. The flag is cleared only after the refresh,
                        // so no new load starts while the page is being rebuilt.
                        scope.launch(Dispatchers.Main) {
                            shortView.refreshPage()
                            // Re-enables sliding for the manager's current chapter now that the
                            // neighbouring book's data exists.
                            shortView.updateSlideEnabled(manager.chapterNumber3, true)
                            loading = false
                        }
                    } else {
                        Logger.warn(TAG, "预加载失败: $nextBookSkuId")
                        loading = false
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "预加载异常", e)
                loading = false
            }
        }
    }

    /**
     * Mirror of checkAndLoadNextBook for backward turns. It shares currentSkuId and loading with
     * it, so a forward load in progress also blocks a backward one.
     */
    fun checkAndLoadPrevBook(
        target: ShortPageLocation,
        scope: CoroutineScope,
        shortView: ShortView,
        viewModel: ShortViewModel,
    ) {
        val stat = manager.getBookSkuId()
        val novel = manager.composer.getBookCache(stat)
        if (novel == null) {
            Logger.warn(TAG, "checkAndLoadPrevBook: No cache available")
            return
        }
        val tSkuId = target.bookTitle.ifEmpty { stat }
        if (tSkuId == currentSkuId) return
        Logger.info(TAG, "往回翻页跨书切换: $currentSkuId -> $tSkuId")
        currentSkuId = tSkuId
        // Asks the manager for the book before tSkuId instead of the one after.
        val prevBookSkuId = manager.getPrevBookSkuId(tSkuId) ?: ""
        if (prevBookSkuId.isEmpty()) {
            Logger.info(TAG, "没有上一本书: $tSkuId")
            return
        }
        if (viewModel.isBookPreloaded(prevBookSkuId)) {
            Logger.info(TAG, "上一本书已预加载: $prevBookSkuId")
            return
        }
        if (loading) {
            Logger.info(TAG, "已在加载中，跳过")
            return
        }
        Logger.info(TAG, "开始预加载上一本书: $prevBookSkuId")
        loading = true
        scope.launch {
            try {
                val prevNovel = manager.getCachedBook(prevBookSkuId)
                val prevTitle = prevNovel?.bookName
                    ?: manager.shortDirBook?.data?.firstOrNull { it.bookSkuId == prevBookSkuId }?.title
                    ?: "Unknown"
                Logger.info(TAG, "预加载上一本书籍: $prevBookSkuId ($prevTitle)")
                viewModel.preloadBook(prevBookSkuId) { success ->
                    if (success) {
                        Logger.info(TAG, "上一本书预加载成功: $prevBookSkuId ($prevTitle)")
                        scope.launch(Dispatchers.Main) {
                            shortView.refreshPage()
                            shortView.updateSlideEnabled(manager.chapterNumber3, true)
                            loading = false
                        }
                    } else {
                        Logger.warn(TAG, "上一本书预加载失败: $prevBookSkuId")
                        loading = false
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "上一本书预加载异常", e)
                loading = false
            }
        }
    }

    /**
     * Reports only the shared flag, so it stays false while preloadNextBookInBackground is
     * running.
     */
    fun isLoading(): Boolean = loading

    fun preloadNextBookInBackground(
        scope: CoroutineScope,
        view: ShortView?,
        verticalView: ShortVerticalView?,
        isVerticalFlip: Boolean,
        viewModel: ShortViewModel,
        triggerBookSkuId: String? = null,
        triggerChapterNumber: Int? = null,
    ) {
        scope.launch {
            try {
                // An empty trigger id is treated like a missing one and falls back to the
                // manager's current book.
                val bookSkuId = triggerBookSkuId?.takeIf { it.isNotEmpty() } ?: manager.getBookSkuId()
                val chapterNumber = triggerChapterNumber ?: manager.chapterNumber3
                val isLastReadableChapter = manager.isLastReadableChapter(bookSkuId, chapterNumber)
                // The end mask counts only in vertical flip mode with a vertical view present.
                // Otherwise this is false.
                val isInBookEndMask = isVerticalFlip && verticalView != null && verticalView.isInBookEndMask()
                // For example, when the chapter is not the last readable one but the vertical view
                // shows the end mask, the preload still goes ahead.
                val shouldPreload = isLastReadableChapter || isInBookEndMask
                if (!shouldPreload) {
                    Logger.info(TAG, "当前章节 $chapterNumber 不在最后一个可读章节且不在 BookEndMask，跳过预加载")
                    return@launch
                }
                Logger.info(TAG, "开始预加载下一本书: chapter=$chapterNumber, isLastReadable=$isLastReadableChapter, isBookEndMask=$isInBookEndMask")
                val skuId = manager.getNextBookSkuId(bookSkuId) ?: ""
                if (skuId.isEmpty()) {
                    Logger.info(TAG, "无下一本书可预加载")
                    return@launch
                }
                Logger.info(TAG, "后台预加载: $skuId")
                // No loading guard or preloaded check is applied here, so this can run alongside a
                // page-turn load of the same book.
                viewModel.preloadBook(skuId) { success ->
                    if (success) {
                        Logger.info(TAG, "后台预加载成功: $skuId")
                        viewModel.emitRefresh_ForceGlobalRecompose()
                        // The mask is checked again when the load finishes, so the recommendation
                        // UI is refreshed only if the reader is still on it.
                        if (isVerticalFlip && verticalView != null && verticalView.isInBookEndMask()) {
                            Logger.info(TAG, "后台预加载成功: 当前停留在 BookEndMask，刷新推荐书 UI")
                            verticalView.postRefreshBookEndMask()
                        }
                        Logger.info(TAG, "后台预加载完成，数据已缓存，等待用户触发切书")
                    } else {
                        Logger.warn(TAG, "后台预加载失败: $skuId")
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "后台预加载异常", e)
            }
        }
    }

    /**
     * Sets the comparison baseline to the manager's current book, so the next turn counts as a
     * crossing only if it leaves that book.
     */
    fun resetCrossBookState() {
        currentSkuId = manager.getBookSkuId()
        Logger.info(TAG, "重置跨书状态: $currentSkuId")
    }

    fun triggerPreloadNextBook(
        nextBookSkuId: String,
        scope: CoroutineScope,
        shortView: ShortView,
        viewModel: ShortViewModel,
    ) {
        // The loading check comes before the preloaded check here, the reverse of the page-turn
        // paths.
        if (loading) {
            Logger.info(TAG, "已在加载中，跳过")
            return
        }
        if (viewModel.isBookPreloaded(nextBookSkuId)) {
            Logger.info(TAG, "下一本书已预加载: $nextBookSkuId")
            return
        }
        Logger.info(TAG, "触发预加载: $nextBookSkuId")
        loading = true
        // Empty task on the main dispatcher; it does no work
        scope.launch(Dispatchers.Main) {
        }
        scope.launch {
            try {
                viewModel.preloadBook(nextBookSkuId) { success ->
                    scope.launch(Dispatchers.Main) {
                        viewModel.emitRefresh_ForceGlobalRecompose()
                        if (success) {
                            Logger.info(TAG, "预加载成功: $nextBookSkuId")
                            shortView.refreshPage()
                            shortView.updateSlideEnabled(manager.chapterNumber3, true)
                        } else {
                            Logger.warn(TAG, "预加载失败: $nextBookSkuId")
                        }
                        loading = false
                    }
                }
            } catch (e: Exception) {
                Logger.error(TAG, "预加载异常", e)
                // When preloadBook throws, the recompose and the flag reset are also done on Main,
                // to match the callback path.
                scope.launch(Dispatchers.Main) {
                    viewModel.emitRefresh_ForceGlobalRecompose()
                    loading = false
                }
            }
        }
    }

    /** A page turn forward: loads the next book when the turn crossed into another book. */
    fun preloadNext(target: ShortPageLocation, scope: CoroutineScope, shortView: ShortView, viewModel: ShortViewModel) =
        checkAndLoadNextBook(target, scope, shortView, viewModel)

    /**
     * Alias for checkAndLoadPrevBook with the same arguments.
     */
    fun preloadPrev(target: ShortPageLocation, scope: CoroutineScope, shortView: ShortView, viewModel: ShortViewModel) =
        checkAndLoadPrevBook(target, scope, shortView, viewModel)

    /**
     * Alias that passes the caller's book id and chapter through as the trigger values. A null or
     * empty id falls back to the current book.
     */
    fun preloadNextBook(
        scope: CoroutineScope,
        view: ShortView?,
        verticalView: ShortVerticalView?,
        isVerticalFlip: Boolean,
        viewModel: ShortViewModel,
        bookSkuId: String?,
        chapterNumber: Int?,
    ) = preloadNextBookInBackground(scope, view, verticalView, isVerticalFlip, viewModel, bookSkuId, chapterNumber)

    /** Waits [delayMs], then lets the reader decide whether the next book is needed yet. */
    suspend fun scheduleRequestPreloadNextBookIfNeeded(
        delayMs: Long,
        bookId: String,
        bookSkuId: String,
        chapterNum: Int,
        readerView: ShortActivity,
    ) {
        // The delay suspends the caller's coroutine. If that coroutine is cancelled during the
        // wait, the request below is never made.
        kotlinx.coroutines.delay(delayMs)
        readerView.requestPreloadNextBookIfNeeded("scheduled for $bookId", bookSkuId, chapterNum)
    }

    /**
     * Alias for resetCrossBookState.
     */
    fun reset() = resetCrossBookState()
}
