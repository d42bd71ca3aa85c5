package com.brirevik.android.app.ui.page.book.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.ads.ReaderData
import app.ads.UiState
import app.ads.UnlockParams
import com.brirevik.android.app.application.MyApp
import com.brirevik.android.app.component.behavior.BehaviorCustomManager
import com.brirevik.android.app.component.behavior.BehaviorLocalManager
import com.brirevik.android.app.component.behavior.RechargeSourceNode
import com.brirevik.android.app.data.model.PopupShowResponseBean
import com.brirevik.android.app.ui.page.base.viewmodel.BaseViewModel
import com.brirevik.android.app.ui.page.book.manager.BookChapterPriceManager
import com.brirevik.android.app.ui.page.book.manager.BookDirManager
import com.brirevik.android.app.ui.page.book.manager.BookManager
import com.brirevik.android.app.ui.page.book.work.ReaderWorker
import com.brirevik.android.app.ui.page.audio.manager.ChapterPriceManager
import activity.stack.ActivityStack
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import chapter.ChapterSecret

@HiltViewModel
class BookViewModel @Inject constructor() : BaseViewModel() {

    companion object {
        const val TAG = "ReaderViewModel"
        const val LOAD_TIMEOUT_MS = 3000
        const val POLL_INTERVAL_MS = 3000
        const val CHAPTER_STATE_LIMIT = 3
        const val CACHE_CAPACITY = 108
    }

    lateinit var bookManager: BookManager
    private lateinit var readerWorker: ReaderWorker
    private lateinit var behaviorLocalManager: BehaviorLocalManager
    lateinit var behaviorCustomManager: BehaviorCustomManager

    private var pageLoader: ReaderData? = null
    var chapterUnlockInfo: UnlockParams? = null
    private var popup: PopupShowResponseBean.Popup? = null
    private var nextPopup: PopupShowResponseBean.Popup? = null

    private lateinit var popupLiveData: LiveData<PopupShowResponseBean>
    lateinit var chapterTimestamps: MutableMap<Int, Long>
    lateinit var chapterCache: MutableMap<Int, ChapterSecret>
    lateinit var chapterSecretMap: MutableMap<Int, ChapterSecret>
    lateinit var bookDirManager: BookDirManager
    lateinit var chapterPriceManager: BookChapterPriceManager

    private lateinit var ioScope: Lazy<*>
    private lateinit var mainScope: Lazy<*>

    private var bookId: String? = null
    private var autoUnlockEnabled = false
    private var lastScrollPosition = 0
    private var lastChapterNumber = 0

    /** 充值后解锁当前章节 */
    fun rechargeUnlock(calCount: Boolean) {
        viewModelLaunch {
            // 记录充值前余额
            val originBalance = MyApp.instance.myAppViewModel.walletInfo?.balance ?: 0
            chapterUnlockInfo?.enabled = false

            //记录原始解锁信息
            val originPrice = if (chapterUnlockInfo?.isCoinLock == true) {
                chapterUnlockInfo?.price
            } else {
                chapterPriceManager.getChapterRealPrice(
                    bookManager.getChapterNumber()
                )
            }
            // Affordability before the refresh, compared with the value after it at 116. If the
            // price is null it counts as 0, so any non-negative balance passes. Example: balance
            // 40 against price 50 gives false; after a recharge to 140 it gives true, so
            // balanceChange becomes true.
            val beforeRecharge = originBalance >= (originPrice?.toInt()
                ?: 0) || bookManager.needsVipUnlock()

            // 上报当前章节价格并记录该章节
            if (bookManager.isTestGroup() && calCount) {
                bookManager.reportExposure(
                    bookManager.getChapterNumber(),
                    chapterPriceManager.getChapterPriceOrNull(
                        bookManager.getChapterNumber()
                    )?.realPrice,
                    display = true
                )
                chapterPriceManager.addChapterNumber(bookManager.getChapterNumber())
                postNoNetworkState()
            }

            val myAppViewModel = MyApp.instance.myAppViewModel
            // Refreshes user info so the wallet balance read at 107 reflects the recharge.
            myAppViewModel.getSusUserInfo()

            val offlineDownloadViewModel =
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel
            val pendingPurchase = offlineDownloadViewModel?.pendingPurchase
            // A pending offline purchase takes precedence; the chapter unlock path below is
            // skipped entirely.
            if (pendingPurchase != null) {
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel?.purchasePendingBook()
                ActivityStack.instance.bookActivity?.offlineDownloadViewModel?.clearPendingPurchase(
                    null
                )
            } else {
                // 重新获取余额判断是否需要刷新内容
                val balance = MyApp.instance.myAppViewModel.walletInfo?.balance ?: 0
                chapterUnlockInfo?.enabled = false
                val price = if (chapterUnlockInfo?.isCoinLock == true) {
                    chapterUnlockInfo?.price
                } else {
                    chapterPriceManager.getChapterRealPrice(bookManager.getChapterNumber())
                }
                val balanceEnable = balance >= (price?.toInt()
                    ?: 0) || bookManager.needsVipUnlock()
                val balanceChange = beforeRecharge != balanceEnable
                val changeBalance = balance != bookManager.sceneType

                // 非主动触发时，余额不足或余额状态未变化则不处理
                Logger.log("ReaderViewModel", "rechargeUnlock calCount: " + calCount)
                // When calCount is false, the call returns early in three cases: the balance still
                // can't cover the chapter, affordability did not flip, or the current chapter is
                // already readable.
                if (!calCount && !balanceEnable) {
                    Logger.log("ReaderViewModel", "From resume rechargeUnlock")
                    return@viewModelLaunch
                } else if (!calCount && !balanceChange) {
                    Logger.log("ReaderViewModel", "From resume balance not change")
                    return@viewModelLaunch
                } else if (!calCount) {
                    // 当前章节已可阅读则不处理
                    val currentChapter = bookManager.findCurrentChapter()
                    if (currentChapter != null && currentChapter.canRead()) {
                        Logger.log("ReaderViewModel", "From resume had unlock")
                        return@viewModelLaunch
                    }
                }

                // Clears both book and audio chapter price caches, so prices are fetched again
                // after the balance or VIP state changes.
                if (changeBalance || bookManager.needsVipUnlock()) {
                    chapterPriceManager.clearChapterPrices()
                    ChapterPriceManager.audioBookManager.clear()
                    viewModelScope.launch(block = rechargeUnlockBlock(this@BookViewModel))
                    notifyChapterChanged()
                } else if (RechargeSourceNode.containsReader()) {
                    MyApp.instance.myAppViewModel.getRechargeRetention(false)
                }

                val unlockResult: Boolean
                // Without a coin lock, fresh UnlockParams are built instead of mutating
                // chapterUnlockInfo.
                if (chapterUnlockInfo == null || chapterUnlockInfo?.isCoinLock != true) {
                    val unlockParams = UnlockParams().apply {
                        chapterNumber = bookManager.getChapterNumber()
                        isCacheChapter = false
                        enabled = false
                        isLocked = balanceEnable
                    }
                    val currentChapter = bookManager.findChapter(bookManager.getChapterNumber())
                    // A chapter that is not found, or is already readable, counts as unlocked
                    // without a purchase check.
                    unlockResult = if (currentChapter == null || currentChapter.canRead()) {
                        true
                    } else {
                        verifyChapterPurchase(
                            unlockParams
                        )
                    }
                    // The same params object is reused for the following chapter. It is only
                    // checked if the current chapter unlocked and the next one is still locked.
                    // Its result does not affect unlockResult.
                    unlockParams.chapterNumber = bookManager.getChapterNumber() + 1
                    if (unlockResult) {
                        val nextChapter = bookManager.findChapter(unlockParams.chapterNumber)
                        if (nextChapter != null && !nextChapter.canRead()) {
                            unlockParams.isCacheChapter = true
                            verifyChapterPurchase(
                                unlockParams
                            )
                        }
                    }
                    // Only the local params are cleared here; chapterUnlockInfo is cleared at 184.
                    unlockParams.loading = false
                } else {
                    chapterUnlockInfo?.isLocked = balanceEnable
                    chapterUnlockInfo?.chapterNumber = bookManager.getChapterNumber()
                    // This branch is reached only when isCoinLock was true, which requires
                    // chapterUnlockInfo to be non-null.
                    chapterUnlockInfo!!.isVisible = false
                    unlockResult = verifyChapterPurchase(
                        chapterUnlockInfo!!
                    )
                    if (unlockResult) {
                        handleNextChapter(bookManager.getChapterNumber())
                    }
                }

                chapterUnlockInfo?.loading = false
                // Re-disables unlocking and posts the loading state when the balance changed or
                // the current chapter was not unlocked.
                if (changeBalance || !unlockResult) {
                    chapterUnlockInfo?.enabled = false
                    postLoadingState()
                }
            }
        }
    }

    fun showErrorState() {
        uiState.value = UiState(19)
    }
}
