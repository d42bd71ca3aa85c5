package com.brirevik.android.app.ui.page.book.viewmodel

import app.ads.PageLoadParams
import app.ads.ReaderData
import app.ads.UnlockParams
import app.bookcopy.BookNavigator
import app.page.buffer.ChapterBuffer
import app.reader.config.ReaderSettings
import com.jeremyliao.liveeventbus.LiveEventBus
import com.brirevik.android.app.common.util.AppUtils2
import com.brirevik.android.app.data.model.MemberProductResponseBean
import com.brirevik.android.app.data.network.ApiFactory
import com.brirevik.android.app.data.network.BaseResponse
import com.brirevik.android.app.data.network.api.SceneBookService
import com.brirevik.android.app.data.room.entity.AutoUnlock
import com.brirevik.android.app.data.room.entity.Chapter
import com.brirevik.android.app.ui.page.book.widget.dialog.BookRemovedDialog
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import logging.Logger
import java.net.ConnectException
import java.net.UnknownHostException
import java.security.InvalidKeyException
import kotlin.math.min

class BookViewModel {
    class ReaderCallback(
        private val loadParams: PageLoadParams,
        private val viewModel: BookViewModel,
        private val bookId: String
    ) : ReaderWorker.ChapterDownloadListener {
        override fun onResult(z: Boolean) {
            // Both paths carry the download result into isKeepPosition. Auto-scroll loads go
            // through reloadChapter, others load directly.
            if (loadParams.isAutoScroll) {
                loadParams.isKeepPosition = z
                viewModel.reloadChapter(loadParams)
            } else {
                loadParams.isKeepPosition = z
                viewModel.loadChapterInternal(loadParams)
            }
        }

        override fun onDownloadNeeded(params: PageLoadParams) {
            viewModel.handleDownloadNeeded(params, this)
        }

        override fun onError(e: Throwable) {
            val errorType: Int
            val chapter = viewModel.chapterRepository.getChapter(bookId, loadParams.pageCount)
            // A locked chapter gets errorType 9. A missing or readable chapter gets 7 for
            // connection or host lookup failures and 3 for anything else.
            if (chapter == null || chapter.canRead()) {
                errorType = if (e is ConnectException || e is UnknownHostException) {
                    7
                } else {
                    3
                }
            } else {
                errorType = 9
            }
            viewModel.submitPageData(
                ReaderData(
                    chapterNumber = loadParams.pageCount,
                    state = 2,
                    errorType = errorType,
                    loadType = loadParams.position,
                    isCacheChapter = loadParams.isAutoScroll,
                    isDataCached = loadParams.isShowTitle
                )
            )
        }
    }

    class RemovedDialogListener(private val bookId: String) : BookRemovedDialog.ResultListener {
        /**
         * The dialog result is ignored, and it always navigates to the book.
         */
        override fun onResult(z: Boolean) {
            BookNavigator.navigateToBook(bookId)
        }
    }

    class AutoUnlockCollector(private val viewModel: BookViewModel) : FlowCollector<AutoUnlock?> {
        override suspend fun emit(value: AutoUnlock?) {
            applyLockSwitch(value)
        }

        suspend fun applyLockSwitch(unlock: AutoUnlock?) {
            // A null row keeps the current switch value.
            viewModel.isAutoUnlockEnabled = if (unlock != null) {
                unlock.lockSwitch
            } else {
                viewModel.isAutoUnlockEnabled
            }
        }
    }

    suspend fun refreshChapterPrice(unlockParams: UnlockParams) {
        val priceModel = fetchChapterPrice(unlockParams.chapterNumber)
        // The price is stored only on success. The unlock info and the chapter_price_notify event,
        // which carries the chapter number, are updated either way.
        withContext(Dispatchers.Main) {
            if (priceModel.isSuccess) {
                chapterPriceManager.updateChapterPrice(unlockParams.chapterNumber, priceModel.getOrNull())
            }
            updateChapterUnlockInfo(unlockParams)
            LiveEventBus.get("chapter_price_notify", Int::class.java).post(unlockParams.chapterNumber)
        }
    }

    /**
     * A non-negative pNumber wins over offset and offsetRatio when choosing the starting page.
     */
    suspend fun composeChapter(
        params: PageLoadParams,
        fallbackChapter: Chapter,
        cNumber: Int,
        pNumber: Int,
        offset: Int,
        offsetRatio: Float
    ) {
        try {
            // A locked chapter is unlocked only when the reader is ready, the chapter isn't cached
            // and loading isn't blocked. Composition continues afterwards either way.
            if (readerManager.isReaderReady() && canLoadChapter(params) && !readerManager.isChapterCached(params.pageCount) && !readerManager.isLoadingBlocked()) {
                val current = readerManager.getChapterByNumber(params.pageCount)
                if (current != null && !current.canRead()) {
                    unlockChapterAndReload(params)
                }
            }
            val chapter = params.chapter ?: fallbackChapter
            Logger.info("ReaderViewModel", "排当前Chapter new第 ${chapter.chapterNumber} 章开始")
            Logger.info("ReaderViewModel", "排当前第 $cNumber 章开始")
            val buffer: ChapterBuffer = readerManager.loadChapterBuffer(chapter)
            Logger.info("ReaderViewModel", "排当前第 $cNumber 章结束")
            if (pNumber >= 0) {
                // Clamp to the last page. For example, pageListSize 10 and pNumber 15 gives index
                // 9.
                readerManager.setPageIndex(min(buffer.pageListSize - 1, pNumber))
            } else {
                // A positive offsetRatio selects by progress. Only a positive offset with no ratio
                // uses findPageIndex. Both at zero start at page 0.
                val index = if (offset > 0 || offsetRatio > 0.0f) {
                    if (offsetRatio <= 0.0f) {
                        buffer.findPageIndex(offset)
                    } else {
                        buffer.findPageIndexByProgress(offset, offsetRatio)
                    }
                } else {
                    0
                }
                readerManager.setPageIndex(index)
            }
            updatePageState(params, readerManager.currentPosition)
            // The posted chapter number comes from the reader manager after the page index is set,
            // not from params.
            val currentPage = readerManager.currentPage
            submitPageData(
                ReaderData(
                    chapterNumber = currentPage,
                    state = 1,
                    loadType = params.position,
                    offset = params.sortOrder,
                    isFileCached = params.isKeepPosition,
                    isDataCached = params.isShowTitle,
                    isMemoryCached = buffer.hasFailed,
                    modifyChapterNumber = params.limit,
                    isModify = params.isFullScreen
                )
            )
            // Flip mode 2 skips auto-scroll here, while composeCacheChapter always starts it.
            if (!ReaderSettings.isFlipMode2) {
                startAutoScroll(params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val now = AppUtils2.currentTimeMillis()
            // Failures are keyed by pageOffset when it is positive, otherwise by pageCount. For
            // example, pageOffset 0 and pageCount 12 gives 12. The throttle map and
            // markChapterFailed both use this key.
            val chapterNumber = if (params.pageOffset > 0) params.pageOffset else params.pageCount
            // A chapter with no recorded attempt counts as last tried at 0.
            val lastTime = chapterTimes[chapterNumber] ?: 0L
            // The chapter is marked failed even when a secret reload follows.
            markChapterFailed(chapterNumber)
            // An invalid key is retried at most once a minute per chapter
            if (e is InvalidKeyException && Math.abs(now - lastTime) > 60000L) {
                // The time is stored before the reload. If the reloaded chapter throws
                // InvalidKeyException again within 60 s, it falls through to the error page
                // instead of looping.
                chapterTimes[chapterNumber] = now
                Logger.warn("ReaderViewModel", "secret invalid.")
                reloadSecretChapter(chapterNumber, params.isAutoScroll)
            } else {
                val value = chapterData.value
                // For position 6, an error already on screen is posted again. This keeps its
                // errorType instead of replacing it with 2.
                if (params.position == 6 && value != null && value.state == 2) {
                    submitPageData(value)
                } else {
                    submitPageData(
                        ReaderData(
                            chapterNumber = readerManager.currentPage,
                            state = 2,
                            errorType = 2,
                            loadType = params.position,
                            isFileCached = params.isKeepPosition,
                            isDataCached = params.isShowTitle
                        )
                    )
                }
            }
        }
    }

    suspend fun composeCacheChapter(params: PageLoadParams, chapter: Chapter, chapterNumber: Int) {
        try {
            if (readerManager.isReaderReady() && canLoadChapter(params) && !readerManager.isChapterCached(params.pageCount) && !readerManager.isLoadingBlocked()) {
                val current = readerManager.getChapterByNumber(params.pageCount)
                if (current != null && !current.canRead()) {
                    unlockChapterAndReload(params)
                }
            }
            Logger.info("ReaderViewModel", "排当前Chapter第 ${chapter.chapterNumber} 章开始")
            val buffer = readerManager.loadChapterBuffer(chapter)
            Logger.info("ReaderViewModel", "预排第 $chapterNumber 章结束")
            // State is reset only after the buffer loads, so a failed load leaves it untouched.
            resetState()
            Logger.info("ReaderViewModel", "postReaderData: $chapterNumber")
            submitPageData(
                ReaderData(
                    chapterNumber = chapterNumber,
                    state = 1,
                    loadType = params.position,
                    offset = params.sortOrder,
                    isCacheChapter = true,
                    isFileCached = params.isKeepPosition,
                    isDataCached = params.isShowTitle,
                    isMemoryCached = buffer.hasFailed
                )
            )
            startAutoScroll(params)
        } catch (e: Exception) {
            val now = AppUtils2.currentTimeMillis()
            val lastTime = chapterTimes[chapterNumber] ?: 0L
            markChapterFailed(chapterNumber)
            // An invalid key is retried at most once a minute per chapter
            if (e is InvalidKeyException && Math.abs(now - lastTime) > 60000L) {
                chapterTimes[chapterNumber] = now
                Logger.warn("ReaderViewModel", "secret invalid.")
                reloadSecretChapter(chapterNumber, params.isAutoScroll)
            } else {
                submitPageData(
                    ReaderData(
                        chapterNumber = chapterNumber,
                        state = 2,
                        errorType = 2,
                        loadType = params.position,
                        isCacheChapter = true,
                        isFileCached = params.isKeepPosition,
                        isDataCached = params.isShowTitle
                    )
                )
            }
        }
    }

    suspend fun fetchMemberProduct(factory: ApiFactory): BaseResponse<List<MemberProductResponseBean>> {
        return factory.create(SceneBookService::class.java).getMemberProduct(13)
    }
}
